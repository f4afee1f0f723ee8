/*
 * Draws a tab item as a square icon centred above a one-line label, mixing a plain look and a
 * highlight colour by the ratio given to setIconAlpha. The constructor reads the icon, text, size
 * and colour attributes and measures the label once. onMeasure sizes the view and fixes the icon
 * rectangle, and onDraw uses that rectangle both for the icon and to place the label baseline. The
 * coloured icon is composited on an offscreen bitmap kept between draws and rebuilt only when the
 * measured size changes.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bralatia.king.R;

/**
 * Bottom-tab item: an icon above a label. The icon is drawn grey, and a copy filled with the
 * highlight colour is laid over it with the alpha given to setIconAlpha (0 = plain, 1 = fully
 * coloured), so a tab can fade in while the pager slides toward it. The label blends the same way.
 * Icon, text, text size and colour come from the icon, text, textSize and color
 * attributes.
 */
public class ChangeColorIconWithText extends View {

    /**
     * Label colour at ratio 0; the icon gets no plain tint and is drawn in its own colours.
     */
    private static final int PLAIN_COLOR = 0xFF555555;

    private int mColor = 0xFF45C01A;
    private Bitmap mIconBitmap;
    private String mText = "";
    private int mTextSize;
    private float mAlpha = 0f;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mIconRect = new Rect();
    private final Rect mTextBound = new Rect();
    /**
     * Offscreen layer the size of the whole view, reused by drawColoredIcon across frames.
     */
    private Bitmap mLayer;

    public ChangeColorIconWithText(Context context) {
        this(context, null);
    }

    public ChangeColorIconWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeColorIconWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconWithText);
        Drawable icon = a.getDrawable(R.styleable.ChangeColorIconWithText_icon);
        if (icon != null) {
            mIconBitmap = toBitmap(icon);
        }
        String text = a.getString(R.styleable.ChangeColorIconWithText_text);
        if (text != null) {
            mText = text;
        }
        mTextSize = a.getDimensionPixelSize(R.styleable.ChangeColorIconWithText_textSize, mTextSize);
        mColor = a.getColor(R.styleable.ChangeColorIconWithText_color, mColor);
        a.recycle();

        mTextPaint.setTextSize(mTextSize);
        // Bounds are computed once; text and size are only set in this constructor, so onMeasure
        // and onDraw reuse them.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        setClickable(true);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly; other drawables are rendered at their
        // intrinsic size, or at 48x48 pixels when either dimension is not positive.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            w = h = 48;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped size: a 28dp icon over the label.
        int icon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                getResources().getDisplayMetrics());
        int wantW = getPaddingLeft() + getPaddingRight() + Math.max(icon, (int) mTextPaint.measureText(mText));
        // Reserves two text heights below the icon: the label baseline sits one text height under
        // the icon, and the other is left as room.
        int wantH = getPaddingTop() + getPaddingBottom() + icon + mTextBound.height() * 2;
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
        int contentW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mTextBound.height() * 2;
        // The icon is the largest square the content allows. E.g. measured 100x120, no padding,
        // text height 20: contentH = 80, side 80, left = 50 - 40 = 10, top = (120 - 20) / 2 - 40 =
        // 10, so the icon spans 10..90 and the label baseline falls at 110.
        int iconWidth = Math.max(0, Math.min(contentW, contentH));
        int left = getMeasuredWidth() / 2 - iconWidth / 2;
        int top = (getMeasuredHeight() - mTextBound.height()) / 2 - iconWidth / 2;
        mIconRect.set(left, top, left + iconWidth, top + iconWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounded up so any positive ratio draws the coloured layer, e.g. 0.001 gives ceil(0.255)
        // = 1; exactly 0 skips it.
        int alpha = (int) Math.ceil(255 * mAlpha);
        if (mIconBitmap != null && mIconRect.width() > 0) {
            // drawColoredIcon leaves a lower alpha on this shared paint, so it is reset before the
            // base icon is drawn.
            mIconPaint.setAlpha(255);
            canvas.drawBitmap(mIconBitmap, null, mIconRect, mIconPaint);
            if (alpha > 0) {
                drawColoredIcon(canvas, alpha);
            }
        }
        float x = getMeasuredWidth() / 2f - mTextPaint.measureText(mText) / 2f;
        float y = mIconRect.bottom + mTextBound.height();
        mTextPaint.setColor(blend(PLAIN_COLOR, mColor, mAlpha));
        canvas.drawText(mText, x, y, mTextPaint);
    }

    /**
     * Fills the icon's shape with the highlight colour on an offscreen layer and draws that layer
     * with the given alpha.
     */
    private void drawColoredIcon(Canvas canvas, int alpha) {
        if (mLayer == null || mLayer.getWidth() != getMeasuredWidth() || mLayer.getHeight() != getMeasuredHeight()) {
            mLayer = Bitmap.createBitmap(Math.max(1, getMeasuredWidth()), Math.max(1, getMeasuredHeight()),
                    Bitmap.Config.ARGB_8888);
        }
        mLayer.eraseColor(Color.TRANSPARENT);
        Canvas layerCanvas = new Canvas(mLayer);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(mColor);
        layerCanvas.drawRect(mIconRect, fill);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the filled rectangle only where the icon bitmap has alpha, scaled by it, so
        // the fill takes the icon's shape.
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        layerCanvas.drawBitmap(mIconBitmap, null, mIconRect, mask);
        mIconPaint.setAlpha(alpha);
        // The layer spans the whole view and mIconRect is in view coordinates, so drawing it at
        // 0,0 lines the coloured shape up with the base icon.
        canvas.drawBitmap(mLayer, 0, 0, mIconPaint);
    }

    /**
     * Interpolates each ARGB channel linearly after clamping the ratio to 0..1, truncating toward
     * zero; e.g. from 0xFF555555 to 0xFF45C01A at 0.5 gives red 85 + (69 - 85) * 0.5 = 77, green
     * 138, blue 55.
     */
    private static int blend(int from, int to, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * r);
        int red = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * r);
        int green = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * r);
        int blue = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * r);
        return Color.argb(a, red, green, blue);
    }

    /**
     * @param alpha 0 draws the plain icon and label, 1 the fully coloured ones
     */
    public void setIconAlpha(float alpha) {
        this.mAlpha = alpha;
        invalidateView();
    }

    /**
     * Sets the highlight colour used for the selected state.
     */
    public void setmColor(int color) {
        this.mColor = color;
        invalidateView();
    }

    private void invalidateView() {
        // invalidate must run on the UI thread, so calls from any other thread go through
        // postInvalidate instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
