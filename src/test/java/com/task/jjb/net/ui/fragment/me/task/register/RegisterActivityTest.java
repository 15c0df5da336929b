/*
 * Tests binding a phone number on RegisterActivity, which open rebuilds for each test after a
 * sign-in. The first test requests a code, reads the code the test server issued for that number
 * and types it. It then binds and checks the result code, the locally stored phone and the phone
 * the server reports. The second test types a short number and then an empty code and checks that
 * each is refused with a toast, with no code issued.
 */
package com.task.jjb.net.ui.fragment.me.task.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import localserver.ApiServer;

/** Binding a phone number: the code request with its countdown, then the bind; refused input. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity screen;

    @Before
    public void open() {
        TestServer.signIn("i14-register");
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @Test
    public void bindsThePhoneWithTheSmsCode() {
        String phone = "13800001414";
        ((EditText) screen.findViewById(R.id.registered_mobile)).setText(phone);
        screen.findViewById(R.id.registered_to_code).performClick();
        ApiServer server = TestServer.get();
        // The code exists only on the server, so the test waits until the server holds one for
        // this number and later types that exact value.
        TestServer.await(() -> server.phoneCode(phone) != null);
        TestServer.await(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After the request the code button shows a countdown; only its suffix 秒 is checked
        // because the number keeps changing.
        assertTrue(((TextView) screen.findViewById(R.id.registered_to_code)).getText().toString().endsWith("秒"));

        ((EditText) screen.findViewById(R.id.registered_code)).setText(server.phoneCode(phone));
        screen.findViewById(R.id.registered_login).performClick();
        TestServer.await(screen::isFinishing);
        // The screen finishes with result code 101 for its caller.
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals(phone, App.Companion.getSP().getString("phone", ""));
        // Reading the user back with empty parameters, blocking, checks that the bind reached the
        // server and not only local storage.
        assertEquals(phone, App.Companion.getInstance().getUserInfo(new HashMap<>()).blockingFirst().getData().getPhone());
    }

    @Test
    public void refusesAWrongNumberOrAnEmptyCode() {
        EditText mobile = screen.findViewById(R.id.registered_mobile);
        mobile.setText("12345");
        screen.findViewById(R.id.registered_to_code).performClick();
        // The number is refused before any request is sent.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.registered_code)).setText("123456");
        screen.findViewById(R.id.registered_login).performClick();
        // The number is checked before the code, so even with a code typed the bind is refused
        // with the same phone toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // No code was ever issued for the refused number.
        assertNull(TestServer.get().phoneCode("12345"));

        mobile.setText("13800001415");
        ((EditText) screen.findViewById(R.id.registered_code)).setText("");
        // With a well-formed 11-digit number, the empty code is what refuses the bind.
        screen.findViewById(R.id.registered_login).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
