/*
 * Loads a department and staff tree from the server, shows it as a checkable tree list, and
 * returns the chosen staff member to the calling activity. onCreate binds the views, and then init
 * sets the title from the "isLeader" extra and starts requestDatas. A successful reply goes to
 * datainit, which flattens the departments and the staff into mDatas and then calls iniData to
 * build the adapter. On each check change, the first checked entry with a phone is matched back
 * against staffArray. Its fields are then set as result code 8 before the activity finishes.
 */
package com.bralatia.king.ui.innovation;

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
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.ListTree.MyTreeListViewAdapter;
import com.bralatia.king.widget.ListTree.bean.MyNodeBean;
import com.bralatia.king.widget.ListTree.tree.Node;
import com.bralatia.king.widget.ListTree.tree.TreeListViewAdapter;
import com.bralatia.king.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 领导（部门）选择
 */
public class InnovationLeaderTreeChoiseActivity extends BaseActivity implements View.OnClickListener {

	private TextView mReturnTv;
	private TextView backText;
	private TextView rightText;
	/**
	 * Flat node list filled by datainit: all departments first, then all staff. It is handed whole
	 * to the tree adapter, which receives parent ids alongside the node ids.
	 */
	private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();

	private ListView treeLv;
	private LoadingDialog loadingDialog;
	private MyTreeListViewAdapter<MyNodeBean> treeAdapter;
	private Bundle bundle;
	/**
	 * Raw DataSet1 staff rows, kept so that a selection can be matched back to fields such as
	 * ConfigID and DepartmentName.
	 */
	JSONArray staffArray;

	/**
	 * Parallel to nameList: index i of both lists describes the same checked person. Both lists
	 * are rebuilt on every check change.
	 */
	private ArrayList<String> phoneList;
	private ArrayList<String> nameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_staff_tree_list);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);

		bundle = getIntent().getExtras();

		// Order matters: initView must bind the views before initData attaches listeners, and init
		// shows the dialog that initData creates.
		initView();
		initData();
		init();
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.backText);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		rightText = (TextView) findViewById(R.id.rightText);
		treeLv = (ListView) findViewById(R.id.treeLv);
	}

	private void initData() {

		loadingDialog = CallBackAction.createLoadingDialog(this,"努力加载中...");
		mReturnTv.setOnClickListener(this);
		rightText.setOnClickListener(this);
		mReturnTv.setOnClickListener(this);

	}

	private void init() {
		// The same flag also chooses the request command in getRequestParams.
		if(bundle.getBoolean("isLeader")){

			backText.setText("选择部门");
		}else{

			backText.setText(getString(R.string.suggestion_object_title));
		}
		nameList = new ArrayList<String>();
		phoneList = new ArrayList<String>();
		// The dialog is shown before the request, and every reply path below cancels it.
		loadingDialog.show();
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
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	private void datainit(JSONObject info) {

		try {
			JSONArray departmentArray = info.getJSONArray("DataSet2");
			staffArray = info.getJSONArray("DataSet1");

			int dlen = departmentArray.length();
			int slen = staffArray.length();
			Ioc.getIoc().getLogger().e(departmentArray.toString()+"< ------------- * ------------ >"+staffArray.toString());
			for (int i = 0; i < dlen; i++) {
				JSONObject dobject = departmentArray.getJSONObject(i);
				// An IsShowToTop value of 1 forces the parent value to "0" and ignores
				// LeaderDepartmentID. For example, department 12 with leader department 3 gets "0"
				// instead of "3".
				if (dobject.getInt("IsShowToTop") == 1) {
					mDatas.add(new MyNodeBean(dobject.get("DepartmentID").toString(), "0", dobject.get("DepartmentName").toString(), "", "", "", -1,0));
				} else {
					mDatas.add(new MyNodeBean(dobject.get("DepartmentID").toString(), dobject.get("LeaderDepartmentID").toString(), dobject.get("DepartmentName").toString(), "", "", "", -1,0));
				}
			}
			for (int i = 0; i < slen; i++) {
				JSONObject sobject = staffArray.getJSONObject(i);
				String purl=	sobject.get("PhotoUrl").toString();
				if(purl.equals("")){
					purl="0";
				}
				// ConnectPhone is passed both as the node's first value and as the sixth.
				// DepartmentID comes second, in the same slot a department node gives its parent,
				// so staff hang under their department.
				mDatas.add(new MyNodeBean(
						sobject.get("ConnectPhone").toString(),
						sobject.get("DepartmentID").toString(),
						sobject.get("UserName").toString(),
						sobject.get("JobName").toString(),
						purl,
						sobject.get("ConnectPhone").toString(), -1, sobject.getInt("ConfigID")));
			}

			iniData();

		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
			loadingDialog.cancel();
		}

	}

	private void iniData() {
		try {
			treeAdapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, this, mDatas, 0, true);
			treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(View view, Node node, int position) {
					// Only leaf rows toggle their checkbox on a row click, so clicking a
					// department row changes no check state.
					if ((node.getChildrenNodes()).size() == 0) {
						CheckBox checkBox = (CheckBox)view.findViewById(R.id.id_treeNode_check);
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
						}else{
							checkBox.setChecked(true);
						}
					}
				}

				@Override
				public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
					// The lists are rebuilt from the adapter's current checked set. Nodes whose
					// phone is empty, such as department nodes built with "", are skipped.
					nameList.clear();
					phoneList.clear();
					for (Node n : checkedNodes) {
						if (!n.getPhone().equals("")) {
							nameList.add(n.getName());
							phoneList.add(n.getPhone());
						}
					}
					// Only the first collected person is used. A staff row must match both phone
					// and name, so two staff sharing a phone are told apart by name.
					if (nameList.size() > 0) {
						int len = staffArray.length();
						for (int i = 0; i < len; i++) {
							try {
								JSONObject object = staffArray.getJSONObject(i);

								if ((phoneList.get(0)).equals(object.getString("ConnectPhone")) && (nameList.get(0)).equals(object.getString("UserName"))) {


									Bundle bundle = new Bundle();
									bundle.putString("UserName", object.getString("UserName"));
									bundle.putInt("ConfigID", object.getInt("ConfigID"));
									bundle.putString("DepartmentID", object.get("DepartmentID").toString());
									bundle.putString("Department", object.get("DepartmentName").toString());
									// JobInfo joins department and job with a single space, for
									// example "Sales Manager".
									bundle.putString("JobInfo", object.getString("DepartmentName") + " " + object.get("JobName").toString());

									Intent intent = null;
									if(bundle.getBoolean("isLeader")){
										intent=new Intent(InnovationLeaderTreeChoiseActivity.this, InnovationSearchUnderV2Activity.class);
									}else{
										intent=new Intent(InnovationLeaderTreeChoiseActivity.this, InnovationSearchUnderV2Activity.class);
									}
									intent.putExtras(bundle);
									// The caller receives result code 8 with these extras. finish
									// and return stop the scan at the first match.
									setResult(8, intent);
									finish();
									return;
								}
							} catch (Exception e) {
								// A bad row is logged, and the scan continues with the next one.
								Ioc.getIoc().getLogger().e(e);
							}
						}
					}
				}
			});

		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// The adapter is attached only after its listener is set, and the loading dialog closes
		// then.
		treeLv.setAdapter(treeAdapter);
		loadingDialog.cancel();
	}
	private void requestDatas() {


	FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",getRequestParams(),new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				// Status 0 means a reply arrived; any other status only cancels the dialog and
				// shows a toast.
				switch (responseEntity.getStatus()) {
					case 0:
						try {
							JSONObject info = new JSONObject(responseEntity.getContentAsString());
							// Result code 0 builds the tree, and code 1 shows the server's
							// resultdesc. Any other code closes the dialog with no message.
							switch (info.getInt("resultcode")) {
								case 0:
									datainit(info);
									break;
								case 1:
									loadingDialog.cancel();
									showToast("网络异常" + info.get("resultdesc").toString());
									break;
								default:
									loadingDialog.cancel();
									break;
							}
						} catch (Exception e) {
							Ioc.getIoc().getLogger().e(e.getMessage());
							loadingDialog.cancel();
							showToast("网络异常");
						}
						break;
					default:
						loadingDialog.cancel();
						showToast("网络异常");
						break;
				}
			}
		});
	}
	/**
	 * Builds a single-entry parameter map. Its value is the JSON text holding the command and the
	 * session id.
	 */
	private LinkedHashMap<String, String> getRequestParams() {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		JSONObject mShare = new JSONObject();
		try {
			if(bundle.getBoolean("isLeader")){
				mShare.put("command", "InnovationBook_LeaderTreeView2");
			}else{
				mShare.put("command", "InnovationBook_LeaderTreeView");
			}

			mShare.put("sessionid", App.mSession);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		// the session id is not logged
		Ioc.getIoc().getLogger().e("leaderTree-----------Params------------->" + mShare.optString("command"));

		params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());

		return params;


	}


}
