/*
 * Declares posting a review: postSummary sends an ordered String parameter map and returns void,
 * so the OnSummaryListener carries the outcome.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnSummaryListener;

import java.util.LinkedHashMap;

public interface SummaryInteractor {
    /**
     * 点评
     *
     * @param timing   后台所需参数
     * @param listener onSummaryListener
     */
    void postSummary(LinkedHashMap<String, String> timing, OnSummaryListener listener);

    void callBack(boolean callBack);
}
