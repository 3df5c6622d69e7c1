/*
 * Declares an empty public class with no fields, methods or declared superclass.
 */
package com.wellero.android.trueagent.page.camera2;

public class BaseCameraFragment {}
