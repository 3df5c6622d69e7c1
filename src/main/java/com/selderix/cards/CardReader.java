/*
 * Which reader an event came from.
 */
package com.selderix.cards;

public enum CardReader {
    Magnetic,
    ICC,
    RFID,
}
