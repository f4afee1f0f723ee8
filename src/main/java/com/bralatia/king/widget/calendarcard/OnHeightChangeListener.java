/*
 * Callback that receives a new height value as an int.
 */
package com.bralatia.king.widget.calendarcard;

public interface OnHeightChangeListener {
	public void callBack(int height);
}
