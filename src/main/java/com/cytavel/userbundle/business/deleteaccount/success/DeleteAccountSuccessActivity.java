/*
 * Shows the final screen after an account deletion. It is reached through the
 * "/user/cancellationComplete" route or an explicit Intent, depending on
 * AccountCancelABHelper.Companion.isRouterEnabled(), and a routing error falls back to the
 * explicit launch. On this screen both the back key and the confirm button start the "/app/home"
 * route, so the back key never performs its default navigation here.
 */
package com.cytavel.userbundle.business.deleteaccount.success;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.pet.R;
import com.hello.pet.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.userbundle.business.account.helper.AccountCancelABHelper;

public class DeleteAccountSuccessActivity extends BaseBackActivity {
    public static void start(Context context) {
        if (AccountCancelABHelper.Companion.isRouterEnabled()) {
            routeToCompletion(context);
        } else {
            launchPlain(context);
        }
    }

    private static void launchPlain(Context context) {
        context.startActivity(new Intent(context, DeleteAccountSuccessActivity.class));
    }

    private static void routeToCompletion(final Context context) {
        // Like the other routed entry points, this sends a tracking event carrying the target URL
        // on every routed launch, before the outcome is known.
        BasePointUbtEvent event = new BasePointUbtEvent("apmError_hlrouter", "platform");
        event.addProperty("url", "/user/cancellationComplete");
        HiUBT.getInstance().track(event);
        HelloRouter
                .build(context, "/user/cancellationComplete")
                .onComplete(new OnCompleteListener() {
                    @Override
                    public void onSuccess(HelloUriRequest helloUriRequest) {

                    }

                    // Falling back to launchPlain means the confirmation screen still opens when
                    // the route cannot be resolved.
                    @Override
                    public void onError(HelloUriRequest request, int resultCode) {
                        // 路由失败兜底降级
                        launchPlain(context);
                    }
                })
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_delete_account_success;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views are bound before topBar is touched on the next line.
        setUnbinder(ButterKnife.bind(this));
        topBar.setLeftImage(-1);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Does not call super, so pressing back runs the same home navigation as the button instead of
     * finishing this activity.
     */
    @Override
    public void onBackPressed() {
        onClickIKnow();
    }

    @OnClick(R2.id.tv_i_know)
    public void onClickIKnow() {
        HelloRouter.build(this, "/app/home")
                .start();
    }
}
