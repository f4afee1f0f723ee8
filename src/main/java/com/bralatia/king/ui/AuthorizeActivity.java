/*
 * Shows two authorization settings, each a list of user names, and lets the user change them
 * through a shared choice dialog. On creation it posts a load command, and Gson parses a
 * successful reply into an AuthorizationDataSet. That reply's UnderDataSet becomes the candidate
 * list, its Type1 and Type2 lists fill the two labels, and the choice dialog is prepared. Tapping
 * a row flags the candidates already in the matching type list, opens the dialog with multi-select
 * for type 1 or single-select for type 2, and records the active type in isFirst. Saving copies
 * the flagged candidates into that type list, updates its label and posts every candidate with its
 * flag.
 */
package com.bralatia.king.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AbilityAuthorAdapter;
import com.bralatia.king.bean.AuthorItem;
import com.bralatia.king.common.IAbOnItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorizeActivity extends BaseActivity {

    private NoScrollListView mlistView;
    private AbilityAuthorAdapter abilityAuthorAdapter;
    /**
     * Holds the last loaded reply; null until the load request succeeds, and its two type lists
     * are rewritten in place on each save.
     */
    private AuthorizationDataSet mDataSet;
    /**
     * Created only after a successful load, so the row taps, which check it for null, do nothing
     * before then; each tap replaces it with a newly built dialog.
     */
    private Dialog dialog;
    /**
     * True while the dialog edits type 1 and false for type 2; set by the row tap and read later
     * by the save button, getAuthorParams and getAuthors, so it must not change between opening
     * the dialog and saving.
     */
    private boolean isFirst = true;

    /**
     * Gson fills these fields by name from the load reply, so their names must match the JSON
     * keys; UnderDataSet holds the candidates and the two type lists hold the users currently
     * authorized for each setting.
     */
    class AuthorizationDataSet {
        ArrayList<AuthorItem> UnderDataSet;
        ArrayList<AuthorItem> Type1DataSet;
        ArrayList<AuthorItem> Type2DataSet;

    }

    private RelativeLayout returnLayout;
    private TextView mTitleTv;
    private RelativeLayout mEditTargetJobResponsibilitiesAuthorizeRlyt;
    private RelativeLayout mAssessmentSpecialistAuthorizeRlyt;
    private TextView mEditTargetJobResponsibilitiesAuthorizeTv;
    private TextView mAssessmentSpecialistAuthorizeTv;
    /**
     * Starts empty; after a successful load it is the same list object as mDataSet.UnderDataSet,
     * which is why the item click listeners can index UnderDataSet while the adapter shows items.
     */
    private ArrayList<AuthorItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authorize);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mEditTargetJobResponsibilitiesAuthorizeRlyt = (RelativeLayout) findViewById(R.id.mEditTargetJobResponsibilitiesAuthorizeRlyt);
        mAssessmentSpecialistAuthorizeRlyt = (RelativeLayout) findViewById(R.id.mAssessmentSpecialistAuthorizeRlyt);
        mEditTargetJobResponsibilitiesAuthorizeTv = (TextView) findViewById(R.id.mEditTargetJobResponsibilitiesAuthorizeTv);
        mAssessmentSpecialistAuthorizeTv = (TextView) findViewById(R.id.mAssessmentSpecialistAuthorizeTv);

        returnLayout.setOnClickListener(onClickListener);
        mEditTargetJobResponsibilitiesAuthorizeRlyt.setOnClickListener(onClickListener);
        mAssessmentSpecialistAuthorizeRlyt.setOnClickListener(onClickListener);

        mTitleTv.setText(getString(R.string.authorize_setting));

        items = new ArrayList<AuthorItem>();

        // Runs asynchronously, so the labels and the dialog are only filled in once the reply
        // arrives.
        getContentListRequest();
    }

    /**
     * Shared by the title bar, both rows and the dialog's cancel and save buttons, since
     * getChooseItemDialog attaches this same listener to those buttons.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;

                case R.id.mEditTargetJobResponsibilitiesAuthorizeRlyt:
                    isFirst = true;
                    if (dialog != null) {
                        // ids becomes each configured ID followed by the separator, for example
                        // IDs 3 and 17 give "3<>17<>".
                        String ids = "";
                        if (mDataSet.Type1DataSet != null && mDataSet.Type1DataSet.size() > 0) {
                            for (AuthorItem item : mDataSet.Type1DataSet) {
                                ids += item.getConfigID() + "<>";

                            }
                        }

                        for (AuthorItem item : items) {
                            // Prefixing the separator bounds every ID on both sides: "<>3<>17<>"
                            // contains "<>17<>" but not "<>7<>", so ID 7 is not mistaken for part
                            // of 17.
                            if (("<>" + ids).contains("<>" + item.getConfigID() + "<>")) {
                                item.setIsAuthorization(1);
                            } else {
                                item.setIsAuthorization(0);
                            }
                        }
                        // Type 1 uses the multi-select listener, so any number of candidates can
                        // be flagged.
                        abilityAuthorAdapter = new AbilityAuthorAdapter(AuthorizeActivity.this, items, onMutilClickListener);

                        dialog = getChooseItemDialog(abilityAuthorAdapter, onClickListener);
                        dialog.show();
                    }
                    break;

                case R.id.mAssessmentSpecialistAuthorizeRlyt:
                    isFirst = false;
                    if (dialog != null) {
                        String ids = "";
                        if (mDataSet.Type2DataSet != null && mDataSet.Type2DataSet.size() > 0) {
                            for (AuthorItem item : mDataSet.Type2DataSet) {
                                ids += item.getConfigID() + "<>";

                            }
                        }

                        for (AuthorItem item : items) {
                            if (("<>" + ids).contains("<>" + item.getConfigID() + "<>")) {
                                item.setIsAuthorization(1);
                            } else {
                                item.setIsAuthorization(0);
                            }
                        }
                        // Type 2 uses the single-select listener, so at most one candidate stays
                        // flagged.
                        abilityAuthorAdapter = new AbilityAuthorAdapter(AuthorizeActivity.this, items, onSingleClickListener);
                        dialog = getChooseItemDialog(abilityAuthorAdapter, onClickListener);
                        dialog.show();

                    }
                    break;

                // Cancel only closes the dialog; flags already changed in items stay, but the next
                // row tap recomputes them from the type list.
                case R.id.mCancelBtn:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

                case R.id.saveBtn:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }


                    // The active type list is cleared and refilled with the flagged candidate
                    // objects themselves, so afterwards it holds exactly this dialog's selection.
                    ArrayList<AuthorItem> authors;
                    if (isFirst) {
                        if (mDataSet.Type1DataSet == null) {
                            mDataSet.Type1DataSet = new ArrayList<AuthorItem>();
                        }
                        mDataSet.Type1DataSet.clear();
                        authors = mDataSet.Type1DataSet;
                    } else {
                        if (mDataSet.Type2DataSet == null) {
                            mDataSet.Type2DataSet = new ArrayList<AuthorItem>();
                        }
                        mDataSet.Type2DataSet.clear();
                        authors = mDataSet.Type2DataSet;
                    }

                    for (AuthorItem item : items) {
                        if (item.getIsAuthorization() == 1) {
                            authors.add(item);
                        }
                    }

                    // Names are joined with a trailing comma that is then cut, for example Ann and
                    // Bob give "Ann,Bob," shown as "Ann,Bob"; with no flagged candidates the label
                    // is set to an empty string.
                    String names = "";
                    if (authors != null && authors.size() > 0) {
                        for (AuthorItem item : authors) {
                            names += item.getUserName() + ",";
                        }
                        names = names.substring(0, names.length() - 1);
                    }



                    if (isFirst) {
                        mEditTargetJobResponsibilitiesAuthorizeTv.setText(names);
                    } else {
                        mAssessmentSpecialistAuthorizeTv.setText(names);
                    }

                    // Sent after the local list is refilled, because getAuthors builds the request
                    // from that refreshed type list.
                    saveAuthorRequest();
                    break;

            }
        }
    };


    /**
     * Builds a new dialog on each call, stores its list view in mlistView for the item click
     * listeners to refresh, and wires both buttons to the given listener.
     */
    public Dialog getChooseItemDialog(AbilityAuthorAdapter adapter, View.OnClickListener Listener) {

        final Dialog mDialog = new Dialog(this, R.style.Translucent_NoTitle);

        View view = this.getLayoutInflater().inflate(R.layout.dialog_ability_author, null);
        mlistView = (NoScrollListView) view.findViewById(R.id.nameList);
        Button cancel = (Button) view.findViewById(R.id.mCancelBtn);
        Button save = (Button) view.findViewById(R.id.saveBtn);
        TextView title=(TextView) view.findViewById(R.id.title_text);
        title.setVisibility(View.GONE);
        cancel.setOnClickListener(Listener);
        save.setOnClickListener(Listener);
        ABViewUtil.setBtnDrawbale(this, save);
        ABViewUtil.setWhiteBtnDrawbale(this, cancel);
        cancel.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));

        mlistView.setAdapter(adapter);

        mDialog.setContentView(view);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // The width is 90 percent of the display width, truncated; for example a 1080 pixel wide
        // display gives 972.
        p.width = (int) (d.getWidth() * 0.9);
        mDialog.getWindow().setAttributes(p);

        return mDialog;
    }

    /**
     * Remembers the clicked item's flag, clears every candidate, then sets the opposite flag:
     * clicking an unflagged row leaves only it flagged, and clicking the flagged row leaves none.
     */
    private IAbOnItemClickListener onSingleClickListener = new IAbOnItemClickListener() {
        @Override
        public void onClick(int position) {
            Log.e("调试", "onClick");
            AuthorItem item = mDataSet.UnderDataSet.get(position);
            int Authorization = item.getIsAuthorization();

            for (AuthorItem authorItem : mDataSet.UnderDataSet) {
                authorItem.setIsAuthorization(0);
            }
            if (Authorization == 0) {
                item.setIsAuthorization(1);
            } else {
                item.setIsAuthorization(0);
            }
            // A new adapter is set so that the list redraws with the changed flags.
            abilityAuthorAdapter = new AbilityAuthorAdapter(AuthorizeActivity.this, items, onSingleClickListener);
            mlistView.setAdapter(abilityAuthorAdapter);
        }
    };

    /**
     * Flips only the clicked candidate's flag and leaves the others as they are.
     */
    private IAbOnItemClickListener onMutilClickListener = new IAbOnItemClickListener() {
        @Override
        public void onClick(int position) {
            Log.e("调试", "onClick");
            AuthorItem item = mDataSet.UnderDataSet.get(position);
            int Authorization = item.getIsAuthorization();

            if (Authorization == 1) {
                item.setIsAuthorization(0);
            } else {
                item.setIsAuthorization(1);
            }
            abilityAuthorAdapter = new AbilityAuthorAdapter(AuthorizeActivity.this, items, onMutilClickListener);
            mlistView.setAdapter(abilityAuthorAdapter);
        }
    };


    /**
     * 请求数据
     */
    private void getContentListRequest() {
        // The waiting dialog is dismissed at the start of the callback, whatever status arrives.
        showWaitingDialogV2(getString(R.string.activity_loading_hard));

        InternetConfig mConfig = new InternetConfig();
        mConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), mConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                dismissWaitingDialogV2();
                // Only status 0 has its body parsed; any other status just shows a toast.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {

                            Ioc.getIoc().getLogger().e("AuthorizationDataSet------->" + responseEntity.getContentAsString());

                            JSONObject json = new JSONObject(responseEntity.getContentAsString());
                            // A resultcode of 0 loads the data, 1 shows the server's resultdesc
                            // text, and any other code is ignored without a message.
                            switch (json.getInt("resultcode")) {
                                case 0:
                                    Gson gson = new Gson();
                                    // The same body is parsed a second time, now by Gson into the
                                    // data set class.
                                    mDataSet = gson.fromJson(responseEntity.getContentAsString(), AuthorizationDataSet.class);

                                    items = mDataSet.UnderDataSet;
                                    abilityAuthorAdapter = new AbilityAuthorAdapter(AuthorizeActivity.this, items, onMutilClickListener);

                                    // Building the dialog here makes it non-null, which is what
                                    // enables the row taps.
                                    dialog = getChooseItemDialog(abilityAuthorAdapter, onClickListener);

                                    // Each label is filled only when its list is non-empty; an
                                    // empty or absent list leaves the label unchanged.
                                    if (mDataSet.Type1DataSet != null && mDataSet.Type1DataSet.size() > 0) {
                                        String typeStr = "";
                                        for (AuthorItem item : mDataSet.Type1DataSet) {
                                            typeStr += item.getUserName() + ",";
                                        }
                                        mEditTargetJobResponsibilitiesAuthorizeTv.setText(typeStr.substring(0, typeStr.length() - 1));
                                    }

                                    //专项测评下专家授权
                                    if (mDataSet.Type2DataSet != null && mDataSet.Type2DataSet.size() > 0) {
                                        String typeStr = "";
                                        for (AuthorItem item : mDataSet.Type2DataSet) {
                                            typeStr += item.getUserName() + ",";
                                        }
                                        mAssessmentSpecialistAuthorizeTv.setText(typeStr.substring(0, typeStr.length() - 1));
                                    }


                                    break;


                                case 1:
                                    showToast(json.get("resultdesc").toString());
                                    break;
                            }

                        } catch (Exception e) {
                            // Any parse failure, including a missing resultcode key, for which
                            // getInt throws, lands here and shows a toast.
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
     * 保存设置的权限
     */
    private void saveAuthorRequest() {
        // Posts the save command without a waiting dialog; the callback dismisses the choice
        // dialog before it looks at the status.
        InternetConfig mConfig = new InternetConfig();
        mConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getAuthorParams(), mConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                Ioc.getIoc().getLogger().e("saveAuthor------->" + responseEntity.getContentAsString());
                dialog.dismiss();
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            JSONObject json = new JSONObject(responseEntity.getContentAsString());
                            // Only resultcode 0 counts as saved and every other code shows the
                            // error toast, while a parse failure is only logged.
                            switch (json.getInt("resultcode")) {
                                case 0:
                                    showToast(getString(R.string.authorize_save_ok));
                                    break;
                                default:
                                    showToast("网络异常");
                                    break;
                            }

                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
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
     * Builds the load command with the session ID as one JSON object and posts it whole as the
     * single value under IOC_JUST_POST_ONE_STRING.
     */
    private LinkedHashMap<String, String> getContentParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "SYSTEM_GET_Authorization");
            mParams.put("sessionid", App.mSession);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        // 日志中隐藏会话标识
        Ioc.getIoc().getLogger().e(TextUtils.isEmpty(App.mSession) ? mParams.toString() : mParams.toString().replace(App.mSession, "***"));
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    private LinkedHashMap<String, String> getAuthorParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "SYSTEM_SAVE_Authorization");
            mParams.put("sessionid", App.mSession);
            // Type is 1 for the first row and 2 for the second, following isFirst.
            if (isFirst) {
                mParams.put("Type", 1);
            } else {
                mParams.put("Type", 2);
            }

            // A JSONArray can be put directly, so the list goes into the request as nested JSON
            // rather than as a string.
            mParams.put("AuthorizationDataSet", getAuthors());// 上传对应的权限

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        // 日志中隐藏会话标识
        Ioc.getIoc().getLogger().e(TextUtils.isEmpty(App.mSession) ? mParams.toString() : mParams.toString().replace(App.mSession, "***"));
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    /**
     * Sends one entry for every candidate in items, not just the authorized ones, with
     * IsAuthorization 1 when its ConfigID is in the active type list and 0 otherwise, using the
     * same separator test as the row taps.
     */
    private JSONArray getAuthors() {
        ArrayList<AuthorItem> authors;

        if (isFirst) {
            authors = mDataSet.Type1DataSet;
        } else {
            authors = mDataSet.Type2DataSet;
        }

        String ids = "";
        if (authors != null && authors.size() > 0) {
            for (AuthorItem item : authors) {
                ids += item.getConfigID() + "<>";

            }
        }

        JSONArray jsonArray = new JSONArray();

        try {
            // If a put throws, the array keeps the entries added before it and is still returned.
            for (AuthorItem item : items) {
                JSONObject obj = new JSONObject();
                obj.put("ConfigID", item.getConfigID());
                if (("<>" + ids).contains("<>" + item.getConfigID() + "<>")) {
                    obj.put("IsAuthorization", 1);
                } else {
                    obj.put("IsAuthorization", 0);
                }
                jsonArray.put(obj);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e("jsonarray----------------------->" + jsonArray.toString());
        return jsonArray;

    }


}
