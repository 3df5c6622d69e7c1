/*
 * Holds one item's values in a Hashtable keyed by the holder's keys; the tag and the key list are
 * fixed at construction. Subclasses only provide initDataHolder, which returns an empty holder
 * that JSONDataReader then fills through put.
 */
package com.cyneno.android.tool.data.holder;

import com.cyneno.android.tool.data.IDataHolder;

import java.util.Hashtable;

/**
 * Plain values are kept as strings; a key with a child holder keeps a Vector of child holders.
 */
public abstract class DataHolder implements IDataHolder {

    private String tagName;
    private String[] keys;
    /**
     * A Hashtable rejects null keys and values, so put throws NullPointerException for either.
     */
    private Hashtable<String, Object> values = new Hashtable<>();

    public DataHolder(String tagName, String[] keys) {
        this.tagName = tagName;
        this.keys = keys;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public String[] getKeys() {
        return keys;
    }

    @Override
    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        // A Vector of child holders is returned as its toString text rather than as null.
        return value != null ? value.toString() : null;
    }

    @Override
    public abstract DataHolder initDataHolder();
}
