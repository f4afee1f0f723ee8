/*
 * Lets the user create or edit a memo note in a rich-text editor, with images, videos and voice
 * recordings uploaded to a server and embedded as they are added. For a new note it first saves a
 * placeholder record so the server returns a content id, which later uploads and the final save
 * carry; leaving without saving deletes that placeholder. Media passes through chained callbacks:
 * a file becomes a compressed or generated image, the image is uploaded, then for video and audio
 * the media file itself, and only the last response inserts the element. Shared fields such as
 * contentId, flag, mediaFileURL and the media ids carry state between these asynchronous steps,
 * and isEdite decides whether going back asks for confirmation.
 */
package com.bralatia.king.ui.memorandum;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.EditTextObjectListener;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABImageUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.MediaRecordDialog;
import com.bralatia.king.widget.RichEditor;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建笔记、修改笔记
 */
public class MemorandumNewNoteActivity extends BaseActivity implements View.OnClickListener, IAlertDialogListener {
    private Dialog photoDialog;
    private Dialog videoDialog;
    /**
     * Fixed file names reused on every capture, so each new photo, video placeholder or audio
     * placeholder overwrites the previous one in the memo image cache folder.
     */
    private static final String CAMERA_IMAGE_FILE_NAME = "jhwyCameraImage";
    private static final String CAMERA_VIDEO_FILE_NAME = "jhwyCameraVideo";
    private static final String CAMERA_AUDIO_FILE_NAME = "jhwyCameraAudio";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct so each result reaches its own branch.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int VIDEO_CAMERA_REQUEST_CODE = 2;
    private static final int IMAGE_REQUEST_CODE = 4;
    private static final int VIDEO_REQUEST_CODE = 5;
    private TextView mReturnTv;
    private TextView mSaveBtn;
    private ImageView video;
    private ImageView camera;
    private ImageView record;
    private EditText notebookTitle;
    private RichEditor ContentEditText;
    private Bundle bundle;
    private RelativeLayout parentLayout;
    private EventBus mEventBus;
    private MediaRecordDialog mediaRecordDialog;
    private TextView hintText;
    /**
     * Count of images and media elements inserted in this session, sent as ImageCount with every
     * content save.
     */
    private int imageCount = 0;
    /**
     * Server id of the note: 0 until the first save returns one, or read from the extras when
     * editing; it goes into every upload URL and every element id.
     */
    private int contentId = 0;
    /**
     * Id of the uploaded placeholder image of a video or audio insert, set by
     * SaveMediaImageRequest and used in the element id built by insertMediaImage.
     */
    private int mediaImageId=0;
    /**
     * Id returned by the media upload in SaveVideoAndAudioRequest; forms the last part of the
     * element id.
     */
    private int mediaId = 0;
    /**
     * 1 for a video insert, 2 for audio; set before the placeholder upload starts and read
     * afterwards to pick the upload type and the editor element.
     */
    private int flag = 0;
    /**
     * Passed to the placeholder bitmap generator so generated video and audio images are sized
     * against the screen.
     */
    private int screenWidth = 0;
    /**
     * Latest HTML reported by the editor; it stays empty until the first change, and the save
     * button refuses to save while it is empty.
     */
    private String contentText = "";
    /**
     * URLs returned by the two media upload steps, kept in fields because the second upload and
     * the insert run in later callbacks.
     */
    private String mediaImageURL="";
    private String mediaURL= "";
    /**
     * Local path of the video or recording being inserted; set by onActivityResult or the record
     * button and read by SaveMediaImageRequest when it starts the media upload.
     */
    private String mediaFileURL = "";
    /**
     * Non-null only while a recording is set up or running; released on dialog cancel, on prepare
     * failure, or in onDestroy.
     */
    private MediaRecorder mRecorder = null;
    /**
     * 1 once the title or content is non-empty; onBackPressed then asks for confirmation instead
     * of leaving directly.
     */
    private int isEdite = 0;
    /**
     * While 1, the text listeners do not touch isEdite; the content listener clears it on its next
     * call, so loading an existing note does not count as an edit.
     */
    private int isAlterEdite = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_add_notebook);
        RelativeLayout bar = (RelativeLayout) findViewById(R.id.titleBar);
        bar.setBackgroundColor(App.themeColor);
        bundle = this.getIntent().getExtras();
        // The activity must be started with extras; getExtras returns null otherwise and this
        // lookup throws. isAlter marks editing an existing note.
        if(bundle.getBoolean("isAlter")){
            isAlterEdite = 1;
        }
        App.canDelete = true;
        initView();
        initData();

    }

    /**
     * 初始化组件
     */
    private void initView() {
        video = (ImageView) findViewById(R.id.video);
        hintText = (TextView) findViewById(R.id.hintText);
        camera = (ImageView) findViewById(R.id.camera);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mSaveBtn = (TextView) findViewById(R.id.mSaveBtn);
        record = (ImageView) findViewById(R.id.record);

        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        notebookTitle = (EditText) findViewById(R.id.note_title);
        ContentEditText = (RichEditor) findViewById(R.id.ContentEditText);
        // Exposes an EditTextObjectListener to the editor's JavaScript under the name JSInterface.
        ContentEditText.addJavascriptInterface(new EditTextObjectListener(this, ContentEditText), "JSInterface");

    }

    /**
     * 初始化数据、注册点击事件
     */
    private void initData() {
        mEventBus = EventBus.getDefault();
        mediaRecordDialog = new MediaRecordDialog(this);
        video.setOnClickListener(this);
        camera.setOnClickListener(this);
        record.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        record.setOnClickListener(this);
        // The title watcher and the content listener together keep isEdite in step with both
        // fields.
        notebookTitle.addTextChangedListener(watcher);
        mediaRecordDialog.setOnCancelListener(onCancelListener);
        // Kept for insertVideo and insertRecord, which size their generated images by it.
        screenWidth = Utils.getScreenWidth(this);
        // Both chooser dialogs are built once here and only shown or cancelled later.
        photoDialog = createFuncPhotoChooseDialog();
        videoDialog = createFuncVideoChooseDialog();
        ContentEditText.setEditorHeight(200);
        ContentEditText.setEditorFontSize(16);
        ContentEditText.setEditorFontColor(getResources().getColor(R.color.primary_text));
        ContentEditText.focusEditor();
        ContentEditText.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {
                // Stores the HTML for save and for the empty checks in the title watcher and the
                // save button.
                contentText= s;
                Ioc.getIoc().getLogger().e("isAlterEdite +++++++++++++++>"+contentText);
                // isEdite becomes 1 when content is non-empty and returns to 0 only when content
                // and title are both empty; for example clearing the content while the title reads
                // "a" leaves isEdite at 1.
                if (isAlterEdite == 0) {
                    if(contentText.length()!=0) {
                        isEdite = 1;
                    } else if (notebookTitle.getText().length() == 0) {
                        isEdite = 0;
                    }
                } else {
                    // Consumes the edit-mode flag on the first change notification, so only later
                    // changes are counted.
                    isAlterEdite = 0;
                }
                Ioc.getIoc().getLogger().e(contentText);
                if (s.length() > 0) {
                    hintText.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Edit mode: the title is set while isAlterEdite is 1, so the title watcher does not mark
        // the note as edited.
        if(bundle.getBoolean("isAlter")){
            isAlterEdite = 1;
            contentId = bundle.getInt("contentID");
            notebookTitle.setText(bundle.getString("title"));
            // Saved content is Base64 of the HTML, decoded here with the same DEFAULT flag used
            // for encoding in getContentParams.
            ContentEditText.setHtml(new String(Base64.decode(bundle.getString("content").getBytes(), Base64.DEFAULT)));
            Ioc.getIoc().getLogger().e("alter--------> "+bundle.getString("content"));
            hintText.setVisibility(View.GONE);
        }else{
            // New note: saves a placeholder ("xx" title and content) without finishing, so the
            // server returns a contentId before any media is uploaded under it.
            saveContentRequest(0);
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a recorder still held if the screen closes while recording.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        // The editor is detached from its parent and its child views removed before destroy is
        // called on it.
        parentLayout.removeView(ContentEditText);
        ContentEditText.removeAllViews();
        ContentEditText.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSaveBtn:
                // Saving needs both a title and content; otherwise only a toast is shown.
                if (contentText.equals("") || notebookTitle.getText().toString().equals("")) {
                    showToast(getString(R.string.growth_error_add_toast2));
                } else {
                    showWaitingDialogV2(getString(R.string.performance_plan_save_now));
                    // Flag 1 makes the save callback finish the screen on success.
                    saveContentRequest(1);
                }
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.video:
                videoDialog.show();
                break;
            case R.id.camera:
                photoDialog.show();
                break;
            case R.id.record:
                mediaRecordDialog.show();
                // MediaRecorder needs this order: audio source, output format, output file and
                // encoder, then prepare, then start.
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                // Path is the memo cache folder plus "/VIC_", a yyyyMMdd_HHmmss timestamp and
                // ".mp3"; the recorder itself writes 3GPP with AMR narrowband audio.
                mediaFileURL =  StorageUtils.getOwnCacheDirectory(this, "JHWYKing/MemoImageCache") + "/VIC_" + TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp3";
                mRecorder.setOutputFile(mediaFileURL);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    Ioc.getIoc().getLogger().e("mediaRecorder --- > prepare() failed");
                    mRecorder.release();
                    mRecorder = null;
                    mediaRecordDialog.dismiss();
                    break;
                }
                // Recording runs until the recording dialog is cancelled, where onCancelListener
                // stops it and starts the upload.
                mRecorder.start();
                break;
        }
    }

    private void insertImage(String fileURL, int intImageId) {
        // Element id joins the server image id and the note id, for example image 17 in note 42
        // gives "a-17-42".
        ContentEditText.insertImage(fileURL, "a-" + intImageId + "-" + contentId);
        imageCount++;
    }

    private void insertMediaImage(){
        // flag chooses a video or audio element; both carry the placeholder image, the media URL
        // and an id such as "a-5-42-9" for image 5, note 42, media 9.
        if(flag ==1){
            ContentEditText.insertVideo(mediaImageURL,mediaURL, "a-" + mediaImageId + "-" + contentId+"-"+mediaId);
        }else {
            ContentEditText.insertAudio(mediaImageURL,mediaURL, "a-" + mediaImageId + "-" + contentId+"-"+mediaId);
        }
        imageCount++;
    }


    /**
     * 相机拍摄回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; every other result code is handled alike.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if(Utils.hasSdcard()){
                        // The camera was told to write to this fixed path via EXTRA_OUTPUT, so the
                        // photo is read from there instead of from the returned intent.
                        File tempFile = new File(StorageUtils.getOwnCacheDirectory(this, "JHWYKing/MemoImageCache"), CAMERA_IMAGE_FILE_NAME + ".jpg");
                        saveImage(tempFile.getAbsolutePath());
                    } else {
                        showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case VIDEO_CAMERA_REQUEST_CODE:
                    // Captured and picked videos are handled alike: the content URI is resolved to
                    // a file path, stored in mediaFileURL, and passed to insertVideo.
                    if (data != null && data.getData() != null) {
                        mediaFileURL = ImageUtil.getRealPathFromURI(data.getData(), App.app);
                        insertVideo(mediaFileURL);
                    }
                    break;
                case VIDEO_REQUEST_CODE:
                    if (data != null && data.getData() != null) {
                        mediaFileURL = ImageUtil.getRealPathFromURI(data.getData(), App.app);
                        insertVideo(mediaFileURL);
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    if (data != null && data.getData() != null) {
                        // A picked image is resolved to a file path and compressed before upload.
                        saveImage(ImageUtil.getRealPathFromURI(data.getData(), this));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void insertVideo(String mediaFileURL) {
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_insert));
        // Takes the text after the last slash, for example "/storage/DCIM/clip.mp4" gives
        // "clip.mp4"; with no slash lastIndexOf gives -1 and the whole string is kept.
        String str = mediaFileURL.substring(mediaFileURL.lastIndexOf("/")+1,mediaFileURL.length());
        // Builds a placeholder image showing the file name beside a video icon; this image is
        // uploaded first and displayed in the editor for the video.
        Bitmap bitmap = ImageUtil.createTextBitmap(App.app, str,R.drawable.icon_video, 52.0f, getResources().getColor(R.color.grey_light_hold), screenWidth);
        String imageURL = ImageUtil.saveBitmapToFile(bitmap, CAMERA_VIDEO_FILE_NAME + ".png", "JHWYKing/MemoImageCache");
        // Must be set before the uploads so SaveVideoAndAudioRequest picks mp4 and
        // insertMediaImage inserts a video.
        flag = 1;

        // Uploads the placeholder image; its callback then uploads the file in the mediaFileURL
        // field, not this parameter.
        SaveMediaImageRequest(imageURL);
    }
    /**
     * Audio counterpart of insertVideo, using a horn icon and flag 2 so the media uploads as mp3
     * and is inserted as audio.
     */
    private void insertRecord(String mediaFileURL){
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_insert));
        String str = mediaFileURL.substring(mediaFileURL.lastIndexOf("/")+1,mediaFileURL.length());
        Bitmap bitmap = ImageUtil.createTextBitmap(App.app, str,R.drawable.icon_horn,52.0f, getResources().getColor(R.color.grey_light_hold), screenWidth);
        String imageURL = ImageUtil.saveBitmapToFile(bitmap, CAMERA_AUDIO_FILE_NAME + ".png", "JHWYKing/MemoImageCache");
        flag = 2;
        SaveMediaImageRequest(imageURL);
    }
    private void saveImage(String imageURL) {
        // When compression returns null nothing is uploaded and no waiting dialog is shown.
        Bitmap bitmap = ABImageUtil.getCompressedImage(imageURL, 400.0f, 800.0f, 400);
        if (bitmap != null) {
            String path = ImageUtil.saveBitmapToFile(bitmap, CAMERA_IMAGE_FILE_NAME + ".png", "JHWYKing/MemoImageCache");
            showWaitingDialogV2(getString(R.string.activity_day_plan_editor_insert));
            SaveImageRequest(path);
        }
    }


    /**
     * 上传图片
     */
    private void SaveImageRequest(final String fileURL) {
        // Multipart upload of one image under the form field "file" for the current contentId; the
        // response names the stored image.
        String Url = "http://203.0.113.10:8804/MemorandumInterface.aspx?sessionid=" + App.mSession + "&contentid="+contentId;
        LinkedHashMap<String, File> mParams = new LinkedHashMap<String, File>();
        mParams.put("file", new File(fileURL));
        InternetConfig iConfig = new InternetConfig();
        iConfig.setRequest_type(4);
        FastHttp.ajaxForm(Url, null, mParams, iConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity o) {
                // The waiting dialog is closed before the response is inspected, so every outcome
                // clears it.
                dismissWaitingDialogV2();
                switch (o.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("image ----------------->" + o);
                            JSONObject jsonObject = new JSONObject(o.getContentAsString());
                            // resultcode 0 inserts the image, 1 shows the server message; any
                            // other code is ignored without feedback.
                            switch (jsonObject.getInt("resultcode")) {
                                case 0: //0> 成功
                                    JSONArray jsonArray = jsonObject.getJSONArray("DataSet");
                                    JSONObject dataInt = jsonArray.getJSONObject(0);
                                    // Only the first DataSet entry is used; a missing entry or key
                                    // throws and ends in the insert-failed toast.
                                    insertImage(dataInt.get("ImageUrl").toString(), dataInt.getInt("imageid"));
                                    break;
                                case 1:
                                    showToast((jsonObject.get("resultdesc").toString()));
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast(getString(R.string.memo_insert_failed));
                        }
                        break;
                    default:
                        showToast("网络异常");
                }
            }
        });
    }
    /**
     * First step of a video or audio insert: uploads the placeholder image like SaveImageRequest
     * but, on success, keeps its URL and id and starts the media upload instead of inserting.
     */
    private void SaveMediaImageRequest(final String fileURL) {
        String Url = "http://203.0.113.10:8804/MemorandumInterface.aspx?sessionid=" + App.mSession + "&contentid="+contentId;
        LinkedHashMap<String, File> mParams = new LinkedHashMap<String, File>();
        mParams.put("file", new File(fileURL));
        InternetConfig iConfig = new InternetConfig();
        iConfig.setRequest_type(4);
        FastHttp.ajaxForm(Url, null, mParams, iConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity o) {
                dismissWaitingDialogV2();
                switch (o.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("image ----------------->" + o);
                            JSONObject jsonObject = new JSONObject(o.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                case 0: //0> 成功
                                    JSONArray jsonArray = jsonObject.getJSONArray("DataSet");
                                    JSONObject dataInt = jsonArray.getJSONObject(0);
                                    mediaImageURL = dataInt.get("ImageUrl").toString();
                                    mediaImageId = dataInt.getInt("imageid");
                                    // The dialog was closed at the top of this callback, so it is
                                    // shown again for the second upload.
                                    showWaitingDialogV2(getString(R.string.activity_day_plan_editor_insert));
                                    SaveVideoAndAudioRequest(mediaFileURL);
                                    break;
                                case 1:
                                    showToast((jsonObject.get("resultdesc").toString()));
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast(getString(R.string.memo_insert_failed));
                        }
                        break;
                    default:
                        showToast("网络异常");
                }
            }
        });
    }
    /**
     * Second step: uploads the recorded or chosen media file, typed mp4 or mp3 by flag, and
     * inserts the element once the server returns its id and URL.
     */
    private void SaveVideoAndAudioRequest(final String fileURL) {
        String Url;
        if(flag==1){
            Url = "http://203.0.113.10:8804/MemorandumBlobInterface.aspx?sessionid=" + App.mSession + "&contentid="+contentId + "&type=mp4";
        }else {
            Url = "http://203.0.113.10:8804/MemorandumBlobInterface.aspx?sessionid=" + App.mSession + "&contentid="+contentId + "&type=mp3";
        }
        LinkedHashMap<String, File> mParams = new LinkedHashMap<String, File>();
        mParams.put("file", new File(fileURL));
        InternetConfig iConfig = new InternetConfig();
        iConfig.setRequest_type(4);
        FastHttp.ajaxForm(Url, null, mParams, iConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity o) {
                dismissWaitingDialogV2();
                switch (o.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("media ----------------->" + o);
                            JSONObject jsonObject = new JSONObject(o.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                case 0: //0> 成功
                                    JSONArray jsonArray = jsonObject.getJSONArray("DataSet");
                                    // An empty DataSet is treated as a failed insert.
                                    if(jsonArray.length()>0) {
                                        JSONObject dataInt = jsonArray.getJSONObject(0);
                                        mediaId = dataInt.getInt("Blobid");
                                        mediaURL = dataInt.getString("BlobUrl");
                                        insertMediaImage();
                                    }else {
                                        showToast(getString(R.string.memo_insert_failed));
                                    }

                                    break;
                                case 1:
                                    showToast((jsonObject.get("resultdesc").toString()));
                                    break;
                            }
                        } catch (Exception e) {
                            // Parsing errors here are only logged; no toast is shown.
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    default:
                        showToast("网络异常");
                }
            }
        });
    }

    private Dialog createFuncPhotoChooseDialog() {
        // One dialog for take and choose; the whole item layout also uses photoListener, so a tap
        // outside the buttons just closes it, as does the cancel button.
        Dialog mDialog = new Dialog(this, R.style.WinDialog);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_camera_choose, null);
        TextView take = (TextView) contentView.findViewById(R.id.takePhoto);
        TextView choose = (TextView) contentView.findViewById(R.id.choosePhoto);
        TextView mCancel = (TextView) contentView.findViewById(R.id.cancelBtn);
        take.setTextColor(App.themeColor);
        choose.setTextColor(App.themeColor);
        mCancel.setTextColor(App.themeColor);
        RelativeLayout parent = (RelativeLayout) contentView.findViewById(R.id.itemLayout);
        take.setOnClickListener(photoListener);
        parent.setOnClickListener(photoListener);
        choose.setOnClickListener(photoListener);
        mCancel.setOnClickListener(photoListener);
        mDialog.setContentView(contentView);
        return mDialog;
    }

    View.OnClickListener photoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click cancels the dialog first; clicks that match no case end there.
            photoDialog.cancel();
            Intent chooseIntent;
            switch (v.getId()) {
                case R.id.takePhoto:
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    /**
                     * 此处就是决定是否有保存卡 用来保存图片 视频等等
                     */
                    if(Utils.hasSdcard()){
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(StorageUtils.getOwnCacheDirectory(MemorandumNewNoteActivity.this, "JHWYKing/MemoImageCache"), CAMERA_IMAGE_FILE_NAME + ".jpg")));	//根据路径和名称来保存照片
                    } else {
                        showToast("未找到存储卡，无法调用相机拍照");
                    }
                    startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                    break;
                case R.id.choosePhoto:
                    // Picks from the external image store; the result comes back under
                    // IMAGE_REQUEST_CODE.
                    chooseIntent = new Intent(Intent.ACTION_PICK, null);   //图片地址
                    chooseIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(chooseIntent, IMAGE_REQUEST_CODE);
                    break;
            }
        }
    };
    /**
     * Title counterpart of the content listener: non-empty title sets isEdite to 1, and it falls
     * back to 0 only when the content is empty too; it is ignored while isAlterEdite is 1 but
     * never clears that flag.
     */
    TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (isAlterEdite == 0) {
                if (s.length() != 0) {
                    isEdite = 1;
                } else if (contentText.length() == 0) {
                    isEdite = 0;
                }
            }
        }
    };

    /**
     * Cancelling the recording dialog ends the recording and starts the upload chain; it relies on
     * mRecorder having been created when the dialog was shown.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            insertRecord(mediaFileURL);
            Ioc.getIoc().getLogger().e("record ------ > ok");
        }
    };

    /**
     * Builds the save command as one JSON string; fields go under the keys the server reads, and
     * failures while filling it leave the map empty.
     */
    private LinkedHashMap<String, String> getContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject json = new JSONObject();
            json.put("sessionid", App.mSession);
            json.put("command", "Memorandum_SAVE_Content");
            if (notebookTitle.getText().toString().equals("")) {
                // Empty title and content are sent as "xx", which lets the first placeholder save
                // succeed before the user has typed anything.
                json.put("Title", "xx");
            } else {
                json.put("Title", notebookTitle.getText().toString());
            }
            json.put("Type",1);
            // ContentID is 0 until the server returns an id, then the stored id, so the next save
            // goes to the same note.
            json.put("ContentID",contentId);
            if (contentText.equals("")) {
                json.put("Content", "xx");
            } else {
                // Content is Base64 of the HTML bytes in the default charset; the DEFAULT flag
                // inserts line breaks, which the decode in initData accepts.
                String cot = new String(Base64.encode(contentText.getBytes(), Base64.DEFAULT));
                json.put("Content", cot);
            }
            json.put("IsOpenClock",0);
            json.put("ClockDateTime","");
            json.put("ImageCount", imageCount);
            // The whole JSON is posted as a single string under this key.
            params.put("IOC_JUST_POST_ONE_STRING", json.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Builds the delete command for the current contentId in the same single-string form as
     * getContentParams.
     */
    private LinkedHashMap<String, String> getDeleteContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject json = new JSONObject();
            json.put("sessionid", App.mSession);
            json.put("command", "Memorandum_DELETE_Content");
            json.put("ContentID",contentId);
            params.put("IOC_JUST_POST_ONE_STRING", json.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }
    /**
     * The parameter shadows the flag field: 0 saves quietly (placeholder), 1 closes the screen on
     * success.
     */
    private void saveContentRequest(final int flag) {
        // 网络请求
        InternetConfig iConfig = new InternetConfig();
        iConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), iConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity o) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("memo----re--->"+o.getContentAsString());
                switch (o.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + o.getContentAsString());
                            JSONObject jsonObject = new JSONObject(o.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                case 0: //0> 成功
                                    // Any success stores the returned id, so later uploads and
                                    // saves target this note.
                                    contentId = jsonObject.getInt("contentid");
                                    if(flag==1) {
                                        showToast(getString(R.string.save_ok));
                                        // Calls the private two-argument overload below, which
                                        // posts the refresh event and finishes the screen.
                                        MemorandumNewNoteActivity.this.setResult(1, true);
                                        MemorandumNewNoteActivity.this.finish();
                                    }
                                    break;
                                case 1:
                                    showToast((jsonObject.get("resultdesc").toString()));
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                }
            }
        });
    }

    /**
     * Removes the placeholder note when a new note is abandoned; it shows no waiting dialog and
     * reports only failures.
     */
    private void deleteContentRequest() {
        // 网络请求
        InternetConfig iConfig = new InternetConfig();
        iConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(), iConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity o) {
                Ioc.getIoc().getLogger().e("memo----re--->"+o.getContentAsString());
                switch (o.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + o.getContentAsString());
                            JSONObject jsonObject = new JSONObject(o.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                case 0: //0> 成功
                                    Ioc.getIoc().getLogger().e("memo----delete---> ok");
                                    break;
                                case 1:
                                    showToast((jsonObject.get("resultdesc").toString()));
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                }
            }
        });
    }
    private Dialog createFuncVideoChooseDialog() {
        Dialog mDialog = new Dialog(this, R.style.WinDialog);
        // Same chooser layout as the photo dialog, with its two buttons relabelled for recording
        // or picking a video.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_camera_choose, null);
        TextView take = (TextView) contentView.findViewById(R.id.takePhoto);
        TextView choose = (TextView) contentView.findViewById(R.id.choosePhoto);
        TextView mCancel = (TextView) contentView.findViewById(R.id.cancelBtn);
        take.setTextColor(App.themeColor);
        choose.setTextColor(App.themeColor);
        mCancel.setTextColor(App.themeColor);
        take.setText(getString(R.string.memo_takeVideo));
        choose.setText(getString(R.string.memo_takeLocalVideo));
        RelativeLayout parent = (RelativeLayout) contentView.findViewById(R.id.itemLayout);
        take.setOnClickListener(videoListener);
        parent.setOnClickListener(videoListener);
        choose.setOnClickListener(videoListener);
        mCancel.setOnClickListener(videoListener);
        mDialog.setContentView(contentView);
        return mDialog;
    }

    View.OnClickListener videoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoDialog.cancel();
            Intent chooseIntent;
            switch (v.getId()) {
                case R.id.takePhoto:
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // EXTRA_VIDEO_QUALITY 1 asks the camera app for high quality.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, VIDEO_CAMERA_REQUEST_CODE);
                    break;
                case R.id.choosePhoto:
                    chooseIntent = new Intent(Intent.ACTION_PICK, null);
                    chooseIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    startActivityForResult(chooseIntent, VIDEO_REQUEST_CODE);
                    break;
            }
        }
    };

    /**
     * Overload distinct from Activity.setResult(int, Intent): builds the result intent with an
     * isEdit extra and closes the screen.
     */
    private void setResult(int code, boolean isedit ){
        Intent intent = new Intent(this, MemorandumListActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isedit);
        intent.putExtras(bundles);

        // When the note was saved and the screen was not opened with isList set, a refresh event
        // is posted on the event bus.
        if(!bundle.getBoolean("isList") && isedit) {
            MessageBus bus = new MessageBus();
            bus.setAction("memorandum_refresh_action");
            mEventBus.post(bus);
        }
        // Resolves to Activity.setResult(int, Intent) because of the Intent argument.
        setResult(code, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With unsaved input the user is asked first; onAlertAction handles the answer.
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(),"alert");
        } else {
            // For a new note the placeholder record is deleted; an edited existing note is left on
            // the server.
            if(!bundle.getBoolean("isAlter")){
                deleteContentRequest();
            }
            // Finishes with isEdit false; super.onBackPressed is not called.
            setResult(1,false);
        }
    }

    @Override
    public void onAlertAction(int action, String... args) {
        switch (action) {
            // Action 0 leaves without saving and, for a new note, deletes the placeholder; any
            // other action keeps the screen open.
            case 0:
                setResult(1,false);
                if(!bundle.getBoolean("isAlter")){
                    deleteContentRequest();
                }
                break;
            default:
                break;
        }
    }

}
