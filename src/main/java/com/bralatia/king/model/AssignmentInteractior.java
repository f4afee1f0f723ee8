/*
 * Declares the plan-breakdown submission: postAssignment sends an ordered String parameter map
 * and, returning void, reports back only through the OnAssignmentListener.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnAssignmentListener;

import java.util.LinkedHashMap;

public interface AssignmentInteractior {
    /**
     * 计划分解
     *
     * @param param    后台所需参数
     * @param listener OnAssignmentListener
     */
    void postAssignment(LinkedHashMap<String, String> param, OnAssignmentListener listener);
    void callBack(boolean isCallBack);
}
