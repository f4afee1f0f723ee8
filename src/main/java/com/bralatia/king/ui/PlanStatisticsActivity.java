/*
 * Loads plan statistics once, when the screen is initialised, and shows them grouped by
 * department. The callback parses DataSet1 into departments and DataSet2 into employee entries,
 * then maps each department to the entries whose department ID matches it and hands both to
 * PlanStatisticsAdapter. The raw reply is kept in result so the search button can pass it to
 * PlanStatisticsSearchActivity without another request. mProgress is shown from the request until
 * its reply.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.PlanStatisticsAdapter;
import com.bralatia.king.bean.EmployeePlanStatistics;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.progressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_plan_statistics)
public class PlanStatisticsActivity extends BaseActivity {

    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    ImageView mReturnIv;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    ImageView mSearchIv;
    @InjectView
    CircleProgressBar mProgress;
    @InjectView
    ListView mPlanStatisticsLv;

    private PlanStatisticsActivity mContext;
    private PlanStatisticsAdapter mPlanStatisticsAdapter;
    private ArrayList<EmployeePlanStatistics.Department> mDepartments;
    /**
     * One entry per department parsed in the callback; an employee whose department ID matches no
     * department appears in no list.
     */
    private HashMap<EmployeePlanStatistics.Department, ArrayList<EmployeePlanStatistics>> map;
    /**
     * Raw body of the last successful reply; it stays empty until then, so a search opened earlier
     * receives an empty string.
     */
    private String result = "";

    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mContext = this;

        getPlanStatistics();
    }

    /**
     * Named as the click method in the binders of mReturnIv and mSearchIv.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReturnIv:
                finish();
                break;
            case R.id.mSearchIv:
                Intent intent = new Intent(mContext, PlanStatisticsSearchActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
                break;
        }
    }

    private void getPlanStatistics() {
        showComp();

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", getPlanStatisticsRequestJson());

        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, internetConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // Hidden before the status check, so any reply ends the progress display.
                hideComp();

                switch (re.getStatus()) {
                    case 0:
                        // New collections are made on every status-0 reply, even one whose
                        // resultcode is not 0; an existing adapter keeps its own references, so
                        // replacing these fields alone does not change the list on screen.
                        mDepartments = new ArrayList<>();
                        map = new HashMap<>();

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(re.getContentAsString());
                            int resultcode = jsonObject.getInt("resultcode");

                            if (resultcode == 0) {
                                result = re.getContentAsString();

                                Gson gson = new Gson();
                                JSONArray DataSet1 = jsonObject.getJSONArray("DataSet1");
                                JSONArray DataSet2 = jsonObject.getJSONArray("DataSet2");
                                // group employee statistics by department
                                for (int i = 0; i < DataSet1.length(); i++) {
                                    EmployeePlanStatistics.Department department = gson.fromJson(DataSet1.getString(i), EmployeePlanStatistics.Department.class);
                                    department.setVisibility(true);
                                    mDepartments.add(department);

                                    ArrayList<EmployeePlanStatistics> list1 = new ArrayList<>();
                                    // DataSet2 is scanned and parsed again for every department,
                                    // so the work grows with departments times employees.
                                    for (int j = 0; j < DataSet2.length(); j++) {
                                        EmployeePlanStatistics d = gson.fromJson(DataSet2.getString(j), EmployeePlanStatistics.class);
                                        if (d.getDepartmentID().equals(department.getDepartmentID()))
                                            list1.add(d);
                                    }
                                    map.put(department, list1);
                                }

                                // The adapter is built only when resultcode is 0; otherwise the
                                // list keeps whatever it showed before.
                                mPlanStatisticsAdapter = new PlanStatisticsAdapter(mContext, mDepartments, map);
                                mPlanStatisticsLv.setAdapter(mPlanStatisticsAdapter);
                            }

                        } catch (JSONException e) {
                            // A malformed body is only logged and the list is left unchanged.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds a JSON object from a fixed command and the session id in App.mSession; a failed put
     * is logged and the partial object is returned.
     */
    private String getPlanStatisticsRequestJson() {
        JSONObject parentJson = new JSONObject();
        try {
            parentJson.put("command", "GET_Performance_DayPlanCount_Admin");
            parentJson.put("sessionid", App.mSession);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentJson.toString();
    }

    private void showComp() {
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideComp() {
        mProgress.setVisibility(View.GONE);
    }

}
