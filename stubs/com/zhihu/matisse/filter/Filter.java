// Stand-in for Matisse's Filter (com.zhihu.matisse.filter): a rule that can refuse a picked item.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** Bytes in a kilobyte, for sizes written as n * K * K. */
    public static final int K = 1024;

    /** The media types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null lets the item through; otherwise the reason it is refused. */
    public abstract IncapableCause filter(Context context, Item item);
}
