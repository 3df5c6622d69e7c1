package com.wellero.android.trueagent.mvp.model.impl;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

/**
 * Where the picture sits on a card, as fractions (0 to 1) of the card image's width and height.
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
