/*
 * Fills a list of rows, each showing one evaluation question with its index, score, level, title
 * and up to five answer options, and marks the option recorded in the entry's answer field with
 * the app theme color. getView inflates the row layout only for a new view and caches its child
 * views in a ViewHolder kept as the view's tag, so later binds skip the lookups. The entry at the
 * last position is never drawn as a question: its row hides the question block and shows a bottom
 * block at least half the screen tall. Every other row first resets all colors and visibilities
 * before applying its entry, because a recycled view may still carry the state of whatever row it
 * showed before.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.behaviorevaluation.AnswerDetailDataSet;

import java.util.List;

public class BehaviorEvaluationQuestionAdapter extends BaseAdapter {

    /**
     * Activity used to inflate rows, read color resources and reach the window service for the
     * display height.
     */
    private Activity context;
    /**
     * Entries in display order; getCount reports the full size, including the last entry that only
     * becomes the bottom spacer, so a list of n entries shows n - 1 questions and a list of one
     * shows none.
     */
    private List<AnswerDetailDataSet.SubjectDataSetEntity> list;

    public BehaviorEvaluationQuestionAdapter(Activity context, List<AnswerDetailDataSet.SubjectDataSetEntity> list){
        this.context = context;
        this.list = list;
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

        final ViewHolder holder;

        // Inflation and child lookups run only for a brand-new view; a recycled view already
        // carries its holder in the tag set below.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_for_one,parent,false);

            holder = new ViewHolder();
            holder.mIndexTv = (TextView) convertView.findViewById(R.id.mIndexTv);
            holder.mQueTitleTv = (TextView) convertView.findViewById(R.id.mQueTitleTv);
            holder.mChooseTv01 = (TextView) convertView.findViewById(R.id.mChooseTv01);
            holder.mChooseTv02 = (TextView)convertView.findViewById(R.id.mChooseTv02);
            holder.mChooseTv03 = (TextView) convertView.findViewById(R.id.mChooseTv03);
            holder.mChooseTv04 = (TextView) convertView.findViewById(R.id.mChooseTv04);
            holder.mChooseTv05 = (TextView) convertView.findViewById(R.id.mChooseTv05);
            holder.mAnswerTv01 = (TextView) convertView.findViewById(R.id.mAnswerTv01);
            holder.mAnswerTv02 = (TextView) convertView.findViewById(R.id.mAnswerTv02);
            holder.mAnswerTv03 = (TextView) convertView.findViewById(R.id.mAnswerTv03);
            holder.mAnswerTv04 = (TextView) convertView.findViewById(R.id.mAnswerTv04);
            holder.mAnswerTv05 = (TextView) convertView.findViewById(R.id.mAnswerTv05);
            holder.mAnswerLinear01 = (LinearLayout) convertView.findViewById(R.id.mAnswerLinear01);
            holder.mAnswerLinear02= (LinearLayout) convertView.findViewById(R.id.mAnswerLinear02);
            holder.mAnswerLinear03 = (LinearLayout) convertView.findViewById(R.id.mAnswerLinear03);
            holder.mAnswerLinear04 = (LinearLayout) convertView.findViewById(R.id.mAnswerLinear04);
            holder.mAnswerLinear05 = (LinearLayout) convertView.findViewById(R.id.mAnswerLinear05);
            holder.mTitleLinear = (LinearLayout) convertView.findViewById(R.id.mTitleLinear);
            holder.mIndexBlock = (LinearLayout) convertView.findViewById(R.id.mIndexBlock);
            holder.mLine04 = convertView.findViewById(R.id.mLine04);
            holder.mLine05 = convertView.findViewById(R.id.mLine05);
            holder.mBottomBlock = convertView.findViewById(R.id.mBottomBlock);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }
        // The last row is a spacer, e.g. with 11 entries position 10 takes this branch and its
        // entry is never read.
        if(position == (list.size()-1)){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            holder.mIndexBlock.setVisibility(View.GONE);
            holder.mBottomBlock.setVisibility(View.VISIBLE);
            // The minimum height is half the default display's height in pixels, e.g. 1920 gives
            // 960, so the list ends with at least that much blank space.
            holder.mBottomBlock.setMinimumHeight(wm.getDefaultDisplay().getHeight() / 2);
        }else{

            // Reset to defaults first: a recycled view may come from the spacer row, with the
            // index block hidden and the bottom block shown, or from a row with a highlighted
            // option, and that state would otherwise carry over into this row.
            holder.mAnswerLinear01.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mAnswerLinear02.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mAnswerLinear03.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mAnswerLinear04.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mAnswerLinear05.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mTitleLinear.setBackgroundColor(context.getResources().getColor(R.color.white));

            holder.mIndexBlock.setVisibility(View.VISIBLE);
            holder.mLine04.setVisibility(View.GONE);
            holder.mLine05.setVisibility(View.GONE);
            holder.mAnswerLinear05.setVisibility(View.GONE);
            holder.mBottomBlock.setVisibility(View.GONE);
            // All five choice markers go back to grey outlines so that only the answer branch
            // below can highlight one of them.
            holder.mChooseTv01.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
            holder.mChooseTv01.setTextColor(context.getResources().getColor(R.color.grey_text));
            holder.mChooseTv02.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
            holder.mChooseTv02.setTextColor(context.getResources().getColor(R.color.grey_text));
            holder.mChooseTv03.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
            holder.mChooseTv03.setTextColor(context.getResources().getColor(R.color.grey_text));
            holder.mChooseTv04.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
            holder.mChooseTv04.setTextColor(context.getResources().getColor(R.color.grey_text));
            holder.mChooseTv05.setBackgroundResource(R.drawable.btn_circle_shape_grey_border_bg);
            holder.mChooseTv05.setTextColor(context.getResources().getColor(R.color.grey_text));

            final AnswerDetailDataSet.SubjectDataSetEntity model = list.get(position);
            // The index is followed by a dot and a space, e.g. index 3 shows "3. ".
            holder.mIndexTv.setText(model.getIndex()+". ");
            // Title line: the score in red, then the level name, then the title, using full-width
            // parentheses. Score 5 and level "B" give "（5）（B）" followed by the title. Without a
            // title the line is cleared.
            if(model.getTitle()!=null){
                holder.mQueTitleTv.setText(Html.fromHtml("<font color=\"#ff6e6e\">（"+model.getScore()+"）</font>"+"（"+model.getLevelName()+"）"+model.getTitle()));
            }else{
                holder.mQueTitleTv.setText("");
            }
            // Each option row shows only when its text is non-null and non-empty; an option A of
            // "" hides the whole row.
            if(model.getAnswerA()!=null&&!model.getAnswerA().equals("")){
                holder.mAnswerLinear01.setVisibility(View.VISIBLE);
                holder.mAnswerTv01.setText(model.getAnswerA());
            }else{
                holder.mAnswerLinear01.setVisibility(View.GONE);
            }
            if(model.getAnswerB()!=null&&!model.getAnswerB().equals("")){
                holder.mAnswerLinear02.setVisibility(View.VISIBLE);
                holder.mAnswerTv02.setText(model.getAnswerB());
            }else{
                holder.mAnswerLinear02.setVisibility(View.GONE);
            }
            if(model.getAnswerC()!=null&&!model.getAnswerC().equals("")){
                holder.mAnswerLinear03.setVisibility(View.VISIBLE);
                holder.mAnswerTv03.setText(model.getAnswerC());
            }else{
                holder.mAnswerLinear03.setVisibility(View.GONE);
            }
            // Options D and E also toggle their separator views mLine04 and mLine05, which options
            // A to C do not have here.
            if(model.getAnswerD()!=null&&!model.getAnswerD().equals("")){
                holder.mLine04.setVisibility(View.VISIBLE);
                holder.mAnswerLinear04.setVisibility(View.VISIBLE);
                holder.mAnswerTv04.setText(model.getAnswerD());
            }else{
                holder.mLine04.setVisibility(View.GONE);
                holder.mAnswerLinear04.setVisibility(View.GONE);
            }
            if(model.getAnswerE()!=null&&!model.getAnswerE().equals("")){
                holder.mLine05.setVisibility(View.VISIBLE);
                holder.mAnswerLinear05.setVisibility(View.VISIBLE);
                holder.mAnswerTv05.setText(model.getAnswerE());
            }else{
                holder.mLine05.setVisibility(View.GONE);
                holder.mAnswerLinear05.setVisibility(View.GONE);
            }

            // The answer must equal "A" to "E" exactly and is case-sensitive; null or any other
            // value, such as "a" or "X", leaves all five markers grey.
            if(model.getAnswer()!=null){
                if(model.getAnswer().equals("A")){
                    holder.mChooseTv01.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                    // The theme drawable is swapped in and its background cast to GradientDrawable
                    // so the fill can take App.themeColor at runtime; the cast relies on that
                    // resource being a shape drawable.
                    GradientDrawable drawable = (GradientDrawable) holder.mChooseTv01.getBackground();
                    drawable.setColor(App.themeColor);
                    holder.mChooseTv01.setTextColor(context.getResources().getColor(R.color.white));
                }else if(model.getAnswer().equals("B")){
                    holder.mChooseTv02.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                    GradientDrawable drawable = (GradientDrawable) holder.mChooseTv02.getBackground();
                    drawable.setColor(App.themeColor);
                    holder.mChooseTv02.setTextColor(context.getResources().getColor(R.color.white));
                }else if(model.getAnswer().equals("C")){
                    holder.mChooseTv03.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                    GradientDrawable drawable = (GradientDrawable) holder.mChooseTv03.getBackground();
                    drawable.setColor(App.themeColor);
                    holder.mChooseTv03.setTextColor(context.getResources().getColor(R.color.white));
                }else if(model.getAnswer().equals("D")){
                    holder.mChooseTv04.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                    GradientDrawable drawable = (GradientDrawable) holder.mChooseTv04.getBackground();
                    drawable.setColor(App.themeColor);
                    holder.mChooseTv04.setTextColor(context.getResources().getColor(R.color.white));
                }else if(model.getAnswer().equals("E")){
                    holder.mChooseTv05.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
                    GradientDrawable drawable = (GradientDrawable) holder.mChooseTv05.getBackground();
                    drawable.setColor(App.themeColor);
                    holder.mChooseTv05.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        return convertView;
    }

    /**
     * Child views of one inflated row, cached in its tag; the numbered fields 01 to 05 line up
     * with options A to E.
     */
    class ViewHolder{
        TextView mIndexTv;
        TextView mQueTitleTv;
        TextView mChooseTv01;
        TextView mChooseTv02;
        TextView mChooseTv03;
        TextView mChooseTv04;
        TextView mChooseTv05;
        TextView mAnswerTv01;
        TextView mAnswerTv02;
        TextView mAnswerTv03;
        TextView mAnswerTv04;
        TextView mAnswerTv05;
        LinearLayout mAnswerLinear01;
        LinearLayout mAnswerLinear02;
        LinearLayout mAnswerLinear03;
        LinearLayout mAnswerLinear04;
        LinearLayout mAnswerLinear05;
        LinearLayout mTitleLinear;
        LinearLayout mIndexBlock;
        View mLine04;
        View mLine05;
        View mBottomBlock;
    }
}
