/*
 * Builds the title bar entirely in code: the constructor creates each child, places it in the
 * FrameLayout by gravity, and finally applies a title from XML attributes. The title text and the
 * title image take turns: each setter shows one and hides the other. The right side is a
 * horizontal row holding two image slots and the action text, all starting hidden. Each click
 * setter wraps the given listener in an OnClickListener, and passing null clears the handler.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.pet.R;

/**
 * The screens' title bar: a back button on the left, a title (text or image) in the middle, and
 * on the right an action text, shown once it is set. Each part reports taps to its listener.
 */
public class TopBar extends FrameLayout {
    private final ImageView leftView;
    private final TextView titleView;
    private final ImageView titleImageView;
    private final TextView rightActionView;
    private final ImageView rightImgView;
    private final ImageView rightOtherImgView;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp values are turned into pixels: at density 2.0 the bar is at least 96 px tall and the
        // padding is 24 px.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);

        leftView = new ImageView(context);
        leftView.setImageResource(R.drawable.bl_top_bar_back);
        leftView.setContentDescription(context.getString(R.string.bl_top_bar_back));
        leftView.setPadding(padding, padding, padding, padding);
        // The back button is a square as tall as the bar, so after 12 dp of padding on each side
        // its icon area is 24 dp.
        addView(leftView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setSingleLine();
        // The title is centered over the whole bar rather than between the side views, so a long
        // title can overlap them.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleImageView = new ImageView(context);
        titleImageView.setVisibility(GONE);
        addView(titleImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Row order, from start to end: the other image, the image, then the action text.
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightOtherImgView = new ImageView(context);
        rightOtherImgView.setVisibility(GONE);
        right.addView(rightOtherImgView);
        rightImgView = new ImageView(context);
        rightImgView.setVisibility(GONE);
        right.addView(rightImgView);
        rightActionView = new TextView(context);
        rightActionView.setPadding(padding, 0, padding, 0);
        rightActionView.setVisibility(GONE);
        right.addView(rightActionView);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        // attrs is null when the bar is built from code, so there is no XML title to read.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
            // A missing attribute yields null, which still shows the (empty) text view and hides
            // the title image.
            setTitle(a.getString(R.styleable.TopBar_topBarTitle));
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        titleImageView.setVisibility(GONE);
    }

    public void setTitleImage(int resId) {
        titleImageView.setImageResource(resId);
        titleImageView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }

    /** A resource id of -1 (or 0) hides the back button. */
    public void setLeftImage(int resId) {
        // Zero or a negative id hides the button; a positive id sets the icon and shows the button
        // again after an earlier hide.
        if (resId <= 0) {
            leftView.setVisibility(GONE);
        } else {
            leftView.setImageResource(resId);
            leftView.setVisibility(VISIBLE);
        }
    }

    public void setRightAction(String text) {
        rightActionView.setText(text);
        // Empty or null text hides the action, so it takes no room in the right row.
        rightActionView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnLeftClickListener(final OnLeftActionClickListener listener) {
        // A null listener clears the handler rather than being wrapped, since a wrapped null would
        // throw on tap.
        leftView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
    }

    public void setOnRightActionClickListener(final OnRightActionClickListener listener) {
        rightActionView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
    }

    public void setOnTitleClickListener(final OnTitleClickListener listener) {
        // Only the text title is clickable; a title shown as an image gets no handler here.
        titleView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick();
            }
        });
    }

    public void setOnRightImgActionClickListener(final OnRightImgActionClickListener listener) {
        rightImgView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
    }

    public void setOnRightOtherImgClickListener(final OnRightOtherImgClickListener listener) {
        rightOtherImgView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
    }

    /**
     * Each interface has a single method, so Kotlin callers can pass a lambda.
     */
    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    public interface OnRightOtherImgClickListener {
        void onAction();
    }
}
