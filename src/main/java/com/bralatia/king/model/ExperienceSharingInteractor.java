/*
 * Declares two sharing requests: fetching a department's staff list and submitting a shared
 * experience. Each takes an ordered String parameter map and returns void, so answers come only
 * through the OnExperienceSharingListener it is given.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnExperienceSharingListener;

import java.util.LinkedHashMap;

public interface ExperienceSharingInteractor {
    /**
     * 获取该部门人员列表
     *
     * @param onExperienceSharingListener OnExperienceSharingListener
     */
    void getThisDepartmentStaffList(LinkedHashMap<String, String> map, OnExperienceSharingListener onExperienceSharingListener);

    /**
     * 提交分享借鉴
     *
     * @param onExperienceSharingListener OnExperienceSharingListener
     */
    void releasedSharing(LinkedHashMap<String, String> map, OnExperienceSharingListener onExperienceSharingListener);
}
