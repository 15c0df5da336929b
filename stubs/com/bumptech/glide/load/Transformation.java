// Stand-in for Glide 4's Transformation (com.bumptech.glide.load): turns a decoded resource into another
// for a target of the given size. toString() names the transformation and its settings (used as cache key).
package com.bumptech.glide.load;

public interface Transformation<T> {

    T transform(T resource, int outWidth, int outHeight);
}
