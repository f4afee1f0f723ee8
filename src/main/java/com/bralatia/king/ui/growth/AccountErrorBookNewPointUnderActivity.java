/*
 * Presents a form for recording an error entry about a chosen subordinate, either a new entry or
 * an existing one described by the launching intent's extras, and saves it through a JSON web
 * interface. onCreate binds the views and initData fills them; in edit mode the stored images are
 * downloaded with Glide, written to local JPEG files and their server image IDs remembered. The
 * text and image sections are edited in a separate editor activity and come back through
 * onActivityResult, which replaces the matching path array. Saving posts one JSON string, then
 * uploads the point and status images in up to two multipart requests. On edits it also asks the
 * server to delete the old image records before finishing with a result and, when not launched
 * from the list, an EventBus refresh message.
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
 * Screen controller that also receives confirm-dialog callbacks through onAlertAction, where
 * request code 0 is the leave-without-saving prompt and 1 is the delete prompt, and date picks
 * from CalendarDialogV2 through setOnCalendarSelected.
 */
public class AccountErrorBookNewPointUnderActivity extends BaseActivity implements View.OnClickListener,
        IAlertDialogListener, CalendarDialogV2.ICalendarSelected {

    private TextView mEditTimeTv;// 编辑状态持有的时间（暂定为当前时间）

    private TextView mName;// 所选人员

    private TextView mJob;// 所选人员职务

    private RelativeLayout mPointLayout;// 人员树目录

    private RelativeLayout mTimeLayout;// 选择时间布局

    private Button mDeleteBtn;// 删除按钮

    private Button mSaveBtn;// 确认保存按钮

    /**
     * The six type boxes map in order to slots 0 to 5 of keyPointEts through
     * onCheckedChangeListener2, and initTypeCheck matches them against the same six string
     * resources.
     */
    private CheckBox mType1;// 错误类型

    private CheckBox mType2;

    private CheckBox mType3;

    private CheckBox mType4;

    private CheckBox mType5;

    private CheckBox mType6;

    private View line0;

    /**
     * Extras of the launching intent; initData, the request builders and setResult read it without
     * a null check, so the activity expects to be started with extras such as isAlter, isBigError,
     * isList and, for edits, id.
     */
    private Bundle bundle; // 上个页面传过来的数据

    private static final int KEY_POINT_REQUEST_CODE = 1;// 问题编辑

    private static final int NOW_STATUS_REQUEST_CODE = 2;// 当前状况编辑

    private static final int EXPECTED_REQUEST_CODE = 3;// 改进建议编辑

    /**
     * Evaluates to 202 and keeps the person-picker result apart from the three editor request
     * codes 1, 2 and 3 in onActivityResult.
     */
    private static final int CHOOSE_UNDER_TREE_CODE = 100 * 2 + 2; // 选择人员目录树请求码

    private CalendarDialogV2 alarm_choose_day_fd;// 选择时间

    /**
     * Holds the time that is sent as the Day field, formatted as yyyy-MM-dd HH:mm; initData, the
     * calendar callback and the date-time listener all overwrite it in place rather than replacing
     * the object.
     */
    private Date dateTime;// 接收时间（默认：当前时间）

    private EventBus mEventBus;// 刷新主程列表的， 更新数据

    private TextView mReturnTv;// 返回

    private TextView backText;// 返回

    private RelativeLayout keyPointLayout;// 主要容错点

    private RelativeLayout nowStatusLayout;// 当前状况

    private RelativeLayout expectedLayout;// 改进建议

    private TextView keyPointEt;// 主要容错点内容

    private TextView nowStatusEt;// 当前存在状况内容

    private TextView expectedEt;// 改进建议内容

    /**
     * One thumbnail strip per section; loadImage appends to them by section type 1, 2 or 3.
     */
    private FlowLayout imagePointFlowLayout; // 图片

    private FlowLayout imageNowStatusFlowLayout; // 图片

    private FlowLayout imageExpectedFlowLayout; // 图片

    private SwitchButton importantTipsCheck;// 是否是重要问题

    private String phone = ""; // 所选人员手机

    private static final String SUGGESTION_POINT_IMAGE_FILE_NAME = "jhwyErrorPointImage";

    private static final String SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME = "jhwyErrorNowStatusImage";

    private static final String SUGGESTION_EXPECTED_IMAGE_FILE_NAME = "jhwyErrorExpectedImage";

    /**
     * These arrays, not the lists below, are what gets uploaded and rendered; an editor result
     * replaces one wholesale, and listToStringArray rebuilds one from its list after each
     * download.
     */
    private String[] imagePointPathStringArray;

    private String[] imageNowStatusPathStringArray;

    private String[] imageExpectedPathStringArray;

    /**
     * Accumulate local file paths of images downloaded in edit mode, in arrival order, so
     * listToStringArray can rebuild the matching array.
     */
    private ArrayList<String> imagePointPath;

    private ArrayList<String> imageNowStatusPath;

    /**
     * Server image IDs of the downloaded point and status images; after an edit is saved,
     * deleteAllImageRequest sends one delete request per ID.
     */
    private ArrayList<Integer> imagePointIDs;

    private ArrayList<Integer> imageNowStatusIDs;

    /**
     * Set to 1 once a section has been edited, which makes onBackPressed ask for confirmation
     * instead of leaving directly.
     */
    private int isEdite = 0; // 编辑状态

    /**
     * Server ID of a newly saved entry; it stays 0 until a save response arrives with images to
     * upload, and a new entry is saved with ID 0.
     */
    private int contentID = 0;// 返回的主题ID

    /**
     * Raised to 1 while initData fills fields from the bundle and dropped to 0 afterwards; the
     * text watcher only marks the form as edited while it is 0.
     */
    private int isAlterEdite = 0; // 用于修改操作

    /**
     * One slot per type box, holding that box's label when checked and an empty string otherwise;
     * the slots keep the box order when they are joined.
     */
    private String[] keyPointEts = new String[]{"", "", "", "", "", ""}; // 问题编辑数组

    /**
     * Comma-joined labels of the checked boxes in box order, sent as ErrorKey; it is rebuilt from
     * all six slots on every check change.
     */
    private String keyPointText = ""; // 问题编辑字符

    private int screenW = 0;

    /**
     * Side length of each square thumbnail, computed in initData as (screen width - 90) / 5; for a
     * 1080 px wide screen that is 990 / 5 = 198 px.
     */
    private int imageWidth = 0;

    /**
     * Running suffixes for cached file names of downloaded point, status and expected images;
     * loadNetImage resets them to 1 so the first files end in 1.jpg.
     */
    int keyNum = 1;

    int nowNum = 1;

    int expectNum = 1;

    /**
     * Number of server image deletions expected by deleteAllImageRequest; each successful delete
     * raises oks, and reaching this count triggers setResult.
     */
    private int picCount = 0; // 图片总数

    private int oks = 0; // 已经成功返回的次数

    /**
     * Counts finished downloads in loadNetImage, successful or failed, so the sections are
     * rendered once when it equals the number of images.
     */
    private int countLen = 0; // 已加载的图片数

    /* 图片上传 */
    private int uploadPictureCount = 0;// 记录当前上传的图片数

    /**
     * The extras are captured before initData runs because initData branches on them immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorbook_add_v2);
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.titleBar);
        title_bar.setBackgroundColor(App.themeColor);
        // initView must come first: initData attaches listeners to and writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * @TODO:初始化控件
     **/
    private void initView() {
        // Looks up every view once and applies theme colours and drawables; no listeners are
        // attached here.
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mEditTimeTv = (TextView) findViewById(R.id.mEditTimeTv);
        mName = (TextView) findViewById(R.id.mName);
        mJob = (TextView) findViewById(R.id.mJob);
        mTimeLayout = (RelativeLayout) findViewById(R.id.mTimeLayout);
        mPointLayout = (RelativeLayout) findViewById(R.id.mPointLayout);
        mDeleteBtn = (Button) findViewById(R.id.mDeleteBtn);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        line0 = findViewById(R.id.line0);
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

        // The switch tint uses the app's alpha colour while the selected person's name uses the
        // theme colour, both read from App at creation time.
        importantTipsCheck.setTintColor(App.alphaColor);
        mName.setTextColor(App.themeColor);

        // Each type box gets the rectangular checkbox drawable from the shared helper so all six
        // look the same.
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType1);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType2);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType3);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType4);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType5);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mType6);

        ABViewUtil.setBtnDrawbale(this, mSaveBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mDeleteBtn);
        mDeleteBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));

    }

    /**
     * @TODO:初始化数据
     **/
    private void initData() {
        // Sets defaults, wires listeners and empty containers, then fills the form from the bundle
        // in edit mode or shows today's date in add mode.
        line0.setVisibility(View.VISIBLE);
        mPointLayout.setVisibility(View.VISIBLE);
        mEventBus = EventBus.getDefault();
        alarm_choose_day_fd = new CalendarDialogV2();
        alarm_choose_day_fd.setListener(this);
        // Defaults to now; in edit mode it is overwritten with the stored date from the bundle a
        // few lines below.
        dateTime = new Date();
        dateTime.setTime(System.currentTimeMillis());

        mReturnTv.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPointLayout.setOnClickListener(this);
        // All six boxes share one listener that tells them apart by view ID, so checking a box
        // here or in initTypeCheck updates keyPointText.
        mType1.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType2.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType3.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType4.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType5.setOnCheckedChangeListener(onCheckedChangeListener2);
        mType6.setOnCheckedChangeListener(onCheckedChangeListener2);

        // The ID and path lists must exist before loadNetImage is called below, because its
        // download callbacks append to them.
        imagePointIDs = new ArrayList<Integer>();
        imageNowStatusIDs = new ArrayList<Integer>();
        keyPointLayout.setOnClickListener(this);
        nowStatusLayout.setOnClickListener(this);
        expectedLayout.setOnClickListener(this);
        // Starting with empty arrays lets the length checks in save, upload and setResult work
        // before any editor result or download arrives.
        imageExpectedPathStringArray = new String[0];
        imagePointPathStringArray = new String[0];
        imageNowStatusPathStringArray = new String[0];
        imagePointPath = new ArrayList<String>();
        imageNowStatusPath = new ArrayList<String>();
        importantTipsCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        // Edit mode: every field comes from the bundle, and saving later reuses the bundle's id
        // instead of contentID.
        if (bundle.getBoolean("isAlter")) {
            // 修改
            isAlterEdite = 1;
            if (bundle.getBoolean("isBigError")) {
                backText.setText(getString(R.string.gross_negligence_under_add));
            } else {
                backText.setText(getString(R.string.growth_error_leader_add2));
            }

            mDeleteBtn.setVisibility(View.VISIBLE);
            mName.setText(bundle.getString("AuthorUserName"));
            mJob.setText(bundle.getString("AuthorJobName"));
            phone = bundle.getString("userPhone");
            // The stored date is expected as yyyy-MM-dd HH:mm; for example "2020-03-05 14:30"
            // becomes millis that are shown as month, day and weekday.
            long time = TimeUtil.string2Millis(bundle.getString("date"), "yyyy-MM-dd HH:mm");
            dateTime.setTime(time);
            mEditTimeTv.setText(TimeUtil.millisToStringDate(time, "MM月dd日 EEEE"));
            // Only an isImportant value of 1 turns the switch on; any other value, including a
            // missing one read as 0, leaves it off.
            if (bundle.getInt("isImportant") == 1) {
                importantTipsCheck.setChecked(true);
            } else {
                importantTipsCheck.setChecked(false);
            }

            String type = bundle.getString("type");
            // The stored types are comma separated; a value such as "A,B" checks two boxes, and
            // checking them fires the shared listener so keyPointText again equals the stored type
            // list.
            String[] types = type.split(",");
            initTypeCheck(types);

            keyPointEt.setText(bundle.getString("Content1"));
            nowStatusEt.setText(bundle.getString("Content2"));
            expectedEt.setText(bundle.getString("Content3"));

            // Images arrive as a JSON array and are fetched asynchronously; a parse failure is
            // only logged, leaving the entry without images.
            try {
                JSONArray jsonArray = new JSONArray(bundle.getString("imageJson"));
                loadNetImage(jsonArray);
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
            // Clearing the flag after all setText calls keeps the programmatic filling from
            // counting as user edits.
            isAlterEdite = 0;
        } else {
            // 新增
            mJob.setVisibility(View.GONE);
            // Add mode shows the current date; the job line stays hidden until a person is picked.
            mEditTimeTv.setText(TimeUtil.millisToStringDate(dateTime.getTime(), "MM月dd日 EEEE"));
            if (bundle.getBoolean("isBigError")) {
                backText.setText(getString(R.string.gross_negligence_under_add));
            } else {
                backText.setText(getString(R.string.growth_error_leader_add2));
            }

        }

        // The width is read after the edit-mode branch has started downloads; thumbnails are sized
        // with it when loadImage runs.
        screenW = Utils.getScreenWidth(this);
        imageWidth = (screenW - 90) / 5;

    }

    private void initTypeCheck(String[] types) {
        // Each token is compared exactly against the six type labels; tokens with extra spaces or
        // unknown text check nothing, and a repeated token checks the same box again.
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
     * Builds the save request body as one JSON object and wraps it for the HTTP helper under a
     * single key.
     */
    private LinkedHashMap<String, String> getAddJsonContentparams() {
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "SAVE_ERRORACCOUNT_Under");
            // An edited entry keeps its original id from the bundle; a new one sends contentID,
            // which is 0 at this point.
            if (bundle.getBoolean("isAlter")) {
                mErrorBook.put("ID", bundle.getInt("id"));
            } else {
                mErrorBook.put("ID", contentID);
            }
            // ErrorKey carries the comma-joined checked type labels, e.g. "t1,t3" when boxes 1 and
            // 3 are checked, or an empty string when none are.
            mErrorBook.put("ErrorKey", keyPointText);
            mErrorBook.put("Title1", keyPointEt.getText().toString());
            mErrorBook.put("Title2", nowStatusEt.getText().toString());
            mErrorBook.put("Title3", expectedEt.getText().toString());
            // isBigError selects Type 1, otherwise 0; the same flag picks the title text in
            // initData.
            if (bundle.getBoolean("isBigError")) {
                mErrorBook.put("Type", 1);
            } else {
                mErrorBook.put("Type", 0);
            }
            mErrorBook.put("phone", phone);
            if (importantTipsCheck.isChecked()) {
                mErrorBook.put("IsImportant", 1);
            } else {
                mErrorBook.put("IsImportant", 0);
            }
            // The date is sent with minutes, even though the screen only shows month, day and
            // weekday.
            mErrorBook.put("Day", TimeUtil.millisToStringDate(dateTime.getTime(), "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON text is posted as one string under this key instead of as separate form
        // fields.
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * @param isEdit 是否刷新在主程列表中修改过
     */
    private void setResult(int resultCode, boolean isEdit) {
        // Overload of the framework setResult that also closes the waiting dialog, tells listeners
        // and cleans cached images before finishing.
        dismissWaitingDialogV2();
        Intent intent = new Intent(this, AccountingErrorListV2Activity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isEdit);
        intent.putExtras(bundles);
        // When the screen was not opened from the list, a successful change is announced with the
        // errorbook_refresh_action message so another screen can reload.
        if (!bundle.getBoolean("isList")) {
            if (isEdit) {
                // 更新主程列表
                MessageBus mBus = new MessageBus();
                mBus.setAction("errorbook_refresh_action");
                mEventBus.post(mBus);
            }
        }
        // The cache folder is removed only after a successful change and only if some image array
        // is non-empty, which is when downloaded or picked files may exist.
        if (isEdit) {
            // 清除缓存图片
            if (imageNowStatusPathStringArray.length > 0 || imagePointPathStringArray.length > 0) {
                cleanExternalStorageImageCache();
            }
        }
        // Calls the framework method with the intent carrying isEdit, then closes the screen.
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 清除图片缓存
     */
    private void cleanExternalStorageImageCache() {
        // Only runs when external storage is mounted; it deletes the JHWYKing/image folder, the
        // same relative folder name that loadNetImage passes to ImageUtil.saveBitmapToFile.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JHWYKing/image";
            File file = new File(dir);
            Utils.deleteFileBydir(file);
        }
    }

    private void saveContentRequest() {
        // Posts the entry; on success either starts the image uploads or, with no images, finishes
        // the screen directly.
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getAddJsonContentparams(), internetConfig,
                new AjaxCallBack() {

            @Override
            public boolean stop() {
                // Returning false lets the callback run when the response arrives.
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                Ioc.getIoc().getLogger().e("add error ----re--->" + re.getContentAsString());
                // Status 0 is a completed HTTP exchange; any other status shows a network error
                // toast and leaves the form open for another try.
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("error ------->" + re.getContentAsString());
                            JSONObject jsonObject = new JSONObject(re.getContentAsString());
                            // The server's resultcode decides the outcome: 0 is success and every
                            // other code shows the server's resultdesc.
                            switch (jsonObject.getInt("resultcode")) {
                                case 0:
                                    // 成功
                                    int pictureCount = imagePointPathStringArray.length
                                            + imageNowStatusPathStringArray.length;
                                    // The waiting dialog stays up while images upload;
                                    // uploadImageRequest closes it and finishes once every request
                                    // has succeeded.
                                    if (pictureCount != 0) {
                                        // The new entry's id is kept in contentID and passed on so
                                        // the uploads are attached to it.
                                        contentID = jsonObject.getInt("id");
                                        uploadImage(jsonObject.get("id").toString());
                                    } else {
                                        dismissWaitingDialogV2();
                                        // In edit mode the old server image records are deleted
                                        // after a save without images.
                                        if (bundle.getBoolean("isAlter")) {
                                            deleteAllImageRequest();
                                        }
                                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big,
                                                getString(R.string.save_ok));
                                        setResult(1, true);
                                    }
                                    break;
                                case 1:
                                default:
                                    // 参数错误
                                    dismissWaitingDialogV2();
                                    showToast(jsonObject.get("resultdesc").toString());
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
     * Builds the delete body for the entry whose id came in the bundle, wrapped under the same
     * single-string key as the save request.
     */
    private LinkedHashMap<String, String> getDeleteContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("sessionid", App.mSession);
            jObject.put("command", "DELETE_ERRORACCOUNT_My");
            jObject.put("ID", bundle.getInt("id"));
            params.put("IOC_JUST_POST_ONE_STRING", jObject.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        return params;
    }

    /**
     * Deletes the whole entry after the user confirms in the delete dialog.
     */
    private void deleteContentRequest() {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(), internetConfig,
                new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // The waiting dialog is closed first so that every outcome, including silent ones,
                // releases the screen.
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("error de ----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("error de ------->" + re.getContentAsString());
                            JSONObject jsonObject = new JSONObject(re.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                // Success finishes the screen with isEdit true so listeners
                                // refresh and cached images are cleaned.
                                case 0:
                                    // 成功
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big,
                                            getString(R.string.important_delete_ok));
                                    setResult(1, true);
                                    break;
                                case 1:
                                    // 参数错误
                                    showToast(jsonObject.get("resultdesc").toString());
                                    break;
                                // Other result codes are ignored and the screen stays open.
                                default:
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
        // Routes clicks from the time row, the buttons, the person row and the three section rows.
        switch (v.getId()) {

            case R.id.mTimeLayout: // 点击选择时间
                alarm_choose_day_fd.show(getSupportFragmentManager(), "calender");
                break;
            case R.id.mSaveBtn:
                String keyWord = keyPointEt.getText().toString().trim();
                String content = nowStatusEt.getText().toString().trim();
                // Saving needs non-blank point and status text and a picked person; the
                // improvement text is optional. A new entry has phone "" until the picker returns,
                // so it cannot be saved before a person is chosen.
                if (!keyWord.equals("") && !content.equals("") && !phone.equals("")) {
                    showWaitingDialogV2("请稍等...");
                    saveContentRequest();
                } else {
                    showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                }

                break;
            case R.id.mDeleteBtn: // 删除
                // Request code 1 makes the confirm dialog call back into onAlertAction case 1,
                // which starts the delete request.
                Confirm_FD alertFd = Confirm_FD.getInstance(1,
                        getResources().getText(R.string.growth_error_delete_content_tips).toString());
                alertFd.setAlertActionListener(this);
                alertFd.show(getSupportFragmentManager(), "alert");
                break;
            case R.id.mReturnTv: // 返回
                onBackPressed();
                break;
            case R.id.mPointLayout: // 选择人员
                // The picker's result comes back under CHOOSE_UNDER_TREE_CODE and fills phone,
                // name and job.
                CallBackAction.callSetResultNoBundleActivity(AccountErrorBookNewPointUnderActivity.this,
                        AccountErrorBookSubTreeActivity.class, CHOOSE_UNDER_TREE_CODE);

                break;
            case R.id.keyPointLayout: // 主要存在问题
                // The editor gets the current text and image paths plus a section type, 1 for the
                // main point; its result comes back as KEY_POINT_REQUEST_CODE.
                Bundle pointBundle = new Bundle();
                pointBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                pointBundle.putInt("type", 1);
                pointBundle.putString("content", keyPointEt.getText().toString());
                pointBundle.putStringArray("imagePath", imagePointPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    pointBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction.callSetResultBundleActivity(AccountErrorBookNewPointUnderActivity.this,
                        AccountErrorEditorActivity.class, KEY_POINT_REQUEST_CODE, pointBundle);
                pointBundle.clear();
                break;
            case R.id.nowStatusLayout: // 当前存在的状态
                // Same hand-off as the point section but with type 2 and the status image paths.
                Bundle nowBundle = new Bundle();
                nowBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                nowBundle.putInt("type", 2);
                nowBundle.putString("content", nowStatusEt.getText().toString());
                nowBundle.putStringArray("imagePath", imageNowStatusPathStringArray);
                if (bundle.getBoolean("isAlter")) {
                    nowBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction.callSetResultBundleActivity(AccountErrorBookNewPointUnderActivity.this,
                        AccountErrorEditorActivity.class, NOW_STATUS_REQUEST_CODE, nowBundle);
                nowBundle.clear();
                break;
            case R.id.expectedLayout: // 改进建议
                // The improvement section sends no imagePath, so the editor starts without images
                // for it.
                Bundle expectedBundle = new Bundle();
                expectedBundle.putBoolean("isAlter", bundle.getBoolean("isAlter"));
                expectedBundle.putInt("type", 3);
                expectedBundle.putString("content", expectedEt.getText().toString());
                if (bundle.getBoolean("isAlter")) {
                    expectedBundle.putInt("id", bundle.getInt("id"));
                }
                CallBackAction.callSetResultBundleActivity(AccountErrorBookNewPointUnderActivity.this,
                        AccountErrorEditorActivity.class, EXPECTED_REQUEST_CODE, expectedBundle);
                expectedBundle.clear();
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String aid) {
        // Sends at most two requests, one per section with images; imagetype 1 is the point
        // section and 2 the status section. For 2 point and 3 status images the first request
        // carries file0 and file1 and the second file0, file1 and file2.
        uploadPictureCount = 0;
        int imagePointLen = imagePointPathStringArray.length;
        if (imagePointLen > 0) {
            String Url = "http://203.0.113.10:8804/ErrorAccountInterface.aspx" + "?sessionid=" + App.mSession
                    + "&errorid=" + aid + "&imagetype=1";

            LinkedHashMap<String, File> fileParam = new LinkedHashMap<String, File>();
            for (int i = 0; i < imagePointLen; i++) {
                // Each path becomes a File under a zero-based key; the keys restart at file0 in
                // each request because the URL carries the image type.
                fileParam.put("file" + i, new File(imagePointPathStringArray[i]));
            }
            uploadImageRequest(Url, fileParam);
        }

        int imageNowtLen = imageNowStatusPathStringArray.length;
        if (imageNowtLen > 0) {
            String Url = "http://203.0.113.10:8804/ErrorAccountInterface.aspx" + "?sessionid=" + App.mSession
                    + "&errorid=" + aid + "&imagetype=2";

            LinkedHashMap<String, File> fileParam = new LinkedHashMap<String, File>();
            for (int i = 0; i < imageNowtLen; i++) {
                fileParam.put("file" + i, new File(imageNowStatusPathStringArray[i]));
            }
            uploadImageRequest(Url, fileParam);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImageRequest(String Url, LinkedHashMap<String, File> fileParam) {
        // Uploads one section's files as a multipart form and finishes the save once every section
        // request has succeeded.
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(4);
        FastHttp.ajaxForm(Url, null, fileParam, internetConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0:
                        try {
                            // pictureCount counts requests, not images: 1 per non-empty section,
                            // so 0 to 2. With both sections filled it is 2, and only the second
                            // success brings uploadPictureCount to 2.
                            int pictureCount = 0;
                            if (imagePointPathStringArray.length > 0) {
                                pictureCount++;
                            }

                            if (imageNowStatusPathStringArray.length > 0) {
                                pictureCount++;
                            }

                            JSONObject jObject = new JSONObject(re.getContentAsString());
                            Ioc.getIoc().getLogger().e(jObject.toString());
                            switch (jObject.getInt("resultcode")) {
                                case 0:
                                    // 上传成功
                                    uploadPictureCount++;
                                    break;

                                default:
                                    // A failed upload closes the dialog; the counter then cannot
                                    // reach pictureCount and the screen stays open for another
                                    // save.
                                    dismissWaitingDialogV2();
                                    showToast("上传失败，可重新上传！");
                                    break;
                            }

                            // Reached only when all section requests have succeeded; in edit mode
                            // the old server images are removed before finishing.
                            if (uploadPictureCount == pictureCount) {
                                dismissWaitingDialogV2();
                                if (bundle.getBoolean("isAlter")) {
                                    deleteAllImageRequest();
                                }

                                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big,
                                        getString(R.string.save_ok));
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

    private void deleteAllImageRequest() {
        // picCount is set from both ID lists before any request is sent, so the callbacks compare
        // against the full total.
        picCount = imagePointIDs.size() + imageNowStatusIDs.size();
        oks = 0;
        InternetConfig internetConfig = new InternetConfig();
        // One configuration object is shared by all delete requests started here.
        internetConfig.setRequest_type(0);

        if (imagePointIDs != null) {
            int imagePointLen = imagePointIDs.size();
            if (imagePointLen > 0) {
                for (int i = 0; i < imagePointLen; i++) {
                    // One request per stored point image, tagged with type 1.
                    deleteImageRequest(imagePointIDs.get(i), internetConfig, 1);
                }
            }
        }

        if (imageNowStatusIDs != null) {
            int imageNowtLen = imageNowStatusIDs.size();
            if (imageNowtLen > 0) {
                for (int i = 0; i < imageNowtLen; i++) {
                    // One request per stored status image, tagged with type 2.
                    deleteImageRequest(imageNowStatusIDs.get(i), internetConfig, 2);
                }
            }
        }

    }

    private void deleteImageRequest(int id, InternetConfig internetConfig, int type) {

        // Deletes one server image record and counts the success toward picCount.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteImageParams(id, type), internetConfig,
                new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(re.getContentAsString());
                            switch (jsonObject.getInt("resultcode")) {
                                case 0:
                                    // 删除成功
                                    oks++;
                                    if (oks == picCount) {
                                        setResult(1, true);
                                    }
                                    Ioc.getIoc().getLogger().e("deleteAllImageRequest-**************-> delete_ok");
                                    break;
                                // A resultcode of 1 is only logged; that deletion never counts, so
                                // oks cannot reach picCount through it.
                                case 1:
                                    Ioc.getIoc().getLogger().e("deleteAllImageRequest--------------->网络异常");
                                    break;

                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Transport status 1 shows a toast; other non-zero statuses are ignored.
                    case 1:
                        showToast("网络异常");
                        break;

                    default:
                        break;
                }
            }

        });

    }

    /**
     * ErrorID comes from the bundle id, which only edit mode provides; deleteAllImageRequest is
     * only called when isAlter is true.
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
     * 设置主要问题显示区
     */
    private void SetKeyPointData(String[] imagePath, String content, int flag) {
        // flag 1 means the call comes from the editor and the text is replaced too; flag 0 comes
        // from a finished download and keeps the current text.
        if (flag == 1) {
            keyPointEt.setText(content);
        }

        int len = imagePath.length;
        Ioc.getIoc().getLogger().e("suggestion imageload -------------------------> " + len);
        if (len > 0) {
            imagePointFlowLayout.setVisibility(View.VISIBLE);
            // Old thumbnails are removed first so a second result or a re-render does not
            // duplicate them.
            if (imagePointFlowLayout.getChildCount() > 0) {
                imagePointFlowLayout.removeAllViewsInLayout();
            }
            for (int i = 0; i < len; i++) {
                // Each thumbnail gets its index and the whole array so tapping it opens the
                // browser at that image.
                loadImage(imagePath[i], 1, i, imagePath);
            }
        } else {
            // An empty array hides the strip.
            imagePointFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前问题显示区
     */
    private void SetNowStatusData(String[] imagePath, String content, int flag) {
        // Same as SetKeyPointData for the status section, adding thumbnails of type 2.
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
     * 设置改进建议显示区
     */
    private void SetExpectedData(String content, int flag) {
        // The improvement section shows text only; its thumbnail strip is always hidden, whatever
        // the flag.
        if (flag == 1) {
            expectedEt.setText(content);
        }

        imageExpectedFlowLayout.setVisibility(View.GONE);
    }

    /**
     * 加载图片
     */
    private void loadImage(final String filePath, final int type, final int position, final String[] imagePath) {
        // Decodes the local file at full size; BitmapFactory.decodeFile returns null for an
        // unreadable file, which leaves the thumbnail blank.
        File file = new File(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        final View contextView = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
        final ImageView imageView = (ImageView) contextView.findViewById(R.id.pic_item);
        // Square thumbnails of imageWidth pixels, cropped to fill.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        contextView.setVisibility(View.VISIBLE);
        // The position is copied into a final local so the click listener opens the browser at
        // this image.
        final int index = position;
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUtil.imageBrower(AccountErrorBookNewPointUnderActivity.this, index, imagePath, 1);
            }
        });
        // The section type chooses the strip; an unknown type inflates the view but adds it
        // nowhere.
        switch (type) {
            case 1: // 问题编辑
                imagePointFlowLayout.addView(contextView);
                imagePointFlowLayout.setVisibility(View.VISIBLE);
                break;
            case 2: // 当前存在的状况
                imageNowStatusFlowLayout.addView(contextView);
                imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
                break;
            case 3: // 改进建议
                imageExpectedFlowLayout.addView(contextView);
                imageExpectedFlowLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * 加载网络图片
     *
     * @param images
     */
    private void loadNetImage(JSONArray images) {

        // Downloads each stored image, saves it locally, sorts it into its section by ImageType
        // and renders both sections once the last download ends.
        try {
            final int len = images.length();
            // Counters are reset so file names start at 1 and the completion count starts at zero
            // for this batch.
            keyNum = 1;
            nowNum = 1;
            expectNum = 1;
            countLen = 0;
            if (len > 0) {
                for (int i = 0; i < len; i++) {

                    // The JSON object is final so the asynchronous callbacks can read its
                    // ImageType and ImageID later.
                    final JSONObject image = images.getJSONObject(i);

                    // 下载图片并保存到本地
                    Glide.with(this).load(image.getString("SourceImage")).asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {

                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                           boolean isFirstResource) {
                                    // Failures also count toward completion, so one failed
                                    // download does not keep the others from being shown.
                                    if (++countLen == len) {
                                        SetKeyPointData(imagePointPathStringArray, "", 0);
                                        SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                        SetExpectedData("", 0);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model,
                                                               Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                    try {
                                        // Counted before the type check so images of any type
                                        // reach the completion total.
                                        countLen++;

                                        // Type 1 goes to the point section and type 2 to the
                                        // status section; any other type is counted but neither
                                        // saved nor deleted later.
                                        if (image.getInt("ImageType") == 1) {

                                            // The first point image is saved as the point prefix
                                            // plus 1.jpg, the second with 2, and so on, so later
                                            // downloads do not overwrite earlier ones.
                                            String filePath = ImageUtil.saveBitmapToFile(resource,
                                                    SUGGESTION_POINT_IMAGE_FILE_NAME + keyNum + ".jpg", "JHWYKing/image",
                                                    Bitmap.CompressFormat.JPEG);
                                            imagePointPath.add(filePath);
                                            // 只有缓存到本地、保存时会重新上传的图片才删除服务器上的记录
                                            imagePointIDs.add(image.getInt("ImageID"));
                                            // The array is rebuilt from the whole list after each
                                            // arrival, so it always has every point image saved so
                                            // far.
                                            listToStringArray(imagePointPath, 1);
                                            keyNum++;
                                        } else if (image.getInt("ImageType") == 2) {
                                            String filePath = ImageUtil.saveBitmapToFile(resource,
                                                    SUGGESTION_NOW_STATUS_IMAGE_FILE_NAME + nowNum + ".jpg",
                                                    "JHWYKing/image", Bitmap.CompressFormat.JPEG);
                                            imageNowStatusPath.add(filePath);
                                            // The server ID is stored next to the path so saving
                                            // can remove the old record once the local copy is
                                            // uploaded again.
                                            imageNowStatusIDs.add(image.getInt("ImageID"));
                                            listToStringArray(imageNowStatusPath, 2);
                                            nowNum++;
                                        }

                                        // With 3 images the third finished callback makes countLen
                                        // 3 and renders both sections once, with text left as it
                                        // is.
                                        if (countLen == len) {
                                            SetKeyPointData(imagePointPathStringArray, "", 0);
                                            SetNowStatusData(imageNowStatusPathStringArray, "", 0);
                                            SetExpectedData("", 0);
                                        }
                                    } catch (Exception e) {
                                        Ioc.getIoc().getLogger().e(e);
                                    }

                                    // Returning false lets Glide continue its normal handling of
                                    // the loaded bitmap.
                                    return false;
                                }
                            }).placeholder(R.drawable.ic_default_image_loading).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(400, 800);
                }
            }
        } catch (Exception e) {
            // A missing key or bad element in the array is logged and any downloads already
            // started still complete.
            Ioc.getIoc().getLogger().e(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @TODO: 转换成数组
     */
    private void listToStringArray(ArrayList<String> list, int flag) {
        // An empty list leaves the current array untouched; otherwise the array for the flagged
        // section (1 point, 2 status, 3 expected) is replaced by a new one of the list's size. A
        // list [a, b] with flag 2 yields a status array of length 2.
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
        // Cancelled results and results without extras change nothing.
        if (resultCode == RESULT_CANCELED || data == null || data.getExtras() == null) {
            // 取消或无返回数据时不处理
        } else {
            Bundle datas = data.getExtras();
            switch (requestCode) {
                case KEY_POINT_REQUEST_CODE: // 主要存在问题
                    // Any editor result marks the form as edited, so leaving now asks for
                    // confirmation.
                    isEdite = 1;
                    // The editor's paths replace the array, and that array is what saving uploads
                    // for this section.
                    imagePointPathStringArray = datas.getStringArray("imagePath");
                    SetKeyPointData(imagePointPathStringArray, datas.getString("content"), 1);
                    break;
                case NOW_STATUS_REQUEST_CODE: // 当前状况
                    isEdite = 1;
                    imageNowStatusPathStringArray = datas.getStringArray("imagePath");
                    SetNowStatusData(imageNowStatusPathStringArray, datas.getString("content"), 1);
                    break;
                case EXPECTED_REQUEST_CODE: // 改进建议
                    isEdite = 1;
                    SetExpectedData(datas.getString("content"), 1);
                    break;
                case CHOOSE_UNDER_TREE_CODE:
                    if (data != null && data.getExtras() != null) {
                        Bundle data1 = data.getExtras();
                        // The picked person's phone fills the value that save validation checks,
                        // and the job line becomes visible.
                        phone = data1.getString("phone");
                        mName.setText(data1.getString("name"));
                        mJob.setText(data1.getString("JobName"));
                        mJob.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
        // The superclass call comes after local handling so fragments and the base class still see
        // the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With edits pending, a confirm dialog with request code 0 is shown; confirming leads to
        // onAlertAction case 0.
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0,
                    getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            // Without edits the screen closes with isEdit false, so no refresh is posted and no
            // cache is cleared.
            setResult(1, false);
        }

    }

    @Override
    public void onAlertAction(int requestCode, String... strings) {
        switch (requestCode) { // 根据requestCode来分辨是哪个对话框
            case 0: // 返回键
                // Leaving after confirmation discards the edits and reports no change.
                setResult(1, false);
                break;
            case 1: // 删除按钮
                // The waiting dialog is shown here and closed in the delete callback.
                showWaitingDialogV2(getString(R.string.deleting));
                deleteContentRequest();
                break;
            default:
                break;
        }
    }

    /**
     * The calendar hands back a Date; it replaces the time held in dateTime and the label shows
     * month, day and weekday.
     */
    @Override
    public void setOnCalendarSelected(Object obj) {
        // 设置事件
        dateTime.setTime(((Date) obj).getTime());
        mEditTimeTv.setText(TimeUtil.millisToStringDate(((Date) obj).getTime(), "MM月dd日 EEEE"));

    }

    /**
     * Each box writes its label into its own slot, or clears it, then all six slots are joined
     * into keyPointText. With boxes 1 and 3 checked the slots are t1, "", t3, "", "", "" and the
     * result is "t1,t3".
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
                default:
                    break;
            }

            // Rebuilt from scratch each time so unchecking a box removes its label and no leading
            // or doubled commas appear.
            keyPointText = "";
            int keylen = keyPointEts.length;
            for (int i = 0; i < keylen; i++) {
                if (!keyPointEts[i].equals("")) {
                    if (!keyPointText.equals("")) {
                        keyPointText = keyPointText + "," + keyPointEts[i];
                    } else {
                        keyPointText = keyPointText + keyPointEts[i];
                    }
                }
            }
        }
    };

    /**
     * Only changes the switch's label, colour and alignment; the checked state itself is read when
     * the save body is built.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                importantTipsCheck.setText("  是 ");
                importantTipsCheck.setTextColor(App.themeColor);
                importantTipsCheck.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                importantTipsCheck.setText(" 否 ");
                importantTipsCheck.setTextColor(getResources().getColor(R.color.grey_light));
                importantTipsCheck.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
        }
    };

    /**
     * Marks the form as edited on non-empty text, but only while isAlterEdite is 0, so text filled
     * during initData is not counted.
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
     * Updates the held time and shows it in a longer format that includes the hour and minute.
     */
    private Alarm_Choose_Day_FD.OnDateTimeSetListener onDateTimeSetListener = new Alarm_Choose_Day_FD.OnDateTimeSetListener() {

        @Override
        public void OnDateTimeSet(long time) {
            dateTime.setTime(time);
            mEditTimeTv.setText(TimeUtil.millisToStringDate(time, "yyyy年MM月dd日 EEEE HH:mm"));
        }
    };
}
