package com.wellero.vas.os;

/**
 * The main-looper Handler of the tool library under this package's name.
 */
public class UIHandler extends com.cyneno.android.tool.os.UIHandler {
}
