/*
 * Collects request settings in fields. On build it picks one of four abstract factory methods by
 * HTTP method and body kind, then adds headers and the timeout to whatever connection the subclass
 * returned. Subclasses supply only connection construction and create. Settings pile up on the
 * instance, so one builder per request keeps file parts and bodies from carrying over.
 */
package com.garvora.androidhybridprotocol.mvp.model.connection.impl;

import android.content.Context;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.internet.InternetConnection;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionBuilder;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class BaseConnectionBuilder implements IConnectionBuilder {
    private Context context;
    private String url;
    private int timeout;
    private Method method;
    private boolean needUrlEncode;
    private Hashtable<String, String> headers;
    private String stringBody;
    private Hashtable<String, String> params;
    private Hashtable<String, MyFileBody> fileBodys;

    public BaseConnectionBuilder(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setMethod(Method method) {
        this.method = method;
    }

    @Override
    public void enableUrlEncode(boolean enable) {
        this.needUrlEncode = enable;
    }

    @Override
    public void setHeaders(Hashtable<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setStringBody(String stringBody) {
        this.stringBody = stringBody;
    }

    @Override
    public void setNamedValueBody(Hashtable<String, String> params) {
        this.params = params;
    }

    /**
     * Files are keyed by field name, so adding the same name twice keeps only the last file. The
     * table is created on first use, so a null table means no file parts were added.
     */
    @Override
    public void addFileBody(String fileName, String filePath, String contentType) {
        MyFileBody myFileBody = new MyFileBody();
        File file = new File(filePath);
        myFileBody.file = file;
        myFileBody.mimeType = contentType;
        if (fileBodys == null) {
            fileBodys = new Hashtable<>();
        }
        fileBodys.put(fileName, myFileBody);
    }

    @Override
    public IConnection2 build() {
        InternetConnection myConnection = null;
        // GET passes params and the URL-encode flag. POST prefers multipart when any file was
        // added, then a string body when one was set, then the name-value params. For example, a
        // POST with both a string body and params uses only the string body, and the params are
        // not sent.
        switch (method) {
            case GET: {
                myConnection = initGetConnection(context, url, params, needUrlEncode);
            }
            break;
            case POST: {
                if (fileBodys != null) {
                    myConnection = initPostMultiPartConnection(context, url, params, fileBodys);
                } else if (stringBody != null) {
                    myConnection = initPostConnection(context, url, stringBody);
                } else {
                    myConnection = initPostConnection(context, url, params);
                }

            }
            break;
        }
        // Headers are added one at a time after the connection is built, in the enumeration order
        // of the Hashtable.
        if (headers != null) {
            Enumeration<String> keys = headers.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                myConnection.addHeader(key, headers.get(key));
            }
        }
        // The timeout is used exactly as given; BaseConnectionProvider passes it in milliseconds.
        myConnection.setTimeout(timeout);

        return myConnection;
    }


    protected abstract InternetConnection initGetConnection(Context context, String url, Hashtable<String, String> params, boolean needUrlEncode);

    protected abstract InternetConnection initPostConnection(Context context, String url, Hashtable<String, String> params);

    protected abstract InternetConnection initPostConnection(Context context, String url, String stringBody);

    protected abstract InternetConnection initPostMultiPartConnection(Context context, String url, Hashtable<String, String> params, Hashtable<String, MyFileBody> fileBodys);


    /**
     * Pairs a file with the MIME type used for its multipart part. As an inner class, each
     * instance is tied to a builder, and the protected constructor limits creation to this package
     * and to subclasses.
     */
    public class MyFileBody {
        public File file;
        public String mimeType;

        protected MyFileBody() {
        }
    }


}
