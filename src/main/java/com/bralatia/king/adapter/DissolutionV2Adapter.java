/*
 * Builds one editable row per Dissolution for a plan editor, labelling each row by the plan type
 * given to the constructor ("week", "month", "season" or "year") and letting the user rewrite its
 * target text. Edits are written straight back into the Dissolution objects of the list passed in,
 * so the caller reads the result from that same list. For month plans getView also rewrites each
 * entity's end day while binding. The year, start and end strings from the constructor supply the
 * edges of the first and last rows.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.util.TextCountWatcher;
import com.bralatia.king.util.Utils;
import com.rengwuxian.materialedittext.SingleLineMaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DissolutionV2Adapter extends BaseAdapter {

    private Context context ;
    private ArrayList<Dissolution> list;
    private String year ;
    private String start ;
    private String end ;
    private String type ;

    public DissolutionV2Adapter(Context context , ArrayList<Dissolution> list ,String type , String year ,String start ,String end ) {
        this.context = context;
        this.list = list;
        this.type = type ;
        this.year = year ;
        this.start = start ;
        this.end = end ;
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
    public View getView( final int position, View view, ViewGroup viewGroup) {
        // Row views are never reused: a new layout and holder are made on every call, so the
        // listeners attached below belong only to this model and cannot write into a different
        // entity.
        final Dissolution model = list.get(position);
        final ViewHolder holder = new ViewHolder() ;
        view = LayoutInflater.from(context).inflate(R.layout.item_dissolution_v2 ,viewGroup,false);
        holder.mWeekTv = (TextView) view.findViewById(R.id.mWeekTv) ;
        holder.mDateTv = (TextView) view.findViewById(R.id.mDateTv) ;
        holder.mResetIv = (ImageView) view.findViewById(R.id.mResetIv) ;
        holder.mMattersEt = (SingleLineMaterialEditText) view.findViewById(R.id.mMattersEt) ;
        holder.mLine = view.findViewById(R.id.mLine) ;
        holder.mWeekTv.setTextColor(App.themeColor);
        // 周计划
        if (type.equals("week")){
            // The two fields are concatenated and parsed with yyyyMMdd, so the month field must
            // carry both year and month digits, e.g. "202403" and "15" give 15 March 2024.
            Date endDate = Utils.getDate(model.getEndTimeMonth() + model.getEndTimeDay(), "yyyyMMdd");
            holder.mWeekTv.setText(Utils.getWeek(endDate));
            holder.mDateTv.setText(Utils.getDayWithFormat(endDate ,"MM.dd")) ;
        }
        // 月计划
        else if (type.equals("month")){
              holder.mDateTv.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance() ;
                // Calendar months are zero-based, hence the minus one: month "03" sets MARCH.
                cal.set(Calendar.YEAR ,Integer.parseInt(year));
                cal.set(Calendar.MONTH , Integer.parseInt(model.getEndTimeMonth())-1);
                cal.set(Calendar.DATE ,Integer.parseInt(model.getEndTimeDay()));
                List<Date> dates = Utils.dateToWeek(cal.getTime());

                holder.mWeekTv.setText(String.format(context.getString(R.string.title_activity_month_plan_editor_week),
                        Utils.getWeekOfMonth(cal.getTime())));
                // The first and seventh dates returned by Utils.dateToWeek are taken as the bounds
                // of the week holding this date.
                String startDayTemp = Utils.getDay(dates.get(0)) ;
                String endDayTemp = Utils.getDay(dates.get(6)) ;
                // The first row starts at the plan's start day instead of the week start, and the
                // last row ends at the plan's end day; with a single row it shows start to end.
                // Example: start "28" and a week ending "03" shows "28-03", while equal values
                // show one day.
                if (position == 0){
                    if (list.size() == 1){
                          endDayTemp = end;
                    }
                    if (start.equals(endDayTemp)){
                        holder.mDateTv.setText(start);
                    }else{
                        holder.mDateTv.setText(start +"-" + endDayTemp);
                    }
                    // The entity's end day is replaced by the row's first day, so a later rebind
                    // of the same row parses this new day.
                    model.setEndTimeDay(start);
                }else if (position == list.size() -1){
                    if (startDayTemp.equals(end)){
                        holder.mDateTv.setText(startDayTemp);
                    }else{
                        holder.mDateTv.setText(startDayTemp +"-" + end);
                    }
                    model.setEndTimeDay(startDayTemp);
                }else{
                    holder.mDateTv.setText(startDayTemp + "-" + endDayTemp);
                    model.setEndTimeDay(startDayTemp);
                }
        }
        // 季计划
        else if (type.equals("season")){
            Calendar mTagCal = Calendar.getInstance();
            mTagCal.setTime(Utils.getDate(model.getEndTimeMonth() + model.getEndTimeDay(), "yyyyMMdd"));
            holder.mWeekTv.setText(Utils.getDayWithFormat(mTagCal.getTime(), "MM月"));
            if (position == 0){
                // Example: a February 2024 month as first row with start "15" shows "15-29", since
                // getActualMaximum gives that month's length.
                holder.mDateTv.setText(start + "-"+ mTagCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            }else if (position == list.size() -1){
                holder.mDateTv.setText("01-"+end);
            }else{
                holder.mDateTv.setText("01-"+ mTagCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        }
        // 年计划
        else if (type.equals("year")){
            Calendar mTagStartCal = Calendar.getInstance();
            Calendar mTagEndCal = Calendar.getInstance();
            // In year mode each field is parsed on its own as a full yyyyMMdd date, and the row
            // shows the month of each.
            mTagStartCal.setTime(Utils.getDate(model.getEndTimeMonth(),"yyyyMMdd")) ;
            mTagEndCal.setTime(Utils.getDate(model.getEndTimeDay(),"yyyyMMdd")) ;
            holder.mDateTv.setText(Utils.getMonth(mTagStartCal.getTime())+"-"+Utils.getMonth(mTagEndCal.getTime())) ;
            if (position == 0 ){
                holder.mWeekTv.setText(context.getString(R.string.title_activity_year_plan_editor_year_first));
            }else{
                holder.mWeekTv.setText(context.getString(R.string.title_activity_year_plan_editor_year_second));
            }
        }

        holder.mMattersEt.setText(model.getTarget());
        holder.mMattersEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             @Override
             public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    holder.mResetIv.setVisibility(View.VISIBLE); ;
                }else{
                    holder.mResetIv.setVisibility(View.GONE);
                }
             }
         });
        // Every keystroke copies the whole text into the entity's target; setText above runs
        // before this watcher is added, so the initial fill does not write back.
        holder.mMattersEt.addTextChangedListener(new TextCountWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                model.setTarget(holder.mMattersEt.getText().toString());
            }
        });
        holder.mResetIv.setVisibility(View.GONE);
        holder.mResetIv.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  // Clearing the field also clears the entity's target through the watcher above.
                  holder.mMattersEt.setText("");
               }
          });

        if (position == list.size() -1){
            holder.mLine.setVisibility(View.GONE);
        }else{
            holder.mLine.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder{
        TextView mWeekTv ;
        TextView mDateTv ;
        ImageView mResetIv ;
        SingleLineMaterialEditText mMattersEt ;
        View mLine;
    }
}
