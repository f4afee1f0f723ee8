/*
 * Shows a one-month home screen for evaluating subordinates. The presenter loads an index data set
 * from BehaviorEvaluationUnderApi, and setDataSet parses the JSON reply with Gson. setupData then
 * fills either a ranking panel or a car-and-subordinate panel, depending on the reply's
 * isShowRanking value. The month is held in mEvalTime: the arrow buttons, pull-to-refresh and an
 * EventBus refresh message all reload through onRefresh, and each reply overwrites mEvalTime with
 * the month the server returns. Row and car taps pack the tapped data and the month into a Bundle
 * and open an audit, detail or answer screen.
 */
package com.bralatia.king.ui.behaviorevaluation.under;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationCarListAdapter;
import com.bralatia.king.adapter.BehaviorEvaluationRankingUnderAdapter;
import com.bralatia.king.adapter.BehaviorEvaluationUserListUnderAdapter;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.BehaviorEvaluationUnderIndexDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.CarDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerMultiActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerSingleActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationChooseSubordinateActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 行为评估下属首页
 */

public class BehaviorEvaluationUnderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, IBehaviorEvaluationView {
	private RelativeLayout returnLayout;//返回布局
    /**
     * Exactly one of these two panels is visible after each reply; setupData switches them on the
     * reply's isShowRanking value.
     */
    private LinearLayout mUnderLinear, mUnderRankLinear;//没有排名、有排名
	private TextView mTitleTv, planTimeTv;//标题、时间
	private Button mEvalBtn;//评估按钮
	private ImageButton preTimeIbt, nextTimeIbt;//前一页、后一页
    private SwipeRefreshLayout mSwipeLayout;
    private LinearListView mUserLlv, mCarLlv;//评估下属、评估车辆
    private LinearListView mUserRankLlv;//排名
    private View mCarLine;

    /**
     * Month being viewed. Only its year and month matter, because it is always formatted as yyyyMM
     * for requests and child screens, and setupData replaces it with the month from each reply.
     */
    private Date mEvalTime;//评估时间

    private Activity mContext;
    private BehaviorEvaluationPresenter presenter;
    private BehaviorEvaluationUnderApi api;
    /**
     * Last parsed reply. It is null until the first setDataSet, and setupData reads it directly,
     * so setupData may only run after a reply has been assigned here.
     */
    private BehaviorEvaluationUnderIndexDataSet underIndexDataSet;//数据

    private BehaviorEvaluationUserListUnderAdapter userAdapter;//评估下属
    /**
     * The three backing lists are created once in initData and passed to their adapters. setupData
     * clears and refills these same instances rather than replacing them, then calls
     * notifyDataSetChanged.
     */
    private List<UserDataSet> userList;//评估下属集合
    private BehaviorEvaluationCarListAdapter carAdapter;//评估车辆
    private List<CarDataSet> carList;//评估车辆集合
    private BehaviorEvaluationRankingUnderAdapter rankingAdapter;//排名
    private List<UserDataSet> rankingList;//排名集合




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_under);
        mContext=this;
        // Lets onEventMainThread receive MessageBus posts; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // initView must come first, because initData sets text, adapters and listeners on the
        // views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is always created by initData during onCreate, so it is set by the time this
        // runs; its callback flag is switched off before leaving EventBus.
        presenter.setCallBack(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 组件初始化
     */
    private void initView(){
        //初始化组件
        returnLayout=(RelativeLayout)findViewById(R.id.returnLayout);
        mUnderLinear=(LinearLayout)findViewById(R.id.mUnderLinear);
        mUnderRankLinear=(LinearLayout)findViewById(R.id.mUnderRankLinear);
        mTitleTv=(TextView)findViewById(R.id.mTitleTv);
        planTimeTv=(TextView)findViewById(R.id.planTimeTv);
        mEvalBtn=(Button)findViewById(R.id.mEvalBtn);
        preTimeIbt=(ImageButton)findViewById(R.id.preTimeIbt);
        nextTimeIbt=(ImageButton)findViewById(R.id.nextTimeIbt);
        mSwipeLayout=(SwipeRefreshLayout)findViewById(R.id.mSwipeLayout);
        mUserLlv=(LinearListView) findViewById(R.id.mUserLlv);
        mCarLlv=(LinearListView) findViewById(R.id.mCarLlv);
        mUserRankLlv=(LinearListView) findViewById(R.id.mUserRankLlv);
        mCarLine=findViewById(R.id.mCarLine);

        //设置监听
        returnLayout.setOnClickListener(onClickListener);
        preTimeIbt.setOnClickListener(onClickListener);
        nextTimeIbt.setOnClickListener(onClickListener);
        mEvalBtn.setOnClickListener(onClickListener);

        //下拉刷新
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Places the spinner's end position 64 dp from the top, converted to pixels with the
        // screen density; for example, density 2.0 gives 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64.0F * getResources()
                        .getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        //设置界面
        mTitleTv.setText(R.string.be_eval_under_title);//标题
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The title bar takes its color from the app-wide App.themeColor rather than from the
        // layout.
        titleBar.setBackgroundColor(App.themeColor);//标题栏
        //标题下面的按钮
        ABViewUtil.setBtnDrawbale(mContext, mEvalBtn);

    }

    /**
     * 数据初始化
     */
    private void initData(){
        api=new BehaviorEvaluationUnderApi();
        presenter=new BehaviorEvaluationPresenterImpl(this);

        //时间
        Calendar cal=Calendar.getInstance();
        // Starts at the current date until the first reply arrives. The label pattern shows a
        // four-digit year and a two-digit month with year and month markers, and drops the day.
        mEvalTime=cal.getTime();
        planTimeTv.setText(Utils.getDayWithFormat(mEvalTime,"yyyy年MM月"));

        //评估车辆
        carList=new ArrayList<>();
        carAdapter=new BehaviorEvaluationCarListAdapter(mContext, carList);
        mCarLlv.setAdapter(carAdapter);
        mCarLlv.setOnItemClickListener(onCarItemClickListener);

        //评估下属
        userList=new ArrayList<>();
        userAdapter=new BehaviorEvaluationUserListUnderAdapter(mContext,userList);
        mUserLlv.setAdapter(userAdapter);
        mUserLlv.setOnItemClickListener(onItemClickListener);

        //排名
        rankingList=new ArrayList<>();
        rankingAdapter=new BehaviorEvaluationRankingUnderAdapter(mContext, rankingList);
        mUserRankLlv.setAdapter(rankingAdapter);
        mUserRankLlv.setOnItemClickListener(onRankItemClickListener);

        //请求接口
        presenter.getDataSet(api.getBehaviorAssessmentIndexUnder("", "", ""));
    }

    /**
     * 界面赋值
     */
    private void setupData(){
        //时间
        Calendar cal=Calendar.getInstance();
        // The server's month string, parsed as yyyyMM, replaces mEvalTime. After a prev/next tap,
        // the label therefore changes only when the reply arrives, and it shows whatever month the
        // server returned.
        cal.setTime(Utils.getDate(underIndexDataSet.getMonth(),"yyyyMM"));
        mEvalTime=cal.getTime();
        planTimeTv.setText(Utils.getDayWithFormat(mEvalTime,"yyyy年MM月"));
         //数据 0 评估下属 1 排名
        if(underIndexDataSet.getIsShowRanking()==1){
            //排名
            mUnderLinear.setVisibility(View.GONE);
            mUnderRankLinear.setVisibility(View.VISIBLE);
            rankingList.clear();
            // A null or empty user set leaves the ranking list empty after the clear above.
            if(underIndexDataSet.getUserDataSet()!=null && underIndexDataSet.getUserDataSet().size()>0){
                for(UserDataSet user:underIndexDataSet.getUserDataSet()){
                    rankingList.add(user);
                }
            }
            rankingAdapter.notifyDataSetChanged();//刷新数据
        }else{
            //评估下属
            mUnderLinear.setVisibility(View.VISIBLE);
            mUnderRankLinear.setVisibility(View.GONE);
            carList.clear();
            userList.clear();
            // Cars and users are copied independently, so either list can end up empty while the
            // other has rows.
            if(underIndexDataSet.getCarDataSet()!=null && underIndexDataSet.getCarDataSet().size()>0){
                for(CarDataSet car:underIndexDataSet.getCarDataSet()){
                    carList.add(car);
                }
            }
            if(underIndexDataSet.getUserDataSet()!=null && underIndexDataSet.getUserDataSet().size()>0){
                for(UserDataSet user:underIndexDataSet.getUserDataSet()){
                    userList.add(user);
                }
            }
            System.out.println("调试>>"+userList.size());
            carAdapter.notifyDataSetChanged();//刷新数据
            userAdapter.notifyDataSetChanged();//刷新数据

            // The car list is hidden when empty. The divider shows only when both lists have rows:
            // for example, 2 cars and 0 users shows the cars but hides the divider.
            if(0<carList.size()){
                mCarLlv.setVisibility(View.VISIBLE);
            }else{
                mCarLlv.setVisibility(View.GONE);
            }
            if(0<carList.size() && 0<userList.size()){
                mCarLine.setVisibility(View.VISIBLE);
            }else{
                mCarLine.setVisibility(View.GONE);
            }
            // Only the value 0 hides the evaluate button; any other value shows it.
            if(underIndexDataSet.getIsShowAnswerButton()==0){
                mEvalBtn.setVisibility(View.GONE);//隐藏评估按钮
            }else{
                mEvalBtn.setVisibility(View.VISIBLE);//显示评估按钮
            }

        }
    }


    /**
     * 点击事件监听
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        public void onClick(View v) {
            // Each view id maps to one action; the four listened views are registered with this
            // same listener in initView.
            switch(v.getId()){
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.preTimeIbt:
                    // Both arrows move mEvalTime and request that month at once. The label is not
                    // updated here; setupData updates it when the reply arrives.
                    mEvalTime = Utils.intervalMonth(mEvalTime, -1);
                    onRefresh();
                    break;
                case R.id.nextTimeIbt:
                    mEvalTime= Utils.intervalMonth(mEvalTime, 1);
                    onRefresh();
                    break;
                case R.id.mEvalBtn:
                    Bundle bundle=new Bundle();
                    // The chooser screen receives an action tag and the viewed month as yyyyMM.
                    bundle.putString("action", "action_behavior_evaluation_choose_to_eval_under");
                    bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));//评估时间
                    CallBackAction.callActivity(mContext, BehaviorEvaluationChooseSubordinateActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * 评估下属点击事件
     */
    private LinearListView.OnItemClickListener onItemClickListener=new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position,
                                long id) {
            UserDataSet model=userList.get(position);
            Bundle bundle=new Bundle();
            // The whole tapped row is passed as JSON under the users key, together with the month.
            bundle.putString("users", new Gson().toJson(model));
            bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));//评估时间
            // 按状态跳转：待审核、评估中、已结束
            if (model.getStatus().equals(getString(R.string.be_eval_state_waiting_audit))) {
                //待审核
                CallBackAction.callActivity(mContext, BehaviorEvaluationUnderAuditActivity.class, bundle);
            } else if (model.getStatus().equals(getString(R.string.be_eval_state_evaluating))) {
                //评估中
                CallBackAction.callActivity(mContext, BehaviorEvaluationDetailEvaluatingUnderActivity.class, bundle);
            }else if (model.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                //已结束
                CallBackAction.callActivity(mContext, BehaviorEvaluationDetailUnderActivity.class, bundle);
            }
        }
    };

    /**
     * 排名点击事件
     */
    private LinearListView.OnItemClickListener onRankItemClickListener=new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position,
                                long id) {
            // Ranked rows always open the finished detail screen, whatever their status.
            UserDataSet model=rankingList.get(position);
            Bundle bundle=new Bundle();
            bundle.putString("users", new Gson().toJson(model));
            bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));//评估时间
            CallBackAction.callActivity(mContext, BehaviorEvaluationDetailUnderActivity.class, bundle);
        }
    };

    /**
     * 评估车辆点击事件
     */
    private LinearListView.OnItemClickListener onCarItemClickListener=new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position,
                                long id) {
            CarDataSet car=carList.get(position);
            // Counts the passengers and joins their config IDs with commas, then drops the
            // trailing comma. For example, IDs 3 and 7 build 3,7 and give a count of 2, which
            // opens the multi-person screen.
            int count=0;
            String configIDs="";
            for(CarDataSet.PassengerDataSetEntity mess:car.getPassengerDataSet()){
                count++;
                configIDs+=mess.getConfigID()+",";
            }
            // With no passengers the string stays empty and is passed as is. Only a count of
            // exactly 1 picks the single-person screen, so a count of 0 also goes to the
            // multi-person screen.
            if(!configIDs.equals("")){
                configIDs=configIDs.substring(0,configIDs.length()-1);
            }
            Bundle bundle=new Bundle();
            bundle.putInt("car_id", car.getCarID());
            bundle.putString("config_ids", configIDs);
            bundle.putString("action", "action_behavior_evaluation_ansewer_under");
            if(count==1){
                //评估单人行为
                CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerSingleActivity.class, bundle);
            }else{
                //评估多人行为
                CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerMultiActivity.class, bundle);
            }
        }
    };


    /**
     * 接收事件信息
     */
    public void onEventMainThread(MessageBus bus) {
        LogUtil.e("onEventMainThread", bus.getAction());
        // Only this action reloads the viewed month; other MessageBus actions are just logged.
        if (bus.getAction().equals("action_behavior_evaluation_refresh_index_under")) {
            onRefresh();//执行
        }
    }

    @Override
    public void onRefresh() {
        //刷新界面 获取页面数据信息
        presenter.getDataSet(api.getBehaviorAssessmentIndexUnder(Utils.getDayWithFormat(mEvalTime, "yyyyMM"), "", ""));
    }

    @Override
    public void showTransactionDialog() {
        // Transaction progress uses the saving-in-progress message text.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));//正在保存，请稍等
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showError(String errorTag) {
        // Every error shows the same timeout toast; errorTag is not inspected.
        showToast(getString(R.string.time_out));//网络超时
    }

    @Override
    public void setDataSet(ResponseEntity entity) {
        // The raw body is parsed straight into the index data set, and the screen is redrawn from
        // it.
        String result=entity.getContentAsString();
        System.out.println("调试>>>>"+result);
        Gson gson = new Gson();
        underIndexDataSet=gson.fromJson(result,BehaviorEvaluationUnderIndexDataSet.class);
        setupData();//界面赋值
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        // The result description is toasted only when checkSessionIdTimeOut returns false for this
        // error code and description.
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToastShort(result.getResultDesc());
        }
    }

}
