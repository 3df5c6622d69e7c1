/*
 * Single-method contract for anything that can handle a parsed protocol.
 */
package com.garvora.androidhybridprotocol.mvp.presenter;

import com.garvora.androidhybridprotocol.mvp.Protocol;

public interface IProtocolHandlerPresenter {

    boolean handlerProtocol(Protocol protocol);
}
