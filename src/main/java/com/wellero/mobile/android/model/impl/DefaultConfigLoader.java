/*
 * Loads the bundled config from assets and reports a fixed last-modified time instead of the one
 * ConfigLoader derives, which is 0 for asset connections. loadFromAsset reads that time from a
 * properties file in assets and builds the loader with it.
 */
package com.wellero.mobile.android.model.impl;

import android.content.Context;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.file.AssetConnection;
import com.garvora.android.tool.logviewer.xlog.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class DefaultConfigLoader extends ConfigLoader {

    public final static DefaultConfigLoader loadFromAsset(Context context, String asseFileUrl,
            String configPropertiesUrl) {
        AssetConnection assetConnection = new AssetConnection(context, asseFileUrl);
        long asstLastModified = 0;
        // Expected pattern of the Last-Modified property: day-month-year, 24-hour time and a time
        // zone name.
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss zzz");

        Properties proper = new Properties();
        try {
            InputStream in = context.getAssets().open(configPropertiesUrl);
            try {
                proper.load(in);
            } finally {
                in.close();
            }
            // A missing key, an unreadable properties file or an unparsable value all leave the
            // time at 0; the exceptions are only printed.
            String last = proper.getProperty("Last-Modified", null);
            Log.e("Default config lastModified = " + last);
            XLog.e("Config update", "Default config lastModified = " + last);
            if (last != null) {
                asstLastModified = fmt.parse(last).getTime();
                XLog.e("Config update", "Default config lastModified2 = " + asstLastModified);
                XLog.e("Config update",
                        "Default config lastModified3 = " + fmt.format(new Date(asstLastModified)));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new DefaultConfigLoader(context, assetConnection, asstLastModified);
    }

    private long configLastModified;

    /**
     * configLastModified is in milliseconds since the epoch, as Date.getTime gives it.
     */
    public DefaultConfigLoader(Context context, IConnection2 configConnection, long configLastModified) {
        super(context, configConnection);
        this.configLastModified = configLastModified;
    }

    @Override
    protected void updateConnected(long lastModified, InputStream inputStream, long length) {
        // Ignores the time computed by ConfigLoader and passes the stored one, whatever the
        // connection type.
        super.updateConnected(configLastModified, inputStream, length);
    }

}
