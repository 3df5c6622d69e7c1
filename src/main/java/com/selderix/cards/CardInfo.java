/*
 * Plain holder for what a presence probe learns about a card.
 */
package com.selderix.cards;

public class CardInfo {
	public String atrString;
	public String cardNumber;
	public String holderName;
	public String expireDate;
	public CardType cardType;
	public CardInterface cardInterface;
}
