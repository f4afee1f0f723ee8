/*
 * Ranks subordinates by occupation level for a chosen metric, month, department and name search,
 * showing UnderOccupationRank_F in assessment_content. The activity holds the filter state:
 * selectedPosition for the metric, date for the month, departmentId, and the search box text. The
 * title popup, the month arrows, the calendar dialog, the search button and the department menu
 * each change one filter. Each one then reports all four to the OnUnderOccupationChangedListener
 * set through setUnderOccupationChangedListener, sending the metric as a key from levels and the
 * month as yyyyMM. The department menu is built only once the fragment supplies departments
 * through loadDepartmentListener.
 */
package com.bralatia.king.ui.occupation;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.OccupationPopWindow;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar.CalendarDialog;
import com.bralatia.king.widget.calendar.CalendarMonthDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnderOccupationRankActivity extends BaseActivity {

    private Handler handler = new Handler();
    private ImageButton returnIbt;
    private TextView titleTv;
    private EditText searchEt;
    private TextView timeSelectorTv;
    private RelativeLayout preTimeLayout;
    private RelativeLayout nextTimeLayout;
    private TextView icBtnSearch;
    private LinearLayout departmentListLayout;
    private TextView departmentBtn;
    private View departmentDialogView;

    /**
     * Indexes both popWindowData and levels, which are parallel lists of 7 entries each. Label i
     * maps to key i, so position 0 sends "Index" and position 3 sends "Level3".
     */
    private int selectedPosition;                                        //已选中的popWindow Item
    private Date date;                                                    //选中的月份
    /**
     * Starts as a display label rather than an id. It is replaced by getDepartmentID() once a
     * department is chosen and is passed to the listener as it stands.
     */
    private String departmentId;                                        //部门id 默认全部下属
    private ArrayList<String> popWindowData;
    private ArrayList<String> levels;
    private OccupationPopWindow popWindow;
    private UnderOccupationRank_F underOccupationRank_f;
    private OnUnderOccupationChangedListener underOccupationChangedListener;//下属个人个人职业段位排名改变的监听
    private ArrayList<DepartmentDataSet> departmentDataSet;

    /**
     * Filter changes are reported only through the listener stored here.
     */
    public void setUnderOccupationChangedListener(OnUnderOccupationChangedListener underOccupationChangedListener) {
        this.underOccupationChangedListener = underOccupationChangedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_occupation_rank);
        findViews();
        initVariables();
        initViews();
    }

    private void findViews() {
        titleTv = (TextView) findView(R.id.titleTv);
        returnIbt = (ImageButton) findView(R.id.returnIbt);
        departmentBtn = (TextView) findView(R.id.departmentBtn);
        icBtnSearch = (TextView) findView(R.id.icBtnSearch);
        timeSelectorTv = (TextView) findView(R.id.timeSelectorTv);
        searchEt = (EditText) findView(R.id.searchEt);
        preTimeLayout = (RelativeLayout) findView(R.id.preTimeLayout);
        nextTimeLayout = (RelativeLayout) findView(R.id.nextTimeLayout);

        departmentListLayout = (LinearLayout) findView(R.id.departmentListLayout);
        departmentDialogView = findView(R.id.departmentDialogView);

        RelativeLayout titleBar = (RelativeLayout) findView(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        icBtnSearch.setTextColor(App.themeColor);
    }

    private void initVariables() {
        selectedPosition = 0;
        date = new Date();
        departmentId = "全部下属";
        popWindowData = new ArrayList<>();
        levels = new ArrayList<>();

        // The order of these labels must match the levels list below, because one selectedPosition
        // indexes both lists.
        popWindowData.add("下属段位排名");
        popWindowData.add("规程执行");
        popWindowData.add("岗位绩效");
        popWindowData.add("岗位能力");
        popWindowData.add("学习能力");
        popWindowData.add("学习成长");
        popWindowData.add("职素行为");

        levels.add("Index");
        levels.add("Level1");
        levels.add("Level2");
        levels.add("Level3");
        levels.add("Level4");
        levels.add("Level5");
        levels.add("Level6");

        // Removes any fragments already in assessment_content, such as ones the FragmentManager
        // restored after recreation, before adding a new one, so copies do not stack.
        // getFragments() may return null, which the check below handles.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.assessment_content) {
                    transaction.remove(f);
                }
            }
        }
        // The fragment receives the department callback and the starting month (the current month
        // as six-digit yyyyMM) before it is added.
        underOccupationRank_f = UnderOccupationRank_F.getInstance();
        underOccupationRank_f.setOnLoadDepartmentListener(loadDepartmentListener);
        underOccupationRank_f.setMonth(Utils.getDayWithFormat(date, "yyyyMM"));
        transaction.add(R.id.assessment_content, underOccupationRank_f);
        // Hides the rank fragment and then shows it again, so the net effect is that it is
        // visible.
        hideFragments(transaction);
        transaction.show(underOccupationRank_f);
        // Commits even if the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    private void initViews() {
        titleTv.setOnClickListener(clickListener);
        returnIbt.setOnClickListener(clickListener);
        departmentDialogView.setOnClickListener(clickListener);
        departmentBtn.setOnClickListener(clickListener);
        preTimeLayout.setOnClickListener(clickListener);
        nextTimeLayout.setOnClickListener(clickListener);
        icBtnSearch.setOnClickListener(clickListener);
        timeSelectorTv.setOnClickListener(clickListener);

        // The label uses the "yyyy年MM月" format, while every listener call sends the "yyyyMM"
        // format.
        timeSelectorTv.setText(Utils.getDayWithFormat(date, "yyyy年MM月"));

        searchEt.setOnClickListener(clickListener);
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (underOccupationRank_f != null) {
            transaction.hide(underOccupationRank_f);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleTv:
                    // A new popup is built each time it opens, so it reflects the current
                    // selectedPosition; tapping while it is showing only closes it.
                    if (popWindow == null) {
                        popWindow = new OccupationPopWindow(UnderOccupationRankActivity.this, itemClickListener, popWindowData, selectedPosition);
                        popWindow.showPopupWindow(titleTv);
                    } else if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    } else {
                        popWindow = new OccupationPopWindow(UnderOccupationRankActivity.this, itemClickListener, popWindowData, selectedPosition);
                        popWindow.showPopupWindow(titleTv);
                    }
                    break;
                case R.id.returnIbt:
                    finish();
                    break;
                case R.id.departmentBtn:
                    //部门菜单
                    if (departmentListLayout.getChildCount() != 0) {
                        departmentDialogView.setVisibility(View.VISIBLE);
                    }

                    break;
                case R.id.departmentDialogView:
                    // The overlay view acts as a backdrop, and tapping it closes the menu without
                    // changing any filter.
                    departmentDialogView.setVisibility(View.GONE);

                    break;
                case R.id.preTimeLayout:
                    // Moves date back one month through Utils.intervalMonth, updates the label and
                    // reports all current filters.
                    date = Utils.intervalMonth(date, -1);
                    timeSelectorTv.setText(Utils.getDayWithFormat(date, "yyyy年MM月"));
                    if (underOccupationChangedListener != null)
                        underOccupationChangedListener.onUnderOccupationChanged(departmentId, levels.get(selectedPosition), searchEt.getText().toString(), Utils.getDayWithFormat(date, "yyyyMM"));
                    break;
                case R.id.nextTimeLayout:
                    // Moves date forward one month, then updates the label and reports the
                    // filters, mirroring the previous-month case.
                    date = Utils.intervalMonth(date, 1);
                    timeSelectorTv.setText(Utils.getDayWithFormat(date, "yyyy年MM月"));
                    if (underOccupationChangedListener != null)
                        underOccupationChangedListener.onUnderOccupationChanged(departmentId, levels.get(selectedPosition), searchEt.getText().toString(), Utils.getDayWithFormat(date, "yyyyMM"));
                    break;
                case R.id.timeSelectorTv:
                    // The chosen month arrives later in calendarSelectedListener, not here.
                    CalendarMonthDialog dialog = new CalendarMonthDialog();
                    dialog.setListener(calendarSelectedListener);
                    dialog.show(getSupportFragmentManager(), "CalendarMonthDialog");
                    break;
                case R.id.icBtnSearch:
                    // Search text is read fresh on every report, so the month, metric and
                    // department changes also carry whatever is typed.
                    if (underOccupationChangedListener != null)
                        underOccupationChangedListener.onUnderOccupationChanged(departmentId, levels.get(selectedPosition), searchEt.getText().toString(), Utils.getDayWithFormat(date, "yyyyMM"));
                    break;
            }
        }
    };

    /**
     * 选择月份的操作
     */
    CalendarDialog.ICalendarSelected calendarSelectedListener = new CalendarDialog.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object obj) {
            // The dialog must deliver a Date; it replaces the current month, and the filters are
            // then reported again.
            date = (Date) obj;
            timeSelectorTv.setText(Utils.getDayWithFormat(date, "yyyy年MM月"));
            if (underOccupationChangedListener != null)
                underOccupationChangedListener.onUnderOccupationChanged(departmentId,
                        levels.get(selectedPosition),
                        searchEt.getText().toString(),
                        Utils.getDayWithFormat(date, "yyyyMM"));
        }
    };

    /**
     * popWindow_Item点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes both lists, so it must fall within 0 to 6.
            selectedPosition = position;
            titleTv.setText(popWindowData.get(selectedPosition));

            if (underOccupationChangedListener != null)
                underOccupationChangedListener.onUnderOccupationChanged(departmentId, levels.get(selectedPosition), searchEt.getText().toString(), Utils.getDayWithFormat(date, "yyyyMM"));
            // popWindow is non-null here because this callback comes from that same popup.
            popWindow.dismiss();
        }
    };

    /**
     * 部门menu点击事件
     */
    IViewItemClickListener myViewItemClickListener = new IViewItemClickListener() {
        @Override
        public void onViewItemClick(Object arg) {
            // arg must be a DepartmentDataSet; this local variable shadows the departmentDataSet
            // field.
            final DepartmentDataSet departmentDataSet = (DepartmentDataSet) arg;
            departmentBtn.setText(departmentDataSet.getDepartmentName());
            departmentId = departmentDataSet.getDepartmentID();
            departmentDialogView.setVisibility(View.GONE);
            // Reports the new department id with the other current filters.
            underOccupationChangedListener.onUnderOccupationChanged(departmentId, levels.get(selectedPosition), searchEt.getText().toString(), Utils.getDayWithFormat(date, "yyyyMM"));
        }
    };

    /**
     * 加载管辖部门数据集合
     */
    UnderOccupationRank_F.OnLoadDepartmentListener loadDepartmentListener = new UnderOccupationRank_F.OnLoadDepartmentListener() {
        @Override
        public void onLoadDepartment(ArrayList<DepartmentDataSet> departmentDataSet) {
            // Keeps the list and rebuilds the menu rows from it.
            UnderOccupationRankActivity.this.departmentDataSet = departmentDataSet;
            initDialogData(departmentDataSet);
        }
    };

    /**
     * Inflates one row per department into departmentListLayout, each wired to
     * myViewItemClickListener. An empty list leaves any existing rows in place. Any exception,
     * such as a null list, is logged rather than thrown.
     */
    private void initDialogData(ArrayList<DepartmentDataSet> departmentDataSet) {
        try {
            int len = departmentDataSet.size();
            if (len > 0) {
                departmentListLayout.removeAllViewsInLayout();
                for (int i = 0; i < len; i++) {
                    final DepartmentDataSet department = departmentDataSet.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_department_menu, null);
                    final TextView departmentName = (TextView) view.findViewById(R.id.departmentName);
                    departmentName.setGravity(Gravity.LEFT);
                    View line = view.findViewById(R.id.line);
                    // The last row hides its divider. With 3 departments, row 0 gets the top
                    // background, row 1 keeps its default, and row 2 gets the bottom background
                    // with no line.
                    if (i + 1 == len)
                        line.setVisibility(View.GONE);
                    if (i == 0)
                        departmentName.setBackgroundResource(R.drawable.tab_selector_grey_top);
                    else if (i + 1 == len)
                        departmentName.setBackgroundResource(R.drawable.tab_selector_grey_bottom);
                    // With a single department, the top background set just above is replaced by
                    // the fully rounded one.
                    if (len == 1)
                        departmentName.setBackgroundResource(R.drawable.tab_selector_grey_all);
                    departmentName.setText(department.getDepartmentName());
                    departmentName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myViewItemClickListener.onViewItemClick(department);
                        }
                    });
                    if ((i + 1) >= len)
                        line.setVisibility(View.GONE);
                    departmentListLayout.addView(view);
                }
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * When run, posts the waiting dialog's dismissal one second later on titleTv's message queue.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            titleTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissWaitingDialogV2();
                }
            }, 1000);
        }
    };

    /**
     * Receives all four current filters on every change. levels is a key such as "Index" or
     * "Level2", and dataDate uses the yyyyMM format.
     */
    public interface OnUnderOccupationChangedListener {
        /**
         * @param departmentID 部门id
         * @param levels       排名类型（Level等：规程执行、Index段位、岗位绩效、岗位能力、学习能力、学习成长、职素行为）
         * @param userName     用户名（模糊补齐）搜索
         * @param dataDate     时间选择
         */
        void onUnderOccupationChanged(String departmentID, String levels, String userName, String dataDate);
    }

}
