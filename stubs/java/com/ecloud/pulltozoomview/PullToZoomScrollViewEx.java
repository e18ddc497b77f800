// Stand-in for PullToZoomView's PullToZoomScrollViewEx: a ScrollView (getPullRootView) holding the
// header box, with the zoom view behind the header view, and below it the content view. The header
// box takes the size given with setHeaderLayoutParams.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * No pull gesture is handled here, so the zoom view keeps its size when the scroll is pulled past
 * its top, unlike the library, which stretches it.
 */
public class PullToZoomScrollViewEx extends FrameLayout {

    private final ScrollView raiz;
    private final FrameLayout cabecera;
    private final FrameLayout contenido;
    private View zoom;
    private View header;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        raiz = new ScrollView(context);
        LinearLayout columna = new LinearLayout(context);
        columna.setOrientation(LinearLayout.VERTICAL);
        cabecera = new FrameLayout(context);
        contenido = new FrameLayout(context);
        columna.addView(cabecera, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        columna.addView(contenido, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        raiz.addView(columna, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(raiz, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getPullRootView() {
        return raiz;
    }

    public void setZoomView(View zoomView) {
        cabecera.removeView(zoom);
        zoom = zoomView;
        cabecera.addView(zoomView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        cabecera.removeView(header);
        header = headerView;
        cabecera.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        contenido.removeAllViews();
        contenido.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        cabecera.setLayoutParams(layoutParams);
    }
}
