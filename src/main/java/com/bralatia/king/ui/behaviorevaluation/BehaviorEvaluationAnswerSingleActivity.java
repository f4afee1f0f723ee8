/*
 * Runs a behavior evaluation questionnaire one question at a time, in one of three modes chosen by
 * the "action" extra. initData reads the extras, builds the two API objects and the presenter, and
 * requests the question set. The presenter hands the response to setDataSet, which parses it with
 * Gson into answerDataSet and calls setupData. setupData fills mQuestionList, restores earlier
 * answers and jumps to the saved question. Option clicks write a letter into curQuestion and
 * navigation moves the adapter's selected index, with resetAnswer redrawing after each change.
 * Save sends the answers with flag 0 and submit sends them with flag 1; setTransactionResult then
 * posts refresh events and closes the screen.
 */
package com.bralatia.king.ui.behaviorevaluation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationQuestionAnswerNumAdapter;
import com.bralatia.king.api.BehaviorEvaluationApi;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.AnswerDataSet;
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
 * Implements IBehaviorEvaluationView so the presenter can drive the waiting dialog, report errors
 * and deliver both the loaded question set and the save result.
 */
public class BehaviorEvaluationAnswerSingleActivity extends BaseActivity implements IBehaviorEvaluationView {

    private Activity mContext;

    private RelativeLayout returnLayout;
    private TextView mTitleTv;
    private TextView mEditTv;

    private TextView mIndexTv;
    private TextView mQueTitleTv;
    private TextView mChooseTv01;
    private TextView mChooseTv02;
    private TextView mChooseTv03;
    private TextView mChooseTv04;
    private TextView mChooseTv05;
    private TextView mAnswerTv01;
    private TextView mAnswerTv02;
    private TextView mAnswerTv03;
    private TextView mAnswerTv04;
    private TextView mAnswerTv05;
    private Button mSubmitAnswerBtn;
    private LinearLayout mAnswerLinear01;
    private LinearLayout mAnswerLinear02;
    private LinearLayout mAnswerLinear03;
    private LinearLayout mAnswerLinear04;
    private LinearLayout mAnswerLinear05;
    private LinearLayout mChangeLl;
    private Button mPreBtn;
    private Button mNextBtn;

    private HorizontalScrollView mQuestionNumHsv;
    private LinearListView mQuestionNumLlv;
    private BehaviorEvaluationQuestionAnswerNumAdapter mQuestionNumAdapter;

    /**
     * Handed to the question-number adapter in initData and refilled in place by setupData rather
     * than replaced, so the adapter sees each reload.
     */
    private List<AnswerDataSet.SubjectDataSetEntity> mQuestionList;

    /**
     * The question on screen. After loading it is an element of mQuestionList itself, so
     * setSelected on it is what getAnswerList later reads. It must stay in step with
     * mQuestionNumAdapter.getSelected().
     */
    private AnswerDataSet.SubjectDataSetEntity curQuestion;

    /**
     * One of "action_behavior_evaluation_ansewer_my", "_colleague" or "_under"; every load, save
     * and submit branch compares against these literals.
     */
    private String mAction;
    /**
     * From the "time" extra; used only by the "my" mode requests.
     */
    private String month;
    /**
     * From the "config_ids" extra; sent when loading colleague and under data and used as the only
     * key of the map built by getAnswerListMap.
     */
    private String configIDs;
    /**
     * From the "car_id" extra, default 0. In colleague mode a value of 0 also makes setDataSet
     * post a refresh event.
     */
    private int carID;
    private BehaviorEvaluationPresenter presenter;
    private BehaviorEvaluationApi api;
    private BehaviorEvaluationUnderApi apiUnder;
    /**
     * Null until the first response is parsed, which is why the save branch checks it before
     * reading getCarID.
     */
    private AnswerDataSet answerDataSet;

    /**
     * Handles every click on the screen with one switch on the view id; initView registers it on
     * each clickable view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;

                // Save path: sends the current answers with a final argument of 0 and, unlike
                // submit, does not require every question to be answered.
                case R.id.mEditTv:
                    if (answerDataSet == null) {
                        break;
                    }
                    if (mAction.equals("action_behavior_evaluation_ansewer_my")) {
                        presenter.getResult(api.saveBehaviorAssessmentAnswerM2MMy(month, getAnswerList(), 0));
                    } else if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {
                        presenter.getResult(api.saveBehaviorAssessmentAnswerM2CMy(answerDataSet.getCarID() + "", getAnswerListMap(), 0));
                    } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
                        presenter.getResult(apiUnder.saveBehaviorAssessmentAnswerM2UUnder(answerDataSet.getCarID() + "", getAnswerListMap(), 0));
                    }
                    break;

                // Stores the letter on curQuestion, then resetAnswer redraws the highlight. Before
                // data arrives curQuestion is the empty placeholder from initData, so such a click
                // changes nothing that is sent.
                case R.id.mAnswerLinear01:
                    curQuestion.setSelected("A");
                    resetAnswer();
                    break;

                case R.id.mAnswerLinear02:
                    curQuestion.setSelected("B");
                    resetAnswer();
                    break;

                case R.id.mAnswerLinear03:
                    curQuestion.setSelected("C");
                    resetAnswer();
                    break;

                case R.id.mAnswerLinear04:
                    curQuestion.setSelected("D");
                    resetAnswer();
                    break;

                case R.id.mAnswerLinear05:
                    curQuestion.setSelected("E");
                    resetAnswer();
                    break;

                // Submit path: any "X" in the answer string means an unanswered question, so a
                // hint is shown and nothing is sent. Otherwise the request goes out with a final
                // argument of 1.
                case R.id.mSubmitAnswerBtn:
                    if (mAction.equals("action_behavior_evaluation_ansewer_my")) {
                        String list = getAnswerList();
                        if (list.contains("X")) {
                            showToastShort(getString(R.string.be_eval_answer_not_finish));
                        } else {
                            presenter.getResult(api.saveBehaviorAssessmentAnswerM2MMy(month, list, 1));
                        }
                    } else if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {
                        // The map has one entry keyed by configIDs; the loop returns from onClick
                        // at the first value that still holds an "X".
                        Map<String, String> map = getAnswerListMap();
                        for (String key : map.keySet()) {
                            if (map.get(key).contains("X")) {
                                showToastShort(getString(R.string.be_eval_answer_not_finish));
                                return;
                            }
                        }
                        presenter.getResult(api.saveBehaviorAssessmentAnswerM2CMy(answerDataSet.getCarID() + "", map, 1));
                    } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
                        Map<String, String> map = getAnswerListMap();
                        for (String key : map.keySet()) {
                            if (map.get(key).contains("X")) {
                                showToastShort(getString(R.string.be_eval_answer_not_finish));
                                return;
                            }
                        }
                        presenter.getResult(apiUnder.saveBehaviorAssessmentAnswerM2UUnder(answerDataSet.getCarID() + "", getAnswerListMap(), 1));
                    }
                    break;

                // At index 0 there is no earlier question, so a hint toast replaces the move.
                // Otherwise the adapter index and curQuestion move back together.
                case R.id.mPreBtn:
                    if (mQuestionNumAdapter.getSelected() == 0) {
                        showToastShort(getString(R.string.be_eval_pre_hint));
                    } else {
                        mQuestionNumAdapter.setSelected(mQuestionNumAdapter.getSelected() - 1);
                        mQuestionNumAdapter.notifyDataSetChanged();
                        curQuestion = mQuestionList.get(mQuestionNumAdapter.getSelected());
                        resetAnswer();
                    }
                    break;

                // The empty check stops a get on an empty list before data has loaded. Otherwise
                // the adapter index moves forward one and curQuestion follows it.
                case R.id.mNextBtn:
                    if (mQuestionList.isEmpty()) {
                        break;
                    }
                    mQuestionNumAdapter.setSelected(mQuestionNumAdapter.getSelected() + 1);
                    mQuestionNumAdapter.notifyDataSetChanged();
                    curQuestion = mQuestionList.get(mQuestionNumAdapter.getSelected());
                    resetAnswer();
                    break;
            }
        }
    };

    /**
     * initView must run before initData, because initData attaches the adapter and item listener
     * to mQuestionNumLlv found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_answer_single);

        mContext = this;

        initView();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls setCallBack(false) on the presenter created in initData, which relies on onCreate
        // having finished.
        presenter.setCallBack(false);
    }

    /**
     * Looks up every view and registers the shared click listener on the return area, save text,
     * the five option rows and the three buttons. It then applies the theme colour and button
     * styling.
     */
    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mEditTv = (TextView) findViewById(R.id.mEditTv);

        mIndexTv = (TextView) findViewById(R.id.mIndexTv);
        mQueTitleTv = (TextView) findViewById(R.id.mQueTitleTv);
        mChooseTv01 = (TextView) findViewById(R.id.mChooseTv01);
        mChooseTv02 = (TextView) findViewById(R.id.mChooseTv02);
        mChooseTv03 = (TextView) findViewById(R.id.mChooseTv03);
        mChooseTv04 = (TextView) findViewById(R.id.mChooseTv04);
        mChooseTv05 = (TextView) findViewById(R.id.mChooseTv05);
        mAnswerTv01 = (TextView) findViewById(R.id.mAnswerTv01);
        mAnswerTv02 = (TextView) findViewById(R.id.mAnswerTv02);
        mAnswerTv03 = (TextView) findViewById(R.id.mAnswerTv03);
        mAnswerTv04 = (TextView) findViewById(R.id.mAnswerTv04);
        mAnswerTv05 = (TextView) findViewById(R.id.mAnswerTv05);
        mSubmitAnswerBtn = (Button) findViewById(R.id.mSubmitAnswerBtn);
        mPreBtn = (Button) findViewById(R.id.mPreBtn);
        mNextBtn = (Button) findViewById(R.id.mNextBtn);

        mAnswerLinear01 = (LinearLayout) findViewById(R.id.mAnswerLinear01);
        mAnswerLinear02 = (LinearLayout) findViewById(R.id.mAnswerLinear02);
        mAnswerLinear03 = (LinearLayout) findViewById(R.id.mAnswerLinear03);
        mAnswerLinear04 = (LinearLayout) findViewById(R.id.mAnswerLinear04);
        mAnswerLinear05 = (LinearLayout) findViewById(R.id.mAnswerLinear05);
        mChangeLl = (LinearLayout) findViewById(R.id.mChangeLl);

        mQuestionNumHsv = (HorizontalScrollView) findViewById(R.id.mQuestionNumHsv);
        mQuestionNumLlv = (LinearListView) findViewById(R.id.mQuestionNumLlv);

        // mLine04 and mLine05 are declared at the end of the class; resetAnswer shows or hides
        // them together with option rows D and E.
        mLine04 = findViewById(R.id.mLine04);
        mLine05 = findViewById(R.id.mLine05);

        mSystemGreyLine = findViewById(R.id.mSystemGreyLine);

        returnLayout.setOnClickListener(onClickListener);
        mEditTv.setOnClickListener(onClickListener);
        mAnswerLinear01.setOnClickListener(onClickListener);
        mAnswerLinear02.setOnClickListener(onClickListener);
        mAnswerLinear03.setOnClickListener(onClickListener);
        mAnswerLinear04.setOnClickListener(onClickListener);
        mAnswerLinear05.setOnClickListener(onClickListener);
        mSubmitAnswerBtn.setOnClickListener(onClickListener);
        mPreBtn.setOnClickListener(onClickListener);
        mNextBtn.setOnClickListener(onClickListener);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        // The title-bar text view is reused as the save action, which the click switch handles
        // under R.id.mEditTv.
        mEditTv.setVisibility(View.VISIBLE);
        mEditTv.setText(R.string.be_eval_save);

        mSystemGreyLine.setVisibility(View.GONE);

        ABViewUtil.setBtnDrawbale(mContext, mSubmitAnswerBtn);
        ABViewUtil.setBtnDrawbale(mContext, mPreBtn);
        ABViewUtil.setBtnDrawbale(mContext, mNextBtn);
    }

    /**
     * Expects the launching intent to carry extras, since getExtras() is used directly. An action
     * matching none of the three literals loads nothing and leaves answerDataSet null.
     */
    private void initData() {
        mAction = getIntent().getExtras().getString("action");
        month = getIntent().getExtras().getString("time");
        configIDs = getIntent().getExtras().getString("config_ids");
        carID = getIntent().getExtras().getInt("car_id", 0);

        api = new BehaviorEvaluationApi();
        apiUnder = new BehaviorEvaluationUnderApi();
        presenter = new BehaviorEvaluationPresenterImpl(this);

        // Placeholder so resetAnswer and option clicks have an object before the real list
        // arrives.
        curQuestion = new AnswerDataSet.SubjectDataSetEntity();
        mQuestionList = new ArrayList<>();
        mQuestionNumAdapter = new BehaviorEvaluationQuestionAnswerNumAdapter(mContext, mQuestionList);
        mQuestionNumLlv.setAdapter(mQuestionNumAdapter);
        mQuestionNumLlv.setOnItemClickListener(onItemClickListener);

        // Colleague mode reuses the "my" title. The under mode uses BehaviorEvaluationUnderApi,
        // while the other two use BehaviorEvaluationApi.
        if (mAction.equals("action_behavior_evaluation_ansewer_my")) {
            mTitleTv.setText(R.string.be_eval_my_title);
            presenter.getDataSet(api.getBehaviorAssessmentAnswerM2MMy(month));
        } else if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {
            mTitleTv.setText(R.string.be_eval_my_title);
            presenter.getDataSet(api.getBehaviorAssessmentAnswerM2CMy(carID + "", configIDs));
        } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
            mTitleTv.setText(R.string.be_eval_under_title_v2);
            presenter.getDataSet(apiUnder.getBehaviorAssessmentAnswerM2UUnder(carID + "", configIDs));
        }
    }

    /**
     * Copies the subject list into mQuestionList and applies the stored answer string by position.
     * It then selects the saved question and redraws. An empty subject list returns early, leaving
     * the view on the placeholder question.
     */
    private void setupData() {
        mQuestionList.clear();

        if (answerDataSet.getSubjectDataSet() != null && answerDataSet.getSubjectDataSet().size() > 0) {
            for (AnswerDataSet.SubjectDataSetEntity en : answerDataSet.getSubjectDataSet()) {
                mQuestionList.add(en);
            }
        }

        if (mQuestionList.isEmpty()) {
            return;
        }

        // In "my" mode the answer string sits on the data set itself; in the other two modes it is
        // read from the first entry of getUserDataSet().
        String answerList = null;
        if (mAction.equals("action_behavior_evaluation_ansewer_my")) {
            answerList = answerDataSet.getAnswerList();
        } else if (mAction.equals("action_behavior_evaluation_ansewer_colleague")) {
            answerList = answerDataSet.getUserDataSet().get(0).getAnswerList();
        } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
            answerList = answerDataSet.getUserDataSet().get(0).getAnswerList();
        }

        // Each character applies to the question at the same index, and only letters A to G are
        // kept. For example, "BXA" marks question 0 as B, leaves question 1 unset and marks
        // question 2 as A.
        if (answerList != null && !answerList.equals("")) {
            for (int i = 0; i < answerList.length(); i++) {
                String s = answerList.charAt(i) + "";
                if ("ABCDEFG".contains(s))
                    mQuestionList.get(i).setSelected(s);
            }
        }

        // Before the number list is laid out for the new items its width cannot be used for
        // scrolling, so the centring is repeated once from the layout listener.
        mQuestionNumLlv.addOnLayoutChangeListener(onLayoutChangeListener);

        // getAnswerIndex is treated as one-based, with 0 meaning start at the top. A value of 3
        // selects index 2, and 0 selects index 0.
        mQuestionNumAdapter.setSelected(answerDataSet.getAnswerIndex() == 0 ? 0 : answerDataSet.getAnswerIndex() - 1);
        mQuestionNumAdapter.notifyDataSetChanged();
        curQuestion = mQuestionList.get(answerDataSet.getAnswerIndex() == 0 ? 0 : answerDataSet.getAnswerIndex() - 1);
        resetAnswer();
    }

    /**
     * Redraws the question view for curQuestion and the adapter's selected index. It switches
     * between the submit button and mChangeLl, scrolls the number strip, shows rows D and E as
     * needed, clears all highlights and fills the texts.
     */
    private void resetAnswer() {
        if (mQuestionList.isEmpty()) {
            return;
        }
        // Only the last question shows the submit button; every other index shows mChangeLl
        // instead.
        if (mQuestionNumAdapter.getSelected() == mQuestionList.size() - 1) {
            mSubmitAnswerBtn.setVisibility(View.VISIBLE);
            mChangeLl.setVisibility(View.GONE);
        } else {
            mSubmitAnswerBtn.setVisibility(View.GONE);
            mChangeLl.setVisibility(View.VISIBLE);
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Scrolls so the selected number is centred on screen. For example, a list width of 1000
        // across 10 questions gives perWidth 100; with a 720 screen width and index 5, x is 500 -
        // 360 + 50 = 190. Early indexes give a negative x.
        int perWidth = mQuestionNumLlv.getWidth() / mQuestionList.size();
        mQuestionNumHsv.smoothScrollTo(perWidth * mQuestionNumAdapter.getSelected() - width / 2 + perWidth / 2, 0);

        mLine04.setVisibility(View.GONE);
        mLine05.setVisibility(View.GONE);
        mAnswerLinear04.setVisibility(View.GONE);
        mAnswerLinear05.setVisibility(View.GONE);
        // Case 5 falls through to case 4 on purpose, so a count of 5 shows both D and E and a
        // count of 4 shows only D. Any other count keeps both hidden.
        switch (curQuestion.getAnswerCount()) {
            case 5:
                mLine05.setVisibility(View.VISIBLE);
                mAnswerLinear05.setVisibility(View.VISIBLE);
            case 4:
                mLine04.setVisibility(View.VISIBLE);
                mAnswerLinear04.setVisibility(View.VISIBLE);
        }

        // All five letter circles are reset to the grey style first, so only the selected one ends
        // up highlighted.
        mChooseTv01.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        mChooseTv01.setTextColor(getResources().getColor(R.color.grey_text));
        mChooseTv02.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        mChooseTv02.setTextColor(getResources().getColor(R.color.grey_text));
        mChooseTv03.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        mChooseTv03.setTextColor(getResources().getColor(R.color.grey_text));
        mChooseTv04.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        mChooseTv04.setTextColor(getResources().getColor(R.color.grey_text));
        mChooseTv05.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        mChooseTv05.setTextColor(getResources().getColor(R.color.grey_text));

        mIndexTv.setText(curQuestion.getIndex() + ". ");
        // Texts are set only when non-null, so a null field keeps whatever text the view held from
        // the previous question.
        if (curQuestion.getTitle() != null) {
            mQueTitleTv.setText(curQuestion.getTitle());
        }
        if (curQuestion.getAnswerA() != null) {
            mAnswerTv01.setText(curQuestion.getAnswerA());
        }
        if (curQuestion.getAnswerB() != null) {
            mAnswerTv02.setText(curQuestion.getAnswerB());
        }
        if (curQuestion.getAnswerC() != null) {
            mAnswerTv03.setText(curQuestion.getAnswerC());
        }
        if (curQuestion.getAnswerD() != null) {
            mAnswerTv04.setText(curQuestion.getAnswerD());
        }
        if (curQuestion.getAnswerE() != null) {
            mAnswerTv05.setText(curQuestion.getAnswerE());
        }
        if (curQuestion.getSelected() != null) {
            if (curQuestion.getSelected().equals("A")) {
                mChooseTv01.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                // The theme background must be a GradientDrawable for this cast; its fill is then
                // tinted with App.themeColor.
                GradientDrawable gradientDrawable = (GradientDrawable) mChooseTv01.getBackground();
                gradientDrawable.setColor(App.themeColor);
                mChooseTv01.setTextColor(getResources().getColor(R.color.white));
            } else if (curQuestion.getSelected().equals("B")) {
                mChooseTv02.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                GradientDrawable gradientDrawable = (GradientDrawable) mChooseTv02.getBackground();
                gradientDrawable.setColor(App.themeColor);
                mChooseTv02.setTextColor(getResources().getColor(R.color.white));
            } else if (curQuestion.getSelected().equals("C")) {
                mChooseTv03.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                GradientDrawable gradientDrawable = (GradientDrawable) mChooseTv03.getBackground();
                gradientDrawable.setColor(App.themeColor);
                mChooseTv03.setTextColor(getResources().getColor(R.color.white));
            } else if (curQuestion.getSelected().equals("D")) {
                mChooseTv04.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                GradientDrawable gradientDrawable = (GradientDrawable) mChooseTv04.getBackground();
                gradientDrawable.setColor(App.themeColor);
                mChooseTv04.setTextColor(getResources().getColor(R.color.white));
            } else if (curQuestion.getSelected().equals("E")) {
                mChooseTv05.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                GradientDrawable gradientDrawable = (GradientDrawable) mChooseTv05.getBackground();
                gradientDrawable.setColor(App.themeColor);
                mChooseTv05.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Builds one character per question in list order: the chosen letter, or "X" when nothing
     * valid is chosen. For example, answers A, none and C give "AXC", which submit rejects because
     * of the "X".
     */
    private String getAnswerList() {
        String answer = "";

        for (AnswerDataSet.SubjectDataSetEntity en : mQuestionList) {
            if (en.getSelected() != null && "ABCDEFG".contains(en.getSelected())) {
                answer += en.getSelected();
            } else {
                answer += "X";
            }
        }

        return answer;
    }

    /**
     * Builds the same per-question string as getAnswerList and returns it as a single entry keyed
     * by configIDs, the form the colleague and under requests take.
     */
    private Map<String, String> getAnswerListMap() {
        Map<String, String> map = new HashMap<>();
        String answer = "";
        for (AnswerDataSet.SubjectDataSetEntity en : mQuestionList) {
            if (en.getSelected() != null && "ABCDEFG".contains(en.getSelected())) {
                answer += en.getSelected();
            } else {
                answer += "X";
            }
        }
        map.put(configIDs, answer);
        return map;
    }

    @Override
    public void showTransactionDialog() {
        // Shows the same saving dialog text as showRefreshProgress.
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

    /**
     * The errorTag is ignored; every error shows the time-out message.
     */
    @Override
    public void showError(String errorTag) {
        showToast(getString(R.string.time_out));
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setDataSet(ResponseEntity entity) {
        String result = entity.getContentAsString();
        System.out.println("调试>>>>" + result);
        Gson gson = new Gson();
        answerDataSet = gson.fromJson(result, AnswerDataSet.class);

        if (answerDataSet.getResultcode() != 0) {
            showToastShort(answerDataSet.getResultdesc());
            finish();
        } else {
            if (mAction.equals("action_behavior_evaluation_ansewer_colleague") && carID == 0) {
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_behavior_evaluation_refresh_colleague_my");
                EventBus.getDefault().post(messageBus);
            } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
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
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToastShort(result.getResultDesc());

            // 保存完答题情况后, 如果有需要, 可以通知刷新 进入页面数据
            if (mAction.equals("action_behavior_evaluation_ansewer_colleague")
                    || mAction.equals("action_behavior_evaluation_ansewer_my")) {
                // Colleague and "my" modes post two refresh events from the same MessageBus
                // instance, changing its action between the posts.
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_behavior_evaluation_refresh_colleague_my");
                EventBus.getDefault().post(messageBus);

                messageBus.setAction("action_behavior_evaluation_refresh_index_my");
                EventBus.getDefault().post(messageBus);
            } else if (mAction.equals("action_behavior_evaluation_ansewer_under")) {
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_behavior_evaluation_refresh_index_under");
                EventBus.getDefault().post(messageBus);
            }

            finish();
        }
    }

    /**
     * Tapping a question number jumps straight to it, updating the adapter index and curQuestion
     * together before redrawing.
     */
    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            mQuestionNumAdapter.setSelected(position);
            mQuestionNumAdapter.notifyDataSetChanged();
            curQuestion = mQuestionList.get(position);
            resetAnswer();
        }
    };

    /**
     * Runs once: it unregisters itself first, then repeats the centring scroll from resetAnswer
     * using the number list's width after layout.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            mQuestionNumLlv.removeOnLayoutChangeListener(onLayoutChangeListener);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int perWidth = mQuestionNumLlv.getWidth() / mQuestionList.size();
            mQuestionNumHsv.smoothScrollTo(perWidth * mQuestionNumAdapter.getSelected() - width / 2 + perWidth / 2, 0);
        }
    };

    /**
     * Assigned in initView; shown only for questions with four or five options.
     */
    private View mLine04;
    private View mLine05;

    /**
     * Hidden in initView.
     */
    private View mSystemGreyLine;
}
