/*
 * Drives MainActivity under Robolectric against the test server. It covers bottom-tab switching,
 * the EventBus event that jumps to the make-money tab, the back key's exit dialog, and binding an
 * inviter from install parameters. Each test signs in a distinct account through TestServer.signIn
 * before building the activity. It then idles the main looper so fragment transactions commit
 * before assertShown inspects the fragment manager. assertShown checks only the three tab fragment
 * classes and ignores any other fragments in the manager.
 */
package com.task.jjb.net.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.entity.UserInfoBean;
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean;
import com.task.jjb.net.ui.fragment.home.HomeFragment;
import com.task.jjb.net.ui.fragment.invitation.InivtaionActivity;
import com.task.jjb.net.ui.fragment.makemoney.MakeMoneyFragment;
import com.task.jjb.net.ui.fragment.me.MeFragment;
import com.task.jjb.net.ui.fragment.signin.SignInFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bottomTabsShowOneFragmentAndOpenTheirScreens() {
        TestServer.signIn("wx-i8-tabs");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions are posted to the main looper, so this idle is needed before the
        // first tab check.
        ShadowLooper.idleMainLooper();
        assertShown(main, HomeFragment.class);

        main.findViewById(R.id.main_make_money).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(main, MakeMoneyFragment.class);

        main.findViewById(R.id.main_me).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(main, MeFragment.class);

        main.findViewById(R.id.main_home).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(main, HomeFragment.class);

        // The sign-in and invitation buttons start separate activities instead of swapping
        // fragments, so they are checked through the next started intent. The first one expects
        // the component class name of SignInFragment.
        main.findViewById(R.id.main_sign_si).performClick();
        assertEquals(SignInFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_invitation).performClick();
        assertEquals(InivtaionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theApplyEventOpensTheMakeMoneyTabOnItsAppsPage() {
        TestServer.signIn("wx-i28-apply");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The plain string "showApplyFragment" is posted on the default bus, and a subscriber in
        // the activity must handle it once the looper is idled.
        EventBus.getDefault().post("showApplyFragment");
        ShadowLooper.idleMainLooper();
        assertShown(main, MakeMoneyFragment.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The event is expected to select page index 1 of the make-money pager.
            if (f instanceof MakeMoneyFragment) assertEquals(1, ((MakeMoneyFragment) f).getMViewPager().getCurrentItem());
        }
    }

    @Test
    public void backOpensTheExitDialogInsteadOfClosing() {
        TestServer.signIn("wx-i8-back");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Both the down and the up events are dispatched, so the activity sees a complete back
        // press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出应用吗？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.close_on)).getText().toString());
        assertFalse(main.isFinishing());

        // Choosing close_off dismisses the dialog and must leave the activity running.
        dialog.findViewById(R.id.close_off).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void installReferralBindsTheInviter() {
        LoginBean inviter = TestServer.signIn("wx-i8-inviter");
        String inviteCode = userInfo().getInviteCode();
        TestServer.signIn("wx-i8-invited");
        // The install parameters reach the app through this system property, as JSON carrying the
        // inviter's code under npm. The property is cleared in finally so it cannot leak into
        // later tests.
        System.setProperty("shareinstall.install.params", "{\"npm\":\"" + inviteCode + "\"}");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Binding finishes after setup returns. A teacher id of "0" is the value before
            // binding, so the check waits until it changes.
            TestServer.await(() -> !"0".equals(userInfo().getTeacherId()));
        } finally {
            System.clearProperty("shareinstall.install.params");
        }
        assertEquals(inviter.getUserInfo().getId(), userInfo().getTeacherId());
    }

    /**
     * Fetches the signed-in user's info synchronously by blocking on the first emission of
     * getUserInfo, called with an empty form.
     */
    private static UserInfoBean userInfo() {
        return App.Companion.getInstance().getUserInfo(new HashMap<>()).blockingFirst().getData();
    }

    /**
     * Asserts two things about the Home, MakeMoney and Me fragments present in the manager. Only
     * the given class is not hidden and has a shown view. The given class is also present at all.
     */
    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        List<Class<?>> tabs = Arrays.asList(HomeFragment.class, MakeMoneyFragment.class, MeFragment.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!tabs.contains(f.getClass())) continue;
            boolean expected = f.getClass() == shown;
            assertEquals(f.getClass().getSimpleName(), expected, !f.isHidden());
            assertEquals(f.getClass().getSimpleName(), expected, f.getView().isShown());
        }
        // The loop only checks fragments that exist, so without this check a missing expected
        // fragment would pass.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getClass() == shown));
    }
}
