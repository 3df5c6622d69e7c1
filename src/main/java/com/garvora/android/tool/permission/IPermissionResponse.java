package com.garvora.android.tool.permission;

import android.os.Parcelable;

import java.util.List;

/**
 * The results of one request, split into granted and denied; Parcelable so it can travel as an
 * intent extra.
 */
public interface IPermissionResponse<T extends IPermissionResult> extends Parcelable {

    boolean isGranted();

    List<T> getAllResults();

    List<T> getGrantedResults();

    List<T> getDeniedResults();
}
