/*
 * Shows one of the user's own suggestions, read from a JSON string in the launching intent's
 * "DataSet" extra, and lets the user withdraw it. onCreate keeps the extras, binds views and
 * builds the menu dialog, then initData resets the image holders and sizes thumbnails before
 * initViewData fills the text, the leader evaluation rows, the reader list and the images. Images
 * are sorted by ImageType into three lists, each copied into an array that loadAllImage turns into
 * thumbnails in the matching FlowLayout. Confirming delete in the menu posts a delete command, and
 * on success the activity returns result code 2 with the original list position and finishes.
 */
package com.bralatia.king.ui.suggestion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionDetailMyActivity extends BaseActivity implements View.OnClickListener, IAlertDialogListener {

    /**
     * more is bound to R.id.mAddTv and opens menuDialog; viewList shows the joined reader names
     * and the reader count.
     */
    private TextView backText, mReturnTv,more, mName, mJob, timeEt, tipsText, viewList;

    private TextView typeEt, keyPointEt, nowStatusEt, expectedEt;

    /**
     * noDataRecord is visible only when both leader check flags are "0"; seeLayout is hidden when
     * ReaderDataSet is empty.
     */
    private RelativeLayout seeLayout,noDataRecord;//已阅读布局

    private LinearLayout commentListLayout;

    /**
     * Extras of the launching intent, kept because initViewData ("DataSet"), setResult
     * ("position") and getDeleteSuggestionParams ("contentid") all read from it later.
     */
    private Bundle bundle;

    private FlowLayout imagePointFlowLayout, imageNowStatusFlowLayout,
            imageExpectedFlowLayout;

    /**
     * Each list grows as loadNetImage appends SourceImage URLs for one ImageType group: 1 key
     * point, 2 current status, 3 expected result.
     */
    private ArrayList<String> imagePointPath;

    private ArrayList<String> imageNowStatusPath;

    private ArrayList<String> imageExpectedPath;

    /**
     * Array copies of the lists, rebuilt by listToStringArray; the browser opened from a thumbnail
     * receives the whole array of that thumbnail's group.
     */
    private String[] imagePointPathStringArray;

    private String[] imageNowStatusPathStringArray;

    private String[] imageExpectedPathStringArray;

    private int screenW = 0;

    /**
     * Side of each square thumbnail in pixels, computed in initData from the screen width.
     */
    private int imageWidth = 0;

    /**
     * These values equal the ImageType numbers in the JSON and serve as group flags for
     * listToStringArray and loadImage.
     */
    private static final int KEY_POINT_REQUEST_CODE = 1;

    private static final int NOW_STATUS_REQUEST_CODE = 2;

    private static final int EXPECTED_REQUEST_CODE = 3;

    /**
     * Built once in initView and reused: shown by the title bar button and cancelled by either of
     * its own clickable views.
     */
    private Dialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_detail_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Must be set before initViewData runs, because that method reads the "DataSet" string
        // from it.
        bundle = getIntent().getExtras();
        initView();
        // initData must follow initView, since it attaches listeners to views bound there and
        // initViewData writes into them.
        initData();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        more = (TextView) findViewById(R.id.mAddTv);

        mName = (TextView) findViewById(R.id.mName);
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

        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);
        // createMenuDialog registers this activity as the click listener for the dialog's views,
        // so they are handled by the same onClick switch.
        menuDialog = createMenuDialog();

        mName.setTextColor(App.themeColor);
        viewList.setTextColor(App.themeColor);
    }

    private void initData() {
        tipsText.setText("暂无记录");
        more.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        // Empty arrays rather than null, so loadAllImage's loops do nothing for a group that has
        // no images.
        imageExpectedPathStringArray = new String[0];
        imagePointPathStringArray = new String[0];
        imageNowStatusPathStringArray = new String[0];
        imagePointPath = new ArrayList<String>();
        imageNowStatusPath = new ArrayList<String>();
        imageExpectedPath = new ArrayList<String>();
        screenW = Utils.getScreenWidth(this);
        // For example, a 1080 px wide screen gives (1080 - 90) / 5 = 198 px per thumbnail.
        imageWidth = (screenW - 90) / 5;
        initViewData();
    }

    /**
     * Every getString or getJSONArray throws on a missing key; the catch at the end logs it, so
     * fields after the failing key stay empty while earlier ones remain filled.
     */
    private void initViewData() {
        try {
            JSONObject contentObject = new JSONObject(bundle.getString("DataSet"));
            // Images load first; loadNetImage catches its own exceptions, so bad image data does
            // not stop the text fields from being filled.
            loadNetImage(contentObject.getJSONArray("ImageDataSet"));
            mName.setText(contentObject.getString("IsSuggestLeader"));
            mJob.setText(contentObject.getString("IsSuggestLeaderDepartmentName") + "/" + contentObject.getString("IsSuggestLeaderJobName"));
            timeEt.setText(contentObject.getString("InsertDateTime"));
            keyPointEt.setText(contentObject.getString("Content1"));
            nowStatusEt.setText(contentObject.getString("Content2"));
            expectedEt.setText(contentObject.getString("Content3"));

            // Only the exact string "0" for both flags shows the empty state; any other pair goes
            // to the else branch, where a row is added only for a flag equal to "1", so flags "0"
            // and "2" hide noDataRecord yet add no row.
            if (contentObject.getString("Leader1_IsCheck").equals("0") &&
                    contentObject.getString("Leader2_IsCheck").equals("0")) {
                noDataRecord.setVisibility(View.VISIBLE);
            } else {
                noDataRecord.setVisibility(View.GONE);

                if (contentObject.getString("Leader1_IsCheck").equals("1")) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_leader_comment, null);
                    TextView name = (TextView) view.findViewById(R.id.mName);
                    TextView mContentText = (TextView) view.findViewById(R.id.mContentText);
                    TextView mTime = (TextView) view.findViewById(R.id.mTime);
                    TextView mScore = (TextView) view.findViewById(R.id.mScore);
                    name.setText("直接主管");
                    name.setTextColor(App.themeColor);
                    // The memo is HTML-escaped before Html.fromHtml, so characters such as < and &
                    // in the leader's text appear literally instead of being read as markup.
                    String content = "<font color=\"#212121\">评价：</font>" + TextUtils.htmlEncode(contentObject.getString("Leader1_Memo"));
                    Spanned text = Html.fromHtml(content);
                    mContentText.setText(text);
                    mTime.setText(contentObject.getString("Leader1_DataTime"));
                    // The score is placed inside the colored font tag and followed by the 分
                    // suffix.
                    text = Html.fromHtml("<font color=\"#ea6644\">" + contentObject.getString("Leader1_Value") + "</font>分");
                    mScore.setText(text);
                    commentListLayout.addView(view);
                }

                // Builds the same row layout as above with the second leader's fields; rows are
                // appended leader 1 first, then leader 2.
                if (contentObject.getString("Leader2_IsCheck").equals("1")) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_leader_comment, null);
                    TextView name = (TextView) view.findViewById(R.id.mName);
                    TextView mContentText = (TextView) view.findViewById(R.id.mContentText);
                    TextView mTime = (TextView) view.findViewById(R.id.mTime);
                    TextView mScore = (TextView) view.findViewById(R.id.mScore);
                    name.setText("上级主管");
                    name.setTextColor(App.themeColor);
                    String content = "<font color=\"#212121\">评价：</font>" + TextUtils.htmlEncode(contentObject.getString("Leader2_Memo"));
                    Spanned text = Html.fromHtml(content);
                    mContentText.setText(text);
                    mTime.setText(contentObject.getString("Leader2_DataTime"));
                    text = Html.fromHtml("<font color=\"#ea6644\">" + contentObject.getString("Leader2_Value") + "</font>分");
                    mScore.setText(text);
                    commentListLayout.addView(view);
                }
            }

            JSONArray readedArray = contentObject.getJSONArray("ReaderDataSet");
            int readLen = readedArray.length();
            if (readLen > 0) {
                seeLayout.setVisibility(View.VISIBLE);
                String names = "";
                // Names are joined with ", ", e.g. readers A and B give "A, B", followed by "
                // 2人已阅读" in dark text.
                for (int i = 0; i < readLen; i++) {
                    JSONObject info = readedArray.getJSONObject(i);
                    if (i == 0) {
                        names += info.getString("ReadName");
                    } else {
                        names += ", " + info.getString("ReadName");
                    }
                }
                Spanned txt = Html.fromHtml(names + "<font color=\"#212121\"> " + readLen + "人已阅读</font>");
                viewList.setText(txt);
            } else {
                seeLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Replaces the whole array for the flag's group with a fresh copy of the list; an empty list
     * or a flag outside 1 to 3 leaves every array unchanged.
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
     * Sorts each image into its group by ImageType, ignoring other types, and inflates thumbnails
     * only after the loop, so every browser array holds its group's complete list.
     */
    private void loadNetImage(JSONArray images) {
        try {
            int len = images.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject image = images.getJSONObject(i);
                    // If an element or key is missing, the exception jumps to the catch below and
                    // loadAllImage is skipped, so no thumbnails appear even for images already
                    // sorted.
                    if (image.getInt("ImageType") == 1) {
                        imagePointPath.add(image.getString("SourceImage"));
                        // Called after each add, so once the loop ends the array equals the full
                        // list for that group.
                        listToStringArray(imagePointPath, KEY_POINT_REQUEST_CODE);
                    } else if (image.getInt("ImageType") == 2) {
                        imageNowStatusPath.add(image.getString("SourceImage"));
                        listToStringArray(imageNowStatusPath, NOW_STATUS_REQUEST_CODE);
                    } else if (image.getInt("ImageType") == 3) {
                        imageExpectedPath.add(image.getString("SourceImage"));
                        listToStringArray(imageExpectedPath, EXPECTED_REQUEST_CODE);
                    }
                }

                loadAllImage();
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Loads groups in order 1, 2, 3; i is the image's index within its own group, which becomes
     * the browser's starting position.
     */
    private void loadAllImage() {
        int keyLen = imagePointPathStringArray.length;
        for (int i = 0; i < keyLen; i++) {
            loadImage(imagePointPathStringArray[i], KEY_POINT_REQUEST_CODE, i, imagePointPathStringArray);
        }
        int nowStatusLen = imageNowStatusPathStringArray.length;
        for (int i = 0; i < nowStatusLen; i++) {
            loadImage(imageNowStatusPathStringArray[i], NOW_STATUS_REQUEST_CODE, i, imageNowStatusPathStringArray);
        }
        int expectLen = imageExpectedPathStringArray.length;
        for (int i = 0; i < expectLen; i++) {
            loadImage(imageExpectedPathStringArray[i], EXPECTED_REQUEST_CODE, i, imageExpectedPathStringArray);
        }
    }

    /**
     * Inflates one thumbnail, starts an asynchronous Glide load into it, and attaches it to the
     * FlowLayout chosen by type; a type other than the three codes leaves the view unattached.
     */
    private void loadImage(String filePath, int type, int position, final String[] imagePath) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        // Square size of imageWidth on each side, with CENTER_CROP filling the square without
        // distortion.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        //使用Glide框架加载显示图片
        Glide.with(this)
                .load(filePath)
                .placeholder(R.drawable.ic_default_image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(imageView);
        imageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        // Final copy of position so the anonymous click listener can capture it.
        final int index = position;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.imageBrower(SuggestionDetailMyActivity.this, index, imagePath, 0);
            }
        });
        // The group's FlowLayout becomes visible when its first thumbnail is added.
        switch (type) {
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

    /**
     * Loads the URL as a bitmap at a requested 400 by 800 size with no view target, and writes it
     * to a file once it is ready.
     */
    private void saveImage(String filePath, final String fileName) {
        Glide.with(this)
                .load(filePath)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide continue its default failure handling;
                        // nothing is saved and no toast is shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {
                            String filePaths = ImageUtil.saveBitmapToFile(resource, fileName, "JHWYKing/image");
                            // The toast appends the path returned by saveBitmapToFile to the saved
                            // message.
                            showToast(getString(R.string.save_image_ok) + filePaths);
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_default_image_loading)// 预览图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(400, 800);
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the title bar and from the menu dialog's views, which share this
        // listener.
        switch (view.getId()) {
            case R.id.mAddTv:
                menuDialog.show();
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.deleteBtn:
                menuDialog.cancel();
                // Confirmation request code 1 comes back through onAlertAction, which starts the
                // delete.
                Alert_FD alertFd = Alert_FD.getInstance(1, "撤销此建议？");
                alertFd.setAlertActionListener(this);
                alertFd.show(getSupportFragmentManager(), "alert");
                break;
            case R.id.popupMenuLayout:
                menuDialog.cancel();
                break;
        }
    }

    private Dialog createMenuDialog() {
        Dialog mDialog = new Dialog(this, R.style.WinDialog);
        View view = getLayoutInflater().inflate(R.layout.suggestion_detail_popup_menu, null);
        TextView deleteBtn = (TextView) view.findViewById(R.id.deleteBtn);
        RelativeLayout popupMenuLayout = (RelativeLayout) view.findViewById(R.id.popupMenuLayout);
        deleteBtn.setOnClickListener(this);
        popupMenuLayout.setOnClickListener(this);
        mDialog.setContentView(view);
        return mDialog;
    }

    @Override
    public void onAlertAction(int requestCode, String... strings) {
        switch (requestCode) {
            case 1:
                showWaitingDialogV2("正在撤销...");
                deleteContentRequest();
                break;
        }
    }

    /**
     * Returns isEdit and the same "position" the caller passed in, so the list screen can update
     * that row, then finishes.
     */
    private void setResult(int i, boolean isedit) {
        Intent intent = new Intent(SuggestionDetailMyActivity.this, SuggestionMyListActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isedit);
        bundles.putInt("position", bundle.getInt("position"));
        intent.putExtras(bundles);
        setResult(i, intent);
        finish();
    }

    private void deleteContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                getDeleteSuggestionParams(), config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        // Dismissed first so the waiting dialog closes on every outcome.
                        dismissWaitingDialogV2();
                        // Status 0 means the HTTP exchange succeeded; the server's own resultcode
                        // then decides between success and showing its resultdesc.
                        switch (responseEntity.getStatus()) {
                            case 0:
                                try {
                                    JSONObject info = new JSONObject(responseEntity.getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            showToast("已撤销");
                                            setResult(2, true);
                                            break;
                                        default:
                                            showToast(info.getString("resultdesc"));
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

    /**
     * Packs sessionid, command and contentid into one JSON string sent under a single form key.
     */
    private LinkedHashMap<String, String> getDeleteSuggestionParams() {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_DELETE_Content");
            // toString allows contentid to arrive as a string or number extra; if it is missing or
            // not numeric the exception is logged and the request is still sent without contentid.
            mShareContent.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

}
