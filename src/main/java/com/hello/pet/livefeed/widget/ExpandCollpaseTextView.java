/*
 * A TextView wrapped in a FrameLayout that switches between three and ten visible lines.
 * troggleExpand flips mExpanded, resets the line limit and tells the listener the new state.
 * recycle returns everything to collapsed for reuse. Expanded text longer than ten lines scrolls
 * inside the view.
 */
package com.hello.pet.livefeed.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A post's text: three lines while collapsed, more (scrolling) while expanded; a tap toggles, and
 * the listener hears the new state.
 */
public class ExpandCollpaseTextView extends FrameLayout {
    private static final int COLLAPSED_LINES = 3;
    private static final int EXPANDED_LINES = 10;

    /**
     * Public for reading. Writing it directly does not change the line count, which only
     * troggleExpand and recycle keep in step.
     */
    public boolean mExpanded;
    private final TextView textView;
    private int blockType;
    private String businessId;
    private Function1<? super Boolean, Unit> listener;

    public ExpandCollpaseTextView(Context context) {
        this(context, null);
    }

    public ExpandCollpaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(COLLAPSED_LINES);
        // Lets text beyond the line limit scroll within the view instead of being cut off.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setOnClickListener(v -> troggleExpand());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setExpandCollpaseListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    /**
     * From collapsed, mExpanded becomes true, the view shows up to ten lines and the listener gets
     * true; a second tap brings it back to three lines and false.
     */
    public void troggleExpand() {
        mExpanded = !mExpanded;
        textView.setMaxLines(mExpanded ? EXPANDED_LINES : COLLAPSED_LINES);
        if (listener != null) {
            listener.invoke(mExpanded);
        }
    }

    /**
     * The scroll position survives collapsing, so callers use this to show the text from its
     * start.
     */
    public void scrollToTop() {
        textView.scrollTo(0, 0);
    }

    public void recycle() {
        mExpanded = false;
        textView.setMaxLines(COLLAPSED_LINES);
        textView.setText(null);
        // Dropping the listener keeps a reused view from reporting to the previous row's owner.
        listener = null;
    }
}
