/*
 * Edits one section of an innovation entry, chosen by the "type" extra (key point, current status
 * or expected effect), as text with a 500-character counter plus up to six pictures. Incoming
 * content and image paths prefill the form. Further pictures come from a photo selector or the
 * camera through onActivityResult; each is compressed into a bitmap, cached by path and shown as a
 * tile in the flow layout. The add and delete paths keep imagePaths, imageTagCount, imagebitmaps,
 * imageStringArray and pictureCount in step. Saving writes each cached bitmap to a file and
 * returns the new paths and the text with result code 2, while leaving after edits first asks for
 * confirmation.
 */
package com.bralatia.king.ui.innovation;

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
import com.bralatia.king.ui.suggestion.SuggestionReleasedV2Activity;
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
 *
 * 公共创新编辑页面
 *
 */
public class InnovationEditorActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener, IAlertDialogListener {

	/**
	 * Camera shots are written to cache files named from this prefix plus cameraSaveIndex, e.g.
	 * jhwyCameraImage3.jpg for the third shot.
	 */
	private static final String CAMERA_IMAGE_FILE_NAME = "jhwyCameraImage";
	/**
	 * These three prefixes name the files written on save: initData picks one by type, and
	 * setResult appends the image position, e.g. jhwySuggestionPointImage0.jpg.
	 */
	private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwySuggestionPointImage";
	private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyNowStatusImage";
	private static final String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyExpectedImage";

	private View fontCountView;
	private View titleBar;
	private ScrollView mScrollView;
	private EditText mContentEt, mHideEt;
	private FlowLayout imgFlowLayout;
	private Button mSaveBtn;
	private TextView backText, mReturnTv, textCount;
	private Bundle bundle;
	private String[] items = {"选择本地图片", "拍照"};
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 4;

	/**
	 * Stays empty when type is not 1, 2 or 3.
	 */
	private String IMAGE_FILE_NAME = "";
	private ImageView add_pic_btn;
	/**
	 * Number of picture tiles shown. The add button hides at 6 and reappears below 6 after a
	 * delete, and the count is passed to the photo selector as "num".
	 */
	private int pictureCount = 0;
	private int screenW = 0;
	/**
	 * Set to 1 once the user changes text or pictures, so that onBackPressed asks before leaving.
	 */
	private int isEdite = 0;
	/**
	 * One-shot flag: while it is 1, the next text change or picture load counts as prefilled data,
	 * clears the flag and leaves isEdite alone.
	 */
	private int isAlterEdite = 0;
	private int imageWidth = 0;
	/**
	 * Incremented before each camera launch and read again when the result arrives. It is saved in
	 * onSaveInstanceState so the same file name can be rebuilt if the activity is recreated in
	 * between.
	 */
	private int cameraSaveIndex = 0;
	/**
	 * Path of the tile whose delete button was tapped, held until the confirm dialog answers in
	 * onAlertAction.
	 */
	private String deleteFlag = "";
	/**
	 * Lets onFocusChange skip showing the count view the first time the text field gains focus.
	 */
	private boolean isFirst =true;

	/**
	 * Source paths of the pictures in the order added; the same path may appear more than once.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Tile paths in insertion order. indexOf on this list gives both the image-browser index and
	 * the child index that onAlertAction removes.
	 */
	private ArrayList<String> imageTagCount;
	/**
	 * Compressed bitmap per path; setResult saves these rather than re-reading the source files.
	 */
	private HashMap<String, Bitmap> imagebitmaps;
	/**
	 * Array copy of imagePaths handed to the image browser, replaced on save by the saved file
	 * paths.
	 */
	private String[] imageStringArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraSaveIndex = savedInstanceState.getInt("cameraSaveIndex");
		}
		setContentView(R.layout.activity_suggestion_editor);
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		bundle = getIntent().getExtras();
		// After recreation, the saved paths replace the launching "imagePath" extra, so initData
		// rebuilds the pictures that were added before the restart.
		if (savedInstanceState != null) {
			bundle.putStringArray("imagePath",
					savedInstanceState.getStringArray("savedImagePaths"));
		}
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cameraSaveIndex", cameraSaveIndex);
		outState.putStringArray("savedImagePaths",
				imagePaths.toArray(new String[imagePaths.size()]));
	}

	/**
	 * 初始化控件UI
	 */
	private void initView() {
		backText=(TextView)findViewById(R.id.backText);
		mReturnTv=(TextView)findViewById(R.id.mReturnTv);
		textCount=(TextView)findViewById(R.id.textCount);
		mContentEt=(EditText)findViewById(R.id.mContentEt);
		mHideEt=(EditText)findViewById(R.id.mHideEt);
		add_pic_btn = (ImageView)findViewById(R.id.add_pic_btn);
		mSaveBtn=(Button)findViewById(R.id.mSaveBtn);
		fontCountView=findViewById(R.id.fontCountView);
		titleBar=findViewById(R.id.titleBar);
		mScrollView=(ScrollView)findViewById(R.id.mScrollView);
		imgFlowLayout = (FlowLayout)findViewById(R.id.imgFlowLayout);
        ABViewUtil.setBtnDrawbale(this, mSaveBtn);
	}

	/**
	 * 初始化数据，监听事件
	 */
	private void initData() {
		imagePaths=new ArrayList<String>();
		imageTagCount=new ArrayList<String>();
		imagebitmaps=new HashMap<String, Bitmap>();
		mReturnTv.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		add_pic_btn.setOnClickListener(this);
		mContentEt.addTextChangedListener(watcher);
		mContentEt.setOnClickListener(this);
		mContentEt.setOnFocusChangeListener(this);

		// Touching the scroll area or the title bar moves focus to the title bar, which makes
		// onFocusChange hide the count view, and also hides the keyboard. Returning false lets the
		// touch carry on, e.g. to scrolling.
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
		// A back key press while the count view is shown hides the view and the keyboard.
		// Returning false leaves the event to normal handling.
		mContentEt.setOnKeyListener(new OnKeyListener() {


			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && fontCountView.getVisibility()==View.VISIBLE) {
					fontCountView.setVisibility(View.GONE);
					hideSoftInputView();
				}
				return false;
			}
		});

		screenW = Utils.getScreenWidth(this);
		// Four tiles per row with 90 px reserved for spacing; on a 1080 px wide screen each tile
		// is (1080-90)/4 = 247 px square.
		imageWidth = (screenW - 90)/4;
		FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth,imageWidth);
		add_pic_btn.setLayoutParams(lp);

		// Any other type value keeps the layout's title text and leaves IMAGE_FILE_NAME empty.
		switch (bundle.getInt("type")) {
			case 1://关键点
				backText.setText(getString(R.string.innovation_book_key_point_title));
				IMAGE_FILE_NAME = SUGGESTION_POINT_IMAGE_FILE_NAME;
				break;
			case 2://现状
				backText.setText(getString(R.string.innovation_book_now_status_title));
				IMAGE_FILE_NAME = SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME;
				break;
			case 3://预期
				backText.setText(getString(R.string.innovation_book_expected_effect_title));
				IMAGE_FILE_NAME = SUGGESTION_EXPECTED_IMAGE_FILE_NAME;
				break;
		}

		// The launching intent must carry "content" and "imagePath". Non-empty content sets the
		// one-shot flag so the setText below, seen by the watcher, is not counted as an edit.
		if (!bundle.getString("content").equals("")){
			isAlterEdite = 1;
		}
		mContentEt.setText(bundle.getString("content"));
		imageStringArray = bundle.getStringArray("imagePath");
		int len = imageStringArray.length;
		if(len > 0){
			for(int i=0; i<len; i++){
				Ioc.getIoc().getLogger().e("i =============  "+len+"  ----- "+imageStringArray[i]+"---------------------->"+i);
				// The flag is set again before each loadImage so that prefilled pictures do not
				// mark the page as edited either.
				isAlterEdite = 1;
				imagePaths.add(imageStringArray[i]);
				loadImage(imageStringArray[i]);
			}
		}

	}

	/**
	 * 弹出相册或者拍照的提示框
	 */
	private void showDialogs(){
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						Bundle bundle = new Bundle();
						// The selector receives the current tile count and the theme color.
						bundle.putInt("num", pictureCount);
						bundle.putInt("color", App.themeColor);
						CallBackAction.callSetResultBundleActivity(InnovationEditorActivity.this, PhotoSelectorActivity.class, IMAGE_REQUEST_CODE, bundle);
						break;
					case 1:
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 判断存储卡是否可用，存储照片文件
						if (Utils.hasSdcard()) {
							// The index is incremented before the name is built so each shot gets
							// its own file; onActivityResult rebuilds the same name from it.
							cameraSaveIndex += 1;
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StorageUtils.getOwnCacheDirectory(
									InnovationEditorActivity.this, "JHWYKing/Cache"), CAMERA_IMAGE_FILE_NAME + cameraSaveIndex+ ".jpg")));
						}else {
							showToast("未找到存储卡，无法调用相机拍照");
						}
						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						break;

					default:
						break;
				}
			}
		}).show();
	}
	/**
	 * 文字输入的字数统计
	 */
	TextWatcher watcher = new SimpleTextWatcher(){

		// Counts characters only. Above 500 the label keeps its last value and the text is not cut
		// here; at exactly 500 a toast warns.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			int Wcount = s.length();
			if (Wcount <= 500) {
				textCount.setText("已输入" + Wcount + "字，最多输入500字");
				if (Wcount == 500) {
					showToast("最多输入500字！");
				}
			}
			// Unless a prefill set the one-shot flag, any non-empty text marks the page edited,
			// while an emptied field does not.
			if (isAlterEdite == 0) {
				if (Wcount != 0)
					isEdite = 1;
			} else {
				isAlterEdite = 0;
			}
			super.onTextChanged(s, start, before, count);
		}
	};

	/*
	 * 返回键处理，已编辑时弹出退出确认框
	 */
	@Override
	public void onBackPressed() {
		// Confirm_FD request code 0 comes back to onAlertAction, which finishes without a result.
		if (isEdite == 1) {
			Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(R.string.edite_exit).toString());
			alertFd.setAlertActionListener(this);
			alertFd.show(getSupportFragmentManager(), "alert");
		} else {
			setResult(false);
		}
	}

	/**
	 * 列表转数组
	 */
	private void listToStringArray(ArrayList<String> list){
		// An empty list leaves imageStringArray as it was.
		if(list.size() > 0){
			imageStringArray = new String[list.size()];
			for(int i=0; i<list.size(); i++){
				imageStringArray[i] = list.get(i);
			}
		}
	}

	// 对相机和图库回来的图片进行适配压缩
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled return adds nothing.
		if (resultCode == RESULT_CANCELED) { // 取消了
		} else {
			switch (requestCode) {
				case CAMERA_REQUEST_CODE:// 相机
					if (Utils.hasSdcard()) {
						// Rebuilds the path given to the camera from the same cameraSaveIndex.
						File tempFile = new File(StorageUtils.getOwnCacheDirectory(this, "JHWYKing/Cache"), CAMERA_IMAGE_FILE_NAME + cameraSaveIndex + ".jpg");
						imagePaths.add(tempFile.getAbsolutePath());
						listToStringArray(imagePaths);
						CompressedImage(tempFile.getAbsolutePath());
					} else {
						showToast("未找到存储卡，无法存储照片！");
					}

					break;
				case IMAGE_REQUEST_CODE:
					// A missing or empty photo list returns without adding anything.
					if (data == null || data.getExtras() == null) {
						break;
					}
					List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
					if(photos == null || photos.isEmpty()){
						return;
					}

					// Each selected photo is appended by its original path and shown as its own
					// tile.
					for(PhotoModel photoModel : photos){
						imagePaths.add(photoModel.getOriginalPath());
						listToStringArray(imagePaths);
						CompressedImage(photoModel.getOriginalPath());
					}

					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 压缩图片并添加到图片列表中显示
	 */
	private void CompressedImage(String filePath) {
		// Consumes the one-shot flag, or marks the page edited if the flag was not set.
		if (isAlterEdite==0) {
			isEdite = 1;
		}else {
			isAlterEdite =0;
		}
		Bitmap bitmap = ABImageUtil.getCompressedImage(filePath, 400, 800, 800);

		View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_v2_image, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
		final ImageView mDeleteBtn = (ImageView) view.findViewById(R.id.mDeleteBtn);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageWidth);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finds this tile's position by its path tag, e.g. the second tile added opens the
				// browser at index 1 of imageStringArray.
				int index = imageTagCount.indexOf(imageView.getTag().toString());
				ImageUtil.imageBrower(InnovationEditorActivity.this, index, imageStringArray, 1);
			}
		});
		// Remembers this tile's path and asks for confirmation with request code 1.
		mDeleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteFlag = imageView.getTag().toString();
				Confirm_FD deleteAlert = Confirm_FD.getInstance(1, "删除此图片？");
				deleteAlert.setAlertActionListener(InnovationEditorActivity.this);
				deleteAlert.show(getSupportFragmentManager(),"delete");
			}
		});
		// New tiles go just before the current last child, which stays last; with three children,
		// the tile is inserted at index 2.
		int index = imgFlowLayout.getChildCount();
		imageView.setTag(filePath);
		int indexs = index-1;
		imageTagCount.add(filePath);
		imgFlowLayout.addView(view, indexs);
		pictureCount++;
		imagebitmaps.put(filePath, bitmap);
		if (pictureCount == 6) {
			add_pic_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Same steps as CompressedImage, used for the prefilled paths from the launching intent.
	 */
	private void loadImage(String filePath) {
		if (isAlterEdite==0) {
			isEdite = 1;
		}else {
			isAlterEdite =0;
		}
		Bitmap bitmap = ABImageUtil.getCompressedImage(filePath, 400, 800, 800);

		View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_v2_image, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
		final ImageView mDeleteBtn = (ImageView) view.findViewById(R.id.mDeleteBtn);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageWidth);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int index = imageTagCount.indexOf(imageView.getTag().toString());
				ImageUtil.imageBrower(InnovationEditorActivity.this, index, imageStringArray, 1);
			}
		});
		mDeleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteFlag = imageView.getTag().toString();
				Confirm_FD deleteAlert = Confirm_FD.getInstance(1, "删除此图片？");
				deleteAlert.setAlertActionListener(InnovationEditorActivity.this);
				deleteAlert.show(getSupportFragmentManager(),"delete");
			}
		});
		int index = imgFlowLayout.getChildCount();
		imageView.setTag(filePath);
		int indexs = index-1;
		imageTagCount.add(filePath);
		imgFlowLayout.addView(view, indexs);
		pictureCount++;
		imagebitmaps.put(filePath, bitmap);
		if (pictureCount == 6) {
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
			case R.id.mContentEt:
				// Tapping the text field shows the character counter.
				if (fontCountView.getVisibility()!=View.VISIBLE) {
					fontCountView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.add_pic_btn:
				showDialogs();
				break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.mContentEt:
				if (hasFocus) {
					// The first focus gain does not show the count view, later gains do, and
					// losing focus hides it.
					if (isFirst) {
						isFirst =false;
					}
					else {
						fontCountView.setVisibility(View.VISIBLE);
					}
				} else {
					fontCountView.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * 返回Result 并保存图片
	 *
	 * @param isedit
	 */
	private void setResult(boolean isedit) {
		// Only a save builds a result; in both cases the activity finishes.
		if (isedit) {
			int len = imagePaths.size();
			imageStringArray = new String[len];
			for (int i = 0; i < len; i++) {
				// Saves the cached bitmap at position i under the type's prefix, e.g. type 3 with
				// two pictures gives jhwyExpectedImage0.jpg and jhwyExpectedImage1.jpg.
				String FilePath = ImageUtil.saveBitmapToFile(imagebitmaps.get(imagePaths.get(i)), IMAGE_FILE_NAME+i+".jpg");
				imageStringArray[i] = FilePath;
			}
			Intent intent = new Intent(this, SuggestionReleasedV2Activity.class);
			Bundle bundles = new Bundle();
			bundles.putBoolean("isEdit", isedit);
			bundles.putStringArray("imagePath", imageStringArray);
			bundles.putString("content", mContentEt.getText().toString());
			intent.putExtras(bundles);
			// Result code 2 carries isEdit, the saved paths and the text.
			setResult(2, intent);
		}
		finish();
	}

	/*
     * 软键盘退出
     */
	private void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Skips hiding when the window's soft input mode is exactly the hidden state or when no
		// view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onAlertAction(int requestCode, String... receive) {

		switch (requestCode) {
			case 0:
				setResult(false);
				break;
			case 1:
				// The tag's index picks the child to remove. If a path was added twice, the first
				// matching tile and list entries go, and the bitmap is kept while another copy of
				// that path remains.
				int index = imageTagCount.indexOf(deleteFlag);
				imgFlowLayout.removeViewAt(index);
				pictureCount--;
				imageTagCount.remove(deleteFlag);
				imagePaths.remove(deleteFlag);
				if (!imagePaths.contains(deleteFlag)) {
					imagebitmaps.remove(deleteFlag);
				}
				listToStringArray(imagePaths);
				// Deleting a tile reopens room for more pictures and marks the page edited.
				if (pictureCount < 6) {
					add_pic_btn.setVisibility(View.VISIBLE);
				}
				isEdite = 1;

				break;
		}
	}
}
