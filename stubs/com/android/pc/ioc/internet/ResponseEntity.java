// Stand-in for the com.android.pc IoC framework: the outcome of a FastHttp request.
package com.android.pc.ioc.internet;

public class ResponseEntity {
    private final int status;
    private final String content;
    private final InternetConfig config;

    ResponseEntity(int status, String content, InternetConfig config) {
        this.status = status;
        this.content = content;
        this.config = config;
    }

    /** 0 when a 2xx answer came, 1 on any failure (no connection, timeout, other status). */
    public int getStatus() {
        return status;
    }

    /** The body as UTF-8 text; "" when no body came. Never null. */
    public String getContentAsString() {
        return content;
    }

    public InternetConfig getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "ResponseEntity{status=" + status + ", content=" + content + "}";
    }
}
