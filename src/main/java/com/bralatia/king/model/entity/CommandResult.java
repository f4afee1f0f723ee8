/*
 * Gson-mapped result of a command request: the command name plus errorcode/errordesc and
 * resultcode/resultdesc pairs, exposed through read-only getters.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网络请求结果模型 模型
 */

public class CommandResult extends BaseModel {
    /**
     * It has no SerializedName, so it binds to the key command; the int codes stay 0 when their
     * keys are absent, which looks the same as an explicit zero.
     */
    private String command;

    public String getCommand() {
        return command;
    }

    @SerializedName("errorcode")
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    @SerializedName("errordesc")
    private String errorDesc;
    @SerializedName("resultcode")
    private int resultCode;
    @SerializedName("resultdesc")
    private String resultDesc;
}
