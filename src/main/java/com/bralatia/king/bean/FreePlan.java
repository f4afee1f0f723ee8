package com.bralatia.king.bean;

/**
 * 免计划设置：one exemption of a subordinate from writing plans. Day .. Year are 1 where that plan
 * period is exempted, else 0. Type is "短期" (from BeginDateTime to EndDateTime, yyyyMMdd) or
 * permanent. The person and the periods are those of SettingCheck.
 */
public class FreePlan extends SettingCheck {
    private int ID;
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
