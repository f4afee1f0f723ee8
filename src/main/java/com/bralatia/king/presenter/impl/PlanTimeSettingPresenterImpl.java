/*
 * Sends alarm-clock and plan-begin-time settings through an interactor and mirrors request state
 * in a view. Before either request, the view shows progress and disables its controls. Every
 * listener callback re-enables the controls and hides progress again. An alarm-clock result leaves
 * the view open. A plan-time result is handed over and then dismisses the view, and an error
 * restores the controls before the error is shown.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.PlanTimeSettingInteractor;
import com.bralatia.king.model.impl.PlanTimeSettingInteractorImpl;
import com.bralatia.king.model.listener.OnPlanTimeSetListener;
import com.bralatia.king.presenter.PlanTimeSettingPresenter;

import java.util.LinkedHashMap;

public class PlanTimeSettingPresenterImpl implements PlanTimeSettingPresenter, OnPlanTimeSetListener {
    public interface PlanTimeSetView {
        void showProgress();

        void hideProgress();

        void disMissView();

        void setAlarmClock(String result);

        void setPlanBeginTime(String result);

        void setViewEnabled(boolean enable);

        void showError();
    }

    PlanTimeSetView view;
    PlanTimeSettingInteractor interactor;

    public PlanTimeSettingPresenterImpl(PlanTimeSetView view) {
        this.view = view;
        this.interactor = new PlanTimeSettingInteractorImpl();
    }

    @Override
    public void setAlarmClock(LinkedHashMap<String, String> params) {
        // Progress and disabling both happen before the request is posted, so the view is already
        // locked if the interactor answers at once.
        view.showProgress();
        view.setViewEnabled(false);
        interactor.postAlarmClock(params, this);
    }

    @Override
    public void setPlanBeginTime(LinkedHashMap<String, String> params) {
        view.showProgress();
        view.setViewEnabled(false);
        interactor.postPlanTime(params, this);
    }

    @Override
    public void setCallBack(boolean callBack) {
        // Besides forwarding the flag, this hides the progress indicator; it does not call
        // setViewEnabled, so the controls stay as the last request or callback left them.
        interactor.callBack(callBack);
        view.hideProgress();
    }

    /**
     * This re-enables the controls and hides the progress indicator before it forwards the result,
     * which may start the plan-time request.
     */
    @Override
    public void onAlarmClockSettingCallBack(String result) {
        view.setViewEnabled(true);
        view.hideProgress();
        view.setAlarmClock(result);
    }

    @Override
    public void onPlanTimeSettingCallBack(String result) {
        // The result is delivered while the view is still showing and disabled; controls and
        // progress are restored only afterwards, and disMissView comes last so nothing is updated
        // on a dismissed view.
        view.setPlanBeginTime(result);
        view.setViewEnabled(true);
        view.hideProgress();
        view.disMissView();
    }

    @Override
    public void onRequestError() {
        // Mirrors the success paths: progress hidden and controls enabled before the error is
        // shown.
        view.hideProgress();
        view.setViewEnabled(true);
        view.showError();
    }
}
