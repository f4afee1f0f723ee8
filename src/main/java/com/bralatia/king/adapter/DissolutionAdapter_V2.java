/*
 * Binds a list of Dissolution entries to rows of the item_performance_plan_dissolution_now layout,
 * each showing the target, an end date built as month-dash-day, and a delete icon. Deletion is not
 * done here: the icon hands the row position to the IPlanEditor given through setPlanEditListener,
 * which must be set before any delete tap, and that listener is expected to change the list and
 * refresh.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IPlanEditor;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

public class DissolutionAdapter_V2 extends BaseAdapter {
    private Activity mContext;
    private ArrayList<Dissolution> mDissolutions;
    private IPlanEditor mPlanEditListener;
    private Dissolution mDissolution;
    private int mScreenWidth;

    public DissolutionAdapter_V2( Activity context,
            ArrayList<Dissolution> dissolutions) {
        this.mContext = context;
        this.mDissolutions = dissolutions;
        this.mScreenWidth = Utils.getScreenWidth(mContext);
    }

    public void setPlanEditListener(IPlanEditor planEditListener) {
        this.mPlanEditListener = planEditListener;
    }

    @Override
    public int getCount() {
        return mDissolutions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Dissolution, so callers that need the entity
        // must index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_performance_plan_dissolution_now, parent, false);

        }
        // Overwritten on every bind, so this field only ever holds the entity of the most recently
        // drawn row.
        mDissolution = mDissolutions.get(position);
        TextView mTargetTv = ViewHolder.get(convertView, R.id.mTargetTv);
        TextView mEndTimeTv = ViewHolder.get(convertView, R.id.mEndTimeTv);
        ImageView mDeleteIv = ViewHolder.get(convertView, R.id.mDeleteIv);

        mTargetTv.setText(mDissolution.getTarget());
        mEndTimeTv.setText(mDissolution.getEndTimeMonth() + "-"
                + mDissolution.getEndTimeDay());

        // A fresh listener replaces the one on a recycled row, so each tap reports the position
        // this row was last bound to.
        mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlanEditListener.onPlanDelete(position);
            }
        });
        return convertView;
    }
}
