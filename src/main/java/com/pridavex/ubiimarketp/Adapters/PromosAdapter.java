/*
 * Shows promotion banners that Glide loads from each promotion's image, and opens the promotion
 * screen when a banner is tapped. Before starting that screen, it serializes the tapped promotion
 * to JSON with Gson and writes it to the private preferences file "info" under "promocion", rather
 * than putting it in the Intent.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Promocion;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class PromosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PromosAdapter";
    Context mContext;
    private LayoutInflater inflater;
    private List<MenuRestaurantExtras> promos;

    public PromosAdapter(Context context, List<MenuRestaurantExtras> promos) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // Copies the given list, so later changes to the caller's list do not affect this adapter.
        this.promos = new ArrayList<>(promos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_restaurant_busqueda2, parent, false);
        PromosViewHolder holder = new PromosViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PromosViewHolder promosViewHolder = (PromosViewHolder) holder;
        // Glide loads the image into the banner asynchronously, and a new load on the same view
        // replaces the earlier request, so recycled rows do not show a previous banner.
        Glide.with(mContext).load(promos.get(position).getImage()).into(promosViewHolder.getBanner());

        promosViewHolder.getBanner().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start even when mContext is not an
                // Activity.
                Intent intent = new Intent(v.getContext(), Activity_Promocion.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SharedPreferences preferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("promocion", new Gson().toJson(promos.get(position)));
                // commit writes synchronously, so the JSON is stored before startActivity runs.
                editor.commit();
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PromosViewHolder extends RecyclerView.ViewHolder {

        private ImageView banner;

        public PromosViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }

        public ImageView getBanner() {
            return banner;
        }

        public void setBanner(ImageView banner) {
            this.banner = banner;
        }
    }
}
