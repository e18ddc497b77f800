/*
 * Shows one promotion, stored as JSON under "promocion" in the "info" preferences, and lets the
 * user buy it or leave. On every resume, menu() reloads the promotion and the cart flag, botones()
 * wires the buttons, and initComponent() fills the views. The views and both click handlers read
 * the state that menu() sets, so it has to run first. Buying records the promotion's store id as
 * the current restaurant and opens the menu screen with the promotion and its children. Leaving
 * while the cart has items asks for confirmation first.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.PromoInfoAdapter;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_SalirRestaurante;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.eldenia.quantity_picker.QuantityPickerSmall;

import java.util.ArrayList;

public class Activity_Promocion extends AppCompatActivity {

    private static final String TAG = "Activity_Promocion";
    private QuantityPickerSmall principal;
    DialogSplash dialogIns = new DialogSplash();
    Dialog dialog;
    private RecyclerView promoRecycler;
    private PromoInfoAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private MenuRestaurantExtras promocion;
    private UserModel user = new UserModel();
    /**
     * True when the "comida" preferences hold any cart JSON at all. It is set in menu() on each
     * resume, and both back paths read it to choose between the exit dialog and leaving directly.
     */
    private Boolean hayArticulos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_promocion);
    }

    /**
     * Must run after menu(), since every text and the banner come from promocion. Glide loads the
     * image asynchronously into the banner view.
     */
    private void initComponent() {
        promoRecycler = findViewById(R.id.rvPromo);
        promoRecycler.setVisibility(View.GONE);

        TextView name = findViewById(R.id.name);
        name.setText(promocion.getName());

        TextView desc = findViewById(R.id.monto);
        desc.setText(promocion.getMontoDolar());

        TextView descripcion = findViewById(R.id.descripcion);
        descripcion.setText(promocion.getDescripcion());


        ImageView promo = findViewById(R.id.banner);

        Glide.with(this).load(promocion.getImage()).into(promo);
    }

    /**
     * Runs on every return to the screen, so the promotion and the cart flag are read again from
     * preferences each time rather than kept from onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        menu();
        botones();
        initComponent();
    }

    /**
     * Parses the stored promotion, then checks only whether cart JSON exists. An empty string
     * means no items, and any other string is parsed as a list of MenuRestaurantExtras.
     */
    private void menu() {

        SharedPreferences prefes = getSharedPreferences("info", Context.MODE_PRIVATE);
        promocion = new Gson().fromJson(prefes.getString("promocion", ""), MenuRestaurantExtras.class);
        Log.e("PRMO", "ES " + new Gson().toJson(promocion));

        int count = 0;
        String comidaG = getSharedPreferences("comida", Context.MODE_PRIVATE).getString("comida", "");
        Gson ger = new Gson();
        Log.i("MABRACA DATOS ", comidaG + " " + comidaG.isEmpty());
        if (comidaG.isEmpty()) {
            hayArticulos = false;
        } else {
            hayArticulos = true;
            ArrayList<MenuRestaurantExtras> datos = ger.fromJson(comidaG, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType());
            for (MenuRestaurantExtras lista : datos) {
                if (count == 0) {
                    count += 1;
                } else {
                    count += lista.getQuantity();
                }
            }
        }
    }

    /**
     * Serializes the given user to JSON under "user" in the "info" preferences. commit() writes
     * synchronously.
     */
    private void guardarUser(UserModel usero) {
        SharedPreferences getPrefe = this.getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor setPrefe = getPrefe.edit();
        Gson gsonuser = new Gson();
        setPrefe.putString("user", gsonuser.toJson(usero));
        setPrefe.commit();
    }

    private void botones() {
        ImageView back = (ImageView) findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With items in the cart, the dialog decides what happens next; otherwise the
                // "comida" preferences are cleared and the screen closes.
                if (hayArticulos) {
                    Dialog_SalirRestaurante cdd = new Dialog_SalirRestaurante(Activity_Promocion.this);

                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.show();
                } else {
                    getSharedPreferences("comida", Context.MODE_PRIVATE).edit().clear().commit();
                    getSharedPreferences("info", Context.MODE_PRIVATE).edit().commit();
                    finish();
                }
            }
        });

        Button comprar = findViewById(R.id.comprar);
        comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences getPrefes = getSharedPreferences("info", Context.MODE_PRIVATE);
                SharedPreferences.Editor setPrefes = getPrefes.edit();

                RestaurantModel tienda = new RestaurantModel();
                // Only the id is filled in. Integer.parseInt throws NumberFormatException if the
                // promotion's comercio id is not a decimal integer.
                tienda.setId(Integer.parseInt(promocion.getComercioId()));
                setPrefes.putString("restaurante", new Gson().toJson(tienda));

                // commit() writes synchronously, so the stored restaurant is in place before the
                // next screen starts.
                setPrefes.commit();

                Intent intent = new Intent(Activity_Promocion.this, Activity_Menu_ParteDos.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The next screen receives a bundle under "DATA" holding the promotion as "COMIDA"
                // and its children as "EXTRAS".
                Bundle args = new Bundle();
                args.putParcelable("COMIDA",
                        promocion);

                args.putParcelableArrayList("EXTRAS", promocion.getChildren());

                intent.putExtra("DATA", args);

                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with items in the cart shows the exit dialog and returns false without calling
        // super, so this screen stays open. With no items it starts Activity_Escritorio and then
        // lets the default handling finish this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hayArticulos) {
                Dialog_SalirRestaurante cdd = new Dialog_SalirRestaurante(Activity_Promocion.this);

                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.show();
                return false;
            } else {
                startActivity(new Intent(getApplicationContext(), Activity_Escritorio.class));
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
