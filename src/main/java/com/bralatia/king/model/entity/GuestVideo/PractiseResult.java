/*
 * Holds the outcome of a practice: the same ids and status as Practise, with score, correctCount
 * and allCount as ints, plus an errorIds list that Practise does not have. It is a plain bean with
 * a setter and getter per field and no logic, so values start as 0 or null until set.
 */
package com.bralatia.king.model.entity.GuestVideo;

import java.util.List;

public class PractiseResult {

    private int taskId;
    /**
     * index is a String here but an int in Practise, so copying between them needs a conversion,
     * e.g. String.valueOf(3) gives "3".
     */
    private String index;
    private int paperId;
    private int status;
    private String extra;
    private int star;
    /**
     * Int fields default to 0, so a score that was never set cannot be told apart from a real
     * score of 0 by value alone.
     */
    private int score;
    private String firstLevelTaskId;
    private int correctCount;
    private String creatAt;
    private int id;
    /**
     * questionses is a single String here rather than the question list Practise uses, so it holds
     * no QuestionsesEntity objects.
     */
    private String questionses;
    private int allCount;
    private String userId;
    private String dataStatus;
    private List<String> answers;
    /**
     * Null until setErrorIds is called; getErrorIds returns it with no empty-list fallback.
     */
    private List<Integer> errorIds;
    private List<Integer> questionIds;
    private List<Integer> paperListIds;

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorIds(List<Integer> errorIds) {
        this.errorIds = errorIds;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setFirstLevelTaskId(String firstLevelTaskId) {
        this.firstLevelTaskId = firstLevelTaskId;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setCreatAt(String creatAt) {
        this.creatAt = creatAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestionses(String questionses) {
        this.questionses = questionses;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public void setPaperListIds(List<Integer> paperListIds) {
        this.paperListIds = paperListIds;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getIndex() {
        return index;
    }

    public int getPaperId() {
        return paperId;
    }

    public int getStatus() {
        return status;
    }

    public List<Integer> getErrorIds() {
        return errorIds;
    }

    public String getExtra() {
        return extra;
    }

    public int getStar() {
        return star;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public int getScore() {
        return score;
    }

    public String getFirstLevelTaskId() {
        return firstLevelTaskId;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public String getCreatAt() {
        return creatAt;
    }

    public int getId() {
        return id;
    }

    public String getQuestionses() {
        return questionses;
    }

    public int getAllCount() {
        return allCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public List<Integer> getPaperListIds() {
        return paperListIds;
    }
}
