/*
 * Shows a checkable tree of departments and staff fetched from the web interface, so the user can
 * choose who may view a share. init opens a waiting dialog and calls requestDatas; on resultcode
 * 0, datainit turns the reply's DataSet2 departments and DataSet1 staff into MyNodeBean entries
 * under a select-all root, and iniData binds them to the list through MyTreeListViewAdapter. Every
 * check change rebuilds nameList and phoneList from the adapter's checked nodes. The right title
 * button returns those lists as joined strings with result code 8 and closes the screen.
 */
package com.bralatia.king.ui.growth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.ListTree.MyTreeListViewAdapter;
import com.bralatia.king.widget.ListTree.bean.MyNodeBean;
import com.bralatia.king.widget.ListTree.tree.Node;
import com.bralatia.king.widget.ListTree.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareStaffTreeChoiseCanViewActivity extends BaseActivity implements View.OnClickListener{
	private TextView backText;
	private TextView mReturnTv;
	private TextView rightText;
	private ListView treeLv;


	/**
	 * Flat node list handed to the adapter; the second constructor argument of each bean holds the
	 * id of the node above it.
	 */
	private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
	private MyTreeListViewAdapter<MyNodeBean> treeAdapter;
	/**
	 * Both lists are cleared and refilled together on every check change, so index i in one
	 * matches index i in the other.
	 */
	private ArrayList<String> nameList; //人员名称集合
	private ArrayList<String> phoneList; //人员电话集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_staff_tree_list);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		initView();
		initData();
		init();
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.backText);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		rightText=(TextView) findViewById(R.id.rightText);
		treeLv = (ListView) findViewById(R.id.treeLv);


	}
	private void initData() {
		mReturnTv.setOnClickListener(this);
		rightText.setOnClickListener(this);

		mReturnTv.setOnClickListener(this);
	}

	private void init() {
		backText.setText("谁可以看");
		rightText.setText("选定");
		// Created before requestDatas, so onCheckChange and the select button always find non-null
		// lists.
		nameList = new ArrayList<String>();
		phoneList = new ArrayList<String>();
		showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
		requestDatas();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mReturnTv:
				onBackPressed();
				break;
			case R.id.rightText:

				Bundle bundle = new Bundle();
				// Phones go back comma-joined. Names go back as the list's toString, with the two
				// bracket characters handed to Utils.StringReplace, so the names keep the
				// comma-and-space separator from toString.
				bundle.putString("canViewList",takeCanView(phoneList));
				bundle.putString("canViewListNames",takeStringOut(nameList.toString()));
				Intent intent = new Intent(ShareStaffTreeChoiseCanViewActivity.this, ShareReleasedActivity.class);
				intent.putExtras(bundle);
				// Result code 8 carries canViewList and canViewListNames back to the caller.
				setResult(8,intent);

				finish();

				break;
		}
	}
	/**
	 * 除去String中的特殊字符
	 */
	private String takeStringOut(String tag){
		return Utils.StringReplace(Utils.StringReplace(tag,"["),"]");
	}

	/**
	 * 将list中的电话转换为String
	 */
	private String takeCanView(ArrayList<String> phone){
		// Joins with commas and no spaces, e.g. [p1, p2, p3] gives "p1,p2,p3"; an empty list gives
		// an empty string.
		String str ="";
		int len = phone.size();
		for(int i =0;i<len;i++){
			if(i==0){
				str+=phone.get(i);
			}else{
				str+=","+phone.get(i);
			}
		}
		return str;
	}

	private void datainit(JSONObject info) {
		try{
			JSONArray departmentArray=info.getJSONArray("DataSet2");  //部门树集合
			JSONArray staffArray=info.getJSONArray("DataSet1");  //人员树集合

			int dlen=departmentArray.length();
			int slen=staffArray.length();
			Ioc.getIoc().getLogger().e(departmentArray.toString());

			// Root node with id "1" and parent "0"; the click handler recognises it by its name
			// 全选.
			mDatas.add(new MyNodeBean( "1","0","全选", "" ,"" ,"" ,-1,0));

			for (int i = 0; i < dlen; i++) {
				JSONObject dobject = departmentArray.getJSONObject(i);


				// Departments flagged IsShowToTop sit directly under the root (parent "1"); the
				// rest sit under their LeaderDepartmentID.
				if(dobject.getInt("IsShowToTop")==1){
					mDatas.add(new MyNodeBean( dobject.get("DepartmentID").toString(),"1" ,dobject.get("DepartmentName").toString() ,"" ,"" ,"" ,dobject.getInt("Count"),0));
				}else{
					mDatas.add(new MyNodeBean( dobject.get("DepartmentID").toString(), dobject.get("LeaderDepartmentID").toString(), dobject.get("DepartmentName").toString(), "" ,"" ,"" ,dobject.getInt("Count"),0));
				}

			}



			for (int i = 0; i < slen; i++) {
				JSONObject sobject = staffArray.getJSONObject(i);

				// An empty PhotoUrl is stored as "0".
				String purl=sobject.get("PhotoUrl").toString();
				if(purl.equals("")){
					purl="0";
				}


				// Staff nodes use ConnectPhone both as their id and as the sixth argument, where
				// departments and the root pass an empty string; onCheckChange keeps only nodes
				// whose getPhone is non-empty.
				mDatas.add(new MyNodeBean( sobject.get("ConnectPhone").toString(),sobject.get("DepartmentID").toString() ,sobject.get("UserName").toString() ,sobject.get("JobName").toString() ,purl ,sobject.get("ConnectPhone").toString() ,-1,sobject.getInt("ConfigID")));

			}

			// Reached only if both arrays parse; an exception before this point is only logged.
			iniData();

		}catch (Exception e){
			Ioc.getIoc().getLogger().e(e.getMessage());
		}

	}

	/**
	 * 初始化数据
	 */
	private void iniData() {
		try {

			treeAdapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, ShareStaffTreeChoiseCanViewActivity.this, mDatas, 1,false);
			treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(View v, Node node, int position) {
					// Parsed as A || (B && C): a tap toggles the box only on the root or on a leaf
					// whose parent is not the root, so a top-level department with no children
					// does not toggle.
					if(node.getName().equals("全选")|| !node.getParent().getName().equals("全选")&&node.getChildrenNodes().size()==0) {
						//点击事件
						CheckBox rbCheck = (CheckBox) v.findViewById(R.id.id_treeNode_check);
						//如果rb已经选中，设置为未选中
						if (rbCheck.isChecked()) {
							rbCheck.setChecked(false);
						} else {
							rbCheck.setChecked(true);
						}
					}
				}


				@Override
				public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
					//选中事件
					nameList.clear();
					phoneList.clear();
					for(Node n : checkedNodes){
						if(!(n.getPhone().equals(""))){
							nameList.add(n.getName());
							phoneList.add(n.getPhone());
						}

					}
				}

			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Once the list is bound, the dialog opened in init is dismissed.
		treeLv.setAdapter(treeAdapter);

		dismissWaitingDialogV2();

	}

	private void requestDatas(){


		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getRequestParams(),new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
					case 0:
						try {
							JSONObject info=new JSONObject(responseEntity.getContentAsString());
							// Only resultcode 0 builds the tree, and 1 reports resultdesc. Each
							// error path in this callback closes the waiting dialog; on success,
							// iniData closes it.
							switch (info.getInt("resultcode")){
								case 0:
									datainit(info);
									break;
								case 1:
									dismissWaitingDialogV2();
									showToast("网络异常"+info.get("resultdesc").toString());
									break;
							}
						}catch (Exception e){
							Ioc.getIoc().getLogger().e(e.getMessage());
							dismissWaitingDialogV2();
							showToast("网络异常");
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
	 * 获取请求参数
	 */
	private LinkedHashMap<String, String> getRequestParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		JSONObject mShare =new JSONObject();
		try {

			// The request carries only this command and the session id; the reply must hold
			// DataSet1 and DataSet2 for datainit.
			mShare.put("command","GET_DepartmentTreeView");
			mShare.put("sessionid", App.mSession);

		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
		return params;
	}
}
