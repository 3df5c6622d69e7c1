/*
 * Parses a URL of the form prefix-then-JSON into a Protocol, using the adapter both for the prefix
 * and for turning action and type names into codes. The prefix check ignores case; the rest must
 * be a JSON object whose optional action, type and parameters fields fill the Protocol.
 */
package com.garvora.androidhybridprotocol.mvp.model.protocol.impl;

import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolAdapter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 协议管理
 */
public class ProtocolManager implements IProtocolManager {
	private IProtocolAdapter iProtocolAdapter;

	public ProtocolManager(IProtocolAdapter iProtocolAdapter) {
		this.iProtocolAdapter = iProtocolAdapter;
	}

	@Override
	public String getProtocol() {
		return iProtocolAdapter.getProtocol();
	}

	@Override
	public Protocol protocol(final String input) {
		String protocol = iProtocolAdapter.getProtocol();
		String json = null;
		if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(protocol)
				&& input.length() >= protocol.length()
				&& input.substring(0, protocol.length()).equalsIgnoreCase(
						protocol)) {
			json = input.substring(protocol.length());
		}
		Log.e("ProtocolManager protocol = " + json);
		if (json == null) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			String action = null, type = null;
			JSONObject params = null;
			if (jo.has("action")) {
				action = jo.getString("action");
			}
			if (jo.has("type")) {
				type = jo.getString("type");
			}
			if (jo.has("parameters")) {
				params = jo.getJSONObject("parameters");
			}
			if (action != null) {
				// Trimming lets " push " still match, though names stay case-sensitive.
				action = action.trim();
			}
			if (type != null) {
				type = type.trim();
			}
			// default action when none is given
			int iAction = BasicProtocol.ACTION_NONE;
			if (action != null) {
				// A name the adapter does not know gives -1, not the NONE default.
				iAction = iProtocolAdapter.getAction(action);
			}
			// default type when none is given
			int iType = BasicProtocol.TYPE_NONE;
			if (type != null) {
				iType = iProtocolAdapter.getType(type);
			}
			// The Protocol keeps only the JSON text after the prefix, not the full input.
			Protocol protocol1 = new Protocol(json);
			protocol1.action = iAction;
			protocol1.type = iType;
			protocol1.params = params;
			return protocol1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
