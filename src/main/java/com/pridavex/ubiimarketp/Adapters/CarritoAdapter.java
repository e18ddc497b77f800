/*
 * Renders cart lines: each MenuRestaurantExtras row shows its quantity, name, a total in one of
 * two currencies and a one-line summary of its extras. The currency flag is fixed at construction
 * and chooses which total getter is read. The summary lists required extras first, then optional
 * ones, with a bullet separator between items.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class CarritoAdapter extends RecyclerView.Adapter<CarritoAdapter.MyViewHolder> {

    private ArrayList<MenuRestaurantExtras> commerceImageModelArrayList = new ArrayList<MenuRestaurantExtras>();
    private LayoutInflater inflater;
    /**
     * Currency flag: 1 shows getMontoTotalDolar, and any other value shows getMontoTotal.
     */
    private int moneda;
    private Context context;
    public CarritoAdapter(Context ctx, ArrayList<MenuRestaurantExtras> arrayList, int moneda) {

        this.context=ctx;
        inflater = LayoutInflater.from(ctx);
        this.commerceImageModelArrayList = arrayList;
        this.moneda = moneda;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_carrito_pedidos, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int cantidad = commerceImageModelArrayList.get(position).getQuantity();
        // A quantity of 0 leaves the field empty instead of showing 0.
        holder.cantidad.setText(cantidad == 0 ? "" : Integer.toString(cantidad));
        holder.nombre.setText(commerceImageModelArrayList.get(position).getName());
        if (moneda != 1) {
            holder.monto.setText(commerceImageModelArrayList.get(position).getMontoTotal());
        } else {
            holder.monto.setText(commerceImageModelArrayList.get(position).getMontoTotalDolar());
        }
        ArrayList<MenuRestaurantExtras> extras = commerceImageModelArrayList.get(position).getChildrenObligatorios();
        ArrayList<MenuRestaurantExtras> extras2 = commerceImageModelArrayList.get(position).getChildren();
        // Built by concatenation, so a row with no extras in either list shows empty text.
        String variableEnviar = "";
        if (extras != null) {
            for (int i = 0; i < extras.size(); i++) {
                MenuRestaurantExtras data = extras.get(i);
                // The last required extra leaves out the separator only when no optional extras
                // follow. For example, required [1 Queso] with optional [2 Salsa] gives "1  Queso
                // • 2 Salsa": required items put two spaces after the quantity and optional items
                // put one.
                if(i == extras.size() - 1 && ( extras2 == null || extras2.size() < 1)){
                    variableEnviar = variableEnviar+data.getQuantity()+"  "+data.getName();
                }else {
                    // Html.fromHtml turns the entities into non-breaking spaces around a bullet,
                    // and the concatenation appends that text.
                    variableEnviar = variableEnviar + data.getQuantity()+"  "+data.getName()+ Html.fromHtml("&nbsp; <b>&#8226;</b> &nbsp;");
                }
            }
        }
        // A null list is skipped; an empty optional list adds nothing, and the required list above
        // then ends without a trailing separator.
        if (extras2 != null) {
            for (int i = 0; i < extras2.size(); i++) {
                MenuRestaurantExtras data = extras2.get(i);
                if(i == extras2.size() - 1){
                    variableEnviar = variableEnviar+data.getQuantity()+" "+data.getName();
                }else {
                    variableEnviar = variableEnviar + data.getQuantity()+" "+data.getName()+ Html.fromHtml("&nbsp; <b>&#8226;</b> &nbsp;");
                }
            }
        }
        holder.extras.setText(variableEnviar);
    }

    @Override
    public int getItemCount() {
        return commerceImageModelArrayList.size(); //elementos de mi arrayList
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView cantidad, nombre, monto, extras;

        public MyViewHolder(View itemView) {
            super(itemView);

            cantidad = (TextView) itemView.findViewById(R.id.cantidad);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            monto = (TextView) itemView.findViewById(R.id.monto);
            extras = (TextView) itemView.findViewById(R.id.extras);
        }
    }
}
