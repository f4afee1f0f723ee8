/*
 * Sizes children as fractions of this layout's content area. Before the normal LinearLayout
 * measure, onMeasure writes each percentage into the child's own width or height. The LayoutParams
 * subclass reads the percentages from XML. The generate and check overrides make sure every child
 * carries that class, so the percentages survive programmatic addView calls.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralatia.king.R;

/**
 * LinearLayout whose children may give their width or height as a share of this layout's
 * content size, with app:layout_widthPercent / app:layout_heightPercent (a fraction such as
 * "25%"). Children without them are laid out as in a plain LinearLayout.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content size is the spec size minus padding. For example, width 400 with 20 px padding
        // on each side and 25% gives (int)(360 × 0.25) = 90.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // An UNSPECIFIED size carries no usable bound, so the percentage is skipped and the child
        // keeps its declared size.
        boolean widthKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        boolean heightKnown = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) params;
                if (lp.widthPercent >= 0 && widthKnown) {
                    // The computed size replaces lp.width itself and is recomputed on each measure
                    // from the unchanged percentage.
                    lp.width = (int) (widthSize * lp.widthPercent);
                }
                if (lp.heightPercent >= 0 && heightKnown) {
                    lp.height = (int) (heightSize * lp.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Built from LinearLayout's default sizes, so both percentages stay unset (-1).
        LinearLayout.LayoutParams base = super.generateDefaultLayoutParams();
        return new LayoutParams(base.width, base.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting plain LinearLayout params makes the framework convert them through
        // generateLayoutParams(p) when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies sizes and, when the source is already this class, its percentages as well.
        return new LayoutParams(p);
    }

    /**
     * LinearLayout params plus the two optional percentages; -1 means "not set".
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public float widthPercent = -1f;
        public float heightPercent = -1f;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PercentLinearLayout_Layout);
            // With base and pbase both 1, "25%" reads as 0.25; a missing attribute yields the -1
            // "not set" value.
            widthPercent = a.getFraction(R.styleable.PercentLinearLayout_Layout_layout_widthPercent, 1, 1, -1f);
            heightPercent = a.getFraction(R.styleable.PercentLinearLayout_Layout_layout_heightPercent, 1, 1, -1f);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A source of any other params type leaves both percentages at -1.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                widthPercent = ((LayoutParams) source).widthPercent;
                heightPercent = ((LayoutParams) source).heightPercent;
            }
        }
    }
}
