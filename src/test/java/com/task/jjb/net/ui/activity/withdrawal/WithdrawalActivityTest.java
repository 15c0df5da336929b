/*
 * Walks the withdrawal flow against the test server: the balance passed in the intent, amount
 * choices from the server, binding an Alipay account in its own screen, confirming an amount, the
 * success screen's result and the records list. The first test credits 5.00 and ends with 4.00
 * after withdrawing 1.00; the second checks each refusal message and that nothing was started or
 * deducted. open() passes the shown balance as the surplusMoney extra, separate from the server
 * balance the tests assert.
 */
package com.task.jjb.net.ui.activity.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.withdrawal_info.WithdrawalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 提现: amounts from the server, binding Alipay, applying, the success screen and the records. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {

    @Test
    public void alipayWithdrawalIsRecordedAndShowsInTheRecords() {
        // The server's id for this user, used to credit money and read the balance.
        int id = Integer.parseInt(TestServer.signIn("i15-withdraw").getUserInfo().getId());
        TestServer.get().addMoney(id, "5.00");
        // Kept as a controller so the screen can be paused and resumed after binding.
        ActivityController<WithdrawalActivity> controller = open("5.00");
        WithdrawalActivity screen = controller.get();
        RecyclerView amounts = screen.findViewById(R.id.withdrawal_rv);
        // The three amount rows come from a server request, which this wait covers.
        TestServer.await(() -> amounts.getChildCount() == 3);
        assertEquals("余额：5.00元", text(screen, R.id.withdrawal_balance));
        // Row 1 is the 1.00 amount; clicking it later sets what the confirm dialog asks about.
        assertEquals("1.00元", ((TextView) amounts.getChildAt(1).findViewById(R.id.item_withdrawal_tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.withdrawal_alipay_btn).getVisibility());

        screen.findViewById(R.id.withdrawal_alipay_btn).performClick();
        // The click starts the bind screen; its intent is replayed to build that activity with the
        // same extras.
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), bind.getComponent().getClassName());
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, bind).setup().get();
        ((EditText) alipay.findViewById(R.id.alipay_account)).setText("i15@example.com");
        ((EditText) alipay.findViewById(R.id.alipay_name)).setText("张三");
        alipay.findViewById(R.id.alipay_btn).performClick();
        // The bind screen finishes only after the server accepts the account and name.
        TestServer.await(alipay::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming makes the withdrawal screen fetch the binding again, which reveals
        // the bound name.
        controller.pause().resume();
        TestServer.await(() -> screen.findViewById(R.id.withdrawal_alipay_user).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(screen, R.id.withdrawal_alipay_user));
        amounts.getChildAt(1).performClick();
        screen.findViewById(R.id.withdrawal_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog names both the cash paid out and the balance spent, here 1.00 and 1.00.
        assertEquals("你确定要提现1.00元？将消耗1.00零钱", ((TextView) confirm.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        confirm.findViewById(R.id.dialog_save).performClick();
        // The success screen starts only after the server answers, so its start is polled.
        Intent success = awaitStarted(screen);
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        // 5.00 credited minus the 1.00 withdrawn leaves 4.00 on the server.
        assertEquals("4.00", TestServer.get().balance(id));

        SuccessActivity done = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        assertEquals("成功提现1.00元", text(done, R.id.success_money));
        done.findViewById(R.id.success_done).performClick();
        // The done button finishes with result code 102; delivering that result to the withdrawal
        // screen makes it finish as well.
        assertEquals(102, shadowOf(done).getResultCode());
        shadowOf(screen).receiveResult(success, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertTrue(screen.isFinishing());

        // A new records screen lists this user's withdrawals: one row, for the single 1.00
        // withdrawal.
        WithdrawalInfo records = Robolectric.buildActivity(WithdrawalInfo.class).setup().get();
        RecyclerView rows = records.findViewById(R.id.withdrawal_info_rv);
        TestServer.await(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        assertEquals("1.00元", ((TextView) rows.getChildAt(0).findViewById(R.id.item_reward_money)).getText().toString());
    }

    @Test
    public void refusedWaysAnswerWithTheirMessages() {
        int id = Integer.parseInt(TestServer.signIn("i15-refused").getUserInfo().getId());
        // The intent's balance is 0.00 and nothing has been credited yet.
        WithdrawalActivity screen = open("0.00").get();
        RecyclerView amounts = screen.findViewById(R.id.withdrawal_rv);
        TestServer.await(() -> amounts.getChildCount() == 3);

        // The WeChat way answers only with this toast.
        screen.findViewById(R.id.withdrawal_wechat).performClick();
        assertEquals("暂时无法使用，请使用支付宝提现", ShadowToast.getTextOfLatestToast());

        // The first confirm with no money ends in the insufficient-balance toast.
        confirm(screen);
        TestServer.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // After crediting 1.00 the missing binding is reported instead, so the balance check comes
        // before the binding check.
        TestServer.get().addMoney(id, "1.00");
        confirm(screen);
        TestServer.await(() -> "请先绑定支付宝".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal started the success screen or took money from the 1.00 balance.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("1.00", TestServer.get().balance(id));

        // Submitting the bind form with both fields empty only shows the fill-in message.
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class).setup().get();
        alipay.findViewById(R.id.alipay_btn).performClick();
        assertEquals("请填写支付宝账号和真实姓名", ShadowToast.getTextOfLatestToast());
    }

    private static ActivityController<WithdrawalActivity> open(String surplusMoney) {
        // No component is set here; buildActivity supplies the activity class.
        Intent intent = new Intent().putExtra("surplusMoney", surplusMoney);
        return Robolectric.buildActivity(WithdrawalActivity.class, intent).setup();
    }

    /** Presses 提现 and confirms the first amount in the dialog. */
    private static void confirm(WithdrawalActivity screen) {
        screen.findViewById(R.id.withdrawal_btn).performClick();
        // Takes the latest dialog to be the confirm dialog opened by the click above.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
    }

    private static Intent awaitStarted(WithdrawalActivity screen) {
        // A one-slot array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept on the same poll
        // that finds it.
        TestServer.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
