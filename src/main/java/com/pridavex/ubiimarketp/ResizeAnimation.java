/*
 * Animates a view's layout height by targetHeight as a delta. With upDown 1 it grows from
 * startHeight to startHeight + targetHeight; otherwise it shrinks from that sum back to
 * startHeight.
 */
package com.pridavex.ubiimarketp;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    final int targetHeight;
    View view;
    int startHeight;
    int upDown;


    public ResizeAnimation(View view, int targetHeight, int ActualHeight, int UpDown) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = ActualHeight;
        this.upDown = UpDown;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight;
        if (upDown == 1) {
            // Start 100 and target 200: halfway gives 200 and the end gives 300. The other branch
            // runs from 300 down to 100.
            newHeight = (int) (startHeight + targetHeight * interpolatedTime);
        } else {
            newHeight = (int) (startHeight + targetHeight * (1 - interpolatedTime));
        }
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
