/*
 * Callback for a tapped calendar grid cell, given its view and item.
 */
package com.bralatia.king.widget.calendarcard;

import android.view.View;

public interface OnCellItemClick {
	public void onCellClick(View v, CardGridItem item);
}
