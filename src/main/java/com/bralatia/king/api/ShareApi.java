/*
 * Builds request parameter maps for share-feed commands and sends them through one HttpRequest.
 * Each builder method puts a command name, the current App.mSession value and its own arguments
 * into a JSONObject. It then returns a LinkedHashMap whose only entry is that serialized JSON
 * under the key IOC_JUST_POST_ONE_STRING. Callers pass the map to getContentRequest, which posts
 * it, and replies go to the InternetCallBack given to the constructor.
 */
package com.bralatia.king.api;

import android.util.Base64;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.config.App;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ShareApi {
	private HttpRequest httpRequestApi;
	private HttpRequest.InternetCallBack onInternetCallBack;
	
	/**
	 * The callback goes to the single HttpRequest built here, so every request this instance posts
	 * reports to that same callback.
	 */
	public ShareApi(HttpRequest.InternetCallBack onInternetCallBack) {
		this.onInternetCallBack = onInternetCallBack;
		httpRequestApi = new HttpRequest(this.onInternetCallBack);
	}

	public LinkedHashMap<String, String> getContentParams(int contentID,
			int imageID, int CommentID, int ScoreID) {
		// The puts sit in a try block. If one throws, the catch only logs it, and the map is still
		// returned holding whatever keys were added before the failure.
		JSONObject mShareContent = new JSONObject();
		try {
			// The session is read when the map is built, so a map built before App.mSession
			// changes still carries the old value.
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "SHARE_GET_Content");
			mShareContent.put("contentid", contentID);
			mShareContent.put("imageid", imageID);
			mShareContent.put("commentid", CommentID);
			mShareContent.put("scoreid", ScoreID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		// The whole JSON, session id included, is written at the logger's error level.
		Ioc.getIoc().getLogger().e(mShareContent.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING",
				mShareContent.toString());
		return params;
	}

	public LinkedHashMap<String, String> getContentDetailParams(
			int LastContentID, String Phone, int SearchContentID) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "SHARE_GET_Content2");
			mShareContent.put("LastContentID", LastContentID);
			// org.json removes a key that is put with a null value, so a null Phone leaves Phone
			// out of the request rather than sending null.
			mShareContent.put("Phone", Phone);
			mShareContent.put("SearchContentID", SearchContentID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mShareContent.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING",
				mShareContent.toString());
		return params;
	}

	/**
	 * The score is sent as "value".
	 */
	public LinkedHashMap<String, String> getScoreParams(int contentID,
			String ScorePhone, String IsScorePhone, int score) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SHARE_SAVE_Score");
			mParams.put("sessionid", App.mSession);
			mParams.put("contentid", contentID);
			mParams.put("scorephone", ScorePhone);
			mParams.put("IsScorePhone", IsScorePhone);
			mParams.put("value", score);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> getCommentParams(int contentID,
			String commentPhone, String BeiCommentPhone, String CommentContent,
			String RCommentPhone) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SHARE_SAVE_Comment");
			mParams.put("sessionid", App.mSession);
			mParams.put("contentid", contentID);
			mParams.put("commentphone", commentPhone);
			mParams.put("IsCommentPhone", BeiCommentPhone);
			// The comment text is taken as default-charset bytes and Base64-encoded.
			// Base64.DEFAULT wraps long output with line breaks and ends with a newline, and these
			// become escaped characters inside the JSON string. A null CommentContent throws here,
			// so the catch leaves both message and replyphone out.
			mParams.put("message", new String(Base64.encode(
					CommentContent.getBytes(), Base64.DEFAULT)));
			mParams.put("replyphone", RCommentPhone);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> getTypeParams(int contentID, int type) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SHARE_CANCEL_Content");
			mParams.put("sessionid", App.mSession);
			mParams.put("contentid", contentID);
			mParams.put("type", type);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	public LinkedHashMap<String, String> getDeleteParams(int contentID) {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SHARE_DELETE_Content");
			mParams.put("sessionid", App.mSession);
			mParams.put("contentid", contentID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	/**
	 * Posts a map built by one of the methods above; nothing here checks what the map contains.
	 */
	public void getContentRequest(LinkedHashMap<String, String> params) {
		httpRequestApi.post(params);
	}
}
