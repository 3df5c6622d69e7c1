/*
 * Chooses the view that should display a parsed Protocol, typed to a subtype of IProtocolView.
 */
package com.garvora.androidhybridprotocol.mvp.model.protocol;

import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;

public interface IProtocolViewAdapter<T extends IProtocolView> {
	public T getViewByProtocol(Protocol protocol);
}
