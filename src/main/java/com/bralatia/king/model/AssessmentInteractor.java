package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnAssessmentListener;

import java.util.LinkedHashMap;

/**
 * Reads and submits assessment score details. Both methods return void, so results arrive only
 * through the OnAssessmentListener passed in.
 */
public interface AssessmentInteractor {
    /**
     * 获取考核评分明细
     *
     * @param params  后台所需参数
     * @param listener OnAssessmentListener
     */
    void getAssessment(LinkedHashMap<String, String> params, OnAssessmentListener listener);

    /**
     * 提交考核评分明细
     *
     * @param params  后台所需参数
     * @param listener OnAssessmentListener
     */
    void submitAssessment(LinkedHashMap<String, String> params, OnAssessmentListener listener);

    void setCallBack(boolean isCallBack);
}
