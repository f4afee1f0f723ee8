/*
 * Relays plan-workflow operations from a screen to a single interactor and routes the interactor's
 * callbacks back to that screen. The view is held only through a weak reference. Every view call
 * is guarded by a null check and is skipped once the view is gone, while requests are still sent
 * to the interactor. Loading calls show the refresh indicator, which the ResponseEntity callback
 * hides. Action calls show the transaction dialog, which the CommandResult callback closes before
 * asking the view to reload the plan. An error clears both indicators.
 */
package com.bralatia.king.presenter.impl;

import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.PlanTransactionInteractor;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.impl.PlanTransactionInteractorImpl;
import com.bralatia.king.model.listener.OnPlanTransactionListener;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.ui.view.IPlanTransactionView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class PlanTransactionPresenterImpl implements PlanTransactionPresenter, OnPlanTransactionListener {
    /**
     * Weak so that holding this presenter does not by itself keep the screen reachable; get()
     * returns null after the screen is collected, and every use below checks for that.
     */
    private WeakReference<IPlanTransactionView> mPlanTransactionView;
    /**
     * Created once in the constructor and used for every request, with this presenter passed as
     * the listener each time.
     */
    private PlanTransactionInteractor mPlanTransactionInteractor;

    public PlanTransactionPresenterImpl(IPlanTransactionView planTransactionView) {
        // If a null view is passed, get() always returns null, so every view call in this class is
        // skipped but requests still go out.
        mPlanTransactionView = new WeakReference<IPlanTransactionView>(planTransactionView);
        mPlanTransactionInteractor = new PlanTransactionInteractorImpl();
    }

    @Override
    public void getBeijingTime(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showRefreshProgress();
        }
    }

    @Override
    public void getPlan(LinkedHashMap<String, String> param) {
        // Only the view call is guarded; getPlan is sent even when the view is gone, and its
        // callback will then find no view and do nothing.
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showRefreshProgress();
        }
        mPlanTransactionInteractor.getPlan(param, this);
    }

    @Override
    public void getPlanDetail(String command, LinkedHashMap<String, String> params) {
        // The command string goes to the interactor next to the params without being checked or
        // changed here.
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showRefreshProgress();
        }
        mPlanTransactionInteractor.getPlanDetail(command, params, this);
    }

    @Override
    public void confirmPlanAssignment(LinkedHashMap<String, String> params) {
        // From here on every action follows one pattern: show the blocking transaction dialog if
        // the view still exists, then send the map unchanged with this presenter as listener. The
        // dialog is closed only by the CommandResult success callback or by onRequestError, so an
        // action the interactor never answers leaves it open.
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.confirmPlanAssignment(params, this);

    }

    @Override
    public void submitPlan(LinkedHashMap<String, String> plan) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        // The map arrives under the name plan but is treated like any other params map: forwarded
        // as is.
        mPlanTransactionInteractor.submitPlan(plan, this);
    }

    @Override
    public void checkPlanSubmission(LinkedHashMap<String, String> plan) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        // Check, confirm and cancel steps for submission, modification, cancellation and summary
        // all share the same dialog; two actions started together share one dialog, and the first
        // answer closes it.
        mPlanTransactionInteractor.checkPlanSubmission(plan, this);
    }

    @Override
    public void confirmPlanSubmissionReturn(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.confirmPlanSubmissionReturn(params, this);
    }

    @Override
    public void cancelPlanChecked(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.cancelPlanChecked(params, this);
    }

    @Override
    public void deletePlan(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.deletePlan(params, this);
    }

    @Override
    public void modifyPlanBySubordinate(LinkedHashMap<String, String> plan) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.modifyPlanBySubordinate(plan, this);
    }

    @Override
    public void checkPlanModification(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.checkPlanModification(params, this);
    }

    @Override
    public void confirmModificatioinReturn(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.confirmModificatioinReturn(params, this);
    }

    @Override
    public void cancelPlan(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.cancelPlan(params, this);
    }

    @Override
    public void confirmCancelPlan(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.confirmCancelPlan(params, this);
    }

    @Override
    public void checkPlanCancel(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.checkPlanCancel(params, this);
    }

    @Override
    public void modifyPlanByManager(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.modifyPlanByManager(params, this);
    }

    @Override
    public void informSubordinateofModification(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.informSubordinateofModification(params, this);
    }

    @Override
    public void confirmPlanModification(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.confirmPlanModification(params, this);
    }

    @Override
    public void checkPlanSummary(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.checkPlanSummary(params, this);
    }

    @Override
    public void connectTo(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.connectTo(params, this);
    }

    @Override
    public void cancelConnectTo(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.cancelConnectTo(params, this);
    }

    @Override
    public void cancelSummary(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.cancelSummary(params, this);
    }

    @Override
    public void cancelSubmit(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.cancelSubmit(params, this);
    }

    @Override
    public void checkDetailUnder(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.checkDetailUnder(params, this);
    }

    @Override
    public void cancelAssign(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.cancelAssign(params, this);
    }

    @Override
    public void workConfirm(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.workConfirm(params, this);
    }
    @Override
    public void cofirmSummaryChecking(LinkedHashMap<String, String> params) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.cofirmSummaryChecking(params, this);
    }

    /**
     * The presenter's submitSummary maps to the interactor's submitPlanSummary; the summary map is
     * passed on unchanged.
     */
    @Override
    public void submitSummary(LinkedHashMap<String, String> summary) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().showTransactionDialog();
        }
        mPlanTransactionInteractor.submitPlanSummary(summary, this);
    }
    @Override
    public void onPlanTransactionSuccess(ResponseEntity entity) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().setPlanData(entity);
            mPlanTransactionView.get().hideRefreshProgress();
        }
    }

    @Override
    public void onPlanTransactionSuccess(CommandResult result) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().setTransactionResult(result);
            mPlanTransactionView.get().hideTransactionDialog();
            mPlanTransactionView.get().refreshPlan();
        }
    }

    @Override
    public void onRequestError(String errorTag) {
        if (mPlanTransactionView.get() != null) {
            mPlanTransactionView.get().hideRefreshProgress();
            mPlanTransactionView.get().hideTransactionDialog();
            mPlanTransactionView.get().showError(errorTag);
        }
    }

    @Override
    public void setCallBack(boolean callBack) {
        mPlanTransactionInteractor.callBack(callBack);
    }
}
