// Stand-in for Umeng's MobclickAgent (analytics): profile sign-in/off calls are accepted and dropped.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
