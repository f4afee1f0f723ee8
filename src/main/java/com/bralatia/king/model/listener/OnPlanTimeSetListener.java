/*
 * Receives string results of the plan-time and alarm-clock settings, or a failure signal.
 */
package com.bralatia.king.model.listener;

public interface OnPlanTimeSetListener {
    void onPlanTimeSettingCallBack(String result);
    void onAlarmClockSettingCallBack(String result);
    void onRequestError();
}
