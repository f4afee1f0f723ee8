/*
 * Gson holder for a subordinate's plan-period switches, also the base of FreePlan, which reuses
 * the person and period fields to mean an exemption instead of a setting. The six period ints are
 * flags, not counts. The 1-or-0 rule is a convention only: nothing here enforces that range, so
 * any other int is stored as given.
 */
package com.bralatia.king.bean;

/**
 * 下属考核设置：one subordinate row of the under-work settings. Day .. Year are 1 where that plan
 * period is switched on, else 0. ConnectPhone is filled from the server's "Phone".
 */
public class SettingCheck {
    private String ConnectPhone;
    private String JobName;
    private String UserName;
    private String PhotoUrl;
    /**
     * Day to Year run from the shortest plan period to the longest. A key missing from the reply
     * parses as 0, which reads as switched off.
     */
    private int Day;
    private int Week;
    private int Month;
    private int Season;
    private int HalfYear;
    private int Year;

    public String getConnectPhone() {
        return ConnectPhone;
    }

    public void setConnectPhone(String connectPhone) {
        ConnectPhone = connectPhone;
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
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

    public int getDay() {
        return Day;
    }

    public void setDay(int day) {
        Day = day;
    }

    public int getWeek() {
        return Week;
    }

    public void setWeek(int week) {
        Week = week;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public int getSeason() {
        return Season;
    }

    public void setSeason(int season) {
        Season = season;
    }

    public int getHalfYear() {
        return HalfYear;
    }

    public void setHalfYear(int halfYear) {
        HalfYear = halfYear;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

}
