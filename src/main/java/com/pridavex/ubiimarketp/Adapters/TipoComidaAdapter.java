/*
 * The index of the lit tab, prendido, is the adapter's only state. getPrendido changes it, rebinds
 * the whole strip and scrolls the strip to the new tab. onBindViewHolder then paints the lit tab
 * with an orange background and white text, and the other tabs with no background and black text.
 * Positions are indexes into tipos, so callers must use the same order.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

/**
 * The strip of category tabs above a store's menu. One tab is lit ("prendido"); getPrendido
 * lights another and scrolls the strip to it.
 */
public class TipoComidaAdapter extends RecyclerView.Adapter<TipoComidaAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> tipos;
    /**
     * Index into tipos of the lit tab; -1 lights none.
     */
    private int prendido;
    private final RecyclerView recyclerView;

    public TipoComidaAdapter(Context context, ArrayList<String> tipos, int prendido, RecyclerView recyclerView) {
        this.context = context;
        this.tipos = tipos;
        this.prendido = prendido;
        this.recyclerView = recyclerView;
    }

    /**
     * Lights the tab at position. -1 (a category not in the strip) lights none.
     */
    public void getPrendido(int position) {
        // Repeated calls with the same tab, for example once per scroll step inside one section,
        // do no rebind or scroll.
        if (position == prendido) {
            return;
        }
        prendido = position;
        // A full rebind, because both the old tab and the new tab change look.
        notifyDataSetChanged();
        // Guards the -1 case, which is not a valid scroll target.
        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lista_tipo_comida, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nombre.setText(tipos.get(position));
        boolean encendido = position == prendido;
        // Resource 0 removes the background, so a recycled holder that was lit loses its orange.
        holder.nombre.setBackgroundResource(encendido ? R.drawable.inputroundednaranja : 0);
        // Both branches set a color, because holders are reused between tabs.
        holder.nombre.setTextColor(ContextCompat.getColor(context, encendido ? R.color.white : R.color.black));
    }

    @Override
    public int getItemCount() {
        return tipos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nombre;

        public ViewHolder(View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.nombre);
        }
    }
}
