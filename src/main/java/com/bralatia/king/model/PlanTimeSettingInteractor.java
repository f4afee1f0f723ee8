package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnPlanTimeSetListener;

import java.util.LinkedHashMap;

/**
 * Both requests take a LinkedHashMap in insertion order. Results come back only through
 * OnPlanTimeSetListener, since the methods return void.
 */
public interface PlanTimeSettingInteractor {
    /**
     * 日计划分解
     *
     * @param param    后台所需参数
     * @param listener OnPlanTimeSetListener
     */
    void postPlanTime(LinkedHashMap<String, String> param, OnPlanTimeSetListener listener);

    /**
     * 提交开启闹钟
     *
     * @param param    后台所需参数
     * @param listener OnPlanTimeSetListener
     */
    void postAlarmClock(LinkedHashMap<String, String> param, OnPlanTimeSetListener listener);
    void callBack(boolean isCallBack);
}
