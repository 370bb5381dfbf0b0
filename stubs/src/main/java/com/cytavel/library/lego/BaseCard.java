/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): the base of a card, with
 * the page (LegoPage) it sits in, the page's RecyclerView as parent and its context.
 */
package com.cytavel.library.lego;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.core.LayoutModel;
import com.cytavel.library.lego.core.LayoutType;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.library.lego.protocol.LegoDataSource;

public abstract class BaseCard implements ICard {
    private ViewGroup parent;
    LegoPage page;

    public ViewGroup getParent() {
        return parent;
    }

    public Context getContext() {
        return parent == null ? null : parent.getContext();
    }

    @Override
    public void onAttachPage(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int getMultiViewType(int position) {
        return 0;
    }

    @Override
    public void onDataRefresh(Object moduleData, LegoDataSource legoDataSource) {
    }

    @Override
    public LayoutModel layout() {
        return new LayoutModel(LayoutType.LINEAR);
    }

    @Override
    public void onValidExpose(int position) {
    }

    @Override
    public float getValidExposeRate() {
        return 0.5f;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /** Redraws all the card's rows. */
    public void notifyDataChanged() {
        if (page != null) page.notifyCardChanged(this);
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(int viewType);
}
