// Stand-in for Glide 4 (com.bumptech.glide): the entry point, Glide.with(context) starts an image request.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    /** Activities and fragments' contexts come here too: every caller only needs a Context. */
    public static RequestManager with(Context context) {
        // Unlike Glide, no request here follows the context's lifecycle.
        return new RequestManager(context);
    }
}
