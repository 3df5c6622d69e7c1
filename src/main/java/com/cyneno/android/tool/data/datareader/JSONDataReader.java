/*
 * Reads items for an IDataHolder prototype. onReadData finds the node under the prototype's tag,
 * readHolders walks arrays and nested arrays down to objects, and readHolder fills one fresh
 * holder per object. When a key has a child holder, readHolder recurses through readHolders with
 * that child as the prototype, so nested lists come back as Vectors of holders.
 */
package com.cyneno.android.tool.data.datareader;

import com.cyneno.android.tool.data.IDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * Reads the items under the data holder's tag (one object or an array of them) into copies of
 * the holder made by initDataHolder.
 */
public class JSONDataReader extends DataReader {

    private JSONDataReader(Builder<?> builder) {
        super(builder);
    }

    @Override
    protected void onReadData(Object json, Vector allData) {
        IDataHolder holder = (IDataHolder) getDataHolder();
        // A top-level array is read directly as the items, and the tag is looked up only in an
        // object. A missing tag gives null and therefore no items.
        Object node = json instanceof JSONObject ? ((JSONObject) json).opt(holder.getTagName()) : json;
        readHolders(holder, node, allData);
    }

    private static void readHolders(IDataHolder prototype, Object node, Vector<IDataHolder> out) {
        // Arrays are flattened: [[{a},{b}],{c}] yields three holders. Strings, numbers and nulls
        // inside an array are skipped.
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                readHolders(prototype, array.opt(i), out);
            }
        } else if (node instanceof JSONObject) {
            out.add(readHolder(prototype, (JSONObject) node));
        }
    }

    private static IDataHolder readHolder(IDataHolder prototype, JSONObject json) {
        IDataHolder holder = prototype.initDataHolder();
        for (String key : holder.getKeys()) {
            Object value = json.opt(key);
            // Missing keys and JSON nulls leave the key unset, so get returns null in both cases.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            IDataHolder child = holder.getChildHolderByTag(key);
            if (child != null) {
                Vector<IDataHolder> children = new Vector<>();
                readHolders(child, value, children);
                holder.put(key, children);
            } else {
                // Without a child holder, values are stored as text: 12 becomes "12", and a nested
                // object becomes its JSON string.
                holder.put(key, value.toString());
            }
        }
        return holder;
    }

    public static class Builder<T extends IDataHolder> extends DataReader.Builder<T> {
        @Override
        public JSONDataReader build() {
            return new JSONDataReader(this);
        }
    }
}
