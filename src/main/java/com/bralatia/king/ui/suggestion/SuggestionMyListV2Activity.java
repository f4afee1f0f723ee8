/*
 * Shows the signed-in user's own suggestions in a pull-to-refresh list that can page further on
 * demand, filtered by three category checkboxes, and lets the user open, edit, delete or create
 * entries. Each list load and each delete is a JSON command posted through FastHttp, and the
 * answer is handled in a callback that updates contentArray, the adapter and the empty view.
 * Checkbox changes rebuild typeStr and post a message to the main-thread handler, which reloads
 * from the first page. contentArray is shared by the list adapter, the click handlers, the delete
 * flow and onActivityResult, so they all rely on row positions matching its indices.
 */
package com.bralatia.king.ui.suggestion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SuggestionListMyV2Adapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.SwipeMenuListView;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好点子-我的点子列表
 */
public class SuggestionMyListV2Activity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView mAddTv, mReturnTv;
	private SwipeRefresh mSwipeLayout;
	private SwipeMenuListView mSuggestionList;
	private SuggestionListMyV2Adapter suggestionListAdapter;
	private View empty;
	private CheckBox typeOne, typeTwo, typeThree;
	private ImageView check1, check2, check3;

	// 请求
	private int lastid = 0;
	/**
	 * Main-looper handler; message 1 reloads the first page. Because the reload is posted, it runs
	 * after the checkbox callback that queued it has returned.
	 */
	private Handler handler;
	/**
	 * Used both as the request code when opening the edit screen and as the result code matched in
	 * onActivityResult.
	 */
	private final static int CALL_RELEASED_ACTIVITY = 1;
	private final static int CALL_DELETE_ACTIVITY = 2;

	/**
	 * Comma-joined checked category labels, sent as SelType and rebuilt by ListToString on each
	 * checkbox change.
	 */
	private String typeStr = "";
	// 内容区
	private ArrayList<JSONObject> contentArray;
	private ArrayList<String> typeList;
	/**
	 * Row index saved on long press and read later by the delete dialog and the delete success
	 * callback, so it must still point at the same row when the server answers.
	 */
	private int listClickPosition = 0;

	/**
	 * Top popup menu (create, search, statistics), which is a different object from memuDialog,
	 * the long-press delete list.
	 */
	private Dialog MenuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_list_my_v2);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		// initView must run first because initData and init attach listeners to the views it looks
		// up. initHandler must run before init, since the setChecked calls in init fire
		// onCheckedChanged, which sends a message to handler.
		initView();
		initHandler();
		initData();
		init();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mAddTv = (TextView) findViewById(R.id.mAddTv);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
		mSuggestionList = (SwipeMenuListView) findViewById(R.id.mSuggestionList);
		typeOne = (CheckBox) findViewById(R.id.typeOne);
		typeTwo = (CheckBox) findViewById(R.id.typeTwo);
		typeThree = (CheckBox) findViewById(R.id.typeThree);
		empty = findViewById(R.id.empty);
		check1 = (ImageView) findViewById(R.id.check1);
		check2 = (ImageView) findViewById(R.id.check2);
		check3 = (ImageView) findViewById(R.id.check3);

	}

	/**
	 * 初始化菜单和点击监听
	 */
	private void initData() {
		MenuDialog = createTypeChooseDialog();
		initDialog();
		mReturnTv.setOnClickListener(this);
		mAddTv.setOnClickListener(this);
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		// Both lists are created here, before the checkboxes are ticked below, because
		// onCheckedChanged adds to typeList.
		contentArray = new ArrayList<JSONObject>();
		typeList = new ArrayList<String>();
		// 设置刷新进度条颜色
		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
				R.color.holo_orange_light, R.color.holo_blue_light,
				R.color.holo_green_dark);
		// 设置下拉刷新监听
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);
		// The end offset is 32dp converted to pixels; for example a density of 2.0 gives 64 px.
		mSwipeLayout.setProgressViewOffset(
				true,
				0,
				(int) (32 * getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(this, mSuggestionList);
		typeOne.setOnCheckedChangeListener(this);
		typeTwo.setOnCheckedChangeListener(this);
		typeThree.setOnCheckedChangeListener(this);
		// Each call fires onCheckedChanged only if the box was unchecked, so each one that changes
		// adds its label to typeList and queues a reload.
		typeOne.setChecked(true);
		typeTwo.setChecked(true);
		typeThree.setChecked(true);

		mSuggestionList.setOnItemClickListener(onItemClickListener);
		mSuggestionList.setOnItemLongClickListener(onItemLongClickListener);
		showWaitingDialogV2("努力加载中...");
		// Pull-to-refresh stays disabled until the first response reaches setRequestOk, which
		// turns it back on.
		mSwipeLayout.setEnabled(false);
		getSuggestionListRequest(0);
	}

	// 弹出框
	private Dialog memuDialog;

	private void initDialog() {
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.btn_delete));
		memuDialog = DialogUtils.createListCommond(this, items,
				new DialogUtils.OnItemClickListener() {

					@Override
					public void callBack(int position, String key) {
						// The dialog closes before the request starts, and the row is looked up by
						// the index saved on long press. An invalid index throws and is only
						// logged.
						memuDialog.cancel();
						try {
							JSONObject contentObject = contentArray
									.get(listClickPosition);
							switch (position) {
							case 0:
								// Shows the waiting dialog and blocks further pulls until the
								// delete callback calls setRequestOk.
								setRequesting();
								deleteContentRequest(contentObject
										.getInt("ContentID"));
								break;
							}
						} catch (Exception e) {
							Ioc.getIoc().getLogger().e(e);
						}
					}
				});
	}

	/**
	 * 停止刷新
	 */
	private void setRequestOk() {
		dismissWaitingDialogV2();
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
	}

	/**
	 * 设置正在刷新
	 */
	private void setRequesting() {
		showWaitingDialogV2("努力加载中...");
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setEnabled(false);
	}

	/**
	 * 把List转成String
	 */
	private void ListToString() {
		// Joins typeList in insertion order, so the order follows the order in which boxes were
		// checked. For example ["A","B"] gives "A,B", and an empty list gives "".
		typeStr = "";
		int len = typeList.size();
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				typeStr = typeStr + typeList.get(i);
			} else {
				typeStr = typeStr + "," + typeList.get(i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, and the values the child screen returns are compared with
		// the same constants used as request codes.
		switch (resultCode) {
		case CALL_RELEASED_ACTIVITY:
			try {
				if (data != null && data.getExtras() != null) {
					Bundle bundles = data.getExtras();
					boolean isEdit = bundles.getBoolean("isEdit");
					if (isEdit) {
						// A returned isEdit of true means the entry changed, so the whole list
						// reloads from the first page.
						getSuggestionListRequest(0);
						setRequesting();
					}
				}
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
			break;
		case CALL_DELETE_ACTIVITY:
			try {
				if (data != null && data.getExtras() != null) {
					Bundle bundles = data.getExtras();
					boolean isEdit = bundles.getBoolean("isEdit");
					if (isEdit) {
						// Removes the row at the position the detail screen returns. A missing key
						// reads as 0, and an index outside the list throws and is only logged.
						contentArray.remove(bundles.getInt("position"));
						suggestionListAdapter.notifyDataSetChanged();
						if (suggestionListAdapter.getCount() == 0)
							empty.setVisibility(View.VISIBLE);
						else
							empty.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mAddTv:
			// The add button opens the top popup menu, not the delete list.
			MenuDialog.show();
			break;
		case R.id.popupMenuLayout:
			MenuDialog.cancel();
			break;
		case R.id.mReturnTv:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * flag 0 loads the first page and replaces contentArray; flag 1 appends the page that follows
	 * lastid. Status 0 means the transport succeeded, and ResultCode 0 in the JSON body means the
	 * command succeeded. Any other ResultCode shows ResultDesc.
	 */
	private void getSuggestionListRequest(final int flag) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getSuggestionListParams(flag), config,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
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
								switch (info.getInt("ResultCode")) {
								case 0:
									setRequestOk();
									JSONArray contents = info.getJSONArray("ContentDataSet");
									// Only a fresh load clears the existing rows. Load-more keeps
									// them and appends the new ones.
									if (flag == 0){
										if (contentArray != null)
											contentArray.clear();
										else
											contentArray = new ArrayList<JSONObject>();
									}
									empty.setVisibility(View.GONE);
									
									int len = contents.length();
									if (len > 0) {
										for (int i = 0; i < len; i++) {
											contentArray.add(contents
													.getJSONObject(i));
										}
										// A new adapter is built for a fresh load or the first
										// load, which also resets the list. Appended pages only
										// notify the existing adapter.
										if (suggestionListAdapter == null|| flag == 0) {
											suggestionListAdapter = new SuggestionListMyV2Adapter(
													SuggestionMyListV2Activity.this,
													SuggestionMyListV2Activity.this,
													contentArray,false);
											mSuggestionList
													.setAdapter(suggestionListAdapter);
										} else {
											suggestionListAdapter
											.notifyDataSetChanged();
										}
										// A non-empty page re-enables load-more. An empty page
										// below turns it off, so paging stops after the first
										// empty reply.
										mSwipeLayout.setMoreData(true);
										mSwipeLayout.setLoading(false);
									} else {
										// The empty view is shown only when nothing is listed at
										// all. An empty extra page leaves the current rows
										// visible.
										if (suggestionListAdapter == null
												|| suggestionListAdapter.getCount() == 0) {
											if (suggestionListAdapter != null)
												suggestionListAdapter
														.notifyDataSetChanged();
											empty.setVisibility(View.VISIBLE);
										}
										if (flag != 0) {
										}
										mSwipeLayout.setMoreData(false);
										mSwipeLayout.setLoading(false);
									}
									// Remembers the ContentID of the last row as the cursor for
									// the next load-more request. It is left unchanged when the
									// list is empty.
									if(contentArray.size()>0){
										JSONObject contentobj = contentArray.get(contentArray.size()-1);
										lastid = contentobj.getInt("ContentID");
									}

									break;
								default:
									setRequestOk();
									showToast(info.get("ResultDesc")
											.toString());
									break;
								}
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
								setRequestOk();
							}
							break;
						default:
							// Transport failure: the waiting dialog closes and the load-more
							// spinner is stopped so the user can try again.
							showToast("网络异常");
							setRequestOk();
							mSwipeLayout.setLoading(false);
						}
					}
				});
	}

	/**
	 * Builds one JSON command. Keyword, date and score filters are sent empty or 0, so only
	 * SelType and the page cursor vary. lastcontentid is lastid only when flag is 1; otherwise 0
	 * asks for the first page.
	 */
	private LinkedHashMap<String, String> getSuggestionListParams(int flag) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "GoodSuggest_GET_Content_My2");
			mShareContent.put("SelType", typeStr);
			mShareContent.put("SelKeyWord", "");
			mShareContent.put("SelDate1", "");
			mShareContent.put("SelDate2", "");
			mShareContent.put("SelScore1", 0);
			mShareContent.put("SelScore2", 0);
			if (flag == 1) {
				mShareContent.put("lastcontentid", lastid);
			} else {
				mShareContent.put("lastcontentid", 0);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		// The body is serialized before sessionid is removed, so the request keeps the session
		// while the logged copy does not.
		String content = mShareContent.toString();
		// sessionid 不写入日志
		mShareContent.remove("sessionid");
		Ioc.getIoc().getLogger().e(mShareContent.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The whole JSON text is passed as the only parameter under this key.
		params.put("IOC_JUST_POST_ONE_STRING", content);
		return params;
	}

	private void initHandler() {
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					getSuggestionListRequest(0);
					// The request is sent first, and then the waiting dialog and refresh spinner
					// are shown until its callback calls setRequestOk.
					setRequesting();
					break;
				}
			}
		};
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			try {
				JSONObject contentObject = contentArray.get(position);
				// Read before the status check, so a row without ImageDataSet throws here and
				// opens neither screen. The exception is only printed.
				JSONArray imageArray = contentObject.getJSONArray("ImageDataSet");
				// Rows whose Status equals 草稿 open the editor with their fields filled in. All
				// other rows open the detail screen.
				if (contentObject.getString("Status").equals("草稿")) {
					Bundle bundle = new Bundle();
					bundle.putString("contentid", contentObject.get("ContentID").toString());
					bundle.putString("Content1", contentObject.getString("Content1"));
					bundle.putString("Content2", contentObject.getString("Content2"));
					bundle.putString("Content3", contentObject.getString("Content3"));
					bundle.putInt("ConfigID", contentObject.getInt("ConfigID"));
					bundle.putString("IsSuggestLeader", contentObject.getString("IsSuggestLeader"));
					bundle.putInt("IsSendToLeader", contentObject.getInt("IsSendToLeader"));
					// Built as department name, slash, job name, for example "Sales/Manager".
					bundle.putString("Job", contentObject.getString("IsSuggestLeaderDepartmentName")+ "/"
							+ contentObject.getString("IsSuggestLeaderJobName"));
					bundle.putBoolean("isAlter", true);
					bundle.putString("imageJson", imageArray.toString());
					// The row index goes to the child screen so that it can be returned and used
					// by onActivityResult to remove or refresh the right row.
					bundle.putInt("position", position);
					CallBackAction.callSetResultBundleActivity(SuggestionMyListV2Activity.this, SuggestionReleasedV2Activity.class, CALL_RELEASED_ACTIVITY, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("DataSet", contentObject.toString());
					bundle.putString("contentid", contentObject.get("ContentID").toString());
					bundle.putInt("position", position);
					CallBackAction.callSetResultBundleActivity(SuggestionMyListV2Activity.this, SuggestionDetailMyActivity.class, CALL_DELETE_ACTIVITY, bundle);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			listClickPosition = position;
			memuDialog.show();
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}
	};

	// 刷新监听
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A pull always reloads from the first page with the current typeStr.
			getSuggestionListRequest(0);
		}
	};

	// 加载监听
	private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
		@Override
		public void onLoadMore() {
			// A load-more request continues after lastid.
			getSuggestionListRequest(1);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Each checkbox toggles its own tick image. The list and the request below apply to all
		// three.
		switch (compoundButton.getId()) {
		case R.id.typeOne:
			if (isChecked)
				check1.setVisibility(View.VISIBLE);
			else
				check1.setVisibility(View.GONE);
			break;
		case R.id.typeTwo:
			if (isChecked)
				check2.setVisibility(View.VISIBLE);
			else
				check2.setVisibility(View.GONE);
			break;
		case R.id.typeThree:
			if (isChecked)
				check3.setVisibility(View.VISIBLE);
			else
				check3.setVisibility(View.GONE);
			break;
		}
		if (isChecked) {
			// The checkbox label itself is the category value sent to the server. Removing a label
			// drops only its first occurrence.
			typeList.add(compoundButton.getText().toString());
		} else {
			typeList.remove(compoundButton.getText().toString());
		}
		ListToString();
		// Every change queues one reload, so ticking several boxes in a row sends several
		// first-page requests.
		handler.obtainMessage(1).sendToTarget();
	}

	private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {
		@Override
		public void onMenuItemClick(String item) {
			// Menu items are matched by their label text, so these strings must stay equal to the
			// names added in createTypeChooseDialog.
			if (item.equals("搜索")) {
				CallBackAction.callActivity(SuggestionMyListV2Activity.this,
						SuggestionSearchV2Activity.class);
				MenuDialog.cancel();
			} else if (item.equals("个人统计")) {
				CallBackAction.callActivity(SuggestionMyListV2Activity.this,
						SuggestionPersonalCountActivity.class);
				MenuDialog.cancel();
			} else if (item.equals("提出建议")) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAlter", false);
				bundle.putBoolean("isLeader", false);
				// New suggestions open the editor with isAlter false, and the result comes back as
				// CALL_RELEASED_ACTIVITY, which reloads the list.
				CallBackAction.callSetResultBundleActivity(SuggestionMyListV2Activity.this, SuggestionReleasedV2Activity.class,CALL_RELEASED_ACTIVITY, bundle);
				MenuDialog.cancel();
			}
		}
	};

	/**
	 * 创建点子下拉菜单
	 */
	private Dialog createTypeChooseDialog() {
		ArrayList<Integer> icon = new ArrayList<Integer>();
		ArrayList<String> name = new ArrayList<String>();
		// Icons and names are paired by index, so both lists must keep the same order and length.
		icon.add(R.drawable.icon_add);
		icon.add(R.drawable.icon_search);
		icon.add(R.drawable.icon_statistics);
		name.add("提出建议");
		name.add("搜索");
		name.add("个人统计");
		Dialog mDialog = PopupMenuDialog.createTypeChooseDialog(this, name,
				icon, onMenuItemClickListener);
		return mDialog;
	}

	/**
	 * 删除点子
	 * 
	 * @param contentID
	 */
	private void deleteContentRequest(int contentID) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", getDeleteSuggestionParams(contentID),
				config, new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						// Both calls close the waiting dialog. setRequestOk also re-enables
						// pull-to-refresh before the result is checked, so it runs on success and
						// on failure alike.
						dismissWaitingDialogV2();
						setRequestOk();
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								JSONObject info = new JSONObject(
										responseEntity.getContentAsString());
								// This reply is read with lowercase keys resultcode and
								// resultdesc, unlike the list reply.
								switch (info.getInt("resultcode")) {
								case 0:
									ABViewUtil.showViewToastTextSquare(App.app,
											R.drawable.prompt_icon_tick_big,
											getString(R.string.important_delete_ok));
									// Removes the row saved at long press and then updates the
									// empty view from the adapter's new count.
									contentArray.remove(listClickPosition);
									suggestionListAdapter.notifyDataSetChanged();
									if (suggestionListAdapter.getCount() == 0)
										empty.setVisibility(View.VISIBLE);
									else
										empty.setVisibility(View.GONE);
									break;
								default:
									showToast(info.getString("resultdesc"));
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							showToast("网络异常");
							break;
						}
					}
				});
	}

	private LinkedHashMap<String, String> getDeleteSuggestionParams(
			int contentID) {
		// Same single-string envelope as the list request, carrying only the delete command and
		// the target ContentID.
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "GoodSuggest_DELETE_Content");
			mShareContent.put("contentid", contentID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		String content = mShareContent.toString();
		// sessionid 不写入日志
		mShareContent.remove("sessionid");
		Ioc.getIoc().getLogger().e(mShareContent.toString());
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", content);
		return params;
	}

}
