/*
 * Lets a screen react when the user presses Back while this field has focus, by passing the Back
 * key release to the listener set through setOnKeyBoardHideListener before the input method
 * handles it.
 */
package com.bs.health;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports when Back closes the soft keyboard.
 */
public class MyEditText extends AppCompatEditText {

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    private OnKeyBoardHideListener onKeyBoardHideListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release (ACTION_UP) is passed on, so one press is reported once; with no
        // listener set, the key goes straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onKeyBoardHideListener != null) {
            onKeyBoardHideListener.onKeyHide(keyCode, event);
        }
        // The event is not consumed here, so the default pre-IME handling still runs after the
        // listener and the input method can still act on Back.
        return super.onKeyPreIme(keyCode, event);
    }
}
