// Stand-in for the Android Support Library's OrientationHelper (android.support.v7.widget): only its
// orientation constants, which equal LinearLayoutManager's.
package android.support.v7.widget;

public abstract class OrientationHelper {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private OrientationHelper() {
    }
}
