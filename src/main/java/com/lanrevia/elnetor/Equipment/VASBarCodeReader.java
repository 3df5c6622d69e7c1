/*
 * Barcode reader built on the shared read flow. Once a reader connects, overideDeviceHere builds a
 * BarcodeDevice, keeps it for stop(), and starts it with a BarCodeReaderListener. The setters and
 * readWithDevice are redeclared only to return this type for chaining.
 */
package com.lanrevia.elnetor.Equipment;

import android.content.Context;

import com.lanrevia.elnetor.Connection.OnBaseBus;
import com.lanrevia.elnetor.cardreader.CardReader2;
import com.lanrevia.elnetor.devices.BarcodeDevice;

public class VASBarCodeReader extends BaseEquipment{

    private BarcodeDevice barcodeDevice = null;

    /**
     * Separate from BaseEquipment's own singleton field.
     */
    private static VASBarCodeReader instance;

    /**
     * Lazily creates this reader on the first call; later calls ignore context.
     */
    public static VASBarCodeReader getInstance(Context context) {

        if (instance==null){
            instance = new VASBarCodeReader(context);
        }

        return instance;
    }  public VASBarCodeReader(Context contxt) {
        super(contxt);
        context = contxt;
        // Writes the shared static type, so constructing this reader switches deviceType for every
        // BaseEquipment instance.
        deviceType = DeviceType.BarCode;
    }

    /**
     * Runs on a listener thread once the reader is connected.
     */
    public void overideDeviceHere(CardReader2 cr2) {
        super.overideDeviceHere(cr2);

        BarcodeDevice device = new BarcodeDevice();

            // Kept so that stop() can reach the running device.
            barcodeDevice = device;

        device.setTransceiver(cr2)
                .setup(context, new BarCodeReaderListener(this))
                .start3();
    }

    /**
     * Covariant return lets calls chain on this type.
     */
    public VASBarCodeReader readWithDevice(Object object) {
        super.readWithDevice(object);
        return this;
    }

    //=============------------------------------------------- BUS LISTENER

    public VASBarCodeReader setBusListener(OnBaseBus baseBus) { super.setBusListener(baseBus);return this;}

    //=============------------------------------------------- CARD LISTENER

    public VASBarCodeReader setCardListener(OnCardSignal cardSignal) { super.setCardListener(cardSignal);return this; }

    //=============------------------------------------------- EQUIPMENT LISTENER

    public VASBarCodeReader setOnEquipment(OnEquipment equipment) { super.setOnEquipment(equipment); return this; }


    /**
     * Does nothing until overideDeviceHere has run; until then barcodeDevice is null.
     */
    @Override
    public void stop() {
        if (barcodeDevice != null) barcodeDevice.stop2();
    }
}
