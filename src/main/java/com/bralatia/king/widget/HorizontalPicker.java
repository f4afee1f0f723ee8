/*
 * A swipeable date picker that shows one week, month or year per page, chosen by the pickerType
 * attribute, with the neighbouring periods as side labels. The adapter reports an almost unbounded
 * page count and the constructor starts at the middle page pos, so every page index maps to an
 * offset position - pos from the current period. initView builds each page's labels from that
 * offset, and onPageSelected turns the same offset into a Date for the registered
 * DateClickListener. Tapping a side label moves the pager one page, which goes through that same
 * callback.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器
 */

public class HorizontalPicker extends LinearLayout {

    /**
     * Values of the pickerType attribute; any other value leaves the page labels unset and sends a
     * null date to the listener.
     */
    public static final int MONTH_TYPE = 1;
    public static final int WEEK_TYPE = 0;
    public static final int YEAR_TYPE = 2;

    private Context context;
    private ViewPager mHorizontalVp;

    private int type;
    /**
     * Index of the page that stands for the current period; it is fixed after construction and is
     * the zero point for every offset.
     */
    private int pos;

    private DateClickListener listener;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_picker,this,true);

        mHorizontalVp = (ViewPager) view.findViewById(R.id.mHorizontalVp);
        // ViewPager raises limits below 1 to 1, so the pages on either side of the visible one are
        // still built.
        mHorizontalVp.setOffscreenPageLimit(0);
        mHorizontalVp.setAdapter(pagerAdapter);

        // Integer.MAX_VALUE / 2 is 1073741823, which leaves about a billion pages in each
        // direction from the starting one.
        pos = Integer.MAX_VALUE/2;
        mHorizontalVp.setCurrentItem(pos);
        mHorizontalVp.setOnPageChangeListener(onPageChangeListener);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.HorizontalPicker);
        // Defaults to WEEK_TYPE when the attribute is absent.
        type = typedArray.getInt(R.styleable.HorizontalPicker_pickerType,WEEK_TYPE);
        typedArray.recycle();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Calendar cal = Calendar.getInstance();
            Date date = null;
            // Offset in periods from today: with pos 1073741823, position 1073741821 gives -2.
            int distance = position - pos;
            switch (type) {
                case WEEK_TYPE:
                    date = Utils.getWeekDate(cal.getTime(), distance);
                    break;
                case YEAR_TYPE:
                    // Keeps today's day and time of day; from 29 February, Calendar clamps one
                    // year on to 28 February.
                    cal.add(Calendar.YEAR, distance);
                    date = cal.getTime();
                    break;
                case MONTH_TYPE:
                    if (type == MONTH_TYPE) {

                        // Moving to the 1st before adding months makes the reported date always
                        // the first of the target month: from 31 January, distance 1 gives 1
                        // February instead of Calendar's clamped 28 or 29 February.
                        cal.set(Calendar.DATE, 1);
                    }

                    cal.add(Calendar.MONTH, distance);
                    date = cal.getTime();
                    break;
            }

            // setListener must have been called before the first page change, because the listener
            // is invoked directly here.
            listener.CallBack(date);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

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
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the pager by hand; the view itself is
            // returned as the page key, which isViewFromObject matches by identity.
            View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_vp,null);
            initView(view,position-pos);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Fills one page for the period distance steps away from today: the centre label in the theme
     * colour, the previous and next periods in App.alphaColor, each worked out from a fresh
     * current time.
     */
    private void initView(View v, int distance) {
        Date toDate = Calendar.getInstance().getTime();
        TextView mPreTv = (TextView) v.findViewById(R.id.mPreTv);
        TextView mNextTv = (TextView) v.findViewById(R.id.mNextTv);
        TextView mNowTv = (TextView) v.findViewById(R.id.mNowTv);
        mPreTv.setTextColor(App.alphaColor);
        mNextTv.setTextColor(App.alphaColor);
        mNowTv.setTextColor(App.themeColor);

        switch (type) {
            case WEEK_TYPE:
                // The list from Utils.dateToWeek is read at indices 0 and 6 as the first and last
                // days of the week; Integer.parseInt drops any leading zero, so "03" becomes 3 and
                // a label reads like 3.2-3.8.
                Date date = Utils.getWeekDate(toDate,distance);
                List<Date> dates = Utils.dateToWeek(date);
                mNowTv.setText(Integer.parseInt(Utils.getMonth(dates.get(0)))
                        +
                        "."
                        +
                        Integer.parseInt(Utils.getDay(dates.get(0)))
                        +
                        "-"
                        +
                        Integer.parseInt(Utils.getMonth(dates.get(6)))
                        +
                        "."
                        +
                        Integer.parseInt(Utils.getDay(dates.get(6))));

                // Same label format for the week before, and below for the week after, using
                // offsets distance-1 and distance+1.
                dates = Utils.dateToWeek(Utils.getWeekDate(toDate,distance-1));
                mPreTv.setText(Integer.parseInt(Utils.getMonth(dates.get(0)))
                        +
                        "."
                        +
                        Integer.parseInt(Utils.getDay(dates.get(0)))
                        +
                        "-"
                        +
                        Integer.parseInt(Utils.getMonth(dates.get(6)))
                        +
                        "."
                        +
                        Integer.parseInt(Utils.getDay(dates.get(6))));

                dates = Utils.dateToWeek(Utils.getWeekDate(toDate,distance+1));
                mNextTv.setText(Integer.parseInt(Utils.getMonth(dates.get(0)))
                        +
                        "."
                        +
                        Integer.parseInt(Utils.getDay(dates.get(0)))
                        +
                        "-"
                        +
                        Integer.parseInt(Utils.getMonth(dates.get(6)))
                        +
                        "."
                        +
                        Integer.parseInt(Utils.getDay(dates.get(6))));
                break;
            case MONTH_TYPE:
                // Each label gets a new Calendar so the three offsets do not add up on one shifted
                // value; the text is year, the year string, month, the month string.
                Calendar toCal = Calendar.getInstance();
                toCal.add(Calendar.MONTH,distance);
                mNowTv.setText(Utils.getYear(toCal.getTime())+
                        context.getResources().getString(R.string.year)
                        +
                        Utils.getMonth(toCal.getTime())+
                        context.getResources().getString(R.string.month));

                toCal = Calendar.getInstance();
                toCal.add(Calendar.MONTH,distance-1);
                mPreTv.setText(Utils.getYear(toCal.getTime())+
                        context.getResources().getString(R.string.year)
                        +
                        Utils.getMonth(toCal.getTime())+
                        context.getResources().getString(R.string.month));

                toCal = Calendar.getInstance();
                toCal.add(Calendar.MONTH,distance+1);
                mNextTv.setText(Utils.getYear(toCal.getTime())+
                        context.getResources().getString(R.string.year)
                        +
                        Utils.getMonth(toCal.getTime())+
                        context.getResources().getString(R.string.month));
                break;
            case YEAR_TYPE:
                Calendar toCalY = Calendar.getInstance();
                toCalY.add(Calendar.YEAR,distance);
                mNowTv.setText(Utils.getYear(toCalY.getTime())+
                        context.getResources().getString(R.string.year));

                toCalY = Calendar.getInstance();
                toCalY.add(Calendar.YEAR,distance-1);
                mPreTv.setText(Utils.getYear(toCalY.getTime())+
                        context.getResources().getString(R.string.year));

                toCalY = Calendar.getInstance();
                toCalY.add(Calendar.YEAR,distance+1);
                mNextTv.setText(Utils.getYear(toCalY.getTime())+
                        context.getResources().getString(R.string.year));
                break;
        }

        mPreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos + distance - 1 is this page's left neighbour; the page change then fires
                // onPageSelected, which reports that period's date.
                mHorizontalVp.setCurrentItem(pos + distance - 1);
            }
        });

        mNextTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right neighbour, reported through onPageSelected in the same way.
                mHorizontalVp.setCurrentItem(pos + distance + 1);
            }
        });
    }

    public void setListener(DateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the date of the newly selected page.
     */
    public interface DateClickListener {
        void CallBack(Date date);
    }
}
