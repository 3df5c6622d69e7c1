/*
 * Builds an APDU command as a byte array in one of three shapes: four header bytes, header plus an
 * Le byte, or header plus an Lc byte and data. The same buffer is read back by the getters and
 * sent as is.
 */
package com.selderix.cards;

class CommandAPDU {
	private byte[] buffer = null;

	public CommandAPDU(int cla, int ins, int p1, int p2) {
		buffer = new byte[4];
		buffer[0] = (byte)(cla & 0xFF);
		buffer[1] = (byte)(ins & 0xFF);
		buffer[2] = (byte)(p1 & 0xFF);
		buffer[3] = (byte)(p2 & 0xFF);
	}
	
	public CommandAPDU(int cla, int ins, int p1, int p2, int ne) {
		buffer = new byte[5];
		buffer[0] = (byte)(cla & 0xFF);
		buffer[1] = (byte)(ins & 0xFF);
		buffer[2] = (byte)(p1 & 0xFF);
		buffer[3] = (byte)(p2 & 0xFF);
		buffer[4] = (byte)(ne & 0xFF);
	}

	public CommandAPDU(int cla, int ins, int p1, int p2, byte[] data) {
		buffer = new byte[5 + data.length];
		buffer[0] = (byte)(cla & 0xFF);
		buffer[1] = (byte)(ins & 0xFF);
		buffer[2] = (byte)(p1 & 0xFF);
		buffer[3] = (byte)(p2 & 0xFF);
		// Only the low byte of the length is kept, so a 256-byte payload gets Lc 0x00 while all
		// 256 bytes are still copied.
		buffer[4] = (byte)(data.length & 0xFF);
		System.arraycopy(data, 0, buffer, 5, data.length);
	}
	
	public CommandAPDU(byte[] capdu) {
		buffer = capdu.clone();
	}
	
	public byte[] getBytes() {
		// Returns the internal array, so changes by the caller alter this command.
		return buffer;
	}
	
	public byte[] getData() {
		// A header-plus-Le command is five bytes long, so it has no data and gives null.
		if(buffer.length > 5) {
			byte[] data = new byte[buffer.length-5];
			System.arraycopy(buffer, 5, data, 0, data.length);
			return data;
		}
		return null;
	}
	
	public int getCLA() {
		// Bytes are signed, so CLA 0x80 reads back as -128.
		return buffer[0];
	}

	public int getINS() {
		return buffer[1];
	}

	public int getP1() {
		return buffer[2];
	}
	
	public int getP2() {
		return buffer[3];
	}

	public int getNc() {
		return buffer[4];
	}

	public int getNe() {
		return buffer[4];
	}

	@Override
	public String toString() {
		if(buffer != null) {
			return Utils.bytesToHexString(buffer, buffer.length);
		}
		return null;
	}

}
