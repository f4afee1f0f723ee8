/*
 * Submits a summary map through an interactor and reports the outcome to a summary view. Progress
 * is shown before posting. Success hides progress, hands the raw ResponseEntity to the view and
 * asks it to refresh its plan. An error hides progress and shows an error.
 */
package com.bralatia.king.presenter.impl;

import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.SummaryInteractor;
import com.bralatia.king.model.impl.SummaryInteractorImpl;
import com.bralatia.king.model.listener.OnSummaryListener;
import com.bralatia.king.presenter.SummaryPresenter;
import com.bralatia.king.ui.view.ISummaryView;

import java.util.LinkedHashMap;

public class SummaryPresenterImpl implements SummaryPresenter,OnSummaryListener {
    private ISummaryView mSummaryView;
    private SummaryInteractor mSummaryInteractor;
    public SummaryPresenterImpl(ISummaryView summaryView){
        mSummaryView=summaryView;
        mSummaryInteractor=new SummaryInteractorImpl();
    }

    @Override
    public void submitSummary(LinkedHashMap<String, String> summary) {
        mSummaryView.showProgress();
        // The map is passed on unchanged with this presenter as listener, which makes
        // onSummarySuccess or onRequestError the way back.
        mSummaryInteractor.postSummary(summary,this);
    }

    @Override
    public void setCallBack(boolean callBack) {
        mSummaryInteractor.callBack(callBack);
    }


    @Override
    public void onSummarySuccess(ResponseEntity entity) {
        // Progress goes first, then the result, and refreshPlan runs last, so any reload happens
        // after the view holds the new result.
        mSummaryView.hideProgress();
        mSummaryView.setSummaryResult(entity);
        mSummaryView.refreshPlan();
    }

    @Override
    public void onRequestError() {
        mSummaryView.hideProgress();
        mSummaryView.showError();
    }


}
