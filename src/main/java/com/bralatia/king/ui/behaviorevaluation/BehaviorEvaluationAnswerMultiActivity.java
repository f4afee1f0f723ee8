/*
 * Loads one evaluation record's subjects and the users to be rated, then walks through the
 * questions one at a time and saves or submits each user's answer string. initData picks the
 * colleague or the under API from the "action" extra and asks the presenter for data. The
 * presenter calls back setDataSet, which parses the JSON into answerDataSet and runs setupData to
 * fill the two shared lists and draw the first question through reset. Every way of changing
 * question follows one order: checkFinish on the old index, select the new one, point the user
 * adapter at it, set curQuestion, then reset. Save and submit send a map of config ID to answer
 * string; setTransactionResult then posts a refresh MessageBus and closes the screen.
 */
package com.bralatia.king.ui.behaviorevaluation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationQuestionAnswerNumAdapter;
import com.bralatia.king.adapter.BehaviorEvaluationUnderChooseAdapter;
import com.bralatia.king.api.BehaviorEvaluationApi;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.AnswerDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter drives this screen through the IBehaviorEvaluationView callbacks: the progress and
 * dialog methods, setDataSet for a loaded answer set, and setTransactionResult after a save or
 * submit.
 */
public class BehaviorEvaluationAnswerMultiActivity extends BaseActivity implements
        IBehaviorEvaluationView {
    private Activity mContext;

    /**
     * Only the colleague and under action strings are acted on. Any other value leaves the title
     * unset, sends no load request and makes save and submit do nothing.
     */
    private String mAction;
    private String configIDs;
    /**
     * Read with a default of 0. A successful load with carID 0 also posts a refresh event in
     * setDataSet.
     */
    private int carID;

    private RelativeLayout returnLayout;
    private TextView mTitleTv;
    private TextView mEditTv;

    private TextView mTipsTv;
    private LinearLayout mAnswerLl;
    private LinearLayout mHideAnswerLl;

    private ImageView iconValue;

    private TextView mIndexTv;
    private TextView mQueTitleTv;
    private TextView mAnswerTv01;
    private TextView mAnswerTv02;
    private TextView mAnswerTv03;
    private TextView mAnswerTv04;
    private TextView mAnswerTv05;

    private LinearLayout mAnswerLinear04;
    private LinearLayout mAnswerLinear05;

    private LinearLayout mAnswerOmitLinear04;
    private LinearLayout mAnswerOmitLinear05;

    private TextView mAnswerOmitTv01;
    private TextView mAnswerOmitTv02;
    private TextView mAnswerOmitTv03;
    private TextView mAnswerOmitTv04;
    private TextView mAnswerOmitTv05;

    private LinearListView mQuestionNumLlv;
    private LinearListView mUnderLlv;
    private Button mSubmitAnswerBtn;
    private LinearLayout mChangeLl;
    private Button mPreBtn;
    private Button mNextBtn;

    private LinearLayout mShowHideLl;

    private HorizontalScrollView mQuestionNumHsv;

    /**
     * This same list instance is handed to the question number adapter, so it is only ever cleared
     * and refilled in place, then followed by notifyDataSetChanged.
     */
    private List<AnswerDataSet.SubjectDataSetEntity> mQuestionList;
    private BehaviorEvaluationQuestionAnswerNumAdapter mQuestionNumAdapter;

    /**
     * This same list instance is handed to the user adapter. It holds the very UserDataSet objects
     * parsed into answerDataSet, so getAnswerListMap reads whatever answer strings those objects
     * hold at save time.
     */
    private ArrayList<UserDataSet> mUserList;
    private BehaviorEvaluationUnderChooseAdapter mUserAdapter;

    private BehaviorEvaluationPresenter presenter;
    private BehaviorEvaluationApi api;
    private BehaviorEvaluationUnderApi apiUnder;

    /**
     * Stays null until the first setDataSet, which is why the save branch checks it before use.
     */
    private AnswerDataSet answerDataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_answer_multi);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes false to the presenter's setCallBack when the activity is destroyed. The
        // presenter is created in initData, which onCreate always runs first.
        presenter.setCallBack(false);
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mEditTv = (TextView) findViewById(R.id.mEditTv);

        mIndexTv = (TextView) findViewById(R.id.mIndexTv);
        mTipsTv = (TextView) findViewById(R.id.mTipsTv);
        mQueTitleTv = (TextView) findViewById(R.id.mQueTitleTv);
        mAnswerTv01 = (TextView) findViewById(R.id.mAnswerTv01);
        mAnswerTv02 = (TextView) findViewById(R.id.mAnswerTv02);
        mAnswerTv03 = (TextView) findViewById(R.id.mAnswerTv03);
        mAnswerTv04 = (TextView) findViewById(R.id.mAnswerTv04);
        mAnswerTv05 = (TextView) findViewById(R.id.mAnswerTv05);

        mAnswerOmitTv01 = (TextView) findViewById(R.id.mAnswerOmitTv01);
        mAnswerOmitTv02 = (TextView) findViewById(R.id.mAnswerOmitTv02);
        mAnswerOmitTv03 = (TextView) findViewById(R.id.mAnswerOmitTv03);
        mAnswerOmitTv04 = (TextView) findViewById(R.id.mAnswerOmitTv04);
        mAnswerOmitTv05 = (TextView) findViewById(R.id.mAnswerOmitTv05);

        mSubmitAnswerBtn = (Button) findViewById(R.id.mSubmitAnswerBtn);
        mPreBtn = (Button) findViewById(R.id.mPreBtn);
        mNextBtn = (Button) findViewById(R.id.mNextBtn);

        iconValue = (ImageView) findViewById(R.id.iconValue);

        mAnswerLinear04 = (LinearLayout) findViewById(R.id.mAnswerLinear04);
        mAnswerLinear05 = (LinearLayout) findViewById(R.id.mAnswerLinear05);

        mAnswerOmitLinear04 = (LinearLayout) findViewById(R.id.mAnswerOmitLinear04);
        mAnswerOmitLinear05 = (LinearLayout) findViewById(R.id.mAnswerOmitLinear05);

        mChangeLl = (LinearLayout) findViewById(R.id.mChangeLl);
        mAnswerLl = (LinearLayout) findViewById(R.id.mAnswerLl);
        mHideAnswerLl = (LinearLayout) findViewById(R.id.mHideAnswerLl);
        mShowHideLl = (LinearLayout) findViewById(R.id.mShowHideLl);

        mQuestionNumLlv = (LinearListView) findViewById(R.id.mQuestionNumLlv);
        mUnderLlv = (LinearListView) findViewById(R.id.mUnderLlv);
        mQuestionNumHsv = (HorizontalScrollView) findViewById(R.id.mQuestionNumHsv);

        // All six clickable views share one listener, which branches on the view id.
        returnLayout.setOnClickListener(onClickListener);
        mEditTv.setOnClickListener(onClickListener);
        mSubmitAnswerBtn.setOnClickListener(onClickListener);
        mPreBtn.setOnClickListener(onClickListener);
        mNextBtn.setOnClickListener(onClickListener);
        mShowHideLl.setOnClickListener(onClickListener);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mEditTv.setVisibility(View.VISIBLE);
        mEditTv.setText(R.string.be_eval_save);

        ABViewUtil.setBtnDrawbale(mContext, mSubmitAnswerBtn);
        ABViewUtil.setBtnDrawbale(mContext, mPreBtn);
        ABViewUtil.setBtnDrawbale(mContext, mNextBtn);

    }

    private void initData() {
        // getExtras() is dereferenced directly, so the starting Intent must carry extras. "action"
        // chooses between the colleague and under modes.
        mAction = getIntent().getExtras().getString("action");
        configIDs = getIntent().getExtras().getString("config_ids");
        carID = getIntent().getExtras().getInt("car_id", 0);

        api = new BehaviorEvaluationApi();
        apiUnder = new BehaviorEvaluationUnderApi();

        // The presenter must exist before getDataSet is called below and before onDestroy runs.
        presenter = new BehaviorEvaluationPresenterImpl(this);

        mQuestionList = new ArrayList<AnswerDataSet.SubjectDataSetEntity>();
        // The adapter is bound to the still-empty list. setupData fills it once data arrives.
        mQuestionNumAdapter = new BehaviorEvaluationQuestionAnswerNumAdapter(mContext, mQuestionList);
        mQuestionNumLlv.setAdapter(mQuestionNumAdapter);
        mQuestionNumLlv.setOnItemClickListener(onItemClickListener);

        mUserList = new ArrayList<UserDataSet>();
        mUserAdapter = new BehaviorEvaluationUnderChooseAdapter(mContext, mUserList, 0);
        mUnderLlv.setAdapter(mUserAdapter);

        // carID is turned into a string for the request, so the default gives "0".
        if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {
            mTitleTv.setText(R.string.be_eval_my_title);
            presenter.getDataSet(api.getBehaviorAssessmentAnswerM2CMy(carID + "", configIDs));
        } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
            mTitleTv.setText(R.string.be_eval_under_title_v2);
            presenter.getDataSet(apiUnder.getBehaviorAssessmentAnswerM2UUnder(carID + "", configIDs));
        }

    }

    /**
     * Rebuilds both lists from answerDataSet. If there are no subjects it returns after clearing
     * only the users, so the question list, curQuestion and the panel keep their earlier state.
     */
    private void setupData() {
        mUserList.clear();
        if (answerDataSet.getSubjectDataSet() == null || answerDataSet.getSubjectDataSet().isEmpty()) {
            return;
        }
        // Each user's answer list is a string with one character per question, and "X" means not
        // yet answered. A null, empty or short list is filled up with "X" to one per subject. For
        // example, 4 subjects turn "" into "XXXX" and "AB" into "ABXX". The user object itself is
        // changed, so a tap can store any question's letter and later saves send this string.
        for (UserDataSet userDataSet : answerDataSet.getUserDataSet()) {
            if (userDataSet.getAnswerList() == null || userDataSet.getAnswerList().length() < answerDataSet.getSubjectDataSet().size()) {
                String list = userDataSet.getAnswerList() == null ? "" : userDataSet.getAnswerList();
                for (int i = list.length(); i < answerDataSet.getSubjectDataSet().size(); i++) {
                    list += "X";
                }
                userDataSet.setAnswerList(list);
            }
            mUserList.add(userDataSet);
        }

        mQuestionList.clear();
        for (AnswerDataSet.SubjectDataSetEntity subjectDataSetEntity : answerDataSet.getSubjectDataSet()) {
            mQuestionList.add(subjectDataSetEntity);
        }
        // The strip has no real width until it is laid out, so this one-shot listener repeats the
        // centering scroll once layout happens.
        mQuestionNumLlv.addOnLayoutChangeListener(onLayoutChangeListener);
        // answerIndex is read as 1-based: 0 and 1 both select the first question, and 3 selects
        // index 2.
        mQuestionNumAdapter.setSelected((answerDataSet.getAnswerIndex() == 0 ? 0 : answerDataSet.getAnswerIndex() - 1));
        // The user adapter is told which question's character to show for each user.
        mUserAdapter.setQuestionIndex(mQuestionNumAdapter.getSelected());
        curQuestion = mQuestionList.get(mQuestionNumAdapter.getSelected());
        // Marks every question that all users have already answered, so the number strip shows
        // progress as soon as the data loads.
        for (int i = 0; i < mQuestionList.size(); i++) {
            checkFinish(i);
        }
        mUserAdapter.notifyDataSetChanged();
        mQuestionNumAdapter.notifyDataSetChanged();

        // reset needs curQuestion and the selection set above.
        reset();
    }

    /**
     * The subject shown in the panel. It must be set before every call to reset, which reads it
     * without a null check.
     */
    private AnswerDataSet.SubjectDataSetEntity curQuestion;


    /**
     * Redraws the whole question panel for the selected index and always expands it again, undoing
     * any collapse from the show/hide toggle.
     */
    private void reset() {
        // On the last question the submit button replaces the previous and next pair, which is
        // what stops next from going past the end.
        if (mQuestionNumAdapter.getSelected() == mQuestionList.size() - 1) {
            mSubmitAnswerBtn.setVisibility(View.VISIBLE);
            mChangeLl.setVisibility(View.GONE);
        } else {
            mSubmitAnswerBtn.setVisibility(View.GONE);
            mChangeLl.setVisibility(View.VISIBLE);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Centers the selected number on screen. Example: strip 1000 px, 10 questions gives
        // itemSize 100. With a 720 px screen and index 4, the scroll is 400 − 360 + 50 = 90. The
        // list is non-empty here because setupData returns early otherwise.
        int itemSize = mQuestionNumLlv.getWidth() / mQuestionList.size();
        mQuestionNumHsv.smoothScrollTo(itemSize * mQuestionNumAdapter.getSelected() - width / 2 + itemSize / 2, 0);

        // The tip text doubles as the toggle's state. The show/hide branch compares against it, so
        // it must match the expanded panel set here.
        mTipsTv.setText(R.string.be_eval_hide_question);

        iconValue.setImageResource(R.drawable.icon_up_two);


        mAnswerLl.setVisibility(View.VISIBLE);
        mHideAnswerLl.setVisibility(View.GONE);

        mAnswerLinear04.setVisibility(View.GONE);
        mAnswerLinear05.setVisibility(View.GONE);

        mAnswerOmitLinear04.setVisibility(View.GONE);
        mAnswerOmitLinear05.setVisibility(View.GONE);

        // Case 5 deliberately falls into case 4, so five answers show rows 4 and 5 and four
        // answers show row 4 only. Any other count leaves both rows hidden. The first three rows
        // are never toggled.
        switch (curQuestion.getAnswerCount()) {
            case 5:
                mAnswerLinear05.setVisibility(View.VISIBLE);
                mAnswerOmitLinear05.setVisibility(View.VISIBLE);
            case 4:
                mAnswerLinear04.setVisibility(View.VISIBLE);
                mAnswerOmitLinear04.setVisibility(View.VISIBLE);
                break;
        }


        mIndexTv.setText((mQuestionNumAdapter.getSelected() + 1) + ". ");
        // In the full panel a null text is skipped, so that view keeps the previous question's
        // text. The compact rows always get the value as is.
        if (curQuestion.getTitle() != null) {
            mQueTitleTv.setText(curQuestion.getTitle());
        }
        if (curQuestion.getAnswerA() != null) {
            mAnswerTv01.setText(curQuestion.getAnswerA());
        }
        mAnswerOmitTv01.setText(curQuestion.getAnswerA());
        if (curQuestion.getAnswerB() != null) {
            mAnswerTv02.setText(curQuestion.getAnswerB());
        }
        mAnswerOmitTv02.setText(curQuestion.getAnswerB());
        if (curQuestion.getAnswerC() != null) {
            mAnswerTv03.setText(curQuestion.getAnswerC());
        }
        mAnswerOmitTv03.setText(curQuestion.getAnswerC());
        if (curQuestion.getAnswerD() != null) {
            mAnswerTv04.setText(curQuestion.getAnswerD());
        }
        mAnswerOmitTv04.setText(curQuestion.getAnswerD());
        if (curQuestion.getAnswerE() != null) {
            mAnswerTv05.setText(curQuestion.getAnswerE());
        }
        mAnswerOmitTv05.setText(curQuestion.getAnswerE());


    }

    /**
     * Builds one entry per config ID, keyed by the ID as a string, with that user's full answer
     * string as the value. If two users share an ID, the later one overwrites the earlier.
     */
    private Map<String, String> getAnswerListMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (UserDataSet userDataSet : mUserList) {
            map.put(userDataSet.getConfigID() + "", userDataSet.getAnswerList());
        }
        return map;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mEditTv:
                    // A save tap before any data has loaded is ignored.
                    if (answerDataSet == null) {
                        break;
                    }
                    if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {// 我向同事问答界面
                        // A save goes through even while strings still contain "X". The last
                        // argument is 0 here and 1 in the submit branch.
                        presenter.getResult(api.saveBehaviorAssessmentAnswerM2CMy(answerDataSet.getCarID() + "", getAnswerListMap(), 0));
                    } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {// 我向下属问答界面
                        presenter.getResult(apiUnder.saveBehaviorAssessmentAnswerM2UUnder(answerDataSet.getCarID() + "", getAnswerListMap(), 0));
                    }
                    break;
                case R.id.mSubmitAnswerBtn:
                    if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {// 我向同事问答界面
                        Map<String, String> map = getAnswerListMap();
                        for (String key :
                                map.keySet()) {
                            // Submit is blocked if any user has an "X" at any question. It shows a
                            // toast and returns from onClick without sending anything.
                            if (map.get(key).contains("X")) {
                                showToastShort(getString(R.string.be_eval_answer_not_finish));
                                return;
                            }
                        }
                        presenter.getResult(api.saveBehaviorAssessmentAnswerM2CMy(answerDataSet.getCarID() + "", map, 1));
                    } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {// 我向下属问答界面
                        Map<String, String> map = getAnswerListMap();
                        for (String key :
                                map.keySet()) {
                            if (map.get(key).contains("X")) {
                                showToastShort(getString(R.string.be_eval_answer_not_finish));
                                return;
                            }
                        }
                        presenter.getResult(apiUnder.saveBehaviorAssessmentAnswerM2UUnder(answerDataSet.getCarID() + "", getAnswerListMap(), 1));
                    }
                    break;
                case R.id.mShowHideLl:
                    // Text equal to the show-question string means the panel is currently
                    // collapsed, so this branch expands it. Otherwise it collapses to the compact
                    // rows.
                    if (mTipsTv.getText().toString().equals(getString(R.string.be_eval_show_question))) {
                        mTipsTv.setText(R.string.be_eval_hide_question);
                        iconValue.setImageResource(R.drawable.icon_up_two);
                        mAnswerLl.setVisibility(View.VISIBLE);
                        mHideAnswerLl.setVisibility(View.GONE);
                    } else {
                        mTipsTv.setText(R.string.be_eval_show_question);
                        iconValue.setImageResource(R.drawable.icon_down_two);
                        mAnswerLl.setVisibility(View.GONE);
                        mHideAnswerLl.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.mPreBtn:
                    // Index 0 has no earlier question, so a hint toast is shown instead of moving.
                    if (mQuestionNumAdapter.getSelected() == 0) {
                        showToastShort(getString(R.string.be_eval_pre_hint));
                    } else {
                        // The question being left is checked first, so its number is marked if
                        // every user has now answered it.
                        checkFinish(mQuestionNumAdapter.getSelected());
                        mQuestionNumAdapter.setSelected(mQuestionNumAdapter.getSelected() - 1);
                        mQuestionNumAdapter.notifyDataSetChanged();
                        mUserAdapter.setQuestionIndex(mQuestionNumAdapter.getSelected());
                        mUserAdapter.notifyDataSetChanged();
                        curQuestion = mQuestionList.get(mQuestionNumAdapter.getSelected());
                        reset();
                    }
                    break;
                case R.id.mNextBtn:
                    // There is no upper bound check here. Moving past the last question depends on
                    // the next control being out of reach there, because reset() hides mChangeLl
                    // on the last index. Before any question has loaded there is nothing to move to.
                    if (mQuestionList.isEmpty()) {
                        break;
                    }
                    checkFinish(mQuestionNumAdapter.getSelected());
                    mQuestionNumAdapter.setSelected(mQuestionNumAdapter.getSelected() + 1);
                    mQuestionNumAdapter.notifyDataSetChanged();
                    mUserAdapter.setQuestionIndex(mQuestionNumAdapter.getSelected());
                    mUserAdapter.notifyDataSetChanged();
                    curQuestion = mQuestionList.get(mQuestionNumAdapter.getSelected());
                    reset();
                    break;
            }
        }
    };

    /**
     * Marks the question at position as done (setSelected("A")) only when every user's answer
     * string holds something other than "X" at that index. It never clears the mark, so a question
     * stays marked once all users have answered it. A string too short to reach position counts
     * as unanswered there.
     */
    private void checkFinish(int position) {
        boolean flag = true;
        for (UserDataSet userDataSet : mUserList) {
            if (userDataSet.getAnswerList().length() <= position || ("" + userDataSet.getAnswerList().charAt(position)).equals("X")) {
                flag = false;
                break;
            }
        }
        if (flag) {
            mQuestionList.get(position).setSelected("A");
        }
    }

    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Uses the same order as the previous and next buttons, but can jump straight to any
            // index the strip offers.
            checkFinish(mQuestionNumAdapter.getSelected());
            mQuestionNumAdapter.setSelected(position);
            mQuestionNumAdapter.notifyDataSetChanged();
            mUserAdapter.setQuestionIndex(mQuestionNumAdapter.getSelected());
            mUserAdapter.notifyDataSetChanged();
            curQuestion = mQuestionList.get(position);
            reset();
        }
    };

    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removes itself before scrolling, so later layout passes do not pull the strip back.
            // setupData adds it again on each load.
            mQuestionNumLlv.removeOnLayoutChangeListener(onLayoutChangeListener);


            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Same centering formula as in reset, now with the laid-out strip width instead of the
            // zero width it has before layout.
            int itemSize = mQuestionNumLlv.getWidth() / mQuestionList.size();
            mQuestionNumHsv.smoothScrollTo(itemSize * mQuestionNumAdapter.getSelected() - width / 2 + itemSize / 2, 0);

        }
    };

    @Override
    public void showTransactionDialog() {
        // The transaction and refresh dialogs both show the same saving text.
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
        // errorTag is not read. Every error shows the time-out message.
        showToast(getString(R.string.time_out));
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setDataSet(ResponseEntity entity) {
        // The raw response body is also printed to standard output before parsing.
        String result = entity.getContentAsString();
        System.out.println("调试>>>>" + result);
        Gson gson = new Gson();
        answerDataSet = gson.fromJson(result, AnswerDataSet.class);
        // A nonzero resultcode shows the server's description and closes the screen without
        // touching the lists.
        if (answerDataSet.getResultcode() != 0) {
            showToastShort(answerDataSet.getResultdesc());
            finish();
        } else {
            // Only with carID 0 does a successful load also tell the matching list screen to
            // refresh, and this happens before setupData runs.
            if (mAction.equals("action_behavior_evaluation_ansewer_colleague") && carID == 0) {
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_behavior_evaluation_refresh_colleague_my");
                EventBus.getDefault().post(messageBus);
            } else if (mAction.equals("action_behavior_evaluation_ansewer_under") && carID == 0) {
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_behavior_evaluation_refresh_index_under");
                EventBus.getDefault().post(messageBus);
            }
            setupData();
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        // If checkSessionIdTimeOut returns true, nothing else happens here. Otherwise the result
        // text is shown, the refresh event for the current mode is posted, and the screen closes,
        // for both save and submit.
        if (!checkSessionIdTimeOut(result.getErrorCode(),
                result.getErrorDesc())) {
            showToastShort(result.getResultDesc());
            if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_behavior_evaluation_refresh_colleague_my");
                EventBus.getDefault().post(messageBus);
            } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_behavior_evaluation_refresh_index_under");
                EventBus.getDefault().post(messageBus);
            }
            finish();
        }
    }
}
