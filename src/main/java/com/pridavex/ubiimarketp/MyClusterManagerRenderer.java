/*
 * Renders map markers for ClusterMarker items. Each item's picture resource is drawn into one
 * shared ImageView, IconGenerator turns that view into a bitmap, and the bitmap becomes the
 * marker's icon alongside the item's title. DefaultClusterRenderer calls
 * onBeforeClusterItemRendered before it adds each single-item marker.
 */
package com.pridavex.ubiimarketp;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

/**
 * Draws each ClusterMarker with its own icon and title.
 */
public class MyClusterManagerRenderer extends DefaultClusterRenderer<ClusterMarker> {

    private final IconGenerator iconGenerator;
    private final ImageView imageView;

    public MyClusterManagerRenderer(Context context, GoogleMap map, ClusterManager<ClusterMarker> clusterManager) {
        super(context, map, clusterManager);
        iconGenerator = new IconGenerator(context.getApplicationContext());
        imageView = new ImageView(context.getApplicationContext());
        // Converts 48 density-independent pixels to pixels. At density 2.0 the view is 96 by 96
        // pixels.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iconGenerator.setContentView(imageView);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterMarker item, MarkerOptions markerOptions) {
        // The one ImageView is shared by every marker, so its picture is set just before makeIcon
        // snapshots it into that marker's bitmap.
        imageView.setImageResource(item.getIconPicture());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())).title(item.getTitle());
    }
}
