/*
 * Loads the session's subordinates, shows them as a tree, and hands the picked person back to the
 * caller. onCreate sets up views and then init sends the request through SubordinatePresenterImpl,
 * whose callbacks (showProgress, hideProgress, showError, setSubordinateData) drive the screen.
 * setSubordinateData turns each subordinate into a tree node linked to its leader and gives the
 * list to the adapter. Tapping a leaf node or an item's content leads to setResult, which returns
 * the person's details, posts an event bus message and closes the screen.
 */
package com.bralatia.king.ui.growth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AccountErrorUnderTreeAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.bean.UnderTreeNode;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.presenter.SubordinatePresenter;
import com.bralatia.king.presenter.impl.SubordinatePresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.memorandum.MemorandumListActivity;
import com.bralatia.king.ui.view.ISubordinateView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.treeview.Node;
import com.bralatia.king.widget.treeview.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountErrorBookSubTreeActivity extends BaseActivity implements ISubordinateView, IViewItemClickListener, TreeListViewAdapter.OnTreeNodeClickListener, View.OnClickListener {
    ListView mTreeView;
    TextView mReturnTv, rightText, backText;
    private AccountErrorUnderTreeAdapter mAdapter;
    private SubordinateDataSet dataSet;
    private ArrayList<SubordinateDataSet.Subordinate> mSubordinates;
    private SubordinatePresenter mPresenter;
    private AccountErrorBookSubTreeActivity mContext;
    /**
     * Only setSubordinateData fills this list, and it appends to whatever is already there.
     */
    private List<UnderTreeNode> mDatas = new ArrayList<UnderTreeNode>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate_tree);
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        // The theme colour is applied here, before initView and init run.
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        // init must come after initView because it uses backText and mReturnTv, which initView
        // looks up.
        init();
    }

    private void initView() {
        mTreeView = (ListView) findView(R.id.mTreeView);
        mReturnTv = (TextView) findView(R.id.mReturnTv);
        rightText = (TextView) findView(R.id.rightText);
        backText = (TextView) findView(R.id.backText);
    }

    private void init() {
        backText.setText(R.string.title_activity_subordinate_tree);
        mReturnTv.setOnClickListener(this);
        mContext = this;
        mSubordinates = new ArrayList<>();
        mPresenter = new SubordinatePresenterImpl(this);
        // 添加Http参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole request goes as one JSON string under this single key, built by
        // getCustomerPostString from the session id and command.
        params.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
        LogUtil.i("Subordinate", "GET_Performance_UnserUserList3");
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
        // The waiting dialog is closed here as well, so it does not stay over the timeout toast.
        dismissWaitingDialog();
        showToast(getResources().getString(R.string.time_out));
    }

    @Override
    public void setSubordinateData(SubordinateDataSet dataSet) {
        this.dataSet = dataSet;
        // When the list is null, no adapter is set and the tree stays empty.
        if (dataSet.getSubordinates() != null) {
            for (SubordinateDataSet.Subordinate subordinate : dataSet.getSubordinates()) {
                // Ids are turned into strings by concatenation, so a subordinate with config id 12
                // and leader id 3 becomes node "12" with parent "3".
                mDatas.add(new UnderTreeNode("" + subordinate.getConfigID(), "" + subordinate.getLeaderConfigID(), new UnderTreeContent(subordinate.getName(), subordinate.getPhotoUrl(), subordinate.getConnectPhone(), subordinate.getJobName(), subordinate.getDepartmentName(), subordinate.getMsgCount(), subordinate.getMsg())));
            }
            try {
                // The adapter constructor can throw IllegalAccessException; if it does, the trace
                // is printed and the list view gets no adapter.
                mAdapter = new AccountErrorUnderTreeAdapter<UnderTreeNode>(mTreeView, this, mDatas, 1, this);
                mAdapter.setOnTreeNodeClickListener(this);
                mTreeView.setAdapter(mAdapter);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshUnderPlan() {

    }

    /**
     * 内容项点击事件
     */
    @Override
    public void onViewItemClick(Object arg) {
        // The adapter is expected to pass the clicked Node as the argument.
        Node node=(Node)arg;
        setResult(node);
    }
    /**
     * 树节点点击事件
     */
    @Override
    public void onTreeNodeClick(Node node, int position) {
        // 在点击节点时，判断其是否是尾节点(没有子节点)
        if (node.getChildren().size() == 0) {
            setResult(node);
        }
    }

    private void setResult(Node node) {
	    //通过Intent的回传机制将数据传回上一层页面
	    Intent intent = new Intent(this, MemorandumListActivity.class);
	    Bundle bundles = new Bundle();
	    // The content is cast to UnderTreeContent, the type setSubordinateData stores in every
	    // node.
	    UnderTreeContent content=(UnderTreeContent) node.getContent();
	    bundles.putString("name", content.getName());
	    bundles.putString("JobName", content.getJobName());
	    bundles.putString("phone", content.getConnectPhone());
	    intent.putExtras(bundles);
	    // MemorandumListActivity is only named in the intent and not started; the caller gets the
	    // extras through result code 2.
	    this.setResult(2, intent);
		MessageBus bus=new MessageBus();
		bus.setAction("action_sub_tree_result");
		// Listeners receive the name and phone joined by "&", so a person "Ann" with phone "555"
		// becomes "Ann&555".
		bus.setMessage(content.getName()+"&"+content.getConnectPhone());
		EventBus.getDefault().post(bus);
	    // The screen closes only after both the result is set and the event is posted.
	    this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.mReturnTv:
                finish();
                break;
        }
    }

    /**
     * 获取Post传输的对象
     */
    private String getCustomerPostString() {
        JSONObject mParentJson = new JSONObject();
        try {

            // If a put throws, the stack trace is printed and the object is still returned without
            // the later fields.
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "GET_Performance_UnserUserList3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }



}
