/*
 * Shared constants for building and parsing HTTP text through a loopback proxy, plus the path of a
 * video buffer folder on external storage.
 */
package com.bralatia.king.proxy;

import android.os.Environment;

/**
 * 代理配置
 */
public class C {
    public static final int HTTP_PORT = 80;
    public static final String LOCAL_IP_ADDRESS = "127.0.0.1";
    public static final String HTTP_REQUEST_BEGIN = "GET ";
    public static final String HTTP_REQUEST_LINE1_END = " HTTP/";
    public static final String HTTP_RESPONSE_BEGIN = "HTTP/1.1 ";
    /**
     * A blank line, CRLF twice, marks where the headers end and the body begins.
     */
    public static final String HTTP_BODY_END = "\r\n\r\n";

    public static String getBufferDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/JHWYKing/video";
    }
}
