/*
 * Sets up the ad SDK for this ad network when the base manager runs its init step, passing the
 * context and the app id taken from the ad config.
 */
package com.pelnefen.game.ad.hongyi;

import android.content.Context;
import android.support.annotation.Keep;

import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.galrenex.leto.game.base.be.BaseADManager;
import com.galrenex.leto.game.base.be.bean.AdConfig;

@Keep
public class HongyiADManager extends BaseADManager {
    private final static String TAG = HongyiADManager.class.getSimpleName();
    private final static String version = "6.1.8";

    private static boolean sInit = false;

    public HongyiADManager(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }


    @Override
    protected void onInit() {
        // Any error thrown by SDK setup is printed and swallowed, so no failure reaches the caller
        // from here.
        try {
            HyAdXOpenSdk.getInstance().init(mContext, mAdConfig.getApp_id());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
