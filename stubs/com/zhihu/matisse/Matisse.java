// Stand-in for Matisse (com.zhihu.matisse): Matisse.from(activity).choose(types, …) starts a selection whose
// forResult opens the platform content picker for those types; the picked URIs arrive in the activity's
// onActivityResult as the platform returns them.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** mediaTypeExclusive: only one kind of media (images or videos) may be picked at a time. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes, mediaTypeExclusive);
    }
}
