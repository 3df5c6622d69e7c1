/*
 * Passes card signals on to the VASThaiIDCardReader's cardListener. When that listener is null,
 * the signal is dropped.
 */
package com.lanrevia.elnetor.Equipment;

final class ThaiIDCardSignalListener implements OnCardSignal {
    private VASThaiIDCardReader reader;

    ThaiIDCardSignalListener(VASThaiIDCardReader _reader){
        this.reader=_reader;
    }

    @Override
    public final void onCardSignaling(int signalCode, String message) {
        if(reader.cardListener!=null)
            reader.cardListener.onCardSignaling(signalCode,message);
    }
}
