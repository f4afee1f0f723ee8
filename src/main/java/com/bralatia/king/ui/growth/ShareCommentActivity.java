/*
 * Lets the user type a comment (or a reply) on shared content and submit it through ShareApi. The
 * intent extras supply the content ID, the phones involved and an optional reply target. A text
 * watcher records whether the field holds text, and back navigation asks for confirmation while it
 * does. Submitting shows a waiting dialog. The callback dismisses it and then either posts an
 * "action_comment_result" MessageBus and closes, or toasts the server's resultdesc.
 */
package com.bralatia.king.ui.growth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.ShareApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;

import org.json.JSONObject;

public class ShareCommentActivity extends BaseActivity implements View.OnClickListener{
	private TextView mReturnTv;
	private EditText mContentEt;
	private ShareApi shareApi;
	private TextView backText,rightText;
	private Bundle bundle;
	/**
	 * 1 while the input holds at least one character, 0 otherwise; written by the watcher and read
	 * by onBackPressed to decide whether leaving needs confirmation.
	 */
	private int isEdite=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_comment);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		// bundle stays null without extras, yet initData and onClick read keys from it, so callers
		// are expected to pass contentID, commentPhone, isCommentPhone and rphone.
		if (getIntent().getExtras()!=null) {
			bundle=getIntent().getExtras();
		}
		// initView must run first because initData sets text and listeners on the views it finds.
		initView();
		initData();
	}

	private void initView() {
		mReturnTv=(TextView) findView(R.id.mReturnTv);
		backText=(TextView) findView(R.id.backText);
		rightText=(TextView) findView(R.id.rightText);
		mContentEt=(EditText) findView(R.id.mContentEt);
	}

	private void initData() {
		shareApi=new ShareApi(internetCallBack);
		backText.setText(R.string.input_comment_content);
		rightText.setText(R.string.btn_submit);
		mReturnTv.setOnClickListener(this);
		rightText.setOnClickListener(this);
		mContentEt.addTextChangedListener(watcher);
		mContentEt.setFocusable(true); 
		mContentEt.setFocusableInTouchMode(true);    
		mContentEt.requestFocus(); 
		// The keyboard is shown 500 ms later rather than at once, after the layout and the focus
		// request have been handled.
		mContentEt.postDelayed(new Runnable() {
            public void run() { 
				InputMethodManager inputManager =(InputMethodManager)mContentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(mContentEt, 0); 
            } 
        }, 500);
		// A non-empty rphone marks a reply, and the hint then names rName;
		// ShareImageDetailActivity passes "" so a plain comment keeps the layout's hint.
		if (!bundle.getString("rphone").equals("")) {
			mContentEt.setHint("回复 "+bundle.getString("rName"));
		}
	}
	TextWatcher watcher=new SimpleTextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			super.onTextChanged(s, start, before, count);
			// Only the raw length counts, so typing a single space sets 1 and deleting back to
			// empty sets 0.
			if (s.length()>0) {
				isEdite=1;
			}else {
				isEdite=0;
			}
		}
	};
	@Override
	public void onBackPressed() {
		if (isEdite==1) {
           	// The dialog is created with request code 0, and the listener finishes only when that
           	// same code comes back.
           	Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(R.string.edite_exit).toString());
           	alertFd.setAlertActionListener(new IAlertDialogListener() {
				@Override
				public void onAlertAction(int requestCode, String... strings) {
					if (requestCode == 0) {
	            		finish();
	            	}
				}
			});
           	alertFd.show(getSupportFragmentManager(), "alert");
		}else {
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.rightText://提交
			// Trimming rejects whitespace-only input with a toast, but the untrimmed text is what
			// gets sent.
			if (mContentEt.getText().toString().trim().equals("")) {
				showToast(getString(R.string.input_comment_content));
			}else {
				showWaitingDialogV2(getString(R.string.submitting));
				shareApi.getContentRequest(shareApi.getCommentParams(bundle.getInt("contentID"), bundle.getString("commentPhone"), bundle.getString("isCommentPhone"), mContentEt.getText().toString(),bundle.getString("rphone")));
			}
			break;
		default:break;
		}
	}

	HttpRequest.InternetCallBack  internetCallBack=new HttpRequest.InternetCallBack() {
		@Override
		public void onInternetCallBack(String response) {
			// Dismissed first in both callbacks so the dialog shown by onClick never outlives the
			// request.
			dismissWaitingDialogV2();
			try {
				JSONObject jsonObject=new JSONObject(response);
				switch (jsonObject.getInt("resultcode")) {
				case 0: //success
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.share_score_ok));
					MessageBus messageBus=new MessageBus();
					// Subscribers match on the action string; id 1 is a fixed marker for a comment
					// result.
					messageBus.setId(1);
					messageBus.setAction("action_comment_result");
					EventBus.getDefault().post(messageBus);
					finish();
					break;
				default:
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, jsonObject.get("resultdesc").toString());
					break;
				}
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e.getMessage());
			}
		}
		@Override
		public void onError() {
			dismissWaitingDialogV2();
		}
	};
}
