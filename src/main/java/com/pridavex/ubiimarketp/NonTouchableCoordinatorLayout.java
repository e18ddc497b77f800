/*
 * CoordinatorLayout that never intercepts touches. Every touch stream is offered to its children,
 * and its behaviors cannot take one over through interception.
 */
package com.pridavex.ubiimarketp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class NonTouchableCoordinatorLayout extends CoordinatorLayout {

    public NonTouchableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
