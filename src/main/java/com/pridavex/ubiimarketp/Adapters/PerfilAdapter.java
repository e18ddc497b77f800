/*
 * Shows a list of AyudaModel entries, one row each with an image taken from the model's drawable
 * resource id and a name. The list is kept by reference and read on each bind, with no click
 * handling.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Model.AyudaModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class PerfilAdapter extends RecyclerView.Adapter<PerfilAdapter.MyViewHolder> {

    private ArrayList<AyudaModel> commerceImageModelArrayList;
    private LayoutInflater inflater;

    public PerfilAdapter(Context context, ArrayList<AyudaModel> commerceImageModelArrayList){
        inflater = LayoutInflater.from(context);
        this.commerceImageModelArrayList = commerceImageModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.lista_perfil, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // getImage_drawable must return a valid drawable resource id, since setImageResource loads
        // it directly.
        holder.iv.setImageResource(commerceImageModelArrayList.get(position).getImage_drawable());
        holder.time.setText(commerceImageModelArrayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return commerceImageModelArrayList.size();
    }

    /**
     * Looks up the row's text and image views once, so binding does no view searches.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView time;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.nombre_articulo);
            iv = (ImageView) itemView.findViewById(R.id.foto);

        }
    }
}
