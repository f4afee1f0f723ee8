/*
 * Lets a user write or edit a three-part suggestion (key point, current status, expectation),
 * attach photos to each part, pick a recipient leader, and then save it as a draft or submit it.
 * onCreate keeps the intent extras in `bundle`; initData prefills edit mode, fetches existing
 * images through Glide into local files and asks the server for the user's own leader. Each part
 * is edited in SuggestionEditorActivity, and onActivityResult swaps in the returned text and path
 * array and redraws that part's FlowLayout. Saving posts the text first to get a content id, then
 * uploads each non-empty image group as one multipart form, and only when every group reports
 * success does it submit or finish. Every path ends in setResult(int, boolean), which sets the
 * result intent and finishes.
 */
package com.bralatia.king.ui.suggestion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.bralatia.king.widget.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金点子发布 V2
 */
public class SuggestionReleasedV2Activity extends BaseActivity implements View.OnClickListener, IAlertDialogListener{

	private TextView backText; //标题
	private TextView keyPointEt,nowStatusEt,expectedEt; // 重点内容 现状 期望
	/**
	 * Checked means the suggestion also goes to the user's own leader; it becomes IsSendToLeader
	 * in getSaveParams and decides ConfigID1 in getReleasedParams.
	 */
	private SwitchButton directSupervisorCheck;
	private FlowLayout imagePointFlowLayout,imageNowStatusFlowLayout,imageExpectedFlowLayout;
	private RelativeLayout objectLayout,keyPointLayout,nowStatusLayout,expectedLayout,directSupervisorLayout;
	private Button mOneBtn,mTwoBtn;
	private View item_line,line_d;
	/**
	 * Prefixes for the local copies of downloaded images; loadNetImage appends a running counter
	 * and ".jpg", so the first key-point copy uses the first prefix, then 1, then ".jpg".
	 */
	private final static String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwySuggestionPointImage";
	private final static String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyNowStatusImage";
	private final static String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyExpectedImage";
	private TextView mName,mJob,mReturnTv;  // 接收人 职位
	private int screenW = 0;
	/**
	 * Side of each square thumbnail, set in initData from the screen width and read by loadImage.
	 */
	private int imageWidth = 0;
	private Dialog typeDialog;
	/**
	 * Filled by requestMyLeaderInfoDatas; zero until that response arrives.
	 */
	private int myLeaderConfigId = 0; //自己的主管configID
	/**
	 * Comes from the extras in edit mode, from the own-leader response in add mode, or from the
	 * tree picker; zero means no separate recipient in getReleasedParams.
	 */
	private int chooseLeaderConfigId = 0 ; // 选择的主管configID
	/**
	 * Only loadNetImage adds to these lists; listToStringArray copies each one into the matching
	 * array below.
	 */
	private ArrayList<String> imagePointPath,imageNowStatusPath,imageExpectedPath;
	private LoadingDialog loadingDialog ; //加载框
	private Bundle bundle; //参数
	/**
	 * Tell apart the four child screens whose results arrive in onActivityResult.
	 */
	private static final int KEY_POINT_REQUEST_CODE =1,NOW_STATUS_REQUEST_CODE=2,EXPECTED_REQUEST_CODE=3,LEADER_TREE_REQUEST_CODE=4;
	/**
	 * The arrays that are actually counted and uploaded; initData starts them empty and they are
	 * replaced whole, never edited in place.
	 */
	private String[] imagePointPathStringArray,imageNowStatusPathStringArray,imageExpectedPathStringArray;
	/**
	 * Suffix counters for cached file names, reset to 1 at the start of loadNetImage.
	 */
	int keyNum = 1,nowNum=1,expectNum=1; 
	/**
	 * isEdite becomes 1 after any editor or picker result and makes onBackPressed ask before
	 * leaving; uploadPictureCount counts image groups whose upload returned resultcode 0.
	 */
	private int isEdite = 0 , isAlterEdite = 0 ,uploadPictureCount=0; 
	/**
	 * Server ImageIDs of the images fetched in edit mode, one list per part; deleteAllImageRequest
	 * sends one delete for each id.
	 */
	private ArrayList<Integer> imageExpectedIDs,imagePointIDs,imageNowStatusIDs;
	/**
	 * Set by the button pressed: true ends the save chain with a submit, false ends it after the
	 * save.
	 */
	private boolean isReleased = false;
	/**
	 * Content id from the save response, sent as ContentID by getReleasedParams.
	 */
	private int contentID = 0 ;
	/**
	 * picCount is set to the number of delete requests sent by deleteAllImageRequest; oks counts
	 * the deletes that returned resultcode 0.
	 */
	private int picCount = 0 ;
	private int oks = 0;
	/**
	 * Glide callbacks received so far, success or failure; when it reaches the image count, all
	 * three parts are redrawn once.
	 */
	private int countLen = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_v2_save);
        
        RelativeLayout titleBar  = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        
        // bundle is read throughout without a null check, so the activity has to be started with
        // extras.
        bundle = getIntent().getExtras();
        
        // initView must run first because initData attaches listeners to, and writes into, the
        // views it binds.
        initView();
        initData();
    }
    
    private void initView(){
    	backText = (TextView) findViewById(R.id.backText);
    	mReturnTv = (TextView) findViewById(R.id.mReturnTv);
    	mName = (TextView) findViewById(R.id.mName);
    	mJob = (TextView) findViewById(R.id.mJob);
    	
    	keyPointEt = (TextView) findViewById(R.id.keyPointEt);
    	nowStatusEt = (TextView) findViewById(R.id.nowStatusEt);
    	expectedEt = (TextView) findViewById(R.id.expectedEt);
    	directSupervisorCheck = (SwitchButton) findViewById(R.id.directSupervisorCheck);

    	mTwoBtn = (Button) findViewById(R.id.mTwoBtn);
    	mOneBtn = (Button) findViewById(R.id.mOneBtn);
    	
    	imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
    	imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
    	imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);
    	objectLayout = (RelativeLayout) findViewById(R.id.objectLayout);
    	keyPointLayout = (RelativeLayout) findViewById(R.id.keyPointLayout);
    	nowStatusLayout = (RelativeLayout) findViewById(R.id.nowStatusLayout);
    	expectedLayout = (RelativeLayout) findViewById(R.id.expectedLayout);
    	directSupervisorLayout = (RelativeLayout) findViewById(R.id.directSupervisorLayout);
    	
    	line_d = findView(R.id.line_d);
    	item_line = findView(R.id.item_line);

    	mName.setTextColor(App.themeColor);
    	
    	directSupervisorCheck.setTintColor(App.alphaColor);

    	ABViewUtil.setBtnDrawbale(this, mOneBtn);
		ABViewUtil.setWhiteBtnDrawbale(this, mTwoBtn);
		mTwoBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));

    }
    
    private void initData() {
    	// One dialog for the whole screen; its text is changed for saving and deleting, and every
    	// response handler cancels it.
    	loadingDialog = CallBackAction.createLoadingDialog(this, "努力加载中...");
    	// Empty arrays rather than null, so the length sums in getSaveParams and
    	// saveContentRequest give 0 before any editor result comes back.
    	imageExpectedPathStringArray = new String[]{};
    	imagePointPathStringArray = new String[]{};
    	imageNowStatusPathStringArray = new String[]{};
    	// The dialog's three buttons share this activity's click handler.
    	typeDialog = createTypeChooseDialog();
    	imagePointPath = new ArrayList<String>();
    	imageNowStatusPath = new ArrayList<String>();
    	imageExpectedPath = new ArrayList<String>();
    	
    	imageExpectedIDs = new ArrayList<Integer>();
    	imagePointIDs = new ArrayList<Integer>();
    	imageNowStatusIDs = new ArrayList<Integer>();
    	
    	mReturnTv.setOnClickListener(this);
    	objectLayout.setOnClickListener(this);
    	keyPointLayout.setOnClickListener(this);
    	nowStatusLayout.setOnClickListener(this);
    	expectedLayout.setOnClickListener(this);
    	mTwoBtn.setOnClickListener(this);
    	mOneBtn.setOnClickListener(this);
    	
    	// Relabels the switch: checked shows the yes label left-aligned in the theme color,
    	// unchecked shows the no label right-aligned in grey.
    	directSupervisorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					directSupervisorCheck.setText("  是 ");
					directSupervisorCheck.setTextColor(App.themeColor);
					directSupervisorCheck.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				}else{
					directSupervisorCheck.setText(" 否 ");
					directSupervisorCheck.setTextColor(getResources().getColor(R.color.grey_light));
					directSupervisorCheck.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				}
			}
		});
    	
    	//默认发给直接主管
    	directSupervisorLayout.setVisibility(View.GONE);
		// In add mode the row stays hidden and checked, so the user cannot turn off sending to the
		// own leader until a different recipient is picked.
		directSupervisorCheck.setChecked(true);
		item_line.setVisibility(View.GONE);
		line_d.setVisibility(View.GONE);
		
    	// Edit mode: text, recipient name, job and recipient config id come from extras Content1
    	// to Content3, IsSuggestLeader, Job and ConfigID.
    	if(bundle.getBoolean("isAlter")){// 修改 
    		isAlterEdite = 1;
    		backText.setText(getString(R.string.suggestion_alter_title));
    		mOneBtn.setVisibility(View.VISIBLE);
    		keyPointEt.setText(bundle.getString("Content1"));
        	nowStatusEt.setText(bundle.getString("Content2"));
        	expectedEt.setText(bundle.getString("Content3"));
        	mName.setText(bundle.getString("IsSuggestLeader"));
        	mJob.setText(bundle.getString("Job"));
        	chooseLeaderConfigId = bundle.getInt("ConfigID");
        	// 不能修改发送给配置主管(只显示)
        	directSupervisorLayout.setVisibility(View.VISIBLE);
    		item_line.setVisibility(View.VISIBLE);
    		line_d.setVisibility(View.VISIBLE);
        	if(bundle.getInt("IsSendToLeader")==1){//直接主管
        		directSupervisorCheck.setChecked(true);
        	}else{
        		directSupervisorCheck.setChecked(false);
        	}
        	// imageJson holds the existing images; if it fails to parse, the error is logged and
        	// the text is shown with no photos.
        	try {
        		JSONArray images = new JSONArray(bundle.getString("imageJson"));
        		loadNetImage(images);
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
        	
    	}else{ // 添加
    		backText.setText(getString(R.string.suggestion_add_title));
    		mOneBtn.setVisibility(View.VISIBLE);
    	}
    	
    	// Stays on screen until the own-leader response; that callback cancels it whatever the
    	// status.
    	loadingDialog.show();
    	requestMyLeaderInfoDatas();
    	
    	screenW = Utils.getScreenWidth(this);
    	// Screen width minus 90, divided by 5: a 1080 px wide screen gives (1080 - 90) / 5 = 198
    	// px squares.
    	imageWidth = (screenW - 90)/5;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.typeLayout:
			typeDialog.show();
			break;
		// Opens the editor as type 1 with the current text and the current path array; its result
		// comes back under KEY_POINT_REQUEST_CODE.
		case R.id.keyPointLayout://添加重点内容
			Bundle catBundle1 = new Bundle();
			catBundle1.putBoolean("isAlter", bundle.getBoolean("isAlter"));
			catBundle1.putInt("type", 1);
			catBundle1.putString("content", keyPointEt.getText().toString());
			catBundle1.putStringArray("imagePath", imagePointPathStringArray);
			// Only edit mode passes the content id on to the editor.
			if(bundle.getBoolean("isAlter")){
				catBundle1.putInt("contentId", bundle.getInt("contentId"));
			}
			CallBackAction.callSetResultBundleActivity(this, SuggestionEditorActivity.class, KEY_POINT_REQUEST_CODE, catBundle1);
			catBundle1.clear();
			break;
		case R.id.nowStatusLayout://添加现状
			Bundle catBundle2 = new Bundle();
			catBundle2.putBoolean("isAlter", bundle.getBoolean("isAlter"));
			catBundle2.putInt("type", 2);
			catBundle2.putString("content", nowStatusEt.getText().toString());
			catBundle2.putStringArray("imagePath", imageNowStatusPathStringArray);
			if(bundle.getBoolean("isAlter")){
				catBundle2.putInt("contentId", bundle.getInt("contentId"));
			}
			CallBackAction.callSetResultBundleActivity(this, SuggestionEditorActivity.class, NOW_STATUS_REQUEST_CODE, catBundle2);
			catBundle2.clear();
			break;
		case R.id.expectedLayout://添加期望
			Bundle catBundle3 = new Bundle();
			catBundle3.putBoolean("isAlter", bundle.getBoolean("isAlter"));
			catBundle3.putInt("type", 3);
			catBundle3.putString("content", expectedEt.getText().toString());
			catBundle3.putStringArray("imagePath", imageExpectedPathStringArray);
			if(bundle.getBoolean("isAlter")){
				catBundle3.putInt("contentId", bundle.getInt("contentId"));
			}
			CallBackAction.callSetResultBundleActivity(this, SuggestionEditorActivity.class, EXPECTED_REQUEST_CODE, catBundle3);
			catBundle3.clear();
			break;
		// Submit: all three texts must be non-empty or nothing is sent; isReleased = true makes
		// the save chain end in releasedContentRequest.
		case R.id.mOneBtn: //发布
			String keyPointStrs = keyPointEt.getText().toString();
			String nowStatusStrs = nowStatusEt.getText().toString();
			String expectedStrs = expectedEt.getText().toString();
			isReleased = true;
			
			if(!keyPointStrs.equals("")&&!nowStatusStrs.equals("")&&!expectedStrs.equals("")){
				loadingDialog.setText("请稍候...");
				loadingDialog.show();
				saveContentRequest();
				
			}else{
				showToast(getString(R.string.growth_error_add_toast2));
			}	
			break;
		// Save as draft: same check, but isReleased = false, so the chain stops after the content
		// and images are stored.
		case R.id.mTwoBtn: // 保存
			String keyPointStr = keyPointEt.getText().toString();
			String nowStatusStr = nowStatusEt.getText().toString();
			String expectedStr = expectedEt.getText().toString();
			isReleased = false;
			if(!keyPointStr.equals("")&&!nowStatusStr.equals("")&&!expectedStr.equals("")){
				loadingDialog.setText("请稍候...");
				loadingDialog.show();
				saveContentRequest();
			}else{
				showToast(getString(R.string.growth_error_add_toast2));
			}
			
			break;
		case R.id.objectLayout:	// 选择接收人
			// The picker is opened with isLeader false; its choice arrives under
			// LEADER_TREE_REQUEST_CODE.
			Bundle leaderData = new Bundle();
			leaderData.putBoolean("isLeader", false);
			CallBackAction.callSetResultBundleActivity(this, SuggestLeaderTreeChoiseActivity.class, LEADER_TREE_REQUEST_CODE, leaderData);
			break;
		default:
			break;
		}
	}
	
	// 删除 ContentId
	private void deleteContentRequest() {
		// Deletes the whole suggestion, started from onAlertAction code 1; on resultcode 0 it
		// returns result code 2 with isEdit true.
		InternetConfig mConfig = new InternetConfig();
		mConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(), mConfig, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity obj) {
				// The dialog is closed and its text reset before the status is checked, so every
				// outcome dismisses it.
				loadingDialog.cancel();
				loadingDialog.setText("请稍候...");
				switch (obj.getStatus()) {
				
				// Status 0 is the only status whose body is parsed; every other status only shows
				// the network-error toast.
				case 0:
					try {
						JSONObject result  = new JSONObject(obj.getContentAsString());
						switch (result.getInt("resultcode")) {
						case 0:// ok
							ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
							setResult(2,true);
							break;
						default:
							showToast(result.getString("resultdesc"));
							break;
						}
					} catch (Exception e) {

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
	 * Like every request in this class, the whole JSON command is sent as the single value of the
	 * IOC_JUST_POST_ONE_STRING key.
	 */
	private LinkedHashMap<String, String> getDeleteSuggestionParams() {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "GoodSuggest_DELETE_Content");
			// A missing or non-numeric contentid is caught and logged, and the command then goes
			// out without that key.
			mShareContent.put("contentid",Integer.parseInt(bundle.get("contentid").toString()));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		// Logs the parameters through withoutSession, so the session id is kept out of the log.
		Ioc.getIoc().getLogger().e(withoutSession(mShareContent));

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING",mShareContent.toString());
		return params;
	}
	
	/**
	 * 请求 保存 (获取contentId)
	 */
	private void saveContentRequest() {
		// First step of both save and submit: stores the text and gets back the content id that
		// the uploads and the submit need.
		InternetConfig mConfig = new InternetConfig();
		mConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveParams(), mConfig, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity obj) {
				switch (obj.getStatus()) {
				
				case 0:
					try {
						JSONObject result  = new JSONObject(obj.getContentAsString());
						switch (result.getInt("resultcode")) {
						case 0:// ok
							// Counts images, not groups: 2 key-point, 0 status and 1 expected
							// image give 3, which takes the upload path.
							int pictureCount = imagePointPathStringArray.length+imageNowStatusPathStringArray.length+imageExpectedPathStringArray.length;
							if(pictureCount!=0){//先上传 图片
								contentID = result.getInt("contentid");
								// With images, the rest of the chain continues in
								// uploadImageRequest once every group is done.
								uploadImage(result.get("contentid").toString());
							}else{
								// Without images, edit mode removes the server records of the
								// images fetched earlier, since none of them will be uploaded
								// again.
								if(bundle.getBoolean("isAlter")){
									deleteAllImageRequest();
								}
								if(isReleased){
									contentID = result.getInt("contentid");
									releasedContentRequest();
								}else{
									loadingDialog.cancel();
									ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.save_ok));
									setResult(1,true);
								}
							}
							break;
						// The server's error description is taken from the resultdec key and added
						// to the toast.
						default:
							loadingDialog.cancel();
							showToast("网络异常"+result.getString("resultdec"));
							break;
						}
					} catch (Exception e) {
						loadingDialog.cancel();
						showToast("网络异常");
						Ioc.getIoc().getLogger().e(e.getMessage());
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
	 * 调用 发布 接口
	 */
	private void releasedContentRequest() {
		// Last step of the submit chain, run only after the content and its images are stored.
		InternetConfig mConfig = new InternetConfig();
		mConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getReleasedParams(), mConfig, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity obj) {
				// Logs the raw response before its status is checked.
				Ioc.getIoc().getLogger().e("released------》"+obj.getContentAsString());
				switch (obj.getStatus()) {
				case 0:
					try {
						JSONObject result  = new JSONObject(obj.getContentAsString());
						switch (result.getInt("resultcode")) {
						case 0:// ok
							loadingDialog.cancel();
							ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, "提交成功");
							setResult(1,true);
							break;
						default:
							loadingDialog.cancel();
							showToast("网络异常"+result.getString("resultdec"));
							break;
						}
					} catch (Exception e) {
						loadingDialog.cancel();
						showToast("网络异常");
						Ioc.getIoc().getLogger().e(e.getMessage());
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
	 * ConfigID1 carries the own leader only when the switch is on, and ConfigID2 carries the
	 * picked recipient only when it is set and differs from the own leader. With own 12 and picked
	 * 12 checked this gives 12 and 0; with picked 30 and the switch off it gives 0 and 30.
	 */
	private LinkedHashMap<String, String> getReleasedParams(){
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "GoodSuggest_Submit_Content2");
			mParams.put("sessionid", App.mSession);
			mParams.put("ContentID", contentID);
			if(directSupervisorCheck.isChecked()){
				mParams.put("ConfigID1", myLeaderConfigId);
			}else{
				mParams.put("ConfigID1", 0);
			}
			if(myLeaderConfigId == chooseLeaderConfigId||chooseLeaderConfigId==0){
				mParams.put("ConfigID2", 0);
			}else {
				mParams.put("ConfigID2", chooseLeaderConfigId);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		Ioc.getIoc().getLogger().e(withoutSession(mParams));
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}
	
	/**
	 * Sends one multipart request per non-empty group, tagged type 1, 2 or 3 in the query string
	 * to match the part.
	 */
	private void uploadImage(String aid){
		// Reset before any request goes out, so the callbacks count this attempt from zero.
		uploadPictureCount = 0;
		int imagePointLen = imagePointPathStringArray.length;
		if(imagePointLen>0){
			String Url  = "http://203.0.113.10:8804/GoodSuggestInterface.aspx?sessionid="
					+App.mSession+"&contentid="+aid+"&type=1";
			LinkedHashMap<String, File> fileParam1 = new LinkedHashMap<String, File>();
			// Form fields are named file0, file1 and so on inside each group; two key-point images
			// give file0 and file1.
			for(int i = 0 ; i<imagePointLen;i++){
				fileParam1.put("file"+i, new File(imagePointPathStringArray[i]));
			}
			uploadImageRequest(Url,fileParam1);
		}
		
		int imageNowtLen = imageNowStatusPathStringArray.length;
		if(imageNowtLen>0){
			String Url  = "http://203.0.113.10:8804/GoodSuggestInterface.aspx?sessionid="
					+App.mSession+"&contentid="+aid+"&type=2";
			LinkedHashMap<String, File> fileParam2 = new LinkedHashMap<String, File>();
			for(int i = 0 ; i<imageNowtLen;i++){
				fileParam2.put("file"+i, new File(imageNowStatusPathStringArray[i]));
			}
			uploadImageRequest(Url,fileParam2);
		}
		
		int imageExpectedLen = imageExpectedPathStringArray.length;
		if(imageExpectedLen>0){
			LinkedHashMap<String, File> fileParam3 = new LinkedHashMap<String, File>();
			String Url  = "http://203.0.113.10:8804/GoodSuggestInterface.aspx?sessionid="
					+App.mSession+"&contentid="+aid+"&type=3";
			for(int i = 0 ; i<imageExpectedLen;i++){
				fileParam3.put("file"+i, new File(imageExpectedPathStringArray[i]));
			}
			uploadImageRequest(Url,fileParam3);
		}
	}
	
	private void uploadImageRequest(String Url, LinkedHashMap<String, File> fileParam) {
		InternetConfig mConfig = new InternetConfig();
		// Uploads use request type 4, while the JSON commands in this class use 0.
		mConfig.setRequest_type(4);
		FastHttp.ajaxForm(Url, null, fileParam, mConfig, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity obj) {
				switch (obj.getStatus()) {
				case 0:
					try {
						// The target is the number of non-empty groups (0 to 3), not the number of
						// images: with key-point and expected images it is 2, so the chain goes on
						// at the second success.
						int pictureCount = 0;
						if(imagePointPathStringArray.length>0)
							pictureCount++;
						if(imageNowStatusPathStringArray.length>0)
							pictureCount++;
						if(imageExpectedPathStringArray.length>0)
							pictureCount++;
						JSONObject result = new JSONObject(obj.getContentAsString());
						Ioc.getIoc().getLogger().e(result.toString());
						if (result.getInt("resultcode") == 0) {
							uploadPictureCount++;
						}else{
							loadingDialog.cancel();
							showToast("上传失败，可重新上传！");
						}
						// The first callback to bring the success count up to the number of groups
						// continues the chain; earlier callbacks only count.
						if (uploadPictureCount == pictureCount) {
							loadingDialog.cancel();
							// 图片上传成功后 发布 或者 保存  
							if(isReleased){
								if(bundle.getBoolean("isAlter")){
									deleteAllImageRequest();
								}
								releasedContentRequest();
							}else{
								loadingDialog.cancel();
								ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.save_ok));
								if(bundle.getBoolean("isAlter")){
									deleteAllImageRequest();
								}
								setResult(1,true);
							}
						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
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
	 * Builds the save command; the counts are read from the path arrays, so the arrays must hold
	 * the final selection before this runs.
	 */
	private LinkedHashMap<String, String> getSaveParams(){
		JSONObject mParams = new JSONObject();
		int i = imagePointPathStringArray.length+imageNowStatusPathStringArray.length;
		int length = imageExpectedPathStringArray.length;
		try {
			int pictureCount = i+length;
			mParams.put("command", "GoodSuggest_SAVE_Content2");
			mParams.put("sessionid", App.mSession);
			if(bundle.getBoolean("isAlter")){
				// Edit mode reuses the existing id, which is sent as a string extra and parsed
				// here; a new suggestion sends 0.
				mParams.put("ContentID", Integer.parseInt(bundle.getString("contentid")));
			}else {
				mParams.put("ContentID", 0);
			}
			mParams.put("Type", "");
			mParams.put("TargetConfigID", chooseLeaderConfigId);
			mParams.put("Content1", keyPointEt.getText().toString());
			mParams.put("Content2", nowStatusEt.getText().toString());
			mParams.put("Content3", expectedEt.getText().toString());
			// ImageCount is the total number of images in all three groups.
			mParams.put("ImageCount", pictureCount);
			if(directSupervisorCheck.isChecked()){
				mParams.put("IsSendToLeader", 1);
			}else{
				mParams.put("IsSendToLeader", 0);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		Ioc.getIoc().getLogger().e("getSaveParams--------------->>>>>>>>>>"+withoutSession(mParams));
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}

	/**
	 * 显示重点内容(动态添加图片)
	 * @param imagePath
	 * @param content
	 * @param flag
	 */
	private void SetKeyPointData(String[] imagePath,String content,int flag) {
		if(flag==1)
			keyPointEt.setText(content);
		final int len = imagePath.length;
		Ioc.getIoc().getLogger().e("suggestion imageload -------------------------> " + len);
		if (len > 0) {
			imagePointFlowLayout.setVisibility(View.VISIBLE);
			// Old thumbnails are removed first so a redraw does not add a second copy of each
			// image.
			if(imagePointFlowLayout.getChildCount()>0){
				imagePointFlowLayout.removeAllViewsInLayout();
			}
			for (int i = 0; i < len; i++) {
				loadImage(imagePath[i], 1, i, imagePath);
			}
		} else {
			imagePointFlowLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same steps as SetKeyPointData, for the current-status section and its type 2 thumbnails.
	 */
	private void SetNowStatusData(String[] imagePath,String content,int flag) {
		if(flag==1)
			nowStatusEt.setText(content);
		final int len = imagePath.length;
		if (len > 0) {
			imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
			if(imageNowStatusFlowLayout.getChildCount()>0){
				imageNowStatusFlowLayout.removeAllViewsInLayout();
			}
			for (int i = 0; i < len; i++) {
				loadImage(imagePath[i], 2, i, imagePath);
			}
		} else {
			imageNowStatusFlowLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same steps as SetKeyPointData, for the expectation section and its type 3 thumbnails.
	 */
	private void SetExpectedData(String[] imagePath,String content,int flag) {
		if(flag==1)
			expectedEt.setText(content);
		final int len = imagePath.length;
		if (len > 0) {
			imageExpectedFlowLayout.setVisibility(View.VISIBLE);
			if(imageExpectedFlowLayout.getChildCount()>0){
				imageExpectedFlowLayout.removeAllViewsInLayout();
			}
			for (int i = 0; i < len; i++) {
				loadImage(imagePath[i], 3, i, imagePath);
			}
		} else {
			imageExpectedFlowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Decodes the whole file on the calling thread and adds one imageWidth square thumbnail to the
	 * FlowLayout chosen by type.
	 */
	private void loadImage(String filePath,int type,int position,final String[] imagePath){
		new File(filePath);
		// BitmapFactory.decodeFile returns null when the file cannot be read, and the thumbnail
		// then stays blank.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		
		View v = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.pic_item);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageWidth);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		v.setVisibility(View.VISIBLE);
		// The position is captured so a tap opens the image browser at this image within the whole
		// array.
		final int index = position ;
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.imageBrower(SuggestionReleasedV2Activity.this, index, imagePath, 1);
			}
		});
		// Types other than 1 to 3 build the view but never add it to a layout.
		switch (type) {
			case 1:
				imagePointFlowLayout.addView(v);
				imagePointFlowLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageNowStatusFlowLayout.addView(v);
				imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageExpectedFlowLayout.addView(v);
				imageExpectedFlowLayout.setVisibility(View.VISIBLE);
				break;
	
		default:
			break;
		}
	}
	
	/**
	 * Used only in edit mode: fetches each server image, saves a local copy for later re-upload,
	 * and records its ImageID by ImageType.
	 */
	private void loadNetImage(JSONArray images) {
		try {
			final int len = images.length();
			keyNum = 1;
			nowNum = 1;
			expectNum = 1;
			countLen = 0;
			// An empty array starts no loads, so countLen never reaches len and nothing is
			// redrawn.
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					final JSONObject image = images.getJSONObject(i);
					// Each load reports to the listener; since the requested sized target is not a
					// view, the listener is where results are used.
					Glide.with(this)
		            		.load(image.getString("SourceImage"))
		            		.asBitmap()
		            		.listener(new RequestListener<String, Bitmap>() {
		    					@Override
		    					public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
		    						// Failures count too, so one image that cannot be fetched does
		    						// not keep the other parts from being drawn.
		    						countLen++;
		    						if(countLen==len){
		    							SetKeyPointData(imagePointPathStringArray, "", 0);
		    							SetNowStatusData(imageNowStatusPathStringArray, "", 0);
		    							SetExpectedData(imageExpectedPathStringArray, "", 0);
		    						}
		    						return false;
		    					}
		    					@Override
		    					public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
		    						try {
		    							// Counters advance in completion order, so file numbers
		    							// follow the order downloads finish, not the JSON order;
		    							// types 1, 1 and 3 give two key-point files ending 1 and 2
		    							// and one expectation file ending 1.
		    							countLen++;
		    							if(image.getInt("ImageType")==1){
		    								String filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_POINT_IMAGE_FILE_NAME+keyNum+".jpg");
		    								imagePointPath.add(filePath);
		    								// 只有缓存到本地、保存时会重新上传的图片才删除服务器上的记录
		    								imagePointIDs.add(image.getInt("ImageID"));
		    								// The array is rebuilt after each add, so it holds
		    								// every copy saved so far.
		    								listToStringArray(imagePointPath,1);
											keyNum++;
		    							}else if(image.getInt("ImageType")==2){
		    								String filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME+nowNum+".jpg");
		    								imageNowStatusPath.add(filePath);
		    								imageNowStatusIDs.add(image.getInt("ImageID"));
		    								listToStringArray(imageNowStatusPath,2);
		    								nowNum++;
		    							}else if(image.getInt("ImageType")==3){
		    								String filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_EXPECTED_IMAGE_FILE_NAME+expectNum+".jpg");
		    								imageExpectedPath.add(filePath);
		    								imageExpectedIDs.add(image.getInt("ImageID"));
		    								listToStringArray(imageExpectedPath,3);
		    								expectNum++;
		    							}
		    							// Checked after the type branch so the image that
		    							// completes the count is already in its array when the
		    							// parts are redrawn.
		    							if(countLen==len){
		    								SetKeyPointData(imagePointPathStringArray, "", 0);
		    								SetNowStatusData(imageNowStatusPathStringArray, "", 0);
		    								SetExpectedData(imageExpectedPathStringArray, "", 0);
		    							}
		    						} catch (Exception e) {
		    							Ioc.getIoc().getLogger().e(e);
		    						}
		    						return false;
		    					}
		    				}).placeholder(R.drawable.ic_default_image_loading)
		    				.diskCacheStrategy(DiskCacheStrategy.ALL).into(400, 800);
				}
			}

		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Replaces the array for section flag with a fresh copy of the list; an empty list leaves the
	 * array as it was. Two paths with flag 3 give a new two-element expectation array.
	 */
	private void listToStringArray(ArrayList<String> list,int flag) {
		if (list.size() > 0) {
			if(flag==1)
				imagePointPathStringArray = new String[list.size()];
			else if(flag==2)
				imageNowStatusPathStringArray = new String[list.size()];
			else if(flag==3)
				imageExpectedPathStringArray = new String[list.size()];
			
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if(flag==1)
					imagePointPathStringArray[i] = list.get(i);
				else if(flag==2)
					imageNowStatusPathStringArray[i] = list.get(i);
				else if(flag==3)
					imageExpectedPathStringArray[i] = list.get(i);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without extras are ignored.
		if(resultCode!=RESULT_CANCELED&&data!=null&&data.getExtras()!=null){
			Bundle datas = data.getExtras();
			switch (requestCode) {
			case KEY_POINT_REQUEST_CODE:
				isEdite = 1;
				// The editor's array replaces the old one, so images removed in the editor are no
				// longer uploaded or counted.
				imagePointPathStringArray = datas.getStringArray("imagePath");
				SetKeyPointData(imagePointPathStringArray, datas.getString("content"), 1);
				break;
				
			case NOW_STATUS_REQUEST_CODE:
				isEdite = 1;
				imageNowStatusPathStringArray = datas.getStringArray("imagePath");
				SetNowStatusData(imageNowStatusPathStringArray, datas.getString("content"), 1);
				break;
			case EXPECTED_REQUEST_CODE:	
				isEdite = 1;
				imageExpectedPathStringArray = datas.getStringArray("imagePath");
				SetExpectedData(imageExpectedPathStringArray, datas.getString("content"), 1);
				break;
			// Picking anyone other than the own leader shows the row switched off; picking the own
			// leader hides it and forces it on. With own 12 and picked 30, the submit sends
			// ConfigID1 0 unless the user turns it on, and ConfigID2 30.
			case LEADER_TREE_REQUEST_CODE: //选择接收人
				isEdite = 1;
				mName.setText(datas.getString("UserName"));
				mJob.setText(datas.getString("JobInfo"));
				if(datas.getInt("ConfigID")!=myLeaderConfigId){
					directSupervisorLayout.setVisibility(View.VISIBLE);
					directSupervisorCheck.setChecked(false);
					item_line.setVisibility(View.VISIBLE);
					line_d.setVisibility(View.VISIBLE);
				}else{
					directSupervisorLayout.setVisibility(View.GONE);
					directSupervisorCheck.setChecked(true);
					item_line.setVisibility(View.GONE);
					line_d.setVisibility(View.GONE);
				}
				// Stored only after the comparison above, which needs the new id and not the old
				// one.
				chooseLeaderConfigId = datas.getInt("ConfigID");
				
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private LinkedHashMap<String, String> getRequestMyLeaderInfoParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		JSONObject mShare = new JSONObject();
		try {
			mShare.put("command", "GoodSuggest_Get_Leader_My");
			mShare.put("sessionid", App.mSession);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e("leaderTree-----------Params------------->"+withoutSession(mShare));
		params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
		return params;
	}
	
	private void requestMyLeaderInfoDatas() {
		// Sent without an InternetConfig, unlike the other JSON commands; this response uses
		// capitalised ResultCode and ResultDesc keys.
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",getRequestMyLeaderInfoParams(), new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity obj) {
				loadingDialog.cancel();
				switch (obj.getStatus()) {
				case 0:
					try {
						JSONObject result = new JSONObject(obj.getContentAsString());
						Ioc.getIoc().getLogger().e("leaderTree-----------Params------------->"+result.toString());
						switch (result.getInt("ResultCode")) {
						case 0:// ok
							myLeaderConfigId = result.getInt("ConfigID");
							// 默认为自己的主管
							if(!bundle.getBoolean("isAlter")){//非修改(发送给直接主管)
								mName.setText(result.getString("Name"));
								mJob.setText(result.getString("DepartmentName")+" "+result.getString("JobName"));
								chooseLeaderConfigId = result.getInt("ConfigID");
							}else{
								// Edit mode overrides the IsSendToLeader prefill when the stored
								// recipient is the own leader.
								if(myLeaderConfigId == chooseLeaderConfigId){
									directSupervisorLayout.setVisibility(View.GONE);
									directSupervisorCheck.setChecked(true);
									item_line.setVisibility(View.GONE);
									line_d.setVisibility(View.GONE);
								}
							}
							break;
						// Only code 1 shows a message; any other non-zero code is ignored.
						case 1:
							showToast("网络异常"+result.get("ResultDesc").toString());
							break;
						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e.getMessage());
					}
					break;
				// ---网络异常
				default:
					showToast("网络异常");
					break;
				}
			}
		});
	}
	
	/**
	 * 调用删除图片
	 */
	private void deleteAllImageRequest() {
		// Sends one delete per recorded ImageID without waiting for the replies; 2 key-point ids
		// and 1 expectation id give three requests and picCount 3.
		picCount = imagePointIDs.size()+imageNowStatusIDs.size()+imageExpectedIDs.size();
		oks = 0 ; 
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		// All requests share the same config object, and type 1, 2 or 3 tells the server which
		// part the image belonged to.
		int imagePointLen = imagePointIDs.size();
		for(int i = 0 ; i<imagePointLen;i++){
			deleteImageRequest(imagePointIDs.get(i),config,1);
		}
		
		int imageNowtLen = imageNowStatusIDs.size();
		for(int i = 0 ; i<imageNowtLen;i++){
			deleteImageRequest(imageNowStatusIDs.get(i),config,2);
		}
		
		int imageExpectedLen = imageExpectedIDs.size();
		for(int i = 0 ; i<imageExpectedLen;i++){
			deleteImageRequest(imageExpectedIDs.get(i),config,3);
		}
	}
	
	private void deleteImageRequest(int id,InternetConfig config,final int type) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",getDeleteImageParams(id,type), config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}
			@Override
			public void callBack(ResponseEntity obj) {
				// Status 0 counts a success in oks, status 1 shows the network-error toast, and
				// any other status is ignored.
				switch (obj.getStatus()) {
				case 0:
					try {
						JSONObject result  = new JSONObject(obj.getContentAsString());
						switch (result.getInt("resultcode")) {
						case 0://ok
							oks++;
							Ioc.getIoc().getLogger().e("deleteAllImageRequest-**************-> delete_ok");
							break;
						case 1:
							Ioc.getIoc().getLogger().e("deleteAllImageRequest--------------->网络异常");
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					showToast("网络异常");
					break;
				default:
					break;
				}
			}
		});
	}

	// 删除图片
	private LinkedHashMap<String, String> getDeleteImageParams(int imageId,int type) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "GoodSuggest_DELETE_Image");
			mShareContent.put("ImageID", imageId);
			mShareContent.put("Type", type);
			// The content id is parsed from the string extra; if that fails, the error is logged
			// and the key is left out.
			mShareContent.put("ContentID", Integer.parseInt(bundle.getString("contentid")));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(withoutSession(mShareContent));

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING",mShareContent.toString());
		return params;
	}
	
	// 请求参数的日志文本(不含sessionid)
	private static String withoutSession(JSONObject params) {
		try {
			JSONObject copy = new JSONObject(params.toString());
			copy.remove("sessionid");
			return copy.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	@Override
	public void onBackPressed() {
		// With unsaved edits, the confirm dialog's answer arrives in onAlertAction; otherwise the
		// screen returns result 1 with isEdit false.
		if(isEdite == 1){
			Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(R.string.edite_exit).toString());
			alertFd.setAlertActionListener(this);
			alertFd.show(getSupportFragmentManager(), "alert");
		}else{
			setResult(1,false);
			finish();
		}
	}
	
	private Dialog createTypeChooseDialog(){
		Dialog mDialog = new Dialog(SuggestionReleasedV2Activity.this,R.style.Translucent_NoTitle);
		View view = getLayoutInflater().inflate(R.layout.dialog_suggestion_type, null);
		TextView btnOne = (TextView) view.findViewById(R.id.btnOne);
		TextView btnTwo = (TextView) view.findViewById(R.id.btnTwo);
		TextView btnThree = (TextView) view.findViewById(R.id.btnThree);
		
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		
		mDialog.setContentView(view);
		return mDialog;
	}
	
	/**
	 * Shared exit: when started with isLeader and something changed, it also opens
	 * SuggestionMyListV2Activity. The result intent returns isEdit and the caller's position, and
	 * i is the result code: 1 for save, submit or leave, 2 for delete.
	 */
	private void setResult(int i ,boolean isedit){
		if(bundle.getBoolean("isLeader")&&isedit){
			CallBackAction.callActivity(SuggestionReleasedV2Activity.this, SuggestionMyListV2Activity.class);
		}
		Intent intent = new Intent(SuggestionReleasedV2Activity.this,SuggestionMyListActivity.class);
		Bundle bundles = new Bundle();
		bundles.putBoolean("isEdit", isedit);
		bundles.putInt("position", bundle.getInt("position"));
		intent.putExtras(bundles);
		setResult(i,intent);
		finish();
	}

	@Override
	public void onAlertAction(int requestCode, String... strings) {
		switch (requestCode) {
		case 0: //leave
			setResult(1,false);
			finish();
			break;
		case 1: // delete
			loadingDialog.setText("正在删除...");
			loadingDialog.show();
			deleteContentRequest();
			break;
		}
	}
}
