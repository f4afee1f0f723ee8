/*
 * Checks that opening the learning tab after logging in selects the fourth pager page and loads
 * the course portal into a WebView with JavaScript enabled. It also checks that a course link in
 * that page opens the course detail screen instead of loading in the WebView. The server is
 * started before each test and stopped after it.
 */
package com.bralatia.king.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.guestvideo.CourseDetailActivity;
import com.bralatia.king.ui.guestvideo.GuestVideo_F;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The learning tab ("学习"): the course portal page and its course links. */
@RunWith(RobolectricTestRunner.class)
public class CoursePortalTest {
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
    public void theLearningTabShowsThePortalAndACourseLinkOpensThatCourse() throws Exception {
        GuestVideo_F portal = LearningSupport.openLearningTab();
        ViewPager pager = portal.getActivity().findViewById(R.id.mPager);
        // Index 3 is the fourth page, the learning tab.
        assertEquals(3, pager.getCurrentItem());
        WebView page = portal.getView().findViewById(R.id.courseWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/zhike/index.html"));
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // Returning true means the WebView does not load the jhwy link itself; instead the app
        // starts the detail screen with the id after the scheme, 12, as the String extra plotId.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jhwy://12"));
        Intent course = LearningSupport.started();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("12", course.getStringExtra("plotId"));
    }
}
