/*
 * Checks the me tab of the main screen against the test server. The first test signs in, credits
 * the account, opens the tab and waits for the balance before checking the other fields. It then
 * clicks each entry and reads the started intents in click order, and finally long-presses the
 * me_wechat row to check the clipboard and toast. The second test replaces the stored token after
 * the main screen is up, so the tab's request carries a bad token and the app goes back to login
 * with a toast.
 */
package com.task.jjb.net.ui.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.about.AboutActivity;
import com.task.jjb.net.ui.activity.login.LoginActivity;
import com.task.jjb.net.ui.activity.main.MainActivity;
import com.task.jjb.net.ui.activity.withdrawal.WithdrawalActivity;
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean;
import com.task.jjb.net.ui.fragment.me.task.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The me tab of the main screen: the signed-in user's name and balance, its entries, copying the WeChat id. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meTabShowsNameAndBalanceFromTheServerAndOpensItsEntries() {
        LoginBean user = TestServer.signIn("i14-me");
        // The server returns the id as a string; it is parsed so it can key addMoney and be
        // compared as "ID:" plus the number, e.g. id 7 must show "ID:7".
        int id = Integer.parseInt(user.getUserInfo().getId());
        // The credit is made before the main screen is built, so the 12.50 the tab shows below has
        // to come from the server.
        TestServer.get().addMoney(id, "12.50");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_me).performClick();
        // Runs the tab switch queued on the main looper before any view of the tab is looked up.
        ShadowLooper.idleMainLooper();

        TextView balance = main.findViewById(R.id.me_balance);
        // The balance text is filled asynchronously; only once it reads exactly 12.50 are the
        // total, name and id compared.
        TestServer.await(() -> "12.50".equals(balance.getText().toString()));
        assertEquals("12.50", text(main, R.id.me_total));
        assertEquals(user.getUserInfo().getNickname(), text(main, R.id.me_title_user));
        assertEquals("ID:" + id, text(main, R.id.me_title_id));

        balance.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WithdrawalActivity.class.getName(), next.getComponent().getClassName());
        // The withdrawal screen receives the shown balance as the surplusMoney string extra.
        assertEquals("12.50", next.getStringExtra("surplusMoney"));
        main.findViewById(R.id.me_setting).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.me_mobile).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A long press copies the me_wx text to the system clipboard and shows the toast checked
        // next.
        main.findViewById(R.id.me_wechat).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(main, R.id.me_wx), clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meTabWithAnExpiredSignInGoesBackToLogin() {
        TestServer.signIn("i23-me-expired");
        // The main screen is set up and idled with the valid token first, so only the request made
        // by the me tab uses the replaced one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        App.Companion.getEDIT().putString("token", "expired").commit();
        main.findViewById(R.id.main_me).performClick();
        // The return to login follows a server reply, so the queue is only peeked, without
        // consuming it, until an intent appears; it is then read once.
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a view's current text by id; the view must exist and be a TextView, or the cast fails.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
