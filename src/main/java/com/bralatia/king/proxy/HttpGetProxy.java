/*
 * Relays a remote video to a player through a local socket, so that the start of the video can
 * come from disk. getLocalURL registers a remote address under the MD5 hex of its text and puts
 * that key first in the local path. prebuffer downloads the opening bytes into a file named by the
 * key and records sizes and type on the shared Target. asynStartProxy opens the listener, whose
 * accept thread starts one thread per connection. Each request is looked up by key: an unknown key
 * gets 404, and a known one is served from the buffer or by relaying the server. SERVERS and
 * TARGETS are static, so all instances share them.
 */
package com.bralatia.king.proxy;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local HTTP proxy for the course videos. The player is given a 127.0.0.1 address
 * (getLocalURL); each GET it sends there, Range requests included, is answered from the remote
 * video: the first bytes from the file that prebuffer downloaded into C.getBufferDir(), the rest
 * straight from the server.
 * <p>
 * One server socket serves a port for the whole process, so players that make a new proxy on the
 * same port share it; every video registered through getLocalURL stays reachable.
 */
public class HttpGetProxy {

    private static final String TAG = "HttpGetProxy";
    private static final int TIMEOUT = 15000;
    /**
     * Cap on the request head in bytes. readHead stops at this size even when it has not found the
     * terminator, and the head is then parsed in truncated form.
     */
    private static final int MAX_HEAD = 16 * 1024;

    /**
     * One listener per port for the whole process; access is guarded by synchronizing on this map.
     */
    private static final Map<Integer, ServerSocket> SERVERS = new HashMap<Integer, ServerSocket>();
    /**
     * Keyed by keyOf of the remote url. It is concurrent because client threads read it while
     * getLocalURL and prebuffer add to it.
     */
    private static final Map<String, Target> TARGETS = new ConcurrentHashMap<String, Target>();

    /** A registered video and what prebuffer kept of it. */
    private static class Target {
        final String remoteUrl;
        /**
         * Volatile because prebuffer writes these fields on the caller's thread while client
         * threads read them.
         */
        volatile File buffer;
        volatile long bufferedLength;
        /**
         * Stays -1 until prebuffer learns the full size; serving from the buffer needs a positive
         * value.
         */
        volatile long totalLength = -1;
        volatile String contentType;

        Target(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }
    }

    private final int mLocalPort;

    public HttpGetProxy(int localPort) {
        mLocalPort = localPort;
    }

    /** Starts listening on 127.0.0.1 at the port in a background thread, unless already listening. */
    public void asynStartProxy() {
        synchronized (SERVERS) {
            // A port whose socket was closed gets a new one; a socket that is still open is reused
            // untouched.
            ServerSocket existing = SERVERS.get(mLocalPort);
            if (existing != null && !existing.isClosed()) {
                return;
            }
            try {
                final ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName(C.LOCAL_IP_ADDRESS), mLocalPort));
                SERVERS.put(mLocalPort, server);
                Thread accept = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop(server);
                    }
                }, "HttpGetProxy-" + mLocalPort);
                accept.setDaemon(true);
                accept.start();
            } catch (IOException e) {
                // A failed bind is only logged. Nothing is stored in SERVERS for the port, so a
                // later call tries again.
                Log.e(TAG, "cannot listen on port " + mLocalPort + ": " + e);
            }
        }
    }

    /**
     * Registers url with the proxy. Returns { url, the local address that plays it through the
     * proxy }.
     */
    public String[] getLocalURL(String url) {
        String key = keyOf(url);
        // The first registration of a url wins; a repeated call keeps the existing Target and its
        // buffer fields.
        if (!TARGETS.containsKey(key)) {
            TARGETS.put(key, new Target(url));
        }
        String name = "video";
        try {
            String path = new URL(url).getPath();
            // The last path segment becomes the file name, and a path that is empty or ends in '/'
            // keeps the name video. serve reads only the key, so for /media/a.mp4 the local path
            // /key/a.mp4 is matched by key alone.
            if (path != null && path.lastIndexOf('/') < path.length() - 1) {
                name = path.substring(path.lastIndexOf('/') + 1);
            }
        } catch (IOException ignored) {
        }
        return new String[]{url, "http://" + C.LOCAL_IP_ADDRESS + ":" + mLocalPort + "/" + key + "/" + name};
    }

    /**
     * Downloads the first size bytes of url into the buffer folder, so that playback through the
     * proxy starts from the local copy. Returns the buffer file's path.
     */
    public String prebuffer(String url, int size) throws IOException {
        String key = keyOf(url);
        Target target = TARGETS.get(key);
        if (target == null) {
            target = new Target(url);
            TARGETS.put(key, target);
        }
        File dir = new File(C.getBufferDir());
        dir.mkdirs();
        File file = new File(dir, key);

        // Asks for bytes 0 to size-1. A server that ignores Range answers 200 with the whole file,
        // and the copy loop below cuts that at size.
        HttpURLConnection conn = open(url, "bytes=0-" + (size - 1));
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            throw new IOException("prebuffer: HTTP " + code + " for " + url);
        }
        long total = -1;
        // With 206 the full size is the number after '/' in Content-Range, e.g. "bytes
        // 0-1023/5000" gives 5000. With 200 it is Content-Length, which is -1 when the server does
        // not send it.
        if (code == HttpURLConnection.HTTP_PARTIAL) {
            String range = conn.getHeaderField("Content-Range");
            if (range != null && range.lastIndexOf('/') >= 0) {
                try {
                    total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            }
        } else {
            total = conn.getContentLength();
        }
        String contentType = conn.getContentType();
        long written = 0;
        InputStream in = conn.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            conn.disconnect();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            // Stops at size bytes even when the stream carries more; a shorter stream leaves
            // written below size.
            while (written < size && (n = in.read(buf, 0, (int) Math.min(buf.length, size - written))) > 0) {
                out.write(buf, 0, n);
                written += n;
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        // These fields are set only after the copy ends, with buffer set last. Because the fields
        // are volatile, a client thread that sees buffer set also sees the three values written
        // before it.
        target.contentType = contentType;
        target.totalLength = total;
        target.bufferedLength = written;
        target.buffer = file;
        return file.getAbsolutePath();
    }

    // ------------------------------------------------------------------ serving

    private static void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "HttpGetProxy-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    Log.e(TAG, "accept: " + e);
                }
            }
        }
    }

    private static void serve(Socket socket) {
        try {
            // Each read blocks for at most TIMEOUT ms, so a client that never finishes its head
            // ends in an IOException and a closed socket.
            socket.setSoTimeout(TIMEOUT);
            String head = readHead(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String[] lines = head.split("\r\n");
            // A first line without both the expected start marker and end marker gets 400, and the
            // connection is closed.
            if (!lines[0].startsWith(C.HTTP_REQUEST_BEGIN) || lines[0].indexOf(C.HTTP_REQUEST_LINE1_END) < 0) {
                writeHead(out, 400, "Bad Request", null, 0, null);
                return;
            }
            String path = lines[0].substring(C.HTTP_REQUEST_BEGIN.length(), lines[0].indexOf(C.HTTP_REQUEST_LINE1_END));
            // The key is the first path segment: for "/abc/a.mp4" it is "abc", and the name after
            // it is ignored.
            String key = path.replaceFirst("^/", "");
            if (key.indexOf('/') >= 0) {
                key = key.substring(0, key.indexOf('/'));
            }
            Target target = TARGETS.get(key);
            if (target == null) {
                writeHead(out, 404, "Not Found", null, 0, null);
                return;
            }
            String range = null;
            // Header names are matched without regard to case; if Range appears more than once,
            // the last one wins.
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].toLowerCase(Locale.US).startsWith("range:")) {
                    range = lines[i].substring("range:".length()).trim();
                }
            }
            // Without a Range header the bounds are {0, -1}, so a plain GET starts at byte 0 and
            // uses the buffer whenever one exists. A range that starts at or past bufferedLength
            // goes wholly to the server.
            long[] bounds = parseRange(range);
            // A buffer file removed by ProxyUtils.clearCacheFile is skipped.
            if (target.buffer != null && target.buffer.isFile() && target.totalLength > 0
                    && bounds[0] < target.bufferedLength) {
                serveFromBuffer(target, range != null, bounds[0], bounds[1], out);
            } else {
                serveFromRemote(target, range, out);
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "serve: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The buffered bytes of the asked range, then the rest of it from the server. */
    private static void serveFromBuffer(Target target, boolean partial, long start, long end, OutputStream out)
            throws IOException {
        // Clamps the end to the last byte of the file: an open range, or one that runs past the
        // end, becomes totalLength - 1. Example: totalLength 5000 with "bytes=1000-" gives last
        // 4999 and length 4000.
        long last = end < 0 || end >= target.totalLength ? target.totalLength - 1 : end;
        long length = last - start + 1;
        String contentRange = partial ? "bytes " + start + "-" + last + "/" + target.totalLength : null;
        if (partial) {
            writeHead(out, 206, "Partial Content", target.contentType, length, contentRange);
        } else {
            writeHead(out, 200, "OK", target.contentType, length, null);
        }
        // Bytes available locally. With bufferedLength 2048, start 1000 and last 4999 this is
        // 1048; next then becomes 2048, and the remaining 2952 bytes come from the server.
        long fromBuffer = Math.min(target.bufferedLength, last + 1) - start;
        RandomAccessFile file = new RandomAccessFile(target.buffer, "r");
        try {
            file.seek(start);
            copy(new RandomAccessFileInput(file), out, fromBuffer);
        } finally {
            file.close();
        }
        long next = start + fromBuffer;
        if (next <= last) {
            HttpURLConnection conn = open(target.remoteUrl, "bytes=" + next + "-" + last);
            try {
                InputStream in = conn.getInputStream();
                // A server that ignores Range sends the file from byte 0, so the bytes before next
                // are skipped. skip may return 0 without reaching the end, so a single-byte read
                // tells a stall apart from end of stream.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    long skipped = 0;
                    while (skipped < next) {
                        long n = in.skip(next - skipped);
                        if (n <= 0) {
                            if (in.read() < 0) {
                                throw new IOException("remote stream ended before offset " + next);
                            }
                            n = 1;
                        }
                        skipped += n;
                    }
                }
                // Copies at most the remaining count, so the body never exceeds the Content-Length
                // already sent.
                copy(in, out, last - next + 1);
            } finally {
                conn.disconnect();
            }
        }
    }

    /** The server's answer to the same request, passed on as it comes. */
    private static void serveFromRemote(Target target, String range, OutputStream out) throws IOException {
        HttpURLConnection conn = open(target.remoteUrl, range);
        try {
            int code = conn.getResponseCode();
            long length = conn.getContentLength();
            // Status, type, length and Content-Range are copied from the server's answer, so the
            // player sees the server's own range handling.
            writeHead(out, code, conn.getResponseMessage(), conn.getContentType(), length,
                    conn.getHeaderField("Content-Range"));
            // Bodies for codes of 400 and up are read through getErrorStream, because
            // getInputStream throws for those codes. getErrorStream can be null, and then only the
            // head is sent.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                // An unknown length (-1) copies until the server closes the stream.
                copy(in, out, length >= 0 ? length : Long.MAX_VALUE);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    private static void writeHead(OutputStream out, int code, String message, String contentType, long length,
                                  String contentRange) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(C.HTTP_RESPONSE_BEGIN).append(code).append(' ').append(message == null ? "" : message).append("\r\n");
        if (contentType != null) {
            sb.append("Content-Type: ").append(contentType).append("\r\n");
        }
        // A negative length leaves out Content-Length; with Connection: close, the client then
        // reads until the socket closes.
        if (length >= 0) {
            sb.append("Content-Length: ").append(length).append("\r\n");
        }
        if (contentRange != null) {
            sb.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        sb.append("Accept-Ranges: bytes\r\n");
        sb.append("Connection: close");
        sb.append(C.HTTP_BODY_END);
        out.write(sb.toString().getBytes("ISO-8859-1"));
    }

    /** {start, end} of "bytes=start-end"; end is -1 when open, and no range gives {0, -1}. */
    private static long[] parseRange(String range) {
        long[] bounds = {0, -1};
        if (range == null || !range.startsWith("bytes=")) {
            return bounds;
        }
        String spec = range.substring("bytes=".length());
        int dash = spec.indexOf('-');
        try {
            // Example: "bytes=1000-" gives {1000, -1} and "bytes=0-1023" gives {0, 1023}. A number
            // that fails to parse leaves that bound, and any bound not yet set, at its default.
            if (dash > 0) {
                bounds[0] = Long.parseLong(spec.substring(0, dash).trim());
            }
            if (dash >= 0 && dash < spec.length() - 1) {
                bounds[1] = Long.parseLong(spec.substring(dash + 1).trim());
            }
        } catch (NumberFormatException ignored) {
        }
        return bounds;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        byte[] end = C.HTTP_BODY_END.getBytes("ISO-8859-1");
        int b;
        while (head.size() < MAX_HEAD && (b = in.read()) >= 0) {
            head.write(b);
            // Counts terminator bytes matched in a row. A mismatched byte that equals the
            // terminator's first byte restarts the count at 1 instead of 0.
            matched = b == end[matched] ? matched + 1 : (b == end[0] ? 1 : 0);
            if (matched == end.length) {
                break;
            }
        }
        // Returns whatever was read, even when the stream ended or MAX_HEAD was reached before the
        // terminator.
        return head.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, OutputStream out, long max) throws IOException {
        byte[] buf = new byte[8192];
        long left = max;
        int n;
        // Stops after max bytes or at the end of the stream, whichever comes first; a short source
        // just ends the body early.
        while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
            out.write(buf, 0, n);
            left -= n;
        }
    }

    private static String keyOf(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Yields 32 lowercase hex digits, zero-padded by %032x, so the key never holds '/' and
            // works both as one path segment and as a file name.
            return String.format("%032x", new BigInteger(1, md5.digest(url.getBytes("UTF-8"))));
        } catch (Exception e) {
            // Fallback when MD5 or UTF-8 is unavailable; masking the sign bit keeps the number
            // non-negative, so the key has no '-'.
            return String.valueOf(url.hashCode() & 0x7fffffff);
        }
    }

    /** Reads a RandomAccessFile from its current position. */
    private static class RandomAccessFileInput extends InputStream {
        /**
         * Reads from wherever the file was seeked to. Closing this stream does not close the file;
         * serveFromBuffer closes the file in its finally block.
         */
        private final RandomAccessFile file;

        RandomAccessFileInput(RandomAccessFile file) {
            this.file = file;
        }

        @Override
        public int read() throws IOException {
            return file.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return file.read(b, off, len);
        }
    }
}
