/*
 * Drives ReleaseTaskThreeActivity directly from a bean built by launch, without the first two
 * screens. One test checks the refusals: empty fields, fewer than ten places on both the create
 * and the task_btn buttons, and a price that is only a decimal point. The other signs in with no
 * credit and creates a task, which myTasks shows waiting under status 0. The EventBus string
 * "notPay" leaves the screen open, while "pay" moves it to MainActivity.
 */
package com.task.jjb.net.ui.fragment.me.task.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.entity.MyRewardBean;
import com.task.jjb.net.ui.activity.main.MainActivity;
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Places, price and creating the task: refused input, and a task the balance cannot pay. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTaskThreeActivityTest {

    @Test
    public void refusesIncompleteInfoAndFewerThanTenPlaces() {
        TestServer.signIn("i11-release-three");
        ReleaseTaskThreeActivity three = launch();
        // Nothing is typed yet, so the completeness check fires first.
        three.findViewById(R.id.task_btn_three).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());

        ((TextView) three.findViewById(R.id.task_num)).setText("9");
        ((TextView) three.findViewById(R.id.task_price)).setText("1");
        three.findViewById(R.id.task_btn_three).performClick();
        assertEquals("总名额不能低于10人", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the next assert proves task_btn raised its own toast, not a
        // stale one.
        ShadowToast.reset();
        three.findViewById(R.id.task_btn).performClick();
        assertEquals("总名额不能低于10人", ShadowToast.getTextOfLatestToast());
        // Neither button started another screen.
        assertNull(shadowOf(three).getNextStartedActivity());

        // a price typed so far as only its decimal point is no price yet
        ((TextView) three.findViewById(R.id.task_num)).setText("10");
        ((TextView) three.findViewById(R.id.task_price)).setText(".");
        three.findViewById(R.id.task_btn_three).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskTheBalanceCannotPayWaitsForWeChatPay() {
        TestServer.signIn("i11-release-unpaid");
        ReleaseTaskThreeActivity three = launch();
        ((TextView) three.findViewById(R.id.task_num)).setText("10");
        ((TextView) three.findViewById(R.id.task_price)).setText("1");
        // The total follows the fields: 10 places at a price of 1 shows as 10.0.
        assertEquals("共计10.0", ((TextView) three.findViewById(R.id.task_zong)).getText().toString());
        three.findViewById(R.id.task_btn_three).performClick();
        // With no balance the task is still created, listed under status 0.
        TestServer.await(() -> myTasks("0").size() == 1);
        TestServer.await(() -> true);
        // No success dialog appears for the unpaid task.
        assertNull(ShadowDialog.getLatestDialog());

        EventBus.getDefault().post("notPay");
        // The "notPay" event is posted on the default EventBus and leaves the screen open.
        assertFalse(three.isFinishing());
        EventBus.getDefault().post("pay");
        assertEquals(MainActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
        assertTrue(three.isFinishing());
        // After "pay" the status 1 list is still empty.
        assertTrue(myTasks("1").isEmpty());
    }

    private static ReleaseTaskThreeActivity launch() {
        // Two steps, the least the step screen accepts, of types 1 and 2.
        List<ReleaseTaskInfoBean.StepParams> steps = Arrays.asList(new ReleaseTaskInfoBean.StepParams(1, "打开应用", "", 0),
                new ReleaseTaskInfoBean.StepParams(2, "访问网址", "https://example.org", 0));
        ReleaseTaskInfoBean bean = new ReleaseTaskInfoBean(1, 0, "i11 下载应用", "简介", "说明", "2", "", "20", "", "10", "", steps);
        return Robolectric.buildActivity(ReleaseTaskThreeActivity.class, new Intent().putExtra("bean", bean)).setup().get();
    }

    /** The user's published tasks with this status, as the app reads them. */
    private static List<MyRewardBean.DataBean> myTasks(String status) {
        // blockingFirst waits for the first emission on the test thread and throws any error into
        // the test.
        return App.Companion.getInstance().getMyAwardList(Collections.singletonMap("status", status)).blockingFirst().getData().getData();
    }
}
