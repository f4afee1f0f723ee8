/*
 * Shows one colleague's evaluation for a month: photo, name, the total score and six sub-scores,
 * each as a number and a circle chart. onCreate looks up and styles the views in initView, then
 * initData parses the "users" JSON and the "time" extra sent by the colleague list and fills the
 * views. Each of the six score tiles and the detail link opens the answer detail screen with the
 * user's detail ID and a type number, and the back area closes the screen.
 */
package com.bralatia.king.ui.behaviorevaluation.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerResultDetailActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.CircleChartView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.Calendar;
import java.util.Date;

/**
 * 评价结果界面
 */
public class BehaviorEvaluationResultActivity extends BaseActivity {

    /**
     * Month parsed from the "time" extra. It is used only to build the header text.
     */
    private Date mEvalTime;

    private RelativeLayout returnLayout;
    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mNameTv, mDetailTv;
    private TextView mScoreTv, mScoreTv00, mScoreTv01, mScoreTv10, mScoreTv11, mScoreTv20, mScoreTv21;
    private TextView mScoreTitleTv;
    private RoundImageView mPhotoIv;
    private CircleChartView mCircleChart, mCircleChartSub00, mCircleChartSub01, mCircleChartSub10, mCircleChartSub11,
            mCircleChartSub20, mCircleChartSub21;
    private Activity mContext;
    private RelativeLayout mEvalScoreRtly00,mEvalScoreRtly01,mEvalScoreRtly10,mEvalScoreRtly11,mEvalScoreRtly20,mEvalScoreRtly21;

    /**
     * Parsed user. The click listener reads its detail ID, so initData must run before any click,
     * which onCreate ensures.
     */
    private UserDataSet self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_result);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mEvalScoreRtly00 = (RelativeLayout) findViewById(R.id.mEvalScoreRtly00);
        mEvalScoreRtly01 = (RelativeLayout) findViewById(R.id.mEvalScoreRtly01);
        mEvalScoreRtly10 = (RelativeLayout) findViewById(R.id.mEvalScoreRtly10);
        mEvalScoreRtly11 = (RelativeLayout) findViewById(R.id.mEvalScoreRtly11);
        mEvalScoreRtly20 = (RelativeLayout) findViewById(R.id.mEvalScoreRtly20);
        mEvalScoreRtly21 = (RelativeLayout) findViewById(R.id.mEvalScoreRtly21);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mDetailTv = (TextView) findViewById(R.id.mDetailTv);
        mScoreTv = (TextView) findViewById(R.id.mScoreTv);
        mScoreTitleTv = (TextView) findViewById(R.id.mScoreTitleTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mScoreTv00 = (TextView) findViewById(R.id.mScoreTv00);
        mScoreTv01 = (TextView) findViewById(R.id.mScoreTv01);
        mScoreTv10 = (TextView) findViewById(R.id.mScoreTv10);
        mScoreTv11 = (TextView) findViewById(R.id.mScoreTv11);
        mScoreTv20 = (TextView) findViewById(R.id.mScoreTv20);
        mScoreTv21 = (TextView) findViewById(R.id.mScoreTv21);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mCircleChart = (CircleChartView) findViewById(R.id.mCircleChart);
        mCircleChartSub00 = (CircleChartView) findViewById(R.id.mCircleChartSub00);
        mCircleChartSub01 = (CircleChartView) findViewById(R.id.mCircleChartSub01);
        mCircleChartSub10 = (CircleChartView) findViewById(R.id.mCircleChartSub10);
        mCircleChartSub11 = (CircleChartView) findViewById(R.id.mCircleChartSub11);
        mCircleChartSub20 = (CircleChartView) findViewById(R.id.mCircleChartSub20);
        mCircleChartSub21 = (CircleChartView) findViewById(R.id.mCircleChartSub21);

        // -- 返回键 --
        returnLayout.setOnClickListener(onClickListener);
        mDetailTv.setOnClickListener(onClickListener);
        mEvalScoreRtly00.setOnClickListener(onClickListener);
        mEvalScoreRtly01.setOnClickListener(onClickListener);
        mEvalScoreRtly10.setOnClickListener(onClickListener);
        mEvalScoreRtly11.setOnClickListener(onClickListener);
        mEvalScoreRtly20.setOnClickListener(onClickListener);
        mEvalScoreRtly21.setOnClickListener(onClickListener);

        // -- 标题文本 --
        mTitleTv.setText(R.string.be_eval_my_result_title);

        //设置标题背景颜色为主题色
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // The total score and its caption use the same theme color as the title bar.
        mScoreTv.setTextColor(App.themeColor);
        mScoreTitleTv.setTextColor(App.themeColor);
    }

    private void initData() {
        // -- 获取Bundle数据 --
        Bundle bundle = getIntent().getExtras();
        String str = bundle.getString("users");
        String time = bundle.getString("time");

        // -- 序列化 --
        Gson gson = new Gson();
        // "users" must hold one JSON object here. The colleague list sends a single user, not an
        // array.
        self = gson.fromJson(str, UserDataSet.class);

        // -- 时间 --
        Calendar cal = Calendar.getInstance();
        // The extra is read with the yyyyMM pattern, a four-digit year followed by a two-digit
        // month. Setting and then reading the Calendar gives back the same instant.
        cal.setTime(Utils.getDate(time, "yyyyMM"));
        mEvalTime = cal.getTime();
        // Shown as the year followed by 年 and the month followed by 月.
        mTimeTv.setText(Utils.getDayWithFormat(mEvalTime, "yyyy年MM月"));

        // -- 基础信息 --
        Glide.with(mContext).load(self.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).
                into(mPhotoIv);
        mNameTv.setText(self.getUserName());

        // -- 评分 --
        // 总分
        mScoreTv.setText((int) self.getScore() + "");
        mCircleChart.setPercentage(100 - (int) self.getScore());
        mCircleChart.refreshChart();

        // 作风意识
        mScoreTv00.setText((int) self.getLevel4Score() + "");
        mCircleChartSub00.setPercentage(100 - (int) self.getLevel4Score());
        mCircleChartSub00.refreshChart();

        // 内外和谐
        mScoreTv01.setText((int) self.getLevel5Score() + "");
        mCircleChartSub01.setPercentage(100 - (int) self.getLevel5Score());
        mCircleChartSub01.refreshChart();

        // 特扣H分
        mScoreTv10.setText((int) self.getLevel1Score() + "");
        mCircleChartSub10.setPercentage(100 - (int) self.getLevel1Score());
        mCircleChartSub10.refreshChart();

        // 红6扣分
        mScoreTv11.setText((int) self.getLevel6Score() + "");
        mCircleChartSub11.setPercentage(100 - (int) self.getLevel6Score());
        mCircleChartSub11.refreshChart();

        // 一般扣分
        mScoreTv20.setText((int) self.getLevel2Score() + "");
        mCircleChartSub20.setPercentage(100 - (int) self.getLevel2Score());
        mCircleChartSub20.refreshChart();

        // 事故扣分
        mScoreTv21.setText((int) self.getLevel3Score() + "");
        mCircleChartSub21.setPercentage(100 - (int) self.getLevel3Score());
        mCircleChartSub21.refreshChart();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bundle is built on every click with detail_id, even for the back area, which
            // does not use it.
            Bundle bundle = new Bundle();
            bundle.putInt("detail_id", self.getDetailID());
            switch (v.getId()) {
                // -- 返回键 --
                case R.id.returnLayout:
                    finish();
                    break;

                // -- 作风意识 --
                case R.id.mEvalScoreRtly00:
                    // Type numbers follow the tile order 1 to 6, not the level numbers. For
                    // example, tile 00 shows the level 4 score but sends type 1.
                    bundle.putInt("type", 1);
                    CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerResultDetailActivity.class, bundle);
                    break;

                // -- 内外和谐 --
                case R.id.mEvalScoreRtly01:
                    bundle.putInt("type", 2);
                    CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerResultDetailActivity.class, bundle);
                    break;

                // -- 特扣H分 --
                case R.id.mEvalScoreRtly10:
                    bundle.putInt("type", 3);
                    CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerResultDetailActivity.class, bundle);
                    break;

                // -- 红6扣分 --
                case R.id.mEvalScoreRtly11:
                    bundle.putInt("type", 4);
                    CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerResultDetailActivity.class, bundle);
                    break;

                // -- 一般扣分 --
                case R.id.mEvalScoreRtly20:
                    bundle.putInt("type", 5);
                    CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerResultDetailActivity.class, bundle);
                    break;

                // -- 事故扣分 --
                case R.id.mEvalScoreRtly21:
                    bundle.putInt("type", 6);
                    CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerResultDetailActivity.class, bundle);
                    break;

                // -- 评价详情 --
                case R.id.mDetailTv:
                    // Type 0 is sent only from the detail link, alongside the same detail_id as
                    // the tiles.
                    bundle.putInt("type", 0);
                    CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerResultDetailActivity.class, bundle);
                    break;
            }
        }
    };
}
