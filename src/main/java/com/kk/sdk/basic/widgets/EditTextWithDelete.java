/*
 * Adds a clear button to a text field as its end compound drawable. A text watcher and a focus
 * listener both work out again whether the button shows. The touch handler clears the text when a
 * release lands on the button. Clearing changes the text, so the watcher hides the button and runs
 * the caller's after-change hook.
 */
package com.kk.sdk.basic.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.kk.sdk.R;

/** A text field with a clear button at its end, shown while it has focus and text. */
public class EditTextWithDelete extends AppCompatEditText {
    /**
     * Loaded once per field; the same drawable is put in and taken out each time rather than made
     * again.
     */
    private final Drawable mDelete = ContextCompat.getDrawable(getContext(), R.drawable.g_base_edit_delete);
    private Runnable mOnAfterTextChanged;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDelete();
                if (mOnAfterTextChanged != null) {
                    mOnAfterTextChanged.run();
                }
            }
        });
        // A later setOnFocusChangeListener call replaces this listener, and the button then stops
        // updating on focus changes.
        setOnFocusChangeListener((v, hasFocus) -> updateDelete());
    }

    /** The text, "" when there is none. */
    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }

    public void setOnAfterTextChanged(Runnable listener) {
        mOnAfterTextChanged = listener;
    }

    private void updateDelete() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 of the relative drawables is the end side; start, top and bottom are kept as
        // they are.
        Drawable end = hasFocus() && length() > 0 ? mDelete : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], end, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getIntrinsicWidth()) {
            setText("");
            // Returning true consumes the release, so the field does not also handle it as an
            // ordinary tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
