/*
 * Loads the evaluation data set or requests a result from string-map parameters, with a callback
 * flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface BehaviorEvaluationPresenter {
    void getResult(LinkedHashMap<String, String> params);
    void getDataSet(LinkedHashMap<String, String> params);
    void setCallBack(boolean back);
}
