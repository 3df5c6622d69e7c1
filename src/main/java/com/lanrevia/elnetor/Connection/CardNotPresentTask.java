package com.lanrevia.elnetor.Connection;

/**
 * Reports that no card is present and wakes the waiting bus.
 */
final class CardNotPresentTask implements Runnable
{
    private BLE_Bus bus;
    CardNotPresentTask(BLE_Bus bus)
    {
        this.bus = bus;
    }
    @Override
    public void run() {
        // Does nothing while atrPending is set. Otherwise it reports 1114 and wakes one thread
        // waiting on the bus.
        if(!bus.atrPending) {
            bus.setCode(1114);
            bus.notifyFailed(1114,"CARD_EXP_PRESENT_NOT_FOUND");
            synchronized (bus) {
                bus.notify();
            }
        }
    }
}
