/*
 * Key-value store contract; the implementations keep values in memory or in shared preferences.
 */
package com.garvora.androidhybridprotocol.mvp.model.data;

/**
 * 
 * @description 数据中心接口
 */
public interface IDataCenter {

	public void put(String key, Object value);

	public void clear();

	public Object get(String key);

	public Object remove(String key);
}
