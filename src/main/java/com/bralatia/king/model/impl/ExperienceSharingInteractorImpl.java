/*
 * Posts experience-sharing requests through a single executeCommand that captures a request code.
 * setCallBack routes successful responses by that code: 200 for releasedSharing and 201 for
 * getThisDepartmentStaffList, each reaching its own listener method with the body string. Any
 * nonzero status calls onRequestError, whatever the code. This class never writes mCallBack
 * itself, so stop() returns false while the inherited default true holds.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.ExperienceSharingInteractor;
import com.bralatia.king.model.listener.OnExperienceSharingListener;

import java.util.LinkedHashMap;

public class ExperienceSharingInteractorImpl extends BaseInteractor implements ExperienceSharingInteractor {
    @Override
    public void releasedSharing(LinkedHashMap<String, String> params, OnExperienceSharingListener listener) {
        executeCommand(params, listener, 200);
    }

    @Override
    public void getThisDepartmentStaffList(LinkedHashMap<String, String> params, OnExperienceSharingListener listener) {
        executeCommand(params, listener, 201);
    }

    /**
     * requestCode and listener are final so the anonymous AjaxCallBack can capture them; the code
     * is acted on only after a status-0 response.
     */
    private void executeCommand(LinkedHashMap<String, String> params, final OnExperienceSharingListener listener, final int requestCode) {

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return !mCallBack;
            }

            @Override
            public void callBack(ResponseEntity entity) {

                switch (entity.getStatus()) {
                    case 0:
                        ExperienceSharingInteractorImpl.this.setCallBack(requestCode, listener, entity);
                        break;
                    default:
                        listener.onRequestError();
                        break;
                }
            }
        });
    }

    // 200: release sharing, 201: department staff list
    private void setCallBack(int requestCode, OnExperienceSharingListener listener, ResponseEntity entity) {
        switch (requestCode) {
            case 200:
                listener.onReleasedSuccess(entity.getContentAsString());
                break;
            case 201:
                listener.onThisDepartmentStaffSuccess(entity.getContentAsString());
                break;
        }
    }
}
