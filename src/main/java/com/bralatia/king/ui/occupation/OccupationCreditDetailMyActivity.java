/*
 * Loads one occupation credit record by the "id" extra and shows it read-only, with the option to
 * confirm it or hand it to the edit screen. The flow runs onCreate, initView, initData and then
 * getContentDetailRequest, whose callback passes the response to initViewData. That fills the
 * texts, then loadNetImage sorts the image entries into path lists, copies them into arrays and
 * builds thumbnails through loadAllImage and loadImage. The extras bundle, the path lists and
 * arrays, and imageWidth are shared across these steps. Confirming posts a second request, and on
 * success it re-fetches the same record so the status and edit button refresh.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职业信用本--主内容-记录详情(myZone)
 *
 */
public class OccupationCreditDetailMyActivity extends BaseActivity implements View.OnClickListener{

    private TextView mReturnTv, backText, mTime, mNowTimeTagTv;
    private TextView keyPointEt, nowStatusEt, expectedEt;
    private FlowLayout imagePointFlowLayout, imageNowStatusFlowLayout, imageExpectedFlowLayout;
    /**
     * Path lists are filled from the response for each category, and the matching arrays are the
     * copies handed to the image browser on tap.
     */
    private ArrayList<String> imagePointPath, imageNowStatusPath, imageExpectedPath;
    private String[] imagePointPathStringArray, imageNowStatusPathStringArray, imageExpectedPathStringArray;
    /**
     * Read by getContentConfirmParams as "Type"; onClick sets it to 0 before each confirm.
     */
    private int type = 0;
    /**
     * Intent extras: read for "id" and "isUnder", then reused with extra keys as the extras for
     * the edit screen.
     */
    private Bundle bundle;
    /**
     * Side length in pixels of each square thumbnail, set in initData from the screen width.
     */
    private int imageWidth = 0;
    private int screenW = 0;
    /**
     * Forwarded as "isImportant" to the edit screen; nothing in this class assigns it beyond its
     * initial 0.
     */
    private int important = 0;
    /**
     * imageJson keeps the raw ImageDataSet array text and date keeps the raw "Day" string, both
     * forwarded unchanged to the editor.
     */
    private String imageJson = "", date = "";
    private TextView mStatusTv;
    private TextView mAddTv;

    /**
     * In this class these codes only pick which list, array and FlowLayout a call works on.
     */
    private static final int KEY_POINT_REQUEST_CODE = 1, NOW_STATUS_REQUEST_CODE = 2, EXPECTED_REQUEST_CODE = 3;
    /**
     * Set in initData; used to broadcast a refresh after a successful confirm.
     */
    EventBus eventBus;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupationcredit_detail_my);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        if (this.getIntent().getExtras() != null) {
            bundle = this.getIntent().getExtras();
        }
        // initView must run first, because initData sets texts and listeners on the views it
        // finds.
        initView();

        initData();
    }

    private void initView() {
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mTime = (TextView) findViewById(R.id.mTime);
        mAddTv = (TextView) findViewById(R.id.rightText);
        mNowTimeTagTv = (TextView) findViewById(R.id.mNowTimeTagTv);
        mStatusTv = (TextView) findViewById(R.id.mStatusTv);

        keyPointEt = (TextView) findViewById(R.id.keyPointEt);
        nowStatusEt = (TextView) findViewById(R.id.nowStatusEt);
        expectedEt = (TextView) findViewById(R.id.expectedEt);
        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);
    }

    private void initData() {
        backText.setText(getString(R.string.major_credit_detail));
        // Only the presence of "isUnder" matters, not its value; when present the edit entry is
        // hidden.
        if (bundle.containsKey("isUnder")) {
            mAddTv.setVisibility(View.GONE);
        } else {
            mAddTv.setText(getString(R.string.txt_edit));
        }
        // Start with empty arrays so loadAllImage sees length 0 when the record has no images of a
        // kind.
        imagePointPathStringArray = new String[0];
        imageNowStatusPathStringArray = new String[0];
        imageExpectedPathStringArray = new String[0];

        imagePointPath = new ArrayList<String>();
        imageNowStatusPath = new ArrayList<String>();
        imageExpectedPath = new ArrayList<String>();

        // Header shows today's date, independent of the record's own date shown in mTime.
        mNowTimeTagTv.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(), "MM月dd日 EEEE"));
        screenW = Utils.getScreenWidth(OccupationCreditDetailMyActivity.this);
        // Leaves 90 px aside and splits the rest into five equal squares, e.g. a 1080 px screen
        // gives (1080 - 90) / 5 = 198 px.
        imageWidth = (screenW - 90) / 5;
        mAddTv.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        findViewById(R.id.mTwoBtn).setOnClickListener(this);
        eventBus = EventBus.getDefault();

        // The dialog is dismissed in the request callback for every response status.
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        getContentDetailRequest(bundle.getInt("id"));
    }

    private void initViewData(JSONObject data) {
        try {
            // "Day" is parsed as "yyyy-MM-dd HH:mm" and redisplayed with year, weekday and time.
            mTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(data.getString("Day"), "yyyy-MM-dd HH:mm"),  "yyyy年MM月dd日 EEEE HH:mm"));
            date = data.getString("Day");

            // This and the status check below can only hide the edit entry, never show it again,
            // so one hiding condition is enough.
            if(1 == data.getInt("IsLeader")) {
                mAddTv.setVisibility(View.GONE);
            }

            mStatusTv.setText(data.get("Status").toString());
            // The status text is compared with the confirmed string resource, so a record
            // re-fetched after confirming loses its edit entry.
            if (data.get("Status").toString().equals(getString(R.string.work_confirmation_confirmed))) {
                mAddTv.setVisibility(View.GONE);
            }
            keyPointEt.setText(data.get("Title1").toString());
            nowStatusEt.setText(data.get("Title2").toString());
            expectedEt.setText(data.get("Title3").toString());
            // Any missing key throws into the catch below, which logs it; fields set before the
            // failing line keep their new values.
            imageJson = data.getJSONArray("ImageDataSet").toString();
            loadNetImage(data.getJSONArray("ImageDataSet"));


        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * 将指定的list转成Array数组
     *
     * @param imagePathList
     * @param objectId
     */
    private void listToStringArray(ArrayList<String> imagePathList, int objectId) {
        // An empty list leaves the matching array unchanged; otherwise a new array of the list's
        // size is filled in order, e.g. three expected paths give a three-element
        // imageExpectedPathStringArray.
        if (imagePathList.size() > 0) {
            if (objectId == KEY_POINT_REQUEST_CODE) {
                imagePointPathStringArray = new String[imagePathList.size()];
            } else if (objectId == NOW_STATUS_REQUEST_CODE) {
                imageNowStatusPathStringArray = new String[imagePathList.size()];
            } else if (objectId == EXPECTED_REQUEST_CODE) {
                imageExpectedPathStringArray = new String[imagePathList.size()];
            }
            int imagePathListLength = imagePathList.size();
            for (int i = 0; i < imagePathListLength; i++) {
                if (objectId == KEY_POINT_REQUEST_CODE) {
                    imagePointPathStringArray[i] = imagePathList.get(i);
                } else if (objectId == NOW_STATUS_REQUEST_CODE) {
                    imageNowStatusPathStringArray[i] = imagePathList.get(i);
                } else if (objectId == EXPECTED_REQUEST_CODE) {
                    imageExpectedPathStringArray[i] = imagePathList.get(i);
                }
            }
        }
    }

    /**
     * A null array does nothing; an empty one clears the lists but leaves the arrays and
     * thumbnails as they were.
     */
    private void loadNetImage(JSONArray imageArray){
        if (imageArray!=null){
            try {
                // Lists are cleared first so a re-fetch after confirming does not append to the
                // previous paths.
                imagePointPath.clear();
                imageNowStatusPath.clear();
                imageExpectedPath.clear();
                int  length = imageArray.length();
                if (0 < length) {
                    JSONObject jsonObject;
                    for(int i = 0; i < length; i ++){
                        jsonObject = imageArray.getJSONObject(i);
                        // ImageType 1 goes to the current-status images, 2 to the expected images,
                        // and any other type is skipped.
                        if (jsonObject.getInt("ImageType")==1 ){
                            imageNowStatusPath.add(jsonObject.getString("SourceImage"));
                        }else if(jsonObject.getInt("ImageType")==2 ){
                            imageExpectedPath.add(jsonObject.getString("SourceImage"));
                            listToStringArray(imageExpectedPath, EXPECTED_REQUEST_CODE);
                        }
                    }
                    // Old thumbnails are removed before rebuilding so a repeated load does not
                    // show them twice.
                    if (imageNowStatusFlowLayout.getChildCount() > 0) {
                        imageNowStatusFlowLayout.removeAllViewsInLayout();
                    }
                    if (imageExpectedFlowLayout.getChildCount() > 0) {
                        imageExpectedFlowLayout.removeAllViewsInLayout();
                    }
                    // Converting after the loop gives arrays that hold every path of each kind.
                    listToStringArray(imageExpectedPath, EXPECTED_REQUEST_CODE);
                    listToStringArray(imageNowStatusPath, NOW_STATUS_REQUEST_CODE);
                    loadAllImage();
                }
            }catch (Exception e){
                Ioc.getIoc().getLogger().e(e);
            }
        }
    }

    private void loadAllImage(){

        // Each thumbnail gets its index k so a tap opens the browser at that picture.
        int lengthNow = imageNowStatusPathStringArray.length;
        if (0 < lengthNow) {
            for (int k = 0; k < lengthNow; k++) {
                loadImage(imageNowStatusPathStringArray[k], NOW_STATUS_REQUEST_CODE,k, imageNowStatusPathStringArray);
            }
        }

        int lengthExpected = imageExpectedPathStringArray.length;
        for (int k = 0; k < lengthExpected; k++) {
            loadImage(imageExpectedPathStringArray[k], EXPECTED_REQUEST_CODE,k, imageExpectedPathStringArray);
        }
    }
    private void loadImage(String imagePath, int objectId, final int n, final String[] imageArray) {
        // Inflated with no parent, so the size has to be set explicitly below.
        View v = LayoutInflater.from(this).inflate(
                R.layout.item_share_released_image, null);
        final ImageView image = (ImageView) v
                .findViewById(R.id.pic_item);

        // Square of imageWidth pixels, cropped to fill.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(lp);
        // Glide shows a placeholder until the image arrives, caches on disk, and fades in over
        // 2500 ms.
        Glide.with(this).load(imagePath).placeholder(R.drawable.ic_default_image_loading).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(image);

        image.setVisibility(View.VISIBLE);
        v.setVisibility(View.VISIBLE);

        // The listener keeps the array and index given at load time and passes both to
        // ImageUtil.imageBrower.
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImageUtil.imageBrower(OccupationCreditDetailMyActivity.this, n,
                        imageArray, 0);
            }
        });

        // For any other objectId the inflated view is never added and so is not shown.
        switch (objectId) {
            case NOW_STATUS_REQUEST_CODE:
                imageNowStatusFlowLayout.addView(v);
                imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
                break;
            case EXPECTED_REQUEST_CODE:
                imageExpectedFlowLayout.addView(v);
                imageExpectedFlowLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // type is reset before the request because getContentConfirmParams reads the field,
            // not an argument.
            case R.id.mTwoBtn:
                type = 0;
                showWaitingDialogV2("正在提交确认...");
                confirmContentRequest(bundle.getInt("id"));
                break;
            // Copies the shown texts, date, raw image JSON and flags into the same bundle, opens
            // OccupationCreditNewMyActivity with it, and closes this screen.
            case R.id.rightText:                                        //编辑
                bundle.putBoolean("isList",false);
                bundle.putString("type",keyPointEt.getText().toString());
                bundle.putString("Content2",nowStatusEt.getText().toString());
                bundle.putString("Content3",expectedEt.getText().toString());
                bundle.putString("date",date);
                bundle.putString("Status",bundle.getString("Status"));
                bundle.putInt("isImportant",important);
                bundle.putString("imageJson", imageJson);
                CallBackAction.callActivity(this, OccupationCreditNewMyActivity.class, bundle);
                // Closing here means leaving the editor does not return to this possibly outdated
                // detail view.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        // The keyboard is hidden only when the window's soft input mode is not already
        // STATE_HIDDEN and some view holds focus, since the focused view supplies the window
        // token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 获取内容
     *
     * @param contentId
     * @return
     */
    private LinkedHashMap<String, String> getContentDetailParams(int contentId) {
        // The whole request is one JSON object turned into text and put under the single key
        // "IOC_JUST_POST_ONE_STRING".
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "GET_ERRORACCOUNT_Detail");
            mContent.put("ID", contentId);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1------->" + contentId);
        } catch (Exception e) {
            // If building the JSON fails, the error is logged and the map goes back without that
            // entry.
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * 确认内容
     *
     * @param contentId
     * @return
     */
    private LinkedHashMap<String, String> getContentConfirmParams(int contentId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "CONFIRM_ERRORACCOUNT_My");
            mContent.put("ID", contentId);
            // Same shape as the detail request plus "Type", taken from the field at call time.
            mContent.put("Type", type);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1------->" + contentId);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }
    /**
     * Posts the confirm request for contentId; success triggers a fresh detail load and an
     * EventBus message.
     */
    private void confirmContentRequest(int contentId) {
        InternetConfig mConfig = new InternetConfig();
        mConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getContentConfirmParams(contentId), mConfig,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        // Returning false lets the request go ahead.
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        // Dismissed before checking anything so the dialog closes on failures too.
                        dismissWaitingDialogV2();
                        Ioc.getIoc().getLogger().e("memo----re--->" + responseEntity.getContentAsString());
                        // Only status 0 is parsed; every other status just shows the network error
                        // toast.
                        switch (responseEntity.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" +
                                            responseEntity.getContentAsString());
                                    JSONObject re = new JSONObject(responseEntity.getContentAsString());
                                    switch (re.getInt("resultcode")) {
                                        // On resultcode 0 the record is fetched again to refresh
                                        // its status and edit entry, and
                                        // "errorbook_refresh_action" is posted so EventBus
                                        // subscribers can reload.
                                        case 0:
                                            showToast("已提交");
                                            getContentDetailRequest(bundle.getInt("id"));
                                            MessageBus messageBus = new MessageBus();
                                            messageBus.setAction("errorbook_refresh_action");
                                            eventBus.post(messageBus);
                                            break;
                                        // resultcode 1 shows the server's "resultdesc"; other
                                        // codes show nothing.
                                        case 1:
                                            showToast(re.get("resultdesc").toString());
                                            break;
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

    /**
     * Fetches the record and, on resultcode 0, hands the whole response object to initViewData, so
     * the record fields are read from the top level.
     */
    private void getContentDetailRequest(int contentId) {
        InternetConfig mConfig = new InternetConfig();
        mConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getContentDetailParams(contentId), mConfig,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        // Closes the dialog opened in initData, or none if this is the reload
                        // after a confirm.
                        dismissWaitingDialogV2();
                        Ioc.getIoc().getLogger().e("memo----re--->" + responseEntity.getContentAsString());
                        switch (responseEntity.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" +
                                            responseEntity.getContentAsString());
                                    JSONObject re = new JSONObject(responseEntity.getContentAsString());
                                    switch (re.getInt("resultcode")) {
                                        case 0:
                                            initViewData(re);
                                            break;
                                        case 1:
                                            showToast(re.get("resultdesc").toString());
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    Ioc.getIoc().getLogger().e(e);
                                    showToast("网络异常");
                                }
                                break;
                            default:
                                showToast("网络异常");
                                break;
                        }
                    }
                });
    }
}
