package com.lanrevia.elnetor.devices;

final class DeviceStartThread extends Thread {
    private BaseDevice device;

    DeviceStartThread(BaseDevice device) {
        super();
        this.device = device;
        // running is set before the thread runs, so a stop2 called in between is kept.
        device.running = true;
    }

    @Override
    public final void run() {
        super.run();
        if (device.running) {
            device.process();
        }
    }
}
