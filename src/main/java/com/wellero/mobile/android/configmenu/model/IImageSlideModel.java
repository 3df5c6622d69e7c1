package com.wellero.mobile.android.configmenu.model;

/**
 * IImageSlideModel
 */

public interface IImageSlideModel {
    /**
     * Get's action model.
     */
    IActionModel getAction();
}
