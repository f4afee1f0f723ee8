/*
 * Publishes experience shares and loads department staff through an interactor built in the
 * constructor, with this object as the listener. Both requests show progress first, and each
 * success logs the raw string, hides progress and then hands the string to the view.
 */
package com.bralatia.king.presenter.impl;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.model.ExperienceSharingInteractor;
import com.bralatia.king.model.impl.ExperienceSharingInteractorImpl;
import com.bralatia.king.model.listener.OnExperienceSharingListener;
import com.bralatia.king.presenter.ExperienceSharingPresenter;
import com.bralatia.king.ui.view.IExperienceSharingView;

import java.util.LinkedHashMap;

public class ExperienceSharingPresenterImpl implements ExperienceSharingPresenter,OnExperienceSharingListener {
    /**
      *
      *  具体请求方法实现类
      */
     ExperienceSharingInteractor experienceSharingInteractor;
     IExperienceSharingView eView;
    public ExperienceSharingPresenterImpl(IExperienceSharingView eView) {
        this.eView=eView;
        this.experienceSharingInteractor = new ExperienceSharingInteractorImpl();
    }


    @Override
    public void releasedSharing(LinkedHashMap<String, String> map) {
        eView.showProgress();
        experienceSharingInteractor.releasedSharing(map,this);
    }

    @Override
    public void getThisDepartmentAllStaff(LinkedHashMap<String, String> map) {
        eView.showProgress();
        experienceSharingInteractor.getThisDepartmentStaffList(map,this);
    }

    @Override
    public void setCallBack(boolean back) {

    }

    @Override
    public void onReleasedSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        // Progress is hidden before the view gets the result, the reverse of the order in the
        // error-book presenter.
        eView.hideProgress();
        eView.releasedExperienceShare(result);
    }

    @Override
    public void onThisDepartmentStaffSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        eView.hideProgress();
        eView.getThisDepartmentAllSatff(result);
    }

    @Override
    public void onRequestError() {
        // The error is shown before progress is hidden, and no detail reaches the view.
        eView.showError();
        eView.hideProgress();
    }
}
