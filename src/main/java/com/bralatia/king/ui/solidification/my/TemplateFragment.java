/*
 * Shows the current user's own items for one period type and opens the right screen for a tapped
 * item. onCreate reads the type from the arguments before the view is built, and onCreateView
 * builds the views and sends the first request. The same request is sent again on a swipe or on a
 * refresh bus event. Every reply goes to the internetCallBack field, which parses it with Gson and
 * builds a new adapter over detailDataSets. The item click listener reads from that same list. The
 * bus is registered when the view is created and unregistered when the view is destroyed.
 */
package com.bralatia.king.ui.solidification.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SolidificationMyListAdapter;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.solidification.MyListDataSet;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;

import java.util.ArrayList;

/**
 * Lists the user's own items for one period type, passed in as "msg". Pull-to-refresh and an
 * "action_refresh_list" bus event both re-request the list. Every parsed response and every failed
 * request then posts "action_solidification_list_result".
 */
public class TemplateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Activity activity;

    /**
     * The period key from "msg". It is sent with every list request, and the click handler maps
     * "day", "week" and "month" to the page positions 0, 1 and 2.
     */
    private String typeText = "";//fragment传入的参数

    private SolidificationApi sApi;  //请求数据类
    private MyListDataSet myListDataSet;//列表数据集合

    private View templatFragmentView;
    private ListView templatList;//工作内容列表控件
    private ArrayList<MyListDataSet.DetailDataSet> detailDataSets;//代办列表子项集合
    private SolidificationMyListAdapter templateListAdapter;//代办列表适配

    //SwipeRefreshLayout
    private SwipeRefreshLayout swipeLayout;
    //加载提示文字
    private TextView loadingText;

    private int ClickPosition = 0;
    private EventBus mEventBus;

    private View loadingTextView;

    public TemplateFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps msg in the arguments Bundle so that onCreate can read it back, even after the platform
     * recreates the fragment.
     */
    public static TemplateFragment newInstance(String msg) {
        TemplateFragment f = new TemplateFragment();

        Bundle b = new Bundle();
        b.putString("msg", msg);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create the fragment through newInstance: with the bare constructor getArguments()
        // returns null and this line throws.
        typeText = getArguments().getString("msg");
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run first, because initData sets up swipeLayout and the callback writes to
        // the views found here.
        initView();
        initData();
        return templatFragmentView;
    }


    /**
     * Stops the spinner and turns pull-to-refresh back on. Both onInternetCallBack and onError
     * call it, so a failed request does not leave the list locked.
     */
    private void setRequestOk() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
    }

    private void setRequesting() {
        swipeLayout.setRefreshing(true);
        swipeLayout.setEnabled(false);
    }

    private void initView() {
        templatFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_solidification_list_my, null);
        templatList = (ListView) templatFragmentView.findViewById(R.id.mTemplateList);
        loadingTextView = templatFragmentView.findViewById(R.id.empty);

        swipeLayout = (SwipeRefreshLayout) findView(templatFragmentView, R.id.swipeLayout);

        loadingText = (TextView) templatFragmentView.findViewById(R.id.tipsText);
    }

    private void initData() {
        mEventBus = EventBus.getDefault();
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        mEventBus.register(this);

        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Sets the spinner's end position to 72dp, converted to pixels: at density 2.0 this is 144
        // px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        // internetCallBack is a field initializer, so it already exists when onCreateView runs and
        // the API gets a non-null callback.
        sApi = new SolidificationApi(internetCallBack);
        sApi.getContentRequest(sApi.getMyFixedListMy(typeText));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEventBus.unregister(this);
    }

    /**
     * Receives every MessageBus on the bus. Only an exact "action_refresh_list" reloads, so this
     * fragment's own "action_solidification_list_result" posts are ignored here.
     */
    public void onEventMainThread(MessageBus messageBus) {
        if (messageBus.getAction().equals("action_refresh_list")) {
            showWaitingDialog();
            sApi.getContentRequest(sApi.getMyFixedListMy(typeText));
        }
    }

    @Override
    public void onRefresh() {
        showWaitingDialog();
        sApi.getContentRequest(sApi.getMyFixedListMy(typeText));
    }

    //list的点击事件
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // position indexes detailDataSets, the same list the adapter was built from. The
            // listener is only attached when that list is non-empty, so the rows line up.
            MyListDataSet.DetailDataSet employeeItem = detailDataSets.get(position);
            // An item whose status is "草稿" reopens AddItemActivity in edit mode ("isAlter"), with
            // its title, beginType and ID to prefill. Any other status opens DetailMyActivity by
            // detail ID only.
            if (employeeItem.getStatus().equals("草稿")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlter", true);
                // A typeText other than these three leaves "position" out of the bundle.
                if (typeText.equals("day")) {
                    bundle.putInt("position", 0);
                } else if (typeText.equals("week")) {
                    bundle.putInt("position", 1);
                } else if (typeText.equals("month")) {
                    bundle.putInt("position", 2);
                }
                bundle.putString("type", typeText);
                bundle.putString("content", employeeItem.getTitle());
                bundle.putInt("beginType", employeeItem.getBeginType());
                bundle.putInt("ID", employeeItem.getDetailID());
                CallBackAction.callActivity(activity, AddItemActivity.class, bundle);
            } else {
                Bundle d = new Bundle();
                d.putInt("detailID", employeeItem.getDetailID());
                CallBackAction.callActivity(activity, DetailMyActivity.class, d);
            }
        }
    };

    //网络请求的接口实现
    HttpRequest.InternetCallBack internetCallBack = new HttpRequest.InternetCallBack() {

        @Override
        public void onInternetCallBack(String result) {
            setRequestOk();
            dismissWaitingDialog();
            Gson gson = new Gson();
            // Each reply replaces myListDataSet completely; nothing is merged with the previous
            // list.
            myListDataSet = gson.fromJson(result, MyListDataSet.class);
            // Result code 0 is the only success path. Any other code shows the error toast and
            // leaves the rows already on screen.
            if (myListDataSet.getResultCode() == 0) {
                detailDataSets = myListDataSet.getDetailDataSet();
                if (detailDataSets.size() > 0) {
                    loadingTextView.setVisibility(View.GONE);
                    // A new adapter is built on each success instead of notifying the old one, so
                    // the list always shows exactly this reply.
                    templateListAdapter = new SolidificationMyListAdapter(activity, detailDataSets);
                    templatList.setAdapter(templateListAdapter);
                    templatList.setOnItemClickListener(onItemClickListener);
                } else {
                    loadingTextView.setVisibility(View.VISIBLE);
                    loadingText.setText("暂时还没有数据！");
                    // An empty reply still installs an empty adapter, which clears rows left from
                    // an earlier load. The old click listener stays attached but has no rows to
                    // fire on.
                    detailDataSets = new ArrayList<>();
                    templateListAdapter = new SolidificationMyListAdapter(activity, detailDataSets);
                    templatList.setAdapter(templateListAdapter);
                }
            } else {
                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, App.app.getResources().getText(R.string.share_comment_error).toString());

            }
            // Posted after every parsed response, including non-zero result codes, and from
            // onError, so the host counts a failed list too.
            MessageBus messageBus = new MessageBus();
            messageBus.setAction("action_solidification_list_result");
            mEventBus.post(messageBus);
        }

        @Override
        public void onError() {
            dismissWaitingDialog();
            setRequestOk();
            ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, App.app.getResources().getText(R.string.share_comment_error).toString());
            // Posts the same action as the success path, so a listener sees one result per request
            // whether it worked or failed.
            mEventBus.post(new MessageBus().setAction("action_solidification_list_result"));
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void lazyLoad() {

    }
}
