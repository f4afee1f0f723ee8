/*
 * Fills a list of notes from JSON objects, one row per note, with a title, a plain-text preview, a
 * short date and media indicators. Each entry's Content is base64-encoded HTML. getView decodes it
 * once, shows a text version, and searches the raw markup for image, audio and video markers to
 * pick which icons to show. When a note has only images, the first image URL is loaded into the
 * row with Glide. Rows are recycled through a ViewHolder kept in the view tag, so every bind must
 * reset every view it may have changed before.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemorandumListAdapter extends BaseAdapter {

	/**
	 * Rows are read straight from this list, which is kept by reference. Each entry needs Title,
	 * base64 Content and InsertDateTime, and ContentID for row ids.
	 */
	private ArrayList<JSONObject> contentArray;
	private Context context;

	public MemorandumListAdapter(Context context,
			ArrayList<JSONObject> contentArray) {
		this.context = context;
		this.contentArray = contentArray;
	}

	public int getCount() {
		return contentArray.size();
	}

	/**
	 * Returns null instead of throwing when the position is out of range, after printing the stack
	 * trace.
	 */
	public Object getItem(int position) {
		Object object = null;
		try {
			object = contentArray.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Uses the entry's ContentID as the row id. If the key is missing or is not an int, the
	 * JSONException is printed and 0 is returned.
	 */
	public long getItemId(int position) {
		long key = 0;
		try {
			key = contentArray.get(position).getInt("ContentID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * A recycled row brings its ViewHolder in the tag, so the findViewById lookups below run only
	 * when a row is first inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_memo_list, parent, false);

			holder.mediaLayout = (RelativeLayout) convertView
					.findViewById(R.id.mediaLayout);
			holder.title = (TextView) convertView.findViewById(R.id.noteTitle);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.htmlToStr = (EditText) convertView
					.findViewById(R.id.htmlToStr);
			holder.mediaIcon = (ImageView) convertView
					.findViewById(R.id.mediaIcon);
			holder.imageMedia = (ImageView) convertView
					.findViewById(R.id.imageMedia);// 图片组合
			holder.audioIcon = (ImageView) convertView
					.findViewById(R.id.audioIcon);
			holder.videoIcon = (ImageView) convertView
					.findViewById(R.id.videoIcon);
			holder.imageMediaIcon = (ImageView) convertView
					.findViewById(R.id.imageMediaIcon);// 图片组合

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// This is set before the entry is read, so the theme color applies even when the rest
			// of the bind fails.
			holder.date.setTextColor(App.themeColor);

			JSONObject info = contentArray.get(position);
			
			holder.title.setText(info.get("Title").toString());
			
			// The decoded HTML string is used twice: it feeds the plain-text preview and it is
			// searched for media markers.
			String contentTmp = new String(Base64.decode(info.get("Content").toString().getBytes(), Base64.DEFAULT));
			holder.content.setText(Utils.Html2Text(contentTmp));
			
			// The marker checks ignore case, so showImage and SHOWIMAGE both count.
			boolean hasImage = contentTmp.toLowerCase().contains("showimage");
			boolean hasAudio = contentTmp.toLowerCase().contains("showaudio");
			boolean hasVideo = contentTmp.toLowerCase().contains("showvideo");
			

			// This is reset on every bind because only the image-only branch shows this view.
			// Without the reset, a recycled row could keep a picture from an earlier note.
			holder.imageMedia.setVisibility(View.GONE);
			// The branches cover every mix of markers. Whenever audio is present the horn icon is
			// used, and video without audio uses the play button. Each small icon shows only if
			// its marker was found. For example, audio alone shows the horn and the audio icon and
			// hides the video and image icons.
			if (hasImage == true && hasAudio == true && hasVideo == true) { //有图，语音，视频
				holder.mediaLayout.setVisibility(View.VISIBLE);
				holder.mediaIcon.setImageResource(R.drawable.icon_horn_grey_big);
				holder.audioIcon.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.imageMediaIcon.setVisibility(View.VISIBLE);
			} else if (hasImage == false && hasAudio == true && hasVideo == true) { //无图，有语音，有视频
				holder.mediaLayout.setVisibility(View.VISIBLE);
				holder.mediaIcon.setImageResource(R.drawable.icon_horn_grey_big);
				holder.audioIcon.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.imageMediaIcon.setVisibility(View.GONE);
			} else if (hasImage == true && hasAudio == false && hasVideo == true) { //有图，无语音，有视频
				holder.mediaLayout.setVisibility(View.VISIBLE);
				holder.mediaIcon.setImageResource(R.drawable.btn_play);
				holder.audioIcon.setVisibility(View.GONE);
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.imageMediaIcon.setVisibility(View.VISIBLE);
			} else if (hasImage == true && hasAudio == true && hasVideo == false) { //有图，有语音，无视频
				holder.mediaLayout.setVisibility(View.VISIBLE);
				holder.mediaIcon.setImageResource(R.drawable.icon_horn_grey_big);
				holder.audioIcon.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.imageMediaIcon.setVisibility(View.VISIBLE);
			} else if (hasImage == false && hasAudio == false && hasVideo == true) { //无图，无语音，有视频
				holder.mediaLayout.setVisibility(View.VISIBLE);
				holder.mediaIcon.setImageResource(R.drawable.btn_play);
				holder.audioIcon.setVisibility(View.GONE);
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.imageMediaIcon.setVisibility(View.GONE);
			} else if (hasImage == false && hasAudio == true && hasVideo == false) { //无图，有语音，无视频
				holder.mediaLayout.setVisibility(View.VISIBLE);
				holder.mediaIcon.setImageResource(R.drawable.icon_horn_grey_big);
				holder.audioIcon.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.imageMediaIcon.setVisibility(View.GONE);
			} else if (hasImage == true && hasAudio == false && hasVideo == false) { // 有图，无语音，无视频 
				// Only this case loads a thumbnail, and it hides the media strip in favour of the
				// image view.
				holder.mediaLayout.setVisibility(View.GONE);
				
				// Quotes in the content arrive escaped, so the URL is the text between the first
				// two &quot; after the marker. For example, showImage(&quot;a.jpg&quot;) splits
				// into "showImage(", "a.jpg" and ")". Without a following &quot; there is no
				// imgs[1], and the catch below takes over.
				String[] imgs = contentTmp.substring(contentTmp.toLowerCase().indexOf("showimage"), contentTmp.length()).split("&quot;");
				
				// Shows the loading drawable until the picture arrives, caches both source and
				// transformed images on disk, and fades the image in over 2500 ms.
				Glide.with(context)
				.load(imgs[1])
				.placeholder(R.drawable.ic_default_image_loading)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.crossFade(2500)
				.into(holder.imageMedia);
				
				holder.audioIcon.setVisibility(View.GONE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.imageMediaIcon.setVisibility(View.VISIBLE);
				holder.imageMedia.setVisibility(View.VISIBLE);
			} else {
				// No marker was found, so all media indicators are hidden.
				holder.mediaLayout.setVisibility(View.GONE);
				holder.audioIcon.setVisibility(View.GONE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.imageMediaIcon.setVisibility(View.GONE);
			}

			// InsertDateTime is parsed to the minute and shown as month and day only.
			holder.date.setText(TimeUtil.millisToStringDate(
					TimeUtil.string2Millis(info.get("InsertDateTime")
							.toString(), "yyyy-MM-dd HH:mm"), "MM月dd日"));
		} catch (Exception e) {
			// Any failure in the bind, such as a missing key or bad base64, is only logged. The
			// row keeps whatever was set before the failure.
			Ioc.getIoc().getLogger().e(e);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout mediaLayout;
		TextView title, date, content;
		EditText htmlToStr;
		ImageView mediaIcon, audioIcon, videoIcon, imageMedia, imageMediaIcon;
	}
}
