package com.wellero.mobile.android.configmenu.model;

/**
 * IActionModel
 */

public interface IActionModel {
    /**
     * Get's class name.
     */
    String getClassName();

    /**
     * Get's url.
     */
    String getUrl();

    /**
     * Get's urlHybrid.
     */
    String getUrlHybrid();

}
