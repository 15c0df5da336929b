/*
 * Runs the main screen's home list against the test server: header, roll, featured pages, welfare
 * and rank sections, the make-money popup, joined-task rows, the first-launch sign and bonus
 * dialogs, pull to refresh, an expired token and the video reward dialog. launch() waits until the
 * rank list has rows, taken as the sign that home data is bound. pull() fires the fragment's
 * refresh listener, read by reflection from SwipeRefreshLayout. withText searches a view tree
 * depth first, and assertOpens clicks an entry and checks the class of the next started activity.
 */
package com.task.jjb.net.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.bonus.BonusActivity;
import com.task.jjb.net.ui.activity.login.LoginActivity;
import com.task.jjb.net.ui.activity.main.MainActivity;
import com.task.jjb.net.ui.activity.web.WebVideoActivity;
import com.task.jjb.net.ui.activity.web.XWWebAc;
import com.task.jjb.net.ui.activity.withdrawal.WithdrawalActivity;
import com.task.jjb.net.ui.fragment.home.adapter.HomeRollAdapter;
import com.task.jjb.net.ui.fragment.home.adapter.HomeWelfareOneAdapter;
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendBean;
import com.task.jjb.net.ui.fragment.invitation.InivtaionActivity;
import com.task.jjb.net.ui.fragment.signin.SignInFragment;
import com.task.jjb.net.utils.MakeMoneyPopup;
import com.task.jjb.net.utils.circle_viewpage.CircleViewPager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeListShowsTheServerDataAndItsEntriesOpenTheirScreens() {
        // Each test signs in its own user name, so server data does not carry across tests.
        TestServer.signIn("wx-i8-home");
        MainActivity main = launch().get();
        View list = main.findViewById(R.id.home_rv);

        assertEquals("0.00", text(list, R.id.home_title_today_money));
        assertEquals("新人完成首个任务即可提现", text(list, R.id.home_title_font));
        // withText searches the whole roll view, so the match may sit in any row.
        assertNotNull(withText(list.findViewById(R.id.home_roll_arv), "斗地主"));
        assertEquals("消消乐", text(list, R.id.item_choiceness_title));
        assertEquals("斗地主", text(list, R.id.item_choiceness_title_right));
        assertNotNull(withText(list.findViewById(R.id.home_welfare_arv), "小明"));
        View rank = list.findViewById(R.id.home_rank_rv);
        list.findViewById(R.id.home_rank_right).performClick(); // yesterday: only the seeded players earned
        // Switching the rank day loads rows asynchronously, so the first row's name is polled.
        TestServer.await(() -> "小明".equals(text(rank, R.id.item_rank_user)));
        assertEquals("35.20", text(rank, R.id.item_rank_today));
        // The first row opens by itself and fills its own day list once the answer for that player comes.
        TestServer.await(() -> withText(rank.findViewById(R.id.rv_item_rv), "跑酷") != null);

        // "去赚钱" opens the task popup once the recommend answer has come.
        TestServer.await(() -> {
            // The click is repeated on each poll until a popup shows, since clicks before the
            // recommend answer open nothing.
            list.findViewById(R.id.home_title_make_money).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        // Opened again on the task tab, the popup lists that task's awards (none), not a recommendation's.
        PopupWindow tasks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The tab chosen here must survive the dismiss for the reopening below to show the task
        // tab.
        tasks.getContentView().findViewById(R.id.task_game).performClick();
        tasks.dismiss();
        list.findViewById(R.id.home_title_make_money).performClick();
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // No award rows, because the task shown carries an empty award list.
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.task_rv)).getChildCount());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // With nothing to recommend the popup only says so; an empty game tab keeps the entry shown.
        new MakeMoneyPopup(main, bean("{'recommend':[],'game':[],'task':[]}")).selectorTask(R.id.main);
        assertEquals("暂无该任务,请查看其他任务", ShadowToast.getTextOfLatestToast());
        // One recommendation with an empty award list and an empty adlink, so the popup has
        // exactly one task to show.
        new MakeMoneyPopup(main, bean("{'recommend':[{'type':'1','adlink':'','title':'消消乐','adid':'g1','taskType':'3','icon':'i','price':'2.00',"
                + "'joinNum':'1','taskId':'0','awardList':[]}],'game':[],'task':[]}")).selectorTask(R.id.main);
        View one = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // After apply the same popup is still the latest one, so its task name can be read.
        one.findViewById(R.id.task_apply).performClick();
        assertEquals("消消乐", text(one, R.id.task_name));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The header money opens withdrawal with the shown amount passed as surplusMoney.
        list.findViewById(R.id.home_title_today_money).performClick();
        Intent withdrawal = shadowOf(main).getNextStartedActivity();
        assertEquals(WithdrawalActivity.class.getName(), withdrawal.getComponent().getClassName());
        assertEquals("0.00", withdrawal.getStringExtra("surplusMoney"));
        // Each assertOpens consumes one started intent, so every check must follow its own click
        // in order.
        assertOpens(main, list.findViewById(R.id.home_welfare_ll_one), BonusActivity.class);
        ((ViewGroup) list.findViewById(R.id.home_welfare_arv_two)).getChildAt(0).performClick(); // no listener: nothing opens
        assertOpens(main, list.findViewById(R.id.home_welfare_ll_two), InivtaionActivity.class);
        assertOpens(main, main.findViewById(R.id.home_movie_btn), WebVideoActivity.class);
        ViewGroup proceed = list.findViewById(R.id.home_proceed_recycler);
        // Three joined-task rows; the first is the sign-in entry, marked unfinished.
        assertEquals(3, proceed.getChildCount());
        assertEquals("未完成", text(proceed, R.id.item_home_proceed_sign));
        assertEquals("消消乐", text(proceed, R.id.item_home_proceed_three_title));
        // The sign-in row starts SignInFragment as an activity.
        assertOpens(main, proceed.findViewById(R.id.item_home_proceed_one), SignInFragment.class);
        // Row 1's game entry opens the game web screen with that game's URL as its extra.
        proceed.getChildAt(1).findViewById(R.id.item_home_proceed_three).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(XWWebAc.class.getName(), game.getComponent().getClassName());
        assertEquals("https://static.app.example/game/g2", game.getStringExtra("url"));
    }

    @Test
    public void firstLoadShowsSignAndBonusDialogsAndRefreshReloadsWithoutThem() throws Exception {
        TestServer.signIn("wx-i8-dialogs");
        // The server's id for the token just stored, used to credit money before the refresh.
        int userId = TestServer.get().userId(App.Companion.getSP().getString("token", ""));
        MainActivity main = launch().get();
        // The featured page list is kept so its size can be compared after the refresh.
        List<?> pages = ((CircleViewPager<?>) main.findViewById(R.id.home_choiceness_vp)).getList();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The bonus dialog was shown last and the sign dialog just before it.
        Dialog bonus = shown.get(shown.size() - 1), sign = shown.get(shown.size() - 2);
        assertEquals("0.88元", ((TextView) bonus.findViewById(R.id.bonus_hb_money)).getText().toString());
        bonus.findViewById(R.id.home_fail).performClick();
        assertFalse(bonus.isShowing());
        sign.findViewById(R.id.home_task).performClick();
        assertEquals(SignInFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Waits until the server's index reports welfare money "0", so the refresh below starts
        // from that state.
        TestServer.await(() -> "0".equals(App.Companion.getTestInstance().getIndex(new HashMap<>()).blockingFirst().getData().getWelfareMoney()));

        // Crediting 1.50 makes the refreshed header differ from the 0.00 shown before.
        TestServer.get().addMoney(userId, "1.50");
        // Dialog count before the pull; an equal count afterwards means the refresh showed neither
        // dialog again.
        long homeDialogs = homeDialogs();
        SwipeRefreshLayout refresh = pull(main);
        // The pull binds the rows again at once; the featured pages are not added a second time.
        assertEquals(pages.size(), ((CircleViewPager<?>) main.findViewById(R.id.home_choiceness_vp)).getList().size());
        // The spinner stops once the refresh answer is handled, and only then is the header read.
        TestServer.await(() -> !refresh.isRefreshing());
        assertEquals("1.50", text(main.findViewById(R.id.home_rv), R.id.home_title_today_money));
        assertEquals(homeDialogs, homeDialogs());
    }

    @Test
    public void withAnExpiredSignInTheListStaysEmptyAndRefreshOpensLogin() throws Exception {
        TestServer.signIn("wx-i8-expired");
        // Overwrites the stored token after sign-in, so each home request is refused.
        App.Companion.getEDIT().putString("token", "expired").commit();
        // Built directly instead of through launch(), whose wait for rank rows would never end
        // here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        SwipeRefreshLayout refresh = pull(main);
        TestServer.await(() -> !refresh.isRefreshing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The token is stored as an empty string rather than removed, since the null default is
        // not returned.
        assertEquals("", App.Companion.getSP().getString("token", null));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.home_rv)).getChildCount());
    }

    @Test
    public void watchingAVideoShowsTheVideoDialogOnReturn() {
        TestServer.signIn("wx-i8-video");
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // The ad plays over the home screen: it stops while the ad runs and starts again after it.
        main.findViewById(R.id.home_video_btn).performClick();
        controller.pause().stop();
        // Idling between stop and restart runs the posts queued while the screen was stopped.
        ShadowLooper.idleMainLooper();
        controller.restart().start().resume();

        // The latest dialog after resuming is the video reward dialog.
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // One of six views used today, worth 0.03.
        assertEquals("今日观看1/6次", ((TextView) video.findViewById(R.id.dialog_hb_num)).getText().toString());
        assertEquals("0.03", ((TextView) video.findViewById(R.id.dialog_hb_money)).getText().toString());
        // After one second of looper time the button shows a countdown beginning with 00:00:.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(((TextView) main.findViewById(R.id.home_video_btn)).getText().toString().startsWith("00:00:"));
    }

    @Test
    public void joinedTasksListKeepsTheSignInEntryFirstWhenItsRowsAreBoundAgain() {
        TestServer.signIn("wx-home-joined");
        // Two task logs of type "2" join games g1 and g2 before home loads.
        for (String game : new String[] {"g1", "g2"}) {
            Map<String, String> log = new HashMap<>();
            log.put("task_id", game);
            log.put("task_type", "2");
            App.Companion.getTestInstance().addTaskLog(log).blockingFirst();
        }
        RecyclerView proceed = launch().get().findViewById(R.id.home_proceed_recycler);
        // Three rows: the sign-in entry plus the two joined games.
        assertEquals(3, proceed.getChildCount());
        // Bound again, the first row gets the holder a later task had: it shows the sign-in entry, not that task.
        proceed.getAdapter().notifyDataSetChanged();
        View first = proceed.getChildAt(0);
        // A visible sign marker and an empty title show that binding position 0 reset what the
        // earlier task's binding set on that holder.
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_home_proceed_sign).getVisibility());
        assertEquals("", text(first, R.id.item_home_proceed_title));
    }

    @Test
    public void emptyRollAndWelfareListsShowNoRows() {
        Context app = RuntimeEnvironment.getApplication();
        // Both adapters are given empty lists; with no items the RecyclerView has no child rows.
        for (RecyclerView.Adapter<?> adapter : List.<RecyclerView.Adapter<?>>of(
                new HomeRollAdapter(app, List.of(), new HomeFragment()), new HomeWelfareOneAdapter(app, List.of()))) {
            RecyclerView list = new RecyclerView(app);
            list.setLayoutManager(new LinearLayoutManager(app));
            list.setAdapter(adapter);
            assertEquals(0, list.getChildCount());
        }
    }

    private static HomeRecommendBean bean(String json) {
        // Single quotes in the literal become double quotes, so JSON is written without escapes; a
        // quote inside a value would change too.
        return new Gson().fromJson(json.replace('\'', '"'), HomeRecommendBean.class);
    }

    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Polled until the rank list exists and has rows, which needs the home request answered.
        TestServer.await(() -> controller.get().findViewById(R.id.home_rank_rv) != null
                && ((ViewGroup) controller.get().findViewById(R.id.home_rank_rv)).getChildCount() > 0);
        return controller;
    }

    /** The stand-in reads no drag: a pull is the refreshing spinner plus the listener the fragment registered. */
    private static SwipeRefreshLayout pull(MainActivity main) throws Exception {
        SwipeRefreshLayout refresh = main.findViewById(R.id.home_sr);
        // getDeclaredField reaches the private field, and setAccessible is needed before get can
        // read it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so the spinner shows as after a real drag; the fragment turns it off once its
        // reload is handled.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    /** The sign-in and bonus dialogs shown so far. */
    private static long homeDialogs() {
        // Counts every dialog shown so far, dismissed or not, that holds the sign entry or the
        // bonus money view.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.home_task) != null || d.findViewById(R.id.bonus_hb_money) != null).count();
    }

    private static void assertOpens(MainActivity main, View entry, Class<?> screen) {
        entry.performClick();
        // getNextStartedActivity pops one intent; a click that started nothing gives null and a
        // NullPointerException here.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TextView withText(View root, String text) {
        // Checks the node itself, then its children in index order, so the first match depth first
        // is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // null when no TextView in the tree has exactly this text.
        return null;
    }
}
