package com.bralatia.king.occupation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.util.TimeUtil;
import com.photoselector.model.PhotoModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test support for the occupation screens: replies in the shape the screens read, the way from the start. */
final class OccupationSupport {
    private OccupationSupport() {
    }

    /** This month as the replies name it (yyyyMM). */
    static String now() {
        return TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
    }

    /** The department list entry of a reply: D1 研发部 with its year ranking and head count. */
    static String department() {
        return "{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"YearRanking\":2,\"UserCount\":10}";
    }

    /** A month's own ranking in D1. */
    static String monthDepartment() {
        return "{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"Ranking\":4,\"RankingDiff\":1,\"UserCount\":10}";
    }

    /** The GET_OccupationLevel_Month_My reply: this month 85 with its six item scores, the year 77. */
    static String monthMy() {
        return "{\"resultcode\":0,\"YearScore\":77,\"JobName\":\"工程师\",\"OccupationLevel\":\"三段\","
                + "\"DepartmentDataSet\":[" + department() + "],\"MonthDataSet\":[{\"Month\":\"" + now()
                + "\",\"Score\":85,\"Level1Score\":\"31\",\"Level2Score\":\"22\",\"Level3Score\":\"13\","
                + "\"Level4Score\":\"9\",\"Level5Score\":\"6\",\"Level6Score\":\"4\",\"DepartmentDataSet\":["
                + monthDepartment() + "]}]}";
    }

    /** Logs in, opens the occupation tab and waits for its reply (store it first); returns MainActivity. */
    static Activity openOccupationTab(BackendStandIn server) {
        Activity main = Harness.logIn();
        main.findViewById(R.id.mBehaviorEvaluation).performClick();
        TextView monthScore = main.findViewById(R.id.monthScore);
        Harness.idleUntil(() -> monthScore.getText().length() > 0);
        return main;
    }

    /** Clicks a view and returns the intent of the activity the app started. */
    static Intent clickStarts(Activity activity, int id) {
        activity.findViewById(id).performClick();
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** A detail row as the month item replies hold it (plan, ability, growth and behaviour rows read their own fields). */
    static String detail(String title, int score) {
        return "{\"Title\":\"" + title + "\",\"Score\":" + score + ",\"Time\":\"05-02\",\"DimensionValue\":\"ABCDE\","
                + "\"SelfScore\":8,\"ColleagueScore\":7,\"LeaderScore\":9}";
    }

    /**
     * A GET_OccupationLevel_Month_LevelN reply: the item's score this month with its detail rows, the month's
     * self/colleague/leader totals (6/5/3), day/week/month counts and day levels, ranked in D1.
     */
    static String monthItem(int score, String details) {
        return "{\"resultcode\":0,\"Score\":" + score + ",\"TotalScore1\":40,\"TotalScore2\":9,\"DepartmentDataSet\":["
                + department() + "],\"MonthDataSet\":[{\"Month\":\"" + now() + "\",\"Score\":" + score
                + ",\"TotalScore1\":40,\"TotalScore2\":9,\"SelfScore\":6,\"ColleagueScore\":5,\"LeaderScore\":3,"
                + "\"DayScore\":\"11\",\"WeekScore\":\"12\",\"MonthScore\":\"13\",\"DayDetailDataSet\":[{\"SummaryLevel\":"
                + "\"优秀\",\"Count\":\"3\"}],\"WeekDetailDataSet\":[{\"SummaryLevel\":\"90分\",\"Count\":\"2\"}],"
                + "\"MonthDetailDataSet\":[{\"SummaryLevel\":\"80分\",\"Count\":\"1\"}],\"DepartmentDataSet\":["
                + monthDepartment() + "],\"DetailDataSet\":[" + details + "]}]}";
    }

    /** Stores the six month item replies for "_My" or "_Under" (and the innovation sub-item), each with its own rows. */
    static void storeMonthItems(BackendStandIn server, String suffix) {
        String c = "GET_OccupationLevel_Month_Level";
        server.reply(c + "1" + suffix, monthItem(31, detail("写周报", 5)));
        server.reply(c + "2" + suffix, monthItem(22, ""));
        server.reply(c + "3" + suffix, monthItem(13, detail("沟通能力", 4)));
        server.reply(c + "4" + suffix, monthItem(9, detail("读书分享", 3)));
        server.reply(c + "5" + suffix, monthItem(6, detail("创新改进", 2) + "," + detail("合理化建议", 1)));
        server.reply(c + "5_Sub1" + suffix, monthItem(6, detail("流程优化", 2)));
        server.reply(c + "6" + suffix, monthItem(4, detail("守时", 2)));
    }

    /** This year as the replies name it (yyyy). */
    static String year() {
        return TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy");
    }

    /** The GET_OccupationLevel_Year_My reply: this year 70 with its six item scores, this month 85. */
    static String yearMy() {
        return "{\"resultcode\":0,\"JobName\":\"工程师\",\"OccupationLevel\":\"三段\",\"DepartmentDataSet\":["
                + department() + "],\"YearDataSet\":[{\"Year\":\"" + year() + "\",\"Score\":70,\"BeginMonth\":\"1\","
                + "\"Level1Score\":\"25\",\"Level2Score\":\"18\",\"Level3Score\":\"12\",\"Level4Score\":\"8\","
                + "\"Level5Score\":\"5\",\"Level6Score\":\"2\",\"MonthDataSet\":[{\"Month\":\"" + now()
                + "\",\"Score\":85}],\"DepartmentDataSet\":[" + monthDepartment() + "]}]}";
    }

    /** A GET_OccupationLevel_Year_LevelN reply: the item's score this year with this month's score. */
    static String yearItem(int score, int monthScore) {
        return "{\"resultcode\":0,\"Score\":" + score + ",\"DepartmentDataSet\":[" + department() + "],\"YearDataSet\":[{"
                + "\"Year\":\"" + year() + "\",\"Score\":" + score + ",\"MonthDataSet\":[{\"Month\":\"" + now()
                + "\",\"Score\":" + monthScore + "}],\"DepartmentDataSet\":[" + monthDepartment() + "]}]}";
    }

    /** Stores the six year item replies; item N scores 10*N this year and N this month. */
    static void storeYearItems(BackendStandIn server) {
        for (int n = 1; n <= 6; n++) {
            server.reply("GET_OccupationLevel_Year_Level" + n + "_My", yearItem(10 * n, n));
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** Taps the title of a screen with a drop-down of items (CommonPopWindow) and picks the item with this text. */
    static void pickFromTitle(Activity activity, int titleId, String item) {
        activity.findViewById(titleId).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = pop.getContentView().findViewById(R.id.mPopWindowLv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                clickItem(lv, i);
                Harness.idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Clicks an item of an adapter view as a user's tap does. */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
    }

    /** Taps the row of the shown popup menu (PopupMenuDialog) with this label. */
    static void chooseMenuItem(String label) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup rows = menu.findViewById(R.id.itemListLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.itemText)).getText().toString())) {
                row.findViewById(R.id.addBtn).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** The texts of a view and its shown children. */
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
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text of the last toast, plain or with the app's own view. */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> all = texts(t.getView());
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    /** A small picture file, as the photo picker hands over. */
    static File imageFile() {
        try {
            File f = File.createTempFile("credit", ".png");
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

    /**
     * On a form: taps a field row, types the text in the editor it opens, adds the picture if given (the local
     * pictures choice, with the picker's result), taps save there and hands the editor's result back.
     */
    static void writeField(Activity form, int rowId, String text, File picture) {
        form.findViewById(rowId).performClick();
        Intent editorIntent = nextStarted();
        Activity editor = Harness.launch(editorIntent);
        ((TextView) editor.findViewById(R.id.mContentEt)).setText(text);
        if (picture != null) {
            editor.findViewById(R.id.add_pic_btn).performClick();
            Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Intent picker = nextStarted();
            ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
            photos.add(new PhotoModel(picture.getAbsolutePath()));
            Bundle b = new Bundle();
            b.putSerializable("photos", photos);
            shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(b));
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

    /**
     * Runs the main looper until the app has sent nothing new for a few rounds, so that no answer of this test is
     * still on its way when the stand-in stops (it would reach the next test).
     */
    static void settle(BackendStandIn server) {
        final int[] last = {-1, 0};
        Harness.idleUntil(() -> {
            int n = server.requests().size();
            last[1] = n == last[0] ? last[1] + 1 : 0;
            last[0] = n;
            return last[1] >= 3;
        });
    }

    /** Where a chart view (after it was drawn) put the point with this index of its line. */
    static android.graphics.PointF chartPoint(View chartView, int index) throws Exception {
        java.lang.reflect.Field f = chartView.getClass().getDeclaredField("chart");
        f.setAccessible(true);
        Object chart = f.get(chartView);
        java.lang.reflect.Field p = chart.getClass().getDeclaredField("mPositions");
        p.setAccessible(true);
        for (Object pos : (List<?>) p.get(chart)) {
            org.xclcharts.event.click.PointPosition point = (org.xclcharts.event.click.PointPosition) pos;
            if (point.getDataChildID() == index) {
                return point.getPosition();
            }
        }
        throw new AssertionError("no point " + index);
    }
}
