/*
 * Shows one feedback thread as a scrolling list and lets the user post a reply or delete an entry,
 * each through a JSON command posted to the same web endpoint. onCreate keeps the launch extras in
 * bundle, then initData wires the views and starts the first-page load through
 * getFeedBackListRequest. Most requests begin with setRequesting, which shows a waiting dialog and
 * locks the swipe layout, and every response callback first calls setRequestOk to unlock it. Save
 * and delete responses both end by reloading the first page, and the shared isDelete flag tells
 * that reload whether an empty result should close the screen.
 */
package com.bralatia.king.ui.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.FeedBackDetailListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles both the return text and the send
 * button.
 */
public class FeedBackDetailListActivity extends BaseActivity implements View.OnClickListener{

    private TextView backText;

    private EditText editContent;
    private View empty;

    private TextView mReturnTv,mAddTv;

    private FeedBackDetailListAdapter feedBackIndexListAdapter;

    private ListView mFeedbackList;

    /**
     * RecordID of the last row in contentArray after the latest successful list load. It is sent
     * as LastRecordID only on load-more (flag 1). It starts at 0, the same value a first-page
     * request sends.
     */
    private int lastid=0;

    /**
     * Record picked through onCancelListener. The menu dialog passes it to deleteContentRequest,
     * so it must be set before memuDialog is shown.
     */
    private int RecordId=0;

    private Dialog memuDialog;

    private int listClickPosition =0;

    private SwipeRefresh mSwipeLayout;

    private TextView send_btn;

    private static final int CALL_ADD_MEMO=1;

    /**
     * Rows for the list. After a non-empty load, a header row built for the thread itself comes
     * first, followed by the server's entries. This list object is handed to each new adapter, and
     * later appends rely on notifyDataSetChanged.
     */
    private ArrayList<JSONObject> contentArray;

    /**
     * True while a list reload follows a delete. An empty reload in that state posts a refresh
     * event and leaves the screen. Refresh, load-more and a successful save set it back to false.
     */
    private boolean isDelete = false;

    /**
     * Launch extras. ID, title, content and time are read from it for requests and the header row,
     * so the launching intent is expected to carry them.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail_list);
        bundle = getIntent().getExtras();
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
    }

    private void initView(){

        mSwipeLayout= (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mReturnTv= (TextView) findViewById(R.id.mReturnTv);
        mAddTv= (TextView) findViewById(R.id.rightText);
        backText= (TextView) findViewById(R.id.backText);
        send_btn= (TextView) findViewById(R.id.send_btn);
        editContent= (EditText) findViewById(R.id.editContent);
        empty = findViewById(R.id.empty);
        mFeedbackList= (ListView) findViewById(R.id.mFeedBackList);
    }

    private void initData(){

        // Built first so memuDialog already exists before any row can call onCancelListener and
        // show it.
        initDialog();
        backText.setText(getString(R.string.feedback_detail));
        mReturnTv.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        contentArray = new ArrayList<JSONObject>();
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // The end offset is 32 dp converted to pixels. At density 2.0 this gives (int)(32.0 * 2.0)
        // = 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0,
                (int) (32.0F * getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mFeedbackList);
        // setOnClickListener at the earlier step makes a view clickable. This call must come after
        // it so send stays disabled until the watcher sees text.
        send_btn.setClickable(false);
        editContent.addTextChangedListener(watcher);
        // Sets a 1 px stroke in the theme color on the drawable loaded for the edit box's focus
        // shape.
        GradientDrawable mGradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.feedback_edit_fouc_shape);
        mGradientDrawable.setStroke(1, App.themeColor);
        // Locks the swipe layout before the first load. The callback's setRequestOk then unlocks
        // it.
        setRequesting();
        getFeedBackListRequest(0);

    }

    /**
     * Builds a one-item menu. Picking its item deletes the record held in RecordId, whatever
     * position was tapped.
     */
    private void initDialog(){
        ArrayList<String> menuData = new ArrayList<String>();
        menuData.add(this.getString(R.string.btn_back));
        memuDialog = DialogUtils.createListCommond(this, menuData, new DialogUtils.OnItemClickListener() {
            @Override
            public void callBack(int position, String item) {
                memuDialog.cancel();
                setRequesting();
                // Set before the request so the reload triggered by a successful delete treats an
                // empty result as the thread being gone.
                isDelete = true;
                deleteContentRequest(RecordId);
            }
        });
    }


    /**
     * Undoes setRequesting: hides the waiting dialog, stops the spinner and re-enables swipe
     * gestures.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Disables the swipe layout while a request runs, so a pull cannot start an overlapping
     * refresh.
     */
    private void setRequesting() {
        showWaitingDialogV2(this.getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    /**
     * Reacts only to request code CALL_ADD_MEMO (1). The list is reloaded from page one only when
     * the returned extras hold isEdit set to true. Any other code or missing data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case CALL_ADD_MEMO:
                if(data!=null && data.getExtras()!=null && data.getExtras().getBoolean("isEdit",false)){
                    setRequesting();
                    getFeedBackListRequest(0);
                }
                break;
        }
    }

    /**
     * Loads the thread's entries. flag 0 replaces contentArray and rebuilds the adapter, while
     * flag 1 appends the entries after lastid. On success it updates lastid from the new last row.
     */
    private void getFeedBackListRequest(final int flag) {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getListParams(flag), internetConfig,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        // Runs before any parsing, so the UI unlocks even if the body fails to
                        // parse and the catch below only logs.
                        setRequestOk();
                        // Status 0 is the only case whose body is parsed. Any other status shows a
                        // network-error toast.
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("feedback------->" + re.getContentAsString());
                                    JSONObject jsonObject = new JSONObject(re.getContentAsString());
                                    // getInt throws when the key is absent, which sends control to
                                    // the catch. A ResultCode other than 0 or 1 changes nothing.
                                    int result = jsonObject.getInt("ResultCode");
                                    switch (result) {
                                        case 0:
                                            JSONArray arrayList = jsonObject.getJSONArray("ContentDataSet");
                                            if(flag==0){
                                                //如果是第一页的时候，就先清空数据
                                                if(contentArray!=null){
                                                    contentArray.clear();
                                                }else{
                                                    contentArray = new ArrayList<JSONObject>();
                                                }
                                            }
                                            // Non-empty result: one header row for the thread is
                                            // added first, then every returned entry in server
                                            // order.
                                            if(arrayList!=null && arrayList.length()>0){
                                                int lens=arrayList.length();

                                                // The header takes Title and Content from the
                                                // response, but RecordID and InsertDateTime from the
                                                // launch extras, with Type fixed at 0.
                                                JSONObject data=new JSONObject();
                                                data.put("Title",jsonObject.getString("Title"));
                                                data.put("RecordID",bundle.getInt("ID"));
                                                data.put("Type", 0);
                                                data.put("Content",jsonObject.getString("Content"));
                                                data.put("InsertDateTime", bundle.getString("time"));
                                                contentArray.add(data);

                                                for(int i=0;i<lens;i++){
                                                    contentArray.add(arrayList.getJSONObject(i));
                                                }

                                                // A notify-only update happens just for load-more
                                                // with an existing adapter. A first page, or no
                                                // adapter yet, gets a fresh adapter and a scroll to
                                                // the last row.
                                                if(feedBackIndexListAdapter!=null && flag!=0){
                                                    feedBackIndexListAdapter.notifyDataSetChanged();
                                                }else{
                                                    feedBackIndexListAdapter = new FeedBackDetailListAdapter(FeedBackDetailListActivity.this, FeedBackDetailListActivity.this,contentArray,onCancelListener);
                                                    mFeedbackList.setAdapter(feedBackIndexListAdapter);
                                                    // Posted so the selection runs after the list has
                                                    // laid out the new adapter; calling it now could
                                                    // target rows that don't exist yet.
                                                    mFeedbackList.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mFeedbackList.setSelection(feedBackIndexListAdapter.getCount() - 1);
                                                        }
                                                    });
                                                }

                                                // Sets no more data and stops the load spinner after
                                                // every non-empty load, whatever page it was.
                                                mSwipeLayout.setMoreData(false);
                                                mSwipeLayout.setLoading(false);
                                            }else{
                                                // Empty result. Something happens here only when
                                                // there is no adapter or it reports zero items;
                                                // otherwise the current rows stay as they are.
                                                if(feedBackIndexListAdapter==null || feedBackIndexListAdapter.getCount()==0){
                                                    if(isDelete){
                                                        // nothing is left after the delete: refresh the list screen and leave
                                                        MessageBus m = new MessageBus();
                                                        m.setAction("action_refresh_feedback_list");
                                                        EventBus.getDefault().post(m);
                                                        FeedBackDetailListActivity.this.onBackPressed();
                                                        // Leaves the inner switch, which skips the lastid
                                                        // update below.
                                                        break;
                                                    }else {
                                                        // No delete happened, so the thread is shown as just
                                                        // its opening entry built from the launch extras.
                                                        JSONObject data=new JSONObject();
                                                        data.put("Title",bundle.getString("title"));
                                                        data.put("RecordID",bundle.getInt("ID"));
                                                        data.put("Type", 0);
                                                        data.put("Content",bundle.getString("content"));
                                                        data.put("InsertDateTime", bundle.getString("time"));
                                                        contentArray.add(data);
                                                        if(feedBackIndexListAdapter!=null){
                                                            feedBackIndexListAdapter.notifyDataSetChanged();
                                                        }else{
                                                            if(feedBackIndexListAdapter!=null && flag!=0){
                                                                feedBackIndexListAdapter.notifyDataSetChanged();
                                                            }else{
                                                                feedBackIndexListAdapter = new FeedBackDetailListAdapter(FeedBackDetailListActivity.this, FeedBackDetailListActivity.this,contentArray,onCancelListener);
                                                                mFeedbackList.setAdapter(feedBackIndexListAdapter);
                                                                mFeedbackList.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mFeedbackList.setSelection(feedBackIndexListAdapter.getCount() - 1);
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        if(flag!=0){

                                                        }
                                                        mSwipeLayout.setMoreData(false);
                                                        mSwipeLayout.setLoading(false);
                                                    }

                                                }else{
                                                    if(flag!=0){

                                                    }
                                                    mSwipeLayout.setMoreData(false);
                                                    mSwipeLayout.setLoading(false);
                                                }
                                            }

                                            // For example, rows with RecordIDs 40, 41 and 57 give
                                            // lastid 57, and the next load-more sends LastRecordID
                                            // 57. When only the header row exists, lastid becomes
                                            // the thread's own ID.
                                            if(contentArray.size()>0){
                                                JSONObject contentobj= contentArray.get(contentArray.size()-1);
                                                lastid = contentobj.getInt("RecordID");
                                            }
                                            break;
                                        // Server-side failure: its ResultDesc text is shown as a
                                        // toast.
                                        case 1:
                                            setRequestOk();
                                            showToast(jsonObject.get("ResultDesc")+"");
                                            break;

                                    }
                                } catch (Exception e) {
                                    // JSON errors, including a missing key in the header data, are
                                    // only logged. Rows already added before the error stay in
                                    // contentArray.
                                    Ioc.getIoc().getLogger().e(e);
                                }
                                break;
                            default:
                                // Any non-zero transport status ends up here. The UI was already
                                // unlocked at the top of the callback.
                                showToast("网络异常");
                                setRequestOk();
                                break;
                        }
                    }
                });
    }

    /**
     * Builds the list request: the session, the detail command, the thread ID from the extras, and
     * LastRecordID, which is lastid for flag 1 and 0 for any other flag.
     */
    private LinkedHashMap<String, String> getListParams(int flag) {
        JSONObject mPushMsgIndexJson= new JSONObject();
        try {
            mPushMsgIndexJson.put("sessionid",App.mSession);
            mPushMsgIndexJson.put("command","Question_Answer_GET_Content_Detail_My");
            mPushMsgIndexJson.put("RecordID", bundle.getInt("ID"));
            if(flag==1){
                mPushMsgIndexJson.put("LastRecordID", lastid);
            }else{
                mPushMsgIndexJson.put("LastRecordID", 0);
            }

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        // Logs the request with sessionid removed; the map below still carries the full JSON text.
        Ioc.getIoc().getLogger().e(withoutSession(mPushMsgIndexJson));
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The whole command travels as one JSON string under this single map key.
        map.put("IOC_JUST_POST_ONE_STRING",mPushMsgIndexJson.toString());
        return map;
    }

    // Request text for the log, with the session id left out
    private static String withoutSession(JSONObject request) {
        try {
            // Works on a parsed copy, so removing sessionid leaves the caller's object, which is
            // still sent, untouched. Any failure gives an empty log string.
            JSONObject copy = new JSONObject(request.toString());
            copy.remove("sessionid");
            return copy.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A pull-to-refresh reloads page one. isDelete is cleared so an empty result fills in the
     * header from the extras instead of closing the screen.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isDelete = false;
            getFeedBackListRequest(0);
        }
    };

    /**
     * Load-more requests entries after lastid. It also clears isDelete, though the close-on-empty
     * path only runs when the adapter is missing or reports zero items.
     */
    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            isDelete = false;
            getFeedBackListRequest(1);
        }
    };

    /**
     * rightText is matched here; it only arrives if a click listener was registered on that view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.rightText:
                // Passes 1, the same value as CALL_ADD_MEMO, which is the request code
                // onActivityResult checks for.
                CallBackAction.callSetResultNoBundleActivity(this, FeedBackNewActivity.class,1);

                break;
            case R.id.send_btn:
                // Lock first, then send. The save callback unlocks the UI and, on success, reloads
                // the list.
                setRequesting();
                saveContentRequest();
                break;
        }
    }

    /**
     * Called by the adapter for a row's cancel action. It remembers the record and opens the
     * one-item menu, whose callback performs the delete.
     */
    FeedBackDetailListAdapter.OnCancelListener onCancelListener = new FeedBackDetailListAdapter.OnCancelListener() {
        @Override
        public void OnCancelListener(int position,int recordId) {
            RecordId = recordId;
            // Stores the adapter position minus one, e.g. position 3 gives 2.
            listClickPosition=position-1;
            memuDialog.show();
        }
    };

    /**
     * Builds the delete command for one record with Type fixed at 1. The JSON is logged without
     * sessionid, and on a JSON error the map may come back empty.
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int ContentID) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        try {
            JSONObject mlogin = new JSONObject();
            mlogin.put("sessionid",App.mSession);
            mlogin.put("command","Question_Answer_DElETE_Content");
            mlogin.put("RecordID", ContentID);
            mlogin.put("Type", 1);
            map.put("IOC_JUST_POST_ONE_STRING", mlogin.toString());
            Ioc.getIoc().getLogger().e("MEMO-------1------->"+withoutSession(mlogin));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return map;
    }

    /**
     * Sends the delete request. Only a resultcode of 0 triggers a first-page reload with isDelete
     * set, so an emptied thread closes the screen.
     */
    private void deleteContentRequest(int ContentID) {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(ContentID), internetConfig,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        setRequestOk();
                        Ioc.getIoc().getLogger().e("memo----re--->"+re.getContentAsString());
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                                    JSONObject jsonObject = new JSONObject(re.getContentAsString());
                                    // This response is read with lower-case keys (resultcode and
                                    // resultdesc), unlike the ResultCode key read by the list
                                    // callback. JSONObject keys are case-sensitive.
                                    int result = jsonObject.getInt("resultcode");
                                    switch (result) {
                                        case 0:
                                            // Set again here because the list callback reads it
                                            // when the reload's response arrives.
                                            isDelete = true;
                                            getFeedBackListRequest(0);
                                            break;
                                        case 1:
                                            showToast(jsonObject.get("resultdesc")+"");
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
     * Keeps the send button in step with the text. Any text makes it clickable and gives it the
     * theme color. Empty text disables it and greys it out.
     */
    TextWatcher watcher=new SimpleTextWatcher(){
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            super.onTextChanged(text, start, before, count);
            if(text.length() > 0){
                send_btn.setClickable(true);
                send_btn.setTextColor(App.themeColor);
            }else{
                send_btn.setClickable(false);
                send_btn.setTextColor(getResources().getColor(R.color.tip_sound_grey));
            }
        }
    };

    /**
     * Builds the reply command: the thread ID as ParentRecordID, Type 0, the thread title from the
     * extras, and the current text of editContent.
     */
    private LinkedHashMap<String, String> getSaveContentParams() {
        JSONObject mShareContent= new JSONObject();
        try {
            mShareContent.put("sessionid",App.mSession);
            mShareContent.put("command","Question_Answer_SAVE_Content");
            mShareContent.put("ParentRecordID", bundle.getInt("ID"));
            mShareContent.put("Type", 0);
            mShareContent.put("Title", bundle.getString("title"));
            mShareContent.put("Content", editContent.getText().toString());

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e(withoutSession(mShareContent));
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("IOC_JUST_POST_ONE_STRING",mShareContent.toString());
        return map;
    };


    /**
     * Posts the reply. On resultcode 0 it clears the input and reloads page one; on 1 it shows the
     * server's message.
     */
    private void saveContentRequest() {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveContentParams(), internetConfig,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        setRequestOk();
                        Ioc.getIoc().getLogger().e("feedback----continue--->"+re.getContentAsString());
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    JSONObject jsonObject = new JSONObject(re.getContentAsString());
                                    int result = jsonObject.getInt("resultcode");
                                    switch (result) {
                                        case 0:
                                            // Clearing the text fires the watcher, which disables
                                            // and greys the send button again.
                                            editContent.setText("");
                                            // Cleared before the reload so an empty result is
                                            // treated as a normal load, not as a delete.
                                            isDelete = false;
                                            getFeedBackListRequest(0);
                                            break;
                                        case 1:
                                            showToast(jsonObject.get("resultdesc")+"");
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
