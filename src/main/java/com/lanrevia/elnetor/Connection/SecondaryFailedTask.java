/*
 * Reports a failure to the secondary listener once and then clears the slot, so later secondary
 * events are dropped until a listener is set again.
 */
package com.lanrevia.elnetor.Connection;

final class SecondaryFailedTask implements Runnable
{
    private BaseConnection owner;
    private int code;
    private String message;
    SecondaryFailedTask(BaseConnection _owner, int code, String message)
    {
        this.owner = _owner;
        this.code = code;
        this.message = message;
    }
    @Override
    public void run() {
        owner.secondaryListener.onFailed(code, message);
        owner.secondaryListener = null;
    }
}
