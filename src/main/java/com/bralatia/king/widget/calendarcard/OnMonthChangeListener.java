/*
 * Callback for month changes; CalendarDialog reads only the sign of pos.
 */
package com.bralatia.king.widget.calendarcard;

public interface OnMonthChangeListener{
	public void callBack(int pos);
}
