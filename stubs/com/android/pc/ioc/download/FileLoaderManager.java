// Stand-in for the com.android.pc IoC framework: file downloads on a worker thread, with a progress notification and FileResultEntity events.
package com.android.pc.ioc.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.FastHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FileLoaderManager {
    private static final String CHANNEL = "ioc_download";
    /** Running downloads by URL; the flag stops one. */
    private static final Map<String, boolean[]> RUNNING = new HashMap<String, boolean[]>();

    /**
     * Downloads url (through the king.server setting, as FastHttp does) to fullPath. Posts
     * FileResultEntity 1 at the start (or when this URL is already loading), 0 with each new
     * percentage, 3 with the file when done, 2 when it failed or was stopped (the partial file is
     * removed). threads is not used: one connection loads the file.
     */
    public static void download(final String url, final String fullPath, int threads, final NotfiEntity notif,
            final String fileName) {
        final boolean[] stopped = new boolean[1];
        synchronized (RUNNING) {
            if (RUNNING.containsKey(url)) {
                EventBus.getDefault().post(new FileResultEntity(FileResultEntity.STATUS_STARTED, 0, null));
                return;
            }
            RUNNING.put(url, stopped);
        }
        EventBus.getDefault().post(new FileResultEntity(FileResultEntity.STATUS_STARTED, 0, null));
        new Thread("FileLoader") {
            @Override
            public void run() {
                File file = new File(fullPath);
                boolean done = load(url, file, notif, fileName, stopped);
                synchronized (RUNNING) {
                    RUNNING.remove(url);
                }
                if (!done) {
                    file.delete();
                }
                showProgress(url, notif, fileName, done ? 100 : -1);
                EventBus.getDefault().post(done ? new FileResultEntity(FileResultEntity.STATUS_DONE, 100, file)
                        : new FileResultEntity(FileResultEntity.STATUS_FAILED, 0, null));
            }
        }.start();
    }

    /** Stops the download of that URL, if one runs. */
    public static void stop(String url) {
        synchronized (RUNNING) {
            boolean[] stopped = RUNNING.get(url);
            if (stopped != null) {
                stopped[0] = true;
            }
        }
    }

    private static boolean load(String url, File file, NotfiEntity notif, String fileName, boolean[] stopped) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(FastHttp.toServer(url)).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            long length = conn.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long read = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped[0]) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    read += n;
                    int p = length > 0 ? (int) (read * 100 / length) : 0;
                    if (p != percent) {
                        percent = p;
                        showProgress(url, notif, fileName, p);
                        EventBus.getDefault().post(new FileResultEntity(FileResultEntity.STATUS_PROGRESS, p, null));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return !stopped[0];
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e("download " + url + " failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Shows the progress (0..100) in the notification notif describes; -1 removes it. */
    private static void showProgress(String url, NotfiEntity notif, String fileName, int progress) {
        Application app = Ioc.getIoc().getApplication();
        if (app == null || notif == null || notif.getLayout_id() == 0) {
            return;
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (progress < 0) {
            nm.cancel(url.hashCode());
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        RemoteViews views = new RemoteViews(app.getPackageName(), notif.getLayout_id());
        int icon = app.getApplicationInfo().icon;
        views.setImageViewResource(notif.getIcon_id(), icon != 0 ? icon : android.R.drawable.stat_sys_download);
        views.setProgressBar(notif.getProgress_id(), 100, progress, false);
        views.setTextViewText(notif.getProgress_txt_id(), progress + "%");
        builder.setSmallIcon(progress < 100 ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContent(views).setContentTitle(fileName).setOngoing(progress < 100).setAutoCancel(progress == 100);
        if (notif.getClazz() != null) {
            builder.setContentIntent(PendingIntent.getActivity(app, 0, new Intent(app, notif.getClazz()),
                    PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(url.hashCode(), builder.build());
    }
}
