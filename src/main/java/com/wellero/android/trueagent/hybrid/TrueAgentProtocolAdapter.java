/*
 * Registers the name-to-code pairs that let protocol strings, such as those written by
 * TrueAgentProtocolBuilder, be read as the numeric action and type codes of TrueAgentProtocol. All
 * of it happens in the constructor, after super().
 */
package com.wellero.android.trueagent.hybrid;

import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.BasicProtocolAdapter;

/**
 * Maps the application's own action and type names to their codes.
 */
public class TrueAgentProtocolAdapter extends BasicProtocolAdapter {

	public TrueAgentProtocolAdapter() {
		super();
		// Action names such as signin, insert, verify and resize are the same strings the builder
		// passes to action(), so renaming one side needs the other renamed too.
		putAction("toggleMenu", TrueAgentProtocol.ACTION_TOGGLE_MENU);
		
		putAction("request", TrueAgentProtocol.ACTION_REQUEST);
		putAction("signin", TrueAgentProtocol.ACTION_SIGNIN);
		putAction("signout", TrueAgentProtocol.ACTION_SIGNOUT);
		putAction("insert", TrueAgentProtocol.ACTION_INSERT);
		putAction("back2", TrueAgentProtocol.ACTION_BACK2);
		putAction("delete", TrueAgentProtocol.ACTION_DELETE);
		
		putAction("preview", TrueAgentProtocol.ACTION_PREVIEW);
		putAction("verify", TrueAgentProtocol.ACTION_VERIFY);

		putAction("resize", TrueAgentProtocol.ACTION_RESIZE);
		putAction("download", TrueAgentProtocol.ACTION_DOWNLOAD);
		
		// Type names such as camera, merge, log and image match the strings the builder passes to
		// type(); the two lists must stay in step.
		putType("camera", TrueAgentProtocol.TYPE_CAMERA);
		putType("camera2", TrueAgentProtocol.TYPE_CAMERA2);
		putType("merge", TrueAgentProtocol.TYPE_MERGE);

		putType("cardreader", TrueAgentProtocol.TYPE_CARD_READER);
		putType("barcode", TrueAgentProtocol.TYPE_BARCODE);
		putType("internet", TrueAgentProtocol.TYPE_INTERNET);
		putType("version", TrueAgentProtocol.TYPE_APP_VERSION);
		putType("datetime", TrueAgentProtocol.TYPE_DATETIME);
		putType("udid", TrueAgentProtocol.TYPE_UDID);
		putType("token", TrueAgentProtocol.TYPE_TOKEN);
		
		putType("permission", TrueAgentProtocol.TYPE_PERMISSION);
		putType("location", TrueAgentProtocol.TYPE_LOCATION);
		putType("log", TrueAgentProtocol.TYPE_LOG);

		putType("file", TrueAgentProtocol.TYPE_FILE);
		putType("image", TrueAgentProtocol.TYPE_IMAGE);
	}
	
}
