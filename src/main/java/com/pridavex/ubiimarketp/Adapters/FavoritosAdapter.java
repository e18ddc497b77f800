/*
 * Backs a list of favourite dishes with a BaseAdapter that can be narrowed by name or by
 * classification type. It keeps a full copy of the items, arrayListFull, and a shown list,
 * arraylist, which each filter clears and refills with matches from the full copy before calling
 * notifyDataSetChanged. Tapping the heart asks for confirmation and then calls deleteFavoritos on
 * the host, which must therefore be an Activity_NuevoEscritorio. Tapping the banner stores the
 * dish's store id under "restaurante" and opens the extras screen or the dish detail screen,
 * depending on whether the dish has child options.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_DetalleComida;
import com.pridavex.ubiimarketp.Activities.Activity_Menu_ParteDos;
import com.pridavex.ubiimarketp.Activities.Activity_NuevoEscritorio;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoritosAdapter extends BaseAdapter implements Filterable {
    LayoutInflater inflater;
    /**
     * Items currently shown; getCount, getItem and getView all read this list.
     */
    private ArrayList<MenuRestaurantExtras> arraylist;
    /**
     * Copy of every item taken at construction; both filters search this list, so widening a query
     * brings back items that a narrower one hid.
     */
    private ArrayList<MenuRestaurantExtras> arrayListFull;
    Context mContext;

    public FavoritosAdapter(Context context, List<MenuRestaurantExtras> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.arrayListFull = new ArrayList<>(list);
        this.arraylist = new ArrayList<MenuRestaurantExtras>();
        this.arraylist.addAll(list);
    }

    @Override
    public Filter getFilter() {
        return filterName;
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public MenuRestaurantExtras getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView banner;
        TextView name;
        TextView monto;
        TextView tipo;

        LinearLayout close;


        ImageButton like;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        final MenuRestaurantExtras item = arraylist.get(position);

        // A row is inflated only when the list offers no recycled view; otherwise the holder
        // stored in the tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_favoritos, null);

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.monto = (TextView) view.findViewById(R.id.monto);
            holder.tipo = (TextView) view.findViewById(R.id.tipo);
            holder.banner = (ImageView) view.findViewById(R.id.banner);
            holder.close = (LinearLayout) view.findViewById(R.id.cerrado);
            holder.like = (ImageButton) view.findViewById(R.id.like);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set the results into TextViews
        holder.name.setText(item.getName());
        holder.monto.setText(item.getMontoDolar());
        holder.tipo.setText(item.getClasificacionTipo());

        // Glide loads the dish image asynchronously into the banner, replacing any pending load
        // for a recycled row.
        Glide.with(mContext)
                .load(item.getImage())
                .into(holder.banner);

        // Cargo Fuente
        Typeface face = ResourcesCompat.getFont(mContext, R.font.muliwght);
        holder.name.setTypeface(face);
        holder.tipo.setTypeface(face);

        // The listener is set again on each bind, so it carries this row's item and position to
        // the host.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("¿Desea eliminar " + item.getName() + " de sus favoritos?")
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The dialog is dismissed first, then the host receives both the
                                // item and its index in the shown list.
                                sDialog.dismissWithAnimation();
                                ((Activity_NuevoEscritorio) mContext).deleteFavoritos(item, position);
                            }
                        })
                        .setCancelButton("Cancelar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        });

                dialog.show();
                // After show(), taps outside the dialog no longer close it, so only the two
                // buttons can.
                dialog.setCanceledOnTouchOutside(false);
                // The buttons and title exist only once the dialog has been shown; the rounded
                // drawables become the final backgrounds and the text is set to 12sp.
                Button btnConfirm = dialog.findViewById(R.id.confirm_button);
                btnConfirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.naranja_ubii));
                btnConfirm.setBackgroundResource(R.drawable.inputroundednaranja);
                btnConfirm.setTextSize(12);

                Button btnCancel = dialog.findViewById(R.id.cancel_button);
                btnCancel.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grisoscuro_ubii));
                btnCancel.setBackgroundResource(R.drawable.inputroundedgris);
                btnCancel.setTextSize(12);

                TextView title = dialog.findViewById(R.id.title_text);
                title.setTextSize(12);

            }
        });


        holder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Optional child options of the dish.
                final ArrayList<MenuRestaurantExtras> extras = item.getChildren();

                // Required child options of the dish.
                final ArrayList<MenuRestaurantExtras> extrascc = item.getChildrenObligatorios();

                // The dish's store goes to "info" under "restaurante", as a store tile hands it to
                // the menu, favourite and cart screens that read it.
                RestaurantModel tienda = new RestaurantModel();
                // comercioId must be a decimal integer string, or parseInt throws and neither
                // screen opens; only the id is set on the store model, and commit stores it before
                // either screen starts.
                tienda.setId(Integer.parseInt(item.getComercioId()));
                mContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                        .putString("restaurante", new Gson().toJson(tienda)).commit();

                // Having a child in either list sends the dish to Activity_Menu_ParteDos; one
                // optional and no required children is enough, and the bundle carries the dish as
                // COMIDA and only the optional children as EXTRAS, wrapped under DATA.
                if (extras.size() > 0 || extrascc.size() > 0) {
                    Intent intent = new Intent(mContext, Activity_Menu_ParteDos.class);
                    // NEW_TASK lets startActivity work when mContext is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMIDA", item);
                    bundle.putParcelableArrayList("EXTRAS", extras);
                    intent.putExtra("DATA", bundle);
                    mContext.startActivity(intent);
                } else {
                    SharedPreferences preferencias = mContext.getSharedPreferences("info",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferencias.edit();
                    // A dish with no children goes to the detail screen as JSON under "menu",
                    // committed before the screen starts, with whereIgo set to 1.
                    editor.putString("menu", new Gson().toJson(item));
                    editor.commit();

                    Intent intent = new Intent(mContext, Activity_DetalleComida.class);
                    intent.putExtra("whereIgo", 1);
                    mContext.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Name filter, returned by getFilter.
     */
    private Filter filterName = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<MenuRestaurantExtras> filteredList = new ArrayList<>();

            // A null or empty query restores every item from the full copy.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(arrayListFull);
            } else {
                // The query is lowercased with the default locale and trimmed, and each name is
                // lowercased the same way for a substring match; "  Pizza " becomes "pizza" and
                // matches "Pizza Margarita".
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();

                for (MenuRestaurantExtras item : arrayListFull) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(filterPattern))
                        filteredList.add(item);
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The shown list is refilled in place rather than replaced, since getView and getCount
            // read this same field.
            arraylist.clear();
            arraylist.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };


    /**
     * Same matching as the name filter, applied to the classification type; reached only through
     * getFilterTipo.
     */
    private Filter filterTipo = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<MenuRestaurantExtras> filteredList = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(arrayListFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();

                for (MenuRestaurantExtras item : arrayListFull) {
                    // The type is lowercased with the default locale, as the query is, so matching
                    // ignores case.
                    if (item.getClasificacionTipo().toLowerCase(Locale.getDefault())
                            .contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            arraylist.clear();
            arraylist.addAll((ArrayList<MenuRestaurantExtras>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    public Filter getFilterTipo() {
        return filterTipo;
    }


    public void removeItemAtPosition(int position) {
        // Removes only from the shown list and does not notify; the rows change when
        // notifyDataSetChanged is next called.
        arraylist.remove(position);
    }
}
