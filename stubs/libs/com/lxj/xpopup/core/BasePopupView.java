// Stands in for XPopup (com.lxj:xpopup), which Maven Central does not serve: a popup laid over the whole
// activity window (in its decor view), with its content built from getImplLayoutId() on the first show.
// A tap outside the content or the back key dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;

public abstract class BasePopupView extends FrameLayout {
    public XPopup.Builder popupInfo;
    private final FrameLayout mContent;
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
        mContent = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
            }
        };
        mContent.setClickable(true);
        addView(mContent);
        setOnClickListener(v -> dismiss());
        setFocusableInTouchMode(true);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            boolean moveUp = popupInfo == null || popupInfo.moveUpToKeyboard;
            v.setPadding(0, 0, 0, moveUp ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0);
            return insets;
        });
    }

    private static int limit(int measureSpec, int max) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (max <= 0 || (mode != MeasureSpec.UNSPECIFIED && size <= max)) {
            return measureSpec;
        }
        return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    protected abstract int getImplLayoutId();

    /** Where the content sits in the window, and how wide it is when no width is given. */
    abstract int getContentGravity();

    abstract int getContentWidth();

    /** Runs once, after the content is built. */
    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    protected int getMaxWidth() {
        return popupInfo == null ? 0 : popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    /**
     * This is always 0 here, unlike XPopup, where it returns the builder's popupWidth; this stub's
     * builder has no such option.
     */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return popupInfo == null ? 0 : popupInfo.popupHeight;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        XPopup.Builder info = popupInfo != null ? popupInfo : new XPopup.Builder(getContext());
        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
        if (!mCreated) {
            mCreated = true;
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mContent, true);
            onCreate();
        }
        boolean right = info.popupPosition == PopupPosition.Right;
        LayoutParams params = new LayoutParams(
                getPopupWidth() > 0 ? getPopupWidth() : getContentWidth(),
                getPopupHeight() > 0 ? getPopupHeight() : (right ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT),
                right ? Gravity.END | Gravity.CENTER_VERTICAL : getContentGravity());
        mContent.setLayoutParams(params);
        setBackground(info.hasBlurBg ? blurOf(decor) : new ColorDrawable(info.hasShadowBg ? info.shadowBgColor : 0));
        // The popup appears at once and dismiss removes it at once, without the show and dismiss
        // animations that XPopup runs.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(getActivity().getWindow(), decor);
        if (bars != null && !info.hasStatusBar) {
            bars.hide(WindowInsetsCompat.Type.statusBars());
        }
        if (bars != null && !info.hasNavigationBar) {
            bars.hide(WindowInsetsCompat.Type.navigationBars());
        }
        requestFocus();
        EditText editText = info.autoOpenSoftInput ? firstEditText(mContent) : null;
        if (editText != null) {
            editText.requestFocus();
            inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        return this;
    }

    /** The screen behind, drawn at an eighth of its size and stretched back, so it shows blurred. */
    private BitmapDrawable blurOf(View decor) {
        int width = Math.max(1, decor.getWidth() / 8);
        int height = Math.max(1, decor.getHeight() / 8);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) Math.max(1, decor.getWidth()), height / (float) Math.max(1, decor.getHeight()));
        decor.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo != null && popupInfo.destroyOnDismiss) {
            mContent.removeAllViews();
            mCreated = false;
        }
        // The callback gets only onDismiss here; XPopup also calls its other hooks, such as
        // onCreated, beforeShow and onShow.
        if (popupInfo != null && popupInfo.callback != null) {
            popupInfo.callback.onDismiss(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
