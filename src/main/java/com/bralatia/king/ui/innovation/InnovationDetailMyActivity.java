/*
 * Displays one of the user's own innovation-improvement entries and lets the user share or revoke
 * it; the entry comes as a JSON string under "DataSet" in the launching Intent's extras. onCreate
 * binds the views, then initData resets the image state and sizes thumbnails, then initViewData
 * parses the JSON, fills the text fields, builds up to two leader review rows and the reader line,
 * and passes the image array to loadNetImage, which sorts URLs into three groups by ImageType
 * before a thumbnail is inflated for each. The menu from createMenuDialog sends share to
 * ShareReleasedActivity, and sends revoke through an Alert_FD confirmation with request code 1 to
 * onAlertAction, which posts a delete command; when the server returns resultcode 0, the activity
 * returns result 2 and finishes. The bundle field is shared state: it supplies the data, the
 * content id and the list position, and it gets "isInnovation" added before sharing.
 */
package com.bralatia.king.ui.innovation;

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
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.ui.growth.ShareReleasedActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 创新改进详情（我的）
 * <p/>
 */
public class InnovationDetailMyActivity extends BaseActivity implements View.OnClickListener,
        IAlertDialogListener, PopupMenuDialog.onMenuItemClickListener {

    private TextView backText;                  // 返回按钮
    /**
     * Of the two back views, only this one gets a click listener, in initData.
     */
    private TextView mReturnTv;                 // 返回按钮
    /**
     * Bound to R.id.mAddTv; onClick shows menuDialog when it is tapped.
     */
    private TextView more;
    /**
     * The launching Intent's extras, read again after creation: "contentid" when building the
     * delete request, "position" when returning the result, and the whole bundle is forwarded on
     * share.
     */
    private Bundle bundle;

    /**
     * Built once in initView and reused; onClick and onMenuItemClick show or cancel this same
     * instance.
     */
    private Dialog menuDialog;                  // 弹窗Dialog

    private TextView keyPointTv;
    private TextView expectedTv;
    private TextView nowStatusTv;
    private TextView mName;                     // 用户名
    private TextView mJob;                      // 职务
    private TextView timeEt;                    // 时间
    private TextView tipsText;                  // 没有评论的文本提示
    private TextView viewList;                  // 阅读列表

    private TextView typeEt;                    // 类型
    private TextView keyPointEt;                // 关键点
    private TextView nowStatusEt;               // 现状
    private TextView expectedEt;                // 期望效果

    private RelativeLayout seeLayout;           // 查看阅读列表布局
    private RelativeLayout objectLayout;        // 员工/微组布局
    private RelativeLayout noDataRecord;
    private LinearLayout commentListLayout;     // 评论列表布局

    private FlowLayout imagePointFlowLayout;    // 关键点图片流式布局
    private FlowLayout imageNowStatusFlowLayout;
    private FlowLayout imageExpectedFlowLayout;
    /**
     * One array per image group, rebuilt from the matching list by listToStringArray; each array
     * is handed to the image browser so that a tap can page through the whole group.
     */
    private String[] imagePointPathStringArray; // 关键点数组
    private String[] imageNowStatusPathStringArray;
    private String[] imageExpectedPathStringArray;
    /**
     * URLs are collected in the order they appear in ImageDataSet, one list per ImageType 1, 2 and
     * 3.
     */
    private ArrayList<String> imagePointPath;//图片地址
    private ArrayList<String> imageNowStatusPath;//图片地址
    private ArrayList<String> imageExpectedPath;//图片地址

    /**
     * Used to size the square thumbnails, e.g. a 1080 px screen gives (1080 - 110) / 5 = 194 px
     * per side.
     */
    private int screenW = 0;
    private int imageWidth = 0;
    private static final int KEY_POINT_REQUEST_CODE = 1;//关键点
    private static final int NOW_STATUS_REQUEST_CODE = 2;//现状
    private static final int EXPECTED_REQUEST_CODE = 3;//预期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_detail_v2);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // Tints the title bar with the app-wide theme color; mName and viewList get the same color
        // in initView.
        titleBar.setBackgroundColor(App.themeColor);

        bundle = getIntent().getExtras();

        // initView must run first because initData sets listeners and text on the views it binds.
        initView();
        initData();
    }

    /**
     * 布局初始化
     */
    private void initView() {
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        more = (TextView) findViewById(R.id.mAddTv);

        keyPointTv = (TextView) findViewById(R.id.keyPointTv);
        expectedTv = (TextView) findViewById(R.id.expectedTv);
        nowStatusTv = (TextView) findViewById(R.id.nowStatusTv);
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
        objectLayout = (RelativeLayout) findViewById(R.id.objectLayout);
        noDataRecord = (RelativeLayout) findViewById(R.id.noDataRecord);

        imagePointFlowLayout = (FlowLayout) findViewById(R.id.imagePointLayout);
        imageNowStatusFlowLayout = (FlowLayout) findViewById(R.id.imageNowStatusFlowLayout);
        imageExpectedFlowLayout = (FlowLayout) findViewById(R.id.imageExpectedFlowLayout);

        // Created here so the menu exists before more's listener is attached in initData.
        menuDialog = createMenuDialog();

        viewList.setTextColor(App.themeColor);
        mName.setTextColor(App.themeColor);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Placeholder text shown with noDataRecord when neither leader has reviewed.
        tipsText.setText("暂无记录");
        keyPointTv.setText(getString(R.string.innovation_book_key_point_title));
        nowStatusTv.setText(getString(R.string.innovation_book_now_status_title));
        expectedTv.setText(getString(R.string.innovation_book_expected_effect_title));

        more.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);

        // Empty arrays rather than null, so the loops in loadAllImage run zero times for a group
        // that has no images.
        imageExpectedPathStringArray = new String[0];
        imagePointPathStringArray = new String[0];
        imageNowStatusPathStringArray = new String[0];
        imagePointPath = new ArrayList<String>();
        imageNowStatusPath = new ArrayList<String>();
        imageExpectedPath = new ArrayList<String>();

        screenW = Utils.getScreenWidth(this);
        // Five thumbnails per row with 110 px left over, e.g. 720 px gives 122 px squares.
        imageWidth = (screenW - 110) / 5;

        // The employee/micro-group row is always hidden on this screen.
        objectLayout.setVisibility(View.GONE);

        initViewData();
    }

    /**
     * 布局赋值
     */
    private void initViewData() {
        try {
            // Any missing key makes getString or getJSONArray throw, which jumps to the catch and
            // leaves the later fields unset; images are loaded first, so they can still appear
            // when a text field fails.
            JSONObject contentObject = new JSONObject(bundle.getString("DataSet"));
            loadNetImage(contentObject.getJSONArray("ImageDataSet"));  // 加载网络图片

            timeEt.setText(contentObject.getString("InsertDateTime"));  // 时间

            keyPointEt.setText(contentObject.getString("Content1"));    // 关键点
            nowStatusEt.setText(contentObject.getString("Content2"));   // 现状
            expectedEt.setText(contentObject.getString("Content3"));    // 期望

            // 点评数据显示处理
            if (contentObject.getString("Leader1_IsCheck").equals("0") &&
                    contentObject.getString("Leader2_IsCheck").equals("0")) {
                noDataRecord.setVisibility(View.VISIBLE);
            } else {
                noDataRecord.setVisibility(View.GONE);

                           /*- Check_Leader1  -*/
                if (contentObject.getString("Leader1_IsCheck").equals("1")) {
                    // Each review row is a fresh inflation of the same item layout, appended to
                    // commentListLayout in leader 1, leader 2 order.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_leader_comment, null);
                    TextView name = (TextView) view.findViewById(R.id.mName);
                    TextView mContentText = (TextView) view.findViewById(R.id.mContentText);
                    TextView mTime = (TextView) view.findViewById(R.id.mTime);
                    TextView mScore = (TextView) view.findViewById(R.id.mScore);

                    // Fixed label for the first reviewer, the direct supervisor.
                    name.setText("直接主管");
                    name.setTextColor(App.themeColor);

                    // The memo is HTML-escaped before it is appended, so characters such as < in
                    // the text display literally after Html.fromHtml, while the dark "评价：" prefix
                    // keeps its color.
                    String content = "<font color=\"#212121\">评价：</font>" + TextUtils.htmlEncode(contentObject.getString("Leader1_Memo"));
                    Spanned text = Html.fromHtml(content);
                    mContentText.setText(text);

                    mTime.setText(contentObject.getString("Leader1_DataTime"));

                    // The score value is shown in orange, followed by the unit 分.
                    text = Html.fromHtml("<font color=\"#ea6644\">" +
                            contentObject.getString("Leader1_Value")
                            + "</font>分");
                    mScore.setText(text);

                    commentListLayout.addView(view);
                }


                /*- Check_Leader2 -*/
                if (contentObject.getString("Leader2_IsCheck").equals("1")) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_suggestion_leader_comment, null);
                    TextView name = (TextView) view.findViewById(R.id.mName);
                    TextView mContentText = (TextView) view.findViewById(R.id.mContentText);
                    TextView mTime = (TextView) view.findViewById(R.id.mTime);
                    TextView mScore = (TextView) view.findViewById(R.id.mScore);

                    // Fixed label for the second reviewer, the higher-level supervisor.
                    name.setText("上级主管");
                    name.setTextColor(App.themeColor);

                    String content = "<font color=\"#212121\">评价：</font>" + TextUtils.htmlEncode(contentObject.getString("Leader2_Memo"));
                    Spanned text = Html.fromHtml(content);
                    mContentText.setText(text);

                    mTime.setText(contentObject.getString("Leader2_DataTime"));

                    text = Html.fromHtml("<font color=\"#ea6644\">" +
                            contentObject.getString("Leader2_Value")
                            + "</font>分");
                    mScore.setText(text);

                    commentListLayout.addView(view);
                }
            }

            // 查看阅读列表
            JSONArray readedArray = contentObject.getJSONArray("ReaderDataSet");
            int readLen = readedArray.length();
            if (readLen > 0) {
                seeLayout.setVisibility(View.VISIBLE);

                String names = "";
                for (int i=0;i<readLen;i++) {
                    JSONObject info = readedArray.getJSONObject(i);

                    // The first name gets no leading separator; each later name is prefixed with
                    // ", ".
                    if (i==0) {
                        names = names + info.getString("ReadName");
                    } else {
                        names = names + ", " + info.getString("ReadName");
                    }
                }
                Spanned txt = Html.fromHtml(names + "<font color=\"#212121\"> " + readLen + "人已阅读</font>");
                viewList.setText(txt);
            } else {
                // With no readers, the whole read-list row is hidden.
                seeLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Parse errors are only logged; the screen stays partly filled.
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Copies the list into the group array selected by flag (1 key point, 2 now status, 3
     * expected); an empty list or any other flag leaves every array unchanged.
     */
    private void listToStringArray(ArrayList<String> list, int flag) {
        if (list.size() > 0) {

            if (flag == 1) {
                // A new array sized to the list replaces the old one, so after the last call for a
                // group the array holds every URL collected so far.
                imagePointPathStringArray = new String[list.size()];
            } else if (flag == 2) {
                imageNowStatusPathStringArray = new String[list.size()];
            } else if (flag == 3) {
                imageExpectedPathStringArray = new String[list.size()];
            }

            int len = list.size();
            for (int i=0;i<len;i++) {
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
     * 加载网络图片
     * @param images 图片JSON串
     */
    private void loadNetImage(JSONArray images) {
        try {

            int len = images.length();
            if (len > 0) {
                for (int i=0;i<len;i++) {
                    JSONObject image = images.getJSONObject(i);

                    // Entries with an ImageType other than 1, 2 or 3 are ignored.
                    if (image.getInt("ImageType") == 1) {           // 关键点
                        imagePointPath.add(image.getString("SourceImage"));
                        // The group array is rebuilt after each add, so it matches the list once
                        // the loop ends.
                        listToStringArray(imagePointPath, 1);
                    } else if (image.getInt("ImageType") == 2) {    // 现状
                        imageNowStatusPath.add(image.getString("SourceImage"));
                        listToStringArray(imageNowStatusPath,2);
                    } else if (image.getInt("ImageType") == 3) {    // 期望
                        imageExpectedPath.add(image.getString("SourceImage"));
                        listToStringArray(imageExpectedPath,3);
                    }
                }

                // Thumbnails are created only after all entries are sorted; an exception partway
                // through the loop skips this call, so no thumbnails are shown.
                loadAllImage();
            }

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * 加载所有图片
     */
    private void loadAllImage() {
        // Groups are drawn in key point, now status, expected order; each index i is the URL's
        // position in the array passed with it.
        final int keyLen = imagePointPathStringArray.length;
        for (int i=0;i<keyLen;i++) {
            loadImage(imagePointPathStringArray[i], 1, i, imagePointPathStringArray);
        }

        final int nowStatusLen = imageNowStatusPathStringArray.length;
        for (int i = 0; i < nowStatusLen; i++) {
            loadImage(imageNowStatusPathStringArray[i], 2, i, imageNowStatusPathStringArray);
        }

        final int expectLen = imageExpectedPathStringArray.length;
        for (int i = 0; i < expectLen; i++) {
            loadImage(imageExpectedPathStringArray[i], 3, i, imageExpectedPathStringArray);
        }
    }

    /**
     * 加载图片
     * @param filePath 图片路径
     * @param type 关键点类型
     * @param position 关键点图片布局的索引
     * @param imagePath 关键点数组
     */
    private void loadImage(String filePath, int type, int position, final String[] imagePath) {
        // Inflated without a parent, so the square size comes only from the explicit layout params
        // below.
        View view = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);

        // Glide shows a placeholder while loading, caches both the source and the resized image on
        // disk, and cross-fades in over 2500 ms.
        Glide.with(this)
                .load(filePath)
                .placeholder(R.drawable.ic_default_image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(imageView);
        imageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);

        // Copied into a final local so the anonymous listener can use it; the browser opens the
        // whole group at the tapped image.
        final int index = position;  // 当前图片的索引
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.imageBrower(InnovationDetailMyActivity.this, index, imagePath, 0);
            }
        });

        // The type picks the target flow layout; a layout becomes visible only once a thumbnail is
        // added, and a type outside 1–3 drops the view.
        switch (type) {
            case 1:  // 关键点
                imagePointFlowLayout.addView(view);
                imagePointFlowLayout.setVisibility(View.VISIBLE);
                break;
            case 2:  // 现状
                imageNowStatusFlowLayout.addView(view);
                imageNowStatusFlowLayout.setVisibility(View.VISIBLE);
                break;
            case 3:  // 期望
                imageExpectedFlowLayout.addView(view);
                imageExpectedFlowLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads the URL as a bitmap at a 400×800 target; when ready, it writes the file through
     * ImageUtil and shows the saved path in a toast.
     */
    private void saveImage(String filePath, final String fileName) {
        Glide.with(this)
                .load(filePath)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default handling after the
                        // listener.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {
                            String filePaths = ImageUtil.saveBitmapToFile(resource, fileName, "JHWYKing/image");
                            showToast(getString(R.string.save_image_ok) + filePaths);
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_default_image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(400,800);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The more button opens the share/revoke menu.
            case R.id.mAddTv:        // 点开弹出
                menuDialog.show();
                break;
            case R.id.mReturnTv:     // 返回
                onBackPressed();
                break;
            // Opens the same revoke confirmation as the menu item, with request code 1.
            case R.id.deleteBtn:     // 撤销

                menuDialog.cancel();

                // Request code 1 is the value onAlertAction checks to start the delete request.
                Alert_FD alertFd = Alert_FD.getInstance(1, "撤销此建议？");
                alertFd.setAlertActionListener(this);
                alertFd.show(getSupportFragmentManager(), "alert");
                break;
            // Tapping the menu's own layout dismisses it.
            case R.id.popupMenuLayout:
                menuDialog.cancel();
                break;
        }
    }

    //菜单选项
    private Dialog createMenuDialog() {
        // Labels and icons are index-aligned; onMenuItemClick matches by label text, so a changed
        // label must also change there.
        ArrayList<String> stringDatas = new ArrayList<String>();
        ArrayList<Integer> iconDatas = new ArrayList<Integer>();

        stringDatas.add("分享");
        stringDatas.add(getString(R.string.btn_backout));

        iconDatas.add(R.drawable.menu_share);
        iconDatas.add(R.drawable.menu_revoke);

        Dialog mDialog = PopupMenuDialog.createTypeChooseDialog(this,
                stringDatas, iconDatas, this);
        return mDialog;
    }

    @Override
    public void onAlertAction(int requestCode, String... strings) {
        // Only code 1 is handled; the waiting dialog shown here is dismissed first thing in the
        // request callback.
        switch (requestCode) {
            case 1:     // 撤销
                showWaitingDialogV2("正在撤销...");

                deleteContentRequest();
                break;
        }
    }

    /**
     * 撤销成功返回
     */
    private void setResult(int i, boolean isedit) {

        // The result Intent carries isEdit plus the position the caller passed in, so the caller
        // can tell which entry changed.
        Intent intent = new Intent(this, SuggestionMyListActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isedit);
        bundles.putInt("position", bundle.getInt("position"));
        intent.putExtras(bundles);

        // Sets the result and finishes at once; deleteContentRequest calls this with code 2 and
        // true after a successful revoke.
        setResult(i, intent);
        finish();
    }

    /**
     *
     * 上传删除建议
     */
    private void deleteContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        // The body comes from getDeleteSuggestionParams; stop() returning false keeps the callback
        // active.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                dismissWaitingDialogV2();
                // Status 0 means the HTTP exchange succeeded; the server's own resultcode then
                // decides success (0) or shows its resultdesc text.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            // A body that fails to parse is logged and reported with the same
                            // network-error toast as a failed request.
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:     // 0为成功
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
     * 获取查看删除建议请求参数
     * @return
     */
    private LinkedHashMap<String, String> getDeleteSuggestionParams() {
        /*
            Command：创新改进类信息删除
                contentid:创新改进ID
         */

        JSONObject mShareContent = new JSONObject();
        // Builds the JSON body with the session, the command name and the content id as an
        // integer, e.g. extra "12" gives 12.
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "InnovationBook_DELETE_Content");

            // A missing or non-numeric contentid throws; the error is logged and the body is sent
            // without that field.
            mShareContent.put("contentid", Integer.parseInt(bundle.get("contentid").toString()));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON text goes as the value of this single key.
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    @Override
    public void onMenuItemClick(String item) {
        // Share marks the bundle with isInnovation and forwards the full bundle to
        // ShareReleasedActivity with request code 9.
        if (item.equals("分享")) {
            bundle.putBoolean("isInnovation", true);
            CallBackAction.callSetResultBundleActivity(this,
                    ShareReleasedActivity.class, 9, bundle);
        } else if (item.equals(getString(R.string.btn_backout))) {
            // The revoke branch closes the menu before opening the confirmation, which also uses
            // request code 1.
            menuDialog.cancel();

            Alert_FD alertFd = Alert_FD.getInstance(1, "是否撤销此类创新改进？");
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");

        }
    }
}
