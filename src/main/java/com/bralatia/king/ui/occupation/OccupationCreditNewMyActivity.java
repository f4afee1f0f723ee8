/*
 * Lets a user create or edit one record made of three category check boxes, a "current status"
 * text, an "expected" text and photos attached to each of those two texts. onCreate reads the
 * launch extras into bundle, then initView, setTheme and initData run in that order. In edit mode
 * initData fills the form from the extras and loadNetImage downloads the existing photos into
 * local files. The two text sections are edited in OccupationCreditEditorActivity, and its results
 * come back through onActivityResult into the path arrays. Saving posts the form as one JSON
 * string, uploads each non-empty photo group against the returned id, and in edit mode then
 * deletes the server records of the downloaded photos before setResult finishes. The fields
 * uploadPictureCount, oks and countLen count replies from these parallel asynchronous requests to
 * detect when the last one has arrived.
 */
package com.bralatia.king.ui.occupation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alarm_Choose_Day_FD;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own rows and buttons and as the alert listener for the
 * Confirm_FD exit dialog, so onClick and onAlertAction dispatch on view id and request code.
 */
public class OccupationCreditNewMyActivity extends BaseActivity implements View.OnClickListener, IAlertDialogListener {

    private RelativeLayout mTimeLayout;
    private RelativeLayout keyPointLayout, nowStatusLayout, expectedLayout;
    private TextView mReturnTv, mEditTimeTv, mTimeTagTv, mNowTimeTagTv, mStatusTv;
    private TextView nowStatusEt, expectedEt, backText;
    private Button mDeleteBtn, mSaveBtn;

    private CheckBox mType1, mType2, mType3;

    private EventBus mEventBus;

    /**
     * One slot per check box, in the fixed order mType1, mType2, mType3. A slot holds that
     * category's label while its box is checked and "" otherwise. keyPointText is the comma-joined
     * non-empty slots and is rebuilt on every check change.
     */
    private String[] keyPointEt = {"", "", ""};
    private String keyPointText = "";

    /**
     * Assigned only when the intent has extras, but it is read later without a null check. Callers
     * must therefore supply extras, at least isAlter, and in edit mode also id, date, type,
     * Content2, Content3, Status and imageJson.
     */
    private Bundle bundle;

    private Alarm_Choose_Day_FD alarm_choose_day_fd;
    /**
     * The one Date shared with the date picker. It is changed in place with setTime rather than
     * replaced, so the picker and the save request always see the same value.
     */
    private Date dateTime;
    /**
     * Filled from the id in the save response, only on the path where photos are uploaded
     * afterwards.
     */
    private int contentID = 0;
    private static final int KEY_POINT_REQUEST_CODE = 1;
    private static final int NOW_STATUS_REQUEST_CODE = 2;
    private static final int EXPECTED_REQUEST_CODE = 3;

    private FlowLayout imagePointFlowLayout;
    private FlowLayout imageNowStatusFlowLayout;
    private FlowLayout imageExpectedFlowLayout;

    /**
     * Server ImageIDs of photos downloaded in edit mode. After a successful save these are the
     * records that deleteAllImageRequest removes.
     */
    private ArrayList<Integer> imagePointIDs;
    private ArrayList<Integer> imageNowStatusIDs;
    private ArrayList<Integer> imageExpectedIDs;

    /**
     * Local file paths that are currently shown and that get uploaded on save. They are replaced
     * as a whole by editor results or rebuilt from the path lists by listToStringArray.
     */
    private String[] imagePointPathStringArray;
    private String[] imageExpectedPathStringArray;
    private String[] imageNowStatusPathStringArray;

    /**
     * Grow with the local paths of downloaded photos, in the order their downloads finish.
     */
    private ArrayList<String> imagePointPath;
    private ArrayList<String> imageNowStatusPath;
    private ArrayList<String> imageExpectedPath;

    /**
     * Reaches 1 in onActivityResult after either text section comes back from the editor. While it
     * is 1, onBackPressed asks for confirmation instead of leaving.
     */
    private int isEdite = 0;//判断是否修改过文本信息
    private int isAlterEdite = 0;//修改状态时编辑的文本信息不能提示是否保存

    private int screenW = 0;
    private int imageWidth = 0;
    /**
     * Name prefixes for cached downloads. A running number and ".jpg" are appended, so the first
     * status photo is stored as the status prefix plus "1.jpg".
     */
    private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwyErrorPointImage";
    private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyErrorNowStatusImage";
    private static final String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyErrorExpectedImage";

    /**
     * One-based counters used in the cached file names. loadNetImage resets them before its
     * downloads start.
     */
    int keyNum = 1;
    int nowNum = 1;
    int expectNum = 1;
    /**
     * picCount is the number of delete-image requests sent and oks the number of replies counted
     * so far. countLen counts finished downloads, and uploadPictureCount counts photo groups
     * uploaded successfully.
     */
    private int picCount = 0;
    private int oks = 0;
    private int countLen = 0;
    private int uploadPictureCount = 0;

    /**
     * Sent as SaveType 1 when true and 0 when false.
     */
    private boolean isReleased = false; //判断是否是发布


    /**
     * Views must be bound by initView before setTheme styles them and before initData attaches
     * listeners and fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupation_add);
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        // The title bar takes the app-wide theme colour, while the buttons are styled separately
        // in setTheme.
        titleBar.setBackgroundColor(App.themeColor);
        //get bundles
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }

        initView();
        setTheme();
        initData();
    }

    private void setTheme(){
        // The two action buttons get different drawables, and the save button's text colour is a
        // selector built from App.buttonColor.
        ABViewUtil.setBtnDrawbale(this, mDeleteBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mSaveBtn);
        mSaveBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));

        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType1);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType2);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType3);

    }

    /**
     * 初始化控件和 FlowLayout
     */
    private void initView() {
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mEditTimeTv = (TextView) findViewById(R.id.mEditTimeTv);
        mTimeTagTv = (TextView) findViewById(R.id.mTimeTagTv);
        mNowTimeTagTv = (TextView) findViewById(R.id.mNowTimeTagTv);
        mStatusTv = (TextView) findViewById(R.id.mStatusTv);
        mTimeLayout = (RelativeLayout) findViewById(R.id.mTimeLayout);
        mDeleteBtn = (Button) findViewById(R.id.mDeleteBtn);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mType1 = (CheckBox) findViewById(R.id.mType1);
        mType2 = (CheckBox) findViewById(R.id.mType2);
        mType3 = (CheckBox) findViewById(R.id.mType3);
        nowStatusEt = (TextView) findViewById(R.id.nowStatusEt);
        expectedEt = (TextView) findViewById(R.id.expectedEt);

        // Containers for photo thumbnails; loadImage adds one child per photo to the status or the
        // expected container.
        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);

        keyPointLayout = (RelativeLayout) findViewById(R.id.keyPointLayout);
        nowStatusLayout = (RelativeLayout) findViewById(R.id.nowStatusLayout);
        expectedLayout = (RelativeLayout) findViewById(R.id.expectedLayout);

    }


    /**
     * Runs last in onCreate, so every view is already bound. In edit mode it copies the extras
     * into the form and starts the photo downloads.
     */
    private void initData() {
        mEventBus = EventBus.getDefault();
        //默认定义
        alarm_choose_day_fd = Alarm_Choose_Day_FD.getInstance(0, "yes");
        alarm_choose_day_fd.setOnDateTimeSetListener(onDateTimeSetListener);
        // The record's date defaults to the current time until the picker or the edit extras
        // change it.
        dateTime = new Date();
        dateTime.setTime(System.currentTimeMillis());
        alarm_choose_day_fd.setCurrentDate(dateTime);
        //设置文本
        mNowTimeTagTv.setText(TimeUtil.millisToStringDate(dateTime.getTime(), "MM月dd日 EEEE"));
        mStatusTv.setText(getString(R.string.draft));
        //设置监听
        mReturnTv.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        keyPointLayout.setOnClickListener(this);
        nowStatusLayout.setOnClickListener(this);
        expectedLayout.setOnClickListener(this);

        // The lists must exist before loadNetImage, whose download callbacks add to them.
        imagePointIDs = new ArrayList<Integer>();
        imageNowStatusIDs = new ArrayList<Integer>();

        // Start as empty arrays so the length checks in the save, upload and cache-cleanup code
        // work before any photo is chosen.
        imageExpectedPathStringArray = new String[0];
        imagePointPathStringArray = new String[0];
        imageNowStatusPathStringArray = new String[0];

        imagePointPath = new ArrayList<String>();
        imageNowStatusPath = new ArrayList<String>();
        imageExpectedPath = new ArrayList<String>();
        imageExpectedIDs = new ArrayList<Integer>();

        // The listeners are attached before initTypeCheck runs, so the boxes it checks in edit
        // mode also fill keyPointEt and keyPointText.
        mType1.setOnCheckedChangeListener(onCheckedChangeListener);
        mType2.setOnCheckedChangeListener(onCheckedChangeListener);
        mType3.setOnCheckedChangeListener(onCheckedChangeListener);

        screenW = Utils.getScreenWidth(this);

        // Five thumbnails per row after a 90-pixel margin. For example, a 1080-pixel-wide screen
        // gives (1080 - 90) / 5 = 198 pixels per side.
        imageWidth = (screenW - 90) / 5;

        // 判断传过来的数据是修改还是 新建
        if (bundle.getBoolean("isAlter")) {
            // Stays 1 only while the form is being prefilled and drops back to 0 below.
            isAlterEdite = 1;
            backText.setText(getString(R.string.major_credit_alter));
            mDeleteBtn.setVisibility(View.VISIBLE);
            // The date extra is parsed with the same "yyyy-MM-dd HH:mm" pattern that
            // getAddJsonContentparams uses when it writes Day.
            long time = TimeUtil.string2Millis(bundle.getString("date"), "yyyy-MM-dd HH:mm");
            dateTime.setTime(time);
            alarm_choose_day_fd.setCurrentDate(dateTime);
            mEditTimeTv.setText(TimeUtil.millisToStringDate(time, "MM月dd日 EEEE"));
            // The type extra is a comma-joined list of labels, the same format keyPointText
            // produces, so a value holding two labels checks two boxes.
            String[] types = bundle.getString("type").split(",");
            initTypeCheck(types);
            nowStatusEt.setText(bundle.getString("Content2"));
            expectedEt.setText(bundle.getString("Content3"));
            mStatusTv.setText(bundle.getString("Status"));
            //已确认状态不可删除
            if (bundle.getString("Status").equals(getString(R.string.work_confirmation_confirmed))) {
                mDeleteBtn.setVisibility(View.GONE);
            }
            try {

                // A malformed imageJson is only logged, and the form then opens with no photos.
                JSONArray images = new JSONArray(bundle.getString("imageJson"));

                loadNetImage(images);

            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
            // The photo downloads started just above are still running after this reset, and their
            // callbacks fill the lists later.
            isAlterEdite = 0;
        } else {
            mEditTimeTv.setText(TimeUtil.millisToStringDate(dateTime.getTime(), "MM月dd日 EEEE"));
            backText.setText(getString(R.string.major_credit_add));
        }
        mTimeTagTv.setText(getString(R.string.major_credit_time));
    }

    /**
     * Labels that match none of the three categories are ignored. A label listed twice checks the
     * same box twice, which changes nothing.
     */
    private void initTypeCheck(String[] types) {
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (types[i].equals(getString(R.string.major_credit_create))) {
                mType1.setChecked(true);
            } else if (types[i].equals(getString(R.string.major_credit_suggestion))) {
                mType2.setChecked(true);
            } else if (types[i].equals(getString(R.string.major_credit_personal_work))) {
                mType3.setChecked(true);
            }
        }
    }

    /**
     * Writes the changed box's slot, then rebuilds keyPointText from all three slots in slot
     * order. The order is therefore always create, suggestion, personal work, whatever the click
     * order. For example, checking mType3 and then mType1 gives the create label, a comma, then
     * the personal-work label.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.mType1:
                    keyPointEt[0] = isChecked ? getString(R.string.major_credit_create) : "";
                    break;
                case R.id.mType2:
                    keyPointEt[1] = isChecked ? getString(R.string.major_credit_suggestion) : "";
                    break;
                case R.id.mType3:
                    keyPointEt[2] = isChecked ? getString(R.string.major_credit_personal_work) : "";
                    break;
                default:
                    break;
            }
            keyPointText = "";
            for (int i = 0; i < keyPointEt.length; i++) {
                if (!keyPointEt[i].equals("")) {
                    // A comma is added only before the second and later non-empty labels, so the
                    // text never starts or ends with one.
                    if (!keyPointText.equals("")) {
                        keyPointText += "," + keyPointEt[i];
                    } else {
                        keyPointText += keyPointEt[i];
                    }
                }
            }
        }
    };

    // 非修改状态下输入了文本即视为已编辑
    TextWatcher watcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isAlterEdite == 0 && s.length() != 0) {
                isEdite = 1;
            }
        }
    };

    /**
     * 添加日期储存上传内容
     *
     * @return
     */
    private LinkedHashMap<String, String> getAddJsonContentparams() {
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "SAVE_ERRORACCOUNT_My");
            // ID 0 marks a new record; in edit mode the id from the extras selects the record to
            // overwrite.
            if (bundle.getBoolean("isAlter")) {
                mErrorBook.put("ID", bundle.getInt("id"));
            } else {
                mErrorBook.put("ID", 0);
            }
            mErrorBook.put("ErrorKey", "");
            // Title1 holds the comma-joined categories and Title2 and Title3 the two texts.
            mErrorBook.put("Title1", keyPointText);
            mErrorBook.put("Title2", nowStatusEt.getText().toString());
            mErrorBook.put("Title3", expectedEt.getText().toString());
            mErrorBook.put("Type", 2);
            if (isReleased) {
                mErrorBook.put("SaveType", 1);
            } else {
                mErrorBook.put("SaveType", 0);
            }
            // Day is written in the same pattern that initData parses in edit mode.
            mErrorBook.put("Day", TimeUtil.millisToStringDate(dateTime.getTime(), "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * Overload that ends the screen: it dismisses the waiting dialog, reports through isEdit
     * whether anything changed on the server, and finishes.
     */
    private void setResult(int key, boolean isEdit) {
        dismissWaitingDialogV2();
        Intent intent = new Intent(this, OccupationCreditActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isEdit);
        intent.putExtras(bundles);
        // The refresh event is posted only when something changed and the caller did not set
        // isList.
        if (!bundle.getBoolean("isList") && isEdit) {
            MessageBus bus = new MessageBus();
            bus.setAction("errorbook_refresh_action");
            mEventBus.post(bus);
        }
        // The cache directory is wiped only when a change was made and photos were held, because
        // loadNetImage stored its downloads in that directory.
        if (isEdit && (imageNowStatusPathStringArray.length > 0 || imageExpectedPathStringArray.length > 0)) {
            cleanExternalStorageImageCache();
        }
        // This calls Activity.setResult(int, Intent), not this class's overload.
        setResult(key, intent);
        finish();
    }

    /**
     * 清理外部储存的图片缓存
     */
    private void cleanExternalStorageImageCache() {
        // Nothing is deleted unless external storage is mounted. The directory is the same
        // relative path that loadNetImage passes to saveBitmapToFile.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/JHWYKing/image";
            File file = new File(dir);
            Utils.deleteFileBydir(file);
        }
    }

    /**
     * 添加日期 上传内容请求
     */
    private void saveContentRequest() {
        // Posts the form built by getAddJsonContentparams. The reply then decides whether to
        // upload photos, delete old server photo records or finish.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getAddJsonContentparams(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                Ioc.getIoc().getLogger().e("add error ----re--->" + re.getContentAsString());
                // Only status 0 is treated as a delivered reply. Any other status dismisses the
                // dialog and shows a network-error toast.
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("error ------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    // The number of local photos picks the next step. For example,
                                    // two status photos and none expected give 2, so the two-step
                                    // upload runs. With 0, edit mode goes straight to deleting the
                                    // old server records and a new record finishes at once.
                                    int pictureCount = imageExpectedPathStringArray.length + imageNowStatusPathStringArray.length;
                                    if (pictureCount != 0) {
                                        contentID = info.getInt("id");
                                        uploadImage(info.get("id").toString());
                                    } else {
                                        dismissWaitingDialogV2();
                                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.save_ok));
                                        if (bundle.getBoolean("isAlter")) {
                                            deleteAllImageRequest();
                                        } else {
                                            setResult(1, true);
                                        }
                                    }
                                    break;
                                case 1:
                                    dismissWaitingDialogV2();
                                    // For resultcode 1 the server's resultdesc text is shown as it
                                    // is.
                                    showToast(info.get("resultdesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            dismissWaitingDialogV2();
                            showToast("网络异常");
                        }
                        break;
                    default:
                        dismissWaitingDialogV2();
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /**
     * 删除主题参数
     *
     * @return
     */
    private LinkedHashMap<String, String> getDeleteContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "DELETE_ERRORACCOUNT_My");
            mContent.put("ID", bundle.getInt("id"));
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * 删除主题 请求
     */
    private void deleteContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("error de ----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("error de ------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    showToast(getString(R.string.important_delete_ok));
                                    setResult(1, true);
                                    break;
                                case 1:
                                    showToast(info.get("resultdesc").toString());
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // mDeleteBtn saves the form as a draft (SaveType 0). It first requires at least one
            // category and a non-blank status text.
            case R.id.mDeleteBtn:
                String keyWord = keyPointText;
                String content = nowStatusEt.getText().toString().trim();
                if (keyWord.equals("") || content.equals("")) {
                    showToast(getResources().getText(R.string.growth_error_add_toast3).toString());
                } else {
                    isReleased = false;
                    showWaitingDialogV2("请稍等...");
                    saveContentRequest();
                }

                break;
            case R.id.mTimeLayout:
                // Opens the shared picker, which already shows dateTime because every change
                // pushes it back with setCurrentDate.
                alarm_choose_day_fd.show(getSupportFragmentManager(), "calender");
                break;
            case R.id.mSaveBtn:
                // isReleased is set before validation as well, but every path that saves sets it
                // again just before calling saveContentRequest.
                isReleased = true;
                String keyWord2 = keyPointText;
                String content2 = nowStatusEt.getText().toString().trim();
                if (keyWord2.equals("") || content2.equals("")) {
                    showToast(getResources().getText(R.string.growth_error_add_toast4).toString());
                } else {
                    isReleased = true;
                    showWaitingDialogV2("请稍等...");
                    saveContentRequest();
                }
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // Opens the editor in mode 2 with the current status text and photo paths; the result
            // comes back under NOW_STATUS_REQUEST_CODE.
            case R.id.nowStatusLayout:
                Bundle nowBundle = new Bundle();
                nowBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                nowBundle.putInt("type", 2);
                nowBundle.putString("content", nowStatusEt.getText().toString());
                nowBundle.putStringArray("imagePath", imageNowStatusPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    nowBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction.callSetResultBundleActivity(this, OccupationCreditEditorActivity.class, NOW_STATUS_REQUEST_CODE, nowBundle);
                nowBundle.clear();
                break;
            case R.id.expectedLayout:
                // Same as the status row but with mode 3 and the expected text and photos,
                // returning under EXPECTED_REQUEST_CODE.
                Bundle expectedBundle = new Bundle();
                expectedBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                expectedBundle.putInt("type", 3);
                expectedBundle.putString("content", expectedEt.getText().toString());
                expectedBundle.putStringArray("imagePath", imageExpectedPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    expectedBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction.callSetResultBundleActivity(this, OccupationCreditEditorActivity.class, EXPECTED_REQUEST_CODE, expectedBundle);
                expectedBundle.clear();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            setResult(1, false);
        }
    }


    /**
     * Updates the shared date, gives it back to the picker so reopening starts at the chosen day,
     * and refreshes the label.
     */
    private Alarm_Choose_Day_FD.OnDateTimeSetListener onDateTimeSetListener = new Alarm_Choose_Day_FD.OnDateTimeSetListener() {

        @Override
        public void OnDateTimeSet(long millis) {
            dateTime.setTime(millis);
            alarm_choose_day_fd.setCurrentDate(dateTime);
            mEditTimeTv.setText(TimeUtil.millisToStringDate(millis, "MM月dd日 EEEE"));

        }
    };

    @Override
    public void onAlertAction(int requestCode, String... params) {
        switch (requestCode) {
            case 0:
                setResult(1, false);
                break;
            case 1:
                showWaitingDialogV2(getString(R.string.deleting));
                deleteContentRequest();
                break;
        }
    }

    /**
     * 获取主题Id，上传图片
     *
     * @param aid
     */
    private void uploadImage(String aid) {
        uploadPictureCount = 0;
        int imageNowtLen = imageNowStatusPathStringArray.length;
        if (imageNowtLen > 0) {
            String Url1 = "http://203.0.113.10:8804/ErrorAccountInterface.aspx?sessionid=" + App.mSession + "&errorid=" + aid + "&imagetype=1";

            LinkedHashMap<String, File> fileParam2 = new LinkedHashMap<String, File>();
            for (int i = 0; i < imageNowtLen; i++) {
                fileParam2.put("file" + i, new File(imageNowStatusPathStringArray[i]));
                Ioc.getIoc().getLogger().e("++++++ 1 ++++++++ " + imageNowStatusPathStringArray[i] + " ++++++++++++");
            }
            uploadImageRequest(Url1, fileParam2);
        }

        int imageExpectedLen = imageExpectedPathStringArray.length;
        if (imageExpectedLen > 0) {
            LinkedHashMap<String, File> fileParam3 = new LinkedHashMap<String, File>();
            String Url2 = "http://203.0.113.10:8804/ErrorAccountInterface.aspx?sessionid=" + App.mSession + "&errorid=" + aid + "&imagetype=2";
            for (int i = 0; i < imageExpectedLen; i++) {
                fileParam3.put("file" + i, new File(imageExpectedPathStringArray[i]));
                Ioc.getIoc().getLogger().e("++++++ 2 ++++++++ " + imageExpectedPathStringArray[i] + " ++++++++++++");
            }
            uploadImageRequest(Url2, fileParam3);
        }
    }


    /**
     * Sends one multipart form. Each reply is checked against the number of non-empty groups to
     * find the last one.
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
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0:

                        try {
                            // This local picCount is recounted on every reply as the number of
                            // non-empty groups, 0 to 2. For example, with both groups present the
                            // finish step runs only once both uploads have reported success.
                            int picCount = 0;
                            if (imageExpectedPathStringArray.length > 0) {
                                picCount++;
                            }
                            if (imageNowStatusPathStringArray.length > 0) {
                                picCount++;
                            }
                            JSONObject info = new JSONObject(re.getContentAsString());
                            Ioc.getIoc().getLogger().e(info.toString());
                            if (info.getInt("resultcode") == 0) {
                                uploadPictureCount++;
                            } else {
                                dismissWaitingDialogV2();
                                showToast("上传失败，可重新上传！");
                            }
                            if (uploadPictureCount == picCount) {
                                dismissWaitingDialogV2();
                                // After all uploads succeed, edit mode removes the server records
                                // of the photos that were downloaded at start, since their local
                                // copies were just uploaded again.
                                if (bundle.getBoolean("isAlter")) {
                                    deleteAllImageRequest();
                                } else {
                                    setResult(1, true);
                                }
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    default:
                        dismissWaitingDialogV2();
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    // 批量删除修改文章图片
    private void deleteAllImageRequest() {
        // Sends one delete request per stored ImageID without waiting between them. For example,
        // two status IDs and one expected ID give 3 requests, and the third counted reply finishes
        // the screen. With no IDs it finishes at once.
        picCount = imageExpectedIDs.size() + imageNowStatusIDs.size();
        oks = 0;
        if (picCount == 0) {
            setResult(1, true);
            return;
        }

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        if (imageNowStatusIDs != null) {
            int imageNowtLen = imageNowStatusIDs.size();
            if (imageNowtLen > 0) {
                for (int i = 0; i < imageNowtLen; i++) {
                    deleteImageRequest(imageNowStatusIDs.get(i), config, 2);
                }
            }
        }
        if (imageExpectedIDs != null) {
            int imageLen = imageExpectedIDs.size();
            if (imageLen > 0) {
                for (int i = 0; i < imageLen; i++) {
                    deleteImageRequest(imageExpectedIDs.get(i), config, 2);
                }
            }
        }
    }

    /**
     * 删除图片请求
     *
     * @param imageId
     * @param config
     * @param type
     */
    private void deleteImageRequest(int imageId, InternetConfig config, int type) {
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteImageParams(imageId, type), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0:
                        try {
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    oks++;
                                    if (oks == picCount) {
                                        setResult(1, true);
                                    }
                                    Ioc.getIoc().getLogger().e("deleteAllImageRequest-**************-> " + "delete" + "_" + "ok");
                                    break;
                                case 1:
                                    Ioc.getIoc().getLogger().e("deleteAllImageRequest--------------->网络异常");
                                    showToast("删除图片失败");
                                    oks++;
                                    if (oks == picCount) {
                                        setResult(1, true);
                                    }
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
     * ErrorID comes from the id extra, so this is built only in edit mode.
     */
    private LinkedHashMap<String, String> getDeleteImageParams(int imageId, int type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "ERRORACCOUNT_DELETE_Image");
            mShareContent.put("ImageID", imageId);
            mShareContent.put("ErrorID", bundle.getInt("id"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    /**
     * 功能： 设置关键点
     */
    private void SetKeyPointData(String[] imagePath, String content, int flag) {
    }

    /**
     * 功能： 设置现状
     */
    private void SetNowStatusData(String[] imagePath, String content, int flag) {
        // flag==1 内容赋值, flag==0 内容不变
        if (flag == 1) {
            nowStatusEt.setText(content);
        }


        // Old thumbnails are removed and one is rebuilt per path, so repeated calls do not
        // duplicate them. An empty array hides the container.
        final int len = imagePath.length;
        if (len > 0) {
            imageNowStatusFlowLayout.setVisibility(View.VISIBLE);

            if (imageNowStatusFlowLayout.getChildCount() > 0) {
                imageNowStatusFlowLayout.removeAllViewsInLayout();
            }
            for (int i = 0; i < len; i++) {
                Ioc.getIoc().getLogger().e(imagePath[i] + "==========");
                loadImage(imagePath[i], 2, i, imagePath);
            }
        } else {
            imageNowStatusFlowLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 功能： 设置期望
     */
    private void SetExpectedData(String[] imagePath, String content, int flag) {
        // Works like SetNowStatusData for the expected section: flag 1 replaces the text, and 0
        // keeps it.
        if (flag == 1) {
            expectedEt.setText(content);
        }

        // Rebuilds the expected thumbnails from scratch in array order and hides the container
        // when there are none.
        final int len = imagePath.length;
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

    /**
     * 加载图片
     *
     * @param filePath
     * @param type     2=现状，3=期望
     * @param position
     * @param imagePath
     */
    private void loadImage(String filePath, int type, int position, final String[] imagePath) {
        File file = new File(filePath);
        // Decodes the whole file at full size. If decoding fails the bitmap is null and the
        // thumbnail stays empty.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        // The position is kept in a final variable so the click handler can open the photo browser
        // at that index over the whole path array.
        final int index = position;

        View view = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        // Square thumbnails of imageWidth, cropped to fill the square.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUtil.imageBrower(OccupationCreditNewMyActivity.this, index, imagePath, 1);
            }
        });

        switch (type) {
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

    /**
     * 修改状态 加载网络图片
     *
     * @param images
     */
    private void loadNetImage(JSONArray images) {
        // Starts one download per JSON entry. Each finished download, success or failure, adds one
        // to countLen, and when it equals len the thumbnails are rebuilt once. ImageType 1 goes to
        // status and 2 to expected; other types are counted but not stored. Downloads can finish
        // in any order, so file numbers and list order follow the order of arrival.
        try {

            int len = images.length();
            // Resetting the counters lets file names restart at 1 and the completion check restart
            // at 0.
            keyNum = 1;
            nowNum = 1;
            expectNum = 1;
            countLen = 0;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    final JSONObject image = images.getJSONObject(i);


                    Glide.with(this).load(image.getString("SourceImage"))
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    // A failed download still counts, so one bad URL does not stop
                                    // the thumbnails from being rebuilt.
                                    countLen++;
                                    if (countLen == len) {
                                        SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                        SetExpectedData(imageExpectedPathStringArray, "", 0);
                                    }
                                    // Returning false leaves the result to Glide's normal
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    try {
                                        countLen++;
                                        String filePath;
                                        if (image.getInt("ImageType") != 0) {
                                            if (image.getInt("ImageType") == 1) {
                                                filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME + nowNum + ".jpg", "JHWYKing/image", Bitmap.CompressFormat.JPEG);
                                                imageNowStatusPath.add(filePath);
                                                // 只有缓存到本地、保存时会重新上传的图片才删除服务器上的记录
                                                imageNowStatusIDs.add(image.getInt("ImageID"));

                                                // The array is rebuilt after every addition, so it
                                                // always matches the list.
                                                listToStringArray(imageNowStatusPath, 2);
                                                nowNum++;
                                            } else if (image.getInt("ImageType") == 2) {
                                                filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_EXPECTED_IMAGE_FILE_NAME + expectNum + ".jpg", "JHWYKing/image", Bitmap.CompressFormat.JPEG);
                                                imageExpectedPath.add(filePath);
                                                imageExpectedIDs.add(image.getInt("ImageID"));
                                                listToStringArray(imageExpectedPath, 3);
                                                expectNum++;
                                            }
                                        }

                                        if (countLen == len) {
                                            SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                            SetExpectedData(imageExpectedPathStringArray, "", 0);
                                        }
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 将集合转化为数组并赋值给成员变量
     *
     * @param list
     * @param flag 1-关键点，2-现状，3-期望
     */
    private void listToStringArray(ArrayList<String> list, int flag) {

        // An empty list leaves the target array as it was. Otherwise a new array of the list's
        // size replaces it. The flag selects the target: 1 point, 2 status, 3 expected.
        int len = 0;
        if (list.size() > 0) {
            if (flag == 1) {
                imagePointPathStringArray = new String[list.size()];
            } else if (flag == 2) {
                imageNowStatusPathStringArray = new String[list.size()];
            } else if (flag == 3) {
                imageExpectedPathStringArray = new String[list.size()];
            }
            len = list.size();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without extras changes nothing. Either accepted result sets
        // isEdite, so leaving afterwards needs confirmation.
        if (resultCode != RESULT_CANCELED && data != null && data.getExtras() != null) {
            Bundle datas = data.getExtras();
            switch (requestCode) {

                case NOW_STATUS_REQUEST_CODE:
                    isEdite = 1;
                    // The editor's returned paths replace the array as a whole, and that array is
                    // what a later save uploads.
                    imageNowStatusPathStringArray = datas.getStringArray("imagePath");
                    SetNowStatusData(imageNowStatusPathStringArray, datas.getString("content"), 1);
                    break;
                case EXPECTED_REQUEST_CODE:
                    isEdite = 1;
                    imageExpectedPathStringArray = datas.getStringArray("imagePath");
                    SetExpectedData(imageExpectedPathStringArray, datas.getString("content"), 1);
                    break;

            }
        }
        // The superclass call is kept so that fragment results are still delivered.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
