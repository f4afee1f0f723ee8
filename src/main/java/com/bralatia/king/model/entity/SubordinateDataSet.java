/*
 * Gson holder for the subordinate list. @SerializedName maps the server's capitalized keys onto
 * camel-case fields, so the Java names can change freely but the annotation strings must stay as
 * the server spells them. The list is flat: the hierarchy exists only through ConfigID and
 * LeaderConfigID, and a row hangs under the row whose ConfigID equals its LeaderConfigID. Every
 * field is a String, an int or an ArrayList of Subordinate, so the whole object graph stays
 * serializable.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 下属列表：Gson-parsed reply of GET_Performance_UnserUserList3. Each subordinate's ConfigID and
 * the ConfigID of his leader (LeaderConfigID, 0 for the top) build the tree. Serializable so it can
 * travel in a Bundle.
 */
public class SubordinateDataSet implements Serializable {
    /**
     * The reply's key is DataSet; when the key is missing this stays null rather than becoming an
     * empty list.
     */
    @SerializedName("DataSet")
    private ArrayList<Subordinate> subordinates;

    public ArrayList<Subordinate> getSubordinates() {
        return subordinates;
    }

    public void setSubordinates(ArrayList<Subordinate> subordinates) {
        this.subordinates = subordinates;
    }

    /**
     * 下属：one person of the subordinate list.
     */
    public static class Subordinate implements Serializable {
        @SerializedName("ConfigID")
        private int configID;
        /**
         * A value that matches no ConfigID in this list leaves the row with no parent inside the
         * list, the same position as a top-level 0.
         */
        @SerializedName("LeaderConfigID")
        private int leaderConfigID;
        @SerializedName("UserName")
        private String name;
        /**
         * Phone and ConnectPhone are separate keys in the reply and are kept apart here; nothing
         * in this class copies one into the other.
         */
        @SerializedName("Phone")
        private String phone;
        @SerializedName("ConnectPhone")
        private String connectPhone;
        @SerializedName("PhotoUrl")
        private String photoUrl;
        @SerializedName("JobName")
        private String jobName;
        @SerializedName("DepartmentName")
        private String departmentName;
        @SerializedName("MsgCount")
        private int msgCount;
        @SerializedName("Msg")
        private String msg;

        public int getConfigID() {
            return configID;
        }

        public void setConfigID(int configID) {
            this.configID = configID;
        }

        public int getLeaderConfigID() {
            return leaderConfigID;
        }

        public void setLeaderConfigID(int leaderConfigID) {
            this.leaderConfigID = leaderConfigID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getConnectPhone() {
            return connectPhone;
        }

        public void setConnectPhone(String connectPhone) {
            this.connectPhone = connectPhone;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public int getMsgCount() {
            return msgCount;
        }

        public void setMsgCount(int msgCount) {
            this.msgCount = msgCount;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
