/*
 * Builds and posts requests for the server commands ending in _Fixed_My and _Fixed_Under. These
 * save, list, view, alter, confirm, cancel and check detail records. Every builder method fills a
 * JSONObject with a command name, App.mSession and its arguments, some with an array of detail
 * records. It returns a LinkedHashMap whose only entry is that JSON text under
 * IOC_JUST_POST_ONE_STRING. The caller passes the map to getContentRequest, which posts it on the
 * one HttpRequest made in the constructor, and cancel sets a flag on that same HttpRequest.
 * Replies go to the callback given at construction.
 */
package com.bralatia.king.api;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.bean.SolidificationItem;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.solidification.UnderDetailDataSet;
import com.bralatia.king.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolidificationApi {
	/**
	 * getContentRequest posts through this object and cancel sets its flag, so both act on the
	 * same instance.
	 */
	private HttpRequest httpRequestApi;
	private HttpRequest.InternetCallBack onInternetCallBack;

	public SolidificationApi(HttpRequest.InternetCallBack onInternetCallBack) {
		this.onInternetCallBack = onInternetCallBack;
		httpRequestApi = new HttpRequest(this.onInternetCallBack);
	}

	public void getContentRequest(LinkedHashMap<String, String> params) {
		httpRequestApi.post(params);
	}

	/**
	 * Only sets the cancel flag on the shared HttpRequest. What that does to posts in flight or
	 * made later is decided inside HttpRequest.
	 */
	public void cancel() {
		httpRequestApi.setCancel(true);
	}

	public LinkedHashMap<String, String> getSaveSolidificationParams(
			ArrayList<SolidificationItem> solidificationItems, String type,
			int beginType, int saveType) {
		// A null solidificationItems list makes size() throw inside the try, the catch logs it,
		// and the request goes out without DetailDataSet. An empty list sends an empty array.
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SAVE_Performance_Detail_Fixed_My");
			mParams.put("sessionid", App.mSession);
			mParams.put("Type", type);
			mParams.put("BeginType", beginType);
			mParams.put("SaveType", saveType);
			JSONArray dataSet = new JSONArray();
			int len = solidificationItems.size();
			// Each item becomes one object holding DetailID from getId and Title from getContent,
			// in list order. For example, three items give a three-element DetailDataSet in the
			// same order.
			for (int i = 0; i < len; i++) {
				SolidificationItem solidificationItem = solidificationItems
						.get(i);
				JSONObject detailObject = new JSONObject();
				detailObject.put("DetailID", solidificationItem.getId());
				detailObject.put("Title", solidificationItem.getContent());
				dataSet.put(detailObject);
			}
			mParams.put("DetailDataSet", dataSet);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> getMyFixedListMy(String type) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "GET_Performance_Master_Fixed_My");
			mParams.put("sessionid", App.mSession);
			// A null type is dropped by org.json, so the request then carries no Type key.
			mParams.put("Type", type);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> getDeleteFixedMy(int id) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "DELETE_Performance_Detail_Fixed_My");
			mParams.put("sessionid", App.mSession);
			// DetailID is sent as a JSON number here, while both alter builders send it as
			// whatever string they are given.
			mParams.put("DetailID", id);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> getPerformanceDetailFixedMy(int detailID) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "Get_Performance_Detail_Fixed_My");
			mParams.put("sessionid", App.mSession);
			mParams.put("DetailID", detailID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		// This payload is logged twice, once through the Ioc logger and once through LogUtil.
		LogUtil.e("getPerformanceDetailFixedMy", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> cancelPerformanceFixedMy(int detailID) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "CANCEL_Performance_Detail_Fixed_My");
			mParams.put("sessionid", App.mSession);
			mParams.put("DetailID", detailID);
			// Memo is always sent as an empty string, since this method takes no memo argument.
			mParams.put("Memo", "");
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("cancelPerformanceFixedMy", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> confirmPerformanceFixedMy(int detailID) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "CONFIRM_Performance_Detail_Fixed_My");
			mParams.put("sessionid", App.mSession);
			// The request carries only command, session and DetailID; the command name alone
			// separates it from the cancel builders.
			mParams.put("DetailID", detailID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("cancelPerformanceFixedMy", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> cancelSubmitPerformanceFixedMy(int detailID) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "CANCELSUBMIT_Performance_Detail_Fixed_My");
			mParams.put("sessionid", App.mSession);
			// The payload has the same three keys as confirm and cancel, differing only in the
			// command string.
			mParams.put("DetailID", detailID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("cancelPerformanceFixedMy", mParams.toString());
		return params;
	}

	// 修改固化任务标题
	public LinkedHashMap<String, String> alterPerformanceDetailFixedMy(
			String detailID, String title, String type, String beginType,
			String memo) {
		// All five arguments are strings, so DetailID and BeginType go out as JSON strings such as
		// "12". Any null argument drops its key from the object.
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "ALTER_Performance_Detail_Fixed_My");
			mParams.put("sessionid", App.mSession);
			mParams.put("DetailID", detailID);
			mParams.put("Title", title);
			mParams.put("Type", type);
			mParams.put("BeginType", beginType);
			mParams.put("Memo", memo);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("alterPerformanceDetailFixedUnder", mParams.toString());
		return params;
	}

	// 查看考核执行清单
	public LinkedHashMap<String, String> getPerformanceMasterFixedUnder(
			String type, String searchKey) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "GET_Performance_Master_Fixed_Under");
			mParams.put("sessionid", App.mSession);
			mParams.put("Type", type);
			// A null searchKey leaves SearchKey out rather than sending an empty value.
			mParams.put("SearchKey", searchKey);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("getPerformanceMasterFixedUnder", mParams.toString());
		return params;
	}

	// 下属的考核执行清单查看
	public LinkedHashMap<String, String> getPerformanceNeedCheckFixedUnder(
			String connectPhone, String status, String type) {
		JSONObject mParams = new JSONObject();
		try {
			// Status and Type are passed through as strings with no check, and any that is null is
			// omitted from the request.
			mParams.put("command", "Get_Performance_NeedCheck_Fixed_Under");
			mParams.put("sessionid", App.mSession);
			mParams.put("ConnectPhone", connectPhone);
			mParams.put("Status", status);
			mParams.put("Type", type);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("getPerformanceNeedCheckFixedUnder", mParams.toString());
		return params;
	}

	// 下属任务详情查看
	public LinkedHashMap<String, String> getPerformanceDetailFixedUnder(
			String connectPhone, String detailID) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "Get_Performance_Detail_Fixed_Under");
			mParams.put("sessionid", App.mSession);
			// ConnectPhone and DetailID are both strings, so the server receives DetailID in
			// string form here.
			mParams.put("ConnectPhone", connectPhone);
			mParams.put("DetailID", detailID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("getPerformanceDetailFixedUnder", mParams.toString());
		return params;
	}

	// 下属任务审核处理
	public LinkedHashMap<String, String> checkPerformanceNeedCheckFixedUnder(
			String resultCode, ArrayList<UnderDetailDataSet> resultDataSet) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "CHECK_Performance_NeedCheck_Fixed_Under");
			mParams.put("sessionid", App.mSession);
			// ResultCode applies to the whole batch. Each record in the array adds only its own
			// DetailID and Suggestion.
			mParams.put("ResultCode", resultCode);
			// A null or empty list leaves ResultDataSet out entirely instead of sending an empty
			// array.
			if (resultDataSet != null && resultDataSet.size() > 0) {
				JSONArray mArr = new JSONArray();
				JSONObject mObj;
				for (UnderDetailDataSet set : resultDataSet) {
					mObj = new JSONObject();
					mObj.put("DetailID", set.getDetailID());
					// A null suggestion is replaced with an empty string. Otherwise org.json would
					// drop the Suggestion key from that record.
					mObj.put("Suggestion",
							set.getSuggestion() == null ? "" : set
									.getSuggestion());
					mArr.put(mObj);
				}
				mParams.put("ResultDataSet", mArr);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("checkPerformanceNeedCheckFixedUnder", mParams.toString());
		return params;
	}

	// 修改下属考核任务标题、备注
	public LinkedHashMap<String, String> alterPerformanceDetailFixedUnder(
			String detailID, String title, String type, String beginType,
			String memo) {
		JSONObject mParams = new JSONObject();
		try {
			// Same payload as alterPerformanceDetailFixedMy apart from the command name. This one
			// also logs through the Ioc logger as well as LogUtil.
			mParams.put("command", "ALTER_Performance_Detail_Fixed_Under");
			mParams.put("sessionid", App.mSession);
			mParams.put("DetailID", detailID);
			mParams.put("Title", title);
			mParams.put("Type", type);
			mParams.put("BeginType", beginType);
			mParams.put("Memo", memo);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		LogUtil.e("alterPerformanceDetailFixedUnder", mParams.toString());
		return params;
	}
}
