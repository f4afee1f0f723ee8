/*
 * Renders one row per user for a single question, showing the user's photo, name and five answer
 * circles labelled A to E. Each user's answer string holds one character per question, and the
 * character at questionIndex decides which circle is lit. Tapping a circle writes that letter back
 * into the same UserDataSet object and repaints the row, so the caller's list is edited in place.
 * setQuestionIndex moves every row to another question; the rows show it once they are rebound.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

public class BehaviorEvaluationUnderChooseAdapter extends BaseAdapter{

    private Activity context;
    private ArrayList<UserDataSet> list;
    /**
     * Zero-based character position, shared by all rows, that is both read from and written into
     * each user's answer string.
     */
    private int questionIndex;

    /**
     * Keeps the caller's list itself rather than a copy, so answer edits made by the click
     * listeners are visible to whoever owns the list.
     */
    public BehaviorEvaluationUnderChooseAdapter(Activity context, ArrayList<UserDataSet> list, int questionIndex){
        this.context = context;
        this.list = list;
        this.questionIndex = questionIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder stored in its tag.
        if(convertView ==  null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_be_eval_under_choose, parent, false);
            holder = new ViewHolder();
            holder.mPhotoIv = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
            holder.mATv = (TextView) convertView.findViewById(R.id.mATv);
            holder.mBTv = (TextView) convertView.findViewById(R.id.mBTv);
            holder.mCTv = (TextView) convertView.findViewById(R.id.mCTv);
            holder.mDTv = (TextView) convertView.findViewById(R.id.mDTv);
            holder.mETv = (TextView) convertView.findViewById(R.id.mETv);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still shows the previous user's photo and highlighted circle, so both are
        // reset before this position's data is applied.
        holder.mPhotoIv.setImageResource(R.drawable.ic_default_user_logo);
        clear(holder);

        final UserDataSet model = list.get(position);
        // Glide shows the default logo until the photo URL finishes loading.
        Glide.with(context).load(model.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(holder.mPhotoIv);
        if(model.getUserName() != null)
            holder.mNameTv.setText(model.getUserName());
        LogUtil.e("调试", model.getUserName() + ">>>" + model.getAnswerList());
        // A null answer string, or one shorter than questionIndex + 1 characters, leaves all five
        // circles grey.
        if(model.getAnswerList() != null && !model.getAnswerList().equals("") && model.getAnswerList().length() > questionIndex){
            int questionIndex = this.questionIndex;
            // Takes the single character at the question position: answers "ABCA" with index 2
            // give "C", which lights only the C circle. A character other than A to E leaves all
            // five circles grey.
            String choice = "" + model.getAnswerList().charAt(questionIndex);
            clear(holder);
            if(choice.equals("A")){
                holder.mATv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                holder.mATv.setTextColor(context.getResources().getColor(R.color.white));
            }else if(choice.equals("B")){
                holder.mBTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                holder.mBTv.setTextColor(context.getResources().getColor(R.color.white));
            }else if(choice.equals("C")){
                holder.mCTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                holder.mCTv.setTextColor(context.getResources().getColor(R.color.white));
            }else if(choice.equals("D")){
                holder.mDTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                holder.mDTv.setTextColor(context.getResources().getColor(R.color.white));
            }else if(choice.equals("E")){
                holder.mETv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                holder.mETv.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        // Listeners are replaced on every bind so that a recycled row's circles act on this
        // position's model; clickHolder gives the anonymous classes a final reference to the
        // holder.
        final ViewHolder clickHolder = holder;
        // Rebuilds the answer string one character at a time, putting "A" at the questionIndex
        // field as read at click time. For example, "ABCA" at index 1 becomes "AACA". The row is
        // then repainted directly, with no call to notifyDataSetChanged.
        holder.mATv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = "";
                for (int i = 0; i < model.getAnswerList().length(); i++) {
                    if (i == questionIndex) {
                        answer = answer + "A";
                    } else {
                        answer = answer + model.getAnswerList().charAt(i);
                    }
                }
                model.setAnswerList(answer);
                clear(clickHolder);
                clickHolder.mATv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                clickHolder.mATv.setTextColor(context.getResources().getColor(R.color.white));
            }
        });

        // Same rewrite as the A circle, writing "B" at the question position.
        holder.mBTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = "";
                for (int i = 0; i < model.getAnswerList().length(); i++) {
                    if (i == questionIndex) {
                        answer = answer + "B";
                    } else {
                        answer = answer + model.getAnswerList().charAt(i);
                    }
                }
                model.setAnswerList(answer);
                clear(clickHolder);
                clickHolder.mBTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                clickHolder.mBTv.setTextColor(context.getResources().getColor(R.color.white));
            }
        });

        // Same rewrite as the A circle, writing "C" at the question position.
        holder.mCTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = "";
                for (int i = 0; i < model.getAnswerList().length(); i++) {
                    if (i == questionIndex) {
                        answer = answer + "C";
                    } else {
                        answer = answer + model.getAnswerList().charAt(i);
                    }
                }
                model.setAnswerList(answer);
                clear(clickHolder);
                clickHolder.mCTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                clickHolder.mCTv.setTextColor(context.getResources().getColor(R.color.white));
            }
        });

        // Same rewrite as the A circle, writing "D" at the question position.
        holder.mDTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = "";
                for (int i = 0; i < model.getAnswerList().length(); i++) {
                    if (i == questionIndex) {
                        answer = answer + "D";
                    } else {
                        answer = answer + model.getAnswerList().charAt(i);
                    }
                }
                model.setAnswerList(answer);
                clear(clickHolder);
                clickHolder.mDTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                clickHolder.mDTv.setTextColor(context.getResources().getColor(R.color.white));
            }
        });

        // Same rewrite as the A circle, writing "E" at the question position.
        holder.mETv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = "";
                for (int i = 0; i < model.getAnswerList().length(); i++) {
                    if (i == questionIndex) {
                        answer = answer + "E";
                    } else {
                        answer = answer + model.getAnswerList().charAt(i);
                    }
                }
                model.setAnswerList(answer);
                clear(clickHolder);
                clickHolder.mETv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                clickHolder.mETv.setTextColor(context.getResources().getColor(R.color.white));
            }
        });

        return convertView;
    }


    class ViewHolder{
        RoundImageView mPhotoIv;
        TextView mNameTv;
        TextView mATv, mBTv, mCTv, mDTv, mETv;
    }

    /**
     * Puts all five circles back to a grey border with grey text; callers run it before lighting
     * one circle, so at most one circle is highlighted per row.
     */
    private void clear(ViewHolder holder){
        holder.mATv.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        holder.mBTv.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        holder.mCTv.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        holder.mDTv.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        holder.mETv.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
        holder.mATv.setTextColor(context.getResources().getColor(R.color.tip_sound_grey));
        holder.mBTv.setTextColor(context.getResources().getColor(R.color.tip_sound_grey));
        holder.mCTv.setTextColor(context.getResources().getColor(R.color.tip_sound_grey));
        holder.mDTv.setTextColor(context.getResources().getColor(R.color.tip_sound_grey));
        holder.mETv.setTextColor(context.getResources().getColor(R.color.tip_sound_grey));
    }

    /**
     * Rows already on screen keep the old question until getView runs again, for example after
     * notifyDataSetChanged. Listeners that are already bound read the new index on their next
     * click.
     */
    public void setQuestionIndex(int questionIndex){
        this.questionIndex = questionIndex;
    }

    public int getQuestionIndex(){
        return questionIndex;
    }
}
