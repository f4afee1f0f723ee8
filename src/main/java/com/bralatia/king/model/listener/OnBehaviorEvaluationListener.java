/*
 * Success comes in two overloads, a loaded data set as a ResponseEntity and an executed action as
 * a CommandResult, and every failure carries a tag.
 */
package com.bralatia.king.model.listener;

import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.entity.CommandResult;

public interface OnBehaviorEvaluationListener {
    void onPlanTransactionSuccess(ResponseEntity entity);//数据集加载成功回调
    void onPlanTransactionSuccess(CommandResult result);//事务执行成功回调
    void onRequestError(String errorTag);
}
