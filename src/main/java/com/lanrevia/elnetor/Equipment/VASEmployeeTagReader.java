/*
 * Employee tag reader built on the shared read flow, with type RFID. Once a reader connects,
 * overideDeviceHere sets up a BarcodeDevice with an EmployeeTagReaderListener and starts it. The
 * setters and readWithDevice are redeclared only to return this type for chaining.
 */
package com.lanrevia.elnetor.Equipment;

import android.content.Context;

import com.lanrevia.elnetor.Connection.OnBaseBus;
import com.lanrevia.elnetor.cardreader.CardReader2;
import com.lanrevia.elnetor.devices.BarcodeDevice;

public class VASEmployeeTagReader extends BaseEquipment {

    private static VASEmployeeTagReader instance;

    /**
     * Lazily creates this reader on the first call; later calls ignore context.
     */
    public static VASEmployeeTagReader getInstance(Context context) {

        if (instance==null){
            instance = new VASEmployeeTagReader(context);
        }

        return instance;
    }
    public VASEmployeeTagReader(Context contxt) {
        super(contxt);
        context = contxt;
        // Writes the shared static type for every BaseEquipment instance.
        deviceType = DeviceType.RFID;
    }

    public void overideDeviceHere(CardReader2 cr2) {
        super.overideDeviceHere(cr2);

        // The same device class as the barcode reader, but with its own listener. It is not
        // stored, and the inherited stop() does nothing.
        BarcodeDevice device = new BarcodeDevice();

        device.setTransceiver(cr2)
                .setup(context, new EmployeeTagReaderListener(this))
                .start3();
    }

    public VASEmployeeTagReader readWithDevice(Object object) {
        super.readWithDevice(object);
        return this;
    }

    //=============------------------------------------------- BUS LISTENER

    public VASEmployeeTagReader setBusListener(OnBaseBus baseBus) { super.setBusListener(baseBus);return this;}

    //=============------------------------------------------- CARD LISTENER

    public VASEmployeeTagReader setCardListener(OnCardSignal cardSignal) { super.setCardListener(cardSignal);return this; }

    //=============------------------------------------------- EQUIPMENT LISTENER

    public VASEmployeeTagReader setOnEquipment(OnEquipment equipment) { super.setOnEquipment(equipment); return this; }

}
