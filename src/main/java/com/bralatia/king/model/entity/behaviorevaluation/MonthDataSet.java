/*
 * Plain holder for a month string, an int id, a score and a list of DepartmentDataSet entries,
 * read and written only through getters and setters.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.ArrayList;

public class MonthDataSet {
    private ArrayList<DepartmentDataSet> DepartmentDataSet;
    private int MasterID;
    private String Month;
    private double Score;

    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return DepartmentDataSet;
    }

    public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
        DepartmentDataSet = departmentDataSet;
    }

    public int getMasterID() {
        return MasterID;
    }

    public void setMasterID(int masterID) {
        MasterID = masterID;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public double getScore() {
        return Score;
    }

    /**
     * Takes an int, which Java widens into the double field, so this setter can store only
     * whole-number scores even though getScore returns a double.
     */
    public void setScore(int score) {
        Score = score;
    }
}
