// Replacement for the expandable layout library's ExpandableLayout (com.andexert.expandablelayout.library); the served 1.3 lacks HeaderLayoutClickListener.
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralatia.king.R;

/**
 * A header with a content below it that opens and closes. Both are layouts named by the XML
 * attributes app:el_headerLayout and app:el_contentLayout (values/attrs_stubs.xml) and are
 * inflated at once, so their views can be found from the screen's root. The content starts
 * closed. A click on the header first tells the HeaderLayoutClickListener (isOpened() still gives
 * the state before the click) and then opens or closes the content. The header's tag holds its
 * layout id.
 */
public class ExpandableLayout extends LinearLayout {

    public interface HeaderLayoutClickListener {
        void onHeaderLayoutClick(View headerLayout);
    }

    private View mHeaderLayout;
    private View mContentLayout;
    private boolean mOpened;
    private HeaderLayoutClickListener mHeaderLayoutClickListener;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        int headerId = a.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, 0);
        int contentId = a.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, 0);
        a.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (headerId != 0) {
            mHeaderLayout = inflater.inflate(headerId, this, false);
            mHeaderLayout.setTag(headerId);
            addView(mHeaderLayout);
            mHeaderLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeaderLayoutClickListener != null) {
                        mHeaderLayoutClickListener.onHeaderLayoutClick(v);
                    }
                    if (mOpened) {
                        hide();
                    } else {
                        show();
                    }
                }
            });
        }
        if (contentId != 0) {
            mContentLayout = inflater.inflate(contentId, this, false);
            mContentLayout.setVisibility(GONE);
            addView(mContentLayout);
        }
    }

    public void setOnHeaderLayoutClickListener(HeaderLayoutClickListener listener) {
        mHeaderLayoutClickListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void show() {
        mOpened = true;
        if (mContentLayout != null) {
            mContentLayout.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        mOpened = false;
        if (mContentLayout != null) {
            mContentLayout.setVisibility(GONE);
        }
    }
}
