package com.wellero.android.trueagent.hybrid;

import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.BasicProtocolAdapter;

/**
 * Maps the application's own action and type names to their codes.
 */
public class TrueAgentProtocolAdapter extends BasicProtocolAdapter {

	/**
	 * Each name needs its own code. Type codes are not in listing order: camera, camera2 and merge
	 * (1822 to 1824) come after 1812 to 1821. The presenters pop a view for action 1311 ("back2").
	 */
	public TrueAgentProtocolAdapter() {
		super();
		putAction("toggleMenu", 1306);
		
		putAction("request", 1307);
		putAction("signin", 1308);
		putAction("signout", 1309);
		putAction("insert", 1310);
		putAction("back2", 1311);
		putAction("delete", 1312);
		
		putAction("preview", 1313);
		putAction("verify", 1314);

		putAction("resize", 1315);
		putAction("download", 1316);
		
		putType("camera", 1822);
		putType("camera2", 1823);
		putType("merge", 1824);

		putType("cardreader", 1812);
		putType("barcode", 1813);
		putType("internet", 1814);
		putType("version", 1815);
		putType("datetime", 1816);
		putType("udid", 1817);
		putType("token", 1818);
		
		putType("permission", 1819);
		putType("location", 1820);
		putType("log", 1821);

		putType("file", 1825);
		putType("image", 1826);
	}
	
}
