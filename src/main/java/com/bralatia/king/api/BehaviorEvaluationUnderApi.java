/*
 * Builds request payloads for a manager's behaviour-assessment commands about subordinates,
 * reusing the same command-plus-session JSON and single-entry map shape as the own-participation
 * API. Listing filters by month, department and search text. Colleague edits are scoped by a
 * master record ID instead of a month. Answer saves bundle per-config answer strings into a nested
 * array. As with the sibling class, every method only builds the map for HttpRequest.post to send.
 */
package com.bralatia.king.api;

import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.widget.ListTree.bean.MyNodeBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作行为考核接口（下属）
 */
public class BehaviorEvaluationUnderApi {

    /** 获取下属考核列表（以月为单位考核） */
    public LinkedHashMap<String, String> getBehaviorAssessmentIndexUnder(String month, String departmentID, String key) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_Index_Under");
            object.put("SessionID", App.mSession);

            object.put("Month", month);
            object.put("DepartmentID", departmentID);
            // The search text is sent under SearchKey whatever the caller passes, including null
            // or an empty string.
            object.put("SearchKey", key);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 获取下属考核详情 */
    public LinkedHashMap<String, String> getBehaviorAssessmentDetailUnder(String month, String connectPhone) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_Detail_Under");
            object.put("SessionID", App.mSession);

            object.put("Month", month);
            // Detail is looked up by month plus the subordinate's ConnectPhone rather than by a
            // record ID.
            object.put("ConnectPhone", connectPhone);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 保存同事(多个)——新增下属考核相关同事 */
    public LinkedHashMap<String, String> saveBehaviorAssessmentColleagueC2UUnder(ArrayList<MyNodeBean> userList, String masterID) {

        // Every element repeats the same masterID, so one call edits a single assessment's
        // colleague set.
        JSONArray array = new JSONArray();

        try {
            for (MyNodeBean bean : userList) {
                JSONObject object = new JSONObject();
                object.put("Command", "SAVE_BehaviorAssessment_Colleague_C2U_Under");
                object.put("SessionID", App.mSession);

                object.put("ConfigID", bean.getConfigID());
                object.put("MasterID", masterID);

                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For an empty list this sends "[]".
        return getLinkHashMap(array.toString());
    }

    /** 删除同事——删除下属考核同事 */
    public LinkedHashMap<String, String> deleteBehaviorAssessmentColleagueC2UUnder(String configID, String masterID) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "DELETE_BehaviorAssessment_Colleague_C2U_Under");
            object.put("SessionID", App.mSession);

            object.put("ConfigID", configID);
            object.put("MasterID", masterID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 同时删除（多个）/新增（多个）下属考核同事 */
    public LinkedHashMap<String, String> handleBehaviorAssessmentColleagueC2UUnder(ArrayList<MyNodeBean> userList, ArrayList<UserDataSet> userDelList, String masterID) {

        JSONArray array = new JSONArray();

        try {

            // Deletions come first in the array, then additions, all tied to the same masterID. A
            // null delete list is allowed, but userList must be non-null.
            if (userDelList != null && userDelList.size() > 0) {
                /** 需要删除同事 */
                for (UserDataSet user : userDelList) {
                    JSONObject object = new JSONObject();
                    object.put("Command", "DELETE_BehaviorAssessment_Colleague_C2U_Under");
                    object.put("SessionID", App.mSession);

                    object.put("ConfigID", user.getConfigID());
                    object.put("MasterID", masterID);

                    array.put(object);
                }
            }

            /** 需要新增同事 */
            for (MyNodeBean bean : userList) {
                JSONObject object = new JSONObject();
                object.put("Command", "SAVE_BehaviorAssessment_Colleague_C2U_Under");
                object.put("SessionID", App.mSession);

                object.put("ConfigID", bean.getConfigID());
                object.put("MasterID", masterID);

                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(array.toString());
    }

    /** 修改下属工作行为考核审核状态 */
    public LinkedHashMap<String, String> checkBehaviorAssessmentColleagueC2UUnder(String masterID, String resultCode) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "CHECK_BehaviorAssessment_Colleague_C2U_Under");
            object.put("SessionID", App.mSession);

            // The result code is passed through as given; its meaning is decided by the caller and
            // the server.
            object.put("ResultCode", resultCode);
            object.put("MasterID", masterID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }


    /** 获取下属是否需要回答问卷 */
    public LinkedHashMap<String, String> getBehaviorAssessmentNeedAnswerUnder(String month) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_NeedAnswer_Under");
            object.put("SessionID", App.mSession);

            object.put("Month", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 获取下属考核对"下属"的答案 */
    public LinkedHashMap<String, String> getBehaviorAssessmentAnswerM2UUnder(String carID, String configIDList) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_Answer_M2U_Under");
            object.put("SessionID", App.mSession);

            object.put("CarID", carID);
            object.put("ConfigIDList", configIDList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    //保存下属考核对“下属”的打分
    public LinkedHashMap<String, String> saveBehaviorAssessmentAnswerM2UUnder(String carID, Map<String, String> answerDataSet, int isSubmit) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "SAVE_BehaviorAssessment_Answer_M2U_Under");
            object.put("SessionID", App.mSession);

            object.put("CarID", carID);
            // The submit flag is sent as text, for example 0 becomes "0".
            object.put("IsSubmit", isSubmit + "");

            JSONArray arr = new JSONArray();
            // Entries follow the map's iteration order, one {ConfigID, AnswerList} object per key.
            // An empty map sends an empty AnswerDataSet array.
            Iterator<String> iterator = answerDataSet.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                /** 构建JSONObject */
                JSONObject obj = new JSONObject();
                obj.put("ConfigID",  key);
                obj.put("AnswerList", answerDataSet.get(key));
                arr.put(obj);
            }


            object.put("AnswerDataSet", arr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 获取 LinkedHashMap */
    private LinkedHashMap<String, String> getLinkHashMap(String object) {

        // The whole JSON text rides under one fixed key, matching the sibling API so
        // HttpRequest.post handles both the same way.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("IOC_JUST_POST_ONE_STRING", object);

        return map;
    }
}
