/*
 * Shows one innovation submission to a reviewing supervisor, lets them score it with a comment or
 * skip scoring, and records that they read it. onCreate binds views, then initData wires listeners
 * and fires two requests: a read marker and the detail fetch. The detail callback passes the first
 * ContentDataSet object to initViewData, which fills the texts, the three image sections, the
 * leader comment cards and the reader list. The score and skip requests, on success, call
 * SuggestionContentRequest again so the page reflects the new approval state. Each request posts
 * one JSON string built by a matching params method that reads contentid from the launching
 * intent's extras.
 */
package com.bralatia.king.ui.innovation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.bralatia.king.R;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener: onClick dispatches by view id for back, skip, submit,
 * the five score boxes and the menu dialog backdrop.
 */
public class InnovationDetailUnderActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView backText, mReturnTv, textCount, viewList;
	private RoundImageViewHaveBorder mHeadIv;
	private TextView mName, leaderLevelTv, mJob, timeEt, typeEt, keyPointEt,
			nowStatusEt, expectedEt;
	private LinearLayout commentListLayout, checkRecordLayout;
	private EditText mContentEt;
	private TextView tipsText;
	private Dialog menuDialog;
	private RelativeLayout seeLayout, noDataRecord;
	private LinearLayout scoreLayout;
	private CheckBox score1Check, score2Check, score3Check, score4Check,
			score5Check;
	private Button mOneBtn, mTwoBtn;
	private Bundle bundle;
	/**
	 * Holds the letter of the chosen score box, "A" through "E"; an empty string means none is
	 * picked yet, and onClick then refuses to submit.
	 */
	private String scoreStr = "";
	private int screenW = 0;
	/**
	 * Side length in pixels of each square thumbnail, computed once in initData from the screen
	 * width.
	 */
	private int imageWidth = 0;
	private FlowLayout imagePointFlowLayout, imageNowStatusFlowLayout,
			imageExpectedFlowLayout;
	/**
	 * The lists collect SourceImage URLs per ImageType, and the arrays hold copies of them that
	 * are handed to the image browser along with a click position.
	 */
	private ArrayList<String> imagePointPath,imageNowStatusPath,imageExpectedPath;
	private String[] imagePointPathStringArray,imageNowStatusPathStringArray,imageExpectedPathStringArray;
	private TextView keyPointTv, nowStatusTv, expectedTv;
	private static final int KEY_POINT_REQUEST_CODE = 1;
	private static final int NOW_STATUS_REQUEST_CODE = 2;
	private static final int EXPECTED_REQUEST_CODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_innovation_under_detail);
		RelativeLayout titleBar = (RelativeLayout) this
				.findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		// Kept for the contentid and position extras read by the params builders and setResult.
		bundle = getIntent().getExtras();
		// initView must run before initData, because initData sets text and listeners on the views
		// it binds.
		initView();
		initData();
	}

	/**
	 * initViews
	 */

	private void initView() {
		backText = (TextView) this.findViewById(R.id.backText);
		mReturnTv = (TextView) this.findViewById(R.id.mReturnTv);
		mName = (TextView) this.findViewById(R.id.mName);
		mHeadIv = (RoundImageViewHaveBorder) this.findViewById(R.id.mHeadIv);
		mContentEt = (EditText) this.findViewById(R.id.mContentEt);
		textCount = (TextView) this.findViewById(R.id.textCount);
		leaderLevelTv = (TextView) this.findViewById(R.id.leaderLevelTv);
		timeEt = (TextView) this.findViewById(R.id.timeEt);
		tipsText = (TextView) this.findViewById(R.id.tipsText);
		viewList = (TextView) this.findViewById(R.id.viewList);
		mJob = (TextView) this.findViewById(R.id.mJob);
		typeEt = (TextView) this.findViewById(R.id.typeEt);
		keyPointEt = (TextView) this.findViewById(R.id.keyPointEt);
		nowStatusEt = (TextView) this.findViewById(R.id.nowStatusEt);
		expectedEt = (TextView) this.findViewById(R.id.expectedEt);
		commentListLayout = (LinearLayout) this
				.findViewById(R.id.commentListLayout);
		seeLayout = (RelativeLayout) this.findViewById(R.id.seeLayout);
		noDataRecord = (RelativeLayout) this.findViewById(R.id.noDataRecord);
		scoreLayout = (LinearLayout) this.findViewById(R.id.scoreLayout);
		checkRecordLayout = (LinearLayout) this
				.findViewById(R.id.checkRecordLayout);
		keyPointTv = (TextView) this.findViewById(R.id.keyPointTv);
		expectedTv = (TextView) this.findViewById(R.id.expectedTv);
		nowStatusTv = (TextView) this.findViewById(R.id.nowStatusTv);
		score1Check = (CheckBox) this.findViewById(R.id.score1Check);
		score2Check = (CheckBox) this.findViewById(R.id.score2Check);
		score3Check = (CheckBox) this.findViewById(R.id.score3Check);
		score4Check = (CheckBox) this.findViewById(R.id.score4Check);
		score5Check = (CheckBox) this.findViewById(R.id.score5Check);
		mOneBtn = (Button) this.findViewById(R.id.mOneBtn);
		mTwoBtn = (Button) this.findViewById(R.id.mTwoBtn);
		mName.setTextColor(App.themeColor);
		viewList.setTextColor(App.themeColor);
		imagePointFlowLayout = (FlowLayout) this.findViewById(R.id.imagePointLayout);
		imageNowStatusFlowLayout = (FlowLayout) this.findViewById(R.id.imageNowStatusFlowLayout);
		imageExpectedFlowLayout = (FlowLayout) this.findViewById(R.id.imageExpectedFlowLayout);
		// The dialog is built once and reused; onClick cancels it when its backdrop is tapped.
		menuDialog = createMenuDialog();
		ABViewUtil.setBtnDrawbale(this, mTwoBtn);
		ABViewUtil.setWhiteBtnDrawbale(this, mOneBtn);
		// 按钮文字颜色selector
		mOneBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this,
				App.buttonColor));
		// Each score box gets its own selector from getBtnSelector, tinted with the theme color.
		score1Check.setButtonDrawable(ABViewUtil.getBtnSelector(this,
				App.themeColor));
		score2Check.setButtonDrawable(ABViewUtil.getBtnSelector(this,
				App.themeColor));
		score3Check.setButtonDrawable(ABViewUtil.getBtnSelector(this,
				App.themeColor));
		score4Check.setButtonDrawable(ABViewUtil.getBtnSelector(this,
				App.themeColor));
		score5Check.setButtonDrawable(ABViewUtil.getBtnSelector(this,
				App.themeColor));
	}

	private void initData() {
		tipsText.setText("暂无记录");
		backText.setText(getString(R.string.suggestion_detail_v2));
		keyPointTv.setText(getString(R.string.innovation_book_key_point_title));
		nowStatusTv.setText(getString(R.string.innovation_book_now_status_title));
		expectedTv.setText(getString(R.string.innovation_book_expected_effect_title));
		mReturnTv.setOnClickListener(this);
		score1Check.setOnClickListener(this);
		score2Check.setOnClickListener(this);
		score3Check.setOnClickListener(this);
		score4Check.setOnClickListener(this);
		score5Check.setOnClickListener(this);
		mOneBtn.setOnClickListener(this);
		mTwoBtn.setOnClickListener(this);
		// Empty arrays rather than null, so loadAllImage and the image browser can read them
		// before any response arrives.
		imageExpectedPathStringArray = new String[0];
		imagePointPathStringArray = new String[0];
		imageNowStatusPathStringArray = new String[0];
		imagePointPath = new ArrayList<String>();
		imageNowStatusPath = new ArrayList<String>();
		imageExpectedPath = new ArrayList<String>();
		screenW = Utils.getScreenWidth(this);
		// Integer division after subtracting 110; for example, a 1080 px screen gives (1080 - 110)
		// / 5 = 970 / 5 = 194 px per thumbnail.
		imageWidth = ((screenW - 110) / 5);
		// While a finger is down on the input, the parent is told not to intercept touches, so the
		// EditText can scroll its own text; the request is released on up or cancel. Returning
		// false leaves normal EditText handling intact.
		mContentEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// 输入框的文字监听
		mContentEt.addTextChangedListener(watcher);
		// The waiting dialog is dismissed only by the detail callback; the read-marker callback
		// never touches it.
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		// The read marker is sent first, but its reply is not awaited before the detail fetch
		// starts.
		saveReaderRequest();
		SuggestionContentRequest();
	}

	// editText字数监听
	TextWatcher watcher = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int Wcount = s.length();
			// 在 TextView 上设置要显示的内容
			if (Wcount <= 1000) {
				textCount.setText(Wcount + "/1000");
				if (Wcount == 1000)
					showToast("最多输入1000字！");
			}

			super.onTextChanged(s, start, before, count);
		}
	};

	/**
	 * 移除所有checkBox（只显示1个选上的）
	 */
	private void removeAllCheck() {
		score1Check.setChecked(false);
		score2Check.setChecked(false);
		score3Check.setChecked(false);
		score4Check.setChecked(false);
		score5Check.setChecked(false);
	}

	/**
	 * 加载布局
	 */
	private void initViewData(JSONObject contentObject) {
		// Any missing key or wrong type throws at that point and skips everything after it; the
		// exception is only logged, so the remaining views keep their previous contents.
		try {
			// Images come first, so they still show if a later field fails to parse.
			loadNetImage(contentObject.getJSONArray("ImageDataSet"));
			// isReallyLeader drives what the viewer can do: 1 hides the skip button, and 2 further
			// down hides the score panel outright.
			if (contentObject.getInt("isReallyLeader") == 1) {
				leaderLevelTv.setText("直接主管审批");
				mOneBtn.setVisibility(View.GONE);
			} else {
				leaderLevelTv.setText("上级主管审批");
			}
			// 头像
			Glide.with(this)
					.load(contentObject.getString("PhotoUrl"))
					.placeholder(R.drawable.ic_default_user_logo)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade(2500).into(mHeadIv);
			mName.setText(contentObject.getString("UserName"));
			mJob.setText(contentObject.getString("DepartmentName") + " "
					+ contentObject.getString("JobName"));
			timeEt.setText(contentObject.getString("InsertDateTime"));
			keyPointEt.setText(contentObject.getString("Content1"));
			nowStatusEt.setText(contentObject.getString("Content2"));
			expectedEt.setText(contentObject.getString("Content3"));
			if (contentObject.getInt("isReallyLeader") == 2) {
				scoreLayout.setVisibility(View.GONE);
			}
			// 评分
			if (contentObject.get("Leader1_IsCheck").toString().equals("0")
					&& contentObject.get("Leader2_IsCheck").toString().equals("0")) {
				checkRecordLayout.setVisibility(View.GONE);
				noDataRecord.setVisibility(View.VISIBLE);
			} else {
				// Clears the cards left by an earlier load, so reloading after scoring or skipping
				// does not duplicate them.
				if (commentListLayout.getChildCount() > 0) {
					commentListLayout.removeAllViewsInLayout();
				}
				checkRecordLayout.setVisibility(View.VISIBLE);
				noDataRecord.setVisibility(View.GONE);
				// A first-leader card is added when Leader1_IsCheck is "1"; in that case the score
				// panel is hidden when isReallyLeader is 1.
				if (contentObject.get("Leader1_IsCheck").toString().equals("1")) {
					if (contentObject.getInt("isReallyLeader") == 1) {
						scoreLayout.setVisibility(View.GONE);
					}
					View view = LayoutInflater.from(this).inflate(
							R.layout.item_suggestion_leader_comment, null);
					TextView name = (TextView) view.findViewById(R.id.mName);
					TextView mContentText = (TextView) view
							.findViewById(R.id.mContentText);
					TextView mTime = (TextView) view.findViewById(R.id.mTime);
					TextView mScore = (TextView) view.findViewById(R.id.mScore);
					name.setText("直接主管");
					name.setTextColor(App.themeColor);
					String content = "<font color=\"#212121\">评价：</font>";
					// The memo is HTML-escaped before concatenation, so its characters display
					// literally instead of being parsed by Html.fromHtml; only the label carries
					// the fixed color.
					content += TextUtils.htmlEncode(contentObject.getString("Leader1_Memo"));
					Spanned text = Html.fromHtml(content);
					mContentText.setText(text);
					mTime.setText(contentObject.getString("Leader1_DataTime"));
					// Leader1_Value is placed inside the colored span, followed by a unit
					// character outside it.
					text = Html.fromHtml("<font color=\"#ea6644\">"
							+ contentObject.getString("Leader1_Value")
							+ "</font>分");
					mScore.setText(text);
					commentListLayout.addView(view);
				}
				if (contentObject.get("Leader2_IsCheck").toString().equals("1")) {
					// The second-leader card mirrors the first, but here the score panel is hidden
					// when isReallyLeader is 0.
					if (contentObject.getInt("isReallyLeader") == 0) {
						scoreLayout.setVisibility(View.GONE);
					}
					View view = LayoutInflater.from(this).inflate(
							R.layout.item_suggestion_leader_comment, null);
					TextView name = (TextView) view.findViewById(R.id.mName);
					TextView mContentText = (TextView) view
							.findViewById(R.id.mContentText);
					TextView mTime = (TextView) view.findViewById(R.id.mTime);
					TextView mScore = (TextView) view.findViewById(R.id.mScore);
					name.setText("上级主管");
					name.setTextColor(App.themeColor);
					String content = "<font color=\"#212121\">评价：</font>";
					content += TextUtils.htmlEncode(contentObject.getString("Leader2_Memo"));
					Spanned text = Html.fromHtml(content);
					mContentText.setText(text);
					mTime.setText(contentObject.getString("Leader2_DataTime"));
					text = Html.fromHtml("<font color=\"#ea6644\">"
							+ contentObject.getString("Leader2_Value")
							+ "</font>分");
					mScore.setText(text);
					commentListLayout.addView(view);
				}
				// A Leader2_IsCheck of "2" always hides the score panel. If Leader1_IsCheck is
				// also "0", no card was added above, so the placeholder replaces the empty list.
				// Example: Leader1 "0" and Leader2 "2" give the placeholder and no panel.
				if(contentObject.get("Leader2_IsCheck").toString().equals("2")) {
					if(contentObject.get("Leader1_IsCheck").toString().equals("0")){
						checkRecordLayout.setVisibility(View.GONE);
						noDataRecord.setVisibility(View.VISIBLE);
					}
					scoreLayout.setVisibility(View.GONE);
				}
			}

			// 已阅读
			JSONArray readedArray = contentObject.getJSONArray("ReaderDataSet");
			int readLen = readedArray.length();
			if (readLen > 0) {
				seeLayout.setVisibility(View.VISIBLE);
				String names = "";
				for (int i = 0; i < readLen; i++) {
					JSONObject info = readedArray.getJSONObject(i);
					// Only the first name is added without a leading separator.
					if (i == 0) {
						names += info.getString("ReadName");
					} else {
						names += ", " + info.getString("ReadName");
					}
				}
				Spanned txt = Html
						.fromHtml(names + "<font color=\"#212121\"> "
								+ readLen + "人已阅读</font>");
				viewList.setText(txt);
			} else {
				seeLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

	}
	
	/*
	 * listToString
	 */
	private void listToStringArray(ArrayList<String> list,int flag) {
		if (list.size() > 0) {
			if(flag==1){
				imagePointPathStringArray = new String[list.size()];
			}else if(flag==2){
				imageNowStatusPathStringArray = new String[list.size()];
			}else if(flag==3){
				imageExpectedPathStringArray = new String[list.size()];
			}			
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if(flag==1){
					imagePointPathStringArray[i] = list.get(i);
				}else if(flag==2){
					imageNowStatusPathStringArray[i] = list.get(i);
				}else if(flag==3){
					imageExpectedPathStringArray[i] = list.get(i);
				}
			}
		}
	}
	
	/*
	 * loadNetImage
	 */
	private void loadNetImage(JSONArray images) {
		try {	
			// 重新加载时清空上次的图片
			imagePointPath.clear();
			imageNowStatusPath.clear();
			imageExpectedPath.clear();
			imagePointPathStringArray = new String[0];
			imageNowStatusPathStringArray = new String[0];
			imageExpectedPathStringArray = new String[0];
			imagePointFlowLayout.removeAllViews();
			imageNowStatusFlowLayout.removeAllViews();
			imageExpectedFlowLayout.removeAllViews();
			int len = images.length();
			// An empty image array skips loadAllImage, leaving all three sections without
			// thumbnails.
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject image = images.getJSONObject(i);
					// Images whose ImageType is not 1, 2 or 3 are ignored.
					if (image.getInt("ImageType") == 1) {
						imagePointPath.add(image.getString("SourceImage"));
						listToStringArray(imagePointPath,1);
					} else if (image.getInt("ImageType") == 2) {
						imageNowStatusPath.add(image.getString("SourceImage"));
						listToStringArray(imageNowStatusPath,2);
					} else if (image.getInt("ImageType") == 3) {
						imageExpectedPath.add(image.getString("SourceImage"));
						listToStringArray(imageExpectedPath,3);
					}
				}
				// Runs only after every image is sorted, so each thumbnail receives its section's
				// final array and its index in it.
				loadAllImage();
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}
	
	/*
	 * loadAllImage
	 */
	private void loadAllImage(){
		//重点--只读
		int keyLen = imagePointPathStringArray.length;
		for (int i = 0; i < keyLen; i++) {
			loadImage(imagePointPathStringArray[i], 1, i,imagePointPathStringArray);
		}
		//现状--只读
		int nowStatusLen = imageNowStatusPathStringArray.length;
		for (int i = 0; i < nowStatusLen; i++) {
			loadImage(imageNowStatusPathStringArray[i], 2, i,imageNowStatusPathStringArray);
		}
		//预期效果--只读
		int expectLen = imageExpectedPathStringArray.length;
		for (int i = 0; i < expectLen; i++) {
			loadImage(imageExpectedPathStringArray[i], 3, i,imageExpectedPathStringArray);
		}
	}
	
	
	/*
	 * loadImage
	 */
	private void loadImage(String filePath,int type,final int position,final String[] imagePath) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_share_released_image, null);		
		final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    imageView.setLayoutParams(lp);
	    Glide.with(this)
		.load(filePath)
		.placeholder(R.drawable.ic_default_image_loading)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.crossFade(2500)
		.into(imageView);
		imageView.setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);
		final int index = position;
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.imageBrower(InnovationDetailUnderActivity.this, index, imagePath, 0);
			}
		});
		switch (type) {
		case 1:
			imagePointFlowLayout.addView(view);
			imagePointFlowLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			imageNowStatusFlowLayout.addView(view);
			imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			imageExpectedFlowLayout.addView(view);
			imageExpectedFlowLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mReturnTv:
			onBackPressed();
			break;
		// Skipping needs no input; the waiting dialog is dismissed in the skip callback.
		case R.id.mOneBtn:
			showWaitingDialogV2("请稍候...");
			SuggestionSaveScoreSkipRequest();
			break;
		case R.id.mTwoBtn:
			// The comment is checked before the score. Only an exactly empty comment is rejected,
			// so whitespace-only text passes.
			if (mContentEt.getText().toString().equals("")) {
				showToast("请输入评语");
			} else if (scoreStr.equals("")) {
				showToast("请选择评分");
			} else {
				showWaitingDialogV2("正在提交...");
				SuggestionSaveScoreRequest();
			}
			break;
		case R.id.score1Check:
			removeAllCheck();
			score1Check.setChecked(true);
			scoreStr = "A";
			break;
		case R.id.score2Check:
			removeAllCheck();
			score2Check.setChecked(true);
			scoreStr = "B";
			break;
		case R.id.score3Check:
			removeAllCheck();
			score3Check.setChecked(true);
			scoreStr = "C";
			break;
		case R.id.score4Check:
			removeAllCheck();
			score4Check.setChecked(true);
			scoreStr = "D";
			break;
		case R.id.score5Check:
			removeAllCheck();
			score5Check.setChecked(true);
			scoreStr = "E";
			break;
		case R.id.popupMenuLayout:
			menuDialog.cancel();
			break;
		}
	}

	/**
	 * 删除菜单
	 */
	private Dialog createMenuDialog() {
		Dialog mDialog = new Dialog(this, R.style.WinDialog);
		View view = getLayoutInflater().inflate(
				R.layout.suggestion_detail_popup_menu, null);
		TextView deleteBtn = (TextView) view.findViewById(R.id.deleteBtn);
		RelativeLayout popupMenuLayout = (RelativeLayout) view
				.findViewById(R.id.popupMenuLayout);
		deleteBtn.setOnClickListener(this);
		popupMenuLayout.setOnClickListener(this);
		mDialog.setContentView(view);
		return mDialog;
	}

	/**
	 * 返回结果给列表页并关闭
	 */
	private void setResult(int resultCode, boolean isedit) {
		Intent intent = new Intent(this, SuggestionMyListActivity.class);
		Bundle bundles = new Bundle();
		bundles.putBoolean("isEdit", isedit);
		bundles.putInt("position", bundle.getInt("position"));
		intent.putExtras(bundles);
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * 获取详情内容
	 */
	private void SuggestionContentRequest() {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getSuggestionDetailParams(), config,
				new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						dismissWaitingDialogV2();
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								JSONObject info = new JSONObject(
										responseEntity.getContentAsString());
								Ioc.getIoc().getLogger()
										.e("detail-------> " + info.toString());
								switch (info.getInt("ResultCode")) {
								case 0:
									JSONArray ContentDataSet = info
											.getJSONArray("ContentDataSet");
									initViewData(ContentDataSet.getJSONObject(0));
									break;
								default:
									showToast(info.getString("ResultDesc"));
									break;
								}
							} catch (Exception e) {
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
	 * 评分
	 */
	private void SuggestionSaveScoreRequest() {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getSaveScoreParams(), config,
				new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						dismissWaitingDialogV2();
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								JSONObject info = new JSONObject(
										responseEntity.getContentAsString());
								Ioc.getIoc().getLogger()
										.e("detail---------2222----> "
												+ info.toString());
								switch (info.getInt("resultcode")) {
								case 0:
									showToast("审批成功！");
									showWaitingDialogV2(getString(R.string.activity_loading_hard));
									SuggestionContentRequest();
									break;
								default:
									showToast(info.getString("resultdesc"));
									break;
								}
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
								showToast("网络异常");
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
	 * 保存已阅读记录
	 */
	private void saveReaderRequest() {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getReaderParams(), config,
				new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						switch (responseEntity.getStatus()) {
						case 0:
							Ioc.getIoc().getLogger()
							.e("reader = ok----> "
									+ responseEntity.getContentAsString());
						break;
						default:
							Ioc.getIoc().getLogger()
									.e("reader = error----> "
											+ responseEntity.getContentAsString());
						break;
						}
					}
		});
	}
	
	private LinkedHashMap<String, String> getReaderParams() {
		JSONObject reader = new JSONObject();
		try {
			reader.put("command", "InnovationBook_SAVE_Reader");
			// The extra goes through toString and Integer.parseInt, so it works whether it was
			// stored as a number or as a string. A missing or non-numeric value throws inside the
			// try; the error is logged and the JSON is sent without contentid.
			reader.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));
			reader.put("sessionid", App.mSession);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The whole JSON object travels as the single entry in the map under this key.
		params.put("IOC_JUST_POST_ONE_STRING", reader.toString());
		return params;
	}
	
	/**
	 * 跳过评分
	 */
	private void SuggestionSaveScoreSkipRequest() {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx",
				getSuggestionSkipScoreParams(), config, new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						dismissWaitingDialogV2();
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								JSONObject info = new JSONObject(
										responseEntity.getContentAsString());
								switch (info.getInt("resultcode")) {
								case 0:
									showToast("已跳过！");
									showWaitingDialogV2(getString(R.string.activity_loading_hard));
									SuggestionContentRequest();
									break;
								default:
									showToast(info.getString("resultdesc"));
									break;
								}
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
								showToast("网络异常");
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
	 * Builds the detail query for the current contentid; its reply is read in
	 * SuggestionContentRequest.
	 */
	private LinkedHashMap<String, String> getSuggestionDetailParams() {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command",
					"InnovationBook_GET_Content_My_Under_Detail");
			mShareContent.put("contentid",
					Integer.parseInt(bundle.get("contentid").toString()));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING",
				mShareContent.toString());
		return params;
	}

	/**
	 * Identical to the detail params except for the command, which asks the server to skip scoring
	 * for this content.
	 */
	private LinkedHashMap<String, String> getSuggestionSkipScoreParams() {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "InnovationBook_SAVE_Score_Skip");
			mShareContent.put("contentid",
					Integer.parseInt(bundle.get("contentid").toString()));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING",
				mShareContent.toString());
		return params;
	}

	/**
	 * Unlike the other builders, this one uses the capitalized key ContentID and adds Score and
	 * Comment. The comment is sent exactly as typed, without trimming.
	 */
	private LinkedHashMap<String, String> getSaveScoreParams() {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "InnovationBook_SAVE_Score2");
			mShareContent.put("ContentID",
					Integer.parseInt(bundle.get("contentid").toString()));
			mShareContent.put("Score", scoreStr);
			mShareContent.put("Comment", mContentEt.getText().toString());
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING",
				mShareContent.toString());
		return params;
	}

}
