package com.task.jjb;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.task.jjb.net.network.BaseResponseEntity;
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean;

import localserver.ApiServer;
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

    public static synchronized ApiServer get() {
        if (server == null) {
            server = ApiServer.start(Integer.getInteger("jjb.server.port", 18765));
        }
        return server;
    }

    /** Signs in with a WeChat code through App.instance and stores what LoginActivity stores. */
    public static LoginBean signIn(String wxCode) {
        get();
        Map<String, String> form = new HashMap<>();
        form.put("code", wxCode);
        BaseResponseEntity<LoginBean> answer = App.Companion.getInstance().login(form).blockingFirst();
        LoginBean bean = answer.getData();
        App.Companion.getEDIT().putString("token", bean.getToken())
                .putString("id", bean.getUserInfo().getId())
                .putString("nickname", bean.getUserInfo().getNickname())
                .commit();
        return bean;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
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
