/*
 * Checks the customer service centre after sign-in. It reads the labels filled from the server's
 * help data and the title and page a help button passes on in its Intent. It also checks the
 * WeChat popup's text and the toast shown when QQ is not installed.
 */
package com.task.jjb.net.ui.activity.customer_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The customer service centre: help categories from the server, the WeChat popup, the QQ entry without QQ. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Test
    public void showsHelpFromTheServerTheWechatPopupAndSaysWhenQqIsMissing() {
        TestServer.signIn("i14-service");
        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        TextView two = screen.findViewById(R.id.customer_service_left_two);
        // The second category's title arriving marks that the help data has loaded; the other
        // labels are read only after it.
        TestServer.await(() -> "任务帮助".equals(two.getText().toString()));
        assertEquals("在线客服时间", ((TextView) screen.findViewById(R.id.customer_service_tv_one)).getText().toString());
        assertEquals("联系客服", ((TextView) screen.findViewById(R.id.customer_service_left_one)).getText().toString());
        assertEquals("常见问题", ((TextView) screen.findViewById(R.id.customer_service_left_four)).getText().toString());
        // Button three opens the third help category, passing its title and page as Intent extras.
        screen.findViewById(R.id.customer_service_btn_three).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("提现帮助", next.getStringExtra("title"));
        assertEquals("https://static.app.example/help/3", next.getStringExtra("url"));

        screen.findViewById(R.id.wechat_service).performClick();
        // The popup is found through the application's shadow, which tracks the latest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("客服微信：jjb_service", ((TextView) popup.getContentView().findViewById(R.id.popup_service_tv)).getText().toString());
        // Dismissed so it does not stay open over the QQ entry.
        popup.dismiss();

        screen.findViewById(R.id.qq_service).performClick();
        // No QQ client is installed in the test environment, so the entry only shows a toast.
        assertEquals("请安装手机QQ客户端", ShadowToast.getTextOfLatestToast());
    }
}
