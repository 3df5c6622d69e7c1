/*
 * Reads a local file. The constructor stores the File in a FileConnectionDescriptor, and connect()
 * opens it, records its size and hands the stream to the listener.
 */
package com.cyneno.android.tool.connection2.file;

import android.content.Context;

import com.cyneno.android.tool.connection2.Connection;
import com.cyneno.android.tool.connection2.IConnection2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens a file by its path. connect() reports before it returns.
 */
public class FileConnection extends Connection {

    public FileConnection(Context context, String path) {
        super(context, path);
        setConnectionDescription(new FileConnectionDescriptor(new File(path)));
    }

    @Override
    public IConnection2 deepCopy() {
        // The constructor gives the copy a fresh descriptor, so the copy does not share this one's
        // length.
        FileConnection copy = new FileConnection(getContext(), getUrl());
        copy.setErrorHandler(getErrorHandler());
        return copy;
    }

    @Override
    public void connect() {
        // The cast depends on the constructor having installed a FileConnectionDescriptor; setting
        // a descriptor of another type would break it.
        File file = ((FileConnectionDescriptor) getConnectionDescription()).getFile();
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            onConnectFailed(ERROR_FILE_NOT_FOUND, e.toString());
            return;
        }
        // The length is set only once the file has opened, so a failed first connect leaves it at
        // -1.
        getConnectionDescription().setLength(file.length());
        onConnected(inputStream);
    }

    @Override
    public void stopConnect() {
    }

    public static class FileConnectionDescriptor extends ConnectionDescriptor {
        private File file;

        public FileConnectionDescriptor(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }
}
