/*
 * Shows a paged list of suggestion entries fetched from a web interface, with pull-to-refresh,
 * load-more, and a search filtered by the date and read-status values shown in two text views.
 * init sets up the swipe layout and two pop-up pickers, then starts the first request. Refresh,
 * load-more and search all go through getSuggestionListRequest with flag 0, 1 or 2. Picker choices
 * come back through onAlertAction into mDate or mRead, whose texts become the Time and Status
 * request fields, while contentArray and lastid carry paging state between calls.
 */
package com.bralatia.king.ui.suggestion;

import android.content.Intent;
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
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.SuggestionPopPupWindow;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_suggestion_list_sub)
public class SuggestionSubordinateListActivity extends BaseActivity implements IAlertDialogListener {
	@InjectView
	private TextView backText;
	@InjectView
	private SwipeRefresh mSwipeLayout;
	@InjectView
	private ListView mSuggestionList;
	@InjectView
	private View empty;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView mDate;// 日期
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView mRead;// 阅读
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView searchBtn;// 查询
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView mReturnTv;

	private SuggestionSubordinateListAdapter suggestionListAdapter;
	/**
	 * Backing list handed to the adapter: refresh and search clear it in place and load-more
	 * appends to it.
	 */
	private ArrayList<JSONObject> contentArray;
	private ArrayList<String> dates;
	private ArrayList<String> reads;

	/**
	 * Its picker is shown with request code 0 and readpop's with 1, and onAlertAction uses the
	 * same codes to pick the text view to update.
	 */
	private SuggestionPopPupWindow<String> datepop;
	private SuggestionPopPupWindow<String> readpop;

	/**
	 * ContentID of the last item in contentArray after a successful response; it stays 0 until
	 * some response has items.
	 */
	private int lastid = 0;

	@InjectInit
	private void init() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		backText.setText(getString(R.string.suggestion_subordinate));
		datepop = new SuggestionPopPupWindow<String>(this, this, initPopPupWindowData(this.getResources().getStringArray(
				R.array.suggestion_date_list)));
		readpop = new SuggestionPopPupWindow<String>(this, this, initPopPupWindowData(this.getResources().getStringArray(
				R.array.suggestion_read_list)));

		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
				R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);
		// Offset in pixels is 32 dp times screen density, e.g. 64 px at density 2.0.
		mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * this.getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(this, mSuggestionList);
		// Shows the spinner and disables swiping during the first request; every response path
		// calls setRequestOk, which reverses both.
		setRequesting();
		getSuggestionListRequest(0);
	}

	private void setRequestOk() {
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
	}

	private void setRequesting() {
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setEnabled(false);
	}

	/**
	 * Copies the resource array into a list in the same order; an empty array gives an empty list.
	 */
	private ArrayList<String> initPopPupWindowData(String[] entity) {
		int len = entity.length;
		ArrayList<String> dataList = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			dataList.add(entity[i]);
		}
		return dataList;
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
			getSuggestionListRequest(1);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Reloads from the start only when the returning screen sets isEdit to true; the
			// result code is not checked.
			if (data != null && data.getExtras() != null && data.getExtras().getBoolean("isEdit")) {
				setRequesting();
				getSuggestionListRequest(0);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			this.onBackPressed();
			break;
		case R.id.mDate:
			datepop.showPopupWindow(0, mDate);
			break;
		case R.id.searchBtn:
			// Search sends lastcontentid 0 like refresh, so it starts from the top with the
			// current filter texts.
			getSuggestionListRequest(2);
			setRequesting();
			break;
		case R.id.mRead:
			readpop.showPopupWindow(1, mRead);
			break;
		}
	}

	// flag: 0 refresh, 1 load more, 2 search
	private void getSuggestionListRequest(final int flag) {
		// Posts the body built by getSuggestionListParams; the callback checks the transport
		// status, then ResultCode, then handles the items.
		InternetConfig mInternetConfig = new InternetConfig();
		mInternetConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionListParams(flag), mInternetConfig, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				// Any status other than 0 shows a network toast and stops both the refresh spinner
				// and the load-more indicator.
				switch (responseEntity.getStatus()) {
				case 0:
					try {
						Ioc.getIoc().getLogger().e("Suggestion------->" + responseEntity.getContentAsString());
						JSONObject info = new JSONObject(responseEntity.getContentAsString());
						switch (info.getInt("ResultCode")) {
						case 0:
							setRequestOk();
							JSONArray contents = info.getJSONArray("ContentDataSet");
							// Refresh and search replace the list, while load-more appends to it.
							if (flag == 0 || flag==2) {// 刷新
								if (contentArray != null)
									contentArray.clear();
								else
									contentArray = new ArrayList<JSONObject>();
							}
							empty.setVisibility(View.GONE);
							int len = contents.length();
							if (len > 0) {
								for (int i = 0; i < len; i++) {
									contentArray.add(contents.getJSONObject(i));
								}
								// Only load-more with an existing adapter just notifies it;
								// refresh and search build a new adapter over the same
								// contentArray and reattach it.
								if (suggestionListAdapter != null && flag != 0 && flag != 2) {
									suggestionListAdapter.notifyDataSetChanged();
								} else {
									suggestionListAdapter = new SuggestionSubordinateListAdapter(
											SuggestionSubordinateListActivity.this,
											SuggestionSubordinateListActivity.this, contentArray, true);
									mSuggestionList.setAdapter(suggestionListAdapter);
								}
								// A non-empty page means more may follow, so load-more stays
								// available.
								mSwipeLayout.setMoreData(true);
								mSwipeLayout.setLoading(false);
							} else {
								// An empty refresh or search page clears the old items, while an
								// empty load-more keeps existing rows and only turns off further
								// loading.
								if (flag == 0 || flag == 2) {
									contentArray.clear();
									if (suggestionListAdapter != null)
										suggestionListAdapter.notifyDataSetChanged();
								}
							
								// The empty view appears only when the adapter has no rows at all.
								if (suggestionListAdapter == null || suggestionListAdapter.getCount() == 0)
									empty.setVisibility(View.VISIBLE);
								showToast("已加载完毕！");
								mSwipeLayout.setMoreData(false);
								mSwipeLayout.setLoading(false);
							}
							// If the last item in the list has ContentID 28, lastid becomes 28 and
							// the next load-more sends 28.
							if (contentArray.size() > 0) {
								JSONObject contentobj = contentArray.get(contentArray.size() - 1);
								lastid = contentobj.getInt("ContentID");
							}
							break;
						default:
							setRequestOk();
							showToast(info.get("ResultDesc").toString());
							break;
						}
					} catch (Exception e) {
						// A parse error or missing key ends here; only the refresh spinner is
						// reset.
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

	/**
	 * Sends one JSON object as the single body string under the IOC_JUST_POST_ONE_STRING key, with
	 * filters taken from the trimmed texts of mRead and mDate.
	 */
	private LinkedHashMap<String, String> getSuggestionListParams(int flag) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "GoodSuggest_GET_Content_Under");
			mShareContent.put("Status", mRead.getText().toString().trim());
			mShareContent.put("Time", mDate.getText().toString().trim());
			// Only load-more sends lastid, so refresh and search always ask for the first page.
			if (flag == 1) {
				mShareContent.put("lastcontentid", lastid);
			} else {
				mShareContent.put("lastcontentid", 0);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}
	@Override
	public void onAlertAction(int requestCode, String... strings) {
		switch (requestCode) {
		case 0:
			mDate.setText(strings[0]);
			break;
		case 1:
			mRead.setText(strings[0]);
			break;
		}

	}
}
