/*
 * Saves or deletes growth experience by posting params through executeCommand. Both operations
 * pass code 3, so setCallBack delivers either result to onGrowthExperienceResponse, and the
 * listener cannot tell from the method which request answered. Nonzero statuses go to
 * onRequestError. callBack(boolean) sets mCallBack, which stop() negates.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.GrowthExperienceInteractor;
import com.bralatia.king.model.listener.OnGrowthExperienceListener;

import java.util.LinkedHashMap;

public class GrowthExperienceInteractorImpl extends BaseInteractor implements GrowthExperienceInteractor {
    @Override
    public void saveGrowthExperience(LinkedHashMap<String, String> params, OnGrowthExperienceListener listener) {
        executeCommand(params, listener, 3);
    }

    @Override
    public void deleteGrowthExperience(LinkedHashMap<String, String> params, OnGrowthExperienceListener listener) {
        // Same code as saveGrowthExperience; the server tells the two apart only by what params
        // carries.
        executeCommand(params, listener, 3);
    }

    private void executeCommand(LinkedHashMap<String, String> params, final OnGrowthExperienceListener listener, final int requestCode) {
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return !mCallBack;
            }

            @Override
            public void callBack(ResponseEntity entity) {

                switch (entity.getStatus()) {
                    case 0:
                        GrowthExperienceInteractorImpl.this.setCallBack(requestCode, listener, entity);
                        break;
                    default:
                        listener.onRequestError();
                        break;
                }
            }
        });
    }

    private void setCallBack(int requestCode, OnGrowthExperienceListener listener, ResponseEntity entity) {
        // Only code 3 is handled; a new code passed to executeCommand without a matching case here
        // would drop its successful response with no listener call.
        switch (requestCode) {
            case 3:
                listener.onGrowthExperienceResponse(entity.getContentAsString());
                break;
        }
    }

    @Override
    public void callBack(boolean callBack) {
        mCallBack = callBack;
    }
}
