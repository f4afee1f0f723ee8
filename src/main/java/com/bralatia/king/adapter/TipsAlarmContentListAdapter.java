/*
 * Lists pending reminders, each packed into a string, and turns a tap into a MessageBus event,
 * after which the main screen opens. Before moving on, a tap also stops the alarm sound and
 * vibration that were passed in. The adapter then finishes the hosting activity and drops its
 * reference, so only the first tap to reach openMain has any effect.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.ui.MainActivity;
import com.bralatia.king.util.CallBackAction;

public class TipsAlarmContentListAdapter extends BaseAdapter {

    /**
     * Each entry is "text##closeTime##kind", split apart in getView.
     */
    private String[] datas;
    private Activity context;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    public TipsAlarmContentListAdapter(Activity context, String[] datas, MediaPlayer mediaPlayer, Vibrator vibrator) {
        this.datas = datas;
        this.context = context;
        this.vibrator = vibrator;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_alarm_choose, null);

            holder.content = (TextView) view.findViewById(R.id.mContent);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // For example "Submit report##18:00##Day" gives contents[0] "Submit report", contents[1]
        // "18:00" and contents[2] "Day".
        final String[] contents = datas[position].split("##");
        holder.content.setText(contents[0]);
        // Cleared first so a recycled row does not keep the previous entry's action when this
        // entry matches no kind.
        holder.content.setOnClickListener(null);

        try {
            // The kind is matched by substring in the order Week, Month, Day, so the first match
            // wins; an entry with fewer than three parts throws here and its row stays without a
            // click action.
            if (contents[2].contains("Week")) {
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMain(contents[1], "action_command_confirm5_performance_master_week_my_message");
                    }
                });
            } else if (contents[2].contains("Month")) {
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMain(contents[1], "action_command_confirm5_performance_master_month_my_message");
                    }
                });
            } else if (contents[2].contains("Day")) {
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMain(contents[1], "action_command_confirm1_performance_master_day_my_message");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The event is posted before the alarm is stopped and the main screen is started; closeTime
     * goes in as the message and flag as the action.
     */
    private void openMain(String closeTime, String flag) {
        if (context == null) {
            return;
        }
        MessageBus msgBus = new MessageBus();
        msgBus.setAction(flag);
        msgBus.setMessage(closeTime);
        EventBus.getDefault().post(msgBus);
        try {
            // Errors while stopping or releasing the player or vibrator are swallowed, so
            // navigation still goes ahead.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        } catch (Exception e) {
        }

        CallBackAction.callActivity(context, MainActivity.class);
        context.finish();
        // A null context makes any later call return at the first check, so a second tap cannot
        // post again or finish twice.
        context = null;
    }

    class ViewHolder {
        TextView content;
    }
}
