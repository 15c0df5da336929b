// Stand-in for the Android Support Library's AppCompatActivity (android.support.v7.app): the project uses it
// only as a FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing to FragmentActivity, unlike the library, which adds a support action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
