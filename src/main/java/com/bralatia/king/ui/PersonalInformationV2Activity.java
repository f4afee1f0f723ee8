/*
 * Shows the signed-in user's profile screen and lets the user replace the head photo. init loads
 * the local Tuser row for App.mUserName to fill the name, sex icon, phone, job and photo, then
 * posts GET_Personal_Info and passes the JSON reply to initCountData, which sets the check boxes,
 * percentages, leader name and exemption rows. Tapping the head opens a chooser dialog; the
 * gallery or camera result is sent to ShotsImageActivity, whose returned path goes into headFile
 * and through the handler to uploadHead. A successful upload posts a MessageBus on the default
 * EventBus so other listeners can refresh the photo.
 */
package com.bralatia.king.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.JsonUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInformationV2Activity extends BaseActivity implements View.OnClickListener{

	/**
	 * These request codes tell the three startActivityForResult flows apart in onActivityResult:
	 * gallery picker, camera, and the ShotsImageActivity step that both of them lead into.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_SHOTS_REQUEST_CODE = 2;
	/**
	 * The camera writes to this name in the external storage root, and the CAMERA_REQUEST_CODE
	 * branch reads the same path back, so both uses must agree.
	 */
	private static final String IMAGE_FILE_NAME = "jhwyHead.jpg";
	private RelativeLayout headLayout;
	private RoundImageView mHead;
	private TextView mName,mJobName,phone;
	private ImageView man,woman;
	private TextView mLeaderName;
	private TextView mDayPlanPercent,mWeekPlanPercent;
	private CheckBox checkWeek,checkDay,checkMonth,checkSeason,checkHalfYear,checkYear;
	private LinearLayout undoListLayout;
	private TextView mReturnTv;
	private Dialog photoDialog;
	private TextView backText;
	private CheckBox performanceWeek,performanceDay;
	private CheckBox performanceMonth,performanceYear;
	private CheckBox performanceSeason;
	private CheckBox performanceHalfYear;
	private Tuser mTuser;
	/**
	 * 拍照上传图片dialog内容
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Holds the path returned by ShotsImageActivity; uploadHead reads it, so it must be set before
	 * message 7 is handled.
	 */
	private String headFile = "";
	private Handler handler;
	private EventBus mEvenBus = EventBus.getDefault();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information_v2);
		// Views must be found before setTheme styles them and before initData attaches listeners;
		// init runs last because it fills the views and starts the request.
		initView();
		setTheme();
		initData();
		init();
	}
	
	private void initView() {
		mHead = (RoundImageView)findViewById(R.id.mHead);
		man=(ImageView)findViewById(R.id.man);
		woman=(ImageView)findViewById(R.id.woman);
		mReturnTv=(TextView)findViewById(R.id.mReturnTv);
		headLayout=(RelativeLayout)findViewById(R.id.headLayout);
		phone=(TextView)findViewById(R.id.phone);
		backText=(TextView)findViewById(R.id.backText);
		mName=(TextView)findViewById(R.id.mName);
		mJobName=(TextView)findViewById(R.id.mJobName);
		mName=(TextView)findViewById(R.id.mName);
		mLeaderName=(TextView)findViewById(R.id.mLeaderName);
		mDayPlanPercent=(TextView)findViewById(R.id.mDayPlanPercent);
		mWeekPlanPercent=(TextView)findViewById(R.id.mWeekPlanPercent);
		undoListLayout=(LinearLayout)findViewById(R.id.undoListLayout);
		checkWeek = (CheckBox) findViewById(R.id.checkWeek);
		checkDay = (CheckBox) findViewById(R.id.checkDay);
		checkMonth = (CheckBox) findViewById(R.id.checkMonth);
		checkYear = (CheckBox) findViewById(R.id.checkYear);
		checkSeason = (CheckBox) findViewById(R.id.checkSeason);
		checkHalfYear = (CheckBox) findViewById(R.id.checkHalfYear);
		performanceWeek = (CheckBox)findViewById(R.id.performanceWeek);
		performanceDay = (CheckBox)findViewById(R.id.performanceDay);
		performanceMonth = (CheckBox)findViewById(R.id.performanceMonth);
		performanceYear = (CheckBox)findViewById(R.id.performanceYear);
		performanceSeason = (CheckBox)findViewById(R.id.performanceSeason);
		performanceHalfYear = (CheckBox)findViewById(R.id.performanceHalfYear);
	}
	
	/**
	 * Paints the title bar with App.themeColor and gives each of the twelve check boxes the same
	 * top drawable through ABViewUtil.
	 */
	private void setTheme() {
		/*title bar background 标题颜色*/
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, checkWeek);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, checkDay);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, checkMonth);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, checkYear);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, checkSeason);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, checkHalfYear);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, performanceWeek);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, performanceDay);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, performanceMonth);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, performanceYear);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, performanceSeason);
		ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, performanceHalfYear);
	}
	
	private void initData() {
		mReturnTv.setOnClickListener(this);
		headLayout.setOnClickListener(this);
	}
	
	private void init() {
		// The handler must exist before any activity result can post message 7 to it.
		initHandler();
		backText.setText(getString(R.string.personal_info));
		// Takes the first Tuser row whose UserName equals App.mUserName; initViewData dereferences
		// it at once, so such a row must exist.
		mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		initViewData();
		// The waiting dialog stays up until the request callback or initCountData dismisses it, on
		// both success and failure.
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		getContentRequest();
	}

	private void initViewData() {
		mName.setText(mTuser.getUserName());
		// The dialog is built once here and reused for every tap on the head area.
		photoDialog = createFuncPhotoChooseDialog();
		// Sex is compared against fixed strings; any other value hides both icons.
		man.setVisibility(mTuser.getSex().equals("男") ? View.VISIBLE : View.GONE);
		woman.setVisibility(mTuser.getSex().equals("女") ? View.VISIBLE : View.GONE);
		phone.setText("手机号码："+mTuser.getPhone());
		mJobName.setText(mTuser.getJobName());
		
		// Shows the locally stored photo first; initCountData loads it again from the server's
		// PhotoUrl.
		Glide.with(this).load(mTuser.getPhotoUrl())
				.placeholder(R.drawable.ic_default_user_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.crossFade(2500)
				.into(mHead);
	}
	/**
	 * 加载数据
	 * */
	private void initCountData(JSONObject json) {
		// A missing key or wrong type in the reply throws and lands in the catch below, which
		// closes the dialog and shows the network error; any fields set before that point keep
		// their new values.
		try {
			Glide.with(this).load(json.getString("PhotoUrl"))
					.placeholder(R.drawable.ic_default_user_logo)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade(2500)
					.into(mHead);
			// A summary flag of 1 checks its box; any other integer clears it.
			performanceDay.setChecked(json.getInt("DayPlan_IsSummary")==1);
			performanceWeek.setChecked(json.getInt("WeekPlan_IsSummary")==1);
			performanceMonth.setChecked(json.getInt("MonthPlan_IsSummary")==1);
			performanceYear.setChecked(json.getInt("YearPlan_IsSummary")==1);
			performanceHalfYear.setChecked(json.getInt("HalfYearPlan_IsSummary")==1);
			performanceSeason.setChecked(json.getInt("SeasonPlan_IsSummary")==1);
			mDayPlanPercent.setText(json.getString("DayGood"));
			mWeekPlanPercent.setText(json.getString("WeekGood"));
			JSONArray dataSet = json.getJSONArray("DataSet");
			JSONArray notWriteDataSet = json.getJSONArray("NotWriteDataSet");
			int dataLen = dataSet.length();
			// Only DataSet entries whose ConfigID equals the user's ConfigID set the need-check
			// boxes and the leader name; if several match, the last one wins, and if none match
			// the views keep their layout defaults.
			if(dataLen > 0) {
				for(int i = 0;i<dataLen;i++) {
					JSONObject data = dataSet.getJSONObject(i);
					if(mTuser.getConfigID() == data.getInt("ConfigID")) {
						checkDay.setChecked(data.getInt("DayPlan_NeedCheck")==1);
						checkWeek.setChecked(data.getInt("WeekPlan_NeedCheck")==1);
						checkMonth.setChecked(data.getInt("MonthPlan_NeedCheck")==1);
						checkYear.setChecked(data.getInt("YearPlan_NeedCheck")==1);
						checkSeason.setChecked(data.getInt("SeasonPlan_NeedCheck")==1);
						checkHalfYear.setChecked(data.getInt("HalfYearPlan_NeedCheck")==1);
						mLeaderName.setText(data.getString("LeaderName"));
					}
				}
			}
			// One row is inflated per NotWriteDataSet entry and appended to undoListLayout;
			// existing rows are never removed, so running this a second time would show each entry
			// twice.
			int len = notWriteDataSet.length();
			if(len > 0) {
				for(int i = 0;i<len;i++) {
					View timeView = LayoutInflater.from(this).inflate(R.layout.item_not_write_time, null);
					TextView mTime = (TextView)timeView.findViewById(R.id.mTime);
					TextView mPlanType = (TextView)timeView.findViewById(R.id.mPlanType);
					TextView memo = (TextView)timeView.findViewById(R.id.memo);
					JSONObject freePlan = notWriteDataSet.getJSONObject(i);
					// Six slots in fixed order: day, week, month, season, half-year, year. A slot
					// keeps "-" unless its flag is 1.
					String[] planNames = new String[]{"-","-","-","-","-","-"};
					if(freePlan.getInt("Day") == 1) {
						planNames[0] = "日计划";
					}
					if(freePlan.getInt("Week") == 1) {
						planNames[1] = "周计划";
					}
					if(freePlan.getInt("Month") == 1) {
						planNames[2] = "月计划";
					}
					if(freePlan.getInt("Season") == 1) {
						planNames[3] = "季计划";
					}
					if(freePlan.getInt("HalfYear") == 1) {
						planNames[4] = "半年计划";
					}
					if(freePlan.getInt("Year") == 1) {
						planNames[5] = "年计划";
					}
					memo.setText(freePlan.getString("Memo"));
					// Entries of type "短期" show a range converted from yyyyMMdd to yyyy-MM-dd;
					// every other type shows the permanent text.
					if(freePlan.getString("Type").equals("短期")) {
						String date1 = TimeUtil.millisToStringDate(TimeUtil.string2Millis(freePlan.getString("BeginDateTime"), "yyyyMMdd"), "yyyy-MM-dd");
						String date2 = TimeUtil.millisToStringDate(TimeUtil.string2Millis(freePlan.getString("EndDateTime"), "yyyyMMdd"), "yyyy-MM-dd");
						mTime.setText("短期: "+date1+" 至 "+date2);
					}else {
						mTime.setText("永久免做");
					}
					// Joins the six slots with "、". For example, day and month set gives
					// "日计划、-、月计划、-、-、-".
					String planText = "";
					for(int k=0;k<6;k++) {
						if(k==0) {
							planText += planNames[k];
						}else {
							planText += "、"+planNames[k];
						}
					}
					Ioc.getIoc().getLogger().e(planText);
					
					// Strips the placeholders: the example above becomes "日计划、月计划". The second
					// replace removes a leading "-、", so "-、周计划、-、-、-、-" ends as "周计划". With no
					// flags set the result is a lone "-".
					planText = planText.replaceAll("、-", "");
					planText = planText.replaceAll("-、", "");
					
					mPlanType.setText(planText);
					mPlanType.setTextColor(App.themeColor);
					undoListLayout.addView(timeView);
				}
			}
			dismissWaitingDialogV2();
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
			dismissWaitingDialogV2();
			showToast("网络异常");
		}
	}
	

	@Override
	public void onClick(View v) {
		// The head area opens the photo chooser, and the return text goes back.
		switch (v.getId()) {
		case R.id.headLayout:   // 修改头像
			photoDialog.show();
			break;
		case R.id.mReturnTv:
			onBackPressed();
		default:
			break;
		}
	}
	
	/**********************************上传头像********************************/
	/**
	 * 头像选择方式Dialog的点击事件
	 */
	View.OnClickListener photoListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The chooser is closed first, whichever of its views was clicked.
			photoDialog.cancel();
			switch (v.getId()) {
			case R.id.takePhoto:// 拍照
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (Utils.hasSdcard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
				} else {
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "未找到存储卡，无法调用相机拍照");
					break;
				}
				startActivityForResult(intentFromCapture,
						CAMERA_REQUEST_CODE);
				break;
			case R.id.itemLayout:
				break;
			case R.id.choosePhoto:// 相册
				// Opens the gallery picker with "num" and the theme color as extras;
				// onActivityResult uses only the first photo it returns.
				Bundle bundle = new Bundle();
				bundle.putInt("num", 5);
				bundle.putInt("color", App.themeColor);
				CallBackAction.callSetResultBundleActivity(PersonalInformationV2Activity.this, PhotoSelectorActivity.class, IMAGE_REQUEST_CODE, bundle);
				break;
			case R.id.cancelBtn:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 创建头像选择方式Dialog
	 * @return
	 */
	private Dialog createFuncPhotoChooseDialog() {
		// Builds the chooser with the WinDialog style; all four clickable views share
		// photoListener.
		Dialog mDialog = new Dialog(this, R.style.WinDialog);

		View view = getLayoutInflater().inflate(
				R.layout.dialog_camera_choose, null);

		TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
		TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
		takePhoto.setTextColor(App.themeColor);
		choosePhoto.setTextColor(App.themeColor);
		cancelBtn.setTextColor(App.themeColor);
		RelativeLayout itemLayout = (RelativeLayout)view.findViewById(R.id.itemLayout);
		takePhoto.setOnClickListener(photoListener);
		itemLayout.setOnClickListener(photoListener);
		choosePhoto.setOnClickListener(photoListener);
		cancelBtn.setOnClickListener(photoListener);

		mDialog.setContentView(view);
		return mDialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that is not cancelled is handled. The gallery and camera branches both
		// forward a file path to ShotsImageActivity, and its result carries the final path under
		// "data".
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if(data != null) {
					if (data.getExtras() != null) {
						List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
						if (photos != null && !photos.isEmpty()) {
							Bundle bundleData = new Bundle();
							bundleData.putString("filePath", photos.get(0).getOriginalPath());
							CallBackAction.callSetResultBundleActivity(PersonalInformationV2Activity.this, ShotsImageActivity.class, IMAGE_SHOTS_REQUEST_CODE, bundleData);
						} else {
							// An empty or missing photo list returns here, which skips the super
							// call at the end.
							return;
						}
					}
				}
				break;
			case CAMERA_REQUEST_CODE:
				// The camera result is read from the fixed file named by IMAGE_FILE_NAME, and
				// storage is checked again before it is used.
				if (Utils.hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					Bundle bundleDatas = new Bundle();
					bundleDatas.putString("filePath", tempFile.getAbsolutePath());
					CallBackAction.callSetResultBundleActivity(PersonalInformationV2Activity.this, ShotsImageActivity.class, IMAGE_SHOTS_REQUEST_CODE, bundleDatas);
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}

				break;
			case IMAGE_SHOTS_REQUEST_CODE:
				String filePath = data.getExtras().getString("data");
				// Stored before posting the message so that uploadHead, called from the handler,
				// uploads this file.
				headFile = filePath;
				handler.obtainMessage(7, filePath).sendToTarget();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化Handler～
	 */
	private void initHandler() {
		// The handler is created on the UI thread in onCreate, so handleMessage runs there and may
		// touch views; what 7 is the only case it handles.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7: // 设置头像图片
					String fileName = (String) msg.obj;
					mHead.setImageDrawable(ImageUtil.bitmapToDrawable(
							fileName, PersonalInformationV2Activity.this));
					// Shows the picked image right away, then starts the upload; the upload
					// callback dismisses the dialog.
					showWaitingDialogV2(getString(R.string.activity_loading_hard));
					uploadHead();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 上传用户头像到接口
	 */
	private void uploadHead() {
		// The session id travels in the query string, and the file is posted as the multipart
		// field "file" with request type 4.
		String aUrl = "http://203.0.113.10:8804/PhotoInterface.aspx" + "?sessionid=" + App.mSession;
		// 参数
		LinkedHashMap<String, File> mParams = new LinkedHashMap<String, File>();
		mParams.put("file", new File(headFile));
		InternetConfig config = new InternetConfig();
		config.setRequest_type(4);
		FastHttp.ajaxForm(aUrl, null, mParams, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				// The dialog is dismissed first, for every status.
				dismissWaitingDialogV2();
				switch (entity.getStatus()) {
				case 0:
					String strRecord = JsonUtil.JSON_GetRecordData(
							entity.getContentAsString(), 1);
					String strResultCode = JsonUtil.JSON_GetFieldValue(
							strRecord, "resultcode");
					String strResultDesc = JsonUtil.JSON_GetFieldValue(
							strRecord, "resultdesc");
					String strError = JsonUtil.JSON_GetFieldValue(strRecord, "error");

					// Status 0 with resultcode "0" in the first record counts as success; the
					// posted MessageBus carries resultdesc as its message.
					if (strResultCode.equals("0")) {
						// 消息总线通信--修改头像信息
						MessageBus msg = new MessageBus();
						msg.setMessage(strResultDesc);
						msg.setAction("action_refresh_personal_photo");
						mEvenBus.post(msg);
						
						ABViewUtil.showViewToastTextSquare(App.app,
								R.drawable.prompt_icon_tick_big,
								getString(R.string.head_photo_edit_save));
					} else {
						// The error field replaces the description only when resultdesc is empty
						// and error is not.
						if ("".equals(strResultDesc)&&strError.length()>0) {
							strResultDesc = strError;
						}
						ABViewUtil.showViewToastTextSquare(App.app,
								R.drawable.prompt_icon_cry, "错误提示：" + strResultDesc);
					}
					break;
				default: // 异常标志
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
					break;
				}
			}
		});
	}
	
	// 命令和相关参数通过POST,string格式提交
	private LinkedHashMap<String, String> getContentParams() {		
		// The command and session id go into one JSON object whose whole text is placed under the
		// single key IOC_JUST_POST_ONE_STRING.
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "GET_Personal_Info");
			mParams.put("sessionid", App.mSession);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e("get personal infomation ---------- > GET_Personal_Info");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString()); // 统一传一个JSON字符串
		return params;
	}
	/**
	 * Status 0 parses the body and passes it to initCountData. A parse failure or any other status
	 * closes the dialog and shows the network error.
	 */
	private void getContentRequest() {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), config,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						switch (responseEntity.getStatus()) {
						case 0:
							String result = responseEntity
									.getContentAsString();

							try {
								JSONObject info = new JSONObject(result);
								initCountData(info);
							} catch (Exception e) {
								e.printStackTrace();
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
	
}
