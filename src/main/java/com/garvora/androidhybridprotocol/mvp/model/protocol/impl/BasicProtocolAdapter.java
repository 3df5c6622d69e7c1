package com.garvora.androidhybridprotocol.mvp.model.protocol.impl;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;

public class BasicProtocolAdapter extends ProtocolAdapter {

	public BasicProtocolAdapter() {
		// ProtocolManager strips this prefix, ignoring case, and parses the JSON that follows it.
		this("whp://");
	}

	public BasicProtocolAdapter(final String protocol) {
		// super must run first so both tables exist before any name is added.
		super(protocol);
		// Names must match the trimmed JSON action string exactly: "push" gives ACTION_PUSH, while
		// "Push" is not found and gives -1.
		putAction("push", BasicProtocol.ACTION_PUSH);
		putAction("pop", BasicProtocol.ACTION_POP);
		// "back" is an alias of "pop"; both give ACTION_POP.
		putAction("back", BasicProtocol.ACTION_POP);
		putAction("modal", BasicProtocol.ACTION_MODAL);
		putAction("push_modal", BasicProtocol.ACTION_PUSH_MODAL);
		putAction("alert", BasicProtocol.ACTION_ALERT);
		putAction("hide", BasicProtocol.ACTION_HIDE);
		putAction("open", BasicProtocol.ACTION_OPEN);
		putAction("call", BasicProtocol.ACTION_CALL);
		putAction("replace", BasicProtocol.ACTION_REPLACE);
		putAction("close", BasicProtocol.ACTION_CLOSE);
		putAction("cancel", BasicProtocol.ACTION_CANCEL);
		putAction("loadUrl", BasicProtocol.ACTION_LOAD_URL);
		putAction("setTitleButton", BasicProtocol.ACTION_SET_TITLE_BUTTON);
		putAction("get", BasicProtocol.ACTION_GET);
		putAction("set", BasicProtocol.ACTION_SET);
		putAction("newWindow", BasicProtocol.ACTION_NEW_WINDOW);
		putAction("closeWindow", BasicProtocol.ACTION_CLOSE_WINDOW);
		putAction("callback", BasicProtocol.ACTION_CALLBACK);
		putAction("refresh", BasicProtocol.ACTION_REFRESH);
		putAction("enableRefresh", BasicProtocol.ACTION_ENABLE_REFRESH);
		putAction("enableCancel", BasicProtocol.ACTION_ENABLE_CANCEL);
		putAction("enableBack", BasicProtocol.ACTION_ENABLE_BACK);
		putAction("setResult", BasicProtocol.ACTION_SET_RESULT);

		// Type names follow the same exact-match rule; "webview" gives TYPE_WEBVIEW, the one type
		// BaseProtocolViewAdapter builds a view for.
		putType("view", BasicProtocol.TYPE_VIEW);
		putType("webview", BasicProtocol.TYPE_WEBVIEW);
		putType("browser", BasicProtocol.TYPE_BROWSER);
		putType("dialog", BasicProtocol.TYPE_DIALOG);
		putType("progress", BasicProtocol.TYPE_PROGRESS);
		putType("emboss", BasicProtocol.TYPE_EMBOSS);
		putType("javascript", BasicProtocol.TYPE_JAVA_SCRIPT);
		putType("storage", BasicProtocol.TYPE_STORAGE);
		putType("function", BasicProtocol.TYPE_FUNCTION);
		putType("api", BasicProtocol.TYPE_API);
		putType("title", BasicProtocol.TYPE_TITLE);
		putType("database", BasicProtocol.TYPE_DATABASE);
		putType("googleanalytic", BasicProtocol.TYPE_GOOGLE_ANALYTIC);
	}
}
