package com.task.jjb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.task.jjb.net.network.ApiService;
import com.task.jjb.net.network.TestRetrofitClient;
import com.task.jjb.net.ui.activity.login.LoginActivity;
import com.task.jjb.net.ui.activity.login.LoginUserActivity;
import com.task.jjb.wxapi.WXEntryActivity;

import localserver.AdServer;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on this machine: Robolectric (the host) creates App, launches the launcher
 * LoginActivity and prints what the screen shows, with the app's server stand-in running at the
 * app's base URLs and the task web page SDK's ad server stand-in at mdui.api.url.
 * -Dsignin=&lt;wx code&gt; signs in with a WeChat reply (see signIn), several codes separated by
 * commas one after the other; -Dopen=&lt;activity class&gt; opens that activity next.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's server must be up before LoginActivity makes its first requests at start.
        TestServer.get();
        AdServer.start(Integer.getInteger("mdui.server.port", 18766));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        print(login.get());
        String codes = System.getProperty("signin");
        if (codes != null && !codes.isEmpty()) {
            String[] users = codes.split(",");
            for (int i = 0; i < users.length; i++) {
                if (i > 0) {
                    // the next user on this phone: the last one's stored sign-in is dropped, as on sign-out
                    App.Companion.getEDIT().putString("code", "").putString("token", "").commit();
                    login = Robolectric.buildActivity(LoginActivity.class).setup();
                    print(login.get());
                }
                signIn(login, users[i]);
            }
        }
        String next = System.getProperty("open");
        if (next != null && !next.isEmpty()) {
            // The screen is opened after any sign-in, so it starts with the stored token.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(next));
            print(Robolectric.buildActivity(Class.forName(next).asSubclass(Activity.class), intent).setup().get());
        }
    }

    /**
     * -Dsignin=&lt;wx code&gt;: WeChat's reply to the app's sign-in request goes to WXEntryActivity, then
     * LoginActivity resumes, logs in with the code and opens the screen it goes to. A new user gets
     * LoginUserActivity: its first sex, age and profession are tapped and 完成 pressed, which leads
     * to MainActivity.
     */
    private static void signIn(ActivityController<LoginActivity> login, String code) throws Exception {
        // LoginActivity is paused so that resume below runs its onResume, where it reads the code
        // that WXEntryActivity stored.
        login.pause();
        System.out.println("-- WeChat replies to WXEntryActivity with code " + code);
        Robolectric.buildActivity(WXEntryActivity.class, TestServer.weChatReply(code)).setup();
        login.resume();
        Activity shown = follow(login.get());
        print(shown);
        if (shown instanceof LoginUserActivity) {
            TextView sex = shown.findViewById(R.id.login_user_man);
            TextView age = firstRow(shown, R.id.login_user_age), job = firstRow(shown, R.id.login_user_profession);
            TextView done = shown.findViewById(R.id.login_user_btn);
            System.out.println("-- taps " + sex.getText() + ", " + age.getText() + ", " + job.getText() + ", " + done.getText());
            sex.performClick();
            age.performClick();
            job.performClick();
            done.performClick();
            print(follow(shown));
        }
    }

    private static TextView firstRow(Activity screen, int list) {
        // Child 0 is the first visible row, which is the first item after setup has laid out the
        // list.
        return ((RecyclerView) screen.findViewById(list)).getChildAt(0).findViewById(R.id.item_string);
    }

    /**
     * Waits until the screen starts another one, and launches that. Intents without a screen of the
     * app (the permission request LoginActivity makes at start) are passed over.
     */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        TestServer.await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // getNextStartedActivity consumes each recorded intent. Intents with no component,
            // such as the permission request, are skipped, and the wait goes on.
            if (i != null && i.getComponent() != null) started[0] = i;
            return started[0] != null;
        });
        Intent next = started[0];
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper until no request of the app's two clients has been running for a while. */
    private static void settle() {
        Context app = RuntimeEnvironment.getApplication();
        // These are the two clients the app's calls go through, one for each base URL.
        OkHttpClient[] clients = {TestRetrofitClient.Companion.getInstance(app, ApiService.Companion.getBASE_URL()).getOkHttpClient(),
                TestRetrofitClient.Companion.getInstance(app).getOkHttpClient()};
        long end = System.currentTimeMillis() + 10_000;
        // This needs ten quiet rounds in a row, about 200 ms. After ten seconds it returns even if
        // calls are still running.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            boolean busy = false;
            // A call that just finished posts its result to the main looper. The next round's idle
            // runs it before quiet can count up.
            for (OkHttpClient client : clients) busy |= client.dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void print(Activity activity) {
        // The screen is printed after loading has settled, so it shows the answers from the
        // server.
        settle();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), activity.getResources(), "");
    }

    private static void print(View view, Resources res, String indent) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Generated ids have no resource entry, and the lookup throws for them. Those
                // views are printed without an id.
                id = " #" + res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are not printed, but their children are, at the same
        // indent.
        boolean shows = !id.isEmpty() || !text.isEmpty();
        if (shows) System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), res, shows ? indent + "  " : indent);
            }
        }
    }
}
