/*
 * Credit card reader built on the shared read flow. Once a reader connects, overideDeviceHere sets
 * up an EmvCardDevice with a CreditCardReaderListener and starts it. The setters and
 * readWithDevice are redeclared only to return this type for chaining.
 */
package com.lanrevia.elnetor.Equipment;

import android.content.Context;

import com.lanrevia.elnetor.Connection.OnBaseBus;
import com.lanrevia.elnetor.cardreader.CardReader2;
import com.lanrevia.elnetor.devices.EmvCardDevice;

public class VASCreditCardReader extends BaseEquipment {

    private static VASCreditCardReader instance;

    /**
     * Lazily creates this reader on the first call; later calls ignore context.
     */
    public static VASCreditCardReader getInstance(Context context) {

        if (instance==null){
            instance = new VASCreditCardReader(context);
        }

        return instance;
    }
    public VASCreditCardReader(Context contxt) {
        super(contxt);
        context = contxt;
        // Writes the shared static type; deviceDone checks for this value.
        deviceType = DeviceType.Card_Credit;
    }

    /**
     * Runs on a listener thread once the reader is connected; the device is not kept in a field.
     */
    public void overideDeviceHere(CardReader2 cr2) {
        super.overideDeviceHere(cr2);

        EmvCardDevice device = new EmvCardDevice();
        device.setTransceiver(cr2)
                .setup(context, new CreditCardReaderListener(this));
        new CreditCardSignalListener(this);
        // Started only after setup has attached the transceiver and listener.
        device.start3();
    }

    public VASCreditCardReader readWithDevice(Object object) {
        super.readWithDevice(object);
        return this;
    }


    //=============------------------------------------------- BUS LISTENER

    public VASCreditCardReader setBusListener(OnBaseBus baseBus) { super.setBusListener(baseBus);return this;}

    //=============------------------------------------------- CARD LISTENER

    public VASCreditCardReader setCardListener(OnCardSignal cardSignal) { super.setCardListener(cardSignal);return this; }

    //=============------------------------------------------- EQUIPMENT LISTENER

    public VASCreditCardReader setOnEquipment(OnEquipment equipment) { super.setOnEquipment(equipment); return this; }
}
