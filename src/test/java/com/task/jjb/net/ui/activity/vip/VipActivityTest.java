/*
 * Drives the VIP purchase screens against the test server while WeChat's API is swapped for a
 * recording proxy, so buying a card only appends the PayReq it would have sent. The @Before hook
 * installs the proxy and registers this object on the default EventBus, and @After undoes both so
 * later tests see the previous API and no stale subscriber. Pay answers are replayed by launching
 * WXPayEntryActivity with intents built through TestServer, and the String events it posts are
 * gathered in posted. The card stays unpaid unless the test marks it paid on the server.
 */
package com.task.jjb.net.ui.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * VIP cards: the lists of getCardList and getCard, buying hands the order to WeChat pay (absent on
 * this host: App.api records what is sent to it), WXPayEntryActivity posts WeChat's answer, and
 * only a payment set by the test makes a card held.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * Every PayReq handed to sendReq during one test, in call order; JUnit makes a new instance
     * per test, so size checks start from zero.
     */
    private final List<PayReq> sentToWeChat = new ArrayList<>();
    /**
     * String events received on the default EventBus through onPayState, in the order they were
     * posted.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * The API installed before this test, kept so the proxy can forward other calls to it and
     * restore() can put it back.
     */
    private IWXAPI weChat;

    @Before
    public void recordWeChat() {
        // Read before setApi replaces it, because the proxy's handler forwards to this field;
        // reversing the two steps would make the proxy forward to itself.
        weChat = App.Companion.getApi();
        App.Companion.setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // Every method but sendReq goes to the saved API with its arguments unchanged,
                    // so only payment requests are intercepted.
                    if (!method.getName().equals("sendReq")) return method.invoke(weChat, args);
                    // The cast assumes every request sent here is a PayReq; any other request type
                    // would throw ClassCastException inside the handler.
                    sentToWeChat.add((PayReq) args[0]);
                    // Reports the request as sent, the value a successful sendReq returns.
                    return true;
                }));
        // Needs the @Subscribe method below; EventBus rejects registering a subscriber that has
        // none.
        EventBus.getDefault().register(this);
    }

    @After
    public void restore() {
        // Unregistering keeps posts made by later tests from reaching this finished instance.
        EventBus.getDefault().unregister(this);
        App.Companion.setApi(weChat);
    }

    @Subscribe
    public void onPayState(String state) {
        posted.add(state);
    }

    @Test
    public void buyingACardHandsTheOrderToWeChatAndLeavesItUnpaid() {
        TestServer.signIn("i15-vip");
        VipActivity screen = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The card list arrives asynchronously, so the other labels are read only after the fourth
        // card's name shows.
        TestServer.await(() -> "年卡".equals(text(screen, R.id.vip_four_tv)));
        assertEquals("周卡", text(screen, R.id.vip_one_tv));
        assertEquals("6.00", text(screen, R.id.vip_one_money));

        // Selecting the second card copies its name and price into the buy button's two labels.
        screen.findViewById(R.id.vip_two_ll).performClick();
        assertEquals("月卡", text(screen, R.id.vip_btn_top_tv));
        assertEquals("18.00", text(screen, R.id.vip_btn_bottom_tv));
        screen.findViewById(R.id.vip_btn).performClick();
        // The order is made on the server before sendReq is called, so the request shows up
        // asynchronously and is polled.
        TestServer.await(() -> sentToWeChat.size() == 1);
        PayReq order = sentToWeChat.get(0);
        assertTrue(order.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", order.packageValue);

        // A cancel answer followed by a success answer: the subscriber must receive both states in
        // exactly that order.
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(BaseResp.ErrCode.ERR_OK)).setup();
        assertEquals(Arrays.asList("notPay", "pay"), posted);
        // Still "0" after the success answer, so the client-side answer alone does not give the
        // user a card.
        assertEquals("0", userCard());
    }

    @Test
    public void newVipStaysUnpaidUntilATestPaysTheCard() {
        // The signed-in user's numeric id, needed later to mark the card paid on the server.
        int id = Integer.parseInt(TestServer.signIn("i15-newvip").getUserInfo().getId());
        NewVipActivity screen = Robolectric.buildActivity(NewVipActivity.class).setup().get();
        assertEquals("9.9元加入超级会员", text(screen, R.id.vip_btn));
        // The expiry label starts hidden; the check runs before any server answer is handled.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.vip_time).getVisibility());
        // With no card held the label receives only its prefix, with no date after it.
        TestServer.await(() -> "到期时间：".equals(text(screen, R.id.vip_time)));
        screen.findViewById(R.id.vip_btn).performClick();
        TestServer.await(() -> sentToWeChat.size() == 1);
        assertEquals("0", userCard());

        // Marks the card with id 5 paid for this user directly on the server; a new screen is
        // built so it reads that state fresh.
        TestServer.get().markCardPaid(id, 5);
        NewVipActivity paid = Robolectric.buildActivity(NewVipActivity.class).setup().get();
        // Expected expiry is today plus 365 days, in the ISO form LocalDate.toString produces.
        String end = "到期时间：" + LocalDate.now().plusDays(365);
        TestServer.await(() -> end.equals(text(paid, R.id.vip_time)));
        // For a card holder the button opens a message dialog instead of ordering, so sentToWeChat
        // keeps its single earlier request.
        paid.findViewById(R.id.vip_btn).performClick();
        assertEquals("您已经VIP用户，无需再次开通",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        assertEquals(1, sentToWeChat.size());

        // A third screen checks the holder's button text and the visible expiry label from its
        // first binding.
        NewVipActivity held = Robolectric.buildActivity(NewVipActivity.class).setup().get();
        assertEquals("你已经是超级会员了", text(held, R.id.vip_btn));
        assertEquals(View.VISIBLE, held.findViewById(R.id.vip_time).getVisibility());
    }

    /** The user's card as the server tells the app: "0" for none. */
    private static String userCard() {
        // Blocks on the first emission of the user-info request, sent with an empty parameter map.
        return App.Companion.getInstance().getUserInfo(new HashMap<>()).blockingFirst().getData().getUserCard();
    }

    /** The intent WeChat opens WXPayEntryActivity with after a payment: its PayResp through the SDK's channel. */
    private static Intent payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // TestServer builds the intent the SDK would deliver for this response, addressed to the
        // named activity.
        Intent intent = TestServer.weChatSends(resp, WXPayEntryActivity.class.getName());
        // Guards that the intent targets the pay entry screen, so setup() in the caller runs its
        // answer handling.
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException when the view is no TextView and NullPointerException when the
        // id is not in the layout.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
