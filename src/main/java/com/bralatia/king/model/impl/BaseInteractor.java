/*
 * Shared state for each interactor here: the mCallBack flag that request stop() methods read, the
 * FastHttp config and a Gson.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.InternetConfig;
import com.google.gson.Gson;

public class BaseInteractor {

	protected boolean mCallBack = true;
	protected InternetConfig config = new InternetConfig();
	
	protected Gson gson;
	public BaseInteractor() {
		super();
		this.config.setRequest_type(0);
		gson = new Gson();
	}
	
	
}
