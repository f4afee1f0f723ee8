/*
 * Lets the user pick one of three score levels for a shared item and posts the chosen value to the
 * web interface. Tapping a row layout and checking its radio button both set the score field (6, 3
 * or 0) and run the matching set*Checked method, which resets all three rows before highlighting
 * one. init selects the high row, so the screen starts at 6. The save button shows a waiting
 * dialog and calls requestScore, which sends one JSON string built from the launching intent's
 * extras plus the score. On resultcode 0 the score and the server's Scoreid go back to the caller
 * before the screen closes.
 */
package com.bralatia.king.ui.growth;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ShareScoreActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {

    TextView backText;
    private TextView mReturnTv;

    private TextView score1Text;
    private TextView score2Text;
    private TextView score3Text;

    private RadioButton heightScoreRB; //高
    private RadioButton middleScoreRB; //中
    private RadioButton lowScoreRB; //低

    private RelativeLayout heightLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout lowLayout;

    private Button mSaveBtn;


    /**
     * Extras of the launching intent, read in init; getScoreParams reads contentid, commentPhone
     * and phone from it when save is pressed.
     */
    private Bundle bundle;

    /**
     * Sent as "value" and returned as "score": 6 for the high row, 3 for middle, 0 for low. init's
     * performClick sets it to 6 before any user input.
     */
    private int score=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_score);
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Order matters: initView finds the views that initData wires listeners onto, and init's
        // performClick needs the click listener and the checked listeners already attached.
        initView();
        initData();
        init();
    }

    private void initView() {
        backText = (TextView)findViewById(R.id.backText);
        mReturnTv= (TextView) findViewById(R.id.mReturnTv);

        score1Text=(TextView) findViewById(R.id.score1Text);
        score2Text=(TextView) findViewById(R.id.score2Text);
        score3Text=(TextView) findViewById(R.id.score3Text);

        heightScoreRB = (RadioButton) findViewById(R.id.heightScoreRB);
        middleScoreRB = (RadioButton) findViewById(R.id.middleScoreRB);
        lowScoreRB = (RadioButton) findViewById(R.id.lowScoreRB);

        heightLayout= (RelativeLayout) findViewById(R.id.heightLayout);
        middleLayout= (RelativeLayout) findViewById(R.id.middleLayout);
        lowLayout= (RelativeLayout) findViewById(R.id.lowLayout);

        mSaveBtn=(Button) findViewById(R.id.mSaveBtn);

        // Puts a selector built by ABViewUtil from App.buttonColor as the left compound drawable
        // of each radio button.
        heightScoreRB.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.buttonColor),null,null,null);
        middleScoreRB.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.buttonColor),null,null,null);
        lowScoreRB.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.buttonColor),null,null,null);

        ABViewUtil.setBtnDrawbale(this,mSaveBtn);


        score1Text.setTextColor(App.themeColor);
        score2Text.setTextColor(App.themeColor);
        score3Text.setTextColor(App.themeColor);
    }

    private void initData() {
        mReturnTv.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        lowLayout.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    private void init() {
        bundle=this.getIntent().getExtras();
        backText.setText(getResources().getText(R.string.share_score_title_txt));
        // Checked listeners are attached before performClick, so the startup selection takes the
        // same path as a user tap.
        heightScoreRB.setOnCheckedChangeListener(this);
        middleScoreRB.setOnCheckedChangeListener(this);
        lowScoreRB.setOnCheckedChangeListener(this);
        // Goes through onClick: score becomes 6 and the high row is highlighted.
        heightLayout.performClick();
    }

    /**
     * Resets all rows to white and unchecks every radio button; each set*Checked calls it first so
     * that one row at most stays highlighted. The unchecking events are ignored by
     * onCheckedChanged.
     */
    private void initItemBackground(){
        heightLayout.setBackgroundColor(getResources().getColor(R.color.white));
        middleLayout.setBackgroundColor(getResources().getColor(R.color.white));
        lowLayout.setBackgroundColor(getResources().getColor(R.color.white));
        heightScoreRB.setChecked(false);
        middleScoreRB.setChecked(false);
        lowScoreRB.setChecked(false);
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mSaveBtn:
                // The callback dismisses this dialog as its first step, whatever the outcome.
                showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
                requestScore();
                break;
            case R.id.mReturnTv:
               onBackPressed();
                break;
            case R.id.heightLayout:
                // Row taps and radio checks share the mapping high→6, middle→3, low→0;
                // onCheckedChanged must be changed in step with this switch.
                score=6;
                setHeightChecked();
                break;
            case R.id.middleLayout:
                score=3;
                setMiddleChecked();
                break;
            case R.id.lowLayout:
                score=0;
                 setLowChecked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Events with isChecked false, such as those raised by initItemBackground, are ignored;
        // only the newly checked button sets the score.
        if (isChecked){
            switch (compoundButton.getId()){
                case R.id.heightScoreRB:
                    score=6;
                    setHeightChecked();
                    break;
                case R.id.middleScoreRB:
                    score=3;
                    setMiddleChecked();
                    break;
                case R.id.lowScoreRB:
                    score=0;
                    setLowChecked();
                    break;
                default:
                    break;
            }

        }

    }


    private void requestScore(){
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        LinkedHashMap<String, String> params = getScoreParams();

        FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", params,config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                 dismissWaitingDialogV2();
                // Status 0 is the only one treated as a received reply; any other status shows the
                // network error toast and leaves the screen open.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            JSONObject info=new JSONObject(responseEntity.getContentAsString());
                            // resultcode 0 means saved. Any other code shows the server's
                            // resultdesc, and code 2 also closes the screen without setting a
                            // result.
                            switch (info.getInt("resultcode")){
                                case 0:
                                    showToast(getResources().getText(R.string.share_score_ok).toString());
                                    Bundle data =new Bundle();
                                    Intent intent=new Intent(ShareScoreActivity.this, ShareActivity.class);

                                    data.putInt("score",score);
                                    // A missing or non-integer Scoreid throws here and falls into
                                    // the catch below, so the screen stays open even though the
                                    // success toast was already shown.
                                    data.putInt("scoreid",info.getInt("Scoreid"));

                                    intent.putExtras(data);
                                    // The caller receives result code 1 with score and scoreid in
                                    // the intent extras.
                                    setResult(1,intent);

                                    finish();
                                    break;
                                default:
                                    Ioc.getIoc().getLogger().e("score::---------------->"+responseEntity.getContentAsString());
                                    showToast(info.get("resultdesc").toString());
                                    if(info.getInt("resultcode")==2){
                                        finish();
                                    }
                                    break;
                            }
                        }catch (Exception e){
                            Ioc.getIoc().getLogger().e(e.getMessage());
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    private LinkedHashMap<String, String> getScoreParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "SHARE_SAVE_Score");
            mParams.put("sessionid", App.mSession);
            // contentid arrives as a string extra and is sent as a number, e.g. "42" becomes 42. A
            // non-numeric value throws, is logged, and the keys after it (scorephone,
            // IsScorePhone, value) are left out of the JSON that is still sent.
            mParams.put("contentid", Integer.parseInt(bundle.getString("contentid")));
            mParams.put("scorephone", bundle.getString("commentPhone"));
            mParams.put("IsScorePhone", bundle.getString("phone"));
            mParams.put("value", score);

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON object travels as one string under this single key, the same way
        // getRequestParams in the staff tree screen sends its command.
        params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());

        return params;
    }

    private void setHeightChecked(){
        initItemBackground();
        // Checking the button here can call onCheckedChanged, which sets score 6 again and runs
        // this method's steps for the same row.
        heightScoreRB.setChecked(true);
        // The cast below requires share_score_item_bg to load as a GradientDrawable; any other
        // drawable type throws ClassCastException.
        heightLayout.setBackgroundResource(R.drawable.share_score_item_bg);
        GradientDrawable drawable = (GradientDrawable) heightLayout.getBackground();
        // A 1-pixel stroke in the theme color and an App.alphaColor fill mark the selected row.
        drawable.setStroke(1, App.themeColor);
        drawable.setColor(App.alphaColor);

    }

    private void setMiddleChecked(){
        initItemBackground();
        // Same highlight steps as setHeightChecked, for the middle row (score 3).
        middleScoreRB.setChecked(true);
        middleLayout.setBackgroundResource(R.drawable.share_score_item_bg);
        GradientDrawable drawable = (GradientDrawable) middleLayout.getBackground();
        drawable.setStroke(1, App.themeColor);
        drawable.setColor(App.alphaColor);
    }

    private void setLowChecked(){
        initItemBackground();
        // Same highlight steps as setHeightChecked, for the low row (score 0).
        lowScoreRB.setChecked(true);
        lowLayout.setBackgroundResource(R.drawable.share_score_item_bg);
        GradientDrawable drawable = (GradientDrawable) lowLayout.getBackground();
        drawable.setStroke(1, App.themeColor);
        drawable.setColor(App.alphaColor);
    }



}
