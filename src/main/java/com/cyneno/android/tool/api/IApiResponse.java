package com.cyneno.android.tool.api;

import com.cyneno.android.tool.data.IDataReader;

public interface IApiResponse {

    boolean isSuccess();

    /**
     * The reader holding the response; it holds nothing when the connection failed.
     */
    IDataReader getDataReader();

    /**
     * True when the response comes from the request made with this tag.
     */
    boolean isSource(String tag);

    int getErrorCode();

    String getError();
}
