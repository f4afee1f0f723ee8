/*
 * Shows the end-of-exercise screen and, for an evaluation, fetches and renders its score. onCreate
 * inflates the layout and binds views in initView. initData then reads "type" and "id" from the
 * intent extras: type 2 only shows the practice block, and type 3 shows the evaluation block and
 * asks the presenter for the result. setResult parses the returned JSON into practiseResult, and
 * setupData fills the hints, stars and counts from it. The click listener also reads
 * practiseResult, so re-evaluation does nothing until a result has been parsed.
 */
package com.bralatia.king.ui.guestvideo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.GuestVideo.PractiseResult;
import com.bralatia.king.presenter.VideoPlotPresenter;
import com.bralatia.king.presenter.impl.VideoPlotRresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;

import java.util.ArrayList;

/**
 * 练习完成
 */
public class CoursePractiseFinishedActivity extends BaseActivity implements VideoPlotRresenterImpl.VideoPlotView {

    /**
     * Tags that setupData stores on mNextBtn: 0 when the evaluation passed, 1 when it failed.
     */
    private final int BUTTON_TAG_NEXT = 0;
    private final int BUTTON_TAG_NEXT_TIME = 1;

    private RelativeLayout returnLayout;
    private Activity mContext;
    private LinearLayout mPractiseBlock;
    private LinearLayout mEvaluationBlock;
    private TextView mTitleTv;

    private VideoPlotPresenter presenter;
    /**
     * Parsed evaluation result. It is null until setResult has parsed a response, and both
     * setupData and the re-evaluation click read it.
     */
    private PractiseResult practiseResult;

    private TextView mResultTv;
    private TextView mReTextBtn;
    private TextView mNextBtn;
    private TextView mHeadHintTv;
    private TextView mSubHeadHintTv;
    private ImageView mStar01;
    private ImageView mStar02;
    private ImageView mStar03;
    private ImageView mStar04;
    private ImageView mStar05;

    private Button mContinueBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_practise_finished);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {


        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mPractiseBlock = (LinearLayout) findViewById(R.id.mPractiseBlock);
        mEvaluationBlock = (LinearLayout) findViewById(R.id.mEvaluationBlock);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mResultTv = (TextView) findViewById(R.id.mResultTv);
        mReTextBtn = (TextView) findViewById(R.id.mReTextBtn);
        mNextBtn = (TextView) findViewById(R.id.mNextBtn);
        mHeadHintTv = (TextView) findViewById(R.id.mHeadHintTv);
        mSubHeadHintTv = (TextView) findViewById(R.id.mSubHeadHintTv);

        mStar01 = (ImageView) findViewById(R.id.mStar01);
        mStar02 = (ImageView) findViewById(R.id.mStar02);
        mStar03 = (ImageView) findViewById(R.id.mStar03);
        mStar04 = (ImageView) findViewById(R.id.mStar04);
        mStar05 = (ImageView) findViewById(R.id.mStar05);

        mContinueBtn = (Button) findViewById(R.id.mContinueBtn);

        // One listener serves all three buttons and dispatches on the view id.
        mContinueBtn.setOnClickListener(onClickListener);
        mReTextBtn.setOnClickListener(onClickListener);
        mNextBtn.setOnClickListener(onClickListener);


        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);


        // The back arrow is hidden, so the screen is left through its buttons.
        returnLayout.setVisibility(View.GONE);

    }

    private void initData() {

        // Bundle.getInt returns 0 for a missing key, so an intent without "type" matches neither
        // branch below: no block is shown and nothing is requested.
        int type = getIntent().getExtras().getInt("type");
        int id = getIntent().getExtras().getInt("id");

        // The presenter gets this activity as its view, so it can call the VideoPlotView methods
        // below.
        presenter = new VideoPlotRresenterImpl(this);

        if (type == 2) { //练习
            mTitleTv.setText(R.string.course_practise_finished_title_practice);
            mPractiseBlock.setVisibility(View.VISIBLE);

        } else if (type == 3) { //考评
            mTitleTv.setText(R.string.course_practise_finished_title_evaluation);
            mEvaluationBlock.setVisibility(View.VISIBLE);
            // Only the evaluation type sends a request, built with the task id; the practice type
            // stays static.
            presenter.getPractiseResult("https://testapi.example/v1/plots/tasks/exam/result/"+id+"?access_token=ACCESS_TOKEN_PLACEHOLDER");


        }

    }

    /**
     * Requires practiseResult to be set, which setResult does just before calling this. The pass
     * threshold is star >= 6: star 6 gives the orange success hints and the "next" label, while
     * star 5 gives the black failure hints and "next time".
     */
    strictfp void setupData() {

        if (practiseResult.getStar() >= 6) {
            mHeadHintTv.setText(R.string.course_practise_finished_evaluation_success_hint_01);
            mSubHeadHintTv.setText(R.string.course_practise_finished_evaluation_success_hint_02);
            mHeadHintTv.setTextColor(this.getResources().getColor(R.color.primary_orange));
            mSubHeadHintTv.setTextColor(this.getResources().getColor(R.color.primary_orange));
            mNextBtn.setText(R.string.course_practise_finished_next);
            mNextBtn.setTag(BUTTON_TAG_NEXT);
        } else {
            mHeadHintTv.setText(R.string.course_practise_finished_evaluation_failed_hint_01);
            mSubHeadHintTv.setText(R.string.course_practise_finished_evaluation_failed_hint_02);
            mHeadHintTv.setTextColor(this.getResources().getColor(R.color.black));
            mSubHeadHintTv.setTextColor(this.getResources().getColor(R.color.black));
            mNextBtn.setText(R.string.course_practise_finished_next_time);
            mNextBtn.setTag(BUTTON_TAG_NEXT_TIME);
        }

        //五角星
        final ArrayList<ImageView> scores = new ArrayList<ImageView>() {
            {
                add(mStar01);
                add(mStar02);
                add(mStar03);
                add(mStar04);
                add(mStar05);
            }
        };

        // Each filled image stands for two star points, by integer division. Star 7 fills 7 / 2 =
        // 3 images, star 10 fills all five, and star 1 fills none. The remaining images keep the
        // drawable from the layout.
        for (int i = 0; i < practiseResult.getStar() / 2; i++) {
            scores.get(i).setImageResource(R.drawable.lesson_com_star_defult);
        }

        // The first format string gets the correct count and the second gets the wrong count,
        // which is all minus correct. Both are joined and parsed as HTML so that markup in the
        // resources renders. Example: 8 correct out of 10 gives 8 and 2.
        mResultTv.setText(Html.fromHtml(String.format(getString(R.string.course_practise_finished_evaluation_result_01), practiseResult.getCorrectCount()) + String.format(getString(R.string.course_practise_finished_evaluation_result_02), practiseResult.getAllCount() - practiseResult.getCorrectCount())));

    }

    /**
     * Every branch falls through to finish(), so any click closes this screen, except
     * re-evaluation before the result has arrived. Re-evaluation first opens
     * CoursePractiseActivity with type 3 and the same task id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Next has no action of its own; it only falls through to finish().
                case R.id.mNextBtn:  //下一课

                    break;
                case R.id.mReTextBtn: //重新考评

                    // The task id comes with the result; until it has arrived the tap does nothing.
                    if (practiseResult == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", practiseResult.getTaskId());
                    bundle.putInt("type", 3);
                    CallBackAction.callActivity(mContext, CoursePractiseActivity.class, bundle);
                    break;


                default:
            }

            finish();
        }
    };


    @Override
    public void showError() {
        // On a failed request practiseResult stays as it was, so the evaluation block keeps its
        // unfilled layout.
        showToast(getString(R.string.time_out));

    }

    @Override
    public void setResult(String result) {

        LogUtil.e("调试", result);

        // Error detection is a plain substring match on the raw body. On an error the toast is
        // shown and the parse and the setupData call below are skipped.
        if(result.contains("\"error\"")){
            showToast(getString(R.string.time_out));
            return;
        }

        Gson gson = new Gson();

        // Gson maps the JSON fields onto PractiseResult and replaces any earlier result.
        practiseResult = gson.fromJson(result, PractiseResult.class);
        setupData();

    }

    @Override
    public void showProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }
}
