/*
 * Callback contract for an experience-sharing view: receives department staff data and the publish
 * result as strings.
 */
package com.bralatia.king.ui.view;

/**
 * 经验分享view
 */
public interface IExperienceSharingView {
    //获取成功
    void getThisDepartmentAllSatff(String data);
    //发送成功
    void releasedExperienceShare(String data);


    void showProgress();

    void hideProgress();

    void showError();
}
