/*
 * Lets the user compose a new suggestion or edit an existing one, with a type, body text and up to
 * six pictures, and either save it or submit it to the server. Pictures come from a photo picker,
 * the camera, or, when editing, remote URLs. Each is compressed to a bitmap, shown as a thumbnail
 * in the flow layout just before the add button, and tracked by file path in imagePaths,
 * imageTagCount and imagebitmaps. saveContentRequest posts the text first. On success, uploadImage
 * sends each bitmap if there are pictures, and once every upload succeeds the flow either submits
 * through releasedContentRequest or finishes; with no pictures it goes straight to submit or
 * finish. isReleased, set by the button pressed, picks between submitting and plain saving, and
 * isEdite decides whether back asks for confirmation.
 */
package com.bralatia.king.ui.suggestion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.ui.popupwindow.SuggestionTypePopPupWindow;
import com.bralatia.king.util.ABImageUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.Options;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is injected by the IOC library, which also wires the annotated views below and then
 * calls init. The class receives the chosen type from the popup through onViewItemClick, and
 * confirmation answers through onAlertAction.
 */
@InjectLayer(R.layout.activity_suggestion_released)
public class SuggestionReleasedActivity extends BaseActivity implements
        IViewItemClickListener, IAlertDialogListener {

    /**
     * Request codes that onActivityResult uses to tell a camera capture apart from a photo picker
     * result.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 4;
    private static final int CANVIEW_REQUEST_CODE = 8;
    /**
     * Prefix for camera output files, joined with cameraSaveIndex, e.g. index 3 gives
     * jhwyimage3.jpg in the JHWYKing cache directory.
     */
    private static final String IMAGE_FILE_NAME = "jhwyimage";

    @InjectView
    private TextView backText;
    /**
     * rightText is the send action: it saves and then submits, because it sets isReleased to true.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView rightText;
    /**
     * Holds the picture thumbnails with add_pic_btn as its last child, so new thumbnails are
     * inserted just before it.
     */
    @InjectView
    private FlowLayout imgFlowLayout;
    /**
     * Hidden when pictureCount reaches six and shown again when a picture is removed.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageView add_pic_btn;

    /**
     * Suggestion type names from a string array resource, offered by the type popup.
     */
    private ArrayList<String> items;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private LinearLayout mTypeLayout;
    /**
     * Shows the chosen type; its text is sent as "Type" and must be non-empty to save.
     */
    @InjectView
    private TextView mTitleEt;
    @InjectView
    private EditText mContentEt;
    /**
     * Shown for a new suggestion; when editing, init hides it and shows dslayout instead.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button mSaveBtn;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private LinearLayout dslayout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button mDeleteBtn;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button saveBtn;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView mReturnTv;

    /**
     * Array copy of imagePaths used by the preview browser, rebuilt by listToStringArray after
     * each change.
     */
    private String[] imageStringArray;

    /**
     * File paths in thumbnail order, so indexOf a path gives that thumbnail's child position in
     * imgFlowLayout.
     */
    private ArrayList<String> imageTagCount;
    /**
     * Launch extras: isAlter, type, Content, imageUrls, contentid and position are read from it.
     */
    private Bundle bundle;
    private Waiting_FD watingFd;

    /**
     * Incremented before each camera launch so each capture gets its own file; onActivityResult
     * rebuilds the same name from it.
     */
    private int cameraSaveIndex = 0;

    /**
     * Server id returned by the save request and sent by getReleaseedParams when submitting.
     */
    private int contentid = 0;

    /**
     * Paths of all attached pictures; may hold the same path twice if one file is picked again.
     */
    private ArrayList<String> imagePaths;
    /**
     * Compressed bitmap per path, which is what uploadImage actually sends.
     */
    private HashMap<String, Bitmap> imagebitmaps;

    private String[] photoitems = new String[]{"选择本地图片", "拍照"};
    private String[] deleteitems = new String[]{"预览", "删除"};
    /**
     * Number of thumbnails shown; the add button is hidden at six.
     */
    private int pictureCount = 0;

    private int screenW = 0;

    /**
     * 1 once text or pictures change; onBackPressed then asks before leaving.
     */
    private int isEdite = 0;
    private int imageWidth = 0;
    private int uploadPictureCount = 0;
    /**
     * Server ids of the images already attached when editing; stays null for a new suggestion.
     */
    private int[] imageIDs;
    /**
     * Counts image deletions the server confirmed with resultcode 0.
     */
    private int oks;

    /**
     * True when the send action started the save, so the flow ends with a submit request instead
     * of finishing.
     */
    private boolean isReleased = false;

    /**
     * Keeps cameraSaveIndex across recreation, since the activity can be rebuilt while the camera
     * app is in front and the result must map to the same file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cameraSaveIndex", cameraSaveIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraSaveIndex = savedInstanceState.getInt("cameraSaveIndex");
    }

    /**
     * Runs after injection, so all annotated views are available here.
     */
    @InjectInit
    private void init() {

        bundle = getIntent().getExtras();

        items = new ArrayList<String>();
        // Must run after items is created, because it appends to it.
        initPopPupWindowData();

        // These collections must exist before any picture is added, including by the edit branch
        // below.
        imagePaths = new ArrayList<String>();

        //同拍照图片计数
        imageTagCount = new ArrayList<String>();
        imagebitmaps = new HashMap<String, Bitmap>();

        watingFd = Waiting_FD.getInstance();

        backText.setText(getString(R.string.suggestion_add_title));
        rightText.setText(getString(R.string.share_send_share_send));

        // 设置预览图宽高
        screenW = Utils.getScreenWidth(this);

        // Four square cells per row after reserving 90 px, e.g. a 1080 px screen gives (1080 - 90)
        // / 4 = 247 px.
        imageWidth = (screenW - 90) / 4;
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(imageWidth,
                imageWidth);
        add_pic_btn.setLayoutParams(lp);

        // Both fields mark the form as edited on any text change.
        mTitleEt.addTextChangedListener(watcher);
        mContentEt.addTextChangedListener(watcher);

        // Edit mode: since the watcher is already attached, the setText calls below also set
        // isEdite to 1.
        if (bundle.getBoolean("isAlter")) {
            // 修改
            mSaveBtn.setVisibility(View.GONE);
            dslayout.setVisibility(View.VISIBLE);

            mTitleEt.setText(bundle.getString("type"));
            mContentEt.setText(bundle.getString("Content"));
            try {
                // imageUrls is a JSON array of objects carrying ImageID and SourceImage; a parse
                // failure just leaves no images loaded.
                JSONArray images = new JSONArray(bundle.getString("imageUrls"));
                loadNetImage(images);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // 初始化pop 数据
    private void initPopPupWindowData() {
        // Copies the suggestion_type_list resource into items in resource order.
        String[] types = getResources().getStringArray(
                R.array.suggestion_type_list);
        int len = types.length;
        for (int i = 0; i < len; i++) {
            items.add(types[i]);
        }
    }

    /**
     * Only onTextChanged is used, to flag the form as edited; the other two callbacks do nothing.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            isEdite = 1;// 监听到EditView有变化

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Dispatch for all bound views; the three save paths differ only in the isReleased value they
     * set.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pic_btn:
                showDialogs();
                break;
            case R.id.mReturnTv:
                this.onBackPressed();
                break;
            case R.id.rightText: // 发送
                isReleased = true;

                String type = mTitleEt.getText().toString();
                String content = mContentEt.getText().toString();

                // Both the type and the content must be non-empty; otherwise a toast is shown and
                // no request is made.
                if (type.equals("") || content.equals("")) {
                    showToast(getString(R.string.growth_error_add_toast2));
                    return;
                } else {
                    // The waiting dialog is shown before the request and is dismissed by whichever
                    // callback ends the flow.
                    watingFd.setCancelable(true);
                    watingFd.show(getSupportFragmentManager(), "wating");
                    saveContentRequest();
                }
                break;
            case R.id.saveBtn:

                String typess = mTitleEt.getText().toString();
                String contentss = mContentEt.getText().toString();
                isReleased = false;

                if (typess.equals("") || contentss.equals("")) {
                    showToast(getString(R.string.growth_error_add_toast2));
                    return;
                } else {
                    watingFd.setCancelable(true);
                    watingFd.show(getSupportFragmentManager(), "wating");
                    saveContentRequest();
                }
                break;
            case R.id.mTypeLayout:

                // The popup reports the picked item back through onViewItemClick, which writes it
                // into mTitleEt.
                SuggestionTypePopPupWindow typePop = new SuggestionTypePopPupWindow<String>(
                        SuggestionReleasedActivity.this,
                        SuggestionReleasedActivity.this, items);
		/* 显示 */
                typePop.showPopupWindow(mTitleEt);
                break;
            case R.id.mDeleteBtn:
                // Request code 1 makes onAlertAction start deleteContentRequest when confirmed.
                Alert_FD alertFd = Alert_FD.getInstance(1, "删除此建议？");
                alertFd.setAlertActionListener(SuggestionReleasedActivity.this);
                alertFd.show(getSupportFragmentManager(), "alert");
                break;
            case R.id.mSaveBtn:
                String types = mTitleEt.getText().toString();
                String contents = mContentEt.getText().toString();
                isReleased = false;

                if (types.equals("") || contents.equals("")) {
                    showToast(getString(R.string.growth_error_add_toast2));
                    return;
                } else {
                    watingFd.setCancelable(true);
                    watingFd.show(getSupportFragmentManager(), "wating");
                    saveContentRequest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers the local picker or the camera. The picker receives the current picture count and
     * theme color, and its result comes back under IMAGE_REQUEST_CODE.
     */
    private void showDialogs() {

        new AlertDialog.Builder(SuggestionReleasedActivity.this)
                .setItems(photoitems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", pictureCount);
                                bundle.putInt("color", App.themeColor);
                                CallBackAction.callSetResultBundleActivity(
                                        SuggestionReleasedActivity.this,
                                        PhotoSelectorActivity.class,
                                        IMAGE_REQUEST_CODE, bundle);

                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可用，存储卡可用，则存储照片文件
                                if (Utils.hasSdcard()) {
                                    // Incremented before building the URI so the file name here
                                    // matches the one onActivityResult rebuilds.
                                    cameraSaveIndex++;
                                    intentFromCapture.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(
                                                    StorageUtils
                                                            .getOwnCacheDirectory(
                                                                    SuggestionReleasedActivity.this,
                                                                    "JHWYKing"),
                                                    IMAGE_FILE_NAME
                                                            + cameraSaveIndex
                                                            + ".jpg")));
                                }

                                else {
                                    showToast("未找到存储卡，无法调用相机拍照");
                                }
                                // The capture intent starts in both branches; without storage no
                                // output file is set.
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
     * Returns to the caller with isEdit and the original list position from the launch bundle,
     * then finishes. Code 1 is used after saving, submitting or leaving, and code 0 after
     * deletion.
     */
    private void setResult(int resutls, boolean isEdit) {
        Intent intent = new Intent(SuggestionReleasedActivity.this,
                SuggestionMyListActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isEdit);
        bundles.putInt("position", bundle.getInt("position"));
        intent.putExtras(bundles);
        setResult(resutls, intent);
        finish();
    }

    /**
     * Index comes from imageTagCount, which matches the thumbnail position in imgFlowLayout
     * because both are appended in the same order.
     */
    private void showDeleteDialogs(final String filePath) {

        final int index = imageTagCount.indexOf(filePath);
        new AlertDialog.Builder(SuggestionReleasedActivity.this)
                .setItems(deleteitems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Opens the browser at this picture's position within
                                // imageStringArray.
                                ImageUtil.imageBrower(
                                        SuggestionReleasedActivity.this, index,
                                        imageStringArray, 1);

                                break;
                            case 1:
                                // Removes the thumbnail view and the path from each list to keep
                                // them aligned; remove(Object) drops only the first matching
                                // entry.
                                imgFlowLayout.removeViewAt(index);
                                pictureCount--;
                                imageTagCount.remove(filePath);
                                imagePaths.remove(filePath);
                                // The bitmap is kept while another entry with the same path still
                                // exists, because both entries share one map key.
                                if (!imagePaths.contains(filePath)) {
                                    imagebitmaps.remove(filePath);
                                }
                                listToStringArray(imagePaths);
                                // Dropping below six makes the add button usable again.
                                if (pictureCount < 6) {
                                    add_pic_btn.setVisibility(View.VISIBLE);
                                }

                                break;

                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Rebuilds imageStringArray from the list; an empty list leaves the previous array unchanged.
     */
    private void listToStringArray(ArrayList<String> list) {
        if (list.size() > 0) {
            imageStringArray = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                imageStringArray[i] = list.get(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored and only passed on to super.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // 判断存储卡是否可用，存储照片文件
                    if (Utils.hasSdcard()) {
                        // Rebuilds the capture file path from the restored cameraSaveIndex, adds
                        // it, and creates its thumbnail.
                        File tempFile = new File(
                                StorageUtils
                                        .getOwnCacheDirectory(
                                                SuggestionReleasedActivity.this,
                                                "JHWYKing"), IMAGE_FILE_NAME
                                + cameraSaveIndex + ".jpg");
                        imagePaths.add(tempFile.getAbsolutePath());
                        listToStringArray(imagePaths);
                        CompressedImage(tempFile.getAbsolutePath());
                    } else {
                        this.showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    // The picker returns a serializable "photos" list of PhotoModel; a missing or
                    // empty list adds nothing.
                    if (data == null || data.getExtras() == null) {
                        break;
                    }
                    List<PhotoModel> photos = (List<PhotoModel>) data
                            .getExtras().getSerializable("photos");
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    // Each original path is appended and compressed in turn, so the thumbnails
                    // follow the picker's order.
                    for (PhotoModel photoModel : photos) {
                        imagePaths.add(photoModel.getOriginalPath());
                        listToStringArray(imagePaths);
                        CompressedImage(photoModel.getOriginalPath());
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one delete request per entry in imageIDs, without waiting between them; each success
     * increments oks, and a transport failure shows a toast.
     */
    private void deleteAllImageRequest() {

        final int len = imageIDs.length;
        oks = 0;
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        for (int i = 0; i < len; i++) {
            FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteImageParams(imageIDs[i]), config,
                    new AjaxCallBack() {

                        @Override
                        public boolean stop() {
                            return false;
                        }

                        @Override
                        public void callBack(ResponseEntity responseEntity) {
                            switch (responseEntity.getStatus()) {
                                case 0:
                                    JSONObject info;
                                    try {
                                        info = new JSONObject(responseEntity
                                                .getContentAsString());
                                        switch (info.getInt("resultcode")) {
                                            case 0:// 请求成功
                                                oks++;
                                                Ioc.getIoc()
                                                        .getLogger()
                                                        .e("deleteAllImageRequest"
                                                                + "-**************-> delete_ok");

                                                break;
                                            case 1:// 网络异常
                                                Ioc.getIoc()
                                                        .getLogger()
                                                        .e("deleteAllImageRequest"
                                                                + "--------------->网络异常");
                                                break;
                                            default:

                                                break;

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    showToast("网络异常");
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Builds the JSON body for one image delete, posted as a single string under
     * IOC_JUST_POST_ONE_STRING. If contentid fails to parse, the exception is logged and the body
     * is sent without ContentID.
     */
    private LinkedHashMap<String, String> getDeleteImageParams(int imageID) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_DELETE_Image");
            mShareContent.put("ImageID", imageID);
            mShareContent.put("ContentID",
                    Integer.parseInt(bundle.getString("contentid")));

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    /**
     * Clears and nulls the picture collections; loadNetImage callbacks check imagePaths for null
     * so late downloads are dropped after destruction.
     */
    @Override
    protected void onDestroy() {
        imagebitmaps.clear();
        imagebitmaps = null;
        imagePaths.clear();
        imagePaths = null;

        imageTagCount.clear();
        imageTagCount = null;
        super.onDestroy();

    }

    // 加载网络图片
    private void loadNetImage(JSONArray images) {
        try {
            int len = images.length();
            imageIDs = new int[len];

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject image = images.getJSONObject(i);
                    imageIDs[i] = image.getInt("ImageID");

                    final int index = i;
                    ImageLoader.getInstance().loadImage(
                            image.getString("SourceImage"),
                            Options.getListOptions(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    // The activity may already be destroyed when a download
                                    // finishes.
                                    if (imagePaths == null) {
                                        return;
                                    }
                                    String filePath = ImageUtil.saveBitmapToFile(
                                            loadedImage, "temp" + index + ".jpg");
                                    imagePaths.add(filePath);
                                    listToStringArray(imagePaths);
                                    CompressedImage(filePath);

                                    super.onLoadingComplete(imageUri, view,
                                            loadedImage);

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    // A failed download shows a toast and adds no thumbnail,
                                    // although its ImageID stays in imageIDs.
                                    showToast("加载图片失败！");
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 对图片进行压缩
    private void CompressedImage(final String filePath) {
        isEdite = 1;
        Bitmap bitmap = ABImageUtil.getCompressedImage(filePath, 400, 800, 600);
        View view = LayoutInflater.from(SuggestionReleasedActivity.this)
                .inflate(R.layout.item_share_released_image, null);

        final ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,
                imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read from the tag at click time and selects the thumbnail in
                // showDeleteDialogs.
                showDeleteDialogs(imageView.getTag().toString());
            }
        });


        int index = imgFlowLayout.getChildCount();

        imageView.setTag(filePath);
        // The add button is the last child, so count minus one places the thumbnail just before
        // it; e.g. two thumbnails plus the button gives 3 children, and the new one goes at index
        // 2.
        index = index - 1;

        imageTagCount.add(filePath);

        imgFlowLayout.addView(view, index);
        pictureCount++;

        imagebitmaps.put(filePath, bitmap);

        // Exactly six hides the add button; picker results are not capped at this point.
        if (pictureCount == 6) {
            add_pic_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads each picture as a multipart "file" field to the suggestion interface, with session
     * and content id in the query. Each success counts toward pictureCount, and the request that
     * completes the set continues the flow.
     */
    private void uploadImage(String aid) {

        uploadPictureCount = 0;
        final int len = imagePaths.size();
        String Url = "http://203.0.113.10:8804/GoodSuggestInterface.aspx?sessionid=" + App.mSession + "&contentid="
                + aid;
        InternetConfig config = new InternetConfig();
        config.setRequest_type(4);

        for (int i = 0; i < len; i++) {
            // Re-saves the compressed bitmap for this path to temp<i>.jpg, so the compressed image
            // is uploaded, not the original file.
            String FilePath = ImageUtil.saveBitmapToFile(
                    imagebitmaps.get(imagePaths.get(i)), "temp" + i + ".jpg");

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
                            JSONObject info;
                            try {
                                info = new JSONObject(responseEntity.getContentAsString());
                                Ioc.getIoc().getLogger().e(info.toString());
                                switch (info.getInt("resultcode")) {
                                    case 0:
                                        uploadPictureCount++;
                                        // Remaining uploads to report, e.g. five pictures with two
                                        // done shows three left.
                                        int num = pictureCount
                                                - uploadPictureCount;
                                        if (num != 0) {
                                            showToastShort("成功上传，剩余" + num
                                                    + "张图片");
                                        }
                                        break;
                                    // A non-zero resultcode hides the waiting dialog and leaves
                                    // the count short, so the completion branch below is not
                                    // reached.
                                    default:
                                        watingFd.dismissAllowingStateLoss();
                                        showToast("上传失败，可重新上传！");
                                        break;
                                }

                                // Checked after each response; only the response that brings the
                                // success count to pictureCount proceeds to the next step.
                                if (uploadPictureCount == pictureCount) {
                                    watingFd.dismissAllowingStateLoss();

                                    if (isReleased) {
                                        // When editing, the old server images are deleted once the
                                        // new set is uploaded.
                                        if (bundle.getBoolean("isAlter")) {
                                            deleteAllImageRequest();
                                        }
                                        releasedContentRequest();// 发布申请
                                    } else {

                                        watingFd.dismissAllowingStateLoss();
                                        showToast("保存成功完毕！");
                                        if (bundle.getBoolean("isAlter")) {
                                            deleteAllImageRequest();
                                        }
                                        setResult(1, true);
                                    }
                                }
                            } catch (Exception e) {
                                Ioc.getIoc().getLogger().e(e);

                            }
                            break;
                        default:
                            watingFd.dismissAllowingStateLoss();
                            showToast("网络异常");// 对不起，请求发生异常
                            break;
                    }
                }
            });
        }
    }

    /**
     * First network step for every save. On resultcode 0 it stores the returned contentid and
     * either uploads pictures or goes on to submit or finish.
     */
    private void saveContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveParams(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                switch (responseEntity.getStatus()) {
                    case 0:
                        JSONObject info;
                        try {
                            info = new JSONObject(responseEntity.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    // 请求成功
                                    if (pictureCount != 0) {
                                        contentid = info.getInt("contentid");
                                        uploadImage(info.get("contentid")
                                                .toString());

                                    } else {
                                        // With no pictures left, old server images are removed
                                        // when editing; imageIDs is null when no image list was
                                        // loaded.
                                        if (bundle.getBoolean("isAlter") && imageIDs != null) {
                                            deleteAllImageRequest();
                                        }
                                        if (isReleased) {
                                            contentid = info.getInt("contentid");
                                            releasedContentRequest();// 发布申请
                                        } else {

                                            watingFd.dismissAllowingStateLoss();
                                            showToast("保存成功！");
                                            setResult(1, true);
                                        }
                                    }
                                    break;

                                default:

                                    watingFd.dismissAllowingStateLoss();
                                    // On failure the server's resultdec text is appended to the
                                    // toast.
                                    showToast("网络异常" + info.getString("resultdec"));
                                    break;
                            }

                        } catch (Exception e) {
                            watingFd.dismissAllowingStateLoss();
                            showToast("网络异常");
                            Ioc.getIoc().getLogger()
                                    .e(e.getMessage());
                        }
                        break;
                    default:
                        watingFd.dismissAllowingStateLoss();
                        showToast("网络异常");// 对不起，请求发生异常
                        break;
                }
            }
        });
    }

    /**
     * Deletes the whole suggestion; the waiting dialog is dismissed first in every response
     * branch.
     */
    private void deleteContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(), config,
                new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        watingFd.dismissAllowingStateLoss();

                        switch (responseEntity.getStatus()) {
                            case 0:
                                JSONObject info;
                                try {
                                    info = new JSONObject(responseEntity
                                            .getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:// 请求成功
                                            showToast("已删除");
                                            // Result code 0 with isEdit true tells the caller this
                                            // entry was deleted.
                                            setResult(0, true);
                                            break;
                                        default:
                                            showToast(
                                                    info.getString("resultdesc"));
                                            break;
                                    }

                                } catch (Exception e) {
                                    Ioc.getIoc().getLogger().e(e);
                                    showToast("网络异常");
                                }
                                break;
                            default:
                                showToast("网络异常");// 对不起，请求发生异常
                                break;
                        }
                    }
                });
    }

    /**
     * Submits the saved suggestion using the contentid stored from the save response, so it must
     * run after saveContentRequest succeeds.
     */
    private void releasedContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getReleaseedParams(), config,
                new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        switch (responseEntity.getStatus()) {
                            case 0:
                                JSONObject info;
                                try {
                                    info = new JSONObject(responseEntity
                                            .getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:// 请求成功

                                            watingFd.dismissAllowingStateLoss();
                                            showToast("发布成功！");
                                            setResult(1, true);
                                            break;
                                        default:
                                            watingFd.dismissAllowingStateLoss();
                                            showToast("网络异常"
                                                    + info.getString("resultdec"));// 发布失败
                                            break;
                                    }

                                } catch (Exception e) {
                                    watingFd.dismissAllowingStateLoss();
                                    showToast("网络异常");
                                    Ioc.getIoc().getLogger()
                                            .e(e.getMessage());
                                }
                                break;
                            default:
                                watingFd.dismissAllowingStateLoss();
                                showToast("网络异常");// 对不起，请求发生异常
                                break;
                        }
                    }
                });
    }

    /**
     * ID 0 asks the server for a new suggestion, and editing sends the existing id from the
     * bundle; ImageCount tells it how many uploads follow.
     */
    private LinkedHashMap<String, String> getSaveParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "GoodSuggest_SAVE_Content");
            mParams.put("sessionid", App.mSession);
            if (bundle.getBoolean("isAlter")) {
                mParams.put("ID", Integer.parseInt(bundle.getString("contentid")));
            } else {
                mParams.put("ID", 0);
            }
            mParams.put("Type", mTitleEt.getText().toString());
            mParams.put("Content", mContentEt.getText().toString());
            mParams.put("ImageCount", pictureCount);

        } catch (Exception e) {
            Ioc.getIoc().getLogger()
                    .e(e.getMessage());
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    /**
     * Body for the submit request; contentid is 0 unless a save response has set it.
     */
    private LinkedHashMap<String, String> getReleaseedParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "GoodSuggest_SUBMIT_Under");
            mParams.put("sessionid", App.mSession);
            mParams.put("ContentID", contentid);
        } catch (Exception e) {
            Ioc.getIoc().getLogger()
                    .e(e.getMessage());
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    /**
     * Reads contentid through bundle.get(...).toString(), so a missing key throws inside the try
     * and is only logged.
     */
    private LinkedHashMap<String, String> getDeleteSuggestionParams() {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_DELETE_Content");
            mShareContent.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    /**
     * Does not call super: with unsaved changes it shows confirmation code 0, otherwise it
     * finishes through setResult with code 1 and isEdit false.
     */
    @Override
    public void onBackPressed() {
        if (isEdite == 1) {
            Alert_FD alertFd = Alert_FD.getInstance(0, getResources()
                    .getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(SuggestionReleasedActivity.this);
            alertFd.show(getSupportFragmentManager(), "alert");// alert
        } else {
            setResult(1, false);
            return;
        }
    }

    /**
     * Receives the type chosen in the popup and shows it as the suggestion type.
     */
    @Override
    public void onViewItemClick(Object item) {
        // 回调
        mTitleEt.setText((String) item);
    }

    /**
     * Code 0 confirms leaving without saving; code 1 confirms deletion, during which the waiting
     * dialog cannot be cancelled.
     */
    @Override
    public void onAlertAction(int requestCode, String... params) {
        // 回调
        switch (requestCode) {
            case 0:
                setResult(1, false);
                break;
            case 1:
                watingFd.setCancelable(false);
                watingFd.show(getSupportFragmentManager(), "wating");
                deleteContentRequest();
                break;

            default:
                break;
        }

    }
}
