/*
 * Lets the user build the list of duties for their own position. On start it loads the user's job
 * template, which fills in the job name, the duties already saved and a list of jobs whose duties
 * can be imported. Duties come in two ways. The user can type one into the edit dialog, or pick a
 * job, fetch its duties and tick them in a checklist dialog. Both paths add to responsList and
 * call insertResponsibilitiesView, which redraws every row and auto-saves the whole list under
 * templeId. The start button fades out the intro panel and shows the next button, which saves with
 * flag 1 and then opens the next screen.
 */
package com.bralatia.king.ui.jobability;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AbilityDutyAdapter;
import com.bralatia.king.adapter.AbilityJobAdapter;
import com.bralatia.king.bean.DutyItem;
import com.bralatia.king.bean.JobNameItem;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAbOnItemCommandClickListener;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.CommentEditorTestActivity;
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 能力目标状态页面
 * 
 */
@InjectLayer(value = R.layout.activity_ability_aim_main)
public class AbilityAimMainActivity extends BaseActivity implements IAbOnItemCommandClickListener, IAlertDialogListener {

	@InjectView
	TextView backText;// 返回
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView beginBtn;// 开始按钮

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	Button addResponseBtn;// 窗口添加职责按钮

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	Button importResponseBtn;// 窗口导入职责按钮

	@InjectView
	TextView mPositionEt;// 岗位名称

	@InjectView
	View beginView;// 请选择您的岗位布局

	@InjectView
	private LinearLayout mResponsibilitiesListLayout_outside;// 职责列表外部布局

	@InjectView
	private LinearLayout mResponsibilitiesListLayout;// 职责列表内部布局

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	Button nextBtn;// 下一步按钮

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView mReturnTv;// 标题返回按钮

	private EditText mResponsibilitiesEt;// 职责名称

	/**
	 * Duty titles in display order. It is the only source for the on-screen rows and for every
	 * save payload, and row n shows element n-1.
	 */
	private ArrayList<String> responsList;// 职责列表

	private Dialog dutyDialog;// 职责dialog

	private Dialog jobDialog;// 岗位dialog

	private Dialog dutyEditDialog;// 职责编辑dialog

	private Waiting_FD watingFd;// 加载框

	/**
	 * Filled once from ImportDataSet. The position reported for a tap in the job dialog indexes
	 * into this list.
	 */
	private ArrayList<JobNameItem> JobItems;

	/**
	 * Rebuilt from the server for each job chosen for import, with every item checked at first. It
	 * is cleared once the import is confirmed.
	 */
	private ArrayList<DutyItem> DutyItems;

	private AbilityJobAdapter abilityJobAdapter;

	/**
	 * Time of the last accepted click on the page buttons, handed to Utils.checkViolenceClicker to
	 * drop rapid repeat clicks.
	 */
	private long mLastClick = 0;

	/**
	 * Looked up when the activity object is constructed, before init runs.
	 */
	Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

	/**
	 * Assigned as a side effect of getChooseResponseDialog. It is re-adapted whenever a duty's
	 * check state is toggled.
	 */
	NoScrollListView dutylistView;

	NoScrollListView joblistView;

	/**
	 * Title label inside the import dialog, set from jobNameStr.
	 */
	TextView jobName;

	/**
	 * Name of the job last tapped in the job dialog.
	 */
	private String jobNameStr = "";

	/**
	 * Sent as MasterID on every save. It starts at 0, takes the TempletID of the last loaded duty,
	 * and is replaced by the MasterID of each successful save.
	 */
	private int templeId = 0;

	/**
	 * Becomes 1 once at least one duty row has been built. From then on, back asks for
	 * confirmation instead of closing.
	 */
	private int isEdit = 0;

	/**
	 * Sent as Flag on save. It holds the flag last passed to insertResponsibilitiesView: 1 after
	 * an add, 0 after a load or a delete.
	 */
	private int isdelete = 0;

	/**
	 * Stays true until the first insertResponsibilitiesView call, normally the one made by
	 * initDuty after loading, so that this first redraw does not save.
	 */
	private boolean isfirst = true;

	@InjectInit
	private void init() {
		backText.setText("能力目标");
		watingFd = Waiting_FD.getInstance();
		responsList = new ArrayList<String>();
		JobItems = new ArrayList<JobNameItem>();
		DutyItems = new ArrayList<DutyItem>();
		// Must run before the load request, because insertResponsibilitiesView reads
		// mResponsibilitiesEt and cancels this dialog, and both exist only after this call.
		dutyEditDialog = getResponseEditDialog(onClickListener);
		initAnimation();
		getContentListRequest();
	}

	private void initAnimation() {
		LinearInterpolator lt = new LinearInterpolator();
		// The looping scale pulse on the start button is cleared when the intro panel finishes
		// fading out.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_always);// 设置文件
		animation.setInterpolator(lt);
		beginBtn.startAnimation(animation);
	}

	/**
	 * 岗位名称显示
	 * 
	 * @param JobNameDataSet
	 */
	private void initjobNameTextview(JSONArray JobNameDataSet) {
		try {
			// Only the first entry is used. An empty array throws here, the error is logged and
			// the text stays empty, so the start button keeps answering with the loading toast.
			JSONObject job = JobNameDataSet.getJSONObject(0);
			mPositionEt.setText(job.getString("JobName"));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 初始化已经添加的职责
	 * 
	 * @param dutyDataSet
	 */
	private void initDuty(JSONArray dutyDataSet) {
		try {
			// Appends to responsList without clearing it. With an empty array templeId stays 0,
			// and the redraw below still runs, clearing the rows and using up isfirst.
			int len = dutyDataSet.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = dutyDataSet.getJSONObject(i);
				templeId = item.getInt("TempletID");
				responsList.add(item.getString("DutyTitle"));
			}
			insertResponsibilitiesView(0);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

	}

	class AutoSave extends Thread{
		@Override
		public void run() {
			super.run();
		}
		
	}
	
	/**
	 * 隐藏使用说明
	 */
	private void hideView() {
		// Fades the intro panel out over 1000 ms. The panel is only hidden for good when the
		// animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);// 透明度变化：由不透明(完全显示)---》完全透明(完全隐藏)
		alphaAnimation.setDuration(1000);
		beginView.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the panel, stopping the pulse and showing the next button happen only at
				// the end of the fade.
				beginView.setVisibility(View.GONE);
				beginBtn.clearAnimation();
				nextBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// With isEdit 0 the page closes at once. With isEdit 1 an Alert_FD with request code 0
		// asks first, and its confirmation comes back through onAlertAction, which finishes.
		switch (isEdit) {
		case 0:
			finish();
			break;
		case 1:
			Alert_FD alertFd = Alert_FD.getInstance(0, getString(R.string.edite_exit));
			alertFd.setAlertActionListener(this);
			alertFd.show(getSupportFragmentManager(), "alert");
			break;

		default:
			break;
		}
	}

	/**
	 * 获取页面数据
	 * 
	 * @return
	 */
	private LinkedHashMap<String, String> getContentParams() {
		// All three request builders send the whole JSON request as one string under the key
		// IOC_JUST_POST_ONE_STRING. Here that is the command plus the session id.
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "JobAbility_GET_JobTemplet_OnlyMine");
			mParams.put("sessionid", App.mSession);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}

	/**
	 * 获取一个岗位的职责表
	 * 
	 * @return
	 */
	private LinkedHashMap<String, String> getDutyParams(int id) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "JobAbility_GetDuty_JobTemplet");
			mParams.put("sessionid", App.mSession);
			mParams.put("TempletID", id);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}

	/**
	 * 保存岗位职责参数
	 * 
	 * @return
	 */
	private LinkedHashMap<String, String> getSaveJobAbilityParams() {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "JobAbility_SAVE_Duty2");
			mParams.put("sessionid", App.mSession);
			mParams.put("MasterID", templeId);
			// DutyID is always 0 and Flag carries isdelete. Each title is wrapped as an object, so
			// the list A, B becomes [{"Title":"A"},{"Title":"B"}].
			mParams.put("DutyID", 0);
			mParams.put("Flag", isdelete);
			JSONArray DutyDataSetArray = new JSONArray();
			int len = responsList.size();
			for (int i = 0; i < len; i++) {
				JSONObject item = new JSONObject();
				item.put("Title", responsList.get(i));
				DutyDataSetArray.put(item);
			}
			mParams.put("TitleDataSet", DutyDataSetArray);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}

	/**
	 * 保存岗位职责
	 * 
	 * @param flag
	 *            标志，flag为1时保存后进入下一页，为0时是自动保存
	 */
	private void saveJobTempletRequest(final int flag) {
		// flag 1 pairs with the waiting dialog shown by the next button, so only that call
		// dismisses it.
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		final int flags = flag;
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getSaveJobAbilityParams(), config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				if (flags == 1) {
					watingFd.dismissAllowingStateLoss();
				}
				switch (responseEntity.getStatus()) {
				case 0:
					try {
						JSONObject data = new JSONObject(responseEntity.getContentAsString());
						Ioc.getIoc().getLogger().e("data----------------" + responseEntity.getContentAsString());
						// On resultcode 0 the returned MasterID is kept, so later saves target the
						// same template. A flag 0 save stays silent on success, and result codes
						// other than 0 and 1 are ignored.
						switch (data.getInt("resultcode")) {
						case 0:
							templeId = data.getInt("MasterID");
							if (flags == 1) {
								showToast(getString(R.string.important_save_ok));
								CallBackAction.callActivity(AbilityAimMainActivity.this, CommentEditorTestActivity.class);
							}
							break;
						case 1:
							showToast("网络异常");
							break;
						}
					} catch (Exception e) {
						showToast("网络异常");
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
	 * 请求数据
	 */
	private void getContentListRequest() {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getContentParams(), config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				// A non-zero status, a parse error or a missing key all end in the same error
				// toast.
				switch (responseEntity.getStatus()) {
				case 0:
					try {
						Ioc.getIoc().getLogger().e("getcintent------->" + responseEntity.getContentAsString());
						JSONObject objects = new JSONObject(responseEntity.getContentAsString());
						switch (objects.getInt("resultcode")) {
						case 0:
							// getJSONArray throws if any of the three arrays is missing, which
							// skips all three setup steps below.
							JSONArray JobNameDataSet = objects.getJSONArray("JobNameDataSet");
							JSONArray DutyDataSet = objects.getJSONArray("DutyDataSet");
							JSONArray ImportDataSet = objects.getJSONArray("ImportDataSet");
							// 岗位名称
							initjobNameTextview(JobNameDataSet);
							// 展示已经添加的职责
							initDuty(DutyDataSet);
							// 岗位名称对话框展示
							initJobDialog(ImportDataSet);
							break;
						case 1:
							showToast(objects.get("resultdesc").toString());
							break;
						}
					} catch (Exception e) {
						showToast("网络异常");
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
	 * 获取一个岗位的职责
	 */
	private void getOneDutyRequest(int id) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		// The waiting dialog is shown by onClick(int, int) right after this call returns, and the
		// callback below dismisses it whatever the outcome.
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getDutyParams(id), config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				watingFd.dismissAllowingStateLoss();
				switch (responseEntity.getStatus()) {
				case 0:
					try {
						Ioc.getIoc().getLogger().e("getcintent------->" + responseEntity.getContentAsString());
						JSONObject objects = new JSONObject(responseEntity.getContentAsString());
						switch (objects.getInt("resultcode")) {
						case 0:
							JSONArray DutyDataSet = objects.getJSONArray("DutyDataSet");
							showDutyChooseDialog(DutyDataSet);
							break;
						case 1:
							showToast(objects.get("resultdesc").toString());
							break;
						}
					} catch (Exception e) {
						// Parse errors here are only logged, with no toast.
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
	 * 展示要导入的职责
	 * 
	 * @param DutyDataSet
	 */
	private void showDutyChooseDialog(JSONArray DutyDataSet) {
		try {
			int len = DutyDataSet.length();
			// Each import rebuilds the list and creates a new adapter and dialog, with every duty
			// checked.
			DutyItems.clear();
			for (int i = 0; i < len; i++) {
				JSONObject dutyItem = DutyDataSet.getJSONObject(i);
				DutyItem duty = new DutyItem();
				duty.setTempleID(dutyItem.getInt("TempletID"));
				duty.setDutyTitle(dutyItem.getString("DutyTitle"));
				duty.setIsCheck(true);
				DutyItems.add(duty);
			}
			AbilityDutyAdapter abilityDutyAdapter = new AbilityDutyAdapter(AbilityAimMainActivity.this, DutyItems, AbilityAimMainActivity.this);
			dutyDialog = getChooseResponseDialog(abilityDutyAdapter, onClickListener);
			// Must come after getChooseResponseDialog, because that call assigns the jobName
			// field. The job dialog is closed so that only the duty list is showing.
			jobName.setText(jobNameStr);
			dutyDialog.show();
			jobDialog.cancel();
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 初始化岗位dialog
	 * 
	 * @param ImportDataSet
	 */
	private void initJobDialog(JSONArray ImportDataSet) {
		try {
			int len = ImportDataSet.length();
			// Appends to JobItems. The activity is passed as the item listener, and
			// onClick(command, position) treats command 0 as a tap on this list.
			for (int i = 0; i < len; i++) {
				JobNameItem item = new JobNameItem();
				JSONObject job = ImportDataSet.getJSONObject(i);
				item.setTempleID(job.getInt("TempletID"));
				item.setJobName(job.getString("JobName"));
				JobItems.add(item);
			}
			abilityJobAdapter = new AbilityJobAdapter(AbilityAimMainActivity.this, JobItems, AbilityAimMainActivity.this);
			jobDialog = getChooseJobDialog(abilityJobAdapter, onClickListener);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 添加职责列表项布局
	 */
	private void insertResponsibilitiesView(int flag) {
		// flag 1 means an add and flag 0 a redraw only. On an add the edit box text is appended if
		// it is non-empty. On the import path the box is normally empty, because each call clears
		// it at the end.
		isdelete = flag;
		if (flag != 0) {
			if (!mResponsibilitiesEt.getText().toString().equals(""))
				responsList.add(mResponsibilitiesEt.getText().toString());
		}
		// The outer layout is only made visible here. It is hidden again when the last row is
		// deleted.
		if (responsList.size() > 0) {
			mResponsibilitiesListLayout_outside.setVisibility(View.VISIBLE);
		}
		// Every row is rebuilt from responsList, so the views always mirror the list order.
		mResponsibilitiesListLayout.removeAllViewsInLayout();
		int len = responsList.size();
		for (int i = 0; i < len; i++) {
			// Set inside the loop, so it only becomes 1 when at least one row exists.
			isEdit = 1;
			View view = LayoutInflater.from(AbilityAimMainActivity.this).inflate(R.layout.item_ability_responsibilities, null);
			final TextView zhiZeTitles = (TextView) view.findViewById(R.id.zhiZeTitles);
			final TextView zhiZeTitleContent = (TextView) view.findViewById(R.id.zhiZeTitleContent);
			ImageView mDeleteIconBtn = (ImageView) view.findViewById(R.id.mDeleteIconBtn);
			int num = i + 1;
			// The label uses the 1-based position, so i = 0 gives num 1, converted by
			// Utils.NumberChangeChines.
			zhiZeTitles.setText("职责" + Utils.NumberChangeChines(num) + "：");
			zhiZeTitleContent.setText(responsList.get(i));
			view.setTag(num);
			mDeleteIconBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finds the row's position by its title in responsList, which matches the view
					// position because rows are built in list order. remove(Object) then drops the
					// first equal title.
					int index = responsList.indexOf(zhiZeTitleContent.getText().toString());
					mResponsibilitiesListLayout.removeViewAt(index);
					responsList.remove(zhiZeTitleContent.getText().toString());
					int len = mResponsibilitiesListLayout.getChildCount();
					// After the last row goes, the layout is hidden and a save is sent at once
					// with Flag 0. Otherwise the rows are redrawn, and that redraw saves because
					// isfirst is already false.
					if (len == 0) {
						mResponsibilitiesListLayout_outside.setVisibility(View.GONE);
						isdelete = 0;
						saveJobTempletRequest(0);
					} else {
						insertResponsibilitiesView(0);
					}
				}
			});

			mResponsibilitiesListLayout.addView(view);
		}
		// The edit box is cleared and its dialog closed on every call, including redraws.
		mResponsibilitiesEt.setText("");
		dutyEditDialog.cancel();
		// The first call only draws the rows. Every later call, whether an add or a delete, sends
		// a background save.
		if (isfirst) {
			isfirst = false;
		} else {
			saveJobTempletRequest(0);
		}
	}

	/**
	 * 岗位名称dialog
	 */
	public Dialog getChooseJobDialog(AbilityJobAdapter adapter, View.OnClickListener onClickListener) {
		// Also assigns joblistView. The cancel button goes to the shared onClickListener, which
		// handles it as mCancelBtn.
		final Dialog mDialog = new Dialog(this, R.style.Translucent_NoTitle);
		View view = getLayoutInflater().inflate(R.layout.dialog_choose_job, null);
		joblistView = (NoScrollListView) view.findViewById(R.id.nameList);
		Button cancel = (Button) view.findViewById(R.id.mCancelBtn);
		cancel.setOnClickListener(onClickListener);
		joblistView.setAdapter(adapter);
		mDialog.setContentView(view);
		return mDialog;
	}

	/**
	 * 选择职责dialog
	 */
	public Dialog getChooseResponseDialog(AbilityDutyAdapter adapter, View.OnClickListener onClickListener) {
		// Assigns the jobName and dutylistView fields that showDutyChooseDialog and onClick(int,
		// int) use later, so it must run before them.
		final Dialog mDialog = new Dialog(this, R.style.Translucent_NoTitle);
		View view = getLayoutInflater().inflate(R.layout.dialog_add_responsibilities, null);
		jobName = (TextView) view.findViewById(R.id.jobName);
		dutylistView = (NoScrollListView) view.findViewById(R.id.nameList);
		Button cancel = (Button) view.findViewById(R.id.mbackBtn);
		Button saveBtn = (Button) view.findViewById(R.id.chooseResponseSaveBtn);
		cancel.setOnClickListener(onClickListener);
		saveBtn.setOnClickListener(onClickListener);
		dutylistView.setAdapter(adapter);
		mDialog.setContentView(view);
		return mDialog;
	}

	/**
	 * 添加职责dialog
	 */
	public Dialog getResponseEditDialog(View.OnClickListener onClickListener) {
		// Assigns mResponsibilitiesEt, which insertResponsibilitiesView reads and clears.
		final Dialog mDialog = new Dialog(this, R.style.Translucent_NoTitle);
		View view = getLayoutInflater().inflate(R.layout.dialog_respose_edit, null);
		Button save = (Button) view.findViewById(R.id.dutySaveBtn);
		mResponsibilitiesEt = (EditText) view.findViewById(R.id.mResponsibilitiesEt);
		save.setOnClickListener(onClickListener);
		mDialog.setContentView(view);
		return mDialog;
	}

	public void onClick(View v) {
		// The timestamp only moves on accepted clicks. Dialog buttons go through onClickListener
		// and are not throttled.
		if (Utils.checkViolenceClicker(mLastClick)) {
			return;
		}
		mLastClick = System.currentTimeMillis();
		switch (v.getId()) {
		// 导入职责
		case R.id.importResponseBtn:
			// jobDialog stays null until the content load has built it.
			if (jobDialog != null) {
				jobDialog.show();
			} else {
				showToast("正在加载...");
			}
			break;

		// 添加职责
		case R.id.addResponseBtn:
			dutyEditDialog.show();
			break;

		// 下一步
		case R.id.nextBtn:
			// The row count equals responsList's size after any redraw, so this blocks going on
			// with no duties.
			if (mResponsibilitiesListLayout.getChildCount() > 0) {
				watingFd.show(getSupportFragmentManager(), "wat");
				saveJobTempletRequest(1);
			} else {
				showToast(getString(R.string.ability_aim_import_response_tips));
			}

			break;

		// 回退
		case R.id.mReturnTv:
			onBackPressed();
			break;
		// 开始按钮
		case R.id.beginBtn:
			// An empty job name means the load has not filled it yet, or it failed.
			if (mPositionEt.getText().toString().equals("")) {
				showToast("正在加载...");
			} else {
				hideView();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 职责导入
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		// Handles the buttons inside the three dialogs.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dutySaveBtn:// 添加职责dialog保存
				if (mResponsibilitiesEt.getText().toString().equals("")) {
					showToast(getString(R.string.ability_input_duty_tips));
				} else {
					insertResponsibilitiesView(1);
				}
				break;
			case R.id.chooseResponseSaveBtn:// 导入职责dialog保存
				// Checked titles are appended first. insertResponsibilitiesView(1) then redraws
				// and saves, and also adds any text left in the edit box.
				int len = DutyItems.size();
				for (int i = 0; i < len; i++) {
					DutyItem dutyItem = DutyItems.get(i);
					if (dutyItem.isCheck()) {
						responsList.add(dutyItem.getDutyTitle());
					}
				}
				insertResponsibilitiesView(1);
				// After an import the choices are dropped, so importing again means fetching the
				// job's duties again.
				DutyItems.clear();
				dutyDialog.cancel();
				break;
			case R.id.mbackBtn:// 导入职责dialog返回
				// Goes back from the duty list to the job list, whose dialog still exists.
				dutyDialog.cancel();
				jobDialog.show();

				break;
			case R.id.mCancelBtn:// 岗位dialog取消
				jobDialog.cancel();
				break;
			}

		}
	};

	@Override
	public void onClick(int command, int position) {
		switch (command) {
		// 岗位dialog
		case 0:
			// Fetches the tapped job's duties and keeps its name for the import dialog title.
			JobNameItem jobNameItem = JobItems.get(position);
			getOneDutyRequest(jobNameItem.getTempleID());
			jobNameStr = jobNameItem.getJobName();
			watingFd.show(getSupportFragmentManager(), "wating");
			break;
		// 职责dialog
		case 1:
			DutyItem item = DutyItems.get(position);
			// Flips the check state, then sets a new adapter on the list to redraw it.
			if (item.isCheck()) {
				item.setIsCheck(false);
			} else {
				item.setIsCheck(true);
			}
			DutyItems.set(position, item);
			AbilityDutyAdapter abilityDutyAdapter = new AbilityDutyAdapter(AbilityAimMainActivity.this, DutyItems, AbilityAimMainActivity.this);
			dutylistView.setAdapter(abilityDutyAdapter);
			break;
		}
	}

	private void setDialogWH(Dialog mDialog) {
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		int averHeight = Utils.getScreenHeight(this) / 6;
		int listLayoutHeight = averHeight * 4;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listLayoutHeight);
		params.width = Utils.getScreenWidth(this) / 6 * 5;
		params.height = listLayoutHeight;
		mDialog.getWindow().setAttributes(params);
	}

	@Override
	public void onAlertAction(int requestCode, String... strings) {
		switch (requestCode) {

		// Request code 0 is the exit confirmation raised in onBackPressed.
		case 0:
			finish();
			break;

		default:
			break;
		}
	}

}
