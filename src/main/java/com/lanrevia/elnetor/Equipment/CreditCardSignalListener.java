/*
 * Passes card signals on to the VASCreditCardReader's cardListener. When no listener is set, the
 * signal is dropped.
 */
package com.lanrevia.elnetor.Equipment;

final class CreditCardSignalListener implements OnCardSignal {
    private VASCreditCardReader reader;

    CreditCardSignalListener(VASCreditCardReader _reader){
        this.reader=_reader;
    }

    @Override
    public final void onCardSignaling(int signalCode, String message) {
        if(reader.cardListener!=null)
            reader.cardListener.onCardSignaling(signalCode,message);
    }
}
