/*
 * Sends plan-related requests as parameter maps to one fixed web endpoint and routes each reply to
 * an OnPlanTransactionListener. Every public request method delegates to one of two private
 * executeCommand overloads and passes a requestCode. On a successful reply, setCallBack uses that
 * code to choose how the body is handled: 0 parses it as BeijingTime, 1 passes the raw
 * ResponseEntity, and 2 parses it as CommandResult. Only getPlanDetail uses the overload that
 * carries a command string, which is handed back to onRequestError on failure. The mCallBack flag,
 * set through callBack(boolean), is read by every pending request's stop().
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.model.PlanTransactionInteractor;
import com.bralatia.king.model.entity.BeijingTime;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.listener.OnPlanTransactionListener;

import java.util.LinkedHashMap;

public class PlanTransactionInteractorImpl extends BaseInteractor implements PlanTransactionInteractor {

	/**
	 * One Gson instance is reused for every response parsed by this interactor, in setCallBack's
	 * code 0 and code 2 branches.
	 */
	private Gson gson = new Gson();

	@Override
	public void getBeijingTime(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		// Code 0 selects the BeijingTime parse in setCallBack.
		executeCommand(params, listener, 0);

	}

	@Override
	public void getPlan(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		// Code 1 hands the listener the unparsed ResponseEntity, so the caller must read and parse
		// the body itself.
		executeCommand(params, listener, 1);
	}

	@Override
	public void getPlanDetail(String command,
			LinkedHashMap<String, String> params, OnPlanTransactionListener listener) {
		// The command travels with the request so that, on failure, onRequestError(command) tells
		// the listener which detail request failed.
		executeCommand(command,params,listener,1);
	}

	@Override
	public void confirmPlanAssignment(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		// Code 2 parses the reply as CommandResult. Every method from here to workConfirm uses
		// this same path, so they differ only in the params the caller builds.
		executeCommand(params, listener, 2);
	}

	@Override
	public void submitPlan(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void checkPlanSubmission(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void confirmPlanSubmissionReturn(
			LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);

	}

	@Override
	public void cancelPlanChecked(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void deletePlan(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void modifyPlanBySubordinate(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void checkPlanModification(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);

	}

	@Override
	public void confirmModificatioinReturn(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void cancelPlan(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void confirmCancelPlan(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void checkPlanCancel(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void modifyPlanByManager(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);

	}

	@Override
	public void informSubordinateofModification(
			LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);

	}

	@Override
	public void confirmPlanModification(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void submitPlanSummary(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void checkPlanSummary(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void cofirmSummaryChecking(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void connectTo(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void cancelConnectTo(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);

	}

	@Override
	public void cancelSummary(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void cancelSubmit(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void checkDetailUnder(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void cancelAssign(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void workConfirm(LinkedHashMap<String, String> params,
			OnPlanTransactionListener listener) {
		executeCommand(params, listener, 2);
	}

	@Override
	public void callBack(boolean callBack) {
		// Every request started from this instance reads this field through stop() when that
		// method is called rather than copying it, so the change also reaches requests already in
		// flight.
		mCallBack = callBack;

	}

	private void executeCommand(LinkedHashMap<String, String> params,
			final OnPlanTransactionListener listener, final int requestCode) {
		// The params map is passed as given, and LinkedHashMap keeps the caller's insertion order
		// for the parameters. The config field is not set here, so whatever it already holds is
		// used.
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				// It reads mCallBack live, so stop() returns true as soon as callBack(false) runs,
				// even after the request was sent.
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				// Status 0 is the only success case; any other status goes to onRequestError with
				// null, because this overload has no command to report.
				switch (r.getStatus()) {
				case 0:
					setCallBack(requestCode, listener, r);
					break;

				default:
					listener.onRequestError(null);
					break;
				}
			}
		});

	}
	
	private void executeCommand(final String command,LinkedHashMap<String, String> params,
			final OnPlanTransactionListener listener, final int requestCode) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:
					setCallBack(requestCode, listener, r);
					break;

				default:
					// It reports the failing command instead of null, unlike the other overload,
					// so getPlanDetail errors can be told apart.
					listener.onRequestError(command);
					break;
				}
			}
		});

	}

	// requestCode: 0 北京时间, 1 原始响应, 2 CommandResult
	private void setCallBack(int requestCode, OnPlanTransactionListener listener, ResponseEntity r) {
		// It dispatches on the code chosen by the public method, e.g. submitPlan passes 2, so its
		// reply is parsed as CommandResult below.
		switch (requestCode) {
		case 0:
			// The anonymous TypeToken subclass supplies the target Type to Gson. A body that is
			// not valid JSON for the type makes Gson throw JsonSyntaxException inside the
			// callback.
			BeijingTime bjTime = gson.fromJson(r.getContentAsString(),
					new TypeToken<BeijingTime>() {
					}.getType());
			break;
		case 1:
			listener.onPlanTransactionSuccess(r);
			break;
		case 2:
			// The whole body must be JSON matching CommandResult. The parsed object, not the raw
			// response, reaches onPlanTransactionSuccess.
			CommandResult result = gson.fromJson(
					r.getContentAsString(), new TypeToken<CommandResult>() {
					}.getType());
			listener.onPlanTransactionSuccess(result);
			break;

		// Any other code falls through without calling the listener.
		default:
			break;
		}
	}

}
