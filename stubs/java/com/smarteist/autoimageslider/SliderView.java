// Stand-in for the auto image slider's SliderView: a plain view showing one page of its adapter at a
// time, with a row of dots (selected/unselected colours) for the pages. After startAutoCycle it
// moves to the next page (to the right; wrapping round) every setScrollTimeInSec seconds while it
// is on screen.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library's SliderView, which the user can swipe between pages, this stub handles no
 * touch input: pages change only by auto-cycling, and setting the adapter shows page zero.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;

    private SliderViewAdapter<?> adapter;
    int posicion;
    private int segundos = 2;
    private boolean ciclando;
    private int colorSeleccionado = Color.WHITE;
    private int colorNoSeleccionado = Color.GRAY;
    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable siguiente = new Runnable() {
        @Override
        public void run() {
            int total = adapter == null ? 0 : adapter.getCount();
            if (total > 0) {
                mostrar((posicion + 1) % total);
            }
            postDelayed(this, segundos * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.vista = this;
        mostrar(0);
    }

    /** Pages change without a transition here. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    /** Rightward is the one direction there is. */
    public void setAutoCycleDirection(int direction) {
    }

    public void setIndicatorSelectedColor(int color) {
        colorSeleccionado = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        colorNoSeleccionado = color;
        invalidate();
    }

    public void setScrollTimeInSec(int time) {
        segundos = time;
    }

    public void startAutoCycle() {
        ciclando = true;
        removeCallbacks(siguiente);
        postDelayed(siguiente, segundos * 1000L);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void mostrar(int pagina) {
        // Each page is built anew with onCreateViewHolder and replaces the previous view, so the
        // stub keeps no pages off screen.
        removeAllViews();
        int total = adapter.getCount();
        posicion = total == 0 ? 0 : Math.min(pagina, total - 1);
        if (total > 0) {
            SliderViewAdapter crudo = adapter;
            SliderViewAdapter.ViewHolder holder = crudo.onCreateViewHolder(this);
            crudo.onBindViewHolder(holder, posicion);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int total = adapter == null ? 0 : adapter.getCount();
        float radio = 4 * getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f - (total - 1) * 1.5f * radio;
        for (int i = 0; i < total; i++) {
            pincel.setColor(i == posicion ? colorSeleccionado : colorNoSeleccionado);
            canvas.drawCircle(x + i * 3 * radio, getHeight() - 2 * radio, radio, pincel);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ciclando) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(siguiente);
        super.onDetachedFromWindow();
    }
}
