/*
 * Gson holder for the work-confirmation reply: resultcode and resultdesc carry the server's
 * status, and the two lists carry the data. Subordinates and their plans arrive as separate flat
 * lists, so the client joins them itself by matching each PerformanceData to an UnderData with an
 * equal ConnectPhone string. UnderData's client-only count and show fields hold the result of that
 * join and the row's expanded state.
 */
package com.bralatia.king.bean;

import java.util.List;

/**
 * 工作确认：Gson-parsed reply of the work-confirmation list. UnderDataSet holds the subordinates,
 * PerformanceDataSet the plans waiting for confirmation; a plan belongs to the subordinate with the
 * same ConnectPhone.
 */
public class WorkConfirm {
    private int resultcode;
    private String resultdesc;
    /**
     * Either list is null, not empty, when its key is missing from the reply.
     */
    private List<UnderData> UnderDataSet;
    private List<PerformanceData> PerformanceDataSet;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public List<UnderData> getUnderDataSet() {
        return UnderDataSet;
    }

    public void setUnderDataSet(List<UnderData> underDataSet) {
        UnderDataSet = underDataSet;
    }

    public List<PerformanceData> getPerformanceDataSet() {
        return PerformanceDataSet;
    }

    public void setPerformanceDataSet(List<PerformanceData> performanceDataSet) {
        PerformanceDataSet = performanceDataSet;
    }

    /**
     * 待确认计划：Type is "Day", "Week", "Month", ...; TypeValue the plan date (yyyyMMdd).
     */
    public static class PerformanceData {
        private int PerformanceID;
        private int DetailID;
        private String Title;
        /**
         * The period arrives as free text rather than an enum, so an unknown period name parses
         * without error.
         */
        private String Type;
        private String TypeValue;
        /**
         * Join key back to UnderData; the match rests on this string alone, not on positions in
         * the two lists.
         */
        private String ConnectPhone;

        public int getPerformanceID() {
            return PerformanceID;
        }

        public void setPerformanceID(int performanceID) {
            PerformanceID = performanceID;
        }

        public int getDetailID() {
            return DetailID;
        }

        public void setDetailID(int detailID) {
            DetailID = detailID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getTypeValue() {
            return TypeValue;
        }

        public void setTypeValue(String typeValue) {
            TypeValue = typeValue;
        }

        public String getConnectPhone() {
            return ConnectPhone;
        }

        public void setConnectPhone(String connectPhone) {
            ConnectPhone = connectPhone;
        }
    }

    /**
     * 下属：count (plans to confirm) and show (row expanded) are kept on the client only. Used as a
     * map key while count changes, so it keeps Object's identity equals/hashCode.
     */
    public static class UnderData {
        private String ConnectPhone;
        private String UserName;
        private String PhotoUrl;
        private String JobName;
        /**
         * Never filled from the reply: it is 0 after parsing until the client counts the matching
         * plans into it.
         */
        private int count;
        /**
         * False after parsing, so every row starts collapsed.
         */
        private boolean show;

        public String getConnectPhone() {
            return ConnectPhone;
        }

        public void setConnectPhone(String connectPhone) {
            ConnectPhone = connectPhone;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public String getJobName() {
            return JobName;
        }

        public void setJobName(String jobName) {
            JobName = jobName;
        }

        public int getCount() {
            return count;
        }

        /**
         * Changing count does not move the entry in a hash map, because hashing uses object
         * identity and not field values.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
