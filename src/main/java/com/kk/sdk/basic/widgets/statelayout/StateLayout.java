/*
 * Extends LoadingLayout by hooking its two overridable steps. showError fills in an extra text
 * line and shows or hides it once the base class has built the error view, and show paints a
 * background on whichever state view is being shown. The content keeps its own background.
 */
package com.kk.sdk.basic.widgets.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kk.sdk.R;
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout;

/**
 * A LoadingLayout whose error view has a second line of text (setErrorTextEx) and whose state
 * views cover what is behind them with the page colour, unless setNoBackground(true).
 */
public class StateLayout extends LoadingLayout {
    private String mErrorTextEx;
    private boolean mNoBackground;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getErrorTextEx() {
        return mErrorTextEx;
    }

    public void setErrorTextEx(String text) {
        mErrorTextEx = text;
    }

    public boolean isNoBackground() {
        return mNoBackground;
    }

    public void setNoBackground(boolean noBackground) {
        mNoBackground = noBackground;
    }

    public void setMRetryAction(Runnable action) {
        setRetryListener(action);
    }

    @Override
    public void showError() {
        // Must run first: the base call creates the error view on first use, so getErrorView() is
        // not null after it.
        super.showError();
        View ex = getErrorView().findViewById(R.id.g_base_state_text_ex);
        setText(getErrorView(), R.id.g_base_state_text_ex, mErrorTextEx);
        // Hidden for null or empty text; setText leaves old text in place when given null, so
        // hiding it is what takes that text out of view.
        ex.setVisibility(mErrorTextEx == null || mErrorTextEx.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void show(View state) {
        super.show(state);
        if (state != null) {
            // Resource 0 removes the background; it is applied on every show, so a later
            // setNoBackground takes effect the next time a state is shown.
            state.setBackgroundResource(mNoBackground ? 0 : R.color.white);
        }
    }
}
