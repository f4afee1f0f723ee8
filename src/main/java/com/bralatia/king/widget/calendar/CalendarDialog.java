/*
 * Shows a month-by-month date picker in a dialog 90% of the screen wide, built on a
 * CalendarCardPager with previous and next arrows. Month changes reported by the pager shift
 * currentCal by one month, refresh the year-month label and resize the pager to one of two fixed
 * heights. Tapping a day posts the cell's time value through a Handler, whose handler method
 * passes it to the listener and dismisses the dialog. A listener must be set before a day is
 * tapped, because it is called without a null check.
 */
package com.bralatia.king.widget.calendar;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendarcard.CalendarCard;
import com.bralatia.king.widget.calendarcard.CalendarCardPager;
import com.bralatia.king.widget.calendarcard.CardGridItem;
import com.bralatia.king.widget.calendarcard.OnCellItemClick;
import com.bralatia.king.widget.calendarcard.OnMonthChangeListener;

import java.util.Calendar;

/**
 * 以CalendarCardPager按月显示日历的日期选择对话框，可供外部调用
 */
public class CalendarDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * 布局中的月Tv
	 */
	private TextView mCurrMonthTv;
	/**
	 * 显示日期的容器
	 */
	private CalendarCardPager mCalendarCcp;
	/**
	 * Arrows that move the pager one page back or forward; both are routed to onClick.
	 */
	private ImageView preBtn, nextBtn;

	/**
	 * 当前记录月份的Calendar
	 */
	private Calendar currentCal;

	/**
	 * 传递选择数据的接口对象
	 */
	private ICalendarSelected mListener;

	/**
	 * Receives the picked value as an Object; this dialog passes the result of
	 * item.getDate().getTime() from the tapped cell.
	 */
	public interface ICalendarSelected {
		public void setOnCalendarSelected(Object calendar);
	}

	public ICalendarSelected getmListener() {
		return mListener;
	}

	public void setListener(ICalendarSelected mListener) {
		this.mListener = mListener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_calendar, null);
		mCurrMonthTv = (TextView) view.findViewById(R.id.calendar_month_tv);
		mCalendarCcp = (CalendarCardPager) view.findViewById(R.id.mCalendarCcp);

		// 上一个月和下一个月按钮
		preBtn = (ImageView) view.findViewById(R.id.pre_id);
		nextBtn = (ImageView) view.findViewById(R.id.next_id);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		mCalendarCcp.setOnMonthChangeListener(onMonthChangeListener);
		mCalendarCcp.setOnCellItemClick(onCellItemClick);

		// currentCal starts at the present month and is the month the label shows; it only moves
		// by whole months in the month-change callback.
		currentCal = Calendar.getInstance();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view);
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Example: a 1080 px wide display gives a 972 px dialog; the int cast drops any fraction.
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		mDialog.getWindow().setAttributes(p); // 设置生效
		return mDialog;
	}

	/**
	 * Created when the fragment is constructed, so messages are handled on that thread's looper;
	 * the mCurrMonthTv check skips delivery when the dialog views were never created.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mCurrMonthTv != null) {
				mListener.setOnCalendarSelected(msg.obj);
				dismiss();
			}
		}
	};

	/**
	 * 点击某月某天后，将结果返回给监听者，传入对应的Date对象
	 */
	private OnCellItemClick onCellItemClick = new OnCellItemClick() {

		@Override
		public void onCellClick(View v, CardGridItem item) {
			// Posting rather than calling the listener directly defers the callback and the
			// dismiss to a later pass of the message loop.
			Message message = handler.obtainMessage(1);
			message.obj = item.getDate().getTime();
			handler.sendMessage(message);
		}

	};

	/**
	 * 关于月切换的一些逻辑代码及布局改变代码，容器高度按最后一行是否显示取固定值
	 */
	private OnMonthChangeListener onMonthChangeListener = new OnMonthChangeListener() {
		@Override
		public void callBack(int pos) {
			// Only the sign of pos matters: positive moves forward one month, negative back one,
			// and zero just refreshes the label and height.
			if (pos > 0) {
				currentCal.add(Calendar.MONTH, 1);
			} else if (pos < 0) {
				currentCal.add(Calendar.MONTH, -1);
			}
			mCurrMonthTv.setText(Utils.getDayWithFormat(currentCal.getTime(), "yyyy年MM月"));
			// 表示处于当前容器中
			for (int i = 0; i < mCalendarCcp.getChildCount(); i++) {
				CalendarCard card = (CalendarCard) mCalendarCcp.getChildAt(i);
				// Only the card whose tag equals the pager's current item is measured; the tag is
				// unboxed to int, so each child needs an Integer tag.
				if (card != null && (int) card.getTag() == mCalendarCcp.getCurrentItem()) {
					LinearLayout cardGrid = (LinearLayout) card.findViewById(R.id.cardGrid);
					// A hidden last grid row gives a 204 dp pager, otherwise 244 dp, converted to
					// pixels for the current screen density.
					if (cardGrid.getChildAt(cardGrid.getChildCount() - 1).getVisibility() == View.GONE) {
						ViewGroup.LayoutParams params = mCalendarCcp.getLayoutParams();
						params.height = Utils.dip2px(getActivity(), 204);// dp的高度
						mCalendarCcp.setLayoutParams(params);
					} else {
						ViewGroup.LayoutParams params = mCalendarCcp.getLayoutParams();
						params.height = Utils.dip2px(getActivity(), 244);// dp的高度
						mCalendarCcp.setLayoutParams(params);
					}
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		// 设置当前的Item跟着进行移动
		switch (v.getId()) {
		case R.id.pre_id:
			// Moves the pager one page; this method itself does not change currentCal or the
			// label.
			mCalendarCcp.setCurrentItem(mCalendarCcp.getCurrentItem() - 1);
			break;
		case R.id.next_id:
			mCalendarCcp.setCurrentItem(mCalendarCcp.getCurrentItem() + 1);
			break;
		}
	}
}
