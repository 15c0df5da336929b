package com.task.jjb;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.task.jjb.net.network.BaseResponseEntity;
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import localserver.ApiServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the app's server stand-in on 127.0.0.1 (port from the jjb.server.port setting that
 * the app's base URLs point at), signing in through the app's own login call, and waiting for
 * answers that arrive on the main looper.
 */
public final class TestServer {
    private static ApiServer server;

    private TestServer() {
    }

    /**
     * One server serves every caller. synchronized keeps two threads from starting two servers.
     */
    public static synchronized ApiServer get() {
        if (server == null) {
            // 18765 is used unless jjb.server.port is set.
            server = ApiServer.start(Integer.getInteger("jjb.server.port", 18765));
        }
        return server;
    }

    /** Signs in with a WeChat code through App.instance and stores what LoginActivity stores. */
    public static LoginBean signIn(String wxCode) {
        get();
        Map<String, String> form = new HashMap<>();
        form.put("code", wxCode);
        // blockingFirst waits on the calling thread for the answer, without the app's schedulers.
        BaseResponseEntity<LoginBean> answer = App.Companion.getInstance().login(form).blockingFirst();
        LoginBean bean = answer.getData();
        // commit writes at once, so the values are stored when this method returns.
        App.Companion.getEDIT().putString("token", bean.getToken())
                .putString("id", bean.getUserInfo().getId())
                .putString("nickname", bean.getUserInfo().getNickname())
                .commit();
        return bean;
    }

    /**
     * The intent WeChat opens the app's WXEntryActivity with when the user accepts its SendAuth
     * request: the SDK's own SendAuth.Resp bundle, sent through the SDK's message channel
     * (MMessageActV2) from WeChat's package, as started on this host.
     */
    public static Intent weChatReply(String wxCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = wxCode;
        resp.state = "diandi_wx_login";
        return weChatSends(resp, null);
    }

    /**
     * The intent WeChat sends the app with an answer: the answer's bundle through the SDK's channel
     * to targetClassName (null: the SDK's default, WXEntryActivity).
     */
    public static Intent weChatSends(BaseResp resp, String targetClassName) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = targetClassName;
        args.bundle = bundle;
        // This context reports WeChat's package name, so the message looks as if it was sent from
        // WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        // send returns false when it could not start the target.
        assertTrue(MMessageActV2.send(weChat, args));
        // On this host, started activities are only recorded. The caller builds the activity from
        // the returned intent.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // A condition that already holds returns at once. The timeout is checked before each idle,
        // with 10 ms between rounds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
