// Stand-in for base-rvadapter's LoadMoreWrapper (com.zhy.adapter.recyclerview.wrapper): wraps an adapter so a
// load-more row could follow its rows; no caller sets a load-more view, so it shows the inner rows as they are.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter mInnerAdapter;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    /** Lets Kotlin infer T from a header wrapper, e.g. LoadMoreWrapper(header). */
    public LoadMoreWrapper(HeaderAndFooterWrapper<T> adapter) {
        this((RecyclerView.Adapter) adapter);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mInnerAdapter.onBindViewHolder(holder, position);
    }
}
