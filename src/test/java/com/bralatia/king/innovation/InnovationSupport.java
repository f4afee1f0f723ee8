package com.bralatia.king.innovation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.photoselector.model.PhotoModel;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test support for the innovation and suggestion screens: reaching them, menus, rows, the field editor, photos, charts. */
final class InnovationSupport {
    private InnovationSupport() {
    }

    /** The next activity the app starts (waits for it). */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** Logs in and taps a tile of the home grid; returns the intent the app started. */
    static Intent homeTile(int position) {
        Activity main = Harness.logIn();
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        clickItem(grid, position);
        return nextStarted();
    }

    /** Logs in as a leader, taps home tile 8 (下属管理) and a button of its dialog; returns the intent started. */
    static Intent leaderButton(int buttonId) {
        Activity main = Harness.logIn();
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 7);
        clickItem(grid, 7);
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(buttonId) != null);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        return nextStarted();
    }

    /** Taps an item of an adapter view. */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        list.performItemClick(a.getView(position, null, (ViewGroup) list), position, a.getItemId(position));
    }

    /** Long-presses an item of an adapter view. */
    static void longClickItem(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        list.getOnItemLongClickListener().onItemLongClick(list, a.getView(position, null, (ViewGroup) list), position,
                a.getItemId(position));
    }

    /** The row view the list shows at a position (bound by its adapter). */
    static View row(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        return a.getView(position, null, (ViewGroup) list);
    }

    /** Waits until the list has an adapter with at least count rows. */
    static void awaitRows(AdapterView<?> list, int count) {
        Harness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
    }

    /** Taps the menu button (mAddTv) of a screen and the entry with this label in the menu that opens. */
    static void menu(Activity activity, String label) {
        activity.findViewById(R.id.mAddTv).performClick();
        clickInDialog(label);
    }

    /** Taps the entry showing this text in the dialog on top (its own button, or the button of its row). */
    static void clickInDialog(String text) {
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = findText(dialog.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View clickable = firstClickable(v);
            if (clickable != null) {
                clickable.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap for \"" + text + "\"");
    }

    /** The view showing this text under root, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = firstClickable(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast (a plain one, or the message of the app's own toast views); null when none. */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView message = t.getView().findViewById(android.R.id.message);
        if (message == null) {
            message = t.getView().findViewById(R.id.message);
        }
        return message == null ? null : message.getText().toString();
    }

    /** Writes a small image file, as a picture in the gallery. */
    static File imageFile(String name) {
        try {
            File f = File.createTempFile("picture-" + name, ".png");
            f.deleteOnExit();
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A picture the stand-in serves (as the server serves the pictures of saved entries); returns its URL. */
    static String servedPicture(BackendStandIn server) {
        try {
            byte[] png = java.nio.file.Files.readAllBytes(imageFile("served").toPath());
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url()
                    + "/PhotoInterface.aspx").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"p.png\"\r\n"
                        + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                out.write(png);
                out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
            }
            String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
            return new org.json.JSONObject(reply).getString("fileurl");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * In the field editor (SuggestionEditorActivity): taps the add-picture button, chooses the local pictures, and
     * hands the screen the picker's result with this file, as PhotoSelectorActivity does.
     */
    static void pickPhoto(Activity editor, File picture) {
        editor.findViewById(R.id.add_pic_btn).performClick();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog choose = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        Intent picker = nextStarted();
        if (!picker.getComponent().getClassName().equals("com.photoselector.ui.PhotoSelectorActivity")) {
            throw new AssertionError("picker not started: " + picker);
        }
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(new PhotoModel(picture.getAbsolutePath()));
        Bundle b = new Bundle();
        b.putSerializable("photos", photos);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(b));
    }

    /**
     * On the new innovation/suggestion screen: taps a field row (keyPointLayout ...), types the text in the editor it
     * opens, adds the picture if given, taps save there and hands the editor's result back, as the app does.
     */
    static void writeField(Activity form, int rowId, String text, File picture) {
        form.findViewById(rowId).performClick();
        Intent editorIntent = nextStarted();
        Activity editor = Harness.launch(editorIntent);
        ((TextView) editor.findViewById(R.id.mContentEt)).setText(text);
        if (picture != null) {
            pickPhoto(editor, picture);
        }
        editor.findViewById(R.id.mSaveBtn).performClick();
        returnResult(form, editorIntent, editor);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void returnResult(Activity caller, Intent started, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** In a staff tree (…LeaderTreeChoiseActivity): opens the department row, then checks the person's row. */
    static void pickInTree(Activity tree, String department, String person) {
        AdapterView<?> list = tree.findViewById(R.id.treeLv);
        awaitRows(list, 1);
        clickItem(list, rowWithText(list, department));
        int p = rowWithText(list, person);
        list.performItemClick(row(list, p), p, p);
    }

    private static int rowWithText(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(row(list, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** The texts shown in a view and its children. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Taps the bar of a month on a statistics chart, as a user does (laid out and drawn first); returns the point hit. */
    static SeriesSelection tapBar(GraphicalView chart, int month) {
        int w = 720;
        int h = 600;
        chart.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, w, h);
        chart.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        for (int x = 0; x < w; x += 2) {
            // a finger put down and lifted off without a click, to find where the month's bar is
            touch(chart, MotionEvent.ACTION_DOWN, x, h / 2);
            touch(chart, MotionEvent.ACTION_CANCEL, x, h / 2);
            SeriesSelection hit = chart.getCurrentSeriesAndPoint();
            if (hit != null && hit.getXValue() == month) {
                chart.performClick();
                return hit;
            }
        }
        throw new AssertionError("no bar for month " + month);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }
}
