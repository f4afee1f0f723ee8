/*
 * Holds the detailed result of one answer sheet: the command, resultcode and resultdesc status
 * fields, the AnswerList string, and a list of per-subject entries that add the recorded Answer
 * and a Score to the option texts. All members are plain accessors with no checks. Fields remain
 * null or 0 until set, and list references are stored and returned as they are.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.List;

public class AnswerDetailDataSet {

    /**
     * AnswerList is an opaque String; nothing relates it to the Answer values of the individual
     * subjects.
     */
    private String AnswerList;
    private String command;
    private int resultcode;
    private String resultdesc;
    private List<SubjectDataSetEntity> SubjectDataSet;

    /**
     * The SubjectDataSetEntity meant here is this class's own nested type. It differs from
     * AnswerDataSet.SubjectDataSetEntity even though they share a simple name, so a list of one
     * can't be passed where the other is expected.
     */
    public void setSubjectDataSet(List<SubjectDataSetEntity> SubjectDataSet) {
        this.SubjectDataSet = SubjectDataSet;
    }

    public void setAnswerList(String AnswerList) {
        this.AnswerList = AnswerList;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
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

    public String getCommand() {
        return command;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    /**
     * Per-subject detail: Index and Title, seven option slots A to G, AnswerCount, LevelName, the
     * recorded Answer and a Score. AnswerCount is not tied to how many slots hold text, and Answer
     * is not checked against the filled slots.
     */
    public static class SubjectDataSetEntity {

        private int Index;
        private String Title;
        private String Answer;
        private String AnswerA;
        private String AnswerB;
        private String AnswerC;
        private String AnswerD;
        private String AnswerE;
        private String AnswerF;
        private String AnswerG;
        private String LevelName;
        private int AnswerCount;
        /**
         * Score is kept as a String, unlike the double scores of BehaviorEvaluationIndexDataSet. A
         * caller needing a number must parse it and handle null or non-numeric text itself.
         */
        private String Score;

        public void setAnswer(String Answer) {
            this.Answer = Answer;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setAnswerF(String AnswerF) {
            this.AnswerF = AnswerF;
        }

        public void setIndex(int Index) {
            this.Index = Index;
        }

        public void setAnswerG(String AnswerG) {
            this.AnswerG = AnswerG;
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

        public void setScore(String Score) {
            this.Score = Score;
        }

        public void setAnswerCount(int AnswerCount) {
            this.AnswerCount = AnswerCount;
        }

        public void setAnswerE(String AnswerE) {
            this.AnswerE = AnswerE;
        }

        public void setAnswerB(String AnswerB) {
            this.AnswerB = AnswerB;
        }

        public void setAnswerC(String AnswerC) {
            this.AnswerC = AnswerC;
        }

        public String getAnswer() {
            return Answer;
        }

        public String getTitle() {
            return Title;
        }

        public String getAnswerF() {
            return AnswerF;
        }

        public int getIndex() {
            return Index;
        }

        public String getAnswerG() {
            return AnswerG;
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

        public String getScore() {
            return Score;
        }

        public int getAnswerCount() {
            return AnswerCount;
        }

        public String getAnswerE() {
            return AnswerE;
        }

        public String getAnswerB() {
            return AnswerB;
        }

        public String getAnswerC() {
            return AnswerC;
        }
    }
}
