/*
 * A fragment that shows a ranked list of subordinates' occupation levels and opens a detail screen
 * when a row is tapped. onCreateView finds the views, then initVariables registers this fragment
 * with the hosting UnderOccupationRankActivity and creates the presenter, and then initViews wires
 * the refresh gesture and the adapter and sends the first request. Each request is built from the
 * four filter fields by getAssessmentParams. The presenter answers through the AssessmentView
 * callbacks: showProgress empties the list, setResult refills it and passes the department list to
 * the optional listener, and hideProgress or showError stop the spinner. Filter changes from the
 * activity and pull-to-refresh both send the request again with the current fields.
 */
package com.bralatia.king.ui.occupation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.OccupationRankAdapter;
import com.bralatia.king.bean.DepartmentDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.OccupationLevel;
import com.bralatia.king.presenter.AssessmentPresenter;
import com.bralatia.king.presenter.impl.AssessmentPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.linearlistview.LinearListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderOccupationRank_F extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UnderOccupationRankActivity.OnUnderOccupationChangedListener, AssessmentPresenterImpl.AssessmentView {
    /**
     * Receives the department list from a result, but only when a listener is set and that list is
     * not empty.
     */
    public interface OnLoadDepartmentListener {
        void onLoadDepartment(ArrayList<DepartmentDataSet> departmentDataSets);
    }

    private OnLoadDepartmentListener loadDepartmentListener;
    private SwipeRefreshLayout swipeLayout;
    private LinearListView rankLv;
    private OccupationRankAdapter adapter;
    /**
     * The adapter holds this same list, so it is only cleared and refilled in place and then
     * followed by notifyDataSetChanged.
     */
    private ArrayList<OccupationLevel.UserDataSet> userDataSets;
    private ScrollView scrollView;

    private AssessmentPresenter presenter;
    private OccupationLevel occupationLevel;
    /**
     * Filters sent with every request; JSONObject.put with a null value drops the key, so
     * LevelName is left out until onUnderOccupationChanged supplies a level.
     */
    private String searchKey;
    private String month;
    private String departmentId;
    private String level;

    public static UnderOccupationRank_F getInstance() {
        return new UnderOccupationRank_F();
    }

    @Override
    public void onUnderOccupationChanged(String departmentId, String level, String searchKey, String month) {
        this.searchKey = searchKey;
        this.departmentId = departmentId;
        this.month = month;
        this.level = level;

        presenter.getAssessment(getAssessmentParams());
    }

    public void setOnLoadDepartmentListener(OnLoadDepartmentListener loadDepartmentListener) {
        this.loadDepartmentListener = loadDepartmentListener;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * A value set here before onCreateView is replaced by the empty default in initVariables; only
     * setMonth survives to the first request.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_occupation_rank_under, container, false);
        findViews(view);
        initVariables();
        initViews();

        return view;
    }

    private void initVariables() {
        ((UnderOccupationRankActivity) getActivity()).setUnderOccupationChangedListener(this);

        presenter = new AssessmentPresenterImpl(this);
        searchKey = "";
        departmentId = "全部下属";
        userDataSets = new ArrayList<>();
        // The adapter is bound to userDataSets by reference, which is why the list is never
        // reassigned.
        adapter = new OccupationRankAdapter(getActivity(), userDataSets);

    }

    private void initViews() {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);

        // 将SwipeRefreshLayout的spinner调整为指定的位置
        swipeLayout.setProgressViewOffset(true, 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics())));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        rankLv.setAdapter(adapter);
        rankLv.setOnItemClickListener(listViewItemClick);
        // The first load happens here, because lazyLoad is empty, so it runs as soon as the view
        // exists whether or not the fragment is visible.
        presenter.getAssessment(getAssessmentParams());
    }

    private void findViews(View view) {
        scrollView = (ScrollView) findView(view, R.id.scrollView);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        rankLv = (LinearListView) findView(view, R.id.rankLv);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void showError() {
        // Only stops the spinner; the list stays as showProgress left it, which is empty.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        presenter.getAssessment(getAssessmentParams());
    }

    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Taps are ignored during a refresh, when showProgress may have emptied the list that
            // positions index into.
            if (!swipeLayout.isRefreshing()) {
                Intent intent = new Intent(getActivity(), UnderOccupationActivity.class);
                // The entry is cast to Serializable so it can travel in the Intent; month goes
                // along as the time filter.
                intent.putExtra("UnderOccupation", (Serializable) userDataSets.get(position));
                intent.putExtra("Time", month);
                startActivity(intent);
            }
        }
    };

    @Override
    public void setResult(String result) {
        LogUtil.i("result", result);
        occupationLevel = (OccupationLevel) Utils.jsonToBean(result, new TypeToken<OccupationLevel>(){}.getType());
        // The list is cleared before the parse result is checked, so a null result leaves it
        // empty.
        userDataSets.clear();
        ArrayList<OccupationLevel.UserDataSet> u;
        if (occupationLevel != null && (u = occupationLevel.getUserDataSet()) != null) {
            // Departments are forwarded before the users are copied; an empty department list is
            // not passed on.
            if (loadDepartmentListener != null && occupationLevel.getDepartmentDataSet().size() != 0) {
                loadDepartmentListener.onLoadDepartment(occupationLevel.getDepartmentDataSet());
            }

            for (int i = 0; i < u.size(); i++) {
                userDataSets.add(u.get(i));
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        userDataSets.clear();
        adapter.notifyDataSetChanged();
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeLayout.setRefreshing(false);
    }

    private LinkedHashMap<String, String> getAssessmentParams() {
        JSONObject son = new JSONObject();
        try {
            son.put("command", "GET_OccupationLevel_Index_Under");
            son.put("sessionId", App.mSession);
            son.put("departmentId", departmentId);
            son.put("searchKey", searchKey);
            son.put("LevelName", level);
            son.put("month", month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole JSON command is posted as one string under a single key.
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        LogUtil.i("YearJob", son.toString());

        return params;
    }
}
