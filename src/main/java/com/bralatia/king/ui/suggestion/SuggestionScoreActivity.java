/*
 * Lets the user pick one of three scores for a suggestion and submit it. The row layouts and their
 * radio buttons both route to the same setter methods, which clear all three rows and then
 * highlight one, while the score field holds the matching value of 6, 3 or 0. Init selects the
 * high row by default. Save shows a waiting dialog and posts the score with the content id and
 * phone from the launching intent, and every reply branch dismisses the dialog.
 */
package com.bralatia.king.ui.suggestion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Waiting_FD;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 建议评分界面
 */
@InjectLayer(value = R.layout.activity_share_score)
public class SuggestionScoreActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    // 评分  高分6  中分3  低分0
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private RelativeLayout heightLayout, middleLayout, lowLayout;

    //高分选择框
    @InjectView()
    private RadioButton heightScoreRB;

    //中分选择框
    @InjectView()
    private RadioButton middleScoreRB;

    //低分选择框
    @InjectView()
    private RadioButton lowScoreRB;

    //标题文字
    @InjectView()
    TextView backText;

    // 返回按钮
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private Button mReturnTv;

    // 保存评分按钮
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private Button mSaveBtn;

    // 所选评分
    private int score = 0;

    // Activity传递参数
    private Bundle bundle;

    /**
     * Shown by the save click and dismissed in each success, failure and exception branch of the
     * request callback.
     */
    private Waiting_FD watingFd;

    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The title bar takes the app-wide theme color rather than a fixed one from the layout.
        titleBar.setBackgroundColor(App.themeColor);

        // 接收参数
        bundle = getIntent().getExtras();
        // Read here so it is set before any save click can show it.
        watingFd = Waiting_FD.getInstance();
        backText.setText(getResources().getText(R.string.share_score_title_txt));
        // 设置单选按钮
        heightScoreRB.setOnCheckedChangeListener(this);
        middleScoreRB.setOnCheckedChangeListener(this);
        lowScoreRB.setOnCheckedChangeListener(this);
        // Simulates a tap on the high row, so a fresh screen starts at score 6 with its row
        // highlighted.
        heightLayout.performClick();
    }

    /**
     * 初始化背景
     */
    private void initItemBackground() {
        // 高分区域背景
        heightLayout.setBackgroundColor(
                getResources().getColor(R.color.white));

        //中分区域背景
        middleLayout.setBackgroundColor(
                getResources().getColor(R.color.white));

        //低分区域背景
        lowLayout.setBackgroundColor(
                getResources().getColor(R.color.white));

        //取消高分单选按钮选中
        heightScoreRB.setChecked(false);

        //取消中分单选按钮选中
        middleScoreRB.setChecked(false);

        //取消低分单选按钮选中
        lowScoreRB.setChecked(false);
    }

    /**
     * 控件点击事件
     */
    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        switch (v.getId()) {
            // 保存评分
            case R.id.mSaveBtn:
                // The dialog is shown before the request starts so that the callback always has
                // something to dismiss.
                watingFd.show(getSupportFragmentManager(), "wating");
                requestScore();
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // 高分区域
            case R.id.heightLayout:
                // These values match the radio branches in onCheckedChanged, so a row tap and a
                // radio tap give the same score.
                score = 6;
                setHeightChecked();
                break;
            // 中分区域
            case R.id.middleLayout:
                score = 3;
                setMiddleChecked();
                break;

            // 低分区域
            case R.id.lowLayout:
                score = 0;
                setLowChecked();
                break;

            default:
                break;
        }
    }

    /**
     * Runs for both checks and unchecks, including the unchecks made by initItemBackground while
     * another row is being selected.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 仅处理选中事件
        if (!isChecked)
            return;

        // Each case sets the score and then calls the same setter as the row click, keeping the
        // highlighted row and the stored score in step.
        switch (buttonView.getId()) {
            // 高分RadioButton
            case R.id.heightScoreRB:
                score = 6;
                setHeightChecked();
                break;

            // 中分RadioButton
            case R.id.middleScoreRB:
                score = 3;
                setMiddleChecked();
                break;

            // 低分RadioButton
            case R.id.lowScoreRB:
                score = 0;
                setLowChecked();
                break;

            default:
                break;
        }
    }

    /**
     * 请求评分
     */
    private void requestScore() {
        InternetConfig config = new InternetConfig();
        // The request carries one JSON string built by getScoreParams, not separate form fields.
        config.setRequest_type(0);
        LinkedHashMap<String, String> param = getScoreParams();

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", param, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                // Returning false leaves the request running to its callback.
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Only status 0 has its body parsed. Any other status is reported as a network
                // error.
                switch (entity.getStatus()) {
                    case 0:
                        try {
                            JSONObject jo = new JSONObject(entity.getContentAsString());
                            // A resultcode of 0 counts as success. Any other code shows the
                            // server's resultdesc text.
                            switch (jo.getInt("resultcode")) {
                                case 0:// 操作成功
                                    watingFd.dismissAllowingStateLoss();
                                    // The toast repeats the submitted score. For example, choosing
                                    // the middle row appends "  +3分".
                                    showToast(getString(R.string.share_score_ok) + "  +" + score + "分");
                                    finish();
                                    break;
                                default:// 操作失败
                                    Ioc.getIoc().getLogger().e("score::---------------->" + entity.getContentAsString());
                                    showToast(jo.get("resultdesc").toString());
                                    watingFd.dismissAllowingStateLoss();
                                    // Code 2 closes the screen as success does. Other failure
                                    // codes keep it open so the user can pick again and retry.
                                    if (2 == jo.getInt("resultcode")) {
                                        finish();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or that lacks resultcode, ends up here.
                            Ioc.getIoc().getLogger().e(e.getMessage());
                            watingFd.dismissAllowingStateLoss();
                            showToast("网络异常");
                        }
                        break;
                    default: // 其他失败
                        watingFd.dismissAllowingStateLoss();
                        showToast("网络异常");
                }
            }
        });
    }

    /**
     * 获取请求参数
     */
    private LinkedHashMap<String, String> getScoreParams() {
        // 请求参数
        JSONObject js = new JSONObject();
        try {
            js.put("command", "GoodSuggest_SAVE_Score");
            js.put("sessionid", App.mSession);
            // Bundle.getInt returns 0 when the extra is absent.
            js.put("contentid", bundle.getInt("contentid"));
            js.put("IsScorePhone", bundle.getString("phone"));
            // This is the score stored at the moment of the save click.
            js.put("value", score);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // The whole JSON object travels as a single value under this one key.
        param.put("IOC_JUST_POST_ONE_STRING", js.toString());
        return param;
    }

    /**
     * 设置高分选中
     */
    private void setHeightChecked() {
        // 初始化背景
        initItemBackground();

        // 选中高分并设置区域背景
        heightScoreRB.setChecked(true);
        // The drawable marks the chosen row. The other two rows were just set back to white by
        // initItemBackground.
        heightLayout.setBackgroundResource(R.drawable.share_score_item_bg);
    }

    /**
     * 设置中分选中
     */
    private void setMiddleChecked() {
        // 初始化背景
        initItemBackground();

        // Unchecking all three buttons first means only this button stays checked, even though the
        // buttons are not in one RadioGroup.
        middleScoreRB.setChecked(true);
        middleLayout.setBackgroundResource(R.drawable.share_score_item_bg);
    }

    /**
     * 设置低分选中
     */
    private void setLowChecked() {
        // 初始化背景
        initItemBackground();

        // The order of steps here is the same as in the high and middle setters: clear all three
        // rows, check this button, then highlight its row.
        lowScoreRB.setChecked(true);
        lowLayout.setBackgroundResource(R.drawable.share_score_item_bg);
    }
}
