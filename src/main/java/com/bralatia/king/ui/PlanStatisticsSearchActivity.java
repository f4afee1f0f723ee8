/*
 * Filters employee plan statistics by department, user name and job name, using a JSON string
 * passed in the launching intent, and shows the matches in a list. init reads "DataSet2" into
 * employees and "DataSet1" into departments. Tapping the department text opens a selection dialog,
 * and the choice comes back through the event bus into onEventMainThread, which sets departmentID.
 * The search button then narrows mPlanStatistics, the list shared with the adapter, in three
 * passes. Registering on the bus in init is paired with unregistering in onDestroy.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.PlanStatisticsSubAdapter;
import com.bralatia.king.bean.EmployeePlanStatistics;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.dialog.DepartmentSelect_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.widget.progressbar.CircleProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_plan_statistics_search)
public class PlanStatisticsSearchActivity extends BaseActivity {

    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    TextView mDepartmentTv;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    TextView mReturnTv;

    @InjectView
    EditText mNameEt, mJobNameEt;

    @InjectView
    ListView mPlanStatisticsLv;

    @InjectView
    CircleProgressBar mProgress;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    Button mSearchBtn;

    private PlanStatisticsSearchActivity mContext;

    private PlanStatisticsSubAdapter mPlanStatisticsSubAdapter;
    private ArrayList<EmployeePlanStatistics> employeeList;
    private ArrayList<EmployeePlanStatistics.Department> departmentList;
    /**
     * The same list object is handed to the adapter, so the search fills it in place and then
     * calls notifyDataSetChanged; replacing it with a new list would leave the adapter showing the
     * old one.
     */
    private ArrayList<EmployeePlanStatistics> mPlanStatistics;
    /**
     * Empty means no department filter; only onEventMainThread changes it.
     */
    private String departmentID = "";

    private EventBus mEventBus = EventBus.getDefault();

    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        mEventBus.register(this);
        employeeList = new ArrayList<EmployeePlanStatistics>();
        departmentList = new ArrayList<EmployeePlanStatistics.Department>();
        mPlanStatistics = new ArrayList<EmployeePlanStatistics>();
        Intent intent = getIntent();
        String result = intent.getStringExtra("result");
        // If a JSONException is thrown, the lists keep whatever was parsed before it, and the
        // screen is still built from them.
        try {
            Gson gson = new Gson();
            JSONObject obj = new JSONObject(result);
            //取出员工信息
            JSONArray DataSet2 = obj.getJSONArray("DataSet2");

            for (int i = 0; i < DataSet2.length(); i++) {
                // Each array element is taken as its JSON text and mapped by Gson onto the bean.
                EmployeePlanStatistics employee = gson.fromJson(DataSet2.getString(i), EmployeePlanStatistics.class);
                employeeList.add(employee);
            }

            //取出部门信息
            JSONArray DataSet1 = obj.getJSONArray("DataSet1");
            for (int i = 0; i < DataSet1.length(); i++) {
                EmployeePlanStatistics.Department department = gson.fromJson(DataSet1.getString(i), EmployeePlanStatistics.Department.class);
                departmentList.add(department);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPlanStatisticsSubAdapter = new PlanStatisticsSubAdapter(mContext, mPlanStatistics);
        mPlanStatisticsLv.setAdapter(mPlanStatisticsSubAdapter);
        ABViewUtil.setBtnDrawbale(mContext, mSearchBtn);
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.mDepartmentTv:
                //点击部门
                ArrayList<String> departmentNames = new ArrayList<String>();
                for (EmployeePlanStatistics.Department department : departmentList) {
                    departmentNames.add(department.getDepartmentName());
                }
                // A single space entry is appended after the real names; onEventMainThread treats
                // choosing it as clearing the department filter.
                departmentNames.add(" ");
                DepartmentSelect_FD mDepartmentSelect_fd = DepartmentSelect_FD.getInstance(departmentNames);
                mDepartmentSelect_fd.show(getSupportFragmentManager(), "DepartmentSelectFragmentDialog");
                break;
            case R.id.mReturnTv:
                this.finish();
                break;
            case R.id.mSearchBtn:
                String name = mNameEt.getText().toString().trim();
                String jobName = mJobNameEt.getText().toString().trim();
                // At least one criterion must be set; the department counts only once a chosen
                // name has been matched to an ID.
                if (name.equals("") && departmentID.equals("") && jobName.equals("")) {
                    Toast.makeText(mContext, "请输入条件", Toast.LENGTH_SHORT).show();
                } else {
                    showComp();
                    //筛选匹配整个小组的员工
                    mPlanStatistics.clear();
                    // The first pass starts from every employee, or only those whose department ID
                    // equals the chosen one.
                    if (departmentID.equals("")) {
                        for (EmployeePlanStatistics employee : employeeList) {
                            mPlanStatistics.add(employee);
                        }
                    } else {
                        for (EmployeePlanStatistics employee : employeeList) {
                            if (employee.getDepartmentID().equals(departmentID)) {
                                mPlanStatistics.add(employee);
                            }
                        }
                    }
                    // Even when nothing matched, the adapter is refreshed and the progress bar
                    // hidden, so rows from the previous search disappear.
                    if (mPlanStatistics.size() == 0) {
                        mPlanStatisticsSubAdapter.notifyDataSetChanged();
                        hideComp();
                        break;
                    }

                    if (!name.equals("")) {
                        // Terms are split on runs of spaces and commas. For example, "Li, Wang"
                        // gives ["Li","Wang"], and an employee stays if the user name contains
                        // either term.
                        String[] names = name.split("[ ,]+");
                        for (int j = 0; j < mPlanStatistics.size(); j++) {
                            EmployeePlanStatistics employee = mPlanStatistics.get(j);
                            int i = 0;
                            for (; i < names.length; i++) {
                                if (employee.getUserName().contains(names[i]))
                                    break;
                            }
                            // i only reaches names.length when the inner loop ran out without any
                            // term matching.
                            if (i >= names.length) {
                                mPlanStatistics.remove(employee);
                                // Removal shifts later items left by one, so j steps back to
                                // recheck the same index.
                                j--;
                            }
                        }
                    }
                    if (mPlanStatistics.size() == 0) {
                        mPlanStatisticsSubAdapter.notifyDataSetChanged();
                        hideComp();
                        break;
                    }
                    // This pass runs on the survivors of the name pass. Fields therefore combine
                    // with AND, while terms within one field combine with OR, split the same way
                    // as names.
                    if (!jobName.equals("")) {
                        String[] jobNames = jobName.split("[ ,]+");
                        for (int j = 0; j < mPlanStatistics.size(); j++) {
                            EmployeePlanStatistics employee = mPlanStatistics.get(j);
                            int i = 0;
                            for (; i < jobNames.length; i++) {
                                if (employee.getJobName().contains(jobNames[i]))
                                    break;
                            }
                            if (i >= jobNames.length) {
                                mPlanStatistics.remove(employee);
                                j--;
                            }
                        }
                    }
                    mPlanStatisticsSubAdapter.notifyDataSetChanged();
                    hideComp();
                }
                break;
            default:
                break;
        }
    }

    //当部门选择接收到事件
    public void onEventMainThread(MessageBus bus) {
        // Only the "select_department" action is handled; other bus messages are ignored.
        if (bus.getAction().equals("select_department")) {
            // The blank entry resets departmentID to empty, so the next search does not filter by
            // department.
            if (bus.getMessage().equals(" ")) {
                mDepartmentTv.setText("");
                departmentID = "";
            }
            mDepartmentTv.setText(bus.getMessage());
            //找到 department 从而得到 departmentID
            for (EmployeePlanStatistics.Department department : departmentList) {
                if (department.getDepartmentName().equals(bus.getMessage())) {
                    departmentID = department.getDepartmentID();
                    break;
                }
            }
        }
    }

    private void showComp() {
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideComp() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so this activity stops receiving bus events after
        // it is destroyed.
        mEventBus.unregister(this);
    }
}
