/*
 * Adds one callback telling the screen that unzipping of the config has begun.
 */
package com.wellero.mobile.android.configupdate.view;

public interface IUnzipConfigUpdateLoadView extends IConfigUpdateLoadView {

    void onStartUnZipConfig();

}
