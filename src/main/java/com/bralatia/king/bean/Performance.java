/*
 * Plain Gson holder for one appeal row. Each field is filled from the JSON key spelled exactly
 * like it, so renaming a capitalized field leaves it null or 0 with no error. Nothing here checks
 * or converts values: TempletValue keeps whichever of its three date lengths the server sent, and
 * Templet must be compared as text to tell an error-book appeal from a plan.
 */
package com.bralatia.king.bean;

/**
 * 申诉记录：one appeal, parsed by Gson from the complaint list. Templet is "ERRORACCOUNT" for an
 * error-book appeal, else the plan template; TempletValue is its date (yyyy, yyyyMM or yyyyMMdd).
 */
public class Performance {
    /**
     * Stays 0 when the key is missing from the reply, because Gson leaves an absent int at its
     * default.
     */
    private int PerformanceID;
    private String PhotoUrl;
    private String UserName;
    private String DepartmentName;
    private String JobName;
    private String Templet;
    private String TempletValue;
    private String ComplainMemo;
    /**
     * Filing time of the appeal, kept as the raw string from the reply.
     */
    private String ComplainDateTime;

    public int getPerformanceID() {
        return PerformanceID;
    }

    public void setPerformanceID(int performanceID) {
        PerformanceID = performanceID;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public String getTemplet() {
        return Templet;
    }

    public void setTemplet(String templet) {
        Templet = templet;
    }

    public String getTempletValue() {
        return TempletValue;
    }

    public void setTempletValue(String templetValue) {
        TempletValue = templetValue;
    }

    public String getComplainMemo() {
        return ComplainMemo;
    }

    public void setComplainMemo(String complainMemo) {
        ComplainMemo = complainMemo;
    }

    public String getComplainDateTime() {
        return ComplainDateTime;
    }

    public void setComplainDateTime(String complainDateTime) {
        ComplainDateTime = complainDateTime;
    }

}
