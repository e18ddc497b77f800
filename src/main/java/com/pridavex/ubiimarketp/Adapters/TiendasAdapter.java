package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Model.RestaurantModel;

import java.util.List;

/**
 * The horizontal store strip of the dashboard: RestaurantGridAdapter's rows, with each store's
 * position as its stable id (the strip's list never changes once built).
 */
public class TiendasAdapter extends RestaurantGridAdapter {

    public TiendasAdapter(Context context, RecyclerView recyclerView, List<RestaurantModel> restaurantList) {
        super(context, recyclerView, restaurantList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
