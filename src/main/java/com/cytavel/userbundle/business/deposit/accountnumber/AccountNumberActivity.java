/*
 * Collects a name and a number from two text fields and hands them to AccountNumberPresenterImpl
 * when the user submits. The presenter is first initialised from the launching Intent's
 * "reasonDesc" string list and "canGetCard" flag.
 */
package com.cytavel.userbundle.business.deposit.accountnumber;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.pet.R;
import com.hello.pet.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deposit.accountnumber.presenter.AccountNumberPresenter;
import com.cytavel.userbundle.business.deposit.accountnumber.presenter.AccountNumberPresenterImpl;

public class AccountNumberActivity extends BaseBackActivity implements AccountNumberPresenter.View {

    @BindView(R2.id.edt_comp_name)
    EditText nameEdtView;

    @BindView(R2.id.edt_comp_number)
    EditText numberEdtView;

    private AccountNumberPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_account_number;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new AccountNumberPresenterImpl(this, this));
        // A missing "reasonDesc" extra gives null and a missing "canGetCard" extra gives false.
        // The presenter must be set up here before any submit can reach it.
        presenter.init(getIntent().getStringArrayListExtra("reasonDesc"), getIntent().getBooleanExtra("canGetCard", false));
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @OnClick(R2.id.btn_account_submit)
    public void onAccountSubmit() {
        // The raw field text is passed without trimming, and any checks on it are left to the
        // presenter.
        presenter.submit(nameEdtView.getText().toString(), numberEdtView.getText().toString());
    }
}
