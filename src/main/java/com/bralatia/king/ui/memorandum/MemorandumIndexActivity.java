/*
 * Memo section home screen with two entry rows and a return control. onCreate tints the title bar
 * with the app theme colour, then initView looks up the views and initData sets the title text and
 * points every click listener at this activity. onClick then picks the action by view id: return
 * goes back, the notebook row opens the note list and the backlog row opens the to-do list.
 */
package com.bralatia.king.ui.memorandum;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;

/**
 * 备忘录首页
 */
public class MemorandumIndexActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout notebook;
    private RelativeLayout backlog;
    private TextView mReturnTv;
    private TextView backText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_index);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        // initView must run first because initData dereferences the fields it fills; reversing the
        // two calls would throw a NullPointerException.
        initView();
        initData();
    }

    private void initView() {
        notebook = (RelativeLayout) findViewById(R.id.notebook);
        backlog = (RelativeLayout) findViewById(R.id.backlog);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
    }

    private void initData() {
        backText.setText(getString(R.string.memorandum));

        notebook.setOnClickListener(this);
        backlog.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three views share this one handler, so the view id alone selects the action; any
        // other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.notebook:
                CallBackAction.callActivity(this, MemorandumListActivity.class);
                break;
            case R.id.backlog:
                CallBackAction.callActivity(this, MemorandumTodoListActivity.class);
                break;
        }
    }
}
