/*
 * Callback contract for an assignment screen: receives a command result, refreshes planning, and
 * shows progress or error.
 */
package com.bralatia.king.ui.view;

import com.bralatia.king.model.entity.CommandResult;

public interface IAssignmentView {
	
	void setCommandResult(CommandResult result);

	void refreshUnderPlan();

	void showProgress();

	void hideProgress();

	void showError();
}
