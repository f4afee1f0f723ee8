/*
 * Lets the user edit a text entry and attach photos, either from a photo selector or taken with
 * the camera, then returns the text and re-saved image paths to the caller. onCreate reads the
 * extras "type", "content" and "imagePath" and any saved state, initView binds the views, and
 * initData wires the listeners and rebuilds a tile for each existing image through loadImage. New
 * images arrive in onActivityResult and pass through CompressedImage, which inserts a thumbnail
 * tile before the add button. imagePaths, imageTagCount and imagebitmaps are all keyed by path and
 * kept in step by those methods and by the delete branch of onAlertAction. Saving writes each
 * bitmap to a JPEG file and returns result code 2.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABImageUtil;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OccupationCreditEditorActivity extends BaseActivity implements
		OnClickListener, OnFocusChangeListener, IAlertDialogListener {
	private TextView backText;
	/* 返回 */
	private TextView mReturnTv;
	private TextView textCount;
	/* 内容 */
	private EditText mContentEt;
	private EditText mHideEt;
	/* 添加图片 */
	private ImageView add_pic_btn;
	/* 保存 */
	private Button mSaveBtn;
	private Bundle bundle;
	/**
	 * Order matters: index 0 opens the photo selector and index 1 the camera, matching the "which"
	 * cases in showDialogs.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private View fontCountView;
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 1;
	/* 用来标识请求gallery的activity */
	private static final int IMAGE_REQUEST_CODE = 4;
	/* 拍照的照片文件名 */
	private static final String CAMERA_IMAGE_FILE_NAME = "jhwyCreditCameraImage";
	/**
	 * These three prefixes are chosen by "type" in initData and used by setResult as base names
	 * for the saved JPEGs.
	 */
	private static final String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyCreditDescriptionImage";
	private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyCreditProductionImage";
	private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwyCreditPointImage";
	// 保存图片时使用的文件名前缀
	private String IMAGE_FILE_NAME = "";
	private FlowLayout imgFlowLayout;
	/**
	 * Starts at 3, rises by one per tile and falls by one per delete, so the tile count is
	 * pictureCount - 3; the add button hides when that reaches 3.
	 */
	private int pictureCount = 3;
	/**
	 * Paths in insertion order; setResult saves the bitmaps in this order, and it is written to
	 * the saved instance state.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Tile tags in insertion order; because tiles go in just before the add button, a tag's index
	 * here equals its tile's child index in imgFlowLayout.
	 */
	private ArrayList<String> imageTagCount;
	// 存放压缩后的图片
	private HashMap<String, Bitmap> imagebitmaps;
	/**
	 * Array handed to the image browser; listToStringArray refreshes it from imagePaths.
	 */
	private String[] imageStringArray;
	private int screenW = 0;
	/**
	 * isEdite = 1 means there are unsaved changes, so back shows the exit confirmation;
	 * isAlterEdite = 1 stops the next text or image change from setting it.
	 */
	private int isEdite = 0;
	private int isAlterEdite = 0;
	private ScrollView mScrollView;
	private int imageWidth = 0;
	/**
	 * Grows by one per camera launch so each photo gets its own file name, and survives recreation
	 * so onActivityResult can rebuild the same name.
	 */
	private int cameraSaveIndex = 0;
	// 删除图片的标志、标识
	private String deleteFlag = "";
	/**
	 * Lets the first focus gain of the content field skip showing the counter.
	 */
	private boolean isFirst = true;
	private View titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before any camera result is handled, so the rebuilt file name matches the one
		// given to the camera.
		if (savedInstanceState != null) {
			cameraSaveIndex = savedInstanceState.getInt("cameraSaveIndex");
		}
		setContentView(R.layout.activity_suggestion_editor);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		bundle = getIntent().getExtras();
		// Replaces the incoming image list with the paths saved before recreation, so initData
		// rebuilds those tiles.
		if (savedInstanceState != null) {
			bundle.putStringArray("imagePath",
					savedInstanceState.getStringArray("savedImagePaths"));
		}
		initView();
		setTheme();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cameraSaveIndex", cameraSaveIndex);
		// Kept so onCreate can restore the attached images after the activity is recreated.
		outState.putStringArray("savedImagePaths",
				imagePaths.toArray(new String[imagePaths.size()]));
	}

	// 初始化控件
	private void initView() {
		backText = (TextView) findViewById(R.id.backText);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		textCount = (TextView) findViewById(R.id.textCount);
		mContentEt = (EditText) findViewById(R.id.mContentEt);
		mHideEt = (EditText) findViewById(R.id.mHideEt);
		add_pic_btn = (ImageView) findViewById(R.id.add_pic_btn);
		mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
		fontCountView = findViewById(R.id.fontCountView);
		titleBar = findViewById(R.id.titleBar);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		imgFlowLayout = (FlowLayout) findViewById(R.id.imgFlowLayout);
	}

	// 设置主题颜色
	private void setTheme() {
		ABViewUtil.setBtnDrawbale(this, mSaveBtn);
	}

	// 初始化数据
	private void initData() {
		imagePaths = new ArrayList<String>();
		imageTagCount = new ArrayList<String>();
		imagebitmaps = new HashMap<String, Bitmap>();
		mReturnTv.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		add_pic_btn.setOnClickListener(this);
		mContentEt.addTextChangedListener(watcher);
		mContentEt.setOnClickListener(this);
		mContentEt.setOnFocusChangeListener(this);
		// Tapping the scroll area moves focus to the title bar and hides the keyboard; returning
		// false lets the touch still scroll.
		mScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				titleBar.setFocusable(true);
				titleBar.setFocusableInTouchMode(true);
				titleBar.requestFocus();
				mContentEt.clearFocus();
				hideSoftInputView();
				return false;
			}
		});
		titleBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				titleBar.setFocusable(true);
				titleBar.setFocusableInTouchMode(true);
				titleBar.requestFocus();
				mContentEt.clearFocus();
				hideSoftInputView();
				return false;
			}
		});
		mContentEt.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back while the counter is showing hides it and the keyboard; returning false
				// lets the key go on to its normal handling.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (fontCountView.getVisibility() == View.VISIBLE) {
						fontCountView.setVisibility(View.GONE);
						hideSoftInputView();
					}
				}
				return false;
			}
		});
		screenW = Utils.getScreenWidth(this);
		// Four square tiles per row after 90 px of margins, e.g. a 1080 px screen gives (1080 -
		// 90) / 4 = 247 px.
		imageWidth = (screenW - 90) / 4;

		FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth,
				imageWidth);
		add_pic_btn.setLayoutParams(lp);
		// The type picks both the title text and the file-name prefix used when saving.
		switch (bundle.getInt("type")) {
		case 1:
			backText.setText(getString(R.string.growth_error_adr));
			IMAGE_FILE_NAME = SUGGESTION_POINT_IMAGE_FILE_NAME;
			break;
		case 2:
			backText.setText(getString(R.string.major_credit_production));
			IMAGE_FILE_NAME = SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME;
			break;
		case 3:
			backText.setText(getString(R.string.major_credit_description));
			IMAGE_FILE_NAME = SUGGESTION_EXPECTED_IMAGE_FILE_NAME;
			break;
		default:
			break;
		}

		// Prefilled text sets isAlterEdite, so the watcher call caused by setText below does not
		// count as an edit.
		if (!bundle.getString("content").equals("")) {
			isAlterEdite = 1;
		}
		mContentEt.setText(bundle.getString("content"));
		imageStringArray = bundle.getStringArray("imagePath");
		int len = imageStringArray.length;
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				Ioc.getIoc()
						.getLogger()
						.e("i =============  " + len + "  ----- "
								+ imageStringArray[i] + "---------------------->" + i);
				// Set before each loadImage, so loading the caller's images does not count as an
				// edit.
				isAlterEdite = 1;
				imagePaths.add(imageStringArray[i]);
				loadImage(imageStringArray[i]);
			}
		}
	}

	TextWatcher watcher = new SimpleTextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter is only updated while the length is at most 500, and the toast appears
			// at exactly 500.
			int Wcount = s.length();
			if (Wcount <= 500) {
				textCount.setText("已输入" + Wcount + "字，最多输入500字");
				if (Wcount == 500) {
					showToast("最多输入500字！");
				}
			}
			// A nonzero length counts as an edit unless isAlterEdite was set; in that case this
			// call only clears the flag.
			if (isAlterEdite == 0) {
				if (Wcount != 0) {
					isEdite = 1;
				}
			} else {
				isAlterEdite = 0;
			}
			super.onTextChanged(s, start, before, count);
		}
	};

	// 获取图片的dialog
	private void showDialogs() {
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 选择本地图片
							Bundle bundle = new Bundle();
							// Passes pictureCount and the theme color to the selector, whose
							// result comes back under IMAGE_REQUEST_CODE.
							bundle.putInt("num", pictureCount);
							bundle.putInt("color", App.themeColor);
							CallBackAction.callSetResultBundleActivity(
									OccupationCreditEditorActivity.this,
									PhotoSelectorActivity.class,
									IMAGE_REQUEST_CODE, bundle);
							break;
						case 1: // 调用相机拍照
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可用，存储照片文件
							if (Utils.hasSdcard()) {
								// Incremented before the name is built, e.g. the second capture
								// writes jhwyCreditCameraImage2.jpg in JHWYKing/Cache.
								cameraSaveIndex++;
								intentFromCapture
										.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														StorageUtils
																.getOwnCacheDirectory(
																		OccupationCreditEditorActivity.this,
																		"JHWYKing/Cache"),
														CAMERA_IMAGE_FILE_NAME
																+ cameraSaveIndex
																+ ".jpg")));
							} else {
								showToast("未找到存储卡，无法调用相机拍照");
								// Without a card the camera is never started.
								break;
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				}).show();
	}

	/**
	 * 将集合中的路径缓存到数组中，为了预览使用
	 * 
	 * @param imagePaths
	 *            图片路径集合
	 * */
	private void listToStringArray(ArrayList<String> imagePaths) {
		// An empty list leaves imageStringArray holding its previous contents.
		if (imagePaths.size() > 0) {
			imageStringArray = new String[imagePaths.size()];
			for (int i = 0; i < imagePaths.size(); i++) {
				imageStringArray[i] = imagePaths.get(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With unsaved changes a confirm dialog with request code 0 is shown, and its callback
		// ends the activity without a result.
		if (isEdite == 1) {
			Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources()
					.getText(R.string.edite_exit).toString());
			alertFd.setAlertActionListener(this);
			alertFd.show(getSupportFragmentManager(), "alert");
		} else {
			setResult(false);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is processed.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// 确保有SD卡，可以存储图片
				if (Utils.hasSdcard()) {
					// Rebuilds the path given to the camera from the current cameraSaveIndex.
					File tempFile = new File(StorageUtils.getOwnCacheDirectory(
							this, "JHWYKing/Cache"), CAMERA_IMAGE_FILE_NAME
							+ cameraSaveIndex + ".jpg");
					// 保存拍照之后的地址
					imagePaths.add(tempFile.getAbsolutePath());
					// 集合转换数组
					listToStringArray(imagePaths);
					// 压缩、显示
					CompressedImage(tempFile.getAbsolutePath());
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case IMAGE_REQUEST_CODE:
				if (data == null || data.getExtras() == null) {
					break;
				}
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				// Returning here skips super.onActivityResult.
				if (photos == null || photos.isEmpty()) {
					return;
				}
				// Each selected photo is appended to imagePaths and gets its own tile.
				for (PhotoModel photoModel : photos) {
					// 保存选择图片的地址
					imagePaths.add(photoModel.getOriginalPath());
					// 集合转换数组
					listToStringArray(imagePaths);
					// 压缩、显示
					CompressedImage(photoModel.getOriginalPath());
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void CompressedImage(String tempFile) {
		// Same flag handshake as the text watcher: an image counts as an edit unless isAlterEdite
		// was set.
		if (isAlterEdite == 0) {
			isEdite = 1;
		} else {
			isAlterEdite = 0;
		}
		Bitmap bit = ABImageUtil.getCompressedImage(tempFile, 400f, 800f, 800);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_suggestion_v2_image, null);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.pic_item);
		final ImageView mDeleteBtn = (ImageView) view
				.findViewById(R.id.mDeleteBtn);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bit);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag's index in imageTagCount selects the same image in imageStringArray,
				// since both lists grow and shrink in the same order.
				int index = imageTagCount.indexOf(imageView.getTag().toString());
				ImageUtil.imageBrower(OccupationCreditEditorActivity.this,
						index, imageStringArray, 1);
			}
		});
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录当前的图片Tag
				deleteFlag = imageView.getTag().toString();
				Confirm_FD deleteAlert = Confirm_FD.getInstance(1, "删除此图片？");
				deleteAlert
						.setAlertActionListener(OccupationCreditEditorActivity.this);
				deleteAlert.show(getSupportFragmentManager(), "delete");
			}
		});
		// Inserting at childCount - 1 keeps the add button last; with only the button present,
		// childCount is 1 and the tile goes to index 0.
		int index = imgFlowLayout.getChildCount();
		imageView.setTag(tempFile);
		imageTagCount.add(tempFile);
		imgFlowLayout.addView(view, index - 1);
		pictureCount++;
		// 保存新增图片
		imagebitmaps.put(tempFile, bit);
		// After the third tile, pictureCount is 6 and the add button is hidden.
		if (pictureCount - 3 == 3) {
			add_pic_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the same tile as CompressedImage for paths the caller passed in, keeping the same
	 * flag, list and map bookkeeping.
	 */
	private void loadImage(String path) {
		if (isAlterEdite == 0) {
			isEdite = 1;
		} else {
			isAlterEdite = 0;
		}
		File imgFile = new File(path);
		Bitmap bit = ABImageUtil.getCompressedImage(path, 400f, 800f, 800);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_suggestion_v2_image, null);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.pic_item);
		final ImageView mDeleteBtn = (ImageView) view
				.findViewById(R.id.mDeleteBtn);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bit);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = imageTagCount.indexOf(imageView.getTag().toString());
				ImageUtil.imageBrower(OccupationCreditEditorActivity.this,
						index, imageStringArray, 1);
			}
		});
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录当前的图片Tag
				deleteFlag = imageView.getTag().toString();
				Confirm_FD deleteAlert = Confirm_FD.getInstance(1, "删除此图片？");
				deleteAlert
						.setAlertActionListener(OccupationCreditEditorActivity.this);
				deleteAlert.show(getSupportFragmentManager(), "delete");
			}
		});
		int index = imgFlowLayout.getChildCount();
		imageView.setTag(path);
		imageTagCount.add(path);
		imgFlowLayout.addView(view, index - 1);
		pictureCount++;
		imagebitmaps.put(path, bit);
		if (pictureCount - 3 == 3) {
			add_pic_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSaveBtn:
			setResult(true);
			break;
		case R.id.mReturnTv:
			onBackPressed();
			break;
		// Tapping the content field shows the character counter.
		case R.id.mContentEt:
			if (fontCountView.getVisibility() != View.VISIBLE) {
				fontCountView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.add_pic_btn:
			showDialogs();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.mContentEt:
			if (hasFocus) {
				// The first focus gain leaves the counter hidden; later gains show it, and losing
				// focus hides it.
				if (isFirst) {
					isFirst = false;
				} else {
					fontCountView.setVisibility(View.VISIBLE);
				}
			} else {
				fontCountView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * true saves and returns data; false finishes without setting a result.
	 */
	private void setResult(boolean isedit) {
		if (isedit) {
			// 编辑状态下保留照片，保存照片到文件，返回文件路径以供调用
			int len = imagePaths.size();
			imageStringArray = new String[len];
			for (int i = 0; i < len; i++) {
				// Bitmaps are saved by position, e.g. type 2 with two images gives
				// jhwyCreditProductionImage0.jpg and jhwyCreditProductionImage1.jpg in
				// JHWYKing/image.
				String FilePath = ImageUtil.saveBitmapToFile(
						imagebitmaps.get(imagePaths.get(i)), IMAGE_FILE_NAME
								+ i + ".jpg", "JHWYKing/image",
						Bitmap.CompressFormat.JPEG);
				imageStringArray[i] = FilePath;
			}
			Intent intent = new Intent(this, OccupationCreditNewMyActivity.class);
			Bundle bundles = new Bundle();
			bundles.putBoolean("isEdit", isedit);
			bundles.putStringArray("imagePath", imageStringArray);
			bundles.putString("content", mContentEt.getText().toString());
			intent.putExtras(bundles);
			// Result code 2 carries "isEdit", "imagePath" and "content" back to the caller.
			setResult(2, intent);
		}
		finish();
	}

	// 隐藏键盘
	private void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		// The keyboard is only dismissed when the window's soft input mode is not the hidden state
		// and a view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onAlertAction(int requestCode, String... string) {
		// The codes match the dialogs: 0 from the exit confirmation, 1 from the delete
		// confirmation.
		switch (requestCode) {
		case 0:
			setResult(false);
			break;
		case 1:
			int index = imageTagCount.indexOf(deleteFlag);
			// The tag index equals the tile's child index, since tiles occupy the positions before
			// the add button in insertion order.
			imgFlowLayout.removeViewAt(index);
			pictureCount--;
			// 删除标记
			imageTagCount.remove(deleteFlag);
			// 删除路径
			imagePaths.remove(deleteFlag);
			// 删除缓存的图片
			if (!imagePaths.contains(deleteFlag)) {
				imagebitmaps.remove(deleteFlag);
			}
			listToStringArray(imagePaths);
			// Fewer than three tiles brings the add button back.
			if (pictureCount - 3 < 3) {
				add_pic_btn.setVisibility(View.VISIBLE);
			}
			// A deletion always counts as an unsaved change.
			isEdite = 1;
			break;
		}
	}
}
