/*
 * Holds the leader and colleague evaluation data: the command, resultcode and resultdesc status
 * fields, open and close times, and lists of cars and users. It shares these fields with
 * BehaviorEvaluationUnderIndexDataSet but has no Month, no department list and no display flags.
 * Every member is a plain accessor.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.List;

/**
 * 同事、领导行为评测
 */

public class Colleague {

    private String OpenDateTime;
    private String command;
    private String CloseDateTime;
    private int resultcode;
    private String resultdesc;
    /**
     * Both lists are stored and returned by reference, not copied, and stay null until their
     * setters are called.
     */
    private List<CarDataSet> CarDataSet;
    private List<UserDataSet> UserDataSet;

    public void setOpenDateTime(String OpenDateTime) {
        this.OpenDateTime = OpenDateTime;
    }

    public void setCarDataSet(List<CarDataSet> CarDataSet) {
        this.CarDataSet = CarDataSet;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCloseDateTime(String CloseDateTime) {
        this.CloseDateTime = CloseDateTime;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public void setUserDataSet(List<UserDataSet> UserDataSet) {
        this.UserDataSet = UserDataSet;
    }

    public String getOpenDateTime() {
        return OpenDateTime;
    }

    public List<CarDataSet> getCarDataSet() {
        return CarDataSet;
    }

    public String getCommand() {
        return command;
    }

    public String getCloseDateTime() {
        return CloseDateTime;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    /**
     * The fully qualified return type is the same UserDataSet type that setUserDataSet takes; it
     * is only spelled out in full.
     */
    public List<com.bralatia.king.model.entity.behaviorevaluation.UserDataSet> getUserDataSet() {
        return UserDataSet;
    }

}
