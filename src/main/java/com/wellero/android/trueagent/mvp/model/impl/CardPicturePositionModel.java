package com.wellero.android.trueagent.mvp.model.impl;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

/**
 * Where the picture sits on a card, in fractions (0..1) of the card picture's width and height,
 * as BitmapUtil.cropImage reads them. Gson (conditions) and Xson (application_config) both read
 * these names.
 */
public class CardPicturePositionModel {
    @SerializedName("left")
    public float mLeft;
    @SerializedName("top")
    public float mTop;
    @SerializedName("right")
    public float mRight;
    @SerializedName("bottom")
    public float mBottom;

    public RectF getRectF() {
        return new RectF(mLeft, mTop, mRight, mBottom);
    }
}
