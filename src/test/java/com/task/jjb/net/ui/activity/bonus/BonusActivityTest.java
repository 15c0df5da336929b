/*
 * Covers the weekly ranking screen, BonusActivity. It shows the user's own name, place and award,
 * the date range of the week, ten ranked rows that expand into per-game entries, a "more" list,
 * and the game button's popup. The left and right buttons move between this week and last week,
 * and the tests add income on the server to move a user into the ranking. The third test shows
 * what stays empty when the stored token is refused.
 */
package com.task.jjb.net.ui.activity.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.login.LoginActivity;
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BonusActivityTest {

    @Test
    public void listsTheRankingItsAwardsAUsersEntriesAndTheMoreList() {
        LoginBean me = TestServer.signIn("wx-i8-bonus");
        String nickname = me.getUserInfo().getNickname();
        BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();
        RecyclerView ranking = bonus.findViewById(R.id.bonus_rank_rv);
        TestServer.await(() -> ranking.getChildCount() > 0);

        assertEquals(nickname, text(bonus, R.id.bonus_my_name));
        assertEquals("未上榜", text(bonus, R.id.bonus_my_rank));
        // with(DayOfWeek.MONDAY) moves to the Monday of the current week: on a Wednesday it steps
        // back two days, on a Sunday six.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        // The label runs from Monday to Sunday, both dates in the DOTS pattern joined by a hyphen.
        assertEquals(DOTS.format(monday) + "-" + DOTS.format(monday.plusDays(6)), text(bonus, R.id.bonus_data));
        // The main list holds ten rows; places after the tenth go to the more list.
        assertEquals(10, ranking.getChildCount());

        // Last week only the seeded players earned: their list, its awards, entries and more list.
        bonus.findViewById(R.id.bonus_rank_right).performClick();
        // The selected state marks which week button is active.
        assertTrue(bonus.findViewById(R.id.bonus_rank_right).isSelected());
        // The label starting with last week's Monday shows that last week's data has arrived.
        TestServer.await(() -> text(bonus, R.id.bonus_data).startsWith(DOTS.format(monday.minusWeeks(1))));
        // Awards for first and sixth place are shown with a leading +.
        assertEquals("+10.00", text(bonus, R.id.bonus_first_award));
        assertEquals("+1.00", text(bonus, R.id.bonus_sixth_award));
        assertEquals(10, ranking.getChildCount());
        assertRow(ranking.getChildAt(0), "1", "小明", "35.20");
        assertRow(ranking.getChildAt(9), "10", "小伟", "4.60");
        RecyclerView entries = ranking.getChildAt(0).findViewById(R.id.rv_item_rv);
        // The first row starts expanded, so its entries appear without a click, three games for
        // this player.
        TestServer.await(() -> entries.getVisibility() == View.VISIBLE && entries.getChildCount() == 3);
        assertEquals("消消乐", ((TextView) entries.getChildAt(0).findViewById(R.id.item_rank_title)).getText().toString());
        // Clicking the second row expands it as well.
        ranking.getChildAt(1).performClick();
        RecyclerView second = ranking.getChildAt(1).findViewById(R.id.rv_item_rv);
        TestServer.await(() -> second.getVisibility() == View.VISIBLE && second.getChildCount() == 3);

        // The game button opens the task popup once the recommend answer has come.
        TestServer.await(() -> {
            bonus.findViewById(R.id.bonus_open_game).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        bonus.findViewById(R.id.bonus_more).performClick();
        RecyclerView more = bonus.findViewById(R.id.bonus_rank_more_rv);
        TestServer.await(() -> more.getChildCount() > 0);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Last week's more list holds the two players after the tenth, starting at place 11.
        assertEquals(2, more.getChildCount());
        assertRow(more.getChildAt(0), "11", "小静", "3.00");
        // A second click on more hides the list again.
        bonus.findViewById(R.id.bonus_more).performClick();
        assertEquals(View.GONE, more.getVisibility());

        // Back to this week, where this user now earned, with rows 1, 2 and 10 and the more list
        // open: rows bound again start collapsed but the first, and the more list follows the week.
        ranking.getChildAt(9).performClick();
        RecyclerView tenth = ranking.getChildAt(9).findViewById(R.id.rv_item_rv);
        TestServer.await(() -> tenth.getVisibility() == View.VISIBLE);
        // Reopening more sends a request; waiting for the latest dialog to close lets it finish
        // before income is added.
        bonus.findViewById(R.id.bonus_more).performClick();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // 300.00 is far above the seeded leader's 35.20, so this week the user should place.
        TestServer.get().addMoney(Integer.parseInt(me.getUserInfo().getId()), "300.00");
        bonus.findViewById(R.id.bonus_rank_left).performClick();
        // The user's place leaving the not-ranked text shows that the left button's reload is
        // done.
        TestServer.await(() -> !"未上榜".equals(text(bonus, R.id.bonus_my_rank)));
        // item_rank_jt being selected on the first row shows that row expanded again after
        // rebinding.
        assertTrue(ranking.getChildAt(0).findViewById(R.id.item_rank_jt).isSelected());
        assertEquals(View.GONE, ranking.getChildAt(9).findViewById(R.id.rv_item_rv).getVisibility());
        // The more list reloads for this week, so its first entry is no longer last week's
        // eleventh player.
        TestServer.await(() -> !"小静".equals(((TextView) more.getChildAt(0).findViewById(R.id.item_rank_user)).getText().toString()));
    }

    @Test
    public void theUsersOwnPlaceFollowsTheIncomesOfTheWeekAskedFor() {
        LoginBean user = TestServer.signIn("i24-bonus-leader");
        // 500.00 this week puts the user first; the own-award label then shows 10.00, the same
        // first-place award seen for last week.
        TestServer.get().addMoney(Integer.parseInt(user.getUserInfo().getId()), "500.00");
        BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();
        RecyclerView ranking = bonus.findViewById(R.id.bonus_rank_rv);
        TestServer.await(() -> "1".equals(text(bonus, R.id.bonus_my_rank)));
        assertEquals("500.00", text(bonus, R.id.bonus_my_total));
        assertEquals("10.00", text(bonus, R.id.bonus_my_money));
        assertRow(ranking.getChildAt(0), "1", user.getUserInfo().getNickname(), "500.00");

        bonus.findViewById(R.id.bonus_rank_right).performClick();
        // Last week this user earned nothing, so the place reverts to not ranked, the award to
        // 0.00, and the seeded leader heads the list.
        TestServer.await(() -> "未上榜".equals(text(bonus, R.id.bonus_my_rank)));
        assertEquals("0.00", text(bonus, R.id.bonus_my_money));
        assertRow(ranking.getChildAt(0), "1", "小明", "35.20");
    }

    @Test
    public void withAnExpiredSignInNothingListsAndTheGameButtonWaits() {
        TestServer.signIn("wx-i8-bonus-expired");
        // Overwriting the token after signing in makes the server refuse every request from the
        // screen.
        App.Companion.getEDIT().putString("token", "expired").commit();
        BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();

        bonus.findViewById(R.id.bonus_more).performClick();
        // The more click fires a request; once its dialog closes, the refusal has been handled.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((RecyclerView) bonus.findViewById(R.id.bonus_rank_rv)).getChildCount());
        assertEquals(0, ((RecyclerView) bonus.findViewById(R.id.bonus_rank_more_rv)).getChildCount());

        bonus.findViewById(R.id.bonus_open_game).performClick();
        // Without the recommend answer, the game button only shows this wait toast.
        assertEquals("数据暂未加载完成,请等待", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shared by both ends of the range so they match the label exactly.
     */
    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /**
     * Compares place, nickname and income of one row, used for both the main list and the more
     * list.
     */
    private static void assertRow(View row, String number, String user, String income) {
        assertEquals(number, ((TextView) row.findViewById(R.id.item_rank_num)).getText().toString());
        assertEquals(user, ((TextView) row.findViewById(R.id.item_rank_user)).getText().toString());
        assertEquals(income, ((TextView) row.findViewById(R.id.item_rank_money)).getText().toString());
    }

    private static String text(BonusActivity bonus, int id) {
        return ((TextView) bonus.findViewById(id)).getText().toString();
    }
}
