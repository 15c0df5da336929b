/*
 * Starts the app on LoginActivity and checks its two agreement links. Each click must start
 * BaseWebActivity, whose back label shows the page title and whose WebView has loaded the page
 * address.
 */
package com.task.jjb.net.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.net.ui.activity.web.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void appStartsOnLoginAndItsLinksOpenTheirPages() {
        // setupActivity runs create, start and resume, so the login button is laid out and shown.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.findViewById(R.id.login).isShown());

        assertOpens(login, R.id.login_user_agreement, "用户服务协议", "http://admin.portal.example/protocol.html");
        assertOpens(login, R.id.login_user_privacy, "用户隐私协议", "http://admin.portal.example/secret.html");
    }

    private static void assertOpens(LoginActivity login, int link, String title, String url) {
        login.findViewById(link).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started Intent hands over the title and url extras as a real launch
        // would.
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, next).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.web_back)).getText().toString());
        // The shadow WebView records the last url given to it, without fetching anything.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
