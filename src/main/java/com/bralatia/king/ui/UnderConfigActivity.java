/*
 * Shows two lists of subordinates, those already set up for the plan and summary declaration
 * features and those not set up, and lets the user change that setup. init builds the adapters
 * over two lists that are later refilled in place, then asks the presenter for both lists;
 * swipe-down and a RESULT_OK return from NoUnderConfigActivity repeat that same fetch. A checkbox
 * toggle in the configured list arrives through OnUnderConfigChecked, which records the row index
 * in mUnderConfigItemPostion before building a request. getCustomerPostParams reads that index for
 * the phone, and setCommandResult reads it to roll the checkbox back when the server reports
 * failure.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.adapter.MyUnderConfigAdapter;
import com.bralatia.king.adapter.NoUnderConfigAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.UnderConfig;
import com.bralatia.king.presenter.UnderConfigPresenter;
import com.bralatia.king.presenter.impl.UnderConfigPresenterImpl;
import com.bralatia.king.ui.plan.NoUnderConfigActivity;
import com.bralatia.king.ui.view.IUnderConfigView;
import com.bralatia.king.util.LogUtil;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 助理配置界面
 */
@InjectLayer(R.layout.activity_under_config_activity_v2)
public class UnderConfigActivity extends BaseActivity implements IUnderConfigView,
                                                                 SwipeRefreshLayout.OnRefreshListener, MyUnderConfigAdapter.OnUnderConfigCheckedListener {

    /**
     * Both clickable views route to onClick through the injection binder, which picks the action
     * by view id.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView mUnSettingTv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout returnLayout;

    @InjectView
    LinearListView mSettingLlv;

    @InjectView
    LinearListView mUnSettingLlv;

    @InjectView
    TextView mTitleTv;

    /**
     * Request code for both NoUnderConfigActivity launches; onActivityResult ignores it and only
     * checks the result code.
     */
    private final int GET_UNDER_CONFIG = 0;

    private UnderConfigPresenter mConfigPresenter;

    /**
     * The adapters keep references to the two lists below, so the lists are cleared and refilled
     * in place, never reassigned.
     */
    private NoUnderConfigAdapter mNoUnderConfigAdapter;
    private MyUnderConfigAdapter mUnderConfigAdapter;
    private ArrayList<UnderConfig.NoUnderConfigSet> mNoUnderConfigSets;
    private ArrayList<UnderConfig.UnderConfigSet> mUnderConfigSets;

    /**
     * Index into mUnderConfigSets of the row last toggled, shared by the request builder and the
     * failure rollback; it stays 0 until the first toggle.
     */
    private int mUnderConfigItemPostion;

    @InjectView
    SwipeRefreshLayout mSwipeLayout;

    private Resources mResources;

    /**
     * Runs after view injection; lists and adapters are created before the presenter and its first
     * fetch, because setPlanUnderConfig fills those lists.
     */
    @InjectInit
    private void init(){

        mResources = getResources();

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner's end offset is 72 dp converted to pixels, for example 72 × 2.0 density =
        // 144 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int)(72 * mResources.getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        mTitleTv.setText(mResources.getString(R.string.title_activity_under_plan_setting));

        mUnderConfigSets = new ArrayList<UnderConfig.UnderConfigSet>();
        mNoUnderConfigSets = new ArrayList<>();

        mNoUnderConfigAdapter = new NoUnderConfigAdapter(
                UnderConfigActivity.this, mNoUnderConfigSets);
        mUnderConfigAdapter = new MyUnderConfigAdapter(
                UnderConfigActivity.this, mUnderConfigSets, UnderConfigActivity.this);
        mSettingLlv.setAdapter(mUnderConfigAdapter);
        mUnSettingLlv.setAdapter(mNoUnderConfigAdapter);
        mUnSettingLlv.setOnItemClickListener(mUnSettingLlvListener);

        // The presenter receives this activity as IUnderConfigView and reports back through the
        // show/hide methods, setCommandResult and setPlanUnderConfig.
        mConfigPresenter = new UnderConfigPresenterImpl(UnderConfigActivity.this);

        // 进入该页面,获取已经配置好计划申报功能的助理
        mConfigPresenter.getPlanUnderConfig(getCustomerPostParams("GET_Performance_AllConfig_Under2"));

    }

    private void onClick(View v){
        switch (v.getId()){
            case R.id.returnLayout:
                finish();
                break;
            case R.id.mUnSettingTv:
                Intent startSettingIntent = new Intent(UnderConfigActivity.this,
                                NoUnderConfigActivity.class);
                // Sends the configured list under "subordinates", the same key the
                // unconfigured-row click uses, with an action string selecting save mode.
                startSettingIntent.putExtra("subordinates", mUnderConfigSets);
                startSettingIntent.putExtra("action", "action_save_under_plan_setting");
                startActivityForResult(startSettingIntent, GET_UNDER_CONFIG);
                break;
            default:
                break;
        }
    }

    /**
     * These view callbacks map the presenter's progress signals onto BaseActivity's waiting dialog
     * and the swipe layout's spinner.
     */
    @Override
    public void showTransactionDialog() {
        super.showWaitingDialog();
    }

    @Override
    public void hideTransactionDialog() {
        super.dismissWaitingDialog();
    }

    @Override
    public void showRefreshProgress() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showError() {
        // Every failure reported through showError shows the same time_out text, whatever the
        // cause.
        this.showToast(mResources.getString(R.string.time_out));
    }

    @Override
    public void setCommandResult(CommandResult result) {

        super.checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());

        String commandStr = result.getCommand();

        // Only result code 0 counts as success; any other value takes the rollback path.
        final boolean isSuccessful = (result.getResultCode() == 0);

        if (!isSuccessful) {

            showToast(result.getResultDesc());

            // A reply command matching none of these branches still gets the toast and the redraw
            // below, but changes no state.
            if (commandStr.equals("CONFIG_Performance_DayCheck_Under_RESP")) {
                MyUnderConfigAdapter.mIsDayPlanConfigSelected.
                        put(mUnderConfigItemPostion, false);
            } else if (commandStr.equals("DELETE_Performance_DayCheck_Under_RESP")) {
                MyUnderConfigAdapter.mIsDayPlanConfigSelected.
                        put(mUnderConfigItemPostion, true);
            } else if (commandStr.equals("CONFIG_Performance_WeekCheck_Under_RESP")) {
                MyUnderConfigAdapter.mIsWeekPlanConfigSelected.
                        put(mUnderConfigItemPostion, false);
            } else if (commandStr.equals("DELETE_Performance_WeekCheck_Under_RESP")) {
                MyUnderConfigAdapter.mIsWeekPlanConfigSelected.
                        put(mUnderConfigItemPostion, true);
            } else if (commandStr.equals("CONFIG_Performance_DaySummary_Under_RESP")) {
                MyUnderConfigAdapter.mIsDayPerformanceConfigSelected.
                        put(mUnderConfigItemPostion, false);
            } else if (commandStr.equals("DELETE_Performance_DaySummary_Under_RESP")) {
                MyUnderConfigAdapter.mIsDayPerformanceConfigSelected.
                        put(mUnderConfigItemPostion, true);
            } else if (commandStr.equals("CONFIG_Performance_WeekSummary_Under_RESP")) {
                MyUnderConfigAdapter.mIsWeekPerformanceConfigSelected.
                        put(mUnderConfigItemPostion, false);
            } else if (commandStr.equals("DELETE_Performance_WeekSummary_Under_RESP")) {
                MyUnderConfigAdapter.mIsWeekPerformanceConfigSelected.
                        put(mUnderConfigItemPostion, true);
            } else if (commandStr.equals("CONFIG_Performance_YearCheck_Under_RESP")) {
                // 全年工作计划申报配置下属
                MyUnderConfigAdapter.mIsYearPlanConfigSelected.
                        put(mUnderConfigItemPostion, false);
            } else if (commandStr.equals("DELETE_Performance_YearCheck_Under_RESP")) {
                // 取消全年工作计划申报配置下属
                MyUnderConfigAdapter.mIsYearPlanConfigSelected.
                        put(mUnderConfigItemPostion, true);
            } else if (commandStr.equals("CONFIG_Performance_YearSummary_Under_RESP")) {
                // 配置下属年终总结功能
                MyUnderConfigAdapter.mIsYearPerformanceConfigSelected.
                        put(mUnderConfigItemPostion, false);
            } else if (commandStr.equals("DELETE_Performance_YearSummary_Under_RESP")) {
                // 取消配置下属年终总结功能
                MyUnderConfigAdapter.mIsYearPerformanceConfigSelected.
                        put(mUnderConfigItemPostion, true);
            }
            // Redraws the configured rows so a restored checkbox state becomes visible.
            mUnderConfigAdapter.notifyDataSetChanged();
        }
        LogUtil.i("WeekPlanConfig", result.toJson());
    }

    @Override
    public void setPlanUnderConfig(UnderConfig underConfig) {

        // The configured list and its check states are replaced on every response that carries
        // one, even an empty one, so a refresh shows subordinates added or removed since.
        if (underConfig.getUnderCofigDataSet() != null) {
            ArrayList<UnderConfig.UnderConfigSet> underConfigSets =
                    underConfig.getUnderCofigDataSet();
            if (underConfigSets != null) {
                mUnderConfigSets.clear();
                for (int i = 0; i < underConfigSets.size(); i++) {
                    mUnderConfigSets.add(underConfigSets.get(i));
                }
                // Runs after the refill and before the redraw, so whatever it reads from the
                // adapter's list already holds the new rows.
                mUnderConfigAdapter.putStateInMap();
                mUnderConfigAdapter.notifyDataSetChanged();
            }
        }

        if (underConfig.getNoUnderCofigDataSet() != null) {
            // Cleared before copying, so repeated fetches replace the unconfigured rows rather
            // than adding to them.
            mNoUnderConfigSets.clear();
            ArrayList<UnderConfig.NoUnderConfigSet> noUnderConfigSets =
                    underConfig.getNoUnderCofigDataSet();
            for (int i = 0; i < noUnderConfigSets.size(); i++) {
                mNoUnderConfigSets.add(noUnderConfigSets.get(i));
            }
            mNoUnderConfigAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns the presenter's callback flag off once the activity is destroyed.
        mConfigPresenter.setCallBack(false);
    }

    /**
     * Builds the POST body as one JSON string under the single key IOC_JUST_POST_ONE_STRING. It
     * holds the command and session id, plus, for every command except the full fetch, the phone
     * of the row at mUnderConfigItemPostion. An edit command therefore needs that index inside
     * mUnderConfigSets, or get throws. Example:
     * {"command":"DELETE_Performance_DayCheck_Under","sessionid":…,"phone":…}.
     */
    private LinkedHashMap<String, String> getCustomerPostParams(String commandString) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", commandString);
            jsonObject.put("sessionid", App.mSession);

            if (!commandString.equals("GET_Performance_AllConfig_Under2")) {
                jsonObject.put("phone", mUnderConfigSets.get(
                        mUnderConfigItemPostion).getPhone());
            }
        } catch (JSONException e) {
            // If a put fails, the object built so far is still serialized and sent.
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        LogUtil.i("UnderConfigParams", jsonObject.toString());

        return params;

    }

    /**
     * Swipe-down repeats the same full fetch that init performs.
     */
    @Override
    public void onRefresh() {
        mConfigPresenter.getPlanUnderConfig(getCustomerPostParams("GET_Performance_AllConfig_Under2"));
    }

    /**
     * Clicking an unconfigured row opens NoUnderConfigActivity in delete mode, carrying that row's
     * fields. position indexes mNoUnderConfigSets, the same list the adapter shows.
     */
    LinearListView.OnItemClickListener mUnSettingLlvListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {

            Intent intent = new Intent(UnderConfigActivity.this, NoUnderConfigActivity.class);

            intent.putExtra("subordinates", mUnderConfigSets);

            UnderConfig.NoUnderConfigSet underConfigSet = mNoUnderConfigSets.get(position);
            intent.putExtra("subordinate_photo_url", underConfigSet.getPhotoUrl());
            intent.putExtra("subordinate_name", underConfigSet.getUserName());
            intent.putExtra("subordinate_job", underConfigSet.getJobName());
            intent.putExtra("time", underConfigSet.getBeginDateTime());
            intent.putExtra("end_time", underConfigSet.getEndDateTime());
            intent.putExtra("id", underConfigSet.getId());
            intent.putExtra("phone", underConfigSet.getPhone());
            intent.putExtra("meomo", underConfigSet.getMemo());
            intent.putExtra("action", "action_delete_under_plan_setting");

            startActivityForResult(intent, GET_UNDER_CONFIG);
        }
    };

        /**
         * Maps the adapter's toggle code to a request: even codes send CONFIG and odd codes send
         * DELETE. The pairs are 0/1 DayCheck, 2/3 WeekCheck, 4/5 YearCheck, 6/7 DaySummary, 8/9
         * WeekSummary and 10/11 YearSummary. For example, code 7 at position 2 sends
         * DELETE_Performance_DaySummary_Under with row 2's phone. Codes outside 0–11 send nothing.
         */
        @Override
        public void OnUnderConfigChecked(int configType, int position) {

            // Stored before the request is built, since getCustomerPostParams reads it for the
            // phone and setCommandResult later reads it for the rollback.
            mUnderConfigItemPostion = position;

            switch (configType) {
                case 0:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("CONFIG_Performance_DayCheck_Under"
                            ));
                    break;
                case 1:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("DELETE_Performance_DayCheck_Under"
                            ));
                    break;
                case 2:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("CONFIG_Performance_WeekCheck_Under"
                            ));
                    break;
                case 3:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("DELETE_Performance_WeekCheck_Under"
                            ));
                    break;
                case 4:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("CONFIG_Performance_YearCheck_Under"
                            ));//全年工作计划申报配置
                    break;
                case 5:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("DELETE_Performance_YearCheck_Under"
                            ));//取消全年工作计划申报配置
                    break;
                case 6:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("CONFIG_Performance_DaySummary_Under"
                            ));
                    break;
                case 7:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("DELETE_Performance_DaySummary_Under"
                            ));
                    break;
                case 8:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("CONFIG_Performance_WeekSummary_Under"
                            ));
                    break;
                case 9:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("DELETE_Performance_WeekSummary_Under"
                            ));
                    break;
                case 10:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("CONFIG_Performance_YearSummary_Under"
                            ));//年终工作总结申报配置
                    break;
                case 11:
                    mConfigPresenter.editPlanUnderConfig(
                            getCustomerPostParams("DELETE_Performance_YearSummary_Under"
                            ));
                    break;
                default:
                    break;
            }
        }

    LinearListView.OnItemLongClickListener longClickListener = new LinearListView.OnItemLongClickListener() {

        @Override
        public void onItemLongClick(LinearListView parent, View view, int position,
                                    long id) {

        }
    };

    /**
     * Any RESULT_OK reloads both lists. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reloads both lists with the same fetch used by init and refresh.
            mConfigPresenter.getPlanUnderConfig(getCustomerPostParams("GET_Performance_AllConfig_Under2"));
        }
    }
}
