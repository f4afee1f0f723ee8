package com.bralatia.king.widget.calendar_v2;

import com.bralatia.king.widget.calendar.CalendarDialog;

/**
 * The month-calendar date picker of CalendarDialog, for the screens that take the picked date
 * through this class's own ICalendarSelected. The listener receives a java.util.Date.
 */
public class CalendarDialogV2 extends CalendarDialog {

	public interface ICalendarSelected {
		public void setOnCalendarSelected(Object calendar);
	}

	public void setListener(final ICalendarSelected listener) {
		setListener(new CalendarDialog.ICalendarSelected() {
			@Override
			public void setOnCalendarSelected(Object calendar) {
				listener.setOnCalendarSelected(calendar);
			}
		});
	}
}
