/*
 * Lists the current user's departments from the local database and lets the user switch to one,
 * with the server confirming the switch. init fills the list through getDepartment. Tapping a
 * different department selects it at once, then save posts the change to the server. On success it
 * writes the new department into the stored user and broadcasts a menu-update event; otherwise it
 * restores the previous selection. A separate exit control logs the user out and returns to the
 * login screen.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DepartmentAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ActivityUtil;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.progressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 描    述：   切换部门页面
 *
 * </pre>
 */
@InjectLayer(R.layout.activity_department_choose)
public class DepartmentChooseActivity extends BaseActivity {
    @InjectView
    TextView mTitleTv;

    /**
     * The binder routes clicks on returnLayout and mExitLl to onClick by name.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout returnLayout;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout mExitLl;

    @InjectView
    NoScrollListView mExchangeLv;

    @InjectView
    CircleProgressBar mProgress;

    /**
     * 切换部门数据实体
     */
    private List<TDepartment> mDepartments = new ArrayList<>();

    /**
     * 切换部门适配器
     */
    private DepartmentAdapter mDepartmentAdapter;

    /**
     * 当前切换的部门实体
     */
    private TDepartment currentDepartment = new TDepartment();

    /**
     * 上下文对象
     */
    private DepartmentChooseActivity mContext;

    /**
     * 是否取消操作
     */
    private boolean mCancel;


    @InjectInit
    private void init() {
        mTitleTv.setText(getResources().getString(R.string.exchange_dpartment));

        mContext = this;

        //取消初始化为false,onDestroy时取消为true
        mCancel = false;

        // Runs after view injection, so mExchangeLv exists when the adapter is attached.
        getDepartment();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.returnLayout:

                finish();
                break;
            case R.id.mExitLl:
                // Logout clears the stored update time, marks this user's session row as not
                // logging in, and drops the per-user message preference. It then opens the login
                // screen and finishes activities through ActivityUtil.
                App.cancelUpdateTime = "";
                Tsession mTsession = (Tsession) App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "=", App.mUserName));
                // If no session row exists, only the database update is skipped; the rest of
                // logout still runs.
                if (mTsession != null) {
                    mTsession.setIsLogining(0);
                    App.mDbUtils.update(mTsession, WhereBuilder.b("userName", "=", App.mUserName));
                }
                SharedPreferencesUtil.clear("get_message_" + App.mUserName);
                startActivity(new Intent(mContext, LoginActivityV2.class));
                ActivityUtil.finishAll();
                break;
        }
    }

    /**
     * item选中事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TDepartment dep = mDepartments.get(position);

            // Tapping the department that is already selected does nothing. A new one is selected
            // before the server answers, and save reverts the selection on failure.
            if (dep.getConfigID() != currentDepartment.getConfigID()) {
                currentDepartment = dep;
                mDepartmentAdapter.setSelectConfigID(dep.getConfigID());
                mDepartmentAdapter.notifyDataSetChanged();

                save();
            }
        }
    };

    /**
     * 获取部门数据
     */
    private void getDepartment() {
        // The stored user row supplies the current department, and all department rows for the
        // user make up the list. The adapter highlights the entry whose configID matches.
        Tuser mDbTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        mDepartments = App.mDbUtils.findAll(Selector.from(TDepartment.class).where("username", "=", App.mUserName));

        currentDepartment.setDepartmentID(mDbTuser.getDepartmentID());
        currentDepartment.setDepartmentName(mDbTuser.getDepartmentName());
        currentDepartment.setConfigID(mDbTuser.getConfigID());

        mDepartmentAdapter = new DepartmentAdapter(mContext, mDepartments, currentDepartment.getConfigID());
        mExchangeLv.setAdapter(mDepartmentAdapter);

        mExchangeLv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 更新当前用户的部门
     */
    private void save() {
        // The progress bar stays visible until the callback runs, whatever the outcome.
        showComp();

        // The user row is read before the request and kept final, so the callback updates or
        // restores from that same object.
        final Tuser mDbTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getExchangeDepartmentRequestJson());

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                hideComp();
                boolean mSuccess = false;
                switch (responseEntity.getStatus()) {
                    case 0:
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());

                        // Within status 0, resultcode 0 commits the switch and resultcode 1 shows
                        // the server's resultdesc. Any other code, and any non-zero status, leaves
                        // mSuccess false.
                        switch (Integer.parseInt(mResult.get("resultcode").toString())) {
                            case 0:
                                mSuccess = true;
                                // Copies every department field the user row tracks and saves the
                                // row. App.mConfigId is set before action_update_menu_department
                                // is posted, so listeners read the new value.
                                mDbTuser.setDepartmentID(currentDepartment.getDepartmentID());
                                mDbTuser.setDepartmentName(currentDepartment.getDepartmentName());
                                mDbTuser.setJobName(currentDepartment.getJobName());
                                mDbTuser.setConfigID(currentDepartment.getConfigID());
                                mDbTuser.setLeaderPhone(currentDepartment.getLeaderPhone());
                                mDbTuser.setIsLeader(currentDepartment.getIsLeader());
                                mDbTuser.setJobAbility_IsAuthorization(currentDepartment.getJobAbility_IsAuthorization());
                                App.mDbUtils.update(mDbTuser);
                                Toast.makeText(mContext, "\u5207\u6362\u6210\u529f", Toast.LENGTH_SHORT).show();
                                App.mConfigId = currentDepartment.getConfigID();

                                MessageBus msg = new MessageBus();
                                msg.setAction("action_update_menu_department");
                                EventBus.getDefault().post(msg);
                                break;
                            case 1:
                                Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    default:
                        break;
                }
                // Example: the user is in configID 5 and taps 7, so the list already shows 7. If
                // the server answers resultcode 1, the toast appears and restoreDepartment moves
                // the highlight back to 5.
                if (!mSuccess) {
                    restoreDepartment(mDbTuser);
                }

            }
        });
    }

    /**
     * Rebuilds currentDepartment from the stored user with only the ID, name and configID.
     * configID is what the item listener compares and the adapter highlights, so tapping the
     * failed entry again retries the save.
     */
    private void restoreDepartment(Tuser mDbTuser) {
        currentDepartment = new TDepartment();
        currentDepartment.setDepartmentID(mDbTuser.getDepartmentID());
        currentDepartment.setDepartmentName(mDbTuser.getDepartmentName());
        currentDepartment.setConfigID(mDbTuser.getConfigID());
        mDepartmentAdapter.setSelectConfigID(mDbTuser.getConfigID());
        mDepartmentAdapter.notifyDataSetChanged();
    }

    private String getExchangeDepartmentRequestJson() {
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("command", "CHANGE_My_Department");
            mParentJson.put("sessionid", App.mSession);
            // The configID of the department chosen in onItemClickListener is sent as a string.
            mParentJson.put("configid", currentDepartment.getConfigID() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();
    }

    /**
     * 显示进度条
     */
    private void showComp() {
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度条
     */
    private void hideComp() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mCancel = true;
    }
}
