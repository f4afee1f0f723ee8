package com.bralatia.king.errorbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.photoselector.model.PhotoModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Test support for the error book and share screens: logging in, lists, dialogs, photos. */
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

    /** An ImageDataSet of one picture (type 1, id 6) whose host takes the connection and does not answer yet. */
    static String stalledPicture(java.net.ServerSocket host) {
        return "\"ImageDataSet\":[{\"ImageType\":1,\"ImageID\":6,\"SourceImage\":\"http://127.0.0.1:"
                + host.getLocalPort() + "/p.png\"}]";
    }

    /** Waits for the adapter of a list to hold the given number of rows. */
    static void awaitRows(AdapterView<?> list, int rows) {
        Harness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** Picks an item of the latest item-list dialog (menus, the photo source choice). */
    static void pickDialogItem(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
    }

    /** Presses the submit button of a confirmation dialog (Confirm_FD) shown under the given tag. */
    static void confirm(FragmentActivity activity, String tag) {
        Harness.dialog(activity, tag).findViewById(R.id.mSubmitBtn).performClick();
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
}
