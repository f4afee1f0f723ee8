/*
 * Immutable payload of one subordinate tree row. Everything is set once in the constructor and
 * only getters follow, so a changed reminder count or message needs a new content object.
 */
package com.bralatia.king.bean;

import com.bralatia.king.widget.treeview.Content;

/**
 * 下属树节点内容：what a subordinate tree row shows (name, photo, job, department) and the number and
 * text of his unread reminders.
 */
public class UnderTreeContent extends Content {
    private String name;
    private String photoUrl;
    private String connectPhone;
    private String jobName;
    private String department;
    /**
     * Unread reminder count as given to the constructor; it has no range check, so zero or a
     * negative value is stored as is.
     */
    private int remindCount;
    private String remindMsg;

    public UnderTreeContent(String name, String photoUrl, String connectPhone, String jobName,
                            String department, int remindCount, String remindMsg) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.connectPhone = connectPhone;
        this.jobName = jobName;
        this.department = department;
        this.remindCount = remindCount;
        this.remindMsg = remindMsg;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getConnectPhone() {
        return connectPhone;
    }

    public String getJobName() {
        return jobName;
    }

    public String getDepartment() {
        return department;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public String getRemindMsg() {
        return remindMsg;
    }
}
