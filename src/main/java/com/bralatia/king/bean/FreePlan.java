package com.bralatia.king.bean;

/**
 * 免计划设置：one exemption of a subordinate from writing plans. Day .. Year are 1 where that plan
 * period is exempted, else 0. Type is "短期" (from BeginDateTime to EndDateTime, yyyyMMdd) or
 * permanent.
 */
public class FreePlan {
    private int ID;
    private String ConnectPhone;
    private String UserName;
    private String PhotoUrl;
    private int Day;
    private int Week;
    private int Month;
    private int Season;
    private int HalfYear;
    private int Year;
    private String Type;
    private String Memo;
    private String BeginDateTime;
    private String EndDateTime;

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getBeginDateTime() {
        return BeginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        BeginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        EndDateTime = endDateTime;
    }

}
