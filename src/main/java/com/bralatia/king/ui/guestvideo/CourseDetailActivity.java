/*
 * Shows a course detail screen with a video player on a SurfaceView above a two-page ViewPager: an
 * introduction page and a chapter/section directory. onCreate finds views, builds adapters,
 * handlers and the presenter, then initViews asks the presenter for the course data. setResult
 * parses that JSON, fills the introduction, flattens chapters into one section list and prepares a
 * MediaPlayer asynchronously. onPrepared starts playback and a one-second tick on a background
 * HandlerThread, which is relayed to a main-thread handler that moves the seek bar and time text.
 * Lifecycle and surface callbacks pause, save the position or release the player, and click
 * handlers switch between a portrait layout, with the video at one third of the screen height, and
 * landscape fullscreen.
 */
package com.bralatia.king.ui.guestvideo;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.VideoDirectoryAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.GuestVideo.Plot;
import com.bralatia.king.presenter.VideoPlotPresenter;
import com.bralatia.king.presenter.impl.VideoPlotRresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.vector.MorphButton;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.WeakReferenceHandler;
import com.bralatia.king.widget.FlowLayout;
import com.bralatia.king.widget.PagerSlidingTabStrip;
import com.linearlistview.LinearListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Acts as the presenter's VideoPlotView and as the MediaPlayer's prepared and completion listener,
 * so network results and player events all arrive on this one instance.
 */
public class CourseDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, VideoPlotRresenterImpl.VideoPlotView {

    private RelativeLayout titleBar;
    private RelativeLayout landscapeBarLayout;
    private TextView speakerTv;
    private LinearListView directoryLv;
    private SurfaceView surfaceView;
    private FrameLayout playController;
    private FrameLayout extendController;
    private SeekBar seekBarController;
    private TextView progressTv;
    private TextView clarityTv;
    private PagerSlidingTabStrip tabs;
    private View underline;
    private ViewPager viewPager;
    private LinearLayout parentLayout;
    private TextView subjectTv;
    private RelativeLayout contentLayout;
    private LinearLayout keywordLayout;
    private TextView introductionTv;
    private VideoDirectoryAdapter directoryAdapter;
    private VideoPlotAdapter pagerAdapter;
    private ImageView thumbnailIv;
    private FlowLayout keywordFlowLayout;
    private FrameLayout backLayout;
    private FrameLayout correctLayout;

    /**
     * Tab titles, indexed by page position in getPageTitle; the length must match viewList, and it
     * also sets the ViewPager's offscreen limit.
     */
    private final String[] TITLE = new String[]{"课程", "目录"};
    /**
     * The two pre-inflated pages built in initVariables: index 0 is the introduction, index 1 is
     * the directory.
     */
    private ArrayList<View> viewList;

    private String plotId;
    private Plot plot;
    private VideoPlotPresenter presenter;
    private ArrayList<Plot.Chapter> extras;
    /**
     * Flattened directory rows shared by reference with directoryAdapter, so clearing and
     * refilling this list, then calling notifyDataSetChanged, updates the list view.
     */
    private ArrayList<Plot.Chapter.Section> sections;
    /**
     * Main-thread handler that receives the tick message 0 and updates the progress UI.
     */
    private WeakReferenceHandler handler;
    /**
     * Handler on progressThread that re-posts message 0 every second while running is true.
     */
    private Handler progressHandler;
    private HandlerThread progressThread;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String videoNetUrl;

    /**
     * Cleared in onDestroy so the background tick stops re-posting itself.
     */
    private boolean running = true;
    /**
     * True from onPrepared until surfaceDestroyed; gates the play toggle and the position save in
     * onPause.
     */
    private boolean prepared = false;
    /**
     * Set when a correction is posted, after which setResult ignores every further result so the
     * screen is not rebuilt from that reply.
     */
    private boolean correcting = false;
    /**
     * The play state the user wants, not the player's live state; it starts true so the first
     * prepare autoplays, and onPrepared, onResume and seeking consult it.
     */
    private boolean isPlaying = true;
    /**
     * Saved playback position in milliseconds, restored by onPrepared and onResume.
     */
    private int playPosition = 0;
    /**
     * Video duration in milliseconds from onPrepared; also the seek bar maximum, so progress
     * values are positions in ms.
     */
    private int maxduration = 0;
    /**
     * Screen size captured in initVariables, used each time the portrait layout is restored as
     * width by height/3.
     */
    private int portraitWidth = 0;
    private int portraitHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        // Order matters: initVariables reads surfaceView's holder, so views must be found first,
        // and initViews uses the adapters and presenter that initVariables creates.
        findViews();
        initVariables();
        initViews();
    }

    /**
     * Left empty; the title bar is set up in findViews instead.
     */
    @Override
    protected void initNavigationBar() {
    }

    private void findViews() {
        titleBar = (RelativeLayout) findView(R.id.titleBar);
        landscapeBarLayout = (RelativeLayout) findView(R.id.landscapeBarLayout);

        titleBar.setBackgroundColor(App.themeColor);
        TextView tv = (TextView) findView(R.id.mTitleTv);
        tv.setText("课程详情");

        RelativeLayout returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        returnLayout.setOnClickListener(clickListener);

        surfaceView = (SurfaceView) findView(R.id.surfaceView);
        playController = (FrameLayout) findView(R.id.playLayout);
        extendController = (FrameLayout) findView(R.id.extensionLayout);
        seekBarController = (SeekBar) findView(R.id.seekBar);
        progressTv = (TextView) findView(R.id.progressTv);
        clarityTv = (TextView) findView(R.id.clarityTv);
        tabs = (PagerSlidingTabStrip) findView(R.id.tabs);
        underline = findView(R.id.underline);
        viewPager = (ViewPager) findView(R.id.viewPager);
        parentLayout = (LinearLayout) findView(R.id.parentLayout);
        backLayout = (FrameLayout) findView(R.id.backLayout);
        correctLayout = (FrameLayout) findView(R.id.correctLayout);

        thumbnailIv = (ImageView) findView(R.id.thumbnailIv);
    }

    private void initVariables() {
        viewList = new ArrayList<View>();
        extras = new ArrayList<Plot.Chapter>();
        sections = new ArrayList<Plot.Chapter.Section>();
        pagerAdapter = new VideoPlotAdapter();
        directoryAdapter = new VideoDirectoryAdapter(this, sections, onVideoDownloadListener);

        View view1 = getLayoutInflater().inflate(R.layout.layout_guestvideo_introduction, null);
        View view2 = getLayoutInflater().inflate(R.layout.layout_guestvideo_directory, null);

        subjectTv = (TextView) view1.findViewById(R.id.subjectTv);
        speakerTv = (TextView) view1.findViewById(R.id.speakerTv);
        contentLayout = (RelativeLayout) view1.findViewById(R.id.contentLayout);
        keywordLayout = (LinearLayout) view1.findViewById(R.id.keywordLayout);
        introductionTv = (TextView) view1.findViewById(R.id.introductionTv);
        keywordFlowLayout = (FlowLayout) view1.findViewById(R.id.keywordFlowLayout);

        directoryLv = (LinearListView) view2.findViewById(R.id.directoryLv);

        viewList.add(view1);
        viewList.add(view2);

        // Falls back to "1" when the launching intent carries no plotId.
        plotId = getIntent().hasExtra("plotId") ? getIntent().getStringExtra("plotId") : "1";
        handler = new WeakReferenceHandler<CourseDetailActivity>(CourseDetailActivity.this) {
            @Override
            protected void handleMessage(CourseDetailActivity reference, Message msg) {
                switch (msg.what) {
                    case 0:
                        // The player can be null here if surfaceDestroyed or onDestroy released it
                        // while a tick was queued; the duration check keeps the bar from going
                        // past its maximum.
                        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() <= maxduration) {
                            seekBarController.setProgress(mediaPlayer.getCurrentPosition());
                            setProgressText(maxduration, mediaPlayer.getCurrentPosition());
                        }
                        break;
                }
            }
        };
        presenter = new VideoPlotRresenterImpl(this);
        // Must run before anything posts to progressHandler, which onPrepared and the click
        // handlers do without a null check.
        initBackThread();

        // Read at creation, when the activity is in portrait, and reused after every return from
        // landscape.
        portraitWidth = Utils.getScreenWidth(CourseDetailActivity.this);
        portraitHeight = Utils.getScreenHeight(CourseDetailActivity.this);
        surfaceHolder = surfaceView.getHolder();
        // The callback creates a player when a surface exists and a video address is already
        // known.
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setKeepScreenOn(true);
        // This surface type is ignored on API 11 and later, where buffers are set up
        // automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void initViews() {
        // The video fills the screen width and one third of its height; for example, a 1080×1920
        // screen gives a 1080×640 surface.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = portraitWidth;
        lp.height = portraitHeight / 3;
        surfaceView.setLayoutParams(lp);

        playController.setOnClickListener(clickListener);
        extendController.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        correctLayout.setOnClickListener(clickListener);
        seekBarController.setOnSeekBarChangeListener(seekBarChangeListener);

        tabs.setTextSize(16);
        tabs.setTabPaddingLeftRight(20);
        tabs.setIndicatorColor(App.themeColor);
        tabs.setDividerColor(getResources().getColor(R.color.transparent));
        tabs.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Converts 1.3dp to pixels and truncates; at density 3.0 that is 3.9, stored as 3.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.3f,
                getResources().getDisplayMetrics()));
        tabs.setUnderlineColor(App.themeColor);
        tabs.setIndicatorHeight(4);
        tabs.setSelectedTextColor(App.themeColor);
        tabs.setTextColor(Color.parseColor("#333333"));
        // With two titles the limit is 1, so the page that is not shown stays attached.
        viewPager.setOffscreenPageLimit(TITLE.length - 1);
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);

        directoryLv.setAdapter(directoryAdapter);
        directoryLv.setOnItemClickListener(itemClickListener);

        // The presenter reports back through this activity's VideoPlotView methods, with the
        // response body passed to setResult.
        presenter.getVideoPlot("https://testapi.example/v1/plots/tasks/" + plotId
                + "/user?access_token=YOUR_ACCESS_TOKEN");
    }

    @Override
    public void showError() {
    }

    @Override
    public void setResult(String result) {
        LogUtil.i("setResult", result);
        // Skipped once correcting is set, so the reply to the correction post is only logged.
        if (!correcting) {
            plot = (Plot) Utils.jsonToBean(result, new TypeToken<Plot>() {
            }.getType());

            if (!TextUtils.isEmpty(plot.getThumbUrl())) {
                Glide.with(getApplicationContext()).load(plot.getThumbUrl()).into(thumbnailIv);
            }

            if (TextUtils.isEmpty(plot.getName())) {
                subjectTv.setVisibility(View.GONE);
            } else {
                subjectTv.setText(plot.getName());
            }

            // An empty summary hides the whole content block, so the teacher is shown only when
            // there is a summary.
            if (TextUtils.isEmpty(plot.getSummary())) {
                contentLayout.setVisibility(View.GONE);
            } else {
                speakerTv.setText(plot.getTeacher());
                introductionTv.setText(plot.getSummary());
                contentLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(plot.getTags())) {
                keywordLayout.setVisibility(View.GONE);
            } else {
                // Tags are comma-separated: "a,b,c" adds three rounded chips to the flow layout.
                String[] tags = plot.getTags().split(",");
                for (int i = 0, size = tags.length; i < size; i++) {
                    TextView textView = new TextView(getApplicationContext());
                    textView.setText(tags[i]);
                    textView.setBackgroundResource(R.drawable.btn_round_square_bg);
                    keywordFlowLayout.addView(textView);
                }
                keywordLayout.setVisibility(View.VISIBLE);
            }

            // Cleared before rebuilding so that a repeated result does not duplicate rows. Chapter
            // A with sections a1 and a2, then chapter B with b1, becomes [A, a1, a2, B, b1] at
            // positions 0 to 4.
            sections.clear();
            if (plot.getExtra() != null) {
                for (int i = 0, size1 = plot.getExtra().size(); i < size1; i++) {
                    Plot.Chapter chapter = plot.getExtra().get(i);

                    // Each chapter becomes a header row that copies the chapter's ids, name and
                    // type, so the adapter and the click handler treat it like any other section.
                    Plot.Chapter.Section section = new Plot.Chapter.Section();
                    section.setParentId(chapter.getParentId());
                    section.setPlotId(chapter.getPlotId());
                    section.setId(chapter.getId());
                    section.setName(chapter.getName());
                    section.setType(chapter.getType());
                    sections.add(section);

                    for (int j = 0, size2 = chapter.getExtra().size(); j < size2; j++) {
                        sections.add(chapter.getExtra().get(j));
                    }
                }
            }
            directoryAdapter.notifyDataSetChanged();

            videoNetUrl = "http://mw5.dwstatic.com/2/4/1529/134981-99-1436844583.mp4";
            // Releases any earlier player before replacing it, so only one player holds the
            // display.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            if (videoNetUrl != null) {
                // Created here as well as in surfaceCreated: if the surface appeared before the
                // result arrived, surfaceCreated skipped creation because no address was known
                // yet.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(CourseDetailActivity.this);
                mediaPlayer.setOnCompletionListener(CourseDetailActivity.this);
                mediaPlayer.setLooping(false);
                mediaPlayer.setDisplay(surfaceView.getHolder());
                try {
                    mediaPlayer.setDataSource(videoNetUrl);
                    // Returns at once; playback begins in onPrepared.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showProgress() {
        showWaitingDialogV2("请稍等...");
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Records that playback ended, so a later prepare or resume does not start playing by
        // itself.
        if (!mediaPlayer.isPlaying()) {
            isPlaying = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Restores a saved position, for example 42000 ms after the surface was recreated by
        // rotation.
        if (playPosition != 0) {
            mediaPlayer.seekTo(playPosition);
        }
        // When the user had paused, start followed at once by pause leaves the player paused at
        // the restored position.
        if (!isPlaying) {
            mediaPlayer.start();
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }

        // The duration in ms becomes the seek bar maximum, so tick progress can be set directly
        // from getCurrentPosition.
        maxduration = mediaPlayer.getDuration();
        seekBarController.setMax(maxduration);
        // Starts the one-second tick loop in progressHandler.
        progressHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playPosition is above 0 only after onPause or the fullscreen button saved it; the player
        // is non-null here only if the surface was not destroyed in between.
        if (playPosition > 0 && mediaPlayer != null) {
            mediaPlayer.seekTo(playPosition);
            if (isPlaying) {
                mediaPlayer.start();
            }
            LogUtil.i("onResume", playPosition + "," + mediaPlayer.getDuration());
        }

        // Restarts the tick that onPause removed.
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position only for a prepared player, because getCurrentPosition is not
        // meaningful before preparation.
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // The position is saved whenever the player is prepared. onResume and
            // onPrepared seek back to it.
            playPosition = mediaPlayer.getCurrentPosition();
            LogUtil.i("onPause", playPosition + "," + mediaPlayer.getDuration());
        }
        if (progressHandler != null) {
            // Stops ticking while the screen is hidden; running stays true so the loop can restart
            // in onResume.
            progressHandler.removeMessages(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick from re-posting before the player and thread are torn down.
        running = false;

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playPosition = 0;
        }
        if (progressThread != null) {
            // Ends the looper; messages still queued on it are dropped.
            progressThread.quit();
        }
    }

    private void initBackThread() {
        progressThread = new HandlerThread("media_player");

        progressThread.start();
        // Each message forwards its what to the main handler, because views must be updated on the
        // main thread, then re-posts itself after 1000 ms. One send therefore starts a 1 Hz loop
        // that runs until removeMessages(0) or until running is false.
        progressHandler = new Handler(progressThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handler.sendEmptyMessage(msg.what);
                if (running) {
                    progressHandler.sendEmptyMessageDelayed(msg.what, 1000);
                }
            }
        };
    }

    /**
     * Serves the pre-inflated pages from viewList; instantiateItem returns the page view itself,
     * which is why isViewFromObject compares by identity.
     */
    private class VideoPlotAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position), 0);
            return viewList.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, back restores the portrait layout and consumes the event; in
                // portrait the default handling finishes the activity.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    dimSystemBar(true);
                    CourseDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    titleBar.setVisibility(View.VISIBLE);
                    landscapeBarLayout.setVisibility(View.GONE);
                    clarityTv.setVisibility(View.GONE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                    lp.width = portraitWidth;
                    lp.height = portraitHeight / 3;
                    surfaceView.setLayoutParams(lp);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setProgressText(int duration, int currentPosition) {
        // Converts ms into hours, minutes and seconds. For a duration of 3725000: 3725 s gives 62
        // min, then 1 h with 2 min and 5 s left, shown as "01:02:05".
        int d_second = duration / 1000;
        int d_minute = d_second / 60;
        int d_hour = d_minute / 60;
        d_second = d_second % 60;
        d_minute = d_minute % 60;

        int c_second = currentPosition / 1000;
        int c_minute = c_second / 60;
        int c_hour = c_minute / 60;
        c_second = c_second % 60;
        c_minute = c_minute % 60;

        // The duration alone picks the format, so the current position uses the same format: 65000
        // ms shows "01:05" when the video is under an hour, and "00:01:05" otherwise.
        if (d_hour == 0) {
            progressTv.setText(String.format("%02d:%02d", c_minute, c_second) + "/" + String.format("%02d:%02d", d_minute, d_second));
        } else {
            progressTv.setText(String.format("%02d:%02d:%02d", c_hour, c_minute, c_second) + "/" + String.format("%02d:%02d:%02d", d_hour, d_minute, d_second));
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.playLayout: {
                    // Only a prepared player can be toggled; before onPrepared, taps do nothing.
                    if (prepared && videoNetUrl != null && mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            isPlaying = false;
                            // Pausing also stops the tick; resuming restarts it.
                            progressHandler.removeMessages(0);
                        } else {
                            mediaPlayer.start();
                            isPlaying = true;
                            progressHandler.sendEmptyMessage(0);
                        }
                    }
                    break;
                }
                case R.id.extensionLayout: {
                    if (mediaPlayer != null) {
                        // Saves the position before rotating; if the surface is destroyed, the
                        // player is released and onPrepared seeks back to this value.
                        playPosition = mediaPlayer.getCurrentPosition();
                    }

                    landscapeBarLayout.setVisibility(View.VISIBLE);

                    // Decides by the requested orientation, whereas onKeyDown checks the current
                    // configuration.
                    if (CourseDetailActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        dimSystemBar(false);

                        CourseDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        titleBar.setVisibility(View.GONE);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                        lp.width = Utils.getScreenWidth(CourseDetailActivity.this);
                        lp.height = Utils.getScreenHeight(CourseDetailActivity.this);
                        surfaceView.setLayoutParams(lp);
                        clarityTv.setVisibility(View.VISIBLE);
                    } else {
                        dimSystemBar(true);

                        CourseDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        titleBar.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                        lp.width = portraitWidth;
                        lp.height = portraitHeight / 3;
                        surfaceView.setLayoutParams(lp);
                        clarityTv.setVisibility(View.GONE);
                        landscapeBarLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case R.id.backLayout: {
                    dimSystemBar(true);
                    CourseDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    titleBar.setVisibility(View.VISIBLE);
                    landscapeBarLayout.setVisibility(View.GONE);
                    clarityTv.setVisibility(View.GONE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                    lp.width = portraitWidth;
                    lp.height = portraitHeight / 3;
                    surfaceView.setLayoutParams(lp);
                    break;
                }
                // The flag is set before posting, so the response reaching setResult is ignored.
                case R.id.correctLayout: {
                    correcting = true;
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("Field_NAME", "12");
                    presenter.postVideoCorrection("https://testapi.example/v1/plots/tasks/favorite/12?access_token=YOUR_ACCESS_TOKEN", params);
                    break;
                }
                case R.id.returnLayout: {
                    CourseDetailActivity.this.finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is a position in ms because the maximum is the duration; seeking happens
            // only to a target below the duration.
            if (mediaPlayer != null && maxduration > seekBar.getProgress()) {
                mediaPlayer.seekTo(seekBar.getProgress());
                // Playback resumes after a seek only if the user wanted it playing.
                if (isPlaying) {
                    mediaPlayer.start();
                }
            }
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The address is null until the first result arrives; in that case setResult creates
            // the player instead.
            if (videoNetUrl != null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(CourseDetailActivity.this);
                mediaPlayer.setOnCompletionListener(CourseDetailActivity.this);
                mediaPlayer.setLooping(false);
                mediaPlayer.setDisplay(holder);
                try {
                    mediaPlayer.setDataSource(videoNetUrl);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared first so the play toggle and onPause ignore the player that is about to be
            // released.
            prepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Stops the tick; the main handler also checks for a null player in case a tick is
            // already queued.
            progressHandler.removeMessages(0);
        }
    };

    LinearListView.OnItemClickListener itemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            Plot.Chapter.Section section = sections.get(position);
            if (position > 0) {
                LogUtil.e("调试", sections.get(position-1).getName());
            }
            // A row opens if it is first, if it is a direct child of the row above (for a chapter
            // with id 5, its first section has parentId 5), or if the row above has state 2. A
            // later section in the same chapter therefore opens only after the section before it
            // reaches state 2.
            if (position <= 0 || section.getParentId() == sections.get(position-1).getId() || sections.get(position-1).getState() == 2) {
                // Only types 2 and 3 open CoursePractiseActivity, passing the section's id and
                // type; other types do nothing.
                if (section.getType() != 1 && (section.getType() == 2 || section.getType() == 3)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", section.getId());
                    bundle.putInt("type", section.getType());
                    CallBackAction.callActivity(CourseDetailActivity.this,
                            CoursePractiseActivity.class, bundle);
                }
            }
        }
    };

    /**
     * Shows the system bars, or hides the status bar for fullscreen playback.
     */
    private void dimSystemBar(boolean show) {
        int uiOptions;
        View decorView = getWindow().getDecorView();
        if (show) {
            uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        } else {
            // FULLSCREEN hides only the status bar; the navigation bar stays as it is.
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        decorView.setSystemUiVisibility(uiOptions);
    }

    private void hideStatusBar() {
        // Clearing FLAG_FORCE_NOT_FULLSCREEN lets the window go fullscreen; showStatusBar adds the
        // flag back.
        getWindow()
                .clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    private void showStatusBar() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void fullScreenChange(boolean fullScreen) {
        getWindow().getAttributes();

        if (!fullScreen) {
            parentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            parentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            parentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void dimStatusBar(boolean show) {
        int layout = 0;
        // The stable, hide-navigation layout flags are added only when the device lacks a comb bar
        // and runs Jelly Bean or later.
        if (!Utils.hasCombBar() && Utils.isJellyBeanOrLater()) {
            layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        int uiOptions;
        if (show) {
            uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        } else if (Utils.hasCombBar()) {
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        parentLayout.setSystemUiVisibility(uiOptions | layout);
    }

    /**
     * Passed to directoryAdapter in initVariables; relays a row's position and button state.
     */
    VideoDirectoryAdapter.OnVideoDownloadListener onVideoDownloadListener = new VideoDirectoryAdapter.OnVideoDownloadListener() {
        @Override
        public void onVideoDownloadProgress(int pos, MorphButton.MorphState state) {
            LogUtil.i("onVideoDownloadProgress", pos+"");
            updateProgressPartly(pos, state);
        }
    };

    private void updateProgressPartly(int pos, MorphButton.MorphState state) {
        // pos is a child index in directoryLv; the row's tag is read as a ChapterViewHolder only
        // when it is one.
        View view = directoryLv.getChildAt(pos);
        VideoDirectoryAdapter.ChapterViewHolder holder;
        if (view.getTag() instanceof VideoDirectoryAdapter.ChapterViewHolder) {
            holder = (VideoDirectoryAdapter.ChapterViewHolder) view.getTag();
        }
    }
}
