/*
 * Sends error-book requests through FastHttp.ajax, one method per operation, each posting the
 * caller's params with the config inherited from BaseInteractor. The endpoint is the same for
 * every method, so which operation runs depends only on what params carries. Each callback passes
 * the response body as a string to an operation-specific success method on status 0. On status 1
 * it logs the body and calls onRequestError. callBack(boolean) writes the mCallBack flag that
 * every callback's stop() reads when it is called.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.AccountErrorBookInteractor;
import com.bralatia.king.model.listener.OnAccountErrorBookListener;

import java.util.LinkedHashMap;

public class AccountErrorBookInteractorImpl extends BaseInteractor implements AccountErrorBookInteractor{

	/**
	 * Success goes to onMyAccountErrorBookSuccess; a status other than 0 or 1 matches no case and
	 * reaches no listener method.
	 */
	@Override
	public void getMyAccountErrorBook(LinkedHashMap<String, String> params,
			final OnAccountErrorBookListener listener) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {

			// Returns true once callBack(false) has cleared mCallBack; the field is read at call
			// time, not captured when the request is made.
			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					listener.onMyAccountErrorBookSuccess(responseEntity.getContentAsString());
					break;
				case 1:
					// The body is logged before the listener is told, because onRequestError
					// receives no details and the server's error text is seen only in the log.
					Ioc.getIoc().getLogger().e("error!!!!!!!!!!!!" + responseEntity.getContentAsString());
					listener.onRequestError();
					break;
				}
			}
		});
	}
	
	/**
	 * Same request shape as getMyAccountErrorBook; status 0 goes to onKeyWordSuccess.
	 */
	@Override
	public void getKeyWord(LinkedHashMap<String, String> params,
			final OnAccountErrorBookListener listener) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					listener.onKeyWordSuccess(responseEntity.getContentAsString());
					break;
				case 1:
					Ioc.getIoc().getLogger().e("error!!!!!!!!!!!!" + responseEntity.getContentAsString());
					listener.onRequestError();
					break;
				}
			}
		});
	}
	
	/**
	 * Status 0 goes to onAddErrorBockSuccess with the unparsed body; any parsing is left to the
	 * listener.
	 */
	@Override
	public void addErrorBock(LinkedHashMap<String, String> params,
			final OnAccountErrorBookListener listener) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					listener.onAddErrorBockSuccess(responseEntity.getContentAsString());
					break;
				case 1:
					Ioc.getIoc().getLogger().e("error!!!!!!!!!!!!" + responseEntity.getContentAsString());
					listener.onRequestError();
					break;
				}
			}
		});
	}
	/**
	 * Status 0 goes to onSearchErrorBockSuccess; the search keyword reaches the server only inside
	 * params.
	 */
	@Override
	public void searchErrorBocByKeyWord(LinkedHashMap<String, String> params,
			final OnAccountErrorBookListener listener) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					listener.onSearchErrorBockSuccess(responseEntity.getContentAsString());
					break;
				case 1:
					Ioc.getIoc().getLogger().e("error!!!!!!!!!!!!" + responseEntity.getContentAsString());
					listener.onRequestError();
					break;
				}
			}
		});
	}
	
	/**
	 * Status 0 goes to onDeleteErrorBockSuccess; a failed delete reaches the same onRequestError
	 * as every other operation here, so that method alone does not show which call failed.
	 */
	@Override
	public void deleteErrorBock(LinkedHashMap<String, String> params,
			final OnAccountErrorBookListener listener) {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {
			
			@Override
			public boolean stop() {
				return !mCallBack;
			}
			
			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					listener.onDeleteErrorBockSuccess(responseEntity.getContentAsString());
					break;
				case 1:
					Ioc.getIoc().getLogger().e("error!!!!!!!!!!!!" + responseEntity.getContentAsString());
					listener.onRequestError();
					break;
				}
			}
		});
	}
	
	/**
	 * Status 0 goes to onSuborinateSuccess with the body as a string.
	 */
	@Override
	public void getSubordinateList(LinkedHashMap<String, String> params, final OnAccountErrorBookListener listener){
		
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,
				new AjaxCallBack() {
					
					@Override
					public boolean stop() {
						return !mCallBack;
					}
					
					@Override
					public void callBack(ResponseEntity responseEntity) {
						switch (responseEntity.getStatus()) {
						case 0:
							listener.onSuborinateSuccess(responseEntity.getContentAsString());
							break;
						case 1:
							Ioc.getIoc().getLogger().e("error!!!!!!!!!!!!" + responseEntity.getContentAsString());
							listener.onRequestError();
							break;
						}
					}
				});
	}
	/**
	 * 查询下属错题
	 */
	@Override
	public void getSubordinateErrorBookList(LinkedHashMap<String, String> params, final OnAccountErrorBookListener listener){
		
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, this.config,new AjaxCallBack() {
					
					@Override
					public boolean stop() {
						return !mCallBack;
					}
					
					@Override
					public void callBack(ResponseEntity responseEntity) {
						// Status 0 goes to onSuborinateErrorBookSuccess, a different listener
						// method from getSubordinateList even though both requests use the same
						// endpoint.
						switch (responseEntity.getStatus()) {
						case 0:
							listener.onSuborinateErrorBookSuccess(responseEntity.getContentAsString());
							break;
						case 1:
							Ioc.getIoc().getLogger().e("error!!!!!!!!!!!!" + responseEntity.getContentAsString());
							listener.onRequestError();
							break;
						}
					}
				});
	}

	/**
	 * One switch for every callback this instance creates: false makes all their stop() methods
	 * return true, and true restores the default set in BaseInteractor.
	 */
	@Override
	public void callBack(boolean callBack) {
		mCallBack = callBack;
	}
}
