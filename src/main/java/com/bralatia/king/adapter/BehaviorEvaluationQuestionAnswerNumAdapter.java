/*
 * Binds the numbered question buttons, where each row shows its position plus one and is styled as
 * current, answered or unanswered. The current position is held in selected, which starts at 0, so
 * the first button is highlighted at first. setSelected only stores the value, so rows show the
 * change when the view next rebinds them, for example after notifyDataSetChanged.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.behaviorevaluation.AnswerDataSet;

import java.util.List;

public class BehaviorEvaluationQuestionAnswerNumAdapter extends BaseAdapter {

    private Activity context;
    private List<AnswerDataSet.SubjectDataSetEntity> list;
    private int selected;

    public BehaviorEvaluationQuestionAnswerNumAdapter(Activity context, List<AnswerDataSet.SubjectDataSetEntity> list){
        this.context = context;
        this.list = list;
        this.selected = 0;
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

        // The tag holds the TextView itself, since it is the only child this row needs.
        TextView mIndexTv;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_num,parent,false);
            mIndexTv = (TextView) convertView.findViewById(R.id.mIndexTv);
            convertView.setTag(mIndexTv);
        }else{
            mIndexTv = (TextView) convertView.getTag();
        }
        // The number comes from the position and not from the entry, so position 0 shows "1".
        mIndexTv.setText(""+(position+1));

        // The current question gets a solid theme fill; this check comes first, so it wins even
        // when the entry is also answered.
        if(position == selected){
            mIndexTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
            GradientDrawable drawable = (GradientDrawable) mIndexTv.getBackground();
            drawable.setColor(App.themeColor);
            mIndexTv.setTextColor(context.getResources().getColor(R.color.white));
        }else if(list.get(position).getSelected()!=null&&!list.get(position).getSelected().equals("")&&!list.get(position).getSelected().equals("X")){
            mIndexTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_border_bg);
            GradientDrawable drawable = (GradientDrawable) mIndexTv.getBackground();
            drawable.setStroke(2, App.themeColor);
            mIndexTv.setTextColor(App.themeColor);
        }else{
            mIndexTv.setBackgroundResource(R.drawable.btn_circle_shape_grey_bg);
            mIndexTv.setTextColor(context.getResources().getColor(R.color.grey_text));
        }


        return convertView;
    }

    public void setSelected(int selected){
        this.selected = selected;
    }

    public int getSelected(){
        return this.selected;
    }
}
