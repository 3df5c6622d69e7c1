/*
 * Keeps one configuration's last-modified time as a long under a single key in a named store. Each
 * factory opens its own store name, so the default and external configurations keep separate
 * dates.
 */
package com.wellero.mobile.android.configupdate.model.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyneno.android.tool.data.SaveData;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;

public class ConfigUpdateSaver extends SaveData implements IConfigUpdateSaver {
  private static final String LAST_MODIFIED = "LAST_MODIFIED";

  public static final ConfigUpdateSaver getDefaultConfigDateSaver(Context context) {
    return new ConfigUpdateSaver(context, "default_config_date", 0);
  }

  public static final ConfigUpdateSaver getExternalConfigDateSaver(Context context) {
    return new ConfigUpdateSaver(context, "external_config_date", 0);
  }

  public ConfigUpdateSaver(Context context, String name, int mode) {
    super(context, name, mode);
  }

  @Override public long getConfigLastModified() {
    // Returns -1 when no date was ever saved, so any non-negative received date counts as newer
    // and triggers a download.
    return getLong(LAST_MODIFIED, -1L);
  }

  @Override public void setConfigLastModified(long lastDate) {
    SharedPreferences.Editor editor = edit();
    editor.putLong(LAST_MODIFIED, lastDate);
    // commit writes synchronously, so a read straight after sees the new date.
    editor.commit();
  }
}
