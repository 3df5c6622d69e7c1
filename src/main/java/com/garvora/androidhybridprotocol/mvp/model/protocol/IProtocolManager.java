/*
 * Exposes the scheme prefix and parses a URL into a Protocol.
 */
package com.garvora.androidhybridprotocol.mvp.model.protocol;

import com.garvora.androidhybridprotocol.mvp.Protocol;

/**
 * 
 * @description protocolManager接口
 */
public interface IProtocolManager {
	public String getProtocol();

	public Protocol protocol(String url);
}
