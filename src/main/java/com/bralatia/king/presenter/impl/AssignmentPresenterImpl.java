/*
 * Posts task assignments through an interactor, with this object as the listener. On success the
 * view gets the CommandResult, progress is hidden and refreshUnderPlan is called on the view.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.AssignmentInteractior;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.impl.AssignmentInteractorImpl;
import com.bralatia.king.model.listener.OnAssignmentListener;
import com.bralatia.king.presenter.AssignmentPresenter;
import com.bralatia.king.ui.view.IAssignmentView;

import java.util.LinkedHashMap;

public class AssignmentPresenterImpl implements AssignmentPresenter,OnAssignmentListener {
    private AssignmentInteractior mInteractor;
    private IAssignmentView mView;

    public AssignmentPresenterImpl(IAssignmentView view) {
        this.mView = view;
        mInteractor=new AssignmentInteractorImpl();
    }

    @Override
    public void assignTasks(LinkedHashMap<String, String> params) {
        mView.showProgress();
        mInteractor.postAssignment(params,this);
    }

    @Override
    public void onAssignSuccess(CommandResult result) {
        mView.setCommandResult(result);
        mView.hideProgress();
        // Runs after every successful assignment whatever the CommandResult holds, because no
        // field of it is checked here.
        mView.refreshUnderPlan();
    }

    @Override
    public void setCallBack(boolean back) {
        mInteractor.callBack(back);
    }

    @Override
    public void onRequestError() {
        // A failure skips the refresh.
        mView.hideProgress();
        mView.showError();
    }
}
