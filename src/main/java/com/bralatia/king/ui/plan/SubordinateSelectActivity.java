/*
 * Lets the user pick one subordinate from a tree and hands the pick back to the screen that
 * started it. onCreate builds a one-entry request whose value is a JSON string with the session id
 * and a command. It passes that request to a SubordinatePresenterImpl, which was given this
 * activity as its ISubordinateView. Results arrive through setSubordinateData, which turns each
 * subordinate into a tree node and installs an UnderTreeAdapter on the list. A click on a leaf
 * node, or any item click reported through onViewItemClick, ends in setResult(Node), which returns
 * result code 9 with the phone and the whole data set and closes the screen.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class SubordinateSelectActivity extends BaseActivity implements ISubordinateView, IViewItemClickListener, TreeListViewAdapter.OnTreeNodeClickListener {

    private SubordinatePresenter mPresenter;
    private ArrayList<SubordinateDataSet.Subordinate> mSubordinates;
    private RelativeLayout returnLayout;
    private ListView mTreeView;
    private SubordinateSelectActivity mContext;
    private TextView mTitleTv;
    private UnderTreeAdapter mAdapter;
    private List<UnderTreeNode> mDatas = new ArrayList<>();
    private SubordinateDataSet dataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate_select);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTreeView = (ListView) findViewById(R.id.mTreeView);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        // onClickListener is created by a field initializer, which runs before onCreate, so it is
        // not null at this point.
        returnLayout.setOnClickListener(onClickListener);

        mContext = this;
        mTitleTv.setText(getString(R.string.title_activity_subordinate_select));
        mSubordinates = new ArrayList<SubordinateDataSet.Subordinate>();

        mPresenter = new SubordinatePresenterImpl(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The presenter receives a single entry whose value is the whole JSON request text, not
        // separate form fields.
        params.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
        LogUtil.i("Subordinate", getCustomerPostString());
        mPresenter.getSubordinates(params);
    }

    @Override
    public void showProgress() {
        showWaitingDialog();
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialog();
    }

    @Override
    public void showError() {
        dismissWaitingDialog();
        // Closes the waiting dialog as well as showing the time_out text, so the error path does
        // not rely on hideProgress.
        showToast(getResources().getString(R.string.time_out));
    }

    @Override
    public void setSubordinateData(SubordinateDataSet dataSet) {
        // The set is stored even when its list is null, because setResult later returns it whole.
        this.dataSet = dataSet;
        if (dataSet.getSubordinates() == null) return;
        for (SubordinateDataSet.Subordinate sub : dataSet.getSubordinates()) {
            // Each node's id is the subordinate's configID and its parent id is the
            // leaderConfigID, both as strings; configID 12 with leader 3 becomes node "12" under
            // node "3". mDatas is not cleared, so a second call appends to the earlier nodes.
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

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onViewItemClick(Object arg) {
        // Any item click returns that node, whether it is a leaf or not.
        Node node = (Node) arg;
        setResult(node);
    }

    @Override
    public void onTreeNodeClick(Node node, int position) {
        // Only nodes without children are picked; clicks on nodes with children do nothing in this
        // method.
        if (node.getChildren().size() == 0) {
            setResult(node);
        }
    }

    /**
     * Overload of Activity.setResult that reads the phone from the node's UnderTreeContent.
     * setSubordinateData put that content there, so a node from another source would fail the
     * cast.
     */
    private void setResult(Node node) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String phone = ((UnderTreeContent) node.getContent()).getConnectPhone();
        bundle.putString("subordinate_phone", phone);
        bundle.putSerializable("subordinates", dataSet);
        intent.putExtras(bundle);
        // Code 9 carries the phone under subordinate_phone and the full SubordinateDataSet under
        // subordinates; finish then delivers it to the caller.
        setResult(9, intent);
        finish();
    }

    /**
     * 获取用户下属
     */
    private String getCustomerPostString() {
        // Builds an object with sessionid and command; on a JSONException the text holds whatever
        // was put before the failure. Each call makes a new object, so onCreate builds it twice,
        // once for the request and once for the log.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "GET_Performance_UnserUserList3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
}
