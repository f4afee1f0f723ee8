/*
 * Shows a search screen whose filter panel (keyword, type checkboxes, two dates, two scores) is
 * sent as one JSON request, and lists the returned entries in a pull-to-refresh list that also
 * loads more on demand. The filter widgets write into fields (typeStr, date1Times, date2Times),
 * and getSuggestionListParams reads those fields together with the text boxes when a request is
 * built. A request with flag 0 replaces the list and flag 1 appends to it, using lastid from the
 * previous page as the paging cursor. Results from started screens either trigger a fresh reload
 * or remove one row locally.
 */
package com.bralatia.king.ui.innovation;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.InnovationListAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.SwipeRefresh;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click, checkbox, focus and calendar listener, so each callback branches on the
 * view id or on dateFlag to know which widget fired.
 */
public class InnovationSearchActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnFocusChangeListener,CalendarDialogV2.ICalendarSelected{

    private TextView mReturnTv,mAddTv,Date1,Date2;
    private EditText keyWordEt,Score1,Score2;
    private Button mSaveBtn;
    private LinearLayout SearchInputView;
    private ListView mSuggestionList;
    private SwipeRefresh mSwipeLayout;
    private InnovationListAdapter suggestionListAdapter;
    private ArrayList<JSONObject> contentArray;
    private View empty;
    /**
     * ContentID of the last entry currently in contentArray, sent as lastcontentid on load-more
     * requests; it stays at the previous value when a response leaves the list empty.
     */
    private int lastid = 0;
    private CheckBox typeOne,typeThree,typeTwo;
    private ArrayList<String> typeList;
    /**
     * Comma-joined text of the checked type boxes, rebuilt by ListToString on every checkbox
     * change and sent as SelType; empty when nothing is checked.
     */
    private String typeStr = "";
    /**
     * Set to 1 only when the filter panel is fading out, so the shared animation listener knows to
     * hide the panel when the fade ends.
     */
    private int goneFlag = 0;
    /**
     * Records which date box opened the calendar (1 or 2) so setOnCalendarSelected writes the
     * picked date to the matching field.
     */
    private int dateFlag = 0;
    /**
     * Picked dates as epoch milliseconds; 0 means no date chosen and is sent as an empty string
     * rather than a formatted date.
     */
    private long date1Times = 0,date2Times = 0;
    private RelativeLayout departmentLayout;
    private ImageView check1,check2,check3;

    /**
     * Compared against the result code in onActivityResult: 1 asks for a reload, 2 asks for one
     * row to be removed locally.
     */
    private static final int CALL_RELEASED_ACTIVITY = 1,
            CALL_DELETE_ACTIVITY = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_search);
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first because initData and init use the view fields it assigns.
        initView();
        initData();
        init();
    }

    private void initView(){
        mAddTv=(TextView)findViewById(R.id.mAddTv);
        mReturnTv=(TextView)findViewById(R.id.mReturnTv);
        Date1=(TextView)findViewById(R.id.Date1);
        Date2=(TextView)findViewById(R.id.Date2);
        keyWordEt=(EditText)findViewById(R.id.keyWordEt);
        Score1=(EditText)findViewById(R.id.Score1);
        Score2=(EditText)findViewById(R.id.Score2);
        mSaveBtn=(Button)findViewById(R.id.mSaveBtn);
        SearchInputView=(LinearLayout)findViewById(R.id.SearchInputView);
        mSwipeLayout=(SwipeRefresh)findViewById(R.id.mSwipeLayout);
        mSuggestionList=(ListView)findViewById(R.id.mSuggestionList);
        typeOne = (CheckBox)findViewById(R.id.typeOne);
        typeTwo =  (CheckBox)findViewById(R.id.typeTwo);
        typeThree = (CheckBox)findViewById(R.id.typeThree);
        departmentLayout=(RelativeLayout)findViewById(R.id.departmentLayout);
        empty = findViewById(R.id.empty);
        check1 = (ImageView)findViewById(R.id.check1);
        check2 = (ImageView)findViewById(R.id.check2);
        check3 = (ImageView)findViewById(R.id.check3);

        // Applies the theme color to the filter inputs; the casts to GradientDrawable require
        // these views to have shape backgrounds in the layout, otherwise a ClassCastException ends
        // onCreate.
        ABViewUtil.setBtnDrawbale(this, mSaveBtn);
        
        Date1.setTextColor(App.themeColor);
        Date2.setTextColor(App.themeColor);
        Score1.setTextColor(App.themeColor);
        Score2.setTextColor(App.themeColor);

        GradientDrawable keyWordGrad = (GradientDrawable) keyWordEt.getBackground();
        keyWordGrad.setStroke(1, App.themeColor);

        GradientDrawable dateGrad1 = (GradientDrawable) Date1.getBackground();
        dateGrad1.setStroke(1, App.themeColor);
        // Builds the calendar icon from the drawable and the theme color through ImageUtil;
        // setBounds is required because setCompoundDrawables draws with the drawable's current
        // bounds, which would otherwise be empty.
        Drawable drawable = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(
                ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this,R.drawable.icon_calander)), App.themeColor));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Date1.setCompoundDrawables(drawable, null, null, null);
        
        GradientDrawable dateGrad2 = (GradientDrawable) Date2.getBackground();
        dateGrad2.setStroke(1, App.themeColor);
        // A separate drawable instance is built for Date2 so each text view owns its own icon.
        Drawable drawables = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(
                ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this,R.drawable.icon_calander)), App.themeColor));
        drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
        Date2.setCompoundDrawables(drawables, null, null, null);

        Date1.setTextColor(App.themeColor);
        Date2.setTextColor(App.themeColor);
        
        GradientDrawable scoreGrad1 = (GradientDrawable) Score1.getBackground();
        scoreGrad1.setStroke(1, App.themeColor);

        GradientDrawable scoreGrad2 = (GradientDrawable) Score2.getBackground();
        scoreGrad2.setStroke(1, App.themeColor);
    }

    private void initData(){
        mReturnTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        Date1.setOnClickListener(this);
        Date2.setOnClickListener(this);
        SearchInputView.setOnClickListener(this);
        Score1.setOnFocusChangeListener(this);
        Score2.setOnFocusChangeListener(this);
        
        // The department row is hidden for this screen even though it is in the shared layout.
        departmentLayout.setVisibility(View.GONE);
    }

    private void init(){
        contentArray = new ArrayList<JSONObject>();
        typeList = new ArrayList<String>();
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light,R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // Offsets the refresh spinner by 32dp, converted to pixels with the screen density (for
        // example 64px at density 2.0).
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mSuggestionList);
        typeOne.setOnCheckedChangeListener(this);
        typeTwo.setOnCheckedChangeListener(this);
        typeThree.setOnCheckedChangeListener(this);
        check1.setVisibility(View.GONE);
        check2.setVisibility(View.GONE);
        check3.setVisibility(View.GONE);

        // Empty view is shown until the first search returns rows, since nothing is loaded when
        // the screen opens.
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes setRequesting: closes the waiting dialog, stops the spinner and re-enables the swipe
     * gesture; every branch of the response callback calls it.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Shows a waiting dialog and disables the swipe layout so a pull gesture cannot start another
     * request while this one is in flight.
     */
    private void setRequesting() {
        showWaitingDialogV2("努力加载中...");
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }
    
    // Joins the selected types into a comma-separated string
    private void ListToString(){
		typeStr = "";
		int len = typeList.size();
        for (int i = 0; i < len; i++) {
            if(i == 0){
                typeStr = typeStr + typeList.get(i);
            }else{
                typeStr = typeStr + "," + typeList.get(i);
            }
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code set by the started screen, not on the request code.
        switch (resultCode) {
            case CALL_RELEASED_ACTIVITY:
                try {
                    // Any exception here, such as from a missing intent or an out-of-range
                    // position, is logged and the result is ignored.
                    if (data.getExtras() != null) {
                        if (data != null) {
                            boolean isEdit = data.getExtras().getBoolean("isEdit");
                            if (isEdit) {
                                // An edit elsewhere reloads the first page, replacing the whole
                                // list.
                                getSuggestionListRequest(0);
                                setRequesting();
                            }
                        }
                    }
                } catch (Exception e) {
                    Ioc.getIoc().getLogger().e(e);
                }
                break;
            case CALL_DELETE_ACTIVITY:
                try {
                    if (data.getExtras() != null) {
                        if (data != null) {
                            Bundle bundles = data.getExtras();
                            boolean isEdit = bundles.getBoolean("isEdit");
                            if (isEdit) {
                                // getInt returns an int, so this removes by index rather than by
                                // value; the position must match the row index in contentArray.
                                contentArray.remove(bundles.getInt("position"));
                                suggestionListAdapter.notifyDataSetChanged();
                                // Empty view tracks whether the removal left the list with no
                                // rows.
                                if (suggestionListAdapter.getCount() == 0) {
                                    empty.setVisibility(View.VISIBLE);
                                } else {
                                    empty.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Ioc.getIoc().getLogger().e(e);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mAddTv:
                // goneFlag is reset on every tap so a previous fade-out does not hide the panel
                // after a fade-in.
                AlphaAnimation animation = null;goneFlag =0;
                // Only VISIBLE and GONE are handled; the panel toggles between fading out and
                // fading in over 250 ms.
                switch (SearchInputView.getVisibility()) {
                    case View.VISIBLE:
                        goneFlag = 1;
                        animation = new AlphaAnimation(1.0f, 0.0f);
                        break;
                    case View.GONE:
                        // The panel must be visible before a fade-in starts, or the animation
                        // would run on a hidden view.
                        SearchInputView.setVisibility(View.VISIBLE);
                        animation = new AlphaAnimation(0.0f, 1.0f);
                        break;
                }
                animation.setDuration(250);
                SearchInputView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    	if(SearchInputView.getVisibility() == View.GONE){
                            SearchInputView.setVisibility(View.VISIBLE);
                    	}
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    	// Hiding happens only after the fade-out ends; during a fade-in goneFlag
                    	// is 0 and the panel stays shown.
                    	if(goneFlag ==1){
                            SearchInputView.setVisibility(View.GONE);
                    	}
                    }
                });
                break;
            case R.id.mSaveBtn:
            	// Searching always fades the panel out and hides it at the end, then starts a
            	// first-page request that replaces the current list.
            	AlphaAnimation animations = new AlphaAnimation(1.0f, 0.0f);
                animations.setDuration(250);
                SearchInputView.startAnimation(animations);
                animations.setAnimationListener(new Animation.AnimationListener() {
	                @Override
	                public void onAnimationStart(Animation animation) {
	                }
	                @Override
	                public void onAnimationRepeat(Animation animation) {
	                }
	                @Override
	                public void onAnimationEnd(Animation animation) {
	                	SearchInputView.setVisibility(View.GONE);
	                }
	            });
            	setRequesting();
                getSuggestionListRequest(0);
                break;

            case R.id.Date1:
                // Both date boxes share one calendar callback; dateFlag tells it which box is
                // being set.
                dateFlag =1;
                CalendarDialogV2 calendarDialog = new CalendarDialogV2();
                calendarDialog.setListener( this);
                calendarDialog.show(getSupportFragmentManager(), "CalendarDialog");
                break;

            case R.id.Date2:
                dateFlag =2;
                CalendarDialogV2 calendarDialogs = new CalendarDialogV2();
                calendarDialogs.setListener( this);
                calendarDialogs.show(getSupportFragmentManager(), "CalendarDialog");
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh reloads from the first page (flag 0), discarding current rows.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getSuggestionListRequest(0);
        }
    };

    /**
     * Reaching the list end loads the next page (flag 1), appending after the entry with ContentID
     * lastid.
     */
    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {

        @Override
        public void onLoadMore() {
            getSuggestionListRequest(1);
        }
    };

    /**
     * Sends the filter request and applies the response: flag 0 clears contentArray and builds a
     * new adapter, flag 1 appends and only notifies the existing adapter. A transport status other
     * than 0 shows a network-error toast; a ResultCode of 1 shows the server's ResultDesc; other
     * codes only reset the loading state.
     */
    private void getSuggestionListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionListParams(flag), config, new AjaxCallBack() {

            @Override
            public void callBack(ResponseEntity responseEntity) {
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("Suggestion------->" + responseEntity.getContentAsString());
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            switch (info.getInt("ResultCode")) {
                                case 0:
                                    setRequestOk();
                                    JSONArray contents = info.getJSONArray("ContentDataSet");
                                    // Clearing happens only after a successful response, so a
                                    // failed refresh keeps the old rows on screen.
                                    if (flag == 0) {
                                        if (contentArray != null) {
                                            contentArray.clear();
                                        } else {
                                            contentArray = new ArrayList<JSONObject>();
                                        }
                                    }
                                    empty.setVisibility(View.GONE);
                                    int len = contents.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            JSONObject obj = contents.getJSONObject(i);
                                            contentArray.add(obj);
                                        }
                                        // A new adapter is created on every first-page load, or
                                        // when none exists yet, even on a load-more call.
                                        if (suggestionListAdapter != null && flag != 0) {
                                            suggestionListAdapter.notifyDataSetChanged();
                                        } else {
                                            suggestionListAdapter = new InnovationListAdapter(
                                                    InnovationSearchActivity.this, InnovationSearchActivity.this,
                                                    contentArray, false);
                                            mSuggestionList.setAdapter(suggestionListAdapter);
                                        }
                                        // A page with rows leaves load-more enabled; a page with
                                        // no rows disables it, so paging stops after the first
                                        // empty page.
                                        mSwipeLayout.setMoreData(true);
                                        mSwipeLayout.setLoading(false);
                                    } else {
                                        // With no new rows, the empty view is shown only if the
                                        // list has nothing at all; an empty load-more page keeps
                                        // existing rows visible.
                                        if (suggestionListAdapter == null || suggestionListAdapter.getCount() == 0) {
                                            if (suggestionListAdapter != null) {
                                                suggestionListAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                        }
                                        if (flag != 0) {
                                        }
                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);
                                    }
                                    // Updates the paging cursor from the last row in the list, so
                                    // the next flag 1 request continues after it.
                                    if (contentArray.size() > 0) {
                                        JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                        lastid = contentobj.getInt("ContentID");
                                    }
                                    break;
                                case 1:
                                    setRequestOk();
                                    showToast(info.get("ResultDesc").toString());
                                    break;
                                default:
                                    setRequestOk();
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            setRequestOk();
                        }
                        break;
                    default:
                        showToast("网络异常");
                        setRequestOk();
                        // The load-more footer is reset here as well because setRequestOk does not
                        // touch it.
                        mSwipeLayout.setLoading(false);
                        break;
                }
            }

            @Override
            public boolean stop() {
                return false;
            }
        });

    }
    

    /**
     * Builds the single JSON body from the current filter state; unset dates become empty strings
     * and empty score boxes become 0, so an untouched panel sends an unfiltered query.
     */
    private LinkedHashMap<String, String> getSuggestionListParams(int flag) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "InnovationBook_GET_Content_My2");
            mShareContent.put("SelType",typeStr);
            mShareContent.put("SelKeyWord",keyWordEt.getText().toString());
            if(date1Times == 0){
                mShareContent.put("SelDate1","");
            }else{
                mShareContent.put("SelDate1",TimeUtil.millisToStringDate(date1Times, "yyyy-MM-dd"));
            }
            if(date2Times == 0){
                mShareContent.put("SelDate2","");
            }else{
                mShareContent.put("SelDate2",TimeUtil.millisToStringDate(date2Times, "yyyy-MM-dd"));
            }
            if(Score1.getText().toString().equals("")){
                mShareContent.put("SelScore1",0);
            }else{
                // A score box holding text that is not an integer makes parseInt throw; the catch
                // below logs it and the keys after that point, including lastcontentid, are left
                // out of the body.
                mShareContent.put("SelScore1",Integer.parseInt(Score1.getText().toString()));
            }
            if(Score2.getText().toString().equals("")){
                mShareContent.put("SelScore2",0);
            }else{
                mShareContent.put("SelScore2",Integer.parseInt(Score2.getText().toString()));
            }
            // Only load-more sends the cursor; a first-page request always sends 0.
            if (flag == 1) {
                mShareContent.put("lastcontentid", lastid);
            } else {
                mShareContent.put("lastcontentid", 0);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        // The whole JSON text is passed to FastHttp as the value of one key in the parameter map.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.typeOne:
                if(isChecked){
                    check1.setVisibility(View.VISIBLE);
                }else{
                    check1.setVisibility(View.GONE);
                }
                break;
            case R.id.typeTwo:
                if(isChecked){
                    check2.setVisibility(View.VISIBLE);
                }else{
                    check2.setVisibility(View.GONE);
                }
                break;
            case R.id.typeThree:
                if(isChecked){
                    check3.setVisibility(View.VISIBLE);
                }else{
                    check3.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        if(isChecked){
        	typeList.add(buttonView.getText().toString());
        }else{
        	// remove(Object) drops only the first matching label, matching the single add made
        	// when the box was checked.
        	typeList.remove(buttonView.getText().toString());
        }
        ListToString();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.Score1:
                if(hasFocus){
                    Score1.setTextColor(getResources().getColor(R.color.primary_text));
                    Score1.setBackgroundResource(R.drawable.edit_no_fouc_bg);
                }else{
                    Score1.setTextColor(App.themeColor);
                    Score1.setBackgroundResource(R.drawable.edit_border_bg);
                }
                break;
            case R.id.Score2:

                if(hasFocus){
                    Score2.setTextColor(getResources().getColor(R.color.primary_text));
                    Score2.setBackgroundResource(R.drawable.edit_no_fouc_bg);
                }else{
                    Score2.setTextColor(App.themeColor);
                    Score2.setBackgroundResource(R.drawable.edit_border_bg);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void setOnCalendarSelected(Object calendarObj) {
        Date date = (Date)calendarObj;
        // If dateFlag is still 0, no box has opened the calendar and the pick is ignored.
        switch (dateFlag) {
            case 1:
                date1Times = date.getTime();
                Date1.setText(TimeUtil.millisToStringDate(date.getTime(),"M月d日"));
                break;
            case 2:
                date2Times = date.getTime();
                Date2.setText(TimeUtil.millisToStringDate(date.getTime(),"M月d日"));
                break;
            default:
                break;
        }
    }
}
