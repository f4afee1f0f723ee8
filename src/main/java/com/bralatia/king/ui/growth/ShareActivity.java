/*
 * Shows a pull-to-refresh list of shared posts, first filled from the local ExperienceShareDao
 * cache and then replaced or extended with pages fetched from a web interface. Each fetch returns
 * four arrays (content, image, comment, score), which are written to the DAO along with the shared
 * handler; the handler waits for four what==1 messages before it builds or refreshes the adapter.
 * Row actions from the adapter arrive in onSharePopuWindowClick, which saves the row's map in
 * contentParams and its index in ViewPosition. Later steps (sending a comment, the score screen's
 * result, the server's reply) read those two fields, so they always refer to the latest action.
 * Comment, reply and status requests go through FastHttpRequest, and a success patches the
 * on-screen row and stores one record in the DAO.
 */
package com.bralatia.king.ui.growth;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.ExperienceShareAdapter;
import com.bralatia.king.common.OnSharePopupWindowClickListener;
import com.bralatia.king.common.onRequestCallback;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ExperienceShareDao;
import com.bralatia.king.model.listener.OnExperienceSharingListener;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.widget.SwipeRefresh;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		OnSharePopupWindowClickListener, OnExperienceSharingListener, onRequestCallback ,OnClickListener{

	private TextView mAddTv; 		// 发布分享按钮                                             
	private TextView mReturnTv;    //返回
	private ListView mExperienceShareLayout; // 分享列表
	private SwipeRefresh mSwipeLayout;
	private EmojiconEditText editEmojicon;  
	private ImageView emoji_icon;          //表情按钮
	private TextView send_btn;             //发送按钮
	private View commentView;              //评论view
	private FrameLayout emojicons_layout;  //表情布局
	private View UnderLine;
	private ExperienceShareAdapter experienceShareAdapter;
	private ExperienceShareDao edb;
	private Handler handler;
	private boolean isFirst;      //是否首次拉取数据
	/**
	 * Rows handed to the adapter when it is built in init. It is cleared on a full reload,
	 * extended with each fetched entry that is not filtered out, and loses one index when a cancel
	 * succeeds. The handler replaces it with a fresh DAO list when it has to build the adapter
	 * itself.
	 */
	private ArrayList<JSONObject> contentArray;
	private Waiting_FD watingFd;
	/**
	 * Set to this in init. FastHttpRequest sends every result through it, so it must be assigned
	 * before any row action can fire.
	 */
	private onRequestCallback requestCallback;
	/**
	 * Map of the row last acted on, set by every command in onSharePopuWindowClick. Parameter
	 * builders, onActivityResult and onResponseCallback all read it, so it is null until the first
	 * row action.
	 */
	private LinkedHashMap<String, String> contentParams;
	/**
	 * Becomes 1 once the cache or the server has supplied rows. It only decides which toast an
	 * empty page shows.
	 */
	private int ishaveDBS=0;
	/**
	 * Counts DAO insert completions posted to the handler. It is reset after the fourth.
	 */
	private int insertOkCount = 0;
	/**
	 * Chooses the send path. 1 (set by command 1) posts a plain comment as command 1; 0 (set by
	 * command 5) posts a reply as command 5.
	 */
	private int isComment=0;//是否评论
	/**
	 * Set to 1 when a back press hides the emoji panel. The edit box's key listener then only
	 * clears it on the next back event, instead of closing the comment bar.
	 */
	private int flag=0;   //为了表情显示的按钮状态
	/**
	 * Trimmed text of the last send. The response handler reuses it later to render the new
	 * comment and to store its Base64 form.
	 */
	private String commentContent="";
	/**
	 * Adapter position of the row last acted on. The row view to patch is found from it after a
	 * response or a score result.
	 */
	private int ViewPosition=0;
	/**
	 * Request code for the score screen. onActivityResult matches it with the literal case 1, so
	 * the two values must stay equal.
	 */
	private int SCORE_REQUEST=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_experience_list);
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.mToolbar);
		titleBar.setBackgroundColor(App.themeColor);
		// The order matters: initView finds the views, initData attaches click listeners to them,
		// and init then uses both and starts the first request.
		initView();
		initData();
		init();

	}

	private  void initView(){
		mAddTv = (TextView)findViewById(R.id.mAddTv);
		mReturnTv = (TextView)findViewById(R.id.mReturnTv);
		mSwipeLayout = (SwipeRefresh)findViewById(R.id.mSwipeLayout);
		mExperienceShareLayout = (ListView) findViewById(R.id.mExperienceShareLayout);

		commentView = findViewById(R.id.commentView);
		editEmojicon = (EmojiconEditText)findViewById(R.id.editEmojicon);
		emoji_icon = (ImageView)findViewById(R.id.emoji_icon);
		send_btn = (TextView)findViewById(R.id.send_btn);
		emojicons_layout = (FrameLayout)findViewById(R.id.emojicons_layout);
		UnderLine = findView(R.id.UnderLine);
		UnderLine.setBackgroundColor(App.themeColor);

		
		 Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_emji);
		 // The emoji icon is drawn as a bitmap tinted with the theme color, so it follows
		 // App.themeColor like the toolbar and underline.
		 emoji_icon.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(drawable), App.themeColor));

		ABViewUtil.setBtnDrawbale(this, send_btn);

	}

	private void initData(){
		mReturnTv.setOnClickListener(this);
		mAddTv.setOnClickListener(this);
		editEmojicon.setOnClickListener(this);
		emoji_icon.setOnClickListener(this);
		send_btn.setOnClickListener(this);
	}
	private  void init(){
		requestCallback = this;
		initHandler();
		// The waiting dialog is a single instance, shown for commands 2 to 4 and dismissed in
		// onResponseCallback or onErrorCallback.
		watingFd = Waiting_FD.getInstance();	
		edb = new ExperienceShareDao(ShareActivity.this);

		commentView.setVisibility(View.GONE);
		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
				R.color.holo_blue_light, R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(onRefreshListener);
		mSwipeLayout.setOnLoadListener(onLoadListener);								      
		// Moves the refresh spinner down by 32dp converted to pixels; at density 2.0 that is 64
		// pixels.
		mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
		mSwipeLayout.setView(ShareActivity.this,mExperienceShareLayout);

		// Touching the list closes the comment bar, clears the draft and hides the keyboard.
		// Returning false lets the list still scroll.
		mExperienceShareLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				commentView.setVisibility(View.GONE);
				editEmojicon.setText("");
				hideSoftInputView();
				return false;
			}
		});

		// Loading state starts before the cache read and ends in setRequestOk when the network
		// callback arrives.
		setRequesting();
		contentArray = edb.getContentList();
		// Cached rows show at once. With an empty cache no adapter is made here, and the handler
		// builds one after the first inserts finish.
		if(contentArray.size()>0){
			experienceShareAdapter = new ExperienceShareAdapter(ShareActivity.this,ShareActivity.this,ShareActivity.this,contentArray);
			mExperienceShareLayout.setAdapter(experienceShareAdapter);
			ishaveDBS = 1;
		}else{
			ishaveDBS = 0;
		}

		editEmojicon.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only while the emoji panel is hidden, so a back press that closes the panel
				// is left to onKeyDown.
				if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&emojicons_layout.getVisibility()!=View.VISIBLE){
					if(flag==1){
						flag = 0;
					}else{
						commentView.setVisibility(View.GONE);
						editEmojicon.setText("");
						hideSoftInputView();
					}
				}
				return false;
			}
		});

		isFirst = true;
		// 0 asks for a full reload from the first page.
		getContentRequest(0);
	}

	/**
	 * 实例化Handler
	 */
	private void initHandler(){
		// Bound to the main looper, so handleMessage runs on the UI thread where the list and
		// adapter may be changed.
		handler = new Handler(getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					insertOkCount++;
					// The threshold of 4 matches the four insert calls in getContentRequest, each
					// of which is given this handler.
					if(insertOkCount==4){//四类数据都插入完成后刷新列表并重置为0
						if(experienceShareAdapter!=null){
							experienceShareAdapter.getCount();
						} 
						// Without an adapter, rows are re-read from the DAO, so the list shows
						// what was stored rather than the filtered contentArray.
						if(experienceShareAdapter==null){
							contentArray = edb.getContentList();
							experienceShareAdapter = new ExperienceShareAdapter(ShareActivity.this,ShareActivity.this,ShareActivity.this,contentArray);
							mExperienceShareLayout.setAdapter(experienceShareAdapter);
						}else{
							experienceShareAdapter.notifyDataSetChanged();
						}														
						insertOkCount =0;
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Pull-down always reloads from the start with cursors of 0.
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener =new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			isFirst = true;
			getContentRequest(0);
		}
	};
	/**
	 * Load-more passes 1, which makes getContentParams use the four ids from getMinId as request
	 * cursors.
	 */
	private SwipeRefresh.OnLoadListener onLoadListener =new SwipeRefresh.OnLoadListener() {

		@Override
		public void onLoadMore() {
			getContentRequest(1);
		}
	};
	/**
	 * Ends the state set by setRequesting. Swipe stays disabled in between, so a second pull
	 * cannot start while a request runs.
	 */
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

	/**
	 * 获取分享列表
	 */
	private void getContentRequest(int num) {	
		InternetConfig internetConfig = new InternetConfig();	
		internetConfig.setRequest_type(0);
		final int number = num;
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(num), internetConfig, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}
			@Override
			public void callBack(ResponseEntity entity) {
				// Runs for every status, before parsing, so the dialog and spinner end even when
				// the reply is bad.
				setRequestOk();
		        Ioc.getIoc().getLogger().e("content===num== ===+++++++++++>>"+entity.getContentAsString());
				switch(entity.getStatus()){
				case 0:
					try {
						JSONObject datainfo = new JSONObject(entity.getContentAsString());
						// All four arrays must be present; a missing one makes getJSONArray throw,
						// which lands in the catch and shows the network toast.
						JSONArray contentArrays = datainfo.getJSONArray("ContentDataSet");
						JSONArray commentArray = datainfo.getJSONArray("CommentDataSet");
						JSONArray scoreArray = datainfo.getJSONArray("ScoreDataSet");
						JSONArray imageArray = datainfo.getJSONArray("ImageDataSet");						
										
						// Clearing only on a reload is what makes load-more append instead of
						// replace.
						if(number==0){
							contentArray.clear();
							edb.removeAllCache();
						}
						
						int len=contentArrays.length();
						for(int i=0;i<len;i++) {
				              JSONObject json = contentArrays.getJSONObject(i);
				              if(!json.getString("Status").equals("撤销")) {
				            	  contentArray.add(json);
				              }
				         }
						
						// The inserts report back through the handler, and the list refreshes
						// after all four are done.
						edb.insertShareContent(contentArrays, handler);						
						edb.insertShareImage(imageArray, handler);					
						edb.insertShareComment(commentArray, handler);											
						edb.insertShareScore(scoreArray, handler);
						Ioc.getIoc().getLogger().e("content===num=="+contentArrays.length()+" ===+++++++++++>>"+entity.getContentAsString());

						// A non-empty page keeps load-more enabled. An empty one disables it and
						// shows share_null if nothing was ever loaded, otherwise the end-of-list
						// toast.
						if(contentArrays.length()>0){
							mSwipeLayout.setMoreData(true);
							mSwipeLayout.setLoading(false);
							ishaveDBS = 1;
						}else{
							if(ishaveDBS!=1){
								showToast(getString(R.string.share_null));
								setRequestOk();
								mSwipeLayout.setMoreData(false);
								mSwipeLayout.setLoading(false);
								ishaveDBS = 1;
							}else{
								showToast("已加载完毕！");
								mSwipeLayout.setMoreData(false);
								mSwipeLayout.setLoading(false);
								setRequestOk();
							}														
						}

					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
						setRequestOk();
						showToast("网络异常");
						mSwipeLayout.setLoading(false);
					}
					break;				
				// Any non-zero FastHttp status skips parsing; only the loading footer is reset
				// here.
				default:
					showToast("网络异常");
					mSwipeLayout.setLoading(false);
					break;
				}
			}
		});
	}
	private LinkedHashMap<String, String> getContentParams(int num){
		int[] nums;
		// The cursor order is contentid, imageid, commentid, scoreid, so getMinId must return its
		// ids in that order.
		if(num==0){
			nums = new int[]{0,0,0,0};
		}else{
			nums = edb.getMinId();
		}	    	

		JSONObject mShareContent = new JSONObject();

		try {
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "SHARE_GET_Content");
			mShareContent.put("contentid", nums[0]);	
			mShareContent.put("imageid", nums[1]);	
			mShareContent.put("commentid", nums[2]);	
			mShareContent.put("scoreid", nums[3]);

		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// The whole JSON request travels as one string under this single key, the same way as
		// every request in this class.
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		
		return params;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Opens the publish screen with request code 9; onActivityResult reloads the list when it
		// returns isEdit true.
		case R.id.mAddTv:
		  Bundle bundle = new Bundle();
		  bundle.putBoolean("isInnovation", false);                  
		  CallBackAction.callSetResultBundleActivity(this, ShareReleasedActivity.class,9, bundle); 
		  break;
		case R.id.mReturnTv:
		  this.onBackPressed();
		  break;
		// Tapping the edit box closes the emoji panel, so the panel and the keyboard are not both
		// open.
		case R.id.editEmojicon:
		  if(emojicons_layout.getVisibility()==View.VISIBLE){
				emojicons_layout.setVisibility(View.GONE);
			}
		  break;
		case R.id.emoji_icon:

			// Toggles between emoji panel and keyboard: when the panel is open it closes and the
			// keyboard toggles back; otherwise the keyboard hides and the panel opens.
			if(emojicons_layout.getVisibility()==View.VISIBLE){
				emojicons_layout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);				
			}else{
				 hideSoftInputView();
				emojicons_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_btn:		
			commentContent = editEmojicon.getText().toString().trim();	
			// An empty trimmed message sends nothing. The bar is closed and the draft cleared in
			// both branches.
			if(commentContent.equals("")){
				showToast(getString(R.string.share_comment_content_null));
			}else{
				// isComment 1 sends a plain comment with an empty replyphone as command 1;
				// otherwise a reply with rPhone as command 5.
				if(isComment==1){
					FastHttpRequest(getCommentParams(false),1,ViewPosition);
				}else{
					FastHttpRequest(getCommentParams(true),5,ViewPosition);
				}  
			}			
			commentView.setVisibility(View.GONE);
			editEmojicon.setText("");
			break;
		}
	}
	private void hideSoftInputView() {  
	    InputMethodManager manager = ((InputMethodManager) this  
	            .getSystemService(INPUT_METHOD_SERVICE));  
	    // The keyboard is hidden only when the window's soft input mode is not already
	    // STATE_HIDDEN and some view has focus to supply a window token.
	    if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
	       if (getCurrentFocus() != null)  {
	            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
	                    InputMethodManager.HIDE_NOT_ALWAYS);  
	       } 
	    }  
	  } 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// Reloads from zero only when the publish screen returns an extras Bundle with isEdit
		// true.
		case 9:
			if (data != null && data.getExtras() != null) {
				boolean isEdit = data.getExtras().getBoolean("isEdit");
				if(isEdit){
					setRequesting();
					getContentRequest(0);	
				}							
			}
			break;
		// Score result: the visible row is patched in place and one score record is stored,
		// without refetching.
		case 1:	
			if (data != null && data.getExtras() != null) {
				//打分返回
				Bundle bundle = data.getExtras();
				int visibale = mExperienceShareLayout.getFirstVisiblePosition();  
				// The child index is the adapter position minus the first visible position;
				// position 7 with 5 first visible gives child 2. getView then rebinds that row.
				View TempleView = mExperienceShareLayout.getChildAt(ViewPosition-visibale);
				TempleView = mExperienceShareLayout.getAdapter().getView(ViewPosition,TempleView,mExperienceShareLayout);
				LinearLayout commentAndPraiseListLayout = (LinearLayout)TempleView.findViewById(R.id.commentAndPraiseListLayout);
				RelativeLayout praiseLayout = (RelativeLayout)TempleView.findViewById(R.id.praiseLayout);
				TextView mScore = (TextView)TempleView.findViewById(R.id.mScore);//当前分数
				TextView praiseListTv = (TextView)TempleView.findViewById(R.id.praiseListTv);//打分人列表
				String praiseTxt=praiseListTv.getText().toString();
				// Reads the number before the literal unit suffix and adds the returned score;
				// "12分" plus 3 becomes "15分", and empty text starts from 0.
				int scores = mScore.length() > 0 ? Integer.parseInt(mScore.getText().toString().split("分")[0]) : 0;
				scores += bundle.getInt("score");
				mScore.setText(scores+"分");
				commentAndPraiseListLayout.setVisibility(View.VISIBLE);
				praiseLayout.setVisibility(View.VISIBLE);
				// The scorer's name is appended after a comma when the list already has names,
				// otherwise it becomes the whole text.
				if(praiseTxt.length()>0){
					praiseListTv.append("," + contentParams.get("commentName"));
				}else{
					praiseListTv.setText(contentParams.get("commentName"));
				}
				Bundle scoreBundle = new Bundle();
				// contentid arrives as text in contentParams and must parse as an int here.
				scoreBundle.putInt("ContentID",Integer.parseInt(contentParams.get("contentid")));
				scoreBundle.putInt("ScoreID", bundle.getInt("scoreid"));
				scoreBundle.putString("ScorePhone", contentParams.get("commentPhone"));
				scoreBundle.putString("ScoreUserName", contentParams.get("commentName"));
				scoreBundle.putInt("Value", bundle.getInt("score"));
				edb.insertShareScoreOne(scoreBundle);
	
			}
		  break;
		}
		// Runs for every request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onSharePopuWindowClick(LinkedHashMap<String, String> contentid, int command, int position, View view) {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Recorded for every command before the switch, so later handlers patch this row.
		ViewPosition = position;
		switch(command){
		case 0:
			//	打开打分页面
			contentParams = contentid;			
			Bundle bundle = new Bundle();
			bundle.putString("contentid",contentParams.get("contentid"));
			bundle.putString("commentPhone",contentParams.get("commentPhone"));
			bundle.putString("phone",contentParams.get("phone"));
			CallBackAction.callSetResultBundleActivity(this, ShareScoreActivity.class,SCORE_REQUEST, bundle); 
			// Each branch that opens input or another screen resets the list to top-stacked,
			// normal transcript mode.
			mExperienceShareLayout.setStackFromBottom(false);
			mExperienceShareLayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			break;
		case 1:
			//	编辑评论
			contentParams = contentid;	
			isComment = 1;
			commentView.setVisibility(View.VISIBLE);
			// Toggling here is what brings up the keyboard for the comment bar.
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			editEmojicon.requestFocus();
			editEmojicon.setHint(getResources().getText(R.string.growth_share_comment_hint));				
			mExperienceShareLayout.setStackFromBottom(false);
			mExperienceShareLayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			break;
		case 2:
			//	链接作弊
			contentParams = contentid;		
			// Commands 2, 3 and 4 send status changes of type 1, 2 and 0 and block with the
			// waiting dialog until the reply.
			watingFd.show(getSupportFragmentManager(), "wating");
			FastHttpRequest(getTypeParams(1),2,ViewPosition);
			break;
		case 3:
			//	内容作弊
			contentParams = contentid;		
			watingFd.show(getSupportFragmentManager(), "wating");
			FastHttpRequest(getTypeParams(2),3,ViewPosition);
			break;
		case 4:
			//	取消
			contentParams = contentid;
			watingFd.show(getSupportFragmentManager(), "wating");
			FastHttpRequest(getTypeParams(0),4,ViewPosition);
			break;
		case 5:
			//	回复评论
			contentParams = contentid;
			isComment = 0;
			commentView.setVisibility(View.VISIBLE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			editEmojicon.requestFocus();
			editEmojicon.setHint("回复："+contentParams.get("rname"));
			mExperienceShareLayout.setStackFromBottom(false);
			mExperienceShareLayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			break;
		}
	}
	/**
	 * 设置对话框Type参数
	 * @param type
	 * @return
	 */
	private LinkedHashMap<String, String> getTypeParams(int type){
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SHARE_CANCEL_Content");
			mParams.put("sessionid",App.mSession);
			mParams.put("contentid", contentParams.get("contentid"));
			// type is 1 from command 2, 2 from command 3 and 0 from command 4; the same command
			// string serves all three.
			mParams.put("type", type);	

		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}	
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());

		return params;
	}
	/**
	 * 设置对话框评论参数
	 * @param isReComment 是否为回复评论
	 * @return
	 */
	private LinkedHashMap<String, String> getCommentParams(boolean isReComment){
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SHARE_SAVE_Comment");
			mParams.put("sessionid",App.mSession);
			mParams.put("contentid", contentParams.get("contentid"));	
			mParams.put("commentphone", contentParams.get("commentPhone"));	
			mParams.put("IsCommentPhone", contentParams.get("phone"));	
			// The message goes as Base64 of the platform-default-charset bytes. With the DEFAULT
			// flag, output is split into lines and ends in a newline.
			mParams.put("message", new String(Base64.encode(commentContent.getBytes(), Base64.DEFAULT)));	
			if(isReComment){
				mParams.put("replyphone",contentParams.get("rPhone"));	
			}else{
				mParams.put("replyphone","");	
			}			
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}	
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}
	private void FastHttpRequest(LinkedHashMap<String, String> params, final int command, final int viewPosition){
		InternetConfig internetConfig = new InternetConfig();	
		internetConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, internetConfig, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}
			@Override
			public void callBack(ResponseEntity entity) {
				// Status 0 passes the body to onResponseCallback; any other status goes to
				// onErrorCallback, both with the original command code.
				switch(entity.getStatus()){
				case 0:
					requestCallback.onResponseCallback(entity.getContentAsString(), command, viewPosition); 
					break;
				default:
					requestCallback.onErrorCallback(command,viewPosition);
					break;
				}
			}
		});
	}
	@Override
	public void onResponseCallback(String result, int command, int position) {
		// For commands 2 to 4 the dialog is closed before parsing, so it also closes when the body
		// is not valid JSON.
		if(command>=2&&command<=4){
			watingFd.dismissAllowingStateLoss();
		}
		try {
			JSONObject data = new JSONObject(result);
			switch(command){
			case 1://评论	
				// resultcode 0 adds the comment to the row; 1 shows an error toast; any other code
				// does nothing.
				switch(data.getInt("resultcode")){
				case 0:	
					int visibale = mExperienceShareLayout.getFirstVisiblePosition();  
					View TempleView = mExperienceShareLayout.getChildAt(ViewPosition-visibale);
					TempleView = mExperienceShareLayout.getAdapter().getView(ViewPosition,TempleView,mExperienceShareLayout);
					LinearLayout commentListLayouts = (LinearLayout)TempleView.findViewById(R.id.commentListLayout);
					LinearLayout commentAndPraiseListLayout = (LinearLayout)TempleView.findViewById(R.id.commentAndPraiseListLayout);
					View cview  = LayoutInflater.from(this).inflate(R.layout.item_experience_share_comment, null);
					EmojiconTextView contents = (EmojiconTextView)cview.findViewById(R.id.commnetContent);
					// The commenter's name is colored through an HTML font tag, followed by the
					// saved text.
					Spanned text = Html.fromHtml("<font color=\"#3bb6fc\">"+contentParams.get("commentName")+": </font>"+ commentContent);
					contents.setText(text);
					commentListLayouts.addView(cview);
					commentListLayouts.setVisibility(View.VISIBLE);
					commentAndPraiseListLayout.setVisibility(View.VISIBLE);
					// The local record mirrors what was sent, with the server's commentid, empty
					// reply fields and the same Base64 message.
					Bundle commentBundle = new Bundle();
					commentBundle.putInt("ContentID", Integer.parseInt(contentParams.get("contentid")));
					commentBundle.putInt("CommentID", data.getInt("commentid"));
					commentBundle.putString("CommentPhone", contentParams.get("commentPhone"));
					commentBundle.putString("CommentUserName", contentParams.get("commentName"));
					commentBundle.putString("CommentPhotoUrl", "");
					commentBundle.putString("ReplyPhone", "");
					commentBundle.putString("ReplyUserName", "");
					commentBundle.putString("ReplyPhotoUrl", "");
					commentBundle.putString("Message",Base64.encodeToString(commentContent.getBytes(), Base64.DEFAULT));
					edb.insertShareCommentOne(commentBundle);
					break;
				case 1:
					showToast(getResources().getText(R.string.share_comment_error).toString());
					break;		
				default:		
					break;
				}
				break;
			case 2://链接作弊	
				Ioc.getIoc().getLogger().e(data.toString());				
				switch(data.getInt("resultcode")){
				case 0:		
				   watingFd.dismissAllowingStateLoss();
					//作弊成功后修改该条ContentStatus的值
					edb.updateContentStatus(1,Integer.parseInt(contentParams.get("contentid")));
					showToast(getResources().getText(R.string.share_link_cheat_ok).toString());
					break;
				case 1:
					showToast(getResources().getText(R.string.share_comment_error).toString());
					break;		
				default:		
					break;
				}
				break;
			case 3://内容作弊
				switch(data.getInt("resultcode")){
				case 0:		
				   watingFd.dismissAllowingStateLoss();
					//作弊成功后修改该条ContentStatus的值
					edb.updateContentStatus(2,Integer.parseInt(contentParams.get("contentid")));
					showToast(getResources().getText(R.string.share_link_cheat_ok).toString());
					break;
				case 1:
					showToast(getResources().getText(R.string.share_comment_error).toString());
					break;		
				default:		
					break;
				}
				break;
			case 4://取消
				switch(data.getInt("resultcode")){
				case 0:		
				   watingFd.dismissAllowingStateLoss();
				   showToast(getResources().getText(R.string.share_cancel_ok).toString());
				   edb.updateContentStatus(0,Integer.parseInt(contentParams.get("contentid")));
				   //删除该项目
				   contentArray.remove(ViewPosition);
				   experienceShareAdapter.notifyDataSetChanged();
					break;
				case 1:
					showToast(getResources().getText(R.string.share_comment_error).toString());
					break;		
				default:		
					break;
				}
				break;
			case 5://回复评论
				switch(data.getInt("resultcode")){
				case 0:	
					int visibale = mExperienceShareLayout.getFirstVisiblePosition();  
					View TempleView = mExperienceShareLayout.getChildAt(ViewPosition-visibale);
					TempleView = mExperienceShareLayout.getAdapter().getView(ViewPosition,TempleView,mExperienceShareLayout);
					LinearLayout commentListLayout = (LinearLayout)TempleView.findViewById(R.id.commentListLayout);
					LinearLayout commentAndPraiseListLayout = (LinearLayout)TempleView.findViewById(R.id.commentAndPraiseListLayout);
					View cview  = LayoutInflater.from(this).inflate(R.layout.item_experience_share_comment, null);
					EmojiconTextView contents = (EmojiconTextView)cview.findViewById(R.id.commnetContent);
					// A reply shows both names, commenter then replied-to person, ahead of the
					// text, and its record keeps rPhone and rname as the reply fields.
					Spanned text = Html.fromHtml("<font color=\"#3bb6fc\">"+contentParams.get("commentName")
							+ " 回复 "+contentParams.get("rname")+": </font>"+  commentContent);
					contents.setText(text);
					commentListLayout.addView(cview);
					commentListLayout.setVisibility(View.VISIBLE);
					commentAndPraiseListLayout.setVisibility(View.VISIBLE);
					Bundle commentBundle = new Bundle();
					commentBundle.putInt("ContentID", Integer.parseInt(contentParams.get("contentid")));
					commentBundle.putInt("CommentID", data.getInt("commentid"));
					commentBundle.putString("CommentPhone", contentParams.get("commentPhone"));
					commentBundle.putString("CommentUserName", contentParams.get("commentName"));
					commentBundle.putString("CommentPhotoUrl","");
					commentBundle.putString("ReplyPhone", contentParams.get("rPhone"));
					commentBundle.putString("ReplyUserName", contentParams.get("rname"));
					commentBundle.putString("ReplyPhotoUrl", "");
					commentBundle.putString("Message",Base64.encodeToString(commentContent.getBytes(), Base64.DEFAULT));
					edb.insertShareCommentOne(commentBundle);
					break;
				case 1:
					showToast(getResources().getText(R.string.share_comment_error).toString());
					break;		
				default:		
					break;
				}
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	@Override
	public void onErrorCallback(int command, int position) {
		// Mirrors onResponseCallback: only commands 2 to 4 opened the dialog, so only they close
		// it.
		if(command>=2&&command<=4){
			watingFd.dismissAllowingStateLoss();
		}
		showToast("网络异常");
	}

	/**
	 * Left empty; the class implements this listener but takes no action on these events.
	 */
	@Override
	public void onReleasedSuccess(String releasedInfo) {

	}
	@Override
	public void onThisDepartmentStaffSuccess(String staffInfo) {

	}
	@Override
	public void onRequestError() {

	}
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Emoji panel actions edit editEmojicon directly.
		EmojiconsFragment.backspace(editEmojicon);
	}
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(editEmojicon, emojicon);
	}
	@Override
	public void onBackPressed(){
		finish();
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Back with the emoji panel open only closes it, brings the keyboard back and sets flag;
		// otherwise the screen closes. Back always returns true, and other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			if (emojicons_layout.getVisibility()==View.VISIBLE) { 
				emojicons_layout.setVisibility(View.GONE);  
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
				flag=1;
			} else {
				//返回到上一页
				onBackPressed();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	protected void onDestroy(){
		// The DAO is closed here, so no callback that touches edb may run after destruction.
		edb.close();
		super.onDestroy();
	}
}
