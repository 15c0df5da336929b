/*
 * Tests the make-money tab. openTab hosts it alone in a bare FragmentActivity, and one test
 * reaches it inside MainActivity to use the popup built by the home page. Pages are found by
 * fragment type and read through their RecyclerView's child rows. Indicator titles are found by
 * their text. Expected task ids and titles are fetched with the test instance's own list calls, so
 * they are compared with what the server holds. Each test signs in with its own code first, and
 * play time is checked by reading back the user's task log.
 */
package com.task.jjb.net.ui.fragment.makemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.main.MainActivity;
import com.task.jjb.net.ui.activity.task_log.TaskLogBean;
import com.task.jjb.net.ui.activity.web.XWWebAc;
import com.task.jjb.net.ui.fragment.home.HomeFragment;
import com.task.jjb.net.ui.fragment.makemoney.bean.AppListBean;
import com.task.jjb.net.ui.fragment.makemoney.fragment.ApplyFragment;
import com.task.jjb.net.ui.fragment.makemoney.fragment.GameFragment;
import com.task.jjb.net.ui.fragment.makemoney.fragment.MeParticipationFragment;
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity;
import com.vallavan.lib.leto.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The make-money tab: its indicator and pager over the games, apps and participation pages, and play-time reports. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyFragmentTest {

    @Test
    public void indicatorSwitchesFromTheGamesToTheParticipationPage() {
        TestServer.signIn("i10-pages");
        FragmentActivity host = openTab();
        ViewPager pager = host.findViewById(R.id.view_pager);
        // The games page is index 0 and shows first. The participation page is index 2.
        assertEquals(0, pager.getCurrentItem());
        RecyclerView games = list(host, GameFragment.class, R.id.base_rv);
        // Waits for the first game, then compares the full ordered list of three.
        TestServer.await(() -> texts(games, R.id.apply_item_name).contains("消消乐"));
        assertEquals(List.of("消消乐", "斗地主", "跑酷"), texts(games, R.id.apply_item_name));
        View game = games.getChildAt(1);
        // Row 1 is the second game. Its price and win rule come from the server's data for it.
        assertEquals("+3.00元", text(game, R.id.apply_item_money));
        assertEquals("赢10局得奖励", text(game, R.id.item_task_num));
        game.performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(XWWebAc.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.app.example/game/g2", web.getStringExtra("url"));
        // While the pager is on index 0, no fragment for the page at index 2 has been created yet.
        assertNull(fragment(host, MeParticipationFragment.class));

        title(host, "我参与的").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        // After the switch, the games list is detached and the participation page's view is
        // attached.
        assertFalse(games.isAttachedToWindow());
        assertTrue(fragment(host, MeParticipationFragment.class).getView().isAttachedToWindow());
        // The selected title takes the highlight colour and the others go back to black.
        assertEquals(Color.parseColor("#FF9253"), ((TextView) title(host, "我参与的")).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) title(host, "游戏")).getCurrentTextColor());
    }

    @Test
    public void emptyParticipationPageOpensTheMakeMoneyPopup() {
        TestServer.signIn("i10-popup");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeFragment home = (HomeFragment) fragment(main, HomeFragment.class);
        // The popup is built from the home page's recommendations.
        TestServer.await(() -> home.mPresenter.getMakeMoneyPopup() != null);
        main.findViewById(R.id.main_make_money).performClick();
        // Idling runs the tab switch's fragment work before the indicator titles are searched.
        ShadowLooper.idleMainLooper();
        title(main, "我参与的").performClick();
        ShadowLooper.idleMainLooper();

        // A new user has joined nothing: the empty view replaces the list, and its button opens the popup.
        View participation = fragment(main, MeParticipationFragment.class).getView();
        // The empty layout appears once the server's empty answer arrives, and it replaces the
        // refresh layout.
        TestServer.await(() -> participation.findViewById(R.id.participation_l).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, participation.findViewById(R.id.participation_sr).getVisibility());
        participation.findViewById(R.id.participation_btn).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The popup shows the recommended game with its finished count, its price and its single
        // tag.
        assertEquals("斗地主", text(content, R.id.task_name));
        assertEquals("已有80人完成", text(content, R.id.task_num));
        assertEquals("+3.00", text(content, R.id.task_money));
        assertEquals(List.of("新手"), texts(content.findViewById(R.id.task_rv), R.id.popup_item_tv));

        content.findViewById(R.id.task_right_btn).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(XWWebAc.class.getName(), web.getComponent().getClassName());
        // The popup's right button opens the same game url as the games list row.
        assertEquals("https://static.app.example/game/g2", web.getStringExtra("url"));
        // Destroying the controller ends MainActivity along with its showing popup.
        controller.destroy();
    }

    @Test
    public void appsPageListsTheSeedTasksAndOpensOne() throws Exception {
        TestServer.signIn("i10-apps");
        FragmentActivity host = openTab();
        title(host, "应用").performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView apps = list(host, ApplyFragment.class, R.id.apply_rv);
        // The all filter is selected when the apps page opens.
        assertTrue(host.findViewById(R.id.apply_all_tv).isSelected());
        TestServer.await(() -> apps.getChildCount() > 0);

        // The "high" tab puts the best paid tasks first (other tests publish theirs at lower prices).
        // A tab empties the list and fills it with the answer.
        host.findViewById(R.id.apply_high).performClick();
        // Because a tab empties the list first, a non-zero item count means the new answer has
        // been bound.
        TestServer.await(() -> apps.getAdapter().getItemCount() > 0);
        assertEquals(List.of("填写问卷", "下载体验应用"), texts(apps, R.id.apply_item_name).subList(0, 2));
        View task = apps.getChildAt(0);
        // The first two rows read 5.00 then 3.00, the high tab's order.
        assertEquals("+5.00", text(task, R.id.apply_item_money));
        assertEquals("+3.00", text(apps.getChildAt(1), R.id.apply_item_money));
        // Only the pattern of the remaining count is checked, not its value.
        assertTrue(text(task, R.id.item_task_num).matches("剩\\d+个名额"));
        task.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SubTaskInfoActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the task id as a string extra, the same id taskId finds in the
        // type "3" list.
        assertEquals(taskId("填写问卷"), next.getStringExtra("id"));

        // The "simple" tab keeps only the simple tasks.
        host.findViewById(R.id.apply_exempt).performClick();
        TestServer.await(() -> apps.getAdapter().getItemCount() > 0);
        assertFalse(texts(apps, R.id.apply_item_name).contains("填写问卷"));
        assertTrue(texts(apps, R.id.apply_item_name).contains("下载体验应用"));

        // A tab empties the rows at once; tapped before the answers come, only the last tab's tasks show, once.
        host.findViewById(R.id.apply_new).performClick();
        // The rows go at once, before any answer. That is what lets the next tab's answer be told
        // apart from the previous one.
        assertEquals(0, apps.getChildCount());
        host.findViewById(R.id.apply_high).performClick();
        List<String> high = new ArrayList<>();
        // The expected titles are fetched directly from the type "3" list, the first page the high
        // tab shows.
        for (AppListBean.TaskList t : tasks("3")) high.add(t.getTitle());
        TestServer.await(() -> apps.getAdapter().getItemCount() > 0);
        // After the high answer is bound, the sleep and the idle let the earlier tab's answer land
        // too. If it added rows, the list would hold extra or repeated titles.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // An equal list means the rows hold only the high tab's titles, each once, in the server's
        // order.
        assertEquals(high, texts(apps, R.id.apply_item_name));
    }

    @Test
    public void participationPageShowsTheTaskTheUserJoinedAndOpensIt() {
        TestServer.signIn("i10-joined");
        // The user takes a task from the sign-in page's list, which logs it as the app does.
        String taskId = taskId("填写问卷");
        Map<String, String> log = new HashMap<>();
        log.put("task_id", taskId);
        log.put("task_type", "1");
        log.put("from", "sign");
        // The log must succeed with code 200 before the tab opens, so the participation page has
        // the joined task to list.
        assertEquals(200, App.Companion.getTestInstance().addTaskLog(log).blockingFirst().getCode());

        FragmentActivity host = openTab();
        title(host, "我参与的").performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView joined = list(host, MeParticipationFragment.class, R.id.participation_rv);
        // Rows are matched by name rather than by position.
        TestServer.await(() -> row(joined, R.id.participation_name, "填写问卷") != null);
        View task = row(joined, R.id.participation_name, "填写问卷");
        // A fresh join shows 0 of 1 done and 0.00 earned, with 5.00 still to earn.
        assertEquals("0/1", text(task, R.id.item_participation_tv));
        assertEquals("继续赚钱5.00元", text(task, R.id.participation_money));
        // The days left depend on when the test runs, so only a single digit is matched.
        assertTrue(text(task, R.id.participation_num).matches("已赚0.00元 剩余\\d天"));
        task.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SubTaskInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(taskId, next.getStringExtra("id"));
    }

    @Test
    public void timeInTheGameCenterIsReportedToTheServer() {
        TestServer.signIn("i10-play");
        FragmentActivity host = openTab();
        host.findViewById(R.id.make_money_game).performClick();
        Intent center = shadowOf(host).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), center.getComponent().getClassName());

        ActivityController<GameCenterActivity> game = Robolectric.buildActivity(GameCenterActivity.class, center).setup();
        // Advancing the shadow clock 42 seconds before pause makes the measured play time 42.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(42));
        // The test expects pausing the game center to send the report.
        game.pause();
        // The expected line is the title "游戏时长-" plus the package name, then the detail 42, in
        // playReports' title:seconds form.
        TestServer.await(() -> playReports().contains("游戏时长-" + host.getPackageName() + ":42"));
    }

    /** The id of a seed task, as the app's apps list reads it (best paid first). */
    private static String taskId(String title) {
        for (AppListBean.TaskList t : tasks("3")) {
            // The id is turned into a string to match the string extra the detail screen receives.
            if (t.getTitle().equals(title)) return String.valueOf(t.getId());
        }
        // Throws instead of returning null, so a missing task fails with its title.
        throw new AssertionError("no task " + title);
    }

    /** The first page of the apps list of this type, as the app asks for it. */
    private static List<AppListBean.TaskList> tasks(String type) {
        Map<String, String> form = new HashMap<>();
        form.put("pageno", "1");
        form.put("type", type);
        // Only page 1 is read, so a task further down the list is not found.
        return App.Companion.getTestInstance().getTaskListBy(form).blockingFirst().getData().getTaskList();
    }

    /** Hosts the tab as MainActivity adds it: in the activity's fragment container, shown. */
    private static FragmentActivity openTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment goes into android.R.id.content. Idling the main looper runs the commit so
        // the tab's views exist when the host is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MakeMoneyFragment()).commit();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** The indicator's title with this text. */
    private static View title(android.app.Activity host, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText needs an ArrayList, and the double cast passes this one as it is.
        // Matching is by case-insensitive containment, so the size check of one also catches a
        // title whose text contains another title.
        host.findViewById(R.id.magic_indicator2).findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static Fragment fragment(FragmentActivity host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type, or null when none has been created.
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static RecyclerView list(FragmentActivity host, Class<? extends Fragment> type, int id) {
        // Throws a NullPointerException when the fragment or its view does not exist yet.
        return fragment(host, type).getView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        // Only attached child rows are read, so for a RecyclerView this is the bound rows, not the
        // whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }

    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first row whose text equals the given text, or null.
            if (text(list.getChildAt(i), id).equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Today's play-time lines of the user's log, as the task log screen reads them: "title:seconds". */
    private static List<String> playReports() {
        List<String> out = new ArrayList<>();
        for (TaskLogBean day : App.Companion.getTestInstance().getDayTaskLog(new HashMap<>()).blockingFirst().getData()) {
            for (TaskLogBean.DataList line : day.getDataList()) {
                // Only lines with form type 5 are kept, each written as its title, a colon, then
                // its detail.
                if (line.getFormType() == 5) out.add(line.getTitle() + ":" + line.getDetail());
            }
        }
        return out;
    }
}
