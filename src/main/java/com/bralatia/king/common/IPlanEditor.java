/*
 * Callback asked to edit or delete the plan with a given id.
 */
package com.bralatia.king.common;

public interface IPlanEditor {
	public void onPlanEdit(int planId);
	public void onPlanDelete(int planId);
}
