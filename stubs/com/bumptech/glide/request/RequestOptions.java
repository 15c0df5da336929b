// Stand-in for Glide 4's RequestOptions (com.bumptech.glide.request): carries the bitmap transformation.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class RequestOptions {

    private Transformation<Bitmap> transformation;

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }
}
