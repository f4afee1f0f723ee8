/*
 * Posts an assignment through FastHttp.ajax. On status 0 it parses the body with Gson into a
 * CommandResult before handing it to onAssignSuccess, and any other status goes to onRequestError.
 * callBack(boolean) sets mCallBack, which stop() negates.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.model.AssignmentInteractior;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.listener.OnAssignmentListener;

import java.util.LinkedHashMap;

public class AssignmentInteractorImpl extends BaseInteractor implements
		AssignmentInteractior {

	@Override
	public void postAssignment(LinkedHashMap<String, String> params,
			final OnAssignmentListener listener) {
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
					
					Gson gson = new Gson();
					// The body is printed to standard output and then parsed; if it is not valid
					// JSON for CommandResult, Gson throws JsonSyntaxException and onAssignSuccess
					// is never reached.
					System.out.println("DEBUG::command::"+entity.getContentAsString());
					CommandResult commandResult = gson.fromJson(entity.getContentAsString(), new TypeToken<CommandResult>(){}.getType());
					listener.onAssignSuccess(commandResult);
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
