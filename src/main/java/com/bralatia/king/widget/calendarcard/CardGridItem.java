package com.bralatia.king.widget.calendarcard;

import java.util.Calendar;

/**
 * One day cell of a CalendarCard: its date, and whether it belongs to the month shown (only
 * those cells can be picked).
 */
public class CardGridItem {

	private final Calendar date;
	private final boolean enabled;

	public CardGridItem(Calendar date, boolean enabled) {
		this.date = date;
		this.enabled = enabled;
	}

	public Calendar getDate() {
		return date;
	}

	public int getDayOfMonth() {
		return date.get(Calendar.DAY_OF_MONTH);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
