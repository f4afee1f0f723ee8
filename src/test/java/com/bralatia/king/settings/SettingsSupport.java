package com.bralatia.king.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test support for the settings, feedback, about and customer-service screens: the side menu, dialogs, toasts. */
final class SettingsSupport {
    private SettingsSupport() {
    }

    /** Logs in (a leader or not), taps the given entry of the side menu and returns the screen it opens. */
    static <T extends Activity> T fromMenu(BackendStandIn server, int isLeader, int entryId) {
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(isLeader, 0));
        FragmentActivity main = (FragmentActivity) Harness.logIn();
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        menu.findViewById(entryId).performClick();
        return Harness.followStart();
    }

    /** Clicks a view of an activity and launches the screen it starts. */
    static <T extends Activity> T clickAndFollow(Activity a, int id) {
        a.findViewById(id).performClick();
        return Harness.followStart();
    }

    /** Waits until the app starts an activity; returns its intent. */
    static Intent started() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** The dialog of the DialogFragment shown under this tag. */
    static Dialog dialog(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment fd = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fd == null ? null : fd.getDialog();
    }

    /** Presses the given button of the dialog fragment shown under the tag (Confirm_FD, Alert_FD). */
    static void press(FragmentActivity activity, String tag, int buttonId) {
        dialog(activity, tag).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, also of the app's custom-view toasts; null if none. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            TextView tv = t.getView().findViewById(android.R.id.message);
            if (tv == null) {
                tv = t.getView().findViewById(R.id.message);
            }
            return tv == null ? null : String.valueOf(tv.getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void awaitToast(String text) {
        Harness.idleUntil(() -> text.equals(toast()));
    }

    /** Clicks an item of an adapter view as a user's tap does. */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        list.performItemClick(row(list, position), position, a.getItemId(position));
    }

    /** The row view of a list position, as the adapter binds it. */
    static View row(AdapterView<?> list, int position) {
        return ((ListAdapter) list.getAdapter()).getView(position, null, (ViewGroup) list);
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

    /** The text of a TextView. */
    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
