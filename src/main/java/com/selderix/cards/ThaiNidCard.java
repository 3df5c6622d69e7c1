/*
 * Works out which revision of Thai national ID card is inserted and hands loading to it. load
 * checks presence, connects, selects the applet by AID, then reads four bytes and uses the fourth
 * to create the Rev2 or Rev3 reader, whose load result it returns. The getters forward to that
 * reader and return null until load has chosen one.
 */
package com.selderix.cards;

import java.util.HashMap;

class ThaiNidCard {

	private ICardTerminal terminal;
	private IDCardListener _listener;

	private IThaiNidCard card;

	public ThaiNidCard(ICardTerminal terminal, IDCardListener listener) {
		this.terminal = terminal;
		this._listener = listener;
		this.card = null;
	}

	public int load(boolean loadProfile, boolean loadPhoto) {


		if (!terminal.isCardPresent()) {
			return -7901;
		}
		if (!terminal.connect("*")) {
			return -7902;
		}
		GlobalPlatformCard gpCard = new GlobalPlatformCard(terminal);

		//SW1SW2 ตรวจดูค่า สำหรับ SELECT ,APP ID สำหรับ card ของไทย
		int sw = gpCard.selectApplet(Utils.hexStringToBytes("A000000054480001"));
		// Only the low 16 bits count, and any value other than 0x9000 is treated as a failed
		// select.
		if ((sw & 0xFFFF) != 0x9000)
			return -7903; // Check SW1SW2=0x9000

		// Check Thai natioal card PSD
		byte[] retval = gpCard.readBlock(0, 0, 4);
		if(retval == null) return -7904;
		// The fourth byte is ASCII '2' or '3'. Any other value creates no reader, so on a fresh
		// object load returns -7904.
		switch(retval[3]){
			case 0x32: //2
			{
				card = new ThaiNidRev2Card(terminal, _listener);
			}
			break;
			case 0x33: //3
			{
				card = new ThaiNidRev3Card(terminal, _listener);
			}
			break;
		}
		if (card != null) {
			//ประมวลผล load
			return card.load(loadProfile, loadPhoto);
		}
		return -7904;
	}

	public String getValue(String fieldName) {
		if (card != null)
			return card.getValue(fieldName);
		return null;
	}

	public HashMap<String, String> getProfile() {
		if (card != null)
			return card.getProfile();
		return null;
	}

	public byte[] getPhoto() {
		if (card != null)
			return card.getBytesPhoto();
		return null;
	}

}
