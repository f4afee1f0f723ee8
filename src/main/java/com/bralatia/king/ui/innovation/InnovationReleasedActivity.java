/*
 * Runs the screen for creating or editing an innovation-book entry, which has three text sections:
 * key point, current status and expected effect, each with its own images. The text and images of
 * each section are edited in SuggestionEditorActivity and come back through onActivityResult into
 * three path arrays, which drive the thumbnail rows and everything that gets uploaded. In edit
 * mode the entry's existing server images are downloaded with Glide, written to local files and
 * merged into the same arrays, so a save re-uploads them and then deletes their old server records
 * by ID. Saving posts the text first; its returned contentid is then used for the per-section
 * image uploads and, when the submit button was used, for the final submit call. Shared counters
 * (countLen, uploadPictureCount) detect when a batch of parallel asynchronous callbacks has
 * finished, and every exit path reports back to the caller through setResult(int, boolean).
 */
package com.bralatia.king.ui.innovation;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.bralatia.king.ui.suggestion.SuggestionEditorActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListV2Activity;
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
 * Serves as the click listener for every view it wires up, and as the listener of the exit
 * confirmation dialog, whose request code reaches onAlertAction.
 */
public class InnovationReleasedActivity extends BaseActivity implements View.OnClickListener, IAlertDialogListener {
    // 保存图片的文件名
    private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwySuggestionPointImage";
    /**
     * Together with the key-point prefix above, these names are used for the local copies of
     * downloaded images. Each copy is named prefix + per-section counter + ".jpg", so the second
     * current-status image becomes "jhwyNowStatusImage2.jpg". A later download for the same
     * section and counter reuses the same name.
     */
    private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyNowStatusImage";
    private static final String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyExpectedImage";
    private TextView keyPointTv, nowStatusTv, expectedTv, mName,mJob, nowStatusEt, expectedEt;
    private TextView keyPointEt;
    private TextView backText, mReturnTv;
    private Bundle bundle;
    private FlowLayout imagePointFlowLayout, imageNowStatusFlowLayout, imageExpectedFlowLayout;
    /**
     * imageWidth is the side of each square thumbnail and is derived from screenW in initData.
     * myLeaderConfigId comes from the server's "my leader" reply and chooseLeaderConfigId from a
     * leader-tree result. In both, 0 means nothing is known or chosen.
     */
    private int screenW = 0, imageWidth = 0,myLeaderConfigId=0,chooseLeaderConfigId=0;//领导树中对应的configId值
    private RelativeLayout objectLayout, keyPointLayout, nowStatusLayout, expectedLayout;
    private Dialog typeDialog;
    private Button mOneBtn, mTwoBtn;
    private LoadingDialog loadingDialog;
    private View item_line,line_d;
    private SwitchButton directSupervisorCheck;
    private RelativeLayout directSupervisorLayout;
    /**
     * The request code routes each result in onActivityResult. Codes 1 to 3 also match the section
     * "type" sent to the editor and the ImageType/type values used for images.
     */
    private static final int KEY_POINT_REQUEST_CODE = 1, NOW_STATUS_REQUEST_CODE = 2, EXPECTED_REQUEST_CODE = 3,LEADER_TREE_REQUEST_CODE=4;

    /**
     * The three arrays are the working set of local image files per section. Editor results
     * replace them outright, listToStringArray rebuilds them while server images download, and
     * their lengths decide the image count, the uploads and whether the thumbnail rows are shown.
     */
    private String[] imagePointPathStringArray, imageNowStatusPathStringArray, imageExpectedPathStringArray;
    /**
     * Only loadNetImage fills these lists. The ID lists hold the server ImageIDs of downloaded
     * images, which deleteAllImageRequest removes after the local copies have been uploaded again.
     */
    private ArrayList<String> imagePointPath, imageNowStatusPath, imageExpectedPath;
    private ArrayList<Integer> imageExpectedIDs, imagePointIDs, imageNowStatusIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_v2_save);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Every later step reads these extras (isAlter, contentid, contentId, Content1 to
        // Content3, imageJson, position, isLeader). The screen must therefore be started with
        // extras, because initData dereferences bundle at once.
        bundle = getIntent().getExtras();
        // The views must be bound first, because initData sets text, listeners and visibility on
        // them.
        initView();
        initData();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mName = (TextView) findViewById(R.id.mName);
        mJob = (TextView) findViewById(R.id.mJob);
        keyPointEt = (TextView) findViewById(R.id.keyPointEt);
        keyPointTv = (TextView) findViewById(R.id.keyPointTv);
        expectedTv = (TextView) findViewById(R.id.expectedTv);
        nowStatusTv = (TextView) findViewById(R.id.nowStatusTv);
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
        line_d=findView(R.id.line_d);
        item_line = findView(R.id.item_line);
        ABViewUtil.setBtnDrawbale(this, mOneBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mTwoBtn);
        mTwoBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
    }

    private void initData() {
        keyPointTv.setText(getString(R.string.innovation_book_key_point_title));
        nowStatusTv.setText(getString(R.string.innovation_book_now_status_title));
        expectedTv.setText(getString(R.string.innovation_book_expected_effect_title));

        // One loading dialog is shared by save, submit and delete. Its text is reset before each
        // use.
        loadingDialog = CallBackAction.createLoadingDialog(this, "努力加载中...");

        // The arrays start empty rather than null so that the .length reads in getSaveParams,
        // saveContentRequest and uploadImage give 0 when the user adds no images.
        imageExpectedPathStringArray = new String[]{};
        imagePointPathStringArray = new String[]{};
        imageNowStatusPathStringArray = new String[]{};

        // Builds the type dialog once and keeps it. Its three options report to this activity's
        // onClick.
        typeDialog = createTypeChooseDialog();
        imagePointPath = new ArrayList<>();
        imageNowStatusPath = new ArrayList<>();
        imageExpectedPath = new ArrayList<>();
        imageExpectedIDs = new ArrayList<>();
        imagePointIDs = new ArrayList<>();
        imageNowStatusIDs = new ArrayList<>();

        mReturnTv.setOnClickListener(this);
        // The recipient row stays hidden and the direct-supervisor switch starts on. Unless a
        // leader-tree result changes this, getReleasedParams therefore sends the entry to
        // myLeaderConfigId as ConfigID1.
        objectLayout.setVisibility(View.GONE);
        keyPointLayout.setOnClickListener(this);
        nowStatusLayout.setOnClickListener(this);
        expectedLayout.setOnClickListener(this);
        mTwoBtn.setOnClickListener(this);
        mOneBtn.setOnClickListener(this);
        directSupervisorLayout.setVisibility(View.GONE);
        item_line.setVisibility(View.GONE);
        line_d.setVisibility(View.GONE);
        directSupervisorCheck.setChecked(true);
        // Edit mode prefills the three texts from the extras and starts downloading the entry's
        // existing images. New mode starts with empty sections.
        if (bundle.getBoolean("isAlter")) {// 编辑
            isAlterEdite=1;
            backText.setText(getString(R.string.innovation_book_alter_title));
            mOneBtn.setVisibility(View.VISIBLE);
            keyPointEt.setText(bundle.getString("Content1"));
            nowStatusEt.setText(bundle.getString("Content2"));
            expectedEt.setText(bundle.getString("Content3"));
            /**
             * 加载图片
             */
            try {
                // imageJson is expected to be a JSON array of objects carrying SourceImage,
                // ImageType and ImageID. If parsing fails, the error is logged and the screen
                // opens without the old images.
                JSONArray mImageJson = new JSONArray(bundle.getString("imageJson"));
                loadNetImage(mImageJson);
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        } else {// 新建
            backText.setText(getString(R.string.innovation_book_add_title));
            mOneBtn.setVisibility(View.VISIBLE);
        }
        // This runs asynchronously. Until its reply arrives (or if it fails), myLeaderConfigId
        // stays 0.
        requestMyLeaderInfoDatas();
        screenW = Utils.getScreenWidth(InnovationReleasedActivity.this);
        // 110 pixels are taken from the screen width for margins and the rest is split into five
        // tiles per row. For example, a screen 1080 wide gives (1080 - 110) / 5 = 194 pixels per
        // thumbnail.
        imageWidth=(screenW-110)/5;
    }

    @Override
    public void onClick(View v) {
        Bundle mBundle;
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // Opens the editor for section 1 with the current text and image array, so the editor
            // starts from what is shown here. When editing, contentId is passed as well. The
            // result comes back under KEY_POINT_REQUEST_CODE.
            case R.id.keyPointLayout:
                mBundle = new Bundle();
                mBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                mBundle.putInt("type", 1);
                mBundle.putString("content", keyPointEt.getText().toString());
                mBundle.putStringArray("imagePath", imagePointPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    mBundle.putInt("contentId", bundle.getInt("contentId"));
                }
                CallBackAction.callSetResultBundleActivity(this, SuggestionEditorActivity.class, KEY_POINT_REQUEST_CODE, mBundle);
                mBundle.clear();
                break;
            // Same as the key-point case, but for section 2 (current status), with its own text,
            // images and request code.
            case R.id.nowStatusLayout:
                mBundle = new Bundle();
                mBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                mBundle.putInt("type", 2);
                mBundle.putString("content", nowStatusEt.getText().toString());
                mBundle.putStringArray("imagePath", imageNowStatusPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    mBundle.putInt("contentId", bundle.getInt("contentId"));
                }
                CallBackAction.callSetResultBundleActivity(this, SuggestionEditorActivity.class, NOW_STATUS_REQUEST_CODE, mBundle);
                mBundle.clear();
                break;
            // Same as the key-point case, but for section 3 (expected effect).
            case R.id.expectedLayout:
                mBundle = new Bundle();
                mBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                mBundle.putInt("type", 3);
                mBundle.putString("content", expectedEt.getText().toString());
                mBundle.putStringArray("imagePath", imageExpectedPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    mBundle.putInt("contentId", bundle.getInt("contentId"));
                }
                CallBackAction.callSetResultBundleActivity(this, SuggestionEditorActivity.class, EXPECTED_REQUEST_CODE, mBundle);
                mBundle.clear();
                break;
            // This is the submit button. All three texts must be non-empty. The entry is still
            // saved first; isReleased = true makes the save callbacks continue to
            // releasedContentRequest once the contentid is known and any images are uploaded.
            case R.id.mOneBtn:
                String keyPointStrs = keyPointEt.getText().toString();
                String nowStatusStrs = nowStatusEt.getText().toString();
                String expectedStrs = expectedEt.getText().toString();
                isReleased = true;
                if (!keyPointStrs.equals("") && !nowStatusStrs.equals("")
                        && !expectedStrs.equals("")) {
                    loadingDialog.setText("请稍候...");
                    loadingDialog.show();
                    saveContentRequest();
                } else {
                    showToast(getString(R.string.growth_error_add_toast2));
                }
                break;
            // This is the save-only button. It uses the same check and save path as submit, but
            // isReleased = false makes the callbacks stop after saving and uploading.
            case R.id.mTwoBtn:
                String keyPointStr = keyPointEt.getText().toString();
                String nowStatusStr = nowStatusEt.getText().toString();
                String expectedStr = expectedEt.getText().toString();
                isReleased = false;
                if (!keyPointStr.equals("") && !nowStatusStr.equals("")
                        && !expectedStr.equals("")) {
                    loadingDialog.setText("请稍候...");
                    loadingDialog.show();
                    saveContentRequest();
                } else {
                    showToast(getString(R.string.growth_error_add_toast2));
                }
                break;
        }
    }

    /**
     * Set to 1 by any result in onActivityResult. onBackPressed uses it to decide whether to ask
     * before leaving.
     */
    private int isEdite = 0;//为了记录是否编辑过
    private int isAlterEdite = 0;// 记录是否编辑过已下载了图片
    private int uploadPictureCount = 0;
    /**
     * 判断是保存还是提交
     */
    private boolean isReleased = false;
    /**
     * The content id returned by the save call. getReleasedParams reads it, so it must be stored
     * before releasedContentRequest runs.
     */
    private int contentID = 0;

    /**
     * 删除内容
     */
    private void deleteContentRequest() {

        // Reached only from onAlertAction with request code 1. On resultcode 0 the caller receives
        // result code 2 with isEdit true; any other resultcode shows the server's resultdesc.
        // Parse errors are swallowed, so the dialog closes and nothing is shown.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                loadingDialog.cancel();
                loadingDialog.setText("请稍候...");
                switch (r.getStatus()) {
                    case 0:
                        try {
                            JSONObject mJsonObject = new JSONObject(r.getContentAsString());
                            switch (mJsonObject.getInt("resultcode")) {
                                case 0:
                                    showToast("已删除");
                                    setResult(2, true);
                                    break;
                                default:
                                    showToast(mJsonObject.getString("resultdesc"));
                                    break;
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    //日志中隐藏会话标识
    private static String hideSession(String json) {
        // Masks the session id with "***" wherever it appears in a logged request body. When no
        // session is set, the text is logged as is.
        return TextUtils.isEmpty(App.mSession) ? json : json.replace(App.mSession, "***");
    }

    /**
     * Sends the whole JSON body as one string under the key IOC_JUST_POST_ONE_STRING, the same
     * convention used by every request builder here. contentid is read through
     * bundle.get(...).toString(), so a string or an int extra both parse. If the extra is absent,
     * the exception is logged and the body goes out without contentid.
     */
    private LinkedHashMap<String, String> getDeleteSuggestionParams() {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "InnovationBook_DELETE_Content");
            mShareContent.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e(hideSession(mShareContent.toString()));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    /**
     * picCount is the number of old server images queued for deletion, and oks counts deletions
     * the server confirmed. Both are reset by deleteAllImageRequest.
     */
    private int picCount = 0, oks = 0;

    /**
     * 保存
     */
    private void saveContentRequest() {
        // This is the first step of both save and submit. It posts the three texts and the total
        // image count. On success, the contentid from the reply feeds either the image uploads or,
        // when there are no images, the optional deletion of old images and then the submit or
        // finish step.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                switch (r.getStatus()) {
                    case 0:
                        try {
                            JSONObject mJsonObject = new JSONObject(r.getContentAsString());
                            switch (mJsonObject.getInt("resultcode")) {
                                case 0:
                                    // For example, with 2 key-point images, 0 current-status
                                    // images and 1 expected image, the total is 3, so the upload
                                    // path is taken.
                                    int sumImgCount = imagePointPathStringArray.length + imageNowStatusPathStringArray.length + imageExpectedPathStringArray.length;
                                    if (sumImgCount != 0) {
                                        // Stored before the uploads start, because the submit that
                                        // follows the last upload reads contentID rather than the
                                        // reply.
                                        contentID = mJsonObject.getInt("contentid");
                                        uploadImage(mJsonObject.get("contentid").toString());
                                    } else {

                                        // No images remain in any section. When editing, this
                                        // deletes every downloaded old image on the server, since
                                        // none of them will be re-uploaded.
                                        if (bundle.getBoolean("isAlter")) {
                                            deleteAllImageRequest();
                                        }
                                        if (isReleased) {//如果是true则为提交，否则为保存
                                            contentID = mJsonObject.getInt("contentid");
                                            releasedContentRequest();
                                        } else {
                                            loadingDialog.cancel();
                                            showToast("保存成功！");
                                            setResult(1, true);
                                        }
                                    }

                                    break;
                                default:
                                    // A non-zero resultcode ends the flow: the dialog closes and
                                    // the server's message is shown.
                                    loadingDialog.cancel();
                                    showToast("网络异常" + mJsonObject.getString("resultdec"));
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
                        showToast("网络异常--save");
                        break;
                }
            }
        });
    }

    /**
     * 提交
     */
    private void releasedContentRequest() {

        // This is the final step of a submit. It runs only after the save reply and, if there were
        // images, after every section upload reported success. On resultcode 0 the caller receives
        // result code 1 with isEdit true.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getReleasedParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                Ioc.getIoc().getLogger().e("released------》" + r.getContentAsString());
                switch (r.getStatus()) {
                    case 0:
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(r.getContentAsString());
                            switch (mJsonObject.getInt("resultcode")) {
                                case 0:
                                    loadingDialog.cancel();
                                    showToast("提交成功！");
                                    setResult(1, true);
                                    break;
                                default:
                                    loadingDialog.cancel();
                                    showToast("网络异常" + mJsonObject.getString("resultdec"));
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
                        showToast("网络异常--released");
                        break;
                }
            }
        });
    }

    /**
     * ConfigID1 is the direct leader if the switch is on, else 0. ConfigID2 is the picked leader
     * only when one was picked and differs from the direct leader. For example, my = 5 and chosen
     * = 5 gives ConfigID2 = 0; my = 5, chosen = 8 with the switch off gives ConfigID1 = 0 and
     * ConfigID2 = 8.
     */
    private LinkedHashMap<String, String> getReleasedParams() {
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "InnovationBook_Submit_Content2");
            mParams.put("sessionid", App.mSession);
            mParams.put("ContentID", contentID);
            if(directSupervisorCheck.isChecked()){
                mParams.put("ConfigID1",myLeaderConfigId);
            }
            else{
                mParams.put("ConfigID1",0);
            }
            if(myLeaderConfigId!=chooseLeaderConfigId&&chooseLeaderConfigId!=0){//chooseLeaderConfigId为0时，表示不选择
                mParams.put("ConfigID2",chooseLeaderConfigId);
            }else{
                mParams.put("ConfigID2",0);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        Ioc.getIoc().getLogger().e(hideSession(mParams.toString()));

        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    /**
     * Sends one multipart request per section that has images, at most three. The query string
     * carries the session, the content id from the save reply and the section type 1, 2 or 3.
     * uploadPictureCount is reset here, because each request's callback adds to it.
     */
    private void uploadImage(String aid) {
        // 上传图片
        uploadPictureCount = 0;
        int imagePointLen = imagePointPathStringArray.length;
        if (imagePointLen > 0) {
            String Url = "http://203.0.113.10:8804/InnovationBook.aspx?sessionid=" + App.mSession + "&contentid=" + aid + "&type=1";

            LinkedHashMap<String, File> fileParam1 = new LinkedHashMap<String, File>();

            // Parts are keyed file0, file1 and so on in array order. For example, two key-point
            // images are sent as file0 and file1 in a single request.
            for (int i = 0; i < imagePointLen; i++) {
                fileParam1.put("file" + i, new File(imagePointPathStringArray[i]));
            }
            uploadImageRequest(Url, fileParam1);
        }

        int imageNowtLen = imageNowStatusPathStringArray.length;
        if (imageNowtLen > 0) {
            String Url = "http://203.0.113.10:8804/InnovationBook.aspx?sessionid=" + App.mSession + "&contentid=" + aid + "&type=2";

            LinkedHashMap<String, File> fileParam1 = new LinkedHashMap<String, File>();

            for (int i = 0; i < imageNowtLen; i++) {
                fileParam1.put("file" + i, new File(imageNowStatusPathStringArray[i]));
            }
            uploadImageRequest(Url, fileParam1);

        }

        int imageExpectedLen = imageExpectedPathStringArray.length;
        if (imageExpectedLen > 0) {
            LinkedHashMap<String, File> fileParam1 = new LinkedHashMap<String, File>();
            String Url = "http://203.0.113.10:8804/InnovationBook.aspx?sessionid=" + App.mSession + "&contentid=" + aid + "&type=3";
            for (int i = 0; i < imageExpectedLen; i++) {
                fileParam1.put("file" + i, new File(imageExpectedPathStringArray[i]));
            }
            uploadImageRequest(Url, fileParam1);
        }
    }

    /**
     * Posts the files as a form with no text fields. All section uploads share this callback,
     * which decides together with the others when the whole batch is finished.
     */
    private void uploadImageRequest(String Url, LinkedHashMap<String, File> fileParam) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(4);
        FastHttp.ajaxForm(Url, null, fileParam, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                switch (r.getStatus()) {
                    case 0:
                        try {
                            // Recomputes the expected number of successful callbacks as the number
                            // of non-empty sections. For example, key point with 2 images and
                            // expected with 1 image gives 2 requests, so pictureCount is 2.
                            int pictureCount = 0;
                            if (imagePointPathStringArray.length > 0) {
                                pictureCount++;
                            }
                            if (imageNowStatusPathStringArray.length > 0) {
                                pictureCount++;
                            }
                            if (imageExpectedPathStringArray.length > 0) {
                                pictureCount++;
                            }

                            JSONObject mJsonObject = new JSONObject(r.getContentAsString());
                            Ioc.getIoc().getLogger().e(mJsonObject.toString());
                            // Only a resultcode of 0 counts. A failed section shows a retry
                            // message and is not counted, so the equality below is never reached
                            // and no submit or result follows.
                            if (mJsonObject.getInt("resultcode") == 0) {
                                uploadPictureCount++;
                            } else {
                                loadingDialog.cancel();
                                showToast("上传失败，可重新上传！");
                            }

                            // The last successful section upload finishes the flow. In edit mode,
                            // the old server images whose local copies were just re-uploaded are
                            // deleted. Then either the submit runs or the save-success result is
                            // returned.
                            if (uploadPictureCount == pictureCount) {
                                loadingDialog.cancel();
                                if(isReleased){//如果是true则为提交，否则为保存
                                    if(bundle.getBoolean("isAlter")){
                                        deleteAllImageRequest();
                                    }
                                    releasedContentRequest();
                                }else{
                                    loadingDialog.cancel();
                                    showToast("保存成功完毕！");
                                    if(bundle.getBoolean("isAlter")){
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
                        loadingDialog.cancel();
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Builds the save body. ContentID 0 asks the server to create a new entry; a non-zero value
     * updates the existing one. ImageCount is the sum of the three array lengths, for example 1 +
     * 0 + 2 = 3.
     */
    private LinkedHashMap<String, String> getSaveParams() {
        JSONObject mParams = new JSONObject();
        int picureCount = 0;
        int i = imagePointPathStringArray.length + imageNowStatusPathStringArray.length;
        int len = imageExpectedPathStringArray.length;
        picureCount = i + len;
        try {
            mParams.put("command", "InnovationBook_SAVE_Content2");
            mParams.put("sessionid", App.mSession);
            if (bundle.getBoolean("isAlter")) {
                // The id comes from the string extra "contentid". If parsing throws, the catch
                // skips every later put, so the body then carries only command and sessionid.
                mParams.put("ContentID", Integer.parseInt(bundle.getString("contentid")));//0代表新，非0代表老
            } else {
                mParams.put("ContentID", 0);//0代表新，非0代表老
            }
            // Type is always sent as an empty string.
            mParams.put("Type", "");
            mParams.put("Content1", keyPointEt.getText().toString());
            mParams.put("Content2", nowStatusEt.getText().toString());
            mParams.put("Content3", expectedEt.getText().toString());
            mParams.put("ImageCount", picureCount);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
        Ioc.getIoc().getLogger().e("getSaveParams--------------->>>>>>>>>>" + hideSession(mParams.toString()));

        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
        return param;
    }

    /**
     * flag 1 means the data came from the editor, so the text is replaced as well. flag 0 (from
     * loadNetImage) redraws only the thumbnails and keeps the text. An empty array hides the row.
     * Otherwise, old tiles are removed first, so repeated calls do not stack duplicates.
     */
    private void SetKeyPointData(String[] imagePath, String content, int flag) {
        if (flag == 1) {
            keyPointEt.setText(content);
        }
        int len = imagePath.length;
        Ioc.getIoc().getLogger().e("suggestion imageload -------------------------> " + len);
        if (len > 0) {

            imagePointFlowLayout.setVisibility(View.VISIBLE);
            if (imagePointFlowLayout.getChildCount() > 0) {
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
     * Works like SetKeyPointData for the current-status section, using type 2 when adding tiles.
     */
    private void SetNowStatusData(String[] imagePath, String content, int flag) {
        if (flag == 1) {
            nowStatusEt.setText(content);
        }
        int len = imagePath.length;
        if (len > 0) {
            imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
            if (imageNowStatusFlowLayout.getChildCount() > 0) {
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
     * Works like SetKeyPointData for the expected-effect section, using type 3 when adding tiles.
     */
    private void SetExpectedData(String[] imagePath, String content, int flag) {
        if (flag == 1) {
            expectedEt.setText(content);
        }
        int len = imagePath.length;

        if (len > 0) {
            imageExpectedFlowLayout.setVisibility(View.VISIBLE);
            if (imageExpectedFlowLayout.getChildCount() > 0) {
                imageExpectedFlowLayout.removeAllViewsInLayout();
            }
            for (int i = 0; i < len; i++) {
                loadImage(imagePath[i], 3, i, imagePath);
            }

        } else {
            imageExpectedFlowLayout.setVisibility(View.GONE);
        }
    }

    //type是flowlayout类型  1代表要点，2代表现状，3代表预期效果
    private void loadImage(String filePath, int type, int position, final String[] imagePath) {
        // Builds one square thumbnail tile from a local file and appends it to the flow layout for
        // its section. A type other than 1 to 3 builds the tile but never adds it.
        File file = new File(filePath);
        // Decodes the file at full resolution. A path that cannot be decoded gives a null bitmap,
        // which leaves the tile blank.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_share_released_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        // The position is copied into a final local so the click handler can open the image viewer
        // at this image within the same section's path array.
        final int index = position;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.imageBrower(InnovationReleasedActivity.this, index, imagePath, 1);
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
            default:
                break;
        }
    }

    /**
     * Per-section counters for the local file names, starting at 1. countLen counts finished
     * downloads of any type and is compared with the array length to find the last one. All four
     * are reset at the start of each loadNetImage call.
     */
    int keyNum = 1, nowNum = 1, expectNum = 1;
    private int countLen = 0;

    /**
     * Downloads every server image of the entry in parallel. Each success is saved to a local file
     * and added to its section's path and ID lists. When the last callback arrives, successful or
     * failed, all three sections are redrawn at once from their arrays.
     */
    private void loadNetImage(JSONArray image) {
        try {
            final int len = image.length();
            keyNum = 1;
            nowNum = 1;
            expectNum = 1;
            countLen = 0;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    final JSONObject imageJson = image.getJSONObject(i);
                    Glide.with(this).load(imageJson.getString("SourceImage")).asBitmap().listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // A failed download still counts toward len, so the redraw happens
                            // even when some images fail. The failed image is simply left out of
                            // its section.
                            countLen++;
                            if (countLen == len) {
                                SetKeyPointData(imagePointPathStringArray, "", 0);
                                SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                SetExpectedData(imageExpectedPathStringArray, "", 0);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                String filePath;
                                countLen++;
                                // ImageType selects the section: 1 is key point, 2 is current
                                // status, 3 is expected effect. An image with any other type is
                                // counted but stored nowhere.
                                if (imageJson.getInt("ImageType") == 1) {
                                    filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_POINT_IMAGE_FILE_NAME + keyNum + ".jpg");
                                    imagePointPath.add(filePath);
                                    // 只有缓存到本地、保存时会重新上传的图片才删除服务器上的记录
                                    imagePointIDs.add(imageJson.getInt("ImageID"));
                                    // The section's array is rebuilt from its list after each
                                    // addition, so the arrays always mirror the downloads finished
                                    // so far.
                                    listToStringArray(imagePointPath, 1);
                                    keyNum++;
                                } else if (imageJson.getInt("ImageType") == 2) {
                                    filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME + nowNum + ".jpg");
                                    imageNowStatusPath.add(filePath);
                                    imageNowStatusIDs.add(imageJson.getInt("ImageID"));
                                    listToStringArray(imageNowStatusPath, 2);
                                    nowNum++;
                                } else if (imageJson.getInt("ImageType") == 3) {
                                    filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_EXPECTED_IMAGE_FILE_NAME + expectNum + ".jpg");
                                    imageExpectedPath.add(filePath);
                                    imageExpectedIDs.add(imageJson.getInt("ImageID"));
                                    listToStringArray(imageExpectedPath, 3);
                                    expectNum++;
                                }
                                if (countLen == len) {
                                    SetKeyPointData(imagePointPathStringArray, "", 0);
                                    SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                    SetExpectedData(imageExpectedPathStringArray, "", 0);
                                }
                            } catch (Exception e) {
                                Ioc.getIoc().getLogger().e(e);
                            }
                            return false;
                        }
                    }).placeholder(R.drawable.ic_default_image_loading).diskCacheStrategy(DiskCacheStrategy.ALL).into(400, 800);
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
     * Copies a path list into the array of the section chosen by flag (1, 2 or 3), in list order.
     * An empty list leaves the current array unchanged.
     */
    private void listToStringArray(ArrayList<String> list, int flag) {
        if (list.size() > 0) {
            if (flag == 1) {
                imagePointPathStringArray = new String[list.size()];
            } else if (flag == 2) {
                imageNowStatusPathStringArray = new String[list.size()];
            } else if (flag == 3) {
                imageExpectedPathStringArray = new String[list.size()];
            }
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (flag == 1) {
                    imagePointPathStringArray[i] = list.get(i);
                } else if (flag == 2) {
                    imageNowStatusPathStringArray[i] = list.get(i);
                } else if (flag == 3) {
                    imageExpectedPathStringArray[i] = list.get(i);
                }
            }
        }
    }

    /**
     * 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without extras are ignored, so backing out of the editor
        // keeps the current text and images.
        if (resultCode != RESULT_CANCELED && data != null && data.getExtras() != null) {
            Bundle datas = data.getExtras();
            switch (requestCode) {
                case KEY_POINT_REQUEST_CODE://要点
                    isEdite = 1;
                    // The editor's array replaces the section's images completely, including any
                    // downloaded copies it dropped. The ID lists are untouched, so
                    // deleteAllImageRequest still removes all downloaded originals after a save.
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
                case LEADER_TREE_REQUEST_CODE:
                    isEdite = 1;
                    mName.setText(datas.getString("UserName"));
                    mJob.setText(datas.getString("JobInfo"));
                    // Picking someone other than the direct leader shows the switch and turns it
                    // off, so by default only the picked person is sent. Picking the direct leader
                    // hides the switch and keeps it on.
                    if(datas.getInt("ConfigID")!=myLeaderConfigId){
                        directSupervisorLayout.setVisibility(View.VISIBLE);
                        directSupervisorCheck.setChecked(false);
                    }else{
                        directSupervisorLayout.setVisibility(View.GONE);
                        directSupervisorCheck.setChecked(true);
                    }
                    chooseLeaderConfigId=datas.getInt("ConfigID");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取我的直接领导
     */
    private LinkedHashMap<String, String> getRequestMyLeaderInfoParams() {
        // Asks the server for the current user's direct leader. The reply uses capitalised keys
        // (ResultCode, ConfigID, ResultDesc), unlike the other calls here.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONObject mShare = new JSONObject();
        try {
            mShare.put("command", "InnovationBook_Get_Leader_My");
            mShare.put("sessionid", App.mSession);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e("leaderTree-----------Params------------->" + hideSession(mShare.toString()));
        params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
        return params;
    }

    /**
     * 获取我的直接领导（提交时发给他）
     */
    private void requestMyLeaderInfoDatas() {
        // Uses the overload without an InternetConfig. On success only myLeaderConfigId is set;
        // failures show a toast and leave it at 0.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestMyLeaderInfoParams(), new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                switch (r.getStatus()) {
                    case 0:
                        try {
                            JSONObject mJsonObject = new JSONObject(r.getContentAsString());
                            switch (mJsonObject.getInt("ResultCode")) {
                                case 0:
                                    myLeaderConfigId = mJsonObject.getInt("ConfigID");
                                    break;
                                default:
                                    showToast("网络异常" + mJsonObject.get("ResultDesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e.getMessage());
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    private void deleteAllImageRequest() {
        //删除原有的图片
        picCount = imagePointIDs.size() + imageNowStatusIDs.size() + imageExpectedIDs.size();
        // Sends one delete request for each server image downloaded in edit mode, section by
        // section. The loops do not wait for replies; picCount and oks only record how many
        // deletions were sent and how many the server confirmed.
        oks = 0;
        // A single config object is shared by every delete request in this batch.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        int imagePointLen = imagePointIDs.size();
        for (int i = 0; i < imagePointLen; i++) {
            deleteImageRequest(imagePointIDs.get(i), config, 1);
        }

        int imageNowtLen = imageNowStatusIDs.size();
        for (int i = 0; i < imageNowtLen; i++) {
            deleteImageRequest(imageNowStatusIDs.get(i), config, 2);
        }

        int imageExpectedLen = imageExpectedIDs.size();
        for (int i = 0; i < imageExpectedLen; i++) {
            deleteImageRequest(imageExpectedIDs.get(i), config, 3);
        }
    }

    /**
     * Deletes one server image of the current entry. Only status 0 (parse the reply) and status 1
     * (toast) are handled; any other status is dropped. The outcome of a single deletion never
     * changes the save or submit flow.
     */
    private void deleteImageRequest(int id, InternetConfig config, int type) {
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteImageParams(id, type), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                switch (r.getStatus()) {
                    case 0:
                        try {
                            JSONObject mJsonObject = new JSONObject(r.getContentAsString());
                            switch (mJsonObject.getInt("resultcode")) {
                                case 0:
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

                }
            }
        });
    }

    /**
     * The body names the image, its section type and the entry. The entry id comes from the string
     * extra "contentid" and is parsed as in getSaveParams.
     */
    private LinkedHashMap<String, String> getDeleteImageParams(int imageId, int type) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "InnovationBook_DELETE_Image");
            mShareContent.put("ImageID", imageId);
            mShareContent.put("Type", type);
            mShareContent.put("ContentID", Integer.parseInt(bundle.getString("contentid")));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e(hideSession(mShareContent.toString()));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    @Override
    public void onBackPressed() {
        // After any edit, the user must confirm leaving. The dialog's request code 0 answers
        // through onAlertAction. Without edits, the screen returns result code 1 with isEdit false
        // and closes.
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(
                    R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            setResult(1, false);
            finish();
        }
    }

    /*
     * 类型选择
     */
    private Dialog createTypeChooseDialog() {
        // Builds a translucent, untitled dialog with three text options, each reporting to this
        // activity's onClick.
        Dialog mDialog = new Dialog(this,
                R.style.Translucent_NoTitle);
        View view = getLayoutInflater().inflate(R.layout.dialog_suggestion_type,
                null);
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
     * Sets the result for the caller and finishes. The intent carries isEdit and the list position
     * from the launching extras. When the screen was opened with isLeader and something was
     * changed, the leader list screen is started as well before finishing.
     */
    private void setResult(int i, boolean isedit) {
        if(bundle.getBoolean("isLeader")&&isedit){
            CallBackAction.callActivity(this,SuggestionMyListV2Activity.class);
        }
        Intent intent = new Intent(this, SuggestionMyListActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isedit);
        bundles.putInt("position", bundle.getInt("position"));
        intent.putExtras(bundles);
        // This calls Activity's two-argument setResult, not the helper overload it sits in.
        setResult(i, intent);
        finish();
    }

    @Override
    public void onAlertAction(int requestCode, String... strings) {
        switch (requestCode) {
            case 0:
                setResult(1, false);
                finish();
                break;
            case 1:
                loadingDialog.setText("正在删除...");
                loadingDialog.show();
                deleteContentRequest();
                break;
        }
    }
}
