package com.bralatia.king.widget.comboseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * SeekBar with a fixed number of stops, one per label given to setAdapter. Dots mark the stops on
 * the track and the labels are written under them. When the user lets go, the thumb snaps to the
 * nearest stop and the item click listener gets that stop's index as its position (the view is
 * this bar, the parent null). setSelection moves the thumb to a stop without telling the
 * listener.
 */
public class ComboSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /** Progress units between two stops, so dragging stays smooth. */
    private static final int STEP = 100;

    private final List<String> labels = new ArrayList<String>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private int color = 0xFF45C01A;
    private int selection = 0;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int labelSpace;
    private final float dotRadius;

    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public ComboSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        textPaint.getTextBounds("0%", 0, 2, textBounds);
        labelSpace = textBounds.height() * 2;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + labelSpace);
        super.setOnSeekBarChangeListener(this);
    }

    /**
     * One stop per label; an empty label gives a stop without text.
     */
    public void setAdapter(List<String> items) {
        labels.clear();
        if (items != null) {
            labels.addAll(items);
        }
        setMax(Math.max(0, labels.size() - 1) * STEP);
        setSelection(Math.min(selection, Math.max(0, labels.size() - 1)));
        invalidate();
    }

    /** Colour of the filled track, the thumb and the passed stops. */
    public void setColor(int color) {
        this.color = color;
        Drawable progress = getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable thumb = getThumb();
        if (thumb != null) {
            thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    /** Moves the thumb to the stop at this index. */
    public void setSelection(int position) {
        if (position < 0) {
            position = 0;
        }
        if (labels.size() > 0 && position > labels.size() - 1) {
            position = labels.size() - 1;
        }
        selection = position;
        setProgress(position * STEP);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (labels.isEmpty()) {
            return;
        }
        int position = Math.round(getProgress() / (float) STEP);
        setSelection(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, this, position, position);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = labels.size();
        if (count == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float trackY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float labelY = getHeight() - getPaddingBottom() + labelSpace * 0.75f;
        int current = Math.round(getProgress() / (float) STEP);
        for (int i = 0; i < count; i++) {
            float x = count == 1 ? left : left + (right - left) * i / (float) (count - 1);
            dotPaint.setColor(i <= current ? color : 0xFFCCCCCC);
            canvas.drawCircle(x, trackY, dotRadius, dotPaint);
            String label = labels.get(i);
            if (label != null && label.length() > 0) {
                textPaint.setColor(i == current ? color : 0xFF888888);
                canvas.drawText(label, x, labelY, textPaint);
            }
        }
    }
}
