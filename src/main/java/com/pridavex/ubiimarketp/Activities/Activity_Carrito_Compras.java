/*
 * Shows the order summary before payment. It loads amounts, the coupon and the saved balance from
 * SharedPreferences, fills the price labels, lists the cart in a RecyclerView and sends the
 * confirm button down a payment path chosen by the method id. onCreate must parse the payment JSON
 * before menu(), because menu() picks bolívar or dollar keys from pago's currency. menu() must run
 * before setValues() and pedidosList(), which read the fields it fills. Back navigation, from the
 * arrow or the hardware key, returns to the cart screen.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.CarritoAdapter;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_PagoPuntoDeVenta;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class Activity_Carrito_Compras extends AppCompatActivity {
    /**
     * First taken from the intent's "COMIDA" list, then replaced in menu() by the JSON list stored
     * under "comida2" when that string is non-empty.
     */
    private ArrayList<MenuRestaurantExtras> comidaModel;
    /**
     * Raw JSON of the chosen TiposDePago; it is kept as text so it can be passed on unchanged to
     * Activity_Pago or the point-of-sale dialog.
     */
    private String moneda;
    private TiposDePago pago;
    private RecyclerView recyclerView;
    private CarritoAdapter adapter;
    /**
     * Amounts are display strings read as stored, not numbers; menu() fills them from either the
     * dollar or the non-dollar key set, and propina also carries its currency prefix.
     */
    private String direccion,total,subtotal,iva, deliveryPrecio, propina,cuponNombre,cuponValor,cuponId,deliveryType,servicios,subtotalfinal, balance;
    private int wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_carrito_compras);
        //Verificar moneda
        comidaModel= getIntent().getBundleExtra("DATA").getParcelableArrayList("COMIDA");
        moneda = getIntent().getBundleExtra("DATA").getString("MONEDA");

        Gson gson = new Gson();
        pago = gson.fromJson(moneda,TiposDePago.class);
        direccion = getIntent().getBundleExtra("DATA").getString("DIRECCION");
        TextView t =findViewById(R.id.direccion);
        t.setText(direccion);
        // menu() fills the fields that setValues() and pedidosList() read, so this call order must
        // hold.
        menu();
        setValues();
        pedidosList();
        botones();
    }
    private void setValues()
    {
        TextView t =findViewById(R.id.servicios);
        t.setText(servicios);

        TextView subtotal = findViewById(R.id.subtotalFinal);
        subtotal.setText(subtotalfinal);

        TextView subtotal1 = findViewById(R.id.subtotal);
        subtotal1.setText(this.subtotal);

        TextView total = findViewById(R.id.total);
        total.setText(this.total);

        TextView envio = findViewById(R.id.delivery);
        envio.setText(this.deliveryPrecio);

        TextView iva = findViewById(R.id.iva);
        iva.setText(this.iva);
        TextView prop = findViewById(R.id.propina);

        LinearLayout textDelivery = findViewById(R.id.textDelivery);
        LinearLayout linearPropina = findViewById(R.id.propinaLinear);
        TextView delivery = findViewById(R.id.textoEnvio);

        // deliveryType comes from "metodoDelivery": "1" shows pickup with no tip or delivery row,
        // and "2" shows delivery with an optional tip. Anything else, including the empty default,
        // hides the delivery title as well as the tip.
        if(deliveryType.equals("1"))
        {
            linearPropina.setVisibility(View.GONE);
            textDelivery.setVisibility(View.GONE);
            delivery.setText("Pickup:");
        }
        else if(deliveryType.equals("2"))
        {
            delivery.setText("Delivery:");
            // propina is a prefix plus the stored tip, so an empty stored value leaves just the
            // prefix. For example, a missing bolívar tip gives "Bs. ", which hides the tip row and
            // shows "Bs. 0,00".
            if(propina.equals("$ "))
            {
                linearPropina.setVisibility(View.GONE);
                prop.setText("$0,00");
            }
            else if(propina.equals("Bs. "))
            {
                linearPropina.setVisibility(View.GONE);
                prop.setText("Bs. 0,00");
            }
            else
                prop.setText(this.propina);
        }
        else
        {
            linearPropina.setVisibility(View.GONE);
            LinearLayout tituloDelivery = findViewById(R.id.tituloDelivery);
            tituloDelivery.setVisibility(View.GONE);
        }

        LinearLayout cuponLinear = findViewById(R.id.cuponLinear);
        // An empty cuponId means no coupon was applied; the row then shows "id - name", and
        // cuponValor is not displayed here.
        if(!cuponId.equals(""))
        {
            cuponLinear.setVisibility(View.VISIBLE);
            TextView cupon = findViewById(R.id.cupon);
            cupon.setText(cuponId+" - "+cuponNombre);
        }
        else {
            cuponLinear.setVisibility(View.GONE);
        }

        LinearLayout saldoLinear = findViewById(R.id.saldoLinear);
        // An empty balance string means no wallet balance is used; otherwise it is shown with a
        // leading "- " as a deduction from the total.
        if(!balance.equals(""))
        {
            saldoLinear.setVisibility(View.VISIBLE);
            TextView saldo = findViewById(R.id.saldo);
            saldo.setText("- "+balance);
        }
        else {
            saldoLinear.setVisibility(View.GONE);
        }
    }

    private void menu() {
        //Extrae los datos del carrito

        SharedPreferences preferences = getSharedPreferences("comida",0);
        String comida = preferences.getString("comida2","");

        // A currency of 1 reads the "…Dolar" keys with a "$ " tip prefix; any other value reads
        // the plain keys with a "Bs. " prefix.
        if(pago.getCurrency() != 1)
        {

            total = preferences.getString("total","");
            subtotal = preferences.getString("costoProductos","");
            iva = preferences.getString("iva","");
            deliveryPrecio = preferences.getString("pedidoEnvio","");
            propina = "Bs. "+preferences.getString("propina","");
            subtotalfinal = preferences.getString("subtotalCupon","");
            servicios = preferences.getString("servicioUbii","");
            balance = preferences.getString("balanceSaldoWallet","");

        }else{
            total = preferences.getString("totalDolar","");
            subtotal = preferences.getString("costoProductosDolar","");
            iva = preferences.getString("ivaDolar","");
            deliveryPrecio = preferences.getString("pedidoEnvioDolar","");
            // Unlike the bolívar branch, a missing dollar tip defaults to "0.00", so the row stays
            // visible as "$ 0.00". It hides only when the stored value is an empty string.
            propina = "$ "+preferences.getString("propina","0.00");
            subtotalfinal = preferences.getString("subtotalDolarCupon","");
            servicios = preferences.getString("servicioUbiiDolar","");
            balance = preferences.getString("balanceSaldoDolarWallet","");

        }
        cuponId = preferences.getString("cuponId","");
        cuponNombre = preferences.getString("cuponNombre","");
        cuponValor = preferences.getString("cuponValor","");
        wallet = preferences.getInt("wallet",0);


        Gson gson = new Gson();
        // An empty cart JSON keeps the list that arrived in the intent instead of overwriting it.
        if(!comida.isEmpty())
        {
            comidaModel = gson.fromJson(comida, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType());
        }

        SharedPreferences preferences1 = getSharedPreferences("info",0);
        // The delivery method is stored in a separate "info" preferences file, not in "comida".
        deliveryType =  preferences1.getString("metodoDelivery","");
    }

    private void botones() {
        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),Activity_Carrito.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing cart activity and drops the
                // screens above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        Button confirmar = findViewById(R.id.confirmar);
        confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Method id 12 first warns that change is credited as balance. "Pagar" then
                // follows the same path as the default branch, and "Regresar" opens the cart
                // without the back-stack flags and closes this screen.
                if(pago.getId() == 12)
                {
                    SweetAlertDialog dialog = new SweetAlertDialog(Activity_Carrito_Compras.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Tu vuelto te lo abonamos como saldo a favor en tu pr\u00f3xima compra.")
                            .setConfirmButton("Pagar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    Context context = v.getContext();
                                    Intent intent = new Intent(context,Activity_Pago.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("PAGO",moneda);
                                    intent.putExtra("DATA",bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            }).
                                    setCancelButton("Regresar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent intent = new Intent(getApplicationContext(),Activity_Carrito.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                    dialog.show();
                    // Touching outside cannot dismiss the warning, so the user must pick one of
                    // the two buttons.
                    dialog.setCanceledOnTouchOutside(false);

                    // The buttons are looked up after show() because the dialog's views exist only
                    // once it has been shown. The background resource set next replaces the plain
                    // color set first.
                    Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Carrito_Compras.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    btn.setTextSize(12);

                    Button btn2 = (Button) dialog.findViewById(R.id.cancel_button);
                    btn2.setBackgroundColor(ContextCompat.getColor(Activity_Carrito_Compras.this, R.color.grisoscuro_ubii));
                    btn2.setBackgroundResource(R.drawable.inputroundedgris);
                    btn2.setTextSize(12);

                    TextView text = (TextView) dialog.findViewById(R.id.title_text);
                    text.setTextSize(12);
                }
                else if(pago.getId() == 16)
                {
                    // For method id 16 the payment JSON, not a numeric total, is what gets passed
                    // as the dialog's amount. This screen stays open underneath the dialog.
                    String amount = moneda;
                    Dialog_PagoPuntoDeVenta dialog = new Dialog_PagoPuntoDeVenta(Activity_Carrito_Compras.this,amount);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
                else
                {
                    // Every other method id goes straight to Activity_Pago with the payment JSON
                    // under "PAGO" inside a "DATA" bundle.
                    Context context = v.getContext();
                    Intent intent = new Intent(context,Activity_Pago.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PAGO",moneda);
                    intent.putExtra("DATA",bundle);
                    startActivity(intent);
                    // finish() removes the summary, so backing out of payment does not return
                    // here.
                    finish();
                }


            }
        });
    }

    private void pedidosList() {
        recyclerView = findViewById(R.id.rvPedidos);
        // The adapter receives the currency code so it can format item prices to match the labels
        // above.
        adapter = new CarritoAdapter(this,comidaModel,pago.getCurrency());
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager =  new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not scroll on its own and moves with its
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reopens the cart with the same flags as the arrow button. The event is
        // still passed to super, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(),Activity_Carrito.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}
