/*
 * Stores the last-modified time of the config update as a long under one key in a private store
 * named by SAVE_NAME, through the SaveData base, to meet IConfigUpdateSaver. One instance per
 * process is made by newInstance; getInstance returns null before that.
 */
package com.wellero.android.trueagent;

import android.content.Context;

import com.cyneno.android.tool.data.SaveData;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;

public class ConstantSetting extends SaveData implements IConfigUpdateSaver {
    private static ConstantSetting self;

    public static ConstantSetting newInstance(Context context) {
        if (self == null)
            self = new ConstantSetting(context);
        return self;
    }

    public static ConstantSetting getInstance() {
        return self;
    }

    private static final String SAVE_NAME = "TRUE_AGENT2_CONSTANT_SAVE_0";

    private ConstantSetting(Context context) {
        super(context, SAVE_NAME, Context.MODE_PRIVATE);
    }

    private static final String CONFIG_UPDATE = "CONFIG_UPDATE";

    @Override
    public long getConfigLastModified() {
        // Returns 0 when no time has been saved yet.
        return getLong(CONFIG_UPDATE, 0L);
    }

    @Override
    public void setConfigLastModified(long lastModified) {
        edit().putLong(CONFIG_UPDATE, lastModified).commit();
    }

}
