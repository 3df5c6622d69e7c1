/*
 * Callbacks that CardManager posts on the main thread for card events and loads.
 */
package com.selderix.cards;

public interface CardListener {
	void onCardLoadProgress(int percent);
	void onCardLoadCompleted(IDCardData data);
	void onCardPresented(CardReader reader, CardInfo info);
	void onCardRemoved(CardReader reader);
	void onCardError(CardReader reader, int code, String message);
}
