/*
 * Shows the user's own innovation entries in a paged list with pull-to-refresh and load-more,
 * under a header filled from the launching intent's extras. onCreate binds the views, creates the
 * handler and both dialogs, then init starts the first fetch. getSuggestionListRequest(0) replaces
 * contentArray from the server and getSuggestionListRequest(1) appends the page after lastid. The
 * adapter reads contentArray itself, so every change to that list is followed by
 * notifyDataSetChanged. A long press opens a delete menu, a tap opens the editor for drafts or the
 * detail screen otherwise, and onActivityResult reloads or drops rows based on what those screens
 * return.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.adapter.InnovationListAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnovationPersonalListActivity extends BaseActivity implements View.OnClickListener,PopupMenuDialog.onMenuItemClickListener{
	private TextView mAddTv;
	private TextView mReturnTv;
	private SwipeRefresh mSwipeLayout;
	private ListView mInnovationList;
	/**
	 * ContentID of the last row in contentArray, updated after each successful load and sent as
	 * lastcontentid when the next page is requested.
	 */
	private int lastid = 0;
	private RoundImageViewHaveBorder mHeadIv;
	private TextView mName;
	private TextView mJob;
	/**
	 * Rows shown by the list, shared with the adapter; an index here equals the list position used
	 * by the click handlers and by the delete.
	 */
	private ArrayList<JSONObject> contentArray;	
	//弹出菜单
	private Dialog memuDialog;	 
	private String typeStr = "";
	/**
	 * Set by a long press and read both when the delete menu is chosen and when the delete
	 * succeeds.
	 */
	private int listClickPosition = 0;
	/**
	 * Popup opened from mAddTv with add, search and count entries; memuDialog above is the
	 * long-press delete menu.
	 */
	private Dialog MenuDialog;
	private ArrayList<String> typeList;
	private Handler handler;
	/**
	 * These two values are the request codes used when launching child screens, and also the
	 * result codes that onActivityResult switches on.
	 */
	private static final int CALL_RELEASED_ACTIVITY = 1;
	private static final int CALL_DELETE_ACTIVITY = 2;
	/**
	 * Launch extras, read by initData for PhotoUrl, Name and mJob and by every list request for
	 * ConnectPhone.
	 */
	private Bundle bundle;
	private View empty;
	private InnovationListAdapter innovationListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_innovation_list_personal);
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		bundle = this.getIntent().getExtras();
		// initView must run first because initData and init use the views it binds; init comes
		// last because it creates contentArray and starts the first request.
		initView();
		initHandler();
		initData();
		init();
	}
	private void initView() {
		mAddTv = (TextView) findViewById(R.id.mAddTv);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);		
		mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);		
		mInnovationList = (ListView) findViewById(R.id.mInnovationList);
		mHeadIv = (RoundImageViewHaveBorder) findViewById(R.id.mHeadIv);
		mName = (TextView) findViewById(R.id.mName);
		mJob = (TextView) findViewById(R.id.mJob);
		empty = findViewById(R.id.empty);
		mName.setTextColor(App.themeColor);
	}
	private void initData() {
		initDialog();
		MenuDialog = createTypeChooseDialog();
		mReturnTv.setOnClickListener(this);
		mAddTv.setOnClickListener(this);
		Glide.with(this).load(bundle.getString("PhotoUrl"))
		.placeholder(R.drawable.ic_default_user_logo)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.crossFade(2500)
		.into(mHeadIv);
		mName.setText(bundle.getString("Name"));
		mJob.setText(bundle.getString("mJob"));
	}
	
	private void init() {
		contentArray = new ArrayList<JSONObject>();
		typeList = new ArrayList<String>();
		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
				R.color.holo_blue_light, R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);
		// The spinner's end offset is 32dp in pixels; at density 2.0 that is 64 px.
		mSwipeLayout.setProgressViewOffset (true, 0, (int) (32.0F * getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(this,mInnovationList);
		mInnovationList.setOnItemLongClickListener(onItemLongClickListener);
		mInnovationList.setOnItemClickListener(onItemClickListener);
		// The waiting dialog shows and swipe stays disabled until the first response, when
		// setRequestOk re-enables it.
		showWaitingDialogV2("努力加载中...");
		mSwipeLayout.setEnabled(false);
		getSuggestionListRequest(0);
	}
	private void initDialog(){
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.btn_delete));
		// The menu has a single entry, so only position 0 (delete) does anything.
		memuDialog = DialogUtils.createListCommond(this, items, new DialogUtils.OnItemClickListener() {    			
    		@Override
    		public void callBack(int position, String key) {
    			memuDialog.cancel();
    			try {
					// The row is read before the switch, so a stale index throws and is only
					// logged.
					JSONObject contentObject = contentArray.get(listClickPosition);
    				switch (position) {
					case 0:
					{
						// Shows the loading state; deleteContentRequest's callback clears it.
						setRequesting();
						deleteContentRequest(contentObject.getInt("ContentID"));
					}						
						break;
					default:
						break;
					}
				} catch (Exception e) {
					Ioc.getIoc().getLogger().e(e);
				}
    		}    		
    	});
	}
	/**
	 * Ends any loading state by hiding the dialog, stopping the refresh spinner and enabling swipe
	 * again.
	 */
	private void setRequestOk() {
		dismissWaitingDialogV2();
		mSwipeLayout.setRefreshing(false);
 		mSwipeLayout.setEnabled(true);
	}
	private void setRequesting() {
		showWaitingDialogV2("努力加载中...");
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setEnabled(false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is chosen by the code the child screen returns. A released result with isEdit
		// reloads from the first page; a delete result with isEdit removes the row at the returned
		// position.
		switch (resultCode) {
		case CALL_RELEASED_ACTIVITY:
			try {
				if (data!=null && data.getExtras() != null) {
					if (data.getExtras().getBoolean("isEdit")) {
						getSuggestionListRequest(0);
						setRequesting();
					}
				}
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
			break;
		case CALL_DELETE_ACTIVITY:{
			try {
				if (data!=null && data.getExtras() != null) {
					Bundle b = data.getExtras();
					if(b.getBoolean("isEdit")){
						// The position is the one the tap handler put in the bundle when it opened
						// the detail screen.
						contentArray.remove(b.getInt("position"));
						innovationListAdapter.notifyDataSetChanged();
						if(innovationListAdapter.getCount() == 0) empty.setVisibility(View.VISIBLE);
						else empty.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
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
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.mAddTv:
			MenuDialog.show();
			break;
		}
	}
	/**
	 * flag 0 loads the first page and replaces the list; flag 1 asks for rows after lastid and
	 * appends them.
	 */
	private void getSuggestionListRequest(final int flag) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
				getSuggestionListParams(flag), config, new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						// Status 0 means the HTTP exchange succeeded; any other status shows a
						// network toast and clears both refresh and load-more states.
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								Ioc.getIoc().getLogger().e("Suggestion------->"+responseEntity.getContentAsString());
								JSONObject info = new JSONObject(responseEntity.getContentAsString());

								// ResultCode 0 is success; any other code shows the server's
								// ResultDesc.
								switch (info.getInt("ResultCode")) {
								case 0: {// 返回结果无错误

									setRequestOk();
									JSONArray contents = info.getJSONArray("ContentDataSet");
									// Only a first-page load clears old rows, so a refresh
									// replaces the list while load-more adds to it.
									if (flag==0) {
										if(contentArray!=null)contentArray.clear();
										else contentArray = new ArrayList<JSONObject>();
									}
									empty.setVisibility(View.GONE);
									int len = contents.length();
									if (len>0) {
										for (int i = 0; i < len; i++) {
											contentArray.add(contents.getJSONObject(i));
										}
										// A first-page load always builds and sets a fresh
										// adapter, while appends notify the existing one. For
										// example, a first load of 10 rows creates the adapter,
										// and a load-more of 10 grows it to 20 and notifies.
										if(innovationListAdapter!=null && flag != 0) innovationListAdapter.notifyDataSetChanged();
										else{
											innovationListAdapter = new InnovationListAdapter(InnovationPersonalListActivity.this,InnovationPersonalListActivity.this,contentArray,true);
											mInnovationList.setAdapter(innovationListAdapter);
										}
										mSwipeLayout.setMoreData(true);
										mSwipeLayout.setLoading(false);
									}else {
										// An empty page shows the empty view only when nothing is
										// displayed. A refresh that returns 0 rows after clearing
										// gives count 0, so the list is notified and the empty
										// view shown. setMoreData(false) stops further load-more.
										if(innovationListAdapter == null || innovationListAdapter.getCount() == 0){
											if(innovationListAdapter!=null) innovationListAdapter.notifyDataSetChanged();
											empty.setVisibility(View.VISIBLE);
										}										
										mSwipeLayout.setMoreData(false);
										mSwipeLayout.setLoading(false);
									}
									// If the rows hold ContentIDs 57 down to 48, lastid becomes 48
									// and the next load-more sends lastcontentid 48.
									if (contentArray.size()>0) {
										JSONObject contentobj = contentArray.get(contentArray.size()-1);
										lastid = contentobj.getInt("ContentID");
									}	
								}
									break;
								default:{
									setRequestOk();
									showToast(info.get("ResultDesc").toString());
								}
									break;
								}
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
								// A parse failure or missing key is logged, and the loading state
								// still ends.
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

	/** 获得留言参数 */
	private LinkedHashMap<String, String> getSuggestionListParams(int index) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		JSONObject mShareContent = new JSONObject();
		try {	
			
			// The three type labels are joined with commas as SelType. The keyword and both dates
			// are empty and both scores are 0.
			typeStr = getString(R.string.suggestion_type_one)+","+getString(R.string.suggestion_type_two)+","+getString(R.string.suggestion_type_three);
			mShareContent.put("ConnectPhone", bundle.getString("ConnectPhone"));
			mShareContent.put("SessionID", App.mSession);
			mShareContent.put("command", "InnovationBook_GET_Content_My3");
			mShareContent.put("SelType", typeStr);	
			mShareContent.put("SelKeyWord", "");
			mShareContent.put("SelDate1", "");
			mShareContent.put("SelDate2", "");
			mShareContent.put("SelScore1", 0);
			mShareContent.put("SelScore2", 0);
			// Only index 1 pages from lastid; any other value restarts from 0.
			if (index ==1) {
				mShareContent.put("lastcontentid", lastid);
			}else {
				mShareContent.put("lastcontentid", 0);
			}			
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		// The whole JSON object is posted as one string under the IOC_JUST_POST_ONE_STRING key.
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}
	
	private void initHandler(){
		// Runs on the main looper; message 1 reloads the first page and shows the loading state.
		handler = new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:{
					getSuggestionListRequest(0);
					setRequesting();
				}
					break;
				default:
					break;
				}
			}			
		};
	}
	
	/**
	 * Labels and icons are added in matching order (add, search, count). onMenuItemClick matches
	 * the label text, not its index.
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

		Dialog mDialog;
		mDialog = PopupMenuDialog.createTypeChooseDialog(this, stringDatas,
				iconDatas, this);
		return mDialog;
	}
	
	/**
	 * Load-more from SwipeRefresh asks for the page after lastid.
	 */
	private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {

		@Override
		public void onLoadMore() {
			getSuggestionListRequest(1);
		}
	};
	/**
	 * Pull-to-refresh reloads from the first page.
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getSuggestionListRequest(0);
		}
	};
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Stored so the delete menu and the delete callback act on this row; returning true
			// stops a normal click from also firing.
			listClickPosition = position;
			memuDialog.show();
			return true;
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			try{
				// A row whose Status equals the draft literal goes to the editor in edit mode with
				// its three content fields and image JSON. Any other row goes to the detail screen
				// with the full row JSON. Both pass the position back through the result.
				JSONObject contentObject = contentArray.get(position);
	    		JSONArray imageJson = contentObject.getJSONArray("ImageDataSet");
				//判断是否为草稿
	        	if (contentObject.getString("Status").equals("草稿")) {
	        		Bundle bundle = new Bundle();
		        	bundle.putString("contentid", contentObject.get("ContentID").toString());			        	
		        	bundle.putString("Content1", contentObject.getString("Content1"));
		        	bundle.putString("Content2", contentObject.getString("Content2"));
		        	bundle.putString("Content3", contentObject.getString("Content3"));
		        	bundle.putBoolean("isAlter", true);
					bundle.putString("imageJson", imageJson.toString());		
					bundle.putInt("position", position);
					CallBackAction.callSetResultBundleActivity(InnovationPersonalListActivity.this, InnovationReleasedActivity.class, CALL_RELEASED_ACTIVITY,bundle);
				}else {//不为草稿
					Bundle bundle = new Bundle();
					bundle.putString("DataSet", contentObject.toString());
					bundle.putString("contentid", contentObject.get("ContentID").toString());
					bundle.putInt("position", position);
					CallBackAction.callSetResultBundleActivity(InnovationPersonalListActivity.this, InnovationDetailMyActivity.class,CALL_DELETE_ACTIVITY, bundle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onMenuItemClick(String item) {
		SparseArray<Long> sparseArray = new SparseArray<Long>();
		// Each label is compared with its string resource, and the popup is closed after the
		// matching screen is launched.
		if (item.equals(getString(R.string.btn_add))) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAlter", false);
			bundle.putBoolean("isLeader", false);
			CallBackAction.callSetResultBundleActivity(InnovationPersonalListActivity.this, InnovationReleasedActivity.class, CALL_RELEASED_ACTIVITY,bundle);
			MenuDialog.cancel();
		}else if (item.equals(getString(R.string.btn_count))) {
			CallBackAction.callActivity(InnovationPersonalListActivity.this, InnovationPersonalCountActivity.class);
			MenuDialog.cancel();
		}else if (item.equals(getString(R.string.plan_statistics_search))) {
			CallBackAction.callActivity(InnovationPersonalListActivity.this, InnovationSearchActivity.class);
			MenuDialog.cancel();
		}
	}
	private void deleteContentRequest(final int id) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(id), config,new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						// The loading state is cleared before the status is checked, so it ends
						// whatever the outcome.
						dismissWaitingDialogV2();
						setRequestOk();
						switch (responseEntity.getStatus()) {
						case 0:

							try {
								JSONObject info = new JSONObject(responseEntity.getContentAsString());
								// This response uses lowercase resultcode and resultdesc, unlike
								// the list response's ResultCode and ResultDesc.
								switch (info.getInt("resultcode")) {
								case 0:{	
									ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
									// Removes the row at the long-pressed index, then shows or
									// hides the empty view based on the adapter's new count.
									contentArray.remove(listClickPosition);
									innovationListAdapter.notifyDataSetChanged();
									if(innovationListAdapter.getCount() == 0) empty.setVisibility(View.VISIBLE);
									else empty.setVisibility(View.GONE);
								}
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
	/**
	 * Builds the delete payload with lowercase keys, wrapped in the same single-string parameter
	 * as the list request.
	 */
	private LinkedHashMap<String, String> getDeleteSuggestionParams(int dataID) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		JSONObject mShareContent = new JSONObject();
		try {			
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "InnovationBook_DELETE_Content");
			mShareContent.put("contentid", dataID);			
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}
}
