/*
 * Shows a placeholder screen by inflating a fixed layout, painting its title bar and title text
 * with the app-wide theme color, and setting the back label. Arguments come from newInstance, the
 * view tree is built in onCreateView using the activity kept from onAttach, and from onCreate to
 * onDestroy the fragment stays registered on the default EventBus so a theme-refresh message can
 * repaint the title bar.
 */
package com.bralatia.king.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.util.ABViewUtil;

import java.util.ArrayList;

public class NullFragment extends BaseFragment {

    private String tagText = "";
    private Activity activity;

    private View templatFragmentView;

    private EventBus mEventBus;

    private String DateText = "";
    private TextView loadingText;
    private TextView mReturnTv;
    private TextView backText;

    /**
     * Use this factory method to create a NullFragment.
     *
     * @param tag stored in the arguments under "msg"
     * @return A new instance of fragment NullFragment.
     */
    public static NullFragment newInstance(String tag) {
        NullFragment fragment = new NullFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; a fragment created
        // some other way has no Bundle here.
        tagText = getArguments().getString("msg");
        // This registration is paired with the unregister call in onDestroy, so messages reach
        // this instance only between those two callbacks.
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for initView, which loads a string resource through it; Android calls onAttach
        // before onCreateView, so the field is set by then.
        this.activity = activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a fresh tree and replaces templatFragmentView, the tree that the
        // event handler later searches.
        initView();
        return templatFragmentView;
    }


    @Override
    protected void lazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 接收消息的处理
     *
     * @param bus
     */
    public void onEventMainThread(MessageBus bus) {
        // Only this action string is handled; any other MessageBus action is ignored. The title
        // bar is looked up again and takes the current App.themeColor, so a theme change made
        // after inflation still reaches it.
        if (bus.getAction().equals("action_refresh_theme_color")) {
            RelativeLayout drawer_title = (RelativeLayout) templatFragmentView.findViewById(R.id.titleBar);
            drawer_title.setBackgroundColor(App.themeColor);
        }
    }


    @Override
    public void onDestroy() {
        mEventBus.unregister(this);
        super.onDestroy();
    }

    private void initView() {

        ArrayList<String> dataSetL = new ArrayList<>();
        dataSetL.add(activity.getString(R.string.txt_delete));
        // Inflated with no parent, so the layout root's own layout params are not resolved against
        // a container.
        templatFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_null, null);
        RelativeLayout drawer_title = (RelativeLayout) templatFragmentView.findViewById(R.id.titleBar);
        // The theme color is read once here; a later change reaches only the title bar through
        // onEventMainThread, not the title text below.
        drawer_title.setBackgroundColor(App.themeColor);
        TextView title = (TextView) templatFragmentView.findViewById(R.id.planTimeTv);
        title.setTextColor(App.themeColor);
        Button btn_submit = (Button) templatFragmentView.findViewById(R.id.submitBtn);
        ABViewUtil.setBtnDrawbale(getActivity(),btn_submit);
        loadingText = (TextView) templatFragmentView.findViewById(R.id.tipsText);
        mReturnTv=(TextView)templatFragmentView.findViewById(R.id.mReturnTv);
        backText = (TextView) templatFragmentView.findViewById(R.id.backText);
        // The return label is removed from layout, while backText gets a fixed label.
        mReturnTv.setVisibility(View.GONE);
        backText.setText("能力提升");
    }


}
