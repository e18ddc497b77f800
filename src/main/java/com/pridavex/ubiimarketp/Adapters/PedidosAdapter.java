/*
 * Shows a paged list of orders, each with a name, an order number, a status icon and an image,
 * plus an optional loading row at the end. The loading row is a placeholder DeliveryModel appended
 * by addLoadingFooter while isLoadingAdded is true. getItemViewType reports the last position as
 * LOADING only while that flag is set, so removeLoadingFooter must run before real items are
 * appended. Each helper changes the list and sends the matching insert or remove notification, so
 * RecyclerView can animate each change.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Detalles;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class PedidosAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>   {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int LOADING = 0;
    private static final int ITEM = 1;
    /**
     * True while the last list element is the loading placeholder.
     */
    private boolean isLoadingAdded = false;
    private Context context;
    private List<DeliveryModel> deliveries;
    private LayoutInflater inflater;

    /**
     * Starts with an empty list, so the adapter can be attached before any data arrives.
     */
    public PedidosAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.deliveries = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM:
                View view = inflater.inflate(R.layout.lista_pedidos, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    /**
     * Replaces the list reference and redraws every row; the helpers below then change that same
     * list object.
     */
    public void setDeliveries(List<DeliveryModel> deliveries)
    {
        this.deliveries = deliveries;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM:
                final DeliveryModel model = deliveries.get(position);
                // A model with id 0 gets no text, click listener or image.
                if(model.getId() == 0)
                    break;
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.time.setText(deliveries.get(position).getName());
                myViewHolder.orden.setText("Orden " + deliveries.get(position).getOrdenNro());

                // The click opens the detail screen, passing the model as a Parcelable plus its
                // delivery method in a Bundle stored under DATA.
                myViewHolder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DELIVERY",model);
                        bundle.putString("METHOD",model.getDeliveryMethod());
                        Log.i("JOSE", "onBindViewHolder: antes del intent: " + new Gson().toJson(model));
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Detalles.class);
                        intent.putExtra("DATA",bundle);
                        context.startActivity(intent);
                    }
                });

                // Status 3 shows the check icon; every other value, including 1 and 2, shows the
                // clock.
                if (deliveries.get(position).isDelivered() == 1) {
                    myViewHolder.reloj.setVisibility(View.VISIBLE);
                    myViewHolder.check.setVisibility(View.GONE);
                } else if (deliveries.get(position).isDelivered() == 2) {
                    myViewHolder.reloj.setVisibility(View.VISIBLE);
                    myViewHolder.check.setVisibility(View.GONE);
                } else if (deliveries.get(position).isDelivered() == 3) {
                    myViewHolder.check.setVisibility(View.VISIBLE);
                    myViewHolder.reloj.setVisibility(View.GONE);
                } else {
                    myViewHolder.reloj.setVisibility(View.VISIBLE);
                    myViewHolder.check.setVisibility(View.GONE);
                }

                Glide.with(context).load(model.getImageResource()).into(myViewHolder.iv);

                break;

            case LOADING:

                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return deliveries == null ? 0 : deliveries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the loading row, and only while the footer flag is set;
        // for example, with 11 elements and the flag on, position 10 is LOADING.
        return (position == deliveries.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        ImageView iv;
        TextView orden;
        RelativeLayout detail;
        ImageView reloj, check;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.nombre_articulo);
            iv = (ImageView) itemView.findViewById(R.id.foto);
            orden = (TextView) itemView.findViewById(R.id.numero);
            detail = (RelativeLayout) itemView.findViewById(R.id.ver_detalle);
            reloj = (ImageView) itemView.findViewById(R.id.reloj);
            check = (ImageView) itemView.findViewById(R.id.check);
        }

    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }

    }
    /*
   Helpers -------------------------------------------------------------------------------------------------
   _________________________________________________________________________________________________
    */

    public void add(DeliveryModel mc) {
        deliveries.add(mc);
        notifyItemInserted(deliveries.size() - 1);
    }

    /**
     * Inserts at position and shifts later items down; position must be between 0 and the current
     * size.
     */
    public void append(int position, DeliveryModel mc) {
        deliveries.add(position, mc);
        notifyItemInserted(position);
    }

    /**
     * Every item goes in at the same index, so the batch ends up reversed: inserting A, B, C at 0
     * gives C, B, A.
     */
    public void addAll(int position, ArrayList<DeliveryModel> mcList) {
        for (DeliveryModel mc : mcList) {
            append(position, mc);
        }
    }

    /**
     * Appends items one at a time and sends one insert notification per item.
     */
    public void addAll(ArrayList<DeliveryModel> mcList) {
        for (DeliveryModel mc : mcList) {
            add(mc);
        }
    }

    /**
     * Finds the first element that equals the argument by equals; nothing happens when it is
     * absent.
     */
    public void remove(DeliveryModel city) {
        int position = deliveries.indexOf(city);
        if (position > -1) {
            deliveries.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes from the front until the list is empty, notifying
     * each removal.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Sets the flag before adding, so the appended placeholder is already reported as LOADING when
     * RecyclerView asks for its type.
     */
    public void addLoadingFooter() {
        Log.i("PEDIDOS", "addLoadingFooter: ");
        isLoadingAdded = true;
        add(new DeliveryModel());
    }

    public void removeLoadingFooter() {
        Log.i("PEDIDOS", "removeLoadingFooter: ");
        isLoadingAdded = false;

        // Treats the last element as the placeholder; on an empty list, getItem throws
        // IndexOutOfBoundsException.
        int position = deliveries.size() - 1;
        DeliveryModel item = getItem(position);

        if (item != null) {
            deliveries.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public DeliveryModel getItem(int position) {
        return deliveries.get(position);
    }

}
