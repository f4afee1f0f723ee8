package com.bralatia.king.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.PersonalInformationV2Activity;
import com.bralatia.king.ui.ShotsImageActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Side menu > personal information: the profile the server sends, and changing the avatar (upload). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {
    /**
     * The fields map to the checks in theProfileShowsWhatTheServerSent. DayGood and WeekGood
     * become the percentages. The IsSummary flags tick the performance boxes (day 1, week 0). The
     * NeedCheck flags of the DataSet entry with ConfigID 11, the same config as the user's
     * department, tick the check boxes (week 1, day 0). The NotWriteDataSet entry has Day and
     * Month set, so those two plan names are shown joined. Its Memo is shown, and its Type is
     * shown with the yyyyMMdd dates rewritten with dashes. LeaderName is the marker that
     * openFromMenu waits for.
     */
    private static final String INFO = "{\"command\":\"GET_Personal_Info\",\"resultcode\":0,\"PhotoUrl\":\"\","
            + "\"DayPlan_IsSummary\":1,\"WeekPlan_IsSummary\":0,\"MonthPlan_IsSummary\":1,\"YearPlan_IsSummary\":0,"
            + "\"HalfYearPlan_IsSummary\":0,\"SeasonPlan_IsSummary\":0,\"DayGood\":\"85%\",\"WeekGood\":\"90%\","
            + "\"DataSet\":[{\"ConfigID\":11,\"DayPlan_NeedCheck\":0,\"WeekPlan_NeedCheck\":1,\"MonthPlan_NeedCheck\":1,"
            + "\"YearPlan_NeedCheck\":0,\"SeasonPlan_NeedCheck\":0,\"HalfYearPlan_NeedCheck\":0,\"LeaderName\":\"王经理\"}],"
            + "\"NotWriteDataSet\":[{\"Day\":1,\"Week\":0,\"Month\":1,\"Season\":0,\"HalfYear\":0,\"Year\":0,"
            + "\"Memo\":\"出差\",\"Type\":\"短期\",\"BeginDateTime\":\"20260301\",\"EndDateTime\":\"20260315\"}]}";

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // The sex value in this reply decides which gender icon is shown. The empty PhotoUrl is
        // the old photo that the refused upload must keep.
        server.reply("QUERY_My_UserInfo2", AccountSupport.userInfo("男", "",
                AccountSupport.department(11, "研发部", "工程师", 0)));
        server.reply("GET_Personal_Info", INFO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PersonalInformationV2Activity openFromMenu() {
        FragmentActivity main = (FragmentActivity) Harness.logIn();
        // The side menu is the fragment in menu_frame of the main screen, which is cast to
        // FragmentActivity to reach it.
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        menu.findViewById(R.id.mInformationRlyt).performClick();
        PersonalInformationV2Activity info = Harness.launch(AccountSupport.nextOf(PersonalInformationV2Activity.class));
        // The leader name comes only from the profile reply, so seeing it means the reply has been
        // applied.
        Harness.idleUntil(() -> "王经理".equals(text(info, R.id.mLeaderName)));
        return info;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsWhatTheServerSent() {
        PersonalInformationV2Activity info = openFromMenu();
        assertNotNull(server.lastRequest("GET_Personal_Info"));
        assertEquals(Harness.USER_NAME, text(info, R.id.mName));
        assertEquals("手机号码：" + Harness.PHONE, text(info, R.id.phone));
        assertEquals("工程师", text(info, R.id.mJobName));
        // The man icon is shown and the woman icon hidden, following the sex value given in setUp.
        assertEquals(View.VISIBLE, info.findViewById(R.id.man).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.woman).getVisibility());
        assertEquals("85%", text(info, R.id.mDayPlanPercent));
        assertEquals("90%", text(info, R.id.mWeekPlanPercent));
        assertTrue(((CheckBox) info.findViewById(R.id.performanceDay)).isChecked());
        assertTrue(!((CheckBox) info.findViewById(R.id.performanceWeek)).isChecked());
        assertTrue(((CheckBox) info.findViewById(R.id.checkWeek)).isChecked());
        assertTrue(!((CheckBox) info.findViewById(R.id.checkDay)).isChecked());
        List<String> shown = Harness.shownTexts(info);
        // The absence entry is shown as its Type, then its start and end dates with dashes.
        assertTrue(shown.contains("短期: 2026-03-01 至 2026-03-15"));
        // Only the plan kinds whose NotWriteDataSet flag is 1 (Day and Month) are listed.
        assertTrue(shown.contains("日计划、月计划"));
        assertTrue(shown.contains("出差"));
    }

    @Test
    public void aRefusedProfileLoadIsToldAsAFailure() {
        // A resultcode of 1 with a reason, as sent when a session has timed out.
        server.reply("GET_Personal_Info", "{\"command\":\"GET_Personal_Info\",\"resultcode\":1,"
                + "\"resultdesc\":\"登录已超时\",\"errorcode\":1,\"errordesc\":\"登录已超时\"}");
        FragmentActivity main = (FragmentActivity) Harness.logIn();
        main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
                .findViewById(R.id.mInformationRlyt).performClick();
        Harness.launch(AccountSupport.nextOf(PersonalInformationV2Activity.class));
        // The expected toast is the app's generic failure text, not the replied resultdesc.
        AccountSupport.awaitToast("网络异常");
    }

    /** Taps the avatar, picks a picture in the photo selector and confirms the crop. */
    private void pickAndCrop(PersonalInformationV2Activity info) throws Exception {
        info.findViewById(R.id.headLayout).performClick();
        // Tapping the avatar opens a dialog, and its choose-photo entry starts the photo selector
        // for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());

        // The photo selector answers with the picture the user ticked.
        File picture = new File(info.getCacheDir(), "picked.png");
        // A real 40x40 PNG is written so that the upload later carries non-empty file bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(new PhotoModel(picture.getAbsolutePath()));
        Bundle picked = new Bundle();
        // The selector's answer is a Serializable list of PhotoModel stored under "photos", with
        // one picture here.
        picked.putSerializable("photos", photos);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(picked));

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ShotsImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives the picked file's absolute path as "filePath".
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("filePath"));
        ShotsImageActivity shots = Harness.launch(crop);
        // Confirming the crop finishes the crop screen. Its result code and intent are then handed
        // back to the profile screen as the crop's result.
        shots.findViewById(R.id.rightText).performClick();
        assertTrue(shots.isFinishing());
        shadowOf(info).receiveResult(crop, shadowOf(shots).getResultCode(), shadowOf(shots).getResultIntent());
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAsTheNewAvatar() throws Exception {
        PersonalInformationV2Activity info = openFromMenu();
        pickAndCrop(info);
        // The upload runs in the background, so the test waits until the server has recorded it.
        Harness.idleUntil(() -> server.lastRequest("POST /PhotoInterface.aspx") != null);
        BackendStandIn.Request upload = server.lastRequest("POST /PhotoInterface.aspx");
        // The session id travels in the query string, taken from App.mSession after login.
        assertEquals("/PhotoInterface.aspx?sessionid=" + App.mSession, upload.path());
        assertTrue(upload.files().get("file").length() > 0);
        AccountSupport.awaitToast(info.getString(R.string.head_photo_edit_save));
        // The side menu keeps the new photo address for the user.
        Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        // A successful upload stores an address under the server's /files/ path.
        assertTrue(user.getPhotoUrl().startsWith(server.url() + "/files/"));
    }

    @Test
    public void anUploadTheServerRefusesShowsItsReasonAndKeepsTheOldPhoto() throws Exception {
        PersonalInformationV2Activity info = openFromMenu();
        // The server forgets the session (a restart) before the upload.
        server.stop();
        // The new server is assigned to the field so that tearDown stops the one that is running.
        server = Harness.startServer();
        pickAndCrop(info);
        // The refusal's resultdesc is shown after a fixed prefix.
        AccountSupport.awaitToast("错误提示：登录已超时");
        // The recorded upload request holds no file part.
        assertTrue(server.lastRequest("POST /PhotoInterface.aspx").files().isEmpty());
        Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        // The photo address stays the empty value from the user-info reply in setUp.
        assertEquals("", user.getPhotoUrl());
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesToTheCrop() {
        // External storage is marked as mounted before the camera entry is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalInformationV2Activity info = openFromMenu();
        info.findViewById(R.id.headLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is asked to write the photo to a file named jhwyHead.jpg.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("jhwyHead.jpg", output.getLastPathSegment());
        // The result carries no data. The photo is read from the output Uri, whose path is what
        // the crop screen receives.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ShotsImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output.getPath(), crop.getStringExtra("filePath"));
    }
}
