/*
 * Tests the task hall fragment hosted in a bare activity. The first test reads the seed tasks on
 * the simple and senior tabs and opens a task's detail. The second publishes ten senior tasks,
 * sorts the tab by price through the event bus and pulls the next page through the refresh
 * layout's load-more listener. Lists are taken from whichever fragment of a given class the host
 * holds, and every wait polls until the server's answers reach the rows.
 */
package com.task.jjb.net.ui.fragment.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.fragment.reward.senior.SeniorFragment;
import com.task.jjb.net.ui.fragment.reward.simple.SimpleFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The task hall: the simple and senior lists of the seed tasks, and a task opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class RewardFragmentTest {

    @Test
    public void hallListsTheSeedTasksAndOpensOne() {
        TestServer.signIn("i9-hall");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RewardFragment()).commit();
        ShadowLooper.idleMainLooper();
        // The left, simple tab starts out selected.
        assertTrue(host.findViewById(R.id.reward_left).isSelected());

        RecyclerView simple = list(host, SimpleFragment.class);
        // Rows arrive asynchronously; once one seed title shows, the other titles from the same
        // answer are checked without waiting.
        TestServer.await(() -> RewardTasks.texts(simple, R.id.item_task_title).contains("关注公众号"));
        assertTrue(RewardTasks.texts(simple, R.id.item_task_title).contains("下载体验应用"));
        // 填写问卷 belongs to the senior list, so it must not appear among the simple tasks.
        assertFalse(RewardTasks.texts(simple, R.id.item_task_title).contains("填写问卷"));

        host.findViewById(R.id.reward_right).performClick();
        ShadowLooper.idleMainLooper();
        // The simple list is still attached after the tab switch, but it is no longer shown.
        assertFalse(list(host, SimpleFragment.class).isShown());
        RecyclerView senior = list(host, SeniorFragment.class);
        TestServer.await(() -> RewardTasks.row(senior, R.id.item_task_title, "填写问卷") != null);
        View row = RewardTasks.row(senior, R.id.item_task_title, "填写问卷");
        // Both prices show with two decimals and their own prefixes, the second for members.
        assertEquals("赏5.00元", ((TextView) row.findViewById(R.id.item_task_money)).getText().toString());
        assertEquals("会员赏4.00元", ((TextView) row.findViewById(R.id.item_user_task_money)).getText().toString());
        assertFalse(RewardTasks.texts(senior, R.id.item_task_title).contains("关注公众号"));

        row.performClick();
        // Robolectric records the started intent instead of launching it; the detail gets the task
        // id as the string extra "id".
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SubTaskInfoActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("id"));
        controller.destroy();
    }

    @Test
    public void nextPageOfASortedListKeepsItsSort() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            // Every task has one text step and publish's price of 2.00; they are published from 1
            // to 10, so task 1 is the oldest.
            ids.add(RewardTasks.publish("i33-sort", "i33 排序任务" + i, "[{\"step_type\":6,\"step_explain\":\"填写账号\",\"step_img\":\"\",\"is_upload_img\":0}]"));
        }
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            FragmentActivity host = controller.get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RewardFragment()).commit();
            ShadowLooper.idleMainLooper();
            host.findViewById(R.id.reward_right).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView senior = list(host, SeniorFragment.class);
            // Seeing the last one published shows the senior list has loaded after all the
            // publishes.
            TestServer.await(() -> RewardTasks.row(senior, R.id.item_task_title, "i33 排序任务10") != null);

            EventBus.getDefault().post("DropB"); // the sort popup's 价格从高到低 on this tab
            // Once sorted, 填写问卷 at 5.00 heads the list above all the 2.00 tasks.
            TestServer.await(() -> "填写问卷".equals(RewardTasks.texts(senior, R.id.item_task_title).get(0)));
            // The list's parent is the refresh layout; its load-more listener is private, so it is
            // read by reflection and called directly, as a pull-up would.
            SmartRefreshLayout refresh = (SmartRefreshLayout) senior.getParent();
            Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            listener.setAccessible(true);
            ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
            // page two goes on in price order, down to the oldest of the tasks at 2.00
            TestServer.await(() -> RewardTasks.row(senior, R.id.item_task_title, "i33 排序任务1") != null);
            // The top task must still appear exactly once: page two has to continue the sort
            // rather than start it again, which would list 填写问卷 a second time.
            assertEquals(1, Collections.frequency(RewardTasks.texts(senior, R.id.item_task_title), "填写问卷"));
        } finally {
            controller.destroy();
            for (String id : ids) { // off the hall again, for the lists other tests read
                Map<String, String> form = new HashMap<>();
                form.put("id", id);
                form.put("is_del", "1");
                // Each delete is sent with is_del 1 and awaited by blockingFirst; being in
                // finally, it runs even when an assertion above fails.
                App.Companion.getInstance().updateSupend(form).blockingFirst();
            }
        }
    }

    /**
     * Returns the base list of the first fragment of that class, and throws AssertionError if
     * there is none, so a missing tab fails with its name rather than a null pointer.
     */
    private static RecyclerView list(FragmentActivity host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.base_rv);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
