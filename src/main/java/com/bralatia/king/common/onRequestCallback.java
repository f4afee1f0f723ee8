/*
 * Request callback getting either a JSON response with task id and load-more flag, or an error
 * code with task id.
 */
package com.bralatia.king.common;

public interface onRequestCallback {
	public void onResponseCallback(String jsonString,int taskId,int isLoaderMore);
	public void onErrorCallback(int errorCode,int taskId);
}
