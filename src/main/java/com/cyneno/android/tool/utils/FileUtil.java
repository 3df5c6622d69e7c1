/*
 * Static java.io helpers for the app's files: emptying a folder tree, overwriting a file with
 * bytes, opening a file for reading and deleting by path or File.
 */
package com.cyneno.android.tool.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The app's private files folder.
     */
    public static String getAppFolder(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static void clearFolder(String folder) {
        // listFiles gives null when the path is not a readable folder, so a missing folder is left
        // alone.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A folder's contents go first because File.delete fails on a non-empty
                    // folder; delete results are not checked.
                    clearFolder(file.getAbsolutePath());
                }
                file.delete();
            }
        }
    }

    /**
     * Writes the data to the path, replacing what was there.
     */
    public static void saveFile(String path, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            // Closing in finally keeps the handle from leaking when write throws.
            out.close();
        }
    }

    public static InputStream openFile(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
