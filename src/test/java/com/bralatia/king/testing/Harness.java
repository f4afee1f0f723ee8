package com.bralatia.king.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.FastHttp;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.ui.GuideActivity;
import com.bralatia.king.ui.LoadingActivity;
import com.bralatia.king.ui.LoginActivityV2;
import com.photoselector.model.PhotoModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test support: the backend stand-in with one user, the app's own start, waiting for HTTP replies, and the taps and reads the parts' tests share. */
public final class Harness {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";
    public static final String USER_NAME = "张三";

    private Harness() {
    }

    /** Starts the backend stand-in, points the app at it and seeds the one user with the replies login reads. */
    public static BackendStandIn startServer() {
        BackendStandIn server;
        try {
            server = BackendStandIn.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.pointAppHere();
        server.addUser(PHONE, PASSWORD);
        server.reply("QUERY_My_UserInfo2", userInfo(0, 0));
        server.reply("QUERY_Version", "{\"command\":\"QUERY_Version\",\"resultcode\":0,\"versioncode\":\"1\","
                + "\"versionname\":\"1.0\",\"downloadurl\":\"\"}");
        server.reply("QUERY_ThemeColor", "{\"command\":\"QUERY_ThemeColor\",\"resultcode\":0,\"ThemeColor\":\"#2E9E6B\","
                + "\"ButtonColor\":\"#3DB37C\",\"MenuColor\":\"#1F6E4A\",\"SecondColor\":\"#27875B\"}");
        return server;
    }

    /** The QUERY_My_UserInfo2 reply of the seeded user, as a leader (isLeader 1) or not, admin or not. */
    public static String userInfo(int isLeader, int isAdmin) {
        String dept = "{\"CompanyID\":1,\"CompanyName\":\"总公司\",\"ConfigID\":11,\"DepartmentID\":\"D1\","
                + "\"DepartmentName\":\"研发部\",\"IsLeader\":" + isLeader + ",\"IsAdmin\":" + isAdmin
                + ",\"JobName\":\"工程师\",\"LeaderPhone\":\"13800000000\",\"YearPlan_StartMonth\":\"1\","
                + "\"Performance_IsAuthorization\":0,\"JobAbility_IsAuthorization\":0}";
        return "{\"command\":\"QUERY_My_UserInfo2\",\"resultcode\":0,\"UserName\":\"" + USER_NAME + "\",\"Phone\":\""
                + PHONE + "\",\"ConfigID\":11,\"CompanyID\":1,\"DataSet\":[" + dept + "]}";
    }

    /** Runs the main looper (HTTP callbacks are posted there), 50 ms of its clock at a time, until the condition holds; at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until every HTTP request sent so far has been answered and the answers handled. */
    public static void awaitReplies() {
        idleUntil(() -> FastHttp.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds and shows the activity of an intent that the app itself started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the app starts another activity, then launches it. */
    public static <T extends Activity> T followStart() {
        return launch(awaitStarted());
    }

    /** Waits until the app starts another activity and returns its intent. */
    public static Intent awaitStarted() {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Starts the app from its launcher on a fresh install and taps 登录 on the first start's guide page; returns the login screen. */
    public static LoginActivityV2 openLogin() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        GuideActivity guide = followStart();
        guide.findViewById(R.id.mGuideLoginBtn).performClick();
        return followStart();
    }

    /**
     * Starts the app from its launcher and logs in through the login screen as the seeded user, as a user does;
     * returns the MainActivity reached. Store another QUERY_My_UserInfo2 reply first (see userInfo) for a leader.
     */
    public static Activity logIn() {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.mUserNameEt)).setText(PHONE);
        EditText pwd = login.findViewById(R.id.mUserPwdEt);
        pwd.setText(PASSWORD);
        shadowOf(login).setCurrentFocus(pwd);
        login.findViewById(R.id.mLoginBtn).performClick();
        return followStart();
    }

    /** Stores the seeded user's QUERY_My_UserInfo2 reply as a leader or not, admin or not, then logs in; returns MainActivity. */
    public static Activity logInAs(BackendStandIn server, int isLeader, int isAdmin) {
        server.reply("QUERY_My_UserInfo2", userInfo(isLeader, isAdmin));
        return logIn();
    }

    /** Taps a tile of MainActivity's home grid once the grid has it; returns the intent the app started. */
    public static Intent clickHomeTile(Activity main, int position) {
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        clickItem(grid, position);
        return awaitStarted();
    }

    /** Taps home tile 8 (下属管理) and then the given button of the leader's menu it shows; returns the intent the app started. */
    public static Intent clickLeaderMenu(Activity main, int buttonId) {
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 7);
        clickItem(grid, 7);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(buttonId) != null);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        return awaitStarted();
    }

    /** Logs in (a leader or not), taps the given entry of the side menu and returns the screen it opens. */
    public static <T extends Activity> T openFromSideMenu(BackendStandIn server, int isLeader, int entryId) {
        FragmentActivity main = (FragmentActivity) logInAs(server, isLeader, 0);
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        menu.findViewById(entryId).performClick();
        return followStart();
    }

    /** Clicks a view of an activity and launches the screen it starts. */
    public static <T extends Activity> T clickAndFollow(Activity a, int id) {
        a.findViewById(id).performClick();
        return followStart();
    }

    /** The row view of a list position, as the adapter binds it. */
    public static View row(AdapterView<?> list, int position) {
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    /** Clicks an item of an adapter view (grid, list) as a user's tap does. */
    public static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Long-presses an item of an adapter view. */
    public static void longClickItem(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position,
                list.getAdapter().getItemId(position));
    }

    /** Taps the row of the shown popup menu (PopupMenuDialog) with this label. */
    public static void chooseMenuItem(String label) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup rows = menu.findViewById(R.id.itemListLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (label.equals(text(row, R.id.itemText))) {
                row.findViewById(R.id.addBtn).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + label + " in " + shownTexts(rows));
    }

    /** The dialog of the DialogFragment shown under this tag. */
    public static Dialog dialog(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment fd = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fd == null ? null : fd.getDialog();
    }

    /** Presses the given button of the dialog fragment shown under the tag (Confirm_FD, Alert_FD). */
    public static void press(FragmentActivity activity, String tag, int buttonId) {
        dialog(activity, tag).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On a form: taps a field row, types the text in the editor it opens, adds the picture if given, saves there and hands the editor's result back. */
    public static void writeField(Activity form, int rowId, String text, File picture) {
        form.findViewById(rowId).performClick();
        Intent editorIntent = awaitStarted();
        Activity editor = launch(editorIntent);
        ((TextView) editor.findViewById(R.id.mContentEt)).setText(text);
        if (picture != null) {
            pickPhoto(editor, picture);
        }
        editor.findViewById(R.id.mSaveBtn).performClick();
        returnResult(form, editorIntent, editor);
    }

    /** In the field editor: taps add-picture, chooses the local pictures and hands it the picker's result with this file, as PhotoSelectorActivity does. */
    public static void pickPhoto(Activity editor, File picture) {
        editor.findViewById(R.id.add_pic_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        Intent picker = awaitStarted();
        if (!picker.getComponent().getClassName().equals("com.photoselector.ui.PhotoSelectorActivity")) {
            throw new AssertionError("picker not started: " + picker);
        }
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(new PhotoModel(picture.getAbsolutePath()));
        Bundle b = new Bundle();
        b.putSerializable("photos", photos);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(b));
    }

    /** Writes a small image file, as a picture in the gallery. */
    public static File imageFile(String name) {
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

    /** Hands the result a finished screen set back to the screen that started it. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A successful reply to a command (the server echoes the command's name). */
    public static String ok(String command) {
        return "{\"command\":\"" + command + "\",\"resultcode\":0,\"resultdesc\":\"操作成功\"}";
    }

    /** How many requests with this command the stand-in has had. */
    public static int countOf(BackendStandIn server, String command) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) {
            if (command.equals(r.command())) {
                n++;
            }
        }
        return n;
    }

    /** The text of the latest toast, plain or of the app's own toast views (android.R.id.message or R.id.message); null if none. */
    public static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : toastText(t.getView());
    }

    /** Waits until the latest toast shows this text. */
    public static void awaitToast(String text) {
        idleUntil(() -> text.equals(latestToast()));
    }

    /** Fails when a log entry since the last ShadowLog.clear() holds the session id; {@code part} narrows it to entries holding that text ("" for all). */
    public static void assertSessionNotLogged(String part) {
        for (ShadowLog.LogItem logged : ShadowLog.getLogs()) {
            if (logged.msg != null && logged.msg.contains(part) && logged.msg.contains(App.mSession)) {
                throw new AssertionError("session logged: " + logged.msg);
            }
        }
    }

    /** The texts of the app's own toasts shown so far, in order (null for a plain toast). */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(t.getView() == null ? null : toastText(t.getView()));
        }
        return out;
    }

    private static String toastText(View toastView) {
        TextView tv = toastView.findViewById(android.R.id.message);
        if (tv == null) {
            tv = toastView.findViewById(R.id.message);
        }
        return tv == null ? null : String.valueOf(tv.getText());
    }

    /** The root view of the activity's fragment of the given class (a page of its pager or tabs). */
    public static View page(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The text of a TextView under a view. */
    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The text of a TextView of an activity. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts a user sees on the activity's window (shown TextViews, EditTexts with their hints). */
    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees under a view (shown TextViews, EditTexts with their hints). */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
