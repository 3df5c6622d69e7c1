/*
 * Sends a screen name or an event to analytics, each returning a boolean.
 */
package com.garvora.androidhybridprotocol.mvp.model.googleanalytic;

/**
 * 
 * @description 统计数据
 */
public interface IGoogleAnalyticProvider {
	public boolean sendScreenName(String screenName);

	public boolean sendEvent(IGoogleAnalyticEvent event);
}
