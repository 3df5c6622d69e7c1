/*
 * Sends SELECT, READ BINARY and GET RESPONSE commands through BaseCard and returns the 16-bit
 * status word. All three store the reply in one shared field, which readBlock reads after the call
 * that filled it. A status of 0 means the terminal returned nothing.
 */
package com.selderix.cards;

import android.util.Log;

class GlobalPlatformCard extends BaseCard {
	/**
	 * Holds the reply of the latest command; the next command overwrites it.
	 */
	private ResponseAPDU rapdu = null;
	
	public GlobalPlatformCard(ICardTerminal terminal) {
		super(terminal);
	}
	
	public int selectApplet(byte[] message) {
		CommandAPDU capdu = new CommandAPDU(0x00, 0xA4, 0x04, 0x00, message);
		rapdu = transmit(capdu);
		if(rapdu != null) {
			int sw1 = rapdu.getSW1();
			// SW1 0x61 means more bytes are waiting; GET RESPONSE with SW2 as the length fetches
			// them, and its status is returned instead.
			if(sw1 == 0x61) {
				return getResponse(rapdu.getSW2());
			}
			return rapdu.getSW();
		}
		return 0;
	}

	
	public byte[] readBlock(int blockNumber, int offset, int length) {		
		int sw = readBinary(blockNumber, offset, length);
		// Unlike selectApplet, this asks GET RESPONSE for the requested length, not for SW2.
		if((sw&0xFF00) == 0x6100) {
			sw = getResponse(length);
			if((sw&0xFFFF) == 0x9000) {
				// Status bytes are removed, so only the block data is returned.
				return rapdu.getData();
			}
		} else if((sw&0xFFFF) == 0x9000) {
			return rapdu.getData();
		} 
		
		if(rapdu != null) {
			Log.e(GlobalPlatformCard.class.getName(), String.format("Read block %d offset %04X failed (SW=%04X)", blockNumber, offset, rapdu.getSW()));
		}
		return null;
	}
	
	public int readBinary(int blockNumber, int offset, int length) {
		byte[] temp = new byte[2];
		temp[0] = (byte)blockNumber;
		temp[1] = (byte)(length&0xFF);
		
		// Offset 0x0104 gives P1 0x01 and P2 0x04; block number and length go in the two data
		// bytes.
		CommandAPDU capdu = new CommandAPDU(0x80, 0xB0, (byte)(offset>>8), (byte)(offset&0xFF), temp);
		rapdu = transmit(capdu);
		if(rapdu != null) {
			return rapdu.getSW();
		}
		
		return 0;
	}
	
	public int getResponse(int length) {
		// Only the low byte of length is sent as Le, so 256 becomes 0x00.
		CommandAPDU capdu = new CommandAPDU(0x00, 0xC0, 0, 0, (byte)(length&0xFF));
		rapdu = transmit(capdu);
		if(rapdu != null) {
			return rapdu.getSW();
		}
		return 0;
	}

	
	
}
