/*
 * Forwards save and delete requests for growth-experience records from a view to an interactor
 * that the constructor creates, passing this presenter as the listener so the answer comes back to
 * the same object. Each request first shows the view's transaction dialog. A response hides the
 * dialog and passes the raw result string to the view; an error only asks the view to show its
 * error.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.GrowthExperienceInteractor;
import com.bralatia.king.model.impl.GrowthExperienceInteractorImpl;
import com.bralatia.king.model.listener.OnGrowthExperienceListener;
import com.bralatia.king.presenter.GrowthExperiencePresenter;

import java.util.LinkedHashMap;

public class GrowthExperiencePresenterImpl implements GrowthExperiencePresenter, OnGrowthExperienceListener {
    /**
     * Contract the presenter drives: the presenter decides when each call happens, and the
     * implementing screen decides how it looks.
     */
    public interface GrowthExperienceView {
        void showTransactionDialog();

        void hideTransactionDialog();

        void showError();

        void afterTransaction(String result);
    }

    GrowthExperienceView view;
    GrowthExperienceInteractor interactor;

    public GrowthExperiencePresenterImpl(GrowthExperienceView view) {
        this.view = view;
        this.interactor = new GrowthExperienceInteractorImpl();
    }

    @Override
    public void saveGrowthExperience(LinkedHashMap<String, String> params) {
        view.showTransactionDialog();
        interactor.saveGrowthExperience(params, this);
    }

    @Override
    public void deleteGrowthExperience(LinkedHashMap<String, String> params) {
        view.showTransactionDialog();
        interactor.deleteGrowthExperience(params, this);
    }

    @Override
    public void setCallBack(boolean callBack) {
        // The flag goes to the interactor unchanged; this presenter keeps no state of its own for
        // it.
        interactor.callBack(callBack);
    }

    @Override
    public void onGrowthExperienceResponse(String result) {
        // Hiding first means the dialog is already closed when afterTransaction runs, so anything
        // the view opens there is not covered by it.
        view.hideTransactionDialog();
        view.afterTransaction(result);
    }

    @Override
    public void onRequestError() {
        view.showError();
    }
}
