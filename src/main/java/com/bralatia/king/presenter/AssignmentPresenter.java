/*
 * Assigns tasks from an ordered string map of parameters, with a callback flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface AssignmentPresenter {
    void assignTasks(LinkedHashMap<String, String> params);
    void setCallBack(boolean back);
}
