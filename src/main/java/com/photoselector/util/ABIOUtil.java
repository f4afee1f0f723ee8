/*
 * Static helpers for Android I/O: copying to the clipboard, closing streams, recycling bitmaps,
 * copying an asset database or a file, and reading or writing text. Every stream is released
 * through closeIO in a finally block. Failures are logged rather than thrown, so callers learn of
 * an error only through a null string, a -1 code or a missing file.
 */
package com.photoselector.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class ABIOUtil {
    public static final String
            TAG = ABIOUtil.class.getSimpleName();

    /**
     * Replaces the current clipboard text with content.
     */
    public static void copy(Context context, String content) {
        ((ClipboardManager) context.getSystemService(
                "clipboard")).setText(content);
    }

    /**
     * Closes each non-null item in turn; a failing close is logged and the loop goes on, so one
     * bad stream does not leave the rest open.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null || closeables.length == 0) {
            return;
        }

        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }

            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close IO ERROR...", e);
            }
        }
    }

    public static void recycleBitmap(Bitmap... bitmaps) {
        if (ABTextUtil.isEmpty(bitmaps)) {
            return;
        }

        // Skips null or already recycled bitmaps, so recycle is called at most once per bitmap.
        for (Bitmap bitmap : bitmaps) {
            if ((bitmap == null) || (bitmap.isRecycled())) {
                continue;
            }

            bitmap.recycle();
        }
    }

    public static void importSQLitDB(Context context, String dbPath, String dbName) {
        File file = new File(dbPath + dbName);
        // Copies only when the target file is absent, so an existing database is never
        // overwritten.
        if (file.exists()) {
            return;
        }
        file = new File(dbPath);
        if (!file.exists()) {
            // Creates only the last directory level.
            file.mkdir();
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The asset name doubles as the file name, and dbPath must end with a separator
            // because the two are joined as plain strings.
            inputStream = context.getAssets().open(dbName);
            outputStream = new FileOutputStream(dbPath + dbName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so the next call retries instead of treating
            // the file as present.
            new File(dbPath + dbName).delete();
        } finally {
            closeIO(new Closeable[]{inputStream, outputStream});
        }
    }

    public static void copyFile(File from, File to) {
        if ((from == null) || (!from.exists())) {
            Log.e(TAG, "file(from) is null or is not exists!!");
            return;
        }

        if (to == null) {
            Log.e(TAG, "file(to) is null!!");
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(from);
            if (!to.exists()) {
                to.createNewFile();
            }

            outputStream = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            closeIO(new Closeable[]{inputStream, outputStream});
        }
    }

    /**
     * A path that cannot be opened leaves the stream null, which inputStream2String turns into a
     * null result.
     */
    public static String readFile(String filePath) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return inputStream2String(inputStream);
    }

    public static String readFile(File file) {
        return readFile(file.getPath());
    }

    public static String readFileFromAssets(Context context, String name) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(name);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return inputStream2String(inputStream);
    }

    public static String inputStream2String(InputStream inputStream) {
        String str = null;
        if (inputStream != null) {
            BufferedReader reader = null;
            StringBuilder builder = null;
            try {
                // Decodes with the platform default charset and drops line breaks: the lines "a"
                // and "b" give "ab".
                reader = new BufferedReader(new InputStreamReader(inputStream));
                builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Closes the caller's stream in every case, so it cannot be reused afterwards.
                closeIO(new Closeable[]{inputStream});
            }

            // whatever was read before a failure is still returned
            if (builder != null)
                str = builder.toString();
        }

        return str;
    }

    @TargetApi(9)
    public static int writeFile(String path, String content) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            // Writes UTF-8 and overwrites any existing file; the method returns 0 on success and
            // -1 after any exception, including one from a null content.
            outputStream.write(content.getBytes(Charset.forName("UTF-8")));
            outputStream.flush();
            return 0;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            closeIO(new Closeable[]{outputStream});
        }
        return -1;
    }

    public static int writeFile(File file, String content) {
        return writeFile(file.getPath(), content);
    }
}
