package com.task.jjb.net.ui.fragment.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invitation details: the invited friends with what each brought, and the rewards by day. */
@RunWith(RobolectricTestRunner.class)
public class InivteDetailActivityTest {

    @Test
    public void listsInvitedFriendsTheirRewardsAndTheRewardsByDay() {
        String code = Invites.signIn("i13-detail");
        List<String> friends = Invites.invite(code, "i13-detail-a", "i13-detail-b");
        Invites.signIn("i13-detail");
        InivteDetailActivity detail = open("1");

        TestServer.await(() -> "2".equals(text(detail.findViewById(R.id.sum_up_num))));
        View friendRow = ((ViewGroup) detail.findViewById(R.id.sum_up_rv)).getChildAt(0);
        assertEquals(friends.get(1), text(friendRow.findViewById(R.id.item_sum_name)));
        assertEquals("+1元", text(friendRow.findViewById(R.id.item_sum_money)));
        friendRow.performClick();
        ViewGroup rewards = friendRow.findViewById(R.id.item_sum_rv);
        TestServer.await(() -> rewards.getChildCount() == 1);
        assertEquals("邀请好友-" + friends.get(1), text(rewards.getChildAt(0).findViewById(R.id.item_sum_rv_title)));
        assertEquals("+1.00元", text(rewards.getChildAt(0).findViewById(R.id.item_sum_rv_money)));

        TestServer.await(() -> "2.00".equals(text(detail.findViewById(R.id.award_num))));
        View dayRow = ((ViewGroup) detail.findViewById(R.id.award_rv)).getChildAt(0);
        assertEquals(LocalDate.now().toString(), text(dayRow.findViewById(R.id.item_award_date)));
        assertEquals("+2.00元", text(dayRow.findViewById(R.id.item_award_money)));
        assertEquals("有效2人，待入账0.0元", text(dayRow.findViewById(R.id.item_award_num)));
    }

    @Test
    public void withoutInvitationsShowsTheEmptyRewardsAndGoInviteCloses() {
        Invites.signIn("i13-detail-none");
        InivteDetailActivity detail = open("2");

        TestServer.await(() -> "0.00".equals(text(detail.findViewById(R.id.award_num))));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.award_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.award_sr).getVisibility());
        detail.findViewById(R.id.award_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    private static InivteDetailActivity open(String type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(InivteDetailActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
