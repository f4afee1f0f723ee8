package com.bralatia.king.model.entity.solidification;

import java.util.List;

/**
 * 下属待审核固化事项：Gson-parsed reply of Get_Performance_NeedCheck_Fixed_Under: the subordinate and
 * the fixed items waiting for the leader (DetailDataSet).
 */
public class DetailMultiUnderDataSet {
    private String PhotoUrl;
    private String UserName;
    private String JobName;
    private String ConnectPhone;
    private String Status;
    private List<UnderDetailDataSet> DetailDataSet;

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public String getConnectPhone() {
        return ConnectPhone;
    }

    public void setConnectPhone(String connectPhone) {
        ConnectPhone = connectPhone;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public List<UnderDetailDataSet> getDetailDataSet() {
        return DetailDataSet;
    }

    public void setDetailDataSet(List<UnderDetailDataSet> detailDataSet) {
        DetailDataSet = detailDataSet;
    }
}
