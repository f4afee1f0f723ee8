/*
 * Callback contract for a plan-transaction screen: takes a command result and plan data, refreshes
 * the plan, toggles a transaction dialog and refresh progress, and shows an error string.
 */
package com.bralatia.king.ui.view;

import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.entity.CommandResult;

public interface IPlanTransactionView {

    void setTransactionResult(CommandResult result);

    void setPlanData(ResponseEntity planData);

    void refreshPlan();

    void showTransactionDialog();

    void hideTransactionDialog();

    void showRefreshProgress();

    void hideRefreshProgress();

    void showError(String data);

}
