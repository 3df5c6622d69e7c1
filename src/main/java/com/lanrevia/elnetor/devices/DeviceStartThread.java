package com.lanrevia.elnetor.devices;

final class DeviceStartThread extends Thread {
    private BaseDevice device;

    DeviceStartThread(BaseDevice device) {
        super();
        this.device = device;
    }

    @Override
    public final void run() {
        super.run();
        // running is set here, so a stop2 called before this thread runs has no effect.
        device.running = true;
        device.process();
    }
}
