/*
 * Edits one section of an error-book entry: up to 500 characters of text plus, for types 1 and 2,
 * a row of image thumbnails. The starting text and image paths come from the launching intent, and
 * onCreate puts any saved paths back into that bundle after recreation. New images come from the
 * photo selector or the camera through onActivityResult, and each one goes through CompressedImage
 * or loadImage, which keep imagePaths, imageTagCount, imagebitmaps and the flow layout's children
 * in step. Saving writes every cached bitmap to a file and returns the new paths and the text with
 * result code 2. Confirm_FD callbacks arrive in onAlertAction: code 0 confirms leaving without
 * saving, and code 1 confirms deleting the image named by deleteFlag.
 */
package com.bralatia.king.ui.growth;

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
import android.widget.ImageView.ScaleType;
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

/**
 * 错题本编辑页面
 * */
public class AccountErrorEditorActivity extends BaseActivity implements
		OnClickListener, OnFocusChangeListener,
		IAlertDialogListener {

	/**
	 * Dialog choices; index 0 opens the photo selector and index 1 opens the camera in
	 * showDialogs.
	 */
	private String[] items = { "选择本地图片", "拍照" };

	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 1;

	/**
	 * Request code for the photo selector; its result carries the chosen PhotoModel list under
	 * "photos".
	 */
	private static final int IMAGE_REQUEST_CODE = 4;

	private static final String CAMERA_IMAGE_FILE_NAME = "jhwyErrorCameraImage";

	private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwyErrorPointImage";

	private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyErrorNowStatusImage";

	private static final String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyErrorExpectedImage";

	/**
	 * Prefix for the files written on save, chosen by the entry type in initData; it stays empty
	 * for any other type.
	 */
	private String IMAGE_FILE_NAME = "";

	private TextView backText, mReturnTv, textCount;

	private EditText mContentEt, mHideEt;

	private ImageView add_pic_btn;

	private Button mSaveBtn;

	private FlowLayout imgFlowLayout;

	/**
	 * Source paths of the images shown, in display order; this is what gets saved across
	 * recreation.
	 */
	private ArrayList<String> imagePaths;

	/**
	 * Tag (source path) of each thumbnail in the same order as the thumbnail children, so an index
	 * here is also a child index in imgFlowLayout.
	 */
	private ArrayList<String> imageTagCount;

	/**
	 * Compressed bitmaps keyed by source path; these bitmaps, not the original files, are what
	 * setResult(true) writes out.
	 */
	private HashMap<String, Bitmap> imagebitmaps;

	/**
	 * Array form of imagePaths used by the image browser; it is rebuilt after every add and
	 * delete.
	 */
	private String[] imageStringArray;

	private View fontCountView;

	/**
	 * Starts at 3, so the number of images shown is pictureCount - 3; the add button hides when
	 * this reaches 6.
	 */
	private int pictureCount = 3;

	private Bundle bundle;

	private int screenW = 0;

	/**
	 * Set to 1 once the user has changed text or images; onBackPressed then asks before
	 * discarding.
	 */
	private int isEdite = 0;
	
	/**
	 * Set to 1 when the next change is a programmatic fill, so that change resets it instead of
	 * marking the page edited.
	 */
	private int isAlterEdite = 0;

	private ScrollView mScrollView;

	private int imageWidth = 0;

	/**
	 * Suffix of the latest camera file; incremented before each capture so every photo gets its
	 * own file name.
	 */
	private int cameraSaveIndex = 0;

	private View titleBar;

	/**
	 * Path of the thumbnail whose delete button was pressed, kept until the confirm dialog
	 * answers.
	 */
	private String deleteFlag = "";
	
	/**
	 * Skips the first focus gain of the text field, so the character counter is not shown when the
	 * page opens.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The index is kept so that, if the activity is recreated while the camera is open,
		// onActivityResult rebuilds the same file path the camera wrote to.
		outState.putInt("cameraSaveIndex", cameraSaveIndex);
		outState.putStringArray("savedImagePaths",
				imagePaths.toArray(new String[imagePaths.size()]));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_editor);
		if (savedInstanceState != null) {
			cameraSaveIndex = savedInstanceState.getInt("cameraSaveIndex");
		}

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);

		bundle = getIntent().getExtras();
		if (savedInstanceState != null) {
			// Restored paths replace the intent's "imagePath" so initData reloads the thumbnails
			// the user had before recreation.
			bundle.putStringArray("imagePath",
					savedInstanceState.getStringArray("savedImagePaths"));
		}

		initView();

		initData();
	}

	/**
	 * Only looks up views; listeners and data are set in initData, which must run after this.
	 */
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

		ABViewUtil.setBtnDrawbale(this, mSaveBtn);
	}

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

		// Touching the scroll area moves focus to the title bar, so the text field loses focus
		// (hiding the counter through onFocusChange) and the keyboard closes; returning false lets
		// scrolling continue.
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

		// Back pressed while the counter is showing only hides the counter and keyboard here;
		// returning false still passes the key on.
		mContentEt.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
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
		// Four thumbnails per row after 90 px of spacing; for a 1080 px screen the side is (1080 -
		// 90) / 4 = 247 px.
		imageWidth = (screenW - 90) / 4;

		FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth,
				imageWidth);

		add_pic_btn.setLayoutParams(lp);

		switch (bundle.getInt("type")) {
		// Types 1 and 2 allow images; types 3 and 4 hide the image row and share one file prefix.
		case 1:
			backText.setText(getString(R.string.growth_error_adr));
			IMAGE_FILE_NAME = SUGGESTION_POINT_IMAGE_FILE_NAME;
			break;
		case 2:
			backText.setText(getString(R.string.growth_error_fix_ok));
			IMAGE_FILE_NAME = SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME;
			break;
		case 3:
			backText.setText(getString(R.string.growth_error_analysis));
			IMAGE_FILE_NAME = SUGGESTION_EXPECTED_IMAGE_FILE_NAME;
			imgFlowLayout.setVisibility(View.GONE);
			break;
		case 4:
			backText.setText(getString(R.string.growth_error_importantDesc));
			IMAGE_FILE_NAME = SUGGESTION_EXPECTED_IMAGE_FILE_NAME;
			imgFlowLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Non-empty starting text means the setText below will fire the watcher; the flag makes
		// that first callback not count as a user edit.
		if (!bundle.getString("content").equals("")) {
			isAlterEdite = 1;
		}
		mContentEt.setText(bundle.getString("content"));

		// Only image-capable types read "imagePath", so types 3 and 4 need no such extra.
		if (bundle.getInt("type") != 3 && bundle.getInt("type") != 4) {
			imageStringArray = bundle.getStringArray("imagePath");
			int len = imageStringArray.length;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Ioc.getIoc()
							.getLogger()
							.e("i =============  " + len + "  ----- "
									+ imageStringArray[i]
									+ "---------------------->" + i);
					// Re-armed before each image, because loadImage consumes the flag; loading the
					// starting images therefore never marks the page edited.
					isAlterEdite = 1;
					imagePaths.add(imageStringArray[i]);
					loadImage(imageStringArray[i]);
				}
			}
		}
	}

	/**
	 * Updates the counter only while the length is at most 500 and shows a toast at exactly 500;
	 * any non-empty change marks the page edited unless a programmatic fill is pending.
	 */
	TextWatcher watcher = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int length = s.length();
			if (length <= 500) {
				textCount.setText("已输入" + length + "字，最多输入500字");
				if (length == 500) {
					showToast("最多输入500字！");
				}
			}
			if (isAlterEdite == 0) {
				if (length != 0) {
					isEdite = 1;
				}
			} else {
				isAlterEdite = 0;
			}

			super.onTextChanged(s, start, before, count);
		}
	};

	private void showDialogs() {
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selector is given the current pictureCount as "num" together with
						// the theme color.
						switch (which) {
						case 0:
							Bundle b = new Bundle();
							b.putInt("num", pictureCount);
							b.putInt("color", App.themeColor);
							CallBackAction.callSetResultBundleActivity(
									AccountErrorEditorActivity.this,
									PhotoSelectorActivity.class,
									IMAGE_REQUEST_CODE, b);

							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							if (Utils.hasSdcard()) {
								// The index is bumped before building the path, so a capture never
								// overwrites the previous photo's file.
								cameraSaveIndex++;
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												StorageUtils
														.getOwnCacheDirectory(
																AccountErrorEditorActivity.this,
																"JHWYKing/Cache"),
												CAMERA_IMAGE_FILE_NAME
														+ cameraSaveIndex
														+ ".jpg")));
							} else {
								showToast("未找到存储卡，无法调用相机拍照");
							}

							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Copies the list into imageStringArray; if the list is empty the previous array is left as it
	 * is.
	 */
	private void listToStringArray(ArrayList<String> arrayList) {
		if (arrayList.size() > 0) {
			imageStringArray = new String[arrayList.size()];
			for (int i = 0; i < arrayList.size(); i++) {
				imageStringArray[i] = arrayList.get(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Unsaved changes show a confirm dialog whose action comes back as request code 0 in
		// onAlertAction; with no changes the page closes with no result set.
		if (isEdite == 1) {
			Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources()
					.getText(R.string.edite_exit).toString());
			alertFd.setAlertActionListener(this);
			alertFd.show(getSupportFragmentManager(), "alert");
		} else {
			setResult(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or selector adds nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				if (Utils.hasSdcard()) {
					// Rebuilds the path handed to the camera from the same cameraSaveIndex, so the
					// photo is found without reading the returned intent.
					File tempFile = new File(
							StorageUtils.getOwnCacheDirectory(this,
									"JHWYKing/Cache"), CAMERA_IMAGE_FILE_NAME
									+ cameraSaveIndex + ".jpg");
					imagePaths.add(tempFile.getAbsolutePath());
					listToStringArray(imagePaths);
					CompressedImage(tempFile.getAbsolutePath());
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case IMAGE_REQUEST_CODE:
				if (data != null && data.getExtras() != null) {
					Bundle bundle = data.getExtras();
					List<PhotoModel> photos = (List<PhotoModel>) bundle
							.getSerializable("photos");
					if (photos == null || photos.isEmpty()) {
						return;
					}
					// Each selected photo is added, and the browser array rebuilt, before its
					// thumbnail is made, so a tap on a thumbnail finds its path.
					for (PhotoModel p : photos) {
						imagePaths.add(p.getOriginalPath());
						listToStringArray(imagePaths);
						CompressedImage(p.getOriginalPath());
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Marks the page edited unless a programmatic fill is pending, caches a compressed bitmap, and
	 * adds a square thumbnail with view and delete handlers.
	 */
	private void CompressedImage(String filePath) {
		if (isAlterEdite == 0) {
			isEdite = 1;
		} else {
			isAlterEdite = 0;
		}

		Bitmap bitmap = ABImageUtil.getCompressedImage(filePath, 400f, 800f,
				800);

		View view = LayoutInflater.from(this).inflate(
				R.layout.item_suggestion_v2_image, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
		final ImageView mDeleteBtn = (ImageView) view
				.findViewById(R.id.mDeleteBtn);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				imageWidth, imageWidth);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is looked up in imageTagCount to get the position within
				// imageStringArray for the browser.
				int index = imageTagCount.indexOf(imageView.getTag().toString());
				ImageUtil.imageBrower(AccountErrorEditorActivity.this, index,
						imageStringArray, 1);
			}
		});

		mDeleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only records which image to delete; removal waits for request code 1 in
				// onAlertAction.
				deleteFlag = imageView.getTag().toString();
				Confirm_FD deleteAlert = Confirm_FD.getInstance(
						1, "删除此图片？");
				deleteAlert.setAlertActionListener(AccountErrorEditorActivity.this);
				deleteAlert.show(getSupportFragmentManager(),
						"delete");
			}
		});

		int index = imgFlowLayout.getChildCount();
		imageView.setTag(filePath);
		// Inserting before the last child keeps that child at the end and keeps thumbnails in
		// imageTagCount order, which the delete path relies on.
		int indexs = index - 1;
		imageTagCount.add(filePath);
		imgFlowLayout.addView(view, indexs);
		pictureCount++;
		imagebitmaps.put(filePath, bitmap);
		// With pictureCount starting at 3, the add button hides once three images are shown.
		if ((pictureCount - 3) == 3) {
			add_pic_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the thumbnail for a starting image in the same way as CompressedImage and with the
	 * same bookkeeping.
	 */
	private void loadImage(String filePath) {
		if (isAlterEdite == 0) {
			isEdite = 1;
		} else {
			isAlterEdite = 0;
		}

		File file = new File(filePath);

		Bitmap bitmap = ABImageUtil.getCompressedImage(filePath, 400f, 800f,
				800);

		View view = LayoutInflater.from(this).inflate(
				R.layout.item_suggestion_v2_image, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
		final ImageView mDeleteBtn = (ImageView) view
				.findViewById(R.id.mDeleteBtn);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				imageWidth, imageWidth);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = imageTagCount.indexOf(imageView.getTag().toString());
				ImageUtil.imageBrower(AccountErrorEditorActivity.this, index,
						imageStringArray , 1);
			}
		});

		mDeleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteFlag = imageView.getTag().toString();
				Confirm_FD deleteAlert = Confirm_FD.getInstance(
						1, "删除此图片？");
				deleteAlert.setAlertActionListener(AccountErrorEditorActivity.this);
				deleteAlert.show(getSupportFragmentManager(),
						"delete");
			}
		});
		int index = imgFlowLayout.getChildCount();
		imageView.setTag(filePath);
		int indexs = index - 1;
		imageTagCount.add(filePath);
		imgFlowLayout.addView(view, indexs);
		pictureCount++;

		imagebitmaps.put(filePath, bitmap);

		if ((pictureCount - 3) == 3) {
			add_pic_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mSaveBtn:
			// Save returns the text and images to the caller; the return text takes the same route
			// as the back key.
			setResult(true);
			break;
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.mContentEt:
			if (fontCountView.getVisibility() != View.VISIBLE){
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
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.mContentEt:
			if(hasFocus){
				if(isFirst){
					isFirst = false;
				}else{
					// Focus gains after the first show the counter; losing focus always hides it.
					fontCountView.setVisibility(View.VISIBLE);
				}
			}else{
				fontCountView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With isEdit true, each bitmap is written as prefix plus its position, e.g.
	 * jhwyErrorPointImage0.jpg, and the written paths replace imageStringArray before being
	 * returned with result code 2; with false the page just finishes.
	 */
	private void setResult(boolean isEdit) {
		if (isEdit) {
			int len = imagePaths.size();
			imageStringArray = new String[len];
			for (int i = 0; i < len; i++) {
				String filePath = ImageUtil.saveBitmapToFile(
						imagebitmaps.get(imagePaths.get(i)), IMAGE_FILE_NAME
								+ i + ".jpg");
				imageStringArray[i] = filePath;
			}

			Intent intent = new Intent(this, AccountErrorBookNewMyActivity.class);
			Bundle bundles = new Bundle();
			bundles.putBoolean("isEdit", isEdit);
			bundles.putStringArray("imagePath", imageStringArray);
			bundles.putString("content", mContentEt.getText().toString());
			intent.putExtras(bundles);
			setResult(2, intent);
		}
		finish();
	}

	private void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Nothing is done when the window already asks for a hidden keyboard, or when no view has
		// focus to supply a window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onAlertAction(int requestCode, String... args) {
		switch (requestCode) {
		// Confirmed discard: leave without returning data.
		case 0:
			setResult(false);
			break;
		case 1:
			// The index in imageTagCount equals the thumbnail's child index, so the matching view
			// is removed first and then the first matching entries in both lists.
			int index = imageTagCount.indexOf(deleteFlag);
			imgFlowLayout.removeViewAt(index);
			pictureCount--;
			imageTagCount.remove(deleteFlag);
			imagePaths.remove(deleteFlag);
			// A bitmap is shared by duplicate entries of one path, so it is dropped only when no
			// remaining entry still uses it.
			if (!imagePaths.contains(deleteFlag)) {
				imagebitmaps.remove(deleteFlag);
			}
			listToStringArray(imagePaths);
			// Any delete brings the count below three, so the add button shows again; the removal
			// always counts as an edit.
			if((pictureCount - 3) < 3){
				add_pic_btn.setVisibility(View.VISIBLE);
			}
			isEdite = 1;
			break;
		default:
			break;
		}
	}
}
