/*
 * Reads and stores the last-modified time of a saved configuration.
 */
package com.wellero.mobile.android.configupdate.model;

public interface IConfigUpdateSaver {
  public long getConfigLastModified();
  public void setConfigLastModified(long lastDate);
}
