/*
 * Holds a result code, a description, a command string and a list of this package's UserDataSet
 * rows, with one getter and setter per field.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.List;

public class UnderNeedCheck {
    private String command;
    private int resultcode;
    private String resultdesc;
    private List<UserDataSet> UserDataSet;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    /**
     * The parameter shares the field's name, so this. selects the field; the list reference is
     * stored as given, not copied.
     */
    public void setUserDataSet(List<UserDataSet> UserDataSet) {
        this.UserDataSet = UserDataSet;
    }

    public String getCommand() {
        return command;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public List<UserDataSet> getUserDataSet() {
        return UserDataSet;
    }
}
