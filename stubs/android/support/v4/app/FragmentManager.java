// Stand-in for the Android Support Library's FragmentManager (android.support.v4.app): keeps the fragments of
// one FragmentActivity, runs committed transactions on the main looper (or at once for commitNow), puts each
// fragment's view into its container and moves every fragment along with the activity's lifecycle.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FragmentManager {

    private final FragmentActivity mHost;
    /** Added and detached fragments, in the order they were added. */
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = this::executePendingTransactions;
    private int mCurState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragments added and not removed or detached. */
    public List<Fragment> getFragments() {
        List<Fragment> added = new ArrayList<>();
        for (Fragment f : mActive) {
            if (f.mAdded) {
                added.add(f);
            }
        }
        return Collections.unmodifiableList(added);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mActive) {
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    /** Runs the committed transactions now; true if there were any. */
    public boolean executePendingTransactions() {
        boolean any = false;
        while (!mPending.isEmpty()) {
            execute(mPending.remove(0));
            any = true;
        }
        return any;
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    /** Applies the operations of one transaction, then brings each fragment it touched to its state. */
    void execute(FragmentTransaction transaction) {
        Set<Fragment> touched = new LinkedHashSet<>();
        for (FragmentTransaction.Op op : transaction.mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mActive)) {
                        if (old.mAdded && old.mContainerId == op.containerId && old != f) {
                            removeFragment(old);
                            touched.add(old);
                        }
                    }
                    // fall through: the new one is added
                case FragmentTransaction.OP_ADD:
                    if (f.mAdded || mActive.contains(f)) {
                        throw new IllegalStateException("Fragment already added: " + f);
                    }
                    f.mContainerId = op.containerId;
                    f.mContainer = op.container;
                    f.mTag = op.tag;
                    f.mAdded = true;
                    f.mDetached = false;
                    mActive.add(f);
                    break;
                case FragmentTransaction.OP_REMOVE:
                    removeFragment(f);
                    break;
                case FragmentTransaction.OP_HIDE:
                    if (!f.mHidden) {
                        f.mHidden = true;
                        f.mHiddenChanged = !f.mHiddenChanged;
                    }
                    break;
                case FragmentTransaction.OP_SHOW:
                    if (f.mHidden) {
                        f.mHidden = false;
                        f.mHiddenChanged = !f.mHiddenChanged;
                    }
                    break;
                case FragmentTransaction.OP_DETACH:
                    if (!f.mDetached && mActive.contains(f)) {
                        f.mDetached = true;
                        f.mAdded = false;
                    }
                    break;
                case FragmentTransaction.OP_ATTACH:
                    if (f.mDetached && mActive.contains(f)) {
                        f.mDetached = false;
                        f.mAdded = true;
                    }
                    break;
                default:
                    break;
            }
            touched.add(f);
        }
        for (Fragment f : touched) {
            moveToState(f);
            if (f.mHiddenChanged) {
                f.mHiddenChanged = false;
                if (f.mView != null) {
                    f.mView.setVisibility(f.mHidden ? View.GONE : View.VISIBLE);
                }
                f.onHiddenChanged(f.mHidden);
            }
        }
    }

    private void removeFragment(Fragment f) {
        mActive.remove(f);
        f.mAdded = false;
        f.mDetached = false;
    }

    /** The activity reached {@code state}: every fragment follows. */
    void dispatchState(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mActive)) {
            moveToState(f);
        }
    }

    void dispatchActivityResult(Fragment f, int requestCode, int resultCode, android.content.Intent data) {
        if (mActive.contains(f)) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    void dispatchConfigurationChanged(android.content.res.Configuration newConfig) {
        for (Fragment f : getFragments()) {
            f.onConfigurationChanged(newConfig);
        }
    }

    /** Each added fragment saves its state into its own bundle under {@code outState}. */
    void dispatchSaveInstanceState(Bundle outState) {
        List<Fragment> added = getFragments();
        for (int i = 0; i < added.size(); i++) {
            // Each bundle holds only what onSaveInstanceState wrote and nothing reads it back; the
            // support library also saves the fragments, their arguments and view state, and
            // recreates them from that.
            Bundle state = new Bundle();
            added.get(i).onSaveInstanceState(state);
            outState.putBundle("android:support:fragment:" + i, state);
        }
    }

    private int targetState(Fragment f) {
        if (!mActive.contains(f)) {
            return Fragment.INITIALIZING;
        }
        return f.mDetached ? Math.min(mCurState, Fragment.CREATED) : mCurState;
    }

    private void moveToState(Fragment f) {
        int target = targetState(f);
        if (f.mState < target) {
            if (f.mState == Fragment.INITIALIZING) {
                f.mActivity = mHost;
                f.mFragmentManager = this;
                f.onAttach((android.content.Context) mHost);
                // Here onCreate, and onViewCreated in createView, always get null, unlike the
                // support library, which passes the fragment's saved state when there is one.
                f.onCreate(null);
                f.mState = Fragment.CREATED;
            }
            if (f.mState == Fragment.CREATED && target > Fragment.CREATED) {
                createView(f);
                f.onActivityCreated(null);
                f.mState = Fragment.ACTIVITY_CREATED;
            }
            if (f.mState == Fragment.ACTIVITY_CREATED && target > Fragment.ACTIVITY_CREATED) {
                f.onStart();
                f.mState = Fragment.STARTED;
            }
            if (f.mState == Fragment.STARTED && target > Fragment.STARTED) {
                f.onResume();
                f.mState = Fragment.RESUMED;
            }
        } else if (f.mState > target) {
            if (f.mState == Fragment.RESUMED) {
                f.onPause();
                f.mState = Fragment.STARTED;
            }
            if (f.mState == Fragment.STARTED && target < Fragment.STARTED) {
                f.onStop();
                f.mState = Fragment.ACTIVITY_CREATED;
            }
            if (f.mState == Fragment.ACTIVITY_CREATED && target < Fragment.ACTIVITY_CREATED) {
                f.onDestroyView();
                if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                }
                f.mView = null;
                f.mState = Fragment.CREATED;
            }
            if (f.mState == Fragment.CREATED && target < Fragment.CREATED) {
                f.onDestroy();
                f.onDetach();
                f.mActivity = null;
                f.mFragmentManager = null;
                f.mState = Fragment.INITIALIZING;
            }
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = f.mContainer;
        if (container == null && f.mContainerId != 0) {
            container = findContainer(f.mContainerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f);
            }
        }
        View view = f.onCreateView(mHost.getLayoutInflater(), container, null);
        f.mView = view;
        if (view == null) {
            return;
        }
        if (container != null) {
            container.addView(view);
        }
        if (f.mHidden) {
            view.setVisibility(View.GONE);
        }
        f.onViewCreated(view, null);
    }

    /** The container with this id in the activity's views, or else in the views of its fragments. */
    private ViewGroup findContainer(int id) {
        View found = mHost.findViewById(id);
        for (int i = 0; found == null && i < mActive.size(); i++) {
            View root = mActive.get(i).mView;
            found = root == null ? null : root.findViewById(id);
        }
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }
}
