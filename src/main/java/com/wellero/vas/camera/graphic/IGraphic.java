/*
 * Drawable element that paints onto a canvas and exposes its Android context.
 */
package com.wellero.vas.camera.graphic;

import android.content.Context;
import android.graphics.Canvas;

public interface IGraphic {
    Context getContext();

    void draw(Canvas canvas);
}
