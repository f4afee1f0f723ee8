/*
 * Hook that renders one cell's CheckableLayout from its CardGridItem data.
 */
package com.bralatia.king.widget.calendarcard;

public interface OnItemRender {
	public void onRender(CheckableLayout v, CardGridItem item);
}
