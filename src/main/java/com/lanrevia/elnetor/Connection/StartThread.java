package com.lanrevia.elnetor.Connection;

/**
 *  Runs the connection's worker on its own thread.
 *
 */
final class StartThread extends Thread {
    private BaseConnection owner;
    StartThread(BaseConnection _owner)
    {
        super();
        this.owner = _owner;
    }

    @Override
    public void run() {
        super.run();
        // onWorkerRun runs off the main thread, so waits inside it do not stall the main looper.
        owner.onWorkerRun();
    }
}
