/*
 * Loads and plays a video ad through the ad SDK and passes its events on to the game's video
 * listener. onInit builds the SDK listener. On its first call, load creates the SDK video ad, then
 * requests it, marks loading and arms the base class timeout. The fill and failure callbacks
 * update the loading, loaded and failed flags and stop the timeout. show plays the ad, and the
 * playback callbacks report start, end and dismissal.
 */
package com.pelnefen.game.ad.hongyi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenMotivateVideoAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.galrenex.leto.game.base.be.BaseVideoAd;
import com.galrenex.leto.game.base.be.IVideoAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;

@Keep
public class HongyiVideoAD extends BaseVideoAd {
    private static final String TAG = HongyiVideoAD.class.getSimpleName();
    HyAdXOpenMotivateVideoAd rewardVideoAd;
    HyAdXOpenListener adListener;

    public HongyiVideoAD(Context context, ViewGroup viewGroup, AdConfig adConfig, int posType, IVideoAdListener listener) {
        super(context, viewGroup, adConfig, posType, listener);
    }

    @Override
    protected void onInit() {
        try {
            adListener = new HyAdXOpenListener() {

                // A fill ends loading, clears the failed flag and stops the timeout before the
                // game is told the ad is ready.
                @Override
                public void onAdFill(int i, String s, View view) {
                    mFailed = false;
                    loaded = true;
                    loading = false;
                    clearTimeout();
                    if(mVideoAdListener != null){
                        mVideoAdListener.onAdLoaded(mAdInfo,1);
                    }
                }

                @Override
                public void onAdShow(int i, final String s) {
                    if(mVideoAdListener != null){
                        mVideoAdListener.onPresent(mAdInfo);
                    }
                }

                @Override
                public void onAdClick(int i, String s) {
                    if(mVideoAdListener != null){
                        mVideoAdListener.onClick(mAdInfo);
                    }
                }



                // Closing stops any timeout still armed before the game is told the ad was
                // dismissed.
                @Override
                public void onAdClose(int i, String s) {
                    clearTimeout();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onDismissed(mAdInfo);
                    }
                }

                @Override
                public void onAdFailed(int i, final String s) {
                    LetoTrace.d(TAG, "onError: " + s);
                    loaded = false;
                    loading = false;
                    mFailed = true;
                    clearTimeout();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onFailed(mAdInfo, s);
                    }
                }

                // Playback start and end map to onVideoStart and onVideoComplete; download events
                // are not forwarded.
                @Override
                public void onVideoPlayStart(int i, String s) {
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoStart(mAdInfo);
                    }
                }

                @Override
                public void onVideoPlayEnd(int i, String s) {
                    if(mVideoAdListener != null){
                        mVideoAdListener.onVideoComplete(mAdInfo);
                    }
                }

                @Override
                public void onVideoDownloadSuccess(int i, String s) {

                }

                @Override
                public void onVideoDownloadFailed(int i, String s) {

                }
            };
        } catch (Throwable e) {
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mAdInfo,"ad init exception: "+e.getLocalizedMessage());
            }
        }
    }


    @Override
    protected void handlerTimeOut() {
        if (mVideoAdListener != null) {
            mVideoAdListener.onFailed(mAdInfo, "load time out");
        }
    }


    @Override
    public void show() {
        LetoTrace.d(TAG, "show");
        // Without a prior load no SDK ad exists, so show reports failure instead of playing.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        } else {
            if(mVideoAdListener != null){
                mVideoAdListener.onFailed(mAdInfo,"ad init exception");
            }
        }
    }

    @Override
    public void load() {
        LetoTrace.d(TAG, "load");
        try {
            // The SDK video ad is built with an Activity, so any other context fails at once and
            // no timeout is armed.
            if (mContext instanceof Activity) {
                // Built once with the listener from onInit, which must already have run, and
                // reused on later loads.
                if (rewardVideoAd == null) {
                    rewardVideoAd = new HyAdXOpenMotivateVideoAd((Activity) mContext, mPosId, adListener);
                }
                rewardVideoAd.load();
                // loading is set only after the SDK request returns without throwing; if it
                // throws, the catch below resets both flags and reports failure.
                loading = true;
                startTimeout();
            } else {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(mAdInfo, "context is not activity");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            loading = false;
            loaded = false;
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mAdInfo, "load exception");
            }
        }
    }


    @Override
    public void destroy() {
        // Resets the flags and stops the timeout; the SDK ad object is kept for a later load.
        try {
            loading =false;
            loaded = false;
            clearTimeout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
