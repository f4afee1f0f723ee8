/*
 * Shows a dialog with a title and graded options A to E, colors the preselected grade red, and
 * reports the tapped grade to a listener before closing. getInstance stores the title string
 * resource id and the preselected letter in the fragment arguments. onCreate copies them into
 * mTitleID and mSelect, and onCreateDialog builds the view from them and the fragment tag. The
 * listener is held only in a field and is not saved in the arguments, so callers set it after
 * getInstance and before the user taps.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;

/**
 * 供选择得分等级（A/B/C/D/E）的dialog
 */
public class FinishScoreDialog_FD extends DialogFragment {

    /**
     * Argument keys written by both getInstance overloads and read back in onCreate, so the two
     * sides must use the same keys.
     */
    private static String ARG_TITLE_ID = "title_id";
    private static String ARG_SELECT = "select";

    private int mTitleID;
    /**
     * An empty string means no preselection. It is null only when the fragment had no arguments.
     */
    private String mSelect;//当前已选择的等级
    /**
     * Kept as fields rather than locals because the click listener passes one of them to
     * setCheckBtn after onCreateDialog has returned.
     */
    private ImageView mItemAIv,mItemBIv,mItemCIv,mItemDIv,mItemEIv;

    /**
     * 监听选择的A或B或C或D或E
     */
    public interface OnValueClickListener {
        /**
         * titleId is the same string resource id given to getInstance, so one listener can tell
         * several of these dialogs apart. value is one of "A", "B", "C", "D" or "E".
         */
        public void onClickItem(int titleId, String value);
    }

    private OnValueClickListener onValueClickListener;

    public void setOnValueClickListener(OnValueClickListener onValueClickListener) {
        this.onValueClickListener = onValueClickListener;
    }

    /**
     * Stores an empty selection, so no option is drawn red.
     */
    public static FinishScoreDialog_FD getInstance(int titleID) {
        FinishScoreDialog_FD dialog = new FinishScoreDialog_FD();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TITLE_ID, titleID);
        bundle.putString(ARG_SELECT, "");
        dialog.setArguments(bundle);
        return dialog;
    }

    public static FinishScoreDialog_FD getInstance(int titleID, String select) {
        FinishScoreDialog_FD dialog = new FinishScoreDialog_FD();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TITLE_ID, titleID);
        // A null selection is stored as "", so the highlight step sees an empty value and colors
        // nothing.
        bundle.putString(ARG_SELECT, select == null ? "" : select);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back-key dismissal is allowed and reports nothing to the listener.
        setCancelable(true);
        // Without arguments, mTitleID stays 0 and mSelect stays null.
        if (getArguments() != null) {
            mTitleID = getArguments().getInt(ARG_TITLE_ID);
            mSelect = getArguments().getString(ARG_SELECT);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_finish_score, null);

        TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);

        //条目点击事件
        LinearLayout mItemALl = (LinearLayout) view.findViewById(R.id.mItemALl);
        LinearLayout mItemBLl = (LinearLayout) view.findViewById(R.id.mItemBLl);
        LinearLayout mItemCLl = (LinearLayout) view.findViewById(R.id.mItemCLl);
        LinearLayout mItemDLl = (LinearLayout) view.findViewById(R.id.mItemDLl);
        LinearLayout mItemELl = (LinearLayout) view.findViewById(R.id.mItemELl);
        //文本

        TextView mAContentTv = (TextView) view.findViewById(R.id.mAContentTv);
        TextView mBContentTv = (TextView) view.findViewById(R.id.mBContentTv);
        TextView mCContentTv = (TextView) view.findViewById(R.id.mCContentTv);
        TextView mDContentTv = (TextView) view.findViewById(R.id.mDContentTv);
        TextView mEContentTv = (TextView) view.findViewById(R.id.mEContentTv);
        //对应选择框
        mItemAIv = (ImageView) view.findViewById(R.id.mItemAIv);
        mItemBIv = (ImageView) view.findViewById(R.id.mItemBIv);
        mItemCIv = (ImageView) view.findViewById(R.id.mItemCIv);
        mItemDIv = (ImageView) view.findViewById(R.id.mItemDIv);
        mItemEIv = (ImageView) view.findViewById(R.id.mItemEIv);

        // The title's background must be a GradientDrawable (a shape) or this cast throws. Its
        // fill is replaced with the app theme color.
        GradientDrawable drawable = (GradientDrawable) mTitleTv.getBackground();
        drawable.setColor(App.themeColor);
        mItemALl.setOnClickListener(onClickListener);
        mItemBLl.setOnClickListener(onClickListener);
        mItemCLl.setOnClickListener(onClickListener);
        mItemDLl.setOnClickListener(onClickListener);
        mItemELl.setOnClickListener(onClickListener);

        // The tag passed when showing the dialog picks the option texts and must not be null,
        // because equals is called on it. Tags "1" to "5" fill rows A to D only. Any other tag
        // leaves the layout's own texts.
        mTitleTv.setText(getString(mTitleID));
        //根据tag设置各选项内容
        if (getTag().equals("1")) {
            mAContentTv.setText(getString(R.string.finish_score_dialog_item_a_1));
            mBContentTv.setText(getString(R.string.finish_score_dialog_item_b_1));
            mCContentTv.setText(getString(R.string.finish_score_dialog_item_c_1));
            mDContentTv.setText(getString(R.string.finish_score_dialog_item_d_1));
        } else if (getTag().equals("2")) {
            mAContentTv.setText(getString(R.string.finish_score_dialog_item_a_2));
            mBContentTv.setText(getString(R.string.finish_score_dialog_item_b_2));
            mCContentTv.setText(getString(R.string.finish_score_dialog_item_c_2));
            mDContentTv.setText(getString(R.string.finish_score_dialog_item_d_2));
        } else if (getTag().equals("3")) {
            mAContentTv.setText(getString(R.string.finish_score_dialog_item_a_3));
            mBContentTv.setText(getString(R.string.finish_score_dialog_item_b_3));
            mCContentTv.setText(getString(R.string.finish_score_dialog_item_c_3));
            mDContentTv.setText(getString(R.string.finish_score_dialog_item_d_3));
        } else if (getTag().equals("4")) {
            mAContentTv.setText(getString(R.string.finish_score_dialog_item_a_4));
            mBContentTv.setText(getString(R.string.finish_score_dialog_item_b_4));
            mCContentTv.setText(getString(R.string.finish_score_dialog_item_c_4));
            mDContentTv.setText(getString(R.string.finish_score_dialog_item_d_4));
        } else if (getTag().equals("5")) {
            mAContentTv.setText(getString(R.string.finish_score_dialog_item_a_5));
            mBContentTv.setText(getString(R.string.finish_score_dialog_item_b_5));
            mCContentTv.setText(getString(R.string.finish_score_dialog_item_c_5));
            mDContentTv.setText(getString(R.string.finish_score_dialog_item_d_5));
        } else if (getTag().equals("6")) {

            // Tag "6" is the only case that fills and reveals the E text, appending points 10, 8,
            // 6, 4 and 0 to the five credit labels.
            mAContentTv.setText(getString(R.string.credit_score_A)+" (10分)");
            mBContentTv.setText(getString(R.string.credit_score_B)+" (8分)");
            mCContentTv.setText(getString(R.string.credit_score_C)+" (6分)");
            mDContentTv.setText(getString(R.string.credit_score_D)+" (4分)");
            mEContentTv.setText(getString(R.string.credit_score_E)+" (0分)");
            mEContentTv.setVisibility(View.VISIBLE);

        }

        //根据已选择的结果（mSelect），设置对应的当前结果显示为红色
        System.out.println("调试>>>>>>" + mSelect);
        // Colors the preselected grade red. An empty or unknown value leaves every option in its
        // default color.
        if (mSelect != null) {
            if (!mSelect.equals("")) {
                if (mSelect.equals("A")) {
                    // Matching is case-sensitive, so a stored "a" highlights nothing.
                    mAContentTv.setTextColor(getResources().getColor(R.color.primary_red));
                } else if (mSelect.equals("B")) {
                    mBContentTv.setTextColor(getResources().getColor(R.color.primary_red));
                } else if (mSelect.equals("C")) {
                    mCContentTv.setTextColor(getResources().getColor(R.color.primary_red));
                } else if (mSelect.equals("D")) {
                    mDContentTv.setTextColor(getResources().getColor(R.color.primary_red));
                } else if (mSelect.equals("E")) {
                    mEContentTv.setTextColor(getResources().getColor(R.color.primary_red));
                }
            }

        }


        // Touching outside closes the dialog without calling the listener, just like the back key.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog
                .getWindow().getAttributes();  //获取对话框当前的参数值
        // The cast truncates, e.g. a 1080-pixel-wide screen gives 1080 × 0.9 = 972 pixels. Height
        // is left as the window's existing value.
        p.width = (int) (d.getWidth() * 0.9);    //宽度为屏幕的90%
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Marks the tapped box, reports the grade letter with the title id, then dismisses.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is reported when no listener is set, e.g. after the fragment is recreated.
            if (onValueClickListener == null) {
                dismiss();
                return;
            }
            // The check box is marked before the listener runs. Dismissal below follows every tap,
            // including an id not matched here.
            switch (v.getId()) {
                case R.id.mItemALl:
                    setCheckBtn(mItemAIv);
                    onValueClickListener.onClickItem(mTitleID, "A");
                    break;
                case R.id.mItemBLl:
                    setCheckBtn(mItemBIv);
                    onValueClickListener.onClickItem(mTitleID, "B");
                    break;
                case R.id.mItemCLl:
                    setCheckBtn(mItemCIv);
                    onValueClickListener.onClickItem(mTitleID, "C");
                    break;
                case R.id.mItemDLl:
                    setCheckBtn(mItemDIv);
                    onValueClickListener.onClickItem(mTitleID, "D");
                    break;
                case R.id.mItemELl:
                    setCheckBtn(mItemEIv);
                    onValueClickListener.onClickItem(mTitleID, "E");
                    break;
            }
            dismiss();
        }
    };

    //设置对应分数选择框中的选中按钮，图标
    private void setCheckBtn(View v) {
        // Loads R.drawable.checked, converts it to a bitmap, passes it through
        // ImageUtil.getAlphaBitmap with App.buttonColor, and wraps the result as a drawable. This
        // is rebuilt on every tap.
        Drawable drawable = new BitmapDrawable(getActivity().getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.checked)), App.buttonColor));
        // Bounds are set to the drawable's minimum size. A background is stretched to the view
        // anyway, so this matters only to other users of the drawable.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable, which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }
}
