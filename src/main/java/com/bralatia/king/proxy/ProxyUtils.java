package com.bralatia.king.proxy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers of the video proxy.
 */
public class ProxyUtils {

    /** Deletes the files in the buffer folder dir; the folder itself stays. */
    public static void clearCacheFile(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** The exception with its stack trace, as text for the log. */
    public static String getExceptionMessage(Exception ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
