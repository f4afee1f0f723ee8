/*
 * A circular progress display built entirely in code: a CircularProgressBar filling the layout, a
 * large percentage text at its centre, a title above it and a section line below. setMax and
 * setProgress go straight to the bar, and the layout registers itself as the bar's change
 * listener, so the percentage text follows each rate the bar reports.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyCourseProgressLayout extends RelativeLayout implements
        CircularProgressBar.OnProgressChangeListener {

    private CircularProgressBar mCircularProgressBar;
    private TextView mTitleText;
    private TextView mRateText;
    private TextView mSectionText;

    public MyCourseProgressLayout(Context context) {
        super(context);
        init();
    }

    public MyCourseProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mCircularProgressBar = new CircularProgressBar(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mCircularProgressBar.setLayoutParams(lp);
        addView(mCircularProgressBar);

        mRateText = new TextView(getContext());
        LayoutParams clp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        clp.addRule(CENTER_IN_PARENT);
        mRateText.setLayoutParams(clp);
        // A fixed id of 1 lets the title and section rules place themselves ABOVE and BELOW this
        // view; it must be set before those rules are built.
        mRateText.setId(1);
        mRateText.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels (sp), whereas the margins of 8 set below are raw
        // pixels.
        mRateText.setTextSize(40);
        addView(mRateText);

        mTitleText = new TextView(getContext());
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tlp.bottomMargin = 8;
        tlp.addRule(CENTER_HORIZONTAL);
        tlp.addRule(ABOVE, mRateText.getId());
        mTitleText.setLayoutParams(tlp);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(15);
        addView(mTitleText, tlp);

        mSectionText = new TextView(getContext());
        LayoutParams slp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        slp.topMargin = 8;
        slp.addRule(CENTER_HORIZONTAL);
        slp.addRule(BELOW, mRateText.getId());
        mSectionText.setLayoutParams(slp);
        mSectionText.setGravity(Gravity.CENTER_HORIZONTAL);
        mSectionText.setTextColor(Color.WHITE);
        mSectionText.setTextSize(15);
        addView(mSectionText, slp);

        // Registered last, after every child view exists, since onChange writes to mRateText.
        mCircularProgressBar.setOnProgressChangeListener(this);
    }

    public void setMax(int max) {
        mCircularProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mCircularProgressBar.setProgress(progress);
    }

    public CircularProgressBar getCircularProgressBar() {
        return mCircularProgressBar;
    }

    /**
     * Only the centre percentage text is affected, not the title or section lines.
     */
    public void setTextSize(float size) {
        mRateText.setTextSize(size);
    }

    public void setTextColor(int color) {
        mRateText.setTextColor(color);
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public void setSectionText(String sectionText) {
        mSectionText.setText(sectionText);
    }

    @Override
    public void onChange(int duration, int progress, float rate) {
        // rate is taken as a fraction: 0.756 times 100 truncates to 75, shown as "75%".
        mRateText.setText(String.valueOf((int) (100 * rate) + "%"));
    }

}
