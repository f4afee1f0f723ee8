/*
 * Publishes an experience share and lists all department staff from string-map parameters, with a
 * callback flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface ExperienceSharingPresenter {
    void releasedSharing(LinkedHashMap<String,String> map);
    void getThisDepartmentAllStaff(LinkedHashMap<String,String> map);
    void setCallBack(boolean back);
}
