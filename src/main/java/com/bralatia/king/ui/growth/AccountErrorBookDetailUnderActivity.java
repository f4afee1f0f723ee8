/*
 * Shows one error-ledger record loaded from the server by the "id" extra, and lets the current
 * user act on it according to their role in the record. onCreate runs initView to bind and style
 * views, then initData, which starts getContentDetailRequest. Its callback hands the response to
 * initViewData, which toggles sections and fills text, then passes the image list to loadNetImage
 * to build thumbnails. onClick buttons open an input panel and set isConfirm, type or ConfirmType,
 * which the submit button reads to pick confirmRequest or confirmContentRequest. Each successful
 * action reloads the detail and posts refresh events, and the intent's bundle is shared state that
 * initViewData fills and the edit action forwards.
 */
package com.bralatia.king.ui.growth;

import android.content.Context;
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
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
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
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountErrorBookDetailUnderActivity extends BaseActivity implements View.OnClickListener {
    private static final int KEY_POINT_REQUEST_CODE = 1;
    private static final int NOW_STATUS_REQUEST_CODE = 2;
    private static final int EXPECTED_REQUEST_CODE = 3;

    private RoundImageViewHaveBorder mHeadIv;
    private TextView mName, mJob;
    private Button mOneBtn, mTwoBtn, mThreeBtn, mSubmitBtn, mOneBtn2, mTwoBtn2;
    private TextView mTime, mPointManName, mStatus, mReturnTv, backText, mComplaint, mAddTv, importantContent, complaintResultContent, commentContent, mCommentTime;
    private EditText mEditContent;
    private LinearLayout btnLayout, complaintItemLayout, btn2Layout;
    private RelativeLayout pointManLayout, statusLayout, importantLayout, complaintLayout;
    private RelativeLayout importantDescLayout, linkLeaderLayout;
    private View importantLine, descLine, LeaderLine, linkLeaderLine, LeaderLineBottom, descLineBottom;
    private RelativeLayout expectedLayout;
    private View expectedLine;
    private TextView importantDescContent, titleComment, mStatusTv, mNowTimeTagTv;
    TextView leaderCheckResultContent, leaderCheckResultDescContent;
    private View leaderCheckResultLine, statusLine;
    LinearLayout linkLeaderList;
    /**
     * type is the Type value sent by getContentConfirmParams (0 after mOneBtn, 1 after mTwoBtn);
     * ConfirmType is the Type value sent by getConfirmContentConfirmParams (0 after mOneBtn2, 1
     * after mTwoBtn2).
     */
    private int type = 0, ConfirmType = 0;
    /**
     * Set by the button that opened the input panel; the submit button reads it to send
     * confirmRequest when true and confirmContentRequest when false.
     */
    private boolean isConfirm = false;
    /**
     * Side length in pixels of each square thumbnail, computed once in initData from the screen
     * width.
     */
    private int imageWidth = 0;
    /**
     * Mirrors IsImportant from the last detail response (1 or 0) and is forwarded as "isImportant"
     * when opening the edit screen.
     */
    private int important = 0;
    private View linePoint, appealView;
    private LinearLayout leaderCheckResult;
    private TextView expectedEt, nowStatusEt, keyPointEt;
    private FlowLayout imagePointFlowLayout, imageNowStatusFlowLayout, imageExpectedFlowLayout;
    private int screenW = 0;
    // 日期数据
    private String date = "";
    /**
     * Raw ImageDataSet JSON text from the last detail response; like the date field above it, it
     * is kept only to be forwarded to the edit screen.
     */
    private String imageJson = "";

    /**
     * Image URLs from the detail response, grouped by ImageType; each list is rebuilt on every
     * load and copied into the matching array below.
     */
    private ArrayList<String> imagePointPath, imageNowStatusPath, imageExpectedPath;
    /**
     * Arrays handed to loadImage and the image browser; initData starts them empty so loadAllImage
     * loops zero times until data arrives.
     */
    private String[] imagePointPathStringArray, imageNowStatusPathStringArray, imageExpectedPathStringArray;

    Tuser mTuser;
    /**
     * Extras of the launching intent. Its "id" is read by every request and the callbacks, and
     * initViewData and the edit action add more keys before it is passed on.
     */
    private Bundle bundle;

    /**
     * Default bus used to broadcast refresh actions after a successful cancel or confirm.
     */
    EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorbook_under_detail);
        // Without extras bundle stays null, and initData then reads the id from it, so the caller
        // must pass at least the "id" extra.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
    }

    /**
     * Binds every view field. Some fields are looked up more than once; the last lookup wins and
     * returns the same view. It then applies the theme button drawables and colours and sets the
     * two leader-confirm button labels.
     */
    private void initView() {
        importantDescLayout = (RelativeLayout) findView(R.id.importantDescLayout);
        appealView = findView(R.id.appealView);
        leaderCheckResultLine = findView(R.id.leaderCheckResultLine);
        titleComment = (TextView) findView(R.id.titleComment);
        mEditContent = (EditText) findView(R.id.mEditContent);
        mStatusTv = (TextView) findView(R.id.mStatusTv);
        statusLine = findView(R.id.statusLine);
        mNowTimeTagTv = (TextView) findView(R.id.mNowTimeTagTv);
        leaderCheckResult = (LinearLayout) findView(R.id.leaderCheckResult);
        leaderCheckResultContent = (TextView) findView(R.id.leaderCheckResultContent);
        leaderCheckResultDescContent = (TextView) findView(R.id.leaderCheckResultDescContent);
        importantLine = findView(R.id.importantLine);
        descLine = findView(R.id.descLine);
        LeaderLine = findView(R.id.LeaderLine);
        linkLeaderLine = findView(R.id.linkLeaderLine);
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

        titleComment = (TextView) findViewById(R.id.titleComment);
        mEditContent = (EditText) findViewById(R.id.mEditContent);
        appealView = findView(R.id.appealView);
        linePoint = findView(R.id.linePoint);
        pointManLayout = (RelativeLayout) findViewById(R.id.pointManLayout);
        statusLayout = (RelativeLayout) findViewById(R.id.statusLayout);
        importantLayout = (RelativeLayout) findViewById(R.id.importantLayout);
        complaintLayout = (RelativeLayout) findViewById(R.id.complaintLayout);
        linkLeaderLayout = (RelativeLayout) findViewById(R.id.linkLeaderLayout);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        complaintItemLayout = (LinearLayout) findViewById(R.id.complaintItemLayout);
        linkLeaderList = (LinearLayout) findViewById(R.id.linkLeaderList);
        mHeadIv = (RoundImageViewHaveBorder) findViewById(R.id.mHeadIv);
        mName = (TextView) findViewById(R.id.mName);
        mJob = (TextView) findViewById(R.id.mJob);
        mOneBtn = (Button) findViewById(R.id.mOneBtn);
        mTwoBtn = (Button) findViewById(R.id.mTwoBtn);
        mThreeBtn = (Button) findViewById(R.id.mThreeBtn);
        mSubmitBtn = (Button) findViewById(R.id.mSubmitBtn);

        ABViewUtil.setBtnDrawbale(this, mOneBtn);
        ABViewUtil.setBtnDrawbale(this, mTwoBtn);
        ABViewUtil.setBtnDrawbale(this, mThreeBtn);
        ABViewUtil.setBtnDrawbale(this, mSubmitBtn);
        // The first leader-confirm button uses the white style with a text colour selector built
        // from App.buttonColor, so the true and not-true choices look different.
        ABViewUtil.setWhiteBtnDrawbale(this, mOneBtn2);
        mOneBtn2.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
        ABViewUtil.setBtnDrawbale(this, mTwoBtn2);
        mName.setTextColor(App.themeColor);
        mOneBtn2.setText(R.string.activity_day_plan_detail_cancel_confirm_true);
        mTwoBtn2.setText(R.string.activity_day_plan_detail_cancel_confirm_not_true);

        mAddTv = (TextView) findViewById(R.id.rightText);
        keyPointEt = (TextView) findViewById(R.id.keyPointEt);
        nowStatusEt = (TextView) findViewById(R.id.nowStatusEt);
        expectedEt = (TextView) findViewById(R.id.expectedEt);
        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);
    }

    /**
     * Prepares state, wires click listeners and starts the first detail load; the waiting dialog
     * shown here is dismissed by the request callback.
     */
    private void initData() {
        eventBus = EventBus.getDefault();
        // The header tag always shows today's date, formatted as month, day and weekday,
        // independent of the record's own date.
        mNowTimeTagTv.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(), "MM月dd日 EEEE"));
        // Empty arrays rather than null, so loadAllImage is harmless if called before any images
        // are parsed.
        imageExpectedPathStringArray = new String[0];
        imagePointPathStringArray = new String[0];
        imageNowStatusPathStringArray = new String[0];
        imagePointPath = new ArrayList<>();
        imageNowStatusPath = new ArrayList<>();
        imageExpectedPath = new ArrayList<>();
        screenW = Utils.getScreenWidth(this);
        // Five thumbnails per row after reserving 90 px for margins and gaps; for a 1080 px wide
        // screen, (1080 - 90) / 5 = 198 px per side.
        imageWidth = (screenW - 90) / 5;
        // Local database row for the logged-in user; initViewData compares its phone with
        // LeaderPhone to decide whether the user is the record's leader.
        mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        backText.setText(getString(R.string.growth_error_detail_under));

        mAddTv.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        mOneBtn.setOnClickListener(this);
        mTwoBtn.setOnClickListener(this);
        mOneBtn2.setOnClickListener(this);
        mTwoBtn2.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        appealView.setOnClickListener(this);
        mThreeBtn.setOnClickListener(this);

        titleComment.setText(getString(R.string.growth_error_complaint_comment));
        // The edit link starts hidden and is shown only by initViewData when the current user is
        // the leader and the record is still unchecked.
        mAddTv.setVisibility(View.GONE);
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        getContentDetailRequest(bundle.getInt("id"));
    }

    /**
     * Fills the screen from the detail response object. Every field is read with getString, getInt
     * or getJSONArray, so a missing key throws, and the single catch at the end leaves every later
     * section as it was. It runs again after each successful action, so each section is shown or
     * hidden explicitly.
     */
    private void initViewData(JSONObject info) {
        try {
            // Day is parsed with the pattern "yyyy-MM-dd HH:mm" and shown as month, day and
            // weekday.
            mTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(info.getString("Day"), "yyyy-MM-dd HH:mm"), "MM月dd日 EEEE"));
            Glide.with(this).load(info.getString("AuthorPhotoUrl")).placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mHeadIv);
            mName.setText(info.getString("AuthorUserName"));
            mJob.setText(
                    info.getString("AuthorDepartmentName") + "-" + info.getString("AuthorJobName"));
            // Author fields are stored in the shared bundle so the edit screen opened from
            // rightText receives them together with the id.
            bundle.putString("userPhone", info.getString("AuthorConnectPhone"));
            bundle.putString("AuthorUserName", info.getString("AuthorUserName"));
            bundle.putString("AuthorJobName", info.getString("AuthorJobName"));
            bundle.putString("type", info.getString("ErrorKey"));
            date = info.getString("Day");
            // IsShowLeaderConfirmButton alone decides whether the true / not-true leader buttons
            // appear.
            if (info.getInt("IsShowLeaderConfirmButton") == 1) {
                btn2Layout.setVisibility(View.VISIBLE);
            } else {
                btn2Layout.setVisibility(View.GONE);
            }
            // Three cases on LeaderLossMemo, IsImportant and the confirmed status literal: an
            // empty memo without both flags hides the result; an empty memo with an important,
            // confirmed record shows the "true" result without memo text; a non-empty memo with a
            // non-important, confirmed record shows the "not true" result with the memo. Any other
            // combination matches no branch and leaves these views unchanged.
            if (info.getString("LeaderLossMemo").equals("") && !(info.getInt("IsImportant") == 1 && info.getString("Status").equals("已确认"))) {
                leaderCheckResult.setVisibility(View.GONE);
                descLineBottom.setVisibility(View.GONE);
            } else if (info.getString("LeaderLossMemo").equals("") && info.getInt("IsImportant") == 1 && info.getString("Status").equals("已确认")) {
                leaderCheckResult.setVisibility(View.VISIBLE);
                descLineBottom.setVisibility(View.VISIBLE);
                // 属实
                leaderCheckResultContent.setText("属实，该事项是出损事项");
                leaderCheckResultDescContent.setVisibility(View.GONE);
                leaderCheckResultLine.setVisibility(View.GONE);
            } else if (!info.getString("LeaderLossMemo").equals("") && info.getInt("IsImportant") == 0 && info.getString("Status").equals("已确认")){
                leaderCheckResult.setVisibility(View.VISIBLE);
                descLineBottom.setVisibility(View.VISIBLE);
                leaderCheckResultContent.setText("不属实，该事项不是出损事项");
                leaderCheckResultDescContent.setText(info.getString("LeaderLossMemo"));
                leaderCheckResultDescContent.setVisibility(View.VISIBLE);
                leaderCheckResultLine.setVisibility(View.VISIBLE);
            }
            // Rows are cleared before adding, because the detail is reloaded after each action and
            // would otherwise duplicate leader rows. Each row is inflated without a parent and
            // filled from username and jobname.
            JSONArray data = info.getJSONArray("LinkToLeaderDataSet");
            int dataLen = data.length();
            if (dataLen > 0) {
                linkLeaderList.removeAllViewsInLayout();
                linkLeaderLayout.setVisibility(View.VISIBLE);
                linkLeaderLine.setVisibility(View.VISIBLE);
                for (int i = 0; i < dataLen; i++) {
                    JSONObject item = data.getJSONObject(i);
                    View inflate = LayoutInflater.from(this).inflate(R.layout.item_link_leader, null);
                    TextView name = (TextView) inflate.findViewById(R.id.mName);
                    TextView job = (TextView) inflate.findViewById(R.id.mJob);
                    job.setText(item.getString("jobname"));
                    name.setText(item.getString("username"));
                    name.setTextColor(App.themeColor);
                    linkLeaderList.addView(inflate);
                }
            } else {
                linkLeaderLayout.setVisibility(View.GONE);
                linkLeaderLine.setVisibility(View.GONE);
            }
            // This block sets descLineBottom again, so its value overrides the one chosen by the
            // leader-result cases above.
            if (info.getInt("IsImportant") == 1) {
                importantLine.setVisibility(View.VISIBLE);
                importantDescLayout.setVisibility(View.VISIBLE);
                importantLayout.setVisibility(View.VISIBLE);
                descLineBottom.setVisibility(View.VISIBLE);
                descLine.setVisibility(View.VISIBLE);
                importantContent.setText("是");
                importantDescContent.setText(info.getString("MyLossMemo"));
                important = 1;
            } else {
                importantLine.setVisibility(View.GONE);
                descLineBottom.setVisibility(View.GONE);
                importantLayout.setVisibility(View.GONE);
                importantDescLayout.setVisibility(View.GONE);
                importantContent.setText("否");
                descLine.setVisibility(View.GONE);
                important = 0;
            }
            // The complaint text appears whenever IsComplain is 1, whatever the status.
            if (info.getInt("IsComplain") == 1) {
                complaintLayout.setVisibility(View.VISIBLE);
                mComplaint.setText(info.getString("ComplainMemo"));
            } else {
                complaintLayout.setVisibility(View.GONE);
            }
            // The processing result shows only for a complaint that has left the applying status.
            // A deleted record hides it again along with the withdraw button; a confirmed record
            // labels it as a failed complaint and hides the withdraw button.
            if (info.getInt("IsComplain") == 1 && !info.getString("Status").equals(getString(R.string.growth_error_applying))) {
                complaintItemLayout.setVisibility(View.VISIBLE);
                if (info.getInt("IsComplain") == 1 && info.getString("Status").equals(getString(R.string.growth_error_deleted))) {
                    complaintItemLayout.setVisibility(View.GONE);
                    mThreeBtn.setVisibility(View.GONE);
                } else if (info.getInt("IsComplain") == 1 && info.getString("Status").equals(getString(R.string.growth_error_confirmed))) {
                    complaintResultContent.setText("申诉失败");
                    mThreeBtn.setVisibility(View.GONE);
                }
                commentContent.setText(info.getString("PersonnelDepartmentMemo"));
                mCommentTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(info.getString("PersonnelDepartmentDateTime"), "yyyy-MM-dd HH:mm"), "MM月dd日 EEEE"));
            } else {
                complaintItemLayout.setVisibility(View.GONE);
            }

            // Role-dependent sections are reset to hidden first, so a reload never keeps buttons
            // from an earlier pass; when IsLeader is not 1 they stay hidden.
            pointManLayout.setVisibility(View.GONE);
            linePoint.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            statusLine.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);

            if (info.getInt("IsLeader") == 1) {
                mAddTv.setVisibility(View.GONE);
                pointManLayout.setVisibility(View.VISIBLE);
                linePoint.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.VISIBLE);
                statusLine.setVisibility(View.VISIBLE);
                mPointManName.setText(info.getString("LeaderUserName"));
                mStatus.setText(info.getString("Status"));
                // Unchecked and applying statuses are shown in red as still pending; any other
                // status is grey.
                if (info.getString("Status").equals(getString(R.string.growth_error_not_check)) || info.getString("Status").equals(getString(R.string.growth_error_applying))) {
                    mStatus.setTextColor(getResources().getColor(R.color.red_text));
                } else {
                    mStatus.setTextColor(getResources().getColor(R.color.grey_text));
                }

                Ioc.getIoc().getLogger().e("phone ------ > my = " + mTuser.getPhone() + " leader = " + info.getString("LeaderPhone"));
                // The edit link is offered only to the leader named in the record, matched by
                // phone number, while the status is still unchecked.
                if (info.getString("LeaderPhone").equals(mTuser.getPhone()) && info.getString("Status").equals(getString(R.string.growth_error_not_check))) {
                    mAddTv.setText(R.string.txt_edit);
                    mAddTv.setVisibility(View.VISIBLE);
                } else { mAddTv.setVisibility(View.GONE); }
                // && binds tighter than ||, so this reads as leader and unchecked, or leader and
                // confirmed; both cases show only the withdraw button.
                if (info.getString("LeaderPhone").equals(mTuser.getPhone()) && info.getString("Status").equals(getString(R.string.growth_error_not_check)) || info.getString("LeaderPhone").equals(mTuser.getPhone()) && info.getString("Status").equals(getString(R.string.growth_error_confirmed))) {
                    btnLayout.setVisibility(View.VISIBLE);
                    mOneBtn.setVisibility(View.GONE);
                    mTwoBtn.setVisibility(View.GONE);
                    mThreeBtn.setVisibility(View.VISIBLE);
                } else if (info.getString("LeaderPhone").equals(mTuser.getPhone()) && info.getString("Status").equals(getString(R.string.growth_error_applying)) || info.getInt("IsPersonnelDepartment") == 1 && info.getString("Status").equals(getString(R.string.growth_error_applying))) {
                    if (info.getInt("IsPersonnelDepartment") == 1) {
                        btnLayout.setVisibility(View.VISIBLE);
                        mOneBtn.setVisibility(View.VISIBLE);
                        mTwoBtn.setVisibility(View.VISIBLE);
                        mThreeBtn.setVisibility(View.GONE);
                    } else { btnLayout.setVisibility(View.GONE); }
                } else if (info.getString("LeaderPhone").equals(mTuser.getPhone()) && info.getString("Status").equals(getString(R.string.growth_error_out_leader))) {
                    btnLayout.setVisibility(View.GONE);
                } else { btnLayout.setVisibility(View.GONE); }
            }

            // get(...).toString() prints non-string values too, so a number or JSON null in these
            // fields still shows as text.
            keyPointEt.setText(info.get("Title1").toString());
            nowStatusEt.setText(info.get("Title2").toString());
            expectedEt.setText(info.get("Title3").toString());
            // The raw image JSON is stored before the thumbnails are built so the edit screen gets
            // the same image set.
            imageJson = info.getJSONArray("ImageDataSet").toString();
            mStatusTv.setText(info.getString("Status"));
            loadNetImage(info.getJSONArray("ImageDataSet"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Sorts image records by ImageType: 1 goes to the key-point group and 2 to the current-status
     * group; other types are skipped. With an empty array the lists are cleared but existing
     * thumbnails and arrays stay as they were.
     */
    private void loadNetImage(JSONArray data) {
        if (data != null) {
            try {
                int len = data.length();
                imagePointPath.clear();
                imageNowStatusPath.clear();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject item = data.getJSONObject(i);
                        if (item.getInt("ImageType") == 1) {
                            imagePointPath.add(item.getString("SourceImage"));
                        } else if (item.getInt("ImageType") == 2) {
                            imageNowStatusPath.add(item.getString("SourceImage"));
                        }
                    }
                    // Old thumbnails are removed before rebuilding, because this runs again on
                    // every detail reload.
                    if (imagePointFlowLayout.getChildCount() > 0) imagePointFlowLayout.removeAllViewsInLayout();
                    if (imageNowStatusFlowLayout.getChildCount() > 0) imageNowStatusFlowLayout.removeAllViewsInLayout();
                    listToStringArray(imageNowStatusPath,2);
                    listToStringArray(imagePointPath,1);
                    loadAllImage();
                }
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }

        }
    }

    /**
     * Builds the thumbnails for both groups, in order, from the arrays filled by
     * listToStringArray.
     */
    private void loadAllImage() {
        int keyLen = imagePointPathStringArray.length;
        for (int i = 0; i < keyLen; i++) {
            loadImage(imagePointPathStringArray[i], 1, i, imagePointPathStringArray);
        }
        int nowStatusLen = imageNowStatusPathStringArray.length;
        for (int i = 0; i < nowStatusLen; i++) {
            loadImage(imageNowStatusPathStringArray[i], 2, i, imageNowStatusPathStringArray);
        }
    }

    /**
     * Inflates one thumbnail sized imageWidth square, loads the URL with Glide and attaches it to
     * the group chosen by type. The click listener captures index and the whole group array, so
     * tapping the second key-point image opens the browser at index 1 of the key-point array and
     * lets the user page through only that group.
     */
    private void loadImage(String path, int type, final int index, final String[] pathArray) {
        View inflate = LayoutInflater.from(AccountErrorBookDetailUnderActivity.this).inflate(R.layout.item_share_released_image, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.pic_item);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        Glide.with(this).load(path).placeholder(R.drawable.ic_default_image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(imageView);
        imageView.setVisibility(View.VISIBLE);
        inflate.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.imageBrower(AccountErrorBookDetailUnderActivity.this, index, pathArray, 0);
            }
        });
        // Type 1 goes to the key-point layout and 2 to the current-status layout; any other value
        // builds the view but attaches it nowhere.
        switch (type) {
            case 1:
                imagePointFlowLayout.addView(inflate);
                imagePointFlowLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageNowStatusFlowLayout.addView(inflate);
                imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Routes taps. The four action buttons only open the shared input panel and record which
     * action was picked; the request itself is sent from the submit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An empty memo shows a toast and returns with the panel still open. Otherwise the
            // request is built at once, reading the memo text before the panel is hidden.
            case R.id.mSubmitBtn:
                if (mEditContent.getText().toString().equals("")) {
                    showToast(getString(R.string.growth_error_add_toast));
                    return;
                } else {
                    showWaitingDialogV2("正在提交...");
                    if (isConfirm) {
                        confirmRequest(bundle.getInt("id"));
                    } else {
                        confirmContentRequest(bundle.getInt("id"));
                    }
                }
                hideSoftInputView();
                appealView.setVisibility(View.GONE);
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // Agree with the complaint: type 0 is sent as Type with the admin confirm command.
            // toggleSoftInput opens the keyboard, and the submit label is changed to match.
            case R.id.mOneBtn:
                isConfirm = false;
                type = 0;
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mSubmitBtn.setText(getString(R.string.agree_complaint));
                setFocusEdittext();
                appealView.setVisibility(View.VISIBLE);
                break;
            // Disagree with the complaint: same as the agree path except that Type is 1.
            case R.id.mTwoBtn:
                isConfirm = false;
                type = 1;
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mSubmitBtn.setText(getString(R.string.disagree_complaint));
                setFocusEdittext();
                appealView.setVisibility(View.VISIBLE);
                break;
            // Leader marks the record as true: isConfirm routes the submit to confirmRequest with
            // ConfirmType 0, and the panel title is changed to ask for a reason.
            case R.id.mOneBtn2:
                isConfirm = true;
                ConfirmType = 0;
                titleComment.setText("原因");
                InputMethodManager m2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                setFocusEdittext();
                appealView.setVisibility(View.VISIBLE);
                break;
            // Leader marks the record as not true: same path with ConfirmType 1.
            case R.id.mTwoBtn2:
                isConfirm = true;
                ConfirmType = 1;
                titleComment.setText("原因");
                InputMethodManager m1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                setFocusEdittext();
                appealView.setVisibility(View.VISIBLE);
                break;
            // Tapping the overlay closes the panel without submitting and clears the typed memo.
            case R.id.appealView:
                hideSoftInputView();
                mEditContent.setText("");
                appealView.setVisibility(View.GONE);
                break;
            // Withdraw asks for confirmation first; the dialog listener ignores its requestCode
            // and data and sends the cancel request for this record's id.
            case R.id.mThreeBtn:
                Confirm_FD confirmFd = Confirm_FD.getInstance(1, "撤回此指出的错误台账？");
                confirmFd.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... data) {
                        showWaitingDialogV2("正在撤回...");
                        cancelContentRequest(bundle.getInt("id"));
                    }
                });
                confirmFd.show(getSupportFragmentManager(), "confirm");
                break;
            // Edit forwards the shared bundle, which already holds the id and author fields, plus
            // the current texts, date, importance and image JSON, to the edit screen, then
            // finishes this screen so that only the editor remains.
            case R.id.rightText:
                bundle.putBoolean("isList", false);
                bundle.putString("Content1", keyPointEt.getText().toString());
                bundle.putString("Content2", nowStatusEt.getText().toString());
                bundle.putString("Content3", expectedEt.getText().toString());
                bundle.putString("date", date);
                bundle.putInt("isImportant", important);
                bundle.putString("imageJson", imageJson);
                CallBackAction.callActivity(this, AccountErrorBookNewPointUnderActivity.class, bundle);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Makes the memo field focusable, including in touch mode, and gives it focus so typed input
     * goes there while the keyboard opens.
     */
    private void setFocusEdittext() {
        mEditContent.setFocusable(true);
        mEditContent.setFocusableInTouchMode(true);
        mEditContent.requestFocus();
        mEditContent.findFocus();
    }

    /**
     * Copies list into the array chosen by flag (1 key point, 2 current status, 3 expected). An
     * empty list leaves that array unchanged.
     */
    private void listToStringArray(ArrayList<String> list, int flag) {
        if (list.size() > 0) {
            if (flag == 1) {
                imagePointPathStringArray = new String[list.size()];
            } else if (flag == 2){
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
     * Hides the keyboard only when the window's soft input mode is not already the hidden state
     * and some view has focus, since the window token comes from the focused view.
     */
    private void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Every request builds one JSON object with sessionid, command and ID and sends its text as
     * the only value, under the IOC_JUST_POST_ONE_STRING key. A failure while building it is
     * logged and the map is returned, possibly empty.
     */
    private LinkedHashMap<String, String> getContentDetailParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "GET_ERRORACCOUNT_Detail");
            mContent.put("ID", id);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1-------> ID = " + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        return params;
    }

    private LinkedHashMap<String, String> getCancelContentParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "CANCEL_ERRORACCOUNT_Under");
            mContent.put("ID", id);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1-------> ID = " + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        return params;
    }

    /**
     * Admin confirm reads the type field and the current memo text, so mOneBtn or mTwoBtn must
     * have set type before submit.
     */
    private LinkedHashMap<String, String> getContentConfirmParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "CONFIRM_ERRORACCOUNT_Admin");
            mContent.put("ID", id);
            mContent.put("Type", type);
            mContent.put("Memo", mEditContent.getText().toString());
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1-------> ID = " + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        return params;
    }

    /**
     * Confirm by the record's leader sends ConfirmType, set by mOneBtn2 or mTwoBtn2, with the memo
     * as the reason.
     */
    private LinkedHashMap<String, String> getConfirmContentConfirmParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "CONFIRM_ERRORACCOUNT_Under");
            mContent.put("ID", id);
            mContent.put("Type", ConfirmType);
            mContent.put("Memo", mEditContent.getText().toString());
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("error detail param -------1-------> ID = " + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Withdraws the record. A status of 0 means the response arrived; then resultcode 0 shows a
     * success toast, reloads the detail and posts errorbook_refresh_action so list screens
     * refresh, and resultcode 1 shows the server's resultdesc. Any other status shows a network
     * error toast.
     */
    private void cancelContentRequest(int id) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getCancelContentParams(id), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("cancel----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("cancel------->" + re.getContentAsString());
                            JSONObject obj = new JSONObject(re.getContentAsString());
                            switch (obj.getInt("resultcode")) {
                                case 0:
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, "已撤回");
                                    getContentDetailRequest(bundle.getInt("id"));
                                    MessageBus mbErrorBook = new MessageBus();
                                    mbErrorBook.setAction("errorbook_refresh_action");
                                    eventBus.post(mbErrorBook);
                                    break;
                                case 1:
                                    showToast(obj.get("resultdesc").toString());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    default:
                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Sends the admin confirm and handles the response like the cancel request. On success it also
     * posts action_month_plan_admin_examine besides the ledger refresh.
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
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject obj = new JSONObject(re.getContentAsString());
                            switch (obj.getInt("resultcode")) {
                                case 0:
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, "已提交");
                                    getContentDetailRequest(bundle.getInt("id"));
                                    MessageBus mbErrorBook = new MessageBus();
                                    mbErrorBook.setAction("errorbook_refresh_action");
                                    eventBus.post(mbErrorBook);
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_month_plan_admin_examine");
                                    eventBus.post(msg);
                                    break;
                                case 1:
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, obj.get("resultdesc").toString());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    default:
                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Sends the leader's true or not-true confirmation; on success it reloads and posts the same
     * two events, and also clears the memo so the next panel opens empty.
     */
    private void confirmRequest(int id) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getConfirmContentConfirmParams(id), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject obj = new JSONObject(re.getContentAsString());
                            switch (obj.getInt("resultcode")) {
                                case 0:
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, "已提交");
                                    getContentDetailRequest(bundle.getInt("id"));
                                    MessageBus mbErrorBook = new MessageBus();
                                    mbErrorBook.setAction("errorbook_refresh_action");
                                    eventBus.post(mbErrorBook);
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_month_plan_admin_examine");
                                    eventBus.post(msg);
                                    mEditContent.setText("");
                                    break;
                                case 1:
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, obj.get("resultdesc").toString());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    default:
                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Loads the record detail. Resultcode 0 passes the whole response object to initViewData,
     * which reads its fields at the top level. Resultcode 1 shows resultdesc, and a failed status
     * shows a plain network error toast.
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
            public void callBack(ResponseEntity re) {
                // The dialog is dismissed before the status is checked, so it closes on success
                // and on failure alike.
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject obj = new JSONObject(re.getContentAsString());
                            switch (obj.getInt("resultcode")) {
                                case 0:
                                    initViewData(obj);
                                    break;
                                case 1:
                                    showToast(obj.get("resultdesc").toString());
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
}
