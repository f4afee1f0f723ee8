/*
 * Composes and publishes a shared post made of a title, an emoji-capable body, up to six images
 * and a list of who may view it. When the screen is created it asks the presenter for the user's
 * department staff, and their joined phone numbers become the default visibility list; when the
 * launch extras flag an innovation entry, it pre-fills the text and downloads that entry's images.
 * Images from the picker, the camera or the download all go through CompressedImage, which shrinks
 * them, inserts a thumbnail ahead of the add button and records the path in imagePaths,
 * imageTagCount and imagebitmaps, which have to stay in step. Publishing first sends the text;
 * when the presenter reports success and images exist, each compressed bitmap is posted as its own
 * form request against the returned content id, and the activity finishes once every upload has
 * reported back.
 */
package com.bralatia.king.ui.growth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.bralatia.king.presenter.ExperienceSharingPresenter;
import com.bralatia.king.presenter.impl.ExperienceSharingPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.view.IExperienceSharingView;
import com.bralatia.king.util.ABImageUtil;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emoji grid taps and backspace are routed into the body field, and the activity itself serves as
 * the click, focus, presenter-view and confirm-dialog listener for everything on the screen.
 */
public class ShareReleasedActivity extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        OnFocusChangeListener, IExperienceSharingView, IAlertDialogListener,
        OnClickListener {

    private MaterialEditText mTitleEt;

    /**
     * Body field and the only target of emoji input; it is also the field whose focus shows the
     * emoji bar.
     */
    private EmojiconEditText mContentEt;

    /**
     * Add-image button, a child of imgFlowLayout that is kept as its last child and hidden once
     * six images are shown.
     */
    private ImageView add_pic_btn;

    private TextView backText;

    private TextView rightText;

    private TextView canViewText;

    private TextView canViewNamesText;

    /**
     * Shows the length of whichever field changed last, since one watcher serves both fields.
     */
    private TextView word_num;

    private TextView mReturnTv;

    private RelativeLayout mCanViewLayout;

    private ScrollView mScrollView;

    private ImageView emoji_icon;

    /**
     * Emoji bar, visible only while the body field has focus.
     */
    private View emotionView;

    private ImageView canViewIcons;

    private FrameLayout emojicons_layout;

    /**
     * Holds the thumbnails followed by the add button, so a child's index matches its path's
     * position in imageTagCount.
     */
    private FlowLayout imgFlowLayout;

    /**
     * Launch extras; init reads them without a null check, so the launching intent must carry
     * extras.
     */
    private Bundle bundle;

    /**
     * Paths of the shown images in insertion order; uploads go in this order and the preview array
     * is copied from it.
     */
    private ArrayList<String> imagePaths; // 采用的图片列表

    /**
     * Paths in the same order as the thumbnails, so indexOf on a path gives that thumbnail's child
     * index in imgFlowLayout.
     */
    private ArrayList<String> imageTagCount; // 采用的图片列表

    /**
     * Array copy of imagePaths handed to the image browser, refreshed by listToStringArray after
     * each change.
     */
    private String[] imageStringArray; // 用于大图浏览

    private ExperienceSharingPresenter experienceSharingPresenter;

    /**
     * Compressed bitmaps keyed by path; uploadImage sends these shrunk bitmaps rather than the
     * original files.
     */
    private HashMap<String, Bitmap> imagebitmaps; // 采用的Bitmap图片列表

    /**
     * Position 0 opens the photo picker and position 1 the camera, matching the switch in
     * showDialogs.
     */
    private String[] items = {"选择本地图片", "拍照"};

    /**
     * Position 0 previews and position 1 deletes, matching the switch in showDeleteDialogs.
     */
    private String[] deleteitems = {"预览", "删除"};

    /**
     * Request codes that let onActivityResult tell picker, camera and visibility-picker results
     * apart.
     */
    private static final int IMAGE_REQUEST_CODE = 4;

    private static final int CAMERA_REQUEST_CODE = 1;

    private static final int CANVIEW_REQUEST_CODE = 8;

    /**
     * Number of thumbnails shown; the add button hides at 6, the value is sent as ImageCount, and
     * upload completion is measured against it.
     */
    private int pictureCount = 0;

    private static final String IMAGE_FILE_NAME = "jhwyimage";

    private int screenW = 0;

    /**
     * Set to 1 by any text change or added image; while it is 1, leaving the screen asks for
     * confirmation.
     */
    private int isEdite = 0;

    /**
     * Side length in pixels of each square thumbnail and of the add button.
     */
    private int imageWidth = 0;

    /**
     * Counters updated by the concurrent upload callbacks; their sum reaching pictureCount means
     * every request has answered.
     */
    private int uploadPictureCount = 0;

    private int uploadFailCount = 0;

    /**
     * Visibility list picked by the user; empty means the department default from
     * thisDepartmentcanViewListStr is sent.
     */
    private String canViewListStr = "";

    /**
     * Comma-joined ConnectPhone values of the department staff, filled by
     * getThisDepartmentAllSatff.
     */
    private String thisDepartmentcanViewListStr = "";

    private String thisDepartmentStr = "";

    /**
     * Counter used in camera file names; each capture gets a new name and the result handler
     * rebuilds the same name from it.
     */
    private int cameraSaveIndex = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that, if the activity is recreated while the camera is open, onActivityResult
        // still rebuilds the file name the camera wrote to.
        outState.putInt("cameraSaveIndex", cameraSaveIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_released_create);
        if (savedInstanceState != null) {
            // Restored before any result can be delivered, because the camera branch of
            // onActivityResult depends on it.
            cameraSaveIndex = savedInstanceState.getInt("cameraSaveIndex");
        }
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Extras are read before init, which reads isInnovation and, in insertData, DataSet.
        bundle = this.getIntent().getExtras();
        // Order matters: initView binds the views, initData attaches listeners to them, and init
        // relies on both.
        initView();
        initData();
        init();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mTitleEt = (MaterialEditText) findView(R.id.mTitleEt);
        mContentEt = (EmojiconEditText) findViewById(R.id.mContentEt);
        add_pic_btn = (ImageView) findViewById(R.id.add_pic_btn);

        rightText = (TextView) findViewById(R.id.rightText);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        emoji_icon = (ImageView) findViewById(R.id.emoji_icon);
        emotionView = findViewById(R.id.emotionView);
        canViewText = (TextView) findViewById(R.id.canViewText);
        canViewNamesText = (TextView) findViewById(R.id.canViewNamesText);
        word_num = (TextView) findViewById(R.id.word_num);
        canViewIcons = (ImageView) findViewById(R.id.canViewIcons);
        mCanViewLayout = (RelativeLayout) findViewById(R.id.mCanViewLayout);
        emojicons_layout = (FrameLayout) findViewById(R.id.emojicons_layout);
        imgFlowLayout = (FlowLayout) findViewById(R.id.imgFlowLayout);
    }

    private void initData() {
        mReturnTv.setOnClickListener(this);
        mTitleEt.setOnClickListener(this);
        mContentEt.setOnClickListener(this);
        add_pic_btn.setOnClickListener(this);
        rightText.setOnClickListener(this);
        mCanViewLayout.setOnClickListener(this);
        emoji_icon.setOnClickListener(this);
        mTitleEt.setOnClickListener(this);
        mTitleEt.setPrimaryColor(App.themeColor);
        mTitleEt.setHideUnderline(false);
        canViewNamesText.setTextColor(App.themeColor);
        canViewText.setTextColor(App.themeColor);
    }

    private void init() {
        backText.setText(getResources().getText(R.string.share_send_share));
        rightText.setText(getResources().getText(R.string.share_send_share_send));
        // The collections are created here, before any image can arrive from a picker result or a
        // download callback.
        imagePaths = new ArrayList<>();
        imageTagCount = new ArrayList<>();
        imagebitmaps = new HashMap<>();
        experienceSharingPresenter = new ExperienceSharingPresenterImpl(this);
        // The answer comes back through getThisDepartmentAllSatff, which fills the default
        // visibility list and label.
        experienceSharingPresenter.getThisDepartmentAllStaff(getThisDepartmentStaff());
        mTitleEt.setOnFocusChangeListener(this);
        mContentEt.setOnFocusChangeListener(this);
        // One watcher serves both fields, so the count shown is the length of the field edited
        // last, not a total.
        mContentEt.addTextChangedListener(watcher);
        mTitleEt.addTextChangedListener(watcher);
        screenW = Utils.getScreenWidth(this);
        // Four thumbnails per row, with 90 px left over for spacing; for example, a 1080 px screen
        // gives (1080 - 90) / 4 = 247 px by integer division.
        imageWidth = (screenW - 90) / 4;
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        // The add button takes the same square size, so it lines up with the thumbnails in the
        // flow layout.
        add_pic_btn.setLayoutParams(lp);
        // Touching the scroll area moves focus to the scroll view and clears it from the body
        // field; returning false lets the scroll view still scroll.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.setFocusable(true);
                mScrollView.setFocusableInTouchMode(true);
                mScrollView.requestFocus();
                mContentEt.clearFocus();
                return false;
            }
        });
        // getBoolean gives false when the key is absent, so a normal launch skips the prefill.
        if (bundle.getBoolean("isInnovation")) {
            insertData();
        }
    }


    private void insertData() {
        try {
            // DataSet is a JSON string; a missing key throws and is only logged, so the prefill
            // stops part way, possibly after the title is already set.
            JSONObject data = new JSONObject(bundle.getString("DataSet"));
            this.mTitleEt.setText("【来自创新簿的分享】");
            String contents = "改进关键：" + data.getString("Content1") + "\n\n现状描述："
                    + data.getString("Content2") + "\n\n预期效果："
                    + data.getString("Content3");
            // These setText calls fire the watcher, so a prefilled screen already counts as
            // edited.
            this.mContentEt.setText(contents);
            loadNetImage(data.getJSONArray("ImageDataSet"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    private void loadNetImage(JSONArray images) {
        try {
            // At most the first six images are downloaded, matching the six-thumbnail limit.
            int len = images.length();
            if (len > 0) {
                if (len > 6) {
                    len = 6;
                }
                for (int i = 0; i < len; i++) {
                    JSONObject image = images.getJSONObject(i);
                    // The loop index is captured so each download is saved under its own file
                    // name.
                    final int index = i;
                    // into(400, 800) starts a load with no target view, so the bitmap is used only
                    // inside the listener; loads finish independently, and imagePaths follows
                    // completion order.
                    Glide.with(this)
                            .load(image.getString("SourceImage"))
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false leaves failures to Glide's default handling;
                                    // a failed image simply never appears.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    try {
                                        // Saving the bitmap to a file lets downloaded images
                                        // follow the same path-based flow as picked or captured
                                        // ones.
                                        String filePath = ImageUtil.saveBitmapToFile(resource, "innovationTemple" + index + ".jpg");
                                        imagePaths.add(filePath);
                                        listToStringArray(imagePaths);
                                        CompressedImage(filePath);
                                    } catch (Exception e) {
                                        Ioc.getIoc().getLogger().e(e);
                                    }
                                    return false;
                                }
                            })
                            .placeholder(R.drawable.ic_default_image_loading)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(400, 800);
                }

            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mContentEt);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mContentEt, emojicon);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Any change marks the screen as edited, including text set by insertData.
            isEdite = 1;
            int Wcount = s.length();
            // An empty field shows the bare count; otherwise the count is prefixed with a label.
            if (Wcount == 0) {
                word_num.setText(Wcount + "字");
            } else {
                word_num.setText("已输入：" + Wcount + "字");
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mContentEt:
                // Tapping the body field closes the emoji panel so typing can resume.
                if (emojicons_layout.getVisibility() == View.VISIBLE) {
                    emojicons_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.add_pic_btn:
                showDialogs();
                break;
            case R.id.mCanViewLayout:
                // Opens the visibility picker; its answer is handled in the CANVIEW_REQUEST_CODE
                // branch of onActivityResult.
                CallBackAction.callSetResultNoBundleActivity(
                        this, ShareStaffTreeChoiseCanViewActivity.class,
                        CANVIEW_REQUEST_CODE);
                break;
            case R.id.rightText:

                String titleTxt = this.mTitleEt.getText().toString().trim();
                String contentTxt = this.mContentEt.getText().toString().trim();
                // Both trimmed title and body must be non-empty; otherwise a toast is shown and
                // nothing is sent.
                if (titleTxt.equals("") || contentTxt.equals("")) {
                    showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                } else {
                    // The waiting dialog stays up until releasedExperienceShare or the upload
                    // callbacks dismiss it.
                    showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
                    experienceSharingPresenter.releasedSharing(getReleaseedParams());
                }
                break;
            case R.id.emoji_icon:
                // If the emoji panel is open it is hidden and the keyboard toggled back; otherwise
                // the keyboard is hidden first so the panel does not open under it.
                if (emojicons_layout.getVisibility() == View.VISIBLE) {
                    emojicons_layout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    hideSoftInputView();
                    emojicons_layout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    private void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE));
        // The keyboard is hidden only when the window is not already set to a hidden soft-input
        // state and some view holds focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showDialogs() {
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The picker receives the current image count and the theme color
                                // in its bundle.
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", pictureCount);
                                bundle.putInt("color", App.themeColor);
                                CallBackAction.callSetResultBundleActivity(
                                        ShareReleasedActivity.this,
                                        PhotoSelectorActivity.class, IMAGE_REQUEST_CODE,
                                        bundle);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Utils.hasSdcard()) {
                                    // The index is bumped before the name is built, so each
                                    // capture writes a new file; with the counter at 0, the first
                                    // capture uses suffix 1.
                                    cameraSaveIndex++;
                                    intentFromCapture.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(
                                                    StorageUtils.getOwnCacheDirectory(ShareReleasedActivity.this, "JHWYKing/Cache"),
                                                    IMAGE_FILE_NAME + cameraSaveIndex + ".jpg")));
                                } else {
                                    showToast("未找到存储卡，无法调用相机拍照");
                                }
                                // The capture intent is started in both branches; without storage
                                // no output file is given to it.
                                startActivityForResult(intentFromCapture,
                                        CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                }).show();
    }

    private void showDeleteDialogs(final String filePath) {
        // The index is looked up when the dialog opens; because thumbnails sit in imageTagCount
        // order, it is also the child index to remove and the preview position.
        final int index = imageTagCount.indexOf(filePath);
        new AlertDialog.Builder(this)
                .setItems(deleteitems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Opens the image browser at this thumbnail's position over the
                                // current imageStringArray.
                                ImageUtil.imageBrower(
                                        ShareReleasedActivity.this, index,imageStringArray, 1);
                                break;
                            case 1:
                                // The view is removed using the index found before the lists
                                // change, then the count and both path lists are updated.
                                imgFlowLayout.removeViewAt(index);
                                pictureCount--;
                                imageTagCount.remove(filePath);
                                imagePaths.remove(filePath);
                                // The same path can be added twice and List.remove drops only its
                                // first match, so the bitmap is discarded only when no entry for
                                // that path is left.
                                if (!imagePaths.contains(filePath)) {
                                    imagebitmaps.remove(filePath);
                                }
                                // When the last image is removed, listToStringArray leaves the
                                // previous array as it was, because it skips empty lists.
                                listToStringArray(imagePaths);
                                // Dropping below six makes the add button visible again.
                                if (pictureCount < 6) {
                                    add_pic_btn.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                }).show();
    }


    /**
     * Rebuilds the preview array from the list; an empty list leaves imageStringArray unchanged.
     */
    private void listToStringArray(ArrayList<String> list) {
        if (list.size() > 0) {
            imageStringArray = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                imageStringArray[i] = list.get(i);
            }
        }
    }


    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored but still passed to the superclass below.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE: // 调用相机拍照
                    // The file name is rebuilt from cameraSaveIndex, so it matches the one given
                    // to the camera when the capture started.
                    if (Utils.hasSdcard()) {
                        File tempFile = new File(
                                StorageUtils.getOwnCacheDirectory(ShareReleasedActivity.this, "JHWYKing/Cache"),
                                IMAGE_FILE_NAME + cameraSaveIndex + ".jpg");
                        imagePaths.add(tempFile.getAbsolutePath());
                        listToStringArray(imagePaths);
                        CompressedImage(tempFile.getAbsolutePath());
                    } else {
                        showToast("未找到存储卡，无法存储照片！");
                    }
                    break;

                case IMAGE_REQUEST_CODE: // 选择本地照片
                    // A picker result without extras adds nothing.
                    if (data == null || data.getExtras() == null) {
                        break;
                    }
                    @SuppressWarnings("unchecked")
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
                            .getSerializable("photos");
                    // An empty or missing selection returns at once, skipping the superclass call
                    // at the end.
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    // Each picked photo is appended, the preview array refreshed, and a thumbnail
                    // added, in the same order as the selection.
                    for (PhotoModel photoModel : photos) {
                        imagePaths.add(photoModel.getOriginalPath());
                        listToStringArray(imagePaths);
                        CompressedImage(photoModel.getOriginalPath());
                    }
                    break;
                case CANVIEW_REQUEST_CODE: // 选择可见范围返回
                    Bundle bundle = null;
                    // Missing extras or keys raise NullPointerException, which is caught and shown
                    // as a generic error toast.
                    try {
                        bundle = data.getExtras();
                        // An empty list restores the department default: its name as the label,
                        // names hidden, and the plain icon.
                        if (bundle.getString("canViewList").equals("")) {
                            canViewListStr = "";
                            canViewText.setText(thisDepartmentStr);
                            canViewNamesText.setVisibility(View.GONE);
                            canViewIcons
                                    .setImageResource(R.drawable.ic_share_add_canviews);
                        } else {
                            // A non-empty list is stored for publishing, and the chosen names are
                            // shown next to the pressed icon tinted with the theme color.
                            canViewText.setText("已指定部分可见");
                            canViewListStr = bundle.getString("canViewList");
                            canViewNamesText.setVisibility(View.VISIBLE);
                            canViewIcons.setImageBitmap(ImageUtil
                                    .getAlphaBitmap(
                                            ImageUtil
                                                    .drawableToBitmap(ContextCompat
                                                            .getDrawable(this,
                                                                    R.drawable.ic_share_add_canview_pressed)),
                                            App.themeColor));
                            canViewNamesText.setText(bundle.getString("canViewListNames"));
                        }
                    } catch (NullPointerException e) {
                        showToast(getResources().getText(R.string.app_error)
                                .toString());
                    }
                    break;
                default:
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 壓縮圖片並顯示於介面
     *
     * @param path
     *            入參 存儲路徑
     */
    private void CompressedImage(String path) {
        // Adding an image marks the screen as edited, just as typing does.
        isEdite = 1;
        final String filePath = path;
        // 将保存在本地的图片取出并缩小后显示在界面上
        Bitmap bitmap = ABImageUtil.getCompressedImage(path, 400, 800, 800);
        View promiseItem = LayoutInflater.from(this).inflate(
                R.layout.item_share_released_image, null);
        final ImageView imageView = (ImageView) promiseItem
                .findViewById(R.id.pic_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        // The click reads the path from the tag at click time and offers preview or delete for it.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteDialogs(imageView.getTag().toString());
            }
        });
        // The add button is the last child, so inserting at count - 1 keeps it last; with two
        // thumbnails the count is 3 and the new one goes in at index 2.
        int index = imgFlowLayout.getChildCount();
        imageView.setTag(filePath);
        imageTagCount.add(filePath);
        imgFlowLayout.addView(promiseItem,index - 1);
        pictureCount++;
        // Keyed by path, so adding the same path again replaces the stored bitmap rather than
        // adding a second one.
        imagebitmaps.put(filePath, bitmap);
        // The sixth image hides the add button, which caps the selection at six.
        if (pictureCount == 6) {
            add_pic_btn.setVisibility(View.GONE);
        }
    }

    private void uploadImage(String aid) {
        // One form request per entry in imagePaths, all sent without waiting for each other.
        int len = imagePaths.size();
        String Url = "http://203.0.113.10:8804/ShareInterface.aspx?sessionid="
                + App.mSession + "&contentid=" + aid;
        InternetConfig config = new InternetConfig();
        config.setRequest_type(4);
        for (int i = 0; i < len; i++) {
            // Each stored bitmap is re-saved as a numbered temp file, and that file is what gets
            // uploaded.
            String FilePath = ImageUtil.saveBitmapToFile(
                    imagebitmaps.get(imagePaths.get(i)), "temp" + i + ".jpg");
            LinkedHashMap<String, File> fileParam = new LinkedHashMap<>();
            fileParam.put("file", new File(FilePath));
            // The callbacks of these requests share the two upload counters and can arrive in any
            // order.
            FastHttp.ajaxForm(Url, null, fileParam, config,
                    new AjaxCallBack() {
                        @Override
                        public boolean stop() {
                            return false;
                        }

                        @Override
                        public void callBack(ResponseEntity responseEntity) {
                            // Status 0 means a response came back; the server's resultcode then
                            // decides between success and failure.
                            switch (responseEntity.getStatus()) {
                                case 0:
                                    try {
                                        JSONObject info = new JSONObject(
                                                responseEntity
                                                        .getContentAsString());
                                        Ioc.getIoc().getLogger()
                                                .e(info.toString());
                                        int resultcode = info.getInt("resultcode");
                                        if (resultcode == 0) {
                                            uploadPictureCount++;
                                            // Remaining count after a success; with 3 images, the
                                            // first success gives 3 - 1 = 2, which is shown in a
                                            // toast.
                                            int num = pictureCount
                                                    - uploadPictureCount;
                                            if (num != 0) {
                                                showToastShort("成功上传，剩余" + num + "张图片");
                                            }

                                        } else {
                                            uploadFailCount++;
                                            ABViewUtil
                                                    .showViewToastTextSquare(
                                                            ShareReleasedActivity.this,
                                                            R.drawable.prompt_icon_cry,
                                                            "上传失败，可重新上传！");
                                        }
                                        // Once every image has succeeded, the dialog closes,
                                        // success is shown, and the activity finishes with isEdit
                                        // true.
                                        if (uploadPictureCount == pictureCount) {
                                            dismissWaitingDialogV2();
                                            ABViewUtil
                                                    .showViewToastTextSquare(
                                                            ShareReleasedActivity.this,
                                                            R.drawable.prompt_icon_tick_big,
                                                            "分享成功！");
                                            setResult(true);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        // A response that cannot be parsed counts as a failed
                                        // upload.
                                        uploadFailCount++;
                                        Ioc.getIoc().getLogger().e(e);
                                    }
                                    break;
                                default:
                                    uploadFailCount++;
                                    showToast("网络异常");
                                    break;
                            }
                            // When every request has answered and at least one failed, the
                            // activity still finishes with isEdit true, without the success toast.
                            if (uploadFailCount > 0 && uploadPictureCount + uploadFailCount == pictureCount) {
                                dismissWaitingDialogV2();
                                setResult(true);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Returns result code 9 with an isEdit flag in the extras; true after a publish, false when
     * leaving without one.
     */
    private void setResult(boolean isedit) {
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", isedit);
        intent.putExtras(bundle);
        setResult(9, intent);
    }

    // 获取同部门人员的可见范围
    private LinkedHashMap<String, String> getThisDepartmentStaff() {
        // Builds the Get_UserInfo request with the session id; the presenter posts the whole JSON
        // as one string.
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "Get_UserInfo");
            mParams.put("sessionid", App.mSession);
            Ioc.getIoc().getLogger().e("----------========");
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // The entire JSON text is sent under this single key.
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    // 发布分享时 封装参数
    private LinkedHashMap<String, String> getReleaseedParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "SHARE_SAVE_Content");
            mParams.put("sessionid", App.mSession);
            // ContentID is always sent as 0 from this screen.
            mParams.put("ContentID", 0);
            mParams.put("title", mTitleEt.getText().toString());
            // The body is sent Base64-encoded from getBytes() in the platform default charset,
            // while the title is sent as plain text.
            mParams.put("Content", new String(Base64.encode(mContentEt
                    .getText().toString().getBytes(), Base64.DEFAULT)));
            mParams.put("ImageCount", pictureCount);
            // If the user picked no visibility list, the department staff list gathered at startup
            // is sent instead.
            if (canViewListStr.equals("")) {
                mParams.put("CanViewList", thisDepartmentcanViewListStr);
            } else {
                mParams.put("CanViewList", canViewListStr);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // The request string is built before sessionid is removed from the object, so the request
        // keeps it and only the log line below omits it.
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        // 日志中不输出会话标识
        mParams.remove("sessionid");
        Ioc.getIoc()
                .getLogger()
                .e("发布数据-----------------------》 " + mParams.toString());
        return param;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is acted on: the title hides the emoji bar and the body shows it,
        // while losing focus changes nothing.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.mTitleEt:
                    emotionView.setVisibility(View.GONE);
                    break;
                case R.id.mContentEt:
                    if (hasFocus) {
                        emotionView.setVisibility(View.VISIBLE);
                    } else {
                        emotionView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     *
     * 重写 OnBackPress 方法，判断是否编辑并提示是否退出 监听 DialogAction 接口，根据事件判断是否执行 finish 方法
     */
    @Override
    public void onBackPressed() {
        // With edits, a confirm dialog is shown and onAlertAction closes the screen; without
        // edits, it closes at once with isEdit false.
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0,getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            setResult(false);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel; returning true keeps the system from handling the
        // key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojicons_layout.getVisibility() == View.VISIBLE) {
                emojicons_layout.setVisibility(View.GONE);
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The progress hooks do nothing here; this screen uses the waiting dialog instead.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError() {
        showToast(getResources().getString(R.string.time_out));
    }

    @Override
    public void releasedExperienceShare(String result) {
        try {
            JSONObject info = new JSONObject(result);
            // The dialog is dismissed now on failure or when there are no images; with images
            // pending it stays up until the uploads finish.
            if (info.getInt("resultcode") != 0 || pictureCount == 0) {
                dismissWaitingDialogV2();
            }
            switch (info.getInt("resultcode")) {
                case 0:
                    if (pictureCount != 0) {
                        // The contentid from the response ties each uploaded image to the saved
                        // post.
                        uploadImage(info.get("contentid").toString());
                    } else {
                        ABViewUtil.showViewToastTextSquare(
                                this,
                                R.drawable.prompt_icon_tick_big,
                                "分享成功！");
                        setResult(true);
                        finish();
                    }
                    break;
                case 1:
                    // Code 1 shows the server's description; any other non-zero code only closes
                    // the dialog.
                    showToast("网络异常" + info.getString("resultdesc"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A parse error closes the dialog and shows a generic error, so the user can try
            // publishing again.
            dismissWaitingDialogV2();
            showToast(getResources().getText(R.string.app_error).toString());
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
    }

    @Override
    public void getThisDepartmentAllSatff(String result) {
        try {
            JSONObject info = new JSONObject(result);
            switch (info.getInt("resultcode")) {
                case 0:
                    JSONArray phoneArray = info.getJSONArray("DataSet");
                    int len = phoneArray.length();
                    // Phone numbers are joined with commas, so three staff give "a,b,c" with no
                    // leading comma.
                    for (int i = 0; i < len; i++) {
                        JSONObject phoneJsons = phoneArray.getJSONObject(i);
                        if(i==0){
                            thisDepartmentcanViewListStr=thisDepartmentcanViewListStr+ phoneJsons.getString("ConnectPhone");
                        }else {
                            thisDepartmentcanViewListStr += "," + phoneJsons.getString("ConnectPhone");
                        }
                    }
                    // The department name becomes the default visibility label, which the
                    // visibility-picker branch restores when its list comes back empty.
                    thisDepartmentStr = info.getString("DepartmentName");
                    canViewText.setText(thisDepartmentStr);
                    break;
                case 1:
                    showToast("网络异常" + info.getString("resultdesc"));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }

    }

    @Override
    public void onAlertAction(int requestCode, String... strings) {
        setResult(false);
        finish();
    }
}
