/*
 * Receives card signals as a code and message; each reader session is given one.
 */
package com.lanrevia.elnetor.Equipment;

public interface OnCardSignal {
    void onCardSignaling(int signalCode, String message);
}
