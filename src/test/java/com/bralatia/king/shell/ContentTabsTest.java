/*
 * Logs in, taps each bottom indicator of the main screen in turn and checks the ViewPager's
 * current page, ending back on the first.
 */
package com.bralatia.king.shell;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bottom tabs of the front page: each indicator shows its page. */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachIndicatorShowsItsPage() {
        MainActivity main = (MainActivity) Harness.logIn();
        ViewPager pager = main.findViewById(R.id.mPager);
        // The pager starts on page 0 after login.
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.mPerformanceIndicator).performClick();
        assertEquals(1, pager.getCurrentItem());
        // the ids are older than the pages: mBehaviorEvaluation shows the occupation page, mOccupationLevel the learning one
        main.findViewById(R.id.mBehaviorEvaluation).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.mOccupationLevel).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The home indicator returns to page 0 from the last page.
        main.findViewById(R.id.mHomeIndicator).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
