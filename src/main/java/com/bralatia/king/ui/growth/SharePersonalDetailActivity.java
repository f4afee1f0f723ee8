/*
 * Shows one shared post passed in through intent extras, either as a paged image gallery with a
 * collapsible caption or, when the "imageJson" extra is "0", as a text body with author name,
 * title and avatar. onCreate finds the views, attaches click listeners, then reads the extras in
 * init, and later handlers and network callbacks keep reading "contentid" from that stored bundle.
 * Comments typed in the emoji-capable edit box and a cancel of the post both go through
 * FastHttpRequest, whose success branch writes the result into the local ExperienceShareDao.
 * Scores come back from ShareScoreActivity through onActivityResult, and the popup on mAddTv saves
 * the currently shown page image to a file.
 */
package com.bralatia.king.ui.growth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ExperienceShareDao;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.ImageBrower.HackyViewPager;
import com.bralatia.king.widget.ImageBrower.ImageDetailFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.photoselector.util.Options;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is the listener for emoji grid clicks, emoji backspace, popup item clicks, pager
 * page changes and view clicks, so all of those callbacks land in the methods below.
 */
public class SharePersonalDetailActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, IViewItemClickListener, ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private HackyViewPager imagePager;
	private TextView mTitleText, mName, mContentText,mTitleTv;
	private TextView mAddTv, mReturnTv, scoreBtn, commentBtn, contentText, cancelBtn, send_btn;
	private ImageView mHeadIv, emoji_icon;
	private RelativeLayout body;
	/**
	 * Source image URLs parsed from imageJson, one per pager page; stays null on the text-only
	 * path, which onViewItemClick checks before saving.
	 */
	private String[] imageUrl;
	/**
	 * Index of the page on screen, starting at the first page and updated by onPageSelected; it
	 * decides which image the save action loads.
	 */
	private int imagePosition = 0;
	/**
	 * Intent extras stored by init; onClick, onActivityResult and the request callbacks parse
	 * "contentid" from it, so they depend on init having run.
	 */
	private Bundle bundle;
	private EmojiconEditText editEmojicon;
	private View commentViewLayout, UnderLine;
	/**
	 * Text of the comment being sent, kept by getCommentParams so the success callback can store
	 * the same text in the local comment row.
	 */
	private String content;
	// 获得当前用户
	Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
	private ExperienceShareDao edb;
	private FrameLayout emojicons_layout;
	/**
	 * Created only in initViewPager; mAddTv, its only trigger, is hidden on the text-only path
	 * where this stays null.
	 */
	private CommonPopWindow saveImage;
	/**
	 * Set to 1 by onKeyDown when Back closes the emoji panel. The edit box key listener ignores
	 * the key action, so it sees both the down and the up of one press; on the up it finds the
	 * panel gone and flag 1, resets flag and leaves the comment bar open instead of closing it.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail_content);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		RelativeLayout commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
		titleBar.setBackgroundColor(App.themeColor);
		commentLayout.setBackgroundColor(App.themeColor);
		// initView must come first because initData attaches listeners to the views it finds and
		// init sets their text and visibility.
		initView();
		initData();
		init();
	}

	private void initView() {
		mAddTv = (TextView) findViewById(R.id.mAddTv);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		scoreBtn = (TextView) findViewById(R.id.scoreBtn);
		commentBtn = (TextView) findViewById(R.id.commentBtn);
		contentText = (TextView) findViewById(R.id.contentText);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		mTitleText = (TextView) findViewById(R.id.mTitleText);
		mName = (TextView) findViewById(R.id.mName);
		mHeadIv = (ImageView) findViewById(R.id.mHeadIv);
		mContentText = (TextView) findViewById(R.id.mContentText);
		imagePager = (HackyViewPager) findViewById(R.id.imagePager);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		commentViewLayout = findViewById(R.id.commentViewLayout);
		emojicons_layout = (FrameLayout) findViewById(R.id.emojicons_layout);
		emoji_icon = (ImageView) findViewById(R.id.emoji_icon);
		editEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
		body=(RelativeLayout) findViewById(R.id.body);
		UnderLine = findView(R.id.UnderLine);
		UnderLine.setBackgroundColor(App.themeColor);
		// The emoji button bitmap is tinted with the theme color through an alpha bitmap so it
		// matches the title and comment bars.
		emoji_icon.setImageBitmap(ImageUtil.getAlphaBitmap(
				ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.ic_emji)), App.themeColor));
		ABViewUtil.setBtnDrawbale(this, send_btn);
	}

	private void initData() {
		mReturnTv.setOnClickListener(this);
		mAddTv.setOnClickListener(this);
		scoreBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		contentText.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		emoji_icon.setOnClickListener(this);
		editEmojicon.setOnClickListener(this);

	}

	private void init() {
		bundle = getIntent().getExtras();
		// Tag 2 marks the caption as collapsed to 2 lines and tag 1 as expanded to 15 lines; the
		// contentText click toggles between them.
		contentText.setTag(2);
		edb = new ExperienceShareDao(this);
		// The "time" extra is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as month, day,
		// hour and minute only.
		mTitleText.setText(TimeUtil.millisToStringDate(
				TimeUtil.string2Millis(bundle.getString("time"), "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm"));

		// An imageJson of "0" means no images, so the gallery, caption and save button are hidden
		// and the text body is filled instead; otherwise the text body is hidden and the pager is
		// built.
		if (bundle.getString("imageJson").equals("0")) {
			imagePager.setVisibility(View.GONE);
			contentText.setVisibility(View.GONE);
			this.mAddTv.setVisibility(View.GONE);
			noImageInitData();
		} else {
			imagePager.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.VISIBLE);
			this.mAddTv.setVisibility(View.VISIBLE);
			body.setVisibility(View.GONE);
			initViewPager(bundle.getString("imageJson"));
		}
		// The cancel button stays visible only when the post's "username" equals the current
		// user's name.
		if (!mTuser.getUserName().equals(bundle.getString("username")))
			cancelBtn.setVisibility(View.GONE);
		editEmojicon.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On Back with the emoji panel closed, the comment bar is hidden and its text
				// cleared unless flag marks a press that onKeyDown already used to close the
				// panel. Returning false lets the key go on to the activity.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && emojicons_layout.getVisibility() != View.VISIBLE) {
					if (flag == 1) {
						flag = 0;
					} else {
						commentViewLayout.setVisibility(View.GONE);
						editEmojicon.setText("");
						hideSoftInputView();
					}
				}
				return false;
			}
		});
	}

	private void noImageInitData() {
		try {
			// Expected keys are username, title, content and photourl; content is Base64 and
			// decoded with the platform default charset.
			JSONObject contentInfo = new JSONObject(bundle.getString("contentJson"));
			mName.setText(contentInfo.getString("username"));
			mTitleTv.setText(contentInfo.getString("title"));
			mContentText.setText(new String(Base64.decode(contentInfo.getString("content").getBytes(), Base64.DEFAULT)));
			// The avatar shows a default logo until loaded, is cached on disk, and fades in over
			// 2500 ms.
			Glide.with(this).load(contentInfo.getString("photourl")).placeholder(R.drawable.ic_default_user_logo)
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mHeadIv);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the code scoreBtn passes when opening ShareScoreActivity. The
		// resultCode is not checked, so any returned intent with extras is stored as a score row
		// built from its "scoreid" and "score" and the current user.
		switch (requestCode) {
		case 1:
			if (data != null) {
				if (data.getExtras() != null) {
					Bundle result = data.getExtras();
					Bundle bundle1 = new Bundle();
					// The "contentid" extra is a string; a non-numeric value makes
					// Integer.parseInt throw here.
					bundle1.putInt("ContentID", Integer.parseInt(bundle.getString("contentid")));
					bundle1.putInt("ScoreID", result.getInt("scoreid"));
					bundle1.putString("ScorePhone", mTuser.getPhone());
					bundle1.putString("ScoreUserName", mTuser.getUserName());
					bundle1.putInt("Value", result.getInt("score"));
					edb.insertShareScoreOne(bundle1);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.mAddTv:
			saveImage.showPopupWindow(mAddTv);
			break;
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.contentText:
			if ((int) contentText.getTag() == 2) {
				contentText.setMaxLines(15);
				contentText.setTag(1);
			} else {
				contentText.setMaxLines(2);
				contentText.setTag(2);
			}
			break;
		case R.id.commentBtn:
			// Shows the comment bar, toggles the soft keyboard and focuses the edit box with the
			// comment hint.
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			commentViewLayout.setVisibility(View.VISIBLE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			editEmojicon.requestFocus();
			editEmojicon.setHint(getResources().getText(R.string.growth_share_comment_hint));
			break;
		case R.id.scoreBtn:
			Bundle data = new Bundle();
			data.putString("contentid", bundle.getString("contentid"));
			data.putString("commentPhone", mTuser.getPhone());
			// Opens the score screen with request code 1, which onActivityResult matches.
			CallBackAction.callSetResultBundleActivity(this, ShareScoreActivity.class, 1, data);
			break;
		case R.id.cancelBtn:
			// Type 1 marks a cancel request so the callback takes the cancel branch.
			FastHttpRequest(getTypeParams(), 1);
			break;
		case R.id.editEmojicon:
			if (emojicons_layout.getVisibility() == View.VISIBLE)
				emojicons_layout.setVisibility(View.GONE);
			break;
		case R.id.emoji_icon:
			// Swaps between emoji panel and keyboard: closing the panel brings the keyboard back,
			// opening it hides the keyboard first.
			if (emojicons_layout.getVisibility() == View.VISIBLE) {
				emojicons_layout.setVisibility(View.GONE);
				InputMethodManager ms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				ms.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				hideSoftInputView();
				emojicons_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_btn:
			// Input that is empty after trimming, such as only spaces, is rejected with a toast;
			// either way the bar closes and the text is cleared, which is after getCommentParams
			// has already read it.
			if (editEmojicon.getText().toString().trim().equals(""))
				showToast(getResources().getText(R.string.share_comment_content_null).toString());
			else
				FastHttpRequest(getCommentParams(), 0);
			commentViewLayout.setVisibility(View.GONE);
			editEmojicon.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Besides the pager, this builds the one-item save popup and decodes the caption from the
	 * "content" extra. Each array element's "sourceimage" becomes one page, so a two-element array
	 * gives two pages; any failure is logged and the pager is left without an adapter.
	 */
	private void initViewPager(String Imagejson) {
		try {
			ArrayList<String> btn = new ArrayList<>();
			btn.add("保存到手机");
			saveImage = new CommonPopWindow<String>(this, this, btn);
			contentText.setText(new String(Base64.decode(bundle.getString("content").getBytes(), Base64.DEFAULT)));
			JSONArray imageArray = new JSONArray(Imagejson);
			int len = imageArray.length();
			imageUrl = new String[len];
			for (int i = 0; i < len; i++) {
				imageUrl[i] = imageArray.getJSONObject(i).getString("sourceimage");
			}
			ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrl);
			imagePager.setAdapter(mAdapter);
			imagePager.addOnPageChangeListener(this);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

	}

	/**
	 * The whole command JSON goes as a single string under the key IOC_JUST_POST_ONE_STRING. The
	 * message is the Base64 of the comment text and replyphone is left empty.
	 */
	private LinkedHashMap<String, String> getCommentParams() {
		JSONObject mParams = new JSONObject();
		try {
			content = editEmojicon.getText().toString();
			mParams.put("command", "SHARE_SAVE_Comment");
			mParams.put("sessionid", App.mSession);
			mParams.put("contentid", bundle.getString("contentid"));
			mParams.put("commentphone", mTuser.getPhone());
			mParams.put("message", new String(Base64.encode(content.getBytes(), Base64.DEFAULT)));
			mParams.put("replyphone", "");
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	/**
	 * Builds the cancel command for this post in the same single-string form as getCommentParams,
	 * with type 0.
	 */
	private LinkedHashMap<String, String> getTypeParams() {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "SHARE_CANCEL_Content");
			mParams.put("sessionid", App.mSession);
			mParams.put("contentid", bundle.getString("contentid"));
			mParams.put("type", 0);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return params;
	}

	/**
	 * Type 0 is a comment and 1 a cancel. Success needs both a transport status of 0 and a
	 * "resultcode" of 0 in the JSON reply.
	 */
	private void FastHttpRequest(LinkedHashMap<String, String> params, final int type) {
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:
					try {
						JSONObject info = new JSONObject(r.getContentAsString());
						switch (info.getInt("resultcode")) {
						case 0:
							// A sent comment is mirrored locally under the server's "commentid",
							// with reply fields and photo URL empty and the message re-encoded
							// from the stored content.
							if (type == 0) {
								showToast(getString(R.string.share_comment_ok));
								Bundle commentBundle = new Bundle();
								commentBundle.putInt("ContentID", Integer.parseInt(bundle.getString("contentid")));
								commentBundle.putInt("CommentID", info.getInt("commentid"));
								commentBundle.putString("CommentPhone", mTuser.getPhone());
								commentBundle.putString("CommentUserName", mTuser.getUserName());
								commentBundle.putString("CommentPhotoUrl", "");
								commentBundle.putString("ReplyPhone", "");
								commentBundle.putString("ReplyUserName", "");
								commentBundle.putString("ReplyPhotoUrl", "");
								commentBundle.putString("Message",
										Base64.encodeToString(content.getBytes(), Base64.DEFAULT));
								edb.insertShareCommentOne(commentBundle);
							} else {
								showToast(getString(R.string.share_cancel_ok));
								// A cancelled post has its local content status set to 0.
								edb.updateContentStatus(0, Integer.parseInt(bundle.getString("contentid")));
							}
							break;
						// A nonzero resultcode gives a comment-specific error for type 0 and a
						// generic error for type 1; a reply that fails to parse and a nonzero
						// transport status also give the generic error.
						default:
							if (type == 0)
								showToast(getString(R.string.share_comment_error));
							else
								showToast("网络异常");
							break;
						}
					} catch (Exception e) {
						showToast("网络异常");
					}
					break;
				default:
					showToast("网络异常");
					break;
				}
			}
		});
	}

	@Override
	public void onViewItemClick(Object arg) {
		// Returns without saving when there is no image list, as on the text-only path, or when
		// the page index is outside it.
		if (imageUrl == null || imagePosition >= imageUrl.length)
			return;
		ImageLoader.getInstance().loadImage(imageUrl[imagePosition], Options.getListOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The file name is the current time formatted as yyyyMMddHHmmss plus
						// ".jpg", and the toast appends the returned path to the success text.
						String filePath = ImageUtil.saveBitmapToFile(loadedImage,
								TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg");
						showToast(getString(R.string.save_image_ok) + filePath);
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						showToast("网络异常");
						super.onLoadingFailed(imageUri, view, failReason);
					}

				});
	}

	/**
	 * Keeps one ImageDetailFragment per URL; as a FragmentStatePagerAdapter it can destroy
	 * off-screen pages and rebuild them through getItem.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url, 0, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Remembered so the save action loads the image on screen.
		imagePosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from the edit box as the emoji keyboard's backspace.
		EmojiconsFragment.backspace(editEmojicon);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the edit box.
		EmojiconsFragment.input(editEmojicon, emojicon);
	}

	/**
	 * Back is always consumed: with the emoji panel open it closes the panel, brings the keyboard
	 * back and sets flag; otherwise it leaves the screen. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown;
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (emojicons_layout.getVisibility() == View.VISIBLE) {
				emojicons_layout.setVisibility(View.GONE);
				// 切换显示键盘
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				flag = 1;
			} else
				onBackPressed();
			isKeyDown = true;
		} else
			isKeyDown = super.onKeyDown(keyCode, event);
		return isKeyDown;
	}

	// 隐藏软键盘
	private void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Hides only when the window is not already set to keep the keyboard hidden and some view
		// has focus, since hiding needs that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the DAO opened in init before the activity is torn down.
		edb.close();
		super.onDestroy();
	}
}
