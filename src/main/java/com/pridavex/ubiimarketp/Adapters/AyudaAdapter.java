/*
 * Lists help entries; each row shows an AyudaModel's drawable image and its name. The adapter
 * reads the list given to its constructor, so changes the caller makes to that list appear once
 * the adapter is notified.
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

public class AyudaAdapter extends RecyclerView.Adapter<AyudaAdapter.MyViewHolder> {

    private ArrayList<AyudaModel> commerceImageModelArrayList = new ArrayList<>();
    private LayoutInflater inflater;

    public AyudaAdapter(Context ctx, ArrayList<AyudaModel> arrayList) {
        inflater = LayoutInflater.from(ctx);
        // The caller's list replaces the empty default, so the adapter holds a reference to that
        // same list object and does not make a copy.
        this.commerceImageModelArrayList = arrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_ayuda, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // getImage_drawable is used as a resource id, so it must name an existing drawable; the
        // name goes into the nombre_articulo text view.
        holder.iv.setImageResource(commerceImageModelArrayList.get(position).getImage_drawable());
        holder.time.setText(commerceImageModelArrayList.get(position).getName());


    }

    @Override
    public int getItemCount() {
        return commerceImageModelArrayList.size(); //elementos de mi arrayList
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        ImageView iv;


        public MyViewHolder(View itemView) {
            super(itemView);

            time = (TextView) itemView.findViewById(R.id.nombre_articulo);
            iv = (ImageView) itemView.findViewById(R.id.foto);

        }
    }
}
