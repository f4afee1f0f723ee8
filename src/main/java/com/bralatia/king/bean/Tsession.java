package com.bralatia.king.bean;

import com.android.pc.ioc.db.annotation.Id;
import com.android.pc.ioc.db.annotation.Table;
import com.bralatia.king.model.entity.BaseModel;

/**
 * 功能 ：登录会话实体类（本地数据库）
 * One row per signed-in user name: the stored password, the server session id and whether the
 * user is still logged in (isLogining 1) or has logged out (0).
 */
@Table(name = "T_Session")
public class Tsession extends BaseModel {
    /**
     * Left at 0 for a new session, so the database assigns it on save.
     */
    @Id(column = "id")
    private int id;
    private String userName;
    private String userPwd;
    private String sessionid;
    private int isLogining;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public int getIsLogining() {
        return isLogining;
    }

    public void setIsLogining(int isLogining) {
        this.isLogining = isLogining;
    }
}
