// Replacement for the linear list view library's LinearListView (com.linearlistview); the served 1.0.1 lacks OnItemLongClickListener.
package com.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows one child per item of its adapter, all at once (no scrolling or
 * recycling), and lays them out again when the adapter's data changes. Clicks and long clicks on
 * a child are reported with the item's position and id.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        setupChildren();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        setupChildren();
    }

    /**
     * Unlike the library's LinearListView, this stub has no empty view to show in place of the
     * children when the adapter is null or holds no items.
     */
    private void setupChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            if (mAdapter.isEnabled(i)) {
                if (mOnItemClickListener != null) {
                    child.setOnClickListener(new ItemClick(i));
                }
                if (mOnItemLongClickListener != null) {
                    child.setOnLongClickListener(new ItemClick(i));
                }
            }
            addView(child);
        }
    }

    private class ItemClick implements OnClickListener, OnLongClickListener {
        private final int mPosition;

        ItemClick(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null && mAdapter != null) {
                mOnItemClickListener.onItemClick(LinearListView.this, v, mPosition, mAdapter.getItemId(mPosition));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null && mAdapter != null) {
                mOnItemLongClickListener.onItemLongClick(LinearListView.this, v, mPosition, mAdapter.getItemId(mPosition));
                return true;
            }
            return false;
        }
    }
}
