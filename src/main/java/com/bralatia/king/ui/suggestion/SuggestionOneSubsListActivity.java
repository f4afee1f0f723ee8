/*
 * Shows a paged list of the current user's own suggestions, filtered by a phone number passed in
 * the launching intent's extras, with pull-to-refresh and load-more. init prepares the swipe
 * layout and starts a full load. A refresh sends flag 0 and a load-more sends flag 1 to
 * getSuggestionListRequest. getSuggestionListParams turns the flag into a JSON body. The callback
 * either replaces or appends rows in contentArray, which the adapter shows, and stores the last
 * row's ContentID in lastid for the next page. setRequesting and setRequestOk turn the spinner on
 * and off and lock or unlock the swipe gesture while a request runs.
 */
package com.bralatia.king.ui.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SuggestionSubordinateListAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见建议列表页面
 */
@InjectLayer(R.layout.activity_suggestion_list_my)
public class SuggestionOneSubsListActivity extends BaseActivity {
	/** 回调到当前页面 */
	private static final int CALL_RELEASED_ACTIVITY = 1;

	@InjectView
	private ListView mSuggestionList;
	@InjectView
	private SwipeRefresh mSwipeLayout;
	@InjectView
	private View empty;
	/**
	 * Clicks on this view are routed to onClick through the binder. mAddTv has the same binding
	 * but is hidden in init.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView mReturnTv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView mAddTv;

	/** 适配器 */
	private SuggestionSubordinateListAdapter suggestionListAdapter;
	/**
	 * Extras of the launching intent; getSuggestionListParams reads the "connectPhone" value from
	 * it on every request.
	 */
	private Bundle bundle;

	/** 数据集合 */
	private ArrayList<JSONObject> contentArray;
	/**
	 * ContentID of the last loaded row, sent as lastcontentid on load-more; 0 until the first
	 * non-empty page arrives.
	 */
	private int lastid = 0;

	@InjectInit
	private void init() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);

		bundle = getIntent().getExtras();

		contentArray = new ArrayList<JSONObject>();
		// Only the list is offered here, so the add action is hidden.
		mAddTv.setVisibility(View.GONE);

		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
				R.color.holo_orange_light, R.color.holo_blue_light,
				R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);

		// Set the distance of trigger synchronize in dp
		mSwipeLayout.setProgressViewOffset(true, 0,
				(int) (32 * getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(this, mSuggestionList);
		// Shows the spinner and disables swiping before the first request, so a pull cannot start
		// a second load at the same time.
		setRequesting();

		getSuggestionListRequest(0);

	}

	/**
	 * Called on every callback outcome so the spinner stops and the swipe gesture works again.
	 */
	private void setRequestOk() {
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
	}

	private void setRequesting() {
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setEnabled(false);
	}

	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getSuggestionListRequest(0);
		}
	};

	private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
		@Override
		public void onLoadMore() {
			// Flag 1 asks for the page after lastid and appends it.
			getSuggestionListRequest(1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. The list reloads from the top only when the
		// child returns result code 1 with an "isEdit" extra set to true. Any exception here is
		// swallowed.
		switch (resultCode) {
		case CALL_RELEASED_ACTIVITY:
			try {
				if (data.getExtras() != null && data != null
						&& data.getExtras().getBoolean("isEdit")) {
					getSuggestionListRequest(0);
					setRequesting();
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	/** 获取意见建议列表 */
	private void getSuggestionListRequest(final int flag) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		// Posts the JSON built for this flag. The callback runs with the same flag, so it knows
		// whether to replace or append.
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
				getSuggestionListParams(flag), config, new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						// Status 0 means the HTTP exchange succeeded. Any other status shows a
						// network error and ends both the refresh and the load-more state.
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								Ioc.getIoc()
										.getLogger()
										.e("Suggestion------->"
												+ responseEntity
														.getContentAsString());
								JSONObject info = new JSONObject(
										responseEntity.getContentAsString());
								// ResultCode 0 carries rows in ContentDataSet. Code 1 shows the
								// server's ResultDesc. Any other code only stops the spinner.
								switch (info.getInt("ResultCode")) {
								case 0:
									setRequestOk();

									JSONArray contents = info
											.getJSONArray("ContentDataSet");
									// On a refresh the shared list is emptied first, so new rows
									// replace the old ones instead of adding to them.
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
											contentArray.add(contents
													.getJSONObject(i));
										}

										// Load-more with an existing adapter only needs a notify,
										// since the adapter holds the same list. A refresh, or a
										// first load, builds a new adapter over contentArray.
										if (suggestionListAdapter != null
												&& flag != 0) {
											suggestionListAdapter
													.notifyDataSetChanged();
										} else {
											suggestionListAdapter = new SuggestionSubordinateListAdapter(
													SuggestionOneSubsListActivity.this,
													SuggestionOneSubsListActivity.this,
													contentArray, false);
											mSuggestionList
													.setAdapter(suggestionListAdapter);
										}

										mSwipeLayout.setMoreData(true);
										mSwipeLayout.setLoading(false);
									} else {
										// An empty page shows the empty view only when nothing is
										// listed at all. It always sets setMoreData(false), so
										// further load-more is stopped until the next non-empty
										// page.
										if (suggestionListAdapter == null
												|| suggestionListAdapter
														.getCount() == 0) {
											if (suggestionListAdapter != null)
												suggestionListAdapter.notifyDataSetChanged();
											empty.setVisibility(View.VISIBLE);
										}

										showToast("已加载完毕！");
										mSwipeLayout.setMoreData(false);
										mSwipeLayout.setLoading(false);
									}

									// For example, if the last row has ContentID 38, the next
									// load-more sends lastcontentid 38. When the list is empty,
									// lastid keeps its old value.
									if (contentArray.size() > 0) {
										JSONObject contentobj = contentArray
												.get(contentArray.size() - 1);
										lastid = contentobj.getInt("ContentID");
									}
									break;
								case 1:
									setRequestOk();
									showToast(info.get("ResultDesc")
											.toString());
									break;
								default:
									setRequestOk();
									break;
								}
							} catch (Exception e) {
								// JSON parse errors or missing keys end up here. The spinner is
								// stopped, but the load-more state is not reset.
								Ioc.getIoc().getLogger().e(e);
								setRequestOk();
							}
							break;
						default:
							showToast("网络异常");
							setRequestOk();
							mSwipeLayout.setLoading(false);
							break;
						}
					}
				});
	}

	/** 获取意见建议列表参数 */
	private LinkedHashMap<String, String> getSuggestionListParams(int flag) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "GoodSuggest_GET_Content_OnlyMine");

			mShareContent.put("ConnectPhone", bundle.getString("connectPhone"));

			// Flag 1 continues after the last loaded row. Any other flag sends 0 to start from the
			// first page.
			if (flag == 1) {
				mShareContent.put("lastcontentid", lastid);
			} else {
				mShareContent.put("lastcontentid", 0);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The whole JSON object is posted as one string under this single key.
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}

}
