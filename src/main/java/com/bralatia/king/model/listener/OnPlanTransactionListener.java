/*
 * Same shape as the behavior-evaluation listener: a ResponseEntity overload for data sets, a
 * CommandResult overload for executed actions, and a tagged error.
 */
package com.bralatia.king.model.listener;

import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.entity.CommandResult;

public interface OnPlanTransactionListener {
    void onPlanTransactionSuccess(ResponseEntity entity);//数据集加载成功回调
    void onPlanTransactionSuccess(CommandResult result);//事务执行成功回调
    void onRequestError(String errorTag);
}
