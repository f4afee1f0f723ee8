/*
 * Static helpers for views: a per-row child cache kept in a view's tag, background setting across
 * API levels, measuring a view that has no parent, brightness filters, centered custom toasts, and
 * state-based drawables and text colors built at run time. The selector builders return a
 * StateListDrawable or ColorStateList, and the set... methods apply one to a view's background or
 * compound drawables. No state is kept here. Colors from App are read each time a selector is
 * built, so a later color change needs a new selector.
 */
package com.bralatia.king.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatia.king.R;
import com.bralatia.king.config.App;

import java.util.List;

public class ABViewUtil {

    /**
     * Caches child lookups in a SparseArray stored as convertView's tag, so later calls for the
     * same id skip findViewById. The tag must be either unset or such an array, since any other
     * tag object makes the cast throw ClassCastException. An id that findViewById does not find is
     * stored as null, so it is looked up again on the next call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T obtainView(View convertView, int id) {
        SparseArray<View> holder;
        holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View childView = holder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }

    /**
     * 设置背景
     *
     * @param view
     * @param drawable
     */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // Uses whichever of the two calls the running platform offers; both set the same
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(drawable);
        else
            view.setBackground(drawable);
    }

    /**
     * 获得view的测量高度
     *
     * @param view
     * @return
     */
    public static int getViewMeasuredHeight(View view) {
        // getMeasuredHeight only reports what the last measure call produced, so measuring first
        // gives a value even for a view that has not been laid out.
        calcViewMeasure(view);
        return view.getMeasuredHeight();
    }

    /**
     * 获得view的测量宽度
     *
     * @param view
     * @return
     */
    public static int getViewMeasuredWidth(View view) {
        calcViewMeasure(view);
        return view.getMeasuredWidth();
    }

    /**
     * Measures with an unlimited width and a height capped only by the largest size a MeasureSpec
     * can hold, so the result is the size the content asks for.
     */
    public static void calcViewMeasure(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // A MeasureSpec keeps the mode in the top two bits of an int. Integer.MAX_VALUE >> 2 is
        // 536870911, which fits the size field without spilling into the mode bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        view.measure(width, expandSpec);
    }

    /**
     * 返回ListView所有显示数据个数
     *
     * @param lv
     * @return
     */
    public static int getAllListViewSectionCounts(ListView lv, List list) {
        int headers = 0;
        int footers = 0;
        // Returns 0 when the ListView is null or ABTextUtil.isEmpty reports the list empty, even
        // if header or footer views exist. Otherwise it adds them up: 10 items, 1 header and 2
        // footers give 13.
        if (lv == null)
            return 0;
        if (ABTextUtil.isEmpty(list))
            return 0;
        headers = lv.getHeaderViewsCount();
        footers = lv.getFooterViewsCount();
        return list.size() + headers + footers;
    }

    /**
     * 设置图片亮度
     */
    public static void changeBrightness(ImageView imageview, float brightness) {
        imageview.setColorFilter(getBrightnessMatrixColorFilter(brightness));
    }

    /**
     * 设置图片高亮
     */
    public static void changeBrightness(Drawable drawable, float brightness) {
        drawable.setColorFilter(getBrightnessMatrixColorFilter(brightness));
    }

    /**
     * 获取高亮的色彩过滤器
     *
     * @param brightness
     * @return
     */
    private static ColorMatrixColorFilter getBrightnessMatrixColorFilter(float brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        // The 1s on the diagonal keep each channel, and the fifth column adds brightness to red,
        // green and blue while alpha is unchanged. Results are clamped to 0..255, so with
        // brightness 40 a red of 100 becomes 140 and a red of 230 becomes 255; a negative value
        // darkens.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness, 0, 0,
                1, 0, brightness, 0, 0, 0,
                1, 0});
        ColorMatrixColorFilter imageColorFilter = new ColorMatrixColorFilter(cMatrix);
        return imageColorFilter;
    }

    /**
     * 在界面中间出现Toast信息提示
     *
     * @param context
     * @param text
     */
    public static void showViewToastText(Context context, CharSequence text) {
        // Builds the toast from a custom view instead of Toast.makeText, so ui_toast must contain
        // a TextView with id android.R.id.message. The toast is centered with no offset. The long
        // variant differs only in duration.
        Toast result = new Toast(context);
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.ui_toast, null);
        result.setView(v);
        TextView tv = (TextView) v.findViewById(android.R.id.message);
        tv.setText(text);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(Toast.LENGTH_SHORT);
        result.show();
    }

    /**
     * 在界面中间出现Toast信息提示，长时就出现
     *
     * @param context
     * @param text
     */
    public static void showViewLongToastText(Context context, CharSequence text) {
        Toast result = new Toast(context);
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.ui_toast, null);
        result.setView(v);
        TextView tv = (TextView) v.findViewById(android.R.id.message);
        tv.setText(text);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(Toast.LENGTH_LONG);
        result.show();
    }

    /**
     * 在界面中间出现Toast信息提示
     *
     * @param context
     * @param text
     */
    public static void showViewToastTextSquare(Context context, int resId, CharSequence text) {
        // Needs dialog_show_tips to hold an ImageView with id Icon and a TextView with id message;
        // resId becomes the icon and text the message.
        Toast result = new Toast(context);
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.dialog_show_tips, null);
        result.setView(v);
        ImageView icon = (ImageView) v.findViewById(R.id.Icon);
        TextView tv = (TextView) v.findViewById(R.id.message);
        icon.setImageResource(resId);
        tv.setText(text);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(Toast.LENGTH_SHORT);
        result.show();
    }

    /**
     * 获得按钮背景选择器
     *
     * @param SelectorColor 选中的颜色
     * @return
     */
    public static StateListDrawable getBtnSelector(Context mContext, int SelectorColor) {
        // The checked image is recolored: the drawable becomes a bitmap, which goes with
        // SelectorColor to ImageUtil.getAlphaBitmap. The result is wrapped in a BitmapDrawable
        // that uses the app resources for density.
        Drawable icon = new BitmapDrawable(mContext.getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.checked)), SelectorColor));
        // Gives the drawable its minimum size as bounds before any view sizes it.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so a pressed but unchecked button
        // shows the colored icon. Only an unpressed, unchecked one falls through to checked_off.
        selector.addState(new int[]{android.R.attr.state_pressed}, icon);
        selector.addState(new int[]{android.R.attr.state_checked}, icon);
        selector.addState(new int[]{-android.R.attr.state_checked}, ContextCompat.getDrawable(mContext, R.drawable.checked_off));
        return selector;
    }

    /**
     * 获得CheckBox按钮背景选择器
     *
     * @param SelectorColor 选中的颜色
     * @return
     */
    public static StateListDrawable getRectCheckBoxBtnSelector(Context mContext, int SelectorColor) {
        // Same layering as getBtnSelector, built from the check_on and check_off images.
        Drawable icon = new BitmapDrawable(mContext.getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.check_on)), SelectorColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, icon);
        selector.addState(new int[]{android.R.attr.state_checked}, icon);
        selector.addState(new int[]{-android.R.attr.state_checked}, ContextCompat.getDrawable(mContext, R.drawable.check_off));
        return selector;
    }

    /**
     * 获得提交详情按钮背景选择器
     *
     * @param SelectorColor 选中的颜色
     * @return
     */
    public static StateListDrawable getAgreeBtnSelector(Context mContext, int SelectorColor) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.img_rbt_checked_bg)), SelectorColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        // Has only checked and unchecked entries, so pressing does not change the image.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, icon);
        selector.addState(new int[]{-android.R.attr.state_checked}, ContextCompat.getDrawable(mContext, R.drawable.img_rbt_normal_bg));
        return selector;
    }


    /**
     * 获得文本的选择器
     *
     * @SelectorColor 选择时的颜色
     */
    public static ColorStateList getTextViewColorSelector(Context mContext, int SelectorColor) {
        // Colors pair with states by index: pressed, selected or checked give SelectorColor, and
        // any other unchecked state gives primary_text. A selected, unchecked view matches entry 1
        // before entry 3 and so gets SelectorColor.
        int[] colors = new int[]{SelectorColor, SelectorColor, SelectorColor, mContext.getResources().getColor(R.color.primary_text)};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_checked};
        states[3] = new int[]{-android.R.attr.state_checked};
        ColorStateList selector = new ColorStateList(states, colors);
        return selector;
    }

    /**
     * 获得文本的选择器
     *
     * @SelectorColor 选择时的颜色
     */
    public static ColorStateList getTextViewColor2Selector(Context mContext, int SelectorColor) {
        // White while pressed and SelectorColor otherwise; the two entries between them cover
        // every state.
        int[] colors = new int[]{mContext.getResources().getColor(R.color.white), SelectorColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{-android.R.attr.state_pressed};
        ColorStateList selector = new ColorStateList(states, colors);
        return selector;
    }


    public static StateListDrawable getPrimary2BtnSelector(Context mContext) {
        StateListDrawable selector = new StateListDrawable();
        // The cast requires the resource to be a shape drawable; any other drawable type throws
        // ClassCastException.
        GradientDrawable Btndrawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.btn_shape_white_background_with_primary_border);
        // A 1-pixel border in App.buttonColor, so the unpressed button is white with a colored
        // border and the pressed one is filled with that color.
        Btndrawable.setStroke(1, App.buttonColor);
        GradientDrawable drawable2 = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.btn_shape_primary_background);
        drawable2.setColor(App.buttonColor);
        selector.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        selector.addState(new int[]{-android.R.attr.state_pressed}, Btndrawable);
        return selector;
    }

    public static StateListDrawable getPrimaryBtnSelector(Context mContext) {
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable Btndrawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.btn_shape_primary_background);
        Btndrawable.setColor(App.buttonColor);
        GradientDrawable drawable2 = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.btn_shape_primary_dark_background);
        // The pressed fill is App.secondViewColor and the normal fill App.buttonColor, both read
        // at the time of this call.
        drawable2.setColor(App.secondViewColor);
        selector.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        selector.addState(new int[]{-android.R.attr.state_pressed}, Btndrawable);
        return selector;
    }

    /**
     * 设置按钮样式
     *
     * @param mContext
     * @param view
     */
    public static void setBtnDrawbale(Context mContext, View view) {
        // setBackground first exists in JELLY_BEAN; older releases need the
        // deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Builds a new selector on each call, so each view gets its own instance.
            view.setBackground(getPrimaryBtnSelector(mContext));
        } else {
            view.setBackgroundDrawable(getPrimaryBtnSelector(mContext));
        }
    }

    /**
     * 设置按钮样式
     *
     * @param mContext
     * @param view
     */
    public static void setWhiteBtnDrawbale(Context mContext, View view) {
        // Same version check as setBtnDrawbale, applying the white, bordered variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getPrimary2BtnSelector(mContext));
        } else {
            view.setBackgroundDrawable(getPrimary2BtnSelector(mContext));
        }
    }

    /**
     * 获得提交详情按钮背景选择器
     *
     * @param SelectorColor 选中的颜色
     * @return
     */
    public static StateListDrawable getAgreeBtn2Selector(Context mContext, int SelectorColor) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.checked)), SelectorColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

        StateListDrawable selector = new StateListDrawable();
        // The two states exclude each other, so order does not matter here: unchecked shows
        // ic_deletion and checked shows the recolored checked image.
        selector.addState(new int[]{-android.R.attr.state_checked}, ContextCompat.getDrawable(mContext, R.drawable.ic_deletion));
        selector.addState(new int[]{android.R.attr.state_checked}, icon);
        return selector;
    }

    /**
     * 设置checkbox样式
     *
     * @param mContext
     * @param view
     */
    public static void setRectCheckBoxBtnDrawbale(Context mContext, CheckBox view) {
        // Puts the selector, in App.themeColor, on the left at its intrinsic size and clears the
        // other three compound drawables.
        view.setCompoundDrawablesWithIntrinsicBounds(getRectCheckBoxBtnSelector(mContext, App.themeColor), null, null, null);
    }

    /**
     * 设置RadioButton样式
     *
     * @param mContext
     * @param view
     */
    public static void setRadioButtonBtnDrawbaleLeft(Context mContext, RadioButton view) {
        view.setCompoundDrawablesWithIntrinsicBounds(getBtnSelector(mContext, App.themeColor), null, null, null);
    }

    /**
     * 设置checkbox样式
     *
     * @param mContext
     * @param view
     */
    public static void setRectCheckBoxBtnDrawbaleTop(Context mContext, CheckBox view) {
        // Same drawable as setRectCheckBoxBtnDrawbale, placed above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(null, getRectCheckBoxBtnSelector(mContext, App.themeColor), null, null);
    }

}
