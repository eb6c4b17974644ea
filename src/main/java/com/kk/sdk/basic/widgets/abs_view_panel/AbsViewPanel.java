package com.kk.sdk.basic.widgets.abs_view_panel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.kk.sdk.basic.instrue.ViewExKt;

/**
 * A piece of screen built from getLayoutId() into a ViewPanelView of the parent when it is added,
 * either for a host (addToParent(proxy)) or over another panel's view (addToParent(view)), which it
 * hides until it is removed. removeFromParent closes this panel (the first one of a stack closes
 * the whole stack); removeAllFromParent closes it and everything under it, down to the host.
 */
public abstract class AbsViewPanel implements ViewPanelProxy {
    protected Context mContext;
    protected ViewGroup mParentView;
    protected ViewPanelView mContentView;
    private ViewPanelProxy mProxy;

    public AbsViewPanel(Context context, ViewGroup mParentView) {
        this.mContext = context;
        this.mParentView = mParentView;
    }

    public Context getMContext() {
        return mContext;
    }

    public ViewGroup getMParentView() {
        return mParentView;
    }

    public ViewPanelView getMContentView() {
        return mContentView;
    }

    protected abstract int getLayoutId();

    /** Runs once the layout is in place. */
    protected abstract void initView();

    protected FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Shows this panel (added invisible) and hides the one under it. */
    protected void enterInAnim(ViewPanelView mPreView) {
        ViewExKt.goneAlphaAnimation(mPreView);
        ViewExKt.visibleAlphaAnimation(mContentView);
    }

    @Override
    public void addToParent(@NonNull ViewPanelProxy proxy) {
        mProxy = proxy;
        attach(null);
    }

    @Override
    public void addToParent(@NonNull ViewPanelView view) {
        addToParent((View) view);
    }

    /** Opens this panel over the panel whose view is given. */
    public void addToParent(View view) {
        ViewPanelView preView = view instanceof ViewPanelView ? (ViewPanelView) view : null;
        mProxy = preView == null ? null : preView.mCurrentProxy;
        attach(preView);
    }

    private void attach(ViewPanelView preView) {
        mContentView = new ViewPanelView(mContext);
        mContentView.mPreView = preView;
        mContentView.mCurrentProxy = this;
        LayoutInflater.from(mContext).inflate(getLayoutId(), mContentView, true);
        mContentView.setVisibility(View.INVISIBLE);
        mParentView.addView(mContentView, layoutParams());
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(this);
        }
        initView();
        enterInAnim(preView);
    }

    /** Takes this panel's view out of the parent; false when it was not in it. */
    private boolean detach() {
        if (mContentView == null || mContentView.getParent() == null) {
            return false;
        }
        mParentView.removeView(mContentView);
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
        }
        return true;
    }

    @Override
    public void removeFromParent() {
        ViewPanelView preView = mContentView == null ? null : mContentView.mPreView;
        if (preView == null) {
            removeAllFromParent();
        } else if (detach()) {
            ViewExKt.visibleAlphaAnimation(preView);
            if (preView.mCurrentProxy != null) {
                preView.mCurrentProxy.onReViews();
            }
        }
    }

    @Override
    public void removeAllFromParent() {
        if (detach() && mProxy != null) {
            mProxy.removeAllFromParent();
        }
    }

    /** The host going away closes the panels it holds. */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeAllFromParent();
        }
    }
}
