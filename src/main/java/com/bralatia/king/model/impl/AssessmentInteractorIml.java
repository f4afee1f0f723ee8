/*
 * Posts assessment requests through FastHttp.ajax with the inherited config. Submitting and
 * fetching build identical requests and differ only in params. Both send status 0 to
 * onAssessCallBack with the body string and any other status to onRequestError.
 * setCallBack(boolean) writes mCallBack, which both callbacks' stop() methods negate.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.AssessmentInteractor;
import com.bralatia.king.model.listener.OnAssessmentListener;

import java.util.LinkedHashMap;

public class AssessmentInteractorIml extends BaseInteractor implements
		AssessmentInteractor {

	@Override
	public void submitAssessment(LinkedHashMap<String, String> params,
			final OnAssessmentListener listener) {
		
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				switch (entity.getStatus()) {
				case 0:
					listener.onAssessCallBack(entity.getContentAsString());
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

	/**
	 * Delivers through onAssessCallBack, the same method as submitAssessment, so a listener with
	 * both requests pending cannot tell the responses apart by method.
	 */
	@Override
	public void getAssessment(LinkedHashMap<String, String> params,
			final OnAssessmentListener listener) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				switch (entity.getStatus()) {
				case 0:
					listener.onAssessCallBack(entity.getContentAsString());
					break;
				default:
					listener.onRequestError();
					break;
				}
			}
		});
	
	}

	
}
