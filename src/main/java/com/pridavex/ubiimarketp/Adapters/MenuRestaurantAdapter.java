/*
 * Shows a restaurant menu as a filterable RecyclerView list. It draws a category header above the
 * first item of each classification and sends taps to a detail screen, a quantity dialog or a
 * second menu screen. onBindViewHolder fills each row from comercioArrayList. Both Filter objects
 * rebuild that list from the arraylist snapshot and reset the header state (paso,
 * clasificacionTipo) before notifyDataSetChanged, so headers are worked out again from the top.
 * The hosting Context must be an Activity_Restaurant_Menu, because adding to the cart casts it to
 * that type.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_DetalleComida;
import com.pridavex.ubiimarketp.Activities.Activity_Login;
import com.pridavex.ubiimarketp.Activities.Activity_Menu_ParteDos;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;
import com.eldenia.quantity_picker.QuantityPickerSmall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MenuRestaurantAdapter extends RecyclerView.Adapter<MenuRestaurantAdapter.MyViewHolder> implements Filterable {
    /**
     * The list currently displayed. It is the caller's own list object, and both filters clear and
     * refill it in place.
     */
    private ArrayList<MenuRestaurantExtras> comercioArrayList;
    /**
     * Copy of the initial items taken in the constructor. Filters always search this copy, so
     * narrowing the list never loses items, and an empty query brings them all back.
     */
    private ArrayList<MenuRestaurantExtras> arraylist;
    Context mContext;
    private RestaurantModel restaurant;
    private LayoutInflater inflater;
    private Dialog loadingDialog;
    DialogSplash dialogIns = new DialogSplash();
    private Dialog dialog;
    ArrayList<Integer> preguntas;
    /**
     * Categories that already got a header in the current pass. Each filter clears it so the next
     * bind pass draws headers again.
     */
    ArrayList<String> clasificacionTipo;
    /**
     * False until the first header of a pass is drawn. That first header hides its grisaseo line
     * and later ones keep it; the filters set it back to false.
     */
    private boolean paso;
    private String tipoDeComercio;
    /**
     * Maps each category to the adapter position of the item that carries its header.
     * getClasificacionPosicion exposes it.
     */
    public HashMap<String, Integer> categoriaList;
    public TipoComidaAdapter tipoComidaAdapter;
    public ArrayList<String> preguntasTipoComida;


    /**
     * The snapshot is copied here, so the filters only ever know the items present at
     * construction; anything added to comercioArrayList later is dropped on the next filter.
     */
    public MenuRestaurantAdapter(Context context, ArrayList<MenuRestaurantExtras> comercioArrayList, String tipoDeComercio, TipoComidaAdapter TipoComidaAdapter, ArrayList<String> preguntasTipoComida) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.comercioArrayList = comercioArrayList;
        this.arraylist = new ArrayList<MenuRestaurantExtras>(comercioArrayList);
        restaurant = restaurant;
        preguntas = new ArrayList<>();
        clasificacionTipo = new ArrayList<>();
        paso = false;
        this.tipoDeComercio = tipoDeComercio;
        categoriaList = new HashMap<>();
        this.tipoComidaAdapter = TipoComidaAdapter;
        this.preguntasTipoComida = preguntasTipoComida;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_menu_restaurante, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(comercioArrayList.get(position).getName());
        holder.monto.setText(comercioArrayList.get(position).getMonto());
        holder.descripcion.setText(comercioArrayList.get(position).getDescripcion());

        // Commerce type "5" loads the image into fotoView and hides foto, and every other type
        // does the reverse. Both use INVISIBLE rather than GONE, so the row keeps the same size
        // either way.
        if (tipoDeComercio.equals("5")) {
            Glide.with(mContext)
                    .load(comercioArrayList.get(position).getImage())
                    .into(holder.fotoView);
            holder.foto.setVisibility(View.INVISIBLE);
            holder.fotoView.setVisibility(View.VISIBLE);
        } else {
            Glide.with(mContext)
                    .load(comercioArrayList.get(position).getImage())
                    .into(holder.foto);
            holder.fotoView.setVisibility(View.INVISIBLE);
            holder.foto.setVisibility(View.VISIBLE);
        }

        // Tapping the image stores the item as JSON under "menu" in the "info" preferences, then
        // opens Activity_DetalleComida. commit writes synchronously, so the value is in place
        // before the new screen reads it.
        holder.foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences spe = mContext.getSharedPreferences("info", 0);
                SharedPreferences.Editor speEdit = spe.edit();
                Gson gson = new Gson();
                String json = gson.toJson(comercioArrayList.get(position));
                speEdit.putString("menu", json);
                speEdit.commit();

                Intent i = new Intent(mContext, Activity_DetalleComida.class);
                mContext.startActivity(i);

            }
        });

        // Same as the foto handler, but REORDER_TO_FRONT brings an already running detail screen
        // forward instead of stacking a new one.
        holder.fotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences spe = mContext.getSharedPreferences("info", 0);
                SharedPreferences.Editor speEdit = spe.edit();
                Gson gson = new Gson();
                String json = gson.toJson(comercioArrayList.get(position));
                speEdit.putString("menu", json);
                speEdit.commit();

                Intent i = new Intent(mContext, Activity_DetalleComida.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(i);

            }
        });

        holder.agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is taken by the position captured when this row was bound.
                final MenuRestaurantExtras comida = comercioArrayList.get(position);

                final ArrayList<MenuRestaurantExtras> listaExtra = comercioArrayList.get(position).getChildren();
                final ArrayList<MenuRestaurantExtras> listaDialog = comercioArrayList.get(position).getChildrenObligatorios();

                // An item with no extras and no mandatory extras is added straight from a quantity
                // dialog. An item with either kind of extra goes to Activity_Menu_ParteDos
                // instead.
                if (listaExtra.size() == 0 && listaDialog.size() == 0) {
                    dialog = dialogIns.dialogLoad(mContext);

                    dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.quantity_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);

                    TextView messageNoContable = (TextView) dialog.findViewById(R.id.messageNoContable);
                    LinearLayout choose = (LinearLayout) dialog.findViewById(R.id.choose);

                    // When getPreguntaID is 12, the picker row is hidden and a yes/no question
                    // with the lowercased name is shown instead. For example, an item named
                    // "Pollo" gives "¿Desea agregar pollo a su pedido?".
                    if (comida.getPreguntaID() == 12) {
                        choose.setVisibility(View.GONE);
                        messageNoContable.setVisibility(View.VISIBLE);
                        messageNoContable.setText("¿Desea agregar " + comida.getName().toLowerCase() + " a su pedido?");
                    }

                    final QuantityPickerSmall quantityPicker = (QuantityPickerSmall) dialog.findViewById(R.id.picker);

                    Button cancelar = (Button) dialog.findViewById(R.id.cancelar);
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button aceptar = (Button) dialog.findViewById(R.id.aceptar);
                    aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences spe = mContext.getSharedPreferences("info", 0);
                            // With no stored "user", the dialog stays open, the login screen opens
                            // with extra intent="carrito", and the item is not added.
                            if (spe.getString("user", "").equals("")) {
                                Intent i2 = new Intent(mContext, Activity_Login.class);
                                i2.putExtra("intent", "carrito");
                                mContext.startActivity(i2);
                            } else {
                                // Logged in: close the dialog, set the quantity, then hand the
                                // item to the hosting Activity_Restaurant_Menu's agregarAlCarrito.
                                dialog.dismiss();

                                // ID 12 items have no picker, so they are added with quantity 0.
                                // Other items take the picker's counter.
                                if (comida.getPreguntaID() == 12) {
                                    comida.setQuantity(0);
                                } else {
                                    Log.e("CATIDAD", "ELEGIDA " + quantityPicker.getCounter());
                                    comida.setQuantity(quantityPicker.getCounter());
                                }


                                ((Activity_Restaurant_Menu) mContext).agregarAlCarrito(comida);
                            }
                        }
                    });
                    dialog.show();
                } else {

                    // The item goes under "COMIDA" and only the optional extras under "EXTRAS",
                    // both inside a Bundle stored as extra "DATA". The mandatory list is not
                    // passed.
                    Intent i2 = new Intent(mContext, Activity_Menu_ParteDos.class);
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("COMIDA", comida);
                    mBundle.putParcelableArrayList("EXTRAS", listaExtra);
                    i2.putExtra("DATA", mBundle);
                    mContext.startActivity(i2);
                }

            }
        });

            MenuRestaurantExtras menuExtras = comercioArrayList.get(position);
            // indexOf gives -1 when the category is not in preguntasTipoComida, and that value is
            // passed to getPrendido unchanged.
            int i = preguntasTipoComida.indexOf(menuExtras.getClasificacionTipo());
            tipoComidaAdapter.getPrendido(i);

            // Rows are recycled, so the header container is emptied first. Without this, a reused
            // row would still show the header of the category it showed before.
            holder.cabecera.removeAllViews();
            // The first item of each category gets the category header
            if (!clasificacionTipo.contains(menuExtras.getClasificacionTipo())
                    || categoriaList.get(menuExtras.getClasificacionTipo()) == position) {
                // Records the adapter position of each category's first bound item, which
                // getClasificacionPosicion exposes. A position is recorded only while the category
                // is absent from clasificacionTipo, or again when that same item is rebound.
                categoriaList.put(menuExtras.getClasificacionTipo(), position);
                // The guard stops a rebind of the header item from adding the category a second
                // time.
                if (!clasificacionTipo.contains(menuExtras.getClasificacionTipo())) clasificacionTipo.add(menuExtras.getClasificacionTipo());

                View layout = null;

                // Inflated without a parent, then added to cabecera explicitly below.
                layout = inflater.inflate(R.layout.menu_clasificacion_layout, null, true);

                TextView name = (TextView) layout.findViewById(R.id.header);
                name.setText(menuExtras.getClasificacionTipo());

                holder.cabecera.addView(layout);

                LinearLayout lineaGrisaseo = layout.findViewById(R.id.grisaseo);

                if (!paso) {

                    lineaGrisaseo.setVisibility(View.GONE);
                    paso = true;

                } else {

                    paso = true;

                }
            }


    }



    @Override
    public int getItemCount() {
        // The count follows the filtered list, not the snapshot.
        return comercioArrayList.size();

    }



    /**
     * foto and fotoView are alternative image slots chosen by commerce type. cabecera receives the
     * category header.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView descripcion;
        TextView monto;
        ImageView foto;
        ImageView fotoView;
        LinearLayout agregar;
        LinearLayout cabecera;


        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nombre);
            monto = itemView.findViewById(R.id.monto);
            descripcion = itemView.findViewById(R.id.descripcion);
            foto = itemView.findViewById(R.id.foto);
            fotoView = itemView.findViewById(R.id.fotoView);
            agregar = itemView.findViewById(R.id.agregar);
            cabecera = (LinearLayout) itemView.findViewById(R.id.cabecera);


        }

    }

    /**
     * Returns the live map itself, so the caller sees later updates made during binding.
     */
    public HashMap<String,Integer> getClasificacionPosicion(){
        return categoriaList;
    }




    /**
     * The Filterable filter matches by item name. getFilterTipo matches by category instead.
     */
    @Override
    public Filter getFilter() {
        return filter;
    }
    public Filter getFilterTipo() {
        return filterTipo;
    }
    /**
     * performFiltering runs off the main thread and only reads arraylist. publishResults then
     * swaps the displayed contents on the main thread.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<MenuRestaurantExtras> filteredList =new ArrayList<>();

            // A null or empty query returns every snapshot item. Otherwise the query is trimmed
            // and lowercased: " Pollo " becomes "pollo" and matches any name containing it in any
            // case, such as "Pollo Asado".
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(arraylist);
            } else {
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                for (MenuRestaurantExtras item : arraylist) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(filterPattern)) {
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
            // Header state is reset together with the list. The new first item of each category
            // then gets a header, and the first header hides its line again.
            comercioArrayList.clear();
            paso = false;
            clasificacionTipo.clear();
            ArrayList<MenuRestaurantExtras> arrayList2 = (ArrayList<MenuRestaurantExtras>) results.values;
            comercioArrayList.addAll(arrayList2);
            notifyDataSetChanged();

        }
    };
    /**
     * Same flow as filter, but the query is matched as a substring of getClasificacionTipo. For
     * example, "bebidas" keeps every item classified "Bebidas".
     */
    private Filter filterTipo = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<MenuRestaurantExtras> filteredList =new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(arraylist);
            } else {
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                for (MenuRestaurantExtras item : arraylist) {
                    if (item.getClasificacionTipo().toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                        Log.e("PASO 2 ", "coincide");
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
            // Same reset as filter's publishResults, so headers are rebuilt for the
            // category-filtered list.
            comercioArrayList.clear();
            paso = false;
            clasificacionTipo.clear();
            ArrayList<MenuRestaurantExtras> arrayList2 = (ArrayList<MenuRestaurantExtras>) results.values;
            comercioArrayList.addAll(arrayList2);
            notifyDataSetChanged();

        }
    };
}
