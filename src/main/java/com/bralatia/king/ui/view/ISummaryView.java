/*
 * Callback contract for a summary-editing view: receives the response result, refreshes the plan,
 * and reports progress or errors.
 */
package com.bralatia.king.ui.view;

import com.android.pc.ioc.internet.ResponseEntity;

/**
 * 修改总结页面view
 */
public interface ISummaryView {
	
	void setSummaryResult(ResponseEntity result);

	void refreshPlan();
	
	void showProgress();
	
	void hideProgress();

	void showError();
	
}
