/*
 * Edits a list of recurring items ("事项") under a day, week or month cycle with a this-period or
 * next-period start, then sends them to the server as a save or a submit. The launching Intent's
 * extras decide whether one existing item is loaded for alteration or one blank item is started,
 * and which cycle tab is preselected. Two radio-group listeners keep type, position and beginType
 * matched to the checked buttons, and the list adapter reports delete taps through
 * solidificationListener. A successful save or submit, or going back after any confirmed
 * server-side delete, posts an "action_refresh_list" MessageBus whose id is position.
 */
package com.bralatia.king.ui.solidification.my;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SolidificationItemAdapter;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.SolidificationItem;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.linearlistview.LinearListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddItemActivity extends BaseActivity implements View.OnClickListener{
    private TextView mReturnTv;
    private TextView backText;
    //周期
    private RadioGroup cycleRg;
    //起始时间
    private RadioGroup startTimeRg;
    private RadioButton mDayRb;
    private RadioButton mWeekRb;
    private RadioButton mMonthRb;
    private RadioButton thisRb;
    private RadioButton nextRb;
    private RelativeLayout mStartLayout;
    private LinearListView mAddItemList;
    private RelativeLayout mAddBtn;
    private Button mOneBtn;
    private Button mTwoBtn;
    private ImageView addIcon;
    /**
     * The adapter is built on the same list object as solidificationItems, so every add or remove
     * on that list must be followed by notifyDataSetChanged for the LinearListView to redraw.
     */
    private SolidificationItemAdapter solidificationItemAdapter;
    private ArrayList<SolidificationItem> solidificationItems;
    private SolidificationApi sApi;
    /**
     * sApi replies go to internetCallBack and deleteApi replies go to deleteCallBack, so the two
     * kinds of request never share a handler, although the delete parameters are still built by
     * sApi.
     */
    private SolidificationApi deleteApi;
    private Bundle bundle;
    //实体类型
    private String type = "日";
    private int beginType = 1; // 周起始时间
    private int saveType = 1; // 保存类型 1 保存 2 提交
    /**
     * The only requestCode value internetCallBack acts on.
     */
    private final static int SAVE_FIXED = 1;
    /**
     * 0, 1 or 2 for day, week or month, sent as the MessageBus id so the receiving list knows
     * which tab to reload.
     */
    private int position = 0;
    private int requestCode = 0;
    /**
     * Set once the server confirms any delete and never reset while the activity lives, and
     * onBackPressed reads it.
     */
    private boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setTheme and initData, because both use the views and API
        // objects it creates. bundle stays null when the Intent carries no extras, and initData
        // reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solidification_add);
        if (getIntent().getExtras()!=null){
            bundle = getIntent().getExtras();
        }
        initView();
        setTheme();
        initData();
    }

    private void initView(){
        sApi = new SolidificationApi(internetCallBack);
        deleteApi = new SolidificationApi(deleteCallBack);
        mReturnTv = (TextView) findView(R.id.mReturnTv);
        backText = (TextView) findView(R.id.backText);
        cycleRg = (RadioGroup) findView(R.id.cycleRg);
        startTimeRg = (RadioGroup) findView(R.id.startTimeRg);
        mDayRb = (RadioButton) findView(R.id.mDayRb);
        mWeekRb = (RadioButton) findView(R.id.mWeekRb);
        mMonthRb = (RadioButton) findView(R.id.mMonthRb);
        thisRb = (RadioButton) findView(R.id.thisRb);
        nextRb = (RadioButton) findView(R.id.nextRb);
        mStartLayout = (RelativeLayout) findView(R.id.mStartLayout);
        mAddItemList = (LinearListView) findView(R.id.mAddItemList);
        mAddBtn = (RelativeLayout) findView(R.id.mAddBtn);
        addIcon = (ImageView) findView(R.id.addIcon);
        mOneBtn = (Button) findView(R.id.mOneBtn);
        mTwoBtn = (Button) findView(R.id.mTwoBtn);
    }

    /**
     * Listeners are attached before any setChecked call, so each programmatic check below runs
     * onCheckedChangeListener1 or onCheckedChangeListener2, and those set type, position,
     * beginType and the start layout's visibility.
     */
    private void initData(){
        backText.setText(R.string.title_activity_add_my);
        mReturnTv.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mOneBtn.setOnClickListener(this);
        mTwoBtn.setOnClickListener(this);
        cycleRg.setOnCheckedChangeListener(onCheckedChangeListener1);
        startTimeRg.setOnCheckedChangeListener(onCheckedChangeListener2);
        // Checking week or month makes listener1 force thisRb, so the start button from the extras
        // is applied afterwards to override it. Example: type "month", beginType 2 gives Month,
        // position 2, thisRb (beginType 1), then nextRb, so beginType ends at 2.
        if (bundle.getBoolean("isAlter")) {
            if (bundle.getString("type").equals("day")) {
                mDayRb.setChecked(true);
            } else if (bundle.getString("type").equals("week")) {
                mWeekRb.setChecked(true);
            } else if (bundle.getString("type").equals("month")) {
                mMonthRb.setChecked(true);
            }
            if (bundle.getInt("beginType") == 1) {
                thisRb.setChecked(true);
            } else {
                nextRb.setChecked(true);
            }

            // The id from the extras marks the row as stored, so deleting it later also sends a
            // delete request to the server.
            solidificationItems = new ArrayList<>();
            SolidificationItem solidificationItem = new SolidificationItem();
            solidificationItem.setTitle("事项 ");
            solidificationItem.setContent(bundle.getString("content"));
            solidificationItem.setId(bundle.getInt("ID"));
            solidificationItems.add(solidificationItem);
        } else {
            // 默认选中日
            mDayRb.setChecked(true);
            // Id 0 marks an item that was never stored, so deleting it only removes it from the
            // local list.
            solidificationItems = new ArrayList<>();
            SolidificationItem solidificationItem = new SolidificationItem();
            solidificationItem.setTitle("事项 ");
            solidificationItem.setContent("");
            solidificationItem.setId(0);
            solidificationItems.add(solidificationItem);
        }
        solidificationItemAdapter = new SolidificationItemAdapter(this, solidificationItems,solidificationListener);
        mAddItemList.setAdapter(solidificationItemAdapter);
        // Runs after the isAlter branch, so the "position" extra (0 when absent) wins over the
        // "type" extra. type and position are also set directly because setChecked on an
        // already-checked button fires no change event. Example: isAlter with "day" and position 1
        // ends on Week, and the listener checks thisRb, so beginType becomes 1.
        switch (bundle.getInt("position")) {
            case 0:
                mDayRb.setChecked(true);
                type = "Day";
                position = 0;
                break;
            case 1:
                mWeekRb.setChecked(true);
                type = "Week";
                position = 1;
                break;
            case 2:
                mMonthRb.setChecked(true);
                type = "Month";
                position = 2;
                break;
        }
    }

    /**
     * Colours the title bar, the checked-radio shape, both buttons and the add icon from
     * App.themeColor and App.buttonColor. mOneBtn gets the white style with a text-colour
     * selector, and mTwoBtn gets the filled style.
     */
    private void setTheme(){
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_solidification_radiobutton_checked);
        drawable.setColor(App.buttonColor);
        ABViewUtil.setBtnDrawbale(this, mTwoBtn);
        ABViewUtil.setWhiteBtnDrawbale(this,mOneBtn);
        mOneBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
        addIcon.setImageBitmap(ImageUtil.
                getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_add)), App.themeColor));
    }

    @Override
    public void onClick(View v) {
        // saveType is set before SubmitSolidification because both the waiting-dialog text and the
        // success toast read it. mAddBtn appends a blank item with id 0.
        switch (v.getId()){
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mOneBtn:
                saveType = 1;
                SubmitSolidification();
                break;
            case R.id.mTwoBtn:
                saveType = 2;
                SubmitSolidification();
                break;
            case R.id.mAddBtn:
                SolidificationItem solidificationItem = new SolidificationItem();
                solidificationItem.setTitle("事项 ");
                solidificationItem.setContent("");
                solidificationItem.setId(0);
                solidificationItems.add(solidificationItem);
                solidificationItemAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Day hides the start-period row, which is shown only for week and month. Week and month
     * relabel the two start buttons and reset to thisRb, which through onCheckedChangeListener2
     * sets beginType back to 1.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.mDayRb:
                    type = "Day";
                    position = 0;
                    mStartLayout.setVisibility(View.GONE);
                    break;
                case R.id.mWeekRb:
                    type = "Week";
                    position = 1;
                    thisRb.setChecked(true);
                    thisRb.setText("本周");
                    nextRb.setText("下周");
                    mStartLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.mMonthRb:
                    type = "Month";
                    position = 2;
                    thisRb.setChecked(true);
                    thisRb.setText("本月");
                    nextRb.setText("下月");
                    mStartLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the checked start button to beginType: thisRb gives 1 and nextRb gives 2.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.thisRb:
                    beginType = 1;
                    break;

                case R.id.nextRb:
                    beginType = 2;
                    break;
            }
        }
    };

    /**
     * The shared requestCode field tells this callback which request the response belongs to.
     * It only tracks the most recent request. Delete requests are answered through deleteCallBack.
     */
    HttpRequest.InternetCallBack internetCallBack = new  HttpRequest.InternetCallBack(){
        @Override
        public void onInternetCallBack(String responseInfo) {
            // Dismissed before parsing, so a malformed reply or an unmatched requestCode still
            // closes the waiting dialog.
            dismissWaitingDialogV2();
            switch (requestCode){
                case SAVE_FIXED:
                    try {
                        JSONObject json = new JSONObject(responseInfo);
                        dismissWaitingDialogV2();
                        // resultcode 0 shows a toast, posts the refresh for this position and
                        // finishes. 1 shows an error toast and keeps the screen open so the user
                        // can retry. Any other code does nothing visible, and a parse failure is
                        // only logged.
                        switch (json.getInt("resultcode")) {
                            case 0:
                                String tips;
                                if (saveType == 1){
                                    tips = getString(R.string.save_ok);
                                }else {
                                    tips = getString(R.string.submit_ok);
                                }
                                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, tips);
                                MessageBus messageBus = new MessageBus();
                                messageBus.setAction("action_refresh_list");
                                messageBus.setId(position);
                                EventBus.getDefault().post(messageBus);
                                finish();
                                break;
                            case 1:
                                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, getResources().getText(R.string.share_comment_error).toString());
                                break;
                        }
                    } catch (Exception e) {
                        Ioc.getIoc().getLogger().e(e.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onError() {
            // Only closes the dialog, leaving the items on screen for another attempt.
            dismissWaitingDialogV2();
        }
    };

    /**
     * Only records a successful delete. The row has already been removed locally before this reply
     * arrives, whatever the outcome.
     */
    private final HttpRequest.InternetCallBack deleteCallBack = new HttpRequest.InternetCallBack() {
        @Override
        public void onInternetCallBack(String responseInfo) {
            try {
                Ioc.getIoc().getLogger().e("delete -------->" + responseInfo);
                JSONObject json = new JSONObject(responseInfo);
                if (json.getInt("resultcode") == 0) {
                    isDelete = true;
                }
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e.getMessage());
            }
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Any item with empty content blocks sending. Otherwise the waiting text depends on saveType,
     * and requestCode is set before the request so internetCallBack recognises the reply. All
     * current items go out together with type, beginType and saveType.
     */
    private void SubmitSolidification() {
        if (isEmpty()) {
            showToast(getString(R.string.solidification_input_tips));
        }else {
            if (saveType == 1){
                showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
            }else {
                showWaitingDialogV2(getString(R.string.submitting));
            }
            requestCode = SAVE_FIXED;
            sApi.getContentRequest(sApi.getSaveSolidificationParams(solidificationItems, type, beginType,saveType));
        }
    }

    /**
     * True as soon as one item's content is exactly "", so whitespace counts as filled. Example:
     * contents ["a", ""] gives true. An empty list gives false, so a submit with no items
     * proceeds.
     */
    private boolean isEmpty() {
        boolean isEmpty = false;
        int len = solidificationItems.size();
        for ( int i = 0; i < len;i++ ) {
            SolidificationItem solidificationItem = solidificationItems.get(i);
            if (solidificationItem.getContent().equals("")) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * True if at least one item has non-empty content. A fresh screen with its single blank item
     * gives false, so back leaves without a prompt.
     */
    private boolean isEdit() {
        boolean isEdit = false;
        int len = solidificationItems.size();
        for ( int i = 0; i < len;i++ ) {
            SolidificationItem solidificationItem = solidificationItems.get(i);
            if (!solidificationItem.getContent().equals("")) {
                isEdit = true;
                break;
            }
        }
        return isEdit;
    }

    @Override
    public void onBackPressed() {
        // Posted before the edit check, so confirmed server deletes reach the list even when the
        // exit prompt is shown. It is posted again on each back press while isDelete holds.
        if (isDelete) {
            MessageBus messageBus = new MessageBus();
            messageBus.setAction("action_refresh_list");
            messageBus.setId(position);
            EventBus.getDefault().post(messageBus);
        }
        if (isEdit()) {
            final Confirm_FD confirmFd = Confirm_FD.getInstance(1, getString(R.string.edite_exit));
            // Finishes for whatever requestCode the dialog passes, without checking it.
            confirmFd.setAlertActionListener(new IAlertDialogListener() {
                @Override
                public void onAlertAction(int requestCode, String... args) {
                    confirmFd.dismissAllowingStateLoss();
                    finish();
                }
            });
            confirmFd.show(getSupportFragmentManager(), "confirm");
        } else {
            super.onBackPressed();
        }

    }

    private SolidificationItemAdapter.SolidificationListener solidificationListener = new SolidificationItemAdapter.SolidificationListener() {
        @Override
        public void onDeleteClick(final int index) {
            final Confirm_FD confirmFd = Confirm_FD.getInstance(1, "删除此事项？");
            confirmFd.setAlertActionListener(new IAlertDialogListener() {
                @Override
                public void onAlertAction(int requestCode, String... args) {
                    // Only requestCode 1 acts. A nonzero id first sends a server delete through
                    // deleteApi, then the row is removed locally without waiting for the reply.
                    switch (requestCode) {
                        case 1:
                            if (solidificationItems.get(index).getId() != 0) {
                                deleteApi.getContentRequest(sApi.getDeleteFixedMy(solidificationItems.get(index).getId()));
                            }
                            solidificationItems.remove(index);
                            solidificationItemAdapter.notifyDataSetChanged();
                            confirmFd.dismissAllowingStateLoss();;
                            break;
                        default:
                            break;
                    }
                }
            });
            confirmFd.show(getSupportFragmentManager(), "confirm");
        }
    };


}
