/*
 * Drives two independent request kinds against one interactor. getDataSet shows a refresh
 * indicator and gets its reply as a ResponseEntity, while getResult shows a transaction dialog and
 * gets its reply as a CommandResult. Each success overload hides only its own indicator, but a
 * failure hides both, because the tagged error callback is shared by the two requests.
 */
package com.bralatia.king.presenter.impl;

import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.BehaviorEvaluationInteractor;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.impl.BehaviorEvaluationInteractorImpl;
import com.bralatia.king.model.listener.OnBehaviorEvaluationListener;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;

import java.util.LinkedHashMap;

public class BehaviorEvaluationPresenterImpl implements BehaviorEvaluationPresenter,OnBehaviorEvaluationListener {
    private IBehaviorEvaluationView mBehaviorEvaluationView;
    private BehaviorEvaluationInteractor mBehaviorEvaluationInteractor;

    public BehaviorEvaluationPresenterImpl(IBehaviorEvaluationView view) {
        this.mBehaviorEvaluationView = view;
        mBehaviorEvaluationInteractor=new BehaviorEvaluationInteractorImpl();
    }


    @Override
    public void getResult(LinkedHashMap<String, String> params) {
        mBehaviorEvaluationView.showTransactionDialog();
        mBehaviorEvaluationInteractor.getResult(params,this);
    }

    @Override
    public void getDataSet(LinkedHashMap<String, String> params) {
        mBehaviorEvaluationView.showRefreshProgress();
        mBehaviorEvaluationInteractor.getDataSet(params,this);
    }

    @Override
    public void setCallBack(boolean back) {
        mBehaviorEvaluationInteractor.callBack(back);
    }

    @Override
    public void onPlanTransactionSuccess(ResponseEntity entity) {
        mBehaviorEvaluationView.hideRefreshProgress();
        // Only status 0 puts the data on screen. Any other status, for example 1, goes to
        // showError with a null tag, unlike a failure reported through onRequestError.
        switch (entity.getStatus()){
            case 0:
                mBehaviorEvaluationView.setDataSet(entity);
                break;
            default:
                mBehaviorEvaluationView.showError(null);
        }
    }

    @Override
    public void onPlanTransactionSuccess(CommandResult result) {
        mBehaviorEvaluationView.setTransactionResult(result);
        mBehaviorEvaluationView.hideTransactionDialog();
        // refresh is called on the view after every transaction reply, whatever the CommandResult
        // holds.
        mBehaviorEvaluationView.refresh();
    }

    @Override
    public void onRequestError(String tag) {
        mBehaviorEvaluationView.hideRefreshProgress();
        mBehaviorEvaluationView.hideTransactionDialog();
        // The tag is passed on unchanged, so the view can tell which failure occurred.
        mBehaviorEvaluationView.showError(tag);
    }
}
