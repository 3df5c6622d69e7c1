/*
 * Turns a face's float position and size into an integer Rect, truncating each edge: position
 * (10.7, 20.2) with width 100.5 gives left 10 and right 110.
 */
package com.wellero.vas.visioncamera.kotlin

import android.graphics.Rect

import com.google.android.gms.vision.face.Face

fun Face.getBoundingBox(): Rect {
    val width = this.width
    val height = this.height
    val rect = Rect()
    rect.left = position.x.toInt()
    rect.top = position.y.toInt()
    rect.right = (rect.left + width).toInt()
    rect.bottom = (rect.top + height).toInt()
    return rect
}
