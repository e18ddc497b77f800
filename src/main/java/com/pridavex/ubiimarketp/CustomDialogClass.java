package com.pridavex.ubiimarketp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridavex.ubiimarketp.Activities.Activity_Carrito;
import com.pridavex.ubiimarketp.Activities.Activity_Pago;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;

public class CustomDialogClass extends Dialog implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    /**
     * Holds the btn_us view, while us holds btn_bs. onClick dispatches on the view id, so which
     * field holds which button does not change behaviour.
     */
    public ImageButton bs;
    public ImageButton us;

    /**
     * The constructor stores a reference, not a copy, so onCreate reads the caller's list as it is
     * at that time. Entries need a non-null image, because getView calls equals on it.
     */
    public ArrayList<TiposDePago> tiposDePagos = new ArrayList<>();
    public ArrayList<TiposDePago> bolivares = new ArrayList<>();
    /**
     * Rows shown in the payment spinner for both currencies, in this order: a header, the bolívar
     * methods, a header, the dollar methods.
     */
    public ArrayList<TiposDePago> todos = new ArrayList<>();
    public ArrayList<TiposDePago> dolares = new ArrayList<>();



    public CustomDialogClass(Activity activity, ArrayList<TiposDePago> tiposdePagos) {
        super(activity);
        this.activity = activity;
        this.tiposDePagos = tiposdePagos;
    }
    final Item[] itemsD = new Item[]{
            new Item("Paypal", R.drawable.paypalicon,1 ),
            new Item("Tarjeta de crédito internacional", R.drawable.img_tdc_internacional, 2),
            new Item("Venmo", R.drawable.img_venmo, 6),
            new Item("Zelle", R.drawable.img_icon_zelle, 20),
    };

    final Item[] itemsB = new Item[]{
            new Item("Débito Mercantil", R.drawable.mercantilicono, 3),
            new Item("Tarjeta de crédito", R.drawable.img_tdc, 4),
            new Item("Pago móvil", 0, 5),
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pago_carrito);

        us = (ImageButton)findViewById(R.id.btn_bs);
        bs = (ImageButton)findViewById(R.id.btn_us);
        bs.setOnClickListener(this);
        us.setOnClickListener(this);

        // Cabeceras no seleccionables (id 101) que separan los métodos por moneda
        TiposDePago cabeceraBs = new TiposDePago();
        // Status 0 makes getView treat this row as a header, and the empty image skips the Glide
        // load.
        cabeceraBs.setName("Bolívares");
        cabeceraBs.setId(101);
        cabeceraBs.setImage("");
        cabeceraBs.setStatus(0);
        TiposDePago cabeceraUs = new TiposDePago();
        cabeceraUs.setName("Dólares");
        cabeceraUs.setId(101);
        cabeceraUs.setImage("");
        cabeceraUs.setStatus(0);

        todos = new ArrayList<>();
       for(TiposDePago tp: tiposDePagos)
       {

           if(tp.getCurrency()==0 && tp.getStatus()==1)
           {
               Log.e("Metodo", "PAGO BS "+tp.getName()+" "+tp.getId());
               bolivares.add(tp);
           }
           else  if(tp.getCurrency()==1 && tp.getStatus()==1)
           {
               Log.e("Metodo", "PAGO USD "+tp.getName()+" "+tp.getId());
               dolares.add(tp);
           }
       }

       // A header is added even when its group is empty, leaving that header with no rows under
       // it.
       todos.add(cabeceraBs);
       todos.addAll(bolivares);
       todos.add(cabeceraUs);
       todos.addAll(dolares);
    }

    /**
     * Reads both spinners through Activity_Carrito's static getters, so those must be set up
     * before a click. Each branch clears the method text so that no method picked earlier stays
     * shown.
     */
    @Override
    public void onClick(View v) {
        MaterialBetterSpinner spinnerTipoMoneda = Activity_Carrito.getSpinner();
        MaterialBetterSpinner spinnertipoPago =Activity_Carrito.getSpinnerMetodo();
                switch (v.getId())
        {
            case R.id.btn_bs:
                spinnerTipoMoneda.setText("Bolívares", false);
                spinnertipoPago.setText("", false);
                Activity_Pago.moneda="bs";
                Activity_Carrito.propinaTipo.setText(" Bs");
                spinnertipoPago.setVisibility(View.VISIBLE);
                ArrayAdapter<TiposDePago> spinnerArrayAdapter = new ArrayAdapter<TiposDePago>(
                        activity, R.layout.select_dialog_item_withimage, R.id.text1, todos) {


                    // Rows with id 100 or 101 cannot be picked, which covers both headers built in
                    // onCreate.
                    @Override
                    public boolean isEnabled(int position){
                        if(todos.get(position).getId()==100 || todos.get(position).getId()==101 ) {
                            return false;
                        }
                        else
                        {
                            return true;
                        }
                    }

                    // Drop-down rows go through getView, so they get the same styling and icon as
                    // the closed row.
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent)
                    {
                        return getView(position, convertView, parent);
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView textView = (TextView) view.findViewById(R.id.text1);
                        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.icon);
                        TiposDePago itemData = todos.get(position);

                        textView.setText(itemData.getName());
                        textView.setTextSize(13);
                        // Status 0 marks a header here, since onCreate only admits status 1
                        // methods. Headers are drawn at 14 sp, bold and dark grey; methods at 13
                        // sp, normal weight and medium grey.
                        if(itemData.getStatus()==0){
                            textView.setTextColor(getContext().getResources().getColor(R.color.grisoscuro_ubii));
                            textView.setTextSize(14);
                            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        }
                        else
                        {
                            textView.setTextColor(getContext().getResources().getColor(R.color.gris_medio));
                            textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                        }

                        // A non-empty image value is handed to Glide as the source to load into
                        // the icon view.
                        if(!itemData.getImage().equals("")) {
                            Log.e("PASO", "Es "+itemData.getName()+" image "+itemData.getImage());
                            Glide.with(getContext())
                                    .load(itemData.getImage())
                                    .into(imageViewIcon);
                        }
                        else
                        {
                            textView.setCompoundDrawables(null, null, null, null);
                        }

                        return view;

                    }

                };

                spinnertipoPago.setAdapter(spinnerArrayAdapter);
                spinnerArrayAdapter.notifyDataSetChanged();
                dismiss();
                break;
            // Mirrors the bolívar branch with "Dólares", "us" and a " $" tip suffix. It leaves the
            // method spinner's visibility as it was, and its rows are light grey for headers and
            // black for methods.
            case R.id.btn_us:
                spinnerTipoMoneda.setText("Dólares", false);
                spinnertipoPago.setText("", false);
                Activity_Pago.moneda="us";
                Activity_Carrito.propinaTipo.setText(" $");
                ArrayAdapter<TiposDePago> spinnerDolaresAdapter = new ArrayAdapter<TiposDePago>(
                        activity, R.layout.select_dialog_item_withimage, R.id.text1, todos) {


                    @Override
                    public boolean isEnabled(int position){
                        if(todos.get(position).getId()==100 || todos.get(position).getId()==101 ) {
                            return false;
                        }
                        else
                        {
                            return true;
                        }
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent)
                    {
                        return getView(position, convertView, parent);
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView textView = (TextView) view.findViewById(R.id.text1);
                        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.icon);
                        TiposDePago itemData = todos.get(position);

                        textView.setText(itemData.getName());
                        textView.setTextSize(13);
                        if(itemData.getStatus()==0){
                            textView.setTextColor(Color.LTGRAY);
                        }
                        else
                        {
                            textView.setTextColor(Color.BLACK);
                        }

                        if(!itemData.getImage().equals("")) {
                            Glide.with(getContext())
                                    .load(itemData.getImage())
                                    .into(imageViewIcon);
                        }
                        else
                        {
                            // An empty image clears the icon, so a recycled row does not keep an
                            // earlier row's picture.
                            imageViewIcon.setImageDrawable(null);
                        }
                        return view;

                    }
                };
                spinnertipoPago.setAdapter(spinnerDolaresAdapter);
                spinnerDolaresAdapter.notifyDataSetChanged();
                dismiss();
                break;
        }
        // Also runs for any other view id, so every click closes the dialog.
        dismiss();
    }

    /**
     * Holds a label, a drawable resource and an id. toString returns the label, so an ArrayAdapter
     * of Items shows that text. The constructor unboxes its Integer arguments, so a null icon or
     * id throws a NullPointerException.
     */
    public static class Item {
        public final String text;
        public final int icon;
        public final int id;
        public Item(String text, Integer icon, Integer id) {
            this.text = text;
            this.icon = icon;
            this.id = id;
        }
        @Override
        public String toString() {
            return text;
        }
    }
}
