/*
 * Base class for response readers. readFromInputStream reads the stream into a string, parses it
 * as a JSON array or object, and stores the outcome in the fields the getters return. A subclass
 * supplies onReadData to fill allData, and a Builder subclass supplies build; the connection and
 * data holder come from the builder and are never changed afterwards. Each read resets allData, so
 * the getters describe only the last read.
 */
package com.cyneno.android.tool.data.datareader;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.data.IDataReader;
import com.cyneno.android.tool.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the whole stream, keeps the top-level object as the table, and lets the subclass turn
 * the JSON into data items when a data holder is set.
 */
public abstract class DataReader implements IDataReader {

    private IConnection2 connection;
    private Object dataHolder;
    private String response;
    /**
     * Stays READ_CODE_NOT_READ until the first read; after that, each read sets SUCCESS or FAILED.
     */
    private int readCode = READ_CODE_NOT_READ;
    /**
     * Set only on failure and not cleared by a later success, so check readCode before trusting
     * error.
     */
    private String error;
    /**
     * Null when the response is a top-level array; getTableData then returns null for every name.
     */
    private JSONObject table;
    private Vector allData = new Vector();

    protected DataReader(Builder<?> builder) {
        connection = builder.connection;
        dataHolder = builder.dataHolder;
    }

    protected Object getDataHolder() {
        return dataHolder;
    }

    @Override
    public IConnection2 getConnection() {
        return connection;
    }

    @Override
    public void readFromInputStream(InputStream inputStream) {
        response = IOUtils.readStringFromInputStream(inputStream);
        // A fresh Vector is made for each read, so a Vector returned earlier by getAllData keeps
        // the previous items.
        allData = new Vector();
        try {
            // The parser is chosen by the first non-blank character: "[1,2]" becomes a JSONArray,
            // and anything else must parse as an object or the read fails.
            Object json = response.trim().startsWith("[") ? new JSONArray(response)
                    : new JSONObject(response);
            table = json instanceof JSONObject ? (JSONObject) json : null;
            // Without a holder, only the table is read and allData stays empty.
            if (dataHolder != null) {
                onReadData(json, allData);
            }
            readCode = READ_CODE_SUCCESS;
        } catch (Exception e) {
            readCode = READ_CODE_FAILED;
            error = e.toString();
        }
    }

    /**
     * Adds to allData the items read from the parsed response.
     */
    protected abstract void onReadData(Object json, Vector allData) throws Exception;

    @Override
    public int getReadCode() {
        return readCode;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public Object getTableData(String name) {
        Object value = table != null ? table.opt(name) : null;
        // A JSON null comes back as Java null, so an explicit null and a missing key look the
        // same.
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public Vector getAllData() {
        return allData;
    }

    /**
     * Carries what the reader needs at construction; H is the holder's type, and only the subclass
     * builders bound it.
     */
    public static abstract class Builder<H> {
        private IConnection2 connection;
        private H dataHolder;

        public Builder<H> setConnection(IConnection2 connection) {
            this.connection = connection;
            return this;
        }

        public Builder<H> setDataHolder(H dataHolder) {
            this.dataHolder = dataHolder;
            return this;
        }

        public abstract IDataReader build();
    }
}
