/*
 * Holds an update-check reply read-only: with no setters or constructor, fields are filled only by
 * reflection as Gson does, which maps the lower-case keys in @SerializedName, such as versioncode,
 * onto camel-case fields, while command and memo bind by their own names.
 */
package com.bralatia.king.bean;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.model.entity.BaseModel;

/**
 * 功能 ：更新检测返回实体类
 */
public class VersionInfo extends BaseModel {
    private String command;
    @SerializedName("systemtype")
    private String systemType;
    @SerializedName("versioncode")
    private String versionCode;
    @SerializedName("versionname")
    private String versionName;
    private String memo;
    @SerializedName("downloadurl")
    private String downloadUrl;

    public String getCommand() {
        return command;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * A String, so numeric comparison needs parsing.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMemo() {
        return memo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
