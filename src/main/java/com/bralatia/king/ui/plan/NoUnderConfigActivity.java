/*
 * Edits one link between the current user and a subordinate, covering a begin and end date range
 * with a memo. The "action" extra picks the mode: "action_save_under_plan_setting" creates a new
 * configuration and lets the user pick from a subordinate list, while any other value edits an
 * existing one described by intent extras and shows a delete button. Views are injected and their
 * clicks routed to onClick by the annotations, and init runs after injection. Save and delete both
 * build their request in getPlanUncofigParams and pass it to the presenter's editPlanUnderConfig.
 * setCommandResult then shows the outcome, returns RESULT_OK and closes.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.UnderConfig;
import com.bralatia.king.presenter.UnderConfigPresenter;
import com.bralatia.king.presenter.impl.UnderConfigPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.ui.view.IUnderConfigView;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_no_under_config)
public class NoUnderConfigActivity extends BaseActivity implements CalendarDialogV2.ICalendarSelected, IUnderConfigView, IViewItemClickListener {

    /**
     * The binder routes this view's clicks to the private onClick(View) by name, so renaming that
     * method breaks every annotated button.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout returnLayout;
    @InjectView
    RoundImageView mPhotoIv;
    @InjectView
    TextView mPositionTv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView mNameTv;
    @InjectView
    MaterialEditText mMemoEt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mBeginTimeBtn;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mEndTimeBtn;
    @InjectView
    ImageView mSpinnerTagIv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mDeleteBtn;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mSaveBtn;


    private Date mBeginDate;
    private Date mEndDate;
    private String mBeginTime;
    private String mEndTime;
    private String mMemo;
    private String mName;
    private String mPhoto;
    private String mJob;
    private String mAaction;
    private String mConectedPhone;
    /**
     * True means the next calendar pick sets the begin date, false the end date; it must be set
     * before the dialog opens, because setOnCalendarSelected receives only the date.
     */
    private boolean mIsBeginOrEndTimeFlag;
    private ArrayList<String> mSubordinate; // 配置下级的姓名集合
    private ArrayList<UnderConfig.UnderConfigSet> mUnderConfigSets; // 所有下级的信息对象集合
    private UnderConfigPresenter mPresenter;

    private UnderConfig.UnderConfigSet mSelectedSubordinate; // 当前选中的下级
    /**
     * 0 for a new configuration; in edit mode it comes from the "id" extra and is sent with both
     * save and delete.
     */
    private int id;

    private String ACTION_SAVE = "action_save"; // 保存或者修改
    private String ACTION_DELETE = "action_delete"; // 删除

    @InjectInit
    private void init() {
        id = 0;
        Intent intent = getIntent();
        mAaction = intent.getStringExtra("action");
        // Requires the "action" extra; without it, mAaction is null and this call throws.
        if (mAaction.equals("action_save_under_plan_setting")) { // 配置下属计划
            mDeleteBtn.setVisibility(View.GONE);
            mNameTv.setEnabled(true);
            mUnderConfigSets = (ArrayList<UnderConfig.UnderConfigSet>) getIntent().getSerializableExtra("subordinates");
            // The subordinate list must not be empty; the first entry is preselected and filled
            // into the screen.
            mSelectedSubordinate = mUnderConfigSets.get(0);
            mPhoto = mSelectedSubordinate.getPhotoUrl();
            mName = mSelectedSubordinate.getUserName();
            mJob = mSelectedSubordinate.getJobName();
            mConectedPhone = mSelectedSubordinate.getPhone();
            // Both fields share one Date object, which is harmless because setOnCalendarSelected
            // replaces the reference rather than changing the date.
            mBeginDate = mEndDate = new Date();
            mMemo = "";

            // The name list for the popup is built only in create mode, which is also the only
            // mode where mNameTv stays enabled.
            mSubordinate = new ArrayList<String>();
            for (int i = 0; i < mUnderConfigSets.size(); i++) {
                mSubordinate.add(mUnderConfigSets.get(i).getUserName());
            }
        } else { // 如果有下级配置，显示信息
            mDeleteBtn.setVisibility(View.VISIBLE);
            mSpinnerTagIv.setVisibility(View.GONE);
            mNameTv.setEnabled(false);
            mPhoto = intent.getStringExtra("subordinate_photo_url");
            mName = intent.getStringExtra("subordinate_name");
            mJob = intent.getStringExtra("subordinate_job");
            mConectedPhone = intent.getStringExtra("phone");
            mMemo = intent.getStringExtra("meomo");
            id = intent.getIntExtra("id", 0);
            // Edit mode expects both date extras in yyyyMMdd form.
            mBeginDate = Utils.getDate(intent.getStringExtra("time"), "yyyyMMdd");
            mEndDate = Utils.getDate(intent.getStringExtra("end_time"), "yyyyMMdd");
        }
        Glide.with(this).load(mPhoto).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
        mNameTv.setText(mName);
        mPositionTv.setText(mJob);
        mMemoEt.setText(mMemo);
        Editable editable = mMemoEt.getText();
        // Places the cursor after the existing memo text.
        Selection.setSelection(editable, editable.length());
        // 初始化开始和结束时间
        mIsBeginOrEndTimeFlag = true;
        setOnCalendarSelected(mBeginDate);
        mIsBeginOrEndTimeFlag = false;
        setOnCalendarSelected(mEndDate);

        mPresenter = new UnderConfigPresenterImpl(this);
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.mDeleteBtn: // 删除下级配置
                mPresenter.editPlanUnderConfig(getPlanUncofigParams(ACTION_DELETE));
                break;
            case R.id.mSaveBtn: // 保存下级配置信息
                // 检查时间对错
                int result = Utils.compareDate(Utils.getDayWithFormat(mEndDate, "yyyy-MM-dd"),
                        Utils.getDayWithFormat(mBeginDate, "yyyy-MM-dd"), "yyyy-MM-dd");
                // Both dates are formatted to yyyy-MM-dd first, so the comparison ignores time of
                // day; only a result of -1 blocks the save, so equal dates pass.
                if (result == -1) {
                    showToast(getResources().getString(R.string.performance_plan_compare_time_remind));
                } else {
                    mPresenter.editPlanUnderConfig(getPlanUncofigParams(ACTION_SAVE));
                }
                break;
            case R.id.mNameTv: // 点击名字
                // The popup lists subordinate names, and the chosen name comes back through
                // onViewItemClick.
                CommonPopWindow<String> popWindow = new CommonPopWindow<>(this, this, mSubordinate);
                popWindow.showPopupWindow(mNameTv);
                break;
            case R.id.returnLayout:
                this.finish();
                break;
            case R.id.mBeginTimeBtn: // 开始时间
                mIsBeginOrEndTimeFlag = true;
                showDatePickerDialog();
                break;
            case R.id.mEndTimeBtn: // 结束时间
                mIsBeginOrEndTimeFlag = false;
                showDatePickerDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void setOnCalendarSelected(Object obj) {
        // Builds the button text from the year, month and day parts, each followed by its unit
        // string from resources.
        Date date = (Date) obj;
        String year = Utils.getYear(date);
        String month = Utils.getMonth(date);
        String day = Utils.getDay(date);
        String mDateStr = year + getResources().getString(R.string.year) +
                month + getResources().getString(R.string.month) +
                day + getResources().getString(R.string.day);
        // 根据标志判断，更新开始还是结束日期
        if (mIsBeginOrEndTimeFlag) {
            mBeginDate = date;
            mBeginTimeBtn.setText(mDateStr);

        } else {
            mEndDate = date;
            mEndTimeBtn.setText(mDateStr);
        }
    }

    @Override
    public void showTransactionDialog() {
        // 显示对话框
        showWaitingDialog();
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialog();
    }

    @Override
    public void showRefreshProgress() {

    }

    @Override
    public void hideRefreshProgress() {

    }

    @Override
    public void showError() {
        dismissWaitingDialog();
        showToast(getResources().getString(R.string.time_out));
    }

    @Override
    public void setCommandResult(CommandResult result) {
        // Closes with RESULT_OK whatever the result code, after the session check and a toast of
        // the result description.
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());
        // 通知上一页刷新
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setPlanUnderConfig(UnderConfig result) {

    }

    // 显示日期选择Dialog
    private void showDatePickerDialog() {
        // A new dialog is made on each click, and its selection comes back to
        // setOnCalendarSelected through this listener.
        CalendarDialogV2 calendarDialog = new CalendarDialogV2();
        calendarDialog.setListener(this);
        calendarDialog.show(getSupportFragmentManager(), "CalendarDialog");
    }

    // 获取请求参数
    private LinkedHashMap<String, String> getPlanUncofigParams(String action) {
        // 拼接msg
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);

            // The delete command is the default; in save mode the same key is put again with the
            // save command, and JSONObject.put replaces the earlier value.
            mParentJson.put("command", "DELETE_Performance_Config_Under");
            mParentJson.put("id", id);
            mParentJson.put("phone", mConectedPhone);
            // Delete sends only sessionid, command, id and phone; save adds the two yyyyMMdd dates
            // and the trimmed memo.
            if (action.equals(ACTION_SAVE)) { // 更新指令
                mParentJson.put("begindatetime", Utils.getDayWithFormat(mBeginDate, "yyyyMMdd"));
                mParentJson.put("enddatetime", Utils.getDayWithFormat(mEndDate, "yyyyMMdd"));
                mParentJson.put("memo", mMemoEt.getText().toString().trim());
                mParentJson.put("command", "SAVE_Performance_Config_Under");
            }
        } catch (JSONException e) {
            // On failure the partly filled object is still serialised and sent.
            e.printStackTrace();
        }
        // 请求参数
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        return mParams;
    }

    @Override
    public void onViewItemClick(Object arg) {
        // 选中后，保存选中人的相关信息
        String selectedName = arg.toString();
        // Matches by name; if two subordinates share a name the last one wins, and if none match
        // the previous selection is kept.
        for (int i = 0; i < mUnderConfigSets.size(); i++) {
            if (selectedName.equals(mUnderConfigSets.get(i).getUserName())) {
                mSelectedSubordinate = mUnderConfigSets.get(i);
            }
        }
        Glide.with(this).load(mSelectedSubordinate.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
        mNameTv.setText(mSelectedSubordinate.getUserName());
        mPositionTv.setText(mSelectedSubordinate.getJobName());
        // Updating the phone makes the next save target the newly chosen subordinate.
        mConectedPhone = mSelectedSubordinate.getPhone();
    }
}
