/*
 * Opens the menu definition as a raw stream from ExtraResource, choosing "menus_edc" when
 * DeviceUtils.isSelderix() is true and "menus" otherwise.
 */
package com.wellero.android.trueagent.utils;

import android.content.Context;

import com.garvora.tool.extraresource.ExtraResource;

import java.io.InputStream;

public class MenuUtils {

    public static InputStream getMenus(Context context) {
        ExtraResource extraResource = ExtraResource.getInstance();

        if (DeviceUtils.isSelderix()) {
            return extraResource.openRawResource("menus_edc");
        } else {
            return extraResource.openRawResource("menus");
        }
    }
}
