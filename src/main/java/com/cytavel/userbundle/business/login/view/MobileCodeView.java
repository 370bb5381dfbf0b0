/*
 * A mobile field, a code field, a code button and a submit button. Both buttons pass the trimmed
 * text to their listeners and check nothing themselves. startCountDown disables the code button
 * for 60 seconds and shows the seconds left. When the time is up, stopCountDown enables the button
 * and restores its text. Detaching from the window cancels a running timer.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.pet.R;

/**
 * A mobile number with its SMS code: the code button asks for a code (and counts down 60 s
 * before it can ask again), the submit button hands both on.
 */
public class MobileCodeView extends LinearLayout {
    /**
     * Length of the lock on the code button; the timer ticks every 1000 ms.
     */
    private static final long COUNT_DOWN_MILLIS = 60_000L;

    private final EditText mobileEdit;
    private final EditText codeEdit;
    private final TextView codeButton;
    /**
     * Null whenever no countdown runs.
     */
    private CountDownTimer countDownTimer;
    private OnCodeClickListener codeClickListener;
    private OnMobileCodeSubmitListener submitListener;

    public MobileCodeView(Context context) {
        this(context, null);
    }

    public MobileCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.user_view_mobile_code, this, true);
        mobileEdit = findViewById(R.id.mobile_code_mobile);
        codeEdit = findViewById(R.id.mobile_code_code);
        codeButton = findViewById(R.id.mobile_code_get_code);
        // Nothing happens without a listener, and the countdown is not started here: the owner
        // calls startCountDown once a code is sent.
        codeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeClickListener != null) {
                    codeClickListener.onCodeClick(mobileEdit.getText().toString().trim());
                }
            }
        });
        // This view has no ID card field, so the ViewData it builds carries null there.
        findViewById(R.id.mobile_code_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    submitListener.onSubmitClick(new ViewData(mobileEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), null));
                }
            }
        });
    }

    public void setMobilePhone(String mobile) {
        mobileEdit.setText(mobile);
    }

    public void setMobileEnable(boolean enable) {
        mobileEdit.setEnabled(enable);
    }

    public void setOnCodeClickListener(OnCodeClickListener listener) {
        this.codeClickListener = listener;
    }

    public void setOnMobileCodeSubmitListener(OnMobileCodeSubmitListener listener) {
        this.submitListener = listener;
    }

    /** Disables the code button and shows the seconds left until it can be used again. */
    public void startCountDown() {
        // Stopping first cancels any running timer, so a second start can't leave two timers
        // writing the button text.
        stopCountDown();
        codeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 1,500 ms left shows 1.
                codeButton.setText(getContext().getString(R.string.user_code_resend_count, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Lets the button be used again with its normal text.
                stopCountDown();
            }
        };
        countDownTimer.start();
    }

    /** Ends the countdown: the code button can be used again. */
    public void stopCountDown() {
        // Also works with no countdown running: the button is enabled and its text reset either
        // way.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        codeButton.setEnabled(true);
        codeButton.setText(R.string.user_get_code);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unlike stopCountDown, this leaves the button alone and only stops ticks that would touch
        // a view that has left the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnCodeClickListener {
        void onCodeClick(String mobile);
    }

    public interface OnMobileCodeSubmitListener {
        void onSubmitClick(ViewData viewData);
    }

    /**
     * An unchangeable snapshot of the fields, made at the moment of the click.
     */
    public static class ViewData {
        private final String mobile;
        private final String code;
        private final String idCard;

        public ViewData(String mobile, String code, String idCard) {
            this.mobile = mobile;
            this.code = code;
            this.idCard = idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }

        public String getIdCard() {
            return idCard;
        }
    }
}
