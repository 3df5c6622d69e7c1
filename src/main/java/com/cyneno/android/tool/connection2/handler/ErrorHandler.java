package com.cyneno.android.tool.connection2.handler;

/**
 * Turns an error code and the source's own message into the message to show.
 */
public interface ErrorHandler {

    String handlerError(int errorCode, String error);
}
