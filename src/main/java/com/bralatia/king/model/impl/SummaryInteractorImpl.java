/*
 * Posts a summary to the fixed endpoint and reports the outcome to an OnSummaryListener. Status 0
 * passes the raw ResponseEntity to onSummarySuccess unparsed, and any other status calls
 * onRequestError. It keeps its own mCallBack and builds a fresh InternetConfig per call.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.SummaryInteractor;
import com.bralatia.king.model.listener.OnSummaryListener;

import java.util.LinkedHashMap;

public class SummaryInteractorImpl implements SummaryInteractor{
	
	/**
	 * Starting at true keeps stop() returning false until callBack(false).
	 */
	private boolean mCallBack = true;

	@Override
	public void postSummary(LinkedHashMap<String, String> request,
			final OnSummaryListener listener) {
		
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", request, config, new AjaxCallBack() {
			
			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:
					// The response is passed through unparsed, so the listener decides how to read
					// the body.
					listener.onSummarySuccess(r);					
					break;

				default:
					listener.onRequestError();
					break;
				}
				
			}

			@Override
			public boolean stop() {		
				return !mCallBack;
			}
		});
		
	}

	@Override
	public void callBack(boolean callBack) {
		mCallBack = callBack;
		
	}

}
