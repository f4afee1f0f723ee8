/*
 * Builds a white bold count label on a rounded red background and lays it over a corner of a
 * target view. setTargetView first detaches the badge, then picks a placement by the target's
 * parent. A FrameLayout parent gets the badge as an extra child with gravity. A RelativeLayout
 * parent, when the target has an id, gets it aligned to the target's edges. Any other ViewGroup
 * has the target swapped for a new FrameLayout that holds both. badgeGravity is shared by every
 * placement, and applyGravity re-applies it to whatever layout params the badge has.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Small red count bubble laid over a corner of another view. setTargetView adds the badge beside
 * the target in a FrameLayout or RelativeLayout parent, and otherwise wraps the target in a new
 * FrameLayout that takes its place and layout params; setBadgeGravity picks the corner.
 */
public class BadgeView extends TextView {

    private int badgeGravity = Gravity.RIGHT | Gravity.TOP;
    /**
     * View the badge was last attached to; applyGravity needs its id to build RelativeLayout
     * alignment rules.
     */
    private View target;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Gravity-aware params from the start, so setBadgeGravity works before any target is set.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setPadding(dp(5), dp(1), dp(5), dp(1));
        // Same radius on all four corners; RoundRectShape takes an x and a y radius per corner,
        // hence eight values.
        float r = dp(9);
        ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(
                new float[]{r, r, r, r, r, r, r, r}, null, null));
        bg.getPaint().setColor(Color.parseColor("#E53935"));
        setBackgroundDrawable(bg);
    }

    /**
     * Converts dp to pixels and truncates, e.g. 9dp at density 1.5 is 13.5 and becomes 13.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * @param gravity a {@link Gravity} combination such as TOP | RIGHT
     */
    public void setBadgeGravity(int gravity) {
        this.badgeGravity = gravity;
        applyGravity();
    }

    private void applyGravity() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // FrameLayout params only need their gravity changed in place; other params outside the
        // RelativeLayout case are set back unchanged.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = badgeGravity;
        } else if (lp instanceof RelativeLayout.LayoutParams && target != null) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only BOTTOM and LEFT are matched exactly: any other vertical value aligns tops and
            // any other horizontal value aligns right edges, so CENTER ends up at the top-right
            // corner.
            int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = badgeGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            rlp.addRule(vertical == Gravity.BOTTOM ? RelativeLayout.ALIGN_BOTTOM : RelativeLayout.ALIGN_TOP,
                    target.getId());
            rlp.addRule(horizontal == Gravity.LEFT ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT,
                    target.getId());
            lp = rlp;
        }
        setLayoutParams(lp);
    }

    /**
     * Puts this badge over the target. A target without a parent gets no badge.
     */
    public void setTargetView(View target) {
        // addView fails for a view that already has a parent, so the badge leaves its old one
        // first; a null target leaves it detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.target = target;
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        } else if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
            // Sibling rules may point at the target's id, so it stays where it is and the badge
            // is aligned to its corner instead.
            setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Runs after RelativeLayout params are set, so applyGravity takes its RelativeLayout
            // branch and adds rules against the target's id.
            applyGravity();
            ((RelativeLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) parent;
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());
            // The container takes the target's index and original layout params, so it fills the
            // same slot and size the target had.
            parentContainer.addView(badgeContainer, index, targetParams);
            // Inside the container the target keeps WRAP_CONTENT, but any other size becomes
            // MATCH_PARENT because the real size now sits on the container; e.g. a 100px-wide
            // target fills a 100px container.
            badgeContainer.addView(target, new FrameLayout.LayoutParams(
                    targetParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                            ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    targetParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                            ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
            badgeContainer.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        }
    }
}
