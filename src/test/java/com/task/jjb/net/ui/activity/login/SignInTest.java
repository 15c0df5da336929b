/*
 * Covers sign-in through WeChat and the profile form. A WeChat reply reaches WXEntryActivity while
 * LoginActivity is paused; on resume, login uses the stored code to get a token and id, and a new
 * user goes on to LoginUserActivity. There the user picks sex, age and job, which the server must
 * store, before MainActivity opens. Other tests check the form's refusals, the login button
 * without WeChat installed, and an expired token sending MainActivity back to login.
 */
package com.task.jjb.net.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.entity.UserInfoBean;
import com.task.jjb.net.ui.activity.main.MainActivity;
import com.task.jjb.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void grantPermissions() {
        // Calling get starts the local server before any activity makes a request.
        TestServer.get();
        // Phone-state and storage permissions are granted so the screens that need them do not
        // stop to ask.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void weChatReplySignsInNewUserThroughProfileToMainScreen() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // A fresh wx code signs in a new user, who is sent to the profile screen rather than the
        // main one.
        assertEquals(LoginUserActivity.class.getName(), signIn(login, "i7-wx-new").getComponent().getClassName());
        String token = App.Companion.getSP().getString("token", "");
        // The stored token must map to a real user id on the server, and the stored id must be
        // that same number as text.
        assertNotEquals(0, TestServer.get().userId(token));
        assertEquals(String.valueOf(TestServer.get().userId(token)), App.Companion.getSP().getString("id", ""));

        LoginUserActivity profile = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        profile.findViewById(R.id.login_user_woman).performClick();
        // Age row 3 and job row 1 are stored as "4" and "2", one more than the row index; woman is
        // stored as "2".
        row(profile, R.id.login_user_age, 3).performClick();
        row(profile, R.id.login_user_profession, 1).performClick();
        profile.findViewById(R.id.login_user_btn).performClick();
        // peek waits without taking the Intent, which the next line then takes.
        TestServer.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        UserInfoBean saved = App.Companion.getInstance().getUserInfo(new HashMap<>()).blockingFirst().getData();
        // Read back through the app's own API so the values come from the server rather than the
        // screen.
        assertEquals(Arrays.asList("2", "4", "2"), Arrays.asList(saved.getGender(), saved.getAge(), saved.getJob()));
    }

    @Test
    public void profileRefusesToGoOnWithoutSexAndAge() {
        LoginUserActivity profile = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        profile.findViewById(R.id.login_user_btn).performClick();
        // Missing fields are reported in order, sex, then age, then job, and each press stops at
        // the first one missing.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.login_user_man).performClick();
        profile.findViewById(R.id.login_user_btn).performClick();
        assertEquals("请选择年龄", ShadowToast.getTextOfLatestToast());
        row(profile, R.id.login_user_age, 0).performClick();
        profile.findViewById(R.id.login_user_btn).performClick();
        assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());
        // No screen is started while a field is missing.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void loginButtonSaysWeChatIsMissing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login).performClick();
        // No WeChat client exists under Robolectric, so the button only shows this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenLeadsBackToLogin() {
        // A token the server does not know, stored as if a user were signed in.
        App.Companion.getEDIT().putString("token", "i7-expired-token").putString("id", "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The refused token is reset to an empty string.
        assertEquals("", App.Companion.getSP().getString("token", null));
    }

    /** Hands WXEntryActivity WeChat's reply while LoginActivity waits behind it; returns where login goes. */
    private static Intent signIn(ActivityController<LoginActivity> login, String wxCode) {
        // Pausing login stands for WeChat's screen coming on top, so the later resume is what
        // leads login to act on the stored code.
        login.pause();
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, TestServer.weChatReply(wxCode)).setup().get();
        // WXEntryActivity must finish at once after storing the code.
        assertTrue(entry.isFinishing());
        assertEquals(wxCode, App.Companion.getSP().getString("code", ""));
        // Resuming LoginActivity is what makes it pick up the stored code and sign in.
        login.resume();
        TestServer.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        return shadowOf(login.get()).getNextStartedActivity();
    }

    private static android.view.View row(Activity screen, int list, int index) {
        // Each list row keeps its label in item_string, which is the view that takes the click.
        return ((RecyclerView) screen.findViewById(list)).getChildAt(index).findViewById(R.id.item_string);
    }
}
