/*
 * Shows menu items in lista_menu_restaurante rows and lets two filters narrow them. arraylist
 * holds the full list the filters read; comercioArrayList is what rows, add, remove and
 * getItemCount use, and both start as the same object. When estaAbierto is 1, tapping the photo
 * stores the item as JSON under "menu" in the "info" preferences and opens Activity_DetalleComida.
 * Tapping agregar does the same for an item with empty child lists, and otherwise passes the item
 * as a Parcelable to Activity_Menu_ParteDos.
 */
package com.pridavex.ubiimarketp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_DetalleComida;
import com.pridavex.ubiimarketp.Activities.Activity_Menu_ParteDos;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> implements Filterable {
    DialogSplash dialogIns = new DialogSplash();
    private String tipoDeComercio;
    private ArrayList<MenuRestaurantExtras> comercioArrayList;
    private ArrayList<MenuRestaurantExtras> arraylist;
    private final Context mContext;
    private Dialog dialog;
    /**
     * Only the value 1 attaches the click handlers in onBindViewHolder; any other value leaves
     * rows without them.
     */
    private int estaAbierto;

    private Filter filter = new Filter() {

        // Runs on Filter's worker thread and reads only arraylist, so each search starts from the
        // full list. A null or empty query keeps every item. Otherwise the trimmed, lower-cased
        // query is matched as a substring of the lower-cased name, so " piz" matches "Pizza
        // Margarita".
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<MenuRestaurantExtras> filteredList = new ArrayList<>();

            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(arraylist);
            } else {
                String filterPattern = charSequence.toString().toLowerCase(Locale.getDefault()).trim();
                for (MenuRestaurantExtras pl : arraylist) {
                    if (pl.getName().toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                        filteredList.add(pl);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list becomes the new result list. It then no longer shares storage with
            // arraylist, so later add or remove calls touch only the filtered rows.
            comercioArrayList = (ArrayList<MenuRestaurantExtras>) results.values;
            notifyDataSetChanged();
        }
    };

    private Filter filterTipo = new Filter() {

        // Same search as filter, but over getClasificacionTipo. Both filters publish into the one
        // shown list, so the latest result replaces the other's rather than combining with it.
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<MenuRestaurantExtras> filteredList = new ArrayList<>();

            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(arraylist);
            } else {
                String filterPattern = charSequence.toString().toLowerCase(Locale.getDefault()).trim();
                for (MenuRestaurantExtras pl : arraylist) {
                    if (pl.getClasificacionTipo().toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                        filteredList.add(pl);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Unlike filter, this refills the shown list in place instead of replacing it, once
            // the shown list no longer shares storage with arraylist.
            if (comercioArrayList == arraylist) {
                // Clearing while the lists are shared would also empty arraylist, losing the full
                // list that every later search reads.
                comercioArrayList = new ArrayList<>();
            }
            comercioArrayList.clear();
            final ArrayList<MenuRestaurantExtras> list = (ArrayList<MenuRestaurantExtras>) results.values;
            comercioArrayList.addAll(list);
            notifyDataSetChanged();
        }
    };

    /**
     * Keeps the given list by reference in both fields, so add and remove also change the caller's
     * list until a filter publishes. A null list gives two separate empty lists.
     */
    public SimpleAdapter(Context context, ArrayList<MenuRestaurantExtras> comercioArrayList, String tipoDeComercio, int estaAbierto) {
        mContext = context;

        this.tipoDeComercio = tipoDeComercio;
        this.estaAbierto = estaAbierto;

        if (comercioArrayList != null) {
            this.comercioArrayList = comercioArrayList;
            this.arraylist = comercioArrayList;
        } else {
            this.comercioArrayList = new ArrayList<>();
            this.arraylist = new ArrayList<>();
        }
    }

    /**
     * -1 appends at the end. Any other position must lie between 0 and getItemCount(), because
     * ArrayList.add throws beyond that range.
     */
    public void add(MenuRestaurantExtras item, int position) {
        if (position == -1) {
            position = getItemCount();
        }
        comercioArrayList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Positions at or past the end are ignored.
     */
    public void remove(int position) {
        if (position < getItemCount()) {
            comercioArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lista_menu_restaurante, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        holder.name.setText(comercioArrayList.get(position).getName());
        holder.monto.setText(comercioArrayList.get(position).getMontoDolar());
        holder.descripcion.setText(comercioArrayList.get(position).getDescripcion());

        //Logica para mostrar imagen
        Glide.with(mContext)
                .load(comercioArrayList.get(position).getImage())
                .into(holder.fotoView);
        holder.fotoView.setVisibility(View.VISIBLE);

        if (comercioArrayList.get(position).getDescripcion().equals("")) {
            holder.descripcion.setVisibility(View.GONE);
        } else {
            holder.descripcion.setVisibility(View.VISIBLE);
        }

        // Handlers are set only in this branch. Each one reads the item at the position captured
        // during this bind.
        if (estaAbierto == 1) {

            holder.fotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SharedPreferences.Editor myPrefsEdit = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(comercioArrayList.get(position));

                    myPrefsEdit.putString("menu", json);
                    // commit writes synchronously, so the JSON is stored before the next screen
                    // starts.
                    myPrefsEdit.commit();

                    Intent intent = new Intent(mContext, Activity_DetalleComida.class);
                    mContext.startActivity(intent);
                }
            });

            holder.fotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SharedPreferences.Editor myPrefsEdit = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(comercioArrayList.get(position));

                    myPrefsEdit.putString("menu", json);
                    myPrefsEdit.commit();

                    Intent intent = new Intent(mContext, Activity_DetalleComida.class);
                    mContext.startActivity(intent);
                }
            });

            holder.agregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MenuRestaurantExtras menu = comercioArrayList.get(position);
                    // When both getChildren and getChildrenObligatorios are empty, the item goes
                    // to the detail screen exactly as a photo tap does. Otherwise the other screen
                    // receives it under "COMIDA" inside the "DATA" bundle, with
                    // FLAG_ACTIVITY_NEW_TASK added.
                    if (comercioArrayList.get(position).getChildren().size() == 0 && menu.getChildrenObligatorios().size() == 0) {

                        SharedPreferences.Editor myPrefsEdit = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(comercioArrayList.get(position));

                        myPrefsEdit.putString("menu", json);
                        myPrefsEdit.commit();

                        Intent intent = new Intent(mContext, Activity_DetalleComida.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, Activity_Menu_ParteDos.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("COMIDA", menu);
                        intent.putExtra("DATA", bundle);

                        mContext.startActivity(intent);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return comercioArrayList.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Exposes the classification filter; getFilter returns the name filter.
     */
    public Filter getFilterTipo() {
        return filterTipo;
    }

    /**
     * Holds the row's six views, looked up once for each inflated row.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView monto;
        TextView descripcion;
        ImageView fotoView;
        LinearLayout agregar;
        LinearLayout cabecera;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.nombre);
            monto = (TextView) itemView.findViewById(R.id.monto);
            descripcion = (TextView) itemView.findViewById(R.id.descripcion);
            fotoView = (ImageView) itemView.findViewById(R.id.fotoView);
            agregar = (LinearLayout) itemView.findViewById(R.id.agregar);
            cabecera = (LinearLayout) itemView.findViewById(R.id.cabecera);

        }
    }
}
