/*
 * Shows the signed-in user's own innovation entries in a pull-to-refresh list, filtered by up to
 * three type checkboxes. Each filter change or refresh resets paging and reloads from the server,
 * while load-more asks for the entries after the last loaded ContentID. contentArray is the one
 * list the adapter, the click handlers and the delete flow all index into. Tapping a draft reopens
 * it for editing, and tapping any other status opens its detail page. A long press offers delete,
 * and the header's add button opens a popup menu with add, search and statistics actions.
 */
package com.bralatia.king.ui.innovation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.InnovationListAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.ui.suggestion.SuggestionSearchV2Activity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的创新录列表
 */
public class InnovationMyListActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PopupMenuDialog.onMenuItemClickListener {
	private SwipeRefresh mSwipeLayout;
	/**
	 * Placeholder shown instead of the list when there are no items to show.
	 */
	private View empty;
	private ListView mInnovationList;
	private TextView mReturnTv, mAddTv;

	/**
	 * Each box's visible text is the value added to the type filter, so the labels double as
	 * server filter values.
	 */
	private CheckBox typeOne, typeTwo, typeThree;
	private ImageView check1, check2, check3;

	/**
	 * Labels of the currently checked type boxes, in the order they were checked.
	 */
	private ArrayList<String> typeList;

	/**
	 * Backing list handed to the adapter, so its indices are the list positions used by the click,
	 * long-click and delete code.
	 */
	private ArrayList<JSONObject> contentArray;
	/**
	 * ContentID of the last loaded entry, sent as the paging cursor on load-more.
	 */
	private int lastid = 0;
	/**
	 * Comma-joined form of typeList sent as SelType, for example "A,B" for two checked labels, or
	 * "" when none are checked.
	 */
	private String typeStr = "";
	private Handler handler;
	private InnovationListAdapter innovationListAdapter;
	private Dialog memuDialog; // 长按条目弹出的删除dialog
	private Dialog MenuDialog; // 点击发布弹出的dialog

	/**
	 * Position saved by the long press so the delete dialog callback and the delete response know
	 * which entry to act on.
	 */
	private int listClickPosition = 0;

	/**
	 * Request codes for child screens; onActivityResult compares them against the code the child
	 * returns.
	 */
	private static final int CALL_RELEASED_ACTIVITY = 1;
	private static final int CALL_DELETE_ACTIVITY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_innovation_book_list_my);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		initView();
		// The handler must exist before init runs, because checking the boxes there fires
		// onCheckedChanged, which posts to it.
		initHandler();
		initData();
		init();
	}

	private void initView() {
		mAddTv = (TextView) findViewById(R.id.mAddTv);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
		mInnovationList = (ListView) findViewById(R.id.mInnovationList);
		typeOne = (CheckBox) findViewById(R.id.typeOne);
		typeTwo = (CheckBox) findViewById(R.id.typeTwo);
		typeThree = (CheckBox) findViewById(R.id.typeThree);
		empty = findViewById(R.id.empty);
		check1 = (ImageView) findViewById(R.id.check1);
		check2 = (ImageView) findViewById(R.id.check2);
		check3 = (ImageView) findViewById(R.id.check3);

	}

	private void initData() {
		initDialog();
		MenuDialog = createTypeChooseDialog();
		mReturnTv.setOnClickListener(this);
		mAddTv.setOnClickListener(this);

	}

	private void init() {
		// typeList is created here, before the setChecked calls below, because the checked-change
		// listener writes into it.
		contentArray = new ArrayList<JSONObject>();
		typeList = new ArrayList<String>();
		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);
        // Converts 32dp to pixels for the spinner's end offset, for example 64 px at density 2.0.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(this, mInnovationList);
		typeOne.setOnCheckedChangeListener(this);
		typeTwo.setOnCheckedChangeListener(this);
		typeThree.setOnCheckedChangeListener(this);
		mInnovationList.setOnItemLongClickListener(onItemLongClickListener);
		mInnovationList.setOnItemClickListener(onItemClickListener);
		// When this changes a box's state, onCheckedChanged adds its label to the filter and
		// queues a reload through the handler.
		typeOne.setChecked(true);
		typeTwo.setChecked(true);
		typeThree.setChecked(true);
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		// Swiping stays disabled until the first response arrives, where setRequestOk turns it
		// back on.
		mSwipeLayout.setEnabled(false);
		getSuggestionListRequest(0);
	}

	/**
	 * Builds the one-item long-press menu; item 0 is delete.
	 */
	private void initDialog() {
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.btn_delete));
		memuDialog = DialogUtils.createListCommond(this, items, new DialogUtils.OnItemClickListener() {

			@Override
			public void callBack(int position, String key) {
				memuDialog.cancel();
				try {
					// Reads the entry at the position saved by the long press; a stale index
					// throws and is only logged.
					JSONObject contentObject = contentArray.get(listClickPosition);
					switch (position) {
					case 0:
						setRequesting();
						deleteContentRequest(contentObject.getInt("ContentID"));
						break;
					}
				} catch (Exception e) {
					Ioc.getIoc().getLogger().e(e);
				}
			}
		});
	}

	/**
	 * Ends the busy state by hiding the wait dialog and the spinner and re-enabling swipe
	 * gestures.
	 */
	private void setRequestOk() {
		dismissWaitingDialogV2();
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
	}

	/**
	 * Enters the busy state and disables swiping, so no second refresh starts while a request is
	 * pending.
	 */
	private void setRequesting() {
		showWaitingDialogV2("努力加载中...");
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setEnabled(false);
	}

	/**
	 * 把存放筛选条件的集合转化为字符串
	 */
	private void ListToString() {
		// Rebuilt from scratch each time, for example ["A","B","C"] gives "A,B,C".
		typeStr = "";
		int len = typeList.size();
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				typeStr += typeList.get(i);
			} else {
				typeStr += "," + typeList.get(i);
			}
		}
	}

	/**
	 * 接收从对方返回数据
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Branches on the code the child screen returns: a released or edited entry triggers a
		// full reload, and a detail screen reporting a deletion removes that row locally without a
		// server call.
		switch (resultCode) {
		case CALL_RELEASED_ACTIVITY:
			try {
				if (data.getExtras() != null) {
					if (data != null) {
						boolean isEdit = data.getExtras().getBoolean("isEdit");
						if (isEdit) {
							getSuggestionListRequest(0);
							setRequesting();
						}
					}
				}
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
			break;
		case CALL_DELETE_ACTIVITY:
			try {
				if (data.getExtras() != null) {
					if (data != null) {
						Bundle bundles = data.getExtras();
						if (bundles.getBoolean("isEdit")) {
							int position = bundles.getInt("position");
							// Removes by the position that was passed to the detail screen; a
							// missing Intent or an out-of-range index throws, and the exception is
							// caught and logged, leaving the list unchanged.
							contentArray.remove(position);
							innovationListAdapter.notifyDataSetChanged();
							if (innovationListAdapter.getCount() == 0) {
								empty.setVisibility(View.VISIBLE);
							} else {
								empty.setVisibility(View.GONE);
							}
						}
					}
				}
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Besides the header buttons, handles ids from the popup menu layout, each of which closes
		// MenuDialog after acting.
		switch (v.getId()) {
		case R.id.mAddTv:
			MenuDialog.show();
			break;
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.searchBtn:
			CallBackAction.callActivity(this, SuggestionSearchV2Activity.class);
			MenuDialog.cancel();
			break;
		case R.id.popupMenuLayout:
			MenuDialog.cancel();
			break;
		case R.id.addBtn:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAlter", false);
			bundle.putBoolean("isLeader", false);
			CallBackAction.callSetResultBundleActivity(InnovationMyListActivity.this, InnovationReleasedActivity.class,
					CALL_RELEASED_ACTIVITY, bundle);
			MenuDialog.cancel();
			break;
		case R.id.pCountBtn:
			CallBackAction.callActivity(this, InnovationReleasedActivity.class);
			MenuDialog.cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * A pull-down reloads from the first page.
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getSuggestionListRequest(0);
		}
	};

	/**
	 * Reaching the end fetches the next page after lastid.
	 */
	private SwipeRefresh.OnLoadListener onLoadListener=new SwipeRefresh.OnLoadListener() {

		@Override
		public void onLoadMore() {
			getSuggestionListRequest(1);

		}
	};

	/**
	 * 获取我的创新录列表
	 * 
	 * @param type 0 刷新, 1 加载更多
	 */
	private void getSuggestionListRequest(final int type) {
		// Type 0 replaces the list and type 1 appends to it; both send the current typeStr filter.
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionListParams(type), config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					try {
						Ioc.getIoc().getLogger().e("Suggestion------->" + responseEntity.getContentAsString());
						JSONObject info = new JSONObject(responseEntity.getContentAsString());
						switch (info.getInt("ResultCode")) {
						case 0:
							setRequestOk();
							JSONArray contents = info.getJSONArray("ContentDataSet");
							// On refresh the old rows are cleared before the new page is appended,
							// so the list holds only fresh data.
							if (type == 0) {
								/**
								 * 如果是刷新就先清空数组
								 */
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
									contentArray.add(contents.getJSONObject(i));
								}
								// A refresh always installs a new adapter on the same list, while
								// load-more only notifies the existing one.
								if (innovationListAdapter == null || type == 0) {
									innovationListAdapter = new InnovationListAdapter(InnovationMyListActivity.this,
											InnovationMyListActivity.this, contentArray, false);
									mInnovationList.setAdapter(innovationListAdapter);
								} else {
									innovationListAdapter.notifyDataSetChanged();
								}
								mSwipeLayout.setMoreData(true);
								mSwipeLayout.setLoading(false);
							} else {
								// An empty page shows the placeholder only when nothing is loaded
								// at all, so an empty load-more page leaves existing rows visible.
								if (innovationListAdapter == null || innovationListAdapter.getCount() == 0) {
									if (innovationListAdapter != null) {
										innovationListAdapter.notifyDataSetChanged();
									}
									empty.setVisibility(View.VISIBLE);
								}
								if (type != 0) {
								}
								// Telling the widget there is no more data stops further load-more
								// calls until a later non-empty page sets it back to true.
								mSwipeLayout.setMoreData(false);
								mSwipeLayout.setLoading(false);
							}
							// Moves the cursor to the last row; for example, if the rows end with
							// ContentID 21, the next load-more sends lastcontentid 21.
							if (contentArray.size() > 0) {
								JSONObject contentobj = contentArray.get(contentArray.size() - 1);
								lastid = contentobj.getInt("ContentID");
							}
							break;
						// Any nonzero ResultCode shows the server's ResultDesc text and leaves the
						// list untouched.
						default:
							setRequestOk();
							showToast(info.get("ResultDesc").toString());
							break;
						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
						setRequestOk();
					}
					break;
				// A non-zero transport status also clears the loading flag so the load-more footer
				// does not stay stuck.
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
	 * Fixed empty keyword, dates and zero scores mean only the type filter and paging cursor vary
	 * between calls.
	 */
	private LinkedHashMap<String, String> getSuggestionListParams(int type) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "InnovationBook_GET_Content_My2");
			mShareContent.put("SelType", typeStr);
			mShareContent.put("SelKeyWord", "");
			mShareContent.put("SelDate1", "");
			mShareContent.put("SelDate2", "");
			mShareContent.put("SelScore1", 0);
			mShareContent.put("SelScore2", 0);
			// Refresh always sends 0 as the cursor, so the server returns the first page
			// regardless of lastid.
			if (type == 1) {
				mShareContent.put("lastcontentid", lastid);
			} else {
				mShareContent.put("lastcontentid", 0);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The whole JSON payload is carried as a single string under this key.
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}

	private void initHandler() {
		// Bound to the main looper, so message 1 reloads on the UI thread after the current
		// checked-change callback has returned.
		handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					getSuggestionListRequest(0);
					setRequesting();
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Shows or hides the tick image next to the box that changed.
		switch (compoundButton.getId()) {
		case R.id.typeOne:
			if (b) {
				check1.setVisibility(View.VISIBLE);
			} else {
				check1.setVisibility(View.GONE);
			}
			break;
		case R.id.typeTwo:
			if (b) {
				check2.setVisibility(View.VISIBLE);
			} else {
				check2.setVisibility(View.GONE);
			}
			break;
		case R.id.typeThree:
			if (b) {
				check3.setVisibility(View.VISIBLE);
			} else {
				check3.setVisibility(View.GONE);
			}
			break;
		}
		// Adds or removes the box's label text, then rebuilds typeStr from the remaining labels.
		if (b) {
			typeList.add(compoundButton.getText().toString());
		} else {
			typeList.remove(compoundButton.getText().toString());
		}
		ListToString();
		// Every filter change resets to page one with the new filter and shows the busy state.
		handler.obtainMessage(1).sendToTarget();

	}

	/**
	 * The label and icon lists are parallel, so index i of each describes the same menu row.
	 */
	private Dialog createTypeChooseDialog() {
		ArrayList<String> stringDatas = new ArrayList<String>();
		ArrayList<Integer> iconDatas = new ArrayList<Integer>();
		stringDatas.add(getString(R.string.btn_add));
		stringDatas.add(getString(R.string.plan_statistics_search));
		stringDatas.add(getString(R.string.btn_count));
		iconDatas.add(R.drawable.icon_add);
		iconDatas.add(R.drawable.icon_search);
		iconDatas.add(R.drawable.icon_statistics);

		Dialog mDialog = PopupMenuDialog.createTypeChooseDialog(this, stringDatas, iconDatas, this);
		return mDialog;
	}

	// 获取对话框的回调
	@Override
	public void onMenuItemClick(String item) {
		SparseArray<String> requestDatas = new SparseArray<String>();
		// Matches the chosen row by its label string; adding opens the editor with a request code
		// so a save can trigger a reload here.
		if (item.equals(getString(R.string.btn_add))) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAlter", false);
			bundle.putBoolean("isLeader", false);
			CallBackAction.callSetResultBundleActivity(this, InnovationReleasedActivity.class,
					CALL_RELEASED_ACTIVITY, bundle);
			MenuDialog.cancel();
		} else if (item.equals(getString(R.string.btn_count))) {
			CallBackAction.callActivity(InnovationMyListActivity.this, InnovationPersonalCountActivity.class);
			MenuDialog.cancel();

		} else if (item.equals(getString(R.string.plan_statistics_search))) {
			CallBackAction.callActivity(InnovationMyListActivity.this, InnovationSearchActivity.class);
			MenuDialog.cancel();
		}
	}

	/**
	 * Index into contentArray by the clicked position; a missing field, including ImageDataSet,
	 * throws and the click is ignored.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
			try {
				JSONObject contentObject = contentArray.get(position);
				JSONArray imageArray = contentObject.getJSONArray("ImageDataSet");
				// Draft entries reopen in the editor with their three text fields and images, in
				// alter mode.
				if (contentObject.getString("Status").equals("草稿")) {
					Bundle bundle = new Bundle();
					bundle.putString("contentid", contentObject.get("ContentID").toString());
					bundle.putString("Content1", contentObject.getString("Content1"));
					bundle.putString("Content2", contentObject.getString("Content2"));
					bundle.putString("Content3", contentObject.getString("Content3"));
					bundle.putBoolean("isAlter", true);
					bundle.putString("imageJson", imageArray.toString());
					bundle.putInt("position", position);
					CallBackAction.callSetResultBundleActivity(InnovationMyListActivity.this,
							InnovationReleasedActivity.class, CALL_RELEASED_ACTIVITY, bundle);
				} else {
					// Other statuses open the detail screen with the full entry JSON and its
					// position, which the detail screen can return to have that row removed.
					Bundle bundle = new Bundle();
					bundle.putString("DataSet", contentObject.toString());
					bundle.putString("contentid", contentObject.get("ContentID").toString());
					bundle.putInt("position", position);
					CallBackAction.callSetResultBundleActivity(InnovationMyListActivity.this,
							InnovationDetailMyActivity.class, CALL_DELETE_ACTIVITY, bundle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 删除创新录
	 * 
	 * @param contentID 要删除的创新录
	 */
	private void deleteContentRequest(final int contentID) {
		// Sends the delete command for one ContentID and, on success, drops the row at
		// listClickPosition.
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(contentID), config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				// The busy state is cleared before the result is inspected, so failures also
				// re-enable the list.
				dismissWaitingDialogV2();
				setRequestOk();
				switch (responseEntity.getStatus()) {
				case 0:
					try {
						JSONObject info = new JSONObject(responseEntity.getContentAsString());
						switch (info.getInt("resultcode")) {
						case 0:
							ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big,
									getString(R.string.important_delete_ok));
							// Removes by the saved long-press index rather than by ContentID, so
							// the list must not change between the long press and this response.
							contentArray.remove(listClickPosition);
							innovationListAdapter.notifyDataSetChanged();
							if (innovationListAdapter.getCount() == 0) {
								empty.setVisibility(View.VISIBLE);
							} else {
								empty.setVisibility(View.GONE);
							}
							break;
						default:
							showToast(info.getString("resultdesc"));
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

	/**
	 * Payload carries only the session, the delete command and the target ContentID.
	 */
	private LinkedHashMap<String, String> getDeleteSuggestionParams(int contentID) {
		JSONObject mShareContent = new JSONObject();
		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "InnovationBook_DELETE_Content");
			mShareContent.put("contentid", contentID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id) {
			// Returning true consumes the long press so the regular item click does not also fire.
			listClickPosition = position;
			memuDialog.show();
			return true;
		}
	};
}
