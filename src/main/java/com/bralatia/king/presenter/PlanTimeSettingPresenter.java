/*
 * Sets a plan's begin time or an alarm clock from string-map parameters, with a callback flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface PlanTimeSettingPresenter {
    void setPlanBeginTime(LinkedHashMap<String, String> params);
    void setAlarmClock(LinkedHashMap<String, String> params);
    void setCallBack(boolean back);
}
