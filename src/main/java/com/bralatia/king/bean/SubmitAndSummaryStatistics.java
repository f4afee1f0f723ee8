/*
 * One row of the submit and summary statistics, filled by Gson from keys spelled exactly like the
 * capitalized fields. Submission and summary each have their own time and memo. The two pairs are
 * independent, so one may be empty while the other is set.
 */
package com.bralatia.king.bean;

/**
 * 提交与总结统计：one employee row (Gson, element of the DataSet list). The date times are
 * "yyyy-MM-dd HH:mm:ss" or empty; the memos may hold HTML.
 */
public class SubmitAndSummaryStatistics {
    private String PhotoUrl;
    private String UserName;
    private String JobName;
    private String SubmitDateTime;
    private String SummaryDateTime;
    /**
     * Both memos are stored raw, exactly as received; any HTML in them is left for whatever
     * displays the row.
     */
    private String SubmitMemo;
    private String SummaryMemo;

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

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public String getSubmitDateTime() {
        return SubmitDateTime;
    }

    public void setSubmitDateTime(String submitDateTime) {
        SubmitDateTime = submitDateTime;
    }

    public String getSummaryDateTime() {
        return SummaryDateTime;
    }

    public void setSummaryDateTime(String summaryDateTime) {
        SummaryDateTime = summaryDateTime;
    }

    public String getSubmitMemo() {
        return SubmitMemo;
    }

    public void setSubmitMemo(String submitMemo) {
        SubmitMemo = submitMemo;
    }

    public String getSummaryMemo() {
        return SummaryMemo;
    }

    public void setSummaryMemo(String summaryMemo) {
        SummaryMemo = summaryMemo;
    }

}
