// Stand-in for the Android Support Library's FragmentTransaction (android.support.v4.app): a list of add,
// replace, remove, show, hide, attach and detach operations that its FragmentManager applies on commit.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {

    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        int containerId;
        ViewGroup container;
        String tag;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        Op op = new Op(OP_ADD, fragment);
        op.containerId = containerViewId;
        op.tag = tag;
        mOps.add(op);
        return this;
    }

    /** Adds with the container view itself (a ViewPager's page adapters use this). */
    FragmentTransaction add(ViewGroup container, Fragment fragment, String tag) {
        Op op = new Op(OP_ADD, fragment);
        op.containerId = container.getId();
        op.container = container;
        op.tag = tag;
        mOps.add(op);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        // A zero containerViewId is not rejected here, unlike the support library, which throws
        // IllegalArgumentException.
        Op op = new Op(OP_REPLACE, fragment);
        op.containerId = containerViewId;
        mOps.add(op);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    /** Runs the transaction on the main looper soon after (at the latest when the activity starts). */
    public int commit() {
        // No check that the activity's state is saved, so commit never throws for that, unlike the
        // support library.
        markCommitted();
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    /** Runs the transaction before returning. */
    public void commitNow() {
        markCommitted();
        // Neither saved state nor a running transaction is checked, unlike the support library,
        // where commitNow throws IllegalStateException for each.
        mManager.execute(this);
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }
}
