/*
 * Holds the result of a command call on top of BaseModel: the command name, result code,
 * description and session ID.
 */
package com.bralatia.king.bean;

import com.bralatia.king.model.entity.BaseModel;

public class LoginInfo extends BaseModel
{
    // 命令
    private String  command;

    // 命令结果
    private int     resultcode;

    // 结果描述
    private String  resultdesc;

    // 会话ID
    private String  sessionid;

    /**
     * Only getters are declared here; this class has no setter or constructor that assigns these
     * fields.
     */
    public String getCommand()
    {
        return command;
    }

    public int getResultcode()
    {
        return resultcode;
    }

    public String getResultdesc()
    {
        return resultdesc;
    }

    public String getSessionid()
    {
        return sessionid;
    }

}
