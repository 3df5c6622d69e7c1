/*
 * Starts and stops fetching a config, reporting through one listener.
 */
package com.wellero.mobile.android.model;

public interface IConfigLoader {

    void setConfigLoadListener(IConfigLoadListener configLoadListener);

    void loadConfig();

    void stopLoadConfig();

}
