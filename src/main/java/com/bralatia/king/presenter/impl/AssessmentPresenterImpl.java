/*
 * Sends assessment submissions and fetches through one interactor, with this object as the
 * listener. Both requests share one callback, so the view's setResult receives either reply
 * without being able to tell them apart.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.AssessmentInteractor;
import com.bralatia.king.model.impl.AssessmentInteractorIml;
import com.bralatia.king.model.listener.OnAssessmentListener;
import com.bralatia.king.presenter.AssessmentPresenter;

import java.util.LinkedHashMap;

public class AssessmentPresenterImpl implements AssessmentPresenter,OnAssessmentListener {
    public interface AssessmentView{
        void showProgress();
        void showError();
        void hideProgress();
        void setResult(String result);
    }

    AssessmentView view;
    AssessmentInteractor interactor;

    public AssessmentPresenterImpl(AssessmentView view) {
        this.view = view;
        this.interactor = new AssessmentInteractorIml();
    }

    @Override
    public void submitAssessment(LinkedHashMap<String, String> params) {
        view.showProgress();
        interactor.submitAssessment(params,this);
    }

    @Override
    public void setCallBack(boolean back) {
        interactor.setCallBack(back);
    }

    @Override
    public void getAssessment(LinkedHashMap<String, String> params) {
        // Shows the same progress indicator as a submission, and the answer also comes back
        // through onAssessCallBack.
        view.showProgress();
        interactor.getAssessment(params,this);
    }

    @Override
    public void onAssessCallBack(String result) {
        // Progress is hidden before the result is delivered, so setResult runs with the indicator
        // already gone.
        view.hideProgress();
        view.setResult(result);
    }

    @Override
    public void onRequestError() {
        view.hideProgress();
        view.showError();
    }
}
