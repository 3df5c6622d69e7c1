/*
 * Reads a revision 3 card's profile and photo the same way as the revision 2 reader: fields are
 * cut from TIS-620 text at fixed positions into docFields, and progress is reported against a
 * precomputed totalSize. Here every read passes fid 0 and the address comes from offset 5497. Each
 * stage posts a message first, the last names and province are trimmed, and readData has no
 * interrupt check. A failed read is reported to the listener as error -7910 before load returns
 * its own negative code.
 */
package com.selderix.cards;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * PSD ของ Thai national card verionn select applet
 * แยกออกจาก PSD base  เน้น profile Revision3
 * อ่านรูป ขนาด 0x13FE(5118)=250*20+118byte
 * start offset ของรูป 0x017B(379)
 */
class ThaiNidRev3Card extends GlobalPlatformCard implements IThaiNidCard{
	
	private IDCardListener _listener;
	private HashMap<String, String> docFields = null;
	private byte[] bytesPhoto = null;
	private byte[] buffer;
	private int totalSize;
	private int progress;

	public ThaiNidRev3Card(ICardTerminal terminal, IDCardListener listener) {
		super(terminal);
		docFields = new HashMap<String, String>();
		bytesPhoto = null;
		buffer = null;
		_listener = listener;
	}
	
	@Override
	public int load(boolean loadProfile, boolean loadPhoto) {

		docFields.clear();
		bytesPhoto = null;
		totalSize = 0;
		progress = 0;
		if (loadProfile)
			totalSize += 551;
		if (loadPhoto)
			totalSize += 5118;

		if (loadProfile) {
			postMessage("Load holder profile");
			//read Commondata
			if (!readData(0x00, 0, 226)) {
				return -7801;
			}
			docFields.put("DocName", "National-ID (ICC)");
			docFields.put("Nationality", "");
			String fileUnicode = Utils.convertToUnicode(buffer, 0, 226);
			docFields.put("Version", fileUnicode.substring(0, 4));
			docFields.put("DocID", fileUnicode.substring(4, 17));
			// The name area is trimmed and split on '#' into four parts. split drops trailing
			// empty parts, so a missing last name makes get(3) throw.
			List<String> namesThai = Arrays.asList(fileUnicode.substring(17, 117).trim().split("#"));
			docFields.put("ThaiTitleName", namesThai.get(0));
			docFields.put("ThaiFirstName", namesThai.get(1));
			docFields.put("ThaiMiddleName", namesThai.get(2));
			docFields.put("ThaiLastName", namesThai.get(3).trim());

			// The English area keeps its padding through split, and the last part is trimmed on
			// its own.
			List<String> namesEng = Arrays.asList(fileUnicode.substring(117, 217).split("#"));
			docFields .put("EnglishTitleName", namesEng.get(0));
			docFields .put("EnglishFirstName", namesEng.get(1));
			docFields .put("EnglishMiddleName", namesEng.get(2));
			docFields .put("EnglishLastName", namesEng.get(3).trim());
			docFields .put("Birthdate", fileUnicode.substring(217, 225));
			docFields .put("Sex", fileUnicode.substring(225, 226));

			//receipt
			if (!readData(0x00, 226, 151)) {
				return -7802;
			}
			fileUnicode = Utils.convertToUnicode(buffer, 0, 151);
			docFields.put("RequestNo", fileUnicode.substring(0, 20));
			docFields.put("IssuePlace", fileUnicode.substring(20, 120).trim());
			docFields.put("IssuerCode", fileUnicode.substring(120, 133));
			docFields.put("IssueDate", fileUnicode.substring(133, 141));
			docFields.put("ExpireDate", fileUnicode.substring(141, 149));
			docFields.put("CardType", fileUnicode.substring(149, 151));

			//Adress
			if (!readData(0x00, 5497, 174)) {
				return -7803;
			}
			fileUnicode = Utils.convertToUnicode(buffer, 0, 174);
			List<String> addrs = Arrays.asList(fileUnicode.substring(0, 160).split("#"));
			// The Arrays.asList list is fixed size but allows set, which formatProfileString uses.
			formatProfileString(addrs);
			docFields.put("Address", addrs.get(0));
			docFields.put("Moo", addrs.get(1));
			docFields.put("Trok", addrs.get(2));
			docFields.put("Soi", addrs.get(3));
			docFields.put("Thanon", addrs.get(4));
			docFields.put("Tumbol", addrs.get(5));
			docFields.put("Amphur", addrs.get(6));
			docFields.put("Province", addrs.get(7).trim());
			docFields.put("PhotoReference", fileUnicode.substring(160, 174));
		}
		if (loadPhoto) {
			postMessage("Load holder photo");

			int readBlock = 21;
			int step = 250;
			int startOffset = 0x017B;
			int addrPhoto = 0;

			bytesPhoto = new byte[5118];
			// Runs 21 times, with readBlock going from 20 to 0, and the last chunk is 118 bytes.
			// Failure codes run from -7701 for the first chunk to -7721 for the last.
			while (readBlock-- > 0) {
				if (readBlock == 0)
					step = 118;
				if (!readData(0, startOffset, step))
					return -7700 - (21-readBlock);

				System.arraycopy(buffer, 0, bytesPhoto, addrPhoto, step);
				addrPhoto += step;
				startOffset += step;
			}
		}

		return 0;
	}


	private void postMessage(String fmt)
	{
		if (_listener != null)
			_listener.onLoadIDCardMessage(fmt);
	}
	private void postErrorMessage(int code, String message)
	{
		if (_listener != null)
			_listener.onLoadIDCardError(code, message);
	}
	private void setProgress(int progress, int total)
	{
		// Integer percentage. totalSize is above zero here, because readData runs only when a flag
		// is set.
		if (_listener != null)
			_listener.onLoadIDCardProgress((progress * 100)/total);
	}

	@Override
	public String getValue(String fieldName) {
		if (docFields!=null){
			return docFields.get(fieldName);
		}
		return null;
	}
	
	@Override
	public HashMap<String, String> getProfile() {
		return docFields;
	}
	
	@Override
	public byte[] getBytesPhoto() {
		return bytesPhoto;
	}

	// utils
	private boolean readData(int fid, int offset, int length) {
		buffer = readBlock(fid, offset, length);
		if (buffer == null) {
			// TaskLoadCard also reports load's return code through onLoadIDCardError. A failed
			// read therefore gives the listener two error calls, -7910 and then the stage code.
			postErrorMessage(-7910, String.format("Load block %d offset %04X failed.", fid, offset));
			return false;
		} else {
			progress += length;
			setProgress(progress, totalSize);
		}
		return true;
	}

	/**
	 * Index 0 is kept. Indexes 1 to 7 go through trimTitleText, with 5 and 6 going through twice,
	 * and indexes past 7 stay unchanged.
	 */
	private void formatProfileString(List<String> addr) {
		for (int i = 0; i < addr.size(); i++) {
			String itemAddr = addr.get(i);
			if (itemAddr == null)
				itemAddr = "";
			switch (i) {
				case 1:
					itemAddr = trimTitleText("", itemAddr);
					break;
				case 2:
					itemAddr = trimTitleText("", itemAddr);
					break;
				case 3:
					itemAddr = trimTitleText("", itemAddr);
					break;
				case 4:
					itemAddr = trimTitleText("", itemAddr);
					break;
				case 5:
					itemAddr = trimTitleText("", trimTitleText("", itemAddr));
					break;
				case 6:
					itemAddr = trimTitleText("", trimTitleText("", itemAddr));
					break;
				case 7:
					itemAddr = trimTitleText("", itemAddr);
					break;
			}
			addr.set(i, itemAddr);
		}
	}
	/**
	 * Removes a matching prefix and trims the rest. Text without the prefix is returned as it is.
	 */
	private String trimTitleText(String title, String text) {
		if (title.length() <= text.length()) {
			if (text.substring(0, title.length()).equals(title)) {
				String val = text.substring(title.length(), text.length());
				val = val.trim();
				return val;
			}
		}
		return text;
	}

}
