/*
 * Holds home-page data for the leader, colleague and passenger views: the status fields, Month,
 * open and close times, two int display flags, and lists of departments, cars and users. Each
 * member only stores or returns a field. No method derives one value from another, so every field
 * stays null or 0 until set.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.List;

/**
 * 领导\同事\乘客 首页数据
 */

public class BehaviorEvaluationUnderIndexDataSet {

    private String OpenDateTime;
    private String command;
    private String Month;
    /**
     * IsShowAnswerButton and IsShowRanking are ints rather than booleans, so any value can be
     * stored; nothing here limits them to 0 and 1, and callers decide which values count as shown.
     */
    private int IsShowAnswerButton;
    private int resultcode;
    private String CloseDateTime;
    private String resultdesc;
    /**
     * The department list uses the nested DepartmentDataSetEntity, not the standalone
     * DepartmentDataSet with its Ranking and RankingDiff fields. The two types aren't
     * interchangeable, so a list of one can't be set as the other.
     */
    private List<DepartmentDataSetEntity> DepartmentDataSet;
    private List<CarDataSet> CarDataSet;
    /**
     * The car and user lists are stored by reference, as given, so a caller that keeps and edits
     * the list changes what the getters return.
     */
    private List<UserDataSet> UserDataSet;

    private int IsShowRanking;

    public void setIsShowRanking(int isShowRanking) {
        IsShowRanking = isShowRanking;
    }

    public int getIsShowRanking() {
        return IsShowRanking;
    }

    public void setOpenDateTime(String OpenDateTime) {
        this.OpenDateTime = OpenDateTime;
    }

    public void setDepartmentDataSet(List<DepartmentDataSetEntity> DepartmentDataSet) {
        this.DepartmentDataSet = DepartmentDataSet;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCarDataSet(List<CarDataSet> CarDataSet) {
        this.CarDataSet = CarDataSet;
    }

    public void setCloseDateTime(String CloseDateTime) {
        this.CloseDateTime = CloseDateTime;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setMonth(String Month) {
        this.Month = Month;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public void setUserDataSet(List<UserDataSet> UserDataSet) {
        this.UserDataSet = UserDataSet;
    }

    public void setIsShowAnswerButton(int IsShowAnswerButton) {
        this.IsShowAnswerButton = IsShowAnswerButton;
    }

    public String getOpenDateTime() {
        return OpenDateTime;
    }

    public List<DepartmentDataSetEntity> getDepartmentDataSet() {
        return DepartmentDataSet;
    }

    public String getCommand() {
        return command;
    }

    public List<CarDataSet> getCarDataSet() {
        return CarDataSet;
    }

    public String getCloseDateTime() {
        return CloseDateTime;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getMonth() {
        return Month;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public List<UserDataSet> getUserDataSet() {
        return UserDataSet;
    }

    public int getIsShowAnswerButton() {
        return IsShowAnswerButton;
    }

    /**
     * Nested department entry with the same three fields as the standalone DepartmentDataSet,
     * DepartmentID as a String and UserCount as an int, but without the ranking pair.
     */
    public static class DepartmentDataSetEntity {

        private int UserCount;
        private String DepartmentName;
        private String DepartmentID;

        public void setUserCount(int UserCount) {
            this.UserCount = UserCount;
        }

        public void setDepartmentName(String DepartmentName) {
            this.DepartmentName = DepartmentName;
        }

        public void setDepartmentID(String DepartmentID) {
            this.DepartmentID = DepartmentID;
        }

        public int getUserCount() {
            return UserCount;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public String getDepartmentID() {
            return DepartmentID;
        }
    }

}
