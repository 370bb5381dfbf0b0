/*
 * Stand-in for the maker's adapter library (com.cytavel.adapter.compose): a RecyclerView adapter
 * whose subclass gives its list through the getList / onCreateList / onBindList methods.
 */
package com.cytavel.adapter.compose.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getListItemCount();

    public abstract int getListViewType(int position);

    public abstract VH onCreateListViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindListViewHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        return getListItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getListViewType(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindListViewHolder(holder, position);
    }
}
