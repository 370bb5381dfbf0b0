/*
 * Holds the launch screen while PortalPresenterImpl decides what to show, acting as that
 * presenter's View. The presenter calls back into showPrivacyDialog, showContent or
 * onPrivacyPassed. During onCreate, the presenter is created, started and handed the launch
 * intent, in that order. onResume and onDestroy are then forwarded to it.
 */
package com.cytavel.atlas.business.portal;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.router.HelloRouter;
import com.hello.pet.R;
import com.pet.business.utils.ViewTraceConfig;

/**
 * The launcher. Its presenter decides: on a first launch without agreement it shows the privacy
 * dialog (agree: the start-up work runs and the home opens; disagree: visitor mode, which asks again), else it
 * opens the home at once.
 */
public class PortalActivity extends AppCompatActivity implements PortalPresenter.View {
    private PortalPresenter presenter;
    private AlertDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewTraceConfig.INSTANCE.recordTimestamp(ViewTraceConfig.portalInitTimestampKey);
        setContentView(R.layout.atlas_activity_portal);
        presenter = new PortalPresenterImpl(this, this);
        presenter.onCreate();
        presenter.handleIntent(getIntent());
    }

    @Override
    public void showPrivacyDialog() {
        // The dialog cannot be cancelled, so the user must pick a button. It is kept in a field so
        // onDestroy can dismiss it.
        privacyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.atlas_privacy_title)
                .setMessage(R.string.atlas_privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.atlas_privacy_agree, (dialog, which) -> {
                    // The presenter hears the agreement before showContent, so its confirmation
                    // work starts first.
                    presenter.onPrivacyConfirmed();
                    presenter.showContent();
                })
                .setNegativeButton(R.string.atlas_privacy_disagree, (dialog, which) -> {
                    HelloRouter.navigate(this, "/homepage/mode/visitor");
                    finish();
                })
                .show();
    }

    @Override
    public void showContent() {
        // Once the activity is finishing, a further call does not open the home again.
        if (isFinishing()) {
            return;
        }
        // The launch extras are forwarded, so a bottomTab extra reaches MainActivity's tab
        // selection.
        HelloRouter.build(this, "/app/home").putExtras(getIntent().getExtras()).start();
        finish();
    }

    @Override
    public void onPrivacyPassed() {
        presenter.enableUbt();
    }

    @Override
    public void onUpRecordStarted(boolean started) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        presenter.onDestroy();
        super.onDestroy();
    }
}
