// Stand-in for the com.android.pc IoC framework: HTTP requests on a worker thread, answers posted to the main looper.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.app.Ioc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FastHttp {
    /** The single params entry whose value is sent as the raw request body. */
    private static final String ONE_STRING = "IOC_JUST_POST_ONE_STRING";
    /** System property: a base URL (scheme://host:port) that replaces the one of every request URL. */
    public static final String SERVER_PROPERTY = "king.server";

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FastHttp");
            t.setDaemon(true);
            return t;
        }
    });
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    /** How many requests sent so far have their answer not yet posted to the main looper. */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    /** POST: the IOC_JUST_POST_ONE_STRING value as the raw body, else the params form-encoded. */
    public static void ajax(String url, Map<String, String> params, AjaxCallBack callBack) {
        ajax(url, params, new InternetConfig(), callBack);
    }

    public static void ajax(String url, Map<String, String> params, InternetConfig config, AjaxCallBack callBack) {
        send("POST", url, params, null, config, callBack);
    }

    /** Multipart POST, one part per file (name = key, filename = the file's name), after the text params. */
    public static void ajaxForm(String url, Map<String, String> params, Map<String, File> files, AjaxCallBack callBack) {
        ajaxForm(url, params, files, new InternetConfig(), callBack);
    }

    public static void ajaxForm(String url, Map<String, String> params, Map<String, File> files, InternetConfig config,
            AjaxCallBack callBack) {
        send("POST", url, params, files, config, callBack);
    }

    public static void ajaxGet(String url, InternetConfig config, AjaxCallBack callBack) {
        send("GET", url, null, null, config, callBack);
    }

    /** PUT with the params form-encoded. */
    public static void ajaxPut(String url, Map<String, String> params, InternetConfig config, AjaxCallBack callBack) {
        send("PUT", url, params, null, config, callBack);
    }

    /**
     * With the system property king.server set (e.g. http://127.0.0.1:8804), the URL's scheme, host
     * and port are replaced by it and its path and query kept; without it the URL is returned as given.
     */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int start = url.indexOf("://");
        if (server == null || server.length() == 0 || start < 0) {
            return url;
        }
        int end = url.length();
        for (char c : new char[] { '/', '?', '#' }) {
            int i = url.indexOf(c, start + 3);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }

    private static void send(final String method, final String url, Map<String, String> params,
            Map<String, File> files, InternetConfig config, final AjaxCallBack callBack) {
        if (callBack.stop()) {
            return;
        }
        // copies taken now: callers reuse and refill their maps right after the call
        final Map<String, String> paramsNow = params == null ? null : new LinkedHashMap<String, String>(params);
        final Map<String, File> filesNow = files == null ? null : new LinkedHashMap<String, File>(files);
        final InternetConfig cfg = config != null ? config : new InternetConfig();
        final Object application = Ioc.getIoc().getApplication();
        IN_FLIGHT.incrementAndGet();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseEntity entity = execute(method, url, paramsNow, filesNow, cfg);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // an answer to a request of an earlier Application (a new test) is dropped
                        // (between two tests there is no ActivityThread at all)
                        if (application == Ioc.getIoc().getApplication()
                                && android.app.ActivityThread.currentActivityThread() != null
                                && application == android.app.ActivityThread.currentApplication() && !callBack.stop()) {
                            callBack.callBack(entity);
                        }
                    }
                });
                IN_FLIGHT.decrementAndGet();
            }
        });
    }

    private static ResponseEntity execute(String method, String url, Map<String, String> params,
            Map<String, File> files, InternetConfig cfg) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(cfg.getTimeout());
            conn.setReadTimeout(cfg.getTimeout());
            if (!"GET".equals(method)) {
                byte[] body;
                String type;
                if (files != null) {
                    String boundary = "----ioc" + System.currentTimeMillis();
                    type = "multipart/form-data; boundary=" + boundary;
                    body = multipart(boundary, params, files);
                } else if (params != null && params.containsKey(ONE_STRING)) {
                    type = "application/json; charset=UTF-8";
                    body = String.valueOf(params.get(ONE_STRING)).getBytes("UTF-8");
                } else {
                    type = "application/x-www-form-urlencoded; charset=UTF-8";
                    body = form(params).getBytes("UTF-8");
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            cfg.setStatusCode(code);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String content = in == null ? "" : new String(readAll(in), "UTF-8");
            return new ResponseEntity(code / 100 == 2 ? 0 : 1, content, cfg);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(method + " " + url + " failed: " + e);
            cfg.setStatusCode(0);
            return new ResponseEntity(1, "", cfg);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] multipart(String boundary, Map<String, String> params, Map<String, File> files)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
            out.write(readAll(new FileInputStream(file)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
