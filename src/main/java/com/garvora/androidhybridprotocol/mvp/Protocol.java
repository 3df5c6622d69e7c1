/*
 * Wraps one protocol message: the constructor parses the source text as JSON, getAction and
 * getType read its top-level fields, and the typed getters read from the separate public params
 * object. Each getter returns null or the caller's default instead of throwing when a field is
 * missing or holds another JSON type.
 */
package com.garvora.androidhybridprotocol.mvp;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol {
	
	public static final String
		ACTION_TAG = "action",
		TYPE_TAG = "type",
		
		PARAMS_TAG = "parameters"
		
		;
	
	public String source;
	public int type;
	public int action;
	/**
	 * Set by the caller, not parsed from source; while it is null every param getter returns null
	 * or its default.
	 */
	public JSONObject params;
	
	private JSONObject sourceJObject;
	
	public Protocol(String source){
		this.source = source;
		
		// decode
		try {
			// If source is not a JSON object the exception is only logged and sourceJObject stays
			// null, so getAction and getType return null.
			sourceJObject = new JSONObject(source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAction(){
		String action = null;
		
		if (sourceJObject != null && sourceJObject.has(ACTION_TAG)) {
			try {
				action = sourceJObject.getString(ACTION_TAG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return action;
	}
	
	public String getType() {
		String type = null;
		
		if (sourceJObject != null && sourceJObject.has(TYPE_TAG)) {
			try {
				type = sourceJObject.getString(TYPE_TAG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return type;
	}
	
	public String getRequestCode(){
		return getStringParam(BasicProtocol.REQUEST_CODE_TAG);
	}
	
	public String getStringParam(String key){
		String value = null;
		
		Object v = getParam(key);
		if (v != null && v instanceof String) {
			value = (String)v;
		}
		
		return value;
	}
	
	/**
	 * Matches only an Integer value, so a number stored as Long or Double, or the string "5",
	 * yields defaultValue; the other typed getters follow the same exact-type rule.
	 */
	public int getIntParam(String key, int defaultValue) {
		Object v = getParam(key);
		if (v != null && v instanceof Integer) {
			defaultValue = (Integer)v;
		}
		return defaultValue;
	}
	
	public long getLongParam(String key, long defaultValue) {
		Object v = getParam(key);
		if (v != null && v instanceof Long) {
			defaultValue = (Long)v;
		}
		return defaultValue;
	}
	
	public double getDoubleParam(String key, double defaultValue) {
		Object v = getParam(key);
		if (v != null && v instanceof Double) {
			defaultValue = (Double)v;
		}
		return defaultValue;
	}
	
	public boolean getBooleanParam(String key, boolean defaultValue) {
		Object v = getParam(key);
		if (v != null && v instanceof Boolean) {
			defaultValue = (Boolean)v;
		}
		return defaultValue;
	}
	
	public JSONObject getJSONObject(String key){
		JSONObject value = null;
		
		Object v = getParam(key);
		if (v != null && v instanceof JSONObject) {
			value = (JSONObject)v;
		}
		
		return value;
	}
	
	public Object getParam(String key){
		Object value = null;
		
		if (params != null && params.has(key)) {
			try {
				value = params.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
}
