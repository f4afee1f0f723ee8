/*
 * Shows a menu of buttons that open screens for managing subordinates. Callers set the leader and
 * performance-authorization flags through setters before showing the dialog. These flags are plain
 * fields, so a fragment the framework recreates gets both as false. onCreateDialog reads the
 * authorization flag once to show or hide mBtn12 and to pick which element gets the bottom-right
 * corner background. The shared click listener reads the leader flag at tap time. A non-leader
 * gets a toast and the dialog stays open. A leader's tap starts the matching screen and closes the
 * dialog.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.ui.WorkConfirmationActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderActivity;
import com.bralatia.king.ui.growth.AccountingErrorUnderListActivity;
import com.bralatia.king.ui.innovation.InnovationUnderListActivity;
import com.bralatia.king.ui.occupation.UnderOccupationRankActivity;
import com.bralatia.king.ui.plan.GivePlanActivity;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.ui.solidification.under.MainUnderActivity;
import com.bralatia.king.ui.suggestion.SuggestionUnderListV2Activity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;

public class HomeFrags_FD extends DialogFragment {
    private static String ARG_MESSAGE = "msg";//当前提醒的消息
    private String mRemindMsg;

    private IAlertDialogListener mListener;
    /**
     * Defaults to false, so if setIsLeader is never called every tap only shows the toast.
     */
    private boolean mIsLeader;//是否是领导
    /**
     * Defaults to false, which hides mBtn12 when the view is built.
     */
    private boolean mIsPerformanceAuthrization;//是否有绩效权限

    /**
     * Passes no arguments. Both flags must be set on each new instance before showing.
     */
    public static HomeFrags_FD getInstance() {
        HomeFrags_FD mDialog = new HomeFrags_FD();
        return mDialog;
    }
    public void  setIsLeader( boolean isLeader){
        mIsLeader= isLeader;
    }
    public void  setIsAuthrization( boolean isAuthrization){
        mIsPerformanceAuthrization= isAuthrization;
    }

    public void setAlertActionListener(IAlertDialogListener l) {
        mListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_home_more_frags, null);

        TextView mBtn1 = (TextView) view.findViewById(R.id.mBtn1);//下级树状图
        TextView mBtn2 = (TextView) view.findViewById(R.id.mBtn2);//派发计划
        TextView mBtn3 = (TextView) view.findViewById(R.id.mBtn3);//创新管理
        TextView mBtn4 = (TextView) view.findViewById(R.id.mBtn4);//点子提议
        TextView mBtn5 = (TextView) view.findViewById(R.id.mBtn5);//账务错误
        TextView mBtn6 = (TextView) view.findViewById(R.id.mBtn6);
        TextView mBtn7 = (TextView) view.findViewById(R.id.mBtn7);//行为考核
        TextView mBtn8 = (TextView) view.findViewById(R.id.mBtn8);//职业化考核
        TextView mBtn9 = (TextView) view.findViewById(R.id.mBtn9);//固化管理-主要指标
        TextView mBtn10 = (TextView) view.findViewById(R.id.mBtn10);//工作完成确认书
        TextView mBtn11 = (TextView) view.findViewById(R.id.mBtn11);
        TextView mBtn12 = (TextView) view.findViewById(R.id.mBtn12);//工作完成确认书-绩效
        View Btn9View = view.findViewById(R.id.Btn9View);
        View mLine1 = view.findViewById(R.id.mLine1);

        //若没有绩效权限，隐藏mBtn12
        if (!mIsPerformanceAuthrization) {
            mBtn12.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);

            Btn9View.setVisibility(View.VISIBLE);
            Btn9View.setBackgroundResource(R.drawable.btn_selector_dialog_bottom_right);

        } else {
            mBtn12.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.GONE);
            Btn9View.setVisibility(View.GONE);
            mBtn9.setBackgroundResource(R.drawable.btn_selector_dialog_bottom_right);
        }

        //点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The leader check comes before the id switch, so no button opens anything for a
                // non-leader, and the dialog is not dismissed.
                if (mIsLeader){
                    switch (view.getId()) {
                        case R.id.mBtn1:
                            startActivity(new Intent(getActivity(), SubordinateTreeActivity.class));
                            break;
                        case R.id.mBtn2:
                            startActivity(new Intent(getActivity(), GivePlanActivity.class));
                            break;
                        case R.id.mBtn3:
                            CallBackAction.callActivity(getActivity(), InnovationUnderListActivity.class);
                            break;
                        case R.id.mBtn4:
                            CallBackAction.callActivity(getActivity(), SuggestionUnderListV2Activity.class);
                            break;
                        case R.id.mBtn5:
                            Bundle bundle=new Bundle();
                            // The list screen is told isBigError is false.
                            bundle.putBoolean("isBigError",false);
                            CallBackAction.callActivity(getActivity(),AccountingErrorUnderListActivity.class,bundle);
                            break;
                        case R.id.mBtn7:
                            CallBackAction.callActivity(getActivity(), BehaviorEvaluationUnderActivity.class);
                            break;
                        case R.id.mBtn8:
                            CallBackAction.callActivity(getActivity(), UnderOccupationRankActivity.class);
                            break;
                        case R.id.mBtn9:
                            startActivity(new Intent(getActivity(), MainUnderActivity.class));
                            break;
                        case R.id.mBtn10:
                            Bundle b=new Bundle();
                            // mBtn10 and mBtn12 open the same screen, told apart by "temp": 0 here
                            // and 1 for mBtn12.
                            b.putInt("temp",0);
                            CallBackAction.callActivity(getActivity(), WorkConfirmationActivity.class,b);
                            break;
                        case R.id.mBtn12:
                            // The flag is read at tap time. mBtn12 is hidden when it was false at
                            // build time, so this toast appears only if setIsAuthrization changed
                            // it afterwards.
                            if (mIsPerformanceAuthrization) {
                                Bundle b2=new Bundle();
                                b2.putInt("temp",1);
                                CallBackAction.callActivity(getActivity(), WorkConfirmationActivity.class,b2);
                            } else {
                                ABViewUtil.showViewToastText(getActivity(), "没有操作权限");
                            }
                            break;
                    }
                    // Runs for every leader tap, including mBtn6 and mBtn11, which have no case
                    // and so just close the dialog.
                    mDialog.dismiss();
                }else {
                    ABViewUtil.showViewToastText(getActivity(),"不是主管，没有权限操作");
                }

            }
        };
        mBtn1.setOnClickListener(onClickListener);
        mBtn2.setOnClickListener(onClickListener);
        mBtn3.setOnClickListener(onClickListener);
        mBtn4.setOnClickListener(onClickListener);
        mBtn5.setOnClickListener(onClickListener);
        mBtn6.setOnClickListener(onClickListener);
        mBtn7.setOnClickListener(onClickListener);
        mBtn8.setOnClickListener(onClickListener);
        mBtn9.setOnClickListener(onClickListener);
        mBtn10.setOnClickListener(onClickListener);
        mBtn11.setOnClickListener(onClickListener);
        mBtn12.setOnClickListener(onClickListener);


        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        //对话框水平居中
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //这是对话框的背景灰度
        lp.dimAmount = 0.6f;
        // Integer division happens before the multiplication, e.g. 1080 / 11 = 98, then 98 × 10 =
        // 980 pixels, slightly under ten elevenths.
        lp.width = Utils.getScreenWidth(getActivity()) / 11 * 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The dim flag is what makes the 0.6 dimAmount above take effect.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return mDialog;
    }


}
