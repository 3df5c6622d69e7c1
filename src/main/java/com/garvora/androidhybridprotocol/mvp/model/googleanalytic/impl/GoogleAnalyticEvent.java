/*
 * Event holding category, action, label and value, created only through the static build methods
 * because the constructor is private and no setters exist. One build reads the four values from a
 * Protocol's parameters; the other takes them directly and copies them into a new instance.
 */
package com.garvora.androidhybridprotocol.mvp.model.googleanalytic.impl;

import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.model.googleanalytic.IGoogleAnalyticEvent;

public class GoogleAnalyticEvent implements IGoogleAnalyticEvent {
	private String mCategoty;
	private String mAction;
	private String mLabel;
	private long mValue;

	public static final GoogleAnalyticEvent build(Protocol protocol) {
		// Reads the parameters named category, action, label and value, passing -999 as the
		// default for value.
		return build(protocol.getStringParam("category"),
				protocol.getStringParam("action"),
				protocol.getStringParam("label"),
				protocol.getLongParam("value", -999L));
	}

	public static final GoogleAnalyticEvent build(final String mCategoty,
			final String mAction, final String mLabel, final long mValue) {
		GoogleAnalyticEvent e = new GoogleAnalyticEvent();
		e.mCategoty = mCategoty;
		e.mAction = mAction;
		e.mLabel = mLabel;
		e.mValue = mValue;
		return e;
	}

	/**
	 * Private so that every instance comes from build.
	 */
	private GoogleAnalyticEvent() {

	}

	@Override
	public String getCategory() {
		return mCategoty;
	}

	@Override
	public String getAction() {
		return mAction;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public long getValue() {
		return mValue;
	}
}
