/*
 * Collects a mobile number and a verification code so the user can request account deletion, and
 * offers two ways to open this screen. The static entry points check
 * AccountCancelABHelper.Companion.isRouterEnabled(). If it is true they route to
 * "/user/cancellation", and if the router reports an error they fall back to an explicit Intent
 * with the same extras. Otherwise they start this activity by explicit Intent. Once the screen is
 * open, initViews reads the optional "voluntaryWaiver" flag, hands it to a
 * DeleteAccountPresenterImpl, and wires the MobileCodeView so that code requests and submits go to
 * the presenter. The presenter can then drive the countdown through the View methods at the end.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.pet.R;
import com.hello.pet.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.userbundle.business.account.helper.AccountCancelABHelper;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenter;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenterImpl;
import com.cytavel.userbundle.business.login.view.MobileCodeView;
import com.cytavel.userbundle.environment.UserH5Helper;

public class DeleteAccountActivity extends BaseBackActivity implements DeleteAccountPresenter.View {

    private DeleteAccountPresenter presenter;
    /**
     * Boxed flag that defaults to false and is overwritten in initViews from the "voluntaryWaiver"
     * extra. It only reaches the presenter through the constructor, so it must be set before the
     * presenter is built.
     */
    private Boolean voluntaryWaiver = false;

    @BindView(R2.id.mobile_code_view)
    public MobileCodeView mobileCodeView;

    @BindView(R2.id.tv_service)
    TextView serviceTv;

    /**
     * Opens the screen without a waiver flag, so a directly launched activity reads the extra's
     * default of false.
     */
    public static void start(Context context) {
        if (AccountCancelABHelper.Companion.isRouterEnabled()) {
            routePlain(context);
        } else {
            launchPlain(context);
        }
    }

    /**
     * Branches the same way as start, but on either path it forwards voluntaryWaiver under the key
     * that initViews reads.
     */
    public static void startWithWaiver(Context context, Boolean voluntaryWaiver){
        if (AccountCancelABHelper.Companion.isRouterEnabled()) {
            routeWithWaiver(context, voluntaryWaiver);
        } else {
            launchWithWaiver(context, voluntaryWaiver);
        }
    }

    private static void launchWithWaiver(Context context, Boolean voluntaryWaiver) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        intent.putExtra("voluntaryWaiver", voluntaryWaiver);
        context.startActivity(intent);
    }

    private static void launchPlain(Context context) {
        context.startActivity(new Intent(context, DeleteAccountActivity.class));
    }

    private static void routeWithWaiver(final Context context, final Boolean voluntaryWaiver) {
        // Sends a tracking event tagged with the target URL every time this path is taken, before
        // the navigation result is known.
        BasePointUbtEvent event = new BasePointUbtEvent("apmError_hlrouter", "platform");
        event.addProperty("url", "/user/cancellation");
        HiUBT.getInstance().track(event);
        HelloRouter
                .build(context, "/user/cancellation")
                .onComplete(new OnCompleteListener() {
                    @Override
                    public void onSuccess(HelloUriRequest helloUriRequest) {
                        
                    }

                    // The fallback reuses the captured context and waiver flag, so the directly
                    // launched screen gets the same extra that the route request carried.
                    @Override
                    public void onError(HelloUriRequest request, int resultCode) {
                        // 路由失败兜底降级
                        launchWithWaiver(context, voluntaryWaiver);
                    }
                })
                .putExtra("voluntaryWaiver", voluntaryWaiver)
                .start();
    }

    /**
     * Mirrors routeWithWaiver but puts no extra on the request, and its fallback is launchPlain.
     */
    private static void routePlain(final Context context) {
        BasePointUbtEvent event = new BasePointUbtEvent("apmError_hlrouter", "platform");
        event.addProperty("url", "/user/cancellation");
        HiUBT.getInstance().track(event);
        HelloRouter
                .build(context, "/user/cancellation")
                .onComplete(new OnCompleteListener() {
                    @Override
                    public void onSuccess(HelloUriRequest helloUriRequest) {

                    }

                    @Override
                    public void onError(HelloUriRequest request, int resultCode) {
                        // 路由失败兜底降级
                        launchPlain(context);
                    }
                })
                .start();
    }

    /**
     * Turns part of the bottom service text into a link. The span covers characters 15 up to but
     * not including 19 of the string resource, so the resource text must be at least 19 characters
     * long or setSpan throws. A tap opens the "customer-service" H5 page through WebUtils, passing
     * the guide string.
     */
    private void setupServiceText() {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.str_delete_account_bottom_service_info));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebUtils.openWeb(DeleteAccountActivity.this, getString(R.string.str_delete_account_custom_guide), UserH5Helper.getUrl("customer-service"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the linked range with color_B and removes the underline, replacing the
                // default link styling.
                ds.setColor(getResources().getColor(R.color.color_B));
                ds.setUnderlineText(false);
            }
        }, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        serviceTv.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. Without it the text is
        // styled but onClick never fires.
        serviceTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_delete_account;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Read before the presenter is built two lines below, because its constructor takes the
        // flag. A missing extra yields false.
        voluntaryWaiver = getIntent().getBooleanExtra("voluntaryWaiver", false);
        // Binding must come before any use of mobileCodeView or serviceTv, including
        // setupServiceText at the end of this method.
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new DeleteAccountPresenterImpl(this,this, voluntaryWaiver));
        // A stored mobile number is prefilled and the field is locked against editing. If the
        // stored value is null or empty, the field stays editable so the user can type a number.
        String mobile = DBAccessor.getInstance().getUserAccessor().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mobileCodeView.setMobilePhone(mobile);
            mobileCodeView.setMobileEnable(false);
        }
        mobileCodeView.setOnCodeClickListener(new MobileCodeView.OnCodeClickListener() {
            @Override
            public void onCodeClick(String mobile) {
                // The mobile passed here is whatever the view currently holds, which is the stored
                // number whenever the field was locked above.
                presenter.sendCode(mobile);
            }
        });

        mobileCodeView.setOnMobileCodeSubmitListener(new MobileCodeView.OnMobileCodeSubmitListener() {
            @Override
            public void onSubmitClick(MobileCodeView.ViewData viewData) {
                String mobile = viewData.getMobile();
                String code = viewData.getCode();
                viewData.getIdCard();
                // Only the mobile and the code are passed to deleteAccount.
                presenter.deleteAccount(mobile, code);
            }
        });

        setupServiceText();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Part of the presenter's View contract. It starts the countdown on the code widget, and
     * stopCountDown below ends it.
     */
    @Override
    public void startCountDown() {
        mobileCodeView.startCountDown();
    }

    @Override
    public void stopCountDown() {
        mobileCodeView.stopCountDown();
    }
}
