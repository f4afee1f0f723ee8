/*
 * Lists importable templates with a type icon, a title and a checkbox, and collects the checked
 * TemplateIDs. The selection lives in the adapter, not in the row views, so recycled rows show the
 * right state after scrolling. Every check change reports the current selection to the listener
 * passed into the constructor.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TemplateImportListAdapter extends BaseAdapter {

    private ArrayList<JSONObject> contentArray;
    private Activity activity;
    private Context context;
    private OnCheckIdListener onCheckIdListener;
    /**
     * Holds the TemplateIDs of checked rows, starting empty; it is the single source of the
     * checkbox state for all rows.
     */
    private ArrayList<String> idList;
    public TemplateImportListAdapter(Context context, Activity act, ArrayList<JSONObject> array,OnCheckIdListener onCheckIdListener) {
        this.context = context;
        this.activity = act;
        this.contentArray = array;
        this.idList = new ArrayList<>();
        this.onCheckIdListener = onCheckIdListener;
    }
    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Falls back to the boxed position when the index is out of range, so the result is not
        // always a JSONObject.
        Object obj = position;
        try {
            obj = contentArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_routine_template_import, parent, false);
            holder.mContent = (TextView) view.findViewById(R.id.mContent);
            holder.mIcon = (ImageView) view.findViewById(R.id.typeIcon);
            holder.mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final JSONObject info = contentArray.get(position);
            // Only the two finish types set an icon. Any other type shows no icon.
            if (info.get("Type").toString().equals(context.getString(R.string.performance_plan_must_finish))) {
                holder.mIcon.setImageResource(R.drawable.icon_must_orange);
            } else if (info.get("Type").toString().equals(context.getString(R.string.performance_plan_should_finish))) {
                holder.mIcon.setImageResource(R.drawable.icon_try_green);
            } else {
                holder.mIcon.setImageDrawable(null);
            }
            holder.mContent.setText(info.get("Title").toString());

            // The id is captured by the checkbox listener below, tying each toggle to this row's
            // template.
            final String id = info.get("TemplateID").toString();
            // View.setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.mCheckBox.setBackground(ABViewUtil.getRectCheckBoxBtnSelector(context, App.buttonColor));
            } else {
                holder.mCheckBox.setBackgroundDrawable(ABViewUtil.getRectCheckBoxBtnSelector(context, App.buttonColor));
            }
            // The old listener is removed before setChecked; otherwise restoring state on a
            // recycled view would fire the previous row's listener and change idList for the wrong
            // template.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            holder.mCheckBox.setChecked(idList.contains(id));
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking appends the id and unchecking removes its first occurrence; the
                    // state is restored from idList on each bind, so an id is normally added only
                    // once.
                    if (isChecked){
                        idList.add(id);
                    }else{
                        idList.remove(id);
                    }
                    // The listener receives the adapter's own list instance, so changes it makes
                    // to that list change the selection too.
                    onCheckIdListener.onCheckIdListener(idList);
                }
            });
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return view;
    }

    class ViewHolder {
        ImageView mIcon;
        TextView mContent;
        CheckBox mCheckBox;
    }

    /**
     * Gets the full set of checked TemplateIDs after each toggle.
     */
    public interface OnCheckIdListener {
        void onCheckIdListener(ArrayList<String> idList);
    }
}
