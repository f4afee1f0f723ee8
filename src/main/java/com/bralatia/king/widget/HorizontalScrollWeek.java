/*
 * A swipeable strip of weeks where each page shows seven day cells and one day can be selected.
 * Pages are indexed like an endless list around the middle index pos, and each page shows the week
 * position - pos weeks away from today. selectDate is the only selection state, and every page
 * highlights the cell whose day matches it. A tap stores the new date, forces all pages to be
 * rebuilt through notifyDataSetChanged and POSITION_NONE, then passes the date to the listener.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HorizontalScrollWeek extends LinearLayout {

    private Context context;
    private int pos;
    private DateClickListener listener;
    /**
     * Selected day; only its yyyy-MM-dd part is compared, and it starts as the moment of
     * construction so today is highlighted first.
     */
    private Date selectDate;

    public HorizontalScrollWeek(Context context) {
        this(context, null);
    }

    public HorizontalScrollWeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollWeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.business_schedule_week,this,true);
        ViewPager mHSWeekVp = (ViewPager) view.findViewById(R.id.mHSWeekVp);
        // ViewPager raises values below 1 to 1, so neighbouring weeks are still instantiated.
        mHSWeekVp.setOffscreenPageLimit(0);
        mHSWeekVp.setAdapter(pagerAdapter);

        // Middle of the page range: page 1073741823 stands for the current week.
        pos = Integer.MAX_VALUE/2;
        mHSWeekVp.setCurrentItem(pos);

        selectDate = Calendar.getInstance().getTime();
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every live page,
            // which is how a new selectDate reaches pages already on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.business_schedule_week_item,null);
            // The offset position - pos becomes initWeekView's type argument.
            initWeekView(view,position-pos);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * type is the page's week offset from today (0 is this week, -1 the week before); dates must
     * hold at least seven days in cell order, since index i is paired with the i-th cell, Monday
     * first.
     */
    private void initWeekView(final View v, int type) {
        Date toDate = Calendar.getInstance().getTime();
        Date date = Utils.getWeekDate(toDate,type);
        final List<Date> dates = Utils.dateToWeek(date);

        // Parallel lists: index i holds the label and the container of the same day, matching
        // dates.get(i).
        final ArrayList<TextView> txtWeeks = new ArrayList<>();
        final ArrayList<LinearLayout> llWeeks = new ArrayList<>();

        TextView txt = (TextView) v.findViewById(R.id.mMonTv);
        txtWeeks.add(txt);
        TextView txt1 = (TextView) v.findViewById(R.id.mTueTv);
        txtWeeks.add(txt1);
        TextView txt2 = (TextView) v.findViewById(R.id.mWedTv);
        txtWeeks.add(txt2);
        TextView txt3 = (TextView) v.findViewById(R.id.mThuTv);
        txtWeeks.add(txt3);
        TextView txt4 = (TextView) v.findViewById(R.id.mFriTv);
        txtWeeks.add(txt4);
        TextView txt5 = (TextView) v.findViewById(R.id.mSatTv);
        txtWeeks.add(txt5);
        TextView txt6 = (TextView) v.findViewById(R.id.mSunTv);
        txtWeeks.add(txt6);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.mMonLl);
        llWeeks.add(ll);
        LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.mTueLl);
        llWeeks.add(ll1);
        LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.mWedLl);
        llWeeks.add(ll2);
        LinearLayout ll3 = (LinearLayout) v.findViewById(R.id.mThuLl);
        llWeeks.add(ll3);
        LinearLayout ll4 = (LinearLayout) v.findViewById(R.id.mFriLl);
        llWeeks.add(ll4);
        LinearLayout ll5 = (LinearLayout) v.findViewById(R.id.mSatLl);
        llWeeks.add(ll5);
        LinearLayout ll6 = (LinearLayout) v.findViewById(R.id.mSunLl);
        llWeeks.add(ll6);

        for (int i = 0;i < 7;i++) {
            // Copies of the loop values so the anonymous listeners below can capture them.
            final int p = i;
            final TextView txtW = txtWeeks.get(i);
            final LinearLayout llW = llWeeks.get(i);
            ViewTreeObserver vto = llW.getViewTreeObserver();
            // Makes each day cell a square three times its text size in pixels, e.g. 14px text
            // gives a 42x42 cell.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llW.getLayoutParams();

                    // The listener removes itself on the first pass where the params are already
                    // square but still applies the size on that pass; if both start as
                    // WRAP_CONTENT (-2) that is the very first call, otherwise the pass after
                    // setLayoutParams.
                    if (lp.height == lp.width) {
                        llW.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    lp.height = (int) (txtW.getTextSize() * 3);

                    lp.width = (int) (txtW.getTextSize() * 3);

                    llW.setLayoutParams(lp);
                }
            });

            // Days are compared as yyyy-MM-dd strings so the time of day is ignored; the current
            // day gets a fixed label instead of its number.
            if (Utils.getDayWithFormat(dates.get(i),"yyyy-MM-dd").equals(Utils.getDayWithFormat(toDate,"yyyy-MM-dd"))) {
                txtW.setText("今天");
            }else {
                txtW.setText(Utils.getDay(dates.get(i)));
            }

            // selectDate is read when the page is built. A tap rebuilds every built page, so all
            // pages show the same highlight.
            if (Utils.getDayWithFormat(dates.get(i),"yyyy-MM-dd")
                    .equals(Utils.getDayWithFormat(selectDate,"yyyy-MM-dd"))) {
                // The ring drawable is cast to GradientDrawable, then filled and given a 1px
                // stroke in the theme colour, so the selected cell shows a solid shape with white
                // text.
                llW.setBackgroundResource(R.drawable.shape_ring_blue);
                GradientDrawable drawable = (GradientDrawable) llW.getBackground();
                drawable.setColor(App.themeColor);
                drawable.setStroke(1,App.themeColor);
                txtW.setTextColor(getResources().getColor(R.color.white));
            }else {
                llW.setBackgroundColor(getResources().getColor(R.color.transparent));
                txtW.setTextColor(getResources().getColor(R.color.grey_text_title));
            }

            llW.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets all seven cells of this page to the unselected look before
                    // highlighting the tapped one, so the change shows at once, even before the
                    // rebuild.
                    TextView txt = (TextView) v.findViewById(R.id.mMonTv);
                    txt.setTextColor(getResources().getColor(R.color.grey_text_title));
                    TextView txt1 = (TextView) v.findViewById(R.id.mTueTv);
                    txt1.setTextColor(getResources().getColor(R.color.grey_text_title));
                    TextView txt2 = (TextView) v.findViewById(R.id.mWedTv);
                    txt2.setTextColor(getResources().getColor(R.color.grey_text_title));
                    TextView txt3 = (TextView) v.findViewById(R.id.mThuTv);
                    txt3.setTextColor(getResources().getColor(R.color.grey_text_title));
                    TextView txt4 = (TextView) v.findViewById(R.id.mFriTv);
                    txt4.setTextColor(getResources().getColor(R.color.grey_text_title));
                    TextView txt5 = (TextView) v.findViewById(R.id.mSatTv);
                    txt5.setTextColor(getResources().getColor(R.color.grey_text_title));
                    TextView txt6 = (TextView) v.findViewById(R.id.mSunTv);
                    txt6.setTextColor(getResources().getColor(R.color.grey_text_title));

                    LinearLayout ll = (LinearLayout) v.findViewById(R.id.mMonLl);
                    ll.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.mTueLl);
                    ll1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.mWedLl);
                    ll2.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout ll3 = (LinearLayout) v.findViewById(R.id.mThuLl);
                    ll3.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout ll4 = (LinearLayout) v.findViewById(R.id.mFriLl);
                    ll4.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout ll5 = (LinearLayout) v.findViewById(R.id.mSatLl);
                    ll5.setBackgroundColor(getResources().getColor(R.color.transparent));
                    LinearLayout ll6 = (LinearLayout) v.findViewById(R.id.mSunLl);
                    ll6.setBackgroundColor(getResources().getColor(R.color.transparent));


                    llW.setBackgroundResource(R.drawable.shape_ring_blue);
                    GradientDrawable drawable = (GradientDrawable) llW.getBackground();
                    drawable.setColor(App.themeColor);
                    drawable.setStroke(1, App.themeColor);
                    txtW.setTextColor(getResources().getColor(R.color.white));

                    // selectDate must be set before notifyDataSetChanged because the rebuilt pages
                    // read it; the listener, which setListener must have supplied, is told last.
                    selectDate = dates.get(p);
                    pagerAdapter.notifyDataSetChanged();
                    listener.CallBack(selectDate);
                }
            });
        }
    }

    public void setListener(DateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the day that was tapped.
     */
    public interface DateClickListener {
        public void CallBack(Date date);
    }
}
