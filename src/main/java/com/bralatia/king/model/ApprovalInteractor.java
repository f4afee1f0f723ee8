package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnApprovalListener;

import java.util.LinkedHashMap;

/**
 * 其他工作审批事项交互层
 */

public interface ApprovalInteractor {
    /**
     * 其他工作审批
     *
     * @param params   后台所需参数
     * @param listener OnApprovalListener
     */
    void submitApproval(LinkedHashMap<String, String> params, OnApprovalListener listener);

    /**
     * Takes no parameter map and no listener, so nothing is sent or reported back from this call.
     */
    void setCallBack(boolean isCallBack);
}
