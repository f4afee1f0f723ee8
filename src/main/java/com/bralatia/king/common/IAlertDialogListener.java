/*
 * Callback for an alert dialog action, with a click type and optional strings.
 */
package com.bralatia.king.common;

public interface IAlertDialogListener {
	public void onAlertAction(int clickType, String... params);
}
