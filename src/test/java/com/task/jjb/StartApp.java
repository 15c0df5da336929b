package com.task.jjb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.task.jjb.net.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on this machine: Robolectric (the host) creates App, launches the launcher
 * LoginActivity and prints what the screen shows. -Dopen=&lt;activity class&gt; opens that activity next.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        print(shown);
        String next = System.getProperty("open");
        if (next != null && !next.isEmpty()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(next));
            print(Robolectric.buildActivity(Class.forName(next).asSubclass(Activity.class), intent).setup().get());
        }
    }

    static void print(Activity activity) {
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), activity.getResources(), "");
    }

    private static void print(View view, Resources res, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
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
