/*
 * Shows NotificationNode entries as rows with a title, content and insert time. getCount and
 * getItem read the list passed to the constructor. Each getView call inflates a new row, ignoring
 * convertView, and wraps it in a ViewCache that looks up each text view once for that row.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.NotificationNode;
import com.bralatia.king.config.App;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationNode> {

    private Context context;
    private List<NotificationNode> list;
    private LayoutInflater inflater;
    /**
     * The cast requires the application object to be an App; otherwise the constructor throws
     * ClassCastException.
     */
    private App ac;

    public NotificationAdapter(Context aContext, List<NotificationNode> listNote) {
        // The resource id 0 is passed because getView is overridden and inflates its own layout.
        super(aContext, 0, listNote);
        this.context = aContext;
        this.list = listNote;
        inflater = LayoutInflater.from(context);
        ac = (App) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NotificationNode getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null for a null entry, so no row is built and null is returned.
        View v = null;
        NotificationNode node = list.get(position);
        if (node != null) {
            // A new view is inflated on every call with no parent, so the root's layout params
            // from the XML are not applied.
            v = inflater.inflate(R.layout.item_notification_menu, null);
            ViewCache vc = new ViewCache(v);
            vc.getMessageTitle().setText(node.MessageTitle);
            vc.getMessageContent().setText(node.MessageContent);
            vc.getInsertTime().setText(node.InsertTime);
        }
        return v;
    }

    /**
     * Finds each text view lazily on first access and keeps it, so repeated getter calls on the
     * same row search only once.
     */
    private class ViewCache {
        private View v;
        private TextView tvMessageTitle;
        private TextView tvMessageContent;
        private TextView tvInsertTime;

        public ViewCache(View v) {
            this.v = v;
        }

        public TextView getMessageTitle() {
            if (tvMessageTitle == null) {
                tvMessageTitle = (TextView) v.findViewById(R.id.tvMessageTitle);
            }
            return tvMessageTitle;
        }

        public TextView getMessageContent() {
            if (tvMessageContent == null) {
                tvMessageContent = (TextView) v.findViewById(R.id.tvMessageContent);
            }
            return tvMessageContent;
        }

        public TextView getInsertTime() {
            if (tvInsertTime == null) {
                tvInsertTime = (TextView) v.findViewById(R.id.tvInsertTime);
            }
            return tvInsertTime;
        }
    }
}
