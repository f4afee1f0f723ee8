/*
 * Lists colleagues passed in as a JSON array in the "users" extra and opens the evaluation result
 * screen for whichever one is tapped. initData parses the array straight into the list given to
 * the adapter and keeps the "time" extra so it can be forwarded with each tap. Nothing is fetched
 * here; all data comes from the intent.
 */
package com.bralatia.king.ui.behaviorevaluation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationAuditListAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationResultActivity;
import com.bralatia.king.util.CallBackAction;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 考核同事展示页面
 */
public class BehaviorEvaluationColleagueListActivity extends BaseActivity {

	/**控件*/
	private RelativeLayout returnLayout;
	private TextView mTitleTv;
	private LinearListView mColleagueLlv;

	/**参数*/
	private String month;
	/**适配器*/
	private List<UserDataSet> colleagueList;
	private BehaviorEvaluationAuditListAdapter colleagueAdapter;
	/**数据源*/
	private Activity mContext;

	/**
	 * Only the back area is handled, and it closes the screen.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.returnLayout:
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_behavior_evaluation_colleague_list);
		mContext = this;

		initView();
		initData();
	}


	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mColleagueLlv = (LinearListView) findViewById(R.id.mColleagueLlv);



		returnLayout.setOnClickListener(onClickListener);

		mTitleTv.setText(R.string.be_eval_my_colleague_list_title);


		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);

		titleBar.setBackgroundColor(App.themeColor);
	}

	private void initData() {
		/**页面传值*/
		String users = getIntent().getExtras().getString("users"); //同事数据
		month = getIntent().getExtras().getString("time");

		/**设置数据*/
		Gson gson = new Gson();
		// The parsed list itself becomes the adapter's data and is never filled later; a null or
		// empty users string makes Gson return null here.
		colleagueList = gson.fromJson(users, new TypeToken<ArrayList<UserDataSet>>() {}.getType());

		/**设置适配器*/
		colleagueAdapter = new BehaviorEvaluationAuditListAdapter(mContext,colleagueList);

		mColleagueLlv.setAdapter(colleagueAdapter);
		mColleagueLlv.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Only the tapped colleague is serialized back to JSON, as a single object rather than an
	 * array. It is passed under "users" together with the month.
	 */
	private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view, int position, long id) {
			Gson gson = new Gson();
			Bundle bundle = new Bundle();
			bundle.putString("users",gson.toJson(colleagueList.get(position)));
			bundle.putString("time",month);
			CallBackAction.callActivity(mContext,BehaviorEvaluationResultActivity.class, bundle);
		}
	};
}
