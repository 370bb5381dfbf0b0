/*
 * Finishes the SMS-code login for a phone number and can send the code again. The view runs the
 * resend countdown, clears the code input, closes the screen, and has image-captcha hooks.
 */
package com.cytavel.userbundle.business.login.presenter;

import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Logs in with the SMS code sent to a phone number, and sends it again on request.
 */
public interface VerificationCodePresenter extends BasePresenter {

    /**
     * Fires when the user has typed the whole code.
     */
    void onCodeInputFinished(String code, String encryptUid, String helloMobile, String aliMobile, int from);

    void resendVerificationCode();

    interface View extends ErrorMessageView, LoadingView {
        void startCountdown();

        void resetCountdown();

        void clearInput();

        void hideImageCaptcha();

        void onImageCaptchaChecked(boolean success, String symbol);

        void showImageCaptcha(Bitmap originBit, Bitmap textBit, int index);

        void finish();
    }
}
