package com.bralatia.king.widget.calendarcard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Pages of CalendarCards, one month each; swiping left shows the next month. It starts on the
 * current month in the middle of a long run of pages. Each card's tag is its page position, as
 * an Integer. The month listener gets the page change (+1 forward, -1 back), and 0 once the
 * first pages are laid out.
 */
public class CalendarCardPager extends ViewPager {

	private static final int PAGE_COUNT = 1200;
	private static final int START_PAGE = PAGE_COUNT / 2;

	private final Calendar mStartMonth = Calendar.getInstance();
	private OnCellItemClick mOnCellItemClick;
	private OnMonthChangeListener mOnMonthChangeListener;
	private int mLastPosition = START_PAGE;

	public CalendarCardPager(Context context) {
		this(context, null);
	}

	public CalendarCardPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new CardPagerAdapter());
		setCurrentItem(START_PAGE, false);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int change = position - mLastPosition;
				mLastPosition = position;
				if (mOnMonthChangeListener != null) {
					mOnMonthChangeListener.callBack(change);
				}
			}
		});
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		mOnCellItemClick = onCellItemClick;
		for (int i = 0; i < getChildCount(); i++) {
			((CalendarCard) getChildAt(i)).setOnCellItemClick(onCellItemClick);
		}
	}

	public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
		mOnMonthChangeListener = onMonthChangeListener;
		// Runs once the pager is attached and its first cards exist, so the listener can show
		// the first month and size the pager to it.
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnMonthChangeListener != null) {
					mOnMonthChangeListener.callBack(0);
				}
			}
		});
	}

	private class CardPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CalendarCard card = new CalendarCard(container.getContext());
			Calendar month = (Calendar) mStartMonth.clone();
			month.set(Calendar.DAY_OF_MONTH, 1);
			month.add(Calendar.MONTH, position - START_PAGE);
			card.setDateDisplay(month);
			card.setTag(position);
			card.setOnCellItemClick(mOnCellItemClick);
			container.addView(card);
			return card;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
