/*
 * Submits or fetches an assessment from an ordered string map, with a callback flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface AssessmentPresenter {
    void submitAssessment(LinkedHashMap<String,String> params);
    void setCallBack(boolean back);
    void getAssessment(LinkedHashMap<String, String> params);
}
