package com.wellero.android.trueagent;

/**
 * A generated class to hold constant resource values used in data binding. This should be kept in
 * sync with the R class.
 * <p>If a value has a value of 0, then it is just a placeholder and the data binding does not yet
 * know about them.
 *
 * <p>The R class also has these values as well, but kept separate so as generated R
 * values don't point to app resources on compile.
 */
public class BR {
  public static final int _all = 0;
}
