/*
 * Loads a banner ad through the ad SDK and passes its events on to the game's ad listener. onInit
 * builds one SDK listener. On its first call, load creates the SDK banner with that listener, then
 * requests the ad and arms the base class timeout. The SDK callbacks update the loading, loaded
 * and failed flags, clear the timeout and put the returned view into the container. show asks the
 * SDK banner to display, and destroy resets the flags and stops the timeout.
 */
package com.pelnefen.game.ad.hongyi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenBannerAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.galrenex.leto.game.base.be.BaseAd;
import com.galrenex.leto.game.base.be.IAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

@Keep
public class HongyiBannerAD extends BaseAd {
    private static final String TAG = HongyiBannerAD.class.getSimpleName();
    HyAdXOpenBannerAd bannerAd;
    HyAdXOpenBannerListener adListener;

    public HongyiBannerAD(Context context, ViewGroup viewGroup, AdConfig adConfig, int posType, IAdListener listener) {
        super(context, viewGroup, adConfig, posType, listener);
    }

    @Override
    protected void onInit() {
        LetoTrace.d(TAG, "onInit");
        try {
            // Every callback except onAdClick stops the pending load timeout, so the timeout does
            // not report a failure once the SDK has answered.
            adListener = new HyAdXOpenBannerListener() {
                @Override
                public void onAdFill(int i, String s, View view) {
                    LetoTrace.d(TAG, "hyAdXOpenBannerAd onAdFill: " + s);
                    loading = false;
                    loaded = true;
                    mFailed = false;
                    clearTimeout();
                    // The filled view replaces whatever the container held, so only one banner
                    // view is shown at a time.
                    if (mContainer != null) {
                        mContainer.removeAllViews();
                        mContainer.addView(view);
                    }
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded(mAdInfo, 1);
                    }
                }

                @Override
                public void onAdShow(int i, String s) {
                    LetoTrace.d(TAG, "onAdShow ");
                    clearTimeout();
                    if(mAdListener != null){
                        mAdListener.onPresent(mAdInfo);
                    }
                }

                @Override
                public void onAdClick(int i, String s) {
                    LetoTrace.d(TAG, "onAdClick ");
                    if(mAdListener != null){
                        mAdListener.onClick(mAdInfo);
                    }
                }

                @Override
                public void onAdFailed(int i, String s) {
                    LetoTrace.d(TAG, "onAdFailed: " + s);
                    mFailed = true;
                    clearTimeout();
                    // On failure the container is emptied so no earlier banner stays visible.
                    if (mContainer != null) {
                        mContainer.removeAllViews();
                    }
                    if (mAdListener != null) {
                        mAdListener.onFailed(mAdInfo, s);
                    }
                }

                @Override
                public void onAdClose(int i, String s) {
                    LetoTrace.d(TAG, "onAdClose");
                    clearTimeout();
                    if(mAdListener != null){
                        mAdListener.onDismissed(mAdInfo);
                    }
                }

            };

        } catch (Throwable e) {
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "ad init exception: " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    protected void handlerTimeOut() {
        if (mAdListener != null) {
            mAdListener.onFailed(mAdInfo, "banner is null");
        }
    }


    @Override
    public void show() {
        LetoTrace.d(TAG,"show");
        try {
            // A banner exists only after load has run with an Activity context; otherwise show
            // reports failure instead of throwing.
            if (bannerAd != null) {
                bannerAd.show();
            } else {
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "banner is null");
                }
            }
        } catch (Throwable e) {
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "show exception");
            }
        }
    }

    @Override
    public void load() {
        LetoTrace.d(TAG,"load");
        try {
            // The SDK banner is built with an Activity, so any other context fails at once and no
            // timeout is armed.
            if (mContext instanceof Activity) {
                // Created once and reused on later loads, keeping the listener from onInit, which
                // must therefore have run before the first load.
                if (bannerAd == null) {
                    // Width is the full screen width in pixels and height keeps a 640 by 100 ratio
                    // with integer truncation, e.g. a 1080 px wide screen gives 1080*100/640 = 168
                    // px tall.
                    bannerAd = new HyAdXOpenBannerAd((Activity) mContext, mPosId, mContext.getResources().getDisplayMetrics().widthPixels,
                            mContext.getResources().getDisplayMetrics().widthPixels*100/640, adListener);
                }
                bannerAd.load();
                // The timeout is armed only after the load request returns; if the request throws,
                // the catch below reports failure and no timeout runs.
                startTimeout();
            } else {
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "context is not activity");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            loading = false;
            loaded = false;
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "load exception");
            }
        }
    }

    @Override
    public void destroy() {
        // The SDK banner object is kept, so a later load reuses it.
        try {
            loading = false;
            loaded = false;
            clearTimeout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
