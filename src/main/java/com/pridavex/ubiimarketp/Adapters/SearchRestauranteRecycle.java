/*
 * Shows restaurant search results as cards and narrows them by name or by type. arrayListFull
 * holds every restaurant given to the constructor, while arrayList holds what is displayed. Each
 * filter builds its matches from the full list and replaces the displayed list with them. Binding
 * fills a card and grays it out with a closed badge when getEstaAbierto() is 0. It also makes the
 * banner save the restaurant as JSON, plus its tipoComercio id, in the "info" preferences before
 * opening Activity_Restaurant_Menu.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchRestauranteRecycle extends RecyclerView.Adapter<SearchRestauranteRecycle.MyViewHolder> implements Filterable {

    private ArrayList<RestaurantModel> arrayList = new ArrayList<>();
    private ArrayList<RestaurantModel> arrayListFull = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Each list gets its own copy of the input, so filtering the displayed list never loses
     * entries from the full one. A null input leaves both lists empty.
     */
    public SearchRestauranteRecycle(Context context, ArrayList<RestaurantModel> arrayList) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        if(arrayList != null){
            this.arrayListFull.addAll(arrayList);
            this.arrayList.addAll(arrayList);
        }else{
            this.arrayList = new ArrayList<>();
            this.arrayListFull = new ArrayList<>();
        }
        Log.e("Size","es "+this.arrayList.size());
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_restaurant_busqueda, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Fetched on every bind. monto and puntuacion keep their layout font.
        Typeface muliwgth = ResourcesCompat.getFont(mContext, R.font.muliwght);

        // The click listeners below capture this item, so a tap saves the restaurant that was
        // bound to the card.
        RestaurantModel item = arrayList.get(position);

        holder.name.setTypeface(muliwgth);
        holder.tipo.setTypeface(muliwgth);
        holder.tiempo.setTypeface(muliwgth);
        holder.dias.setTypeface(muliwgth);
        holder.horas.setTypeface(muliwgth);
        holder.textHorario.setTypeface(muliwgth);

        holder.name.setText(item.getName());
        holder.monto.setText(item.getCostoPromedio());
        holder.tipo.setText(item.getType());
        holder.puntuacion.setText(item.getRating());
        holder.tiempo.setText(item.getTiempoPromerdio());
        Glide.with(mContext)
                .load(item.getImage_drawable())
                .into(holder.banner);

        // The hours row shows only when both days and hours are set.
        if((arrayList.get(position).getHorario() != null) && (arrayList.get(position).getDiasAbiertos() != null)){
            holder.horarios.setVisibility(View.VISIBLE);
            holder.dias.setText(arrayList.get(position).getDiasAbiertos());
            holder.horas.setText(arrayList.get(position).getHorario());
        }else{
            holder.horarios.setVisibility(View.GONE);
        }

        // 0 marks a closed restaurant: grayscale banner and the closed badge.
        if (arrayList.get(position).getEstaAbierto() == 0) {


            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.banner.setColorFilter(filter);
            holder.close.setVisibility(View.VISIBLE);


            holder.banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Activity_Restaurant_Menu.class);
                    SharedPreferences.Editor prefs = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit();


                    Gson gson = new Gson();
                    String restaur = gson.toJson(item);
                    prefs.putString("restaurante", restaur);
                    // Besides the JSON, the commerce type id is stored on its own under
                    // tipoComercioId.
                    prefs.putString("tipoComercioId", item.getTipoComercio());

                    // commit is synchronous, so both values are stored before the activity starts.
                    prefs.commit();

                    mContext.startActivity(intent);
                }
            });
        } else {

            // A new ColorMatrix is the identity, so this filter leaves colors unchanged and undoes
            // any grayscale left by a recycled card.
            ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.banner.setColorFilter(filter);
            holder.close.setVisibility(View.GONE);

            // Open restaurants open the menu exactly as closed ones do; only the appearance
            // differs.
            holder.banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, Activity_Restaurant_Menu.class);

                    SharedPreferences.Editor prefs = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                    Gson gson = new Gson();
                    String restaur = gson.toJson(item);
                    prefs.putString("restaurante", restaur);
                    prefs.putString("tipoComercioId", item.getTipoComercio());

                    prefs.commit();

                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the displayed list, which may be filtered.
        return arrayList.size();
    }

    /**
     * Caches the card views once per holder so each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name,monto, tipo, puntuacion, tiempo;
        ImageView banner;
        LinearLayout horarios;
        TextView dias, horas, textHorario;


        LinearLayout close;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            monto = itemView.findViewById(R.id.monto);
            tipo = itemView.findViewById(R.id.tipo);
            puntuacion = itemView.findViewById( R.id.puntuacion);
            tiempo = itemView.findViewById(R.id.tiempo);
            banner = itemView.findViewById(R.id.banner);
            close = itemView.findViewById(R.id.cerrado);
            horarios = itemView.findViewById(R.id.horarios);
            dias = itemView.findViewById(R.id.dias);
            horas = itemView.findViewById(R.id.horas);
            textHorario = itemView.findViewById(R.id.textHorario);

        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Name filter. The constraint is lowercased with the default locale and trimmed, and an item
     * is kept when its lowercased name contains it. For example, "  Piz" becomes "piz" and matches
     * "La Pizzeria".
     */
    private Filter filterName = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<RestaurantModel> filteredList = new ArrayList<>();

            // A null or empty constraint brings back everything from the full list.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(arrayListFull);
            } else {
                // Trimming happens after the length check, so a constraint of only spaces becomes
                // an empty pattern that every name contains.
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();

                for (RestaurantModel item : arrayListFull) {
                    if (item.getName().toLowerCase(Locale.getDefault())
                            .contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            // performFiltering runs on a background thread, so it only builds a new list. The
            // displayed list is changed in publishResults on the UI thread.
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills in place, keeping the same list object that getItemCount and
            // onBindViewHolder read.
            arrayList.clear();
            arrayList.addAll((List)results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Calling filter(text) on the returned filter narrows the displayed cards by restaurant type.
     */
    public Filter getFilterTipo() {
        return filterTipo;
    }

    /**
     * Same steps as the name filter but matching against getType(). For example, "pizza" keeps
     * every restaurant whose type text contains pizza.
     */
    private Filter filterTipo = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<RestaurantModel> filteredList = new ArrayList<>();
            Log.e("BUSQUEDA", "ES "+constraint);
            if (constraint == null || constraint.length() == 0) {
                Log.e("BUSQUEDA", "ES cero"+constraint);
                filteredList.addAll(arrayListFull);
            } else {
                Log.e("BUSQUEDA", "ES ALGO "+constraint);
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();

                // Matching always starts from the full list, so each new constraint replaces the
                // previous result instead of narrowing it further.
                for (RestaurantModel item : arrayListFull) {
                    if (item.getType().toLowerCase(Locale.getDefault())
                            .contains(filterPattern)) {
                        Log.e("BUSQUEDA", "TOCO CON "+item);
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Same in-place replacement as the name filter, followed by a full rebind.
            arrayList.clear();
            arrayList.addAll((ArrayList)results.values);
            notifyDataSetChanged();
        }
    };



}
