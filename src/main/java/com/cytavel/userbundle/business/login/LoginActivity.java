/*
 * Hosts the login screen. On setup it first runs LogoutCommandImpl, then records a "login" page
 * event, and then shows PetNormalLoginFragment in the content_fl container. The static starters
 * pass the isFromTokenInValid extra, which start always sets to false. startNewTask also replaces
 * the intent's flags with a fixed set before launching.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter;
import com.cytavel.userbundle.pet.PetNormalLoginFragment;
import com.cytavel.userbundle.utils.UserUtils;

public class LoginActivity extends BaseActivity {
    /**
     * The value equals the extra key the starters write, so readers of the intent can use this
     * constant.
     */
    public static final String EXTRA_FROM_TOKEN_INVALID = "isFromTokenInValid";
    private boolean flag = true;
    private NewLoginPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_new_login;
    }

    public void onPublishFinished() {
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        new LogoutCommandImpl(this, null).execute();
        UserUtils.onPageCreate(this, "login");
        FragmentManagementUtil.showFragment(this, this.getSupportFragmentManager(), R.id.content_fl, PetNormalLoginFragment.class, false);
    }

    public static void start(Context context) {
        startWithFlag(context, false);
    }

    public static void startWithFlag(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromTokenInValid", isFromTokenInValid);
        context.startActivity(intent);
    }

    public static void startNewTask(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(268468224);
        intent.putExtra("isFromTokenInValid", isFromTokenInValid);
        context.startActivity(intent);
    }
}
