/*
 * Adds a photo-taken callback and the savePath data key to the protocol view presenter contract.
 */
package com.garvora.androidhybridprotocol.mvp.presenter;

import android.graphics.Bitmap;

public interface ICameraViewProtocolPresenter extends IProtocolViewPresenter {

    public static final String SAVE_PATH = "savePath";

    void onTakePhoto(Bitmap bitmap);
}
