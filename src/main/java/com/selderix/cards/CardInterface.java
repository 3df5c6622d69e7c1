/*
 * Physical interface a card was reached through.
 */
package com.selderix.cards;

public enum CardInterface {
    Magnetic,
    ISO7816,
    ISO14443,
}
