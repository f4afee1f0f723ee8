/*
 * Posts alarm-clock and plan-time settings through FastHttp.ajax with the inherited config. Each
 * request has its own anonymous callback that sends status 0 to a separate listener method with
 * the body string, and any other status to onRequestError. callBack(boolean) writes mCallBack,
 * which both callbacks' stop() read.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.PlanTimeSettingInteractor;
import com.bralatia.king.model.listener.OnPlanTimeSetListener;

import java.util.LinkedHashMap;

public class PlanTimeSettingInteractorImpl extends BaseInteractor
		implements PlanTimeSettingInteractor {

	@Override
	public void postAlarmClock(LinkedHashMap<String, String> params,
			final OnPlanTimeSetListener listener) {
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
					listener.onAlarmClockSettingCallBack(entity.getContentAsString());
					break;
				default:
					listener.onRequestError();
					break;
				}
			}
		});
	}

	/**
	 * Matches postAlarmClock except that success goes to onPlanTimeSettingCallBack; both share
	 * onRequestError, so a failure does not say which setting was being sent.
	 */
	@Override
	public void postPlanTime(LinkedHashMap<String, String> params,
			final OnPlanTimeSetListener listener) {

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
								listener.onPlanTimeSettingCallBack(entity.getContentAsString());
								break;
							default:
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
