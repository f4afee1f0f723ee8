/*
 * Shows one suggestion to a reviewing leader and lets them score it (A to E, with a comment) or
 * skip it. Start-up marks the suggestion as read and requests its content. The content reply fills
 * the view: images sorted into three groups, any earlier leader reviews, and the list of readers.
 * Submitting or skipping posts to the same endpoint, and on success the content is requested again
 * and the view is rebuilt. Every request posts a single JSON string keyed by the suggestion's
 * "contentid" from the launching Intent's extras.
 */
package com.bralatia.king.ui.suggestion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the back link, the five score boxes, both action buttons and the popup
 * background in one switch on the view id.
 */
public class SuggestionDetailUnderActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * These three codes do two jobs: they pick which image group a path belongs to, and they equal
     * the server's "ImageType" values 1, 2 and 3 that loadNetImage compares against.
     */
    private final static int KEY_POINT_REQUEST_CODE = 1;
    private final static int NOW_STATUS_REQUEST_CODE = 2;
    private final static int EXPECTED_REQUEST_CODE = 3;

    private LinearLayout checkRecordLayout;
    private LinearLayout commentListLayout;
    private LinearLayout scoreLayout;
    private RelativeLayout  noDataRecord;
    private RelativeLayout seeLayout;
    private FlowLayout imagePointFlowLayout;
    private FlowLayout imageNowStatusFlowLayout;
    private FlowLayout imageExpectedFlowLayout;
    private TextView mName,mAuthorName,mAuthorJob,mJob;
    private TextView mReturnTv, leaderLevelTv;
    private EditText mContentEt;
    private TextView textCount,backText;
    private TextView keyPointEt,nowStatusEt,expectedEt,viewList;
    private TextView timeEt,typeEt,tipsText;
    private Button mOneBtn,mTwoBtn;

    private RippleView rippleView1;

    private CheckBox score1Check,score2Check,score3Check,score4Check,score5Check;
    private Dialog menuDialog;
    private Bundle bundle;
    /**
     * Holds the chosen score letter "A" to "E"; an empty string means no score is picked yet, and
     * the submit button checks for that.
     */
    private String scoreStr = "";
    /**
     * The arrays are snapshots of the path lists below, rebuilt by listToStringArray; the image
     * viewer is given an array, not a list.
     */
    private String[] imageExpectedPathStringArray;
    private String[] imagePointPathStringArray ;
    private String[] imageNowStatusPathStringArray ;
    private ArrayList<String> imagePointPath;
    private ArrayList<String> imageNowStatusPath ;
    private ArrayList<String> imageExpectedPath;
    /**
     * imageWidth is the side of each square thumbnail, derived in initData from the screen width.
     */
    private int screenW = 0 ;
    private int imageWidth = 0 ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch extras are read into bundle before initView and initData because the request
        // builders read "contentid" from it during initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_under_detail_v2);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        bundle = getIntent().getExtras();
        // initView must run before initData, which attaches listeners to the views found here.
        initView();
        initData();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mName = (TextView) findViewById(R.id.mName);
        mAuthorName = (TextView) findViewById(R.id.mAuthorName);
        mAuthorJob = (TextView) findViewById(R.id.mAuthorJob);
        mContentEt = (EditText) findViewById(R.id.mContentEt);
        textCount = (TextView) findViewById(R.id.textCount);
        leaderLevelTv = (TextView) findViewById(R.id.leaderLevelTv);
        timeEt = (TextView) findViewById(R.id.timeEt);
        tipsText = (TextView) findViewById(R.id.tipsText);
        viewList = (TextView) findViewById(R.id.viewList);
        mJob = (TextView) findViewById(R.id.mJob);
        typeEt = (TextView) findViewById(R.id.typeEt);
        keyPointEt = (TextView) findViewById(R.id.keyPointEt);
        nowStatusEt = (TextView) findViewById(R.id.nowStatusEt);
        expectedEt = (TextView) findViewById(R.id.expectedEt);
        commentListLayout = (LinearLayout) findViewById(R.id.commentListLayout);
        seeLayout = (RelativeLayout) findViewById(R.id.seeLayout);
        noDataRecord = (RelativeLayout) findViewById(R.id.noDataRecord);
        scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
        checkRecordLayout = (LinearLayout) findViewById(R.id.checkRecordLayout);
        score1Check = (CheckBox) findViewById(R.id.score1Check);
        score2Check = (CheckBox) findViewById(R.id.score2Check);
        score3Check = (CheckBox) findViewById(R.id.score3Check);
        score4Check = (CheckBox) findViewById(R.id.score4Check);
        score5Check = (CheckBox) findViewById(R.id.score5Check);
        mOneBtn = (Button) findViewById(R.id.mOneBtn);
        mTwoBtn = (Button) findViewById(R.id.mTwoBtn);
        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);

        // The dialog is built once and reused; its clicks are routed to this activity's onClick.
        menuDialog = createMenuDialog();
        mName.setTextColor(App.themeColor);
        mAuthorName.setTextColor(App.themeColor);

        mOneBtn.setTextColor(App.buttonColor);
        // The cast requires the button background to be a GradientDrawable: the first button gets
        // a 1 px outline in the button colour, and the second button's fill is set to that colour.
        GradientDrawable drawable=(GradientDrawable)mOneBtn.getBackground();
        drawable.setStroke(1, App.buttonColor);

        GradientDrawable drawable2 = (GradientDrawable)mTwoBtn.getBackground();
        drawable2.setColor(App.buttonColor);

        rippleView1 = (RippleView) findView(R.id.rect);
        rippleView1.setRippleColor(R.color.green_light_v2); // the library takes a colour resource, not a colour
    }

    private void initData() {
        tipsText.setText("暂无记录");
        backText.setText(getString(R.string.suggestion_detail_v2));

        mReturnTv.setOnClickListener(this);
        score1Check.setOnClickListener(this);
        score2Check.setOnClickListener(this);
        score3Check.setOnClickListener(this);
        score4Check.setOnClickListener(this);
        score5Check.setOnClickListener(this);
        mOneBtn.setOnClickListener(this);
        mTwoBtn.setOnClickListener(this);

        // Empty arrays and lists, not null, so loadAllImage and loadNetImage can read and clear
        // them before any reply has arrived.
        imageExpectedPathStringArray = new String[0];
        imagePointPathStringArray = new String[0];
        imageNowStatusPathStringArray = new String[0];
        imagePointPath = new ArrayList<String>();
        imageNowStatusPath = new ArrayList<String>();
        imageExpectedPath = new ArrayList<String>();

        screenW = Utils.getScreenWidth(this);
        // Five thumbnails per row after a 90 px total margin; for example, a 1080 px wide screen
        // gives (1080 - 90) / 5 = 198 px squares.
        imageWidth=(screenW-90)/5;

        //禁止ScrollView滚动
        mContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger down the EditText asks its ancestors not to intercept, so dragging
                // scrolls the text instead of the page; the request is dropped again on up or
                // cancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the EditText's own handling, so the cursor
                // and selection still work.
                return false;
            }
        });

        mContentEt.addTextChangedListener(watcher);

        // Only the content request's callback dismisses this dialog; the reader request runs
        // alongside it and only logs.
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        saveReaderRequest();
        SuggestionContentRequest();
    }

    //输入字数监听器
    TextWatcher watcher  = new SimpleTextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updates the counter while the text is at most 1000 characters, so 250 characters
            // show "250/1000"; beyond 1000 the counter keeps its last value.
            int len = s.length() ;
            if(len <= 1000) {
                textCount.setText(len + "/1000");
                // The toast fires only when the length is exactly 1000.
                if (len == 1000){ showToast("最多输入1000字！"); }
            }
            super.onTextChanged(s, start, before, count);
        }
    };

    /**
     * Clearing all five boxes before checking one makes them act as a single-choice group.
     */
    private void removeAllCheck(){
        score1Check.setChecked(false);
        score2Check.setChecked(false);
        score3Check.setChecked(false);
        score4Check.setChecked(false);
        score5Check.setChecked(false);
    }

    /*** 初始化数据views ***/
    private void initViewData(JSONObject contentObject ){
        // Any missing key or wrong type aborts the rest of this method; the exception is only
        // logged, so views set later keep their earlier state.
        try
        {
            // Images are loaded first, so they still show even if a later field is missing from
            // the reply.
            loadNetImage(contentObject.getJSONArray("ImageDataSet"));
            // Only a value of 1 selects the direct-supervisor label and hides the ripple area;
            // every other value selects the higher-level label.
            if (contentObject.getInt("isReallyLeader") == 1)
            {
                leaderLevelTv.setText("直接主管审批");
                rippleView1.setVisibility(View.GONE);
            }else {
                leaderLevelTv.setText("上级主管审批");
            }

            mAuthorName.setText(contentObject.getString("UserName"));//上报人姓名
            mName.setText(contentObject.getString("IsSuggestLeader"));
            mJob.setText(contentObject.getString("IsSuggestLeaderDepartmentName")+"/"+contentObject.getString("IsSuggestLeaderJobName"));//岗位
            mAuthorJob.setText(contentObject.getString("DepartmentName")+"/"+ contentObject.getString("JobName"));//上报人部门岗位
            timeEt.setText(contentObject.getString("InsertDateTime"));
            keyPointEt.setText(contentObject.getString("Content1"));
            nowStatusEt.setText(contentObject.getString("Content2"));
            expectedEt.setText(contentObject.getString("Content3"));

            // The score area is only ever hidden in this method, never shown again, so a refresh
            // after submit or skip keeps it hidden.
            if (contentObject.getInt("isReallyLeader")==2) scoreLayout.setVisibility(View.GONE);

            // The two IsCheck values are compared as strings via toString, so a numeric 0 and a
            // string "0" from the server both match.
            if (contentObject.get("Leader1_IsCheck").toString().equals("0") && contentObject.get("Leader2_IsCheck").toString().equals("0"))
            {
                checkRecordLayout.setVisibility(View.GONE);
                noDataRecord.setVisibility(View.VISIBLE);
            }else {
                // Clears the cards from any earlier load, so that a refresh after submit or skip
                // does not add duplicate cards.
                if(commentListLayout.getChildCount() >0) commentListLayout.removeAllViewsInLayout();
                checkRecordLayout.setVisibility(View.VISIBLE);
                noDataRecord.setVisibility(View.GONE);

                // A "1" means the direct supervisor has reviewed; their card is added, and the
                // score area is hidden if isReallyLeader is 1.
                if (contentObject.get("Leader1_IsCheck").toString().equals("1"))
                {
                    if (contentObject.getInt("isReallyLeader")==1) scoreLayout.setVisibility(View.GONE);

                    View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_leader_comment, null);
                    TextView name = (TextView) view.findViewById(R.id.mName);
                    TextView mContentText = (TextView) view.findViewById(R.id.mContentText);
                    TextView mTime = (TextView) view.findViewById(R.id.mTime);
                    TextView mScore = (TextView) view.findViewById(R.id.mScore);

                    name.setText("直接主管");
                    name.setTextColor(App.themeColor);

//                    里面字体的颜色
                    String content = "<font color=\"#212121\">评价：</font>" + TextUtils.htmlEncode(contentObject.getString("Leader1_Memo"));
                    // The memo is HTML-escaped before it is put into the markup, so a memo such as
                    // "a<b" shows as typed and not as tags.
                    Spanned text  = Html.fromHtml(content);
                    mContentText.setText(text);

                    mTime.setText(contentObject.getString("Leader1_DataTime"));
//                    里面字体的颜色
                    String score = "<font color=\"#ea6644\">" + TextUtils.htmlEncode(contentObject.getString("Leader1_Value")) + "</font>" + "分";
                    text  = Html.fromHtml(score);
                    mScore.setText(text);

                    commentListLayout.addView(view);
                }

                // A "1" here adds the higher-level reviewer's card; this time the score area is
                // hidden when isReallyLeader is 0.
                if (contentObject.get("Leader2_IsCheck").toString().equals("1"))
                {
                    if (contentObject.getInt("isReallyLeader")==0) scoreLayout.setVisibility(View.GONE);

                    View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_leader_comment, null);
                    TextView name = (TextView) view.findViewById(R.id.mName);
                    TextView mContentText = (TextView) view.findViewById(R.id.mContentText);
                    TextView mTime = (TextView) view.findViewById(R.id.mTime);
                    TextView mScore = (TextView) view.findViewById(R.id.mScore);


                    name.setText("上级主管");
                    name.setTextColor(App.themeColor);
//                    里面字体的颜色
                    String content = "<font color=\"#212121\">评价：</font>" + TextUtils.htmlEncode(contentObject.getString("Leader2_Memo"));
                    Spanned text  = Html.fromHtml(content);
                    mContentText.setText(text);
                    mTime.setText(contentObject.getString("Leader2_DataTime"));

//                    里面字体的颜色
                    String score = "<font color=\"#ea6644\">" + TextUtils.htmlEncode(contentObject.getString("Leader2_Value")) + "</font>" + "分";
                    text  = Html.fromHtml(score);
                    mScore.setText(text);

                    commentListLayout.addView(view);
                }

                // A "2" hides the score area whatever else is set; if the direct supervisor has
                // not reviewed either, the record list is swapped for the empty-state view.
                if (contentObject.get("Leader2_IsCheck").toString().equals("2"))
                {
                    if (contentObject.get("Leader1_IsCheck").toString().equals("0"))
                    {
                        checkRecordLayout.setVisibility(View.GONE);
                        noDataRecord.setVisibility(View.VISIBLE);
                    }

                    scoreLayout.setVisibility(View.GONE);

                }
            }


            // ReaderDataSet is required; without it the catch below skips the readers section.
            JSONArray readedArray = contentObject.getJSONArray("ReaderDataSet");
            int readLen = readedArray.length();

            if (readLen > 0){
                seeLayout.setVisibility(View.VISIBLE);
                // Names are HTML-escaped and joined with ", ", so readers "Li" and "Wang" become
                // "Li, Wang" followed by the count 2 in dark text.
                String names = "";
                for (int i = 0 ; i < readLen ; i++){
                    JSONObject info = readedArray.getJSONObject(i);
                    if (i == 0)
                    {
                        names = names + TextUtils.htmlEncode(info.getString("ReadName"));
                    }
                   else
                    {
                        names = names + ", "+ TextUtils.htmlEncode(info.getString("ReadName"));
                    }

                }

//                    里面字体的颜色
                String read = names + "<font color=\"#212121\"> "+readLen+"人已阅读</font>";
                Spanned txt = Html.fromHtml(read);
                viewList.setText(txt);
                viewList.setTextColor(App.themeColor);

            }
            else
            {
                seeLayout.setVisibility(View.GONE);
            }

        }catch (Exception e) { Ioc.getIoc().getLogger().e(e); }

    }

    /**
     * Rebuilds the whole array for the given group from its list; an empty list leaves the array
     * as it was. For example, after the third type-1 image, imagePointPathStringArray has length
     * 3.
     */
    private void listToStringArray(ArrayList<String> arrayList , int arrayType){
        if (arrayList.size() > 0) {
            if (arrayType == KEY_POINT_REQUEST_CODE){
                imagePointPathStringArray = new String[arrayList.size()];
            }else if(arrayType == NOW_STATUS_REQUEST_CODE){
                imageNowStatusPathStringArray = new String[arrayList.size()];
            }else if(arrayType == EXPECTED_REQUEST_CODE){
                imageExpectedPathStringArray = new String[arrayList.size()];
            }
            int len = arrayList.size();
            for (int i = 0; i < len; i++) {
                // The literals 1, 2 and 3 equal the request-code constants used to allocate the
                // arrays above, so each branch fills the array it just sized.
                if (arrayType == 1){
                    imagePointPathStringArray[i] = arrayList.get(i);
                }else if(arrayType == 2){
                    imageNowStatusPathStringArray[i] = arrayList.get(i);
                }else if(arrayType == 3){
                    imageExpectedPathStringArray[i] = arrayList.get(i);
                }
            }
        }
    }

    /*** 添加图片显示 ***/
    private void loadNetImage(JSONArray imgArray){
        try {
            // Lists, arrays and thumbnail views are all reset first, so a reload after submit or
            // skip replaces the images instead of adding to them.
            imagePointPath.clear();
            imageNowStatusPath.clear();
            imageExpectedPath.clear();
            imagePointPathStringArray = new String[0];
            imageNowStatusPathStringArray = new String[0];
            imageExpectedPathStringArray = new String[0];
            imagePointFlowLayout.removeAllViews();
            imageNowStatusFlowLayout.removeAllViews();
            imageExpectedFlowLayout.removeAllViews();
            int len = imgArray.length();
            if (len > 0 ){
                for (int i =0 ; i < len ; i++){
                    JSONObject img = imgArray.getJSONObject(i);
                    // Entries whose ImageType is not 1, 2 or 3 are ignored. The matching array is
                    // rebuilt after every addition, so it always equals its list.
                    if (img.getInt("ImageType") == 1){
                        imagePointPath.add(img.getString("SourceImage"));
                        listToStringArray(imagePointPath, KEY_POINT_REQUEST_CODE);
                    }else if (img.getInt("ImageType") == 2){
                        imageNowStatusPath.add(img.getString("SourceImage"));
                        listToStringArray(imageNowStatusPath, NOW_STATUS_REQUEST_CODE);
                    }else if (img.getInt("ImageType") == 3){
                        imageExpectedPath.add(img.getString("SourceImage"));
                        listToStringArray(imageExpectedPath, EXPECTED_REQUEST_CODE);
                    }
                }
                // Runs only after the loop has filled all three arrays, so every thumbnail is
                // handed the complete array for its group. If the reply has no images, it is not
                // called and the cleared layouts stay empty.
                loadAllImage();
            }
        } catch (Exception e) { Ioc.getIoc().getLogger().e(e); }
    }
    /*** 加载图片显示 ***/
    private void loadAllImage() {
        // Walks the three groups in order and creates one thumbnail per path; the index i is the
        // image's position within its own group.
        int keyLen = imagePointPathStringArray.length;
        for (int i = 0 ; i<keyLen; i++)
        {
            String imageLocalPath = imagePointPathStringArray[i];
            loadImage(imageLocalPath, KEY_POINT_REQUEST_CODE, i , imagePointPathStringArray);
        }
        int nowStatusLen = imageNowStatusPathStringArray.length;
        for (int i = 0 ; i<nowStatusLen; i++)
        {
            String imageLocalPath = imageNowStatusPathStringArray[i];
            loadImage(imageLocalPath, NOW_STATUS_REQUEST_CODE, i , imageNowStatusPathStringArray);
        }
        int expectLen = imageExpectedPathStringArray.length;
        for (int i = 0 ; i<expectLen; i++)
        {
            String imageLocalPath = imageExpectedPathStringArray[i];
            loadImage(imageLocalPath, EXPECTED_REQUEST_CODE, i , imageExpectedPathStringArray);
        }

    }

    /**
     * Inflates one square thumbnail, has Glide load the image with a placeholder and full disk
     * caching, and adds it to the layout chosen by imageType. A tap opens the image browser at
     * index within imagePath.
     */
    private void loadImage(String filePath , int imageType , final int index, final String[] imagePath){
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_released_image,null);
        ImageView imageView = (ImageView)view.findViewById(R.id.pic_item);

        // Width and height are both imageWidth, and CENTER_CROP fills that square without
        // stretching the picture.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageWidth);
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

        // index and imagePath are captured per thumbnail, so each tap opens the browser at that
        // image inside its own group's array.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ImageUtil.imageBrower(SuggestionDetailUnderActivity.this , index , imagePath , 0);
            }
        });

        // An imageType other than the three codes inflates a view but adds it nowhere.
        switch (imageType){
            case KEY_POINT_REQUEST_CODE:
                imagePointFlowLayout.addView(view);
                imagePointFlowLayout.setVisibility(View.VISIBLE);
                break;
            case NOW_STATUS_REQUEST_CODE:
                imageNowStatusFlowLayout.addView(view);
                imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
                break;
            case EXPECTED_REQUEST_CODE:
                imageExpectedFlowLayout.addView(view);
                imageExpectedFlowLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mOneBtn://跳过
                showWaitingDialogV2("请稍候...");
                SuggestionSaveScoreSkipRequest();
                break;
            case R.id.mTwoBtn://提交
                // Submitting needs both a non-empty comment and a chosen score; the comment is
                // checked first, so with neither set only the comment toast shows.
                if (mContentEt.getText().toString().equals("")){
                    showToast("请输入评语");
                }else if (scoreStr.equals("")){
                    showToast("请选择评分");
                }else {
                    showWaitingDialogV2("正在提交...");
                    SuggestionSaveScoreRequest();
                }
                break;
            case R.id.score1Check:
                // Each score box stores its own letter, from score1Check as "A" to score5Check as
                // "E"; the letter is what getSaveScoreParams sends as "Score".
                removeAllCheck();
                score1Check.setChecked(true);
                scoreStr = "A";
                break;
            case R.id.score2Check:
                removeAllCheck();
                score2Check.setChecked(true);
                scoreStr = "B";
                break;
            case R.id.score3Check:
                removeAllCheck();
                score3Check.setChecked(true);
                scoreStr = "C";
                break;
            case R.id.score4Check:
                removeAllCheck();
                score4Check.setChecked(true);
                scoreStr = "D";
                break;
            case R.id.score5Check:
                removeAllCheck();
                score5Check.setChecked(true);
                scoreStr = "E";
                break;
            // Tapping the dialog's background layout closes the menu dialog.
            case R.id.popupMenuLayout:
                menuDialog.cancel();
                break;
        }
    }

    /**
     * Builds a dialog with the WinDialog style from the popup layout and wires its delete text and
     * background to this activity's onClick.
     */
    private Dialog createMenuDialog() {
        Dialog mDialog = new Dialog(this, R.style.WinDialog);
        View view = getLayoutInflater().inflate(
                R.layout.suggestion_detail_popup_menu, null);
        TextView deleteBtn = (TextView) view.findViewById(R.id.deleteBtn);
        RelativeLayout popupMenuLayout = (RelativeLayout)view.findViewById(R.id.popupMenuLayout);
        deleteBtn.setOnClickListener(this);
        popupMenuLayout.setOnClickListener(this);
        mDialog.setContentView(view);
        return mDialog;
    }

    /**
     * Sends "isEdit" and the list position that the launcher passed back to
     * SuggestionMyListActivity's caller, then closes this screen. Bundle.getInt returns 0 if
     * "position" was not supplied.
     */
    private void setResult(int code , boolean isEdit){
        Intent intent = new Intent(this , SuggestionMyListActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit" , isEdit);
        bundles.putInt("position", bundle.getInt("position"));
        intent.putExtras(bundles);
        setResult(code , intent);
        finish();
    }

    /***
     * 根据主题id 获取内容
     **/
    private void SuggestionContentRequest()
    {
        // Fetches this suggestion's content and renders the first entry of ContentDataSet; it is
        // called at start-up and again after each successful submit or skip.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // stop() returning false lets the callback run normally.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionDetailParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() { return false; }
            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                // A status of 0 counts as a received reply; any other status shows the
                // network-error toast.
                switch (entity.getStatus()) {
                    case 0:
                        try {
                            JSONObject info = new JSONObject(entity.getContentAsString());
                            Ioc.getIoc().getLogger().e("detail-------> " + info.toString());
                            // This reply uses the keys "ResultCode" and "ResultDesc", while the
                            // save and skip replies use lowercase keys; JSONObject keys are
                            // case-sensitive, so each callback must keep its own spelling.
                            switch (info.getInt("ResultCode")) {
                                case 0:
                                    JSONArray ContentDataSet = info.getJSONArray("ContentDataSet");
                                    // Only the first object is used; an empty ContentDataSet
                                    // throws, and the exception is logged with nothing rendered.
                                    initViewData(ContentDataSet.getJSONObject(0));
                                    break;
                                default:
                                    showToast(info.getString("ResultDesc"));
                                    break;
                            }
                        }
                        catch (Exception e) { Ioc.getIoc().getLogger().e(e); }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /**
     * Posts the chosen score and comment; onClick calls this only after both have been checked.
     */
    private void SuggestionSaveScoreRequest()
    {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveScoreParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() { return false; }
            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                switch (entity.getStatus()) {
                    case 0:
                        try {
                            JSONObject info = new JSONObject(entity.getContentAsString());
                            Ioc.getIoc().getLogger().e("detail---------2222----> " + info.toString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    showToast("审批成功！");
                                    // A new loading dialog covers the reload; the content callback
                                    // dismisses it.
                                    showWaitingDialogV2(getString(R.string.activity_loading_hard));
                                    /**重新请求数据刷新页面数据**/
                                    SuggestionContentRequest();
                                    break;
                                default:
                                    showToast(info.getString("resultdesc"));
                                    break;
                            }
                        }
                        catch (Exception e) { Ioc.getIoc().getLogger().e(e); showToast("网络异常"); }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /**请求阅读**/
    private void saveReaderRequest()
    {
        // Marks the suggestion as read for this session; the reply is only logged, and no dialog
        // is shown or dismissed.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getReaderParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() { return false; }
            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        Ioc.getIoc().getLogger().e("reader = ok----> " + entity.getContentAsString());
                        break;
                    default:
                        Ioc.getIoc().getLogger().e("reader = error----> " + entity.getContentAsString());
                        break;
                }
            }
        });
    }
    private LinkedHashMap<String,String> getReaderParams()
    {
        JSONObject reader = new JSONObject();
        try {
            reader.put("command", "GoodSuggest_SAVE_Reader");
            // The extra may be stored as a number or a string, since its toString is parsed. A
            // missing or non-numeric value throws here, and the JSON is then sent without
            // contentid and sessionid.
            reader.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));
            reader.put("sessionid", App.mSession);
        }
        catch (Exception e) { Ioc.getIoc().getLogger().e(e); }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Each request sends one JSON string under this single key rather than separate form
        // fields.
        params.put("IOC_JUST_POST_ONE_STRING", reader.toString());
        return params;
    }

    /**
     * Marks the suggestion as skipped without a score; on success it reloads the content the same
     * way a submit does.
     */
    private void SuggestionSaveScoreSkipRequest()
    {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionSkipScoreParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() { return false; }
            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                switch (entity.getStatus()) {
                    case 0:
                        try {
                            JSONObject info = new JSONObject(entity.getContentAsString());
                            // Reads the lowercase "resultcode", like the save reply; a reply
                            // without it throws, and the catch shows the network-error toast.
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    showToast("已跳过！");
                                    showWaitingDialogV2(getString(R.string.activity_loading_hard));
                                    /**重新请求数据刷新页面数据**/
                                    SuggestionContentRequest();
                                    break;
                                default:
                                    showToast(info.getString("resultdesc"));
                                    break;
                            }
                        }
                        catch (Exception e) { Ioc.getIoc().getLogger().e(e); showToast("网络异常"); }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    /***
     * 根据主题id 获取内容
     **/
    private LinkedHashMap<String, String> getSuggestionDetailParams() {
        JSONObject mShareContent = new JSONObject();
        try
        {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_GET_Content_My_Under_Detail");
            // sessionid and command are put before contentid, so if parsing fails they are still
            // sent.
            mShareContent.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }
    /** 提交评分 **/
    private LinkedHashMap<String, String> getSaveScoreParams() {
        JSONObject mShareContent = new JSONObject();
        try
        {
            mShareContent.put("sessionid", App.mSession);
            // The save-score command uses "ContentID", "Score" and "Comment" in mixed case, unlike
            // the lowercase "contentid" of the other requests; the key spelling must stay as it
            // is.
            mShareContent.put("command", "GoodSuggest_SAVE_Score2");
            mShareContent.put("ContentID", Integer.parseInt(bundle.get("contentid").toString()));
            // scoreStr holds the letter from the last tapped score box, "A" to "E".
            mShareContent.put("Score", scoreStr);
            mShareContent.put("Comment", mContentEt.getText().toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }
    /** 跳过接口 **/
    private LinkedHashMap<String, String> getSuggestionSkipScoreParams() {
        JSONObject mShareContent = new JSONObject();
        try
        {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_SAVE_Score_Skip");
            // The skip request carries only session, command and id: no score and no comment.
            mShareContent.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));
        } catch (Exception e) { Ioc.getIoc().getLogger().e(e); }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }


}
