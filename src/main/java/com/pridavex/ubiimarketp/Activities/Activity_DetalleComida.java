/*
 * Shows one menu item in a pull-to-zoom detail screen, lets the user mark it as a favorite, and
 * adds it to a cart kept as JSON in the "comida" shared preferences. onCreate builds the zoom
 * layout, then menu() reads the item, restaurant and user from the "info" preferences before
 * menuTabbar(), botones() and setValues() use them. A plain item goes through a quantity dialog;
 * guardarEnCarrito merges it into the cart, and agregarAlCarrito recomputes the dollar subtotal
 * and leaves the screen. An item with extras is handed to Activity_Menu_ParteDos instead. The
 * favorite state lives in the item's esFavorito field and in the drawable shown on the like
 * button, and both network callbacks update the two together.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.Callbacks;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.FavoritoViewModel;
import com.eldenia.quantity_picker.QuantityPickerSmall;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DetalleComida extends AppCompatActivity {

    /**
     * Cart list read by menu() from the "comida" preferences; it stays null when no cart has been
     * saved yet.
     */
    private ArrayList<MenuRestaurantExtras> comidaModel;



    private MenuRestaurantExtras restaurantMenu;

    private String pedidoId;
    private RestaurantModel restaurante;
    UserModel user;
    /**
     * A single slot shared by the loading dialog and the quantity dialog, so each callback
     * dismisses whichever dialog was assigned last.
     */
    private Dialog dialog;

    /**
     * A value of 1, passed through the launching intent, makes agregarAlCarrito reopen
     * Activity_Restaurant_Menu after adding. Any other value just closes this screen.
     */
    private int whereIgo = 0;

    DialogSplash dialogIns = new DialogSplash();

    // 1. specify the view for zoom
    private PullToZoomScrollViewEx scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.layout_zoom_pull);

        // The header, zoom and content views must be attached before getPullRootView() is queried
        // below for the back button and the text fields.
        loadViewForCode();

        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // The extra is copied only when it is nonzero, so the field keeps its default of 0
        // otherwise.
        if (getIntent().getIntExtra("whereIgo", 0) != 0) {
            whereIgo = getIntent().getIntExtra("whereIgo", 0);
        }



        ScrollView v = (ScrollView) scrollView.getPullRootView();

       v.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 3. get the screen height(pixel)
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int mScreenHeight = localDisplayMetrics.heightPixels;
        int mScreenWidth = localDisplayMetrics.widthPixels;
        // 4. set zoom view's default height(optional)
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
                mScreenWidth,
                (int) (mScreenWidth / 14.0F * 12.0F)
        );
        // The header height is width × 12 / 14, truncated to an int. For example, a 1080 px wide
        // screen gives 1080 / 14 × 12 = 925.7, which becomes 925 px.
        scrollView.setHeaderLayoutParams(localObject);


        // menu() must run before the three calls below, because they read user and restaurantMenu,
        // which it fills in.
        menu();

        menuTabbar();

        botones();
        setValues();

    }

    /**
     * Wires the like button, which toggles the favorite with a network call.
     */
    private void botones() {

        final ImageButton favorito = findViewById(R.id.like);

        // With no stored user, the button is hidden, so wsFavorito is never reached without a user
        // id to send.
        if (user == null) {
            favorito.setVisibility(View.GONE);
        }

        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorite state is read back from the drawable on screen, by comparing
                // ConstantState with img_likes. The success callbacks swap this drawable, which
                // decides whether the next tap removes or adds the favorite.
                if(favorito.getDrawable().getConstantState().equals(favorito.getContext().getDrawable(R.drawable.img_likes).getConstantState()))
                {
                    deleteFavoritos(restaurantMenu);
                }else
                {
                    wsFavorito();
                }
            }
        });



    }

    private void menuTabbar() {
        TabLayout tableLayout = (TabLayout) findViewById(R.id.tabLayout);
        Tabbar2 tabbar = new Tabbar2();
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The tab bar gets the user loaded by menu(), which is null when none is stored.
        tabbar.init(this, tableLayout, user, viewPager, 5);

    }

    /**
     * Fills the name, description, price and banner from restaurantMenu and hooks the add button
     * to agregar().
     */
    private void setValues() {

        View v = scrollView.getPullRootView();

        TextView nombre = v.findViewById(R.id.nombre);
        TextView descripcion = v.findViewById(R.id.descripcion);
        TextView precio = v.findViewById(R.id.precio);

        ImageView banner = v.findViewById(R.id.banner);

        // Glide loads the image URL asynchronously into the banner view.
        Glide.with(Activity_DetalleComida.this).load(restaurantMenu.getImage()).into(banner);
        nombre.setText(restaurantMenu.getName());
        descripcion.setText(restaurantMenu.getDescripcion());
        // The price is shown as the raw montoDolar string. agregarAlCarrito later parses this same
        // string to sum the cart.
        precio.setText(restaurantMenu.getMontoDolar());

        Button agregar = (Button) findViewById(R.id.agregar);

        agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregar();
            }
        });
    }

    /**
     * Loads the screen's state from two preference files: the cart and pedidoId from "comida", and
     * the item, restaurant and user from "info". agregarAlCarrito calls it again after the cart
     * changes.
     */
    private void menu() {
        SharedPreferences preferences = getSharedPreferences("comida", Context.MODE_PRIVATE);
        String json = preferences.getString("comida", "");
        pedidoId = preferences.getString("pedidoId", "");
        Gson gson = new Gson();

        Log.i("MABRACA DATOS ", json + " " + json.isEmpty());

        if (!json.isEmpty()) {
            comidaModel = gson.fromJson(json, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType());
        }

        SharedPreferences preferences2 = getSharedPreferences("info", Context.MODE_PRIVATE);
        Gson gson2 = new Gson();
        // The "info" preferences must hold a "menu" entry, because the next line calls
        // getEsFavorito on the result without a null check.
        restaurantMenu = gson2.fromJson(preferences2.getString("menu", ""), MenuRestaurantExtras.class);

        // Only the value "1" switches the button to the filled img_likes drawable; otherwise the
        // layout's default drawable stays.
        if(restaurantMenu.getEsFavorito().equals("1"))
        {
            ImageButton favorito = (ImageButton) findViewById(R.id.like);
            favorito.setImageDrawable(getResources().getDrawable(R.drawable.img_likes));
        }

        restaurante = gson2.fromJson(preferences2.getString("restaurante", ""), RestaurantModel.class);

        user = gson2.fromJson(preferences2.getString("user", ""), UserModel.class);
    }

    private void loadViewForCode() {
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.fragment_header, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.fragment_zoom, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.fragment_content, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }

    /**
     * Starts adding restaurantMenu to the cart. An item with no children and no mandatory children
     * gets a quantity dialog; any other item is sent to Activity_Menu_ParteDos to pick its extras.
     */
    public void agregar() {

        final MenuRestaurantExtras comida = restaurantMenu;


        if (comida.getChildren().size() == 0 && comida.getChildrenObligatorios().size() == 0) {
            SharedPreferences preferences = getSharedPreferences("comida", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();

            ArrayList<MenuRestaurantExtras> comidasFinales = new ArrayList<>();

            Boolean existe = false;

            int quantity = 1;

            String json = preferences.getString("comida", "");
            if (!json.isEmpty()) {
                comidasFinales = gson.fromJson(json, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
                }.getType());
            }

            // An existing cart line with the same idDetalle supplies the starting quantity and
            // marks the item as already present.
            for (MenuRestaurantExtras objCom : comidasFinales) {
                if (objCom.getIdDetalle() == comida.getIdDetalle()) {
                    existe = true;
                    quantity = objCom.getQuantity();
                    break;
                }
            }

            dialog = dialogIns.dialogLoad(this);
            // The dialog just obtained from dialogLoad is replaced here by a plain Dialog showing
            // the quantity layout.
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.quantity_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setCanceledOnTouchOutside(true);

            TextView txtMessageNoContable = (TextView) dialog.findViewById(R.id.messageNoContable);
            LinearLayout txtChoose = (LinearLayout) dialog.findViewById(R.id.choose);
            // For items with clasificacion "0002", the quantity row is hidden and a yes/no
            // question is shown instead. On accept, such an item is saved with quantity 0.
            if (comida.getClasificacion().equals("0002")) {

                txtChoose.setVisibility(View.GONE);
                txtMessageNoContable.setVisibility(View.VISIBLE);
                txtMessageNoContable.setText("¿Desea agregar " + comida.getName() + " a su pedido?");

            }

            final QuantityPickerSmall picker = (QuantityPickerSmall) dialog.findViewById(R.id.picker);
            // The picker starts at the quantity already in the cart, or at 1 for a new item.
            picker.setValue(quantity);


            if (existe) {
                // The minimum drops to 0 only for an item already in the cart, so picking 0
                // removes that line in guardarEnCarrito.
                picker.setMin(0);
            }
            Log.e("PASO ", "EXTRA 2");
            Button cancel = (Button) dialog.findViewById(R.id.cancelar);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button button = (Button) dialog.findViewById(R.id.aceptar);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("PASO ", "AQUI BUTTON");
                    dialog.dismiss();
                    if (comida.getClasificacion().equals("0002")) {
                        Log.e("PASO ", "EXTRA 1");
                        // Quantity 0 removes a matching cart line; if there is none, the item is
                        // appended with quantity 0.
                        comida.setQuantity(0);
                    } else {
                        Log.e("PASO ", "EXTRA 3 " + picker.getCounter());
                        comida.setQuantity(picker.getCounter());
                    }

                    agregarAlCarrito(comida);

                }
            });
            dialog.show();
            return;
        } else {
            // This screen is finished before the extras screen starts, and the item travels as the
            // parcelable "COMIDA" inside the "DATA" bundle.
            finish();

            Intent returnIntent = new Intent(this, Activity_Menu_ParteDos.class);
            returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle data = new Bundle();
            data.putParcelable("COMIDA", comida);
            returnIntent.putExtra("DATA", data);
            startActivity(returnIntent);
        }
    }

    /**
     * Merges one item into the stored cart by idDetalle. A match gets its quantity replaced, or is
     * removed when the new quantity is 0; an item with no match is appended.
     */
    public void guardarEnCarrito(MenuRestaurantExtras comida) {

        Boolean noExiste = true;
        Boolean eliminar = false;
        int posicionEliminar = 0;

        SharedPreferences preferences = getSharedPreferences("comida", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();

        ArrayList<MenuRestaurantExtras> comidasFinales = new ArrayList<>();

        String json = preferences.getString("comida", "");
        if (!json.isEmpty()) {
            comidasFinales = gson.fromJson(json, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType());
        }

        // An existing item is updated, or removed when its quantity is 0; a new one is appended
        for (MenuRestaurantExtras objCom : comidasFinales) {
            if (objCom.getIdDetalle() == comida.getIdDetalle()) {
                noExiste = false;
                if (comida.getQuantity() == 0) {

                    eliminar = true;

                } else {

                    objCom.setQuantity(comida.getQuantity());
                }


                break;
            } else {
                // posicionEliminar counts the lines before the match. For example, in cart [A, B,
                // C] with C matching at quantity 0, it ends at 2, and index 2 is removed. With no
                // match it reaches the list size, but eliminar stays false, so nothing is removed.
                if (!eliminar) {
                    posicionEliminar++;
                }
            }
        }


        Log.e("NO PASO", "ES " + noExiste + " - " + eliminar);
        if (eliminar) {
            comidasFinales.remove(posicionEliminar);
        }

        if (noExiste) {
            comidasFinales.add(comida);
        }

        editor.putString("comida", gson.toJson(comidasFinales));
        // commit() writes synchronously, so the read in agregarAlCarrito right after it sees the
        // updated cart.
        editor.commit();
    }



    /**
     * Saves the item, then recomputes the whole cart's subtotal from the stored JSON and leaves
     * the screen.
     */
    public void agregarAlCarrito(MenuRestaurantExtras com) {

        guardarEnCarrito(com);

        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);

        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> comidasFinales = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("comida", Context.MODE_PRIVATE);
        String json = preferences.getString("comida", "");
        if (json.isEmpty()) {
            Log.e("MABRACA", "agregarAlCarrito: el carrito esta vacio");
        } else {
            comidasFinales = gson.fromJson(json, new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType());
        }

        Double monto = 0.0;

        // The subtotal sums each line's price × quantity, plus each child and mandatory child at
        // its own price × quantity. A child's amount is not multiplied by its parent's quantity.
        for (MenuRestaurantExtras comida : comidasFinales) {
            Log.e("Comida", "OBLI " + comida.getName() + " " + comida.getMontoDolar() + " " + comida.getQuantity());
            for (MenuRestaurantExtras oblig : comida.getChildren()) {
                Log.e("EXTRA", " NO OBLI " + oblig.getName() + " " + oblig.getMontoDolar() + " " + oblig.getQuantity());

                // Prices are parsed by splitting on "$" and taking the second part, dropping dots
                // and turning the comma into a decimal point. For example, "$1.234,50" becomes
                // "1234,50" and then 1234.50. A string with no "$" has no index 1 and throws.
                String dolaArray[] = oblig.getMontoDolar().trim().split("\\$");
                Double cantidadObl = Double.parseDouble(dolaArray[1].replace(".", "").replace(",", "."));
                monto += cantidadObl * oblig.getQuantity();


            }

            for (MenuRestaurantExtras opcional : comida.getChildrenObligatorios()) {
                Log.e("EXTRA", "OBLI " + opcional.getName() + " " + opcional.getMontoDolar() + " " + opcional.getQuantity());

                String dolaArray[] = opcional.getMontoDolar().trim().split("\\$");
                Double cantidadObl = Double.parseDouble(dolaArray[1].replace(".", "").replace(",", "."));
                monto += cantidadObl * opcional.getQuantity();
            }

            String dolaArray[] = comida.getMontoDolar().trim().split("\\$");
            Double cantidadObl = Double.parseDouble(dolaArray[1].replace(".", "").replace(",", "."));
            monto += cantidadObl * comida.getQuantity();
        }

        // %.2f uses the device's default locale, so the decimal separator of the stored subtotal
        // follows that locale.
        String monto2 = String.format("%.2f", monto);

        SharedPreferences.Editor editor = preferences.edit();
        // The subtotal is stored under "subtotalDolarSinIVA" in the same "comida" preferences file
        // as the cart.
        editor.putString("subtotalDolarSinIVA", "$" + monto2);
        editor.commit();

        dialog.dismiss();
        // Only whereIgo 1 brings an existing Activity_Restaurant_Menu to the front. Otherwise this
        // screen simply finishes and returns to its caller.
        if (whereIgo == 1) {
            Intent intent = new Intent(this, Activity_Restaurant_Menu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
            startActivity(intent);
        } else {
            finish();
        }
        // menu() runs after finish() has been requested, and reloads the fields from the
        // just-saved preferences.
        menu();
    }

    /**
     * Removes the item from the user's favorites through FavoritoViewModel, keyed by the item's
     * idDetalle as a string.
     */
    public void deleteFavoritos(MenuRestaurantExtras comida) {
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        FavoritoViewModel ph = new FavoritoViewModel();
        String arn = Integer.toString(comida.getIdDetalle());
        ph.deleteFavoritos(arn, new Callbacks.Callback<String>() {
            @Override
            public void onSuccess(String response) {

                dialog.dismiss();
                // The field and the drawable are reset together; img_like_2 fails the comparison
                // in botones(), so the next tap calls wsFavorito.
                restaurantMenu.setEsFavorito("0");
                ImageButton favorito = (ImageButton) findViewById(R.id.like);
                favorito.setImageDrawable(getResources().getDrawable(R.drawable.img_like_2));
            }

            @Override
            public void onFailure(final String response) {

                Log.e("FAVORITOS", "onFailure: " + response);
                dialog.dismiss();

                try {
                    // An error body in JSON shows its "M" field as the title. If parsing fails,
                    // the catch shows the raw response instead.
                    JSONObject jsonObject = new JSONObject(response);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_DetalleComida.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(jsonObject.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();;
                                }
                            });
                    sweetAlertDialog.show();
                    Button sweetAlertDialog1 = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    sweetAlertDialog1.setBackgroundColor(ContextCompat.getColor(Activity_DetalleComida.this, R.color.naranja_ubii));
                    sweetAlertDialog1.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView textView = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                    textView.setTextSize(12);

                } catch (JSONException e) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_DetalleComida.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(response)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();;
                                }
                            });
                    sweetAlertDialog.show();
                    Button sweetAlertDialog1 = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    sweetAlertDialog1.setBackgroundColor(ContextCompat.getColor(Activity_DetalleComida.this, R.color.naranja_ubii));
                    sweetAlertDialog1.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView textView = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                    textView.setTextSize(12);

                }
            }
            @Override
            public void noConnect(final String response) {
                Log.e("FAVORITOS", "noConnect: " + response);
                dialog.dismiss();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_DetalleComida.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(response)
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();;
                            }
                        });
                sweetAlertDialog.show();
                Button sweetAlertDialog1 = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                sweetAlertDialog1.setBackgroundColor(ContextCompat.getColor(Activity_DetalleComida.this, R.color.naranja_ubii));
                sweetAlertDialog1.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView textView = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                textView.setTextSize(12);

            }
        }, this);

    }


    /**
     * Adds the item to the favorites. It posts a JSON body with the product detail id, client id,
     * restaurant id and oper "Agregar" to "/Favoritos", over an OkHttp client built from the app's
     * SSL context.
     */
    private void wsFavorito() {

        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        JSONObject jsObject = new JSONObject();

        try {

            jsObject.put("productoDetalleId", Integer.toString(restaurantMenu.getIdDetalle()));
            // user is non-null here only because botones() hides the button when no user is
            // stored. restaurante must also be present in the "info" preferences.
            jsObject.put("clienteId", Integer.toString(user.getId()));
            jsObject.put("oper", "Agregar");
            jsObject.put("comercioId", Integer.toString(restaurante.getId()));

            Log.i("MABRACA JSON", jsObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback request = new RequestCallback() {
            @Override
            public void onSuccess(final String response) {

                dialog.dismiss();
                // On success the field and drawable both switch to the favorite state, so the next
                // tap goes to deleteFavoritos.
                restaurantMenu.setEsFavorito("1");
                ImageButton favorito = (ImageButton) findViewById(R.id.like);
                favorito.setImageDrawable(getResources().getDrawable(R.drawable.img_likes));

            }

            @Override
            public void onFailure(final String response) {
                JSONObject jsonObject = null;
                try {
                    // The loading dialog is dismissed first, so a non-JSON error body leaves no
                    // spinner on screen and the raw response is shown instead.
                    dialog.dismiss();
                    jsonObject = new JSONObject(response);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_DetalleComida.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(jsonObject.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    sweetAlertDialog.show();
                    Button sweetAlertDialog1 = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    sweetAlertDialog1.setBackgroundColor(ContextCompat.getColor(Activity_DetalleComida.this, R.color.naranja_ubii));
                    sweetAlertDialog1.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView textView = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                    textView.setTextSize(12);
                    Log.e("MABRACA", "onFaileru: estoy haciendo el intent");



                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // This fallback alert has no custom confirm handler or styling, unlike the
                    // JSON case above.
                    new SweetAlertDialog(Activity_DetalleComida.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(response)
                            .show();
                }
            }

            @Override
            public void noConnect(String response) {

                dialog.dismiss();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_DetalleComida.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(response)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                sweetAlertDialog.show();
                Button sweetAlertDialog1 = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                sweetAlertDialog1.setBackgroundColor(ContextCompat.getColor(Activity_DetalleComida.this, R.color.naranja_ubii));
                sweetAlertDialog1.setBackgroundResource(R.drawable.inputroundednaranja);
                sweetAlertDialog1.setTextSize(12);
                TextView textView = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                textView.setTextSize(12);
                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };

        // The loading dialog is shown before the request starts, and each of the three callbacks
        // dismisses it.
        dialog.show();

        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        OkHttpClient okHttpClient = new HttpClientSSL().init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandler(request, okHttpClient).execute("/Favoritos", jsObject.toString());


    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity explicitly; the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
