/*
 * Backs a searchable ListView of restaurants built from list_restaurant_busqueda rows. Each row
 * shows name, average cost, type, rating, time and banner, plus the hours block when both hours
 * and open days exist, and a grayscale banner with the cerrado overlay when the open flag is 0.
 * Two lists hold the state: arrayListFull is the snapshot taken at construction, and arraylist is
 * what getCount, getItem and getView read. Either filter, by name or by type, scans the full
 * snapshot, refills arraylist and notifies the view. Tapping a banner stores the item as JSON
 * under restaurante in the info preferences and opens Activity_Restaurant_Menu.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapterSearchRestaurantes extends BaseAdapter implements Filterable {

    LayoutInflater inflater;
    Context mContext;
    private ArrayList<RestaurantModel> arraylist;
    /**
     * Filled once from the constructor argument and never changed afterwards. Both filters search
     * it, so successive queries do not narrow each other, and clearing the query brings back every
     * item.
     */
    private ArrayList<RestaurantModel> arrayListFull;

    public ListAdapterSearchRestaurantes(Context context, List<RestaurantModel> arraylist) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Both lists are fresh copies. Later changes to the caller's list do not reach the
        // adapter, and filtering never alters the caller's list.
        this.arrayListFull = new ArrayList<>(arraylist);
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(arraylist);
    }

    public class ViewHolder {

        TextView name;
        TextView monto;
        TextView tipo;
        TextView puntuacion;
        TextView tiempo;
        ImageView banner;
        LinearLayout close;
        LinearLayout horarios;
        TextView dias;
        TextView horas;
        TextView textHorario;

    }

    @Override
    public Filter getFilter() {
        // Returns the name filter; the type filter is reached through getFilterTipo instead.
        return filterName;
    }
    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public RestaurantModel getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever filtering removes the
        // items before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A null view means no recycled row was offered. In that case a new row is inflated and
        // its children are cached in a ViewHolder stored as the view's tag; otherwise the holder
        // is read back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_restaurant_busqueda, null);

            holder.name = view.findViewById(R.id.name);
            holder.monto = view.findViewById(R.id.monto);
            holder.tipo = view.findViewById(R.id.tipo);
            holder.puntuacion = view.findViewById(R.id.puntuacion);
            holder.tiempo = view.findViewById(R.id.tiempo);
            holder.banner = view.findViewById(R.id.banner);
            holder.close = view.findViewById(R.id.cerrado);
            holder.horarios = view.findViewById(R.id.horarios);
            holder.dias = view.findViewById(R.id.dias);
            holder.horas = view.findViewById(R.id.horas);
            holder.textHorario = view.findViewById(R.id.textHorario);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set the results into TextViews
        final RestaurantModel item = arraylist.get(position);
        holder.name.setText(item.getName());
        holder.monto.setText(item.getCostoPromedio());
        holder.tipo.setText(item.getType());
        holder.puntuacion.setText(item.getRating());
        holder.tiempo.setText(item.getTiempoPromerdio());

        // Glide loads the image value asynchronously into the recycled banner, replacing whatever
        // image the row showed before.
        Glide.with(mContext).load(item.getImage_drawable()).into(holder.banner);

        // Same rule as the hours block elsewhere: either null value hides it, and the VISIBLE
        // branch restores rows recycled from one that was hidden.
        if (arraylist.get(position).getHorario() == null || arraylist.get(position).getDiasAbiertos() == null){
            holder.horarios.setVisibility(View.GONE);
        } else {
            holder.horarios.setVisibility(View.VISIBLE);
            holder.dias.setText(arraylist.get(position).getDiasAbiertos());
            holder.horas.setText(arraylist.get(position).getHorario());
        }

        Typeface muliBold = ResourcesCompat.getFont(mContext, R.font.muliwght);
        holder.name.setTypeface(muliBold);
        holder.tipo.setTypeface(muliBold);
        holder.tiempo.setTypeface(muliBold);
        holder.dias.setTypeface(muliBold);
        holder.horas.setTypeface(muliBold);
        holder.textHorario.setTypeface(muliBold);

        // An open flag of 0 gives the closed style. Saturation 0 makes the matrix grayscale and
        // the cerrado overlay appears, yet the banner still opens the menu.
        if (arraylist.get(position).getEstaAbierto()==0){

            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.banner.setColorFilter(filter);
            holder.close.setVisibility(View.VISIBLE);

            holder.banner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // item is the final local captured at bind time, so the click saves the entry
                    // this row was showing when it was last bound.
                    Intent intent = new Intent(mContext,
                            Activity_Restaurant_Menu.class);
                    SharedPreferences pref = mContext.getSharedPreferences("info",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    RestaurantModel rest = item;
                    Gson gson = new Gson();
                    String json = gson.toJson(rest);
                    editor.putString("restaurante", json);
                    // commit is synchronous, so the JSON is stored before the menu activity
                    // starts.
                    editor.commit();
                    mContext.startActivity(intent);
                }
            });

        } else {

            // A fresh ColorMatrix is the identity, so this filter leaves colors unchanged and
            // undoes grayscale on a banner recycled from a closed row.
            ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.banner.setColorFilter(filter);
            holder.close.setVisibility(View.GONE);

            holder.banner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,
                            Activity_Restaurant_Menu.class);
                    SharedPreferences pref = mContext.getSharedPreferences("info",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    RestaurantModel rest = item;
                    Gson gson = new Gson();
                    String json = gson.toJson(rest);
                    editor.putString("restaurante", json);
                    editor.commit();
                    mContext.startActivity(intent);
                }
            });

        }

        return view;
    }

    /**
     * performFiltering runs on a background thread and publishResults on the UI thread, so
     * arraylist is only touched from publishResults.
     */
    private Filter filterName = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<RestaurantModel> filteredList = new ArrayList<>();

            // A null or empty query returns the whole snapshot.
            if (constraint == null || constraint.length() == 0){

                filteredList.addAll(arrayListFull);

            } else {
                // The query is lowercased and trimmed, the name only lowercased, and matching is a
                // substring test. For example, " PIZ " becomes "piz", which matches "Pizza Roma"
                // because that name lowercases to "pizza roma".
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();

                for (RestaurantModel item : arrayListFull) {

                    String name = item.getName().toLowerCase(Locale.getDefault());
                    if (name.contains(filterPattern)){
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
            // The contents are replaced in place rather than the field reassigned, because
            // getCount and getView read this same list object.
            arraylist.clear();
            arraylist.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Uses the same steps as the name filter but matches against the type. Each filter rebuilds
     * arraylist from the full snapshot, so only the latest query's results are shown.
     */
    private Filter filterTipo = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<RestaurantModel> filtrados = new ArrayList<>();

            if (constraint == null || constraint.length() == 0){

                filtrados.addAll(arrayListFull);

            } else {
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();

                for (RestaurantModel item : arrayListFull) {

                    String tipo = item.getType().toLowerCase(Locale.getDefault());
                    if (tipo.contains(filterPattern)){
                        filtrados.add(item);

                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filtrados;


            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            arraylist.clear();
            arraylist.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Exposes the type filter. Running it replaces the results of any earlier name search, and the
     * reverse holds as well.
     */
    public Filter getFilterTipo() {
        return filterTipo;
    }
}
