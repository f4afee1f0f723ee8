/*
 * Shows a plain dialog holding the dialog_fragment_video_remind layout with the translucent,
 * untitled style.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.bralatia.king.R;

/**
 * 视频提醒
 */
public class VideoRemind_FD extends DialogFragment {
    public static VideoRemind_FD getInstance() {
        // Unlike the other dialogs here, each call returns a new fragment.
        VideoRemind_FD mFD = new VideoRemind_FD();
        return mFD;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_video_remind, null));

        return dialog;
    }
}
