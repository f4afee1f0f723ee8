/*
 * Lists users, each with an avatar, a name and six check boxes, one for each plan period from day
 * to year, and reports every box toggle to a listener. getView reuses a tag-held ViewHolder,
 * restyles the boxes, loads the avatar with Glide, and attaches one shared change listener per
 * row. That listener maps the box id to a type code from 1 to 6. Each box is then set from the
 * matching SettingCheck field. The adapter only reads the list; the listener passed to the
 * constructor receives the position, the checked state and the type code.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.SettingCheck;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

public class SettingCheckPlanPerforemenceAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SettingCheck> settingChecks;

    /**
     * Supplied by the constructor and called on every check change; each row's listener forwards
     * to it.
     */
    private SettingCheckListener onSettingCheckListener;

    public SettingCheckPlanPerforemenceAdapter(Context mContext, ArrayList<SettingCheck> settingChecks, final SettingCheckListener onSettingCheckListener) {
        this.mContext = mContext;
        this.settingChecks = settingChecks;
        this.onSettingCheckListener = onSettingCheckListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return settingChecks != null ? settingChecks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this throws for a position outside a non-null list.
        return settingChecks != null ? settingChecks.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // The row is inflated from the application context App.app, while mContext is used for
            // box styling and the Glide request.
            view = LayoutInflater.from(App.app).inflate(R.layout.item_check_plan_perforemance, viewGroup, false);
            holder.mHeadIv = (RoundImageViewHaveBorder) view.findViewById(R.id.mHeadIv);
            holder.mName = (TextView) view.findViewById(R.id.mName);
            holder.mDay = (CheckBox) view.findViewById(R.id.mDay);
            holder.mWeek = (CheckBox) view.findViewById(R.id.mWeek);
            holder.mMonth = (CheckBox) view.findViewById(R.id.mMonth);
            holder.mSeason = (CheckBox) view.findViewById(R.id.mSeason);
            holder.mHalfYear = (CheckBox) view.findViewById(R.id.mHalfYear);
            holder.mYear = (CheckBox) view.findViewById(R.id.mYear);
            holder.Line = view.findViewById(R.id.Line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The styling runs on every bind, for new and recycled rows alike.
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(mContext, holder.mDay);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(mContext, holder.mWeek);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(mContext, holder.mMonth);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(mContext, holder.mSeason);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(mContext, holder.mHalfYear);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(mContext, holder.mYear);

        SettingCheck settingCheck = settingChecks.get(position);

        // The placeholder shows until the photo loads. DiskCacheStrategy.ALL caches both the
        // source and the transformed image, and the image fades in over 2500 ms.
        Glide.with(mContext)
                .load(settingCheck.getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(holder.mHeadIv);

        holder.mName.setText(settingCheck.getUserName());

        // A new listener is built on each bind and captures this row's position, so a recycled
        // view reports the position it now shows. For example, toggling the season box on at
        // position 3 calls the listener with (3, true, 4).
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (compoundButton.getId()) {
                    case R.id.mDay: {
                        onSettingCheckListener.onSettingCheckListener(position, b, 1);
                        break;
                    }
                    case R.id.mWeek: {
                        onSettingCheckListener.onSettingCheckListener(position, b, 2);
                        break;
                    }
                    case R.id.mMonth: {
                        onSettingCheckListener.onSettingCheckListener(position, b, 3);
                        break;
                    }
                    case R.id.mSeason: {
                        onSettingCheckListener.onSettingCheckListener(position, b, 4);
                        break;
                    }
                    case R.id.mHalfYear: {
                        onSettingCheckListener.onSettingCheckListener(position, b, 5);
                        break;
                    }
                    case R.id.mYear: {
                        onSettingCheckListener.onSettingCheckListener(position, b, 6);
                        break;
                    }
                }
            }
        };
        // One listener instance serves all six boxes, because it tells them apart by view id.
        holder.mDay.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.mWeek.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.mMonth.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.mSeason.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.mHalfYear.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.mYear.setOnCheckedChangeListener(onCheckedChangeListener);

        // A box is checked only when its field is exactly 1; 0 or any other value unchecks it. The
        // same rule applies to each period below.
        if (settingCheck.getDay() == 1) {
            holder.mDay.setChecked(true);
        } else {
            holder.mDay.setChecked(false);
        }

        if (settingCheck.getWeek() == 1) {
            holder.mWeek.setChecked(true);
        } else {
            holder.mWeek.setChecked(false);
        }

        if (settingCheck.getMonth() == 1) {
            holder.mMonth.setChecked(true);
        } else {
            holder.mMonth.setChecked(false);
        }

        if (settingCheck.getSeason() == 1) {
            holder.mSeason.setChecked(true);
        } else {
            holder.mSeason.setChecked(false);
        }

        if (settingCheck.getHalfYear() == 1) {
            holder.mHalfYear.setChecked(true);
        } else {
            holder.mHalfYear.setChecked(false);
        }

        if (settingCheck.getYear() == 1) {
            holder.mYear.setChecked(true);
        } else {
            holder.mYear.setChecked(false);
        }


        return view;
    }

    /**
     * Holds one row's avatar, name, six period boxes and divider so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        RoundImageViewHaveBorder mHeadIv;
        TextView mName;
        CheckBox mDay;
        CheckBox mWeek;
        CheckBox mMonth;
        CheckBox mSeason;
        CheckBox mHalfYear;
        CheckBox mYear;
        View Line;


    }

    /**
     * The type codes are 1 day, 2 week, 3 month, 4 season, 5 half year and 6 year, matching the
     * switch in getView.
     */
    public interface SettingCheckListener {
        void onSettingCheckListener(int position, boolean isChecked, int type);
    }
}
