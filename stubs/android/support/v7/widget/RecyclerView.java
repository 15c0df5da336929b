// Stand-in for the Android Support Library's RecyclerView (android.support.v7.widget): one child view per item,
// created and bound through the Adapter, laid out one after another in the LayoutManager's orientation (rows of
// spanCount for a grid) and scrolled as a whole. Adapters that report more than MAX_ITEMS items (endless lists)
// get a sliding window of WINDOW items instead. Every notify* rebuilds the children at once.
package android.support.v7.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    /** Adapters with more items than this are shown through a window of WINDOW items that slides along. */
    static final int MAX_ITEMS = 1000;
    static final int WINDOW = 30;
    private static final int SCROLL_DURATION_MS = 250;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    /** The bound holders, in child order; holder i shows item mFirst + i. */
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private int mFirst;
    private int mContentExtent;
    private int mPendingScrollPosition = NO_POSITION;
    private boolean mLaidOut;
    private boolean mRebuilding;
    private boolean mHasFixedSize;
    private ValueAnimator mScrollAnimator;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebind(positionStart, itemCount);
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        mHolders.clear();
        removeAllViews();
        mFirst = 0;
        super.scrollTo(0, 0);
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (layout != null && layout.mRecyclerView != null) {
            throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        super.scrollTo(0, 0);
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only stored; nothing in this class reads it. The library uses it to avoid remeasuring
        // itself when the adapter's contents change.
        mHasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return mHasFixedSize;
    }

    // ---- children -------------------------------------------------------------------------------------------

    private boolean windowed() {
        return mAdapter != null && mAdapter.getItemCount() > MAX_ITEMS;
    }

    /** Creates (or reuses, by view type) and binds one child per item of the window; without a layout manager nothing shows. */
    private void rebuild() {
        if (mRebuilding) {
            post(this::rebuild);
            return;
        }
        mRebuilding = true;
        try {
            SparseArray<List<ViewHolder>> pool = new SparseArray<>();
            for (ViewHolder holder : mHolders) {
                holder.mPosition = NO_POSITION;
                List<ViewHolder> list = pool.get(holder.mItemViewType);
                if (list == null) {
                    list = new ArrayList<>();
                    pool.put(holder.mItemViewType, list);
                }
                list.add(holder);
            }
            mHolders.clear();
            removeAllViews();
            if (mAdapter == null || mLayout == null) {
                return;
            }
            int count = mAdapter.getItemCount();
            int n = count;
            if (windowed()) {
                n = WINDOW;
                mFirst = Math.max(0, Math.min(mFirst, count - WINDOW));
            } else {
                mFirst = 0;
            }
            // Creates and binds a child for every item, or for every item of the window. Examples:
            // 1000 items means 1000 binds, including items far off screen. The library binds only
            // what fits the viewport plus a small cache.
            for (int i = 0; i < n; i++) {
                int position = mFirst + i;
                int type = mAdapter.getItemViewType(position);
                List<ViewHolder> free = pool.get(type);
                ViewHolder holder = free != null && !free.isEmpty()
                        ? free.remove(free.size() - 1) : mAdapter.createViewHolder(this, type);
                mAdapter.bindViewHolder(holder, position);
                mHolders.add(holder);
                addView(holder.itemView);
            }
        } finally {
            mRebuilding = false;
            mLaidOut = false;
            requestLayout();
        }
    }

    /** Binds the shown items of the range again; a changed view type needs new children. */
    private void rebind(int positionStart, int itemCount) {
        for (int position = positionStart; position < positionStart + itemCount; position++) {
            int i = position - mFirst;
            if (i < 0 || i >= mHolders.size()) {
                continue;
            }
            ViewHolder holder = mHolders.get(i);
            if (holder.mItemViewType != mAdapter.getItemViewType(position)) {
                rebuild();
                return;
            }
            mAdapter.bindViewHolder(holder, position);
        }
    }

    // ---- scrolling ------------------------------------------------------------------------------------------

    private boolean vertical() {
        return mLayout == null || mLayout.isVertical();
    }

    private boolean canScrollMain() {
        return mLayout != null && (vertical() ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally());
    }

    private int mainScroll() {
        return vertical() ? getScrollY() : getScrollX();
    }

    private void setMainScroll(int scroll) {
        if (vertical()) {
            super.scrollTo(0, scroll);
        } else {
            super.scrollTo(scroll, 0);
        }
    }

    private int viewportStart() {
        return vertical() ? getPaddingTop() : getPaddingLeft();
    }

    private int viewportEnd() {
        return vertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    private int maxScroll() {
        return Math.max(0, mContentExtent - (viewportEnd() - viewportStart()));
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(vertical() ? y : x);
    }

    private void scrollByInternal(int delta) {
        if (!canScrollMain() || delta == 0) {
            return;
        }
        setMainScroll(Math.max(0, Math.min(mainScroll() + delta, maxScroll())));
        slideWindow();
    }

    public void smoothScrollBy(int dx, int dy) {
        // Always lasts SCROLL_DURATION_MS, whether the distance is 10 or 10000 pixels. The library
        // derives the duration from the distance.
        animateScroll(vertical() ? dy : dx, SCROLL_DURATION_MS);
    }

    /** Shows {@code position} at the start of the list. */
    public void scrollToPosition(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        finishScrollAnimation();
        if (windowed() && (position < mFirst || position >= mFirst + mHolders.size())) {
            mFirst = position;
            setMainScroll(0);
            rebuild();
        }
        // The item is always moved to the start, even when it is already fully in view, unless the
        // scroll limit stops it. LinearLayoutManager in the library scrolls only as far as needed
        // to make the item visible.
        mPendingScrollPosition = position;
        requestLayout();
    }

    void smoothScrollToTarget(SmoothScroller scroller) {
        int target = scroller.getTargetPosition();
        if (mAdapter == null || target < 0 || target >= mAdapter.getItemCount()) {
            return;
        }
        int i = target - mFirst;
        // Jumps without animation when the list has not been laid out or the target has no child
        // in the window. The library's smooth scroller scrolls toward such an item smoothly.
        if (!mLaidOut || i < 0 || i >= mHolders.size()) {
            scrollToPosition(target);
            return;
        }
        View child = mHolders.get(i).itemView;
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int start = vertical() ? child.getTop() - lp.topMargin : child.getLeft() - lp.leftMargin;
        int end = vertical() ? child.getBottom() + lp.bottomMargin : child.getRight() + lp.rightMargin;
        int scroll = mainScroll();
        int snap = scroller.snapPreference(vertical());
        if (snap == LinearSmoothScroller.SNAP_TO_ANY) {
            snap = start < scroll + viewportStart() ? LinearSmoothScroller.SNAP_TO_START
                    : end > scroll + viewportEnd() ? LinearSmoothScroller.SNAP_TO_END : LinearSmoothScroller.SNAP_TO_ANY;
        }
        int delta = snap == LinearSmoothScroller.SNAP_TO_START ? start - viewportStart() - scroll
                : snap == LinearSmoothScroller.SNAP_TO_END ? end - viewportEnd() - scroll : 0;
        animateScroll(delta, scroller.timeForScrolling(Math.abs(delta)));
    }

    private void animateScroll(int delta, int durationMs) {
        finishScrollAnimation();
        if (delta == 0 || !canScrollMain()) {
            return;
        }
        if (durationMs <= 0) {
            scrollByInternal(delta);
            return;
        }
        final int[] done = {0};
        ValueAnimator animator = ValueAnimator.ofInt(0, delta);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            int value = (Integer) a.getAnimatedValue();
            scrollByInternal(value - done[0]);
            done[0] = value;
        });
        mScrollAnimator = animator;
        animator.start();
    }

    private void finishScrollAnimation() {
        ValueAnimator running = mScrollAnimator;
        mScrollAnimator = null;
        if (running != null) {
            // end() runs the animator to its final value, so the rest of the distance is scrolled
            // at once. This happens before scrollToPosition and before each new animated scroll.
            // The library's stopScroll halts where the scroll has got to.
            running.end();
        }
    }

    /** In window mode, moves the window on by the lines that have scrolled out at the start. */
    private void slideWindow() {
        if (!windowed() || !mLaidOut || mHolders.isEmpty()) {
            return;
        }
        int span = Math.max(1, mLayout.getSpanCount());
        int firstStart = childStart(0);
        int passed = 0;
        while (passed + span < mHolders.size() && childStart(passed + span) - firstStart <= mainScroll()) {
            passed += span;
        }
        if (passed == 0 || mFirst + passed + WINDOW > mAdapter.getItemCount()) {
            return;
        }
        int removed = childStart(passed) - firstStart;
        // The window only ever moves forward, and only while WINDOW items remain ahead. Scrolling
        // back stops at item mFirst, and earlier items come back only through scrollToPosition.
        // The library scrolls back through every item.
        mFirst += passed;
        setMainScroll(mainScroll() - removed);
        rebuild();
    }

    private int childStart(int index) {
        View child = mHolders.get(index).itemView;
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return vertical() ? child.getTop() - lp.topMargin : child.getLeft() - lp.leftMargin;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mContentExtent : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? getHeight() - getPaddingTop() - getPaddingBottom() : 0;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? getScrollY() : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mContentExtent : 0;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? getWidth() - getPaddingLeft() - getPaddingRight() : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? getScrollX() : 0;
    }

    // ---- measure and layout ---------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = vertical();
        int span = Math.max(1, mLayout.getSpanCount());
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        if (span > 1 && crossMode != MeasureSpec.UNSPECIFIED) {
            // Each item takes exactly one of span equal cells. Example: 300 px across with span 3
            // gives 100 px cells. GridLayoutManager in the library can also let an item cover
            // several cells through a SpanSizeLookup.
            crossSize /= span;
            crossMode = MeasureSpec.EXACTLY;
        }
        int mainSize = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        int mainMode = MeasureSpec.getMode(mainSpec);
        boolean canScroll = canScrollMain();

        int total = 0;
        int maxCross = 0;
        for (int line = 0; line < mHolders.size(); line += span) {
            int lineMain = 0;
            int lineCross = 0;
            for (int i = line; i < Math.min(line + span, mHolders.size()); i++) {
                View child = mHolders.get(i).itemView;
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
                int childCross = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(crossSize, crossMode), crossMargins,
                        vertical ? lp.width : lp.height);
                int childMain = mainChildSpec(mainSize, mainMode, mainMargins, vertical ? lp.height : lp.width, canScroll);
                if (vertical) {
                    child.measure(childCross, childMain);
                } else {
                    child.measure(childMain, childCross);
                }
                int measuredMain = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
                int measuredCross = vertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
                lineMain = Math.max(lineMain, measuredMain + mainMargins);
                lineCross += span > 1 ? crossSize : measuredCross + crossMargins;
            }
            total += lineMain;
            maxCross = Math.max(maxCross, lineCross);
        }
        mContentExtent = total;
        int main = resolveSize(total + mainPad, mainSpec);
        int cross = resolveSize(maxCross + crossPad, crossSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    /** Along the scrolling direction an item may be as long as it likes; otherwise it is bounded like in any parent. */
    private static int mainChildSpec(int size, int mode, int margins, int childDimension, boolean canScroll) {
        if (!canScroll) {
            return getChildMeasureSpec(MeasureSpec.makeMeasureSpec(size, mode), margins, childDimension);
        }
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (childDimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, size - margins), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        boolean vertical = vertical();
        int span = Math.max(1, mLayout.getSpanCount());
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int crossSize = vertical ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom();
        int cell = crossSize / span;
        int main = viewportStart();
        for (int line = 0; line < mHolders.size(); line += span) {
            int lineMain = 0;
            for (int i = line; i < Math.min(line + span, mHolders.size()); i++) {
                View child = mHolders.get(i).itemView;
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cross = crossStart + (i - line) * cell;
                if (vertical) {
                    int left = cross + lp.leftMargin;
                    int top = main + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    lineMain = Math.max(lineMain, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                } else {
                    int left = main + lp.leftMargin;
                    int top = cross + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    lineMain = Math.max(lineMain, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                }
            }
            main += lineMain;
        }
        mContentExtent = main - viewportStart();
        mLaidOut = true;
        if (mPendingScrollPosition != NO_POSITION) {
            int i = mPendingScrollPosition - mFirst;
            mPendingScrollPosition = NO_POSITION;
            if (i >= 0 && i < mHolders.size()) {
                setMainScroll(childStart(i) - viewportStart());
            }
        }
        setMainScroll(Math.max(0, Math.min(mainScroll(), maxScroll())));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---- nested types ---------------------------------------------------------------------------------------

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Hears of an adapter's data changes. */
    public abstract static class AdapterDataObserver {
        /**
         * Only full-set and range-changed events exist here. The library's observer also hears
         * range inserts, removals and moves, and animates them.
         */
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            // getItemId is read on every bind. The library reads it only when the adapter has
            // stable ids.
            holder.mItemId = getItemId(position);
            onBindViewHolder(holder, position);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onItemRangeChanged(position, 1);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        long mItemId = NO_ID;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // Always the same as getLayoutPosition, since every change is bound at once. In the
            // library the two can differ while adapter updates wait for the next layout.
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }
    }

    /** Places the items; LinearLayoutManager and GridLayoutManager say in which direction and how many per line. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mRecyclerView != null) {
                mRecyclerView.smoothScrollToTarget(smoothScroller);
            }
        }

        boolean isVertical() {
            return true;
        }

        int getSpanCount() {
            return 1;
        }

        /** The direction or the number per line changed: lay out again from the start. */
        void layoutChanged() {
            if (mRecyclerView != null) {
                // This class leaves View.scrollTo unchanged, so this call resets the scroll to the
                // start. The library's RecyclerView ignores scrollTo and logs a warning.
                mRecyclerView.scrollTo(0, 0);
                mRecyclerView.requestLayout();
            }
        }
    }

    /** Scrolls the list until the item at the target position is in view. */
    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        /** Which end of the list the target lands on: one of LinearSmoothScroller's SNAP_TO_* values. */
        int snapPreference(boolean vertical) {
            return LinearSmoothScroller.SNAP_TO_ANY;
        }

        int timeForScrolling(int distance) {
            return SCROLL_DURATION_MS;
        }
    }
}
