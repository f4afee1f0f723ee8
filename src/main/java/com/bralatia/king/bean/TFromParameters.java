/*
 * Holds the sender side of a message: the message ID it belongs to, the sender's phone, name and
 * photo URL, a time string and the sender's TDepartment. TMessageInfo keeps a list of these.
 */
package com.bralatia.king.bean;

import com.android.pc.ioc.db.annotation.Transient;

/**
 * 描述：消息类里面的参数类
 */

public class TFromParameters {

    private int id;
    private int messageID;
    private String fromphone;
    private String fromusername;
    private String fromphotourl;
    @Transient
    private String time;
    /**
     * Stored by reference and null until set.
     */
    private TDepartment department;//部门信息

    public TDepartment getDepartment() {
        return department;
    }

    public void setDepartment(TDepartment department) {
        this.department = department;
    }

    public String getFromphone() {
        return fromphone;
    }

    public void setFromphone(String fromphone) {
        this.fromphone = fromphone;
    }

    public String getFromusername() {
        return fromusername;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public String getFromphotourl() {
        return fromphotourl;
    }

    public void setFromphotourl(String fromphotourl) {
        this.fromphotourl = fromphotourl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }
}
