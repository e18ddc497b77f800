package com.eldenia.quantity_picker;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Small view helpers for the pickers.
 */
public class ViewUtils {

    /**
     * Tints the drawable's shape with color; a button without an icon (null) is left alone.
     */
    public static void updateDrawableColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }
}
