/*
 * Events that a card load reports back to CardManager.
 */
package com.selderix.cards;

interface IDCardListener {

	void onLoadIDCardMessage(String message);
	void onLoadIDCardProgress(int percent);
	void onLoadIDCardCompleted(IDCardData data);
	void onLoadIDCardError(int code, String message);
}
