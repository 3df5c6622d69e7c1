/*
 * Turns the parameters of a Protocol into a ready IConnection2, attaching the ErrorHandler set
 * before the call.
 */
package com.garvora.androidhybridprotocol.mvp.model.connection;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.handler.ErrorHandler;
import com.garvora.androidhybridprotocol.mvp.Protocol;

public interface IConnectionProvider {

    void setErrorHandler(ErrorHandler mErrorHandler);

    IConnection2 getConnection(Protocol protocol);


}
