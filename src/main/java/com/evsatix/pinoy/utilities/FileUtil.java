/*
 * Writes a byte array into a file inside a folder, creating the folder first. saveFile truncates
 * and appendToFile adds to the end, both through write, and each reports the outcome as a
 * FileStatus instead of throwing.
 */
package com.evsatix.pinoy.utilities;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public enum FileStatus {
        WRITE_SUCCESSFUL,
        WRITE_FAILED
    }

    /**
     * Creates the folder if needed and overwrites the file with the data.
     */
    public static FileStatus saveFile(String dir, String fileName, byte[] data) {
        return write(dir, fileName, data, false);
    }

    public static FileStatus appendToFile(String dir, String fileName, byte[] data) {
        return write(dir, fileName, data, true);
    }

    private static FileStatus write(String dir, String fileName, byte[] data, boolean append) {
        File folder = new File(dir);
        // If the path exists as a plain file, isDirectory is false and mkdirs fails, so the write
        // is refused.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.d(TAG, "cannot create " + dir);
            return FileStatus.WRITE_FAILED;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, fileName), append);
            try {
                out.write(data);
            } finally {
                // Closing in finally releases the file even when write fails; an error from close
                // is caught below as well.
                out.close();
            }
            return FileStatus.WRITE_SUCCESSFUL;
        } catch (IOException e) {
            Log.d(TAG, "cannot write " + fileName + ": " + e);
            return FileStatus.WRITE_FAILED;
        }
    }
}
