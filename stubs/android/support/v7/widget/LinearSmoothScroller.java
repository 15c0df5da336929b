// Stand-in for the Android Support Library's LinearSmoothScroller (android.support.v7.widget): scrolls a
// RecyclerView to the target item at calculateSpeedPerPixel milliseconds per pixel, snapping the item to the
// start, the end or the nearer edge.
package android.support.v7.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {

    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;

    private final DisplayMetrics mDisplayMetrics;

    public LinearSmoothScroller(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /** Milliseconds the scroll takes per pixel. */
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 25f / displayMetrics.densityDpi;
    }

    protected int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * calculateSpeedPerPixel(mDisplayMetrics));
    }

    /**
     * Always SNAP_TO_ANY; the library picks start or end from the scroll direction.
     */
    protected int getVerticalSnapPreference() {
        return SNAP_TO_ANY;
    }

    protected int getHorizontalSnapPreference() {
        return SNAP_TO_ANY;
    }

    @Override
    int snapPreference(boolean vertical) {
        return vertical ? getVerticalSnapPreference() : getHorizontalSnapPreference();
    }

    @Override
    int timeForScrolling(int distance) {
        return calculateTimeForScrolling(distance);
    }
}
