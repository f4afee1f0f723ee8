/*
 * Callback contract for a behavior-evaluation screen: receives a command result and a response
 * data set, refreshes, toggles a transaction dialog and refresh progress, and shows error
 * messages.
 */
package com.bralatia.king.ui.view;

import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.entity.CommandResult;

public interface IBehaviorEvaluationView {

    void setTransactionResult(CommandResult result);

    void setDataSet(ResponseEntity dataSet);

    void refresh();

    void showTransactionDialog();

    void hideTransactionDialog();

    void showRefreshProgress();

    void hideRefreshProgress();

    void showError(String msg);
}
