/*
 * Stores the scheme prefix given at construction and two Hashtables mapping action and type names
 * to integer codes. Lookups of names never put in return -1.
 */
package com.garvora.androidhybridprotocol.mvp.model.protocol.impl;

import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolAdapter;

import java.util.Hashtable;

/**
 * 
 * @description protocol define
 */
public class ProtocolAdapter implements IProtocolAdapter {
	private String protocol;

	private Hashtable<String, Integer> actionMapList;
	private Hashtable<String, Integer> typeMapList;

	public ProtocolAdapter(final String protocol) {
		this.protocol = protocol;
		actionMapList = new Hashtable<String, Integer>();
		typeMapList = new Hashtable<String, Integer>();
	}

	@Override
	public String getProtocol() {
		return protocol;
	}

	@Override
	public void putAction(String action, int value) {
		// Putting a name again replaces its earlier code.
		actionMapList.put(action, value);
	}

	@Override
	public void putType(String type, int value) {
		typeMapList.put(type, value);
	}

	@Override
	public int getAction(String action) {
		Integer value = actionMapList.get(action);
		// -1 marks an unknown name; e.g. getAction("jump") with no such entry returns -1.
		return value == null ? -1 : value;
	}

	@Override
	public int getType(String type) {
		Integer value = typeMapList.get(type);
		return value == null ? -1 : value;
	};
}
