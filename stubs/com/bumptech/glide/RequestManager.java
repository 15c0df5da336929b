// Stand-in for Glide 4's RequestManager (com.bumptech.glide): starts a RequestBuilder for one model.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** Every load here decodes to a Bitmap already, so this only starts the builder. */
    public RequestBuilder asBitmap() {
        return new RequestBuilder(context);
    }

    /** An http(s) URL, a file path, or a content/file/android.resource URI string. */
    public RequestBuilder load(String url) {
        return new RequestBuilder(context).load(url);
    }

    /** A drawable resource id. */
    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(context).load(resourceId);
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(context).load(uri);
    }
}
