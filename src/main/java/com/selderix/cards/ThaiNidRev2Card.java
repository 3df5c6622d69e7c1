/*
 * Reads a revision 2 card's holder profile and photo with the inherited readBlock and decodes the
 * TIS-620 text into named docFields entries at fixed character positions. load first resets state
 * and adds up the bytes it will read into totalSize, so that each readData call can report a
 * percentage. The reads then run in a fixed order. Each readData stores its chunk in the shared
 * buffer field, and load decodes it before the next read replaces it. A failed read returns a
 * negative code at once and leaves the fields read so far in docFields.
 */
package com.selderix.cards;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * PSD ของ Thai national card verionn select applet
 * แยกออก เน้น profile Revision 2
 * อ่านรูป ขนาด 0x13FE(5118)=250*20+118byte
 * start offset ของรูป 0x017B(379)
 */
class ThaiNidRev2Card extends GlobalPlatformCard implements IThaiNidCard {

	private IDCardListener _listener;
	private HashMap<String, String> docFields = null;
	private byte[] bytesPhoto = null;
	private byte[] buffer = null;
	private int totalSize;
	private int progress;

	public ThaiNidRev2Card(ICardTerminal terminal, IDCardListener listener) {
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
		buffer = null;
		totalSize = 0;
		progress = 0;
		// 541 is 226 + 151 + 164, the sizes of the three profile reads, so progress ends at 100
		// when every read succeeds.
		if (loadProfile)
			totalSize += 541;
		if (loadPhoto)
			totalSize += 5118;

		if (loadProfile) {
			docFields.put("DocName", "National-ID (ICC)");
			docFields.put("Nationality", "");
			if (!readData(0x01, 0, 226)) {
				return -7801;
			} else {
				// TIS-620 maps each byte to one char, so the substring indices below equal byte
				// offsets in the chunk.
				String fileUnicode = Utils.convertToUnicode(buffer, 0, 226);
				docFields.put("Version", fileUnicode.substring(0, 4));
				docFields.put("DocID", fileUnicode.substring(4, 17));
				// The 100-character name area is trimmed and split on '#' into title, first,
				// middle and last. String.split drops trailing empty parts, so fewer than four
				// parts makes get(3) throw. For example, "A#B##C" gives [A, B, "", C].
				List<String> namesThai = Arrays.asList(fileUnicode.substring(17, 117).trim().split("#"));
				docFields.put("ThaiTitleName", namesThai.get(0));
				docFields.put("ThaiFirstName", namesThai.get(1));
				docFields.put("ThaiMiddleName", namesThai.get(2));
				docFields.put("ThaiLastName", namesThai.get(3));
				String engName = fileUnicode.substring(117, 217);
				// The English area is not trimmed, so any trailing spaces stay in the last name.
				List<String> namesEng =  Arrays.asList(engName.split("#"));
				docFields.put("EnglishTitleName", namesEng.get(0));
				docFields.put("EnglishFirstName", namesEng.get(1));
				docFields.put("EnglishMiddleName", namesEng.get(2));
				docFields.put("EnglishLastName", namesEng.get(3));
				docFields.put("Birthdate", fileUnicode.substring(217, 225));
				docFields.put("Sex", fileUnicode.substring(225, 226));

				// Continues the same file right after the first 226 bytes.
				if (!readData(0x01, 226, 151)) {
					return -7802;
				} else {
					fileUnicode = Utils.convertToUnicode(buffer, 0, 151);
					docFields.put("RequestNo", fileUnicode.substring(0, 20));
					docFields.put("IssuePlace", fileUnicode.substring(20, 120).trim());
					docFields.put("IssuerCode", fileUnicode.substring(120, 133));
					docFields.put("IssueDate", fileUnicode.substring(133, 141));
					docFields.put("ExpireDate", fileUnicode.substring(141, 149));
					docFields.put("CardType", fileUnicode.substring(149, 151));

					// The chunk holds 150 characters of '#'-separated address parts followed by
					// the 14-character photo reference.
					if (!readData(0, 4, 164)) {
						return -7803;
					} else {
						fileUnicode = Utils.convertToUnicode(buffer, 0, 164);
						fileUnicode = splitMoo(fileUnicode);
						// Arrays.asList gives a fixed-size list that still allows set, which
						// formatProfileString relies on. Fewer than eight parts makes get(7)
						// throw.
						List<String> addrs = Arrays.asList(fileUnicode.substring(0, 150).split("#"));
						formatProfileString(addrs);
						docFields.put("Address", addrs.get(0));
						docFields.put("Moo", addrs.get(1));
						docFields.put("Trok", addrs.get(2));
						docFields.put("Soi", addrs.get(3));
						docFields.put("Thanon", addrs.get(4));
						docFields.put("Tumbol", addrs.get(5));
						docFields.put("Amphur", addrs.get(6));
						docFields.put("Province", addrs.get(7));
						docFields.put("PhotoReference", fileUnicode.substring(150, 164));
					}
				}
			}
		}
		if (loadPhoto) {
			int step = 250;
			int readBlock = 21;
			int startOffset = 0x017B;
			int addrPhoto = 0;

			bytesPhoto = new byte[5118];
			// Post-decrement runs the body with readBlock going from 20 down to 0, which is 21
			// chunks, and the last chunk reads 118 bytes. A failure on the first chunk returns
			// -7701, and a failure on the last returns -7721.
			while (readBlock-- > 0) {
				if (readBlock == 0)
					step = 118;
				if (!readData(0, startOffset, step))
					return -7700 - (21 - readBlock);

				// Copies step bytes at the running photo offset, so buffer must hold at least step
				// bytes.
				System.arraycopy(buffer, 0, bytesPhoto, addrPhoto, step);
				addrPhoto += step;
				startOffset += step;
			}
		}

		return 0;
	}

	@Override
	public String getValue(String fieldName) {
		if (docFields != null) {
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
		// interrupted() is static and clears the current thread's interrupt flag. An interrupt
		// stops the load at the next chunk, which returns that chunk's error code.
		if (Thread.currentThread().interrupted()) {
			postMessage("User stop loading");
			return false;
		} else {
			buffer = readBlock(fid, offset, length);
			if (buffer == null) {
				postMessage(String.format("Load block %d offset %04X failed.", fid, offset));
				return false;
			} else {
				// Example: with only the profile requested, the first read reports 226*100/541 =
				// 41 by integer division.
				progress += length;
				setProgress(progress, totalSize);
				return true;
			}
		}
	}

	private void postMessage(String fmt) {
		if (_listener != null)
			_listener.onLoadIDCardMessage(fmt);
	}

	private void setProgress(int progress, int total) {
		if (_listener != null)
			_listener.onLoadIDCardProgress((progress * 100) / total);
	}

	/**
	 * Inserts '#' before the first match when the match lies past index 0, so the text before it
	 * becomes a separate address part.
	 */
	private String splitMoo(String addray) {
		int idx = addray.indexOf("");
		if (idx > 0) {
			StringBuilder addr = new StringBuilder(addray);
			addr.insert(idx, '#');
			addray = addr.toString();
		}
		return addray;
	}

	/**
	 * Index 0 is kept as it is. Indexes 1 to 7 pass through trimTitleText, with 5 and 6 passed
	 * twice, and null parts become "".
	 */
	private void formatProfileString(List<String> addr) {
		for (int i = 0; i < addr.size(); i++) {
			String itemAddr = addr.get(i);
			if (itemAddr == null)
				itemAddr = "";
			String value;
			switch (i)
			{
				case 1:
					value = trimTitleText("", itemAddr);
					break;
				case 2:
					value = trimTitleText("", itemAddr);
					break;
				case 3:
					value = trimTitleText("", itemAddr);
					break;
				case 4:
					value = trimTitleText("", itemAddr);
					break;
				case 5:
					value = trimTitleText("",trimTitleText("",itemAddr));
					break;
				case 6:
					value = trimTitleText("",trimTitleText("",itemAddr));
					break;
				case 7:
					value = trimTitleText("", itemAddr);
					break;
				default:
					value = itemAddr;
					break;
			}
			addr.set(i, value);
		}
	}

	/**
	 * Strips title when text starts with it and trims the rest. Otherwise text comes back
	 * unchanged and untrimmed.
	 */
	private String trimTitleText(String title, String text) {
		if (title.length() <= text.length()) {
			if (text.substring(0, title.length()).equals(title)) {
				String value = text.substring(title.length(), text.length());
				value = value.trim();
				return value;
			}
		}
		return text;
	}

}
