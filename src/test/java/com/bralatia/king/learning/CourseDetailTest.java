/*
 * Drives the course detail screen under Robolectric the way a user reaches it: each test starts a
 * fresh backend server, registers canned replies keyed by method and path, follows a course link
 * from the learning tab and waits until the course name is visible before asserting. The PLOT
 * reply describes one course with one chapter of three tasks, which the directory flattens into
 * four rows, chapter first; CoursePractiseTest reuses it. Replies must be registered before the
 * launch, because the screen requests the course while opening.
 */
package com.bralatia.king.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.guestvideo.CourseDetailActivity;
import com.bralatia.king.ui.guestvideo.CoursePractiseActivity;
import com.linearlistview.LinearListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A course's detail: its introduction, tags and chapter directory, and sending a correction. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    /**
     * Course 12 holds chapter 100 (type 0) with task 101 (type 1, state 2, with a video length),
     * practice 102 (type 2, state 1) and evaluation 103 (type 3, state 1); the tests expect state
     * 1 tasks to read as not started and the evaluation to stay locked while 102 is in state 1.
     */
    static final String PLOT = "{\"id\":12,\"name\":\"沟通的艺术\",\"teacher\":\"王老师\",\"summary\":\"如何与同事高效沟通\","
            + "\"tags\":\"沟通,协作\",\"thumbUrl\":\"\",\"extra\":["
            + "{\"id\":100,\"parentId\":12,\"name\":\"第一章 倾听\",\"type\":0,\"state\":2,\"extra\":["
            + "{\"id\":101,\"parentId\":100,\"name\":\"倾听的要点\",\"type\":1,\"state\":2,\"objectTime\":\"05:30\"},"
            + "{\"id\":102,\"parentId\":100,\"name\":\"随堂练习\",\"type\":2,\"state\":1},"
            + "{\"id\":103,\"parentId\":100,\"name\":\"章节测评\",\"type\":3,\"state\":1}]}]}";

    private BackendStandIn server;

    @Before
    public void setUp() {
        // A new server per test, stopped in tearDown, so no reply or recorded request carries over
        // into the next test.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers the course reply and the video's media info first, because the screen uses both
     * while it starts; then waits until the name from PLOT is among the visible texts, so the
     * reply has been applied before the caller inspects the page.
     */
    static CourseDetailActivity openCourse(BackendStandIn server) {
        server.reply("GET /v1/plots/tasks/12/user", PLOT);
        LearningSupport.videoAvailable();
        CourseDetailActivity course = Harness.launch(LearningSupport.followCourseLink("jhwy://12"));
        Harness.idleUntil(() -> LearningSupport.texts(course.getWindow().getDecorView()).contains("沟通的艺术"));
        return course;
    }

    private static LinearListView directory(CourseDetailActivity course) {
        return course.getWindow().getDecorView().findViewById(R.id.directoryLv);
    }

    @Test
    public void aCourseLinkShowsItsIntroductionDirectoryAndVideoLength() throws Exception {
        CourseDetailActivity course = openCourse(server);
        // The course request carries the access token as a query parameter after the path.
        assertTrue(server.lastRequest("GET /v1/plots/tasks/12/user").path().startsWith("/v1/plots/tasks/12/user?access_token="));
        List<String> texts = LearningSupport.texts(course.getWindow().getDecorView());
        for (String t : new String[] {"课程详情", "沟通的艺术", "王老师", "如何与同事高效沟通", "沟通", "协作"}) {
            assertTrue(t, texts.contains(t));
        }
        // The player reports the 95000 ms registered for the video: 95 s is 1 min 35 s, hence
        // 01:35, and the seek bar's maximum is that length in milliseconds.
        Harness.idleUntil(() -> "00:00/01:35".equals(LearningSupport.shown(course, R.id.progressTv)));
        assertEquals(95000, ((SeekBar) course.findViewById(R.id.seekBar)).getMax());

        LinearListView dir = directory(course);
        // Four rows: the chapter row shows only its name, the video task its name and objectTime,
        // and each state 1 task its name and the not-started label.
        assertEquals(4, dir.getChildCount());
        assertEquals("[第一章 倾听]", LearningSupport.texts(dir.getChildAt(0)).toString());
        assertEquals("[倾听的要点, 05:30]", LearningSupport.texts(dir.getChildAt(1)).toString());
        assertEquals("[随堂练习, 未开始]", LearningSupport.texts(dir.getChildAt(2)).toString());
        assertEquals("[章节测评, 未开始]", LearningSupport.texts(dir.getChildAt(3)).toString());
    }

    @Test
    public void aPracticeRightAfterItsChapterOpensAndOneBehindAnUnfinishedTaskStaysLocked() throws Exception {
        CourseDetailActivity course = openCourse(server);
        LinearListView dir = directory(course);
        // Taps the evaluation, locked behind unfinished practice 102, and the video row;
        // Harness.nextStarted still returning null shows neither tap started an activity.
        dir.getChildAt(3).performClick();
        dir.getChildAt(1).performClick();
        assertNull(Harness.nextStarted());
        // The practice directly after its chapter opens, passing its task id 102 and type 2 as
        // extras.
        dir.getChildAt(2).performClick();
        Intent practise = Harness.nextStarted();
        assertEquals(CoursePractiseActivity.class.getName(), practise.getComponent().getClassName());
        assertEquals(102, practise.getIntExtra("id", 0));
        assertEquals(2, practise.getIntExtra("type", 0));
    }

    @Test
    public void aCorrectionIsSentAndTheCourseStaysAsShown() throws Exception {
        CourseDetailActivity course = openCourse(server);
        // The correction reply names another course; the checks below show the screen does not
        // apply it.
        server.reply("POST /v1/plots/tasks/favorite/12", "{\"name\":\"另一门课\"}");
        course.findViewById(R.id.correctLayout).performClick();
        Harness.idleUntil(() -> server.lastRequest("POST /v1/plots/tasks/favorite/12") != null);
        // The form body sends the course id 12 under this field name.
        assertEquals("Field_NAME=12", server.lastRequest("POST /v1/plots/tasks/favorite/12").body());
        // Runs pending main-thread work, so any view update triggered by the reply would already
        // be visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LearningSupport.texts(course.getWindow().getDecorView()).contains("沟通的艺术"));
        assertFalse(LearningSupport.texts(course.getWindow().getDecorView()).contains("另一门课"));
    }

    @Test
    public void aCourseWithoutSummaryOrTagsHidesThoseParts() throws Exception {
        // Only id and name: with no summary, tags or chapters, both sections are gone and the
        // directory has no rows.
        server.reply("GET /v1/plots/tasks/12/user", "{\"id\":12,\"name\":\"时间管理\"}");
        LearningSupport.videoAvailable();
        CourseDetailActivity course = Harness.launch(LearningSupport.followCourseLink("jhwy://12"));
        Harness.idleUntil(() -> LearningSupport.texts(course.getWindow().getDecorView()).contains("时间管理"));
        View page = course.getWindow().getDecorView();
        assertEquals(View.GONE, page.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.keywordLayout).getVisibility());
        assertEquals(0, directory(course).getChildCount());
    }

    @Test
    public void aRecycledChapterRowShowsTheProgressBarOfItsOwnChapter() throws Exception {
        server.reply("GET /v1/plots/tasks/12/user", "{\"id\":12,\"name\":\"时间管理\",\"extra\":["
                + "{\"id\":100,\"name\":\"第一章\",\"type\":0,\"extra\":[{\"id\":101,\"name\":\"第一节\",\"type\":0,\"state\":2}]}]}");
        LearningSupport.videoAvailable();
        CourseDetailActivity course = Harness.launch(LearningSupport.followCourseLink("jhwy://12"));
        Harness.idleUntil(() -> LearningSupport.texts(course.getWindow().getDecorView()).contains("时间管理"));
        LinearListView dir = directory(course);
        assertEquals(View.INVISIBLE, dir.getChildAt(1).findViewById(R.id.progressBar).getVisibility());
        // Asks the adapter for position 0, the chapter, while reusing the task row's view whose
        // bar is invisible; the returned row must show the bar, so the adapter has to set the
        // bar's visibility for each position rather than keep the recycled value.
        View row = dir.getAdapter().getView(0, dir.getChildAt(1), dir);
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void fullScreenHidesTheTitleBarAndBackReturnsToPortrait() throws Exception {
        CourseDetailActivity course = openCourse(server);
        // The full-screen control requests landscape and swaps the title bar for the landscape bar
        // with its clarity control; back restores portrait and the title bar.
        course.findViewById(R.id.extensionLayout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, course.getRequestedOrientation());
        assertEquals(View.GONE, course.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.landscapeBarLayout).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.clarityTv).getVisibility());

        course.findViewById(R.id.backLayout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, course.getRequestedOrientation());
        assertEquals(View.VISIBLE, course.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.landscapeBarLayout).getVisibility());
    }
}
