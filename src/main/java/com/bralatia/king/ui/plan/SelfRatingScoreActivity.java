/*
 * Lets the user score a performance plan with a SeekBar and a required memo, then hands both back
 * to the caller through setResult; nothing is sent to a server here. The "summaryLevel" and
 * "summaryMemo" extras prefill the bar and the text, and every progress change rewrites the label
 * with the txt_score_points suffix. onCreate binds views, loads the suffix and only then wires
 * listeners and prefills, so the suffix exists before any label update.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;

/**
 *  绩效计划自评打分
 */
public class SelfRatingScoreActivity extends BaseActivity {

    RelativeLayout returnLayout;
    TextView titleTv, scoreTv;
    SeekBar scoreSeekBar;
    EditText descriptionEt;
    Button saveBtn;

    /**
     * Suffix appended after the number in the score label, loaded in initVariables.
     */
    String pointsResRes;
    Resources resources;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveBtn:
                    // Only the memo is checked; any score, including 0, is accepted.
                    if (TextUtils.isEmpty(descriptionEt.getText())) {
                        showToast(resources.getString(R.string.empty));
                    } else {
                        // The score is returned as a decimal string under "performanceLevel", e.g.
                        // progress 85 gives "85".
                        setResult(RESULT_OK, new Intent()
                                .putExtra("performanceLevel", "" + scoreSeekBar.getProgress())
                                .putExtra("summaryMemo", descriptionEt.getText().toString().trim()));
                        finish();
                    }
                    break;
                case R.id.returnLayout:
                    finish();
                    break;
            }
        }
    };
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic and user changes alike, so the prefill in initViews also
            // refreshes the label.
            scoreTv.setText(progress + pointsResRes);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_rating_score);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        findViews();
        initVariables();
        initViews();
    }

    private void findViews() {
        scoreSeekBar = (SeekBar) findView(R.id.scoreSeekBar);
        titleTv = (TextView) findView(R.id.mTitleTv);
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        scoreTv = (TextView) findView(R.id.scoreTv);
        descriptionEt = (EditText) findView(R.id.descriptionEt);
        saveBtn = (Button) findView(R.id.saveBtn);
    }

    private void initVariables() {
        resources = getResources();
        pointsResRes = resources.getString(R.string.txt_score_points);
    }

    private void initViews() {
        titleTv.setText(resources.getString(R.string.performance_plan_self_score));
        returnLayout.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
        scoreSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        String score = getIntent().getStringExtra("summaryLevel");
        if (isNumeric(score)) {
            // setProgress keeps the value within the bar's range. The label is also set directly
            // because setProgress with an unchanged value, such as 0, does not call the listener.
            scoreSeekBar.setProgress(Integer.parseInt(score));
            scoreTv.setText(score + pointsResRes);
        } else {
            scoreSeekBar.setProgress(0);
            scoreTv.setText("0" + pointsResRes);
        }
        // A missing memo becomes "" so setText never receives null.
        String memo = getIntent().getStringExtra("summaryMemo");
        descriptionEt.setText(memo == null ? "" : memo);
        Selection.setSelection(descriptionEt.getText(), descriptionEt.getText().length());//将光标移至文字末尾
    }

    /**
     * True only for a non-empty string of ASCII digits, scanned from the end: "85" gives true,
     * while "-3", "8.5", " 85" and null give false.
     */
    private boolean isNumeric(String str){
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = str.length();--i>=0;){
            char chr = str.charAt(i);
            if (chr < '0' || chr > '9'){
                return false;
            }
        }
        return true;
    }
}
