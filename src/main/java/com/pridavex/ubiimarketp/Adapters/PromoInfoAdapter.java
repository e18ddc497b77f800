/*
 * Lists the extras of a promotion, one row each with the extra's name and its original quantity as
 * text, and logs the quantity on every bind.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;

import java.util.List;

public class PromoInfoAdapter extends RecyclerView.Adapter<PromoInfoAdapter.MyViewHolder> {

    private List<MenuRestaurantExtras> commerceImageModelArrayList;
    private LayoutInflater inflater;

    public PromoInfoAdapter(Context context, List<MenuRestaurantExtras> commerceImageModelArrayList){
        inflater = LayoutInflater.from(context);
        this.commerceImageModelArrayList = commerceImageModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.lista_info_promocion, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(commerceImageModelArrayList.get(position).getName());
        Log.i("MABRACA CANTIDAD ", "HEHE "+commerceImageModelArrayList.get(position).getQuantityOriginal());
        // Integer.toString is needed because passing a bare int to setText would be read as a
        // string resource id.
        holder.cantidad.setText(Integer.toString(commerceImageModelArrayList.get(position).getQuantityOriginal()));
    }

    @Override
    public int getItemCount() {
        // One row per extra; the list is read directly, so changes show only after the caller
        // notifies the adapter.
        return commerceImageModelArrayList.size();
    }

    /**
     * Caches the name and quantity views of a row layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView cantidad;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            cantidad = (TextView) itemView.findViewById(R.id.cantidad);
        }
    }
}
