/*
 * Lets the user pick one or more people to evaluate and then opens the matching answer screen. The
 * "action" extra decides both the title and the data source. For
 * "action_behavior_evaluation_choose_to_eval_my", the candidates arrive as JSON in the "users"
 * extra. Otherwise the presenter fetches subordinates for the "time" month, and setDataSet fills
 * the list. Tapping a row toggles its chosen flag, and the confirm button gathers the chosen
 * entries into a comma-joined ID string and passes it on.
 */
package com.bralatia.king.ui.behaviorevaluation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationChooseSubordinateAdapter;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.UnderNeedCheck;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 去评我指定的下属 显示
 */
public class BehaviorEvaluationChooseSubordinateActivity extends BaseActivity implements IBehaviorEvaluationView {

	/**控件*/
	private RelativeLayout returnLayout;
	private TextView mTitleTv;
	private TextView mEditTv;
	private LinearListView mSubordinateLlv;

	/**参数*/
	private String mAction;

	/**适配器*/
	private List<UserDataSet> colleagueList;
	private BehaviorEvaluationChooseSubordinateAdapter colleagueAdapter;

	/**数据源*/
	private Activity mContext;
	private BehaviorEvaluationUnderApi api;

	/**P层*/
	private BehaviorEvaluationPresenter presenter;


	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.returnLayout:
					finish();
					break;
				// On confirm, the chosen entries are counted and their config IDs joined; chosen
				// IDs 5 and 9 give "5,9,", which the trim below turns into "5,9".
				case R.id.mEditTv :
					int count = 0;
					String configIDs = "";
					for (UserDataSet mess: colleagueList){
						if (mess.isChoose()){
							count = count + 1;
							configIDs = configIDs + mess.getConfigID() +",";
						}
					}
					// The trim runs only when something was chosen, because substring with an end
					// of length - 1 on an empty string would throw.
					if (!configIDs.equals("")){
						configIDs = configIDs.substring(0,configIDs.length()-1);
					}

					Bundle bundle = new Bundle();
					// "car_id" is always 0 from this screen.
					bundle.putInt("car_id", 0);
					bundle.putString("config_ids", configIDs); //需要考核的人员的configID

					// Putting the constant first makes this equals call handle a null action,
					// which falls to the subordinate branch.
					if ("action_behavior_evaluation_choose_to_eval_my".equals(mAction)){
						bundle.putString("action", "action_behavior_evaluation_ansewer_colleague"); //我评指定人
					}else {
						bundle.putString("action", "action_behavior_evaluation_ansewer_under"); //我评下属
					}

					// With nothing chosen, the screen stays open and shows a hint. One choice goes
					// to the single-answer screen and two or more go to the multi-answer screen,
					// each with the same bundle, and this screen closes after either.
					if (count == 0){
						showToastShort(getString(R.string.be_eval_choose_hint));
					}else {
						if (count == 1){
							CallBackAction.callActivity(mContext,BehaviorEvaluationAnswerSingleActivity.class,bundle);
							finish();
						}else {
							CallBackAction.callActivity(mContext,BehaviorEvaluationAnswerMultiActivity.class,bundle);
							finish();
						}
					}

					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_behavior_evaluation_choose_subordinate);
		mContext = this;

		initView();
		initData();

	}


	/**
	 * The presenter is created in initData, so this relies on onCreate having run; false is passed
	 * to its setCallBack after teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.setCallBack(false);
	}

	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mEditTv = (TextView) findViewById(R.id.mEditTv);
		mSubordinateLlv = (LinearListView) findViewById(R.id.mSubordinateLlv);

		
		returnLayout.setOnClickListener(onClickListener);
		mEditTv.setOnClickListener(onClickListener);


		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);

		titleBar.setBackgroundColor(App.themeColor);

		mEditTv.setVisibility(View.VISIBLE);
		mEditTv.setText(R.string.be_eval_confirm);

	}

	private void initData() {
		/**接口*/
		api = new BehaviorEvaluationUnderApi();
		presenter = new BehaviorEvaluationPresenterImpl(this);

		/**页面传值*/
		String users = getIntent().getExtras().getString("users"); //同事数据
		mAction = getIntent().getExtras().getString("action");

		// The null check covers a missing action extra, which gets the default title.
		if (mAction != null && mAction.equals("action_behavior_evaluation_choose_to_eval_my")){
			mTitleTv.setText(R.string.be_eval_under_choose_title_my);
		}else {
			mTitleTv.setText(R.string.be_eval_under_choose_title);
		}



		/**设置适配器*/
		colleagueList = new ArrayList<UserDataSet>();
		colleagueAdapter = new BehaviorEvaluationChooseSubordinateAdapter(mContext,colleagueList);
		mSubordinateLlv.setAdapter(colleagueAdapter);
		mSubordinateLlv.setOnItemClickListener(onItemClickListener);

		/**设置数据*/
		Gson gson = new Gson();

		// The same action test as the title choice: either parse the passed-in users now, or
		// request subordinates and wait for setDataSet.
		if ("action_behavior_evaluation_choose_to_eval_my".equals(mAction)){
			// Gson returns null for a null or empty users string, which the check below covers.
			ArrayList<UserDataSet> arr = gson.fromJson(users,new TypeToken<ArrayList<UserDataSet>>(){}.getType());
			if (arr != null && arr.size()>0){
				for (UserDataSet message : arr){
					colleagueList.add(message);
				}
			}
			colleagueAdapter.notifyDataSetChanged();
		}else {
			String month = getIntent().getExtras().getString("time");
			// Results come back asynchronously through setDataSet.
			presenter.getDataSet(api.getBehaviorAssessmentNeedAnswerUnder(month));
		}
	}

	private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view, int position, long id) {
			// Flips the chosen flag in place; the confirm handler counts and reads these flags.
			colleagueList.get(position).setIsChoose(!colleagueList.get(position).isChoose());
			colleagueAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void showTransactionDialog() {

		showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
	}

	@Override
	public void hideTransactionDialog() {
		dismissWaitingDialogV2();
	}

	@Override
	public void showRefreshProgress() {
		showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
	}

	@Override
	public void hideRefreshProgress() {
		dismissWaitingDialogV2();
	}

	@Override
	public void showError(String errorTag) {
		showToast(getString(R.string.time_out));
	}

	@Override
	public void setDataSet(ResponseEntity entity) {
		String result = entity.getContentAsString();
		System.out.println("调试>>>>" + result);


		Gson gson = new Gson();
		UnderNeedCheck dataset = gson.fromJson(result, UnderNeedCheck.class);
		// Entries are appended to the list the adapter was built on; a null or empty user set
		// leaves the list unchanged before the refresh.
		if (dataset.getUserDataSet() != null && dataset.getUserDataSet().size()>0){
			for (UserDataSet message : dataset.getUserDataSet()){
				colleagueList.add(message);
			}
		}

		colleagueAdapter.notifyDataSetChanged();
	}

	@Override
	public void setTransactionResult(CommandResult result) {

		LogUtil.i("CommandResult", result.toJson());
		// The result description is shown only when checkSessionIdTimeOut returns false for this
		// error code and description.
		if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
			showToastShort(result.getResultDesc());
		}

	}

	@Override
	public void refresh() {

	}
}
