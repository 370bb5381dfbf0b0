/*
 * Shows the account-deletion rules screen and lets the user continue. initViews binds the views,
 * creates a DeleteAccountCheckInitPresenterImpl and immediately calls checkInit. The presenter can
 * push text back through setSubmitHint, and the next button logs a click event before calling
 * toDeleteAccount.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.pet.R;
import com.hello.pet.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckInitPresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckInitPresenterImpl;
import com.cytavel.userbundle.utils.UserUbtUtil;

import java.util.HashMap;

public class DeleteAccountRuleActivity extends BaseBackActivity implements DeleteAccountCheckInitPresenter.View {
    
    private DeleteAccountCheckInitPresenter presenter;

    //提交提示View
    private TextView submitHintView;

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_delete_account_rule;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        // Looked up before the presenter is created, so a setSubmitHint callback made during
        // checkInit finds the view already assigned.
        submitHintView = findViewById(R.id.submit_hint);
        setPresenter(presenter = new DeleteAccountCheckInitPresenterImpl(this, this));
        presenter.checkInit();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }
    
    @OnClick(R2.id.tv_delete_account_next)
    public void readRuleAndToDeleteAccount() {
        HashMap<String, String> map = new HashMap<>();
        // This button always reports "isOffline" as "NO".
        map.put("isOffline", "NO");
        UserUbtUtil.trackClick("platform_cancellation_hint", "platform_cancellation_apply", map);
        presenter.toDeleteAccount();
    }

    @Override
    public void setSubmitHint(String hint) {
        // Replaces the hint text on every call. Nothing else on this screen writes to it.
        submitHintView.setText(hint);
    }
}
