/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): a card page on a
 * RecyclerView. setModules makes each module's card (the ICard registered under the module's
 * code with ServiceLoader), attaches and creates it and hands it its data; the rows of all cards
 * follow one another in a vertical list. Scrolling to the last row of an idle LoadMoreCard asks
 * it for more; a row shown at least at the card's expose rate is reported once to onValidExpose.
 */
package com.cytavel.library.lego;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LegoPage implements LegoDataSource {
    private final RecyclerView recyclerView;
    private final List<ModuleEntity> modules = new ArrayList<>();
    private final List<ICard> cards = new ArrayList<>();
    private final Map<Integer, int[]> viewTypes = new HashMap<>();
    private final Set<String> exposed = new HashSet<>();
    private final Adapter adapter = new Adapter();

    public LegoPage(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                checkVisibleRows();
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkVisibleRows);
    }

    public void setModules(List<ModuleEntity> list) {
        for (ICard card : cards) card.onDestroy();
        cards.clear();
        modules.clear();
        exposed.clear();
        for (ModuleEntity module : list) {
            ICard card = ServiceLoader.load(ICard.class).get(module.getModuleCode());
            if (card == null) continue;
            modules.add(module);
            cards.add(card);
            if (card instanceof BaseCard) ((BaseCard) card).page = this;
            card.onAttachPage(recyclerView);
            card.onCreate();
            card.onDataRefresh(module.getData(), this);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<ModuleEntity> getModules() {
        return modules;
    }

    public void onResume() {
        for (ICard card : cards) card.onResume();
    }

    public void onPause() {
        for (ICard card : cards) card.onPause();
    }

    public void onDestroy() {
        for (ICard card : cards) card.onDestroy();
    }

    void notifyCardChanged(ICard card) {
        adapter.notifyDataSetChanged();
        recyclerView.post(this::checkVisibleRows);
    }

    void notifyCardRangeChanged(ICard card, int start, int end) {
        adapter.notifyDataSetChanged();
        recyclerView.post(this::checkVisibleRows);
    }

    /** {card index, row in card} of an adapter position. */
    private int[] locate(int position) {
        int offset = 0;
        for (int i = 0; i < cards.size(); i++) {
            int count = cards.get(i).getItemCount();
            if (position < offset + count) return new int[]{i, position - offset};
            offset += count;
        }
        return null;
    }

    private void checkVisibleRows() {
        Rect shown = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            int[] at = position == RecyclerView.NO_POSITION ? null : locate(position);
            if (at == null) continue;
            ICard card = cards.get(at[0]);
            if (card instanceof LoadMoreCard && at[1] == card.getItemCount() - 1
                    && ((LoadMoreCard) card).getLoadState() == LoadMoreCard.STATE_IDLE) {
                ((LoadMoreCard) card).onLoadMore();
            }
            if (child.getHeight() > 0 && child.getLocalVisibleRect(shown)
                    && shown.height() >= child.getHeight() * card.getValidExposeRate()
                    && exposed.add(at[0] + ":" + at[1])) {
                card.onValidExpose(at[1]);
            }
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            int count = 0;
            for (ICard card : cards) count += card.getItemCount();
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int[] at = locate(position);
            int cardType = cards.get(at[0]).getMultiViewType(at[1]);
            int type = at[0] * 1000 + cardType;
            viewTypes.put(type, new int[]{at[0], cardType});
            return type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int[] type = viewTypes.get(viewType);
            return cards.get(type[0]).onCreateViewHolder(type[1]);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int[] at = locate(position);
            ICard card = cards.get(at[0]);
            card.onBindViewHolder(holder, at[1], card.getMultiViewType(at[1]));
        }
    }
}
