/*
 * VideoView that plays a network video through a local HTTP proxy after prebuffering, and keeps it
 * looping. init stores the URL, creates the buffer directory, registers the completion and
 * prepared listeners and starts a worker thread. The worker starts the proxy and prebuffers 5 MB.
 * Eight seconds later, delayToStartPlay on the main thread sets proxyUrl as the video path. Once
 * the video is prepared, playback starts, looping is turned on and the listener is told through
 * playStart.
 */
package com.bralatia.king.ui.guestvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import com.bralatia.king.proxy.C;
import com.bralatia.king.proxy.HttpGetProxy;
import com.bralatia.king.proxy.ProxyUtils;

import java.io.File;

public class MyVideoPlayer extends VideoView implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "MyVideoPlayer";
    private HttpGetProxy proxy;
    private String proxyUrl;
    private long startTimeMills;


    private OnVideoPlayerListener videoPlayerListener;
    private String vedeoNetUrl;
    private Thread thread;

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before preparation completes, because onPrepared calls the listener without a
     * null check.
     */
    public void setOnVideoPlayerListener(OnVideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    public void init(String vedeoNetUrl) {
        this.vedeoNetUrl = vedeoNetUrl;
        // Unlike MyMediaPlayer, this keeps existing buffer files.
        File file = new File(C.getBufferDir());
        file.mkdirs();
        setOnCompletionListener(this);
        setOnPreparedListener(mOnPreparedListener);
        thread = new Thread(networkTask);
        thread.start();
    }


    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            proxy = new HttpGetProxy(9980);
            proxy.asynStartProxy();
            String[] urls = null;
            urls = proxy.getLocalURL(vedeoNetUrl);
            System.out.println(vedeoNetUrl);
            String mp4Url = urls[0];
            proxyUrl = urls[1];
            boolean enablePrebuffer = true;
            if (enablePrebuffer) {
                try {
                    String prebufferFilePath = proxy.prebuffer(mp4Url, 1024 * 1024 * 5);
                    Log.e(TAG, "预加载文件：" + prebufferFilePath);
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                    Log.e(TAG, ProxyUtils.getExceptionMessage(ex));
                }
                delayToStartPlay.sendEmptyMessageDelayed(0, 8000);

            } else {
                delayToStartPlay.sendEmptyMessageDelayed(0, 0);
            }

        }
    };

    private Handler delayToStartPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startTimeMills = System.currentTimeMillis();
            // The worker thread wrote proxyUrl before queuing this message; the main thread reads
            // it here to point the VideoView at the local proxy.
            setVideoPath(proxyUrl);
        }
    };

    public void onDestory() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            mp.setLooping(true);
            // Milliseconds from setting the video path until prepared; the value is only logged
            // and is not passed to the listener.
            long duration = System.currentTimeMillis() - startTimeMills;
            videoPlayerListener.playStart();
            Log.e("duration:", duration + "");
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 如果不是循环播放，重新加载并播放
        if (!mp.isLooping()) {
            // Setting the proxy URL again reloads the video and plays it from the start. Since
            // onPrepared turns looping on, this branch applies only when looping is off.
            setVideoPath(proxyUrl);
            mp.start();
        }
    }

    public interface OnVideoPlayerListener {
        void playStart();
    }


}
