/*
 * Callback contract for a plan configuration screen: receives a command result and an UnderConfig,
 * toggles transaction dialog and refresh progress, and shows errors.
 */
package com.bralatia.king.ui.view;

import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.UnderConfig;

public interface IUnderConfigView {

    void setCommandResult(CommandResult result);

    void setPlanUnderConfig(UnderConfig config);

    void showTransactionDialog();

    void hideTransactionDialog();

    void showRefreshProgress();

    void hideRefreshProgress();

    void showError();
}
