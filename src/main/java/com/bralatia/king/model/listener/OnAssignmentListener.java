/*
 * Receives a parsed CommandResult after a task assignment, or a failure signal.
 */
package com.bralatia.king.model.listener;

import com.bralatia.king.model.entity.CommandResult;

public interface OnAssignmentListener {
    void onAssignSuccess(CommandResult result);//任务分配成功回调
    void onRequestError();
}
