/*
 * Opens two side-menu entries through Harness.openFromSideMenu. The first is the about page, then
 * the app page behind it with its version text. The second is the customer-service page, whose web
 * view loads the address the server returns, and which thanks the user and finishes when left.
 */
package com.bralatia.king.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Side menu > 关于我们 (and the app's version) and 在线客服 (the customer-service web chat). */
@RunWith(RobolectricTestRunner.class)
public class AboutAndServiceTest {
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
    public void aboutUsLeadsToTheAppsVersion() {
        FragmentActivity about = Harness.openFromSideMenu(server, 0, R.id.mAboutUsRlyt);
        assertEquals("关于我们", Harness.text(about, R.id.mTitleTv));
        FragmentActivity app = Harness.clickAndFollow(about, R.id.aboutTv);
        assertEquals("version 1.0.1", Harness.text(app, R.id.versionCodeTv));
    }

    @Test
    public void theChatPageIsTheAddressTheServerGivesAndLeavingThanksTheUser() {
        String url = "http://127.0.0.1:9/chat?company=1";
        // The reply body is the bare address, not JSON.
        server.reply("SYSTEM_GET_CustomerServiceURL", url);
        FragmentActivity service = Harness.openFromSideMenu(server, 0, R.id.mCustomServiceLayout);
        assertEquals(service.getString(R.string.customer_service), Harness.text(service, R.id.backText));
        // The web view is the first child of mWebViewLayout; assertNotNull shows it was added
        // there.
        WebView web = (WebView) ((ViewGroup) service.findViewById(R.id.mWebViewLayout)).getChildAt(0);
        assertNotNull(web);
        // Waits until the web view has loaded exactly the address the server gave.
        Harness.idleUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.GONE, service.findViewById(R.id.dialog_close).getVisibility());

        // Leaving hides the web view and shows the thanks dialog. The screen then finishes by
        // itself, which the last wait checks.
        service.findViewById(R.id.mReturnTv).performClick();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, service.findViewById(R.id.dialog_close).getVisibility());
        assertEquals("感谢您的支持", Harness.text(service, R.id.message));
        Harness.idleUntil(service::isFinishing);
    }
}
