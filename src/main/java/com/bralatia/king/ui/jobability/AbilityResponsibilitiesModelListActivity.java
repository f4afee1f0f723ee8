/*
 * Shows a refreshable list of job templates, each with its numbered duties, from one web endpoint.
 * It also lets a leader switch per-user authorization flags in a dialog and save them. init styles
 * the title bar, puts the swipe layout into its busy state and calls getContentListRequest. That
 * request's callback rebuilds the template views through initViewData, and on the first response
 * that carries authorization rows it fills the shared items list and builds the dialog through
 * initDialog. Taps in the dialog list reach onClick(int), which flips a flag in items, and the
 * dialog's save button posts that list through saveAuthorRequest.
 */
package com.bralatia.king.ui.jobability;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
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
import com.bralatia.king.adapter.AbilityAuthorAdapter;
import com.bralatia.king.bean.AuthorItem;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAbOnItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_ability_job_duty_list)
public class AbilityResponsibilitiesModelListActivity extends BaseActivity implements IAbOnItemClickListener {
    /**
     * Progress dialog shown while the authorization save is running; the save callback dismisses
     * it on every response.
     */
    private Waiting_FD watingFd;
    @InjectView
    private LinearLayout jobTempleListLayout;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    private RelativeLayout addBtn;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    private TextView mReturnTv;
    @InjectView
    private TextView backText;
    @InjectView
    private TextView AddText;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    private TextView rightText;
    @InjectView
    private SwipeRefreshLayout mSwipeLayout;
    @InjectView
    private View empty;
    /**
     * Read from the local database when the instance is created, matched on App.mUserName; init
     * calls getIsLeader on it, so a matching row must exist before this screen opens.
     */
    Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
    /**
     * List view inside the authorization dialog; getChooseItemDialog assigns it and onClick(int)
     * attaches a fresh adapter to it.
     */
    NoScrollListView mlistView;
    private AbilityAuthorAdapter abilityAuthorAdapter;
    /**
     * Authorization rows shared by the dialog adapter, getAuthors and onClick(int); only
     * initDialog adds to it.
     */
    private ArrayList<AuthorItem> items;
    /**
     * Stays null until a load returns at least one authorization row, so a tap on rightText does
     * nothing before then.
     */
    private Dialog dialog;
    /**
     * Makes initDialog run only on the first successful load that has authorization rows, so later
     * refreshes keep items and the dialog as they are.
     */
    private boolean isFirst = true;


    /**
     * Pull-to-refresh reloads the whole list; the gesture is enabled again by setRequestOk when
     * the response arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getContentListRequest();
        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Handles the two buttons of the authorization dialog. Save shows the waiting dialog and posts
     * the current flags, and cancel only closes the dialog, so flags already switched in items
     * stay switched.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveBtn:
                    watingFd.show(getSupportFragmentManager(), "wating");
                    saveAuthorRequest();
                    break;
                case R.id.mCancelBtn:
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Tints the header and the add icon with the theme colour, sets up the swipe layout and hides
     * the authorization entry for non-leaders. It then starts the first load.
     */
    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        backText.setText(getString(R.string.ability_target_job_responsibilities));
        rightText.setText(getString(R.string.ability_Authorizations));
        AddText.setTextColor(App.themeColor);
        // The add icon is recoloured to App.themeColor through ImageUtil. setBounds is needed
        // because setCompoundDrawables draws nothing for a drawable without bounds.
        Drawable drawable = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this,R.drawable.btn_add_blue)), App.themeColor));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        AddText.setCompoundDrawables(drawable, null, null, null);
        items = new ArrayList<AuthorItem>();

        watingFd = Waiting_FD.getInstance();

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        // 设置下拉圆圈的开始进度和结束进度
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // An IsLeader value of 0 hides the Authorizations entry, so only leaders can open the
        // dialog.
        if (mTuser.getIsLeader() == 0) {
            rightText.setVisibility(View.GONE);
        }
        // Busy state before the first request: the spinner shows and the gesture is off, so a pull
        // cannot start a second request at the same time.
        setRequesting();

        getContentListRequest();


    }

    /**
     * Ends the busy state; every branch of the list request's callback calls it.
     */
    private void setRequestOk() {
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Disabling the layout blocks pull-to-refresh while a request started from code is running.
     */
    private void setRequesting() {
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    /**
     * Receives the taps bound by the injection annotations on mReturnTv, rightText and addBtn.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.rightText:
                // The dialog only exists after a load that returned authorization rows.
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.addBtn:
                // isAlter false opens the add screen empty. initViewData passes true together with
                // the template's name, duties and id to open it for editing.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlter", false);
                CallBackAction.callSetResultBundleActivity(AbilityResponsibilitiesModelListActivity.this, AbilityResponsibilitiesModelAddActivity.class, 2, bundle);
                break;
        }
    }

    /**
     * Builds the list request. The JSON command and session id are serialised into one string
     * under the IOC_JUST_POST_ONE_STRING key for FastHttp. If a put throws, the error is logged
     * and the partly built object is still sent.
     */
    private LinkedHashMap<String, String> getContentParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "GET_JobAbility_JobTemplet");
            mParams.put("sessionid", App.mSession);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        // the session id is kept out of the log
        Ioc.getIoc().getLogger().e(mParams.optString("command"));
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    /**
     * Same packing as getContentParams, with the current flags from getAuthors added under
     * AuthorizationDataSet.
     */
    private LinkedHashMap<String, String> getAuthorParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "JobAbility_SAVE_Authorization");
            mParams.put("sessionid", App.mSession);
            mParams.put("AuthorizationDataSet", getAuthors());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        // the session id is kept out of the log
        Ioc.getIoc().getLogger().e(mParams.optString("command"));
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }


    /**
     * Acts only on result code 4, and only when the extras carry isEdit true. The request code is
     * not checked, so any child screen that returns 4 with that flag triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 4:
                if (data != null) {
                    if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle.getBoolean("isEdit")) {
                            setRequesting();
                            getContentListRequest();
                        }
                    }
                }

                break;


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serialises items into objects that hold only ConfigID and IsAuthorization; user names are
     * not sent. Example: items (7, 1) and (9, 0) give
     * [{ConfigID:7,IsAuthorization:1},{ConfigID:9,IsAuthorization:0}]. If an exception occurs
     * partway, the entries added so far are returned.
     */
    private JSONArray getAuthors() {
        JSONArray jsonArray = new JSONArray();
        try {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                AuthorItem item = items.get(i);
                JSONObject info = new JSONObject();
                info.put("ConfigID", item.getConfigID());
                info.put("IsAuthorization", item.getIsAuthorization());
                jsonArray.put(info);
            }

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e("jsonarray----------------------->" + jsonArray.toString());
        return jsonArray;
    }

    /**
     * Posts the authorization flags built by getAuthorParams. Both the waiting dialog and the
     * authorization dialog are dismissed before the status is read, so both close whether the save
     * works or fails.
     */
    private void saveAuthorRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getAuthorParams(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                Ioc.getIoc().getLogger().e("saveAuthor---1---->" + responseEntity.getContentAsString());
                watingFd.dismissAllowingStateLoss();
                dialog.dismiss();
                // Status 0 means the transport succeeded. Only a resultcode of 0 in the JSON body
                // counts as saved; any other code or a parse error shows the error toast.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("saveAuthor------->" + responseEntity.getContentAsString());
                            JSONObject jsonObject = new JSONObject(responseEntity.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                case 0:// 返回成功
                                    showToast(getString(R.string.important_save_ok));
                                    break;
                                default:
                                    showToast("网络异常");
                                    setRequestOk();
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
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


    /**
     * Fetches job templates, duties and authorization rows in one response. Every branch of the
     * callback ends the busy state through setRequestOk, parse errors included.
     */
    private void getContentListRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("getcintent------->" + responseEntity.getContentAsString());
                            JSONObject jsonObject = new JSONObject(responseEntity.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                case 0:// 返回成功
                                    setRequestOk();
                                    JSONArray JobNameDataSet = jsonObject.getJSONArray("JobNameDataSet");
                                    JSONArray AuthorizationDataSet = jsonObject.getJSONArray("AuthorizationDataSet");
                                    // Clears the old template views before rebuilding, so a
                                    // refresh replaces the list instead of adding to it.
                                    jobTempleListLayout.removeAllViewsInLayout();
                                    empty.setVisibility(View.GONE);
                                    // items and the dialog are built only on the first load that
                                    // has rows. Flags switched since then are kept across
                                    // refreshes, and server changes to them are not reloaded.
                                    if(AuthorizationDataSet.length() > 0 && isFirst) {
                                        initDialog(AuthorizationDataSet);
                                        isFirst = false;
                                    }
                                    // A non-empty JobNameDataSet is handed to initViewData, which
                                    // reads the whole response again to reach DutyDataSet.
                                    if (JobNameDataSet.length() > 0) {
                                        initViewData(jsonObject);
                                    } else {
                                        // After the clear above, an empty JobNameDataSet shows the
                                        // empty placeholder and a "finished loading" toast.
                                        if (jobTempleListLayout.getChildCount() == 0 && JobNameDataSet.length() == 0) {
                                            empty.setVisibility(View.VISIBLE);
                                        }
                                        showToast("已加载完毕！");
                                    }
                                    break;
                                case 1://返回失败
                                    setRequestOk();
                                    // resultcode 1 shows the server's own resultdesc text as the
                                    // toast.
                                    showToast(jsonObject.get("resultdesc").toString());
                                    break;
                                default:
                                    setRequestOk();
                                    showToast("网络异常");
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            setRequestOk();
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        setRequestOk();
                        break;
                }
            }
        });
    }

    /**
     * Joins each template to its duties by TempletID. For every JobNameDataSet entry it scans the
     * whole DutyDataSet, so the work grows with templates times duties. Duties whose TempletID
     * matches no template are never shown.
     */
    private void initViewData(JSONObject jsonObject) {
        try {
            JSONArray JobNameDataSet = jsonObject.getJSONArray("JobNameDataSet");
            JSONArray DutyDataSet = jsonObject.getJSONArray("DutyDataSet");
            int jobNamelen = JobNameDataSet.length();
            for (int i = 0; i < jobNamelen; i++) {
                JSONObject info = JobNameDataSet.getJSONObject(i);
                final int templeID = info.getInt("TempletID");
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied when the view is added to jobTempleListLayout.
                final View jobView = LayoutInflater.from(this).inflate(R.layout.item_job_temple, null);
                LinearLayout mItemlayout = (LinearLayout) jobView.findViewById(R.id.mItemLayout);
                LinearLayout mResponsibilitiesListLayout = (LinearLayout) jobView.findViewById(R.id.mResponsibilitiesListLayout);
                final TextView jobTempleName = (TextView) jobView.findViewById(R.id.jobTempleName);
                jobTempleName.setText(info.getString("JobName"));
                String dutyStr = "";
                int dutyLen = DutyDataSet.length();
                // Duty numbering starts again at 1 for each template and counts only the duties
                // that match it; Utils.NumberChangeChines turns the count into the label's
                // numeral.
                int num = 1;
                for (int n = 0; n < dutyLen; n++) {
                    JSONObject dutyInfo = DutyDataSet.getJSONObject(n);
                    if (info.getInt("TempletID") == dutyInfo.getInt("TempletID")) {
                        View dutyView = LayoutInflater.from(this).inflate(R.layout.item_ability_responsibilities, null);

                        TextView zhiZeTitles = (TextView) dutyView.findViewById(R.id.zhiZeTitles);
                        TextView zhiZeTitleContent = (TextView) dutyView.findViewById(R.id.zhiZeTitleContent);
                        ImageView mDeleteIconBtn = (ImageView) dutyView.findViewById(R.id.mDeleteIconBtn);
                        // The delete icon is hidden because duties cannot be edited on this
                        // screen.
                        mDeleteIconBtn.setVisibility(View.GONE);
                        zhiZeTitles.setText("职责" + Utils.NumberChangeChines(num) + "：");
                        zhiZeTitleContent.setText(dutyInfo.getString("DutyTitle"));
                        mResponsibilitiesListLayout.addView(dutyView);
                        // Duty titles are joined with the ∵ separator so they can be passed to the
                        // edit screen. Example: titles A, B and C give A∵B∵C, and a template with
                        // no duties gives an empty string.
                        if (num == 1) {
                            dutyStr += dutyInfo.getString("DutyTitle");
                        } else {
                            dutyStr += "∵" + dutyInfo.getString("DutyTitle");
                        }
                        num++;
                    }
                }
                final String duty = dutyStr;
                // The joined duty string is stored as the view's tag, and the click listener reads
                // it back from there.
                jobView.setTag(duty);
                mItemlayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundles = new Bundle();
                        bundles.putBoolean("isAlter", true);
                        bundles.putString("jobName", jobTempleName.getText().toString());
                        bundles.putString("duty", (String)jobView.getTag());
                        bundles.putInt("templeID", templeID);
                        CallBackAction.callSetResultBundleActivity(AbilityResponsibilitiesModelListActivity.this,
                                AbilityResponsibilitiesModelAddActivity.class, 2, bundles);
                    }

                });
                jobTempleListLayout.addView(jobView);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Copies each authorization row into items, then builds the adapter and the dialog around that
     * same list. The adapter gets this activity as its IAbOnItemClickListener, so the taps it
     * reports arrive at onClick(int). A parse error leaves the dialog null and items filled only
     * up to the failing row.
     */
    private void initDialog(JSONArray jsonArray) {
        try {

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                AuthorItem item = new AuthorItem();
                JSONObject info = jsonArray.getJSONObject(i);
                item.setConfigID(info.getInt("ConfigID"));
                item.setIsAuthorization(info.getInt("IsAuthorization"));
                item.setUserName(info.getString("UserName"));
                items.add(item);
            }
            abilityAuthorAdapter = new AbilityAuthorAdapter(this, items,this);
            dialog = getChooseItemDialog(abilityAuthorAdapter, onClickListener);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Inflates the dialog layout, sets the adapter on its list and connects both buttons to the
     * given listener. It also keeps the list view in mlistView so that onClick(int) can attach a
     * new adapter later.
     */
    public Dialog getChooseItemDialog(AbilityAuthorAdapter adapter, View.OnClickListener onClickListener) {
        Dialog mDialog = new Dialog(this, R.style.Translucent_NoTitle);
        View view = getLayoutInflater().inflate(R.layout.dialog_ability_author, null);
        mlistView = (NoScrollListView) view.findViewById(R.id.nameList);
        Button cancel = (Button) view.findViewById(R.id.mCancelBtn);
        Button save = (Button) view.findViewById(R.id.saveBtn);
        cancel.setOnClickListener(onClickListener);
        save.setOnClickListener(onClickListener);
        mlistView.setAdapter(adapter);
        mDialog.setContentView(view);
        return mDialog;
    }


    @Override
    public void onClick(int position) {
         Ioc.getIoc().getLogger().e("--------------------------11111111111111-------------------");
            AuthorItem item = items.get(position);
            if (item.getIsAuthorization() == 1) {
                item.setIsAuthorization(0);
            } else {
                item.setIsAuthorization(1);
            }
            items.set(position, item);
            Ioc.getIoc().getLogger().e("--------------------------1*******1-------------------"+items.get(position).getIsAuthorization());
            abilityAuthorAdapter.setItems(items);
        // A new adapter over the same list is created and attached, which redraws the rows with
        // the new flag; the old adapter instance is dropped.
        abilityAuthorAdapter = new AbilityAuthorAdapter(this, items,this);
            mlistView.setAdapter(abilityAuthorAdapter);

    }
}
