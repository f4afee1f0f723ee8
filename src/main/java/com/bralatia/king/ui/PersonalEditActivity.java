/*
 * Shows an editor for one personal-profile field. The "type" extra picks which of four panels
 * (rlPassword, rlJobName, rlPhoto, rlSex) becomes visible, and the "value" extra fills it in.
 * Saving sends the new value to a web interface, text as a single JSON string post and the photo
 * as a multipart file upload, while llProcess covers the form. When the result code is "0", the
 * activity stores the value in App.TransferObject, sends message -206 to the parent
 * PersonalActivity's handler and finishes through a delayed Message_Close. onDestroy sets
 * HttpCancel, and each request callback's stop() returns that flag.
 */
package com.bralatia.king.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.ImageLoadManager;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.PersonalAdapter;
import com.bralatia.king.adapter.SexAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.PersonalNote;
import com.bralatia.king.bean.SexNote;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.config.App;
import com.bralatia.king.util.JsonUtil;
import com.bralatia.king.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(R.layout.personaleditactivity)
public class PersonalEditActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@InjectView
	Toolbar mToolbar;
	@InjectView(R.id.llProcess)
	LinearLayout llProcess;
	@InjectView(R.id.swipeLayout)
	SwipeRefreshLayout swipeLayout;

	@InjectView(R.id.rlPassword)
	RelativeLayout rlPassword;
	@InjectView(R.id.etPasswordEdit01)
	EditText etPasswordEdit01;
	@InjectView(R.id.etPasswordEdit02)
	EditText etPasswordEdit02;
	@InjectView(R.id.btnPasswordSave)
	Button btnPasswordSave;

	@InjectView(R.id.rlJobName)
	RelativeLayout rlJobName;
	@InjectView(R.id.etJobNameEdit)
	EditText etJobNameEdit;
	@InjectView(R.id.btnJobNameSave)
	Button btnJobNameSave;

	@InjectView(R.id.rlPhoto)
	RelativeLayout rlPhoto;
	@InjectView(R.id.ivPhotoView)
	ImageView ivPhotoView;
	@InjectView(R.id.btnPhotoSave)
	Button btnPhotoSave;

	@InjectView(R.id.rlSex)
	RelativeLayout rlSex;
	@InjectView(R.id.lvSexList)
	ListView lvSexList;

	/**
	 * The exact title string from the "type" extra. init and both response callbacks compare it
	 * with equals, so it must not be null.
	 */
	private String Type;
	/**
	 * Holds the field's current value. For the photo panel it is a file path that is decoded for
	 * the preview and then uploaded. A successful text save replaces it with the submitted text.
	 */
	private String Value;
	
	private String SessionID;
	
	private Context context;
	private App app;
	/**
	 * Read from App.TransferObject before a success overwrites that slot with Value. It is cast to
	 * PersonalActivity for notifications and set to null when FormHandler closes the screen.
	 */
	private Context ParentContext;
	/**
	 * The what code that makes FormHandler finish the activity. Both save paths post it with a
	 * delay.
	 */
	private int Message_Close = -100;

	private List<PersonalNote> PersonalList;
	private PersonalAdapter PersonalRecord;

	private List<SexNote> SexList;
	private SexAdapter SexRecord;

	/**
	 * Set only in onDestroy. The stop() method of each pending AjaxCallBack returns it.
	 */
	private boolean HttpCancel = false;

	private EventBus mEvenBus = EventBus.getDefault();

	@InjectInit
	private void init() {
		context = this;
		app = (App) getApplicationContext();

		// 父对象
		ParentContext = (Context) app.TransferObject;

		// 接收 Intent 参数
		Intent intent = getIntent();
		Type = intent.getStringExtra("type");
		Value = intent.getStringExtra("value");
		SessionID = intent.getStringExtra("sessionid");

		mToolbar.setTitle(Type);
		setSupportActionBar(mToolbar);
		this.initActionBar();

		swipeLayout.setColorSchemeResources(R.color.holo_red_light,
				R.color.holo_orange_light, R.color.holo_blue_light,
				R.color.holo_green_dark);
		swipeLayout.setOnRefreshListener(this);
		// Places the spinner 64 dp down, converted to pixels. At density 2.0 that is 128 px.
		swipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources()
				.getDisplayMetrics().density));
		swipeLayout.setSize(SwipeRefreshLayout.LARGE);
		swipeLayout.setRefreshing(false);
		// Pull-to-refresh is shown but turned off. onRefresh turns it off again if it ever fires.
		swipeLayout.setEnabled(false);

		// 界面与事件处理绑定
		btnPasswordSave.setOnClickListener(Button_PasswordSave_OnClick);
		btnJobNameSave.setOnClickListener(Button_JobNameSave_OnClick);
		btnPhotoSave.setOnClickListener(Button_PhotoSave_OnClick);
		// The empty listener makes the overlay clickable, so while it is visible it takes the taps
		// and the form controls under it do not get them.
		llProcess.setOnClickListener(Button_Empty_OnClick);

		// Each check is independent. A type that matches none of the four strings leaves every
		// panel hidden.
		if (Type.equals("修改密码")) {
			rlPassword.setVisibility(View.VISIBLE);
		}
		if (Type.equals("岗位名称")) {
			rlJobName.setVisibility(View.VISIBLE);
			etJobNameEdit.setText(Value);
		}
		if (Type.equals("头像")) {
			rlPhoto.setVisibility(View.VISIBLE);
			// Value is treated as a file path here. If the file cannot be decoded, the bitmap is
			// null and the preview stays empty.
			Bitmap bmp = BitmapFactory.decodeFile(Value, null);
			ivPhotoView.setImageBitmap(bmp);
		}
		if (Type.equals("性别")) {
			rlSex.setVisibility(View.VISIBLE);
			// The list has three entries: two selectable Type 1 rows with titles and a Type 2
			// entry between them with no title. A row is pre-selected only when its title equals
			// Value exactly.
			SexList = new ArrayList<SexNote>();
			SexNote sn1 = new SexNote();
			sn1.Type = 1;
			sn1.Title = "男";
			if (Value.equals(sn1.Title)) {
				sn1.IsSelect = true;
			} else {
				sn1.IsSelect = false;
			}
			SexList.add(sn1);
			sn1 = new SexNote();
			sn1.Type = 2;
			SexList.add(sn1);
			sn1 = new SexNote();
			sn1.Type = 1;
			sn1.Title = "女";
			if (Value.equals(sn1.Title)) {
				sn1.IsSelect = true;
			} else {
				sn1.IsSelect = false;
			}
			SexList.add(sn1);
			SexRecord = new SexAdapter(context, SexList);
			lvSexList.setAdapter(SexRecord);
			lvSexList.setOnItemClickListener(new SexItemClickListener());
		}
	}

	public void onRefresh() {
		// 目前还不能支持界面刷新
		swipeLayout.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 通知途中的操作取消掉
		HttpCancel = true;
	}

	/**
	 * Returns null for a null context. Any other context must be a PersonalActivity, or the cast
	 * throws ClassCastException.
	 */
	public Handler GetHandler(Context aContext) {
		if (aContext == null)
			return null;
		else {
			PersonalActivity pa = (PersonalActivity) aContext;
			return pa.GetHandler();
		}
	}

	private Handler FormHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int aIndex = msg.what;
			// Clears the parent reference first so that nothing sends to the parent's handler
			// after the screen closes.
			if (aIndex == Message_Close) {
				ParentContext = null;
				PersonalEditActivity.this.finish();
			}
		}
	};

	View.OnClickListener Button_Empty_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	View.OnClickListener Button_Return_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			PersonalEditActivity.this.finish();
		}
	};

	View.OnClickListener Button_PasswordSave_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			String strPassword1 = etPasswordEdit01.getText().toString().trim();
			String strPassword2 = etPasswordEdit02.getText().toString().trim();
			// The first entry is rejected if it has fewer than 6 characters after trimming or if
			// JSON_StringIsError flags it. For example, "abc12" has length 5 and only gets the
			// hint. The match with the second entry is checked only after this test passes.
			if ((strPassword1.length() < 6)
					|| (JsonUtil.JSON_StringIsError(strPassword1))) {
				ShowMessage("请输入正确的密码（由6个以上数字或字母组成）！");
			} else {
				if (strPassword1.equals(strPassword2) != true) {
					ShowMessage("重复输入密码不正确！");
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etPasswordEdit01.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(etPasswordEdit02.getWindowToken(), 0);
					COMMAND_PERSONAL_EDIT_TEXT("password", strPassword1);
				}
			}
		}
	};
	
	View.OnClickListener Button_JobNameSave_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			String strJobName = etJobNameEdit.getText().toString().trim();
			// Job names shorter than 2 trimmed characters are rejected. For example, "A" gets the
			// hint and is not sent.
			if ((strJobName.length() < 2)
					|| (JsonUtil.JSON_StringIsError(strJobName))) {
				ShowMessage("请输入正确的岗位名称！");
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etJobNameEdit.getWindowToken(), 0);
				COMMAND_PERSONAL_EDIT_TEXT("jobname", strJobName);
			}
		}
	};
	
	View.OnClickListener Button_PhotoSave_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			COMMAND_PERSONAL_EDIT_BLOB();
		}
	};

	// 提交通知服务器修改数据 —— 普通数据
	private void COMMAND_PERSONAL_EDIT_TEXT(String aType, final String aValue) {
		llProcess.setVisibility(View.VISIBLE);
		llProcess.bringToFront();
		
		// 生成参数 JSON 数据结构
		String jStr = "{\"command\":\"Personal_Edit_Text\",\"sessionid\":\""
				+ SessionID + "\",\"type\":\"" + aType + "\",\"value\":\""
				+ aValue + "\"}";
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		// The whole JSON is sent as one string value under this special key, and request type 0 is
		// set on the config.
		mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
		LogUtil.i("Tag", jStr);
		InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",mParams,config,new AjaxCallBack() {

			@Override
			public boolean stop() {
				return HttpCancel;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				switch (entity.getStatus()) {
				// Only status 0 is parsed. The result fields are read from record 1 of the
				// response, and the overlay is hidden before the branch runs.
				case 0: {
					String strJson = entity.getContentAsString();
					String strRecord = JsonUtil.JSON_GetRecordData(strJson, 1);
					String strResultCode = JsonUtil.JSON_GetFieldValue(
							strRecord, "resultcode");
					String strResultDesc = JsonUtil.JSON_GetFieldValue(
							strRecord, "resultdesc");
					String strError = JsonUtil.JSON_GetFieldValue(strRecord,
							"error");
					llProcess.setVisibility(View.GONE);
					if (strResultCode.equals("0") == true) {
						// The callback uses the final aValue, so Value and the parent only change
						// after the server has accepted the new value.
						Value = aValue;
						app.TransferObject = Value;
						if (ParentContext != null) {
							PersonalActivity parent = (PersonalActivity) ParentContext;
							Handler mHandler = parent.GetHandler();
							mHandler.sendEmptyMessage(-206);
						}
						// 执行关闭命令
						FormHandler.sendEmptyMessageDelayed(
								Message_Close, 200);
						
						// 判断如果是修改密码的话，需要同步数据库
						if (Type.equals("修改密码")) {
							// 查找登陆用户的会话
							Tsession mDBTsession = App.mDbUtils
									.findFirst(Selector
											.from(Tsession.class)
											.where("isLogining",
													"=", 1));
							mDBTsession.setUserPwd(Value);
							// 更新
							App.mDbUtils.update(mDBTsession, WhereBuilder.b("userName",
									"=", App.mUserName));
							ShowMessage("新密码已设置成功");
						}
					} else {
						// When resultdesc is empty but the error field has text, the error text is
						// shown instead.
						if (("".equals(strResultDesc)) && (strError.length() > 0))
							strResultDesc = strError;
						ShowMessage("错误提示：" + strResultDesc);
					}
				}
					break;
				// Any status other than 0 is reported as a network error, and the overlay is
				// hidden.
				default:
					llProcess.setVisibility(View.GONE);
					ShowMessage("网络异常");
					break;
				}
			}
			
		});
	}

	// 提交通知服务器修改数据 —— 二进制数据（照片）
	private void COMMAND_PERSONAL_EDIT_BLOB() {
		llProcess.setVisibility(View.VISIBLE);
		llProcess.bringToFront();
		// The session id goes in the query string. The image file from Value is posted under the
		// form field "file".
		String aUrl = "http://203.0.113.10:8804/PhotoInterface.aspx?sessionid=" + SessionID;
		
		LinkedHashMap<String, File> mParams = new LinkedHashMap<String, File>();
		mParams.put("file", new File(Value));
		FastHttp.ajaxForm(aUrl,null,mParams,new AjaxCallBack(){

			@Override
			public boolean stop() {
				return HttpCancel;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				switch (entity.getStatus()) {
				case 0: {
					String strJson = entity.getContentAsString();
					String strRecord = JsonUtil.JSON_GetRecordData(strJson,
							1);
					String strResultCode = JsonUtil.JSON_GetFieldValue(
							strRecord, "resultcode");
					String strResultDesc = JsonUtil.JSON_GetFieldValue(
							strRecord, "resultdesc");
					String strError = JsonUtil.JSON_GetFieldValue(
							strRecord, "error");
					llProcess.setVisibility(View.GONE);
					if (strResultCode.equals("0") == true) {
						app.TransferObject = Value;
						// Clears the shared image cache so that views loading the photo again
						// fetch the new one and not a cached copy.
						ImageLoadManager.instance().clearCache();
						if (ParentContext != null) {
							PersonalActivity parent = (PersonalActivity) ParentContext;
							Handler mHandler = parent.GetHandler();
							mHandler.sendEmptyMessage(-206);
						}
						// 执行关闭命令
						FormHandler.sendEmptyMessageDelayed(Message_Close,
								500);
						// The server's resultdesc is passed to EventBus subscribers as the message
						// of the action_refresh_personal_photo event.
						if (Type.equals("头像") == true) {
							MessageBus msg = new MessageBus();
						    msg.setMessage(strResultDesc);
						    msg.setAction("action_refresh_personal_photo");
							mEvenBus.post(msg);
							ShowMessage("图片保存成功");
						}
					} else {
						if (("".equals(strResultDesc)) && (strError.length() > 0))
							strResultDesc = strError;
						ShowMessage("错误提示：" + strResultDesc);
					}
				}
				break;
				default:
					llProcess.setVisibility(View.GONE);
					ShowMessage("网络异常");
					break;
				}
			}
			
		});
	}

	public void ShowMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private class SexItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 先清除所有选中项目
			for (int i = 0; i < SexList.size(); i++) {
				SexNote sn = SexList.get(i);
				if (sn.Type == 1)
					sn.IsSelect = false;
			}

			// 修改当前选中项目
			SexNote note = SexRecord.getItem(position);
			// The clicked row is marked even if it is the Type 2 entry. Only a Type 1 click then
			// finishes the screen or sends a request.
			note.IsSelect = true;
			SexRecord.notifyDataSetChanged();
			if (note.Type == 1) {
				// Choosing the value that is already set just closes the screen. Any other title
				// is saved through the same text path under the type "sex".
				if (note.Title.equals(Value)) {
					// 取消后退
					PersonalEditActivity.this.finish();
				} else {
					COMMAND_PERSONAL_EDIT_TEXT("sex", note.Title);
				}
			}
		}
	}
}
