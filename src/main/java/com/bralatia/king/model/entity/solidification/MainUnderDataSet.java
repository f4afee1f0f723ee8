/*
 * Holds a result code, a description, type and command strings, and a list of user rows, with
 * plain getters and setters only.
 */
package com.bralatia.king.model.entity.solidification;

import java.util.List;

public class MainUnderDataSet {
    private String ResultDesc;
    private String Type;
    private int ResultCode;
    private String command;
    /**
     * Nothing imports a UserDataSet, so this list uses the UserDataSet class of the solidification
     * package, not the behaviorevaluation class of the same name.
     */
    private List<UserDataSet> UserDataSet;

    public void setResultDesc(String ResultDesc) {
        this.ResultDesc = ResultDesc;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setResultCode(int ResultCode) {
        this.ResultCode = ResultCode;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUserDataSet(List<UserDataSet> UserDataSet) {
        this.UserDataSet = UserDataSet;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public String getType() {
        return Type;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<UserDataSet> getUserDataSet() {
        return UserDataSet;
    }
}
