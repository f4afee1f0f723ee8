/*
 * Binds one list row per side-job record, showing the employee's self-assessment and the
 * supervisor's rating for that job. The constructor resolves the five rating colors once. getView
 * then inflates a row, or reuses one through the ViewHolder kept in its tag. It fills the
 * self-assessment half and tints its badge, then does the same for the supervisor half. Each half
 * picks its layout by whether its level string is empty. Both halves map the five level words to
 * the same colors, and any other value is shown in blue.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.OtherJobsApproval;

import java.util.ArrayList;

public class OtherJobsApprovalAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        // One row per record in the list given to the constructor; the list is held by reference,
        // not copied.
        return jobsApprovals.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    Context context;
    /**
     * Record for the row being bound; reassigned at the start of every getView call and read only
     * within it.
     */
    OtherJobsApproval otherJobsApproval;
    //子项评定等级颜色
    int orangeColor; //黄色 优秀
    int greenColor; //绿色 良好
    int blueColor; //蓝色 及格
    int purpleColor; //紫色 较差
    int redColor; //红色 很差

    Resources resources; //获取资源

    ArrayList<OtherJobsApproval> jobsApprovals;

    public OtherJobsApprovalAdapter(Context context, ArrayList<OtherJobsApproval> jobsApprovals) {
        this.context = context;
        this.jobsApprovals = jobsApprovals;

        resources = context.getResources();
        // Colors are looked up once here, so getView only applies stored ints to each badge.
        orangeColor = resources.getColor(R.color.holo_orange_light);
        greenColor = resources.getColor(R.color.holo_green_dark);
        blueColor = resources.getColor(R.color.holo_blue_light);
        purpleColor = resources.getColor(R.color.holo_purple);
        redColor = resources.getColor(R.color.holo_red_light);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // First use of this row view: every child is looked up once and kept in a holder
            // stored as the view's tag, so recycled rows skip findViewById.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_otherjob_approval, parent, false);
            holder.subAssessmentTv = (TextView) convertView.findViewById(R.id.subAssessmentTv);
            holder.subAssessmentTimeTv = (TextView) convertView.findViewById(R.id.subAssessmentTimeTv);
            holder.subJobTv = (TextView) convertView.findViewById(R.id.subJobTv);
            holder.subJobTagTv = (TextView) convertView.findViewById(R.id.subJobTagTv);//勾选已兼职岗位tv
            holder.subLevelTv = (TextView) convertView.findViewById(R.id.subLevelTv);


            holder.subApprovalTv = (TextView) convertView.findViewById(R.id.subApprovalTv);
            holder.subApprovalTimeTv = (TextView) convertView.findViewById(R.id.subApprovalTimeTv);
            holder.subManagerTv = (TextView) convertView.findViewById(R.id.subManagerTv);
            holder.subApprovalLevelTv = (TextView) convertView.findViewById(R.id.subApprovalLevelTv);

            holder.subManagerTagTv = (TextView) convertView.findViewById(R.id.subManagerTagTv);

            holder.approvalLayout = (RelativeLayout) convertView.findViewById(R.id.approvalLayout);
            holder.subBottomLayout = (RelativeLayout) convertView.findViewById(R.id.subBottomLayout);

            // The background must be a GradientDrawable for this cast to work. mutate() gives this
            // row its own drawable state, so setColor on one row's badge does not recolor other
            // rows that share the same background resource.
            holder.subLevelGrad = (GradientDrawable) holder.subLevelTv.getBackground().mutate();
            holder.subApprovalLevelGrad = (GradientDrawable) holder.subApprovalLevelTv.getBackground().mutate();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        otherJobsApproval = jobsApprovals.get(position);

        // 个人自评
        if (TextUtils.isEmpty(otherJobsApproval.getSummaryLevel())) { //此岗位未自评
            holder.subBottomLayout.setVisibility(View.GONE);
            holder.subLevelTv.setVisibility(View.GONE);

            holder.subJobTagTv.setVisibility(View.VISIBLE);
            holder.subJobTagTv.setText(otherJobsApproval.getJobName());

            holder.subAssessmentTv.setText("未自评");
        } else {
            // With a level present, the job tag is hidden and the memo, time, job name and level
            // text fill the row.
            holder.subJobTagTv.setVisibility(View.GONE);

            holder.subAssessmentTv.setText(otherJobsApproval.getSummaryMemo());
            holder.subAssessmentTimeTv.setText(otherJobsApproval.getSummaryDateTime());
            holder.subJobTv.setText(otherJobsApproval.getJobName());
            holder.subLevelTv.setText(otherJobsApproval.getSummaryLevel());
        }

        //评定等级
        if ("优秀".equals(otherJobsApproval.getSummaryLevel())) {
            holder.subLevelGrad.setColor(orangeColor);
        } else if ("良好".equals(otherJobsApproval.getSummaryLevel())) {
            holder.subLevelGrad.setColor(greenColor);
        } else if ("及格".equals(otherJobsApproval.getSummaryLevel())) {
            holder.subLevelGrad.setColor(blueColor);
        } else if ("较差".equals(otherJobsApproval.getSummaryLevel())) {
            holder.subLevelGrad.setColor(purpleColor);
        } else if ("很差".equals(otherJobsApproval.getSummaryLevel())) {
            holder.subLevelGrad.setColor(redColor);
        } else {
            holder.subLevelGrad.setColor(blueColor);
        }


        // 主管领导的评定
        if (TextUtils.isEmpty(otherJobsApproval.getLeaderLevel())) {
            // No supervisor level yet: the approval block and its badge are hidden, the text shows
            // a fixed string resource, and the supervisor name appears in the tag view instead.
            holder.approvalLayout.setVisibility(View.GONE);
            holder.subManagerTagTv.setVisibility(View.VISIBLE);
            holder.subApprovalLevelTv.setVisibility(View.GONE);
            holder.subApprovalTv.setText(resources.getString(R.string.performance_plan_no_other_job_manager_approval));

            holder.subManagerTagTv.setText("主管:" + otherJobsApproval.getLeaderUserName());
        } else {
            // A supervisor level exists, so the full approval block is shown with memo, time,
            // level and supervisor name, and the tag is hidden.
            holder.approvalLayout.setVisibility(View.VISIBLE);
            holder.subManagerTagTv.setVisibility(View.GONE);
            holder.subApprovalLevelTv.setVisibility(View.VISIBLE);

            holder.subApprovalTv.setText(otherJobsApproval.getLeaderMemo());
            holder.subApprovalTimeTv.setText(otherJobsApproval.getLeaderDateTime());
            holder.subApprovalLevelTv.setText(otherJobsApproval.getLeaderLevel());
            holder.subManagerTv.setText("主管:" + otherJobsApproval.getLeaderUserName());

            // getLeaderLevel() is non-empty in this branch, so calling equals on it cannot meet
            // null. The mapping matches the self-level one, with unknown words drawn blue.
            if (otherJobsApproval.getLeaderLevel().equals("优秀")) {
                holder.subApprovalLevelGrad.setColor(orangeColor);
            }else if(otherJobsApproval.getLeaderLevel().equals("良好")){
                holder.subApprovalLevelGrad.setColor(greenColor);
            }else if(otherJobsApproval.getLeaderLevel().equals("及格")){
                holder.subApprovalLevelGrad.setColor(blueColor);
            }else if(otherJobsApproval.getLeaderLevel().equals("较差")){
                holder.subApprovalLevelGrad.setColor(purpleColor);
            }else if(otherJobsApproval.getLeaderLevel().equals("很差")){
                holder.subApprovalLevelGrad.setColor(redColor);
            }else{
                holder.subApprovalLevelGrad.setColor(blueColor);
            }
        }


        return convertView;
    }

    /**
     * Per-row cache of child views and of the two mutated badge backgrounds, created once per
     * inflated view and read back from its tag.
     */
    class ViewHolder {
        TextView subAssessmentTv; // 详情
        TextView subAssessmentTimeTv; // 时间
        TextView subJobTv; // 岗位
        TextView subJobTagTv; // 岗位 “已兼职”
        TextView subLevelTv; // 评定等级
        RelativeLayout subBottomLayout;

        TextView subApprovalTv; // 详情
        TextView subApprovalTimeTv; // 时间
        TextView subManagerTv; // 主管
        TextView subApprovalLevelTv; // 评定等级
        TextView subManagerTagTv; // 主管标签

        GradientDrawable subLevelGrad; //评定等级的背景Grad
        GradientDrawable subApprovalLevelGrad; //主管领导评定等级的背景Grad

        RelativeLayout approvalLayout; // 主管领导 审核
    }
}
