package com.bralatia.king.settings;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralatia.king.R;

import org.robolectric.shadows.ShadowDialog;

/** Test support for the settings, feedback, about and customer-service screens: list dialogs. */
final class SettingsSupport {
    private SettingsSupport() {
    }

    /** Taps the row with this label in the latest list dialog (DialogUtils.createListCommond). */
    static void pickMenuItem(String label) {
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.mList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView item = rows.getChildAt(i).findViewById(R.id.mItemTv);
            if (label.contentEquals(item.getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }
}
