/*
 * Shows progress, then submits approval parameters through an interactor built in the constructor,
 * with this object as the listener. On a reply it hides progress before passing the raw result, or
 * an error, to the nested view interface.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.ApprovalInteractor;
import com.bralatia.king.model.impl.ApprovalInteractorIml;
import com.bralatia.king.model.listener.OnApprovalListener;
import com.bralatia.king.presenter.ApprovalPresenter;

import java.util.LinkedHashMap;

public class ApprovalPresenterImpl implements ApprovalPresenter,OnApprovalListener{

    /**
     * The screen contract this presenter drives: progress toggles, an error display and the result
     * string.
     */
    public interface ApprovalView{
        void showProgress();
        void showError();
        void hideProgress();
        void setResult(String result);
    }

    ApprovalView view;
    ApprovalInteractor interactor;

    public ApprovalPresenterImpl(ApprovalView view) {
        this.view = view;
        this.interactor = new ApprovalInteractorIml();
    }

    @Override
    public void submitApproval(LinkedHashMap<String, String> params) {
        view.showProgress();
        interactor.submitApproval(params,this);
    }

    @Override
    public void setCallBack(boolean back) {
        interactor.setCallBack(back);
    }

    @Override
    public void onApprovalCallBack(String result) {
        view.hideProgress();
        view.setResult(result);
    }

    @Override
    public void onRequestError() {
        view.hideProgress();
        view.showError();
    }
}
