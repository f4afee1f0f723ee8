/*
 * Shows plan items for approval, one checkbox per row, and reveals a reason field when a row is
 * unchecked. Alongside the input rows it keeps two structures indexed by position: isAgreement
 * holds each checkbox state, and postData holds one SparseArray per row, which getItem returns. In
 * postData, key 0 is copied from the input row, key 1 is 0 when checked and 1 when unchecked, key
 * 2 holds the reason text or the marker "onTextChanged", and key 3 is 0. The row holder is both
 * the click listener and the text watcher, and writes into the postData of the row it is bound to.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

public class ApprovalAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<SparseArray<Object>> detailDataSet;
	ArrayList<SparseArray<Object>> postData;
	Context context;
	boolean isAgreed;
	SparseArray<Boolean> isAgreement;

	/**
	 * isAgreed seeds every row's checked state and, when true, also disables every checkbox.
	 */
	public ApprovalAdapter(Context context, ArrayList<SparseArray<Object>> dataSet, boolean isAgreed) {
		inflater = LayoutInflater.from(context);
		this.detailDataSet = dataSet;
		this.context = context;
		this.isAgreed = isAgreed;
		initCheckingState();
	}

	/**
	 * Sizes isAgreement and postData to the dataset as it is at construction; getView reads
	 * postData by position, so the dataset must not grow after this runs.
	 */
	private void initCheckingState() {
		isAgreement = new SparseArray<Boolean>();
		postData = new ArrayList<SparseArray<Object>>();
		for (int i = 0; i < detailDataSet.size(); i++) {
			isAgreement.put(i, isAgreed);
			postData.add(new SparseArray<Object>());
		}
	}

	@Override
	public int getCount() {
		return detailDataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return postData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Listeners are attached once per inflated view; the same holder then serves whichever
			// position setPosition last gave it.
			convertView = inflater.inflate(R.layout.item_performance_approval, parent, false);
			holder.approvalCb = (CheckBox) convertView.findViewById(R.id.approvalCb);
			holder.reasonEt = (MaterialEditText) convertView.findViewById(R.id.reasonEt);
			holder.planContentTv = (TextView) convertView.findViewById(R.id.planContentTv);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holder.agreementLayout = (LinearLayout) convertView.findViewById(R.id.agreementLayout);
			holder.approvalCb.setOnClickListener(holder);
			holder.reasonEt.addTextChangedListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This must run before anything that can fire the text watcher, such as the reason setText
		// below, so that keystrokes are written to this row's data and not to the row the view
		// showed before.
		holder.setPosition(position);
		holder.approvalCb.setButtonDrawable(ABViewUtil.getAgreeBtn2Selector(context, App.buttonColor));
		holder.titleText.setTextColor(App.themeColor);
		SparseArray<Object> data = postData.get(position);
		// Input key 0 is passed through to the output row, and input key 1 supplies the plan text.
		data.put(0, detailDataSet.get(position).get(0));
		holder.planContentTv.setText(detailDataSet.get(position).get(1).toString());
		holder.approvalCb.setEnabled( !isAgreed);
		// Every index from 0 up to the initial size was filled in initCheckingState, so this
		// Boolean unboxes without null.
		holder.approvalCb.setChecked(isAgreement.get(position));
			
		// A checked row hides the reason field and resets key 2 to the marker; an unchecked row
		// shows the field and restores its saved reason, with the marker shown as empty text.
		if (holder.approvalCb.isChecked()) {
			holder.agreementLayout.setVisibility(View.GONE);
			data.put(1, 0);
			data.put(2, "onTextChanged");
		}else{
			holder.agreementLayout.setVisibility(View.VISIBLE);
			data.put(1, 1);
			// The reason typed for this row is shown again; the holder's watcher keeps it in key 2.
			holder.reasonEt.setText(data.get(2) == null || "onTextChanged".equals(data.get(2)) ? "" : data.get(2).toString());
		}
			
		// Key 3 is written as 0 on every bind.
		data.put(3, 0);

		return convertView;
	}

	class ViewHolder implements View.OnClickListener, TextWatcher {
		int position;
		SparseArray<Object> data;
		CheckBox approvalCb;
		MaterialEditText reasonEt;
		TextView planContentTv, titleText;
		LinearLayout agreementLayout;

		public void setPosition(int position) {
			this.position = position;
			// The row's data is cached here so the listeners below write to the current row.
			data = postData.get(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.approvalCb:
				// The new state is stored first, because the rebind it triggers reads the checkbox
				// state back from isAgreement.
				ApprovalAdapter.this.isAgreement.put(position, approvalCb.isChecked());
				if (!approvalCb.isChecked()) {
					data.put(1, 0);
					data.put(2, "onTextChanged");
				} else {
					data.put(1, 1);
					data.put(2, "onTextChanged");
				}
				// This re-runs getView, which rewrites key 1 from the stored checked state, and key 2 of
				// an agreed row.
				ApprovalAdapter.this.notifyDataSetChanged();
				break;
			case R.id.isImportantProjectCb:
				data.put(3, 0);
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Stores the whole field text on every change, including changes made by setText
			// during binding.
			data.put(2, reasonEt.getText().toString());
			Log.i("onTextChanged", s.toString());
		}

	}

}
