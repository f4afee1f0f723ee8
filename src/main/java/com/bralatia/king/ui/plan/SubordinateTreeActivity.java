/*
 * Shows the user's subordinates as a tree and acts on the one picked. init asks a
 * SubordinatePresenterImpl, given this activity as its ISubordinateView, for the list using one
 * JSON request string. setSubordinateData then builds the tree nodes and an UnderTreeAdapter. A
 * leaf click or an item click goes to startToPlanUnderActivity. Depending on the subs extra of the
 * starting Intent, that method either hands the Node back to the caller or saves the phone and
 * opens PlanUnderActivity. The title bar's right text opens DayPlanUnderAllActivity, and the
 * return text closes the screen.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.bralatia.king.R;
import com.bralatia.king.adapter.UnderTreeAdapter;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.bean.UnderTreeNode;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.presenter.SubordinatePresenter;
import com.bralatia.king.presenter.impl.SubordinatePresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.view.ISubordinateView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.treeview.Node;
import com.bralatia.king.widget.treeview.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubordinateTreeActivity extends BaseActivity implements ISubordinateView, IViewItemClickListener, TreeListViewAdapter.OnTreeNodeClickListener, View.OnClickListener {

    private SubordinatePresenter mPresenter;
    private ArrayList<SubordinateDataSet.Subordinate> mSubordinates;
    ListView mTreeView;
    TextView mReturnTv;
    TextView rightText;
    TextView backText;
    private SubordinateTreeActivity mContext;
    private UnderTreeAdapter mAdapter;
    private List<UnderTreeNode> mDatas = new ArrayList<>();
    private SubordinateDataSet dataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate_tree);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first, since init sets text and listeners on the views it finds.
        initView();
        init();

    }

    private void initView() {
        mTreeView = (ListView) findView(R.id.mTreeView);
        mReturnTv = (TextView) findView(R.id.mReturnTv);
        rightText = (TextView) findView(R.id.rightText);
        backText = (TextView) findView(R.id.backText);
    }

    private void init() {
        rightText.setText(R.string.this_week_plan);
        backText.setText(R.string.title_activity_subordinate_tree);
        mReturnTv.setOnClickListener(this);
        rightText.setOnClickListener(this);
        mContext = this;
        mSubordinates = new ArrayList<SubordinateDataSet.Subordinate>();

        mPresenter = new SubordinatePresenterImpl(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // One entry whose value is the whole JSON request built by getCustomerPostString.
        params.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
        LogUtil.i("Subordinate", getCustomerPostString());
        mPresenter.getSubordinates(params);
    }

    @Override
    public void showProgress() {
        showWaitingDialogV2("请稍等");
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showError() {
        // Closes the V2 waiting dialog that showProgress opened, then shows the time_out toast.
        dismissWaitingDialogV2();
        showToast(getResources().getString(R.string.time_out));
    }

    @Override
    public void setSubordinateData(SubordinateDataSet dataSet) {
        // Kept even when the list is null, because startToPlanUnderActivity passes it on whole.
        this.dataSet = dataSet;
        if (dataSet.getSubordinates() == null) return;
        for (SubordinateDataSet.Subordinate sub : dataSet.getSubordinates()) {
            // configID becomes the node id and leaderConfigID the parent id, both as strings:
            // configID 7 with leader 2 gives node "7" under node "2". mDatas is never cleared, so
            // repeated calls append to the earlier nodes.
            mDatas.add(new UnderTreeNode("" + sub.getConfigID(), sub.getLeaderConfigID() + "",
                    new UnderTreeContent(sub.getName(), sub.getPhotoUrl(), sub.getConnectPhone(), sub.getJobName(), sub.getDepartmentName(),sub.getMsgCount(),sub.getMsg())));
        }
        try {
            mAdapter = new UnderTreeAdapter<UnderTreeNode>(mTreeView, this, mDatas, 1, this);
            mAdapter.setOnTreeNodeClickListener(this);
            mTreeView.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshUnderPlan() {

    }

    @Override
    public void onViewItemClick(Object arg) {
        // Every item click acts on the node, whether or not it has children.
        Node node = (Node) arg;
        startToPlanUnderActivity(node);
    }

    @Override
    public void onTreeNodeClick(Node node, int position) {
        // Only leaf nodes act here; nodes with children are ignored by this method.
        if (node.getChildren().size() == 0) {
            startToPlanUnderActivity(node);
        }
    }

    private void startToPlanUnderActivity(Node node) {
        // An Intent without the subs extra reads as 0 and takes the else branch. Only subs == 1
        // returns the Node itself with RESULT_OK and closes the screen.
        if (getIntent().getIntExtra("subs", 0) == 1) {
            Intent intent = new Intent();
            intent.putExtra("subordinates", node);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Bundle bundle = new Bundle();
            // The cast relies on the content being the UnderTreeContent built in
            // setSubordinateData.
            String phone = ((UnderTreeContent) node.getContent()).getConnectPhone();
            bundle.putString("subordinate_phone", phone);
            // The phone is also saved under key subordinate_phone in the King preferences, so it
            // stays available outside this bundle.
            Handler_SharedPreferences.saveObject("King", "subordinate_phone", phone);
            bundle.putSerializable("subordinates", dataSet);
            openActivity(PlanUnderActivity.class, bundle);
        }
    }

    /**
     * 获取用户下属
     */
    private String getCustomerPostString() {
        // Builds an object with sessionid and command; a JSONException leaves only the keys put so
        // far. init calls this twice, once for the request and once for the log.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "GET_Performance_UnserUserList3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    @Override
    public void onClick(View v) {
        // mReturnTv closes the screen; rightText, labelled with this_week_plan, opens
        // DayPlanUnderAllActivity without closing this one.
        switch (v.getId()){
            case R.id.mReturnTv:
                finish();
                break;
            case R.id.rightText:
                startActivity(new Intent(mContext,DayPlanUnderAllActivity.class));
                break;
        }
    }
}
