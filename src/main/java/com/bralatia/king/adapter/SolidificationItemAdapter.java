/*
 * Shows an editable list of numbered items, each with a title, a text box and a delete button, and
 * writes text typed into a box straight back into its SolidificationItem. Because rows are
 * recycled, each ViewHolder remembers the one text watcher currently attached, so the watcher can
 * be detached before the row is rebound to another item. Deleting is not done here: the click is
 * forwarded by position to the SolidificationListener given at construction, and this class does
 * not remove the item itself.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.SolidificationItem;
import com.bralatia.king.common.SimpleTextWatcher;

import java.util.ArrayList;

public class SolidificationItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SolidificationItem> solidificationItems;
    private SolidificationListener solidificationListener;

    public SolidificationItemAdapter(Context context, ArrayList<SolidificationItem> solidificationItems, SolidificationListener solidificationListener) {
        this.context = context;
        this.solidificationItems = solidificationItems;
        this.solidificationListener = solidificationListener;
    }

    @Override
    public int getCount() {
        return solidificationItems.size();
    }

    @Override
    public Object getItem(int i) {
        return solidificationItems.size() == 0 || solidificationItems == null ?
                new SolidificationItem() : solidificationItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_solidification_add, viewGroup, false);
            holder = new ViewHolder();
            holder.mItemTitle = convertView.findViewById(R.id.mItemTitle);
            holder.mDeleteBtn = convertView.findViewById(R.id.mDeleteBtn);
            holder.mContentEt = convertView.findViewById(R.id.mContentEt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SolidificationItem item = solidificationItems.get(position);
        // Position is zero-based, so the item at position 0 with title T is shown as "T1:".
        holder.mItemTitle.setText(item.getTitle() + (position + 1) + ":");
        // 复用的视图先移除旧的监听，避免内容写入其他条目
        if (holder.mTextWatcher != null) {
            holder.mContentEt.removeTextChangedListener(holder.mTextWatcher);
        }
        // The new watcher is added only after this setText, so filling in the stored content does
        // not call back into the item.
        holder.mContentEt.setText(item.getContent());
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the delete button does nothing.
                if (solidificationListener != null) {
                    solidificationListener.onDeleteClick(position);
                }
            }
        });
        holder.mTextWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change overwrites the item's content, so the backing list always
                // holds the last typed text with no separate save step.
                item.setContent(charSequence.toString());
            }
        };
        holder.mContentEt.addTextChangedListener(holder.mTextWatcher);
        return convertView;
    }

    class ViewHolder {
        TextView mItemTitle;
        EditText mContentEt;
        ImageView mDeleteBtn;
        /**
         * The watcher currently attached to mContentEt; it is null until the row is first bound,
         * which is why getView checks it before removing.
         */
        SimpleTextWatcher mTextWatcher;
    }

    public interface SolidificationListener {
        void onDeleteClick(int position);
    }

}
