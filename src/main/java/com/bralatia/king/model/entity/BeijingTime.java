/*
 * Gson-mapped reply that carries a server date-time string under the key datetime, along with
 * command, errorcode and errordesc.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 北京时间实体类
 */

public class BeijingTime extends BaseModel {
    /**
     * It has no SerializedName, so Gson matches the JSON key command by field name.
     */
    protected String command;

    public String getCommand() {
        return command;
    }


    @SerializedName("errorcode")
    protected int errorCode;

    @SerializedName("errordesc")
    protected String errorDesc;

    public int getErrorCode() {
        return errorCode;
    }

    public String getBeijingTime() {
        return beijingTime;
    }

    @SerializedName("datetime")
    private String beijingTime;

}
