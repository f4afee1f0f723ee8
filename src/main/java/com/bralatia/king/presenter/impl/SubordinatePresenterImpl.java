/*
 * Loads the subordinate list for a view through an interactor it creates itself, with progress
 * shown while the request runs. On success the data set goes to the view, the view is told to
 * refresh its plan display, and only then is progress hidden. On error, progress is hidden and an
 * error is shown. The view is held by a plain reference for the presenter's lifetime.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.SubordinateInteractor;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.model.impl.SubordinateInteractorImpl;
import com.bralatia.king.model.listener.OnSubordinateListener;
import com.bralatia.king.presenter.SubordinatePresenter;
import com.bralatia.king.ui.view.ISubordinateView;

import java.util.LinkedHashMap;

public class SubordinatePresenterImpl implements SubordinatePresenter, OnSubordinateListener {
    private ISubordinateView mSubordinateView;
    private SubordinateInteractor mSubordinateInteractor;

    public SubordinatePresenterImpl(ISubordinateView subordinateView) {
        mSubordinateView = subordinateView;
        mSubordinateInteractor = new SubordinateInteractorImpl();
    }

    @Override
    public void getSubordinates(LinkedHashMap<String, String> params) {
        mSubordinateView.showProgress();
        mSubordinateInteractor.loadSubordinate(params, this);
    }

    @Override
    public void onLoadSubordinateSuccess(SubordinateDataSet data) {
        mSubordinateView.setSubordinateData(data);
        // refreshUnderPlan runs after setSubordinateData, so the refresh works on the data just
        // set; progress stays up until both are done.
        mSubordinateView.refreshUnderPlan();
        mSubordinateView.hideProgress();
    }

    @Override
    public void onRequestError() {
        mSubordinateView.hideProgress();
        mSubordinateView.showError();
    }

    @Override
    public void setCallBack(boolean callBack) {
        // The flag is forwarded to the interactor unchanged.
        mSubordinateInteractor.callBack(callBack);
    }
}
