package com.bralatia.king.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.ProgressBar;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.guestvideo.CourseCorrectionActivity;
import com.bralatia.king.ui.guestvideo.CourseDetailActivity;
import com.bralatia.king.ui.guestvideo.CourseDownloadActivity;
import com.bralatia.king.ui.guestvideo.GuestRankActivity;
import com.bralatia.king.ui.guestvideo.GuestVideo_F;
import com.bralatia.king.ui.guestvideo.MyCourseActivity;
import com.linearlistview.LinearListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

/** My courses (from the learning tab): the progress ring and the ranking, downloads and corrections pages. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks a view of the my-courses screen and returns the intent that LearningSupport.started()
     * reports for that click, so the caller can launch the next screen itself.
     */
    private Intent tap(MyCourseActivity mine, int id) {
        mine.findViewById(id).performClick();
        return LearningSupport.started();
    }

    @Test
    public void myCoursesShowTheProgressAndOpenRankingDownloadsCorrectionsAndTheCourse() throws Exception {
        GuestVideo_F portal = LearningSupport.openLearningTab();
        portal.getView().findViewById(R.id.guestLayout).performClick();
        MyCourseActivity mine = Harness.launch(LearningSupport.started());
        // The screen fills in its figures after it opens, so the texts are read only once "80%" is
        // shown; reading them earlier would miss the progress values.
        Harness.idleUntil(() -> LearningSupport.texts(mine.getWindow().getDecorView()).contains("80%"));
        List<String> texts = LearningSupport.texts(mine.getWindow().getDecorView());
        assertTrue(texts.contains("我的课程"));
        assertTrue(texts.contains("学习进度"));
        assertTrue(texts.contains("12/95节"));

        GuestRankActivity rank = Harness.launch(tap(mine, R.id.listTv));
        assertEquals("职客江湖排行榜", LearningSupport.shown(rank, R.id.mTitleTv));
        // In this run the ranking list has no rows.
        assertEquals(0, ((LinearListView) rank.findViewById(R.id.rankingLv)).getChildCount());

        // the phone's storage: 8,000,000 blocks of 4 KB, a quarter of them free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8000000, 2000000, 2000000);
        // Both the external storage and the data directory get the same figures, so the screen
        // shows these numbers whichever of the two it reads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8000000, 2000000, 2000000);
        CourseDownloadActivity downloads = Harness.launch(tap(mine, R.id.downloadTv));
        assertEquals("我已下载", LearningSupport.shown(downloads, R.id.mTitleTv));
        // Worked numbers: used is 8,000,000 − 2,000,000 = 6,000,000 blocks × 4096 = 24,576,000,000
        // bytes, and free is 2,000,000 × 4096 = 8,192,000,000 bytes; both are formatted with the
        // activity as context, so the units match the screen's own formatting.
        assertEquals(Formatter.formatFileSize(downloads, 6000000L * 4096) + "，剩余" + Formatter.formatFileSize(downloads, 2000000L * 4096) + "可用",
                LearningSupport.shown(downloads, R.id.roomTv));
        // 6,000,000 used of 8,000,000 blocks is 75 percent.
        assertEquals(75, ((ProgressBar) downloads.findViewById(R.id.progressBar)).getProgress());

        CourseCorrectionActivity corrections = Harness.launch(tap(mine, R.id.correctionTv));
        List<String> shown = LearningSupport.texts(corrections.getWindow().getDecorView());
        assertTrue(shown.contains("我的纠错"));
        assertTrue(shown.contains("暂无纠错记录"));
        corrections.findViewById(R.id.returnLayout).performClick();
        assertTrue(corrections.isFinishing());

        // The reply is registered before the tap because the course screen requests this path once
        // it opens.
        server.reply("GET /v1/plots/tasks/1/user", "{\"id\":1,\"name\":\"新员工入门\"}");
        LearningSupport.videoAvailable();
        Intent course = tap(mine, R.id.courseDetailBtn);
        // The target class is checked before launching, so a tap that opened some other screen
        // fails here rather than later.
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        CourseDetailActivity detail = Harness.launch(course);
        // The course name comes from the reply registered above, so its appearance shows that the
        // screen loaded that reply.
        Harness.idleUntil(() -> LearningSupport.texts(detail.getWindow().getDecorView()).contains("新员工入门"));
    }
}
