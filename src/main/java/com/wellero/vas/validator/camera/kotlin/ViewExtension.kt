/*
 * Sets a click listener that ignores the clicked view and runs function.
 */
package com.wellero.vas.validator.camera.kotlin

import android.view.View

fun View.onClick(function : () -> Unit){
    this.setOnClickListener {
        function()
    }
}
