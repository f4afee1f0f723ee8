package com.bralatia.king.model.entity;

/**
 * 分解目标：one target of a plan broken down into parts, with the month and day it must be done by.
 */
public class Dissolution {
    private String target;
    private String endTimeMonth;
    private String endTimeDay;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getEndTimeMonth() {
        return endTimeMonth;
    }

    public void setEndTimeMonth(String endTimeMonth) {
        this.endTimeMonth = endTimeMonth;
    }

    public String getEndTimeDay() {
        return endTimeDay;
    }

    public void setEndTimeDay(String endTimeDay) {
        this.endTimeDay = endTimeDay;
    }
}
