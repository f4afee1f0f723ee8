// Stand-in for the com.android.pc IoC framework: the answer of a FastHttp request, delivered on the main thread.
package com.android.pc.ioc.internet;

public interface AjaxCallBack {
    /** True when the caller no longer wants the answer; callBack is then not called. */
    boolean stop();

    /** Called once per request on the main thread, on success and on failure. */
    void callBack(ResponseEntity r);
}
