/*
 * Shows one error record fetched from the server by the id in the launching intent's extras, and
 * lets the user confirm, appeal, edit or delete it depending on role and status. onCreate binds
 * the views, styles the buttons, then initData sends the detail request; its callback feeds
 * initViewData, which sets the visibility of the importance, leader, complaint and expected
 * sections and hands the ImageDataSet array to loadNetImage for thumbnails. Button clicks either
 * open an input overlay whose submit posts a confirm command built from the shared type and memo,
 * ask before posting a delete, or copy the shown fields into the same bundle and open the edit
 * screen. A successful confirm or delete posts a refresh action on the default EventBus.
 */
package com.bralatia.king.ui.growth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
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
 * State shared between click handlers and network callbacks: bundle is read for id, isBigError and
 * isLeader, and is also written with the shown values before the edit screen is opened; type and
 * isConfirm are set by button clicks and read when the overlay is submitted.
 */
public class AccountErrorBookDetailMyActivity extends BaseActivity implements  View.OnClickListener{
    /**
     * Row with the description of the important matter, shown only when IsImportant is 1.
     */
    private RelativeLayout importantDescLayout;
    /**
     * Divider above the leader's explanation; shown only in the "not true" leader result case.
     */
    private  View leaderCheckResultLine;
    private LinearLayout leaderCheckResult;
    // 领导自评
    private TextView leaderCheckResultContent;
    // 领导自评内容
    private TextView leaderCheckResultDescContent;
    // 领导自评说明内容
    private View importantLine;
    private View descLine;
    private View LeaderLine;
    // 领导自评上方分割线
    private View LeaderLineBottom;
    // 领导自评下方分割线
    private TextView importantDescContent;
    // 重要事项不符情况描述
    private View descLineBottom;
    private LinearLayout btn2Layout;
    private Button mOneBtn2;
    // 删除按钮
    private Button mTwoBtn2;
    // 修改按钮
    private TextView titleComment;

    private RelativeLayout expectedLayout;
    // 预期管理区域
    private View expectedLine;
    // 预期管理区域
    private TextView mReturnTv;
    // 返回按钮
    private TextView backText;
    // 标题
    private TextView mTime;
    // 时间
    private TextView mPointManName;
    // 考核人姓名
    private TextView mStatus;
    // 状态
    private TextView mComplaint;
    // 申诉原因
    private TextView importantContent;
    // 重要事项描述
    private TextView complaintResultContent;
    // 申诉结果

    private TextView commentContent;
    private TextView mCommentTime;
    private TextView typeEt;
    // 差错科目
    private TextView mNowTimeTagTv;
    // 当前头部时间
    private TextView mStatusTv;
    // 底部当前状态
    private EditText mEditContent;
    private View appealView;

    private RelativeLayout pointManLayout;
    // 考核人
    private RelativeLayout statusLayout;
    // 考核状态
    private RelativeLayout importantLayout;
    // 重要事项
    private RelativeLayout complaintLayout;
    // 申诉布局
    private LinearLayout btnLayout;
    private LinearLayout complaintItemLayout;

    private Button mOneBtn;
    private Button mTwoBtn;
    private Button mSubmitBtn;
    private TextView mAddTv;

    private TextView keyPointEt;
    // 找关键点
    private TextView nowStatusEt;
    // 找现状
    private TextView expectedEt;
    // 预期管理

    private FlowLayout imagePointFlowLayout;
    // 图片布局
    private FlowLayout imageNowStatusFlowLayout;
    // 图片布局
    private FlowLayout imageExpectedFlowLayout;
    // 图片布局

    private static final int KEY_POINT_REQUEST_CODE = 0x001;
    private static final int NOW_STATUS_REQUEST_CODE = 0x002;
    private static final int EXPECTED_REQUEST_CODE = 0x003;
    /**
     * Sent as Type in the confirm request: mTwoBtn sets 0, and submitting while isConfirm is false
     * sets 1; starts at 0.
     */
    private int type = 0;

    // 图片数组
    private String[] imageExpectedPathStringArray;
    private String[] imagePointPathStringArray;
    private String[] imageNowStatusPathStringArray;

    /**
     * Side length in pixels of every square thumbnail, computed in initData from the screen width.
     */
    private int imageWidth = 0;
    private int screenW = 0;

    /**
     * Mirrors IsImportant of the last loaded record (1 or 0) and is passed to the edit screen as
     * isImportant.
     */
    private int important = 0;

    /**
     * Raw ImageDataSet array as a JSON string, forwarded to the edit screen under imageJson.
     */
    private String  imageJson = "";
    /**
     * Raw Day string from the server, forwarded unparsed to the edit screen.
     */
    private String date = "";

    /**
     * Last loaded Status; an empty value is displayed as the draft string but forwarded as empty.
     */
    private String status = "";

    // 图片List
    private ArrayList<String> imageExpectedPath;
    private ArrayList<String> imagePointPath;
    private ArrayList<String> imageNowStatusPath;

    /**
     * Assigned only when the intent carries extras.
     */
    private Bundle bundle;

    /**
     * True after mTwoBtn (confirm), false after mOneBtn (appeal); decides which branch the submit
     * button takes.
     */
    private boolean isConfirm = false;
    EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because setTheme and initData use the view fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorbook_detail_my);
        if(getIntent().getExtras() != null){
            bundle = getIntent().getExtras();
        }
        initView();
        setTheme();
        initData();
    }

    /**
     * Binds every view field from the layout set in onCreate; mAddTv is bound to the title bar's
     * rightText view.
     */
    private void initView(){

        importantDescLayout = (RelativeLayout) findView(R.id.importantDescLayout);

        leaderCheckResultLine = findView(R.id.leaderCheckResultLine);
        leaderCheckResult = (LinearLayout) findView(R.id.leaderCheckResult);
        leaderCheckResultContent = (TextView) findView(R.id.leaderCheckResultContent);
        leaderCheckResultDescContent = (TextView) findView(R.id.leaderCheckResultDescContent);

        importantLine = findView(R.id.importantLine);
        descLine = findView(R.id.descLine);
        LeaderLine = findView(R.id.LeaderLine);
        LeaderLineBottom = findView(R.id.LeaderLineBottom);
        importantDescContent = (TextView) findView(R.id.importantDescContent);
        descLineBottom = findView(R.id.descLineBottom);
        btn2Layout = (LinearLayout) findView(R.id.btn2Layout);
        mOneBtn2 = (Button) findView(R.id.mOneBtn2);
        mTwoBtn2 = (Button) findView(R.id.mTwoBtn2);

        titleComment = (TextView) findView(R.id.titleComment);
        expectedLayout = (RelativeLayout) findView(R.id.expectedLayout);
        expectedLine = findView(R.id.expectedLine);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mTime = (TextView) findViewById(R.id.mTime);
        mPointManName = (TextView) findViewById(R.id.mPointManName);
        mStatus = (TextView) findViewById(R.id.mStatus);
        mComplaint = (TextView) findViewById(R.id.mComplaint);
        importantContent = (TextView) findViewById(R.id.importantContent);
        complaintResultContent = (TextView) findViewById(R.id.complaintResultContent);

        commentContent = (TextView) findViewById(R.id.commentContent);
        mCommentTime = (TextView) findViewById(R.id.mCommentTime);

        typeEt = (TextView) findViewById(R.id.typeEt);
        mNowTimeTagTv = (TextView) findViewById(R.id.mNowTimeTagTv);

        mStatusTv = (TextView) findViewById(R.id.mStatusTv);
        mEditContent = (EditText) findViewById(R.id.mEditContent);
        appealView = findView(R.id.appealView);

        pointManLayout = (RelativeLayout) findViewById(R.id.pointManLayout);
        statusLayout = (RelativeLayout) findViewById(R.id.statusLayout);
        importantLayout = (RelativeLayout) findViewById(R.id.importantLayout);
        complaintLayout = (RelativeLayout) findViewById(R.id.complaintLayout);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        complaintItemLayout = (LinearLayout) findViewById(R.id.complaintItemLayout);

        mOneBtn = (Button) findViewById(R.id.mOneBtn);
        mTwoBtn = (Button) findViewById(R.id.mTwoBtn);
        mSubmitBtn = (Button) findViewById(R.id.mSubmitBtn);
        mAddTv = (TextView) findViewById(R.id.rightText);

        keyPointEt = (TextView) findViewById(R.id.keyPointEt);
        nowStatusEt = (TextView) findViewById(R.id.nowStatusEt);
        expectedEt = (TextView) findViewById(R.id.expectedEt);

        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout)findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout)findViewById(R.id.imageExpectedFlowLayout);
    }

    /**
     * Colours the title bar with App.themeColor; mOneBtn and mOneBtn2 get the white drawable plus
     * a text colour selector built from App.buttonColor, while mTwoBtn, mTwoBtn2 and mSubmitBtn
     * get the other button drawable.
     */
    private void setTheme() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        ABViewUtil.setWhiteBtnDrawbale(this, mOneBtn);
        mOneBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
        ABViewUtil.setBtnDrawbale(this, mTwoBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mOneBtn2);
        mOneBtn2.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
        ABViewUtil.setBtnDrawbale(this, mTwoBtn2);
        ABViewUtil.setBtnDrawbale(this, mSubmitBtn);
    }

    /**
     * Sets titles, empty image state and click listeners, then starts the detail load whose
     * callback fills the screen.
     */
    private void initData(){

        eventBus  = EventBus.getDefault();

        // isBigError picks the gross-negligence title instead of the ordinary error-detail title.
        if(bundle.getBoolean("isBigError")){
            backText.setText(getString(R.string.gross_negligence_detail));
        }else{
            backText.setText(getString(R.string.growth_error_detail));
        }

        mTwoBtn2.setText(getString(R.string.txt_edit));
        mOneBtn2.setText(getString(R.string.btn_delete));

        // Empty arrays so loadAllImage can read lengths safely before any image data arrives.
        imageExpectedPathStringArray = new String[]{};
        imagePointPathStringArray = new String[]{};
        imageNowStatusPathStringArray = new String[]{};

        // Header shows today's date as month, day and weekday, independent of the record's own
        // date.
        mNowTimeTagTv.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(), "MM月dd日 EEEE"));
        imagePointPath = new ArrayList<String>();
        imageNowStatusPath = new ArrayList<String>();
        imageExpectedPath = new ArrayList<String>();
        screenW = Utils.getScreenWidth(this);
        // Five thumbnails per row with 90 px of the width left over; for a 1080 px wide screen,
        // (1080 - 90) / 5 = 198 px per side.
        imageWidth = (screenW - 90) / 5;

        mReturnTv.setOnClickListener(this);
        mOneBtn.setOnClickListener(this);
        mOneBtn2.setOnClickListener(this);
        mTwoBtn.setOnClickListener(this);
        mTwoBtn2.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        appealView.setOnClickListener(this);

        // With isLeader 1 the leader sections keep their layout visibility until initViewData
        // decides; otherwise they are hidden and the delete/edit pair is shown in place of the
        // confirm/appeal pair.
        if(bundle.getInt("isLeader") == 1){
            showWaitingDialogV2(getString(R.string.activity_loading_hard));
            getContentDetailRequest(bundle.getInt("id"));

        }else{
            LeaderLine.setVisibility(View.GONE);
            pointManLayout.setVisibility(View.GONE);
            LeaderLineBottom.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
        }

        // Runs in both branches; the response is what drives initViewData.
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        getContentDetailRequest(bundle.getInt("id"));
    }

    /**
     * Every getString/getInt throws on a missing key; the single catch at the end then skips all
     * later updates, so sections after the failing key keep their previous state.
     */
    private void initViewData(JSONObject info){

        try {
            // Day is parsed with the pattern yyyy-MM-dd HH:mm and shown as month, day and weekday.
            mTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(info.getString("Day"), "yyyy-MM-dd HH:mm"), "MM月dd日 EEEE"));
            date = info.getString("Day");
            typeEt.setText(info.getString("ErrorKey"));
            // IsImportant 1 shows the importance rows with "是" (yes) and the owner's loss memo;
            // the memo is also stored in bundle as myLoseMemo so the edit screen receives it.
            if (info.getInt("IsImportant") == 1) {
                importantLine.setVisibility(View.VISIBLE);
                importantDescLayout.setVisibility(View.VISIBLE);
                importantLayout.setVisibility(View.VISIBLE);
                descLineBottom.setVisibility(View.VISIBLE);
                descLine.setVisibility(View.VISIBLE);
                importantContent.setText("是");
                importantDescContent.setText(info.getString("MyLossMemo"));
                bundle.putString("myLoseMemo",info.getString("MyLossMemo"));
                important = 1;
            } else {
                importantLine.setVisibility(View.GONE);
                descLineBottom.setVisibility(View.GONE);
                importantLayout.setVisibility(View.GONE);
                importantDescLayout.setVisibility(View.GONE);
                importantContent.setText("否");
                descLine.setVisibility(View.GONE);
                // Cleared so a stale memo from an earlier load is not forwarded to the edit
                // screen.
                bundle.putString("myLoseMemo","");
                important = 0;
            }
            // The leader result block is hidden when LeaderLossMemo is empty, unless the record is
            // important and its status is "已确认" (confirmed).
            if(info.getString("LeaderLossMemo").equals("") && !(info.getInt("IsImportant") == 1 && info.getString("Status").equals("已确认"))){
                leaderCheckResult.setVisibility(View.GONE);
                descLineBottom.setVisibility(View.GONE);
            }else{
                // Empty leader memo with an important, confirmed record means the leader agreed:
                // text reads "true, this is a loss item" and the explanation row is hidden.
                if(info.getString("LeaderLossMemo").equals("") && info.getInt("IsImportant") == 1 && info.getString("Status").equals("已确认")){
                    leaderCheckResult.setVisibility(View.VISIBLE);
                    descLineBottom.setVisibility(View.VISIBLE);
                    leaderCheckResultContent.setText("属实，该事项是出损事项");
                    leaderCheckResultDescContent.setVisibility(View.GONE);
                    leaderCheckResultLine.setVisibility(View.GONE);
                }else if(!info.getString("LeaderLossMemo").equals("") && info.getInt("IsImportant") == 0 && info.getString("Status").equals("已确认")){
                    leaderCheckResult.setVisibility(View.VISIBLE);
                    descLineBottom.setVisibility(View.VISIBLE);
                    leaderCheckResultContent.setText("不属实，该事项不是出损事项");
                    leaderCheckResultDescContent.setText(info.getString("LeaderLossMemo"));
                    leaderCheckResultDescContent.setVisibility(View.VISIBLE);
                    leaderCheckResultLine.setVisibility(View.VISIBLE);
                }
            }
            status = info.getString("Status");
            // An empty status is displayed as the draft string resource.
            mStatusTv.setText(status.equals("") ? getString(R.string.draft) : status);

            // A confirmed record can no longer be edited or deleted, so the add text and the
            // delete/edit pair are hidden.
            if(info.getString("Status").equals(getString(R.string.growth_error_confirmed))){
                mAddTv.setVisibility(View.GONE);
                btn2Layout.setVisibility(View.GONE);
            }

            // IsLeader comes from the server response, separate from the isLeader extra; the
            // leader view hides the owner's controls and shows the evaluator name and status rows.
            if (info.getInt("IsLeader") == 1) {

                mAddTv.setVisibility(View.GONE);
                btn2Layout.setVisibility(View.GONE);

                LeaderLine.setVisibility(View.VISIBLE);
                pointManLayout.setVisibility(View.VISIBLE);
                LeaderLineBottom.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.VISIBLE);
                if((info.getInt("IsComplain") == 1)){
                    complaintLayout.setVisibility(View.VISIBLE);
                    mComplaint.setText(info.getString("ComplainMemo"));
                }else{
                    complaintLayout.setVisibility(View.GONE);
                }

                // The complaint result appears only for a complained record whose status is not
                // "applying"; it is hidden again when deleted, and only a confirmed status sets
                // the text "申诉失败" (appeal failed), other statuses keep the layout's text.
                if (info.getInt("IsComplain") == 1 && !info.getString("Status").equals(getString(R.string.growth_error_applying))) {
                    complaintItemLayout.setVisibility(View.VISIBLE);
                    if (info.getInt("IsComplain") == 1 && info.getString("Status").equals(getString(R.string.growth_error_deleted))) {
                        complaintItemLayout.setVisibility(View.GONE);
                    } else if (info.getInt("IsComplain") == 1 && info.getString("Status").equals(getString(R.string.growth_error_confirmed))) {
                        complaintResultContent.setText("申诉失败");
                    }
                    commentContent.setText(info.getString("PersonnelDepartmentMemo"));
                    // Same date parse and display format as Day.
                    mCommentTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(info.getString("PersonnelDepartmentDateTime"), "yyyy-MM-dd HH:mm"), "MM月dd日 EEEE"));
                } else {
                    complaintItemLayout.setVisibility(View.GONE);
                }

                mPointManName.setText(info.getString("LeaderUserName"));

                mStatus.setText(info.getString("Status"));
                // Not-checked and applying statuses are shown in red, every other status in grey.
                if(info.getString("Status").equals(getString(R.string.growth_error_not_check)) || info.getString("Status").equals(getString(R.string.growth_error_applying))){
                    mStatus.setTextColor(getResources().getColor(R.color.red_text));
                }else{
                    mStatus.setTextColor(getResources().getColor(R.color.grey_text));
                }

                // Only a not-checked record shows the confirm/appeal pair (mOneBtn, mTwoBtn); the
                // delete/edit pair is hidden there.
                if (info.getString("Status").equals(getString(R.string.growth_error_not_check))) {

                    btnLayout.setVisibility(View.VISIBLE);
                    btn2Layout.setVisibility(View.GONE);
                } else {
                    btnLayout.setVisibility(View.GONE);
                }
            }

            // get(...).toString() uses the value's string form, so non-string values are shown as
            // text too.
            keyPointEt.setText(info.get("Title1").toString());
            nowStatusEt.setText(info.get("Title2").toString());
            // An empty Title3 hides the whole expected-management section together with its
            // divider.
            if(info.get("Title3").toString().equals("")){
                expectedLayout.setVisibility(View.GONE);
                expectedLine.setVisibility(View.GONE);
            }else{
                expectedLayout.setVisibility(View.VISIBLE);
                expectedLine.setVisibility(View.VISIBLE);
                expectedEt.setText(info.get("Title3").toString());
            }

            // 加载网络图片
            imageJson = info.getJSONArray("ImageDataSet").toString();

            loadNetImage(info.getJSONArray("ImageDataSet"));

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Copies the list into the array chosen by type (1 point, 2 current status, 3 expected); for a
     * 3-element list with type 2 a new 3-slot imageNowStatusPathStringArray is filled in order. An
     * empty list leaves the chosen array as it was, and other type values copy nothing.
     */
    private void listToStringArray(ArrayList<String> arrayList, int type){
        int len = 0;
        if(arrayList.size() > 0){
            if( type == 1){
                imagePointPathStringArray = new String[arrayList.size()];
            }else if( type == 2){
                imageNowStatusPathStringArray = new String[arrayList.size()];
            }else if( type == 3){
                imageExpectedPathStringArray = new String[arrayList.size()];
            }
            len = arrayList.size();
            for(int i=0;i<len;i++){
                if( type == 1){
                    imagePointPathStringArray[i] = arrayList.get(i);
                }else if( type == 2){
                    imageNowStatusPathStringArray[i] = arrayList.get(i);
                }else if( type == 3){
                    imageExpectedPathStringArray[i] = arrayList.get(i);
                }
            }
        }
    }

    /**
     * Splits the server images by ImageType: 1 goes to the key-point list and 2 to the
     * current-status list; other types are ignored and the expected list is never filled here.
     * With an empty array the lists are cleared but the layouts and arrays keep their previous
     * content.
     */
    private void loadNetImage(JSONArray items) {
        JSONObject item;
        if(items != null){
            try {
                imagePointPath.clear();
                imageNowStatusPath.clear();
                if (items.length() > 0) {
                    for (int j = 0; j < items.length(); j++) {
                        item = items.getJSONObject(j);
                        if(item.getInt("ImageType") == 1){
                            imagePointPath.add(item.getString("SourceImage"));
                        }else if(item.getInt("ImageType") == 2){
                            imageNowStatusPath.add(item.getString("SourceImage"));
                        }
                    }

                    // 加载照片
                    if(imagePointFlowLayout.getChildCount() > 0){
                        imagePointFlowLayout.removeAllViewsInLayout();
                    }
                    if(imageNowStatusFlowLayout.getChildCount() > 0){
                        imageNowStatusFlowLayout.removeAllViewsInLayout();
                    }

                    // Arrays must be rebuilt before loadAllImage, which reads only the arrays, not
                    // the lists.
                    listToStringArray(imagePointPath, 1);
                    listToStringArray(imageNowStatusPath,2);
                    loadAllImage();
                }
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        }
    }


    /**
     * Creates one thumbnail per array entry in array order, passing each position so a tap opens
     * the matching image.
     */
    private void loadAllImage(){
        int keyLen = imagePointPathStringArray.length;
        if(keyLen > 0){
            for(int i = 0; i<keyLen; i++){
                loadImage(imagePointPathStringArray[i], 1, i, imagePointPathStringArray);
            }
        }
        int nowStatusLen = imageNowStatusPathStringArray.length;
        if(nowStatusLen > 0){
            for(int i = 0; i<nowStatusLen; i++){
                loadImage(imageNowStatusPathStringArray[i], 2, i, imageNowStatusPathStringArray);
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadImage(String filePath, int type, int i, final String[] compressImg){
        //动态布局
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        Glide.with(this)
                .load(filePath)
                .placeholder(R.drawable.ic_default_image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(imageView);
        imageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        // Final copy of the position for the anonymous click listener.
        final int index = i;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole array and this thumbnail's position so the browser opens at the
                // tapped image.
                ImageUtil.imageBrower(AccountErrorBookDetailMyActivity.this, index, compressImg, 0);
            }
        });
       switch(type){
           case 1:
               imagePointFlowLayout.addView(view);
               imagePointFlowLayout.setVisibility(View.VISIBLE);
               break;
           case 2:
               imageNowStatusFlowLayout.addView(view);
               imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
               break;
           default:
               break;
       }
    }

    /*
    点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id; mSubmitBtn sends the memo typed in the overlay opened by mOneBtn
        // or mTwoBtn.
        switch (v.getId()) {
            case R.id.mSubmitBtn:
                // An empty memo is refused with a toast and nothing is sent.
                if(mEditContent.getText().toString().equals("")){
                    showToast(getString(R.string.growth_error_add_toast));
                    return;
                }
                // Confirm path sends the type 0 set by mTwoBtn; the overlay stays visible until
                // the response reloads the screen or the user taps it.
                if(isConfirm){
                    showWaitingDialogV2("正在提交确认...");
                    confirmContentRequest(bundle.getInt("id"));
                }else{
                    // type must be set before the request because getContentConfirmParams reads it
                    // when building the body.
                    type = 1;
                    showWaitingDialogV2("正在提交申诉...");
                    confirmContentRequest(bundle.getInt("id"));
                    appealView.setVisibility(View.GONE);
                    hideSoftInputView();
                }
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // Appeal: shows the overlay titled "申诉原因" (appeal reason) and toggles the soft
            // keyboard.
            case R.id.mOneBtn:
                isConfirm = false;
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                titleComment.setText("申诉原因");
                appealView.setVisibility(View.VISIBLE);
                break;
            // Confirm: sets type 0 and shows the overlay titled "自我检析" (self-analysis).
            case R.id.mTwoBtn:
                isConfirm = true;
                type = 0;
                InputMethodManager m2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                m2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                titleComment.setText("自我检析");
                appealView.setVisibility(View.VISIBLE);
                break;
            case R.id.mOneBtn2:
                // Asks "删除此台帐？" (delete this record?) with request code 1; the delete runs only
                // when the dialog reports that code back.
                final Confirm_FD confirmFd = Confirm_FD.getInstance(1, "删除此台帐？");
                confirmFd.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... s) {
                        if (requestCode == 1) {
                            showWaitingDialogV2(getString(R.string.deleting));
                            deleteContentRequest(bundle.getInt("id"));
                        }
                    }
                });
                confirmFd.show(getSupportFragmentManager(), "confirm");
                break;
            // Writes the shown values into bundle under the keys the edit screen is given, then
            // finishes so this screen is not left behind it.
            case R.id.mTwoBtn2:
                // 编辑记录
                bundle.putBoolean("isList", false);
                bundle.putString("Content1",keyPointEt.getText().toString());
                bundle.putString("Content2",nowStatusEt.getText().toString());
                bundle.putString("Content3",expectedEt.getText().toString());
                bundle.putString("date",date);
                bundle.putString("type", typeEt.getText().toString());
                bundle.putString("Status", status);
                bundle.putInt("isImportant", important);
                bundle.putString("imageJson", imageJson);
                bundle.putString("imageJson", imageJson);
                CallBackAction.callActivity(this, AccountErrorBookNewMyActivity.class, bundle);
                finish();
                break;
            // Tapping the overlay dismisses it and discards the typed memo.
            case R.id.appealView:
                hideSoftInputView();
                mEditContent.setText("");
                appealView.setVisibility(View.GONE);
                hideSoftInputView();
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Request body is one JSON string (session, command, record ID) under the key
     * IOC_JUST_POST_ONE_STRING; if building it throws, the error is logged and the map is returned
     * possibly empty.
     */
    private LinkedHashMap<String, String> getContentDetailParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "GET_ERRORACCOUNT_Detail");
            mContent.put("ID", id);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1------->" + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Same body shape as the detail request plus Type from the type field and Memo from the
     * overlay text, both read at call time.
     */
    private LinkedHashMap<String, String> getContentConfirmParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "CONFIRM_ERRORACCOUNT_My");
            mContent.put("ID", id);
            mContent.put("Type", type);
            mContent.put("Memo", mEditContent.getText().toString());
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1------->" + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Posts the confirm or appeal; the waiting dialog is dismissed first in every outcome.
     * Transport status 0 with resultcode 0 reloads the detail and broadcasts a refresh, resultcode
     * 1 shows the server's resultdesc, other result codes do nothing, and any other transport
     * status shows "网络异常" (network error).
     */
    private void confirmContentRequest(int id) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentConfirmParams(id), config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity res) {

                        dismissWaitingDialogV2();

                        Ioc.getIoc().getLogger().e("memo----re--->" + res.getContentAsString());
                        switch (res.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + res.getContentAsString());
                                    JSONObject info = new JSONObject(res.getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, "已提交");

                                            // Reload runs without a waiting dialog; its callback
                                            // re-runs initViewData so the new status and buttons
                                            // appear.
                                            getContentDetailRequest(bundle.getInt("id"));

                                            // 事件广播
                                            MessageBus bus = new MessageBus();
                                            bus.setAction("errorbook_refresh_action");
                                            eventBus.post(bus);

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
                }
        );
    }


    /**
     * Fetches the record; on resultcode 0 the whole response object goes to initViewData, so the
     * record fields sit at the top level of the reply. Errors follow the same toast handling as
     * confirmContentRequest.
     */
    private void getContentDetailRequest(int id) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentDetailParams(id), config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity res) {

                        dismissWaitingDialogV2();

                        Ioc.getIoc().getLogger().e("memo----re--->" + res.getContentAsString());
                        switch (res.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + res.getContentAsString());
                                    JSONObject info = new JSONObject(res.getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            initViewData(info);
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
                }
        );
    }

    /**
     * Same body shape as the detail request, with the delete command.
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "DELETE_ERRORACCOUNT_My");
            mContent.put("ID", id);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("MEMO-------1------->" + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Posts the delete; on success it shows a tick toast, broadcasts the refresh action for
     * listening screens and closes this screen, while resultcode 1 shows the server's message and
     * a failed transport shows the network error toast.
     */
    private void deleteContentRequest(int id) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(id), config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity res) {
                        dismissWaitingDialogV2();
                        switch (res.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + res.getContentAsString());
                                    JSONObject info = new JSONObject(res.getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));

                                            // 事件广播
                                            MessageBus bus = new MessageBus();
                                            bus.setAction("errorbook_refresh_action");
                                            eventBus.post(bus);

                                            finish();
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
                }
        );
    }
}
