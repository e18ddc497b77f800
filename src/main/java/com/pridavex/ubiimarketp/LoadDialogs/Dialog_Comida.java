/*
 * A dialog with no title built around a PullToZoomScrollViewEx. onCreate inflates
 * layout_zoom_pull, loadViewForCode fills the scroll view with inflated header, zoom and content
 * views, and onCreate then sizes the header as a 16:9 strip across the screen width. The
 * constructor's context is unwrapped to its Activity so the inflaters use the activity.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.pridavex.ubiimarketp.R;

public class Dialog_Comida extends Dialog {

    public Context c;
    public Dialog d;
    private PullToZoomScrollViewEx scrollView;


    public Dialog_Comida(Context a) {
        super(a);
        this.c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_zoom_pull);
        // This has to run after setContentView, because it looks up scroll_view inside the
        // dialog's content.
        loadViewForCode();
        // The field is assigned only after loadViewForCode, which uses its own local lookup of the
        // same view.
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(localDisplayMetrics);
        int mScreenHeight = localDisplayMetrics.heightPixels;
        int mScreenWidth = localDisplayMetrics.widthPixels;
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
                mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        scrollView.setHeaderLayoutParams(localObject);

    }

    /**
     * The method follows getBaseContext through the ContextWrapper layers until it reaches an
     * Activity. If the chain ends at a context that is neither, the cast throws
     * ClassCastException.
     */
    private static Activity unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper)context).getBaseContext();
        }
        return (Activity)context;
    }

    private void loadViewForCode() {
        Activity activity = unwrap(c);

        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // A null root means each inflated view gets no parent layout params from the inflater; the
        // scroll view decides how to place it.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.fragment_header, null, false);

        View zoomView = LayoutInflater.from(activity).inflate(R.layout.fragment_zoom, null, false);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_content, null, false);

        scrollView.setHeaderView(headerView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }

}
