package com.bralatia.king.learning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatia.king.R;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.guestvideo.GuestVideo_F;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Test support for the learning screens: the learning tab, started screens, texts, toasts. */
final class LearningSupport {
    private LearningSupport() {
    }

    /** Logs in and taps the fourth tab ("学习") of the main screen; returns the course portal fragment. */
    static GuestVideo_F openLearningTab() {
        FragmentActivity main = (FragmentActivity) Harness.logIn();
        main.findViewById(R.id.mOccupationLevel).performClick();
        Harness.idleUntil(() -> true);
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment f : content.getChildFragmentManager().getFragments()) {
            if (f instanceof GuestVideo_F) {
                return (GuestVideo_F) f;
            }
        }
        throw new AssertionError("no learning tab");
    }

    /** The course video the detail screen plays; the media framework knows it as 95 s long, ready after 100 ms. */
    static final String VIDEO = "http://mw5.dwstatic.com/2/4/1529/134981-99-1436844583.mp4";

    static void videoAvailable() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(95000, 100));
    }

    /** Opens the learning tab and follows a course link of the portal page, as the page's WebView does on a tap. */
    static Intent followCourseLink(String link) {
        GuestVideo_F portal = openLearningTab();
        WebView page = portal.getView().findViewById(R.id.courseWebView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        return started();
    }

    /** Waits until the app starts an activity; returns its intent. */
    static Intent started() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** The texts of the shown TextViews under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text of the latest toast, also of the app's custom-view toasts; null if none. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            List<String> texts = texts(t.getView());
            return texts.isEmpty() ? null : texts.get(texts.size() - 1);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void awaitToast(String text) {
        Harness.idleUntil(() -> text.equals(toast()));
    }

    static String shown(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
