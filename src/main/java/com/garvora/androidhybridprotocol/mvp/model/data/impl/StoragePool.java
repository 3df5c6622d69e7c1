/*
 * Keeps key-value pairs in an in-memory Hashtable that lives as long as this object; null keys and
 * values are ignored on put, and a null key gives null on get.
 */
package com.garvora.androidhybridprotocol.mvp.model.data.impl;

import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;

import java.util.Hashtable;

/**
 * 
 * @description 数据中心缓存实现
 */
public class StoragePool implements IDataCenter {
	private Hashtable<String, Object> dataPool = new Hashtable<String, Object>();

	@Override
	public void put(String key, Object value) {
		// Hashtable rejects null keys and values, so such calls return without storing anything.
		if (key == null || value == null) {
			return;
		}
		dataPool.put(key, value);
	}

	@Override
	public Object get(String key) {
		if (key != null) {
			return dataPool.get(key);
		} else {
			return null;
		}
	}

	@Override
	public Object remove(String key) {
		return dataPool.remove(key);
	}

	@Override
	public void clear() {
		dataPool.clear();
	}

}
