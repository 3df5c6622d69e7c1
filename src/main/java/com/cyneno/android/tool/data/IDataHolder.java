package com.cyneno.android.tool.data;

/**
 * One item JSONDataReader reads: the values under the holder's keys, read from the JSON node
 * named by its tag.
 */
public interface IDataHolder {

    String getTagName();

    String[] getKeys();

    /**
     * A new empty holder of the same kind, to read one item into.
     */
    IDataHolder initDataHolder();

    /**
     * The holder for the items under a key, or null when the key holds a plain value.
     */
    IDataHolder getChildHolderByTag(String tag);

    void put(String key, Object value);

    Object get(String key);
}
