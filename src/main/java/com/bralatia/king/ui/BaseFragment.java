/*
 * Base for lazily loaded fragments: each time setUserVisibleHint reports the fragment visible,
 * lazyLoad runs. Once the host activity exists, it creates a loading dialog and registers an
 * offline-broadcast receiver on that activity, which onDestroy unregisters. Session expiry,
 * signalled by error code 1 or 2 or by the offline broadcast, goes through reLogin. reLogin marks
 * the stored session logged out and then either opens LoginActivityV2 and finishes all activities
 * or calls ActivityUtil.finishKill.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ActivityUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    /**
     * Host captured in onAttach; the loading dialogs are built with it.
     */
    private Activity activity;
    private LoadingDialog loadingDialog; // Loading小组件
    protected boolean mIsVisible; // Fragment是否可见标识
    protected abstract void lazyLoad(); // 懒加载方法

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadingDialog = CallBackAction.createLoadingDialog(activity, "a");
        registerOfflineReceiver();
    }

    /**
     * fragment可见事件
     * 每次切换到页面都会调用
     * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Called with true on every switch to the page, not just the first, so lazyLoad runs again
        // each time.
        if (isVisibleToUser) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        lazyLoad();
    }

    protected void onInvisible(){}

    /**
     *
     * @Description: 重新登录
     */
    protected void reLogin() {
        // Looks up the session by App.mUserName, then writes isLogining = 0 using the condition
        // isLogining = 1.
        Tsession mTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "=", App.mUserName));
        if(mTsession != null) {
            // 更新登陆状态
            mTsession.setIsLogining(0);
            App.mDbUtils.update(mTsession, WhereBuilder.b("isLogining", "=", Integer.valueOf(1)));
        }

        if(Utils.isTopActivity(getActivity())){
            startActivity(new Intent(getActivity(), LoginActivityV2.class));
            ActivityUtil.finishAll();
        } else {
            ActivityUtil.finishKill();
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bralatia.king.permission.PUSH_OFFLINE")) {
                // 已经接收到离线信息,只接受第一个(防止退出多次后,出现对话框超出Activity崩溃)
                if(App.mHasReceivedOfflineMsg) return ;

                // 更新登陆状态
                Tsession mTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "=", App.mUserName));
                if(mTsession != null) {
                    mTsession.setIsLogining(0);
                    App.mDbUtils.update(mTsession, WhereBuilder.b("isLogining", "=", Integer.valueOf(1)));
                }

                // 不在栈顶则不显示
                App.mHasReceivedOfflineMsg = true;
                if (Utils.isTopActivity(getActivity())) {
                    Toast.makeText(getActivity(), "已在另外一台设备登录,请重新登录", Toast.LENGTH_SHORT).show();
                }
                reLogin();
            }
        }
    };

    /**
     * 注册广播接收者,用于接收极光推送的离线通知
     */
    private void registerOfflineReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.bralatia.king.permission.PUSH_OFFLINE");
        // Registered on the host activity; onActivityCreated is called only once an activity is
        // attached, so getActivity is available here.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 类似于BaseActivity里的这个方法，用来处理session检测
     * */
    protected void checkSessionIdTimeOut(int errorCode, String errorDesc) {
        // Shows errorDesc when it is not empty. Codes 1 and 2 trigger reLogin, other codes do
        // nothing, and no result is returned.
        if(!TextUtils.isEmpty(errorDesc)) {
            showToast(errorDesc);
        }
        if (errorCode == 1 || errorCode == 2) {
            reLogin();
        }
    }

    /**
     * 显示等待dialog，含文字提示
     */
    public void showWaitingDialog(){
        // Reuses the dialog built in onActivityCreated, resetting its text to 请稍等... each time. A
        // new dialog is created only when the field is null.
        if(loadingDialog != null){
            loadingDialog.setText("请稍等...");
            loadingDialog.show();
        }
        else{
            loadingDialog = CallBackAction.createLoadingDialog(activity, "请稍等...");
            loadingDialog.show();
        }
    }

    /**
     * 取消已显示的等待Dialog
     */
    public void dismissWaitingDialog(){
        if(loadingDialog != null){
            loadingDialog.cancel();
        }
    }

    /**
     * 显示Toast
     */
    public void showToast(String message) {
        ABViewUtil.showViewToastText(App.getContext(), message);
    }

    @Override
    public void onDestroy() {
        // After super runs, the receiver is unregistered from the same host activity it was
        // registered on.
        super.onDestroy();
        // 注销广播
        getActivity().unregisterReceiver(mReceiver);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View v, int id) {
        // Searches inside the given view, such as the fragment's inflated root, and casts the
        // result to T without a check.
        return (T) v.findViewById(id);
    }
}
