/*
 * Runs an SQL query and returns its rows as text.
 */
package com.garvora.androidhybridprotocol.mvp.model.db;

/**
 * 
 * @description 数据库接口
 */
public interface IDatabaseProvider {
	public String query(String sql);
}
