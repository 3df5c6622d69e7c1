/*
 * Holds the server's time as received in seconds.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.wellero.android.trueagent.mvp.model.IServerTimeModel;

public class ServerTimeModel implements IServerTimeModel {

    public ServerTimeModel() {
    }

    /**
     * Stored in seconds; getServerTime multiplies by 1000L, so 1700000000 becomes 1700000000000
     * without int overflow.
     */
    public long timesv;

    @Override
    public long getServerTime() {
        // seconds to milliseconds
        return timesv * 1000L;
    }
}
