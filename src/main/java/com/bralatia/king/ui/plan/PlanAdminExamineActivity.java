/*
 * Shows one employee's appealed plan evaluation to the HR manager and lets them submit a final
 * level with a comment. init reads the performance id and template from the intent and loads the
 * record. The response fills the header, a date label and a list of entries: self, leader and
 * appeal, plus an HR entry once the record is closed. The summary type from that response decides
 * whether the level is picked in a rating dialog or a score dialog, and both dialogs write the
 * choice into selectLevel. A successful submit reloads the record and posts a MessageBus event
 * carrying the performance id.
 */
package com.bralatia.king.ui.plan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.adapter.PerformanceExamineAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.PerformanceMasterAdmin;
import com.bralatia.king.bean.PerformanceMessage;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Rating_FD;
import com.bralatia.king.ui.dialog.Score_FD;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.progressbar.CircleProgressBar;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 人事经理月计划考核页面
 *
 */
@InjectLayer(R.layout.activity_plan_admin_examine)
public class PlanAdminExamineActivity extends BaseActivity{
	// variables
	private PlanAdminExamineActivity mContext;
	/**
	 * Sent in both requests and in the broadcast event; it is 0 when the intent has no
	 * performance_id.
	 */
	private int mPerformanceID;
	private String mTemplate;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	ImageView mCloseIv;
	@InjectView
	NoScrollListView mPerformanceLv;
	@InjectView
	ImageView mPerformanceIv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout mPerformanceRl;
	private ArrayList<PerformanceMessage> mPerformances;
	private PerformanceExamineAdapter mPerformanceExamineAdapter;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView mLevelTv;
	@InjectView
	MaterialEditText mCommentEt;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	Button mSubmitBtn;
	
	// 文本
	@InjectView
	TextView mAdminLevelTitleTv;
	@InjectView
	RoundImageView mPhotoIv;
	@InjectView
	TextView 
	mNameTv, mDepartmentNameTv, mJobNameTv , mValueTv;
	private String mTemplateValue;
	@InjectView
	CircleProgressBar mProgress;
	@InjectView 
	LinearLayout mPerformanceSubmitLl;
	
	/**
	 * True while the entry list is collapsed; toggled by taps on mPerformanceRl.
	 */
	private boolean isPerformanceGone = false;
	/**
	 * Set only by the dialog callback; submission is blocked while it is empty.
	 */
	private String selectLevel = "";
	/**
	 * Set from each loaded record and empty until the first load returns, so a tap on the level
	 * before then opens the score dialog.
	 */
	private String mSummaryType = "";

	/**
	 * Starts the first load right after reading the intent, because the request body uses the id
	 * and template read here.
	 */
	@InjectInit
	private void init()
	{
		mContext = this;
		
		mPerformanceID = getIntent().getIntExtra("performance_id", 0);
		mTemplate = getIntent().getStringExtra("template");
		mTemplateValue = getIntent().getStringExtra("template_value");

		getPerformance();
	}
	
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.mSubmitBtn:
			checkAndSubmitPerformance();
			break;
		case R.id.mCloseIv:
			finish();
			break;
		case R.id.mPerformanceRl:
			// Collapsing always hides the list; expanding shows it only when it has entries, and
			// otherwise the arrow and list stay collapsed while the flag reads expanded.
			if (!isPerformanceGone)
			{
				isPerformanceGone = true;
				mPerformanceIv.setBackgroundResource(R.drawable.img_btn_turn_down);
				mPerformanceLv.setVisibility(View.GONE);
			}
			else
			{
				isPerformanceGone = false;
				if (mPerformances == null || mPerformances.size() == 0)
				{
					mPerformanceIv.setBackgroundResource(R.drawable.img_btn_turn_down);
					mPerformanceLv.setVisibility(View.GONE);
					break;
				}
				mPerformanceIv.setBackgroundResource(R.drawable.img_btn_turn_up);
				mPerformanceLv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.mLevelTv:
			// A summary type of 评级 opens the rating dialog with R.array.rating; any other type,
			// including the empty value before loading, opens the score dialog.
			if (mSummaryType.equals("评级"))
			{
				showRatinDialog();
			}
			else
			{
				Score_FD score_fd = Score_FD.getInstance(5);
				score_fd.setAlertActionListener(iAlertDialogListener);
				score_fd.show(getSupportFragmentManager(), "Score_FD");
			}
			break;
		default:
			break;
		}
	}
	
	private void showRatinDialog()
	{
		Rating_FD rating_fd = Rating_FD.getInstance(8, getResources().getStringArray(R.array.rating));
		rating_fd.setAlertActionListener(iAlertDialogListener);
		rating_fd.show(getSupportFragmentManager(), "Rating_FD");
	}
	
	/**
	 * Shared by both dialogs: the first parameter becomes both the shown level and the value sent
	 * as personneldepartmentlevel.
	 */
	private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener()
	{
		@Override
		public void onAlertAction(int requestCode, String... parameters) 
		{
			mLevelTv.setText(parameters[0]);
			selectLevel = parameters[0];
		}
	};
	
	private void checkAndSubmitPerformance()
	{
		// A level must be chosen first, then a non-empty comment; the toast names the current
		// summary type.
		if (selectLevel == null || selectLevel.equals(""))
		{
			showToast("请选择" + mSummaryType);
			return;
		}
		if (mCommentEt.getText().toString() == null || mCommentEt.getText().toString().equals(""))
		{
			showToast("请输入评语");
			return;
		}
		
		// The progress bar is shown before the request and hidden at the start of the callback,
		// whatever the status.
		showComp();
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		// The whole JSON body is sent as the single value under this key.
		mParams.put("IOC_JUST_POST_ONE_STRING", submitPerformanceRequestJson());
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

			@Override
			public boolean stop() 
			{
				return false;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void callBack(ResponseEntity responseEntity) 
			{
				hideComp();
				switch (responseEntity.getStatus()) 
				{
				// Transport status 0 means a response arrived; the JSON resultcode then decides
				// between success (0) and a server message (1), and other result codes change
				// nothing.
				case 0:
					HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());
					int resultCode = Integer.parseInt(mResult.get("resultcode").toString());   // 得到自己的状态码
					switch (resultCode) {
					case 0:
						Toast.makeText(mContext, "确定成功", Toast.LENGTH_SHORT).show();
						// Reloads so the form and the list match the server state after the
						// submit, and the event tells subscribers which performance id was
						// examined.
						getPerformance();
						MessageBus msg = new MessageBus();
						msg.setAction("action_month_plan_admin_examine");
						msg.setMessage(mPerformanceID + "");
						EventBus.getDefault().post(msg);
						break;

					case 1:
						Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
					break;
				default:
					showToast("网络错误，提交失败");
					break;
				}
			}
		});
	}
	
	/**
	 * 考核人事经理月计划
	 */
	private String submitPerformanceRequestJson()
	{
		JSONObject mParentJson = new JSONObject();
		try
		{
			mParentJson.put("command", "SUMMARY_Performance_ComplainDetail_Admin");
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("templet", mTemplate);
			mParentJson.put("performanceid", mPerformanceID);
			mParentJson.put("personneldepartmentlevel", selectLevel);
			mParentJson.put("personneldepartmentmemo", mCommentEt.getText().toString().trim());
		}
		catch (JSONException e)
		{
			// A JSONException is only logged, so the body that is sent holds whatever fields were
			// put before it.
			e.printStackTrace();
		}
		return mParentJson.toString();
	}
	
	private void getPerformance()
	{
		showComp();
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", getPerformanceRequestJson());
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

			@Override
			public boolean stop() 
			{
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) 
			{
				hideComp();
				switch (responseEntity.getStatus()) 
				{
				case 0:
					PerformanceMasterAdmin performance = (PerformanceMasterAdmin) Utils.jsonToBean(responseEntity.getContentAsString(), PerformanceMasterAdmin.class);
					// A missing record, or one with no appeal, closes the screen without filling
					// the views.
					if (performance == null || performance.getIsComplain() == 0)
					{
						finish();
						return;
					}
					// Any status other than 已申诉 (appealed) or 已结束 (ended) closes the activity.
					if (!performance.getStatus().equals("已申诉") && !performance.getStatus().equals("已结束"))
					{
						finish();
					}
					
					mSummaryType = performance.getSummaryType();
					
					// 设置头像
					Glide.with(PlanAdminExamineActivity.this).load(performance.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo)
					.diskCacheStrategy(DiskCacheStrategy.ALL).diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade(2500).into(mPhotoIv);
					mNameTv.setText(performance.getUserName());
					mDepartmentNameTv.setText(performance.getDepartmentName());
					mJobNameTv.setText(performance.getJobName());
					// A six-character value is a year and month; appending 01 lets it parse as
					// yyyyMMdd, on the first day of that month.
					if (performance.getTempletValue().length() == 6)
					{
						performance.setTempletValue(performance.getTempletValue() + "01");
					}
					Date date = Utils.getDate(performance.getTempletValue(), "yyyyMMdd");
					if (performance.getTemplet().equals("Day"))
					{
						// parseInt drops leading zeros, so a month of 05 and a day of 09 show as 5
						// and 9, each followed by its suffix string.
						mValueTv.setText(Integer.parseInt(Utils.getMonth(date)) + 
						getString(R.string.month) + 
						Integer.parseInt(Utils.getDay(date)) + 
						getString(R.string.day));
					}
					else if (performance.getTemplet().equals("Week"))
					{
						// Entries 0 and 6 of the week list are taken as its first and last days
						// and shown as M.D-M.D, for example 3.4-3.10.
						List<Date> dates = Utils.dateToWeek(date);
						mValueTv.setText(Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + 
						Integer.parseInt(Utils.getDay(dates.get(0))) + "-" + 
						Integer.parseInt(Utils.getMonth(dates.get(6))) + "." + 
						Integer.parseInt(Utils.getDay(dates.get(6))));
					}
					else
					{
						// Any other template shows the year and the month.
						mValueTv.setText(Integer.parseInt(Utils.getYear(date)) + getString(R.string.year) + 
								Integer.parseInt(Utils.getMonth(date)) + getString(R.string.month));
					}
					
					// The list is reused across reloads and cleared first, so a reload after a
					// submit does not duplicate entries.
					if (mPerformances == null)
					{
						mPerformances = new ArrayList<PerformanceMessage>();
					}
					else
					{
						mPerformances.clear();
					}
					
					PerformanceMessage self = new PerformanceMessage();
					self.setTitle("自评");
					self.setShow(true);
					self.setContent(performance.getSummaryMemo());
					self.setTime(performance.getSummaryDateTime());
					self.setLevel(performance.getSummaryLevel());
					self.setSummaryType(mSummaryType);
					mPerformances.add(self);
					
					PerformanceMessage under = new PerformanceMessage();
					under.setTitle("上级主管：" + performance.getLeaderUserName());
					under.setShow(true);
					under.setContent(performance.getLeaderMemo());
					under.setTime(performance.getLeaderDateTime());
					under.setLevel(performance.getLeaderLevel());
					under.setSummaryType(mSummaryType);
					mPerformances.add(under);
					
					// The appeal entry sets no level and its show flag is false, unlike the other
					// entries.
					PerformanceMessage reason = new PerformanceMessage();
					reason.setTitle("申诉人的原因陈述如下");
					reason.setShow(false);
					reason.setContent(performance.getComplainMemo());
					reason.setTime(performance.getComplainDateTime());
					reason.setSummaryType(mSummaryType);
					mPerformances.add(reason);
					
					// An appealed record shows the submit form titled with the summary type; an
					// ended record hides the form and appends the HR reply as the last entry.
					if (performance.getStatus().equals("已申诉"))
					{
						mPerformanceSubmitLl.setVisibility(View.VISIBLE);
						mAdminLevelTitleTv.setText("人事经理" + mSummaryType + "：");
					}
					else if (performance.getStatus().equals("已结束"))
					{
						mPerformanceSubmitLl.setVisibility(View.GONE);
						PerformanceMessage reply = new PerformanceMessage();
						reply.setTitle("人力资源部");
						reply.setShow(true);
						reply.setContent(performance.getPersonnelDepartmentMemo());
						reply.setTime(performance.getPersonnelDepartmentDateTime());
						reply.setLevel(performance.getPersonnelDepartmentLevel());
						reply.setSummaryType(mSummaryType);
						mPerformances.add(reply);
					}
					
					// A new adapter is built and set on every load.
					mPerformanceExamineAdapter = new PerformanceExamineAdapter(mContext, mPerformances);
					
					mPerformanceLv.setAdapter(mPerformanceExamineAdapter);
					
					break;
				}
			}
		});
	}
	
	/**
	 * 获取人事经理月计划申诉
	 */
	private String getPerformanceRequestJson()
	{
		JSONObject mParentJson = new JSONObject();
		try
		{
			// Carries only the lookup fields; the submit request sends the same templet and
			// performanceid and adds the level and the comment.
			mParentJson.put("command", "GET_Performance_ComplainDetail_Admin");
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("templet", mTemplate);
			mParentJson.put("performanceid", mPerformanceID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return mParentJson.toString();
	}
	
	/**
	 * Both requests show this shared progress bar before sending and hide it when their callback
	 * runs.
	 */
	private void showComp()
	{
		mProgress.setVisibility(View.VISIBLE);
	}
	
	private void hideComp()
	{
		mProgress.setVisibility(View.GONE);
	}
}
