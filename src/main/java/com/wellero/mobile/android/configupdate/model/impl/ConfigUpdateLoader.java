/*
 * Builds a configuration loader from one of two sources: a file in the app's assets or an HTTP
 * GET. Both factories only create the connection and pass it to the ConfigLoader superclass, which
 * does the loading.
 */
package com.wellero.mobile.android.configupdate.model.impl;

import android.content.Context;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.file.AssetConnection;
import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpGetConnection;
import com.wellero.mobile.android.model.impl.ConfigLoader;

public class ConfigUpdateLoader extends ConfigLoader {
  public static final ConfigUpdateLoader loadFromAsset(Context context, String fileName) {
    AssetConnection assetConnection = new AssetConnection(context, fileName);
    return new ConfigUpdateLoader(context, assetConnection);
  }

  public static final ConfigUpdateLoader loadFromHttp(Context context, String url) {
    final OkHttpGetConnection okHttpGetConnection = new OkHttpGetConnection(context, url);
    // Asks the server and any cache between them not to serve a stored copy, so a changed
    // configuration is fetched.
    okHttpGetConnection.addHeader("Cache-Control", "max-age=0, no-cache, no-store");
    // The HTTP connection gets this long timeout; the asset connection sets none.
    okHttpGetConnection.setTimeout(180000);
    return new ConfigUpdateLoader(context, okHttpGetConnection);
  }

  public ConfigUpdateLoader(Context context, IConnection2 connection2) {
    super(context, connection2);
  }
}
