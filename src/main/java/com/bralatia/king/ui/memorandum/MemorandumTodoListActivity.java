/*
 * Lists the user's to-do memos, fetched page by page from a remote web interface, with
 * pull-to-refresh, scroll-to-load-more and an add button. getMemorandumListRequest sends a JSON
 * command carrying a last-content-id cursor: flag 0 sends 0 and replaces the list, flag 1 sends
 * lastid and appends. The response callback fills contentArray, which the adapter shares, and
 * moves lastid on to the newest item. Full reloads also come from an EventBus message and from a
 * result of the add screen. setRequesting and setRequestOk bracket requests by showing the waiting
 * dialog and locking the swipe widget, then undoing both.
 */
package com.bralatia.king.ui.memorandum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.MemorandumTodoListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办事项列表
 *
 */
public class MemorandumTodoListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the add screen; onActivityResult only acts on this value.
	 */
	private final static int CALL_ADD_MEMO = 1;
	private ListView mMemorandumList;
	private View empty;
	private TextView mAddTv;
	private TextView mReturnTv;
	private TextView backText;
	/**
	 * Each element is one group from YearMonthDataSet holding its own DataSet array of items; the
	 * adapter is built on this same list, so clearing or adding here and then notifying updates
	 * the screen.
	 */
	private ArrayList<JSONObject> contentArray;
	private SwipeRefresh mSwipeLayout;
	/**
	 * Paging cursor: the ContentID of the last item in the last loaded group, sent as
	 * lastcontentid when loading more.
	 */
	private int lastid = 0;
	private EventBus eventBus;
	private MemorandumTodoListAdapter memorandumListAdapter;
	/**
	 * Index in contentArray removed after a successful delete.
	 */
	private int listClickPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo_list);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		initView();
		initData();
	}

	private void initView() {
		mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		mAddTv = (TextView) findViewById(R.id.rightText);
		backText = (TextView) findViewById(R.id.backText);
		empty = findViewById(R.id.empty);
		mMemorandumList = (ListView) findViewById(R.id.mMemorandumList);
	}

	private void initData() {
		eventBus = EventBus.getDefault();
		// Registration lets onEventMainThread receive MessageBus posts; onDestroy unregisters so
		// the destroyed activity is no longer called.
		eventBus.register(this);
		backText.setText(getString(R.string.memo_todo));
		mAddTv.setText(getString(R.string.btn_add));
		mAddTv.setOnClickListener(this);
		mReturnTv.setOnClickListener(this);
		contentArray = new ArrayList<JSONObject>();
		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
				R.color.holo_blue_light, R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);
		// Puts the refresh indicator 32dp down, converted to pixels; at density 2.0 that is 64 px.
		mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(this, mMemorandumList);
		// The first load is a full refresh, locked behind the waiting dialog.
		setRequesting();
		getMemorandumListRequest(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	public void onEventMainThread(MessageBus bus) {
		// Other actions are ignored; this one reloads from the first page.
		if (bus.getAction().equals("memorandum_refresh_action")) {
			setRequesting();
			getMemorandumListRequest(0);
		}
	}

	private void setRequestOk() {
		dismissWaitingDialogV2();
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
	}

	private void setRequesting() {
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setEnabled(false);
	}

	// ===================================================================
	// =============================SwipeRefresh=========================
	// ===================================================================
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		// Pull-down refresh skips setRequesting because the widget already shows its own spinner;
		// the list is reloaded from cursor 0.
		@Override
		public void onRefresh() {
			/* 0:刷新、1:加载 */
			getMemorandumListRequest(0);
		}
	};

	private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
		// Scrolling to the end asks for the page after lastid.
		@Override
		public void onLoadMore() {
			/* 0:刷新、1:加载 */
			getMemorandumListRequest(1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying extras with isEdit true triggers a reload; a cancelled add screen
		// returns no data and changes nothing.
		switch (requestCode) {
		case CALL_ADD_MEMO:
			if (data != null) {
				if (data.getExtras() != null) {
					boolean isEdit = data.getExtras().getBoolean("isEdit");
					if (isEdit) {
						setRequesting();
						/* 0:刷新、1:加载 */
						getMemorandumListRequest(0);
					}
				}
			}
			break;
		}
	}

	private void getMemorandumListRequest(final int flag) {
		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getMemorandumTodoListParams(flag), internetConfig,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity re) {
						// The UI is unlocked before the response is examined, so it is released
						// whether the request succeeded, failed or cannot be parsed.
						setRequestOk();
						mSwipeLayout.setLoading(false);
						switch (re.getStatus()) {
						case 0:
							try {
								Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
								JSONObject info = new JSONObject(re.getContentAsString());
								// ResultCode 0 carries the data; 1 carries an error text in
								// ResultDesc.
								switch (info.getInt("ResultCode")) {
								case 0:

									JSONArray contents = info.getJSONArray("YearMonthDataSet");
									// A refresh empties the groups first so the new page replaces
									// them; a load-more keeps them and appends.
									if (flag == 0) {
										if (contentArray != null) {
											contentArray.clear();
										} else {
											contentArray = new ArrayList<JSONObject>();
										}
									}
									empty.setVisibility(View.GONE);
									int len = contents.length();
									if (len > 0) {
										for (int i = 0; i < len; i++) {
											JSONObject contentObject = contents.getJSONObject(i);
											contentArray.add(contentObject);
										}
										// A refresh or the first load builds a new adapter; a
										// load-more only notifies the existing one.
										if (memorandumListAdapter == null || flag == 0) {
											memorandumListAdapter = new MemorandumTodoListAdapter(
													MemorandumTodoListActivity.this,
													MemorandumTodoListActivity.this, contentArray);
											
											mMemorandumList.setAdapter(memorandumListAdapter);
										} else {
											memorandumListAdapter.notifyDataSetChanged();
										}
										// A page with at least one group keeps load-more enabled;
										// an empty page turns it off.
										mSwipeLayout.setMoreData(true);
										mSwipeLayout.setLoading(false);
									} else {
										// The empty view appears only when nothing is listed at
										// all; an empty load-more page leaves the current rows
										// visible.
										if (memorandumListAdapter == null || memorandumListAdapter.getCount() == 0 ) {
											if (memorandumListAdapter != null) {
												memorandumListAdapter.notifyDataSetChanged();
											}
											empty.setVisibility(View.VISIBLE);
										}
										if (flag == 0) {

										}
										mSwipeLayout.setMoreData(false);
										mSwipeLayout.setLoading(false);
									}

									// The cursor is the last DataSet entry of the last group; if
									// that group's items have ContentIDs 41 then 37, lastid
									// becomes 37. An empty DataSet throws and is only logged.
									if (contentArray.size() > 0) {
										JSONArray lastcontent = contentArray.get(contentArray.size() - 1)
												.getJSONArray("DataSet");
										JSONObject infos = lastcontent.getJSONObject(lastcontent.length() - 1);
										lastid = infos.getInt("ContentID");
									}
									break;
								case 1:
									setRequestOk();
									showToast(info.get("ResultDesc").toString());
									break;
								default:
									break;
								}
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
							}
							break;
						default:
							showToast("网络异常");
							setRequestOk();
							break;
						}
					}

				});
	}

	/**
	 * The whole command is serialized to one JSON string and sent as the single map entry.
	 */
	private LinkedHashMap<String, String> getMemorandumTodoListParams(int flag) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "Memorandum_GET_Content_Do_My");
			// Only load-more sends the saved cursor; every other flag starts again at 0.
			if (flag == 1) {
				mShareContent.put("lastcontentid", lastid);
			} else {
				mShareContent.put("lastcontentid", 0);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mShareContent.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			this.onBackPressed();
			break;
		case R.id.rightText:
			// isAlter false opens the editor in add mode; its result comes back to
			// onActivityResult as CALL_ADD_MEMO.
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("isAlter", false);
			CallBackAction.callSetResultBundleActivity(MemorandumTodoListActivity.this, MemorandumNewTodoActivity.class,
					CALL_ADD_MEMO, bundle1);
			break;
		default:
			break;
		}
	}

	/* 删除请求参数 */
	private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		try {
			JSONObject mContent = new JSONObject();
			mContent.put("sessionid", App.mSession);
			mContent.put("command", "Memorandum_DELETE_Content");
			mContent.put("ContentID", contentId);
			params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
			Ioc.getIoc().getLogger().e("MEMO-------1------->" + mContent.toString());
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		return params;
	}

	/**
	 * @category 执行删除
	 * @param contentId
	 */
	private void deleteContentRequest(int contentId) {
		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(contentId), internetConfig,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity re) {
						setRequestOk();
						Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
						switch (re.getStatus()) {
						case 0:
							try {
								Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
								JSONObject info = new JSONObject(re.getContentAsString());
								switch (info.getInt("resultcode")) {
								case 0:
									ABViewUtil.showViewToastTextSquare(MemorandumTodoListActivity.this,
											R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
									contentArray.remove(listClickPosition);
									memorandumListAdapter.notifyDataSetChanged();
									break;

								case 1:
									showToast(info.get("resultdesc").toString());
									break;
								default:
									break;
								}
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
							}
							break;
						default:
							showToast("网络异常");
							break;
						}
					}

				});
	}

}
