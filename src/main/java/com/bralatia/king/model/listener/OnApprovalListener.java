/*
 * Receives an approval request's raw string result, or a failure signal with no detail.
 */
package com.bralatia.king.model.listener;

public interface OnApprovalListener {
    void onApprovalCallBack(String result);
    void onRequestError();
}
