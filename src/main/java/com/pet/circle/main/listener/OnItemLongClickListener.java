package com.pet.circle.main.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:RecyclerView的item 长按 回调
 */
public interface OnItemLongClickListener {

    /**
     * RecyclerView的item 长按 回调
     *
     * @param holder RecyclerView的ViewHolder
     * @param position item的Position
     * @param view 被长按的View
     */
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View view);
}
