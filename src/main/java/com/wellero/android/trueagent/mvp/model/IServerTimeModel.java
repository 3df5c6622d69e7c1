/*
 * Supplies a server timestamp, which implementations return in milliseconds as a long.
 */
package com.wellero.android.trueagent.mvp.model;

public interface IServerTimeModel {
    long getServerTime();
}
