/*
 * checkUpdate sends this app's version code and name to the AUTH gateway. On the main thread it
 * starts this screen, passing the offer in the EXTRA_ values; when there is no offer it only
 * speaks for a manual check. onCreate fills the title and text from those extras. A forced update
 * hides the later button and blocks back and outside touches, so only the update button is left.
 */
package com.cytavel.userbundle.business.versionupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.hello.pet.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows a newer version the server offers: update opens its download url; later closes the
 * screen unless the update is forced.
 */
public class VersionUpdateActivity extends AppCompatActivity {
    /**
     * Keys shared by the intent that checkUpdate builds and the reads in onCreate and
     * onBackPressed.
     */
    static final String EXTRA_VERSION = "versionName";
    static final String EXTRA_DESC = "desc";
    static final String EXTRA_URL = "url";
    static final String EXTRA_FORCE = "force";

    /**
     * Asks the server for a newer version and opens this screen when there is one; a manual check
     * also says when the app is up to date.
     */
    public static void checkUpdate(Context context, boolean manual) {
        // The screen is started later from a callback, so it uses the application context, which
        // is why the intent adds FLAG_ACTIVITY_NEW_TASK.
        Context appContext = context.getApplicationContext();
        VersionCheckRequest request = new VersionCheckRequest();
        request.versionCode = VersionUtils.getVersionCode(appContext);
        request.versionName = VersionUtils.getVersionName(appContext);
        // The request runs on the io scheduler and the answer comes back on the main thread, where
        // startActivity and the Toast run.
        FetchManager.getInstance().createService(BizTypeEnum.AUTH.getBizType(), VersionApi.class)
                .check(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<VersionInfo>() {
                    @Override
                    public void onApiSuccess(VersionInfo info) {
                        // A null answer or hasUpdate false counts as no update. An automatic check
                        // then does nothing, and a manual one shows the up-to-date toast.
                        if (info != null && info.hasUpdate) {
                            Intent intent = new Intent(appContext, VersionUpdateActivity.class)
                                    .putExtra(EXTRA_VERSION, info.versionName)
                                    .putExtra(EXTRA_DESC, info.desc)
                                    .putExtra(EXTRA_URL, info.url)
                                    .putExtra(EXTRA_FORCE, info.force)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        } else if (manual) {
                            Toast.makeText(appContext, R.string.userbundle_version_latest, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userbundle_activity_version_update);
        Intent intent = getIntent();
        // A missing extra means not forced.
        boolean force = intent.getBooleanExtra(EXTRA_FORCE, false);
        ((TextView) findViewById(R.id.userbundle_version_title)).setText(getString(R.string.userbundle_version_title, intent.getStringExtra(EXTRA_VERSION)));
        ((TextView) findViewById(R.id.userbundle_version_desc)).setText(intent.getStringExtra(EXTRA_DESC));
        findViewById(R.id.userbundle_version_update).setOnClickListener(v -> {
            // The url is read on each click, and a null url makes the click do nothing. This
            // screen stays open under the page that opens.
            String url = intent.getStringExtra(EXTRA_URL);
            if (url != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        View later = findViewById(R.id.userbundle_version_later);
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> finish());
        // Together with the hidden later button and onBackPressed, a forced update can't be
        // dismissed.
        setFinishOnTouchOutside(!force);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only when the update is forced.
        if (!getIntent().getBooleanExtra(EXTRA_FORCE, false)) {
            super.onBackPressed();
        }
    }
}
