// Stand-in for the Android Support Library's FragmentActivity (android.support.v4.app): an Activity with a
// support FragmentManager whose fragments follow its lifecycle and get their activity results and
// configuration changes.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

public class FragmentActivity extends Activity {

    private final FragmentManager mFragments = new FragmentManager(this);
    /** Fragments that asked for a result; request index i + 1 sits in the upper 16 bits of the request code. */
    private final ArrayList<Fragment> mRequestFragments = new ArrayList<>();
    private boolean mCreated;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle is not used to recreate fragments, unlike the support library, which
        // restores the saved fragments during onCreate.
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mCreated) {
            mCreated = true;
            mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        }
        mFragments.executePendingTransactions();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.executePendingTransactions();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchState(Fragment.INITIALIZING);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragments.dispatchSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragments.dispatchConfigurationChanged(newConfig);
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = mRequestFragments.indexOf(fragment);
        if (index < 0) {
            // A fragment keeps its request slot for the activity's whole life, unlike the support
            // library, which frees the index once the result is delivered.
            mRequestFragments.add(fragment);
            index = mRequestFragments.size() - 1;
        }
        startActivityForResult(intent, ((index + 1) << 16) + requestCode);
    }

    /** Results of a fragment's request go to that fragment; others to this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int requestIndex = requestCode >> 16;
        if (requestIndex > 0 && requestIndex <= mRequestFragments.size()) {
            mFragments.dispatchActivityResult(mRequestFragments.get(requestIndex - 1), requestCode & 0xffff,
                    resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
