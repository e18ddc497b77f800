/*
 * Lists payment methods in a RecyclerView, one row per PayType showing its name and an image that
 * Glide loads from the type's URL. The adapter keeps the caller's list itself, so getItemCount
 * follows that list's size.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridavex.ubiimarketp.ModelData.PayType;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class MetodosPagosAdapter extends RecyclerView.Adapter<MetodosPagosAdapter.MyViewHolder> {
    private ArrayList<PayType> metodos;
    private Context context;
    private LinearLayout.LayoutParams layoutparams;
    private LayoutInflater inflater;

    public MetodosPagosAdapter(Context context, ArrayList<PayType> metodosPago) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.metodos = metodosPago;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_metodospago, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Both views are set on every bind, so a recycled row shows only the current method's name and
     * image.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.name.setText(metodos.get(position).getTipoPagoNombre());

            Glide.with(context)
                    .load(metodos.get(position).getTpImagenUrl())
                    .into(holder.foto);
    }

    @Override
    public int getItemCount() {
        return metodos.size();
    }

    /**
     * The row views are looked up once per holder from the lista_metodospago layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView foto;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            foto = itemView.findViewById(R.id.foto);
        }
    }
}
