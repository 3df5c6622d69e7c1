/*
 * Declares an empty public class with no fields or methods.
 */
package com.wellero.android.trueagent;

public class DataBindingInfo {
}
