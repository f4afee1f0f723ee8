package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnPlanUnderConfigListener;

import java.util.LinkedHashMap;

/**
 * Fetch and edit of the plan breakdown configuration. Both return void and report through
 * OnPlanUnderConfigListener.
 */
public interface PlanUnderConfigInteractor {
    /**
     * 获取计划分解配置
     *
     * @param param    后台所需参数
     * @param listener OnPlanUnderConfigListener
     */
    void getPlanUnderConfig(LinkedHashMap<String, String> param, OnPlanUnderConfigListener listener);

    /**
     * 提交修改计划分解
     *
     * @param param    后台所需参数
     * @param listener OnPlanUnderConfigListener
     */
    void submitPlanUnderConfigEditor(LinkedHashMap<String, String> param, OnPlanUnderConfigListener listener);
    void callBack(boolean isCallBack);
}
