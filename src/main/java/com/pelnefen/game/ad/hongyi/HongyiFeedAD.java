/*
 * Loads a native image ad through the ad SDK and shows it inside the game's container. onInit
 * builds the SDK listener. On its first call, load creates the SDK image ad with sizes taken from
 * the ad config, then requests the ad. The fill callback reports the load, styles the title and
 * adds the SDK view to the container with margins. The game reads the ad through getNativeView and
 * getActionType, while getGenericModel supplies only empty values. No load timeout is used here:
 * load does not arm one and handlerTimeOut does nothing.
 */
package com.pelnefen.game.ad.hongyi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hytt.hyadxopensdk.hyadxopenad.HyAdXOpenImageAd;
import com.hytt.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.galrenex.leto.game.base.be.BaseFeedAd;
import com.galrenex.leto.game.base.be.FeedAdModel;
import com.galrenex.leto.game.base.be.IAdListener;
import com.galrenex.leto.game.base.be.bean.AdConfig;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;

@Keep
public class HongyiFeedAD extends BaseFeedAd {
    private static final String TAG = HongyiFeedAD.class.getSimpleName();
    private volatile boolean _renderFailed;
    HyAdXOpenImageAd feedAd;
    HyAdXOpenListener adListener;

    /**
     * Only the error path of load and destroy write these fields, and both set them to false.
     */
    boolean loaded = false;
    boolean loading = false;

    public HongyiFeedAD(Context context, ViewGroup viewGroup, AdConfig adConfig, int posType, IAdListener listener) {
        super(context, viewGroup, adConfig, posType, listener);
    }


    @Override
    protected void handlerTimeOut() {

    }


    /**
     * Every getter returns null, zero or -1, so this model carries no title, text, image or score;
     * the ad content reaches the game through getNativeView.
     */
    private FeedAdModel _genericModel = new FeedAdModel() {
        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public String getButtonText() {
            return null;
        }

        @Override
        public int getInteractionType() {
            return -1;
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public int getAppScore() {
            return 0;
        }

        @Override
        public int getAppCommentNum() {
            return 0;
        }

        @Override
        public int getAppSize() {
            return 0;
        }

        @Override
        public String getImageUrl() {
            return null;
        }

        @Override
        public String getVideoUrl() {
            return null;
        }
    };

    @Override
    public int getActionType() {
        // Once the SDK ad exists, the action type is always the base conversion of the fixed value
        // 2; before load it falls back to the base class.
        return feedAd != null ? ttInteractionType2ActionType(2) : super.getActionType();
    }

    @Override
    public FeedAdModel getGenericModel() {
        return _genericModel;
    }


    @Override
    public View getNativeView() {
        // Returns null until load has created the SDK ad.
        if (feedAd == null) {
            return null;
        }
        return feedAd.getView();
    }

    @Override
    public void show() {
    }

    @Override
    protected void onInit() {
        LetoTrace.d(TAG, "onInit");
        try {

            adListener = new HyAdXOpenListener() {
                @Override
                public void onAdFill(int i, String s, View view) {
                    LetoTrace.d(TAG, "onAdFill: " + s);
                    // A fill without a view is ignored, so neither a loaded nor a failed callback
                    // reaches the game for it.
                    if (view != null) {
                        // The game is told the ad loaded before the view is placed in the
                        // container.
                        if (mAdListener != null) {
                            mAdListener.onAdLoaded(mAdInfo, 1);
                        }
                        if (mContainer != null) {
                            // The container is cleared first so only this ad's view remains; the
                            // view is centred horizontally with an 8 dp margin on every side.
                            mContainer.removeAllViews();
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            params.leftMargin = DensityUtil.dip2px(mContext,8);
                            params.rightMargin = DensityUtil.dip2px(mContext,8);
                            params.topMargin = DensityUtil.dip2px(mContext,8);
                            params.bottomMargin = DensityUtil.dip2px(mContext,8);
                            // The title is styled only if the ad and its title view exist: black
                            // text at size 18.
                            if(feedAd != null && feedAd.getTitleView()!= null){
                                feedAd.getTitleView().setTextColor(ColorUtil.parseColor("#000000"));
                                feedAd.getTitleView().setTextSize(18);
                                feedAd.getTitleView().setBottom(DensityUtil.dip2px(mContext,2));
                            }
                            mContainer.addView(view,params);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAdShow(int i, String s) {
                    LetoTrace.d(TAG, "onAdShow ");
                    if (mAdListener != null) {
                        mAdListener.onPresent(mAdInfo);
                    }
                }

                @Override
                public void onAdClick(int i, String s) {
                    LetoTrace.d(TAG, "onAdClick ");
                    if (mAdListener != null) {
                        mAdListener.onClick(mAdInfo);
                    }
                }

                @Override
                public void onAdFailed(int i, String s) {
                    LetoTrace.d(TAG, "onAdFailed: " + s);
                    // Failure marks the ad failed and empties the container so no earlier ad stays
                    // visible.
                    mFailed = true;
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
                    if (mAdListener != null) {
                        mAdListener.onDismissed(mAdInfo);
                    }
                }

                // Video events are not forwarded to the game.
                @Override
                public void onVideoPlayStart(int i, String s) {

                }

                @Override
                public void onVideoPlayEnd(int i, String s) {

                }

                @Override
                public void onVideoDownloadSuccess(int i, String s) {

                }

                @Override
                public void onVideoDownloadFailed(int i, String s) {

                }
            };
        } catch (Throwable e) {
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "ad init exception: " + e.getLocalizedMessage());
            }
        }
    }


    @Override
    public void load() {
        LetoTrace.d(TAG, "load");
        try {

            // The SDK ad is built with an Activity, so any other context fails at once.
            if (mContext instanceof Activity) {
                // Created once and then reused, so the config sizes and the onInit listener are
                // fixed at the first load.
                if (feedAd == null) {
                    // Sizes pass through DensityUtil.dip2px. Width is the configured width less
                    // 16, matching the two 8 dp side margins, and the second height is 40 less,
                    // e.g. a 360 by 250 config gives 344 by 250 and then 344 by 210.
                    feedAd = new HyAdXOpenImageAd((Activity) mContext, mPosId, 1,
                            DensityUtil.dip2px(mContext,mAdCfg.getMgcWidth()-16), DensityUtil.dip2px(mContext,mAdCfg.getMgcHeight()),
                            DensityUtil.dip2px(mContext,mAdCfg.getMgcWidth()-16), DensityUtil.dip2px(mContext,mAdCfg.getMgcHeight()-40),adListener
                            );
                }
                // No timeout is armed after the request, so the only outcomes are the SDK
                // callbacks or an exception caught below.
                feedAd.load();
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
        try {
            loading = false;
            loaded = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
