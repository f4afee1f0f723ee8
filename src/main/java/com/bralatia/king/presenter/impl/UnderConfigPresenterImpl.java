/*
 * Reads and edits an UnderConfig for a view through one interactor. The two request kinds use
 * different indicators. Fetching shows the refresh indicator, and its success hides it after
 * setting the UnderConfig. Editing shows the transaction dialog, and its success hides that after
 * setting the CommandResult. The shared error callback cannot tell which request failed, so it
 * hides both.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.PlanUnderConfigInteractor;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.UnderConfig;
import com.bralatia.king.model.impl.PlanUnderConfigInteractorImpl;
import com.bralatia.king.model.listener.OnPlanUnderConfigListener;
import com.bralatia.king.presenter.UnderConfigPresenter;
import com.bralatia.king.ui.view.IUnderConfigView;

import java.util.LinkedHashMap;

public class UnderConfigPresenterImpl implements UnderConfigPresenter,OnPlanUnderConfigListener {
    private IUnderConfigView mView;
    private PlanUnderConfigInteractor mInteractor;
    public UnderConfigPresenterImpl(IUnderConfigView view){
        mView=view;
        mInteractor=new PlanUnderConfigInteractorImpl();
    }

    @Override
    public void getPlanUnderConfig(LinkedHashMap<String, String> params) {
        mView.showRefreshProgress();
        mInteractor.getPlanUnderConfig(params,this);
    }

    @Override
    public void onGetPlanUnderConfigSuccess(UnderConfig underConfig) {
        // The data is set before the refresh indicator is hidden, so the view is filled when the
        // indicator disappears.
        mView.setPlanUnderConfig(underConfig);
        mView.hideRefreshProgress();
    }

    @Override
    public void editPlanUnderConfig(LinkedHashMap<String, String> params) {
        mView.showTransactionDialog();
        mInteractor.submitPlanUnderConfigEditor(params,this);
    }

    @Override
    public void onEditPlanUnderConfigSuccess(CommandResult result) {
        // Only the dialog is closed here; a refresh indicator shown by a fetch that is still
        // running stays up.
        mView.setCommandResult(result);
        mView.hideTransactionDialog();
    }

    @Override
    public void onRequestError() {
        // Hiding an indicator that is not showing is left to the view to tolerate, since this
        // presenter does not track which one is active.
        mView.hideRefreshProgress();
        mView.hideTransactionDialog();
        mView.showError();
    }

    @Override
    public void setCallBack(boolean callBack) {
        mInteractor.callBack(callBack);
    }
}
