/*
 * Runs the sign-in screen, which is an activity despite its name, for a freshly signed-in user in
 * each test; every test signs in with its own code, so server state does not carry over between
 * tests. Screen state is read from text views by id, and server state by asking for the sign log
 * through the app's test instance. Tests that change a counter on the server cycle pause and
 * resume before waiting for the new count.
 */
package com.task.jjb.net.ui.fragment.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.web.XWWebAc;
import com.task.jjb.net.ui.fragment.signin.bean.SignInBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    /** Opens the screen for the signed-in user once its first answer is shown. */
    private static ActivityController<SignInFragment> open() {
        ActivityController<SignInFragment> screen = Robolectric.buildActivity(SignInFragment.class).setup();
        // Text starting with 奖 marks the first server answer as painted.
        TestServer.await(() -> text(screen.get(), R.id.sign_first_money).startsWith("奖"));
        return screen;
    }

    private static String text(SignInFragment screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the server answers the screen's own log request now. */
    private static SignInBean log() {
        // Sends an empty form and blocks for the server's answer.
        return App.Companion.getTestInstance().getSignByLog(new HashMap<>()).blockingFirst().getData();
    }

    @Test
    public void signingInMarksTodayOnServerAndCalendar() {
        TestServer.signIn("i12-sign-calendar");
        SignInFragment screen = open().get();
        // A new user starts with 0 days signed and a first-day reward of 0.10.
        assertEquals("0", text(screen, R.id.sign_dayNum));
        assertEquals("奖0.10元", text(screen, R.id.sign_first_money));
        assertEquals("签到得0.10元", text(screen, R.id.sign_num_money));
        assertFalse(screen.findViewById(R.id.sign_first_day).isSelected());

        screen.findViewById(R.id.sign_btn).performClick();
        // The day count turning to 1 marks the sign-in answer as applied; only then are the
        // dialog, the calendar and the totals checked.
        TestServer.await(() -> "1".equals(text(screen, R.id.sign_dayNum)));
        assertEquals("今日签到成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        assertTrue(screen.findViewById(R.id.sign_first_day).isSelected());
        assertFalse(screen.findViewById(R.id.sign_second_day).isSelected());
        assertEquals("累计签到1天 累计获得0.10元", text(screen, R.id.sign_num_info));
        // The server's log records today as signed.
        assertEquals("1", log().getSignStatus());

        // a second sign-in the same day is refused with the server's message
        screen.findViewById(R.id.sign_btn).performClick();
        // The refusal comes back asynchronously, so the toast is waited for rather than read at
        // once.
        TestServer.await(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.sign_strategy).performClick();
        Dialog strategy = ShadowDialog.getLatestDialog();
        assertTrue(strategy.isShowing());
        strategy.findViewById(R.id.sign_gl).performClick();
        // The button inside the strategy dialog closes it.
        assertFalse(strategy.isShowing());
    }

    @Test
    public void rewardVideoTappedBeforeItsAdIsLoadedAsksToLoadIt() {
        TestServer.signIn("i12-sign-unloaded");
        SignInFragment screen = open().get();
        // the first tap shows the preloaded ad and starts loading the next; a tap before that load answers
        screen.findViewById(R.id.item_sign_first_ll).performClick();
        // Both taps run back to back with nothing idled between, so the second comes before the
        // next ad can load.
        screen.findViewById(R.id.item_sign_first_ll).performClick();
        assertEquals("请先加载广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameTappedBeforeTheFirstAnswerWaitsForIt() {
        TestServer.signIn("i33-sign-early");
        // the screen asks for its games when it resumes: these taps come before
        ActivityController<SignInFragment> controller = Robolectric.buildActivity(SignInFragment.class).create().start();
        SignInFragment screen = controller.get();
        screen.findViewById(R.id.item_sign_refresh).performClick();
        screen.findViewById(R.id.item_sign_second_rl).performClick();
        // The game tap without data is answered with a toast that asks for a refresh.
        assertEquals("未获取到任务信息，请刷新", ShadowToast.getTextOfLatestToast());
        controller.resume();
        // After resume, the first answer names 消消乐 as the current game.
        TestServer.await(() -> "消消乐".equals(text(screen, R.id.item_sign_name)));
    }

    @Test
    public void gdtVideoAfterPlayingIsCountedOnServer() {
        TestServer.signIn("i12-sign-video");
        // The app reports no view of the Pangle ad (its slot carries the user id and "from":"sign" for
        // the ad network to report): one view is counted here, so the next video is the GDT ad's turn.
        HashMap<String, String> order = new HashMap<>();
        order.put("order_no", "i12order00000001");
        // The server counts one view for this user before the screen opens, so it shows 1/6.
        App.Companion.getTestInstance().addVideoNum(order).blockingFirst();
        ActivityController<SignInFragment> controller = open();
        SignInFragment screen = controller.get();
        assertEquals("1/6次", text(screen, R.id.item_sign_first_num));

        screen.findViewById(R.id.item_sign_first_ll).performClick();
        // The tap plays the video, and the server's count reaching 2 is read from the log.
        TestServer.await(() -> "2".equals(log().getWatchVideo()));
        // Pausing and resuming makes the screen ask again, and the counter then catches up to 2/6.
        controller.pause().resume();
        TestServer.await(() -> "2/6次".equals(text(screen, R.id.item_sign_first_num)));
    }

    @Test
    public void webGameTaskOpensItsPageAndIsLogged() {
        TestServer.signIn("i12-sign-task");
        ActivityController<SignInFragment> controller = open();
        SignInFragment screen = controller.get();
        assertEquals("消消乐", text(screen, R.id.item_sign_name));
        assertEquals("0/3次", text(screen, R.id.item_sign_second_num));

        screen.findViewById(R.id.item_sign_refresh).performClick();
        // Refresh moves to the next game, 斗地主, whose page opens in XWWebAc with its address as the
        // "url" extra.
        assertEquals("斗地主", text(screen, R.id.item_sign_name));
        screen.findViewById(R.id.item_sign_second_rl).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(XWWebAc.class.getName(), page.getComponent().getClassName());
        assertEquals("https://static.app.example/game/g2", page.getStringExtra("url"));

        // Opening the game also logs one play on the server, which shows as 1/3 after the screen
        // resumes.
        TestServer.await(() -> "1".equals(log().getPlayGame()));
        controller.pause().resume();
        TestServer.await(() -> "1/3次".equals(text(screen, R.id.item_sign_second_num)));
    }
}
