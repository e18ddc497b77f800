/*
 * Compound Android view, built from a smaller layout, that shows an integer counter between minus
 * and plus buttons and also exposes setters for its bounds. init inflates the layout into this
 * view, sets resource defaults, applies any XML attribute overrides and routes button clicks to
 * increment and decrement. onFinishInflate then sizes and tints the inflated children. The counter
 * starts at min, each click moves it one step inside min and max, and setMin, setMax and setValue
 * change state without touching each other.
 */
package com.eldenia.quantity_picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class QuantityPickerSmall extends LinearLayout {

    /**
     * Default range used when neither XML nor the setters supply bounds.
     */
    static final int DEFAULT_MIN = 0;
    static final int DEFAULT_MAX = 10000000;

    private ImageButton plus, minus;
    private TextView counterView;
    /**
     * counter is the displayed value; min and max are the bounds that increment and decrement
     * respect.
     */
    private int counter, min, max;

    //attributes
    private float radius, textSize;
    /**
     * radius and textSize are pixel values from getDimension; both colors are resolved ints ready
     * for tinting.
     */
    private int circleBgColor, drawableColor;

    /**
     * Constructor for use from code: no attributes are read, so DEFAULT_MIN and DEFAULT_MAX apply
     * until setMin or setMax are called.
     */
    public QuantityPickerSmall(Context context) {
        super(context);
        init(context, null);
    }

    public QuantityPickerSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuantityPickerSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public QuantityPickerSmall(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the parent attaches the small layout's children and returns this view,
        // which the findViewById calls below search.
        LinearLayout rootLayout = (LinearLayout) inflate(context, R.layout.quantity_picker_layout_small, this);

        //default styling
        radius = context.getResources().getDimension(R.dimen.picker_circle_radius);
        textSize = context.getResources().getDimension(R.dimen.picker_text_size);
        circleBgColor = ContextCompat.getColor(context, R.color.naranjaU);
        drawableColor = ContextCompat.getColor(context, R.color.white);
        min = DEFAULT_MIN;
        max = DEFAULT_MAX;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuantityPickerStyle);

            try {
                radius = a.getDimension(R.styleable.QuantityPickerStyle_picker_radius_size, radius);
                textSize = a.getDimension(R.styleable.QuantityPickerStyle_picker_text_size, textSize);
                circleBgColor = a.getColor(R.styleable.QuantityPickerStyle_circle_bg_color, circleBgColor);
                drawableColor = a.getColor(R.styleable.QuantityPickerStyle_icon_color, drawableColor);
                min = a.getInt(R.styleable.QuantityPickerStyle_min, min);
                // Attributes that are not set leave the values assigned above unchanged.
                max = a.getInt(R.styleable.QuantityPickerStyle_max, max);
            } finally {
                // The finally block returns the TypedArray to the framework even when a read
                // fails.
                a.recycle();
            }
        }

        // The counter begins at the resolved min, so with min 2 the first text shown is "2".
        counter = min;
        counterView = rootLayout.findViewById(R.id.foodCounter);
        plus = rootLayout.findViewById(R.id.plusBtn);
        minus = rootLayout.findViewById(R.id.minusBtn);

        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                increment();
            }
        });
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                decrement();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //text size and text
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The size above uses px because textSize is already in pixels; the text is the starting
        // counter.
        counterView.setText(String.valueOf(counter));

        //buttons sizes
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) plus.getLayoutParams();
        params.width = (int) radius;
        // Both dimensions take radius cut to an int, for example 32.5px gives a 32px square.
        params.height = (int) radius;
        plus.setLayoutParams(params);
        // The params object from plus is reused for minus, so both buttons share one size.
        minus.setLayoutParams(params);

        //background color
        Drawable bg = (plus.getBackground());
        bg.setTint(circleBgColor);
        plus.setBackground(bg);

        bg = (minus.getBackground());
        bg.setTint(circleBgColor);
        minus.setBackground(bg);

        Drawable plusSrc = (plus.getDrawable());
        ViewUtils.updateDrawableColor(plusSrc, drawableColor);
        plus.setImageDrawable(plusSrc);

        Drawable minusSrc = (minus.getDrawable());
        ViewUtils.updateDrawableColor(minusSrc, drawableColor);
        // Each icon is recolored with drawableColor through ViewUtils and set back on its button.
        minus.setImageDrawable(minusSrc);
    }

    public void increment() {
        // Once counter equals max the method returns without rewriting the text.
        if (counter < max) counter++;
        else return;

        counterView.setText("" + counter);
    }

    public void decrement() {
        // Once counter equals min the method returns without rewriting the text.
        if (counter > min) counter--;
        else return;

        counterView.setText("" + counter);
    }

    public void setMax(int max) {
        // Only the bound changes; with counter 8 and setMax(5), plus does nothing and minus steps
        // down from 8 to 7.
        this.max = max;
    }

    public void setMin(int min) {
        // Only the bound changes; counter is left as it is and its text is not updated.
        this.min = min;
    }

    public void setValue(int val){
        // The value is stored and shown as given; later clicks then apply min and max from this
        // point.
        counter = val;
        counterView.setText("" + counter);
    }

    public int getCounter() {
        return counter;
    }
}
