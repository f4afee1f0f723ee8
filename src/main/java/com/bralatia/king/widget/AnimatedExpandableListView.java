package com.bralatia.king.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * ExpandableListView whose groups can open and close with an animation: the rows of a group
 * that is being expanded slide and fade in as they are first drawn, and the visible rows of a
 * group that is being collapsed fade out before the group closes. Its adapter must extend
 * {@link AnimatedExpandableListAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter adapter;
    private final Set<Integer> collapsing = new HashSet<Integer>();

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        } else {
            throw new ClassCastException(adapter + " must extend AnimatedExpandableListAdapter");
        }
    }

    /**
     * Opens the group; its rows animate in as the list draws them.
     *
     * @return whether the group was collapsed before
     */
    public boolean expandGroupWithAnimation(final int groupPos) {
        if (collapsing.remove(groupPos)) {
            clearGroupRowAnimations(groupPos);
        }
        if (adapter != null) {
            adapter.startExpandAnimation(groupPos);
            // Rows first drawn after the animation (by scrolling) appear without it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.stopExpandAnimation(groupPos);
                }
            }, ANIMATION_DURATION);
        }
        return expandGroup(groupPos);
    }

    /**
     * Fades out the group's visible rows, then closes the group. Calling it again while the rows
     * fade does nothing.
     *
     * @return whether the group was expanded
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos)) {
            return false;
        }
        if (collapsing.contains(groupPos)) {
            return true;
        }
        if (adapter != null) {
            adapter.stopExpandAnimation(groupPos);
        }
        boolean animated = false;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                AlphaAnimation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(ANIMATION_DURATION);
                fade.setFillAfter(true);
                getChildAt(i).startAnimation(fade);
                animated = true;
            }
        }
        if (!animated) {
            return collapseGroup(groupPos);
        }
        collapsing.add(groupPos);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (collapsing.remove(groupPos)) {
                    collapseGroup(groupPos);
                    clearRowAnimations();
                }
            }
        }, ANIMATION_DURATION);
        return true;
    }

    private void clearRowAnimations() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    private void clearGroupRowAnimations(int groupPos) {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                getChildAt(i).clearAnimation();
            }
        }
    }

    /**
     * Adapter for {@link AnimatedExpandableListView}: subclasses give their rows through
     * getRealChildView and getRealChildrenCount; this class adds the expand animation.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private final Set<Integer> expanding = new HashSet<Integer>();

        void startExpandAnimation(int groupPosition) {
            expanding.add(groupPosition);
        }

        void stopExpandAnimation(int groupPosition) {
            expanding.remove(groupPosition);
        }

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (expanding.contains(groupPosition)) {
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                TranslateAnimation slide = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f);
                set.addAnimation(fade);
                set.addAnimation(slide);
                set.setDuration(ANIMATION_DURATION);
                set.setStartOffset(childPosition * 30L);
                view.startAnimation(set);
            } else if (view.getAnimation() != null) {
                view.clearAnimation();
            }
            return view;
        }
    }
}
