/*
 * Read-only view of one permission's name, grant flag and rationale flag.
 */
package com.garvora.android.tool.permission;

import android.os.Parcelable;

/**
 * The state of one permission.
 */
public interface IPermissionResult extends Parcelable {

    String getPermissionName();

    boolean isGranted();

    boolean shouldShowRequestPermissionRationale();
}
