/*
 * Loads subordinate data from the fixed endpoint and delivers it, parsed from JSON into a
 * SubordinateDataSet, to an OnSubordinateListener. Unlike the BaseInteractor subclasses, it builds
 * its own InternetConfig per call and keeps its own mCallBack, which starts true.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.model.SubordinateInteractor;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.model.listener.OnSubordinateListener;
import com.bralatia.king.util.LogUtil;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class SubordinateInteractorImpl implements SubordinateInteractor {

	/**
	 * It starts true, so stop() returns false until callBack(false) is called.
	 */
	private boolean mCallBack = true;

	@Override
	public void loadSubordinate(LinkedHashMap<String, String> request,
			final OnSubordinateListener listener) {
		// A new config per call means the request_type set here can't leak into, or be changed by,
		// another request.
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", request, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:
					// The raw body is logged before parsing, which helps when the JSON does not
					// match SubordinateDataSet.
					LogUtil.i("loadSubordinate", r.getContentAsString());
					Gson gson = new Gson();
					Type type = new TypeToken<SubordinateDataSet>() {
					}.getType();
					SubordinateDataSet dataSet = gson.fromJson(
							r.getContentAsString(), type);
					listener.onLoadSubordinateSuccess(dataSet);
					break;

				default:
					// Any non-zero status reaches onRequestError, which carries no detail about
					// the failure.
					listener.onRequestError();
					break;
				}
			}
		});
	}

	@Override
	public void callBack(boolean callBack) {
		mCallBack = callBack;

	}

}
