/*
 * Thai ID card reader built on the shared read flow. readByType picks the read mode, and
 * overideDeviceHere, run once a reader connects, applies it to a new ThaiIdCardDevice before setup
 * and start. The setters and readWithDevice are redeclared only to return this type for chaining.
 */
package com.lanrevia.elnetor.Equipment;

import android.content.Context;

import com.lanrevia.elnetor.Connection.OnBaseBus;
import com.lanrevia.elnetor.cardreader.CardReader2;
import com.lanrevia.elnetor.devices.ThaiIdCardDevice;

public class VASThaiIDCardReader extends BaseEquipment {

    public enum ReadThaiIDType{
        NONE,
        TEXT,
        IMAGE,
        ALL
    }
    /**
     * Null until readByType is called. It persists across reads on the singleton, so the mode set
     * earlier still applies to later reads.
     */
    private ReadThaiIDType readType;
    private static VASThaiIDCardReader instance;



    /**
     * Lazily creates this reader on the first call; later calls ignore context.
     */
    public static VASThaiIDCardReader getInstance(Context context) {

        if (instance==null){
            instance = new VASThaiIDCardReader(context);
        }

        return instance;
    }
    public VASThaiIDCardReader(Context contxt) {
        super(contxt);
        context = contxt;
        // Writes the shared static type; deviceDone checks for this value.
        deviceType = DeviceType.Card_ThaiID;
    }

    public void overideDeviceHere(CardReader2 cr2) {
        super.overideDeviceHere(cr2);

        ThaiIdCardDevice device = new ThaiIdCardDevice();

        // TEXT, IMAGE and ALL each select one mode setter. NONE or null calls none of them, and
        // the device keeps its default mode.
        if (this.readType == ReadThaiIDType.TEXT) {
            device.setRequestNumberMode();
        } else if (this.readType == ReadThaiIDType.IMAGE) {
            device.setPhotoMode();
        } else if (this.readType == ReadThaiIDType.ALL) {
            device.setPhotoReadMode();
        }

        device.setTransceiver(cr2)
                .setup(context, new ThaiIDCardReaderListener(this));
        new ThaiIDCardSignalListener(this);
        device.start3();
    }

    /**
     * Must come before readWithDevice for the mode to apply to that read, because
     * overideDeviceHere reads the field later on a listener thread.
     */
    public VASThaiIDCardReader readByType(ReadThaiIDType thaiIDType){
        this.readType = thaiIDType;
        return this;
    }
    public VASThaiIDCardReader readWithDevice(Object object) {
        super.readWithDevice(object);
        return this;
    }

    //=============------------------------------------------- BUS LISTENER

    public VASThaiIDCardReader setBusListener(OnBaseBus baseBus) { super.setBusListener(baseBus);return this;}

    //=============------------------------------------------- CARD LISTENER

    public VASThaiIDCardReader setCardListener(OnCardSignal cardSignal) { super.setCardListener(cardSignal);return this; }

    //=============------------------------------------------- EQUIPMENT LISTENER

    public VASThaiIDCardReader setOnEquipment(OnEquipment equipment) { super.setOnEquipment(equipment); return this; }

}
