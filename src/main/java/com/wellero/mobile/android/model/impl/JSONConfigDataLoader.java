/*
 * Parses the fetched stream as JSON into a list of data holder items.
 */
package com.wellero.mobile.android.model.impl;

import android.content.Context;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.data.IDataHolder;
import com.cyneno.android.tool.data.datareader.JSONDataReader;

import java.io.InputStream;
import java.util.Vector;

public class JSONConfigDataLoader<T extends IDataHolder> extends ConfigDataLoader<T> {

    private T dataHolder;

    public JSONConfigDataLoader(Context context, IConnection2 configConnection, T dataHolder) {
        super(context, configConnection);
        this.dataHolder = dataHolder;
    }

    @Override
    protected Vector<T> doGetConfig(long lastModified, InputStream inputSream, long fileSize) {
        // Runs on ConfigDataLoader's worker thread; a new reader is built for each load, but every
        // load passes it the same dataHolder instance.
        JSONDataReader dataReader = ((JSONDataReader.Builder) new JSONDataReader.Builder<T>()
                .setDataHolder(dataHolder)).build();
        dataReader.readFromInputStream(inputSream);
        return dataReader.getAllData();
    }
}
