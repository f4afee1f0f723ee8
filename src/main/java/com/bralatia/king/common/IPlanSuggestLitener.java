/*
 * Callback that receives a plan suggestion as a string.
 */
package com.bralatia.king.common;

public interface IPlanSuggestLitener {
	public void onPlanSuggestListener(String suggest);
}
