/*
 * Pairs a job name with a template ID through plain getters and setters; the ID defaults to 0.
 */
package com.bralatia.king.bean;

public class JobNameItem {
    private String JobName ;
    private int TempleID;

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public int getTempleID() {
        return TempleID;
    }

    public void setTempleID(int templeID) {
        TempleID = templeID;
    }
}
