/*
 * Lists dates for unfinished day, week or month plans in a dialog and opens PlanActivity for a
 * tapped row. getInstance puts a type string and the date list into the arguments. onCreateDialog
 * reads them, chooses the title from the type, and pads the list to four rows. The row listener
 * derives the Time extra from the tapped text and the Flag extra from the type.
 */
package com.bralatia.king.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.adapter.WorkDateAdapter;
import com.bralatia.king.ui.plan.PlanActivity;
import com.bralatia.king.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择
 */
public class WorkDateSelect_FD extends DialogFragment {
    private ListView mDateLv;
    private WorkDateAdapter workDateAdapter;
    /**
     * Replaced by the argument list in onCreateDialog, so the empty starting value is only used
     * when no arguments are set.
     */
    private List<String> list = new ArrayList<>();
    private ImageView mCloseIv;
    /**
     * Set in onCreateDialog and read again on every row click to choose the title and the Flag
     * extra.
     */
    private String type;

    public static WorkDateSelect_FD getInstance(String type, ArrayList<String> list) {
        WorkDateSelect_FD mFD = new WorkDateSelect_FD();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putStringArrayList("list", list);
        mFD.setArguments(args);
        return mFD;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_work_date_select, null);
        mDateLv = (ListView) view.findViewById(R.id.mDateLv);
        mCloseIv = (ImageView) view.findViewById(R.id.mCloseIv);
        TextView mDialogTitleTv = (TextView) view.findViewById(R.id.mDialogTitleTv);

        if (getArguments() != null) {
            type = getArguments().getString("type");
            list = getArguments().getStringArrayList("list");
        }
        // A type matching none of the three leaves the title text from the layout.
        if (type.equals("action_command_confirm1_performance_master_day_my_message")) {
            mDialogTitleTv.setText("未完成日计划");
        } else if (type.equals("action_command_confirm5_performance_master_week_my_message")) {
            mDialogTitleTv.setText("未完成周计划");
        } else if (type.equals("action_command_confirm5_performance_master_month_my_message")) {
            mDialogTitleTv.setText("未完成月计划");
        }
        mCloseIv.setOnClickListener(onClickListener);
        // Pads with empty strings to at least four rows, e.g. two dates gain two blanks; longer
        // lists are left unchanged.
        while (list.size() < 4) {
            list.add("");
        }
        workDateAdapter = new WorkDateAdapter(getActivity(), list);
        mDateLv.setAdapter(workDateAdapter);
        mDateLv.setOnItemClickListener(onItemClickListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        WindowManager wm = getActivity().getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String date = list.get(position);
            // Padding rows are empty and do nothing when tapped.
            if (!date.equals("")) {
                if (type.equals("action_command_confirm1_performance_master_day_my_message")) {
                    // Sends the text before the first "<>", e.g. "a<>b" gives "a".
                    String day = date.split("<>")[0];
                    Intent intent = new Intent(getActivity(), PlanActivity.class);
                    intent.putExtra("Time", day);
                    intent.putExtra("Flag", "day");
                    startActivity(intent);
                } else if (type.equals("action_command_confirm5_performance_master_month_my_message")) {
                    String month = date.split("<>")[0];
                    Intent intent = new Intent(getActivity(), PlanActivity.class);
                    intent.putExtra("Time", month);
                    intent.putExtra("Flag", "month");
                    startActivity(intent);
                } else {
                    String month = date.split("<>")[0].split("-")[0];
                    Intent intent = new Intent(getActivity(), PlanActivity.class);
                    intent.putExtra("Time", month);
                    intent.putExtra("Flag", "week");
                    startActivity(intent);
                    LogUtil.i("month:", month);
                }
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mCloseIv:
                    // Closing only dismisses; nothing is saved or sent.
                    dismiss();
                    break;
            }
        }
    };
}
