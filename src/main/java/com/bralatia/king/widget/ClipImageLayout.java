/*
 * Stacks two full-size children: the zoomable picture below and the dimming frame overlay above.
 * Both work out the frame with frameRect from their own size, and since both match the parent they
 * agree on where it is. Touches reach the picture view, which post-multiplies its matrix for each
 * drag or pinch step, lets keepFrameCovered correct it, and then applies it. A new drawable is
 * fitted to the frame on the next layout, and clip renders the picture view into a bitmap and cuts
 * out the frame.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Square image cropper. The picture can be dragged and pinch-zoomed under a fixed square frame
 * (full width less a horizontal margin, centred); it never gets smaller than the frame nor leaves
 * a gap inside it. clip() returns the part of the picture inside the frame as a bitmap.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ClipZoomImageView mZoomImageView;
    private final ClipBorderView mBorderView;
    /** Margin between the frame and the left and right edges, in px. */
    private final int mHorizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mZoomImageView = new ClipZoomImageView(context);
        mBorderView = new ClipBorderView(context);
        // Added first so the border view, added after it, is drawn on top of the picture.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mZoomImageView, lp);
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the picture to crop. A null drawable leaves the frame empty.
     */
    public void setImageDrawable(Drawable drawable) {
        mZoomImageView.setImageDrawable(drawable);
        // Clearing the fitted state makes the next layout pass fit the new picture to the frame.
        mZoomImageView.resetMatrix();
    }

    /**
     * @return the frame's content, at screen resolution
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /**
     * The side is the width less both margins, capped by the height and never negative; for a 1080
     * x 1600 view with a 40 px margin the frame is 1000 px square at left 40, top 300.
     */
    private RectF frameRect(int width, int height) {
        float side = width - 2f * mHorizontalPadding;
        if (side > height) {
            side = height;
        }
        if (side < 0) {
            side = 0;
        }
        float left = (width - side) / 2f;
        float top = (height - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * Dims everything outside the frame and outlines the frame.
     */
    private class ClipBorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = frameRect(getWidth(), getHeight());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xAA000000);
            // Four strips around the frame leave it clear; the left and right strips only span the
            // frame's height, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, paint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2f);
            canvas.drawRect(frame, paint);
        }
    }

    /**
     * ImageView whose matrix follows drag and pinch gestures, kept so the picture covers the frame.
     */
    private class ClipZoomImageView extends ImageView {
        /**
         * The only transform of the picture; every gesture step changes it and then hands it to
         * setImageMatrix.
         */
        private final Matrix matrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        /**
         * Centroid of the pointers at the last event, used to turn each move into a translation.
         */
        private float lastX;
        private float lastY;
        /**
         * A change in pointer count makes the centroid jump, so it triggers a reset of the last
         * position.
         */
        private int lastPointerCount;
        /**
         * Stays false until fitToFrame has run in a layout pass that had a drawable and a width.
         */
        private boolean initialised;

        ClipZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (getDrawable() == null) {
                        return true;
                    }
                    float factor = detector.getScaleFactor();
                    // Scaling about the pinch focus keeps the point between the fingers fixed on
                    // screen.
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    keepFrameCovered();
                    setImageMatrix(matrix);
                    return true;
                }
            });
        }

        void resetMatrix() {
            initialised = false;
            // The layout request leads to onLayout, where the fit is redone.
            requestLayout();
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // A width of 0 means the view has not been laid out yet, so the fit waits for a real
            // size.
            if (!initialised && getDrawable() != null && getWidth() > 0) {
                fitToFrame();
                initialised = true;
            }
        }

        /** Scales the picture to just cover the frame and centres it. */
        private void fitToFrame() {
            Drawable d = getDrawable();
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            if (dw <= 0 || dh <= 0) {
                return;
            }
            RectF frame = frameRect(getWidth(), getHeight());
            // The larger ratio makes the shorter side match the frame; a 2000 x 1000 picture in a
            // 1000 px frame gets scale 1 and covers it with 1000 px to spare across.
            float scale = Math.max(frame.width() / dw, frame.height() / dh);
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centring in the view also centres on the frame, as frameRect centres the frame in
            // the same size.
            matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
            setImageMatrix(matrix);
        }

        /**
         * Bounds of the picture in view coordinates under the current matrix.
         */
        private RectF imageRect() {
            Drawable d = getDrawable();
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            return rect;
        }

        /** Grows the picture back to the frame size and shifts it so no gap shows in the frame. */
        private void keepFrameCovered() {
            RectF frame = frameRect(getWidth(), getHeight());
            RectF rect = imageRect();
            if (rect.width() < frame.width() || rect.height() < frame.height()) {
                // Grows about the frame centre by the larger ratio, so both sides reach at least
                // the frame size; after this no side can show a gap on both edges at once.
                float grow = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
                matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
                rect = imageRect();
            }
            float dx = 0;
            float dy = 0;
            // A left edge inside the frame is pulled back left; with picture left at 60 and frame
            // left at 40, dx is -20.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                return true;
            }
            scaleDetector.onTouchEvent(event);
            // Dragging follows the average of all pointers, so two-finger pinches also pan
            // smoothly.
            float x = 0;
            float y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= pointerCount;
            y /= pointerCount;
            if (pointerCount != lastPointerCount) {
                // Restarting from the new centroid stops a jump when a finger is added or lifted.
                lastX = x;
                lastY = y;
            }
            lastPointerCount = pointerCount;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                    setImageMatrix(matrix);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Zero makes the first event of the next gesture reset the last position.
                    lastPointerCount = 0;
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        }

        Bitmap clip() {
            // At least 1 px, since Bitmap.createBitmap rejects a zero width or height.
            int w = Math.max(1, getWidth());
            int h = Math.max(1, getHeight());
            Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Renders the view with its current matrix, so the bitmap matches what is on screen
            // without the overlay, which is a separate sibling.
            draw(new Canvas(full));
            RectF frame = frameRect(w, h);
            // Left, top and side are clamped so the cut stays inside the full bitmap even when the
            // frame computes to zero or beyond the edges.
            int left = Math.min(w - 1, Math.max(0, (int) frame.left));
            int top = Math.min(h - 1, Math.max(0, (int) frame.top));
            int side = Math.max(1, Math.min((int) frame.width(), Math.min(w - left, h - top)));
            return Bitmap.createBitmap(full, left, top, side, side);
        }
    }
}
