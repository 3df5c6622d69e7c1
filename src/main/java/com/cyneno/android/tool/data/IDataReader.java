package com.cyneno.android.tool.data;

import com.cyneno.android.tool.connection2.IConnection2;

import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a JSON response into a table of its top-level values and a list of data items.
 */
public interface IDataReader {

    int READ_CODE_NOT_READ = 0;
    int READ_CODE_SUCCESS = 1;
    int READ_CODE_FAILED = -1;

    /**
     * The connection the response comes from, null when the reader is fed by hand.
     */
    IConnection2 getConnection();

    void readFromInputStream(InputStream inputStream);

    int getReadCode();

    String getError();

    String getResponse();

    /**
     * A top-level value of the response, null when absent.
     */
    Object getTableData(String name);

    Vector getAllData();
}
