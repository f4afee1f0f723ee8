/*
 * Lets the user pick colleagues from a department tree next to a list of already chosen people,
 * then submits both. onCreate reads the intent extras, binds views and calls requestDatas. Its
 * reply flows into datainit, which flattens department and user JSON into MyNodeBean rows, and
 * then into iniData, which builds the checkable tree whose check changes keep userList current.
 * The confirm button sends userList plus the untapped entries of selectedList through a presenter
 * chosen by the action extra. setDataSet or setTransactionResult then report the outcome, post the
 * action on the EventBus and close the screen.
 */
package com.bralatia.king.ui.behaviorevaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationSelectedAdapter;
import com.bralatia.king.api.BehaviorEvaluationApi;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.ListTree.MyTreeListViewAdapterV2;
import com.bralatia.king.widget.ListTree.bean.MyNodeBean;
import com.bralatia.king.widget.ListTree.tree.Node;
import com.bralatia.king.widget.ListTree.tree.TreeListViewAdapter;
import com.bralatia.king.widget.NoScrollListView;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BeEvalStaffTreeChoiseCanViewActivity extends BaseActivity implements View.OnClickListener, IBehaviorEvaluationView {

    private TextView backText,rightText;
    private String mAction;
    /**
     * Read from the "master_id" extra, defaulting to 0, and sent as a string only on the non-"my"
     * submit path.
     */
    private int masterID;
    /**
     * Read from the "time" extra and sent only on the "action_behavior_evaluation_choose_my" path.
     */
    private String month;
    /**
     * Parsed from the "users" extra and null when that extra is absent or empty. An entry's
     * isSelected flag marks that the user tapped it.
     */
    private ArrayList<UserDataSet> selectedList;//已选择的人员列表
    private TextView mSelectedTitleTv,  mReturnTv;
    private LinearListView mSelectedLlv;
    //树形结构
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    /**
     * Rebuilt on every tree check change, so it always mirrors the currently checked person rows.
     */
    private ArrayList<MyNodeBean> userList;//选择的用户
    private NoScrollListView  treeLv;
    private MyTreeListViewAdapterV2<MyNodeBean> treeAdapter;
    private BehaviorEvaluationSelectedAdapter selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_staff_tree_list);

        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(  App.themeColor);

        masterID=getIntent().getExtras().getInt("master_id", 0);
        mAction=getIntent().getExtras().getString("action");
        month=getIntent().getExtras().getString("time");
        String users=getIntent().getExtras().getString("users");

        // initView must run first because init and the users branch below use the views it binds.
        // init starts the asynchronous tree load.
        initView();
        initData();
        init();

        // With no users extra the chosen section is hidden and selectedList stays null, which both
        // datainit and the confirm handler check for.
        if(users==null || users.equals("")){
            mSelectedTitleTv.setVisibility(View.GONE);
            mSelectedLlv.setVisibility(View.GONE);
        }else{
            mSelectedTitleTv.setVisibility(View.VISIBLE);
            mSelectedLlv.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            selectedList = gson.fromJson(users, new TypeToken<ArrayList<UserDataSet>>() {
            }.getType());

            // Drops a trailing entry whose ConfigID is 0. For example, IDs [12, 34, 0] become [12,
            // 34]; a zero earlier in the list is kept.
            if(selectedList.get(selectedList.size()-1).getConfigID()==0){
                //去掉0
                selectedList.remove(selectedList.size()-1);
            }
            selectedAdapter=new BehaviorEvaluationSelectedAdapter(this, selectedList);
            mSelectedLlv.setAdapter(selectedAdapter);
            mSelectedLlv.setOnItemClickListener(onItemClickListener);

        }
    }

    private void initView(){
        backText=(TextView)findViewById(R.id.backText);
        mReturnTv=(TextView)findViewById(R.id.mReturnTv);
        rightText=(TextView)findViewById(R.id.rightText);
        mSelectedTitleTv=(TextView)findViewById(R.id.mSelectedTitleTv);
        treeLv=(NoScrollListView)findViewById(R.id.treeLv);
        mSelectedLlv=(LinearListView)findViewById(R.id.mSelectedLlv);
    }

    private void initData(){
        mReturnTv.setOnClickListener(this);
        rightText.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
    }

    private void init(){

        backText.setText(R.string.be_eval_choose);
        rightText.setText(R.string.be_eval_confirm);
        userList=new ArrayList<MyNodeBean>();

        // The dialog opened here is closed by iniData on success or by the error branches of
        // requestDatas and datainit.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
        requestDatas();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.rightText:
                // Collects the previously chosen entries the user has not tapped. Tapping flips
                // isSelected, so for [A, B, C] with B tapped, list becomes [A, C].
                ArrayList<UserDataSet> list=new ArrayList<UserDataSet>();
                if (selectedList != null && selectedList.size() > 0){
                    for (UserDataSet userDataSet : selectedList) {
                        if (!userDataSet.isSelected()) {
                            list.add(userDataSet);
                        }
                    }
                }

                // Submitting needs at least one checked tree person or one kept entry; otherwise
                // only a hint toast is shown.
                if((userList==null ||userList.size()==0)&& list.size()==0){
                    showToastShort(getString(R.string.be_eval_choose_colleague_hint));
                }else{

                BehaviorEvaluationPresenter presenter= new BehaviorEvaluationPresenterImpl(this);
                // The action string picks the API. The "my" action sends month with both lists;
                // any other action sends both lists with masterID as a string.
                if(mAction.equals("action_behavior_evaluation_choose_my")){
                //选我的同事进行评价
                BehaviorEvaluationApi api=new BehaviorEvaluationApi();
                presenter.getDataSet(api.handleBehaviorAssessmentColleagueC2MMy(month,userList,list));
                }else{
                //选我下级的同事进行评价
                BehaviorEvaluationUnderApi api=new BehaviorEvaluationUnderApi();
                presenter.getDataSet(api.handleBehaviorAssessmentColleagueC2UUnder(userList,list,masterID+""));
                }
                }
                break;
        }
    }

    /**
     * 数据处理
     */
    private void datainit(JSONObject j){
        // Builds a comma-framed ID string so contains matches whole IDs. For IDs 12 and 34 it
        // gives ",12,34,", which matches ",12," but not ",1,".
        String userIds=",";
        if(selectedList!=null && selectedList.size()>0){
            for (UserDataSet userDataSet : selectedList) {
                userIds+=userDataSet.getConfigID()+",";
            }
        }

        try {
            // DataSet2 holds departments and DataSet1 holds users. A missing key throws, which
            // reaches the catch below, closes the dialog and shows a network error toast.
            JSONArray dep = j.getJSONArray("DataSet2");
            JSONArray userinfo = j.getJSONArray("DataSet1");

            int dlen = dep.length();
            int slen = userinfo.length();
            Ioc.getIoc().getLogger().e(dep.toString());
            // Root row with id "1" and parent "0". Every top-level department below is attached to
            // it.
            mDatas.add(new MyNodeBean("1", "0", "全选", "", "", "", -1,0));
            for (int i = 0; i < dlen; i++) {
                JSONObject dobject = dep.getJSONObject(i);
                // A department flagged IsShowToTop 1 hangs directly under the root. Otherwise it
                // hangs under its LeaderDepartmentID.
                if (dobject.getInt("IsShowToTop") == 1) {
                    mDatas.add(new MyNodeBean(dobject.get("DepartmentID").toString(), "1", dobject.get("DepartmentName").toString(), "", "", "", dobject.getInt("Count"),0));
                } else {
                    mDatas.add(new MyNodeBean(dobject.get("DepartmentID").toString(), dobject.get("LeaderDepartmentID").toString(), dobject.get("DepartmentName").toString(), "", "", "", dobject.getInt("Count"),0));
                }
            }
            for (int i = 0; i < slen; i++) {
                JSONObject sobject = userinfo.getJSONObject(i);
                // Skips users already in selectedList, so the same person cannot appear both in
                // the tree and in the chosen list.
                if(!userIds.contains(","+sobject.getInt("ConfigID")+",")){
                String purl = sobject.get("PhotoUrl").toString();
                // An empty PhotoUrl is replaced by "0" before being stored as the row's image
                // field.
                if (purl.equals("")) {
                    purl = "0";
                }
                // A user row uses ConnectPhone as its id and again in the sixth field, its
                // DepartmentID as parent, and its ConfigID as the last argument.
                mDatas.add(new MyNodeBean(sobject.get("ConnectPhone").toString(), sobject.get("DepartmentID").toString(), sobject.get("UserName").toString(), sobject.get("JobName").toString(), purl, sobject.get("ConnectPhone").toString(), -1, sobject.getInt("ConfigID")));
                }
            }

            // Reached only when every department and user object parsed without throwing.
            iniData();

        } catch (Exception e) {
            e.printStackTrace();
            Ioc.getIoc().getLogger().e(e.getMessage());
            dismissWaitingDialogV2();
            showToast("网络异常");
        }
    }

    private void iniData(){

        try {

            // Builds the tree adapter over the flat mDatas rows. Its construction can throw the
            // reflective exceptions caught below.
            treeAdapter = new MyTreeListViewAdapterV2<MyNodeBean>(treeLv, this, mDatas, 1, false);
            treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(View view, Node node, int position) {
                    //判断是否展开
                    ImageView show = (ImageView) view.findViewById(R.id.id_treeNode_show);
                    // The arrow icon is changed only when the arrow is shown, and the image is
                    // chosen from node.isExpand() at click time.
                    if (show.getVisibility() == View.VISIBLE) {
                        if (node.isExpand()) {
                            show.setImageResource(R.drawable.icon_off_gray);
                        } else {
                            show.setImageResource(R.drawable.icon_on_gray);
                        }
                    }
                    //选中选框
                    if (node.getName().equals("全选") || (node.getParent().getName().equals("全选") == false && node.getChildrenNodes().size() == 0)) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_treeNode_check);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                    }
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                    // Cleared and refilled from checkedNodes each time. In datainit the root and
                    // departments get empty strings in every text field after the name, and the
                    // non-empty phone test drops such rows.
                    userList.clear();
                    for (Node n : checkedNodes) {
                        if (n.getPhone().equals("") == false) {
                            MyNodeBean bean = new MyNodeBean();
                            bean.setHeadURL(n.getHeadURL());
                            bean.setName(n.getName());
                            bean.setPhone(n.getPhone());
                            bean.setConfigID(n.getConfigID());
                            userList.add(bean);
                        }
                    }
                    LogUtil.e("调试:userList.size()", userList.size() + "");
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Attaching the adapter and closing the dialog finish the load that init started.
        treeLv.setAdapter(treeAdapter);
        dismissWaitingDialogV2();
    }

    private void requestDatas(){
        // Posts the single-string request from getRequestParams. stop returns false, so the
        // callback is always delivered.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestParams(), new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                LogUtil.e("调试>>>responseEntity.getContentAsString()>>>>", responseEntity.getContentAsString());
                // Status 0 means a reply arrived. Within it, resultcode 0 builds the tree and 1
                // shows resultdesc. Any other status shows a generic network error.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            JSONObject j = new JSONObject(responseEntity.getContentAsString());
                            switch (j.getInt("resultcode")) {
                                case 0:
                                    datainit(j);
                                    break;
                                case 1:
                                    dismissWaitingDialogV2();
                                    showToast("网络异常" + j.get("resultdesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e.getMessage());
                            dismissWaitingDialogV2();
                            showToast("网络异常");
                        }
                        break;
                    default:
                        dismissWaitingDialogV2();
                        showToast("网络异常");
                }
            }
        });
    }

    private LinkedHashMap<String, String> getRequestParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        JSONObject mShare = new JSONObject();
        try {
            // The request carries the command name, the current App.mSession, and PassType 3.
            mShare.put("command", "GET_DepartmentTreeView4");
            mShare.put("sessionid", App.mSession);
            mShare.put("PassType", 3);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        // The whole JSON object is posted as one string under this single key.
        map.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
        return map;
    }

    @Override
    public void showTransactionDialog() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideRefreshProgress() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showError(String errorTag) {
        // errorTag is ignored; every error shows the time-out message.
        showToast(getString(R.string.time_out));
    }

    @Override
    public void setDataSet(ResponseEntity responseEntity) {
        Gson gson = new Gson();
        boolean isShowSuccess = false;
        try {
            // nextValue reveals whether the body is a JSON array of per-command results or a
            // single result object.
            Object json = new JSONTokener(responseEntity.getContentAsString()).nextValue();
            if (json instanceof JSONArray) {
                JSONArray jsonArray=new JSONArray(responseEntity.getContentAsString());
                for(int i=0;i<jsonArray.length();i++){
                    String jsonStr=jsonArray.getString(i);
                    CommandResult result = gson.fromJson(jsonStr, new TypeToken<CommandResult>() {
                    }.getType());
                    // A timed-out session returns here without any toast, bus post or finish.
                    if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) return;
                    // The batch counts as success if any element has result code 0. For example,
                    // codes [1, 0] give the success toast.
                    if(result.getResultCode() == 0){
                        isShowSuccess = true;
                    }
                }
                if (isShowSuccess){
                    showToastShort(getString(R.string.be_eval_choose_colleague_finish));
                }else {
                    showToastShort(getString(R.string.be_eval_choose_colleague_error));
                }
                // In the array case the action is posted and the screen closes whatever the
                // outcome.
                MessageBus bus = new MessageBus();
                bus.setAction(mAction);
                EventBus.getDefault().post(bus);
                finish();
            } else {
                CommandResult result = gson.fromJson(responseEntity.getContentAsString(), new TypeToken<CommandResult>() {
                }.getType());
                if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) return;
                showToastShort(result.getResultDesc());
                // In the single-object case the screen posts and closes only on code 0; otherwise
                // it stays open after showing resultDesc.
                if(result.getResultCode() == 0){
                    MessageBus bus = new MessageBus();
                    bus.setAction(mAction);
                    EventBus.getDefault().post(bus);
                    finish();
                }
            }

        } catch (JSONException e) {
            // A body that is not valid JSON is only logged; no toast appears and the screen stays
            // open.
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // Handled like the single-object branch of setDataSet: session check, then a resultDesc
        // toast, then post and close only on code 0.
        LogUtil.i("CommandResult",result.toJson());
        if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) return;
        showToastShort(result.getResultDesc());
        if(result.getResultCode() == 0){
            MessageBus bus = new MessageBus();
            bus.setAction(mAction);
            EventBus.getDefault().post(bus);
            finish();
        }
    }

    private LinearListView.OnItemClickListener  onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parant, View view, int position, long id) {
            // Each tap flips the entry, so a second tap restores it. Flipped entries are left out
            // of the submitted list at confirm.
            selectedList.get(position).setIsSelected(!selectedList.get(position).isSelected());
            selectedAdapter.notifyDataSetChanged();
        }


    };

}
