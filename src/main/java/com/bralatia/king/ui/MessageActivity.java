/*
 * Shows the signed-in user's notification and warning messages in a swipe-to-refresh list, reading
 * them from the local message store. The user can delete one message or clear them all through a
 * JSON command posted to a remote endpoint. initData fills the list through getMessageRequest. A
 * long press records the row and opens a one-item menu, and the menu or the clear button calls
 * deleteMessageRequest, whose success path deletes rows locally and reloads the list. isClear and
 * listClickPosition are shared between these steps, so both must be set before a delete request is
 * sent. Leaving the screen marks every stored message read and reports the highest message id to
 * the server.
 */
package com.bralatia.king.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.MessageBoxAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Every command on this screen, whether delete, clear or read, is posted to this single
	 * endpoint.
	 */
	private static final String SERVICE_URL = "http://203.0.113.10:8804/WebInterface.aspx";

	private TextView mReturnTv, backText;
	private TextView mAddTv;
	private ListView mFeedbackList;
	private View empty;
	private SwipeRefresh mSwipeLayout;
	private Dialog memuDialog;
	private int lastid = 0;
	/**
	 * Index into contentArray of the last long-pressed row; the menu callback and the delete
	 * success path both read it to act on that same row.
	 */
	private int listClickPosition = 0;
	/**
	 * Selects CLEAR_Message or DELETE_Message in the request body and which local delete runs when
	 * the server answers; it is set just before each deleteMessageRequest.
	 */
	private boolean isClear = false;
	private final static int CALL_ADD_MEMO = 1;

	private MessageBoxAdapter MessageBoxListAdapter;
	private ArrayList<TMessageInfo> contentArray;

	private MessageDao messageDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);

		// initView must run first because initData uses the views it looks up.
		initView();
		initDialog();
		initData();
	}

	private void initView() {
		mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		mAddTv = (TextView) findViewById(R.id.rightText);
		backText = (TextView) findViewById(R.id.backText);
		empty = findViewById(R.id.empty);
		mFeedbackList = (ListView) findViewById(R.id.mMessageList);
	}

	private void initData() {
		messageDao = new MessageDao(this);

		backText.setText(getString(R.string.message_list));
		mAddTv.setText(getString(R.string.btn_clear));
		setRequesting();
		mAddTv.setOnClickListener(this);
		mReturnTv.setOnClickListener(this);

		contentArray = new ArrayList<TMessageInfo>();
		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
				R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);
		// The spinner offset is 32dp converted to pixels; at a density of 2.0 that is 64 pixels.
		mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(this, mFeedbackList);
		mFeedbackList.setOnItemLongClickListener(onItemLongClickListener);
		// Shows the waiting dialog and locks the pull gesture; getMessageRequest ends with
		// setRequestOk, which undoes both.
		setRequesting();
		getMessageRequest(0);

	}

	/**
	 * Builds the long-press menu once, with delete as its only item at position 0.
	 */
	private void initDialog() {
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.btn_delete));
		memuDialog = DialogUtils.createListCommond(this, items, new DialogUtils.OnItemClickListener() {

			@Override
			public void callBack(int position, String key) {

				memuDialog.cancel();
				// Reads the row chosen by the last long press, so listClickPosition must still
				// point into contentArray.
				TMessageInfo info = contentArray.get(listClickPosition);

				switch (position) {
				case 0:
					setRequesting();
					// With isClear false the request sends DELETE_Message, and the success path
					// deletes only this message id.
					isClear = false;
					deleteMessageRequest(info.getMessage_id());
					break;
				default:
					break;
				}
			}
		});
	}

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			listClickPosition = position;
			memuDialog.show();
			// Returning true consumes the long press, so no ordinary item click follows it.
			return true;

		}
	};

	/**
	 * Ends the busy state that setRequesting began: hides the waiting dialog, stops the spinner
	 * and re-enables the pull gesture.
	 */
	private void setRequestOk() {
		dismissWaitingDialogV2();
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
	}

	private void setRequesting() {
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		mSwipeLayout.setRefreshing(true);
		// The pull gesture is disabled so a second refresh cannot start while a request is
		// running.
		mSwipeLayout.setEnabled(false);
	}

	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
			getMessageRequest(0);
		}
	};
	private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
		public void onLoadMore() {
			getMessageRequest(1);
		}
	};

	// type 0 reloads the list from the start, any other value appends to it
	private void getMessageRequest(int type) {

		// Looks up the current user's row to get its config id. The query keeps that config's rows
		// with a non-zero message id and a flag starting with NOTIFY or WORNING, newest first.
		Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=",App.mUserName));
		String where = " where configid="+user.getConfigID()+" and messageid<>0 and ((flag like 'NOTIFY%') or (flag like 'WORNING%')) order by inserttime DESC";

		List<TMessageInfo> messageInfos = messageDao.getMessageList(where);

		// Only type 0 empties the list before the rows are added.
		if (type == 0) {
			if (contentArray != null) {
				contentArray.clear();
			} else {
				contentArray = new ArrayList<TMessageInfo>();
			}
		}
		// The empty view is hidden first and shown again only when the query returns null or no
		// rows.
		empty.setVisibility(View.GONE);
		if (messageInfos != null) {
			int len = messageInfos.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					contentArray.add(messageInfos.get(i));
				}
				// A new adapter is created over the same contentArray on each load instead of
				// updating the existing one.
				MessageBoxListAdapter = new MessageBoxAdapter(this, this, contentArray);
				mFeedbackList.setAdapter(MessageBoxListAdapter);
				mSwipeLayout.setMoreData(true);
				mSwipeLayout.setLoading(false);
			} else if (len <= 0) {
				MessageBoxListAdapter = new MessageBoxAdapter(this, this, contentArray);
				mFeedbackList.setAdapter(MessageBoxListAdapter);
				MessageBoxListAdapter.notifyDataSetChanged();
				empty.setVisibility(View.VISIBLE);
			}
		} else {
			MessageBoxListAdapter = new MessageBoxAdapter(this, this, contentArray);
			mFeedbackList.setAdapter(MessageBoxListAdapter);
			MessageBoxListAdapter.notifyDataSetChanged();
			empty.setVisibility(View.VISIBLE);
		}
		// After either branch the more-data and loading flags end false, and setRequestOk then
		// ends the busy state.
		mSwipeLayout.setMoreData(false);
		mSwipeLayout.setLoading(false);
		setRequestOk();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.rightText:
			// Clearing is offered only while the list holds rows; otherwise a toast is shown
			// instead of the confirmation dialog.
			if (contentArray != null && contentArray.size() != 0) {

                Confirm_FD confirmFD = Confirm_FD.getInstance(0,"确定清空消息列表？");
                confirmFD.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... values) {
                        setRequesting();
                        isClear = true;
                        // The clear request carries the highest message id held in the local
                        // store.
                        deleteMessageRequest(messageDao.getMaxMessageID());

                    }
                });
                confirmFD.show(getSupportFragmentManager(),"delete");

			} else {
				showToast("没消息可清空！");
			}
			break;

		}

	}

	/**
	 * Builds the POST body as one JSON string under the IOC_JUST_POST_ONE_STRING key, holding the
	 * session id, a command chosen by isClear and the message id. For example, isClear false and
	 * contentID 42 give command DELETE_Message with MessageID 42. A JSON error is logged, and the
	 * map may then come back empty.
	 */
	private LinkedHashMap<String, String> getDeleteContentParams(int contentID) {
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();

		try {
			JSONObject mContent = new JSONObject();
			mContent.put("sessionid", App.mSession);
			
			if(isClear) {
				mContent.put("command", "CLEAR_Message");
			} else {
				mContent.put("command", "DELETE_Message");
			}
			mContent.put("MessageID", contentID);
			maps.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
			Ioc.getIoc().getLogger().e("Message-------1------->" + mContent.optString("command") + " " + contentID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

		return maps;
	}

	/**
	 * Same body shape as the delete params, with the READ_Message command and the highest stored
	 * message id.
	 */
	private LinkedHashMap<String, String> getReadContentParams() {
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();

		try {
			JSONObject mContent = new JSONObject();
			mContent.put("sessionid", App.mSession);
			mContent.put("command", "READ_Message");
			mContent.put("MessageID", messageDao.getMaxMessageID());
			maps.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
			Ioc.getIoc().getLogger().e("Message-------1------->" + mContent.optString("command") + " " + mContent.opt("MessageID"));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

		return maps;
	}

	private void deleteMessageRequest(final int contentID) {
		InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
		FastHttp.ajax(SERVICE_URL, getDeleteContentParams(contentID), config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity re) {
				// The busy state is cleared first for every response, whether it succeeded or not.
				setRequestOk();
				Ioc.getIoc().getLogger().e("message----re--->" + re.getContentAsString());
				// Status 0 means the transport succeeded; any other status only shows a
				// network-error toast.
				switch (re.getStatus()) {

				case 0:

					try {
						Ioc.getIoc().getLogger().e("message------->" + re.getContentAsString());
						JSONObject info = new JSONObject(re.getContentAsString());
						int resultcode = info.getInt("resultcode");
						// Result code 0 is success and 1 shows the server's resultdesc; any other
						// code does nothing.
						switch (resultcode) {
						case 0:


                            // Clearing deletes a wider set of this config's rows than the list
                            // shows: MESSAGE, NOTIFY and WORNING flags, system-sent rows and two
                            // COMMAND kinds. It then posts action_update_command on the event bus.
                            if (isClear) {
                                Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=",
                                        App.mUserName));
                                String whereSql = " where configid=" + user.getConfigID()
                                        + " and ((flag like 'MESSAGE%') or (flag like 'NOTIFY%') or (flag like 'WORNING%') or (fromphone='<system>') or (flag like 'COMMAND_GoodSuggest%') or (flag like 'COMMAND_Innovation%'));";
                                messageDao.deleteMessage(whereSql);
                                showToast("已清空");
                                MessageBus msg_p = new MessageBus();
								msg_p.setAction("action_update_command");
								EventBus.getDefault().post(msg_p);
                            } else {
                                // A single delete removes the row both from the store and from
                                // contentArray, at the long-pressed index.
                                String whereSql = " where messageid=" + contentID;
                                messageDao.deleteMessage(whereSql);
                                contentArray.remove(listClickPosition);
                                showToast(getString(R.string.important_delete_ok));
                            }

							// Both paths then reload the whole list from the store with type 0.
							setRequesting();
							getMessageRequest(0);
							break;

						case 1:
							showToast(info.get("resultdesc").toString());
							break;
						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
					}

					break;
				default:
					showToast("网络异常");
				}
			}
		});
	}

	/**
	 * Reports messages as read up to the highest stored id. On success it posts
	 * action_update_point; a failure is only logged or ignored, with no toast.
	 */
	private void readMessageRequest() {
		InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
		FastHttp.ajax(SERVICE_URL, getReadContentParams(), config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity re) {
				setRequestOk();
				Ioc.getIoc().getLogger().e("message----read--->" + re.getContentAsString());
				switch (re.getStatus()) {

				case 0:

					try {
						JSONObject info = new JSONObject(re.getContentAsString());
						int resultcode = info.getInt("resultcode");
						switch (resultcode) {
						case 0:
							
							MessageBus msg_p = new MessageBus();
							msg_p.setAction("action_update_point");
							EventBus.getDefault().post(msg_p);

							break;

						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
					}

					break;
				default:
					
				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Local rows are marked read before the request is sent. The screen then closes without
		// waiting, so the callback runs after the activity has finished.
		messageDao.updateAllMessageIsRead();
		readMessageRequest();
		super.onBackPressed();
	}

}
