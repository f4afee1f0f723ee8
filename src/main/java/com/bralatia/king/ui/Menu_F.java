/*
 * Shows a side-menu header with the logged-in user's photo, name and department, and opens other
 * screens when its rows are tapped. onCreateView inflates the layout and hands it to
 * Handler_Inject, which fills the @InjectView fields and routes clicks on the bound rows to
 * onClick. init, marked @InjectInit, reads the local Tuser row whose UserName equals App.mUserName
 * into the header and registers the fragment on the shared EventBus. onEventMainThread then keeps
 * the header current when photo or department messages arrive, and onDestroy unregisters the
 * fragment.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.feedback.FeedBackIndexListActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.SystemBarTintManager;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

public class Menu_F extends BaseFragment implements View.OnClickListener {

	@InjectView
	RoundImageView mPhotoIv;
	@InjectView
	TextView mNameTv;
	@InjectView
	TextView mDepartmentTv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mInformationRlyt;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mAppealRecordRlyt; // 申诉申请
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mWorkAssignmentRlyt; // 任务安排
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mAnnualPlanRlyt; // 年计划
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mDepartmentSwitchingRlyt; // 部门切换
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mSettingRlyt;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mFeedBackRlyt;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mAboutUsRlyt;

	/**
	 * The default bus is shared across the app; the register in init and the unregister in
	 * onDestroy must stay paired so that messages stop reaching a destroyed fragment.
	 */
	private EventBus mEvenBus = EventBus.getDefault();


	/**
	 * 当Fragment被设为可见的时候调用，通常用来加载网络数据
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		// Injection has to happen before the view is returned, because init and onClick read the
		// annotated fields directly.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}
	/**
	 * 当Fragment运行到onViewCreated方法时调用
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public static void setInsets(Activity context, View view) {
		// On KitKat (API 19) and later, the view is padded by the top, right and bottom system bar
		// insets, and its left padding is reset to 0; earlier versions leave the padding
		// untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			view.setPadding(0, config.getPixelInsetTop(false), config.getPixelInsetRight(), config.getPixelInsetBottom());
		}
	}

	@InjectInit
	private void init() {
		mEvenBus.register(this);
		// Only the first row for the current login name is used; if there is none, the header
		// keeps what the layout defines.
		Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		if (mTuser != null) {
			// An empty or null URL skips Glide and keeps the inflated image; otherwise the default
			// logo shows while loading and the photo fades in over 2500 ms.
			if (!TextUtils.isEmpty(mTuser.getPhotoUrl())) {
				Glide.with(getActivity()).load(mTuser.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(mPhotoIv);
			}
			mNameTv.setText(mTuser.getUserName());
			mDepartmentTv.setText(mTuser.getDepartmentName());

			// Only IsAdmin equal to 1 shows the appeal row; any other value uses GONE, so the row
			// takes no space.
			if (mTuser.getIsAdmin() == 1) {
				mAppealRecordRlyt.setVisibility(View.VISIBLE);
			} else {
				mAppealRecordRlyt.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mInformationRlyt: // 个人信息
				startActivity(new Intent(getActivity(), PersonalInformationV2Activity.class));
				break;
			case R.id.mDepartmentSwitchingRlyt: // 部门切换
				startActivity(new Intent(getActivity(), DepartmentChooseActivity.class));
				break;
			case R.id.mAppealRecordRlyt:
				startActivity(new Intent(getActivity(), PersonalManagementActivity.class));
				break;
			case R.id.mSettingRlyt: // 设置
				startActivity(new Intent(getActivity(), MySettingActivity.class));
				break;
			case R.id.mFeedBackRlyt:
				CallBackAction.callActivity(getActivity(), FeedBackIndexListActivity.class);
				break;
		}
	}

	public void onEventMainThread(MessageBus bus) {
		// The new photo URL travels as the message text. It is saved to the stored user first, so
		// a later init shows it too, and then loaded with full disk caching.
		if (bus.getAction().equals("action_refresh_personal_photo")) {
			Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
			if (user != null) {
				user.setPhotoUrl(bus.getMessage());
				App.mDbUtils.update(user, WhereBuilder.b("UserName", "=", App.mUserName));
				Glide.with(getActivity()).load(bus.getMessage()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
			}
		} else if (bus.getAction().equals("action_update_menu_department")) {
			// The message carries no department, so the stored user is read again and only the
			// department text is refreshed.
			Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
			mDepartmentTv.setText(user.getDepartmentName());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mEvenBus.unregister(this);
	}
}
