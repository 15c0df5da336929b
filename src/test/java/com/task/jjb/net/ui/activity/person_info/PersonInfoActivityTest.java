/*
 * Opens PersonInfoActivity for a new account and expects a tap on the empty phone field to open
 * RegisterActivity. It then sets the gender and binds a phone through ApiService, and reopens the
 * screen to see both. The binding code is read back from the test server for the same number, so
 * the send-code call must run first.
 */
package com.task.jjb.net.ui.activity.person_info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.network.ApiService;
import com.task.jjb.net.ui.fragment.me.task.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** My account: sex and phone from getUserInfo; an empty number opens the binding screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Test
    public void showsTheServersSexAndPhoneAndOpensBindingWithoutAPhone() {
        TestServer.signIn("i14-person");
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView mobile = screen.findViewById(R.id.me_person_info_mobile);
        // With no phone bound, tapping the field must start the binding screen.
        mobile.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        String phone = "13800001416";
        ApiService api = App.Companion.getInstance();
        api.updateUserInfo(map("gender", "1")).blockingFirst();
        api.getBindPhoneCode(map("phone", phone)).blockingFirst();
        Map<String, String> bind = map("phone", phone);
        bind.put("code", TestServer.get().phoneCode(phone));
        api.bindPhone(bind).blockingFirst();

        // A fresh activity is built because the first one loaded the profile before the updates.
        screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView shown = screen.findViewById(R.id.me_person_info_mobile);
        // The profile loads asynchronously, so the sex text is read only after the phone number
        // appears.
        TestServer.await(() -> phone.equals(shown.getText().toString()));
        assertEquals("男", ((TextView) screen.findViewById(R.id.me_person_info_sex)).getText().toString());
    }

    private static Map<String, String> map(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
