package com.kk.sdk.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the SDK's screens: the view comes from getLayoutId(), onInitView sets it up once per
 * instance, and lazyInit runs the first time the screen is shown. A subclass that is kept and added
 * again (a pager page) clears initView and loaded in onDestroy, so both run again.
 */
public abstract class KBaseFragment extends SupportFragment {
    /**
     * True: back is left to the parent or the activity. False: back pops this screen when it was
     * started over another; a page or a screen loaded as root leaves back to its parent.
     */
    protected boolean mSuperBackPressedSupport = true;
    protected boolean initView;
    protected boolean loaded;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initView) {
            initView = true;
            onInitView(view, savedInstanceState);
        }
    }

    protected void onInitView(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (!loaded) {
            loaded = true;
            lazyInit();
        }
    }

    protected void lazyInit() {
    }

    @Override
    public boolean onBackPressedSupport() {
        if (mSuperBackPressedSupport || getParentFragmentManager().getBackStackEntryCount() == 0) {
            return super.onBackPressedSupport();
        }
        pop();
        return true;
    }

    public void setInitView(boolean initView) {
        this.initView = initView;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isMSuperBackPressedSupport() {
        return mSuperBackPressedSupport;
    }

    public void setMSuperBackPressedSupport(boolean mSuperBackPressedSupport) {
        this.mSuperBackPressedSupport = mSuperBackPressedSupport;
    }
}
