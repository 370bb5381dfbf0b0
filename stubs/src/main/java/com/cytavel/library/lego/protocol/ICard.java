/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): one card of a card page.
 * A card gives rows to the page's RecyclerView (LegoPage) and is told of the page's life.
 */
package com.cytavel.library.lego.protocol;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.core.LayoutModel;

public interface ICard {
    void onAttachPage(ViewGroup parent);

    void onCreate();

    int getItemCount();

    int getMultiViewType(int position);

    RecyclerView.ViewHolder onCreateViewHolder(int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);

    void onDataRefresh(Object moduleData, LegoDataSource legoDataSource);

    LayoutModel layout();

    void onValidExpose(int position);

    float getValidExposeRate();

    void onResume();

    void onPause();

    void onDestroy();
}
