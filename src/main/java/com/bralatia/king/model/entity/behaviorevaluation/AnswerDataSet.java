/*
 * Holds one answer sheet: the command, resultcode and resultdesc status fields, the SubjectCount
 * and AnswerIndex counters, a CarID, and two lists, one of subjects as nested SubjectDataSetEntity
 * items and one of UserDataSet people. Every member is a plain getter or setter with no validation
 * and no derived value. So each field stays null or 0 until it is set, keeps whatever it was last
 * given, and callers decide what the values mean.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.List;

public class AnswerDataSet {

    /**
     * AnswerList is one opaque String; nothing here splits it or checks it against the per-subject
     * Selected values in SubjectDataSet.
     */
    private String AnswerList;
    /**
     * SubjectCount is stored apart from SubjectDataSet, so nothing keeps it equal to that list's
     * size; a list of 5 entries can sit beside a count of 0 until a setter changes one of them.
     */
    private int SubjectCount;
    private String command;
    private int resultcode;
    private int AnswerIndex;
    private String resultdesc;
    private List<SubjectDataSetEntity> SubjectDataSet;
    private List<UserDataSet> UserDataSet;

    private int CarID;

    /**
     * The caller's list reference itself is stored, not copied, so later changes to that list show
     * through getSubjectDataSet, and passing null clears it.
     */
    public void setSubjectDataSet(List<SubjectDataSetEntity> SubjectDataSet) {
        this.SubjectDataSet = SubjectDataSet;
    }

    public void setAnswerList(String AnswerList) {
        this.AnswerList = AnswerList;
    }

    public void setSubjectCount(int SubjectCount) {
        this.SubjectCount = SubjectCount;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setAnswerIndex(int AnswerIndex) {
        this.AnswerIndex = AnswerIndex;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public List<SubjectDataSetEntity> getSubjectDataSet() {
        return SubjectDataSet;
    }

    public String getAnswerList() {
        return AnswerList;
    }

    /**
     * The fully qualified return type names the same UserDataSet type used in the field
     * declaration; the two spellings are interchangeable.
     */
    public List<com.bralatia.king.model.entity.behaviorevaluation.UserDataSet> getUserDataSet() {
        return UserDataSet;
    }

    /**
     * The bare name on the left resolves to the field only because the parameter is spelled in
     * lower case; a parameter named UserDataSet would shadow the field and the assignment would
     * change nothing.
     */
    public void setUserDataSet(List<com.bralatia.king.model.entity.behaviorevaluation.UserDataSet> userDataSet) {
        UserDataSet = userDataSet;
    }

    public int getSubjectCount() {
        return SubjectCount;
    }

    public String getCommand() {
        return command;
    }

    public int getResultcode() {
        return resultcode;
    }

    public int getAnswerIndex() {
        return AnswerIndex;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public int getCarID() {
        return CarID;
    }

    /**
     * As with setUserDataSet, the lower-case parameter name is what lets the bare CarID refer to
     * the field.
     */
    public void setCarID(int carID) {
        CarID = carID;
    }

    /**
     * One subject: an Index, a Title, up to seven option texts in fixed slots A to G, an
     * AnswerCount, a LevelName and the chosen option in Selected. AnswerCount is not checked
     * against how many slots hold text, so a subject with only A to D filled could still report 7.
     */
    public static class SubjectDataSetEntity {

        private int Index;
        private String Title;
        private String AnswerA;
        private String AnswerB;
        private String AnswerC;
        private String AnswerD;
        private String AnswerE;
        private String AnswerF;
        private String AnswerG;
        private int AnswerCount;
        private String LevelName;
        /**
         * Selected has no counterpart in AnswerDetailDataSet's subject type, which carries Answer
         * and Score instead.
         */
        private String Selected;

        public void setAnswerF(String AnswerF) {
            this.AnswerF = AnswerF;
        }

        public void setAnswerG(String AnswerG) {
            this.AnswerG = AnswerG;
        }

        public void setIndex(int Index) {
            this.Index = Index;
        }

        public void setLevelName(String LevelName) {
            this.LevelName = LevelName;
        }

        public void setAnswerA(String AnswerA) {
            this.AnswerA = AnswerA;
        }

        public void setAnswerD(String AnswerD) {
            this.AnswerD = AnswerD;
        }

        public void setAnswerE(String AnswerE) {
            this.AnswerE = AnswerE;
        }

        public void setAnswerCount(int AnswerCount) {
            this.AnswerCount = AnswerCount;
        }

        public void setAnswerB(String AnswerB) {
            this.AnswerB = AnswerB;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setAnswerC(String AnswerC) {
            this.AnswerC = AnswerC;
        }

        public String getAnswerF() {
            return AnswerF;
        }

        public String getAnswerG() {
            return AnswerG;
        }

        public int getIndex() {
            return Index;
        }

        public String getLevelName() {
            return LevelName;
        }

        public String getAnswerA() {
            return AnswerA;
        }

        public String getAnswerD() {
            return AnswerD;
        }

        public String getAnswerE() {
            return AnswerE;
        }

        public int getAnswerCount() {
            return AnswerCount;
        }

        public String getAnswerB() {
            return AnswerB;
        }

        public String getTitle() {
            return Title;
        }

        public String getAnswerC() {
            return AnswerC;
        }

        public String getSelected() {
            return Selected;
        }

        public void setSelected(String selected) {
            Selected = selected;
        }
    }
}
