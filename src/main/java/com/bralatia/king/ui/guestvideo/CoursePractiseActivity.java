/*
 * Runs a practice quiz (type 2) or an evaluation (type 3) for a task. It loads the question set
 * through the presenter, shows one question at a time with a scrolling strip of question numbers
 * and a list of options, and sends each answer to the server. Every reply arrives in setResult,
 * which reads the api field, set just before each request, to decide what the reply means. In
 * practice mode the answer is first checked on the device against the correct options. A
 * one-second Timer then posts to the Handler, which either moves on or clears the wrong-answer
 * marking. In evaluation mode each reply to the next button moves forward, and after the last
 * question the task progress is posted and the finished page opens.
 */
package com.bralatia.king.ui.guestvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.CoursePractiseQuestionNumAdapter;
import com.bralatia.king.adapter.CoursePractiseQuestionOptionAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.GuestVideo.Practise;
import com.bralatia.king.presenter.VideoPlotPresenter;
import com.bralatia.king.presenter.impl.VideoPlotRresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CoursePractiseActivity extends BaseActivity implements VideoPlotRresenterImpl.VideoPlotView {
    private Activity mContext;

    private int type;//练习类型
    private Practise practises;//练习数据
    private int index;//当前答题索引
    private ArrayList<Practise.QuestionsesEntity> questionList;//习题
    private ArrayList<Practise.QuestionsesEntity.ContentEntity.OptionListEntity> optionList;//选项

    private VideoPlotPresenter presenter;
    private CoursePractiseQuestionNumAdapter questionAdapter;
    private CoursePractiseQuestionOptionAdapter optionAdapter;

    /**
     * Records which request is in flight; setResult has no other way to tell replies apart, so it
     * must be assigned before every presenter call.
     */
    private int api = -1;
    private final int API_GET_PRACTISE = 0;//获取练习
    private final int API_SUBMIT_ANSWER = 1;//提交答案
    private final int API_FINISHED_TASK = 2;//完成练习

    private TimerTask task;
    private Timer timer;

    /**
     * Tags stored on mNextBtn; resetAnswer gives it SUBMIT on the last question and NEXT
     * otherwise, and setResult reads the tag in evaluation mode.
     */
    private final int BUTTON_TAG_SUBMIT = 0;//提交
    private final int BUTTON_TAG_NEXT = 1;//下一题

    /* UI */
    private RelativeLayout returnLayout;
    private TextView mTitleTv;
    private TextView mEditTv;
    private TextView mQueTitleTv;
    private Button mSubmitAnswerBtn;
    private Button mPreBtn;
    private Button mNextBtn;
    private LinearLayout mChangeLl;
    private HorizontalScrollView mQuestionNumHsv;
    private LinearListView mQuestionNumLlv;
    private LinearListView mOptionLlv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_practise);
        mContext = CoursePractiseActivity.this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.setCallBack(false);
        clearTimer();
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);//标题
        mEditTv = (TextView) findViewById(R.id.mEditTv);//答题进度
        mQueTitleTv = (TextView) findViewById(R.id.mQueTitleTv);//题目
        mSubmitAnswerBtn = (Button) findViewById(R.id.mSubmitAnswerBtn);//提交
        mPreBtn = (Button) findViewById(R.id.mPreBtn);//上一题
        mNextBtn = (Button) findViewById(R.id.mNextBtn);//下一题
        mChangeLl = (LinearLayout) findViewById(R.id.mChangeLl);
        mQuestionNumHsv = (HorizontalScrollView) findViewById(R.id.mQuestionNumHsv);//题目列表
        mQuestionNumLlv = (LinearListView) findViewById(R.id.mQuestionNumLlv);//题目列表
        mOptionLlv = (LinearListView) findViewById(R.id.mOptionLlv);//选项列表

        returnLayout.setOnClickListener(onClickListener);
        mSubmitAnswerBtn.setOnClickListener(onClickListener);
        mPreBtn.setOnClickListener(onClickListener);
        mNextBtn.setOnClickListener(onClickListener);

        //标题、按钮背景色主题化
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        ABViewUtil.setBtnDrawbale(mContext, mSubmitAnswerBtn);
        ABViewUtil.setBtnDrawbale(mContext, mNextBtn);
        ABViewUtil.setWhiteBtnDrawbale(mContext, mPreBtn);
        mPreBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(mContext, App.buttonColor));
    }

    private void initData() {
        // Both extras are required; "type" 2 shows the submit button, 3 shows the progress text
        // and the previous/next bar, and any other value changes neither.
        int taskID = getIntent().getExtras().getInt("id");//任务id
        type = getIntent().getExtras().getInt("type");//练习类型、评测类型

        index = 0;//默认从第一题开始作答

        presenter = new VideoPlotRresenterImpl(this);

        //题目列表
        questionList = new ArrayList<>();
        questionAdapter = new CoursePractiseQuestionNumAdapter(mContext, questionList);
        mQuestionNumLlv.setAdapter(questionAdapter);

        //选项列表
        optionList = new ArrayList<>();
        // The option adapter starts with an empty selection; resetAnswer or the Handler replace it
        // later.
        optionAdapter = new CoursePractiseQuestionOptionAdapter(mContext, optionList, new ArrayList<Double>());
        mOptionLlv.setAdapter(optionAdapter);
        mOptionLlv.setOnItemClickListener(onItemClickListener);

        if (type == 2) {//练习
            mTitleTv.setText(R.string.course_practise_title_practice);
            mSubmitAnswerBtn.setVisibility(View.VISIBLE);
        } else if (type == 3) {//评测
            mTitleTv.setText(R.string.course_practise_title_evaluation);
            mEditTv.setVisibility(View.VISIBLE);
            mChangeLl.setVisibility(View.VISIBLE);
        }

        // Set before the request so setResult parses the reply as a Practise.
        api = API_GET_PRACTISE;
        presenter.getPractises("https://api.example/v1/plots/tasks/exam/" + taskID + "?access_token=YOUR_ACCESS_TOKEN");
    }

    /**
     * 获取数据成功后加载题目数据并弹出题目
     */
    private void setupData() {
        try {
            // Starts from the question index the server returns instead of the default 0, so an
            // interrupted set resumes where it stopped.
            index = practises.getIndex();

            //题目
            questionList.clear();
            for (Practise.QuestionsesEntity model : practises.getQuestionses()) {
                questionList.add(model);
            }
            questionAdapter.setSelected(index);
            questionAdapter.notifyDataSetChanged();
            // The number strip has no width until it is laid out, so a one-shot layout listener
            // does the first scroll to the current question.
            mQuestionNumLlv.addOnLayoutChangeListener(onLayoutChangeListener);

            //弹出题目
            resetAnswer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出题目
     */
    private void resetAnswer() {
        // Progress as position over count, e.g. index 2 of 10 questions shows "3/10".
        mEditTv.setText((index + 1) + "/" + questionList.size());

        String title = (index + 1) + ". ";
        // Question type 1 is labelled single choice; every other type is labelled multiple choice.
        title += (practises.getQuestionses().get(index).getType() == 1) ? "(单选题)" : "(多选题)";
        title += practises.getQuestionses().get(index).getContent().getTitle();
        mQueTitleTv.setText(title);

        questionAdapter.setSelected(index);
        questionAdapter.notifyDataSetChanged();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Treats every number cell as the same width and scrolls so the current cell is centred.
        // For example, a 1000 px strip with 10 questions gives width 100; with index 6 and a 360
        // px screen the target is 600 − 180 + 50 = 470. A negative target is clamped to 0 by the
        // scroll view.
        int width = mQuestionNumLlv.getWidth() / questionList.size();
        mQuestionNumHsv.smoothScrollTo(questionAdapter.getSelected() * width - screenWidth / 2 + width / 2, 0);

        // On the last question the next button becomes the submit button, which setResult treats
        // as the trigger to finish the task.
        if ((index + 1) == questionList.size()) {
            mNextBtn.setTag(BUTTON_TAG_SUBMIT);
            mNextBtn.setText(getString(R.string.btn_submit));
        } else {
            mNextBtn.setTag(BUTTON_TAG_NEXT);
            mNextBtn.setText(getString(R.string.be_eval_next));
        }

        optionList.clear();
        for (Practise.QuestionsesEntity.ContentEntity.OptionListEntity model : questionList.get(index).getContent().getOptionList()) {
            optionList.add(model);
        }
        // Only evaluation mode restores a saved selection; in practice mode the selection is left
        // as the caller set it, and the Handler clears it before moving on.
        if (type == 3) {
            optionAdapter.setSelected(questionList.get(index).getAnswer().getSelected());
        }
        // Show-result 0 hides any marking, 1 marks the answer correct and 2 marks it wrong; the
        // Handler reads the same values to choose its next step.
        optionAdapter.setShowResult(0);
        optionAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mPreBtn:
                    if (index > 0) {
                        //保存当前题目答案
                        questionList.get(index).getAnswer().setSelected(optionAdapter.getDoubleSelected());
                        index--;
                        resetAnswer();
                    }
                    break;
                case R.id.mNextBtn:
                    // Sends the current answer only; the index moves forward in setResult after
                    // the server replies.
                    api = API_SUBMIT_ANSWER;
                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                    paramMap.put("index", "" + index);
                    // Strips the brackets from the list's toString, so a selection [1, 3] is sent
                    // as "1, 3" and an empty selection as "".
                    paramMap.put("answer", optionAdapter.getSelected().toString().substring(1, optionAdapter.getSelected().toString().length() - 1));
                    presenter.put("https://api.example/v1/plots/tasks/exam/answer/" + practises.getId() + "?access_token=YOUR_ACCESS_TOKEN", paramMap);
                    break;
                case R.id.mSubmitAnswerBtn:
                    try {
                        //比较正确答案与所选答案
                        Practise.QuestionsesEntity question = questionList.get(index);

                        ArrayList<Integer> answers = new ArrayList<Integer>();
                        // The correct options arrive as doubles and are cast to int. Both lists
                        // are sorted (the adapter's selection in place) so the toString comparison
                        // ignores click order. For example, correct [3.0, 1.0] becomes [1, 3], and
                        // a selection of [3, 1] sorts to [1, 3], so both print "[1, 3]".
                        for(double answer: question.getAnswer().getOptions())
                        {
                            answers.add((int)answer);
                        }
                        Collections.sort(answers);
                        Collections.sort(optionAdapter.getSelected());
                        if (answers.toString().equals(optionAdapter.getSelected().toString())) {//答案正确，提交答案
                            api = API_SUBMIT_ANSWER;
                            LinkedHashMap<String, String> paramMapAnswer = new LinkedHashMap<>();
                            paramMapAnswer.put("index", "" + index);
                            paramMapAnswer.put("answer", optionAdapter.getSelected().toString().substring(1, optionAdapter.getSelected().toString().length() - 1));
                            presenter.put("https://api.example/v1/plots/tasks/exam/answer/" + practises.getId() + "?access_token=YOUR_ACCESS_TOKEN", paramMapAnswer);
                        } else {
                            // A wrong answer is only marked, not sent, and the timer clears the
                            // marking after one second so the user can try again.
                            optionAdapter.setShowResult(2);
                            optionAdapter.notifyDataSetChanged();
                            showToastShort(getString(R.string.course_practise_answer_wrong));
                            setTimer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选项点击事件，切换选项的选中状态
     */
    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            Practise.QuestionsesEntity.ContentEntity.OptionListEntity model = optionList.get(position);//选项

            if (optionAdapter.getSelected().contains(model.getIndex())) {
                // Integer.valueOf makes this call List.remove(Object), which removes the value; a
                // plain int would call remove(int) and remove by position instead.
                optionAdapter.getSelected().remove(Integer.valueOf(model.getIndex()));
            } else {
                optionAdapter.getSelected().add(model.getIndex());
            }
            optionAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 布局完成后将题目列表滚动到当前题目
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removed at once so the scroll happens only after the first layout; later scrolls
            // come from resetAnswer.
            mQuestionNumLlv.removeOnLayoutChangeListener(onLayoutChangeListener);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int width = mQuestionNumLlv.getWidth() / questionList.size();
            mQuestionNumHsv.smoothScrollTo(questionAdapter.getSelected() * width - screenWidth / 2 + width / 2, 0);
        }
    };

    /**
     * 设置延迟Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that created the Handler, so the Timer's background thread can
            // reach the views only through this message.
            clearTimer();
            /**
             * 1、恢复选项为未选状态
             */
            optionAdapter.setSelected(new ArrayList<Double>());
            // Result 1 moves to the next question, or finishes the task on the last one; result 2
            // only hides the wrong marking.
            if (optionAdapter.getShowResult() == 1) {
                /**
                 * 2、下一题
                 */
                if ((index + 1) == questionList.size()) {//最后一题，提交完成进度
                    // Set before the progress request so its reply opens the finished page.
                    api = API_FINISHED_TASK;

                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                    paramMap.put("taskId", "" + practises.getTaskId());
                    presenter.put("https://api.example/v1/plots/tasks/progress" + "?access_token=YOUR_ACCESS_TOKEN", paramMap);
                } else {//下一题，隐藏正确标记
                    index++;
                    resetAnswer();
                }
            } else if (optionAdapter.getShowResult() == 2) {
                optionAdapter.setShowResult(0);
                optionAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 延迟Timer
     */
    private void setTimer() {
        // Clearing first leaves at most one delayed message pending; the task fires once, 1000 ms
        // after scheduling.
        clearTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * Cancels the Timer's thread and the task so a scheduled task no longer fires; called from
     * onDestroy as well as before each new schedule.
     */
    private void clearTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /* 获取数据的回调函数 */
    @Override
    public void showError() {
        showToast(getString(R.string.time_out));
    }

    @Override
    public void setResult(String str) {
        LogUtil.e("调试", str);

        // Any reply containing a quoted "error" key is treated as a failure; api is left
        // unchanged, so the same step can be retried.
        if (str.contains("\"error\"")) {
            showToast(getString(R.string.time_out));
            return;
        }

        if (api == API_GET_PRACTISE) {
            practises = new Gson().fromJson(str, Practise.class);
            setupData();
        } else if (api == API_FINISHED_TASK) {//进入完成提交页面
            Bundle bundle = new Bundle();
            // Passes the practice id, not the task id, together with the mode, to the finished
            // page.
            bundle.putInt("id", practises.getId());
            bundle.putInt("type", type);
            CallBackAction.callActivity(mContext, CoursePractiseFinishedActivity.class, bundle);
            finish();
        } else if (api == API_SUBMIT_ANSWER) {
            // In practice mode an accepted submission marks the answer correct, and one second
            // later the Handler moves on.
            if (type == 2) {
                optionAdapter.setShowResult(1);
                optionAdapter.notifyDataSetChanged();
                showToastShort(getString(R.string.course_practise_answer_collect));
                setTimer();
            } else if (type == 3) {
                // A NEXT tag means more questions remain, so the selection is saved and the screen
                // advances; otherwise this was the last question and task progress is posted.
                if (mNextBtn.getTag() == (Object) BUTTON_TAG_NEXT) {
                    //保存当前题目答案
                    questionList.get(index).getAnswer().setSelected(optionAdapter.getDoubleSelected());
                    index++;
                    resetAnswer();
                } else {
                    api = API_FINISHED_TASK;

                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                    paramMap.put("taskId", "" + practises.getTaskId());
                    presenter.put("https://api.example/v1/plots/tasks/progress" + "?access_token=YOUR_ACCESS_TOKEN", paramMap);
                }
            }
        }
    }

    @Override
    public void showProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }
}
