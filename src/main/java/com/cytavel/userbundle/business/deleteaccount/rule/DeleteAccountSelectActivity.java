/*
 * Lets the user choose which kind of account to delete, with one click handler per choice. Each
 * handler logs a click event and delegates to DeleteAccountSelectPresenter. Both handlers share
 * one debounce gate, isFastClick. A tap on either option that comes within 500 ms of the last
 * accepted tap on either option is dropped.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.pet.R;
import com.hello.pet.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPreSenterImpl;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPresenter;
import com.cytavel.userbundle.utils.UserUbtUtil;

import java.util.Calendar;

public class DeleteAccountSelectActivity extends BaseBackActivity implements DeleteAccountSelectPresenter.View {

    /**
     * Wall-clock time of the last accepted click in milliseconds. Starting at 0 lets the first
     * click through.
     */
    private long lastClickTime = 0L;

    public static final int MIN_CLICK_INTERVAL = 500;
    private DeleteAccountSelectPresenter presenter;

    public static void start (Context context) {
        // Navigates by route path rather than by an explicit Intent for this class.
        HelloRouter.navigate(context, "/user_list/delete_account_rule");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_delete_account_hitch;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new DeleteAccountSelectPreSenterImpl(this, this));
    }

    /**
     * Returns false and records the current time when more than MIN_CLICK_INTERVAL ms have passed.
     * Rejected clicks leave lastClickTime unchanged. For example, after a click accepted at 1000,
     * a click at 1300 (300 ms) is fast, a click at 1500 (exactly 500) is still fast, and a click
     * at 1501 passes.
     */
    private boolean isFastClick() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (nowTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = nowTime;
            return false;//不是快速点击
        }
        return true;//快速点击
    }

    @OnClick(R2.id.ll_delete_hitch)
    public void DeleteAccountHitch() {
        // The click event is logged only for accepted taps, so dropped double taps are not
        // tracked.
        if (!isFastClick()) {
            UserUbtUtil.trackClick("platform_cancellation_choose", "platform_cancellation_driver", null);
            presenter.deleteHitchAccount();
        }
    }

    @OnClick(R2.id.ll_delete_user)
    public void DeleteAccountUsr() {
        if (!isFastClick()) {
            UserUbtUtil.trackClick("platform_cancellation_choose", "platform_cancellation_user", null);
            presenter.deleteUserAccount();
        }
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }
}
