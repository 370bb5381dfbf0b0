/*
 * Drives the coin record screen: loadData fetches the totals and restarts the history, and
 * loadMore appends the next page. The view takes totals as text, pages of records, an end-of-list
 * signal, the empty state, the rule popup and a red point.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.util.List;

/**
 * The coin record: the total, the coins expiring this month, and the history page by page.
 */
public interface HelloBiHistoryPresenter extends BasePresenter {

    void loadData();

    void loadMore();

    void onRuleClick();

    void onLifeHouseClick();

    interface View extends ErrorMessageView {
        void showRecords(List<HelloBiRecord> data);

        void onNoMoreData();

        void showTotalCount(String totalMoney);

        void showOverdueCount(String expireNumber);

        void showRulePopup(boolean show);

        void showEmptyView(boolean empty);

        void showRedPoint(boolean show);
    }
}
