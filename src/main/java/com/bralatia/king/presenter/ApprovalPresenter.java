/*
 * Submits approval parameters as an ordered string map and takes a callback flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface ApprovalPresenter {
    void submitApproval(LinkedHashMap<String,String> params);
    void setCallBack(boolean back);
}
