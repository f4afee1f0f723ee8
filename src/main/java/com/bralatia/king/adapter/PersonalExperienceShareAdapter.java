/*
 * Shows a user's shared posts, held as a JSONArray of JSON objects, as list rows. Each row shows
 * the Base64-decoded text, the send date split into a day and a month label, a picture count, and
 * a FlowLayout of thumbnails. The thumbnails are fetched from ExperienceShareDao by "contentid"
 * each time the row is bound. The Activity `ctxt` launches the detail screen and supplies the
 * screen width. The separate `context` inflates views, loads images through Glide and opens the
 * DAO. Tapping a row opens SharePersonalDetailActivity with the post's fields in a Bundle.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ExperienceShareDao;
import com.bralatia.king.ui.growth.SharePersonalDetailActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.FlowLayout;
import com.rockerhieu.emojicon.EmojiconTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalExperienceShareAdapter extends BaseAdapter {

	private Context context;
	private JSONArray contentArray;
	private ExperienceShareDao edb;
	private Activity ctxt;
	public PersonalExperienceShareAdapter(Activity ctxt,Context context,
			JSONArray contentArray) {
		this.context = context;
		this.ctxt = ctxt;
		this.contentArray = contentArray;
		this.edb = new ExperienceShareDao(context);
	}

	@Override
	public int getCount() {
		return contentArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the entry at this position is not a JSON object; the JSONException is
		// only printed.
		JSONObject jsonObject = null;
		try {
			jsonObject = contentArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is, so every view it holds must be reset below,
			// including the thumbnail container.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_personal_content, parent, false);
		}
		try {
			final JSONObject contentInfo = contentArray.getJSONObject(position);
			// The image list comes from the DAO on every bind rather than from the post JSON, and
			// is keyed by the post's integer "contentid".
			final JSONArray imageArray = edb.getImageListByid(contentInfo.getInt("contentid"));
			TextView mDay = (TextView)ViewHolder.get(convertView,R.id.mDay);
			TextView mMonth = (TextView)ViewHolder.get(convertView,R.id.mMonth);
			EmojiconTextView mContent = (EmojiconTextView)ViewHolder.get(convertView,R.id.content);
			TextView picCount = (TextView)ViewHolder.get(convertView,R.id.picCount);
			FlowLayout imgFlowLayout = (FlowLayout) ViewHolder.get(convertView, R.id.imageFlowlayout);
			RelativeLayout itemLayout = (RelativeLayout)ViewHolder.get(convertView,R.id.mItemLayout);
			// Each bind replaces the listener on a recycled row, so the click always uses this
			// position's contentInfo and imageArray captured as finals.
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Bundle bundle = new Bundle();
						bundle.putString("contentJson", contentInfo.toString());
						bundle.putString("time", contentInfo.getString("senddatetime"));
						bundle.putString("content", contentInfo.getString("content"));
						bundle.putString("contentid", contentInfo.getString("contentid"));
						bundle.putString("username", contentInfo.getString("username"));
						// When there are no images the detail screen receives the string "0"
						// instead of a JSON array string.
						if(imageArray.length() > 0){
							bundle.putString("imageJson", imageArray.toString());
						}
						else{
							bundle.putString("imageJson", "0");
						}
						CallBackAction.callActivity(ctxt, SharePersonalDetailActivity.class, bundle);
					} catch (JSONException e) {
						Ioc.getIoc().getLogger().e(e.getMessage());
					}
				}
			});
			// The stored content is Base64 text; it is decoded to bytes and turned back into a
			// String with the platform default charset.
			mContent.setText(new String(Base64.decode(contentInfo.getString("content").getBytes(), Base64.DEFAULT)));
			// Parses "yyyy-MM-dd HH:mm:ss" into millis and reformats as "M-dd", so month 3, day 7
			// becomes "3-07", giving str[0] "3" for the month label and str[1] "07" for the day.
			String timeContent = TimeUtil.millisToStringDate(TimeUtil.string2Millis(contentInfo.getString("senddatetime"), "yyyy-MM-dd HH:mm:ss"), "M-dd");
			String [] str = timeContent.split("-");
			mDay.setText(str[1]);
			mMonth.setText(str[0]+"月");
			mDay.setTextColor(App.themeColor);
			mMonth.setTextColor(App.themeColor);
			int imageLen = imageArray.length();
			picCount.setText("共" + imageLen +"张");
			if(imageLen> 0){
				// The thumbnail area is a square a quarter of the screen wide, placed to the right
				// of the month label; on a 1080-pixel-wide screen this is 270.
				int flowlayoutWidth = Utils.getScreenWidth(ctxt) / 4;
				picCount.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(flowlayoutWidth,flowlayoutWidth);
				rp.addRule(RelativeLayout.RIGHT_OF, R.id.mMonth);
				rp.leftMargin = 20;
				imgFlowLayout.setLayoutParams(rp);
				int imageWidth;
				// With 270 available, one image gets 270 - 10 = 260; two or more get (270 - 40) /
				// 2 = 115 each, so two fit per row of the FlowLayout.
				if(imageLen == 1){
					imageWidth = flowlayoutWidth - 10;
				}else{
					imageWidth = (flowlayoutWidth - 40) / 2;
				}
				imgFlowLayout.setVisibility(View.VISIBLE);
				String [] imageList = new String [imageLen];
				for(int j = 0;j < imageLen;j++){
					JSONObject imageobj = imageArray.getJSONObject(j);
					imageList [j] = imageobj.getString("sourceimage");
				}
				// Clears thumbnails left from the previous post shown in this recycled row before
				// adding this post's images.
				imgFlowLayout.removeAllViewsInLayout();
				for( int j = 0; j < imageLen; j++){
					JSONObject imageobj = imageArray.getJSONObject(j);
					View imgview = LayoutInflater.from(context).inflate(R.layout.item_share_released_image,null);
					ImageView imageView = (ImageView) imgview.findViewById(R.id.pic_item);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(lp);
					// Loads the "smallimage" URL rather than "sourceimage", keeps both original
					// and resized copies in the disk cache, and fades in over 2500 ms.
					Glide.with(
							context)
							.load(
									imageobj.getString("smallimage"))
							.placeholder(R.drawable.ic_default_image_loading)
							.diskCacheStrategy(
									DiskCacheStrategy.ALL)
							.crossFade(2500).into(
									imageView);
					imgFlowLayout.addView(imgview);
				}
			}
			else{
				// Without images both the count and the thumbnail area are removed from layout.
				picCount.setVisibility(View.GONE);
				imgFlowLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure, such as a missing JSON key or a date that does not split into two
			// parts, is logged and the partly bound row is still returned.
			Ioc.getIoc().getLogger().e(e.getMessage());
		}

		return convertView;
	}

}
