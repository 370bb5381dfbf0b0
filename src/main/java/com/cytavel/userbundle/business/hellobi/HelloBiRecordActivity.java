/*
 * Shows the user's HelloBi record history as a pull-to-load list, along with a total, an overdue
 * count, a rules popup and a red dot. All of these are driven by HelloBiHistoryPresenterImpl
 * through the View callbacks implemented here. initViews binds the views, creates the presenter
 * and asks it for the first batch, and each pull gesture asks it for more. Results come back
 * through showRecords, onNoMoreData and showError: showRecords and showError end the list's pull
 * state, while onNoMoreData marks the list as exhausted. Clicks on the rule and life house labels
 * are only forwarded to the presenter.
 */
package com.cytavel.userbundle.business.hellobi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.pet.R;
import com.hello.pet.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.hellobi.adapter.HelloBiHistoryAdapter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiHistoryPresenter;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiHistoryPresenterImpl;

import java.text.MessageFormat;
import java.util.List;

/**
 * 呼啦币记录入口界面
 */
public class HelloBiRecordActivity extends BaseBackActivity implements HelloBiHistoryPresenter.View {

    @BindView(R2.id.tv_helloRule)
    TextView helloRuleTv;

    @BindView(R2.id.txt_totalMoney)
    TextView countTxtView;

    @BindView(R2.id.lv_history)
    PullListView detailListView;

    @BindView(R2.id.tv_empty_view)
    TextView tvEmpty;

    @BindView(R2.id.btn_HelloBy_record_back)
    TextView tvOverdueEOM;

    private PopupWindow rulePopup;

    private HelloBiHistoryAdapter adapter;

    private HelloBiHistoryPresenter presenter;

    @BindView(R2.id.iv_hellobi_redPoint)
    ImageView ivRedPoint;

    /**
     * Only onPull does anything: each pull gesture asks the presenter to load more records, and
     * onRefreshEnabled is ignored.
     */
    private PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {

        @Override
        public void onRefreshEnabled(boolean enable) {
        }

        @Override
        public void onPull() {
            presenter.loadMore();
        }
    };

    /**
     * 加载呼啦币规则的弹层
     */
    private PopupWindow createRulePopup() {
        // The decor view is passed only so the inflated layout gets proper layout params, and
        // attachToRoot is false so it is not added there; the popup then sizes itself to this
        // content.
        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_hellobi_new_rule, parent, false);
        return new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_hellobi_detail;
    }

    @Override
    public void showRecords(List<HelloBiRecord> data) {
        // The first batch creates the adapter and attaches it to the list; later batches are
        // appended to the same adapter, so batches accumulate rather than replace each other.
        if (adapter == null) {
            adapter = new HelloBiHistoryAdapter(this, data);
            detailListView.setAdapter(adapter);
        } else {
            adapter.addSource(data);
            adapter.notifyDataSetChanged();
        }
        // Runs after both branches, so the list leaves its loading state after every delivered
        // batch.
        detailListView.onPullFinish();
    }

    @Override
    public void onNoMoreData() {
        detailListView.onPullNoMoreData();
    }

    @Override
    public void showTotalCount(String totalMoney) {
        countTxtView.setVisibility(View.VISIBLE);

        // A null or empty total is shown as "0" before it is substituted into the
        // hellob_total_count string.
        String total = TextUtils.isEmpty(totalMoney) ? "0" : totalMoney;
        String text = getString(R.string.hellob_total_count, total);
        SpannableString totalMoneySpan = new SpannableString(text);
        // Only the final character of the formatted text is enlarged, to 19 dp (the true flag
        // selects density-independent units); for example, a 10-character text gets the span from
        // index 9 up to 10.
        totalMoneySpan.setSpan(new AbsoluteSizeSpan(19, true), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countTxtView.setText(totalMoneySpan);
    }

    @Override
    public void showOverdueCount(String expireNumber) {
        // The overdue pattern from resources is filled by MessageFormat, with a null or empty
        // expireNumber replaced by "0".
        tvOverdueEOM.setText(MessageFormat.format(getString(R.string.hellob_overdue_eom)
                , TextUtils.isEmpty(expireNumber)? "0":expireNumber));
    }

    @Override
    public void showRulePopup(boolean show) {
        if (show) {
            // The popup is built 200 ms later through the rule label's message queue, on the UI
            // thread; each show builds a new PopupWindow and overwrites rulePopup.
            helloRuleTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rulePopup = createRulePopup();
                    // The content is hidden before showing, then made visible again once the enter
                    // animation is attached, so the animation plays as the content appears.
                    rulePopup.getContentView().setVisibility(View.GONE);
                    rulePopup.showAsDropDown(helloRuleTv);
                    rulePopup.getContentView().setAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_popup_window_enter));
                    rulePopup.getContentView().setVisibility(View.VISIBLE);
                }
            }, 200L);
        } else {
            // Hiding does nothing when no popup has been created yet or it is not showing; any
            // enter animation still attached is cancelled before dismissing.
            if (rulePopup != null && rulePopup.isShowing()) {
                Animation animation = rulePopup.getContentView().getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                rulePopup.dismiss();
            }
        }
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Views are bound before the presenter is created and loadData runs, so any view callback
        // the presenter makes finds the bound fields.
        this.setUnbinder(ButterKnife.bind(this));
        presenter = new HelloBiHistoryPresenterImpl(this, this);
        setPresenter(presenter);
        presenter.loadData();
        detailListView.setOnPullToRefreshListener(refreshListener);
        detailListView.setIsOpenSingle(false);
        detailListView.setNoMoreDataDetail(getString(R.string.hellob_30_days));
        detailListView.setFooterDividersEnabled(false);
    }

    @Override
    public void showEmptyView(boolean empty) {
        // Only the non-empty case changes visibility; showEmptyView(true) leaves both views as
        // they are.
        if (!empty) {
            tvEmpty.setVisibility(View.GONE);
            detailListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Each call to finish, including the one from the tv_inviteFriend click, sets RESULT_OK
        // before closing.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void showError(String error) {
        // After the base class shows the error, the list's pull state is ended so a failed load
        // does not leave it loading.
        super.showError(error);
        detailListView.onPullFinish();
    }

    /**
     * Rule clicks only notify the presenter; the popup itself is shown or hidden through
     * showRulePopup.
     */
    @OnClick(R2.id.tv_helloRule)
    public void onHellobRuleClick() {
        presenter.onRuleClick();
    }

    @OnClick(R2.id.tv_inviteFriend)
    public void onTvBackClick(View view) {
        finish();
    }

    @OnClick({R2.id.tv_lifeHouse})
    public void onLifeHouseClicked() {
        presenter.onLifeHouseClick();
    }

    public static void start(Context context, boolean isLifeHouseClose) {
        Intent intent = new Intent(context, HelloBiRecordActivity.class);
        // The flag travels as a boolean extra under the key isLifeHouseClose.
        intent.putExtra("isLifeHouseClose", isLifeHouseClose);
        context.startActivity(intent);
    }

    @Override
    public void showRedPoint(boolean show) {
        // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
        ivRedPoint.setVisibility(show? View.VISIBLE :View.GONE);
    }
}
