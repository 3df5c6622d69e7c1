/*
 * Reports a failure to the tertiary listener and then clears the slot, so a listener must be set
 * again before it hears further results.
 */
package com.lanrevia.elnetor.Connection;

final class TertiaryFailedTask implements Runnable
{
    private BaseConnection owner;
    private int code;
    private String message;
    TertiaryFailedTask(BaseConnection _owner, int code, String message)
    {
        this.owner = _owner;
        this.code = code;
        this.message = message;
    }
    @Override
    public void run() {
        owner.tertiaryListener.onFailed(code, message);
        owner.tertiaryListener = null;
    }
}
