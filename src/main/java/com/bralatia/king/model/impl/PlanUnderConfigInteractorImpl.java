/*
 * Fetches plan configuration and submits edits to it through the same fixed endpoint. The JSON
 * reply is turned into UnderConfig or CommandResult for an OnPlanUnderConfigListener. Both
 * requests share the config field and the mCallBack flag, and callBack(boolean) sets that flag for
 * this instance.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.model.PlanUnderConfigInteractor;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.UnderConfig;
import com.bralatia.king.model.listener.OnPlanUnderConfigListener;
import com.bralatia.king.util.LogUtil;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class PlanUnderConfigInteractorImpl extends BaseInteractor implements PlanUnderConfigInteractor{

	@Override
	public void getPlanUnderConfig(LinkedHashMap<String, String> request,
			final OnPlanUnderConfigListener listener) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",request , config,
				new AjaxCallBack() {

					@Override
					public boolean stop() {						
						return !mCallBack;
					}

					@Override
					public void callBack(ResponseEntity r) {
						switch (r.getStatus()) {
						case 0:
							// The raw body is logged before parsing, so it is recorded even when
							// the Gson parse below throws.
							LogUtil.i("UnderConfig", r.getContentAsString());
							// Each successful reply gets a fresh Gson here, instead of a shared
							// field as in PlanTransactionInteractorImpl.
							Gson gson = new Gson();
							Type type = new TypeToken<UnderConfig>() {
							}.getType();
							UnderConfig underConfig = gson.fromJson(
									r.getContentAsString(), type);
							listener.onGetPlanUnderConfigSuccess(underConfig);
							break;

						default:
							// onRequestError takes no argument, so the listener can't tell whether
							// the fetch or the submit failed.
							listener.onRequestError();
							break;
						}
					}
				});
	}

	@Override
	public void submitPlanUnderConfigEditor(LinkedHashMap<String, String> request,
			final OnPlanUnderConfigListener listener) {
		
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", request, config, new AjaxCallBack() {

			@Override
			public boolean stop() {				
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:					
					// It parses the reply as CommandResult, and only that object reaches
					// onEditPlanUnderConfigSuccess.
					Gson gson = new Gson();
					Type type = new TypeToken<CommandResult>() {
					}.getType();
					CommandResult result = gson.fromJson(
							r.getContentAsString(), type);
					
					listener.onEditPlanUnderConfigSuccess(result);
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
		// It changes the flag read by stop() in both requests, including any still pending.
		mCallBack = callBack;		
	}

}
