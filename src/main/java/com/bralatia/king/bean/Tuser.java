/*
 * Carries one user's record: identity and contact strings, company and department ids and names,
 * work hours, int flags for leader, admin and authorization, ring, shake, notify and alarm
 * settings, and a list of TDepartment entries. Every accessor stores or returns its field directly
 * with no conversion or checks, so unset strings and the list read null and unset ints read 0.
 */
package com.bralatia.king.bean;

import com.android.pc.ioc.db.annotation.Transient;
import com.bralatia.king.model.entity.BaseModel;

import java.util.List;

/**
 * 功能 ：用户实体类
 */
public class Tuser extends BaseModel {
    /**
     * A String, so any month number it holds must be parsed by callers; its getter sits further
     * down.
     */
    private String YearPlan_StartMonth;

    public void setYearPlan_StartMonth(String yearPlan_StartMonth) {
        YearPlan_StartMonth = yearPlan_StartMonth;
    }

    public int getPerformance_IsAuthorization() {
        return Performance_IsAuthorization;
    }

    public void setPerformance_IsAuthorization(int performance_IsAuthorization) {
        Performance_IsAuthorization = performance_IsAuthorization;
    }

    /**
     * This and JobAbility_IsAuthorization are ints whose setters accept any value; nothing here
     * limits them to particular flags.
     */
    private int Performance_IsAuthorization;

    /**
     * The only lower-case field name here; under a name-based mapper such as Gson's default, each
     * field binds to a key spelled exactly like it, so renaming a field changes its key.
     */
    private int id;
    private String UserName;
    /**
     * CompanyID is an int while DepartmentID is a String, so the two ids are compared and stored
     * differently.
     */
    private int CompanyID;
    private String DepartmentID;
    private String Phone;
    private String JobName;
    private String PhotoUrl;
    /**
     * IsLeader and IsAdmin are ints rather than booleans; their setters store whatever number is
     * passed.
     */
    private int IsLeader;
    /**
     * Begin and end times stay unparsed strings; no format or ordering between them is enforced
     * here.
     */
    private String WorkBeginTime;
    private String WorkEndTime;
    private String LeaderPhone;
    private String CompanyName;
    private String DepartmentName;
    /**
     * The Config_ fields group ring, shake and notification settings alongside ConfigID; the ring
     * name is text and the rest are ints kept as given.
     */
    private int Config_IsRing;
    private String Config_RingName;
    private int Config_IsShake;
    private int Config_IsCloseNotify;
    private int ConfigID;

    public int getJobAbility_IsAuthorization() {
        return JobAbility_IsAuthorization;
    }

    public void setJobAbility_IsAuthorization(int jobAbility_IsAuthorization) {
        JobAbility_IsAuthorization = jobAbility_IsAuthorization;
    }

    private int JobAbility_IsAuthorization;
    private int IsAdmin;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getYearPlan_StartMonth() {
        return YearPlan_StartMonth;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    private String Sex;

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    /**
     * The only field carrying the Transient annotation from the imported db package.
     */
    @Transient
    private List<TDepartment> DataSet;

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public int getIsLeader() {
        return IsLeader;
    }

    public void setIsLeader(int isLeader) {
        IsLeader = isLeader;
    }

    public String getWorkBeginTime() {
        return WorkBeginTime;
    }

    public void setWorkBeginTime(String workBeginTime) {
        WorkBeginTime = workBeginTime;
    }

    public String getWorkEndTime() {
        return WorkEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        WorkEndTime = workEndTime;
    }

    public String getLeaderPhone() {
        return LeaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        LeaderPhone = leaderPhone;
    }

    public int getConfig_IsRing() {
        return Config_IsRing;
    }

    public void setConfig_IsRing(int config_IsRing) {
        Config_IsRing = config_IsRing;
    }

    public String getConfig_RingName() {
        return Config_RingName;
    }

    public void setConfig_RingName(String config_RingName) {
        Config_RingName = config_RingName;
    }

    public int getConfig_IsShake() {
        return Config_IsShake;
    }

    public void setConfig_IsShake(int config_IsShake) {
        Config_IsShake = config_IsShake;
    }

    public int getConfig_IsCloseNotify() {
        return Config_IsCloseNotify;
    }

    public void setConfig_IsCloseNotify(int config_IsCloseNotify) {
        Config_IsCloseNotify = config_IsCloseNotify;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * setDataSet likewise keeps the caller's list.
     */
    public List<TDepartment> getDataSet() {
        return DataSet;
    }

    public void setDataSet(List<TDepartment> dataSet) {
        DataSet = dataSet;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConfigID() {
        return ConfigID;
    }

    public void setConfigID(int configID) {
        ConfigID = configID;
    }

    /**
     * Pairs an alarm music string with an alarm shake int, mirroring Config_RingName and
     * Config_IsShake.
     */
    private String Config_AlarmClockMusic;
    private int Config_AlarmClockIsShake;

    public int getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        IsAdmin = isAdmin;
    }

    public String getConfig_AlarmClockMusic() {
        return Config_AlarmClockMusic;
    }

    public void setConfig_AlarmClockMusic(String config_AlarmClockMusic) {
        Config_AlarmClockMusic = config_AlarmClockMusic;
    }

    public int getConfig_AlarmClockIsShake() {
        return Config_AlarmClockIsShake;
    }

    public void setConfig_AlarmClockIsShake(int config_AlarmClockIsShake) {
        Config_AlarmClockIsShake = config_AlarmClockIsShake;
    }
}
