/*
 * Read-only view of an analytics event's category, action, label and value.
 */
package com.garvora.androidhybridprotocol.mvp.model.googleanalytic;

public interface IGoogleAnalyticEvent {
	public String getCategory();
	public String getAction();
	public String getLabel();
	public long getValue();
}
