/*
 * Runs one _readWithDevice call off the caller's thread; readWithDevice creates a new one for each
 * read.
 */
package com.lanrevia.elnetor.Equipment;

final class ReadThread extends Thread {

    private Object          device;
    private BaseEquipment   equipment;

    ReadThread(BaseEquipment equipment, Object device) {
        this.equipment = equipment;
        this.device = device;
    }

    @Override
    public final void run() {
        // With no Runnable given to the constructor, Thread.run does nothing here.
        super.run();
        equipment._readWithDevice(device);
    }
}
