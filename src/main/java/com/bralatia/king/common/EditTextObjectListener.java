/*
 * Turns taps on media inside the rich editor's web page into a native menu. JavaScript calls
 * showImage, showVideo or showAudio with the media URL and an id. Each builds a list dialog
 * offering browse or play and, while App.canDelete is true, delete. Choosing delete removes the
 * element from the RichEditor and sends a delete command, built by getContentParams, to the server
 * through deleteMedia, which reports failures with toasts. All three show methods share the single
 * dialog field, which the chosen item's callback cancels and clears.
 */
package com.bralatia.king.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.widget.RichEditor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *点击富文本内图片的监听和删除响应事件 
 *@类名称	: EditTextObjectListener.java
 */
public class EditTextObjectListener {
	/**
	 * Holds the dialog from whichever show method ran last; each item callback cancels it and
	 * resets it to null, so a second show call before a pick overwrites the reference to the first
	 * dialog.
	 */
	Dialog dialog;
	private Activity context;
	private RichEditor richEditor;

	public EditTextObjectListener(Activity context, RichEditor editor) {
		this.context = context;
		this.richEditor = editor;
	}

	/**
	 * Called from JavaScript with the tapped image URL and its media id; "Browse" is always the
	 * first entry, and "Delete" is added only while App.canDelete is true.
	 */
	@JavascriptInterface
	public void showImage(final String imageURL, final String id) {
		Ioc.getIoc().getLogger().e("imageURL ------> " + imageURL);
		List<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.txt_browse));
		if (App.canDelete)
			list.add(context.getString(R.string.txt_delete));
		DialogUtils.OnItemClickListener listener = new DialogUtils.OnItemClickListener() {

			@Override
			public void callBack(int i, String str) {
				dialog.cancel();
				dialog = null;
				// The choice is found by comparing the label text with the same string resources,
				// not by the position i.
				if (str.equals(context.getString(R.string.txt_browse))) {
					// Opens the image viewer on a one-element array holding only this URL,
					// starting at index 0.
					ImageUtil.imageBrower(context, 0, new String[] { imageURL }, 0);
				}else if(str.equals(context.getString(R.string.txt_delete))){
					// The editor change is posted to the view so it runs on the UI thread, since
					// JavaScript interface calls arrive on a background thread.
					richEditor.post(new Runnable() {
					      @Override
					      public void run() {
					     String deleteID = "'"+id+"'";
					    	  richEditor.deleteImage(deleteID);
					      }
					    });				
					// The server request starts at once, alongside the local removal, and a failed
					// request does not put the element back.
					deleteMedia(1,id);
				}
			}
		};		
		dialog =  DialogUtils.createListCommond(context, list, listener);
		dialog.show();
	}

	/**
	 * Same menu flow as showImage, with "Play" in place of "Browse"; here the id, not the URL, is
	 * logged.
	 */
	@JavascriptInterface
	public void showVideo(final String videoUrl,final String id) {
		Ioc.getIoc().getLogger().e("imageURL ------> " + id);
		List<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.txt_play));
		if (App.canDelete)
			list.add(context.getString(R.string.txt_delete));
		DialogUtils.OnItemClickListener listener = new DialogUtils.OnItemClickListener() {
			
			@Override
			public void callBack(int i, String str) {
				dialog.cancel();
				dialog = null;
				
				if(str.equals(context.getString(R.string.txt_play))){
					// setAction below replaces the action passed here, so the intent resolves as a
					// plain ACTION_VIEW; setDataAndType then sets URI and type together, because
					// setType alone clears the data.
					Intent it = new Intent("com.cooliris.media.MovieView");    
					it.setAction(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Uri uri = Uri.parse(videoUrl);
					it.setType("video/mp4");
					it.setDataAndType(uri, "video/mp4");
					context.startActivity(it);
					
				}else if(str.equals(context.getString(R.string.txt_delete))){
					richEditor.post(new Runnable() {
					      @Override
					      public void run() {
					     String deleteID = "'"+id+"'";
					    	  richEditor.deleteImage(deleteID);
					      }
					    });				
				   // Flag 2 makes getContentParams send a blob delete, using the fourth segment of
				   // the id as BlobId.
				   deleteMedia(2,id);

				}
			}
		};
		dialog =  DialogUtils.createListCommond(context, list, listener);
		dialog.show();
	}

	/**
	 * Same menu flow again; "Play" hands the URL to whatever app views the "audio/3gp" type.
	 */
	@JavascriptInterface
	public void showAudio(final String audioUrl,final String id) {
		Ioc.getIoc().getLogger().e("imageURL ------> " + id);
		List<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.txt_play));
		if (App.canDelete)
			list.add(context.getString(R.string.txt_delete));
		DialogUtils.OnItemClickListener listener = new DialogUtils.OnItemClickListener() {
			
			@Override
			public void callBack(int i, String str) {
				dialog.cancel();
				dialog = null;
				if(str.equals(context.getString(R.string.txt_play))){
					Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_VIEW);
			        intent.setDataAndType(Uri.parse(audioUrl), "audio/3gp");
			        context.startActivity(intent);
				}else if(str.equals(context.getString(R.string.txt_delete))){
					richEditor.post(new Runnable() {
					      @Override
					      public void run() {
					     String deleteID = "'"+id+"'";
					    	  richEditor.deleteImage(deleteID);
					      }
					    });				
				   // Audio uses flag 2 as video does, so it is deleted as a blob.
				   deleteMedia(2,id);
				}
			}
		};
		dialog =  DialogUtils.createListCommond(context, list, listener);
		dialog.show();
	}
	
	
	/**
	 * 删除多媒体内容
	 * @param flag 1:image ,2:blob
	 * @param id 多媒体标识，以"-"分隔
	 * @return LinkedHashMap<String,String>
	 */
	private LinkedHashMap<String, String> getContentParams(int flag,String id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		JSONObject mContent;
		try {
			// The id needs at least three "-" parts for an image and four for a blob; for example,
			// "m-5-12-7" gives ImageID 5, ContentId 12 and BlobId 7. With too few parts an
			// exception is thrown and logged, and the map comes back empty because the only put is
			// the last step.
			String[] temp = id.split("-");
			mContent = new JSONObject();
			mContent.put("sessionid", App.mSession);
			mContent.put("ContentId", temp[2]);
			//1:image ,2:blob
			if(flag == 1){
				mContent.put("command", "Memorandum_DELETE_Image");
				mContent.put("ImageID", temp[1]);				
			}else{
				mContent.put("command", "Memorandum_DELETE_Blob");
				mContent.put("BlobId", temp[3]);
			}
			// 日志中不输出sessionid
			JSONObject logContent = new JSONObject(mContent.toString());
			logContent.remove("sessionid");
			Ioc.getIoc().getLogger().e("MEMO-------------->" + logContent.toString());			
			// The whole JSON command travels as the single value under this key.
			params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
		} catch (Exception e) {			
			Ioc.getIoc().getLogger().e(e);
		}
		return params;
	}
	
	/**
	 * Posts the delete command and tells the user only about failures. A non-zero response status
	 * shows "网络异常". A status of 0 with a resultcode other than 0, or a body without an int
	 * resultcode, shows "删除失败". Toasts use the application context rather than the Activity.
	 */
	private void deleteMedia(final int flag,final String id) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(flag,id), config,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity res) {
						switch (res.getStatus()) {
						case 0:
							try {
								Ioc.getIoc().getLogger()
										.e("delete memo image ------->" + res.getContentAsString());
								JSONObject jsonObject = new JSONObject(res.getContentAsString());
								switch (jsonObject
										.getInt("resultcode")) {
								case 0:
									Ioc.getIoc().getLogger().e("delete memo image result ------->ok");
									break;		
								default:
									ABViewUtil.showViewToastText(App.getContext(), "删除失败");
									break;
								}
								
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
								ABViewUtil.showViewToastText(App.getContext(), "删除失败");
							}
							break;

						default:
							ABViewUtil.showViewToastText(App.getContext(), "网络异常");
							break;
						}

					}
				});

	}
}
