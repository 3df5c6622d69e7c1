/*
 * Binds a menu entry whose action arrives as a JSON object, exposing the title and action as
 * strings.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.cyneno.android.tool.data.annotations.SerializedName;
import com.wellero.android.trueagent.mvp.model.IMenuModel;

import org.json.JSONObject;

public class MenuModel implements IMenuModel {

    public MenuModel() {
    }

    @SerializedName("title")
    public String mTitle;
    @SerializedName("action")
    public JSONObject mAction;

    @Override
    public String title() {
        return mTitle;
    }

    @Override
    public String action() {
        // Serializes the action object to JSON text each time it is called. An absent action
        // yields null, not an empty string.
        if (mAction != null)
            return mAction.toString();
        return null;
    }
}
