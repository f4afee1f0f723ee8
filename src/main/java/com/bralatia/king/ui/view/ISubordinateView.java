/*
 * Callback contract for a subordinate view: receives a subordinate data set, toggles progress,
 * shows errors, and refreshes planning.
 */
package com.bralatia.king.ui.view;

import com.bralatia.king.model.entity.SubordinateDataSet;

public interface ISubordinateView {
	
	void setSubordinateData(SubordinateDataSet data);

	void showProgress();

	void hideProgress();

	void  showError();
	/**
	 * 刷新首页和正在规划页面
	 */
	void refreshUnderPlan();

}
