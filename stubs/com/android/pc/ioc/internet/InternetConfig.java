// Stand-in for the com.android.pc IoC framework: request settings, and the HTTP status of the finished request.
package com.android.pc.ioc.internet;

public class InternetConfig {
    /** 0 POST, 1 GET, 4 multipart form, 5 PUT: kept for the callers; the FastHttp method called decides. */
    private int request_type;
    /** Kept for the callers; the URL's scheme decides. */
    private boolean https;
    private int timeout = 10 * 1000;
    private int statusCode;

    public void setRequest_type(int request_type) {
        this.request_type = request_type;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    /** Connect and read timeout in ms. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    int getTimeout() {
        return timeout;
    }

    /** HTTP status of the last finished request made with this config (0 when no answer came). */
    public int getStatusCode() {
        return statusCode;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
