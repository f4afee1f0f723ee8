/*
 * Lists the answer options of one practice question and styles them by showResult: 0 while
 * answering, 1 for a correct answer and 2 for a wrong one. Chosen options are kept as integer
 * option indexes, converted from and back to Double lists at the boundary through setSelected and
 * getDoubleSelected. getView compares each option's index with that set to choose its colours.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.GuestVideo.Practise;

import java.util.ArrayList;
import java.util.List;

public class CoursePractiseQuestionOptionAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Practise.QuestionsesEntity.ContentEntity.OptionListEntity> list;
    private ArrayList<Integer> selected; //多选题选项
    private int showResult; // 0, 1对, 2错


    /**
     * The selected list must not be null, because setSelected iterates it; its values are copied
     * into the adapter's own integer list.
     */
    public CoursePractiseQuestionOptionAdapter(Context context, ArrayList<Practise.QuestionsesEntity.ContentEntity.OptionListEntity> list, ArrayList<Double> selected){
        this.context = context;
        this.list = list;
        this.selected = new ArrayList<>();
        showResult = 0;
        setSelected(selected);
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
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.course_question_option, parent, false);
            holder = new ViewHolder();
            holder.mAnswerLinear = (LinearLayout) convertView.findViewById(R.id.mAnswerLinear);
            holder.mAnswerTv = (TextView) convertView.findViewById(R.id.mAnswerTv);
            holder.mChooseTv = (TextView) convertView.findViewById(R.id.mChooseTv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Practise.QuestionsesEntity.ContentEntity.OptionListEntity model = list.get(position);
        holder.mAnswerTv.setText(model.getOption());
        // Turns the zero-based option index into a capital letter: 0 becomes 'A' (code 65), and 2
        // becomes 'C'.
        holder.mChooseTv.setText(String.valueOf((char)(model.getIndex() + 65)));

        // In the correct-answer state, chosen options get theme-coloured text and a filled circle
        // whose fill is overwritten with App.themeColor.
        if(showResult == 1){
            holder.mAnswerLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
            if(selected.contains(model.getIndex())){
                holder.mAnswerTv.setTextColor(App.themeColor);
                holder.mChooseTv.setTextColor(context.getResources().getColor(R.color.white));
                holder.mChooseTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                GradientDrawable drawable = (GradientDrawable) holder.mChooseTv.getBackground();
                drawable.setColor(App.themeColor);
            }
        }else if(showResult == 2){
            // In the wrong-answer state, chosen options get red text and a red-bordered circle.
            holder.mAnswerLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
            if(selected.contains(model.getIndex())){
                holder.mAnswerTv.setTextColor(context.getResources().getColor(R.color.primary_red));
                holder.mChooseTv.setTextColor(context.getResources().getColor(R.color.primary_red));
                holder.mChooseTv.setBackgroundResource(R.drawable.btn_circle_shape_red_border);
            }
        }else{
            // While answering, every option is reset to grey text and a black-bordered circle, and
            // only chosen options get the grey row background.
            holder.mAnswerTv.setTextColor(context.getResources().getColor(R.color.grey_text_v2));
            holder.mChooseTv.setTextColor(context.getResources().getColor(R.color.grey_text_v2));
            holder.mChooseTv.setBackgroundResource(R.drawable.btn_circle_shape_black_border);
            if(selected.contains(model.getIndex())){
                holder.mAnswerLinear.setBackgroundColor(context.getResources().getColor(R.color.selector_grey_v2));
            }else{
                holder.mAnswerLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        return convertView;
    }


    /**
     * Returns the live list, so changes made by callers alter what getView highlights on the next
     * bind.
     */
    public ArrayList<Integer> getSelected() {
        return selected;
    }

    /**
     * Builds a new list each call, turning index 2 into 2.0.
     */
    public ArrayList<Double> getDoubleSelected() {

        ArrayList<Double> doubles = new ArrayList<>();
        for(int i : selected){
            doubles.add(i * 1.0);
        }
        return doubles;
    }
    /**
     * Replaces the current selection; casting to int truncates, so 1.0 becomes 1 and 1.9 would
     * also become 1.
     */
    public void setSelected(List<Double> selected) {
        this.selected.clear();
        for(double i : selected){
            this.selected.add((int)i);
        }
    }

    public int getShowResult() {
        return showResult;
    }

    /**
     * Takes effect only when rows are rebound, for example after notifyDataSetChanged.
     */
    public void setShowResult(int showResult) {
        this.showResult = showResult;
    }

    class ViewHolder{
        LinearLayout mAnswerLinear;
        TextView mAnswerTv; // 选项答案
        TextView mChooseTv; // 选择
    }
}
