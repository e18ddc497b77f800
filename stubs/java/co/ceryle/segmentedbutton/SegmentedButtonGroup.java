// Stand-in for SegmentedButton's SegmentedButtonGroup: a row of the child buttons declared in the
// layout, one of them selected (selected state, full opacity; the others dimmed). setPosition
// selects one; a tap on a child selects it and tells the OnPositionChangedListener.
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener listener;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int posicion = indexOfChild(v);
                setPosition(posicion, 0);
                if (listener != null) {
                    listener.onPositionChanged(posicion);
                }
            }
        });
        seleccionar(child, getChildCount() == 1);
    }

    /** Selects the child at position; duration (of an animation) has no use on this plain row. */
    public void setPosition(int position, int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            seleccionar(getChildAt(i), i == position);
        }
    }

    private static void seleccionar(View hijo, boolean si) {
        hijo.setSelected(si);
        hijo.setAlpha(si ? 1f : 0.5f);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }
}
