/*
 * Shows the full detail of one suggestion, whose JSON arrives in the "DataSet" extra, and lets the
 * user act on it. init reads the extras and calls initData, which fills the author header, an
 * image grid, the reader and recommender summaries and the recommendation rows. When the item
 * belongs to the user ("isMy"), a revoke action is offered; it asks for confirmation and then
 * deletes the item. Otherwise the item is marked as read on open, and the user may send one
 * recommendation with a comment. Every request posts a single JSON string to the same endpoint,
 * and results go back to the calling list activity with "isEdit" and "position".
 */
package com.bralatia.king.ui.suggestion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_suggestion_detail)
public class SuggestionDetailActivity extends BaseActivity implements IAlertDialogListener
{
	@InjectView
	private TextView backText;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView rightText;
	@InjectView
	private TextView viewList, recommendList;
	@InjectView
	private RoundImageViewHaveBorder mHeadIv;
	@InjectView
	private TextView mName, mTime, mType, mContentText, mStatus;
	@InjectView
	private LinearLayout buttom_bar, recommend_comment_layout;
	@InjectView
	private View recommendComment;
	@InjectView
	private RelativeLayout see_layout, recommend_layout;
	@InjectView
	private FlowLayout imgFlowLayout;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private RelativeLayout scoreBtn, recommentBtn;
	@InjectView
	private ScrollView mScrollView;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView mReturnTv, send_btn;
	@InjectView
	private EditText mCommentEt;
	private Bundle bundle;
	private int contentid;
	// 加载等待框
	private Waiting_FD watingFd;
	private JSONObject contentObject;
	private InternetConfig config;
	/**
	 * Looked up in the local database when the activity object is constructed, matching
	 * App.mUserName. It supplies the name and photo for the duplicate-recommendation check and for
	 * the row added after a successful send.
	 */
	Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class)
			.where("UserName", "=", App.mUserName));
	/**
	 * Set to true only after a successful recommendation, and reported back to the list screen on
	 * back press.
	 */
	private boolean isEdit = false;

	@InjectInit
	private void init()
	{
		bundle = getIntent().getExtras();
		backText.setText(getString(R.string.suggestion_detail));
		// The id arrives as a string extra and is parsed here. It is reused by every request and
		// by the score screen.
		contentid = Integer.parseInt(bundle.getString("contentid"));
		watingFd = Waiting_FD.getInstance();
		// Shared by the read-mark and recommend requests. The delete request builds its own config
		// with the same request type.
		config = new InternetConfig();
		config.setRequest_type(0);
		recommendComment.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
		initData();
		// For the user's own item the bottom action bar is hidden. The scroll view is then
		// stretched to fill everything below the title bar, taking the space the bar used.
		if (bundle.getBoolean("isMy"))
		{
			rightText.setVisibility(View.VISIBLE);
			buttom_bar.setVisibility(View.GONE);
			rightText.setText("撤销");
			RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			plp.addRule(RelativeLayout.BELOW, R.id.titleBar);
			mScrollView.setLayoutParams(plp);
		} else
		{
			// Only suggestions that are not the user's own are marked as read on the server.
			saveReaderRequest();
		}

		mCommentEt.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent key)
			{
				// Back pressed while typing closes the comment bar, drops the draft and hides the
				// keyboard. Returning false lets the key continue to its normal handling.
				if (key.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					recommendComment.setVisibility(View.GONE);
					mCommentEt.setText("");
					hideSoftInputView();
				}
				return false;
			}
		});
	}

	/**
	 * The target class depends on "isMy", so the result reaches whichever list opened this screen.
	 * The list position is echoed back unchanged so that list can find the row. This call also
	 * finishes the activity.
	 */
	private void setResult(int resultCode, boolean isedit)
	{
		Intent intent = null;
		if (bundle.getBoolean("isMy"))
		{
			intent = new Intent(this, SuggestionMyListActivity.class);
		} else
		{
			intent = new Intent(this,
					SuggestionSubordinateListActivity.class);
		}
		Bundle bundles = new Bundle();
		bundles.putBoolean("isEdit", isedit);
		bundles.putInt("position", bundle.getInt("position"));
		intent.putExtras(bundles);
		// Resolves to the framework's setResult(int, Intent), not to this two-argument overload.
		setResult(resultCode, intent);
		finish();
	}

	// 加载数据
	private void initData()
	{
		try
		{
			// Any missing key or malformed JSON below jumps to the catch. Sections not yet reached
			// keep their layout defaults.
			contentObject = new JSONObject(bundle.getString("DataSet"));
			Glide.with(SuggestionDetailActivity.this)
					.load(contentObject.getString("PhotoUrl"))
					.placeholder(R.drawable.ic_default_user_logo)
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500)
					.into(mHeadIv);
			mName.setText(contentObject.get("UserName").toString());
			mType.setText(contentObject.get("Type").toString());
			mContentText.setText(contentObject.getString("Content"));
			mTime.setText(contentObject.getString("InsertDateTime"));
			mStatus.setText("状态：" + contentObject.getString("Status"));
			final JSONArray imageArray = contentObject
					.getJSONArray("ImageDataSet");
			final JSONArray readedArray = contentObject
					.getJSONArray("ReaderDataSet");
			final JSONArray recommendArray = contentObject
					.getJSONArray("RecommendDataSet");
			final int imageLen = imageArray.length();
			if (imageLen > 0)
			{
				// 布局
				int imageWidth = 0;// 图片大小（px）
				int widthPixels = Utils.getScreenWidth(this);
				// Thumbnail side depends on the count. On a 1080 px screen, 1 image gives
				// (1080-20)/2 = 530, 2 give (1080-90)/3 = 330, and 4 give (1080-50)/3 = 343. Any
				// other count, including 3, gives (1080-125)/4 = 238.
				if (imageLen == 1)
				{
					imageWidth = (widthPixels - 20) / 2;
				} else if (imageLen == 2)
				{
					imageWidth = (widthPixels - 90) / 3;
				} else if (imageLen == 4)
				{
					imageWidth = (widthPixels - 50) / 3;
				} else
				{
					imageWidth = (widthPixels - 125) / 4;
				}
				imgFlowLayout.setVisibility(View.VISIBLE);
				// 图片链接
				final String[] imageList = new String[imageLen];
				for (int j = 0; j < imageLen; j++)
				{
					JSONObject imageobj = imageArray.getJSONObject(j);
					imageList[j] = imageobj.getString("SourceImage");
				}
				// Clears the layout before adding views, so the grid only holds thumbnails from
				// this call.
				imgFlowLayout.removeAllViewsInLayout();
				for (int j = 0; j < imageLen; j++)
				{
					// Copied into a final local so the click listener captures this iteration's
					// index.
					final int poistion = j;
					final JSONObject imageobj = imageArray.getJSONObject(j);
					View imgview = LayoutInflater.from(this).inflate(
							R.layout.item_share_released_image, null);
					ImageView imageView = (ImageView) imgview
							.findViewById(R.id.pic_item);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(lp);
					Glide.with(SuggestionDetailActivity.this)
							.load(imageobj.getString("SmallImage"))
							.placeholder(R.drawable.ic_default_image_loading)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.crossFade(2500).into(imageView);
					imageView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							ImageUtil.imageBrower(SuggestionDetailActivity.this,
									poistion, imageList, 0);
						}
					});
					imgFlowLayout.addView(imgview);
				}
			} else
			{
				imgFlowLayout.setVisibility(View.GONE);
			}

			int readlen = readedArray.length();
			if (readlen > 0)
			{
				see_layout.setVisibility(View.VISIBLE);
				Spanned txt = null;
				String viewStr = "";
				// Joins reader names with ", ". Two readers A and B give "A, B", followed by a
				// dark grey suffix carrying the count 2.
				for (int n = 0; n < readlen; n++)
				{
					JSONObject readObj = readedArray.getJSONObject(n);
					if (n == 0)
					{
						viewStr += readObj.getString("ReadName");
					} else
					{
						viewStr += ", " + readObj.getString("ReadName");
					}
				}
				// Html.fromHtml is used only so the count suffix can be coloured differently from
				// the names.
				txt = Html.fromHtml(viewStr + "<font color=\"#212121\">  " + "等"
						+ readlen + "人已阅读</font>");
				viewList.setText(txt);
			} else
			{
				see_layout.setVisibility(View.GONE);
			}

			int recommendlen = recommendArray.length();
			Ioc.getIoc().getLogger()
					.e("recommend-------> " + recommendlen + "---------->"
							+ recommendArray.toString());
			if (recommendlen > 0)
			{
				recommend_layout.setVisibility(View.VISIBLE);
				Spanned txt = null;
				String viewStr = "";
				for (int n = 0; n < recommendlen; n++)
				{
					JSONObject recommendObject = recommendArray.getJSONObject(n);
					if (n == 0)
					{
						viewStr += recommendObject
								.getString("RecommendUserName");
					} else
					{
						viewStr += ", "
								+ recommendObject
										.getString("RecommendUserName");
					}
				}
				txt = Html.fromHtml(viewStr + "<font color=\"#212121\">  " + "等"
						+ recommendlen + "人已推荐</font>");
				recommendList.setText(txt);
				// The rows are built only when at least one recommendation exists. The summary
				// line above uses the same array.
				initRecommend(recommendArray);
			} else
			{
				recommend_layout.setVisibility(View.GONE);
			}
		} catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * Appends one row per entry in array order. An entry that fails to parse is logged and skipped,
	 * and the other rows still appear. Times are parsed as "yyyy-MM-dd HH:mm" and shown in
	 * relative form.
	 */
	private void initRecommend(JSONArray recommend)
	{
		try
		{
			int len = recommend.length();
			if (len > 0)
			{
				for (int n = 0; n < len; n++)
				{
					try
					{
						JSONObject info = recommend.getJSONObject(n);
						View view = LayoutInflater.from(this).inflate(
								R.layout.item_suggestion_recommend_comment, null);
						RoundImageViewHaveBorder mHeadIv = (RoundImageViewHaveBorder) view
								.findViewById(R.id.mHeadIv);
						TextView mName = (TextView) view.findViewById(R.id.mName);
						TextView mTime = (TextView) view.findViewById(R.id.mTime);
						TextView mContentText = (TextView) view
								.findViewById(R.id.mContentText);
						Glide.with(SuggestionDetailActivity.this)
								.load(info.getString("RecommendPhotoUrl"))
								.placeholder(R.drawable.ic_default_user_logo)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.crossFade(2500).into(mHeadIv);
						mName.setText(info.getString("RecommendUserName"));
						mTime.setText(TimeUtil.millisToLifeString(TimeUtil
								.string2Millis(
										info.getString("RecommendDateTime"),
										"yyyy-MM-dd HH:mm")));
						mContentText.setText(info.getString("Message"));
						recommend_comment_layout.addView(view);
					} catch (Exception e)
					{
						Ioc.getIoc().getLogger().e(e);
					}
				}
			}
		} catch (Exception e)
		{
		}
	}

	private void insertRecommend()
	{
		// Builds a row from the local user and the current time, so a new recommendation shows
		// without reloading from the server. It is inserted at index 0, so it appears above the
		// rows loaded from the server.
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_suggestion_recommend_comment, null);
		RoundImageViewHaveBorder mHeadIv = (RoundImageViewHaveBorder) view
				.findViewById(R.id.mHeadIv);
		TextView mName = (TextView) view.findViewById(R.id.mName);
		TextView mTime = (TextView) view.findViewById(R.id.mTime);
		TextView mContentText = (TextView) view
				.findViewById(R.id.mContentText);
		Glide.with(SuggestionDetailActivity.this)
				.load(mTuser.getPhotoUrl())
				.placeholder(R.drawable.ic_default_user_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500)
				.into(mHeadIv);
		mName.setText(mTuser.getUserName());
		mTime.setText(TimeUtil.millisToLifeString(System
				.currentTimeMillis()));
		// Reads the comment before it is cleared below. The send click hides the bar but leaves
		// the text, so it is still present when this runs from the request callback.
		mContentText.setText(mCommentEt.getText().toString());
		recommend_comment_layout.addView(view, 0);
		mCommentEt.setText("");
		isEdit = true;
	}

	// 判断我是否推荐过
	private boolean haveRecommend(JSONArray recommend)
	{
		try
		{
			int len = recommend.length();
			if (len > 0)
			{
				for (int n = 0; n < len; n++)
				{
					JSONObject info = recommend.getJSONObject(n);
					if (info.getString("RecommendUserName").equals(
							mTuser.getUserName()))
					{
						return true;
					}
				}
			}
			return false;
		} catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		return false;
	}

	/** 关闭键盘 **/
	private void hideSoftInputView()
	{
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// The keyboard is hidden only when the window is not already set to a hidden input state
		// and some view holds focus, since the window token comes from the focused view.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void saveReaderRequest()
	{
		// Marks the suggestion as read. The result is only logged, so the screen behaves the same
		// whether this succeeds or fails.
		FastHttp.ajax(
				"http://203.0.113.10:8804/WebInterface.aspx",
				getReaderParams(),
				config,
				new AjaxCallBack()
				{
					@Override
					public boolean stop()
					{
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity)
					{
						switch (responseEntity.getStatus())
						{
							case 0:
								Ioc.getIoc()
										.getLogger()
										.e("reader = ok----> "
												+ responseEntity
														.getContentAsString());
								break;
							case 1:
								Ioc.getIoc()
										.getLogger()
										.e("reader = error----> "
												+ responseEntity
														.getContentAsString());
								break;
						}

					}
				});
	}

	private void saveRecommendRequest()
	{
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRecommendParams(), config,
				new AjaxCallBack()
				{
					@Override
					public boolean stop()
					{
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity)
					{
						// The waiting dialog is dismissed first, so it closes on every outcome.
						watingFd.dismissAllowingStateLoss();
						switch (responseEntity.getStatus())
						{
							case 0:
								try
								{
									JSONObject info = new JSONObject(
											responseEntity.getContentAsString());
									// Code 0 confirms the send, adds the local row and disables
									// the button so it cannot be sent twice. Codes 1 and 2 show
									// their messages. Any other code shows nothing.
									switch (info.getInt("resultcode"))
									{
										case 0:
											showToast(getString(R.string.suggestion_recommend_ok));
											insertRecommend();
											recommentBtn.setClickable(false);
											break;
										case 1:
											showToast("网络异常");
											break;
										case 2:
											showToast(getString(R.string.suggestion_not_leader));
											break;
									}
								} catch (Exception e)
								{
									Ioc.getIoc().getLogger().e(e);
									showToast("网络异常");
								}
								break;
							// Any non-zero transport status, like a parse failure, shows the
							// generic network-error toast.
							default:
								showToast("网络异常");
								break;
						}

					}
				});
	}

	/** 删除 **/
	private void deleteContentRequest()
	{
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(), config,
				new AjaxCallBack()
				{
					@Override
					public boolean stop()
					{
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity)
					{
						watingFd.dismissAllowingStateLoss();
						switch (responseEntity.getStatus())
						{
							case 0:
								try
								{
									JSONObject info = new JSONObject(
											responseEntity.getContentAsString());
									switch (info.getInt("resultcode"))
									{
										case 0:
											showToast("已撤销");
											// Result code 0 with isEdit true tells the list that
											// the item was revoked. This also finishes the screen.
											setResult(0, true);
											break;
										default:
											// On any non-zero code the server's own description is
											// shown.
											showToast(info
													.getString("resultdesc"));
											break;
									}
								} catch (Exception e)
								{
									Ioc.getIoc().getLogger().e(e);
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

	/** 删除参数 **/
	private LinkedHashMap<String, String> getDeleteSuggestionParams()
	{
		JSONObject mShareContent = new JSONObject();
		try
		{
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "GoodSuggest_DELETE_Content");
			mShareContent.put("contentid", contentid);
		} catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The whole JSON payload travels as one string under this special key instead of as
		// separate form fields. The other two parameter builders use the same key.
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}

	/** 标记已读参数 **/
	private LinkedHashMap<String, String> getReaderParams()
	{
		JSONObject reader = new JSONObject();
		try
		{
			reader.put("command", "GoodSuggest_SAVE_Reader");
			reader.put("contentid", contentid);
			reader.put("sessionid", App.mSession);
		} catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", reader.toString());
		return params;
	}

	/** 推荐参数 **/
	private LinkedHashMap<String, String> getRecommendParams()
	{
		JSONObject recommend = new JSONObject();
		try
		{
			recommend.put("command",
					"GoodSuggest_Recommend_Content_ToLeader");
			recommend.put("contentid", contentid);
			recommend.put("sessionid", App.mSession);
			// The comment is read when the request is built, so it is the text present at the
			// moment of the send click.
			recommend
					.put("RecommendContent", mCommentEt.getText().toString());
		} catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", recommend.toString());
		return params;
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.mReturnTv:
				onBackPressed();
				break;
			case R.id.recommentBtn:
				try
				{
					// Either shows the already-recommended notice or opens the comment bar with
					// the keyboard and focus.
					if (haveRecommend(contentObject.getJSONArray("RecommendDataSet")))
					{
						showToast(getString(R.string.suggestion_recommend_r));
					} else
					{
						recommendComment.setVisibility(View.VISIBLE);
						InputMethodManager inputManager = (InputMethodManager) this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						mCommentEt.requestFocus();
					}
				} catch (JSONException e)
				{
					Ioc.getIoc().getLogger().e(e);
				}
				break;
			case R.id.send_btn:
				// Only an empty string is rejected. Whitespace-only text is sent as is.
				if (mCommentEt.getText().toString().equals(""))
				{
					showToast(getString(R.string.suggestion_not_null));
				} else
				{
					watingFd.show(getSupportFragmentManager(), "wating");
					saveRecommendRequest();
					recommendComment.setVisibility(View.GONE);
				}
				break;
			case R.id.scoreBtn:
				try
				{
					Bundle data = new Bundle();
					data.putInt("contentid", contentid);
					// ConnectPhone from the suggestion JSON is passed to the score screen together
					// with the content id.
					data.putString("phone",
							contentObject.getString("ConnectPhone"));
					CallBackAction.callActivity(this,
							SuggestionScoreActivity.class, data);
				} catch (JSONException e)
				{
					Ioc.getIoc().getLogger().e(e);
				}
				break;
			case R.id.rightText:
				// Confirmation comes back through onAlertAction, since this activity registers
				// itself as the listener.
				Alert_FD alertFd = Alert_FD.getInstance(1,
						getString(R.string.suggestion_cancel));
				alertFd.setAlertActionListener(this);
				alertFd.show(getSupportFragmentManager(), "alert");
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Reports result code 1 with whether a recommendation was added during this visit.
		setResult(1, isEdit);
		super.onBackPressed();
	}

	@Override
	public void onAlertAction(int requestCode, String... values)
	{
		// The waiting dialog is made non-cancelable while the delete runs. Every alert action on
		// this screen triggers the delete, whatever the request code or values.
		watingFd.setCancelable(false);
		watingFd.show(getSupportFragmentManager(), "wating");
		deleteContentRequest();
	}
}
