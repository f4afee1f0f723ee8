/*
 * Runs the screen for creating or editing one personal error-book entry. The entry holds a time,
 * up to six category labels joined into a comma list, three text sections, an optional important
 * flag with a memo, and photos for the first two sections. onCreate keeps the launch extras in
 * `bundle`, which later steps read for the isAlter, isBigError, id and isList flags. In edit mode
 * initData fills the form from those extras and downloads the entry's existing images with Glide
 * into local JPEG files, so a save can upload them again. Saving posts one JSON command, then
 * sends one multipart upload per section that has image paths, deletes the old server image
 * records when editing, and finishes with a result. The counters uploadPictureCount, oks/picCount
 * and countLen track when the parallel asynchronous callbacks have all returned.
 */
package com.bralatia.king.ui.growth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人的,成长错题册 -- 新增错题
 */

public class AccountErrorBookNewMyActivity extends BaseActivity implements
        View.OnClickListener, IAlertDialogListener, CalendarDialogV2.ICalendarSelected {

    /**
     * Request codes for the editor screen; onActivityResult matches them to decide which section's
     * text and images came back.
     */
    private static final int KEY_POINT_REQUEST_CODE = 1;
    private static final int NOW_STATUS_REQUEST_CODE = 2;
    private static final int EXPECTED_REQUEST_CODE = 3;

    /**
     * Request code for the memo editor; it is the only thing that separates memo results from
     * expected-section results, because both editors are opened with type 3.
     */
    private static final int IMPORTANTDESC_REQUEST_CODE = 4;

    /**
     * File-name prefixes for downloaded images; loadNetImage appends a per-section running number
     * and ".jpg", so the second key-point image is this prefix plus "2.jpg", saved under
     * JHWYKing/image.
     */
    private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyErrorNowStatusImage";
    private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwyErrorPointImage";

    /**
     * Local paths collected while existing images download; listToStringArray copies each list
     * into its matching array after every addition.
     */
    private ArrayList<String> imagePointPath, imageNowStatusPath;
    /**
     * Server IDs of the images cached from an edited entry; deleteAllImageRequest removes exactly
     * these records after a successful save, because the cached copies are uploaded again.
     */
    private ArrayList<Integer> imagePointIDs, imageNowStatusIDs;
    /**
     * Launch extras; initData calls bundle.getBoolean with no null check, so the activity must be
     * started with extras.
     */
    private Bundle bundle;
    /**
     * The entry time, set from now, the "date" extra or the calendar dialog, and sent as the Day
     * field in "yyyy-MM-dd HH:mm" form.
     */
    private Date dateTime;
    private EventBus mEventBus;
    private CalendarDialogV2 alarm_choose_day_fd;

    /**
     * Server id of a new entry, stored from the save response only when images must be uploaded
     * next; edits send the "id" extra instead.
     */
    private int contentID = 0;

    /**
     * Becomes 1 after any editor result, or when the text watcher sees text; while it is 1, back
     * press asks for confirmation instead of leaving.
     */
    private int isEdite = 0;
    /**
     * Set to 1 while initData fills the form in edit mode and reset to 0 afterwards, so the
     * watcher ignores text set by the code.
     */
    private int isAlterEdite = 0;
    /**
     * imageWidth is one fifth of the screen width minus 90 pixels: a 1080-pixel-wide screen gives
     * (1080 - 90) / 5 = 198, used as both sides of each thumbnail.
     */
    private int screenW = 0, imageWidth = 0;
    /**
     * Paths of the images attached to each section. These arrays, not the lists, decide whether a
     * save uploads images, and they are what the editor screens receive.
     */
    private String[] imagePointPathStringArray, imageNowStatusPathStringArray, imageExpectedPathStringArray;

    /**
     * keyNum, nowNum and expectNum number the cached files per section, starting at 1. saveflag is
     * 1 when the submit button starts the save and 0 for the other button; the initial 2 also maps
     * to SaveType 0.
     */
    int keyNum = 1, nowNum = 1, expectNum = 1, saveflag = 2;
    /**
     * Fields named Et are plain TextViews; their text comes from editor results and from the
     * extras, and the code only reads it with getText.
     */
    private TextView mEditTimeTv, mTimeTagTv, mNowTimeTagTv, mStatusTv, mReturnTv, backText, keyPointEt, nowStatusEt, expectedEt,
            importantDescEt;
    private FlowLayout imagePointFlowLayout, imageNowStatusFlowLayout, imageExpectedFlowLayout;
    private RelativeLayout mTimeLayout, keyPointLayout, nowStatusLayout, expectedLayout, importantDescLayout;
    private Button mDeleteBtn, mSaveBtn;
    private View line1, descLine;

    /**
     * Six category check boxes; onCheckedChangeListener2 turns their checked labels into
     * keyPointText.
     */
    private CheckBox mType1, mType2, mType3, mType4, mType5, mType6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorbook_add_v2);
        // Extras are kept only when present, otherwise bundle stays null.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        // setTheme and initData both use views found by initView, so this order is required.
        initView();
        setTheme();
        initData();
    }

    private void initView() {
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mEditTimeTv = (TextView) findViewById(R.id.mEditTimeTv);
        mTimeTagTv = (TextView) findViewById(R.id.mTimeTagTv);
        mTimeLayout = (RelativeLayout) findViewById(R.id.mTimeLayout);
        mDeleteBtn = (Button) findViewById(R.id.mDeleteBtn);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        line1 = findViewById(R.id.line1);
        descLine = findViewById(R.id.descLine);
        importantDescLayout = (RelativeLayout) findView(R.id.importantDescLayout);
        importantDescEt = (TextView) findView(R.id.importantDescEt);
        mNowTimeTagTv = (TextView) findViewById(R.id.mNowTimeTagTv);
        mStatusTv = (TextView) findViewById(R.id.mStatusTv);
        importantTipsCheck = (SwitchButton) findViewById(R.id.importantTipsCheck);
        keyPointEt = (TextView) findViewById(R.id.keyPointEt);
        nowStatusEt = (TextView) findViewById(R.id.nowStatusEt);
        expectedEt = (TextView) findViewById(R.id.expectedEt);
        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);
        keyPointLayout = (RelativeLayout) findViewById(R.id.keyPointLayout);
        nowStatusLayout = (RelativeLayout) findViewById(R.id.nowStatusLayout);
        expectedLayout = (RelativeLayout) findViewById(R.id.expectedLayout);
        mType1 = (CheckBox) findViewById(R.id.mType1);
        mType2 = (CheckBox) findViewById(R.id.mType2);
        mType3 = (CheckBox) findViewById(R.id.mType3);
        mType4 = (CheckBox) findViewById(R.id.mType4);
        mType5 = (CheckBox) findViewById(R.id.mType5);
        mType6 = (CheckBox) findViewById(R.id.mType6);

        // The view with id mDeleteBtn gets a save label from resources; its click sends a save
        // with SaveType 0, not a delete request.
        mDeleteBtn.setText(R.string.btn_save_temple);
        mSaveBtn.setText(R.string.btn_submit);
    }

    private void setTheme() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // Colors come from App at runtime, so the title bar, switch and buttons follow the current
        // theme.
        titleBar.setBackgroundColor(App.themeColor);

        importantTipsCheck.setTintColor(App.alphaColor);

        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType1);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType2);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType3);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType4);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType5);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType6);

        ABViewUtil.setBtnDrawbale(this, mSaveBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mDeleteBtn);

        // The secondary button's text color is a selector built from App.buttonColor, matching its
        // white background drawable set above.
        mDeleteBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
    }

    private void initData() {
        // Default bus, used to post refresh actions to other screens after a save or delete.
        mEventBus = EventBus.getDefault();
        // The calendar dialog reports the picked date through setOnCalendarSelected, because this
        // activity is registered as its listener.
        alarm_choose_day_fd = new CalendarDialogV2();
        alarm_choose_day_fd.setListener(this);

        // The default time is now; edit mode and a "date" extra overwrite it further down.
        dateTime = new Date();
        dateTime.setTime(System.currentTimeMillis());

        mNowTimeTagTv.setText(TimeUtil.millisToStringDate(dateTime.getTime(), "MM月dd日 EEEE"));

        mStatusTv.setText(getString(R.string.draft));

        mReturnTv.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        keyPointLayout.setOnClickListener(this);
        nowStatusLayout.setOnClickListener(this);
        expectedLayout.setOnClickListener(this);
        importantDescLayout.setOnClickListener(this);

        mType1.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType2.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType3.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType4.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType5.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType6.setOnCheckedChangeListener(onCheckedChangeListener2);


        // Lists and arrays start empty so the length checks in save, upload and setResult work
        // before any image is attached.
        imagePointIDs = new ArrayList<>();
        imageNowStatusIDs = new ArrayList<>();

        imageExpectedPathStringArray = new String[]{};
        imagePointPathStringArray = new String[]{};
        imageNowStatusPathStringArray = new String[]{};

        imagePointPath = new ArrayList<>();
        imageNowStatusPath = new ArrayList<>();

        // The listener is attached before setChecked(false), so the switch label and the memo row
        // visibility are set for the initial state.
        importantTipsCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        importantTipsCheck.setChecked(false);

        // Edit mode: every field is filled from extras supplied by the caller.
        if (bundle.getBoolean("isAlter")) {
            isAlterEdite = 1;
            if (bundle.getBoolean("isBigError")) {
                backText.setText(getString(R.string.alter_gross_negligence));
            } else {
                backText.setText(getString(R.string.growth_error_alter_error));
            }
            // Hidden in edit mode unless the status equals the draft label, checked just below;
            // gross-negligence mode shows it again later.
            mDeleteBtn.setVisibility(View.GONE);
            // The "date" extra must use the "yyyy-MM-dd HH:mm" pattern that string2Millis is given
            // here.
            long time = TimeUtil.string2Millis(bundle.getString("date"), "yyyy-MM-dd HH:mm");
            dateTime.setTime(time);
            mEditTimeTv.setText(TimeUtil.millisToStringDate(time, "yyyy年MM月dd日 EEEE HH:mm"));
            if (bundle.getInt("isImportant") == 1) {
                importantTipsCheck.setChecked(true);
            } else {
                importantTipsCheck.setChecked(false);
            }
            // "type" is a comma-separated list of category labels, the same form keyPointText
            // takes, so checking the boxes here also rebuilds keyPointText through
            // onCheckedChangeListener2.
            String[] types = bundle.getString("type").split(",");
            initTypeCheck(types);
            keyPointEt.setText(bundle.getString("Content1"));
            nowStatusEt.setText(bundle.getString("Content2"));
            expectedEt.setText(bundle.getString("Content3"));
            mStatusTv.setText(bundle.getString("Status"));

            // Compares the status extra with the localized draft label, so a caller must pass the
            // same resource text.
            if (bundle.getString("Status").equals(getString(R.string.draft))) {
                mDeleteBtn.setVisibility(View.VISIBLE);
            }
            importantDescEt.setText(bundle.getString("myLoseMemo"));

            // Expects a JSON array of objects with SourceImage, ImageType and ImageID. A missing
            // or malformed value is only logged, and the form then shows no images.
            try {
                JSONArray images = new JSONArray(bundle.getString("imageJson"));
                loadNetImage(images);
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }

            // Reset here, so text changes from now on count as user edits in the watcher.
            isAlterEdite = 0;
        } else {
            // New entry. In gross-negligence mode the important switch starts on, which also shows
            // the memo row.
            mEditTimeTv.setText(TimeUtil.millisToStringDate(dateTime.getTime(), "MM月dd日 EEEE"));
            if (bundle.getBoolean("isBigError")) {
                backText.setText(getString(R.string.add_gross_negligence));
                importantTipsCheck.setChecked(true);
            } else {
                backText.setText(getString(R.string.growth_error_add_error));
            }
        }


        // The time label depends only on isBigError, in both modes.
        if (bundle.getBoolean("isBigError")) {
            mTimeTagTv.setText(getString(R.string.gross_negligence_time));

        } else {
            mTimeTagTv.setText(getString(R.string.growth_error_add_time));
        }
        // Gross-negligence entries always show the secondary save button, whether new or edited.
        if (bundle.getBoolean("isBigError")) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        }

        screenW = Utils.getScreenWidth(this);
        // Worked value: a 720-pixel screen gives (720 - 90) / 5 = 126 pixels per thumbnail.
        imageWidth = (screenW - 90) / 5;


        // A "date" extra overrides the time in both modes and rewrites the label in the short
        // "MM月dd日 EEEE" form, so the hour shown earlier in edit mode is replaced.
        if (bundle.getString("date") != null) {
            long time = TimeUtil.string2Millis(bundle.getString("date"), "yyyy-MM-dd HH:mm");
            mEditTimeTv.setText(TimeUtil.millisToStringDate(time, "MM月dd日 EEEE"));
            dateTime.setTime(time);
        }
    }

    /**
     * Checks every box whose label equals an entry exactly; unmatched entries, such as the single
     * "" that splitting an empty string yields, are skipped.
     */
    private void initTypeCheck(String[] types) {
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (types[i].equals(getString(R.string.growth_error_type1))) {
                mType1.setChecked(true);
            } else if (types[i].equals(getString(R.string.growth_error_type2))) {
                mType2.setChecked(true);
            } else if (types[i].equals(getString(R.string.growth_error_type3))) {
                mType3.setChecked(true);
            } else if (types[i].equals(getString(R.string.growth_error_type4))) {
                mType4.setChecked(true);
            } else if (types[i].equals(getString(R.string.growth_error_type5))) {
                mType5.setChecked(true);
            } else if (types[i].equals(getString(R.string.growth_error_type6))) {
                mType6.setChecked(true);
            }
        }
    }

    /**
     * 添加成长错题册的Json
     */
    private LinkedHashMap<String, String> getAddJsonContentparams() {
        // Builds the save command as one JSON string, posted under the IOC_JUST_POST_ONE_STRING
        // key. In edit mode ID is the "id" extra, otherwise contentID, which is 0 for a new entry.
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "SAVE_ERRORACCOUNT_My");
            if (bundle.getBoolean("isAlter")) {
                mErrorBook.put("ID", bundle.getInt("id"));
            } else {
                mErrorBook.put("ID", contentID);
            }
            // ErrorKey carries the joined category labels, and Title1 to Title3 carry the three
            // text sections in screen order.
            mErrorBook.put("ErrorKey", keyPointText);
            mErrorBook.put("Title1", keyPointEt.getText().toString());
            mErrorBook.put("Title2", nowStatusEt.getText().toString());
            mErrorBook.put("Title3", expectedEt.getText().toString());

            // Type is 1 in gross-negligence mode or when the entry is marked important, otherwise
            // 0.
            if (bundle.getBoolean("isBigError") || importantTipsCheck.isChecked()) {
                mErrorBook.put("Type", 1);
            } else {
                mErrorBook.put("Type", 0);
            }

            // The memo is sent only when the entry is important; otherwise an empty memo is sent.
            if (importantTipsCheck.isChecked()) {
                mErrorBook.put("IsImportant", 1);
                mErrorBook.put("MyLossMemo", importantDescEt.getText().toString());

            } else {
                mErrorBook.put("IsImportant", 0);
                mErrorBook.put("MyLossMemo", "");
            }
            // Only saveflag 1 gives SaveType 1; both 0 and the initial 2 give 0.
            if (saveflag == 1) {
                mErrorBook.put("SaveType", 1);
            } else if (saveflag == 0) {
                mErrorBook.put("SaveType", 0);
            } else {
                mErrorBook.put("SaveType", 0);
            }
            mErrorBook.put("Day", TimeUtil.millisToStringDate(dateTime.getTime(), "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;

    }

    /**
     * Closes the screen: dismisses the waiting dialog, may post a refresh event, may clear cached
     * images, then sets the result and finishes. The intent only carries isEdit back as result
     * data and is never started.
     */
    private void setResult(int i, boolean isEdit) {
        dismissWaitingDialogV2();
        Intent intent = new Intent(this, AccountingErrorListV2Activity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isEdit);
        intent.putExtras(bundles);

        // The refresh event is posted only when something changed and the caller did not set
        // isList.
        if (!bundle.getBoolean("isList")) {
            if (isEdit) {
                // 通知列表刷新
                MessageBus bus = new MessageBus();
                bus.setAction("errorbook_refresh_action");
                mEventBus.post(bus);
            }
        }
        // After a successful change, the cache folder is deleted only when a section still had
        // image paths attached.
        if (isEdit) {
            if (imageNowStatusPathStringArray.length > 0 || imagePointPathStringArray.length > 0) {
                cleanExternalStorageImageCache();
            }
        }
        // Calls Activity.setResult(int, Intent), not this overload, and then finishes the
        // activity.
        setResult(i, intent);
        finish();
    }

    /**
     * 清除图片缓存
     */
    private void cleanExternalStorageImageCache() {
        // Runs only when external storage is mounted, and removes the folder loadNetImage writes
        // cached images into.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 如果sdcard存在
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JHWYKing/image";
            File file = new File(dir);
            Utils.deleteFileBydir(file);
        }
    }

    /**
     * 添加成长错题册的请求
     */
    private void saveContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // Posts the save command; the callback decides whether to finish now or to upload images
        // first.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getAddJsonContentparams(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                Ioc.getIoc().getLogger().e("add error ----re--->" + re.getContentAsString());
                // Status 0 means a response arrived; any other status dismisses the dialog and
                // shows a fixed error toast.
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("error ------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            // resultcode 0 is success; any other code shows the server's
                            // resultdesc text.
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    // If any image paths are attached, the upload URL needs the
                                    // entry id from the response, and finishing waits for
                                    // uploadImageRequest; otherwise the screen finishes here.
                                    int pictureCount = imagePointPathStringArray.length + imageNowStatusPathStringArray.length;
                                    if (pictureCount != 0) {
                                        contentID = info.getInt("id");
                                        uploadImage(info.get("id").toString()); // 上传图片、传入动态id
                                    } else {
                                        dismissWaitingDialogV2();
                                        // In edit mode the old server images recorded in the ID
                                        // lists are deleted even without new uploads, so images
                                        // the user removed in the editors also go from the server.
                                        if (bundle.getBoolean("isAlter")) {
                                            deleteAllImageRequest();
                                        }
                                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.save_ok));
                                        mEventBus.post(new MessageBus().setAction("action_refresh_performance_master_my"));
                                        // Passes isEdit true, which can trigger the list refresh
                                        // and the cache cleanup in setResult.
                                        setResult(1, true);
                                    }

                                    break;
                                case 1:
                                default:
                                    dismissWaitingDialogV2();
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
     * 删除成长错题请求
     */
    private LinkedHashMap<String, String> getDeleteContentParams() {
        // Delete command for the entry in the "id" extra, so it only makes sense in edit mode; a
        // put failure leaves the map empty.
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
     * Started from onAlertAction with code 1; on success it posts a refresh and finishes like a
     * save.
     */
    private void deleteContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(),
                config, new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        // The dialog is dismissed before any branch, so no later path needs to
                        // close it.
                        dismissWaitingDialogV2();
                        Ioc.getIoc().getLogger().e("error de ----re--->" + re.getContentAsString());
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("error de ------->" + re.getContentAsString());
                                    JSONObject info = new JSONObject(re.getContentAsString());
                                    // resultcode 0 finishes with isEdit true, 1 shows the server
                                    // message, and any other code does nothing visible.
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
                                            mEventBus.post(new MessageBus().setAction("action_refresh_performance_master_my"));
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
        // Dispatches the screen's clicks; both save paths check the required fields first and show
        // the same toast when one is empty.
        switch (v.getId()) {
            // Saves with SaveType 0. In gross-negligence mode only the first two sections must be
            // non-empty; categories and memo are not required.
            case R.id.mDeleteBtn:
                if (bundle.getBoolean("isBigError")) {
                    saveflag = 0;
                    String keyWord = keyPointEt.getText().toString().trim();
                    String content = nowStatusEt.getText().toString().trim();
                    if (!keyWord.equals("") && !content.equals("")) {
                        showWaitingDialogV2("请稍等...");
                        saveContentRequest();
                    } else {
                        showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                    }
                } else {
                    saveflag = 0;
                    String keyWord = keyPointEt.getText().toString().trim();
                    String content = nowStatusEt.getText().toString().trim();
                    // Outside that mode at least one category must be checked, and an important
                    // entry also needs a non-empty memo.
                    if (!keyWord.equals("") && !content.equals("") && !keyPointText.equals("")) {

                        if (importantTipsCheck.isChecked()) {
                            if (importantDescEt.getText().toString().trim().equals("")) {
                                showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                                // break leaves the switch without sending anything, so the user
                                // can add the memo and retry.
                                break;
                            }
                        }
                        showWaitingDialogV2("请稍等...");
                        saveContentRequest();
                    } else {
                        showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                    }
                }
                break;
            case R.id.mTimeLayout:
                // Opens the calendar dialog; the chosen date comes back through
                // setOnCalendarSelected.
                alarm_choose_day_fd.show(getSupportFragmentManager(), "calender");
                break;
            case R.id.mSaveBtn:
                // Submit requires text in the first two sections and a category in every mode,
                // plus a memo when the entry is important.
                saveflag = 1;
                String keyWord = keyPointEt.getText().toString().trim();
                String content = nowStatusEt.getText().toString().trim();
                if (keyWord.equals("") || content.equals("") || keyPointText.equals("")) {
                    showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                } else {
                    if (importantTipsCheck.isChecked()) {
                        if (importantDescEt.getText().toString().trim().equals("")) {
                            showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                            break;
                        }
                    }
                    showWaitingDialogV2("请稍等...");
                    saveContentRequest();
                }
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // Opens AccountErrorEditorActivity with the section's current text, type 1 and image
            // paths; the reply is handled in onActivityResult under KEY_POINT_REQUEST_CODE.
            case R.id.keyPointLayout: // 要点
                Bundle pointBundle = new Bundle();
                pointBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                pointBundle.putInt("type", 1);
                pointBundle.putString("content", keyPointEt.getText().toString());
                pointBundle.putStringArray("imagePath", imagePointPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    pointBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction
                        .callSetResultBundleActivity(this, AccountErrorEditorActivity.class, KEY_POINT_REQUEST_CODE, pointBundle);
                pointBundle.clear();
                break;
            // Same as above for the current-status section, with type 2 and its own image paths.
            case R.id.nowStatusLayout: // 现状
                Bundle nowBundle = new Bundle();
                nowBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                nowBundle.putInt("type", 2);
                nowBundle.putString("content", nowStatusEt.getText().toString());
                nowBundle.putStringArray("imagePath", imageNowStatusPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    nowBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction
                        .callSetResultBundleActivity(this, AccountErrorEditorActivity.class, NOW_STATUS_REQUEST_CODE, nowBundle);
                nowBundle.clear();
                break;
            // The expected section sends no image paths, because it never has images.
            case R.id.expectedLayout: // 应该
                Bundle expectedBundle = new Bundle();
                expectedBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                expectedBundle.putInt("type", 3);
                expectedBundle.putString("content", expectedEt.getText().toString());
                if (bundle.getBoolean("isAlter")) {
                    expectedBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction.callSetResultBundleActivity(this, AccountErrorEditorActivity.class, EXPECTED_REQUEST_CODE, expectedBundle);
                expectedBundle.clear();
                break;

            // Opens the same editor for the memo text; the result is applied only to
            // importantDescEt.
            case R.id.importantDescLayout: // 重大过失说明
                Bundle importantDescBundle = new Bundle();
                importantDescBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                importantDescBundle.putInt("type", 3);
                importantDescBundle.putString("content", importantDescEt.getText().toString());
                if (bundle.getBoolean("isAlter")) {
                    importantDescBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction.callSetResultBundleActivity(this, AccountErrorEditorActivity.class, IMPORTANTDESC_REQUEST_CODE, importantDescBundle);
                importantDescBundle.clear();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Shows a confirm dialog with request code 0 once anything was edited, otherwise finishes
        // at once without saving.
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0,
                    getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            setResult(1, false);
        }
    }

    @Override
    public void onAlertAction(int requestCode, String... results) {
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
     * Resets uploadPictureCount, then sends one multipart request per non-empty section, imagetype
     * 1 for key points and 2 for current status, with files keyed file0, file1 and so on. Three
     * key-point images and two status images give two requests carrying 3 and 2 files.
     */
    private void uploadImage(String aid) {
        uploadPictureCount = 0;
        int imagePointLen = imagePointPathStringArray.length;
        if (imagePointLen > 0) {
            String Url = "http://203.0.113.10:8804/ErrorAccountInterface.aspx?sessionid=" + App.mSession
                    + "&errorid=" + aid + "&imagetype=1";
            LinkedHashMap<String, File> fileParam1 = new LinkedHashMap<>();
            for (int i = 0; i < imagePointLen; i++) {
                fileParam1.put("file" + i, new File(imagePointPathStringArray[i]));
            }
            uploadImageRequest(Url, fileParam1);
        }
        int imageNowtLen = imageNowStatusPathStringArray.length;
        if (imageNowtLen > 0) {
            String Url1 = "http://203.0.113.10:8804/ErrorAccountInterface.aspx?sessionid=" + App.mSession
                    + "&errorid=" + aid + "&imagetype=2";
            LinkedHashMap<String, File> fileParam2 = new LinkedHashMap<>();
            for (int i = 0; i < imageNowtLen; i++) {
                fileParam2.put("file" + i, new File(imageNowStatusPathStringArray[i]));
            }
            uploadImageRequest(Url1, fileParam2);
        }
    }

    /**
     * Sends one section's files; each callback updates the shared upload count and finishes the
     * screen once every section's request has succeeded.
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
                            // pictureCount counts requests, not files: one for each non-empty
                            // section, so it is at most 2.
                            int pictureCount = 0;
                            if (imagePointPathStringArray.length > 0) {
                                pictureCount += 1;
                            }
                            if (imageNowStatusPathStringArray.length > 0) {
                                pictureCount += 1;
                            }
                            JSONObject info = new JSONObject(re.getContentAsString());
                            Ioc.getIoc().getLogger().e(info.toString());
                            if (info.getInt("resultcode") == 0) {
                                // With both sections filled, the first success gives num = 2 - 1 =
                                // 1 and a progress toast; the second gives 0 and reaches the
                                // finish branch below.
                                uploadPictureCount++;
                                int num = pictureCount - uploadPictureCount;
                                if (num != 0) {
                                    showToastShort("成功上传，剩余" + num + "张图片");
                                }
                            } else {
                                dismissWaitingDialogV2();
                                showToast("上传失败，可重新上传！");
                            }
                            // On a failure the count does not rise, so the screen stays open and
                            // the user can save again.
                            if (uploadPictureCount == pictureCount) {
                                dismissWaitingDialogV2();
                                if (bundle.getBoolean("isAlter")) {
                                    deleteAllImageRequest();
                                }
                                setResult(1, true);
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            dismissWaitingDialogV2();
                            showToast("上传失败，可重新上传！");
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

    private int picCount = 0;
    private int oks = 0;

    /**
     * picCount is the number of delete requests that must succeed before a callback calls
     * setResult. All requests go out at once and share one config.
     */
    private void deleteAllImageRequest() {
        picCount = imagePointIDs.size() + imageNowStatusIDs.size();
        oks = 0;
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        if (imagePointIDs != null) {
            int imagePointLen = imagePointIDs.size();
            if (imagePointLen > 0) {
                for (int i = 0; i < imagePointLen; i++) {
                    deleteImageRequest(imagePointIDs.get(i), config, 1);
                }
            }
        }

        if (imageNowStatusIDs != null) {
            int imageNowtLen = imageNowStatusIDs.size();
            if (imageNowtLen > 0) {
                for (int i = 0; i < imageNowtLen; i++) {
                    deleteImageRequest(imageNowStatusIDs.get(i), config, 2);
                }
            }
        }
    }

    private void deleteImageRequest(int id, InternetConfig config, int type) {
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteImageParams(id, type), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0:
                        try {
                            JSONObject json = new JSONObject(re.getContentAsString());
                            // Each successful deletion raises oks, and reaching picCount calls
                            // setResult(1, true); failed deletions are only logged.
                            switch (json.getInt("resultcode")) {
                                case 0:
                                    oks++;
                                    if (oks == picCount) {
                                        setResult(1, true);
                                    }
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
                    // Only status 1 shows a toast; other statuses pass silently.
                    case 1:
                        showToast("网络异常");
                        break;

                }
            }
        });
    }

    /**
     * Builds the delete-image command: the image ID plus the entry id from the "id" extra.
     */
    private LinkedHashMap<String, String> getDeleteImageParams(int imageId, int type) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "ERRORACCOUNT_DELETE_Image");
            mShareContent.put("ImageID", imageId);
            mShareContent.put("ErrorID", bundle.getInt("id"));

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    /**
     * flag 1 means an editor result, so the text is replaced; loadNetImage passes 0 to keep the
     * current text. Old thumbnails are removed, then one is added per path; an empty array hides
     * the row.
     */
    private void SetKeyPointData(final String[] imagePath, final String content, int flag) {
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
     * Same flow as SetKeyPointData, for the current-status text and thumbnail row.
     */
    private void SetNowStatusData(final String[] imagePath, final String content, int flag) {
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
     * The expected section never shows images; only its text changes, and only when flag is 1.
     */
    private void SetExpectedData(final String content, int flag) {
        if (flag == 1) {
            expectedEt.setText(content);
        }

        imageExpectedFlowLayout.setVisibility(View.GONE);
    }

    /**
     * 展示图片
     */
    private void loadImage(final String filePath, int type, final int position, final String[] imagePath) {
        File imageFile = new File(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        final int index = position;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.imageBrower(AccountErrorBookNewMyActivity.this, index, imagePath, 1);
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

        }
    }

    private int countLen = 0;

    /**
     * Downloads each image as a Bitmap and caches it to a file. countLen counts finished
     * downloads, failed or not, and the rows are built only when it reaches len. With 3 images and
     * one failure, the third callback shows the two cached paths.
     */
    private void loadNetImage(JSONArray images) {
        try {
            final int len = images.length();
            // Counters reset so file names restart at 1 and completion counting starts from zero.
            keyNum = 1;
            nowNum = 1;
            expectNum = 1;
            countLen = 0;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    final JSONObject image = images.getJSONObject(i);
                    // into(400, 800) asks for a bitmap of that size with no view target, so
                    // results arrive only through the listener.
                    Glide.with(this)
                            .load(image.getString("SourceImage"))
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    try {
                                        countLen++;
                                        if (countLen == len) {
                                            SetKeyPointData(imagePointPathStringArray, "", 0);
                                            SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                            SetExpectedData("", 0);
                                        }
                                    } catch (Exception ex) {
                                        Ioc.getIoc().getLogger().e(ex);
                                    }
                                    // Returning false lets Glide go on with its default failure
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    try {
                                        String filePath = null;
                                        countLen++;
                                        // ImageType 1 goes to the key-point section and 2 to
                                        // current status; any other type is counted but not
                                        // cached.
                                        if (image.getInt("ImageType") == 1) {
                                            filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_POINT_IMAGE_FILE_NAME + keyNum + ".jpg",
                                                    "JHWYKing/image", Bitmap.CompressFormat.JPEG);
                                            imagePointPath.add(filePath);
                                            // 只有缓存到本地、保存时会重新上传的图片才删除服务器上的记录
                                            imagePointIDs.add(image.getInt("ImageID"));
                                            // The array is rebuilt after each addition, so it
                                            // always mirrors the list when the rows are finally
                                            // built.
                                            listToStringArray(imagePointPath, 1);
                                            keyNum++;
                                        } else if (image.getInt("ImageType") == 2) {
                                            filePath = ImageUtil.saveBitmapToFile(resource, SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME + nowNum + ".jpg",
                                                    "JHWYKing/image", Bitmap.CompressFormat.JPEG);
                                            imageNowStatusPath.add(filePath);
                                            imageNowStatusIDs.add(image.getInt("ImageID"));
                                            listToStringArray(imageNowStatusPath, 2);
                                            nowNum++;
                                        }
                                        if (countLen == len) {
                                            // 全部缓存本地之后进行显示
                                            SetKeyPointData(imagePointPathStringArray, "", 0);
                                            SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                            SetExpectedData("", 0);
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

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * list to StringArray
     *
     * @param list
     * @param flag 1:imagePointPathStringArray  2:imageNowStatusPathStringArray  3:imageExpectedPathStringArray
     */
    private void listToStringArray(ArrayList<String> list, int flag) {
        // An empty list leaves the target array as it was; otherwise the array is replaced by a
        // new one copying the list in order.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without extras are ignored, and super is called in every
        // case.
        if (resultCode != RESULT_CANCELED && data != null) {
            if (data.getExtras() != null) {
                Bundle datas = data.getExtras();
                switch (requestCode) {
                    case KEY_POINT_REQUEST_CODE:
                        isEdite = 1;
                        // The editor's returned paths replace the section's array, and they are
                        // what the next save uploads.
                        imagePointPathStringArray = datas.getStringArray("imagePath");
                        Ioc.getIoc().getLogger().e("point ------- > " + imagePointPathStringArray.length);
                        SetKeyPointData(imagePointPathStringArray, datas.getString("content"), 1);
                        break;
                    case NOW_STATUS_REQUEST_CODE:
                        isEdite = 1;
                        imageNowStatusPathStringArray = datas.getStringArray("imagePath");
                        SetNowStatusData(imageNowStatusPathStringArray, datas.getString("content"), 1);
                        break;
                    case EXPECTED_REQUEST_CODE:
                        isEdite = 1;
                        // The expected section receives only text from its editor.
                        SetExpectedData(datas.getString("content"), 1);
                        break;
                    case IMPORTANTDESC_REQUEST_CODE:
                        isEdite = 1;
                        // The memo text is applied directly; the memo has no image row.
                        importantDescEt.setText(datas.getString("content"));
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setOnCalendarSelected(Object obj) {
        // obj must be a Date. Both the stored time and the short label are updated, but the label
        // drops the hour.
        dateTime.setTime(((Date) obj).getTime());
        mEditTimeTv.setText(TimeUtil.millisToStringDate(((Date) obj).getTime(), "MM月dd日 EEEE"));
    }

    /**
     * One slot per check box, "" when unchecked; the slot order fixes the order of labels in
     * keyPointText.
     */
    private String[] keyPointEts = {"", "", "", "", "", ""};
    /**
     * Comma-joined labels of the checked boxes, sent as ErrorKey; "" means nothing is checked,
     * which blocks most save paths.
     */
    private String keyPointText = "";
    /**
     * The important switch; its listener below shows or hides the memo row.
     */
    private SwitchButton importantTipsCheck;

    /**
     * Shared by all six category boxes. It updates the changed box's slot, then rebuilds
     * keyPointText from every slot.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener2 = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.mType1:
                    keyPointEts[0] = isChecked ? getString(R.string.growth_error_type1) : "";
                    break;
                case R.id.mType2:
                    keyPointEts[1] = isChecked ? getString(R.string.growth_error_type2) : "";
                    break;
                case R.id.mType3:
                    keyPointEts[2] = isChecked ? getString(R.string.growth_error_type3) : "";
                    break;
                case R.id.mType4:
                    keyPointEts[3] = isChecked ? getString(R.string.growth_error_type4) : "";
                    break;
                case R.id.mType5:
                    keyPointEts[4] = isChecked ? getString(R.string.growth_error_type5) : "";
                    break;
                case R.id.mType6:
                    keyPointEts[5] = isChecked ? getString(R.string.growth_error_type6) : "";
                    break;
            }
            // 拼接
            keyPointText = "";
            int keylen = keyPointEts.length;
            for (int i = 0; i < keylen; i++) {
                if (!keyPointEts[i].equals("")) {
                    if (!keyPointText.equals("")) {
                        keyPointText += "," + keyPointEts[i];
                    } else {
                        keyPointText += keyPointEts[i];
                    }
                }
            }
        }
    };


    /**
     * Successful per-section uploads in the current save; uploadImage resets it before sending.
     */
    private int uploadPictureCount = 0;

    /**
     * When on, the switch shows a left-aligned theme-colored label and reveals the memo row and
     * its divider; when off, it shows a grey right-aligned label and hides both.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                importantTipsCheck.setText("  是 ");
                importantTipsCheck.setTextColor(App.themeColor);
                importantTipsCheck.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                importantDescLayout.setVisibility(View.VISIBLE);
                descLine.setVisibility(View.VISIBLE);
            } else {
                importantTipsCheck.setText(" 否 ");
                importantTipsCheck.setTextColor(getResources().getColor(R.color.grey_light));
                importantTipsCheck.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                importantDescLayout.setVisibility(View.GONE);
                descLine.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Marks the form as edited for non-empty text, but only outside the edit-mode fill, when
     * isAlterEdite is 0.
     */
    TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (isAlterEdite == 0) {
                if (s.length() != 0) {
                    isEdite = 1;
                }
            }
        }

    };

    /**
     * Takes milliseconds, updates dateTime and shows the short date label, like the calendar
     * callback.
     */
    private Alarm_Choose_Day_FD.OnDateTimeSetListener onDateTimeSetListener = new Alarm_Choose_Day_FD.OnDateTimeSetListener() {
        @Override
        public void OnDateTimeSet(long date) {
            dateTime.setTime(date);
            mEditTimeTv.setText(TimeUtil.millisToStringDate(date, "MM月dd日 EEEE"));
        }
    };


}
