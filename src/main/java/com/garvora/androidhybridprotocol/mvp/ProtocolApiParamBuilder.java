/*
 * Collects the parameters of an API call as JSON: url, method, body text, flags and timeout go
 * straight into mParameters, while headers and name-value body entries gather in their own objects
 * until build merges them in. ProtocolBuilder.callApi then copies each key of the built object
 * into its own parameters.
 */
package com.garvora.androidhybridprotocol.mvp;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolApiParamBuilder {
	
	public enum Method {
		GET,
		POST
	}
	
	private JSONObject mParameters = new JSONObject();
	
	private JSONObject mHeader;
	private JSONObject mNameValued;
	
	public ProtocolApiParamBuilder(){
		
	}
	
	public ProtocolApiParamBuilder url(String url) {
		putToJson(mParameters, BasicProtocol.URL_TAG, url);
		return this;
	}
	
	public ProtocolApiParamBuilder method(Method method) {
		switch (method) {
		case GET:
			putToJson(mParameters, BasicProtocol.METHOD_TAG, BasicProtocol.API_GET);
			break;
		case POST:
			putToJson(mParameters, BasicProtocol.METHOD_TAG, BasicProtocol.API_POST);
			break;

		default:
			break;
		}
		return this;
	}
	
	/**
	 * The text is wrapped as {"value": text}; with a null text the library's put drops the key,
	 * leaving an empty stringBody object.
	 */
	public ProtocolApiParamBuilder stringBody(String stringBody) {
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put(BasicProtocol.VALUE_TAG, stringBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putToJson(mParameters, BasicProtocol.STRING_BODY_TAG, jSONObject);
		return this;
	}
	
	public ProtocolApiParamBuilder putNameValued(String name, Object value){
		if (mNameValued == null) {
			mNameValued = new JSONObject();
		}
		putToJson(mNameValued, name, value);
		return this;
	}
	
	public ProtocolApiParamBuilder removeNameValued(String name){
		if (mNameValued != null) {
			mNameValued.remove(name);
		}
		return this;
	}
	
	public ProtocolApiParamBuilder putHeader(String name, String value){
		if(mHeader == null){
			mHeader = new JSONObject();
		}
		putToJson(mHeader, name, value);
		return this;
	}
	
	public ProtocolApiParamBuilder removeHeader(String name){
		if(mHeader != null){
			mHeader.remove(name);
		}
		return this;
	}
	
	public ProtocolApiParamBuilder urlEncode(boolean encode) {
		if (encode) {
			putToJson(mParameters, BasicProtocol.URL_ENCODE_TAG, BasicProtocol.YES);
		} else {
			putToJson(mParameters, BasicProtocol.URL_ENCODE_TAG, BasicProtocol.NO);
		}
		return this;
	}
	
	/**
	 * Stored as a string in seconds, as the connection provider reads it: timeout(5000) gives "timeout":"5".
	 */
	public ProtocolApiParamBuilder timeout(int ms) {
		// Integer division truncates, so timeout(1500) gives "1" and anything under 1000 ms gives
		// "0".
		putToJson(mParameters, BasicProtocol.TIMEOUT_TAG, String.valueOf(ms / 1000));
		return this;
	}
	
	public ProtocolApiParamBuilder showLoading(boolean show) {
		if (show) {
			putToJson(mParameters, BasicProtocol.SHOW_LOADING_TAG, BasicProtocol.YES);
		} else {
			putToJson(mParameters, BasicProtocol.SHOW_LOADING_TAG, BasicProtocol.NO);
		}
		return this;
	}
	
	public JSONObject build(){
		JSONObject jSONObject = null;
		try {
			// Works on a re-parsed copy of mParameters so the header and body added here never
			// land in mParameters, and build can be called again after more changes; an empty
			// header or body is left out.
			jSONObject = new JSONObject(mParameters.toString());
			if (mHeader != null && mHeader.length() > 0) {
				putToJson(jSONObject, BasicProtocol.HEADER_TAG, mHeader);
			}
			if (mNameValued != null && mNameValued.length() > 0) {
				putToJson(jSONObject, BasicProtocol.NAME_VALUE_BODY_TAG, mNameValued);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSONObject;
	}

	private void putToJson(JSONObject jSONObject, String key,  Object value){
		// A null value or empty key is skipped rather than stored, so url(null) keeps any earlier
		// url instead of clearing it.
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}
		
		try {
			jSONObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
