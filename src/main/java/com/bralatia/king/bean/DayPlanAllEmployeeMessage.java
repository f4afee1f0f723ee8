package com.bralatia.king.bean;

import java.util.List;

/**
 * 下属全部日计划：Gson-parsed reply of GET_Performance_ALLUnderList_Day_Under. WorkCycle holds one
 * character per working day of the week, DataSet1 the day plans of all subordinates and DataSet2
 * the subordinates; a plan belongs to the employee with the same Phone.
 */
public class DayPlanAllEmployeeMessage {
    private String WorkCycle;
    private List<DayPlanMessage> DataSet1;
    private List<EmployeeMessage> DataSet2;

    public String getWorkCycle() {
        return WorkCycle;
    }

    public void setWorkCycle(String workCycle) {
        WorkCycle = workCycle;
    }

    public List<DayPlanMessage> getDataSet1() {
        return DataSet1;
    }

    public void setDataSet1(List<DayPlanMessage> dataSet1) {
        DataSet1 = dataSet1;
    }

    public List<EmployeeMessage> getDataSet2() {
        return DataSet2;
    }

    public void setDataSet2(List<EmployeeMessage> dataSet2) {
        DataSet2 = dataSet2;
    }

    /**
     * 日计划：one plan of one employee. Instances are compared by identity.
     */
    public static class DayPlanMessage {
        private String Phone;
        private String Title;
        private String Type;
        private String Status;
        private String EndTime;

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }
    }

    /**
     * 员工：one subordinate. Used as a map key, so it keeps Object's identity equals/hashCode.
     */
    public static class EmployeeMessage {
        private String Phone;
        private String UserName;
        private String PhotoUrl;
        private String JobName;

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

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public String getJobName() {
            return JobName;
        }

        public void setJobName(String jobName) {
            JobName = jobName;
        }
    }
}
