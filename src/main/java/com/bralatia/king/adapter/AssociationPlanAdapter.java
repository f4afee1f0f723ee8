/*
 * Renders rows of associated plans on a timeline. For each row, getView reads keys 0 to 11 of the
 * row's SparseArray by position; keys 2, 5, 7 and 8 must be Integers, and keys 0, 1, 9 and 10 are
 * used as text. A status of "未完成" shows percentage, reason and follow-up views, with a delayed or
 * turned-back marker chosen by key 5. Any other status hides those views and shows the approved
 * marker. Dates arrive as yyyyMMdd and are shown as month, day and weekday.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;

public class AssociationPlanAdapter extends BaseAdapter {
	private ArrayList<SparseArray<Object>> dataSet;
	private Activity context;
	/**
	 * Used only as scratch space for the row being bound in getView.
	 */
	private SparseArray<Object> detail;

	public AssociationPlanAdapter(Activity context, ArrayList<SparseArray<Object>> dataSet) {
		this.context = context;
		this.dataSet = dataSet;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_association_plan, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			viewHolder.percentageTv = (TextView) convertView.findViewById(R.id.percentageTv);
			viewHolder.arrangementTv = (TextView) convertView.findViewById(R.id.arrangementTv);
			viewHolder.reasonTypeTv = (TextView) convertView.findViewById(R.id.reasonTypeTv);
			viewHolder.reasonTv = (TextView) convertView.findViewById(R.id.reasonTv);
			viewHolder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
			viewHolder.state2Iv = (ImageView) convertView.findViewById(R.id.state2Iv);
			viewHolder.timeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (dataSet.size() != 0) {
			detail = dataSet.get(position);

			String CNAME = detail.get(0).toString();
			String PNAME = detail.get(1).toString();
			// These casts require Integer values; a null or another type at keys 2, 5, 7 or 8
			// throws.
			int PERCENTAGE = (Integer) detail.get(2);
			Object REASONTYPE = detail.get(3);
			Object REASON = detail.get(4);
			int IS_ENDTHEPLAN = (Integer) detail.get(5);
			Object REALENDDATE = detail.get(6);
			int ISIMPORT = (Integer) detail.get(7);
			int ISSTOP = (Integer) detail.get(8);
			String TASKCLASS = detail.get(9).toString();
			String PERIOD = detail.get(10).toString();
			Object ENDDATE = detail.get(11);

			// Any nonzero value counts as set, for both this flag and the next.
			boolean isNeedFinish = ISIMPORT != 0 ? true : false;
			boolean isTry = ISSTOP != 0 ? true : false;

			viewHolder.titleTv.setText(PNAME.toString());

			// The time line is shown only for a non-null, non-empty real end date. A "Day" period
			// shows it raw; other periods re-format it from yyyyMMdd to "MM月dd日 EEEE", labelled as
			// a completion date only when the status is "已完成".
			if (REALENDDATE != null && !"".equals(REALENDDATE.toString())) {
				viewHolder.timeTv.setVisibility(View.VISIBLE);

				if ("Day".equals(PERIOD)) {
					viewHolder.timeTv.setText("完成时间: " + REALENDDATE);
				} else {
					if (CNAME.equals("已完成")) {
						viewHolder.timeTv.setText("完成日期: " + Utils.getDayWithFormat(Utils.getDate(REALENDDATE.toString(), "yyyyMMdd"), "MM月dd日 EEEE"));
					} else {
						viewHolder.timeTv.setText("实际结束日期: " + Utils.getDayWithFormat(Utils.getDate(REALENDDATE.toString(), "yyyyMMdd"), "MM月dd日 EEEE"));
					}
				}
			} else {
				viewHolder.timeTv.setVisibility(View.GONE);
			}

			// Icon precedence: a nonzero key 7 wins over the task class, and the task class is
			// matched only against "必须完成" and "争取完成".
			if (isNeedFinish) {
				viewHolder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
			} else if (TASKCLASS.equals("必须完成")) {
				viewHolder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);// 必须
			} else if (TASKCLASS.equals("争取完成")) {
				viewHolder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
			}

			if (!isTry) {
				viewHolder.state2Iv.setVisibility(View.GONE);
			} else {
				viewHolder.state2Iv.setVisibility(View.VISIBLE);
			}

			// Only this status fills the reason, percentage and follow-up texts, e.g. a percentage
			// of 40 shows "完成比例: 40%".
			if (CNAME.equals("未完成")) {
				viewHolder.reasonTypeTv.setText("原因分类: " + REASONTYPE.toString());
				viewHolder.reasonTv.setText("原因说明: " + REASON.toString());
				viewHolder.percentageTv.setText("完成比例: " + PERCENTAGE + "%");

				// A nonzero key 5 always means "取消任务". Otherwise the plan is delayed: to the
				// formatted end date when one is present, or to the next period when it is missing
				// or empty.
				if (ENDDATE != null && !"".equals(ENDDATE.toString())) {
					if (IS_ENDTHEPLAN == 0) {
						viewHolder.arrangementTv.setText("后续安排: 延期至【" + Utils.getDayWithFormat(Utils.getDate(ENDDATE.toString(), "yyyyMMdd"), "MM月dd日 EEEE")
								+ "】");
					} else {
						viewHolder.arrangementTv.setText("后续安排: 取消任务");
					}
				} else {
					if (IS_ENDTHEPLAN == 0) {
						viewHolder.arrangementTv.setText("后续安排: 延期至下一期");
					} else {
						viewHolder.arrangementTv.setText("后续安排: 取消任务");
					}
				}

				// The marker follows key 5 the same way: nonzero shows the turned-back icon, and
				// zero shows the delayed icon.
				if (IS_ENDTHEPLAN != 0) {// 取消
					viewHolder.timeMarker.setMarkerDrawable(context.getResources().getDrawable(R.drawable.ic_plan_state_turned_back));
				} else {
					viewHolder.timeMarker.setMarkerDrawable(context.getResources().getDrawable(R.drawable.ic_plan_state_delayed));
				}

				// All four detail views are shown together here and hidden together in the other
				// branch, so a reused row never keeps them from another status.
				viewHolder.percentageTv.setVisibility(View.VISIBLE);
				viewHolder.reasonTypeTv.setVisibility(View.VISIBLE);
				viewHolder.reasonTv.setVisibility(View.VISIBLE);
				viewHolder.arrangementTv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.timeMarker.setMarkerDrawable(context.getResources().getDrawable(R.drawable.ic_plan_state_approved));

				viewHolder.percentageTv.setVisibility(View.GONE);
				viewHolder.reasonTypeTv.setVisibility(View.GONE);
				viewHolder.reasonTv.setVisibility(View.GONE);
				viewHolder.arrangementTv.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Holds the views looked up once at inflation, so getView does no findViewById calls on reused
	 * rows.
	 */
	class ViewHolder {
		TextView titleTv, timeTv, arrangementTv, reasonTypeTv, reasonTv, percentageTv;
		ImageView stateIv, state2Iv;
		TimeLineMarker timeMarker;
	}

}
