/*
 * Covers the actions on a plan: fetching, submitting, assigning, modifying, cancelling and
 * summarizing, plus the checks, confirmations and cancellations between manager and subordinate.
 * Each action is one method that takes an ordered string map of parameters, and setCallBack takes
 * a boolean flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface PlanTransactionPresenter {
    void getPlan(LinkedHashMap<String, String> params);
    /**
     * This is the only method here where the caller supplies the request address itself, next to
     * the parameters.
     */
    void getPlanDetail(String requestUrl, LinkedHashMap<String, String> params);
    void deletePlan(LinkedHashMap<String, String> params);
    void workConfirm(LinkedHashMap<String, String> params);
    void informSubordinateofModification(LinkedHashMap<String, String> params);
    void confirmModificatioinReturn(LinkedHashMap<String, String> params);
    void cancelSubmit(LinkedHashMap<String, String> params);
    void cancelAssign(LinkedHashMap<String, String> params);
    void confirmPlanSubmissionReturn(LinkedHashMap<String, String> params);
    void confirmPlanAssignment(LinkedHashMap<String, String> params);
    void checkPlanSummary(LinkedHashMap<String, String> params);
    void cofirmSummaryChecking(LinkedHashMap<String, String> params);
    void cancelSummary(LinkedHashMap<String, String> params);
    void checkPlanModification(LinkedHashMap<String, String> params);
    void confirmPlanModification(LinkedHashMap<String, String> params);
    void checkPlanSubmission(LinkedHashMap<String, String> params);
    void cancelPlanChecked(LinkedHashMap<String, String> params);
    void checkPlanCancel(LinkedHashMap<String, String> params);
    void confirmCancelPlan(LinkedHashMap<String, String> params);
    /**
     * Modification has two separate entry points, one for each role named in the method.
     */
    void modifyPlanByManager(LinkedHashMap<String, String> params);
    void modifyPlanBySubordinate(LinkedHashMap<String, String> params);
    void submitPlan(LinkedHashMap<String, String> params);
    /**
     * connectTo and cancelConnectTo form a pair, with the second undoing the first, and both take
     * the same kind of parameter map.
     */
    void connectTo(LinkedHashMap<String, String> params);
    void cancelConnectTo(LinkedHashMap<String, String> params);
    void cancelPlan(LinkedHashMap<String, String> params);
    void submitSummary(LinkedHashMap<String, String> params);
    void checkDetailUnder(LinkedHashMap<String, String> params);
    void getBeijingTime(LinkedHashMap<String, String> params);
    void setCallBack(boolean back);
}
