// Stand-in for the maker's UI library (com.cytavel.ui): the share panel, a row with one button per
// share target and a cancel button. Builder spellings as called: b(item listener), b(cancel
// listener), a(targets).
package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cytavel.ui.model.entity.ShareType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one button per share type plus a cancel button in a horizontal row; an item tap only
 * calls the item listener, while cancel calls its listener and then closes. The root view is
 * tagged with the dialog so Companion.b can walk up from any clicked view to find and dismiss it.
 */
public class HMUIShareDialog extends Dialog {

    public interface OnShareItemViewClickListener {
        void onClick(View view, ShareType shareType);
    }

    public interface OnShareViewCancelClickListener {
        void onClick();
    }

    public static final Companion a = new Companion();

    public static final class Companion {
        /** Closes the share panel the clicked view is in. */
        public void b(View view) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                Object dialog = v.getTag(TAG_DIALOG);
                if (dialog instanceof HMUIShareDialog) {
                    ((HMUIShareDialog) dialog).dismiss();
                    return;
                }
            }
        }
    }

    private static final int TAG_DIALOG = 0x7f5a0001;

    private final List<ShareType> shareTypes;

    protected HMUIShareDialog(Context context, List<ShareType> shareTypes,
                              final OnShareItemViewClickListener itemListener,
                              final OnShareViewCancelClickListener cancelListener) {
        super(context);
        this.shareTypes = shareTypes;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        for (final ShareType type : shareTypes) {
            Button item = new Button(context);
            item.setText(type.shareTypeName);
            item.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onClick(v, type);
                }
            });
            root.addView(item);
        }
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
            dismiss();
        });
        root.addView(cancel);
        setContentView(root);
        root.setTag(TAG_DIALOG, this);
    }

    public List<ShareType> getShareTypes() {
        return shareTypes;
    }

    public static class Builder {
        private final Context context;
        private final List<ShareType> shareTypes = new ArrayList<>();
        private OnShareItemViewClickListener itemListener;
        private OnShareViewCancelClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder b(OnShareItemViewClickListener listener) {
            itemListener = listener;
            return this;
        }

        public Builder b(OnShareViewCancelClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder a(List<ShareType> types) {
            shareTypes.clear();
            shareTypes.addAll(types);
            return this;
        }

        public HMUIShareDialog show() {
            HMUIShareDialog dialog = new HMUIShareDialog(context, shareTypes, itemListener, cancelListener);
            dialog.show();
            return dialog;
        }
    }
}
