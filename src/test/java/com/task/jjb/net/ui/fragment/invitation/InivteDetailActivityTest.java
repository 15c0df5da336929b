/*
 * Exercises the invitation detail screen, opened with the type extra "1" or "2". With two bound
 * friends it checks the friend list, one friend's expanded rewards, a refresh that rebinds the
 * rows, and the day totals. With no friends it checks the empty layouts and the button that closes
 * the screen. A third case holds the screen's io requests until the screen is destroyed and
 * requires that no error reach RxJava's handler.
 */
package com.task.jjb.net.ui.fragment.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.task.jjb.R;
import com.task.jjb.TestServer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The invitation details: the invited friends with what each brought, and the rewards by day. */
@RunWith(RobolectricTestRunner.class)
public class InivteDetailActivityTest {

    @Test
    public void listsInvitedFriendsTheirRewardsAndTheRewardsByDay() throws Exception {
        String code = Invites.signIn("i13-detail");
        // The nicknames come back in the order the friends were given, so friends.get(1) is the
        // second friend, the one expected on the first row.
        List<String> friends = Invites.invite(code, "i13-detail-a", "i13-detail-b");
        Invites.signIn("i13-detail");
        InivteDetailActivity detail = open("1");

        TestServer.await(() -> "2".equals(text(detail.findViewById(R.id.sum_up_num))));
        // Waiting on the count first means the friend rows are bound before row 0 is read.
        View friendRow = ((ViewGroup) detail.findViewById(R.id.sum_up_rv)).getChildAt(0);
        assertEquals(friends.get(1), text(friendRow.findViewById(R.id.item_sum_name)));
        assertEquals("+1元", text(friendRow.findViewById(R.id.item_sum_money)));
        // Clicking a row loads that friend's rewards into the row's nested list. One bind gives
        // one reward line of 1.00.
        friendRow.performClick();
        ViewGroup rewards = friendRow.findViewById(R.id.item_sum_rv);
        TestServer.await(() -> rewards.getChildCount() == 1);
        assertEquals("邀请好友-" + friends.get(1), text(rewards.getChildAt(0).findViewById(R.id.item_sum_rv_title)));
        assertEquals("+1.00元", text(rewards.getChildAt(0).findViewById(R.id.item_sum_rv_money)));

        // a pull-to-refresh binds the rows again: none stays open on another friend's rewards
        SmartRefreshLayout pull = detail.findViewById(R.id.sum_up_sr);
        // The refresh listener is a private field of SmartRefreshLayout. Reflection reads it and
        // calls onRefresh directly, with no pull gesture.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(pull)).onRefresh(pull);
        ViewGroup friendRows = detail.findViewById(R.id.sum_up_rv);
        // The nested lists of both rows must be empty again, including the row that was expanded
        // before the refresh.
        TestServer.await(() -> ((ViewGroup) friendRows.getChildAt(0).findViewById(R.id.item_sum_rv)).getChildCount() == 0
                && ((ViewGroup) friendRows.getChildAt(1).findViewById(R.id.item_sum_rv)).getChildCount() == 0);

        // Two friends at 1.00 each give the 2.00 total and a single day row of +2.00 with 2 valid.
        TestServer.await(() -> "2.00".equals(text(detail.findViewById(R.id.award_num))));
        View dayRow = ((ViewGroup) detail.findViewById(R.id.award_rv)).getChildAt(0);
        // LocalDate.now() prints yyyy-MM-dd, so the row must use that format and the server's day
        // must match the JVM's.
        assertEquals(LocalDate.now().toString(), text(dayRow.findViewById(R.id.item_award_date)));
        assertEquals("+2.00元", text(dayRow.findViewById(R.id.item_award_money)));
        assertEquals("有效2人，待入账0.0元", text(dayRow.findViewById(R.id.item_award_num)));
    }

    @Test
    public void withoutInvitationsShowsTheEmptyRewardsAndGoInviteCloses() {
        Invites.signIn("i13-detail-none");
        InivteDetailActivity detail = open("2");

        // With no friends, both totals read zero. Each list's empty layout is visible and the
        // award refresh layout is gone.
        TestServer.await(() -> "0.00".equals(text(detail.findViewById(R.id.award_num))));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.award_ll).getVisibility());
        TestServer.await(() -> "0".equals(text(detail.findViewById(R.id.sum_up_num))));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sum_up_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.award_sr).getVisibility());
        detail.findViewById(R.id.award_btn).performClick();
        // The empty page's button finishes the activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void closedBeforeTheRewardsArriveStaysClosed() {
        Invites.signIn("i33-detail-closed");
        // the screen's requests wait until it is closed; what an answer's handler throws then reaches
        // RxJava's error handler, which on a phone ends the app
        TestScheduler requests = new TestScheduler();
        // Errors that would go to RxJava's global handler are collected here, so the last
        // assertion can require that there are none.
        List<Throwable> crashes = new ArrayList<>();
        // Every io() scheduler is swapped for the test scheduler, so requests run only when
        // triggerActions is called.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> requests);
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ActivityController<InivteDetailActivity> screen = Robolectric.buildActivity(InivteDetailActivity.class,
                    new Intent().putExtra("type", "2")).setup();
            TextView total = screen.get().findViewById(R.id.award_num);
            // The activity is torn down completely before any request has run.
            screen.pause().stop().destroy();
            // Releases the queued requests, so their answers reach a destroyed screen.
            requests.triggerActions();
            // The view was taken before destroy. Once it reads 0.00, the late answer has been
            // handled.
            TestServer.await(() -> "0.00".equals(text(total)));
        } finally {
            // Reset in finally so the swapped scheduler and handler never leak into later tests,
            // even when the body throws.
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    private static InivteDetailActivity open(String type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(InivteDetailActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
