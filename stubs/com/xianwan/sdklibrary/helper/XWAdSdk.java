// Stand-in for the xianwan ad-wall SDK's XWAdSdk: no ad wall exists on this host; init keeps the context the wall page is opened from.
package com.xianwan.sdklibrary.helper;

import android.content.Context;

public class XWAdSdk {
    static Context appContext;

    public static void init(Context context, String appId, String appSecret) {
        appContext = context.getApplicationContext();
    }

    public static void showLOG(boolean show) {
    }
}
