/*
 * Full-screen pager over the image URLs passed in the extras, with actions for the shown content:
 * save the current image, open ShareCommentActivity, or rate it through a score dialog.
 * onPageSelected keeps imagePosition in step so Save picks the visible URL. Tapping the image area
 * hides or shows the title bar and the button bar together. Confirming a score sets requestType
 * and scoreCount, shows a waiting dialog and sends the request. The shared callback handles only
 * SCORE_REQUEST responses. The local Tuser row for App.mUserName supplies the phone for both the
 * comment and score requests.
 */
package com.bralatia.king.ui.growth;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.ShareApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.ShareScoreDialog_FD;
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

import org.json.JSONObject;

public class ShareImageDetailActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private RelativeLayout mReturnTv,scoreLayout,commentLayout,titleBar;
	private FrameLayout imageLayout;
	private HackyViewPager imagePager;
	private String[] imageURLs;
	private TextView mSaveTv;
	private ShareApi shareApi;
	private LinearLayout btnLayout;
	private int ContentID;
	private String ContentPhone;
	/**
	 * requestType tells the shared callback which request a response answers; imagePosition is the
	 * index of the page on screen, starting at 0.
	 */
	private int requestType=0,imagePosition=0;
	private Tuser mTuser;
	private ShareScoreDialog_FD scoreDialogFd;
	private Bundle bundle;
	private static final int SCORE_REQUEST=2;
	private static final int COMMENT_REQUEST=4;
	/**
	 * The score last confirmed, reused as the MessageBus id once the server accepts it.
	 */
	private int scoreCount=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_image_browser);
		if (getIntent().getExtras()!=null) {
			bundle=getIntent().getExtras();
		}
		initView();
		initData();
	}

	private void initView() {
		mReturnTv=(RelativeLayout) findView(R.id.mReturnTv);
		mSaveTv=(TextView) findView(R.id.mSaveTv);
		scoreLayout=(RelativeLayout) findView(R.id.scoreLayout);
		commentLayout=(RelativeLayout) findView(R.id.commentLayout);
		imagePager=(HackyViewPager) findView(R.id.imagePager);
		btnLayout=(LinearLayout) findView(R.id.btnLayout);
		titleBar=(RelativeLayout) findView(R.id.titleBar);
		imageLayout=(FrameLayout) findView(R.id.imageLayout);
	}

	private void initData() {
		// The first stored user row whose UserName matches the logged-in name; its phone is read
		// by the comment and score actions.
		mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		shareApi=new ShareApi(onInternetCallBack);
		scoreDialogFd=ShareScoreDialog_FD.getInstance();
		scoreDialogFd.setOnConfirmListener(onConfirmListener);
		mReturnTv.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		imageURLs=bundle.getStringArray("imageUrls");
		ContentPhone=bundle.getString("ContentPhone");
		ContentID=bundle.getInt("ContentID");
		initViewPager();
	}
	/**
	 * One ImageDetailFragment page per URL; registering this activity as the page listener keeps
	 * imagePosition current.
	 */
	private void initViewPager() {
		try {
			ImagePagerAdapter mAdapter = new ImagePagerAdapter(
					getSupportFragmentManager(), imageURLs);
			imagePager.setAdapter(mAdapter);
			imagePager.addOnPageChangeListener(this);
		} catch (Exception e) {

		}

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		imagePosition = position;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Builds pages on demand from the URL array; a null array gives a count of 0 and an empty
	 * pager.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url, 0,false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.commentLayout:
			// This local bundle shadows the field; rphone "" makes ShareCommentActivity treat the
			// comment as a plain comment, not a reply.
			Bundle bundle=new Bundle();
			bundle.putInt("contentID", ContentID);
			bundle.putString("commentPhone", mTuser.getPhone());
			bundle.putString("rphone", "");
			bundle.putString("isCommentPhone", ContentPhone);
			CallBackAction.callActivity(this, ShareCommentActivity.class, bundle);
			break;
		case R.id.scoreLayout:
			// The one dialog instance built in initData is shown again on every tap, with its
			// confirm listener already attached.
			scoreDialogFd.show(getFragmentManager(), "");
			break;
		case R.id.imageLayout:
			// Both bars switch together, keyed on btnLayout's state, so the two always match.
			if (btnLayout.getVisibility()==View.VISIBLE) {
				btnLayout.setVisibility(View.GONE);
				titleBar.setVisibility(View.GONE);
			}else {
				btnLayout.setVisibility(View.VISIBLE);
				titleBar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.mSaveTv:
			// ImageLoader fetches the visible page's URL. On success the bitmap is saved under a
			// yyyyMMddHHmmss time stamp plus ".jpg", so a 14-digit name, and the returned path is
			// appended to the toast. On failure a network-error toast appears.
			ImageLoader.getInstance().loadImage(imageURLs[imagePosition], Options.getListOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					String name=TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
					String path = ImageUtil.saveBitmapToFile(loadedImage, name+".jpg");
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big,getString(R.string.save_image_ok) + path);
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry,"网络异常");
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
			break;
		default:break;
		}
	}
	
	HttpRequest.InternetCallBack onInternetCallBack = new HttpRequest.InternetCallBack() {
		@Override
		public void onInternetCallBack(String response) {
			dismissWaitingDialogV2();
			// Only SCORE_REQUEST is handled; any other requestType just closes the waiting dialog.
			switch (requestType) {
			case SCORE_REQUEST://晒单分数
				try {
					JSONObject jsonObject = new JSONObject(response);
					switch (jsonObject.getInt("resultcode")) {
					case 0: //success
						ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.share_score_ok));
						MessageBus messageBus=new MessageBus();
						messageBus.setAction("action_score_result");
						messageBus.setId(scoreCount);
						EventBus.getDefault().post(messageBus);
						break;
					default:
						// resultcode 2 shows an "already rated" toast; other non-zero codes show
						// nothing.
						if (jsonObject.getInt("resultcode")==2) {
							ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry,"你已评过分了");
						}
					}
				} catch (Exception e) {
					Ioc.getIoc().getLogger().e(e.getMessage());
				}
				break;
			default:break;
			}
		}
		
		@Override
		public void onError() {
			dismissWaitingDialogV2();
		}
	};
	
	ShareScoreDialog_FD.OnConfirmListener onConfirmListener=new ShareScoreDialog_FD.OnConfirmListener() {
		@Override
		public void onConfirm(int score) {
			// requestType and scoreCount are set before sending, so the callback knows the
			// response is a score and can report that score.
			requestType=SCORE_REQUEST;
			scoreCount=score;
			showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
			// The user's phone fills both phone parameters of the score request.
			shareApi.getContentRequest(shareApi.getScoreParams(ContentID, mTuser.getPhone(), mTuser.getPhone(), score));
			// dismissAllowingStateLoss closes the dialog even if the activity state was already
			// saved, where a plain dismiss would throw.
			scoreDialogFd.dismissAllowingStateLoss();
		}
	};
}
