package com.task.jjb.net.utils.circle_viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.task.jjb.R;
import com.task.jjb.net.utils.circle_viewpage.holder.HolderCreator;
import com.task.jjb.net.utils.circle_viewpage.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that turns its pages by itself every interval and starts again at the first page after
 * the last. A row of dots along the bottom marks the page shown.
 */
public class CircleViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Always a copy made by setPages, so later changes to the caller's list do not show. getList
     * returns this copy.
     */
    private List<T> mList = new ArrayList<>();
    private int mCheckedRes = R.drawable.ic_circle_selector;
    private int mNormalRes = R.drawable.ic_circle_unselector;
    /**
     * Milliseconds between turns.
     */
    private int mInterval = 3000;
    private OnPageClickListener mOnPageClickListener;

    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page the runnable does not post itself again, so nothing turns.
            if (mList.size() > 1) {
                // Wraps after the last page: with 3 pages, page 2 goes to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mList.size());
                // Reposts itself. stopLoop removes the pending run.
                postDelayed(this, mInterval);
            }
        }
    };

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        // The dots stay hidden until isShowIndicator(true).
        mIndicator.setVisibility(GONE);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This runs for swipes as well as for the loop's turns.
                markDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Takes effect at the next markDot, which comes on a page change or setPages.
     */
    public void setIndicator(int checkedRes, int normalRes) {
        mCheckedRes = checkedRes;
        mNormalRes = normalRes;
    }

    public void isShowIndicator(boolean show) {
        mIndicator.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Applies from the next post. A turn already pending keeps its old delay.
     */
    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Replaces the pages; the creator makes one holder per page. Turning starts again from the
     * first page.
     */
    public <VH extends ViewHolder> void setPages(List<T> list, final HolderCreator<VH> creator) {
        // Stopped first so only one posted loop runs after this call.
        stopLoop();
        mList = new ArrayList<>(list);
        mIndicator.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // Padding is in pixels, not dp.
            dot.setPadding(6, 6, 6, 6);
            mIndicator.addView(dot);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new holder and view are made each time a page is built. Destroyed pages are
                // built again, not reused.
                ViewHolder<T> holder = creator.createViewHolder();
                View page = holder.createView(getContext());
                holder.onBind(getContext(), mList.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPageClickListener != null) {
                            mOnPageClickListener.onPageClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The dot is marked directly, because onPageSelected may not fire when the pager is
        // already at 0.
        mViewPager.setCurrentItem(0);
        markDot(0);
        // The first turn comes one interval later. Detaching stops the loop, and only setPages
        // starts it again.
        postDelayed(mLoop, mInterval);
    }

    public void stopLoop() {
        removeCallbacks(mLoop);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /**
     * A position with no matching dot leaves every dot unchecked.
     */
    private void markDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(i == position ? mCheckedRes : mNormalRes);
        }
    }
}
