/*
 * Exposes an action entry of a key-based data holder as an IActionModel, reading class name, url
 * and hybrid url by fixed string keys.
 */
package com.wellero.mobile.android.configmenu.model.impl;

import com.cyneno.android.tool.data.IDataHolder;
import com.cyneno.android.tool.data.holder.DataHolder;
import com.wellero.mobile.android.configmenu.model.IActionModel;

/**
 * ActionHolder
 */

public class ActionHolder extends DataHolder implements IActionModel {

    /**
     * Registers the three action keys with the base holder under the given tag.
     */
    public ActionHolder(String tag) {
        super(tag, KEYS);
    }

    @Override
    public String getClassName() {
        return getString(CLASSNAME);
    }

    @Override
    public String getUrl() {
        return getString(URL);
    }

    @Override
    public String getUrlHybrid() {
        return getString(URL_HYBRID);
    }

    /**
     * Returns a new, empty ActionHolder carrying this holder's tag name.
     */
    @Override
    public DataHolder initDataHolder() {
        return new ActionHolder(getTagName());
    }

    /**
     * Returns null for every tag, so an action has no nested child holders.
     */
    @Override
    public IDataHolder getChildHolderByTag(String tag) {
        return null;
    }

    // constant key
    private static final String CLASSNAME    = "className";
    private static final String URL          = "url";
    private static final String URL_HYBRID   = "urlHybrid";
    /**
     * Key list given to the base constructor; the getters read values under these same constants.
     */
    private static final String[] KEYS = {
            CLASSNAME,
            URL,
            URL_HYBRID
    };
}
