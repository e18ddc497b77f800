/*
 * Shows each shopping-cart item as a RecyclerView row with its count, name, total amount and a
 * one-line summary of its extras, and opens a details dialog at the bottom of the screen when the
 * row is tapped. The dialog lists the mandatory and optional extras and offers to edit or delete
 * the item. Editing either opens a quantity picker, whose result is priced through getMonto,
 * montoCantidad and patter and passed to the hosting Activity_Carrito, or opens
 * Activity_EditarComida with the item. Deletion is confirmed first and then passed to
 * Activity_Carrito.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridavex.ubiimarketp.Activities.Activity_Carrito;
import com.pridavex.ubiimarketp.Activities.Activity_EditarComida;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;
import com.eldenia.quantity_picker.QuantityPickerSmall;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CarritoComprasAdapter extends RecyclerView.Adapter<CarritoComprasAdapter.MyViewHolder> {

    /**
     * Must be an Activity_Carrito, because the edit and delete callbacks cast it to that class.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * The caller's own list, not a copy, so changes made to it elsewhere show up on the next bind;
     * the adapter positions index straight into it.
     */
    private ArrayList<MenuRestaurantExtras> commerceImageModelArrayList;
    DialogSplash dialogIns = new DialogSplash();
    /**
     * Shared by the quantity-picker listeners, so each new picker replaces the reference the
     * earlier listeners would use.
     */
    private Dialog dialog;
    private LinearLayout.LayoutParams layoutparams;

    /**
     * Parses the text after the first '$' as a number with '.' for thousands and ',' for decimals;
     * for example "$1.234,50" becomes "1234.50", which is 1234.5.
     */
    public Double getMonto(MenuRestaurantExtras menuRestaurantExtras){

        // A text without '$' throws ArrayIndexOutOfBoundsException, and a remainder that is not
        // numeric throws NumberFormatException.
        String montoAux = menuRestaurantExtras.getMontoDolar().trim().split("\\$")[1].replace(".","").replace(",",".");
        Double montoSalida = Double.parseDouble(montoAux);
        return montoSalida;
    }
    public CarritoComprasAdapter(Activity context, ArrayList<MenuRestaurantExtras> commerceImageModelArrayList) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.commerceImageModelArrayList = commerceImageModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.lista_carrito_compra, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.position = position;

        holder.cantidad.setText(Integer.toString(commerceImageModelArrayList.get(position).getQuantity()));
        holder.producto.setText(commerceImageModelArrayList.get(position).getName());

        if (commerceImageModelArrayList.get(position).getQuantity()!=0) {
            holder.monto.setText(commerceImageModelArrayList.get(position).getMontoTotalConExtras());
        }
        else {
            holder.monto.setText(commerceImageModelArrayList.get(position).getMontoTotalConExtras());
        }
        // A quantity of 0 hides the count entirely. The else branch restores visibility, because a
        // recycled holder may still be hidden from an earlier item.
        if (commerceImageModelArrayList.get(position).getQuantity()==0){
            holder.cantidad.setText("");
            holder.cantidad.setVisibility(View.GONE);
        }
        else {
            holder.cantidad.setVisibility(View.VISIBLE);
        }

        // Builds a single summary line of mandatory extras followed by optional children, placed
        // in linear2.
        ArrayList<MenuRestaurantExtras>  obligatorios =   commerceImageModelArrayList.get(position).getChildrenObligatorios();
        ArrayList<MenuRestaurantExtras>  children =   commerceImageModelArrayList.get(position).getChildren();

                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
        // Holders are recycled, so the previous item's summary row must be cleared, or rows would
        // pile up on every bind.
        holder.linear2.removeAllViews();
        holder.linear2.addView(ll);
        View mView = inflater.inflate(R.layout.layout_extra_carrito_obligatorio, null, true);
        TextView name_et = (TextView) mView.findViewById(R.id.name);
        TextView price = (TextView) mView.findViewById(R.id.price);



        // For example, mandatory [2 Pan] and children [1 Queso] give "2  Pan • 1 Queso". Mandatory
        // entries use two spaces and children use one.
        String obligatoriosString="";

        if (obligatorios!=null){
            for (int j = 0; j < obligatorios.size(); j++) {
                MenuRestaurantExtras extra =   obligatorios.get(j);
                // The last mandatory entry drops the separator only when no children follow.
                // Otherwise a bullet separates it from the first child.
                if (j==obligatorios.size()-1 && (children==null || children.size()<1)){
                    Log.e("Long","paso 1 "+obligatorios.size()+" "+children);
                    obligatoriosString =obligatoriosString+""+extra.getQuantity()+"  "+extra.getName();
            }
                else {
                    Log.e("Long","paso 2 "+obligatorios.size()+" "+children);
                    // Concatenating the Spanned keeps only its text, the non-breaking spaces
                    // around a bullet, so the bold markup does not carry over.
                    obligatoriosString =obligatoriosString+""+extra.getQuantity()+"  "+extra.getName()+(Html.fromHtml("&nbsp; <b>&#8226;</b> &nbsp;"));
                }
            }
        }
        if (children!=null) {
            for (int j = 0; j < children.size(); j++) {
                MenuRestaurantExtras extra =   children.get(j);
                if (j==children.size()-1 ){
                    Log.e("Long","paso 4 "+children.size());
                    obligatoriosString =obligatoriosString+""+extra.getQuantity()+" "+extra.getName();
            }
                else {
                    Log.e("Long","paso 5 "+children.size());
                    obligatoriosString =obligatoriosString+""+extra.getQuantity()+" "+extra.getName()+(Html.fromHtml("&nbsp; <b>&#8226;</b> &nbsp;"));
                }

            }
        }
        // The summary has no single price, so the price view of this layout stays hidden.
        price.setVisibility(View.GONE);
        name_et.setText(obligatoriosString);
           ll.addView(mView);

        // The listener captures the bound position, and each click reads the item at that index
        // again when the dialog opens.
        holder.detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialogBuilder2 = new AlertDialog.Builder(context).create();
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.dialog_carrito_extras, null);
                dialogBuilder2.setView(dialogView);
                dialogBuilder2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Anchors the details dialog to the bottom of the screen.
                dialogBuilder2.getWindow().setGravity(Gravity.BOTTOM);
                dialogBuilder2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogBuilder2.show();

                // AlertDialog builds its content only once show() runs, so these lookups must come
                // after the show call above.
                Button cerrar = dialogBuilder2.findViewById(R.id.cerrar);
                cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder2.dismiss();
                    }
                });

                Button editar = dialogBuilder2.findViewById(R.id.editar);
               // Items with quantity 0 get no edit button.
               if (commerceImageModelArrayList.get(position).getQuantity()==0){
                   editar.setVisibility(View.GONE);
               }
                    editar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Zero-quantity or promo items (getEsPromo()==1) are edited by quantity
                        // alone through a picker. All other items open the full editor screen.
                        if (commerceImageModelArrayList.get(position).getQuantity()==0 || commerceImageModelArrayList.get(position).getEsPromo()==1) {
                            dialog = dialogIns.dialogLoad(context);
                            dialog = new Dialog(context);
                            dialog.setContentView(R.layout.quantity_dialog);

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            dialog.setCanceledOnTouchOutside(true);

                            final QuantityPickerSmall pos = dialog.findViewById(R.id.picker);
                            // The picker starts at the item's current quantity.
                            pos.setValue(commerceImageModelArrayList.get(position).getQuantity());

                            Button cancelar = dialog.findViewById(R.id.cancelar);
                            cancelar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            Button aceptar = dialog.findViewById(R.id.aceptar);
                            aceptar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The new quantity is written into the shared item before the
                                    // total is computed and sent on.
                                    commerceImageModelArrayList.get(position).setQuantity(pos.getCounter());
                                    int cantidadub= pos.getCounter();
                                    Log.e("Monton- cantidad ","es "+getMonto(commerceImageModelArrayList.get(position))+ " "+cantidadub);
                                    // Total is the parsed amount times the chosen count. The row
                                    // text is updated right away, and then
                                    // Activity_Carrito.editarPedido receives the item, the count
                                    // and the formatted total.
                                    String montototal = montoCantidad(getMonto(commerceImageModelArrayList.get(position)),cantidadub);
                                    Log.e("monto","es "+montototal);
                                    holder.monto.setText(montototal);
                                    ((Activity_Carrito)context).editarPedido(commerceImageModelArrayList.get(position),cantidadub,montototal);
                                    dialogBuilder2.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        else {
                        // The item travels as a Parcelable under "COMIDA", inside a Bundle stored
                        // as the "DATA" extra.
                        Intent i = new Intent(context, Activity_EditarComida.class);
                        Bundle b = new Bundle();
                        b.putParcelable("COMIDA", commerceImageModelArrayList.get(position));
                        i.putExtra("DATA",b);
                        context.startActivity(i);
                        dialogBuilder2.dismiss();}
                    }
                });

                Button eliminar = dialogBuilder2.findViewById(R.id.eliminar);
                eliminar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The item is read now, when delete is tapped, so the confirmation acts on
                        // this same object.
                        final MenuRestaurantExtras   menu =  commerceImageModelArrayList.get(position);


                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("¿Deseas eliminar "+menu.getName().toLowerCase()+"?");
                        pDialog.setCancelText("Cancelar");
                        pDialog.setConfirmText("Aceptar");
                        pDialog.showCancelButton(true);
                        // On confirm, Activity_Carrito.eliminarPedido gets the item and its
                        // position, then both the warning and the details dialog close.
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                ((Activity_Carrito)context).eliminarPedido(menu,position);

                                sweetAlertDialog.cancel();
                                dialogBuilder2.dismiss();
                            }
                        });
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();

                            }
                        });
                        pDialog.show();
                        // SweetAlertDialog's title and buttons exist only after show(), so the
                        // styling follows it.
                        TextView titulo =    pDialog.findViewById(R.id.title_text);
                        titulo.setTextSize(13);
                        Button button =  (Button) pDialog.findViewById(R.id.confirm_button);
                        button.setBackgroundColor(ContextCompat.getColor(context,R.color.naranja_ubii));
                        button.setBackgroundResource(R.drawable.inputroundednaranja);
                        button.setTextSize(13);

                        Button button2 =  (Button) pDialog.findViewById(R.id.cancel_button);
                        button2.setBackgroundColor(ContextCompat.getColor(context,R.color.grisoscuro_ubii));
                        button2.setBackgroundResource(R.drawable.inputroundedgris);
                        button2.setTextSize(13);




                    }
                });
                // The "secudary" container lists the mandatory extras and "tercer" lists the
                // optional children, one inflated row per extra.
                LinearLayout seccundaria = dialogBuilder2.findViewById(R.id.secudary);
                LinearLayout tercera = dialogBuilder2.findViewById(R.id.tercer);
                TextView title = dialogBuilder2.findViewById(R.id.titulo);
                title.setText( commerceImageModelArrayList.get(position).getName());

                ArrayList<MenuRestaurantExtras>  obligatorios =   commerceImageModelArrayList.get(position).getChildrenObligatorios();
                Log.e("PASO ","SIZE eS"+obligatorios);
                // One row per mandatory extra
                if (obligatorios!=null) {
                    for (int i = 0; i < obligatorios.size(); i++) {
                        MenuRestaurantExtras extra =   obligatorios.get(i);

                        View  extraView = inflater.inflate(R.layout.layout_extra_carrito_obligatorio_dialog, null, true);

                        TextView name_et = extraView.findViewById(R.id.name);
                        TextView cantidad = extraView.findViewById(R.id.cantidad);
                        // A quantity of 0 shows as a blank count instead of "0".
                        if (extra.getQuantity()==0){
                            cantidad.setText("");
                        }
                        else {
                            cantidad.setText(Integer.toString(extra.getQuantity()));
                        }
                        name_et.setText(extra.getName());

                        seccundaria.addView(extraView);

                    }
                }


                // Children are handled the same way as mandatory extras but go into the third
                // container.
                ArrayList<MenuRestaurantExtras>  children =   commerceImageModelArrayList.get(position).getChildren();

                if (children!=null) {
                    for (int i = 0; i < children.size(); i++) {
                        MenuRestaurantExtras extra =   children.get(i);

                        View  extraView = inflater.inflate(R.layout.layout_extra_carrito_obligatorio_dialog, null, true);

                        TextView name_et = extraView.findViewById(R.id.name);
                        TextView cantidad = extraView.findViewById(R.id.cantidad);
                        if (extra.getQuantity()==0){
                            cantidad.setText("");
                        }
                        else {
                            cantidad.setText(Integer.toString(extra.getQuantity()));
                        }
                        name_et.setText(extra.getName());

                        tercera.addView(extraView);

                    }
                }
            }
        });
    }
    /**
     * For example, an amount of 1234.5 with count 2 gives 2469.0, formatted as "$2.469,00".
     */
    public String montoCantidad(Double monto,int cantidad ){

        Double montoSalida = monto * cantidad;
        return (patter(montoSalida));
    }
    /**
     * Formats with German currency rules, so 2469.0 becomes "2.469,00 €". The last two characters,
     * the space and the euro sign, are then cut off and "$" is put in front.
     */
    public String patter(double a){
        NumberFormat formato = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        String aux =formato.format(a);
        String aux2 = aux.substring(0 , aux.length()-2);
        String pattern ="$"+aux2;
        return pattern;
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is at the moment of the call.
        return commerceImageModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView cantidad;
        TextView monto;
        TextView producto;
        RelativeLayout detalles;

        LinearLayout linear2;

        /**
         * Set to the bound position in every onBindViewHolder call.
         */
        Integer position=0;
        public MyViewHolder(View itemView) {

            super(itemView);
             cantidad = (TextView) itemView.findViewById(R.id.cantidad);
             monto = (TextView) itemView.findViewById(R.id.monto);
             producto = (TextView) itemView.findViewById(R.id.producto);
             // Holds the extras summary row that onBindViewHolder rebuilds on each bind.
             linear2 =  itemView.findViewById(R.id.secudary);
            position=0;
            // The whole tappable row area that opens the details dialog.
            detalles=    itemView.findViewById(R.id.main);
        }
    }
}
