/*
 * Shows a flat list of course sections in three row layouts chosen by each section's type: chapter
 * rows with a download progress widget, video rows with name and duration, and practice rows with
 * a state label. getView asks getItemViewType for the layout. A new view is inflated and tagged
 * with the matching holder, while a recycled view has its holder read from the tag. The row is
 * then bound from the section stored in the shared section field. A chapter row's download state
 * changes go through its holder to the OnVideoDownloadListener with the row's last bound position.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.GuestVideo.Plot;
import com.bralatia.king.ui.vector.MorphButton;
import com.bralatia.king.widget.MyDownloadProgressLayout;

import java.util.ArrayList;

public class VideoDirectoryAdapter extends BaseAdapter {
    /**
     * Backing list. Adapter positions index it directly.
     */
    private ArrayList<Plot.Chapter.Section> sections;
    /**
     * Holds the section bound by the latest getView call. It starts as a new empty Section rather
     * than null.
     */
    private Plot.Chapter.Section section;
    private Context context;
    private LayoutInflater inflater;
    /**
     * View type ids returned by getItemViewType. ListView requires them to lie in
     * 0..getViewTypeCount()-1.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private final int TYPE_4 = 3;
    private OnVideoDownloadListener onVideoDownloadListener;

    public VideoDirectoryAdapter(Context context, ArrayList<Plot.Chapter.Section> sections, OnVideoDownloadListener onVideoDownloadListener) {
        this.context = context;
        this.sections = sections;
        this.onVideoDownloadListener = onVideoDownloadListener;
        this.section = new Plot.Chapter.Section();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Section type 0 maps to chapter, 1 to video, and anything else to practice, so type 5
        // gives TYPE_3. With an empty list, 0 is returned without reading the list.
        int type = 0;
        if (sections.size() != 0) {
            Plot.Chapter.Section section = sections.get(position);
            type = section.getType() == 0 ? TYPE_1 :
                    section.getType() == 1 ? TYPE_2 : TYPE_3;
        }
        return type;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only the holder that matches type is assigned. The other two stay null and are not
        // touched in the bind switch below.
        ChapterViewHolder chapterViewHolder = null;
        VideoViewHolder videoViewHolder = null;
        PracticeViewHolder practiceViewHolder = null;
        int type = getItemViewType(position);
        if (sections.size() != 0) {
            section = sections.get(position);
        }
        if (view == null) {
            // The inflater is created when a new view is needed and kept in the field.
            inflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_1:
                    view = inflater.inflate(R.layout.item_guestvideo_directory_chapter, viewGroup, false);
                    chapterViewHolder = new ChapterViewHolder();
                    chapterViewHolder.chapterTv = (TextView) view.findViewById(R.id.chapterTv);
                    chapterViewHolder.downloadLayout = (FrameLayout) view.findViewById(R.id.downloadLayout);
                    chapterViewHolder.progressBar = (MyDownloadProgressLayout) view.findViewById(R.id.progressBar);
                    // The holder listens for download state changes and forwards them with the
                    // position stored by setPosition.
                    chapterViewHolder.progressBar.setDownloadProgressStateListener(chapterViewHolder);
                    view.setTag(chapterViewHolder);
                    break;
                case TYPE_2:
                    view = inflater.inflate(R.layout.item_guestvideo_directory_video, viewGroup, false);
                    videoViewHolder = new VideoViewHolder();
                    videoViewHolder.videoNameTv = (TextView) view.findViewById(R.id.videoNameTv);
                    videoViewHolder.lengthTv = (TextView) view.findViewById(R.id.lengthTv);
                    view.setTag(videoViewHolder);
                    break;
                case TYPE_3:
                    view = inflater.inflate(R.layout.item_guestvideo_directory_practice, viewGroup, false);
                    practiceViewHolder = new PracticeViewHolder();
                    practiceViewHolder.practiceTv = (TextView) view.findViewById(R.id.practiceTv);
                    practiceViewHolder.practiceStateTv = (TextView) view.findViewById(R.id.practiceStateTv);
                    view.setTag(practiceViewHolder);
            }
        } else {
            // ListView only hands back a recycled view of the same view type, so its tag is the
            // matching holder class.
            switch (type) {
                case TYPE_1:
                    chapterViewHolder = (ChapterViewHolder) view.getTag();
                    break;
                case TYPE_2:
                    videoViewHolder = (VideoViewHolder) view.getTag();
                    break;
                case TYPE_3:
                    practiceViewHolder = (PracticeViewHolder) view.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                chapterViewHolder.chapterTv.setText(section.getName());
                // State 2 hides the progress bar, decided on every bind as a recycled row may
                // come from a chapter of another state.
                if (section.getState() == 2) {
                    chapterViewHolder.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    chapterViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                // Stores the bound position so later callbacks refer to the current row, not the
                // one the view was first made for.
                chapterViewHolder.setPosition(position);
                break;
            case TYPE_2:
                videoViewHolder.videoNameTv.setText(section.getName());
                videoViewHolder.lengthTv.setText(section.getObjectTime());
                videoViewHolder.setPosition(position);
                break;
            case TYPE_3:
                practiceViewHolder.practiceTv.setText(section.getName());
                // State 1, state 2 and any other value select the three fixed label strings. For
                // example, state 0 or 3 gets the third label.
                if (section.getState() == 1) {
                    practiceViewHolder.practiceStateTv.setText("未开始");
                } else if (section.getState() == 2) {
                    practiceViewHolder.practiceStateTv.setText("当前任务");
                } else {
                    practiceViewHolder.practiceStateTv.setText("已完成");
                }
                practiceViewHolder.setPosition(position);
                break;
        }
        return view;
    }

    class VideoViewHolder implements View.OnClickListener {
        TextView videoNameTv;
        TextView lengthTv;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }


    /**
     * Links a chapter row's progress widget to the outer download listener.
     */
    public class ChapterViewHolder implements MyDownloadProgressLayout.OnDownloadProgressStateListener {
        public TextView chapterTv;
        public FrameLayout downloadLayout;
        public MyDownloadProgressLayout progressBar;
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onDownloadStateListener(MorphButton.MorphState state) {
            // Reports the position last bound to this row. The listener passed to the constructor
            // must be non-null.
            onVideoDownloadListener.onVideoDownloadProgress(position, state);
        }
    }

    class PracticeViewHolder implements View.OnClickListener {
        TextView practiceTv;
        TextView practiceStateTv;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Implemented by the owner to react to a chapter's download state. cPosition is the adapter
     * position of the chapter row.
     */
    public interface OnVideoDownloadListener {
        void onVideoDownloadProgress(int cPosition, MorphButton.MorphState state);
    }
}
