/*
 * Loads the subordinates' check configuration from the server, shows it as two check-box lists
 * (plan checks and performance checks), and posts the edited values back when the user saves.
 * onCreate binds the views, and initDate starts the fetch behind a waiting dialog. The reply's two
 * JSON arrays are turned by insertData into SettingCheck lists, each backed by its own adapter.
 * Tapping a box calls that list's listener, which writes 1 or 0 into one period field of the
 * shared row and refreshes the adapter. Saving serializes the same in-memory lists through
 * outputData, so edits reach the server only through those lists.
 */
package com.bralatia.king.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SettingCheckPlanPerforemenceAdapter;
import com.bralatia.king.bean.SettingCheck;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下级工作配置页面
 */
public class UnderConfigV2Activity extends BaseActivity implements View.OnClickListener {

    private TextView mReturnTv;
    private TextView backText;
    private TextView rightText;
    private NoScrollListView mCheckPlanLv, mCheckPerformanceLv;
    /**
     * Both adapters are created only in insertData, after data has arrived; until then they are
     * null.
     */
    private SettingCheckPlanPerforemenceAdapter checkPlanAdapter, checkPerforemenceAdapter;
    /**
     * Rows for the two lists: the listeners edit these objects in place, the adapters display
     * them, and outputData reads them back when saving, so all three share the same instances.
     */
    private ArrayList<SettingCheck> settingChecks, settingPerforemences;

    /**
     * initView must run before initDate, because initDate sets text and click listeners on the
     * views that initView looks up; the title bar takes App.themeColor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_under_work);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initDate();
    }

    private void initView() {
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        rightText = (TextView) findViewById(R.id.rightText);

        mCheckPlanLv = (NoScrollListView) findViewById(R.id.mCheckPlanLv);
        mCheckPerformanceLv = (NoScrollListView) findViewById(R.id.mCheckPerformanceLv);
    }

    /**
     * 计划检查点击事件
     */
    SettingCheckPlanPerforemenceAdapter.SettingCheckListener onCheckSettingListener = new SettingCheckPlanPerforemenceAdapter.SettingCheckListener() {
        // Maps checkPosition 1 to 6 onto day, week, month, season, half-year and year for the row
        // at position, storing 1 when checked and 0 when not. Any other checkPosition changes
        // nothing but still refreshes the list. Example: position 2, isCheck false, checkPosition
        // 3 sets the third plan row's month to 0.
        @Override
        public void onSettingCheckListener(int position, boolean isCheck, int checkPosition) {
            switch (checkPosition){
                case 1:
                    if(isCheck){
                        settingChecks.get(position).setDay(1);
                    }else {
                        settingChecks.get(position).setDay(0);
                    }
                    break;

                case 2:
                    if(isCheck){
                        settingChecks.get(position).setWeek(1);
                    }else {
                        settingChecks.get(position).setWeek(0);
                    }
                    break;

                case 3:
                    if(isCheck){
                        settingChecks.get(position).setMonth(1);
                    }else {
                        settingChecks.get(position).setMonth(0);
                    }
                    break;

                case 4:
                    if(isCheck){
                        settingChecks.get(position).setSeason(1);
                    }else {
                        settingChecks.get(position).setSeason(0);
                    }

                    break;
                case 5:
                    if(isCheck){
                        settingChecks.get(position).setHalfYear(1);
                    }else {
                        settingChecks.get(position).setHalfYear(0);
                    }

                    break;
                case 6:
                    if(isCheck){
                        settingChecks.get(position).setYear(1);
                    }else {
                        settingChecks.get(position).setYear(0);
                    }
                    break;
            }

            // Redraws the plan list so the tapped row reflects the value just stored.
            checkPlanAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 绩效检查点击事件
     */
    SettingCheckPlanPerforemenceAdapter.SettingCheckListener onPerforemenceSettingListener = new SettingCheckPlanPerforemenceAdapter.SettingCheckListener() {
        // Uses the same 1-to-6 mapping as the plan listener, but writes into settingPerforemences
        // and refreshes its own adapter, so the two lists are edited independently.
        @Override
        public void onSettingCheckListener(int position, boolean isCheck, int checkPosition) {
            switch (checkPosition){
                case 1:
                    if(isCheck){
                        settingPerforemences.get(position).setDay(1);
                    }else {
                        settingPerforemences.get(position).setDay(0);
                    }
                    break;

                case 2:
                    if(isCheck){
                        settingPerforemences.get(position).setWeek(1);
                    }else {
                        settingPerforemences.get(position).setWeek(0);
                    }
                    break;

                case 3:
                    if(isCheck){
                        settingPerforemences.get(position).setMonth(1);
                    }else {
                        settingPerforemences.get(position).setMonth(0);
                    }
                    break;

                case 4:
                    if(isCheck){
                        settingPerforemences.get(position).setSeason(1);
                    }else {
                        settingPerforemences.get(position).setSeason(0);
                    }
                    break;
                case 5:
                    if(isCheck){
                        settingPerforemences.get(position).setHalfYear(1);
                    }else {
                        settingPerforemences.get(position).setHalfYear(0);
                    }
                    break;
                case 6:
                    if(isCheck){
                        settingPerforemences.get(position).setYear(1);
                    }else {
                        settingPerforemences.get(position).setYear(0);
                    }
                    break;
            }

            checkPerforemenceAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The lists are created empty before the request so that insertData can append to them. The
     * waiting dialog opened here is closed either in the request callback or inside insertData.
     */
    private void initDate() {
        backText.setText(getString(R.string.under_work_config));
        rightText.setText(getString(R.string.btn_save));
        rightText.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);

        settingChecks = new ArrayList<>();
        settingPerforemences = new ArrayList<>();
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        getUnderConfigRequest();
    }

    /**
     * Posts the get command built by getCustomerPostString and handles the reply asynchronously in
     * the callback below.
     */
    public void getUnderConfigRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getCustomerPostString(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Status 0 is the only case that reads the body; any other status closes the
                // dialog and is reported as a network error.
                switch (entity.getStatus()) {
                    case 0:
                        Ioc.getIoc().getLogger().e("under result ------ > " + entity.getContentAsString());
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        // An errorcode key marks a server-side failure. Codes 1 and 2 show a fixed
                        // message and call reLogin; any other code shows the server's errordesc
                        // text.
                        if (mResult.containsKey("errorcode")) {
                            dismissWaitingDialogV2();
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(UnderConfigV2Activity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(UnderConfigV2Activity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(UnderConfigV2Activity.this, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                // Without an errorcode the body is parsed again as a JSONObject.
                                // resultcode 0 hands both config arrays to insertData, which then
                                // takes over closing the dialog.
                                JSONObject data = new JSONObject(entity.getContentAsString());
                                if (data.getInt("resultcode") == 0) {
                                    insertData(data.getJSONArray("CheckConfigDataSet"), data.getJSONArray("SummaryConfigDataSet"));
                                } else {
                                    dismissWaitingDialogV2();
                                    showToast("网络异常");
                                }
                            } catch (Exception e) {
                                // Bad JSON or a missing resultcode or array key ends up here and
                                // is reported like a network error.
                                e.printStackTrace();
                                dismissWaitingDialogV2();
                                showToast("网络异常");
                            }
                        }
                        break;

                    default:
                        dismissWaitingDialogV2();
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Sends the payload built by outputData from the edited lists. Unlike the load request, the
     * callback closes the dialog first, so no branch below has to close it.
     */
    public void saveUnderConfigRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", outputData(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                switch (entity.getStatus()) {
                    case 0:
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(UnderConfigV2Activity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(UnderConfigV2Activity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(UnderConfigV2Activity.this, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                JSONObject data = new JSONObject(entity.getContentAsString());
                                // On resultcode 0 the screen closes through onBackPressed after
                                // the success message; the user stays on the page for any other
                                // outcome.
                                if (data.getInt("resultcode") == 0) {
                                    showToast(getString(R.string.save_ok));
                                    onBackPressed();
                                } else {
                                    showToast("网络异常");
                                }
                            } catch (Exception e) {
                                // A parse failure here is only printed; the dialog is already
                                // closed and no message is shown.
                                e.printStackTrace();
                            }
                        }
                        break;

                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Builds one SettingCheck per JSON object in each array, appends it to the list created in
     * initDate, then attaches a new adapter with the matching listener. A null array leaves its
     * list empty and without an adapter.
     */
    private void insertData(JSONArray array1, JSONArray array2) {
        SettingCheck settingCheck;
        JSONObject info;
        try {
            if (array1 != null) {
                int len = array1.length();
                // A missing key or a non-numeric flag throws and jumps to the catch, which still
                // closes the dialog. Rows added before the failure stay in the list, but that
                // list's adapter is not set.
                for (int i = 0; i < len; i++) {
                    settingCheck = new SettingCheck();
                    info = array1.getJSONObject(i);
                    settingCheck.setConnectPhone(info.getString("Phone"));
                    settingCheck.setJobName(info.get("JobName").toString());
                    settingCheck.setUserName(info.get("UserName").toString());
                    settingCheck.setPhotoUrl(info.get("PhotoUrl").toString());
                    // The period flags are read as ints from the server; the listeners later store
                    // only 0 or 1 into these same fields.
                    settingCheck.setDay(info.getInt("Day"));
                    settingCheck.setWeek(info.getInt("Week"));
                    settingCheck.setMonth(info.getInt("Month"));
                    settingCheck.setSeason(info.getInt("Season"));
                    settingCheck.setHalfYear(info.getInt("HalfYear"));
                    settingCheck.setYear(info.getInt("Year"));
                    settingChecks.add(settingCheck);
                }
                // The adapter is created after the loop so it sees the full list, and its listener
                // edits this same settingChecks object.
                checkPlanAdapter = new SettingCheckPlanPerforemenceAdapter(this, settingChecks, onCheckSettingListener);
                mCheckPlanLv.setAdapter(checkPlanAdapter);
            }

            if (array2 != null) {
                int len = array2.length();
                for (int i = 0; i < len; i++) {
                    settingCheck = new SettingCheck();
                    info = array2.getJSONObject(i);
                    settingCheck.setConnectPhone(info.getString("Phone"));
                    settingCheck.setJobName(info.get("JobName").toString());
                    settingCheck.setUserName(info.get("UserName").toString());
                    settingCheck.setPhotoUrl(info.get("PhotoUrl").toString());
                    settingCheck.setDay(info.getInt("Day"));
                    settingCheck.setWeek(info.getInt("Week"));
                    settingCheck.setMonth(info.getInt("Month"));
                    settingCheck.setSeason(info.getInt("Season"));
                    settingCheck.setHalfYear(info.getInt("HalfYear"));
                    settingCheck.setYear(info.getInt("Year"));
                    settingPerforemences.add(settingCheck);
                }
                checkPerforemenceAdapter = new SettingCheckPlanPerforemenceAdapter(this, settingPerforemences, onPerforemenceSettingListener);
                mCheckPerformanceLv.setAdapter(checkPerforemenceAdapter);
            }

            // Closes the dialog opened by initDate once both lists are bound.
            dismissWaitingDialogV2();
        } catch (Exception e) {
            e.printStackTrace();
            dismissWaitingDialogV2();
            showToast("网络异常");
        }
    }

    /**
     * Serializes both lists into one JSON payload for the save command. Each row sends
     * ConnectPhone and the six period flags, but not the name, job or photo. The payload travels
     * as a single string under IOC_JUST_POST_ONE_STRING, the same key the load request uses.
     */
    private LinkedHashMap<String, String> outputData() {
        JSONObject mParentJson = new JSONObject();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray array1, array2;
        array1 = new JSONArray();
        array2 = new JSONArray();

        JSONObject info;
        SettingCheck settingCheck;
        try {

            if (settingChecks != null) {
                int len = settingChecks.size();
                for (int i = 0; i < len; i++) {
                    settingCheck = settingChecks.get(i);
                    info = new JSONObject();
                    info.put("ConnectPhone", settingCheck.getConnectPhone());
                    info.put("Day", settingCheck.getDay());
                    info.put("Week", settingCheck.getWeek());
                    info.put("Month", settingCheck.getMonth());
                    info.put("Season", settingCheck.getSeason());
                    info.put("HalfYear", settingCheck.getHalfYear());
                    info.put("Year", settingCheck.getYear());
                    array1.put(info);
                }
            }

            if (settingPerforemences != null) {
                int len = settingPerforemences.size();
                for (int i = 0; i < len; i++) {
                    settingCheck = settingPerforemences.get(i);
                    info = new JSONObject();
                    info.put("ConnectPhone", settingCheck.getConnectPhone());
                    info.put("Day", settingCheck.getDay());
                    info.put("Week", settingCheck.getWeek());
                    info.put("Month", settingCheck.getMonth());
                    info.put("Season", settingCheck.getSeason());
                    info.put("HalfYear", settingCheck.getHalfYear());
                    info.put("Year", settingCheck.getYear());
                    array2.put(info);
                }
                // The envelope is assembled after both arrays are filled, so it carries every row
                // from either list together with the session id.
                mParentJson.put("sessionid", App.mSession);
                mParentJson.put("command", "SYSTEM_SAVE_UnderConfig");
                mParentJson.put("CheckConfigDataSet", array1);
                mParentJson.put("SummaryConfigDataSet", array2);

                params.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds the load request body from only the session id and the get command, wrapped under the
     * same single-string key as the save payload.
     */
    private LinkedHashMap<String, String> getCustomerPostString() {
        JSONObject mParentJson = new JSONObject();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "SYSTEM_GET_UnderConfig");
            params.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Save opens its own waiting dialog, which is closed at the start of saveUnderConfigRequest's
     * callback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;

            case R.id.rightText:
                showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
                saveUnderConfigRequest();
                break;
        }
    }
}
