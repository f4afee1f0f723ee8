/*
 * Robolectric tests that drive the home function grid and the leaders' "more" dialog against a
 * backend server that is started anew for every test. Each test sets replies on the server, logs
 * in through Harness, clicks a tile or a dialog button, and checks which activity class the app
 * asked to start and with which extras. tile() and opened() shape each click into one comparable
 * value. A null from tile() means the click started no activity, which is how the dialog-opening
 * tile is told apart.
 */
package com.bralatia.king.shell;

import static com.bralatia.king.shell.ShellSupport.message;
import static com.bralatia.king.shell.ShellSupport.messageReply;
import static com.bralatia.king.testing.Harness.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.WorkConfirmationActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationMyActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderActivity;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;
import com.bralatia.king.ui.growth.AccountingErrorUnderListActivity;
import com.bralatia.king.ui.growth.ShareListActivity;
import com.bralatia.king.ui.importantagenda.ImportantDateListActivity;
import com.bralatia.king.ui.innovation.InnovationMyListActivity;
import com.bralatia.king.ui.innovation.InnovationUnderListActivity;
import com.bralatia.king.ui.memorandum.MemorandumIndexActivity;
import com.bralatia.king.ui.occupation.UnderOccupationRankActivity;
import com.bralatia.king.ui.plan.GivePlanActivity;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.ui.solidification.under.MainUnderActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListV2Activity;
import com.bralatia.king.ui.suggestion.SuggestionUnderListV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The home function grid and the leaders' "more functions" dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    /**
     * Server for the current test: reply() sets the answer to a command, and requests() records
     * what the app sent, in the order it arrived.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        // Started anew per test, so the set replies and the request record both begin empty.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so a failed test still shuts its server
        // down.
        server.stop();
    }

    /**
     * Clicks the grid tile at position and returns the intent that click started, or null when it
     * started none. The grid must be inside main under R.id.mFragGv.
     */
    private static Intent tile(Activity main, int position) {
        // Without this, nextStarted could return an intent left over from login or from an earlier
        // tile.
        ShellSupport.clearStarted();
        GridView grid = main.findViewById(R.id.mFragGv);
        // The row view is built from the adapter rather than taken from the grid's children, and
        // position is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return Harness.nextStarted();
    }

    /**
     * Gives the target activity's class name, or null for no intent, so one assertEquals covers
     * both cases.
     */
    private static String opened(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachTileOpensItsScreenAndTheShareTileClearsItsNews() throws Exception {
        // Two share messages, ids 31 and 32, so the first tile's badge should come to read "2".
        server.reply("GET_Message3", messageReply(
                message(31, "MESSAGE_Share_New", "新的分享", "13900000031", "钱八", "2026-01-02 08:00:00", "[{}]"),
                message(32, "MESSAGE_Share_New", "又一条分享", "13900000031", "钱八", "2026-01-02 09:00:00", "[{}]")));
        Activity main = Harness.logIn();
        GridView grid = main.findViewById(R.id.mFragGv);
        // The badge fills in only after the message sync, so a freshly built tile view is polled
        // until it shows "2".
        Harness.idleUntil(() -> shownTexts(grid.getAdapter().getView(0, null, grid)).contains("2"));
        // Seven tiles for this default user; the leader tests reach an eighth tile at index 7.
        assertEquals(7, grid.getAdapter().getCount());

        // Clears the log so the session check below only sees output written after the share tile
        // is clicked.
        ShadowLog.clear();
        assertEquals(ShareListActivity.class.getName(), opened(tile(main, 0)));
        // One DELETE_Message per share message, so the wait ends at 2.
        Harness.idleUntil(() -> server.requests().stream().filter(r -> "DELETE_Message".equals(r.command())).count() == 2);
        // one request a message, sent side by side: they may arrive in either order
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(31, 32)), server.requests().stream()
                .filter(r -> "DELETE_Message".equals(r.command())).map(r -> r.json().optInt("MessageID"))
                .collect(java.util.stream.Collectors.toSet()));
        Harness.assertSessionNotLogged("");
        // Once both deletes have gone out, a newly built tile no longer shows the count.
        assertFalse(shownTexts(grid.getAdapter().getView(0, null, grid)).contains("2"));

        assertEquals(InnovationMyListActivity.class.getName(), opened(tile(main, 1)));
        Intent suggestion = tile(main, 2);
        assertEquals(SuggestionMyListV2Activity.class.getName(), opened(suggestion));
        assertEquals(1, suggestion.getIntExtra("type", 0));
        Intent errors = tile(main, 3);
        assertEquals(AccountingErrorListV2Activity.class.getName(), opened(errors));
        // Defaulting to true makes the check fail both when the extra is true and when it is
        // absent.
        assertFalse(errors.getBooleanExtra("isBigError", true));
        assertEquals(MemorandumIndexActivity.class.getName(), opened(tile(main, 4)));
        assertEquals(ImportantDateListActivity.class.getName(), opened(tile(main, 5)));
        assertEquals(BehaviorEvaluationMyActivity.class.getName(), opened(tile(main, 6)));
    }

    @Test
    public void aLeadersLastTileOpensTheMoreMenuWhoseButtonsOpenTheSubordinateScreens() {
        // The user info reply built with userInfo(1, 0) makes the login wait for the
        // subordinate-management label on home.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(1, 0));
        Activity main = ShellSupport.logInUntilShown("下属管理");
        // The eighth tile starts no activity. It shows the dialog found below by its fragment tag.
        assertEquals(null, tile(main, 7));
        Dialog more = ShellSupport.shownDialog(main, "HomeFrags_FD");
        // Button 12 stays hidden for this user.
        assertEquals(View.GONE, more.findViewById(R.id.mBtn12).getVisibility());
        assertTrue(shownTexts(more.getWindow().getDecorView()).contains("下级树状图"));

        // buttons and screens are parallel arrays: buttons[i] must open screens[i], so an entry
        // added to one needs a matching entry at the same index in the other.
        int[] buttons = {R.id.mBtn1, R.id.mBtn2, R.id.mBtn3, R.id.mBtn4, R.id.mBtn5, R.id.mBtn7, R.id.mBtn8, R.id.mBtn9, R.id.mBtn10};
        Class<?>[] screens = {SubordinateTreeActivity.class, GivePlanActivity.class, InnovationUnderListActivity.class,
                SuggestionUnderListV2Activity.class, AccountingErrorUnderListActivity.class, BehaviorEvaluationUnderActivity.class,
                UnderOccupationRankActivity.class, MainUnderActivity.class, WorkConfirmationActivity.class};
        // Nothing is cleared between clicks, so each nextStarted must yield the intent of the
        // click just made.
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            Intent next = Harness.nextStarted();
            assertEquals(screens[i].getName(), opened(next));
        }
        // mBtn5 is clicked again so its extras can be read: the error list it opens is not the
        // big-error variant.
        more.findViewById(R.id.mBtn5).performClick();
        assertFalse(Harness.nextStarted().getBooleanExtra("isBigError", true));
        more.findViewById(R.id.mBtn10).performClick();
        // A default of -1 catches a missing extra. From this button temp is 0, but it is 1 from
        // the rights-based tile in the last test.
        assertEquals(0, Harness.nextStarted().getIntExtra("temp", -1));
        // By the end of these clicks the dialog is no longer showing.
        assertFalse(more.isShowing());
    }

    @Test
    public void theLastTileDependsOnTheUsersRights() {
        // Turns on Performance_IsAuthorization for a non-leader. The replace only works if
        // userInfo(0, 0) contains that exact text with no spaces; otherwise the reply is unchanged
        // and the login waits in vain.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(0, 0).replace("\"Performance_IsAuthorization\":0",
                "\"Performance_IsAuthorization\":1"));
        Activity main = ShellSupport.logInUntilShown("协助");
        // For this user the eighth tile opens the work-confirmation screen directly instead of a
        // dialog.
        Intent assist = tile(main, 7);
        assertEquals(WorkConfirmationActivity.class.getName(), opened(assist));
        assertEquals(1, assist.getIntExtra("temp", -1));
    }
}
