/*
 * Receives an assessment request's string result, or a failure signal with no detail.
 */
package com.bralatia.king.model.listener;

public interface OnAssessmentListener {
    void onAssessCallBack(String result);
    void onRequestError();
}
