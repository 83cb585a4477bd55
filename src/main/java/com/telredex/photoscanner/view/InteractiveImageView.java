/*
 * An ImageView that lays a translucent black filter over itself while pressed. It routes clicks to
 * its own one-method listener through a wrapping View.OnClickListener.
 */
package com.telredex.photoscanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image button: it darkens while pressed and hands clicks to its listener.
 */
public class InteractiveImageView extends ImageView {

    /**
     * Alpha 0x66 is 102 of 255, so the image is shaded with about 40% black.
     */
    private static final int PRESSED_SHADE = 0x66000000;

    public InteractiveImageView(Context context) {
        super(context);
    }

    public InteractiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null clears the listener.
     */
    public void setOnInteractiveClickListener(final OnClickListener listener) {
        if (listener == null) {
            setOnClickListener(null);
        } else {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on each change of drawable state, so the shade follows the press and is
        // removed on release.
        if (isPressed()) {
            setColorFilter(PRESSED_SHADE);
        } else {
            clearColorFilter();
        }
    }

    public interface OnClickListener {
        void onClick(View v);
    }
}
