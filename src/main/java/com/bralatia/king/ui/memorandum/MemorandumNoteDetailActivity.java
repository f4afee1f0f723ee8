/*
 * Shows a saved note read-only: the title as text and the content as HTML, decoded from Base64, in
 * a rich editor that is set non-editable. Delete asks for confirmation, then posts a delete
 * command; on success it posts memorandum_refresh_action on the EventBus and closes. Alter passes
 * the same extras bundle to the new-note screen and closes this one.
 */
package com.bralatia.king.ui.memorandum;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.EditTextObjectListener;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.RichEditor;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MemorandumNoteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed when the new-note screen is opened for altering.
     */
    private static final int CALL_ADD_MEMO = 1;
    private TextView mReturnTv, mTitle, deleteBtn, alterBtn;
    private LinearLayout parentLayout;
    private RichEditor contentText;
    private TextView noteTitle;
    private Bundle bundle;
    private EventBus mEventBus;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_notebook_detail);
        RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        // Clears the shared App.canDelete flag each time a detail screen is created.
        App.canDelete = false;
        initView();
        initData();
    }

    private void initView() {
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mTitle = (TextView) findViewById(R.id.mTitle);
        deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        alterBtn = (TextView) findViewById(R.id.alterBtn);
        noteTitle = (TextView) findViewById(R.id.note_title);

        contentText = (RichEditor) findViewById(R.id.ContentText);
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
    }

    private void initData() {
        mEventBus = EventBus.getDefault();
        // The script bridge is registered under the name JSInterface before any HTML is loaded, so
        // the page's scripts can reach it from the start.
        contentText.addJavascriptInterface(new EditTextObjectListener(MemorandumNoteDetailActivity.this, contentText), "JSInterface");
        contentText.setEditorFontSize(16);
        contentText.setEditorFontColor(getResources().getColor(R.color.primary_text));
        contentText.clearFocusEditor();
        contentText.setEditable("n");
        mReturnTv.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        alterBtn.setOnClickListener(this);
        contentText.setOnClickListener(this);
        // Expects the extras title, content (Base64-encoded HTML) and contentID; the content is
        // decoded with Base64.DEFAULT using the platform default charset on both sides.
        noteTitle.setText(bundle.getString("title"));
        contentText.setHtml(new String(Base64.decode(bundle.getString("content").getBytes(), Base64.DEFAULT)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.deleteBtn:
                Confirm_FD deleteDialog = Confirm_FD.getInstance(0,
                        getString(R.string.memo_note_delete_title));
                // Only request code 0, the code this dialog was created with, starts the delete.
                deleteDialog.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... args) {
                        switch (requestCode) {
                            case 0:
                                showWaitingDialogV2(getString(R.string.deleting));
                                deleteContentRequest(bundle.getInt("contentID"));
                                break;
                            default:
                                break;
                        }
                    }
                });
                deleteDialog.show(getSupportFragmentManager(), "delete");
                break;
            case R.id.alterBtn:
                // Passes the bundle on unchanged, so the edit screen receives the same title,
                // content and contentID; this screen finishes right away.
                CallBackAction.callSetResultBundleActivity(MemorandumNoteDetailActivity.this,
                        MemorandumNewNoteActivity.class, CALL_ADD_MEMO, bundle);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        parentLayout.removeView(contentText);
        contentText.removeAllViews();
        contentText.destroy();
    }

    /**
     * Same single-string JSON form as the save request, with only the session, the command and the
     * given ID.
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "Memorandum_DELETE_Content");
            mContent.put("ContentID", id);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Status 0 and resultcode 0 show a success toast on App.app, post the refresh action so list
     * screens reload, and finish. Resultcode 1 shows the server's resultdesc and stays open; a
     * parse failure or a non-zero status shows the error toast.
     */
    private void deleteContentRequest(int id) {
        InternetConfig cfg = new InternetConfig();
        cfg.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(id), cfg, new AjaxCallBack() {
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, 
                                            getString(R.string.important_delete_ok));
                                    MessageBus bus = new MessageBus();
                                    bus.setAction("memorandum_refresh_action");
                                    mEventBus.post(bus);
                                    finish();
                                    break;
                                case 1:
                                    showToast(info.get("resultdesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }

            @Override
            public boolean stop() {
                return false;
            }
        });
    }
}
