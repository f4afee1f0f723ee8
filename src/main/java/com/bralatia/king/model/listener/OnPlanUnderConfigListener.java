/*
 * Receives the fetched UnderConfig, or the CommandResult of an edit, or a failure signal with no
 * detail.
 */
package com.bralatia.king.model.listener;

import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.UnderConfig;

public interface OnPlanUnderConfigListener {
    void onGetPlanUnderConfigSuccess(UnderConfig result);
    void onEditPlanUnderConfigSuccess(CommandResult result);
    void onRequestError();
}
