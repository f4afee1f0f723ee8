/*
 * Shows the answered questions of one behavior evaluation as a vertical list, paired with a
 * horizontal strip of question numbers, and keeps the two in step. onCreate binds the views, then
 * initData reads the "type" and "detail_id" extras, sets up adapters over two shared lists and
 * asks the presenter for the answer detail. The presenter hands the JSON response to setDataSet,
 * which parses it and lets getDetail filter it into both lists. Tapping a number jumps the list
 * and centers the strip, and scrolling the list moves the highlighted number; the isClickNum flag
 * keeps these two handlers from undoing each other.
 */
package com.bralatia.king.ui.behaviorevaluation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationQuestionAdapter;
import com.bralatia.king.adapter.BehaviorEvaluationQuestionNumAdapter;
import com.bralatia.king.api.BehaviorEvaluationApi;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.AnswerDetailDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.AnswerDetailDataSet.SubjectDataSetEntity;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 答题结果详情
 */
public class BehaviorEvaluationAnswerResultDetailActivity extends BaseActivity implements IBehaviorEvaluationView {

	/**参数*/
	private int mType;
	/**
	 * mQuestionList feeds the question list and mQuestionNumList feeds the number strip. Both
	 * receive the same filtered entries in the same order, so a position in one points to the same
	 * question in the other. The one difference is that mQuestionList ends with one extra blank
	 * entry.
	 */
	private List<SubjectDataSetEntity> mQuestionList, mQuestionNumList;
	/**
	 * Set by a number tap and cleared by the next onScroll, so the scroll that setSelection
	 * triggers does not re-select a number.
	 */
	private boolean isClickNum;
	/**控件*/
	private RelativeLayout returnLayout;
	private TextView mTitleTv;
	private LinearListView mQuestionNumLlv;
	private ListView mQuestionsLv;
	private HorizontalScrollView mQuestionNumHsv;

	/**适配器*/
	private BehaviorEvaluationQuestionAdapter mQuestionAdapter;
	private BehaviorEvaluationQuestionNumAdapter mQuestionNumAdapter;
	/**数据源*/
	private Activity mContext;
	private BehaviorEvaluationApi api;
	private AnswerDetailDataSet answerDataSet;

	/**P层*/
	private BehaviorEvaluationPresenter presenter;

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
		setContentView(R.layout.activity_behavior_evaluation_answer_result_detail);
		mContext = this;
		initView();
		initData();
	}
	
	/**
	 * The presenter is created in initData, so this relies on onCreate having run; false is passed
	 * to its setCallBack once the screen is torn down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.setCallBack(false);
	}
	
	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mQuestionNumLlv = (LinearListView) findViewById(R.id.mQuestionNumLlv);
		mQuestionsLv = (ListView) findViewById(R.id.mQuestionsLv);
		mQuestionNumHsv = (HorizontalScrollView) findViewById(R.id.mQuestionNumHsv);


		
		returnLayout.setOnClickListener(onClickListener);
		
		mTitleTv.setText(R.string.be_eval_my_result_question_detail_title);


		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);

		titleBar.setBackgroundColor(App.themeColor);

	}

	private void initData() {
		/**页面传值*/
		mType = getIntent().getExtras().getInt("type", 0);
		// A missing "type" extra defaults to 0, which getDetail treats as keep everything; the
		// detail ID is sent to the API as a string.
		int detailID = getIntent().getExtras().getInt("detail_id", 0);

		/**接口*/
		api = new BehaviorEvaluationApi();
		presenter = new BehaviorEvaluationPresenterImpl(this);

		/**初始化参数*/
		isClickNum = false;
		// Both lists are created once here; getDetail later fills these same list objects and then
		// calls notifyDataSetChanged on both adapters.
		mQuestionList = new ArrayList<SubjectDataSetEntity>();
		mQuestionNumList = new ArrayList<SubjectDataSetEntity>();

		/**设置适配器*/
		mQuestionAdapter = new BehaviorEvaluationQuestionAdapter(mContext,mQuestionList);
		mQuestionNumAdapter = new BehaviorEvaluationQuestionNumAdapter(mContext,mQuestionNumList);

		mQuestionsLv.setAdapter(mQuestionAdapter);
		mQuestionsLv.setOnScrollListener(onScrollListener);
		mQuestionNumLlv.setAdapter(mQuestionNumAdapter);
		mQuestionNumLlv.setOnItemClickListener(onItemClickListener);

		/**请求数据*/
		presenter.getDataSet(api.getBehaviorAssessmentAnswerResultMy(detailID+""));

	}

	private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view, int position, long id) {
			// The flag is raised before setSelection, so the onScroll that the jump causes is
			// skipped and the tapped number stays highlighted.
			isClickNum = true;
			mQuestionNumAdapter.setSelected(position);
			mQuestionNumAdapter.notifyDataSetChanged();
			mQuestionsLv.setSelection(position);

			/**ScrollView跟随移动*/
			WindowManager wm = (WindowManager) BehaviorEvaluationAnswerResultDetailActivity.this
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Each number cell is treated as an equal share of the strip's full width.
			int itemSize = mQuestionNumLlv.getWidth() / mQuestionNumList.size();

			// The target puts the chosen cell's center at the middle of the screen. With width
			// 1080, itemSize 100 and position 8, the target is 800 - 540 + 50 = 310, so the cell
			// spanning 800 to 900 shows centered at 540.
			mQuestionNumHsv.smoothScrollTo(position * itemSize - width / 2 + itemSize / 2,0);

		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// A scroll caused by a tap only resets the flag; the next real scroll resumes syncing
			// the strip.
			if (isClickNum) { //是否点击
				isClickNum = false;
			} else {
				// The size check keeps the width division below from running before data has
				// arrived, since onScroll can fire on an empty list.
				if (mQuestionNumList.size() > 0){
					/**ScrollView跟随移动*/
					WindowManager wm = (WindowManager) BehaviorEvaluationAnswerResultDetailActivity.this
							.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					int itemSize = mQuestionNumLlv.getWidth() / mQuestionNumList.size();

					// Same centering as a tap, but driven by the first visible question, so the
					// highlighted number follows the top row of the list.
					mQuestionNumHsv.smoothScrollTo(firstVisibleItem * itemSize - width / 2 + itemSize / 2,0);
					mQuestionNumAdapter.setSelected(firstVisibleItem);
					mQuestionNumAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Filters the parsed subjects into both lists by mType and then refreshes both adapters;
	 * answerDataSet must already be set, which setDataSet does just before calling this.
	 */
	private void getDetail(){
		mQuestionList.clear();
			for (SubjectDataSetEntity subjectDataSetEntity: answerDataSet.getSubjectDataSet() ){
				// mType 0 takes every subject. Each of 1 to 6 admits only subjects whose level
				// name equals its own string resource, and any other type adds nothing.
				if (mType == 0){
					mQuestionList.add(subjectDataSetEntity);
					mQuestionNumList.add(subjectDataSetEntity);
				} else if (mType == 1 && subjectDataSetEntity.getLevelName().equals(getString(R.string.be_eval_sub_eval_title_00))){
					mQuestionList.add(subjectDataSetEntity);
					mQuestionNumList.add(subjectDataSetEntity);
				} else if (mType == 2 && subjectDataSetEntity.getLevelName().equals(getString(R.string.be_eval_sub_eval_title_01))){
					mQuestionList.add(subjectDataSetEntity);
					mQuestionNumList.add(subjectDataSetEntity);

				} else if (mType == 3 && subjectDataSetEntity.getLevelName().equals(getString(R.string.be_eval_sub_eval_title_10))){
					mQuestionList.add(subjectDataSetEntity);
					mQuestionNumList.add(subjectDataSetEntity);

				} else if (mType == 4 && subjectDataSetEntity.getLevelName().equals(getString(R.string.be_eval_sub_eval_title_11))){
					mQuestionList.add(subjectDataSetEntity);
					mQuestionNumList.add(subjectDataSetEntity);

				} else if (mType == 5 && subjectDataSetEntity.getLevelName().equals(getString(R.string.be_eval_sub_eval_title_20))){
					mQuestionList.add(subjectDataSetEntity);
					mQuestionNumList.add(subjectDataSetEntity);

				} else if (mType == 6 && subjectDataSetEntity.getLevelName().equals(getString(R.string.be_eval_sub_eval_title_21))){
					mQuestionList.add(subjectDataSetEntity);
					mQuestionNumList.add(subjectDataSetEntity);
				}

			}

		// A blank entity is added to the question list only, so it ends one row longer than the
		// number strip: with 10 matching subjects the list has 11 rows and the strip has 10.
		mQuestionList.add(new AnswerDetailDataSet.SubjectDataSetEntity());

		mQuestionAdapter.notifyDataSetChanged();
		mQuestionNumAdapter.notifyDataSetChanged();
	}


	@Override
	public void showTransactionDialog() {

		// Transaction and refresh progress both use the same waiting dialog and message.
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
		// Every error tag ends in the same timeout toast.
		showToast(getString(R.string.time_out));
	}

	@Override
	public void setDataSet(ResponseEntity entity) {
		String result = entity.getContentAsString();
		System.out.println("调试>>>>" + result);

		Gson gson = new Gson();
		// The whole response body is parsed into AnswerDetailDataSet with Gson before any
		// filtering.
		answerDataSet = gson.fromJson(result,AnswerDetailDataSet.class);

		getDetail();
	}

	/**
	 * Left empty: the only request this screen makes is the read in initData.
	 */
	@Override
	public void setTransactionResult(CommandResult result) {

	}

	@Override
	public void refresh() {

	}
}
