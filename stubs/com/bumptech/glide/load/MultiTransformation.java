// Stand-in for Glide 4's MultiTransformation (com.bumptech.glide.load): applies transformations in order.
package com.bumptech.glide.load;

import java.util.Arrays;

public class MultiTransformation<T> implements Transformation<T> {

    private final Transformation<T>[] transformations;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        // An empty list passes the resource through unchanged here; Glide's constructor rejects it
        // with IllegalArgumentException.
        this.transformations = transformations;
    }

    @Override
    public T transform(T resource, int outWidth, int outHeight) {
        T result = resource;
        for (Transformation<T> transformation : transformations) {
            result = transformation.transform(result, outWidth, outHeight);
        }
        return result;
    }

    @Override
    public String toString() {
        return "Multi" + Arrays.toString(transformations);
    }
}
