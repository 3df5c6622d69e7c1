package com.garvora.androidhybridprotocol.mvp.model.protocol.impl;

public class BasicProtocolAdapter extends ProtocolAdapter {

	public BasicProtocolAdapter() {
		this("whp://");
	}

	public BasicProtocolAdapter(final String protocol) {
		super(protocol);
		putAction("push", 262145);
		putAction("pop", 262146);
		putAction("back", 262146);
		putAction("modal", 262147);
		putAction("push_modal", 262148);
		putAction("alert", 262149);
		putAction("hide", 262150);
		putAction("open", 262151);
		putAction("call", 262152);
		putAction("replace", 262153);
		putAction("close", 262154);
		putAction("cancel", 262155);
		putAction("loadUrl", 262156);
		putAction("setTitleButton", 262157);
		putAction("get", 262158);
		putAction("set", 262159);
		putAction("newWindow", 262160);
		putAction("closeWindow", 262161);
		putAction("callback", 262162);
		putAction("refresh", 262163);
		putAction("enableRefresh", 262164);
		putAction("enableCancel", 262165);
		putAction("enableBack", 262166);
		putAction("setResult", 262167);

		putType("view", 589825);
		putType("webview", 589826);
		putType("browser", 589827);
		putType("dialog", 589828);
		putType("progress", 589829);
		putType("emboss", 589830);
		putType("javascript", 589831);
		putType("storage", 589832);
		putType("function", 589833);
		putType("api", 589834);
		putType("title", 589835);
		putType("database", 589836);
		putType("googleanalytic", 589837);
	}
}
