/*
 * Builds the screen for writing and publishing a text share with up to six images. On start it
 * asks the presenter for the user's department staff, whose names and phones become the default
 * visibility list. When launched with isInnovation, it pre-fills the text and images from a passed
 * JSON data set. Each image from the photo picker, the camera or that data set is compressed,
 * shown as a thumbnail before the add button, and tracked by path in parallel lists and a bitmap
 * map. Sending first posts the text through the presenter; when the server returns a content id,
 * each bitmap is uploaded as a form file, and the screen finishes once every upload has answered.
 */
package com.bralatia.king.ui.growth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
 * 发布分享界面
 */
public class ShareReleasedV2Activity extends BaseActivity  implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, IExperienceSharingView ,
        View.OnFocusChangeListener,IAlertDialogListener,View.OnClickListener {

    //用来标识请求照相功能的activity
    private static final int CAMERA_REQUEST_CODE = 1;
    //用来标识请求gallery的activity
    private static final int IMAGE_REQUEST_CODE = 4;

    /**
     * Request code for the visibility picker; its result sets canViewListStr and the visibility
     * label in onActivityResult.
     */
    private static final int CANVIEW_REQUEST_CODE = 8;
    /**
     * Prefix of the camera output file; with cameraSaveIndex it forms a name such as
     * jhwyimage3.jpg, which onActivityResult rebuilds to find the photo.
     */
    private static final String IMAGE_FILE_NAME = "jhwyimage";

    private ImageView add_pic_btn;

    private TextView rightText;

    private TextView canViewText;

    private RelativeLayout mCanViewLayout;

    /**
     * Paths of added images in the order they were added; uploadImage walks it and looks up each
     * bitmap by path.
     */
    private ArrayList<String> imagePaths;

    /**
     * Compressed bitmap for each path, made in CompressedImage; these bitmaps, not the original
     * files, are what gets uploaded.
     */
    private HashMap<String, Bitmap> imagebitmaps;

    /**
     * Paths in the order their thumbnails were inserted into imgFlowLayout, so a path's index here
     * is also its child index and its position for the image viewer.
     */
    private ArrayList<String> imageTagCount;

    private String[] items = new String[]{"选择本地图片", "拍照"};

    /**
     * Array copy of imagePaths handed to the image viewer, refreshed by listToStringArray after
     * each change.
     */
    private String[] imageStringArray;

    /**
     * Number of thumbnails shown; reaching 6 hides the add button, and it is sent as ImageCount
     * and compared with the upload counters.
     */
    private int pictureCount = 0;

    private int screenW = 0;

    private ScrollView mScrollView;

    /**
     * Set to 1 by any text change or image add or delete; while 1, the back press asks for
     * confirmation before leaving.
     */
    private int isEdite = 0;

    /**
     * Side of each square thumbnail, (screen width − 90) / 4; a 1080 px screen gives (1080 − 90) /
     * 4 = 247.
     */
    private int imageWidth = 0;

    /**
     * Uploads the server accepted, counted in the upload callbacks.
     */
    private int uploadPictureCount = 0;

    /**
     * Uploads that failed or got a network error; with uploadPictureCount it tells when every
     * upload has answered.
     */
    private int uploadFailCount = 0;

    private ExperienceSharingPresenter experienceSharingPresenter;

    /**
     * Visibility list chosen in the picker; empty means the department default in
     * thisDepartmentcanViewListStr is sent instead.
     */
    private String canViewListStr = "";

    /**
     * Comma-joined ConnectPhone values of the department staff, used as the default CanViewList.
     */
    private String thisDepartmentcanViewListStr = "";

    /**
     * Comma-joined staff names shown in canViewText while the default visibility applies.
     */
    private String thisDepartmentStr = "";

    /**
     * Counts camera launches so each photo gets its own file; kept in the saved state so the file
     * name can be rebuilt if the activity is recreated while the camera is open.
     */
    private int cameraSaveIndex = 0;

    private Bundle bundle;

    private FlowLayout imgFlowLayout;

    /**
     * Path of the thumbnail whose delete button was tapped, read when the confirm dialog answers
     * with code 1.
     */
    private  String deleteFlag = "";


    // 返回、标题
    private TextView mReturnTv, backText;

    // 内容输入框
    private EmojiconEditText mContentEt;

    private ImageView emoji_icon;

    // 表情键盘
    private View emotionView;

    // 字数显示
    private TextView word_num;

    /**
     * Saves the camera index because the activity may be destroyed while the camera app runs;
     * onCreate restores it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cameraSaveIndex", cameraSaveIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_released_create_v2);
        if (savedInstanceState != null) {
            cameraSaveIndex = savedInstanceState.getInt("cameraSaveIndex");
        }
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Touching the title bar moves focus away from the content field and hides the emoji
        // panel.
        titleBar.setOnTouchListener(onTouchListener);
        // The extras are read in init for isInnovation, so the activity must be started with
        // extras.
        bundle = getIntent().getExtras();
        // Views must be bound before initData and init attach listeners and set sizes.
        initView();
        initData();
        init();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        word_num = (TextView) findViewById(R.id.word_num);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        emotionView = findViewById(R.id.emotionView);
        mContentEt = (EmojiconEditText) findViewById(R.id.mContentEt);
        add_pic_btn = (ImageView) findViewById(R.id.add_pic_btn);
        rightText = (TextView) findViewById(R.id.rightText);
        canViewText = (TextView) findViewById(R.id.canViewText);
        mCanViewLayout = (RelativeLayout) findViewById(R.id.mCanViewLayout);
        mScrollView = (ScrollView)findViewById(R.id.mScrollView) ;
        imgFlowLayout = (FlowLayout) findViewById(R.id.imgFlowLayout);
        emoji_icon=(ImageView) findView(R.id.emoji_icon);

    }


    /**
     * Shows the emoji panel only while the content field has focus; focus changes on the title
     * field always hide it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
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

    /**
     * Routes clicks on these views to onClick.
     */
    private void initData() {
        mReturnTv.setOnClickListener(this);
        mContentEt.setOnClickListener(this);
        add_pic_btn.setOnClickListener(this);
        rightText.setOnClickListener(this);
        mCanViewLayout.setOnClickListener(this);
        emoji_icon.setVisibility(View.GONE);

    }

    private void init() {
        backText.setText(getResources().getText(R.string.share_send_share));
        rightText.setText(getResources().getText(R.string.share_send_share_send));
        imagePaths = new ArrayList<String>();
        imageTagCount = new ArrayList<String>();
        imagebitmaps = new HashMap<String, Bitmap>();
        experienceSharingPresenter = new ExperienceSharingPresenterImpl(this);
        // Asynchronous request; its answer arrives in getThisDepartmentAllSatff and fills the
        // default visibility.
        experienceSharingPresenter.getThisDepartmentAllStaff(getThisDepartmentStaff());
        mContentEt.addTextChangedListener(watcher);
        screenW = Utils.getScreenWidth(this);
        imageWidth = (screenW - 90) / 4;
        // The add button gets the same square size as the thumbnails.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        add_pic_btn.setLayoutParams(lp);
        mScrollView.setOnTouchListener(onTouchListener);
        // Innovation shares start with their text and images already filled in.
        if (bundle.getBoolean("isInnovation")) {
            insertData();
        }

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Library helper that deletes before the cursor in the content field.
        EmojiconsFragment.backspace(mContentEt);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Library helper that inserts the chosen emoji at the cursor.
        EmojiconsFragment.input(mContentEt, emojicon);
    }


    /**
     * Parses the DataSet JSON, builds the text from Content1, Content2 and Content3 under fixed
     * labels, then loads its images; a missing key or bad JSON is logged, and everything after the
     * failing step is skipped.
     */
    private void insertData() {
        try {
            JSONObject data = new JSONObject(bundle.getString("DataSet"));
            final String contents = "【来自创新簿的分享】\n\n改进关键：" + data.getString("Content1") + "\n\n现状描述：" + data.getString("Content2") + "\n\n预期效果：" + data.getString("Content3");
            mContentEt.setText(contents);
            JSONArray images = data.getJSONArray("ImageDataSet");
            loadNetImage(images);

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Downloads at most the first six entries of SourceImage URLs as bitmaps; each loaded bitmap
     * is saved to innovationTemple<i>.jpg and added like a picked image. Loads finish
     * independently, so images are added in completion order, not array order.
     */
    private void loadNetImage(final JSONArray images) {
        try {
            int len = images.length();
            if (len > 0) {
                if (len > 6) {
                    len = 6;
                }
                for (int i = 0; i < len; i++) {
                    JSONObject image = images.getJSONObject(i);
                    final int index = i;
                    Glide.with(this)
                            .load(image.getString("SourceImage"))
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its own failure
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    try {
                                        // The file copy gives the image a local path, so it is
                                        // handled like picker and camera images from here on.
                                        String filePath = ImageUtil.saveBitmapToFile(resource, "innovationTemple" + index + ".jpg");
                                        imagePaths.add(filePath);
                                        listToStringArray(imagePaths);
                                        CompressedImage(filePath);
                                    } catch (Exception e) {
                                        Ioc.getIoc().getLogger().e(e);
                                    }


                                    // Returning false lets Glide still deliver the bitmap to its
                                    // target.
                                    return false;
                                }
                            })
                            .placeholder(R.drawable.ic_default_image_loading)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(400, 800);
                }
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Dispatches the clicks wired in initData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                this.onBackPressed();
                break;
            case R.id.mContentEt:
                emotionView.setVisibility(View.VISIBLE);
                break;
            case R.id.add_pic_btn:
                showDialogs();
                break;
            case R.id.mCanViewLayout:
                CallBackAction.callSetResultNoBundleActivity(this,
                        ShareStaffTreeChoiseCanViewActivity.class,
                        CANVIEW_REQUEST_CODE);
                break;
            case R.id.rightText:
                // Blank or whitespace-only content blocks sending with a toast.
                if (mContentEt.getText().toString().trim().equals("")) {
                    showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                } else {
                    showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
                    // Sends the text only; the reply arrives in releasedExperienceShare, which
                    // starts the image uploads.
                    experienceSharingPresenter.releasedSharing(getReleaseedParams());
                }

                break;
        }

    }

    /**
     * Offers the photo picker (index 0) or the camera (index 1).
     */
    private void showDialogs() {
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // The picker gets the current picture count under num, and the theme
                        // color.
                        bundle.putInt("num", pictureCount);
                        bundle.putInt("color", App.themeColor);
                        CallBackAction.callSetResultBundleActivity(ShareReleasedV2Activity.this, PhotoSelectorActivity.class, IMAGE_REQUEST_CODE, bundle);
                        break;
                    case 1:
                        //用于保存调用相机拍照后所生成的文件
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Utils.hasSdcard()) {
                            // The index is incremented before the name is built, so each capture
                            // writes a new file that onActivityResult finds with the same index.
                            cameraSaveIndex++;
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StorageUtils.getOwnCacheDirectory(ShareReleasedV2Activity.this, "JHWYKing/Cache"), IMAGE_FILE_NAME + cameraSaveIndex + ".jpg")));
                        } else {
                            showToast("未找到存储卡，无法调用相机拍照");
                        }
                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        break;
                }
            }
        }).show();
    }

    /**
     * ArrayList 转化为 数组
     *
     * @param imagePaths
     */
    private void listToStringArray(ArrayList<String> imagePaths) {
        // Copies the list into a fresh array sized to it; an empty list leaves the array as it
        // was.
        if (imagePaths.size() > 0) {
            imageStringArray = new String[imagePaths.size()];
            for (int i = 0; i < imagePaths.size(); i++) {
                imageStringArray[i] = imagePaths.get(i);
            }
        }
    }

    /**
     * Handles every result that is not a cancel, by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //结果码不等于取消时候
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    if (data != null && data.getExtras() != null) {
                        @SuppressWarnings("unchecked")
                        List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (null == photos || photos.isEmpty()) {
                            return;
                        }
                        // Each chosen photo is added by its original path and gets its own
                        // thumbnail.
                        for (PhotoModel photoModel : photos) {
                            imagePaths.add(photoModel.getOriginalPath());
                            listToStringArray(imagePaths);
                            CompressedImage(photoModel.getOriginalPath());
                        }
                    }
                    break;

                case CAMERA_REQUEST_CODE:
                    // The camera wrote to the file named in EXTRA_OUTPUT, so the path is rebuilt
                    // from cameraSaveIndex rather than read from the result intent.
                    if (Utils.hasSdcard()) {
                        File tempFile;
                        tempFile = new File(StorageUtils.getOwnCacheDirectory(this, "JHWYKing/Cache"), IMAGE_FILE_NAME + cameraSaveIndex + ".jpg");
                        imagePaths.add(tempFile.getAbsolutePath());
                        listToStringArray(imagePaths);
                        CompressedImage(tempFile.getAbsolutePath());
                    } else {
                        ABViewUtil.showViewToastTextSquare(this, R.drawable.prompt_icon_cry, "未找到存储卡，无法存储照片！");
                    }
                    break;
                case CANVIEW_REQUEST_CODE:
                    try {
                        Bundle bundle = data.getExtras();
                        // An empty choice restores the default: canViewListStr is cleared so
                        // getReleaseedParams falls back to the department list, and the label
                        // shows the department names.
                        if (bundle.getString("canViewList").equals("")) {
                            canViewListStr = "";
                            canViewText.setText(thisDepartmentStr);
                        } else {
                            canViewText.setText(bundle.getString("canViewListNames"));
                            canViewListStr = bundle.getString("canViewList");
                        }

                    } catch (NullPointerException e) {
                        ABViewUtil.showViewToastTextSquare(this, R.drawable.prompt_icon_cry, getResources().getText(R.string.app_error).toString());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the image, inflates a thumbnail with view and delete handlers, inserts it before
     * the add button, and records the path and bitmap.
     */
    private void CompressedImage(String imagePath) {

        isEdite = 1;
        Bitmap bitmap = ABImageUtil.getCompressedImage(imagePath, 400.0F, 800.0F, 800);//按比例压缩图片
        View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_v2_image, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        ImageView mDeleteBtn = (ImageView)view.findViewById(R.id.mDeleteBtn);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag's position in imageTagCount gives the viewer's start index into
                // imageStringArray.
                int index = imageTagCount.indexOf(imageView.getTag().toString());
                ImageUtil.imageBrower(ShareReleasedV2Activity.this, index, imageStringArray, 1);
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers the path; the confirm dialog created with code 1 answers in
                // onAlertAction case 1.
                deleteFlag = imageView.getTag().toString();
                Confirm_FD deleteAlert = Confirm_FD.getInstance(1,"删除此图片？");
                deleteAlert.setAlertActionListener(ShareReleasedV2Activity.this);
                deleteAlert.show(getSupportFragmentManager(), "delete");
            }
        });
        // The add button is the last child, so childCount − 1 puts the thumbnail just before it;
        // with 2 thumbnails and the button, 3 − 1 = 2.
        int index = imgFlowLayout.getChildCount();
        imageView.setTag(imagePath);
        index -= 1;
        imageTagCount.add(imagePath);
        imgFlowLayout.addView(view, index);
        pictureCount += 1;
        imagebitmaps.put(imagePath, bitmap);

        // At six pictures the add button is hidden; a delete below six shows it again.
        if (pictureCount == 6) {
            add_pic_btn.setVisibility(View.GONE);
        }
    }


    /**
     * Uploads each compressed bitmap as a multipart form field named file, with the session and
     * content id in the query string. Every upload has its own callback, and the counters decide
     * when to finish.
     */
    private void uploadImage(String aid) {
        int len = imagePaths.size();
        String Url = "http://203.0.113.10:8804/ShareInterface.aspx?sessionid=" + App.mSession + "&contentid=" + aid;
        InternetConfig config = new InternetConfig();
        config.setRequest_type(4);
        for (int i = 0; i < len; i++) {
            // Each bitmap is written to temp<i>.jpg so it can be sent as a file.
            String FilePath = ImageUtil.saveBitmapToFile(imagebitmaps.get(imagePaths.get(i)), "temp" + i + ".jpg");
            LinkedHashMap<String, File> fileParam = new LinkedHashMap<String, File>();
            fileParam.put("file", new File(FilePath));
            FastHttp.ajaxForm(Url, null, fileParam, config, new AjaxCallBack() {
                @Override
                public boolean stop() {
                    return false;
                }

                @Override
                public void callBack(ResponseEntity responseEntity) {
                    switch (responseEntity.getStatus()) {
                        case 0:
                            try {
                                JSONObject info = new JSONObject(responseEntity.getContentAsString());
                                Ioc.getIoc().getLogger().e(info.toString());
                                if (info.getInt("resultcode") == 0) {
                                    // While some pictures remain, a progress toast shows how many
                                    // have been uploaded so far.
                                    uploadPictureCount += 1;
                                    int num = pictureCount - uploadPictureCount;
                                    if (num != 0) {
                                        ABViewUtil.showViewToastTextSquare(ShareReleasedV2Activity.this, R.drawable.prompt_icon_tick_big, "正在上传第" + uploadPictureCount + "张图片");
                                    }
                                } else {
                                    uploadFailCount += 1;
                                    ABViewUtil.showViewToastTextSquare(ShareReleasedV2Activity.this, R.drawable.prompt_icon_cry, "上传失败，可重新上传！");
                                }

                                // Every picture succeeded, so the share is complete and the screen
                                // returns its result.
                                if (uploadPictureCount == pictureCount) {
                                    dismissWaitingDialogV2();
                                    ABViewUtil.showViewToastTextSquare(ShareReleasedV2Activity.this, R.drawable.prompt_icon_tick_big, "分享成功！");
                                    setResult(true);
                                    finish();
                                }

                            } catch (Exception e) {
                                Ioc.getIoc().getLogger().e(e);
                                uploadFailCount += 1;
                                ABViewUtil.showViewToastTextSquare(ShareReleasedV2Activity.this, R.drawable.prompt_icon_cry, "上传失败，可重新上传！");
                            }
                            break;
                        default:
                            uploadFailCount += 1;
                            ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
                            break;
                    }
                    // Once successes plus failures equal the picture count, the screen finishes
                    // anyway; with 3 pictures, 2 successes and 1 failure give 2 + 1 = 3. A failure
                    // count above zero keeps this from running again after a full success.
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
     * Returns result code 9 with isEdit: true after publishing, false when leaving without
     * publishing.
     */
    private void setResult(boolean isedit) {
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", isedit);
        intent.putExtras(bundle);
        setResult(9, intent);
    }

    /**
     * Any text change marks the screen as edited and shows the character count of the whole text.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int Wcount;
            isEdite = 1;
            Wcount = s.length();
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

    /**
     * Wraps the command and session in JSON and puts it under the single key
     * IOC_JUST_POST_ONE_STRING, which the presenter posts as the request body.
     */
    private LinkedHashMap<String, String> getThisDepartmentStaff() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "Get_UserInfo");
            mParams.put("sessionid", App.mSession);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    /**
     * Builds the publish request: ContentID 0 with an empty title, the text Base64-encoded from
     * its default-charset bytes, the picture count, and the chosen or default visibility list.
     */
    private LinkedHashMap<String, String> getReleaseedParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "SHARE_SAVE_Content");
            mParams.put("sessionid", App.mSession);
            mParams.put("ContentID", 0);
            mParams.put("title", "");
            mParams.put("Content", new String(Base64.encode(mContentEt.getText().toString().getBytes(), Base64.DEFAULT)));
            mParams.put("ImageCount", pictureCount);
            if (canViewListStr.equals("")) {
                mParams.put("CanViewList", thisDepartmentcanViewListStr);
            } else {
                mParams.put("CanViewList", canViewListStr);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }



    /**
     * Asks for confirmation after any edit; the dialog created with code 0 answers in
     * onAlertAction case 0.
     */
    @Override
    public void onBackPressed() {
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0,getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(),"alert");

        } else {
            setResult(false);
            finish();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Presenter error: closes the waiting dialog and shows a timeout toast.
     */
    @Override
    public void showError() {
        dismissWaitingDialogV2();
        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, getResources().getString(R.string.time_out));
    }

    /**
     * resultcode 0 starts the uploads with the returned contentid, or finishes at once when there
     * are no pictures; resultcode 1 shows the server's resultdesc.
     */
    @Override
    public void releasedExperienceShare(String obj) {
        try {
            JSONObject info = new JSONObject(obj);
            switch (info.getInt("resultcode")) {
                case 0:
                    if (pictureCount != 0) {
                        uploadImage(info.get("contentid").toString());
                    } else {
                        dismissWaitingDialogV2();
                        ABViewUtil.showViewToastTextSquare(this, R.drawable.prompt_icon_tick_big, "分享成功！");
                        setResult(true);
                        finish();
                    }
                    break;
                case 1:
                    dismissWaitingDialogV2();
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常" + info.getString("resultdesc"));
                    break;
            }
        } catch (Exception e) {
            // A parse error only closes the waiting dialog, so the user stays on the screen and
            // can send again.
            dismissWaitingDialogV2();
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
    }

    /**
     * Joins staff names and phones with commas, with no comma before the first entry: two staff A
     * and B give "A,B".
     */
    @Override
    public void getThisDepartmentAllSatff(String obj) {
        try {
            JSONObject info = new JSONObject(obj);
            switch (info.getInt("resultcode")) {
                case 0:
                    JSONArray phoneArray = info.getJSONArray("DataSet");
                    int len = phoneArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject phoneJsons = phoneArray.getJSONObject(i);
                        if (i == 0) {
                            thisDepartmentStr += phoneJsons.getString("UserName");
                            thisDepartmentcanViewListStr += phoneJsons.getString("ConnectPhone");
                        } else {
                            thisDepartmentStr += "," + phoneJsons.getString("UserName");
                            thisDepartmentcanViewListStr += "," + phoneJsons.getString("ConnectPhone");
                        }
                    }
                    // The default visibility is shown as soon as it arrives.
                    canViewText.setText(thisDepartmentStr);
                    break;
                case 1:
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常" + info.getString("resultdesc"));
                    break;
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
    }

    /**
     * Moves focus to the scroll view so the content field loses focus, and hides the emoji panel;
     * returning false lets the touch still scroll.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mScrollView.setFocusable(true);
            mScrollView.setFocusableInTouchMode(true);
            mScrollView.requestFocus();
            mContentEt.clearFocus();
            emotionView.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * Code 0 confirms leaving without publishing; code 1 confirms deleting the thumbnail saved in
     * deleteFlag.
     */
    @Override
    public void onAlertAction(int requestCode, String... data) {
        switch (requestCode) {
            case 0:
                setResult(false);
                finish();
                break;

            case 1:

                // Thumbnails are appended in the same order as imageTagCount, so the path's index
                // is its child index in the flow layout.
                int index = imageTagCount.indexOf(deleteFlag);

                imgFlowLayout.removeViewAt(index);
                pictureCount -= 1;
                imageTagCount.remove(deleteFlag);
                // Only the first matching path is removed; the bitmap is dropped only when no
                // other entry still uses that path.
                imagePaths.remove(deleteFlag);
                if (!imagePaths.contains(deleteFlag)) {
                    imagebitmaps.remove(deleteFlag);
                }
                // Refreshes the viewer array after the removal.
                listToStringArray(imagePaths);

                if (pictureCount < 6) {
                    add_pic_btn.setVisibility(View.VISIBLE);
                }

                isEdite = 1;
                break;
        }
    }
}
