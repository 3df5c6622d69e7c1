package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Stand-in for Fotoapparat's FocusView: the layer tap-to-focus marks are drawn on (none are drawn). */
class FocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
