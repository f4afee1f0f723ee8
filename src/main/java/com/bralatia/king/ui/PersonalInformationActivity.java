/*
 * Shows the signed-in user's profile and lets them replace their avatar. Startup first fills the
 * views from the locally stored Tuser row for App.mUserName. It then shows the waiting dialog and
 * posts a GET_Personal_Info request, whose JSON reply sets the summary and check boxes, the rating
 * counts, the leader name and a fresh avatar. Tapping the header offers gallery or camera, and
 * either image goes to ShotsImageActivity. The path it returns is posted through the handler,
 * previewed and uploaded, and a successful upload broadcasts an avatar refresh on the EventBus.
 */
package com.bralatia.king.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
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
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.JsonUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Default bus; it is used only to post the avatar refresh after a successful upload.
	 */
	private EventBus mEvenBus = EventBus.getDefault();
	/**
	 * Created by initHandler during onCreate; onActivityResult posts message 7 to it, so it must
	 * exist before any crop result arrives.
	 */
	private Handler handler;
	private RoundImageView mHead;
	private TextView mReturnTv;
	private TextView backText;
	private RelativeLayout headLayout;
	private TextView accountTv;
	private TextView mSex;
	private TextView mName;
	private TextView mJobName;
	private TextView mLeaderName;
	private LinearLayout undoListLayout;
	private CheckBox checkWeek;
	private CheckBox checkDay;
	private CheckBox checkMonth;
	private CheckBox checkYear;
	private CheckBox performanceWeek;
	private CheckBox performanceDay;
	private CheckBox performanceMonth;
	private CheckBox performanceYear;

	private TextView day_bad;// 一般
	private TextView day_nice;// 好
	private TextView day_veryGood;// 很好

	private Waiting_FD watingFd;

	private TextView month_bad;// 一般
	private TextView month_nice;// 好
	private TextView month_veryGood;// 很好
	private Tuser mTuser;

	/**
	 * The camera writes here and the CAMERA_REQUEST_CODE branch reads the same path, so both must
	 * use this name; each new capture overwrites the previous one.
	 */
	private static final String IMAGE_FILE_NAME = "jhwyHead.jpg";

	/**
	 * Order matters: the dialog's which index 0 opens the gallery and 1 opens the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * The three request codes let onActivityResult tell gallery, camera and crop results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_SHOTS_REQUEST_CODE = 2;
	/**
	 * Path returned by the crop screen; it is set before message 7 is sent, because uploadHead
	 * reads it from here.
	 */
	private String headFile = "";

	/**
	 * The order is required: initView binds the views that initData attaches listeners to and that
	 * init writes into.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		initView();
		initData();
		init();
	}

	/**
	 * Every id must exist in activity_personal_information, otherwise later calls on the field
	 * throw a NullPointerException.
	 */
	private void initView() {
		mHead = (RoundImageView) findViewById(R.id.mHead);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);

		accountTv = (TextView) findViewById(R.id.accountTv);
		backText = (TextView) findViewById(R.id.backText);
		mSex = (TextView) findViewById(R.id.mSex);
		mName = (TextView) findViewById(R.id.mName);
		mJobName = (TextView) findViewById(R.id.mJobName);

		mName = (TextView) findViewById(R.id.mName);
		mLeaderName = (TextView) findViewById(R.id.mLeaderName);
		day_bad = (TextView) findViewById(R.id.day_bad);
		day_nice = (TextView) findViewById(R.id.day_nice);
		day_veryGood = (TextView) findViewById(R.id.day_veryGood);

		month_bad = (TextView) findViewById(R.id.month_bad);
		month_nice = (TextView) findViewById(R.id.month_nice);
		month_veryGood = (TextView) findViewById(R.id.month_veryGood);

		undoListLayout = (LinearLayout) findViewById(R.id.undoListLayout);
		checkWeek = (CheckBox) findViewById(R.id.checkWeek);
		checkDay = (CheckBox) findViewById(R.id.checkDay);
		checkMonth = (CheckBox) findViewById(R.id.checkMonth);
		checkYear = (CheckBox) findViewById(R.id.checkYear);
		performanceWeek = (CheckBox) findViewById(R.id.performanceWeek);
		performanceDay = (CheckBox) findViewById(R.id.performanceDay);
		performanceMonth = (CheckBox) findViewById(R.id.performanceMonth);
		performanceYear = (CheckBox) findViewById(R.id.performanceYear);
	}

	/**
	 * Only the header row and return button react to taps; the check boxes are set solely from
	 * server data.
	 */
	private void initData() {
		mReturnTv.setOnClickListener(this);
		headLayout.setOnClickListener(this);
	}

	/**
	 * The handler is created first so a result can reach it; initViewData needs mTuser, so a Tuser
	 * row for App.mUserName must already be stored.
	 */
	private void init() {
		initHandler();
		backText.setText(getString(R.string.personal_info));
		watingFd = Waiting_FD.getInstance();
		mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		initViewData();
		// Shown before the request; each outcome of the request or parsing path dismisses it.
		watingFd.show(getSupportFragmentManager(), "wating");
		getContentRequest();
	}

	/**
	 * Local values fill the screen while the request is pending; initCountData later reloads the
	 * avatar from the server's PhotoUrl.
	 */
	private void initViewData() {
		mName.setText(mTuser.getUserName());
		mSex.setText(mTuser.getSex());
		mSex.setText(mTuser.getSex());
		accountTv.setText(mTuser.getPhone());
		accountTv.setText(mTuser.getPhone());
		mJobName.setText(mTuser.getJobName());
		Glide.with(this).load(mTuser.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mHead);
	}

	/**
	 * getInt, getString and getJSONArray throw on a missing key, so one absent field jumps to the
	 * catch. That leaves the views set so far, dismisses the dialog and shows a toast.
	 */
	private void initCountData(JSONObject jsonObject) {
		try {
			// 加载头像
			Glide.with(this).load(jsonObject.getString("PhotoUrl")).placeholder(R.drawable.ic_default_user_logo)
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mHead);
			// 是否需要发表工作总结
			if (jsonObject.getInt("DayPlan_IsSummary") == 1) {
				// Boxes are only ever checked here, never cleared, so any value other than 1 keeps
				// the layout's default state.
				performanceDay.setChecked(true);
			}
			if (jsonObject.getInt("WeekPlan_IsSummary") == 1) {
				performanceWeek.setChecked(true);
			}
			if (jsonObject.getInt("MonthPlan_IsSummary") == 1) {
				performanceMonth.setChecked(true);
			}
			if (jsonObject.getInt("YearPlan_IsSummary") == 1) {
				performanceYear.setChecked(true);
			}
			// 加载员工工作等级
			Spanned txt = Html.fromHtml(getString(R.string.personal_info_job_level_bad) + " <font color=\"#FF8822\">"
					+ jsonObject.getString("DayBad") + "</font>");
			day_bad.setText(txt);
			txt = Html.fromHtml(getString(R.string.personal_info_job_level_nice) + " <font color=\"#FF8822\">"
					+ jsonObject.getString("DayNormal") + "</font>");
			day_nice.setText(txt);
			txt = Html.fromHtml(getString(R.string.personal_info_job_level_very_good) + " <font color=\"#FF8822\">"
					+ jsonObject.getString("DayGood") + "</font>");
			day_veryGood.setText(txt);
			txt = Html.fromHtml(getString(R.string.personal_info_job_level_bad) + " <font color=\"#FF8822\">"
					+ jsonObject.getString("WeekBad") + "</font>");
			month_bad.setText(txt);
			txt = Html.fromHtml(getString(R.string.personal_info_job_level_nice) + " <font color=\"#FF8822\">"
					+ jsonObject.getString("WeekNormal") + "</font>");
			month_nice.setText(txt);
			txt = Html.fromHtml(getString(R.string.personal_info_job_level_very_good) + " <font color=\"#FF8822\">"
					+ jsonObject.getString("WeekGood") + "</font>");
			month_veryGood.setText(txt);
			// 加载对比内容
			JSONArray dataSet = jsonObject.getJSONArray("DataSet");
			JSONArray NotWriteDataSet = jsonObject.getJSONArray("NotWriteDataSet");
			// An empty DataSet skips the comparison, leaving the check boxes and leader name
			// untouched.
			int dataLen = dataSet.length();
			// 对比
			if (dataLen > 0) {
				for (int i = 0; i < dataLen; i++) {
					JSONObject data = dataSet.getJSONObject(i);
					// Only rows whose ConfigID equals the user's are applied. With user ConfigID 5
					// and rows 3 and 5, only the second row counts. If several rows match, the
					// check boxes accumulate and the last row's LeaderName wins.
					if (mTuser.getConfigID() == data.getInt("ConfigID")) {
						if (data.getInt("DayPlan_NeedCheck") == 1) {
							checkDay.setChecked(true);
						}
						if (data.getInt("WeekPlan_NeedCheck") == 1) {
							checkWeek.setChecked(true);
						}
						if (data.getInt("MonthPlan_NeedCheck") == 1) {
							checkMonth.setChecked(true);
						}
						if (data.getInt("YearPlan_NeedCheck") == 1) {
							checkYear.setChecked(true);
						}
						mLeaderName.setText(data.getString("LeaderName"));
					}
				}
			}
			// 未填写
			int len = NotWriteDataSet.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
				}
			}
			watingFd.dismissAllowingStateLoss();
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
			watingFd.dismissAllowingStateLoss();
			showToast("网络异常");
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; only the two ids registered in initData can arrive.
		switch (v.getId()) {
		case R.id.headLayout:
			// 修改头像
			showDialogs();
			break;
		case R.id.mReturnTv:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取个人信息请求参数
	 */
	private LinkedHashMap<String, String> getContentParams() {
		// Request body is a JSON object with the command and session; a put failure is only
		// logged, so whatever was built is still sent.
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "GET_Personal_Info");
			mParams.put("sessionid", App.mSession);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The whole JSON text is the single entry of the map, under the key
		// IOC_JUST_POST_ONE_STRING.
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	/**
	 * 个人信息请求
	 */
	private void getContentRequest() {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				Ioc.getIoc().getLogger().e("personal-------------------->" + responseEntity.getContentAsString());
				// Status 0 is the only branch that parses the body; every other status dismisses
				// the dialog and shows the network error toast.
				switch (responseEntity.getStatus()) {
				case 0:
					try {
						// Catches a body that is not valid JSON; missing fields inside a valid
						// object are caught in initCountData instead.
						JSONObject info = new JSONObject(responseEntity.getContentAsString());
						initCountData(info);
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
						watingFd.dismissAllowingStateLoss();
						showToast("网络异常");
					}
					break;
				default:
					watingFd.dismissAllowingStateLoss();
					showToast("网络异常");
					break;
				}
			}
		});
	}

	/**
	 * 显示对话框
	 */
	private void showDialogs() {
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items.
				switch (which) {
				case 0:
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, IMAGE_REQUEST_CODE);
					break;
				case 1:
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可用，存储照片文件
					if (Utils.hasSdcard()) {
						// With EXTRA_OUTPUT the camera saves the full image to this file, so the
						// CAMERA_REQUEST_CODE branch reads the file rather than the returned
						// intent.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					} else {
						showToast("未找到存储卡，无法调用相机拍照");
					}
					break;
				default:
					break;
				}

			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except RESULT_CANCELED is handled, and data is then used for gallery and crop
		// results; super is called in every case.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The picked content URI is resolved to a file path, because ShotsImageActivity
				// receives a path under filePath.
				String filePathString = ImageUtil.getRealPathFromURI(data.getData(), this);
				Bundle bundleData = new Bundle();
				bundleData.putString("filePath", filePathString);
				CallBackAction.callSetResultBundleActivity(this, ShotsImageActivity.class, IMAGE_SHOTS_REQUEST_CODE, bundleData);
				break;
			case CAMERA_REQUEST_CODE:
				// Storage is checked again because it may have become unavailable between
				// launching the camera and the result.
				if (Utils.hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					Bundle bundleDatas = new Bundle();
					bundleDatas.putString("filePath", tempFile.getAbsolutePath());
					CallBackAction.callSetResultBundleActivity(this, ShotsImageActivity.class, IMAGE_SHOTS_REQUEST_CODE, bundleDatas);
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case IMAGE_SHOTS_REQUEST_CODE:
				// The crop screen's data extra is a path string. Posting it as message 7 runs the
				// preview and upload on the handler's thread.
				String bitmap = data.getExtras().getString("data");
				headFile = bitmap;
				handler.obtainMessage(7, bitmap).sendToTarget();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initHandler() {
		// A Handler built without a Looper binds to the creating thread's looper, the main thread
		// here since init runs from onCreate.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7:
					// Shows the chosen image immediately, then the waiting dialog, which
					// uploadHead's callback dismisses.
					mHead.setImageDrawable(ImageUtil.bitmapToDrawable((String) msg.obj, PersonalInformationActivity.this));
					watingFd.show(getSupportFragmentManager(), "wating");
					uploadHead();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 上传头像
	 */
	private void uploadHead() {
		// The session travels in the query string, and the image is sent as the multipart form
		// part named file.
		String aUrl = "http://203.0.113.10:8804/PhotoInterface.aspx?sessionid=" + App.mSession;
		LinkedHashMap<String, File> mParams = new LinkedHashMap<String, File>();
		mParams.put("file", new File(headFile));
		FastHttp.ajaxForm(aUrl, null, mParams, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				// Dismissed first so that every outcome, success or failure, closes the dialog.
				watingFd.dismissAllowingStateLoss();
				switch (entity.getStatus()) {
				case 0:
					// Reads resultcode, resultdesc and error from the record JsonUtil extracts
					// from the reply.
					String strRecord = JsonUtil.JSON_GetRecordData(entity.getContentAsString(), 1);
					String strResultCode = JsonUtil.JSON_GetFieldValue(strRecord, "resultcode");
					String strResultDesc = JsonUtil.JSON_GetFieldValue(strRecord, "resultdesc");
					String strError = JsonUtil.JSON_GetFieldValue(strRecord, "error");
					// A resultcode of "0" is success; resultdesc is passed along in the refresh
					// message for listeners.
					if (strResultCode.equals("0")) {
						MessageBus msg = new MessageBus();
						msg.setMessage(strResultDesc);
						msg.setAction("action_refresh_personal_photo");
						mEvenBus.post(msg);
						showToast("头像保存成功");
					} else {
						// An empty description falls back to the error text. For example,
						// resultdesc "" with error "x" shows the error prefix followed by x.
						if ("".equals(strResultDesc) && strError.length() > 0)
							strResultDesc = strError;
						showToast("错误提示：" + strResultDesc);
					}
					break;
				default:
					showToast("网络异常");
					break;
				}
			}
		});
	}
}
