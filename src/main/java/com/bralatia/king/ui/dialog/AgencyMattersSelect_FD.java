/*
 * Shows a dialog listing pending command messages that arrive through the fragment arguments, and
 * acts on them. Tapping an entry closes the dialog and routes it to a screen chosen by matching
 * substrings of its flag, with extras parsed from the first object of its JSON params. A long
 * press asks for confirmation and then posts a delete request; on success the message is removed
 * from the local database, from the in-memory list and from the adapter, and an update event is
 * posted. The shared `list` is filled in onCreateDialog and read by every listener and by the
 * network callback. `mCommandMessageIDs` carries the long-pressed id forward to the request
 * builder and the callback.
 */
package com.bralatia.king.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AgencyMattersAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationColleagueActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationMyActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderAuditActivity;
import com.bralatia.king.ui.growth.AccountErrorBookDetailMyActivity;
import com.bralatia.king.ui.growth.AccountErrorBookDetailUnderActivity;
import com.bralatia.king.ui.innovation.InnovationUnderListActivity;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;
import com.bralatia.king.ui.plan.MonthPlanDetailV2Activity;
import com.bralatia.king.ui.plan.PlanActivity;
import com.bralatia.king.ui.plan.PlanAdminExamineActivity;
import com.bralatia.king.ui.plan.PlanUnderActivity;
import com.bralatia.king.ui.plan.WeekPlanDetailV2Activity;
import com.bralatia.king.ui.solidification.my.DetailMyActivity;
import com.bralatia.king.ui.solidification.under.DetailMultiUnderActivity;
import com.bralatia.king.ui.suggestion.SuggestionUnderListV2Activity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理事项选择对话框
 */
public class AgencyMattersSelect_FD extends DialogFragment {

    private RelativeLayout headLayout;
    private ImageView mCloseIv;
    private ListView mCommandLv;

    /**
     * Built over the same `list` object that the listeners index into and that the delete callback
     * shrinks, so notifyDataSetChanged alone is enough to refresh the rows.
     */
    private AgencyMattersAdapter agencyMattersAdapter;
    /**
     * Starts as an empty list, so an instance created without arguments shows no rows instead of
     * failing; onCreateDialog replaces it with the list from the arguments.
     */
    private List<TMessageInfo> list = new ArrayList<TMessageInfo>();
    private Confirm_FD mAlertFd;
    /**
     * Id of the most recently long-pressed entry; deleteMessageRequestJson and the success
     * callback both read it when they run, not when the confirmation was shown.
     */
    private int mCommandMessageIDs;

    /**
     * Title and list go into the arguments bundle rather than fields, so the fragment framework
     * keeps them if it recreates the dialog; onCreateDialog reads them back under the same "title"
     * and "list" keys.
     */
    public static AgencyMattersSelect_FD getInstance(String title, ArrayList<TMessageInfo> list) {
        AgencyMattersSelect_FD fd = new AgencyMattersSelect_FD();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("list", list);
        fd.setArguments(bundle);
        return fd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the back key close the dialog; outside taps are turned off separately in
        // onCreateDialog.
        setCancelable(true);
    }

    /**
     * Builds a plain Dialog with the translucent no-title style, reads the arguments, tints the
     * header, binds the list and its listeners, and then widens the window.
     */
    @TargetApi(11)
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_agency_matters_select, null);

        mCommandLv = (ListView) view.findViewById(R.id.mCommandLv);
        mCloseIv = (ImageView) view.findViewById(R.id.mCloseIv);
        headLayout = (RelativeLayout) view.findViewById(R.id.headLayout);
        TextView mDialogTitleTv = (TextView) view.findViewById(R.id.mDialogTitleTv);

        // With no arguments the title stays empty and `list` keeps its empty default, so the
        // adapter still gets a non-null list.
        String title = "";
        if (getArguments() != null) {
            list = (List<TMessageInfo>) getArguments().getSerializable("list");
            title = getArguments().getString("title");
        }

        // The header's background in the layout must be a GradientDrawable for this cast to
        // succeed; its fill is replaced by the app's theme colour.
        GradientDrawable myGrad = (GradientDrawable) headLayout.getBackground();
        myGrad.setColor(App.themeColor);

        mDialogTitleTv.setText(title);
        mCloseIv.setOnClickListener(onClickListener);

        // The adapter receives the same list reference that the click handlers read, so a row
        // position maps directly to list.get(position).
        agencyMattersAdapter = new AgencyMattersAdapter(getActivity(), list);
        mCommandLv.setAdapter(agencyMattersAdapter);
        mCommandLv.setOnItemClickListener(onItemClickListener);
        mCommandLv.setOnItemLongClickListener(onItemLongClickListener);

        // Only the close icon or the back key can dismiss the dialog, since touches outside it are
        // ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        getActivity().getWindowManager().getDefaultDisplay();
        // The window's attributes are read after setContentView, and only the width is changed
        // before writing them back.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //宽度为屏幕宽度的十分之九
        layoutParams.width = Utils.getScreenWidth(getActivity()) / 10 * 9;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Entries whose message id is -1 cannot be deleted; for any other entry the id is saved and a
     * confirmation dialog is shown, and the request itself waits for that dialog's callback.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            TMessageInfo info = list.get(position);
            if (info.getMessage_id() != -1) {
                mCommandMessageIDs = info.getMessage_id();
                mAlertFd = Confirm_FD.getInstance(0, "是否删除该条待执行指令！");
                mAlertFd.setAlertActionListener(iAlertDialogListener);
                mAlertFd.show(getFragmentManager(), "Alert_FD");
            }
            // Returning true marks the long press as consumed on every entry, so a normal item
            // click is not delivered for the same gesture.
            return true;
        }
    };

    /**
     * Whatever requestCode or result values the confirmation dialog passes, they are not examined;
     * reaching this callback is enough to send the delete for the id saved at long-press time.
     */
    private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... result) {
            deleteMessageRequest();
        }
    };

    /**
     * item 点击监听事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // The dialog closes first on every tap, so an entry with id -1 only closes it. For other
        // entries the command is the flag from its ninth character on: a flag whose tail after
        // eight characters is "WEEK_DETAIL_MY" yields that tail. A flag shorter than eight
        // characters throws here, outside the try in listenerClick.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            AgencyMattersSelect_FD.this.dismiss();
            TMessageInfo messageInfo = list.get(i);
            if (messageInfo.getMessage_id() != -1) {
                String command = messageInfo.getFlag().substring(8);
                listenerClick(messageInfo, command);
                AgencyMattersSelect_FD.this.dismiss();
            }
        }
    };

    /**
     * 点击监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Only the close icon is wired to this listener, so the switch has a single case.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mCloseIv: //关闭对话框
                    AgencyMattersSelect_FD.this.dismiss();
                    break;
            }
        }
    };

    /**
     * 待执行指令 监听事件
     *
     * @param messageInfo
     */
    private void listenerClick(TMessageInfo messageInfo, String command) {
        try {
            String flag = "";
            Ioc.getIoc().getLogger().e("flag -------------------------> " + messageInfo.getFlag() + " ======= " + messageInfo.getParams() +
                    "-- insertTime =" + messageInfo.getInserttime() + "--- messageID = " + messageInfo.getMaster_id());
            //我的表现
            if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_index_my")) {
                CallBackAction.callActivity(getActivity(), BehaviorEvaluationMyActivity.class);
                //同行考评
            } else if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_colleague_m2c_my")) {
                Bundle bundle = new Bundle();
                JSONArray array = null;
                JSONObject object = null;
                String month = "";
                try {
                    array = new JSONArray(messageInfo.getParams());
                    object = array.getJSONObject(0);
                    month = object.getString("month");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (month == null || month.equals("")) {
                    month = Utils.getDayWithFormat(new java.util.Date(), "yyyyMM");
                }
                bundle.putString("time", month);
                CallBackAction.callActivity(getActivity(), BehaviorEvaluationColleagueActivity.class, bundle);
                //待我审核
            } else if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_detail_under")) {
                Bundle bundle = new Bundle();
                JSONArray array = null;
                JSONObject object = null;
                String month = "";
                String connectPhone = "";
                try {
                    array = new JSONArray(messageInfo.getParams());
                    object = array.getJSONObject(0);
                    month = object.getString("month");
                    connectPhone = object.getString("connectphone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (month == null || month.equals("")) {
                    month = Utils.getDayWithFormat(new java.util.Date(), "yyyyMM");
                }
                bundle.putString("time", month);
                UserDataSet user = new UserDataSet();
                user.setConnectPhone(connectPhone);
                bundle.putString("users", new Gson().toJson(user));
                CallBackAction.callActivity(getActivity(), BehaviorEvaluationUnderAuditActivity.class, bundle);
                //下級/待考评人员
            } else if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_index_under")) {
                CallBackAction.callActivity(getActivity(), BehaviorEvaluationUnderActivity.class);
                //好的建议
            } else if (messageInfo.getFlag().toLowerCase().contains("goodsuggest")) {
                CallBackAction.callActivity(getActivity(), SuggestionUnderListV2Activity.class);
                //创新
            } else if (messageInfo.getFlag().toLowerCase().contains("innovation")&&!messageInfo.getFlag().toLowerCase().contains("score")) {
                CallBackAction.callActivity(getActivity(), InnovationUnderListActivity.class);
            } else if (command.toLowerCase().contains("detail_week_my") || command.toLowerCase().contains("week_detail_my")) {
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Intent intent = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                intent.putExtra("action", "action_for_plan_view_my");
                intent.putExtra("performance_id", object.getInt("performanceid"));
                intent.putExtra("detail_id", object.getInt("detailid"));
                Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                Date date2 = Utils.getDate(object.getString("today"), "yyyyMMdd");
                List<java.util.Date> dates = Utils.dateToWeek(date2);
                // parseInt drops leading zeros, so a week running from month "03" day "04" to
                // month "03" day "10" gives the label "3.4-3.10".
                intent.putExtra("time", Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + Integer.parseInt(Utils.getDay(dates.get(0)))
                        + "-" + Integer.parseInt(Utils.getMonth(dates.get(6))) + "." + Integer.parseInt(Utils.getDay(dates.get(6))));
                intent.putExtra("week_end_datetime", Utils.getDayWithFormat(dates.get(6), "yyyy-MM-dd"));
                intent.putExtra("monday", Integer.parseInt(Utils.getDay(dates.get(0))));
                intent.putExtra("sunday", Integer.parseInt(Utils.getDay(dates.get(6))));
                startActivity(intent);
            } else if (command.toLowerCase().contains("detail_month_my") || command.toLowerCase().contains("month_detail_my")) {
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Intent intent = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                intent.putExtra("performance_id", object.getInt("performanceid"));
                intent.putExtra("detail_id", object.getInt("detailid"));
                Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                String month = object.getString("month");
                intent.putExtra("action", "action_for_plan_view_my");
                intent.putExtra("time", Integer.parseInt(month.substring(0, 4)) + getResources().getString(R.string.month)
                        + Integer.parseInt(month.substring(4, 6)) + getResources().getString(R.string.day));
                startActivity(intent);
            } else if (command.toLowerCase().contains("detail_day_my") || command.toLowerCase().contains("day_detail_my")) {
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Intent intent = new Intent(getActivity(), DayPlanDetailV2Activity.class);
                intent.putExtra("performance_id", object.getInt("performanceid"));
                intent.putExtra("detail_id", object.getInt("detailid"));
                Date date = Utils.getDate(object.getString("day"), "yyyyMMdd");
                intent.putExtra("action", "action_for_plan_view_my");
                intent.putExtra("date", date);
                startActivity(intent);
            } else if (command.toLowerCase().contains("detail_day_under") || command.toLowerCase().contains("day_detail_under")) {
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Intent intent = new Intent(getActivity(), DayPlanDetailV2Activity.class);
                intent.putExtra("action", "action_for_plan_view_under");
                intent.putExtra("performance_id", object.getInt("performanceid"));
                intent.putExtra("detail_id", object.getInt("detailid"));
                Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                Date date2 = Utils.getDate(object.getString("day"), "yyyyMMdd");
                intent.putExtra("time", Integer.parseInt(Utils.getMonth(date2)) + getResources().getString(R.string.month)
                        + Integer.parseInt(Utils.getDay(date2)) + getResources().getString(R.string.day));
                intent.putExtra("date", date2);
                startActivity(intent);
            } else if (command.toLowerCase().contains("detail_week_under") || command.toLowerCase().contains("week_detail_under")) {
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Intent intent = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                intent.putExtra("action", "action_for_plan_view_under");
                intent.putExtra("performance_id", object.getInt("performanceid"));
                intent.putExtra("detail_id", object.getInt("detailid"));
                Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                Date date2 = Utils.getDate(object.getString("today"), "yyyyMMdd");
                List<java.util.Date> dates = Utils.dateToWeek(date2);
                intent.putExtra("time", Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + Integer.parseInt(Utils.getDay(dates.get(0)))
                        + "-" + Integer.parseInt(Utils.getMonth(dates.get(6))) + "." + Integer.parseInt(Utils.getDay(dates.get(6))));
                intent.putExtra("date", date2);
                intent.putExtra("week_end_datetime", Utils.getDayWithFormat(dates.get(6), "yyyy-MM-dd"));
                intent.putExtra("monday", Integer.parseInt(Utils.getDay(dates.get(0))));
                intent.putExtra("sunday", Integer.parseInt(Utils.getDay(dates.get(6))));
                startActivity(intent);
            } else if (command.toLowerCase().contains("detail_month_under") || command.toLowerCase().contains("month_detail_under")) {
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Intent intent = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                intent.putExtra("performance_id", object.getInt("performanceid"));
                intent.putExtra("detail_id", object.getInt("detailid"));
                Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                String month = object.getString("month");
                intent.putExtra("action", "action_for_plan_view_under");
                intent.putExtra("time", Integer.parseInt(month.substring(0, 4)) + getResources().getString(R.string.month)
                        + Integer.parseInt(month.substring(4, 6)) + getResources().getString(R.string.day));
                startActivity(intent);
            } else if (command.toLowerCase().contains("day_under") || command.equals("DAY_SUBMIT_Under")) {//下级日计划列表
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                String phone = object.getString("phone");
                String day = object.getString("day");
                Intent intent = new Intent(getActivity(), PlanUnderActivity.class);
                intent.putExtra("subordinate_phone", phone);
                intent.putExtra("subordinate_date", day);
                intent.putExtra("subordinate_type", "subordinate_type_day");
                startActivity(intent);
            } else if (command.toLowerCase().contains("week_under")) {//下级周计划列表
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                String phone = object.getString("phone");
                String day = object.getString("today");
                Intent intent = new Intent(getActivity(), PlanUnderActivity.class);
                intent.putExtra("subordinate_phone", phone);
                intent.putExtra("subordinate_date", day);
                intent.putExtra("subordinate_type", "subordinate_type_week");
                startActivity(intent);
            } else if (command.toLowerCase().contains("month_under")) {//下级月计划列表
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                String phone = object.getString("phone");
                String day = object.getString("month");
                Intent intent = new Intent(getActivity(), PlanUnderActivity.class);
                intent.putExtra("subordinate_phone", phone);
                intent.putExtra("subordinate_date", day);
                intent.putExtra("subordinate_type", "subordinate_type_month");
                startActivity(intent);
            } else if (command.toLowerCase().contains("month_admin")) {//跳转审核列表
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                int msg = object.getInt("performanceid");
                Intent intent = new Intent(getActivity(), PlanAdminExamineActivity.class);
                intent.putExtra("performance_id", msg);
                startActivity(intent);
                //季、半年、年下级列表
            } else if (command.toLowerCase().contains("master_year_under")
                    || command.toLowerCase().contains("master_season_under")
                    || command.toLowerCase().contains("halfyear_under")
            ) {
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                String phone = object.getString("phone");
                String beginMonth = object.getString("beginmonth");
                Intent intent = new Intent(getActivity(), PlanUnderActivity.class);
                intent.putExtra("subordinate_phone", phone);
                intent.putExtra("subordinate_date", beginMonth);
                if (command.toLowerCase().contains("master_season_under")) {
                    intent.putExtra("subordinate_type", "subordinate_type_season");
                } else if (command.toLowerCase().contains("master_year_under")) {
                    intent.putExtra("subordinate_type", "subordinate_type_year");
                } else if (command.toLowerCase().contains("halfyear_under")) {
                    intent.putExtra("subordinate_type", "subordinate_type_hafyear");
                }
                startActivity(intent);
            } else if (command.toLowerCase().contains("erroraccount_my")) {//错帐本我处理异常
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Bundle error_bundle = new Bundle();
                error_bundle.putInt("id", object.getInt("id"));
                error_bundle.putInt("isLeader", 1);
                error_bundle.putString("keyWord", "");
                error_bundle.putString("title", "");
                error_bundle.putString("date", TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
                error_bundle.putInt("isImportant", 0);
                CallBackAction.callActivity(getActivity(), AccountErrorBookDetailMyActivity.class, error_bundle);
            } else if (command.toLowerCase().contains("erroraccount_detail")) {  // 错账本下级处理异常
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Bundle error_bundle = new Bundle();
                error_bundle.putInt("id", object.getInt("id"));
                CallBackAction.callActivity(getActivity(), AccountErrorBookDetailUnderActivity.class, error_bundle);
            } else if (command.toLowerCase().contains("detail_fixed_my")) {//我的工作依约我提交
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Bundle g_bundle = new Bundle();
                g_bundle.putInt("detailID", object.getInt("id"));
                CallBackAction.callActivity(getActivity(), DetailMyActivity.class, g_bundle);
            } else if (command.toLowerCase().contains("needcheck_fixed_under")
                    || command.toLowerCase().contains("detail_fixed_under")) {//下级详情
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                Bundle g_bundle = new Bundle();
                g_bundle.putString("status", object.getString("status"));
                g_bundle.putString("type", object.getString("type"));
                g_bundle.putString("connect_phone", object.getString("connectphone"));
                CallBackAction.callActivity(getActivity(), DetailMultiUnderActivity.class, g_bundle);
            } else {  // 其余指令跳转到我的计划，待管理员审核时不设置计划类型
                if (!command.toLowerCase().contains("year_admin")) {
                    if (command.toLowerCase().indexOf("day_my") != -1) {
                        flag = "day";
                    } else if (command.toLowerCase().indexOf("week_my") != -1) {
                        flag = "week";
                    } else if (command.toLowerCase().indexOf("month_my") != -1) {
                        flag = "month";
                    } else if (command.toLowerCase().indexOf("year_my") != -1) {
                        flag = "year";
                    }
                }
                // Params are parsed even when no time value is needed, such as for flag "year" or
                // an empty flag, so they must still hold a JSON array with at least one object or
                // the plan screen never opens.
                JSONArray array = new JSONArray(messageInfo.getParams());
                JSONObject object = array.getJSONObject(0);
                String time = "";
                Intent intent = new Intent(getActivity(), PlanActivity.class);
                if (flag.equals("day")) {
                    time = object.getString("day");
                    intent.putExtra("Time", time);
                } else if (flag.equals("week")) {
                    time = object.getString("today");
                    intent.putExtra("Time2", time);
                } else if (flag.equals("month")) {
                    time = object.getString("month");
                    intent.putExtra("Time3", time);
                }
                intent.putExtra("Flag", flag);
                Ioc.getIoc().getLogger().e("season ----" + messageInfo.getFlag() + "--- > " + messageInfo.getParams() + "  === time = " + time);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除待执行指令
     */
    private void deleteMessageRequest() {
        final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", deleteMessageRequestJson());
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, internetConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Only status 0 with resultcode 0 changes anything; every other status or result
                // code leaves the database, the list and the adapter as they were, and JSON errors
                // are only printed.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            JSONObject object = new JSONObject(responseEntity.getContentAsString());
                            int resultCode = object.getInt("resultcode");
                            if (resultCode == 0) {
                                // The stored row is removed by its messageid column using the id
                                // saved at long-press time.
                                new MessageDao(App.app).deleteMessage("messageid=?", new String[]{String.valueOf(mCommandMessageIDs)});
                                // Only the first entry with the matching id is removed, and the
                                // update event is posted only when such an entry is found.
                                for (TMessageInfo info : list) {//更新待执行指令【先从本地集合删】
                                    if (mCommandMessageIDs == info.getMessage_id()) {
                                        list.remove(info);
                                        MessageBus messageBus = new MessageBus();
                                        messageBus.setAction("action_update_command");
                                        EventBus.getDefault().post(messageBus);
                                        // Leaving the loop right after remove matters: continuing
                                        // a for-each over an ArrayList after removing from it
                                        // throws ConcurrentModificationException.
                                        break;
                                    }
                                }
                                // Runs on every successful result, even when no list entry
                                // matched, so the rows always reflect the current list.
                                agencyMattersAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 删除待执行指令JSON
     *
     * @return
     */
    private String deleteMessageRequestJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "DELETE_Message");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("messageid", mCommandMessageIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
}
