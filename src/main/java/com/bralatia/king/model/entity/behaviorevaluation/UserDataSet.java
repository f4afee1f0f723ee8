/*
 * Holds the values for one user: int ids, phone and job text, a total score and six numbered level
 * scores, status and timestamp strings, and two boolean flags. It extends BaseModel and adds only
 * plain getter and setter pairs, so every value comes from whoever calls the setters. DetailUnder
 * and UnderNeedCheck each hold lists of these objects.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import com.bralatia.king.model.entity.BaseModel;

public class UserDataSet extends BaseModel{
    /**
     * Kept as a single String; this class never splits or parses it, so reading any structure
     * inside it is left to the caller.
     */
    private String AnswerList;
    private int ConfigID;
    private String ConnectPhone;
    private int DetailID;
    /**
     * FinishDateTime and InsertDateTime are plain strings, so no format is checked here, and
     * comparing them as strings compares text, not times.
     */
    private String FinishDateTime;
    private int Identity;
    private String InsertDateTime;
    private String JobName;
    private double Level1Score;
    private double Level2Score;
    private double Level3Score;
    private double Level4Score;
    private double Level5Score;
    private double Level6Score;
    private String PhotoUrl;
    private double Score;
    private int SelectType;
    private String Status;
    private String UserName;
    /**
     * isChoose starts false and isSelected starts true, so a new object counts as selected but not
     * chosen until a setter changes either flag.
     */
    private boolean isChoose;
    /**
     * Index is text, not a number, so if it is compared as a string the order goes by characters,
     * and "10" sorts before "9".
     */
    private String Index;
    private int MasterID;
    private boolean isSelected=true;

    public String getAnswerList() {
        return AnswerList;
    }

    public void setAnswerList(String answerList) {
        AnswerList = answerList;
    }

    public int getConfigID() {
        return ConfigID;
    }

    public void setConfigID(int configID) {
        ConfigID = configID;
    }

    public String getConnectPhone() {
        return ConnectPhone;
    }

    public void setConnectPhone(String connectPhone) {
        ConnectPhone = connectPhone;
    }

    public int getDetailID() {
        return DetailID;
    }

    public void setDetailID(int detailID) {
        DetailID = detailID;
    }

    public String getFinishDateTime() {
        return FinishDateTime;
    }

    public void setFinishDateTime(String finishDateTime) {
        FinishDateTime = finishDateTime;
    }

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int identity) {
        Identity = identity;
    }

    public String getInsertDateTime() {
        return InsertDateTime;
    }

    public void setInsertDateTime(String insertDateTime) {
        InsertDateTime = insertDateTime;
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public double getLevel1Score() {
        return Level1Score;
    }

    public void setLevel1Score(double level1Score) {
        Level1Score = level1Score;
    }

    public double getLevel2Score() {
        return Level2Score;
    }

    public void setLevel2Score(double level2Score) {
        Level2Score = level2Score;
    }

    public double getLevel3Score() {
        return Level3Score;
    }

    public void setLevel3Score(double level3Score) {
        Level3Score = level3Score;
    }

    public double getLevel4Score() {
        return Level4Score;
    }

    public void setLevel4Score(double level4Score) {
        Level4Score = level4Score;
    }

    public double getLevel5Score() {
        return Level5Score;
    }

    public void setLevel5Score(double level5Score) {
        Level5Score = level5Score;
    }

    public double getLevel6Score() {
        return Level6Score;
    }

    public void setLevel6Score(double level6Score) {
        Level6Score = level6Score;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public int getSelectType() {
        return SelectType;
    }

    public void setSelectType(int selectType) {
        SelectType = selectType;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public int getMasterID() {
        return MasterID;
    }

    public void setMasterID(int masterID) {
        MasterID = masterID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Passing false here is how the true default given in the field declaration gets cleared.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
