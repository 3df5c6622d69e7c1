/*
 * Wraps an ICardTerminal and turns raw byte exchanges into APDU objects for card classes that
 * extend this one.
 */
package com.selderix.cards;

import java.nio.ByteBuffer;

class BaseCard {
	private ICardTerminal terminal;

	public BaseCard(ICardTerminal terminal) {
		this.terminal = terminal;
	}
	
	public void disconnect() {
		this.terminal.disconnect();
	}
	public String getATR() {
		return this.terminal.getATR();
	}

	public String getProtocol() {
		return null;
	}

	/**
	 * The whole backing array of command is sent, whatever its position or limit, and
	 * ByteBuffer.put throws if response has less space remaining than the reply.
	 */
	protected int transmit(ByteBuffer command, ByteBuffer response) {
		byte[] retData = terminal.transmit(command.array());
		if(retData != null) {
			response.put(retData);
			return retData.length;
		}
		return 0;
	}

	protected ResponseAPDU transmit(CommandAPDU command) {
		byte[] capdu = command.getBytes();
		byte[] rapdu = terminal.transmit(capdu);
		if(rapdu != null) {
			return new ResponseAPDU(rapdu);
		}
		// Null when the terminal returned no bytes.
		return null;
	}
}
