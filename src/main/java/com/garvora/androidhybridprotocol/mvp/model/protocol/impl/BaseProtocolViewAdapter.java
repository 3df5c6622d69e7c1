/*
 * Maps a Protocol's type code to a view: the webview type gets a new WebViewProtocolFragment on
 * each call, and every other type gets null.
 */
package com.garvora.androidhybridprotocol.mvp.model.protocol.impl;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.fragment.WebViewProtocolFragment;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;

public class BaseProtocolViewAdapter implements IProtocolViewAdapter {

	@Override
	public IProtocolView getViewByProtocol(Protocol protocol) {
		switch (protocol.type) {
		// "webview" type
		case BasicProtocol.TYPE_WEBVIEW:
			return new WebViewProtocolFragment();
		default:
			// Callers must handle null for any type not matched above.
			return null;
		}
	}
}
