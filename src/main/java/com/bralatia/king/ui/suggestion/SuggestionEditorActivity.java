/*
 * Lets the user edit one suggestion section, made of text of up to 500 characters plus up to six
 * pictures, and hands the result back to the calling screen. onCreate reads the earlier text and
 * picture paths from the intent extras, or from saved state after recreation, and initData
 * rebuilds their thumbnails through loadImage. New pictures arrive in onActivityResult from the
 * photo picker or the camera and are shown through CompressedImage. Those methods and the delete
 * branch of onAlertAction keep imagePaths, imageTagCount and imagebitmaps in step. isEdite marks
 * unsaved changes so that leaving asks first, while isAlterEdite keeps the prefilled data from
 * counting as a change.
 */
package com.bralatia.king.ui.suggestion;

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

/**
 * 编辑意见页面
 */
public class SuggestionEditorActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        IAlertDialogListener {

    private TextView backText;
    private EditText mContentEt;
    private TextView mReturnTv;
    private TextView textCount;
    private Button mSaveBtn;
    private View titleBar;
    /**
     * Dialog entries by position: index 0 opens the local photo picker and index 1 opens the
     * camera, and showDialogs switches on these positions.
     */
    private String[] items = {"选择本地图片", "拍照"};
    private ImageView add_pic_btn;
    private FlowLayout imgFlowLayout;
    // 选择图片上传相应的请求码
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 4;
    //表示哪个点
    private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwySuggestionPointImage";
    //现状
    private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyNowStatusImage";
    //预期效果
    private static final String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyExpectedImage";

    /**
     * Camera shots are written under this name plus cameraSaveIndex and ".jpg" in the app's cache
     * directory, so each shot gets its own file.
     */
    private static final String CAMERA_IMAGE_FILE_NAME = "jhwyCameraImage";
    //图片文件名
    private String IMAGE_FILE_NAME = "";
    //当前已选择图片的数量
    private int pictureCount = 0;
    //屏幕宽
    private int screenW = 0;

    /**
     * Set to 1 once the user has changed the text or the pictures; onBackPressed then asks before
     * leaving instead of finishing at once.
     */
    private int isEdite = 0;
    /**
     * One-shot suppression flag: while it is 1, the next text change or picture load only resets
     * it to 0 without setting isEdite, so loading the prefilled content and pictures does not
     * count as an edit.
     */
    private int isAlterEdite = 0;
    /**
     * Side length in pixels of every square thumbnail and of the add button, computed in initData.
     */
    private int imageWidth = 0;
    /**
     * Path array passed to the image browser; it is rebuilt from imagePaths after adds and
     * deletes, and replaced by the saved file paths in setResult.
     */
    private String[] imageStringArray;
    /**
     * Compressed bitmaps keyed by source path; setResult writes these bitmaps to disk, not the
     * original files.
     */
    private HashMap<String, Bitmap> imagebitmaps;
    /**
     * Source paths in the order the pictures were added; this list is what survives recreation and
     * what setResult saves.
     */
    private ArrayList<String> imagePaths;
    /**
     * Paths in thumbnail order; a path's position here gives the image browser's start index and
     * the child to remove on delete.
     */
    private ArrayList<String> imageTagCount;

    /**
     * Counter for camera file names; it is incremented before each capture and saved across
     * recreation so onActivityResult can rebuild the same file name.
     */
    private int cameraSaveIndex = 0;
    /**
     * Path of the picture whose delete button was tapped, held until the confirm dialog calls
     * onAlertAction with tag 1.
     */
    private String deleteFlag = "";
    /**
     * Lets onFocusChange skip showing the counter on the first focus gain.
     */
    private boolean isFirst = true;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera counter is restored first so that a capture started before the activity was
        // recreated can still be found.
        if (savedInstanceState != null) {
            cameraSaveIndex = savedInstanceState.getInt("cameraSaveIndex");
        }
        setContentView(R.layout.activity_suggestion_editor);
        RelativeLayout titleBar= (RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        bundle = getIntent().getExtras();
        // After recreation the saved paths replace the extras' "imagePath", so initData reloads
        // the pictures added in this session rather than only the ones first passed in.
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
        // imagePaths is created in initData, so this relies on onCreate having completed.
        outState.putInt("cameraSaveIndex", cameraSaveIndex);
        outState.putStringArray("savedImagePaths",
                imagePaths.toArray(new String[imagePaths.size()]));
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        textCount = (TextView) findViewById(R.id.textCount);
        mContentEt = (EditText) findViewById(R.id.mContentEt);
        add_pic_btn = (ImageView) findViewById(R.id.add_pic_btn);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        fontCountView = findViewById(R.id.fontCountView);
        titleBar = findViewById(R.id.titleBar);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        imgFlowLayout = (FlowLayout) findViewById(R.id.imgFlowLayout);
        mHideEt = (EditText) findViewById(R.id.mHideEt);
        ABViewUtil.setBtnDrawbale(this,mSaveBtn);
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
        // Touching the scroll area moves focus to the title bar and hides the keyboard; returning
        // false leaves the touch to normal handling, so scrolling still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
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
        // The same focus handoff applies to touches on the title bar.
        titleBar.setOnTouchListener(new View.OnTouchListener() {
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

        // The back key while typing hides the counter and the keyboard; returning false lets the
        // key still reach the normal back handling.
        mContentEt.setOnKeyListener(new View.OnKeyListener() {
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
        // Four thumbnails per row with 90 px set aside for spacing: on a 1080 px wide screen,
        // (1080 - 90) / 4 = 247 after integer division.
        imageWidth = (screenW - 90) / 4;

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        add_pic_btn.setLayoutParams(lp);
        // The "type" extra picks the title and the base file name used when saving; any other
        // value leaves the layout's title and an empty IMAGE_FILE_NAME.
        switch (bundle.getInt("type")) {
            case 1:
                backText.setText(getString(R.string.suggestion_key_point_title));
                IMAGE_FILE_NAME = SUGGESTION_POINT_IMAGE_FILE_NAME;
                break;
            case 2:
                backText.setText(getString(R.string.suggestion_now_status_title));
                IMAGE_FILE_NAME = SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME;
                break;
            case 3:
                backText.setText(getString(R.string.suggestion_expected_effect_title));
                IMAGE_FILE_NAME = SUGGESTION_EXPECTED_IMAGE_FILE_NAME;
                break;
        }

        //先加载过来先前的数据
        if (!bundle.getString("content").equals("")) {
            // Non-empty earlier text arms the suppression flag so the setText below, which fires
            // the watcher, does not mark the screen as edited. The extras must carry a non-null
            // "content" here.
            isAlterEdite = 1;
        }
        mContentEt.setText(bundle.getString("content"));
        // "imagePath" must be present in the extras, since its length is read directly.
        imageStringArray = bundle.getStringArray("imagePath");
        int len = imageStringArray.length;
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                Ioc.getIoc().getLogger().e("i =============  " + len + "  ----- " + imageStringArray[i] + "---------------------->" + i);
                // The flag is re-armed before every earlier picture because loadImage consumes it
                // on each call; for two pictures it goes 1, 0, 1, 0 and isEdite stays 0.
                isAlterEdite = 1;
                imagePaths.add(imageStringArray[i]);
                loadImage(imageStringArray[i]);
            }
        }
    }

    /**
     * 显示拍照还是选择本地图片
     */
    private void showDialogs() {
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // The picker is told how many pictures are already chosen, under "num",
                        // along with the theme color.
                        bundle.putInt("num", pictureCount);
                        bundle.putInt("color", App.themeColor);
                        CallBackAction.callSetResultBundleActivity(SuggestionEditorActivity.this,
                                PhotoSelectorActivity.class, IMAGE_REQUEST_CODE, bundle);
                        break;
                    case 1:
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Utils.hasSdcard()) {
                            // The counter is incremented before the output file is built so this
                            // capture gets a fresh name; for example, counter 2 becomes 3 and the
                            // photo goes to jhwyCameraImage3.jpg.
                            cameraSaveIndex++;
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(StorageUtils.getOwnCacheDirectory(SuggestionEditorActivity.this, "JHWYKing/Cache"),
                                            CAMERA_IMAGE_FILE_NAME + cameraSaveIndex + ".jpg")));
                        } else {
                            showToast("未找到存储卡，无法调用相机拍照");
                        }
                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE); // 用户点击了从相机获取
                        break;
                }
            }
        }).show();
    }

    /**
     * arrayList转字符串数组
     * @param paths
     */
    private void listToStringArray(ArrayList<String> paths) {
        // Copies the list into imageStringArray, only when the list has entries.
        if (paths.size() > 0) {
            imageStringArray = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                imageStringArray[i] = paths.get(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, a confirm dialog appears whose tag 0 action later calls
        // setResult(false); otherwise the screen finishes at once without a result.
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            setResult(false);
        }
    }

    /**
     * 图片选择上传的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures are ignored; otherwise the request code selects the source.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE: // 拍照上传
                    if (Utils.hasSdcard()) {
                        // Rebuilds the same path the capture wrote to, using the current
                        // cameraSaveIndex.
                        File tempFile = new File(StorageUtils.getOwnCacheDirectory(SuggestionEditorActivity.this, "JHWYKing/Cache"),
                                CAMERA_IMAGE_FILE_NAME + cameraSaveIndex + ".jpg");
                        imagePaths.add(tempFile.getAbsolutePath());
                        listToStringArray(imagePaths);
                        // The path goes into imagePaths and the browser array before the thumbnail
                        // is built, so the browser can open the new picture.
                        CompressedImage(tempFile.getAbsolutePath());
                    } else {
                        showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case IMAGE_REQUEST_CODE: // 从本地图片获取
                    if (data != null && data.getExtras() != null) {
                        // The picker returns a serializable list of PhotoModel under "photos";
                        // each original path is added, copied into the browser array and shown in
                        // turn.
                        List<PhotoModel> result = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        for (PhotoModel photoModel : result) {
                            imagePaths.add(photoModel.getOriginalPath());
                            listToStringArray(imagePaths);
                            CompressedImage(photoModel.getOriginalPath());
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *新添加的图片需要压缩显示
     */
    private void CompressedImage(final String filePath) {
        // Marks the screen as edited unless the one-shot flag is armed, in which case this call
        // only disarms it.
        if (isAlterEdite == 0) {
            isEdite = 1;
        } else {
            isAlterEdite = 0;
        }
        Bitmap bitmap = ABImageUtil.getCompressedImage(filePath, 400f, 800f, 800);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_v2_image, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        final ImageView mDeleteBtn = (ImageView) view.findViewById(R.id.mDeleteBtn);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tag holds the file path, so the browser opens at that picture's position in
                // imageTagCount.
                int index = imageTagCount.indexOf(imageView.getTag().toString());
                ImageUtil.imageBrower(SuggestionEditorActivity.this, index, imageStringArray, 1);
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Remembers which picture to delete; the removal happens in onAlertAction only
                // after the user confirms.
                deleteFlag = imageView.getTag().toString();
                Confirm_FD deleteAlert = Confirm_FD.getInstance(1, "删除此图片？");
                deleteAlert.setAlertActionListener(SuggestionEditorActivity.this);
                deleteAlert.show(SuggestionEditorActivity.this.getSupportFragmentManager(), "delete");
            }
        });
        // Inserts before the flow layout's current last child, so that child stays at the end:
        // with three children the new thumbnail goes to position 2 and the old last child moves to
        // position 3.
        int index = imgFlowLayout.getChildCount();
        imageView.setTag(filePath);
        index = index - 1;
        imageTagCount.add(filePath);
        imgFlowLayout.addView(view, index);
        pictureCount += 1;
        imagebitmaps.put(filePath, bitmap);
        // At six pictures the add button is hidden; the delete branch of onAlertAction shows it
        // again when the count drops below six.
        if (pictureCount == 6) {
            add_pic_btn.setVisibility(View.GONE);
        }
    }

    /**
     * 加载先前已有的图片
     *
     * @param filePath
     */
    private void loadImage(final String filePath) {
        // Builds the same thumbnail as CompressedImage, here for pictures passed in by the caller;
        // because initData arms isAlterEdite before each call, this check keeps earlier pictures
        // from counting as edits.
        if (isAlterEdite == 0) {
            isEdite = 1;
        } else {
            isAlterEdite = 0;
        }
        File file = new File(filePath);
        // 获取bitmap
        Bitmap bitmap = ABImageUtil.getCompressedImage(filePath, 400f, 800f, 800);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_v2_image, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        final ImageView mDeleteBtn = (ImageView) view.findViewById(R.id.mDeleteBtn);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int index = imageTagCount.indexOf(imageView.getTag().toString());
                ImageUtil.imageBrower(SuggestionEditorActivity.this, index, imageStringArray, 1);
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteFlag = imageView.getTag().toString();
                Confirm_FD deleteAlert = Confirm_FD.getInstance(1, "删除此图片？");
                deleteAlert.setAlertActionListener(SuggestionEditorActivity.this);
                deleteAlert.show(SuggestionEditorActivity.this.getSupportFragmentManager(), "delete");
            }
        });
        int index = imgFlowLayout.getChildCount();
        imageView.setTag(filePath);
        index = index - 1;
        imageTagCount.add(filePath);
        imgFlowLayout.addView(view, index);
        pictureCount += 1;
        imagebitmaps.put(filePath, bitmap);
        if (pictureCount == 6) {
            add_pic_btn.setVisibility(View.GONE);
        }
    }

    /**
     * These views are looked up in initView and used by the focus, key and touch handlers.
     */
    private View fontCountView;
    private ScrollView mScrollView;
    private EditText mHideEt;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSaveBtn:
                // Save returns the data; the return label goes through onBackPressed so the
                // unsaved-changes check still applies.
                setResult(true);
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mContentEt:
                // Tapping the text box shows the counter even when the box already had focus, a
                // case where onFocusChange would not fire.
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
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.mContentEt:
                if (hasFocus) {
                    // The first focus gain does not show the counter, later gains do, and losing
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
            default:
                break;
        }
    }

    /**
     * 输入文字的数量
     */
    TextWatcher watcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The label updates only up to 500 characters, and reaching exactly 500 also shows a
            // toast.
            int Wcount = s.length();
            if (Wcount <= 500) {
                textCount.setText("已输入" + Wcount + "字，最多输入500字");
                if (Wcount ==500){
                    showToast("最多输入500字！");
                }
            }
            // Any non-empty change counts as an edit unless the one-shot flag is armed; a change
            // that leaves the text empty does not set isEdite.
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

    /**
     * 点击保存将数据传递回上一界面显示以便显示是否编辑过
     * 也不需要发送网络请求
     *
     * @param isSave 是真正要保存到本地还是要返回到返回上一界面
     */
    private void setResult(boolean isSave) {
        // Saving writes each compressed bitmap to IMAGE_FILE_NAME plus its index and returns those
        // paths instead of the source paths; for example, the second picture of type 2 becomes
        // jhwyNowStatusImage1.jpg. Without saving, the activity just finishes.
        if (isSave) {
            // 将压缩后的图片保存到文件
            int len = imagePaths.size();
            imageStringArray = new String[len];
            for (int i = 0; i < len; i++) {
                String FilePath = ImageUtil.saveBitmapToFile(imagebitmaps.get(imagePaths.get(i)),
                        IMAGE_FILE_NAME + i + ".jpg");
                imageStringArray[i] = FilePath;
            }
            Intent intent = new Intent(this, SuggestionReleasedV2Activity.class);
            Bundle bundles = new Bundle();
            bundles.putBoolean("isEdit", isSave);
            bundles.putStringArray("imagePath", imageStringArray);
            bundles.putString("content", mContentEt.getText().toString());
            intent.putExtras(bundles);
            // The caller receives result code 2 with "isEdit", "imagePath" and "content" in the
            // extras.
            setResult(2, intent);
        }
        finish();
    }

    /**
     * 隐藏输入软键盘
     */
    private void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some
        // view holds focus, since the window token comes from that focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 提示的回调
     *
     * @param tag 1:代表删除图片 0:代表不要编辑直接退出
     * @param arg 不需要
     */
    @Override
    public void onAlertAction(int tag, String... arg) {
        // Tag 0 comes from the exit confirmation and leaves without a result; tag 1 comes from a
        // thumbnail's delete confirmation.
        switch (tag) {
            case 0: // 不要编辑直接返回上一页
                setResult(false);
                break;
            case 1: // 删除此图片吧
                // The path's position in imageTagCount is used as the child index in the flow
                // layout, which relies on the thumbnails having been inserted in that same order.
                int index = imageTagCount.indexOf(deleteFlag);
                imgFlowLayout.removeViewAt(index);
                pictureCount -= 1;
                // ArrayList.remove(Object) drops only the first matching entry, so when the same
                // path was added twice the bitmap is kept while another copy still refers to it.
                imageTagCount.remove(deleteFlag);
                imagePaths.remove(deleteFlag);
                if (!imagePaths.contains(deleteFlag)) {
                    imagebitmaps.remove(deleteFlag);
                }
                listToStringArray(imagePaths);
                if (pictureCount < 6) {
                    add_pic_btn.setVisibility(View.VISIBLE);
                }
                // Any deletion counts as an edit, even one made right after loading.
                isEdite = 1;
                break;
        }

    }
}
