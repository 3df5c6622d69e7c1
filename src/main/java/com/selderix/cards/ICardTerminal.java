/*
 * Operations a card reader must provide, from opening the device to exchanging bytes.
 */
package com.selderix.cards;

interface ICardTerminal {
	boolean open(Object... params);
	boolean connect(String protocol);
	byte[] transmit(byte[] b);
	void disconnect();
	boolean isCardPresent();
	void close();

	String getName();
	String getSerialNumber();
	String getATR();
}
