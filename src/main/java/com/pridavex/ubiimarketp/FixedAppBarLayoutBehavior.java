/*
 * App bar layout behavior, created from layout attributes, whose drag callback refuses every drag
 * that starts on the bar itself. All other scrolling behavior is inherited unchanged.
 */
package com.pridavex.ubiimarketp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

public class FixedAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixedAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The app bar cannot be dragged by touching it directly
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Returning false for any bar makes the callback veto every touch drag.
                return false;
            }
        });
    }
}
