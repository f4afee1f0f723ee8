/*
 * Runs behavior-evaluation requests through one private executeCommand that tags each request with
 * a code, so that setCallBack knows how to deliver the response. getDataSet uses code 1 and passes
 * the raw ResponseEntity to onPlanTransactionSuccess. getResult uses code 2 and first parses the
 * body into a CommandResult. Connectivity is checked before sending, and failures are reported as
 * onRequestError(null).
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.model.BehaviorEvaluationInteractor;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.listener.OnBehaviorEvaluationListener;
import com.bralatia.king.util.Utils;

import java.util.LinkedHashMap;

public class BehaviorEvaluationInteractorImpl extends BaseInteractor implements BehaviorEvaluationInteractor {

    /**
     * This private gson hides the protected one from BaseInteractor, so setCallBack parses with
     * this instance.
     */
    private Gson gson = new Gson();

    @Override
    public void getResult(LinkedHashMap<String, String> params, OnBehaviorEvaluationListener listener) {

        executeCommand(params, listener, 2);
    }

    @Override
    public void getDataSet(LinkedHashMap<String, String> params, OnBehaviorEvaluationListener listener) {
        executeCommand(params, listener, 1);
    }

    @Override
    public void callBack(boolean callBack) {
        mCallBack = callBack;
    }

    private void executeCommand(LinkedHashMap<String, String> params, final OnBehaviorEvaluationListener listener, final int requestCode) {

        // With no usable network the listener gets onRequestError(null) before executeCommand
        // returns, and no request is sent.
        if (!Utils.isNetworkUseful()) {
            listener.onRequestError(null);
            return;
        }

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return !mCallBack;
            }

            @Override
            public void callBack(ResponseEntity entity) {

                switch (entity.getStatus()) {
                    case 0:
                        BehaviorEvaluationInteractorImpl.this.setCallBack(requestCode, listener, entity);
                        break;
                    default:
                        listener.onRequestError(null);
                        break;
                }

            }
        });
    }

    // 1: raw data set, 2: parsed submission result
    private void setCallBack(int requestCode, OnBehaviorEvaluationListener listener, ResponseEntity entity) {

        // A code other than 1 or 2 matches no case and the successful response reaches no listener
        // method; for code 2, a body that is not valid JSON makes Gson throw JsonSyntaxException.
        switch (requestCode) {
            case 1:
                listener.onPlanTransactionSuccess(entity);
                break;
            case 2:
                CommandResult submissionResult = gson.fromJson(entity.getContentAsString(), new TypeToken<CommandResult>() {}.getType());
                listener.onPlanTransactionSuccess(submissionResult);
                break;
        }
    }


}
