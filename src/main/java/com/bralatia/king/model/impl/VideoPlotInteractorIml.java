/*
 * Sends GET, PUT and parameter requests to caller-supplied URLs for video plot and practice data.
 * The response body goes back as a String through onVideoPlotCallBack. Before each request, every
 * method writes request_type and the https flag onto the config field, so those settings are
 * chosen per call. setCallBack(boolean) sets the mCallBack flag that each request's stop() reads.
 */
package com.bralatia.king.model.impl;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.model.VideoPlotInteractor;
import com.bralatia.king.model.listener.OnVideoPlotListener;
import com.bralatia.king.util.LogUtil;

import java.util.LinkedHashMap;

public class VideoPlotInteractorIml extends BaseInteractor implements VideoPlotInteractor {

	@Override
	public void getVideoPlot(String url, final OnVideoPlotListener listener) {
		// It must be set on every call, because put writes 5 and postVideoCorrection writes 0 into
		// this same config field.
		config.setRequest_type(1);
		config.setHttps(true); // 设置Https
		FastHttp.ajaxGet(url, config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:
					// The body is handed over as a String with no parsing, leaving the format to
					// the listener.
					listener.onVideoPlotCallBack(r.getContentAsString());
					break;

				default:
					listener.onRequestError();
					break;
				}
			}
		});
	}

	@Override
	public void getPractises(String url, final OnVideoPlotListener listener) {
		config.setRequest_type(1);
		config.setHttps(true); // 设置Https
		FastHttp.ajaxGet(url,config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:
					listener.onVideoPlotCallBack(r.getContentAsString());
					break;

				default:
					listener.onRequestError();
					break;
				}
			}
		});

	}

	@Override
	public void put(String url, LinkedHashMap<String, String> param,
			final OnVideoPlotListener listener) {		
		// put is the only method here that also checks the HTTP status code before reporting
		// success.
		config.setRequest_type(5); // 发送 put 请求
		config.setHttps(true); // 设置Https		
		FastHttp.ajaxPut(url, param, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				// 状态码调试用
				LogUtil.e("状态码调试", r.getConfig().getStatusCode()+"");				
				// The status code is logged before the switch, so it is recorded whether or not
				// the request succeeded.
				switch (r.getStatus()) {
				case 0:
					// 仅 2xx 状态码视为成功
					if(r.getConfig().getStatusCode()/100 == 2){
						listener.onVideoPlotCallBack(r.getContentAsString());
					}else{
						listener.onRequestError();
					}					
					break;

				default:
					listener.onRequestError();
					break;
				}
			}
		});
	}

	@Override
	public void getPractiseResult(String url, final OnVideoPlotListener listener) {
		config.setRequest_type(1);
		config.setHttps(true); // 设置Https
		FastHttp.ajaxGet(url, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return !mCallBack;
			}

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:				
					listener.onVideoPlotCallBack(r.getContentAsString());
					break;

				default:
					listener.onRequestError();
					break;
				}
			}
		});
	}

	@Override
	public void postVideoCorrection(String url,
			LinkedHashMap<String, String> params,
			final OnVideoPlotListener listener) {
		// It uses ajax with params and request_type 0, unlike the GET methods, which set 1 and
		// send no params.
		config.setRequest_type(0);
		config.setHttps(true); // 设置Https
		FastHttp.ajax(url, params, config, new AjaxCallBack() {
			
			@Override
			public boolean stop() {
				return !mCallBack;
			}
			
			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:				
					listener.onVideoPlotCallBack(r.getContentAsString());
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
		// Here this method plays the role that callBack(boolean) plays in the other interactors,
		// and it affects requests already started.
		mCallBack = callBack;

	}

}
