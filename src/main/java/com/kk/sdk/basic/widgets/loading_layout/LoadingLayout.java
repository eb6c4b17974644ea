package com.kk.sdk.basic.widgets.loading_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.kk.sdk.R;

/**
 * Shows either its own children (the content) or one state view over them: loading, empty, or an
 * error with its text and, once a retry listener is set, a retry button. The state views are built
 * from layouts on first use; setLoading and setEmpty swap in a layout of the caller's.
 */
public class LoadingLayout extends FrameLayout {
    public String mEmptyText;
    public String mErrorText;
    private Runnable mRetryListener;
    private int mLoadingLayoutId = R.layout.g_base_state_loading;
    private int mEmptyLayoutId = R.layout.g_base_state_empty;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(@LayoutRes int layoutId) {
        removeView(mLoadingView);
        mLoadingView = null;
        mLoadingLayoutId = layoutId;
    }

    public void setEmpty(@LayoutRes int layoutId) {
        removeView(mEmptyView);
        mEmptyView = null;
        mEmptyLayoutId = layoutId;
    }

    public void setEmptyText(String text) {
        mEmptyText = text;
    }

    public String getErrorText() {
        return mErrorText;
    }

    public void setErrorText(String text) {
        mErrorText = text;
    }

    public void setMErrorText(String text) {
        mErrorText = text;
    }

    /** Runs when the error view's retry button is tapped. */
    public void setRetryListener(Runnable listener) {
        mRetryListener = listener;
    }

    public void setMRetryListener(Runnable listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = addState(mLoadingLayoutId);
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addState(mEmptyLayoutId);
        }
        setText(mEmptyView, R.id.g_base_state_text, mEmptyText);
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = addState(R.layout.g_base_state_error);
            mErrorView.findViewById(R.id.g_base_state_retry).setOnClickListener(v -> {
                if (mRetryListener != null) {
                    mRetryListener.run();
                }
            });
        }
        setText(mErrorView, R.id.g_base_state_text, mErrorText);
        mErrorView.findViewById(R.id.g_base_state_retry).setVisibility(mRetryListener == null ? GONE : VISIBLE);
        show(mErrorView);
    }

    public void showContent() {
        show(null);
    }

    protected View getErrorView() {
        return mErrorView;
    }

    /** Shows the state view, or the content when it is null. */
    protected void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == mLoadingView || child == mEmptyView || child == mErrorView;
            child.setVisibility(child == state || (state == null && !isState) ? VISIBLE : GONE);
        }
    }

    protected static void setText(View state, int id, String text) {
        TextView textView = state.findViewById(id);
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    private View addState(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }
}
