package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnBehaviorEvaluationListener;

import java.util.LinkedHashMap;

/**
 * Both calls take their parameters in a LinkedHashMap, which keeps insertion order, and report
 * only through OnBehaviorEvaluationListener.
 */
public interface BehaviorEvaluationInteractor {
    /**
     * 获取行为评价开关
     *
     * @param params  后台所需参数
     * @param listener OnBehaviorEvaluationListener
     */
    void getDataSet(LinkedHashMap<String, String> params, OnBehaviorEvaluationListener listener);
    /**
     * 获取行为评价结果
     *
     * @param params  后台所需参数
     * @param listener OnBehaviorEvaluationListener
     */
    void getResult(LinkedHashMap<String, String> params, OnBehaviorEvaluationListener listener);

    void callBack(boolean isCallBack);
}
