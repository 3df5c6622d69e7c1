/*
 * Scheme prefix plus name-to-code tables for actions and types, used when parsing protocol URLs.
 */
package com.garvora.androidhybridprotocol.mvp.model.protocol;

/**
 * 
 * @description protocol适配接口
 */
public interface IProtocolAdapter {
	public String getProtocol();

	public void putAction(String action, int value);

	public void putType(String type, int value);

	public int getAction(String action);

	public int getType(String type);
}
