/*
 * Shows an agreement page in a WebView. onCreate binds the views, then initData sets the title and
 * requests the page address: a JSON command is posted to a web interface as one string. When the
 * response has status 0 and error code 0, the returned url is loaded into the WebView; every other
 * outcome shows a toast instead.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProtocolActivity extends BaseActivity {
	private Activity mContext;

	private RelativeLayout returnLayout;// 返回键
	private TextView mTitleTv;// 标 题
	private WebView mProtocolWv;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Loading the url here and returning true keeps link navigation inside this WebView instead of
	 * handing it to another app.
	 */
	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		mContext = this;
		// initView must run before initData, because the request callback writes to mTitleTv and
		// mProtocolWv.
		initView();
		initData();
	}

	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mProtocolWv = (WebView) findViewById(R.id.mProtocolWv);
		returnLayout.setOnClickListener(onClickListener);
		mProtocolWv.setWebViewClient(client);
	}

	private void initData() {
		mTitleTv.setText(getString(R.string.title_activity_protocol));
		getURL();
	}

	/**
	 * 获取url
	 */
	private void getURL() {
		showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
		String jStr = Utils.mapToJson(getCustomerPostMap());
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		// The whole JSON command goes under this one key rather than as separate form fields.
		mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
		Log.e("调试Params", jStr);

		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity responseEntity) {
				Log.e("调试Result", responseEntity.getContentAsString());
				// The dialog is dismissed before the status is checked, so it closes on success
				// and on failure alike.
				dismissWaitingDialogV2();
				switch (responseEntity.getStatus()) {
					case 0:
						Gson gson = new Gson();
						// Gson maps the response body onto Result, which fills the url together
						// with the error code and description inherited from CommandResult.
						Result result = gson.fromJson(
								responseEntity.getContentAsString(), Result.class);
						if (result.getErrorCode() == 0) {
							mProtocolWv.loadUrl(result.url);
						} else {
							showToastShort(result.getResultDesc());
						}
						break;
					// Any non-zero status is reported to the user as the time-out message.
					default:
						showToastShort(getString(R.string.time_out));
						break;
				}
			}

			@Override
			public boolean stop() {
				return false;
			}
		});
	}

	/**
	 * 获取协议地址的请求参数
	 *
	 * @return
	 */
	private Map<String, Object> getCustomerPostMap() {
		Map<String, Object> res = new HashMap<String, Object>();
		// The command name is the only parameter in the request.
		res.put("command", "REGISTER_GET_Agreement");
		return res;
	}

	/**
	 * Adds the url field to the inherited command result so one Gson pass reads both.
	 */
	class Result extends CommandResult {
		public String url;
	}
}
