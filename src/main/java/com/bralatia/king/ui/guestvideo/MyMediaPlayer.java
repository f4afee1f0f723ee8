/*
 * SurfaceView that prepares a network video for playback through a local HTTP proxy with
 * prebuffering. init stores the URL, creates and clears the buffer directory, then starts a worker
 * thread that runs networkTask. That task starts the proxy, gets local URLs for the video,
 * prebuffers 5 MB and schedules a message on delayToStartPlay. The handler runs on the main thread
 * and records the start time. onDestroy removes the queued message and interrupts the worker.
 */
package com.bralatia.king.ui.guestvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import com.bralatia.king.proxy.C;
import com.bralatia.king.proxy.HttpGetProxy;
import com.bralatia.king.proxy.ProxyUtils;

import java.io.File;

public class MyMediaPlayer extends SurfaceView {
    private static final String TAG = "MyVideoPlayer";
    private MediaPlayer mediaPlayer;
    private HttpGetProxy proxy;
    private String proxyUrl;
    private long startTimeMills;


    private OnVideoPlayerListener videoPlayerListener;
    private String videoNetUrl;
    private Thread thread;
    private Handler mHandler;
    private HandlerThread handlerThread;

    public MyMediaPlayer(Context context) {
        super(context);
    }

    public MyMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnVideoPlayerListener(OnVideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    public void init(String url) {
        videoNetUrl = url;
        File file = new File(C.getBufferDir());
        file.mkdirs();
        // The directory is cleared before the thread starts, so the prebuffer writes into an
        // emptied directory.
        ProxyUtils.clearCacheFile(C.getBufferDir());

        thread = new Thread(networkTask);
        thread.start();
    }
    /**
     * interrupt only signals the worker. A play message already queued on delayToStartPlay is
     * removed.
     */
    public void onDestroy(){
        delayToStartPlay.removeMessages(0);
        if (mHandler != null) {
            mHandler.removeCallbacks(networkTask);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }


    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // The proxy listens on the fixed port 9980, the same port MyVideoPlayer uses.
            proxy = new HttpGetProxy(9980);
            proxy.asynStartProxy();
            String[] urls = null;
            urls = proxy.getLocalURL(videoNetUrl);
            System.out.println(videoNetUrl);
            // Two entries are read: the first is the source handed to prebuffer, and the second is
            // kept in proxyUrl.
            String mp4Url = urls[0];
            proxyUrl = urls[1];
            boolean enablePrebuffer = true;
            if (enablePrebuffer) {
                try {
                    // 1024 * 1024 * 5 = 5,242,880 bytes. A prebuffer failure is only logged, and
                    // the play message is still scheduled.
                    String prebufferFilePath = proxy.prebuffer(mp4Url, 1024 * 1024 * 5);
                    Log.e(TAG, "预加载文件：" + prebufferFilePath);
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                    Log.e(TAG, ProxyUtils.getExceptionMessage(ex));
                }
                // A fixed 8-second delay follows prebuffering; without prebuffering the message
                // would be sent at once.
                delayToStartPlay.sendEmptyMessageDelayed(0, 8000);

            } else {
                delayToStartPlay.sendEmptyMessageDelayed(0, 0);
            }

        }
    };

    /**
     * Created on the constructing thread, normally the UI thread, so messages the worker sends are
     * handled there.
     */
    private Handler delayToStartPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startTimeMills = System.currentTimeMillis();
            System.out.println("mediaPlayer.setDataSource:");


        }
    };


    public interface OnVideoPlayerListener {
        void playStart(String videoLength,long duration);
    }


}
