// Stand-in for the Android Support Library's MultiDex (android.support.multidex): on this host all classes
// load from one class path, so there are no secondary dex files to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Empty, unlike the library, which installs secondary dex files.
     */
    public static void install(Context context) {
    }
}
