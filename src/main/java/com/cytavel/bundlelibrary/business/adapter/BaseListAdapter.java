package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items that recycles rows through view holders: a row is
 * made by onCreateHolder once and filled by onViewHolderUpdate for each item it shows.
 */
public abstract class BaseListAdapter<VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {
    private final List<Object> source = new ArrayList<>();

    public BaseListAdapter(List<?> source) {
        if (source != null) {
            this.source.addAll(source);
        }
    }

    /** Appends the items after the ones already shown. */
    public void addSource(List<?> more) {
        if (more != null) {
            source.addAll(more);
        }
    }

    protected abstract VH onCreateHolder(int viewType, ViewGroup parent);

    protected abstract void onViewHolderUpdate(VH holder, int position);

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public Object getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateHolder(getItemViewType(position), parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onViewHolderUpdate(holder, position);
        return convertView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
