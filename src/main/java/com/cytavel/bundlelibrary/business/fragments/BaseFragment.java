/*
 * The presenter given to setPresenter gets onCreate at once, then the fragment's resume, pause and
 * destroy. The loading dialog lives in one field, so repeated showLoading calls do not stack, and
 * hideLoading or onDestroy dismisses it. Messages and errors both become short toasts.
 */
package com.cytavel.bundlelibrary.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;

/**
 * The base of the app's fragments: the page's layout (getContentViewId) inflated into mRootView, a
 * frame that overlays (loading, no network) can be added to; initView once the views exist;
 * onFragmentShow/onFragmentHide when the page comes into and goes out of sight (resumed and not
 * hidden, or hidden and shown again by FragmentManagementUtil).
 */
public abstract class BaseFragment extends Fragment {
    public ViewGroup mRootView;
    public FragmentActivity mActivity;
    private HMUILoadingDialog loadingDialog;
    private BasePresenter presenter;

    protected abstract int getContentViewId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached.
        mActivity = requireActivity();
        mRootView = new FrameLayout(inflater.getContext());
        int layoutId = getContentViewId();
        // A layout id of 0 inflates nothing, and initView gets the empty frame.
        if (layoutId != 0) {
            inflater.inflate(layoutId, mRootView, true);
        }
        initView(mRootView, savedInstanceState);
        return mRootView;
    }

    /** The page's presenter; it follows the fragment's resume, pause and destroy. */
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        // onCreate runs immediately, so the presenter must be non-null; null throws a
        // NullPointerException here.
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // A fragment resumed while hidden does not report being shown; onHiddenChanged reports it
        // once it is shown.
        if (!isHidden()) {
            onFragmentShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        // This mirrors onResume, so each show is paired with exactly one hide.
        if (!isHidden()) {
            onFragmentHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While the fragment is not resumed, hide and show changes are ignored; onResume and
        // onPause report them instead.
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    public void showMessage(String message) {
        toast(message);
    }

    /** Shows the page's loading dialog (one at a time). */
    public void showLoading() {
        // While a dialog is showing, further calls do nothing, even with a different message.
        // Without a context, no dialog is made.
        if (loadingDialog == null && getContext() != null) {
            loadingDialog = new HMUILoadingDialog.Builder(getContext()).build();
            loadingDialog.show();
        }
    }

    public void showLoading(String message) {
        if (loadingDialog == null && getContext() != null) {
            loadingDialog = new HMUILoadingDialog.Builder(getContext()).setMessage(message).build();
            loadingDialog.show();
        }
    }

    public void showError(String message) {
        toast(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the fragment. The presenter is dropped so
        // no later call reaches it.
        hideLoading();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void toast(String message) {
        // A null or empty message shows no toast.
        if (getContext() != null && message != null && !message.isEmpty()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
