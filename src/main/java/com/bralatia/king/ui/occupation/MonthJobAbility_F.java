/*
 * Shows one month's job-ability assessment, either for the signed-in user or for a chosen
 * subordinate. It shows a total score, an expandable list of items with five dimension scores
 * each, and a line chart ranked by department. initViews sends the first request through
 * AssessmentPresenter. The presenter then calls back showProgress, hideProgress, showError and
 * setResult; setResult parses the JSON, fills the list for the month held in time, and builds the
 * department dropdown that drives the chart. Tapping a chart vertex rebuilds the list for that
 * month, and picking a subordinate sets connectPhone and requests again.
 */
package com.bralatia.king.ui.occupation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.MonthJobAbility;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.chartview.MonthJobAbilityChartView;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimatedExpandableListView;
import com.bralatia.king.widget.CustomerHorizontalScrollView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.treeview.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 岗位能力(月)
 */
public class MonthJobAbility_F extends BaseFragment implements AssessmentPresenterImpl.AssessmentView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity captured in onAttach; initDepartmentDialog uses it to read colors and inflate
     * dropdown rows, so it must be set before the first result arrives.
     */
    private Activity activity;

    TextView subTitleTv;

    TextView scoreTv;
    TextView totalScoreTv;
    TextView deductionScoreTv;

    AnimatedExpandableListView listView;
    CustomerHorizontalScrollView horizontalScrollView;

    MonthJobAbilityChartView spLineChart;

    LinearLayout departmentDialog;

    TextView sortBtn;
    private TextView nameTv;
    private TextView positionTv;

    private RoundImageView photoIv;


    private RelativeLayout infoLayout;
    private SwipeRefreshLayout swipeLayout;
    LinearLayout headBgLayout;
    private View headBottomLine;

    /**
     * isPrepared turns true at the end of initViews; firstRequest is set once by lazyLoad when the
     * fragment is both visible and prepared.
     */
    boolean isPrepared;
    boolean firstRequest;

    /**
     * time is a month in yyyyMM form: it is parsed with that pattern for the subtitle and matched
     * against MonthDataSet.getMonth in setResult. A null connectPhone selects the user's own data;
     * a non-null one selects that subordinate.
     */
    String time;
    String connectPhone;
    AssessmentPresenter presenter;

    /**
     * Department currently drawn on the chart and named on sortBtn.
     */
    DepartmentDataSet nowDepartment;
    MonthJobAbility monthJobAbility;
    ArrayList<DepartmentDataSet> departmentDataSets;
    ArrayList<MonthJobAbility.MonthDataSet.DetailDataSet> detailDataSets;

    /**
     * Created only in setResult when the requested month is found; the chart vertex listener
     * reuses this instance.
     */
    ExampleAdapter adapter;


    public MonthJobAbility_F() {
    }

    /**
     * Read by initViews when the view is created, so it must be called before then; after
     * recreation the value comes from saved state instead.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    /**
     * Returns a fragment with no arguments; time and connectPhone must be supplied through the
     * setters.
     */
    public static MonthJobAbility_F getInstance() {
        MonthJobAbility_F monthJobAbility_f = new MonthJobAbility_F();
        return monthJobAbility_f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findViews fills the fields that setTheme and initViews use, and
        // initVariables creates the presenter before initViews sends the first request.
        View view = inflater.inflate(R.layout.fragment_occupation_ability, container, false);
        findViews(view);
        setTheme();
        initVariables();
        initViews(savedInstanceState);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Runs on every view creation, resetting both flags; the presenter receives this fragment as
     * its AssessmentView, so all callbacks come back here.
     */
    private void initVariables() {
        isPrepared = false;
        firstRequest = false;

        presenter = new AssessmentPresenterImpl(this);
    }


    /**
     * Colors come from the static values on App rather than from resources.
     */
    private void setTheme() {
        sortBtn.setTextColor(App.themeColor);
        headBgLayout.setBackgroundColor(App.alphaColor);
        headBottomLine.setBackgroundColor(App.themeColor);
    }

    private void initViews(Bundle savedInstanceState) {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Converts 72dp to pixels for the spinner's end offset; at density 3.0 that is 216 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        sortBtn.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        spLineChart.setOnVerticesClickListener(verticesClickListener);


        // Returning true suppresses the default expand/collapse so that only the animated variants
        // run.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        // A value set through the setter wins; saved state fills in only when the setter was not
        // called, as after the fragment is recreated.
        if (time == null && savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        if (time != null) {
            // The subtitle shows the month number that Utils takes from time parsed as yyyyMM.
            subTitleTv.setText("岗位能力(" + Utils.getSingleMonth(Utils.getDate(time, "yyyyMM")) + "月)");
        }


        if (connectPhone == null && savedInstanceState != null) {
            connectPhone = savedInstanceState.getString("connectPhone");
        }
        // The header row with photo, name and department-job appears only in subordinate mode. It
        // reads values stored under "King" in shared preferences.
        if (connectPhone != null) {
            infoLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(Handler_SharedPreferences.readObject("King", "subordinate_photo_url").toString())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(Handler_SharedPreferences.readObject("King", "subordinates").toString());
            positionTv.setText("" + Handler_SharedPreferences.readObject("King", "subordinate_department") + "-" + Handler_SharedPreferences.readObject("King", "subordinate_job"));

        }

        isPrepared = true;

        // The first request is sent here directly; lazyLoad does not send one.
        presenter.getAssessment(getAssessmentParams());
        lazyLoad();
    }

    /**
     * Clicks do nothing until a result has been parsed, so the dropdown and subordinate picker
     * stay inactive before data arrives.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (monthJobAbility == null)
                return;

            switch (v.getId()) {
                case R.id.sortBtn:
                    // The dropdown toggles only when the last result had at least one department.
                    if (departmentDataSets == null || departmentDataSets.size() == 0)
                        return;
                    if (departmentDialog.getVisibility() == View.VISIBLE) {
                        departmentDialog.setVisibility(View.GONE);
                    } else {
                        departmentDialog.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.infoLayout:
                    // Opens the subordinate picker with extra subs set to 1; the chosen node comes
                    // back in onActivityResult under request code 0.
                    Intent intent = new Intent(getActivity(), SubordinateTreeActivity.class);
                    intent.putExtra("subs", 1);
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };

    /**
     * Keeps time and connectPhone, including a subordinate picked after creation, so initViews can
     * restore them when the setters are not called again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (time != null) {
            outState.putString("time", time);
        }
        if (connectPhone != null) {
            outState.putString("connectPhone", connectPhone);
        }
    }

    private void findViews(View view) {

        subTitleTv = (TextView) findView(view, R.id.subTitleTv);
        scoreTv = (TextView) findView(view, R.id.scoreTv);
        totalScoreTv = (TextView) findView(view, R.id.totalScoreTv);
        deductionScoreTv = (TextView) findView(view, R.id.deductionScoreTv);
        listView = (AnimatedExpandableListView) findView(view, R.id.animatedExpandableLv);
        horizontalScrollView = (CustomerHorizontalScrollView) findView(view, R.id.horizontalScrollView);
        spLineChart = (MonthJobAbilityChartView) findView(view, R.id.spLineChart);
        departmentDialog = (LinearLayout) findView(view, R.id.departmentDialog);

        sortBtn = (TextView) findView(view, R.id.sortBtn);

        nameTv = (TextView) findView(view, R.id.nameTv);
        positionTv = (TextView) findView(view, R.id.positionTv);

        photoIv = (RoundImageView) findView(view, R.id.photoIv);

        infoLayout = (RelativeLayout) findView(view, R.id.infoLayout);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        headBgLayout = (LinearLayout) findView(view, R.id.headBgLayout);
        headBottomLine = findView(view, R.id.headBottomLine);

    }

    /**
     * Only flips firstRequest the first time mIsVisible and isPrepared are both true; it sends no
     * request itself.
     */
    @Override
    protected void lazyLoad() {
        if (!firstRequest && mIsVisible && isPrepared) {
            firstRequest = true;
        }
    }

    /**
     * connectPhone switches between the "_Under" command for one chosen person and the "_My"
     * command. The whole JSON object is sent as a single string under the key
     * IOC_JUST_POST_ONE_STRING.
     */
    private LinkedHashMap<String, String> getAssessmentParams() {
        // JSONObject.put with a null value removes the key, so a null time or session leaves the
        // month or sessionId key out of the request.
        JSONObject son = new JSONObject();
        try {
            if (connectPhone != null) {
                son.put("command", "GET_OccupationLevel_Month_Level3_Under");
                son.put("sessionId", App.mSession);
                son.put("month", time);
                son.put("connectPhone", connectPhone);
            } else {
                son.put("command", "GET_OccupationLevel_Month_Level3_My");
                son.put("sessionId", App.mSession);
                son.put("month", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A single entry whose key is IOC_JUST_POST_ONE_STRING and whose value is the serialized
        // JSON.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());

        return params;
    }

    @Override
    public void showError() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setResult(String result) {
        // If parsing yields null, nothing below runs and the previous display remains.
        this.monthJobAbility = (MonthJobAbility) Utils.jsonToBean(result, new TypeToken<MonthJobAbility>() {
        }.getType());
        if (monthJobAbility != null) {
            // The total score is updated before the month lookup, so it changes even when no month
            // matches.
            scoreTv.setText("" + monthJobAbility.getScore());
            MonthJobAbility.MonthDataSet monthDataSet = null;
            // Linear search for the entry whose month equals time. With no match, the list,
            // adapter and department dropdown are left as they were.
            for (int i = 0; i < monthJobAbility.getMonthDataSet().size(); i++) {
                if (monthJobAbility.getMonthDataSet().get(i).getMonth().equals(time)) {
                    monthDataSet = monthJobAbility.getMonthDataSet().get(i);
                    break;
                }
            }

            if (monthDataSet != null) {
                List<GroupItem> items = new ArrayList<GroupItem>();
                // Each detail entry becomes one group with exactly one child that holds its five
                // dimension scores.
                int count = monthDataSet.getDetailDataSet().size();
                for (int i = 0; i < count; i++) {
                    GroupItem item = new GroupItem();
                    item.title = monthDataSet.getDetailDataSet().get(i).getTitle();
                    item.score = monthDataSet.getDetailDataSet().get(i).getScore();

                    ChildItem child = new ChildItem();
                    String dimensionValue = monthDataSet.getDetailDataSet().get(i).getDimensionValue();
                    // dimensionValue needs at least five characters, one letter per dimension, or
                    // substring throws StringIndexOutOfBoundsException. For example, "ABCDE"
                    // becomes 20, 15, 10, 5 and 0 through setSocore.
                    String score1 = dimensionValue.substring(0, 1);
                    String score2 = dimensionValue.substring(1, 2);
                    String score3 = dimensionValue.substring(2, 3);
                    String score4 = dimensionValue.substring(3, 4);
                    String score5 = dimensionValue.substring(4, 5);

                    child.score1 = setSocore(score1);
                    child.score2 = setSocore(score2);
                    child.score3 = setSocore(score3);
                    child.score4 = setSocore(score4);
                    child.score5 = setSocore(score5);

                    item.items.add(child);
                    items.add(item);
                }

                // A fresh adapter is made on every result. The default group indicator is removed
                // because getGroupView draws its own arrow.
                adapter = new ExampleAdapter(getActivity());
                adapter.setData(items);
                listView.setGroupIndicator(null);
                listView.setAdapter(adapter);


                // Replaces the department list and rebuilds the dropdown, which also draws the
                // chart for the first department.
                departmentDataSets = monthJobAbility.getDepartmentDataSet();

                initDepartmentDialog();


            }
        }
    }

    @Override
    public void showProgress() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeLayout.setRefreshing(false);
    }


    /**
     * Clears old rows, charts the first department by default, and adds one clickable row per
     * department. On an empty list it adds no rows and leaves the chart and sortBtn as they were.
     */
    private void initDepartmentDialog() {
        if (departmentDialog != null && departmentDialog.getChildCount() > 0) {
            departmentDialog.removeAllViewsInLayout();
        }
        // Two line colors are passed to the chart, and both read the same orange resource.
        final int[] lineColor = new int[]{activity.getResources().getColor(R.color.orange), activity.getResources().getColor(R.color.orange)};
        final int size = departmentDataSets.size();
        for (int i = 0; i < size; i++) {
            final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
            // Only the first department is charted while the menu is built; the others wait for a
            // row click.
            if (i == 0) {
                nowDepartment = departmentDataSet;
                spLineChart.hideDataAxis();
                spLineChart.initView(departmentDataSet, monthJobAbility, lineColor, "action_refresh_occupation_month_data_detail");
                spLineChart.refreshChart();
                // Posted so the scroll runs after the refreshed chart has been laid out, leaving
                // its right end in view.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.item_occupation_department, null);
            TextView mContent = (TextView) view.findViewById(R.id.mContent);
            View line = view.findViewById(R.id.line);
            mContent.setText("按" + departmentDataSet.getDepartmentName() + "排名");
            // Picks the row background by position. With 3 departments, rows get top, content and
            // bottom; with 1, the single rounded style.
            if (i == 0 && size > 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
            } else if (size == 1) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
            } else if (i + 1 == size) {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
            } else {
                mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
            }
            // The last row shows no divider line.
            if (i + 1 == size) {
                line.setVisibility(View.GONE);
            }


            // Redraws the chart for this department, as done for the first one, updates sortBtn
            // and hides the dropdown.
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nowDepartment = departmentDataSet;
                    spLineChart.hideDataAxis();
                    spLineChart.initView(departmentDataSet, monthJobAbility, lineColor, "action_refresh_occupation_month_data_detail");
                    spLineChart.refreshChart();
                    sortBtn.setText("按" + nowDepartment.getDepartmentName() + "排名");
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    departmentDialog.setVisibility(View.GONE);
                }
            });

            // Rows are added in list order, so index 0 is at the top.
            departmentDialog.addView(view);
        }
    }

    /**
     * Rebuilds the list for the tapped month with the same letter-to-score conversion as
     * setResult, reusing the adapter created there. The time field is not changed, so a
     * pull-to-refresh still requests the original month.
     */
    MonthJobAbilityChartView.OnVerticesClickListener verticesClickListener = new MonthJobAbilityChartView.OnVerticesClickListener() {
        @Override
        public void verticesClickListener(MonthJobAbility.MonthDataSet monthDataSet) {
            subTitleTv.setText("岗位能力(" + Utils.getSingleMonth(Utils.getDate(monthDataSet.getMonth(), "yyyyMM")) + "月)");


                int count = monthDataSet.getDetailDataSet().size();
                List<GroupItem> items = new ArrayList<> ();
                for (int i = 0; i < count; i++) {
                    GroupItem item = new GroupItem();
                    item.title = monthDataSet.getDetailDataSet().get(i).getTitle();
                    item.score = monthDataSet.getDetailDataSet().get(i).getScore();

                    ChildItem child = new ChildItem();
                    String dimensionValue = monthDataSet.getDetailDataSet().get(i).getDimensionValue();
                    String score1 = dimensionValue.substring(0,1);
                    String score2 = dimensionValue.substring(1,2);
                    String score3 = dimensionValue.substring(2,3);
                    String score4 = dimensionValue.substring(3,4);
                    String score5 = dimensionValue.substring(4,5);

                    child.score1 = setSocore(score1);
                    child.score2 = setSocore(score2);
                    child.score3 = setSocore(score3);
                    child.score4 = setSocore(score4);
                    child.score5 = setSocore(score5);

                    item.items.add(child);
                    items.add(item);
                }
                adapter.setData(items);
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * Maps one dimension letter to its score text: A 20, B 15, C 10, D "  5", E "  0"; D and E
     * carry two leading spaces. Any other string, including lowercase letters, returns "20".
     */
    private String setSocore(String score) {
        if ("A".equals(score))
            return "20";
        else if ("B".equals(score))
            return "15";
        else if ("C".equals(score))
            return "10";
        else if ("D".equals(score))
            return "  5";
        else if ("E".equals(score))
            return "  0";
        else
            return "20";
    }

    /**
     * requestCode and resultCode are not checked. Any non-null data is read as a Node under
     * "subordinates" whose content is an UnderTreeContent. The header is updated first, then
     * connectPhone is switched and a subordinate request is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            Node node = (Node) data.getExtras().getSerializable("subordinates");
            UnderTreeContent content = (UnderTreeContent) node.getContent();

            Glide.with(getActivity())
                    .load(content.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .crossFade(2500)
                    .into(photoIv);
            nameTv.setText(content.getName());
            positionTv.setText(content.getDepartment() + "-" + content.getJobName());

            connectPhone = content.getConnectPhone();
            presenter.getAssessment(getAssessmentParams());
        }
    }

    /**
     * Pull-to-refresh re-sends the request with the current time and connectPhone.
     */
    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }

    /**
     * Converted score texts; score1 to score5 are shown in the independence, repair-rate, quality,
     * timeliness and proficiency views in that order.
     */
    private static class ChildItem {
        String score1;
        String score2;
        String score3;
        String score4;
        String score5;
    }

    private static class ChildHolder {
        TextView score1Tv;
        TextView score2Tv;
        TextView score3Tv;
        TextView score4Tv;
        TextView score5Tv;
    }

    /**
     * Title and score text of one assessment item; this fragment always gives it exactly one
     * child.
     */
    private static class GroupItem {
        String title;
        String score;
        List<ChildItem> items = new ArrayList<ChildItem>();
    }

    private static class GroupHolder {
        TextView titleTv;
        TextView scoreTv;
        ImageView arrowIv;
    }

    /**
     * Adapter for our list of {@link GroupItem}s.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        /**
         * Rows are inflated with the context passed to the constructor; this field is never
         * assigned.
         */
        private LayoutInflater inflater;

        private List<GroupItem> items;

        private Context context;

        public ExampleAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only swaps the list reference; callers must then call setAdapter or
         * notifyDataSetChanged, as the two callers do.
         */
        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
            // View holder pattern: a new row is inflated and tagged with its holder, and a
            // recycled row reuses the tagged holder.
            ChildHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_job_ablility_child, parent, false);
                holder.score1Tv = (TextView) convertView.findViewById(R.id.independenceTv);
                holder.score2Tv = (TextView) convertView.findViewById(R.id.repairRateTv);
                holder.score3Tv = (TextView) convertView.findViewById(R.id.qualityTv);
                holder.score4Tv = (TextView) convertView.findViewById(R.id.timelinessTv);
                holder.score5Tv = (TextView) convertView.findViewById(R.id.proficiencyTv);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.score1Tv.setText(item.score1);
            holder.score2Tv.setText(item.score2);
            holder.score3Tv.setText(item.score3);
            holder.score4Tv.setText(item.score4);
            holder.score5Tv.setText(item.score5);

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder holder;
            // Group rows are recycled the same way through GroupHolder tags.
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_job_abilty_parent, parent, false);
                holder.titleTv = (TextView) convertView.findViewById(R.id.projectTv);
                holder.scoreTv = (TextView) convertView.findViewById(R.id.scoreTv);
                holder.arrowIv = (ImageView) convertView.findViewById(R.id.arrowIv);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // The arrow follows the expansion state each time the row is rebound, so it changes
            // after expand or collapse.
            if(isExpanded){
                holder.arrowIv.setBackgroundResource(R.drawable.icon_up);
            } else {
                holder.arrowIv.setBackgroundResource(R.drawable.icon_down);
            }

            holder.titleTv.setText(item.title);
            holder.scoreTv.setText(item.score);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }
}
