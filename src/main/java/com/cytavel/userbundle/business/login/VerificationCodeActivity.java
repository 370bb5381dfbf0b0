/*
 * Collects an SMS verification code and runs a 60-second resend countdown. initViews reads the
 * phone, encryptUid, helloMobile, aliMobile and from extras, creates
 * VerificationCodePresenterImpl, activates the input after 500 ms and starts the countdown. A
 * single-thread scheduler ticks once a second and posts each step to a main-thread Handler; the
 * steps update the resend label until the count runs out, and then the button is re-enabled. A
 * finished code and resend clicks go to the presenter, while startCountdown, resetCountdown and
 * clearInput let it drive the countdown and the input.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl;
import com.cytavel.userbundle.pet.view.VerificationInputEditTextGroup;
import com.cytavel.userbundle.utils.UserUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerificationCodeActivity extends BaseActivity
        implements IInputEditTextGroupPresenter.OnInputFinishedListener, VerificationCodePresenter.View {
    private static final String EVENT_ENTER_SMS_CODE = "usr_enter_sms_code";
    private static final String EVENT_RESEND = "usr_resend";
    private static final String EVENT_VOICE_CODE = "usr_voice_code";
    private static final String EVENT_WITHOUT_CODE = "usr_without_code";
    private static final int COUNTDOWN_SECONDS = 60;
    VerificationInputEditTextGroup inputGroup;
    TextView resendView;
    TextView phoneInfoView;
    ImageView backView;
    private String phone;
    private String encryptUid;
    private String helloMobile;
    private String aliMobile;
    private int from;
    /**
     * Bound to the main looper, so countdown steps posted from the scheduler thread touch views on
     * the UI thread; it is nulled in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Single-thread scheduler for the one-second tick; it is null before the first countdown and
     * after a countdown finishes or the activity is destroyed.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Counts up from 1: the label shows 60 minus this value and then increments it, and
     * onCountdownFinished sets it back to 0.
     */
    private int secondsLeft;
    private VerificationCodePresenter presenter;
    // Runs on the scheduler thread each second and posts the countdown step to the main thread
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Handler mainHandler;
            Runnable step;
            // The threshold is read on the scheduler thread before the posted step increments the
            // value: ticks that see 2 through 60 post an update, and the first tick that sees 61
            // posts the finish step instead.
            if (VerificationCodeActivity.this.secondsLeft <= 60) {
                mainHandler = VerificationCodeActivity.this.handler;
                step = new Runnable() {
                    @Override
                    public void run() {
                        VerificationCodeActivity.this.updateCountdown();
                    }
                };
                mainHandler.post(step);
            } else {
                mainHandler = VerificationCodeActivity.this.handler;
                step = new Runnable() {
                    @Override
                    public void run() {
                        VerificationCodeActivity.this.onCountdownFinished();
                    }
                };
                mainHandler.post(step);
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_verification_code;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.bindViews();
        UserUtils.onPageCreate(this, "verification_code");
        this.phone = this.getIntent().getStringExtra("phone");
        this.encryptUid = this.getIntent().getStringExtra("encryptUid");
        this.helloMobile = this.getIntent().getStringExtra("helloMobile");
        this.aliMobile = this.getIntent().getStringExtra("aliMobile");
        // A missing from extra defaults to 0; a missing phone becomes "" for the presenter, though
        // the label below formats the raw value.
        this.from = this.getIntent().getIntExtra("from", 0);
        this.presenter = new VerificationCodePresenterImpl(this, this, this.phone == null ? "" : this.phone, this.from);
        this.setPresenter(this.presenter);
        this.inputGroup.setOnInputFinishedListener(this);
        VerificationInputEditTextGroup group = this.inputGroup;
        // The input is activated 500 ms later through the group's message queue, and activateInput
        // skips this if the group is gone.
        Runnable activateTask = new Runnable() {
            @Override
            public void run() {
                VerificationCodeActivity.this.activateInput();
            }
        };
        group.postDelayed(activateTask, 500L);
        this.phoneInfoView.setText(String.format("\u5df2\u53d1\u9001\u77ed\u4fe1\u81f3 %1$s", UserUtils.formatPhone(this.phone)));
        this.startCountdown();
        this.cacheNoCaptchaUrl();
        this.setClickListeners();
    }

    private void activateInput() {
        if (this.inputGroup != null) {
            this.inputGroup.active();
        }

    }

    private void setClickListeners() {
        this.backView.setOnClickListener(view -> this.onBackClick(view));
        this.resendView.setOnClickListener(view -> this.onResendClick(view));
    }

    private void updateCountdown() {
        // Steps that arrive while the activity is finishing, or before the resend view is bound,
        // are ignored and leave secondsLeft unchanged.
        if (!this.isFinishing()) {
            if (this.resendView != null) {
                // Worked example: startCountdown sets the value to 1 and calls this at once,
                // showing "(59)" and leaving 2. Each later tick shows 58, 57 and so on, until the
                // step run with 60 shows "(0)" and leaves 61. The next tick then finishes, about
                // 60 seconds after the start.
                String remaining = "" + (60 - this.secondsLeft);
                String text = "\u91cd\u65b0\u53d1\u9001(" + remaining + ")";
                ++this.secondsLeft;
                // Passing false keeps the button disabled and gives it the countdown styling while
                // counting.
                this.updateResendButton(text, false);
            }

        }
    }

    private void bindViews() {
        this.inputGroup = (VerificationInputEditTextGroup)this.findViewById(R.id.captchaInputEditTextGroup);
        this.resendView = (TextView)this.findViewById(R.id.resendTv);
        this.phoneInfoView = (TextView)this.findViewById(R.id.phoneNumberInfo);
        this.backView = (ImageView)this.findViewById(R.id.backIv);
    }

    private void cacheNoCaptchaUrl() {
        // Reads user_no_captcha_url from the Platform config space, falling back to a built-in
        // default, and stores it in HelloCache under userBusinessApp.
        String url = ConfigCenterManager.getInstance().getSpace("Platform").getString("user_no_captcha_url", "https://short.example/no-captcha");
        HelloCache.INSTANCE.put("userBusinessApp", HelloCacheDataSpace.HelloCacheDataSpacePlatform, url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (this.handler != null) {
            // Drops any countdown steps still queued on the main handler so none run after
            // destroy.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        if (this.scheduler != null) {
            // shutdownNow cancels the repeating tick so the scheduler thread stops posting work
            // for this activity.
            this.scheduler.shutdownNow();
            this.scheduler = null;
        }

        this.presenter = null;
        UserUtils.onPageDestroy(this, "verification_code");
        super.onDestroy();
    }

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        // Only phone is set here, so encryptUid, helloMobile and aliMobile are read as null and
        // from as 0.
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void startWithFrom(Context context, String phone, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void startWithDetails(Context context, String phone, String encryptUid, String helloMobile, String aliMobile, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("helloMobile", helloMobile);
        intent.putExtra("encryptUid", encryptUid);
        intent.putExtra("aliMobile", aliMobile);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public void onInputFinished(String code) {
        // Ignored once onDestroy has cleared the presenter; otherwise the code goes to the
        // presenter together with the extras read in initViews.
        if (this.presenter != null) {
            this.presenter.onCodeInputFinished(code, this.encryptUid, this.helloMobile, this.aliMobile, this.from);
        }
    }

    /**
     * Ends a countdown: resets secondsLeft to 0, enables the button with the plain label and shuts
     * down the scheduler; resetCountdown also uses it to cut a countdown short.
     */
    public void onCountdownFinished() {
        if (!this.isFinishing()) {
            if (this.resendView != null) {
                this.secondsLeft = 0;
                this.updateResendButton("\u91cd\u65b0\u53d1\u9001", true);
                if (this.scheduler != null) {
                    this.scheduler.shutdownNow();
                    this.scheduler = null;
                }
            }

        }
    }

    @Override
    public void startCountdown() {
        // Starts at 1 because updateCountdown runs right away to show the first value, 59; the
        // fixed-rate tick begins one second later. Each call builds a new scheduler.
        this.secondsLeft = 1;
        this.resendView.setEnabled(false);
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.updateCountdown();
        this.scheduler.scheduleAtFixedRate(this.countdownTask, 1L, 1L, TimeUnit.SECONDS);
    }

    @Override
    public void resetCountdown() {
        // Ending the countdown early makes resend available at once.
        this.onCountdownFinished();
    }

    @Override
    public void clearInput() {
        if (this.inputGroup != null) {
            this.inputGroup.clearInputString();
        }

    }

    private void onResendClick(android.view.View v) {
        // A resend click reaches presenter.resendVerificationCode through onPublishFinished.
        this.onPublishFinished();
    }

    private void updateResendButton(String text, boolean enabled) {
        this.resendView.setText(text);
        this.resendView.setEnabled(enabled);
        // Enabled means black text on the checked gradient; disabled means white text on the
        // verification button background.
        if (enabled) {
            this.resendView.setTextColor(this.getResources().getColor(R.color.black));
            this.resendView.setBackground(this.getResources().getDrawable(R.drawable.login_phone_btn_checked_gradual));
        } else {
            this.resendView.setTextColor(this.getResources().getColor(R.color.white));
            this.resendView.setBackground(this.getResources().getDrawable(R.drawable.login_phone_verification_button));
        }

    }

    private void onBackClick(android.view.View v) {
        this.onBackPressed();
    }

    public void onPublishFinished() {
        this.presenter.resendVerificationCode();
    }

    @Override
    public void hideImageCaptcha() {
    }

    @Override
    public void onImageCaptchaChecked(boolean success, String symbol) {
    }

    @Override
    public void showImageCaptcha(Bitmap originBit, Bitmap textBit, int index) {
    }
}
