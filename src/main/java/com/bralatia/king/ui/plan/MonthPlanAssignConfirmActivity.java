/*
 * Shows one month plan item for confirmation, lets the user edit its title and start date, and
 * posts the confirmed plan with its per-week targets back to the server. onCreate wires the views,
 * then initData reads the plan ids, month and date range from the intent, builds a first week list
 * and requests the plan detail. A usable reply fills the screen through setData, which rebuilds
 * the week list from the server's targets. The start and finish calendars and mDissonlutionList
 * are shared state, and each change to the date range here is followed by updateDissolutionList,
 * which replaces both the list and its adapter. Saving validates the title and targets before
 * submitting; a successful reply broadcasts a refresh message on the EventBus and closes the
 * screen.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthPlanAssignConfirmActivity extends BaseActivity{

    private RelativeLayout returnLayout;
    private TextView mTitleTv,mTimeTv,mPlanStateTv,mTimeMonthStartTv,mDissolutionTitleTv,
            mAssignTv;
    private MaterialEditText mTitleEt,mTimeMonthEndEt;
    private ImageView mMattersIv;
    private Button mSaveBtn;
    /**
     * mDays holds the day count Utils.getDaysByYearMonth gives for mYear and mMonth, and saving
     * rejects any week entry whose day exceeds it. mDay is always 1, the first day of the target
     * month. mCalendarType records which date field opened the calendar dialog, so the shared
     * callback knows which date to update.
     */
    private int mPerformanceId,mDtailId,mYear,mMonth,mDay,mDays,mCalendarType;
    /**
     * mMonthStr is mMonth zero-padded to two digits. It becomes the month of every entry setData
     * builds, and so part of each submitted EndTime.
     */
    private String mTime,mMonthStr;
    private Resources mResource;
    private PlanDetailDataSet mPlanDataSet;
    /**
     * mTagMonthCal is fixed at day 1 of the target month and only serves as the reference month;
     * mStartMonthCal and mFinishedMonthCal bound the period the week list covers.
     */
    private Calendar mTagMonthCal,mStartMonthCal,mFinishedMonthCal;
    /**
     * Set in onDestroy and returned by both requests' stop callbacks, so replies arriving after
     * the screen is destroyed are not handled.
     */
    private boolean mCancel;
    private EventBus mEventBus;
    private LinearListView mDissolutionLv;
    private DissolutionV2Adapter mAdapter;
    private View mDissolutionLine,mLine;
    private Activity mContext;
    /**
     * Week entries shown by mDissolutionLv. updateDissolutionList swaps in a new list each time
     * and empties the old one, so never keep a reference to an earlier instance.
     */
    private ArrayList<Dissolution> mDissonlutionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_plan_assign_confirm);
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext=this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before super so pending requests see the cancel as soon as the
        // activity starts going away.
        mCancel=true;
        super.onDestroy();
    }

    private void initView() {
        returnLayout=(RelativeLayout)findViewById(R.id.returnLayout);
        mTitleTv=(TextView)findViewById(R.id.mTitleTv);
        mTimeTv=(TextView)findViewById(R.id.mTimeTv);
        mPlanStateTv=(TextView)findViewById(R.id.mPlanStateTv);
        mTimeMonthStartTv=(TextView)findViewById(R.id.mTimeMonthStartTv);
        mDissolutionTitleTv=(TextView)findViewById(R.id.mDissolutionTitleTv);
        mAssignTv=(TextView)findViewById(R.id.mAssignTv);
        mMattersIv=(ImageView)findViewById(R.id.mMattersIv);
        mTitleEt=(MaterialEditText)findViewById(R.id.mTitleEt);
        mTimeMonthEndEt=(MaterialEditText)findViewById(R.id.mTimeMonthEndEt);
        mDissolutionLv=(LinearListView)findViewById(R.id.mDissolutionLv);
        mSaveBtn=(Button)findViewById(R.id.mSaveBtn);
        mDissolutionLine=findViewById(R.id.mDissolutionLine);
        mLine=findViewById(R.id.mLine);

        returnLayout.setOnClickListener(onClickListener);
        mTimeMonthStartTv.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);

        mTitleTv.setText(getString(R.string.title_activity_month_plan_assign_confirm));

        // The cast requires the layout to give the start-date view a GradientDrawable background;
        // the stroke and a calendar icon tinted with App.themeColor mark it as the clickable date
        // field.
        GradientDrawable date1Drawable=(GradientDrawable) mTimeMonthStartTv.getBackground();
        date1Drawable.setStroke(1, App.themeColor);
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this,R.drawable.icon_calander)), App.themeColor));
        // Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing for a drawable with empty bounds.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mTimeMonthStartTv.setCompoundDrawables(icon,null,null,null);
        mTimeMonthStartTv.setTextColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext,mSaveBtn);
    }

    private void initData() {
        mResource=getResources();
        mEventBus=EventBus.getDefault();
        // Missing integer extras default to 0. A month of 0 would put mTagMonthCal in the previous
        // year's December, because Calendar months are zero-based and the calendar rolls the value
        // over.
        mPerformanceId=getIntent().getIntExtra("performance_id",0);
        mDtailId=getIntent().getIntExtra("detail_id",0);
        mTime=getIntent().getStringExtra("time");
        mYear=getIntent().getIntExtra("year",0);
        mMonth=getIntent().getIntExtra("month",0);
        mDay=1;
        mDays = Utils.getDaysByYearMonth(mYear, mMonth);

        // Begin and end arrive as yyyyMMdd strings. They seed the start and finish calendars until
        // setData replaces the finish date with the server's value.
        String endTime=getIntent().getStringExtra("end_time");
        String beginTime=getIntent().getStringExtra("begin_time");
        Date endDate = Utils.getDate(endTime,"yyyyMMdd");
        Date beginDate = Utils.getDate(beginTime,"yyyyMMdd");
        mDissonlutionList=new ArrayList<Dissolution>();
        mCancel=false;
        // Zero-pad the month, e.g. 3 becomes "03" and 11 stays "11", so concatenated EndTime
        // values keep a fixed width.
        if(mMonth<10){
            mMonthStr="0"+mMonth;
        }else{
            mMonthStr=""+mMonth;
        }

        mTagMonthCal=Calendar.getInstance();
        mStartMonthCal=Calendar.getInstance();
        mFinishedMonthCal=Calendar.getInstance();
        mTagMonthCal.set(Calendar.YEAR,mYear);
        // Calendar.MONTH is zero-based, hence mMonth-1.
        mTagMonthCal.set(Calendar.MONTH,mMonth-1);
        mTagMonthCal.set(Calendar.DAY_OF_MONTH, mDay);
        mStartMonthCal.setTime(beginDate);
        mFinishedMonthCal.setTime(endDate);

        mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(),"MM月dd日 EEEE"));
        mTimeMonthEndEt.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"MM月dd日 EEEE"));
        // The week list is built from the intent dates right away so the screen is usable before
        // the detail request answers; setData rebuilds it later.
        updateDissolutionList();
        getMonthPlanDetailRequest();
    }

    /**
     * Rebuilds mDissonlutionList as one entry per calendar week from the start date to the finish
     * date, carrying targets over from the previous list, then installs a new adapter and shows or
     * hides the section.
     */
    private void updateDissolutionList() {
        // Only the first element of each returned list is used, as a key for the week the start
        // and finish dates fall in.
        List<Date> bDates=Utils.dateToWeek(mStartMonthCal.getTime());
        List<Date> eDates=Utils.dateToWeek(mFinishedMonthCal.getTime());

        Calendar eCal=Calendar.getInstance();
        eCal.setTime(mStartMonthCal.getTime());
        // The old entries stay reachable through list, so their targets can be copied into the new
        // entries before the old list is cleared below.
        ArrayList<Dissolution> list= mDissonlutionList;
        mDissonlutionList=new ArrayList<Dissolution>();
        // When start and finish share the same first week element, no entries are built and the
        // week section is hidden.
        if(!Utils.getDayWithFormat(bDates.get(0),"yyyyMMdd").equals(Utils.getDayWithFormat(eDates.get(0),"yyyyMMdd"))){
            // Dates are compared as fixed-width yyyyMMdd strings, so string order matches date
            // order.
            while (Utils.getDayWithFormat(eCal.getTime(),"yyyyMMdd").compareTo(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"yyyyMMdd"))<=0){
                Dissolution dissolution = new Dissolution();
                dissolution.setTarget("");
                // The first entry is dated on the start date itself; each later entry is dated
                // seven days after the first element of the previous entry's week.
                dissolution.setEndTimeMonth(Utils.getMonth(eCal.getTime()));
                dissolution.setEndTimeDay(Utils.getDay(eCal.getTime()));
                // A target is copied from the first non-empty old entry whose date, rebuilt with
                // mYear, falls in the same week of the month as this entry. An entry with no match
                // keeps its empty target.
                if(list!=null && list.size()>0){
                for(Dissolution model:list){
                    if(!model.getTarget().equals("")){
                        Calendar calendar=Calendar.getInstance();
                        calendar.set(Calendar.YEAR,mYear);
                        calendar.set(Calendar.MONTH,Integer.parseInt(model.getEndTimeMonth())-1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(model.getEndTimeDay()));
                        if(Utils.getWeekOfMonth(eCal.getTime())==Utils.getWeekOfMonth(calendar.getTime())){
                            dissolution.setTarget(model.getTarget());
                            break;
                        }
                    }
                }
                }

                mDissonlutionList.add(dissolution);
                // Jumping to the first element of the current week and adding 7 days puts each
                // later entry on a week boundary whatever the start date's weekday. The loop ends
                // once that boundary passes the finish date.
                eCal.setTime(Utils.dateToWeek(eCal.getTime()).get(0));
                eCal.add(Calendar.DAY_OF_MONTH,7);
            }
        }
        // The old list is emptied only after its targets have been copied into the new entries.
        if(list!=null){
            list.clear();
        }

        // A fresh adapter is built for the new list and given the target year plus the start and
        // finish days.
        mAdapter=new DissolutionV2Adapter(mContext,mDissonlutionList,"month",Utils.getYear(mTagMonthCal.getTime()),Utils.getDay(mStartMonthCal.getTime()),Utils.getDay(mFinishedMonthCal.getTime()));
        mDissolutionLv.setAdapter(mAdapter);
        // The line below the title uses the line colour while the week section shows, and the
        // plain divider colour when the section is hidden.
        if(mDissonlutionList.size()!=0){
            mDissolutionTitleTv.setVisibility(View.VISIBLE);
            mDissolutionLine.setVisibility(View.VISIBLE);
            mDissolutionLv.setVisibility(View.VISIBLE);
            mLine.setBackgroundColor(mResource.getColor(R.color.primary_line_color));
        }else{
            mDissolutionTitleTv.setVisibility(View.GONE);
            mDissolutionLine.setVisibility(View.GONE);
            mDissolutionLv.setVisibility(View.GONE);
            mLine.setBackgroundColor(mResource.getColor(R.color.divider));
        }
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mTimeMonthStartTv:
                    // Remember the source field so the shared calendar callback knows to update
                    // the start date.
                    mCalendarType=R.id.mTimeMonthStartTv;
                    CalendarDialogV2 dialog=new CalendarDialogV2();
                    dialog.setListener(iCalendarSelected);
                    dialog.show(getSupportFragmentManager(),"CalendarDialog");
                    break;
                case R.id.mSaveBtn:
                    // Validation runs in order: first a non-empty title, then, only while the week
                    // section is visible, at least one week with a target.
                    if(mTitleEt.getText().toString().trim().equals("")){
                        mTitleEt.setError(getString(R.string.user_task_empty));
                        break;
                    }else if(mDissolutionTitleTv.getVisibility()==View.VISIBLE){
                        if(mDissonlutionList==null || mDissonlutionList.size()==0){
                            showToastShort(getString(R.string.user_task_dissolution_empty));
                            break;
                        }else{
                            boolean isEmpty=true;
                            for(Dissolution model:mDissonlutionList){
                                if(model.getTarget()!=null && !model.getTarget().equals("")){
                                    isEmpty=false;
                                    break;
                                }
                            }
                            if(isEmpty){
                                showToastShort(getString(R.string.user_task_dissolution_empty));
                                break;
                            }
                        }

                    }
                    // Any entry dated past the month's last day, e.g. day 31 when mDays is 30,
                    // blocks the submit.
                    for(int i=0;i<mDissonlutionList.size();i++){
                        if(Integer.parseInt(mDissonlutionList.get(i).getEndTimeDay())>mDays){
                            showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                            return ;
                        }
                    }

                    submitPlantTransiactionRequest();
                    break;
                default:
                    break;
            }
        }
    };

    private CalendarDialogV2.ICalendarSelected iCalendarSelected=new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object obj) {
            Date date= (Date) obj;

            switch (mCalendarType){
                case R.id.mTimeMonthStartTv:
                    // A date outside the target month, or one after the finish date, only shows a
                    // toast and leaves the dates and the list as they were.
                    if(!Utils.getDayWithFormat(date, "yyyyMM").equals(Utils.getDayWithFormat(mTagMonthCal.getTime(),"yyyyMM"))){
                        showToastShort(getString(R.string.activity_summary_date_tips));
                        break;
                    }
                    if(Utils.getDayWithFormat(date, "yyyyMMdd").compareTo(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"yyyyMMdd"))>0){
                        showToastShort(getString(R.string.activity_summary_date_tips));
                        break;
                    }
                    mStartMonthCal.setTime(date);
                    mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(), "MM月dd日 EEEE"));
                    // falls through to rebuild the list with the new start date
                default:
                    // Also reached when mCalendarType holds any other value; the list is then
                    // rebuilt with unchanged dates.
                    updateDissolutionList();
                    break;
            }
        }
    };

    /**
     * Copies the fetched plan into the views and replaces the week entries with the server's
     * details. updateDissolutionList then merges those targets into freshly computed weeks.
     */
    private void setData() {
        mTimeTv.setText(mTime);
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        // Type strings are matched against localized resources to pick the icon; any other type
        // leaves the image unchanged.
        if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_must_finish))) {
            mMattersIv.setImageResource(R.drawable.icon_must);
        } else if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_should_finish))) {
            mMattersIv.setImageResource(R.drawable.icon_try);
        }
        // Either status string is shown as the second one, in red.
        if (mPlanDataSet.getStatus().equals(getString(R.string.give_plan_right)) || mPlanDataSet.getStatus().equals(getString(R.string.give_plan_right_under))) {
            mPlanStateTv.setText(getString(R.string.give_plan_right_under));
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        }

        // The server's end time overrides the intent's end_time, so the finish date and the week
        // range follow the fetched plan.
        mFinishedMonthCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(),"yyyyMMdd"));

        mTimeMonthEndEt.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"MM月dd日 EEEE"));
        mAssignTv.setText(mPlanDataSet.getAssignUserName());
        mTitleEt.setText(mPlanDataSet.getTitle());
        // Focus the title and place the cursor after its last character so the user can edit it at
        // once.
        mTitleEt.setFocusable(true);
        mTitleEt.setFocusableInTouchMode(true);
        mTitleEt.requestFocus();
        mTitleEt.requestFocusFromTouch();
        Editable e1 = mTitleEt.getText();
        Selection.setSelection(e1, e1.length());
        // These entries serve as the old list in updateDissolutionList, where their month and day
        // locate each target's week. For example, a detail ending on day 5 becomes day "05".
        mDissonlutionList.clear();
        for(int i=0;i<mPlanDataSet.getDetailDataSet().size();i++){
            Dissolution d=new Dissolution();
            PlanDetailDataSet.DetailDataSet md=mPlanDataSet.getDetailDataSet().get(i);
            Calendar cal=Calendar.getInstance();
            cal.setTime(Utils.getDate(md.getEndTime(),"yyyyMMdd"));
            int day=cal.get(Calendar.DAY_OF_MONTH);
            String mDayStr=""+day;
            if(day<10){
                mDayStr="0"+day;
            }
            d.setTarget(md.getTarget());
            // The month always comes from mMonthStr, not from the detail's own end time.
            d.setEndTimeMonth(mMonthStr);
            d.setEndTimeDay(mDayStr);
            mDissonlutionList.add(d);
        }
        updateDissolutionList();
    }

    /**
     * Fetches the plan detail; a reply with status 0 is parsed with Gson into mPlanDataSet.
     */
    private void getMonthPlanDetailRequest() {
        showWaitingDialogV2("");
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        config.setTimeout(30000);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                // Returning mCancel stops delivery once onDestroy has run.
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("earn:",entity.getContentAsString());
                        dismissWaitingDialogV2();
                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        mPlanDataSet = gson.fromJson(entity.getContentAsString(), type);
                        // A non-empty errordesc is checked first: two known messages force a new
                        // login, and any other text is only shown.
                        if (!TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
                                Toast.makeText(mContext, getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))) {
                                Toast.makeText(mContext, getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(mContext, mPlanDataSet.getErrordesc(), Toast.LENGTH_SHORT).show();

                            }
                            break;
                        }
                        // A non-empty title marks a usable reply, which setData then puts on
                        // screen.
                        if (!TextUtils.isEmpty(mPlanDataSet.getTitle())) {
                            setData();
                            break;
                        }
                        // no error and no title: handled like a failed request
                    default:
                        // Reached for non-zero statuses and for a status 0 reply that has neither
                        // errordesc nor title; both cases show the timeout message.
                        dismissWaitingDialogV2();
                        Toast.makeText(mContext, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Posts the confirmed plan. The save button stays disabled until a reply that allows a retry,
     * so a second tap cannot send the plan twice.
     */
    private void submitPlantTransiactionRequest() {
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", entity.getContentAsString());
                        dismissWaitingDialogV2();
                        // The reply is read as a map. An errorcode key means failure; otherwise
                        // resultdesc is shown and the screen closes.
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            // Codes 1 and 2 send the user to log in again and leave the button
                            // disabled; any other code re-enables the button and shows errordesc.
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(mContext, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(mContext, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                mSaveBtn.setEnabled(true);
                                Toast.makeText(mContext, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (mResult.containsKey("resultcode")) {
                                // Only resultcode 0 broadcasts the refresh message, but the screen
                                // closes for any reply without an errorcode.
                                if(mResult.get("resultcode").toString().equals("0")){
                                    //在这里发送更新我的工作计划月度状态消息
                                    MessageBus msg=new MessageBus();
                                    msg.setAction("action_refresh_performance_master_month_My");
                                    mEventBus.post(msg);
                                }
                            }
                            Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
                            mContext.finish();
                        }
                        break;
                    default:
                        // A failed request re-enables saving so the user can retry.
                        mSaveBtn.setEnabled(true);
                        dismissWaitingDialogV2();
                        Toast.makeText(mContext, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Builds the detail request body from the session and the two ids. On a JSONException the
     * partly filled object is still returned.
     */
    private String getCustomerPostString() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "Get_Performance_Detail_Month_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("performanceid", mPerformanceId);
            mParentJson.put("detailid", mDtailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * Builds the confirm body, with the edited start date as BeginTime and only the weeks that
     * have a target in DetailDataSet.
     */
    private String getCustomerPostJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "CONFIRM7_Performance_Detail_Month_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("PerformanceID", mPerformanceId);
            mParentJson.put("DetailID", mDtailId);
            mParentJson.put("BeginTime",Utils.getDayWithFormat(mStartMonthCal.getTime(),"yyyyMMdd"));

            JSONArray mDetailsArray=new JSONArray();
            for(int i=0;i<mDissonlutionList.size();i++){
                JSONObject mJsonObj=new JSONObject();
                Dissolution mDissonlution=mDissonlutionList.get(i);
                if(mDissonlution.getTarget()!=null && !mDissonlution.getTarget().equals("")){
                    mJsonObj.put("Target",mDissonlution.getTarget());
                    // EndTime joins mYear with the two-digit month and day strings, e.g. month
                    // "03" and day "09" append "0309" to the year, giving a yyyyMMdd value.
                    mJsonObj.put("EndTime",mYear+mDissonlution.getEndTimeMonth()+mDissonlution.getEndTimeDay());
                    mDetailsArray.put(mJsonObj);
                }
            }

            mParentJson.put("DetailDataSet", mDetailsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
}
