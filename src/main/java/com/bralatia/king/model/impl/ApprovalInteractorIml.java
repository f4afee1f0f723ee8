/*
 * Submits an approval by posting the caller's params through FastHttp.ajax with the inherited
 * config. Status 0 passes the body to onApprovalCallBack and any other status calls
 * onRequestError. setCallBack(boolean) sets the mCallBack flag that stop() negates.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.ApprovalInteractor;
import com.bralatia.king.model.listener.OnApprovalListener;

import java.util.LinkedHashMap;

public class ApprovalInteractorIml extends BaseInteractor implements
		ApprovalInteractor {

	@Override
	public void submitApproval(LinkedHashMap<String, String> params,
			final OnApprovalListener listener) {
		
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				// The default branch sends every nonzero status to onRequestError, not just status
				// 1.
				switch (entity.getStatus()) {
				case 0:
					listener.onApprovalCallBack(entity.getContentAsString());
					break;
				default:
					listener.onRequestError();
					break;
				}
			}
		});
	
	}

	@Override
	public void setCallBack(boolean callBack) {
		this.mCallBack = callBack;
	}

	
}
