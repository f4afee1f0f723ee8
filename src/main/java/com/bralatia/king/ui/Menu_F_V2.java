/*
 * Shows the side-menu header for the logged-in user and lets a user who holds several positions
 * switch the active one. onCreateView finds the views and calls init, which wires clicks, applies
 * the theme colour, registers on the EventBus and calls initDepartmentData. That method loads the
 * stored Tuser into the header and into thisDepartment, then initDepartment builds the position
 * list and switch dialog from TDepartment rows. Choosing another position calls save, which posts
 * the new config ID to the server. On success, save updates the stored user and App.mConfigId and
 * posts "action_update_menu_department", which comes back into onEventMainThread to redraw the
 * header. The static JobChangeAdapter.positions carries the highlighted row index between this
 * fragment and the adapter.
 */
package com.bralatia.king.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.adapter.JobChangeAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAbOnItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.about.AboutActivity;
import com.bralatia.king.ui.dialog.JobChangeMenuDialog;
import com.bralatia.king.ui.feedback.FeedBackIndexListActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;
import com.bralatia.king.widget.overscrollview.OverScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Menu_F_V2 extends BaseFragment implements View.OnClickListener {

	RoundImageViewHaveBorder mPhotoIv;
	TextView mNameTv;
	TextView mDepartmentTv;
	TextView changeDepartmentBtn;
	RelativeLayout mInformationRlyt;
	RelativeLayout mPersonnelRlyt;
	RelativeLayout mAboutUsRlyt;
	RelativeLayout mFeedBackRlyt;
	RelativeLayout mSettingRlyt;
	RelativeLayout mCustomServiceLayout;
	RelativeLayout mModelLibs;
	RelativeLayout popupMenuLayout;
	LinearLayout mItemLayout;
	View menuDialog;
	/**
	 * Holds the ID, name and config ID of the active position. Its ConfigID is matched against the
	 * list to pick the highlighted row and to ignore taps on the current position.
	 */
	TDepartment thisDepartment=new TDepartment();//当前所任职的部门
	/**
	 * Built only once initDepartment finds more than one department; otherwise it stays null.
	 */
	private Dialog JobChangeDialog;
	/**
	 * This same list instance is given to the adapter, so initDepartment clears and refills it in
	 * place rather than replacing it.
	 */
	private ArrayList<TDepartment> departments;
	private EventBus mEvenBus = EventBus.getDefault();
	private JobChangeAdapter jobChangeAdapter;
	RelativeLayout mLayout;
	OverScrollView mScrollView;
	/**
	 * 当Fragment被设为可见的时候调用，通常用来加载网络数据
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu_v2, container, false);
		mLayout = (RelativeLayout) findView(rootView, R.id.mLayout);
		mScrollView = (OverScrollView) findView(rootView, R.id.mScrollView);
		mInformationRlyt = (RelativeLayout) findView(rootView, R.id.mInformationRlyt);
		mPersonnelRlyt = (RelativeLayout) findView(rootView, R.id.mPersonnelRlyt);
		mAboutUsRlyt = (RelativeLayout) findView(rootView, R.id.mAboutUsRlyt);
		mFeedBackRlyt = (RelativeLayout) findView(rootView, R.id.mFeedBackRlyt);
		mSettingRlyt = (RelativeLayout) findView(rootView, R.id.mSettingRlyt);
		popupMenuLayout = (RelativeLayout) findView(rootView, R.id.popupMenuLayout);
		mCustomServiceLayout = (RelativeLayout) findView(rootView, R.id.mCustomServiceLayout);
		mPhotoIv = (RoundImageViewHaveBorder) findView(rootView, R.id.mPhotoIv);
		mNameTv = (TextView) findView(rootView, R.id.mNameTv);
		mModelLibs= (RelativeLayout) findView(rootView, R.id.mModelLibs);
		mDepartmentTv = (TextView) findView(rootView, R.id.mDepartmentTv);
		changeDepartmentBtn = (TextView) findView(rootView, R.id.changeDepartmentBtn);
		mItemLayout = (LinearLayout) findView(rootView, R.id.mItemLayout);

		// init depends on the views found above, so it must run after all the findView calls.
		init();

		return rootView;
	}

	/**
	 * 当Fragment运行到onViewCreated方法时调用
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


	private void init() {
		mInformationRlyt.setOnClickListener(this);
		mPersonnelRlyt.setOnClickListener(this);
		mModelLibs.setOnClickListener(this);
		mAboutUsRlyt.setOnClickListener(this);
		mFeedBackRlyt.setOnClickListener(this);
		mSettingRlyt.setOnClickListener(this);
		popupMenuLayout.setOnClickListener(this);
		mCustomServiceLayout.setOnClickListener(this);
		changeDepartmentBtn.setOnClickListener(this);
		// The theme colour is applied here and applied again when "action_refresh_theme_color"
		// arrives.
		mScrollView.setBackgroundColor(App.slidingMenuColor);
		mLayout.setBackgroundColor(App.slidingMenuColor);
		mEvenBus.register(this);
		departments = new ArrayList<>();
		initDepartmentData();
	}

	/**
	 * 初始化显示数据
	 */
	private void initDepartmentData() {
		Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		// With no stored user for the current login name, reLogin is called and the header and
		// department list stay unfilled.
		if (mTuser == null) {
			reLogin();
		} else {
			if (!TextUtils.isEmpty(mTuser.getPhotoUrl())) {
				Glide.with(getActivity()).load(mTuser.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(mPhotoIv);
			}
			mNameTv.setText(mTuser.getUserName());
			//获取默认部门名称
			thisDepartment.setDepartmentID(mTuser.getDepartmentID());
			thisDepartment.setDepartmentName(mTuser.getDepartmentName());
			thisDepartment.setConfigID(mTuser.getConfigID());
			// The header shows the department name and the job name separated by a slash.
			mDepartmentTv.setText(mTuser.getDepartmentName()+"/"+mTuser.getJobName());
			if (mTuser.getIsAdmin() == 1) {
				mPersonnelRlyt.setVisibility(View.VISIBLE);
			} else {
				mPersonnelRlyt.setVisibility(View.GONE);
			}

			//生成部门列表
			initDepartment();
		}
	}

	private void initDepartment(){
		// Rows built on an earlier pass are removed before the list is rebuilt.
		if(mItemLayout.getChildCount()>0){
			mItemLayout.removeAllViewsInLayout();
		}
		if(departments!=null){
			departments.clear();
		}else{
			departments = new ArrayList<>();
		}
		List<TDepartment> mDepartments = App.mDbUtils.findAll(Selector.from(TDepartment.class).where("username", "=", App.mUserName));
		int len=mDepartments.size();
		// Suppose there are three rows with config IDs 5, 8 and 9, and the active config is 8.
		// Then positions becomes 1 and all three rows go into the list. With one row or none, the
		// switch button is hidden instead.
		if(len>1){
				// 添加部门切换部分
				for (int i = 0; i < len; i++) {
					if(mDepartments.get(i).getConfigID()==thisDepartment.getConfigID()){
						JobChangeAdapter.positions=i;
					}
					departments.add(mDepartments.get(i));
				}

				// The adapter and dialog are created on the first pass that finds more than one
				// department. Later passes only notify the adapter, because departments was
				// refilled in place.
				if(jobChangeAdapter==null){
					jobChangeAdapter = new JobChangeAdapter(departments, onItemClickListener);
					JobChangeDialog = JobChangeMenuDialog.createTypeChooseDialog(getActivity(), jobChangeAdapter);
				}else{
					jobChangeAdapter.notifyDataSetChanged();
				}
		}else{
			// 只有一个部门的时候则不显示切换按钮
			changeDepartmentBtn.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popupMenuLayout:
				// Tapping the popup layout closes the switch dialog if one has been created.
				if (JobChangeDialog != null) {
					JobChangeDialog.cancel();
				}
				break;
			case R.id.mInformationRlyt: // 个人信息
				startActivity(new Intent(getActivity(), PersonalInformationV2Activity.class));
				break;
			case R.id.mSettingRlyt: // 设置
				CallBackAction.callActivity(getActivity(), MySettingActivity.class);
				break;
			case R.id.mFeedBackRlyt:
				CallBackAction.callActivity(getActivity(), FeedBackIndexListActivity.class);
				break;
			case R.id.mAboutUsRlyt:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case R.id.changeDepartmentBtn:
				// The dialog is created in initDepartment whenever more than one department is
				// found; with one or none, this button is hidden.
				JobChangeDialog.show();
				break;
			case R.id.mPersonnelRlyt:
				CallBackAction.callActivity(getActivity(), PersonalManagementActivity.class);
				break;
			case R.id.mModelLibs:
				CallBackAction.callActivity(getActivity(),ModelLibsActivity.class);
				break;
			case R.id.mCustomServiceLayout:
				CallBackAction.callActivity(getActivity(),CustomServiceActivity.class);
				break;
		}
	}

	public void onEventMainThread(MessageBus bus) {
		if (bus.getAction().equals("action_refresh_personal_photo")) {
			Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
			if (user != null) {
				user.setPhotoUrl(bus.getMessage());
				// The row is found by UserName but updated by the ConfigID of that same row.
				App.mDbUtils.update(user, WhereBuilder.b("ConfigID", "=", user.getConfigID()));
				Glide.with(getActivity()).load(bus.getMessage()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
			}
		} else if (bus.getAction().equals("action_update_menu_department")) {
			// initDepartmentData already redraws the header and the list. The lines below read the
			// user again and reapply the text and the admin row visibility.
			initDepartmentData();
			Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
			mDepartmentTv.setText(user.getDepartmentName()+"/"+user.getJobName());
			if (user.getIsAdmin() == 1) {
				mPersonnelRlyt.setVisibility(View.VISIBLE);
			} else {
				mPersonnelRlyt.setVisibility(View.GONE);
			}
		}else if(bus.getAction().equals("action_refresh_theme_color")){
			mScrollView.setBackgroundColor(App.slidingMenuColor);
			mLayout.setBackgroundColor(App.slidingMenuColor);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mEvenBus.unregister(this);
	}

	/**
	 * The chosen position's fields are copied onto the stored user before the request, but they
	 * are written to the database only when resultcode is 0. On resultcode 1 or a non-zero status,
	 * the copy is discarded and initDepartmentData restores the display from the unchanged row.
	 */
	private void save(final TDepartment currentDepartment) {
		showWaitingDialog();
		final Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		mDbTuser.setDepartmentID(currentDepartment.getDepartmentID());
		mDbTuser.setDepartmentName(currentDepartment.getDepartmentName());
		mDbTuser.setJobName(currentDepartment.getJobName());
		mDbTuser.setConfigID(currentDepartment.getConfigID());
		mDbTuser.setLeaderPhone(currentDepartment.getLeaderPhone());
		mDbTuser.setIsLeader(currentDepartment.getIsLeader());
		mDbTuser.setIsAdmin(currentDepartment.getIsAdmin());
		mDbTuser.setJobAbility_IsAuthorization(currentDepartment.getJobAbility_IsAuthorization());
		mDbTuser.setPerformance_IsAuthorization(currentDepartment.getPerformance_IsAuthorization());

		LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
		// The whole JSON command is sent as one string under the IOC_JUST_POST_ONE_STRING key.
		mParams.put("IOC_JUST_POST_ONE_STRING", getExchangeDepartmentRequestJson(currentDepartment));


		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
			@Override
			public boolean stop() {

				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				// The waiting dialog closes before the status is checked, so it closes on success
				// and failure alike.
				dismissWaitingDialog();
				switch (responseEntity.getStatus()) {
					case 0:
						HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());

						// A resultcode other than 0 or 1 shows no message and reloads nothing.
						switch (Integer.parseInt(mResult.get("resultcode").toString())) {
							case 0:
								ABViewUtil.showViewToastTextSquare(getActivity(), R.drawable.prompt_icon_tick_big, "切换成功");
								App.mDbUtils.update(mDbTuser);
								App.mConfigId = currentDepartment.getConfigID();
								// One message object is posted twice, with its action changed in
								// between. This fragment handles "action_update_menu_department"
								// by redrawing from the row just updated; it does not handle
								// "action_refresh_occupation".
								MessageBus msg = new MessageBus();
								msg.setAction("action_update_menu_department");
								EventBus.getDefault().post(msg);
								msg.setAction("action_refresh_occupation");
								EventBus.getDefault().post(msg);
								break;
							case 1:
								showToast(mResult.get("resultdesc").toString());
								initDepartmentData();
								break;
						}
						break;
					default:
						showToast("切换失败");
						initDepartmentData();
						break;
				}
			}
		});

	}

	/**
	 * 切换部门
	 */
	private String getExchangeDepartmentRequestJson(TDepartment currentDepartment) {
		JSONObject mParentJson = new JSONObject();
		try {
			mParentJson.put("command", "CHANGE_My_Department");
			mParentJson.put("sessionid", App.mSession);
			// The config ID is sent as a string. If a JSONException occurs, it is printed and the
			// keys already added are still returned.
			mParentJson.put("configid",currentDepartment.getConfigID()+ "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mParentJson.toString();
	}

	/**
	 * 点击事件监听
	 */
	IAbOnItemClickListener onItemClickListener=new IAbOnItemClickListener() {
		@Override
		public void onClick(int position) {
			JobChangeDialog.cancel();
			// Tapping the active position only closes the dialog. Tapping another one moves the
			// highlight and thisDepartment before save, so the list shows the new choice while the
			// request runs.
			if(departments.get(position).getConfigID()!=thisDepartment.getConfigID()){
				JobChangeAdapter.positions=position;
				thisDepartment=departments.get(position);
				save(departments.get(position));
				jobChangeAdapter.notifyDataSetChanged();
			}
		}
	};
}
