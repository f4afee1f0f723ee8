/*
 * Declares the day-plan request set. It covers fetching plans and server time; submitting,
 * withdrawing and summarising plans; linking and unlinking work; checks of submission,
 * modification, cancellation and reply states with their confirmations; and edits by manager or
 * subordinate. getPlanDetail also takes the target url. Each of the other requests takes only an
 * insertion-ordered String parameter map and an OnPlanTransactionListener. Every request returns
 * void, so outcomes flow back through that listener. callBack takes a single boolean.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnPlanTransactionListener;

import java.util.LinkedHashMap;

/**
 * 日计划交易层
 */

public interface PlanTransactionInteractor {
    /**
     * 获取日计划
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void getPlanDetail(String url, LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 检查计划提交情况
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void checkPlanSubmission(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 确认计划被驳回
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void confirmPlanSubmissionReturn(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 关联工作
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void connectTo(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 取消关联工作
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void cancelConnectTo(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 日计划分解
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void workConfirm(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 提交日计划
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void submitPlan(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 取消日计划提交
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void cancelSubmit(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 检查计划修改情况
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void checkPlanModification(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 确认修改返回
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void confirmModificatioinReturn(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 行政任务检测
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void checkDetailUnder(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 检测计划作废情况
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void checkPlanCancel(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 确认作废
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void confirmCancelPlan(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 检测获取计划批复情况
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void checkPlanSummary(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * 确认批复驳回
     *
     * @param map                        以辅助参数形式提供的请求参数
     * @param onPlanTransactionListener OnPlanTransactionListener
     */
    void confirmPlanAssignment(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);


    /**
     * Confirms a plan modification; because the map is a LinkedHashMap, the parameters keep the
     * order in which the caller put them.
     */
    void confirmPlanModification(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * Informs a subordinate of a modification; with no return value, success or failure reaches
     * the caller only through the listener.
     */
    void informSubordinateofModification(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * Edit request on the manager's side; the subordinate variant below has the identical
     * signature, so which method is called alone decides the path.
     */
    void modifyPlanByManager(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    void modifyPlanBySubordinate(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * getPlan takes only the parameter map, unlike getPlanDetail above, which needs an explicit
     * url as well.
     */
    void getPlan(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    void deletePlan(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * cofirmSummaryChecking is spelled as it stands; implementations and callers must use this
     * exact name.
     */
    void cofirmSummaryChecking(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * cancelSummary and submitPlanSummary below form a withdraw/submit pair for the summary, both
     * answered through the same listener.
     */
    void cancelSummary(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    void submitPlanSummary(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * Server time is requested with the same listener type as the plan calls, so one listener
     * implementation serves both kinds of reply.
     */
    void getBeijingTime(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * cancelPlan and cancelPlanChecked share a signature; the caller picks between them by method,
     * not by a flag in the map.
     */
    void cancelPlan(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    void cancelPlanChecked(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);

    /**
     * Takes one boolean and no listener, so this call itself reports nothing back.
     */
    void callBack(boolean isCallBack);

    /**
     * Declared after callBack, but an ordinary request with the same map-and-listener shape as the
     * rest.
     */
    void cancelAssign(LinkedHashMap<String, String> map, OnPlanTransactionListener onPlanTransactionListener);
}
