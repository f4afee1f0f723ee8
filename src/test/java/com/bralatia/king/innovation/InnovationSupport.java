package com.bralatia.king.innovation;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the innovation and suggestion screens: menus, rows, the staff tree, served pictures, charts. */
final class InnovationSupport {
    private InnovationSupport() {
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

    /** A picture the stand-in serves (as the server serves the pictures of saved entries); returns its URL. */
    static String servedPicture(BackendStandIn server) {
        try {
            byte[] png = java.nio.file.Files.readAllBytes(Harness.imageFile("served").toPath());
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

    /** In a staff tree (…LeaderTreeChoiseActivity): opens the department row, then checks the person's row. */
    static void pickInTree(Activity tree, String department, String person) {
        AdapterView<?> list = tree.findViewById(R.id.treeLv);
        awaitRows(list, 1);
        Harness.clickItem(list, rowWithText(list, department));
        int p = rowWithText(list, person);
        list.performItemClick(Harness.row(list, p), p, p);
    }

    private static int rowWithText(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(Harness.row(list, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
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
