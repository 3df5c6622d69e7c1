package com.wellero.mobile.android.configmenu.model;

/**
 * IConfigMenuModel
 */

public interface IConfigMenuModel {
    /**
     * Get's menu name.
     */
    String getMenuName();

    /**
     * Get's icon.
     */
    String getMenuIcon();

    /**
     * Get's active icon.
     */
    String getMenuIconActive();

    /**
     * Get's action model.
     */
    IActionModel getAction();

}
