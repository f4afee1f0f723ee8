/*
 * Shows a score dialog with three radio options and reports the chosen score to a listener when
 * confirm is pressed. The radio group's change listener keeps the score field in step with the
 * checked option, and the confirm click reads that field. The listener therefore receives the last
 * selection, or 6 if the selection was never changed. Cancel, a tap outside or back closes the
 * dialog. The confirm button gets a pressed and unpressed background built from app-wide colors,
 * and the window is sized to 95% of the screen width.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.widget.MultiRadioGroup;

public class ShareScoreDialog_FD extends DialogFragment {

  private static String ARG_TITLE_ID = "title_id";
  private static String ARG_SELECT = "select";
  /**
   * Starts at 6, the value tied to the first option, so confirming without touching the options
   * reports 6.
   */
  private int score = 6;

  /**
   * Held only in this field, not in the arguments, so a recreated instance has no listener until
   * one is set again, and confirm then reports nothing.
   */
  OnConfirmListener onConfirmListener;

  public interface OnConfirmListener {
    void onConfirm(int score);
  }

  public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
    this.onConfirmListener = onConfirmListener;
  }

  public static ShareScoreDialog_FD getInstance() {
    ShareScoreDialog_FD dialog = new ShareScoreDialog_FD();
    return dialog;
  }

  public static ShareScoreDialog_FD getInstance(int mTitleID, String mSelect) {
    ShareScoreDialog_FD dialog = new ShareScoreDialog_FD();
    Bundle bundle = new Bundle();
    bundle.putInt(ARG_TITLE_ID, mTitleID);
    // A null selection is stored as an empty string, so this argument is never null.
    bundle.putString(ARG_SELECT, mSelect == null ? "" : mSelect);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_score, null);
    RadioButton mScore1 = (RadioButton) view.findViewById(R.id.mScore1);
    RadioButton mScore2 = (RadioButton) view.findViewById(R.id.mScore2);
    RadioButton mScore3 = (RadioButton) view.findViewById(R.id.mScore3);
    TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBtn);
    RelativeLayout cancelBtn = (RelativeLayout) view.findViewById(R.id.cancelBtn);
    MultiRadioGroup mScoreRgp = (MultiRadioGroup) view.findViewById(R.id.mScoreRgp);

    ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), mScore1);
    ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), mScore2);
    ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), mScore3);
    mScoreRgp.setOnCheckedChangeListener(onCheckedChangeListener);

    // setBackground exists only from API 16; older versions need the deprecated
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      confirmBtn.setBackground(getPrimaryBtnSelector(getActivity()));
    } else {
      confirmBtn.setBackgroundDrawable(getPrimaryBtnSelector(getActivity()));
    }

    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Confirm only reports the score; it does not dismiss the dialog.
        if (onConfirmListener != null)
          onConfirmListener.onConfirm(score);
      }
    });

    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(view);

    //将对话框的宽度设为整个屏幕宽度的95%
    WindowManager m = getActivity().getWindowManager();
    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
    // For example, a 1080-pixel-wide display gives (int)(1080 * 0.95) = 1026.
    p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的95%
    dialog.getWindow().setAttributes(p);     //设置生效

    return dialog;
  }

  MultiRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
      // Maps the three option ids to scores 6, 3 and 0; any other id leaves the score unchanged.
      switch (checkedId) {
        case R.id.mScore1:
          score = 6;
          break;
        case R.id.mScore2:
          score = 3;
          break;
        case R.id.mScore3:
          score = 0;
          break;
      }
    }
  };

  public StateListDrawable getPrimaryBtnSelector(Context context) {
    StateListDrawable selector = new StateListDrawable();
    GradientDrawable Btndrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_bottom_circle_btn_bg);
    Btndrawable.setColor(App.buttonColor);
    GradientDrawable drawable2 = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_bottom_circle_btn_bg_pressed);
    drawable2.setColor(App.secondViewColor);
    // StateListDrawable uses the first state set that matches, so the pressed entry must come
    // before the not-pressed one.
    selector.addState(new int[]{android.R.attr.state_pressed}, drawable2);
    selector.addState(new int[]{-android.R.attr.state_pressed}, Btndrawable);
    return selector;
  }
}
