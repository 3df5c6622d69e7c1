/*
 * Wraps a card reply, keeping a copy of its bytes, and splits it into data and the two trailing
 * status bytes. A null reply or one shorter than two bytes makes the status getters return -1.
 */
package com.selderix.cards;

class ResponseAPDU {
    private byte[] buffer = null;
	
    public ResponseAPDU(byte[] rapdu) {
        if(rapdu != null) {
            buffer = rapdu.clone();
        }
    }

    public byte[] getBytes() {
        return buffer;
    }
	
    public byte[] getData() {
        if((buffer != null) && (buffer.length > 2)) {
            byte[] data = new byte[buffer.length-2];
            // Drops the last two status bytes; a reply of only a status word gives null.
            System.arraycopy(buffer, 0, data, 0, data.length);
            return data;
        }
        return null;
    }

    public int getSW() {
        if((buffer != null) && (buffer.length >= 2)) {
            // Bytes 0x90 0x00 give 0x9000; addition binds before the mask, and the sum never
            // exceeds 0xFFFF.
            return 0xFFFF & ((buffer[buffer.length-2]&0xFF)<<8) + (buffer[buffer.length-1]&0xFF);
        }
        return -1;
    }
	
    public int getSW1() {
        if((buffer != null) && (buffer.length >= 2)) {
            // Signed byte, so 0x90 reads as -112 while 0x61 reads as 97.
            return buffer[buffer.length-2];
        }
        return -1;
    }

    public int getSW2() {
        if((buffer != null) && (buffer.length >= 2)) {
            // Signed in the same way; callers that send it back as a length mask it to a byte.
            return buffer[buffer.length-1];
        }
        return -1;
    }

    @Override
    public String toString() {
        if(buffer != null) {
            return Utils.bytesToHexString(buffer, buffer.length);
        }
        return null;

    }	
}
