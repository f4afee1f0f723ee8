/*
 * Describes one car: its CarID, a list of passenger entries, a RemainCount and an AnswerIndex,
 * each held in a field with a plain getter and setter. BehaviorEvaluationUnderIndexDataSet and
 * Colleague both hold lists of this type.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.List;

public class CarDataSet {

    private int CarID;
    private List<PassengerDataSetEntity> PassengerDataSet;
    /**
     * RemainCount is set directly and never recomputed from PassengerDataSet, so it can differ
     * from the list's size; an empty or null passenger list can sit beside any count.
     */
    private int RemainCount;

    private int AnswerIndex;

    public void setCarID(int CarID) {
        this.CarID = CarID;
    }

    public void setPassengerDataSet(List<PassengerDataSetEntity> PassengerDataSet) {
        this.PassengerDataSet = PassengerDataSet;
    }

    public void setRemainCount(int RemainCount) {
        this.RemainCount = RemainCount;
    }

    public void setAnswerIndex(int AnswerIndex) {
        this.AnswerIndex = AnswerIndex;
    }

    public int getCarID() {
        return CarID;
    }

    public List<PassengerDataSetEntity> getPassengerDataSet() {
        return PassengerDataSet;
    }

    public int getRemainCount() {
        return RemainCount;
    }

    public int getAnswerIndex() {
        return AnswerIndex;
    }

    /**
     * One passenger: phone, job name, ConfigID, photo URL and user name. All are stored exactly as
     * given, with no format check on the phone or URL strings.
     */
    public static class PassengerDataSetEntity {

        private String ConnectPhone;
        private String JobName;
        private int ConfigID;
        private String PhotoUrl;
        private String UserName;

        public void setConnectPhone(String ConnectPhone) {
            this.ConnectPhone = ConnectPhone;
        }

        public void setJobName(String JobName) {
            this.JobName = JobName;
        }

        public void setConfigID(int ConfigID) {
            this.ConfigID = ConfigID;
        }

        public void setPhotoUrl(String PhotoUrl) {
            this.PhotoUrl = PhotoUrl;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getConnectPhone() {
            return ConnectPhone;
        }

        public String getJobName() {
            return JobName;
        }

        public int getConfigID() {
            return ConfigID;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public String getUserName() {
            return UserName;
        }
    }
}
