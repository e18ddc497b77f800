/*
 * Shows a scrolling list of commerce banner images, one row per entry of the static
 * Activity_Escritorio.comercioArrayList. Rows are inflated from lista_restaurant_busqueda2, and
 * each binding loads that entry's photo into the row's banner with Glide.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridavex.ubiimarketp.Activities.Activity_Escritorio;
import com.pridavex.ubiimarketp.R;

public class AdapterSearchRestaurante extends RecyclerView.Adapter<AdapterSearchRestaurante.MyViewHolder> {
    Context mContext;
    private LayoutInflater inflater;

    /**
     * Keeps no list of its own, so the item count and the rows both follow the shared static list;
     * the adapter must be notified after that list changes.
     */
    public AdapterSearchRestaurante(Context ctx) {
        this.mContext = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public AdapterSearchRestaurante.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_restaurant_busqueda2, parent, false);
        AdapterSearchRestaurante.MyViewHolder holder = new AdapterSearchRestaurante.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterSearchRestaurante.MyViewHolder holder, int position) {
        // Glide loads the image asynchronously and ties the request to mContext, which is why the
        // context is kept as a field.
        Glide.with(mContext)
                .load(Activity_Escritorio.comercioArrayList.get(position).getcomercioFoto())
                .into(holder.banner);

    }

    @Override
    public int getItemCount() {
        return Activity_Escritorio.comercioArrayList.size(); //elementos de mi arrayList
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView banner;

        public MyViewHolder(View v) {
            super(v);

            banner = v.findViewById(R.id.banner);
        }
    }
}
