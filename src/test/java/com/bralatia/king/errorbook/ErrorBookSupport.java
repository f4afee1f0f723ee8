package com.bralatia.king.errorbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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
import com.photoselector.model.PhotoModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Test support for the error book and share screens: logging in, the home grid, lists, dialogs, photos. */
final class ErrorBookSupport {
    private ErrorBookSupport() {
    }

    /**
     * Logs in as the seeded user (a leader or not) and returns MainActivity. The user's department row carries its
     * ConnectPhone, as the server's QUERY_My_UserInfo2 reply gives it (the share screens compare it with a post's phone).
     */
    static Activity logIn(BackendStandIn server, int isLeader) {
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(isLeader, 0)
                .replace("\"LeaderPhone\"", "\"ConnectPhone\":\"" + Harness.PHONE + "\",\"LeaderPhone\""));
        return Harness.logIn();
    }

    /** Clicks a tile of the home grid of MainActivity; returns the intent the app started. */
    static Intent clickHomeTile(Activity main, int position) {
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        clickItem(grid, position);
        return started();
    }

    /** Waits until the app starts an activity; returns its intent. */
    static Intent started() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** Waits for the adapter of a list to hold the given number of rows. */
    static void awaitRows(AdapterView<?> list, int rows) {
        Harness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The row view of a list position, as the adapter binds it. */
    static View row(AdapterView<?> list, int position) {
        return ((ListAdapter) list.getAdapter()).getView(position, null, (ViewGroup) list);
    }

    /** Clicks an item of an adapter view as a user's tap does. */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        list.performItemClick(row(list, position), position, a.getItemId(position));
    }

    /** Long-presses an item of a list view. */
    static void longClickItem(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /** Picks an item of the latest item-list dialog (menus, the photo source choice). */
    static void pickDialogItem(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
    }

    /** Presses the submit button of a confirmation dialog (Confirm_FD) shown under the given tag. */
    static void confirm(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment fd = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        fd.getDialog().findViewById(R.id.mSubmitBtn).performClick();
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

    /** A small picture the user has on the device, written to the app's files dir; returns its path. */
    static String photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** Returns the picker's result to the screen that started it (the intent it started), as the picker does. */
    static void returnPhotos(Activity screen, Intent pickerIntent, String... paths) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String p : paths) {
            photos.add(new PhotoModel(p));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        shadowOf(screen).receiveResult(pickerIntent, Activity.RESULT_OK, new Intent().putExtras(bundle));
    }

    /** Hands a screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
