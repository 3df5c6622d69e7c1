/*
 * Handles log requests from the hybrid layer. An insert turns the "log" parameter into LogModel
 * entries, tags each with the dealer id and passes it to the transaction, debug or error writer
 * chosen by the "type" parameter. A get returns the stored logs for one type or for all three.
 * Each handled request answers through sendResult, with 1 when entries were processed or returned
 * and 0 when an insert had nothing to parse. Any other protocol goes to the base Component.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;
import android.text.TextUtils;

import com.cyneno.android.tool.data.datareader.Xson;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.log.Log;
import com.wellero.android.trueagent.log.LogManager;
import com.wellero.android.trueagent.log.LogModel;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrueAgentLogComponent extends Component {

	public TrueAgentLogComponent(Context context) {
		super(context);
	}

	@Override
	protected boolean onHandlerProtocol(Protocol protocol) {
		if (protocol.type == TrueAgentProtocol.TYPE_LOG) {
			String tag = protocol.getStringParam("type");
			switch (protocol.action) {
				case TrueAgentProtocol.ACTION_INSERT: {
					// Only inserts default an empty type to "Error"; the get branch treats an
					// empty type as a request for all three logs.
					if (TextUtils.isEmpty(tag)) {
						tag = "Error";
					}
					Object objectLog = protocol.getParam("log");
					if (objectLog != null) {
						String agentId = TrueAgentDataCenter
								.getInstance().getDealerId();
						JSONArray array = null;
						// A single object is wrapped in a one-element array, so both input shapes
						// share one deserialization path. Any other value type leaves array null,
						// and the request ends with result 0.
						if (objectLog instanceof JSONObject) {
							array = new JSONArray();
							array.put(objectLog);
						} else if (objectLog instanceof JSONArray) {
							array = (JSONArray) objectLog;
						}
						if (array != null) {
							LogModel[] logModels = new Xson<LogModel>().fromJson(array.toString(), LogModel[].class);
							if (logModels != null && logModels.length > 0) {
								for (LogModel model : logModels) {
									Log log = Log.create(agentId, model);
									LogManager manager = LogManager.getInstance();
									// A tag other than these three still parses every entry and
									// reports 1, but nothing is written.
									if ("Tran".equals(tag)) {
										manager.writeTransactionLog(log);
									} else if ("Debug".equals(tag)) {
										manager.writeDebugLog(log);
									} else if ("Error".equals(tag)) {
										manager.writeErrorLog(log);
									}
								}
								sendResult(1);
								return true;
							}
						}
					}
					// Reached when "log" is missing, is neither object nor array, or deserializes
					// to null or to an empty array.
					sendResult(0);
					return true;
				}
				case BasicProtocol.ACTION_GET: {
					JSONObjectBuilder builder = JSONObjectBuilder.create();
					TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
					if ("Tran".equals(tag)) {
						builder.put("Tran", JSONObjectBuilder.create(dataCenter.getTransactionLog()).build());
					} else if ("Debug".equals(tag)) {
						builder.put("Debug",  JSONObjectBuilder.create(dataCenter.getDebugLog()).build());
					} else if ("Error".equals(tag)) {
						builder.put("Error",  JSONObjectBuilder.create(dataCenter.getErrorLog()).build());
					} else {
						builder.put("Tran", JSONObjectBuilder.create(dataCenter.getTransactionLog()).build());
						builder.put("Debug", JSONObjectBuilder.create(dataCenter.getDebugLog()).build());
						builder.put("Error", JSONObjectBuilder.create(dataCenter.getErrorLog()).build());
					}
					// The reply is one JSON object holding only the requested sections. For
					// example, tag "Debug" gives {"Debug":{...}}.
					sendResult(1, builder.build().toString());
					return true;
				}
			}
		}
		return super.onHandlerProtocol(protocol);
	}
}
