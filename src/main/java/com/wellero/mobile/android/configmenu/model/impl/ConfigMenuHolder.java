/*
 * Exposes a menu entry of a key-based data holder as an IConfigMenuModel: the name and icon fields
 * are read as strings, while the action is a nested child holder, created through
 * getChildHolderByTag for the menuAction tag and read back from a Vector.
 */
package com.wellero.mobile.android.configmenu.model.impl;

import com.cyneno.android.tool.data.IDataHolder;
import com.cyneno.android.tool.data.holder.DataHolder;
import com.wellero.mobile.android.configmenu.model.IActionModel;
import com.wellero.mobile.android.configmenu.model.IConfigMenuModel;

import java.util.Vector;

/**
 * ConfigMenuHolder
 */

public class ConfigMenuHolder extends DataHolder implements IConfigMenuModel {

    /**
     * Uses the tag menus when no tag is given.
     */
    public ConfigMenuHolder() {
        this("menus");
    }

    public ConfigMenuHolder(String tag) {
        super(tag, KEYS);
    }

    @Override
    public String getMenuName() {
        return getString(MENU_NAME);
    }

    @Override
    public String getMenuIcon() {
        return getString(MENU_ICON);
    }

    @Override
    public String getMenuIconActive() {
        return getString(MENU_ICON_ACTIVE);
    }

    @Override
    public IActionModel getAction() {
        // The action value is held as a Vector of holders and only its first element is returned;
        // a missing or empty Vector gives null, and any other stored type fails the cast.
        Vector actions = (Vector) get(MENU_ACTION);
        if(actions != null && actions.size() > 0) {
            return (IActionModel) actions.get(0);
        }
        return null;
    }

    @Override
    public DataHolder initDataHolder() {
        return new ConfigMenuHolder(getTagName());
    }

    /**
     * Only the menuAction tag has a child type, an ActionHolder with that same tag; every other
     * tag gives null.
     */
    @Override
    public IDataHolder getChildHolderByTag(String tag) {
        if(MENU_ACTION.equals(tag)) {
            return new ActionHolder(MENU_ACTION);
        }
        return null;
    }

    // constant key
    private static final String MENU_NAME        = "menuName";
    private static final String MENU_ICON        = "menuIcon";
    private static final String MENU_ICON_ACTIVE = "menuIconActive";
    private static final String MENU_ACTION      = "menuAction";
    /**
     * Keys registered with the base holder, including menuAction, whose value holds the nested
     * action holders.
     */
    private static final String[] KEYS = {
            MENU_NAME,
            MENU_ICON,
            MENU_ICON_ACTIVE,
            MENU_ACTION
    };
}
