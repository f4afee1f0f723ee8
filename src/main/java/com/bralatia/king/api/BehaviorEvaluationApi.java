/*
 * Builds request payloads for behaviour-assessment commands about the current user's own
 * participation, keyed by month. Each method writes a command name, the session from App.mSession
 * and its parameters into JSON. It then wraps the JSON text as the one value of a single-entry
 * LinkedHashMap, the shape HttpRequest.post accepts. Batch methods emit a JSON array holding one
 * full command object per colleague instead of a single object. Nothing is sent here; callers post
 * the returned map themselves.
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
 * 工作行为考核接口（我参与的）
 */
public class BehaviorEvaluationApi {

    /** 获取我参与的考核列表（以月为单位考核） */
    public LinkedHashMap<String, String> getBehaviorAssessmentIndexMy(String month) {

        // A JSONException is only printed, and whatever was put before it is still serialized and
        // returned.
        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_Index_My");
            // The session is read when the payload is built, so it must already be set before any
            // of these methods run.
            object.put("SessionID", App.mSession);

            object.put("Month", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 保存"我参与的"的同事(多个) */
    public LinkedHashMap<String, String> saveBehaviorAssessmentColleagueC2MMy(String month, ArrayList<MyNodeBean> userList) {

        // Each selected colleague gets its own object repeating the command and session. An empty
        // list yields the text "[]".
        JSONArray array = new JSONArray();

        try {
            // userList must not be null: iterating null throws NullPointerException, which the
            // JSONException catch does not stop.
            for (MyNodeBean bean : userList) {
                JSONObject object = new JSONObject();
                object.put("Command", "SAVE_BehaviorAssessment_Colleague_C2M_My");
                object.put("SessionID", App.mSession);

                object.put("ConfigID", bean.getConfigID());
                object.put("Month", month);

                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(array.toString());
    }

    /** 删除"我参与的"的同事 */
    public LinkedHashMap<String, String> deleteBehaviorAssessmentColleagueC2MMy(String month, String configID) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "DELETE_BehaviorAssessment_Colleague_C2M_My");
            object.put("SessionID", App.mSession);

            object.put("ConfigID", configID);
            object.put("Month", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 同时删除（多个）/新增（多个）我考核的同事 */
    public LinkedHashMap<String, String> handleBehaviorAssessmentColleagueC2MMy(String month, ArrayList<MyNodeBean> userList, ArrayList<UserDataSet> userDelList) {

        JSONArray array = new JSONArray();

        try {

            // Delete commands are placed in the array before save commands. A null or empty delete
            // list adds nothing, and the call then behaves like the plain batch save.
            if (userDelList != null && userDelList.size() > 0) {
                /** 需要删除同事 */
                for (UserDataSet user : userDelList) {
                    JSONObject object = new JSONObject();
                    object.put("Command", "DELETE_BehaviorAssessment_Colleague_C2M_My");
                    object.put("SessionID", App.mSession);

                    object.put("ConfigID", user.getConfigID());
                    object.put("Month", month);

                    array.put(object);
                }
            }

            /** 需要新增同事 */
            for (MyNodeBean bean : userList) {
                // Unlike the delete list, the add list is iterated without a null check, so
                // callers pass an empty list when nothing is added.
                JSONObject object = new JSONObject();
                object.put("Command", "SAVE_BehaviorAssessment_Colleague_C2M_My");
                object.put("SessionID", App.mSession);

                object.put("ConfigID", bean.getConfigID());
                object.put("Month", month);

                array.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(array.toString());
    }

    /** 提交"我参与的"的同事(整体提交) */
    public LinkedHashMap<String, String> submitBehaviorAssessmentColleagueC2MMy(String month) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "SUBMIT_BehaviorAssessment_Colleague_C2M_My");
            object.put("SessionID", App.mSession);

            object.put("Month", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }


    /** 撤销提交"我参与的"的同事(整体取消提交) */
    public LinkedHashMap<String, String> cancelSubmitBehaviorAssessmentColleagueC2MMy(String month) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "CANCELSUBMIT_BehaviorAssessment_Colleague_C2M_My");
            object.put("SessionID", App.mSession);

            object.put("Month", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }


    /** 获取对"我参与的"列表的答案 */
    public LinkedHashMap<String, String> getBehaviorAssessmentAnswerM2MMy(String month) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_Answer_M2M_My");
            object.put("SessionID", App.mSession);

            object.put("Month", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 保存对"我参与的"打分 */
    public LinkedHashMap<String, String> saveBehaviorAssessmentAnswerM2MMy(String month, String answerList, int isSubmit) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "SAVE_BehaviorAssessment_Answer_M2M_My");
            object.put("SessionID", App.mSession);

            object.put("Month", month);
            // answerList is stored as a string, so it travels as quoted, escaped text inside the
            // JSON rather than as a nested array.
            object.put("AnswerList", answerList);
            // The flag is sent as text, for example 1 becomes "1".
            object.put("IsSubmit", isSubmit+"");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }


    /** 获取考核人列表（以月为单位考核） */
    public LinkedHashMap<String, String> getBehaviorAssessmentColleagueM2CMy(String month) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_Colleague_M2C_My");
            object.put("SessionID", App.mSession);

            object.put("Month", month);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 获取对同事的答案 */
    public LinkedHashMap<String, String> getBehaviorAssessmentAnswerM2CMy(String carID, String configIDList) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_Answer_M2C_My");
            object.put("SessionID", App.mSession);

            object.put("CarID", carID);
            // The config IDs travel as one string value, in whatever joined form the caller built.
            object.put("ConfigIDList", configIDList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 保存"我参与的"的同事(多个)的答案(整体提交或保存) */
    public LinkedHashMap<String, String> saveBehaviorAssessmentAnswerM2CMy(String carID, Map<String, String> answerDataSet, int isSubmit) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "SAVE_BehaviorAssessment_Answer_M2C_My");
            object.put("SessionID", App.mSession);

            object.put("CarID", carID);
            object.put("IsSubmit", isSubmit + "");

            // Each map entry becomes one {ConfigID, AnswerList} object, in the map's key iteration
            // order. For example, a two-entry LinkedHashMap gives a two-element array in insertion
            // order.
            JSONArray arr = new JSONArray();
            Iterator<String> iterator = answerDataSet.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                /** 构建JSONObject */
                JSONObject obj = new JSONObject();
                obj.put("ConfigID",  key);
                obj.put("AnswerList", answerDataSet.get(key));
                arr.put(obj);
            }


            // Unlike the AnswerList strings, the array is nested as real JSON.
            object.put("AnswerDataSet", arr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }


    /** 获取"我参与的"考核详情 */
    public LinkedHashMap<String, String> getBehaviorAssessmentAnswerResultMy(String detailID) {

        JSONObject object = new JSONObject();
        try {
            object.put("Command", "GET_BehaviorAssessment_AnswerResult_My");
            object.put("SessionID", App.mSession);

            object.put("DetailID", detailID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getLinkHashMap(object.toString());
    }

    /** 获取 LinkedHashMap */
    private LinkedHashMap<String, String> getLinkHashMap(String object) {

        // The single fixed key carries the whole JSON text as one parameter value; callers never
        // add other form fields.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("IOC_JUST_POST_ONE_STRING", object);

        return map;
    }

}
