/*
 * Shows one merchant's catalogue as category sections with a horizontal strip of category chips,
 * lets the user filter it by product name, and sends the cart to the server to start checkout.
 * onCreate loads the stored user, cart summary and merchant from SharedPreferences through menu(),
 * then loadContent posts to the products path; its callback fills the header and calls listMenu,
 * which wires the search boxes, chip taps and scroll highlighting. The cart is Gson JSON under the
 * "comida" preference file: guardarEnCarrito and agregarAlCarrito write it, menu() reads it for
 * the summary bar, and confirmarPedido posts it to "/Pedido" and replaces it with the server's
 * priced lines before opening the cart or login screen. The menuList, aux_menu, aux_preguntas and
 * sections fields are shared by the loading, listing, search and scroll code.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.MenuRestaurantAdapter;
import com.pridavex.ubiimarketp.Adapters.SimpleSectionedRecyclerViewAdapter;
import com.pridavex.ubiimarketp.Adapters.TipoComidaAdapter;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadBackground;
import com.pridavex.ubiimarketp.LoadDialogs.DialogLogin;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_SalirRestaurante;
import com.pridavex.ubiimarketp.Model.Direcciones;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Restaurant_Menu extends AppCompatActivity{

    /**
     * Log tag used only by loadContent's failure callback; the other log calls pass their own
     * literal tags.
     */
    private static String TAG = "RestaurantMenu";
    /**
     * Merchant name from the last successful load; shown as the compact toolbar title once the app
     * bar is fully collapsed.
     */
    private String nombreRestaurante;

    /**
     * Path handed to the request handler by both loadContent and loadFav; checkout posts to a
     * separate literal path.
     */
    private String urlMenu = "/Productos";
    /**
     * Becomes true once loadContent has parsed at least one product; from then on onResume
     * refreshes only the favourite flags through loadFav instead of rebuilding the list.
     */
    private Boolean requestToBack = false;

    /**
     * User parsed from the "info" preferences by menu(); null when nothing is stored, which the
     * request bodies send as an empty clienteId and the cart button treats as logged out.
     */
    UserModel user;
    /**
     * Search box in the expanded header and the one in the collapsed toolbar; both run the same
     * name filter over aux_menu.
     */
    private SearchView buscador, buscador2;

    /**
     * Cart summary bar; menu() shows it only while the stored cart is non-empty, and tapping it
     * starts checkout.
     */
    private RelativeLayout carrito;
    private String imageURL;


    /**
     * Merchant read from the "restaurante" key of the "info" preferences on every menu() call; its
     * id keys each request, so menu() must run before loadContent.
     */
    private RestaurantModel restaurantModel;


    /**
     * Order id read from the "comida" preferences by menu(); confirmarPedido sends it as pedidoId,
     * empty when none is stored.
     */
    private String pedidoId;
    /**
     * State id read from the "direccion" preferences, sent as ciudadId in the menu requests; empty
     * string when none is stored.
     */
    private String estadoID;

    /**
     * True while the stored cart has entries; back navigation then shows the leave dialog, and the
     * cart bar only reacts to taps while it is true.
     */
    private Boolean hayArticulos = true;
    /**
     * Open flag from the response's estaAbierto, passed to every SimpleAdapter built in listMenu
     * and the search listeners.
     */
    private int estaAbierto;

    /**
     * One loading-dialog slot; confirmarPedido and agregarAlCarrito each overwrite it.
     */
    Dialog dialog;


    /**
     * Factory for the loading dialogs shown during cart updates and checkout.
     */
    DialogSplash dialogIns = new DialogSplash();

    /**
     * Order matters here: botones() needs carrito, looked up just before it; menu() must run
     * before menuTabbar(), which passes the user it loads, and before loadContent, which reads
     * restaurantModel's id. The loading view stays visible until a loadContent callback hides it.
     * If nothing is stored under "restaurante", Gson returns null for the empty string and the
     * final call throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_restaurant_menu);

        carrito = (RelativeLayout) findViewById(R.id.action_button);
        buscador = (SearchView) findViewById(R.id.search_view);
        buscador2 = (SearchView) findViewById(R.id.search_view2);

        botones();
        menu();
        menuTabbar();
        changeSwicth();

        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        errorView = (LinearLayout) findViewById(R.id.errorView);

        relativeError = (RelativeLayout) findViewById(R.id.relativeError);
        // SearchView keeps its text field under the platform id search_src_text; looking it up by
        // name lets the custom font reach the typed text.
        int id = buscador.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) buscador.findViewById(id);
        Typeface myCustomFont = ResourcesCompat.getFont(this, R.font.muliwght);
        textView.setTypeface(myCustomFont);

        int id2 = buscador2.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView2 = (TextView) buscador2.findViewById(id2);
        Typeface myCustomFont2 = ResourcesCompat.getFont(this, R.font.muliwght);
        textView2.setTypeface(myCustomFont2);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        final RelativeLayout banner = (RelativeLayout) findViewById(R.id.appBarLayout);
        final RelativeLayout banner2 = (RelativeLayout) findViewById(R.id.white);
        final TextView tx = (TextView) findViewById(R.id.toolbar_title);
        final LinearLayout secondToolbar = (LinearLayout) findViewById(R.id.secondToolbar);
        final AppBarLayout appBarLayout  = (AppBarLayout) findViewById(R.id.appBar);

        // Switches between the expanded header with the first search box and the compact toolbar
        // with its own search button, depending on how far the app bar has collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener () {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                // Posting defers the visibility changes to the view's message queue instead of
                // running them inside the offset callback.
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        // Zero only when the offset's magnitude equals the full scroll range,
                        // meaning the bar is completely collapsed; with a range of 400, offset
                        // -400 gives 0 and the compact layout, while -399 gives 1 and keeps the
                        // expanded one.
                        if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                            secondToolbar.setVisibility(View.VISIBLE);
                            tx.setText(nombreRestaurante);
                            buscador.setVisibility(View.GONE);
                            banner2.setVisibility(View.VISIBLE);
                            banner.setVisibility(View.INVISIBLE);
                            ImageButton btn = findViewById(R.id.busqueda);
                            // Set again on every fully collapsed callback; each call replaces the
                            // previous listener, so the button still has a single toggle handler.
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (buscador2.getVisibility() == View.VISIBLE) {

                                        buscador2.setVisibility(View.GONE);
                                        tx.setVisibility(View.VISIBLE);
                                        // Setting an empty query with submit true fires
                                        // onQueryTextChange with an empty string, which makes the
                                        // listener rebuild the full list.
                                        buscador2.setQuery("", true);
                                    } else {
                                        //Expand search
                                        buscador2.setVisibility(View.VISIBLE);
                                        tx.setVisibility(View.GONE);
                                    }
                                }
                            });

                        } else {
                            // Back to the expanded layout: the compact search is hidden and its
                            // query cleared, which also resets the list through its search
                            // listener.
                            buscador.setVisibility(View.VISIBLE);
                            secondToolbar.setVisibility(View.GONE);
                            banner.setVisibility(View.VISIBLE);
                            tx.setVisibility(View.VISIBLE);
                            buscador2.setVisibility(View.GONE);
                            banner2.setVisibility(View.INVISIBLE);
                            buscador2.setQuery("", true);
                        }
                    }
                });
            }
        });


        menu();

        loadContent(restaurantModel.getId());
    }


    /**
     * Runs after onCreate and on each return from another screen; menu() re-reads the cart so the
     * summary reflects changes made elsewhere. Setting empty queries fires onQueryTextChange once
     * listMenu has installed the listeners, restoring the unfiltered list. loadFav runs only after
     * a load has produced products.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnResumen", "pass");

        menu();
        buscador.setQuery("",false);
        buscador2.setQuery("", false);

        if(requestToBack)
            loadFav(restaurantModel.getId());

    }

    /**
     * Builds the bottom tabs through Tabbar2 with the user field, so menu() must have run first.
     */
    private void menuTabbar() {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        Tabbar2 tabbar = new Tabbar2();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabbar.init(this, tabLayout, user, viewPager, 7);
    }


    /**
     * With items in the cart, Back shows the leave dialog and returns false without reaching
     * super.onKeyDown, so the default Back handling is not started from this press. With an empty
     * cart the activity finishes and the event still goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (hayArticulos) {
                Dialog_SalirRestaurante dssc = new Dialog_SalirRestaurante(Activity_Restaurant_Menu.this);
                dssc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dssc.show();

                return false;
            }

            finish();
        }


        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adapter over the unfiltered aux_menu; loadFav notifies it after changing favourite flags on
     * the item objects it shares with menuList.
     */
    SimpleAdapter mAdapter;
    private ImageView backBtn;
    /**
     * Cart entries as last parsed by menu(); filled only when the stored cart is non-empty.
     */
    private ArrayList<MenuRestaurantExtras> comidaModel;



    /**
     * Reloads the user, cart summary, order id, state id and merchant from preferences; called
     * from onCreate, onResume, the cart bar and agregarAlCarrito so the summary follows the latest
     * stored cart. Entries with quantity 0 count as one item each: quantities 0, 2 and 3 show 1 +
     * 2 + 3 = 6. The amount shown is the stored subtotalDolarSinIVA string, "$0.00" when absent.
     */
    private void menu(){

        SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
        String restoredText = prefs.getString("user", "");
        Gson gson = new Gson();
        user = gson.fromJson(restoredText, UserModel.class);


        SharedPreferences prefs2 = getSharedPreferences("comida", MODE_PRIVATE);
        String restoredText2 = prefs2.getString("comida", "");
        pedidoId = prefs2.getString("pedidoId", "");
        String restoredText3 = prefs2.getString("subtotalDolarSinIVA", "$0.00");


        Gson gson2 = new Gson();
        Log.i("Subtotal", "Es " + restoredText3);


        TextView cantidadComprada = (TextView) findViewById(R.id.cantidadComprada);
        TextView montoComprado = (TextView) findViewById(R.id.montoComprado);

        // An empty string means no cart is saved or it was cleared; the summary shows zeros and
        // the bar is hidden.
        if(restoredText2.isEmpty()){

            cantidadComprada.setText("0");
            montoComprado.setText("$0.00");
            hayArticulos = false;
            carrito.setVisibility(View.GONE);

        }else{

            hayArticulos = true;
            carrito.setVisibility(View.VISIBLE);

            int cantidad = 0;

            // The TypeToken makes Gson build a list of MenuRestaurantExtras rather than a list of
            // generic maps.
            comidaModel = gson2.fromJson(restoredText2, new TypeToken<ArrayList<MenuRestaurantExtras>>() {}.getType());

            for (MenuRestaurantExtras menu: comidaModel) {
                if(menu.getQuantity() == 0)
                    cantidad++;
                else
                    cantidad += menu.getQuantity();
            }

            cantidadComprada.setText("" + cantidad);
            montoComprado.setText(restoredText3);


            // Raises the info box by 50dp while the cart bar is visible; applyDimension converts
            // dp to pixels for the screen density, e.g. 100 px at density 2.0.
            int dps = 50;
            Resources r = getResources();
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dps,
                    r.getDisplayMetrics()
            );

            LinearLayout layout = (LinearLayout) findViewById(R.id.cuadroInfo);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            layoutParams.bottomMargin = px;

        }


        // Read last so estadoID and restaurantModel are ready for loadContent and confirmarPedido.
        SharedPreferences prefs3 = getSharedPreferences("direccion", MODE_PRIVATE);
        estadoID = prefs3.getString("estado", "");
        SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
        restaurantModel = gson.fromJson(preferences.getString("restaurante", ""), RestaurantModel.class);

    }

    /**
     * Wires the back arrow and the cart bar. Back with a non-empty cart shows the leave dialog;
     * with an empty one it clears the whole "comida" file, order id included, before finishing.
     */
    private void botones(){
        backBtn = (ImageView) findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hayArticulos) {
                    Dialog_SalirRestaurante dssc = new Dialog_SalirRestaurante(Activity_Restaurant_Menu.this);
                    dssc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dssc.show();


                }else{
                    SharedPreferences sharedPreferences = Activity_Restaurant_Menu.this.getSharedPreferences("comida", MODE_PRIVATE);
                    sharedPreferences.edit().clear().commit();
                    SharedPreferences sharedPreferences2 = Activity_Restaurant_Menu.this.getSharedPreferences("info", MODE_PRIVATE);
                    sharedPreferences2.edit().commit();
                    finish();
                }
            }
        });

        // menu() runs first so hayArticulos and user reflect what is stored at tap time, not when
        // the screen was built. Without a stored user the login dialog opens; otherwise checkout
        // starts.
        carrito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menu();

                if (hayArticulos) {

                    if(user == null){

                        DialogLogin dialog = new DialogLogin(Activity_Restaurant_Menu.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.show();

                        // Consumes every key while the dialog is up and dismisses it on Back,
                        // since the listener always returns true.
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Log.e ("KEY", "BACK");
                                    arg0.dismiss();
                                }
                                return true;
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }

                        });

                    }else{
                        confirmarPedido();
                    }

                }
            }
        });

    }

    /**
     * Products from the last full load in response order; calculateList copies these same object
     * references into aux_menu, so flag changes made by loadFav show in both.
     */
    ArrayList<MenuRestaurantExtras> menuList;

    ArrayList<MenuRestaurantExtras> comida;
    ArrayList<MenuRestaurantExtras> hijos;


    /**
     * Error and loading views toggled by loadContent's callbacks: success hides all three, failure
     * or no connection shows errorView.
     */
    private LinearLayout errorView;
    private RelativeLayout relativeError;
    private ProgressBar loadingView;

    /**
     * Posts comercioId, ciudadId and clienteId (empty when logged out) and, on success, rebuilds
     * the header, the delivery switch and the product list. Each product's extras are split by
     * their obligatorio value: 1 goes to the required list, any other value to the optional list.
     * Extras start at quantity 0 with quantityMax set from productoCantidad. A JSONException while
     * parsing is only printed, keeping whatever was set before it.
     */
    public void loadContent(int id_restaurante){

        JSONObject json = new JSONObject();

        try {
            // Ids are sent as strings, the same encoding the other request bodies here use.
            json.put("comercioId", Integer.toString(id_restaurante));

            json.put("ciudadId", estadoID);
            json.put("clienteId", (user == null)? ""  : Integer.toString(user.getId()));

            Log.i("APPLOG JSON", json.toString());


        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        RequestCallback requestCallback = new RequestCallback(){

            public void onSuccess(String res){

                try {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    relativeError.setVisibility(View.GONE);

                    JSONObject responseJSON = new JSONObject(res);
                    Log.i("APPLOG RESPONSE", res);
                    JSONArray productos = responseJSON.getJSONArray("productos");
                    JSONArray deliveries = responseJSON.getJSONArray("deliveries");
                    JSONObject comercio = responseJSON.getJSONObject("comercio");

                    // Kept for the adapters built in listMenu and in the search listeners.
                    estaAbierto = responseJSON.getInt("estaAbierto");
                    Log.e("Deliveries", "es " + deliveries.toString());

                    // Passed as the commerce type to each SimpleAdapter built later.
                    tipoDeComercio = comercio.getString("tipoComercioId");
                    String rating = comercio.getString("rating");
                    String name = comercio.getString("nombre");
                    String clasificacion = comercio.getString("clasificacionComercioDescripcion");
                    String delivery = comercio.getString("costoPromedio");
                    String imagen = comercio.getString("comFotoUrlBanner");
                    imageURL = imagen;
                    nombreRestaurante = name;
                    setValues(name, delivery, rating, clasificacion, imagen);

                    hijos = new ArrayList<>();
                    menuList = new ArrayList<>();

                    // Each delivery entry sets the switch's visibility, so the last entry decides
                    // it: ids [3, 1] hide it and then show it again, while metodoDelivery stays
                    // "3" because only id 3 writes the preference.
                    for (int metodos = 0; metodos < deliveries.length(); metodos++) {

                        JSONObject metodo = deliveries.getJSONObject(metodos);

                        if(metodo.getInt("deliveryId") == 3){

                            LinearLayout switchLayout = findViewById(R.id.switchMetodo);
                            switchLayout.setVisibility(View.GONE);

                            SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("metodoDelivery", "3");
                            editor.commit();
                        }else{
                            LinearLayout switchLayout = findViewById(R.id.switchMetodo);
                            switchLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    for(int posArray = 0; posArray < productos.length(); posArray++) {

                        JSONObject comidaJSON = productos.getJSONObject(posArray);

                        MenuRestaurantExtras menuRestaurant = new MenuRestaurantExtras();

                        menuRestaurant.setId(comidaJSON.getInt("productoId"));
                        menuRestaurant.setIdDetalle(comidaJSON.getInt("productoDetalleId"));

                        menuRestaurant.setName(comidaJSON.getString("productoNombre"));
                        menuRestaurant.setMontoDolar(comidaJSON.getString("productoPrecioUSD"));
                        menuRestaurant.setMonto(comidaJSON.getString("productoPrecioVES"));
                        menuRestaurant.setMontoTotal("");
                        menuRestaurant.setClasificacionId(comidaJSON.getInt("clasificacionId"));
                        menuRestaurant.setClasificacionTipo(comidaJSON.getString("clasificacionDescripcion"));
                        menuRestaurant.setClasificacion(comidaJSON.getString("clasificacionTipo"));
                        menuRestaurant.setDescripcion(comidaJSON.getString("productoDescripcion"));
                        // The franchise id comes from the stored merchant, not from the response.
                        menuRestaurant.setFranquiciaID(restaurantModel.getId());
                        menuRestaurant.setImage(comidaJSON.getString("productoDetalleImagen"));

                        menuRestaurant.setEsFavorito(comidaJSON.getString("esFavorito"));
                        menuRestaurant.setEsPromo(0);

                        JSONArray extrasJSON = comidaJSON.getJSONArray("extras");
                        // These local lists shadow the hijos field and belong to this product
                        // only.
                        ArrayList<MenuRestaurantExtras> hijos = new ArrayList<>();
                        ArrayList<MenuRestaurantExtras> obligatorios = new ArrayList<>();

                        for (int extraItem = 0; extraItem < extrasJSON.length(); extraItem++) {

                            JSONObject comidaExtraJSON = extrasJSON.getJSONObject(extraItem);
                            MenuRestaurantExtras extra = new MenuRestaurantExtras();

                            extra.setId(comidaExtraJSON.getInt("productoId"));
                            extra.setName(comidaExtraJSON.getString("productoNombre"));
                            extra.setDescripcion(comidaExtraJSON.getString("productoDescripcion"));
                            extra.setIdDetalle(comidaExtraJSON.getInt("productoDetalleId"));
                            extra.setChild(new ArrayList<MenuRestaurantExtras>());
                            extra.setChildObligatorios(new ArrayList<MenuRestaurantExtras>());
                            extra.setQuantity(0);
                            extra.setQuantityMax(comidaExtraJSON.getInt("productoCantidad"));
                            extra.setQuantityOriginal(comidaExtraJSON.getInt("productoCantidad"));
                            extra.setExtraID(comidaExtraJSON.getInt("productoId"));
                            extra.setPreguntaID(comidaExtraJSON.getInt("clasificacionId"));
                            extra.setExtraPregunta(comidaExtraJSON.getString("pregunta"));
                            extra.setClasificacionTipo(comidaExtraJSON.getString("clasificacionDescripcion"));
                            extra.setClasificacion(comidaExtraJSON.getString("clasificacionTipo"));

                            extra.setMontoDolar(comidaExtraJSON.getString("productoPrecioUSD"));
                            extra.setMonto(comidaExtraJSON.getString("productoPrecioVES"));

                            if(comidaExtraJSON.getInt("obligatorio") == 1){
                                obligatorios.add(extra);
                            }else{
                                hijos.add(extra);
                            }

                        }

                        menuRestaurant.setChildObligatorios(obligatorios);
                        menuRestaurant.setChild(hijos);

                        menuList.add(menuRestaurant);
                        // Set inside the loop, so a response with zero products leaves it false
                        // and onResume will not call loadFav.
                        requestToBack = true;
                    }

                    // Runs after menuList is complete because calculateList groups it.
                    listMenu();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Shows the error panel in place of the list and hides the loading view.
            public void onFailure(String res){
                try {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    JSONObject codi = new JSONObject("" + res);
                    Log.i(TAG, "onFailure: no proceso");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void noConnect(String res){
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } ;

        // Each request builds its own SSL context and OkHttp client from the project's helpers,
        // then hands the path and JSON body to the handler, which reports through the callback.
        ContextSSL cssl = new ContextSSL();
        SSLContext sc = cssl.context(Activity_Restaurant_Menu.this);
        HttpClientSSL initHttpC = new HttpClientSSL();
        OkHttpClient http_client = initHttpC.init(sc, cssl);

        DoCahsOutCashtHttpHandler requestHandler = new DoCahsOutCashtHttpHandler( requestCallback, http_client);
        requestHandler.execute( urlMenu, json.toString() );

    }


    /**
     * Posts the same body to the same path but only copies esFavorito onto existing menuList items
     * matched by productoDetalleId, then refreshes mAdapter. It is called only once requestToBack
     * is true, and that flag is set inside the loadContent loop that fills menuList right before
     * listMenu creates mAdapter. A delivery id 3 still writes metodoDelivery, but the switch is
     * left alone; failures are only logged.
     */
    public void loadFav(int id_restaurante){

        JSONObject json = new JSONObject();

        try {
            json.put("comercioId", Integer.toString(id_restaurante));
            json.put("ciudadId", estadoID);
            json.put("clienteId", (user == null)? ""  : Integer.toString(user.getId()));

            Log.i("APPLOG JSON", json.toString());


        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        RequestCallback requestCallback = new RequestCallback(){

            public void onSuccess(String res){

                try {
                    JSONObject responseJSON = new JSONObject(res);
                    JSONArray productos = responseJSON.getJSONArray("productos");
                    JSONArray deliveries = responseJSON.getJSONArray("deliveries");

                    Log.e("Deliveries", "es " + deliveries.toString());

                    hijos = new ArrayList<>();
                    comida = new ArrayList<>();

                    for (int metodos = 0; metodos < deliveries.length(); metodos++) {

                        JSONObject metodo = deliveries.getJSONObject(metodos);

                        if(metodo.getInt("deliveryId") == 3){

                            SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("metodoDelivery", "3");
                            editor.commit();
                        }

                    }

                    for(int posArray = 0; posArray < productos.length(); posArray++) {

                        JSONObject comidaJSON = productos.getJSONObject(posArray);
                        // Every response product is compared with every loaded item, so several
                        // items sharing a detail id all receive the same flag.
                        for (MenuRestaurantExtras menu:(ArrayList<MenuRestaurantExtras>) menuList) {

                            if(menu.getIdDetalle() == comidaJSON.getInt("productoDetalleId")) {
                                if(!menu.getEsFavorito().equals(comidaJSON.getString("esFavorito"))) {

                                    menu.setEsFavorito(comidaJSON.getString("esFavorito"));
                                }
                            }
                        }

                    }

                    // Only the unfiltered adapter is notified; a list built by a search listener
                    // uses its own adapter, which this call does not refresh.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            public void onFailure(String res){
                Log.e("Fail", "secondRequest");
            }

            public void noConnect(String res){
                Log.e("Error", "secondRequest");
            }
        } ;

        ContextSSL cssl = new ContextSSL();
        SSLContext sc = cssl.context(Activity_Restaurant_Menu.this);
        HttpClientSSL initHttpC = new HttpClientSSL();
        OkHttpClient http_client = initHttpC.init(sc, cssl);

        DoCahsOutCashtHttpHandler requestHandler = new DoCahsOutCashtHttpHandler( requestCallback, http_client);
        requestHandler.execute( urlMenu, json.toString() );

    }

    private RecyclerView list;
    private RecyclerView list2;
    private TipoComidaAdapter adapterTipoComida;
    private List<SimpleSectionedRecyclerViewAdapter.Section> sections;
    private MenuRestaurantAdapter adapterSearch;

    /**
     * Stores the chosen purchase method in "info" as metodoDelivery, which confirmarPedido later
     * sends as deliveryId: position 0 stores "2" with a delivery toast, any other position stores
     * "1" with a pickup toast. The group is set to position 0 when the screen is built.
     */
    private void changeSwicth() {

        SegmentedButtonGroup buttonGroup = (SegmentedButtonGroup) findViewById(R.id.segmentedButtonGroup);

        buttonGroup.setPosition(0, 0);

        buttonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                if(position == 0){
                    SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("metodoDelivery", "2");
                    editor.commit();

                    Toast.makeText(getApplicationContext(), "Su método de compra es delivery", Toast.LENGTH_SHORT).show();

                }else{
                    SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("metodoDelivery", "1");
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Su método de compra es por pickup", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Fills the header with the name, average cost, rating and classification text, then loads the
     * banner image into the header layout through LoadBackground.
     */
    private void setValues(String restaurante, String monto, String puntuacion, String tipo, String banner){

        RelativeLayout fondo = (RelativeLayout) findViewById(R.id.appBarLayout);
        TextView nombre = (TextView) findViewById(R.id.restaurante);
        TextView delivery = (TextView) findViewById(R.id.monto);
        TextView rating = (TextView) findViewById(R.id.puntuacion);
        TextView clasificacion = (TextView) findViewById(R.id.tipo);

        nombre.setText(restaurante);

        delivery.setText(monto);
        rating.setText(puntuacion);
        clasificacion.setText(tipo);

        LoadBackground loadBackground = new LoadBackground(banner, "androidfigure", fondo);
        loadBackground.execute();
    }

    /**
     * Category titles in first-seen order and the products regrouped by them; fields so the chip
     * strip, sectioned list, search listeners and scroll listener all use the same lists.
     */
    ArrayList<String> aux_preguntas = new ArrayList<>();
    ArrayList<MenuRestaurantExtras> aux_menu = new ArrayList<>();

    /**
     * Groups menuList by classification title: items A (Drinks), B (Pizza), C (Drinks) give titles
     * [Drinks, Pizza] and products [A, C, B]. Both lists are only appended to here.
     */
    private void calculateList() {

        for (MenuRestaurantExtras menu: menuList) {

            if(!aux_preguntas.contains(menu.getClasificacionTipo()))
                aux_preguntas.add(menu.getClasificacionTipo());
        }

        for (String clasificacion: aux_preguntas) {

            for (MenuRestaurantExtras menuClasificacion: menuList){

                if(menuClasificacion.getClasificacionTipo().equals(clasificacion)) {
                    aux_menu.add(menuClasificacion);
                }
            }

        }

    }

    private String tipoDeComercio;

    /**
     * Builds the category chip strip and the sectioned product list over aux_menu, then installs
     * the two search listeners, the chip tap handler and the scroll listener that keeps the
     * highlighted chip in step with the list. calculateList must run first so each category forms
     * one contiguous run in aux_menu.
     */
    private void listMenu() {

        calculateList();


        list = (RecyclerView) findViewById(R.id.lv1);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        list.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager;

        mLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(mLayoutManager);


        list2 = (RecyclerView) findViewById(R.id.lv2);
        adapterTipoComida = new TipoComidaAdapter(this, aux_preguntas, 0, list2);
        list2.setAdapter(adapterTipoComida);

        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        list2.setLayoutManager(mLayoutManager2);


        mAdapter = new SimpleAdapter(this, aux_menu, tipoDeComercio, estaAbierto);


        // A section starts at the index of the first product of each new category; for the grouped
        // list [A, C, B] above the sections are (0, Drinks) and (2, Pizza). The counter advances
        // for every product, not only for new categories.
        sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
        int mSectionPosition = 0;
        List<String> lisam = new ArrayList<>();

        for (MenuRestaurantExtras menu: aux_menu) {

            if(!lisam.contains(menu.getClasificacionTipo())) {
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(mSectionPosition, menu.getClasificacionTipo()));

                lisam.add(menu.getClasificacionTipo());
            }

            mSectionPosition++;
        }

        // Sized array so toArray fills it instead of allocating another.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

        // The sectioned adapter wraps mAdapter to insert a header row per section, and also
        // receives the chip adapter and the titles.
        final SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(this ,R.layout.menu_clasificacion_layout, R.id.header, mAdapter, adapterTipoComida, aux_preguntas);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        list.setAdapter(mSectionedAdapter);


        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(llm);

        // Each text change filters aux_menu by name and installs a fresh sectioned adapter; the
        // sections field is replaced, so chip taps and scroll highlighting then use the filtered
        // list's sections. Filtering keeps input order, so categories stay contiguous. Returning
        // false leaves the SearchView's default handling in place.
        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                ArrayList<MenuRestaurantExtras> listSearch = filtering(s, aux_menu);

                SimpleAdapter adapter = new SimpleAdapter(Activity_Restaurant_Menu.this, listSearch, tipoDeComercio, estaAbierto);

                sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
                int mSectionPosition = 0;
                List<String> lisam = new ArrayList<>();

                for (MenuRestaurantExtras menu: listSearch) {

                    if (!lisam.contains(menu.getClasificacionTipo())) {
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(mSectionPosition, menu.getClasificacionTipo()));

                        lisam.add(menu.getClasificacionTipo());
                    }

                    mSectionPosition++;
                }

                SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

                SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(Activity_Restaurant_Menu.this, R.layout.menu_clasificacion_layout, R.id.header, adapter, adapterTipoComida, aux_preguntas);
                mSectionedAdapter.setSections(sections.toArray(dummy));

                list.setAdapter(mSectionedAdapter);

                LinearLayoutManager llm = new LinearLayoutManager(Activity_Restaurant_Menu.this, LinearLayoutManager.VERTICAL, false);
                list.setLayoutManager(llm);


                return false;
            }
        });


        // Same rebuild as the first search box, for the search view in the collapsed toolbar.
        buscador2.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                ArrayList<MenuRestaurantExtras> listSearch = filtering(s, aux_menu);

                SimpleAdapter adapter = new SimpleAdapter(Activity_Restaurant_Menu.this, listSearch, tipoDeComercio, estaAbierto);

                sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
                int mSectionPosition = 0;
                List<String> lisam = new ArrayList<>();

                for (MenuRestaurantExtras menu: listSearch) {

                    if (!lisam.contains(menu.getClasificacionTipo())) {
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(mSectionPosition, menu.getClasificacionTipo()));

                        lisam.add(menu.getClasificacionTipo());
                    }

                    mSectionPosition++;
                }

                SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

                SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(Activity_Restaurant_Menu.this, R.layout.menu_clasificacion_layout, R.id.header, adapter, adapterTipoComida, aux_preguntas);
                mSectionedAdapter.setSections(sections.toArray(dummy));

                list.setAdapter(mSectionedAdapter);

                LinearLayoutManager llm = new LinearLayoutManager(Activity_Restaurant_Menu.this, LinearLayoutManager.VERTICAL, false);
                list.setLayoutManager(llm);

                return false;
            }
        });



        // A chip tap finds the section whose title matches that chip, collapses the app bar and
        // scrolls the section to the top, then highlights the chip. When a search has removed that
        // category, no section matches and only the highlight changes.
        list2.addOnItemTouchListener(new RecyclerItemClickListener(this, list2, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                for (SimpleSectionedRecyclerViewAdapter.Section sectionMenu: sections) {

                    if(sectionMenu.getTitle().equals(aux_preguntas.get(position))){

                        Log.e("Simple Position 2", "es " + sectionMenu.getPosition() + "tipo " + aux_preguntas.get(position));

                        final AppBarLayout appBarLayout  = (AppBarLayout) findViewById(R.id.appBar);
                        appBarLayout.setExpanded(false);

                        LinearLayoutManager layoutManager = ((LinearLayoutManager) list.getLayoutManager());
                        SimpleSectionedRecyclerViewAdapter sectionedAdapter = (SimpleSectionedRecyclerViewAdapter) list.getAdapter();

                        Log.e("Position ", "es " + sectionedAdapter.positionToSectionedPosition(sectionMenu.getPosition()));

                        // One less than the sectioned position, clamped at zero so the first
                        // category scrolls to row 0 rather than -1; a sectioned position of 5
                        // scrolls to row 4.
                        int tempInt = (sectionedAdapter.positionToSectionedPosition(sectionMenu.getPosition())-1 < 0)?0: sectionedAdapter.positionToSectionedPosition(sectionMenu.getPosition())-1;
                        layoutManager.scrollToPositionWithOffset(tempInt, 0);
                    }

                }

                Log.e("Posicion ", "es RV " + position);
                adapterTipoComida.getPrendido(position);



            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition returns -1 when nothing is shown; clamping to 0
                // keeps the comparison below meaningful.
                int firstVisibleItem= ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if(firstVisibleItem < 0){
                    firstVisibleItem = 0;
                }

                // The last section whose header row is at or above the first visible row gives
                // the category to highlight.
                SimpleSectionedRecyclerViewAdapter sectionedAdapter = (SimpleSectionedRecyclerViewAdapter) recyclerView.getAdapter();
                String titulo = null;
                // With section rows at 0 and 3 and first visible row 4, both pass and the second
                // title is kept; with first visible row 2 only the first passes.
                for (SimpleSectionedRecyclerViewAdapter.Section seccion : sections) {
                    if (sectionedAdapter.positionToSectionedPosition(seccion.getPosition()) - 1 <= firstVisibleItem)
                        titulo = seccion.getTitle();
                }
                if (titulo != null){

                    // indexOf maps the title back to its chip index, since the chip adapter was
                    // built from aux_preguntas.
                    adapterTipoComida.getPrendido(aux_preguntas.indexOf(titulo));
                }
            }
        });

    }


    /**
     * Returns a new list in input order: every item when the query is null or empty, otherwise
     * those whose lower-cased name contains the lower-cased, trimmed query. A query of only spaces
     * passes the emptiness check but trims to an empty pattern, which every name contains, so it
     * also returns everything. Lower-casing uses the default locale on both sides.
     */
    protected ArrayList<MenuRestaurantExtras> filtering(CharSequence constraint, ArrayList<MenuRestaurantExtras> list) {
        List<MenuRestaurantExtras> filteredList = new ArrayList<>();

        if ((constraint == null) || (constraint.length() == 0)) {
            filteredList.addAll(list);
        } else {
            String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();
            for (MenuRestaurantExtras comida : list) {

                if (comida.getName().toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                    filteredList.add(comida);
                }

            }
        }
        return (ArrayList<MenuRestaurantExtras>) filteredList;
    }




    /**
     * Stores an order id under pedidoId in the "comida" file, the key menu() reads into the
     * pedidoId field.
     */
    private void guardarPedido(String idPedido) {
        SharedPreferences sharedPreferences = getSharedPreferences("comida", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pedidoId", idPedido);
        editor.commit();
    }

    /**
     * Serialises the user with Gson into "info" under "user", the key menu() and confirmarPedido
     * read back.
     */
    private void guardarUser(UserModel user){

        SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();

        String usuario = gson.toJson(user);

        editor.putString("user", usuario);

        editor.commit();
    }

    /**
     * Posts the stored cart to "/Pedido"; on success it replaces the stored cart with the server's
     * priced lines, stores addresses, totals and payment types in "comida", and opens the cart
     * screen, or login when no user is stored. The user and delivery method are read fresh from
     * preferences, not from fields. A stored user is required, since its id goes into the body;
     * the cart bar calls this only after menu() found one.
     */
    public void confirmarPedido() {

        // The callbacks below dismiss whatever dialog is stored in the field. The dialog is
        // shown only just before the request starts.
        dialog = dialogIns.dialogLoad(Activity_Restaurant_Menu.this);
        dialog.setCanceledOnTouchOutside(false);

        Gson gsonCarrito = new Gson();

        ArrayList<MenuRestaurantExtras> comidaAux = new ArrayList<>();

        SharedPreferences prefsCarrito = getSharedPreferences("comida", MODE_PRIVATE);
        String restoredTextCarrito = prefsCarrito.getString("comida", "");

        if(!restoredTextCarrito.isEmpty()) {
            comidaAux = gsonCarrito.fromJson(restoredTextCarrito, new TypeToken<ArrayList<MenuRestaurantExtras>>() {}.getType());
        }


        String metodoDelivery = "";
        JSONObject json = new JSONObject();

        JSONArray arrayProductos = new JSONArray();
        JSONArray arrayProductos2 = new JSONArray();


        UserModel userFrag;
        SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
        metodoDelivery = prefs.getString("metodoDelivery", "");
        String restoredText = prefs.getString("user", "");
        Gson gson = new Gson();
        userFrag = gson.fromJson(restoredText, UserModel.class);

        SharedPreferences prefs3 = getSharedPreferences("direccion", MODE_PRIVATE);
        String estadoID = prefs3.getString("estado", "");


        final UserModel user = userFrag;


        try {


            // Optional extras are always sent with obligatorio "0", even at quantity 0; required
            // extras only when their quantity is above 0. A product with one optional extra at 0
            // and required extras at 1 and 0 sends two extras: the optional one and the first
            // required one.
            for (MenuRestaurantExtras menuPedido : comidaAux) {

                JSONObject objProducts = new JSONObject();
                JSONArray arrayExtras = new JSONArray();

                for (MenuRestaurantExtras extras: menuPedido.getChildren()) {

                    JSONObject objExtras = new JSONObject();
                    objExtras.put("productoId", Integer.toString(extras.getExtraID()));
                    objExtras.put("productoCantidad", Integer.toString(extras.getQuantity()));
                    objExtras.put("productoDetalleId", Integer.toString(extras.getIdDetalle()));
                    objExtras.put("obligatorio", "0");
                    Log.e("Producto", "extra NObl detalleId "+extras.getIdDetalle());
                    arrayExtras.put(objExtras);

                }

                for (MenuRestaurantExtras extras: menuPedido.getChildrenObligatorios()) {

                    if(extras.getQuantity()> 0){
                        JSONObject objExtras = new JSONObject();
                        objExtras.put("productoId", Integer.toString(extras.getExtraID()));
                        objExtras.put("productoCantidad", Integer.toString(extras.getQuantity()));
                        objExtras.put("productoDetalleId", Integer.toString(extras.getIdDetalle()));
                        objExtras.put("obligatorio", "1");
                        Log.e("Producto", "extra Obl detalleId " + extras.getIdDetalle());
                        arrayExtras.put(objExtras);
                    }
                }

                objProducts.put("productoId", Integer.toString(menuPedido.getId()));
                objProducts.put("productoDetalleId", Integer.toString(menuPedido.getIdDetalle()));
                Log.e("Producto", "detalle 3"+Integer.toString(menuPedido.getIdDetalle()));
                objProducts.put("productoCantidad", Integer.toString(menuPedido.getQuantity()));
                objProducts.put("extras", arrayExtras);


                arrayProductos.put(objProducts);

            }


            json.put("productos", arrayProductos);
            // Whatever the switch or a delivery id 3 response last stored; empty when neither has
            // run.
            json.put("deliveryId", metodoDelivery);
            json.put("pedidoId", pedidoId);
            json.put("ciudadId", estadoID);
            json.put("propina", "");
            json.put("comercioId", Integer.toString(restaurantModel.getId()));
            json.put("clienteId", Integer.toString(user.getId()));
            json.put("cupon", "");
            json.put("propina", "");
            json.put("pedidoIdUSD", "");
            json.put("pedidoIdVES", "");
            json.put("direccionId", "");
            json.put("usarSaldo", "0");
            json.put("tipoPago", "");
            json.put("correoDestino", "");
            // Sent as an empty array from this screen.
            json.put("promos", arrayProductos2);

            Log.i("APPLOG JSON", json.toString());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        RequestCallback requestCallbackPedido = new RequestCallback() {
            public void onSuccess(String res) {

                try {
                    // Dismissed first so the loading dialog closes even if parsing below throws.
                    dialog.dismiss();

                    Log.i("APPLOG PEDIDO", res);

                    JSONObject responseJSON = new JSONObject(res);

                    ArrayList<MenuRestaurantExtras> platos = new ArrayList<>();

                    JSONArray metodoPago = responseJSON.getJSONArray("productos");

                    for (int metodo = 0; metodo < metodoPago.length(); metodo++) {

                        MenuRestaurantExtras comida = new MenuRestaurantExtras();

                        JSONObject metodoPagoJson = metodoPago.getJSONObject(metodo);


                        comida.setId(metodoPagoJson.getInt("productoId"));
                        comida.setIdDetalle(metodoPagoJson.getInt("productoDetalleId"));
                        comida.setName(metodoPagoJson.getString("productoNombre"));
                        comida.setQuantity(metodoPagoJson.getInt("productoCantidad"));
                        comida.setMonto(metodoPagoJson.getString("productoTotalVES"));
                        comida.setMontoDolar(metodoPagoJson.getString("productoTotalUSD"));

                        comida.setComercioId(Integer.toString(restaurantModel.getId()));

                        // The second setMontoDolar call wins, so the line keeps the unit price
                        // productoPrecioUSD while the totals go to the montoTotal fields.
                        comida.setMontoDolar(metodoPagoJson.getString("productoPrecioUSD"));
                        comida.setMontoTotal(metodoPagoJson.getString("productoTotalVES"));
                        comida.setMontoTotalDolar(metodoPagoJson.getString("productoTotalUSD"));
                        comida.setMontoTotalConExtras(metodoPagoJson.getString("totalUSD"));
                        comida.setMontoSinIva("");


                        JSONArray extrasJSON = metodoPagoJson.getJSONArray("extras");
                        ArrayList<MenuRestaurantExtras> obligatorios = new ArrayList<>();
                        ArrayList<MenuRestaurantExtras> nobligatorios = new ArrayList<>();


                        for(int i = 0; i < extrasJSON.length(); i++){
                            MenuRestaurantExtras extra = new MenuRestaurantExtras();

                            JSONObject jsonObject = extrasJSON.getJSONObject(i);

                            extra.setExtraID(jsonObject.getInt("productoId"));
                            extra.setIdDetalle(jsonObject.getInt("productoDetalleId"));
                            extra.setName(jsonObject.getString("productoNombre"));
                            extra.setQuantity(jsonObject.getInt("productoCantidad"));

                            extra.setMonto(jsonObject.getString("productoPrecioVES"));
                            extra.setMontoDolar(jsonObject.getString("productoPrecioUSD"));
                            extra.setMontoTotal(jsonObject.getString("productoTotalVES"));
                            extra.setMontoTotalDolar(jsonObject.getString("productoTotalUSD"));

                            // The flag is compared here as the string "0"; any other value is
                            // treated as required.
                            if(jsonObject.getString("obligatorio").equals("0")){
                                nobligatorios.add(extra);
                            }else{
                                obligatorios.add(extra);
                            }
                        }

                        comida.setChildObligatorios(obligatorios);
                        comida.setChild(nobligatorios);


                        platos.add(comida);
                    }

                    // Each client address maps its JSON fields onto a Direcciones; the edificio
                    // value is written to both casa and edificio.
                    ArrayList<Direcciones> direccionCliente = new ArrayList<>();

                    JSONArray direcc = responseJSON.getJSONArray("direccionesCliente");

                    for (int metodo = 0; metodo < direcc.length(); metodo++) {

                        Direcciones direccion = new Direcciones();

                        JSONObject metodoPagoJson = direcc.getJSONObject(metodo);

                        direccion.setAlias(metodoPagoJson.getString("alias"));
                        direccion.setEstado(metodoPagoJson.getString("estado"));
                        direccion.setMunicipio(metodoPagoJson.getString("municipio"));
                        direccion.setCasa(metodoPagoJson.getString("edificio"));
                        direccion.setCiudad(metodoPagoJson.getString("ciudad"));
                        direccion.setCalle(metodoPagoJson.getString("calle"));
                        direccion.setReferencia(metodoPagoJson.getString("puntoReferencia"));
                        direccion.setEdificio(metodoPagoJson.getString("edificio"));
                        direccion.setDireccionId(metodoPagoJson.getInt("direccionId"));
                        direccion.setEstadoId(metodoPagoJson.getString("estadoId"));
                        direccion.setMunicipioId(metodoPagoJson.getString("municipioId"));
                        direccion.setCiudadId(metodoPagoJson.getString("ciudadId"));
                        direccion.setPiso(metodoPagoJson.getString("piso"));
                        direccion.setApartamento(metodoPagoJson.getString("apartamento"));
                        direccion.setUrbanizacionId(metodoPagoJson.getString("urbanizacionId"));
                        direccion.setUrbanizacion(metodoPagoJson.getString("urbanizacion"));

                        direccionCliente.add(direccion);
                    }


                    // Attaches the client's addresses to the user read before the request and
                    // saves it at once.
                    user.setDirectionList(direccionCliente);
                    guardarUser(user);

                    ArrayList<Direcciones> direccionFranquicias = new ArrayList<>();

                    JSONArray franquicia = responseJSON.getJSONArray("direccionesFranquicias");

                    // Franchise entries reuse Direcciones, with franquiciaId stored as the address
                    // id and latitud/longitud kept as strings.
                    for (int metodo = 0; metodo < franquicia.length(); metodo++) {

                        Direcciones direccion = new Direcciones();

                        JSONObject metodoPagoJson = franquicia.getJSONObject(metodo);

                        direccion.setDireccionId(metodoPagoJson.getInt("franquiciaId"));
                        direccion.setEstado(metodoPagoJson.getString("estado"));
                        direccion.setCiudad(metodoPagoJson.getString("ciudad"));
                        direccion.setUrbanizacion(metodoPagoJson.getString("urbanizacion"));
                        direccion.setMunicipio(metodoPagoJson.getString("municipio"));
                        direccion.setCalle(metodoPagoJson.getString("calle"));
                        direccion.setEdificio(metodoPagoJson.getString("edificio"));
                        direccion.setLat(metodoPagoJson.getString("latitud"));
                        direccion.setLng(metodoPagoJson.getString("longitud"));
                        direccion.setEstadoId(metodoPagoJson.getString("estadoId"));
                        direccion.setCiudadId(metodoPagoJson.getString("ciudadId"));
                        direccion.setUrbanizacionId(metodoPagoJson.getString("urbanizacionId"));
                        direccion.setMunicipioId(metodoPagoJson.getString("municipioId"));


                        direccionFranquicias.add(direccion);
                    }

                    // The raw JSON text of the franchise-address array, saved below under
                    // franquiciaId.
                    String franquiciaId = responseJSON.getString("direccionesFranquicias");

                    JSONArray metodoPagos = responseJSON.getJSONArray("tiposDePagos");

                    ArrayList<TiposDePago> tiposDePagos = new ArrayList<>();

                    Log.e("PAGOS ", "ES " + responseJSON.getJSONArray("tiposDePagos"));

                    for(int i = 0; i < metodoPagos.length(); i++){

                        TiposDePago tiposDePago = new TiposDePago();

                        JSONObject pagoValues = metodoPagos.getJSONObject(i);

                        tiposDePago.setId(pagoValues.getInt("tipoPago"));
                        tiposDePago.setName(pagoValues.getString("tipoPagoNombre"));
                        tiposDePago.setPhone(pagoValues.getString("telefono"));
                        tiposDePago.setRif(pagoValues.getString("rif"));
                        tiposDePago.setStatus(pagoValues.getInt("status"));

                        // A payment type without a company name falls back to the Zelle user name;
                        // currency becomes 1 for "USD" and 0 for any other value.
                        if(pagoValues.getString("nombreEmpresa").equals("")){
                            tiposDePago.setEmpresa( pagoValues.getString("usuarioZelle"));
                        }else{
                            tiposDePago.setEmpresa( pagoValues.getString("nombreEmpresa"));
                        }

                        tiposDePago.setBanco(pagoValues.getString("nombreBanco"));
                        tiposDePago.setImage(pagoValues.getString("tpImagenUrl"));
                        tiposDePago.setCorreo(pagoValues.getString("correoZelle"));

                        tiposDePago.setUsuario(pagoValues.getString("usuarioVenmo"));

                        if(pagoValues.getString("currency").equals("USD"))
                            tiposDePago.setCurrency(1);
                        else
                            tiposDePago.setCurrency(0);


                        tiposDePagos.add(tiposDePago);
                    }


                    final Gson gson = new Gson();

                    // The cart key is cleared and committed, then overwritten with the server's
                    // lines by the next editor, so after both commits it holds platos.
                    SharedPreferences.Editor editor3 = getSharedPreferences("comida", MODE_PRIVATE).edit();
                    editor3.putString("comida", "");
                    editor3.commit();

                    SharedPreferences.Editor editor = getSharedPreferences("comida", MODE_PRIVATE).edit();

                    String platosString = gson.toJson(platos);
                    editor.putString("comida", platosString);
                    String direccionesClientes = gson.toJson(direccionCliente);
                    editor.putString("direccionCliente", direccionesClientes);
                    String direccionesFranquicia = gson.toJson(direccionFranquicias);
                    editor.putString("direccionFranquicias", direccionesFranquicia);
                    // Totals are stored as the server's strings, unparsed, for the cart screen to
                    // read.
                    editor.putString("deliveries", responseJSON.getString("deliveries"));
                    editor.putString("total", responseJSON.getString("totalVES"));
                    editor.putString("subtotal", responseJSON.getString("subtotalVES"));
                    editor.putString("pedidoEnvio", responseJSON.getString("deliveryPrecioUSD"));
                    editor.putString("servicioUbii", responseJSON.getString("servicioUbiiVES"));
                    editor.putString("costoProductos", responseJSON.getString("subtotalVES"));
                    editor.putString("pedidoIdVES", responseJSON.getString("pedidoIdVES"));
                    editor.putString("totalDolar", responseJSON.getString("totalUSD"));
                    editor.putString("subtotalDolar", responseJSON.getString("subtotalUSD"));
                    editor.putString("pedidoEnvioDolar", responseJSON.getString("deliveryPrecioUSD"));
                    editor.putString("servicioUbiiDolar", responseJSON.getString("servicioUbiiUSD"));
                    editor.putString("pedidoIdUSD", responseJSON.getString("pedidoIdUSD"));
                    editor.putString("esPromo", "false");
                    editor.putString("franquiciaId", franquiciaId);
                    String tipoDePagos = gson.toJson(tiposDePagos);
                    editor.putString("tiposDePagos", tipoDePagos);
                    editor.commit();


                    SharedPreferences sharedPreferences = Activity_Restaurant_Menu.this.getSharedPreferences("info", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor2 = sharedPreferences.edit();

                    SharedPreferences prefs2 = getSharedPreferences("info", MODE_PRIVATE);
                    String restoredText = prefs2.getString("user", "");


                    // The user is checked again from preferences; with none stored, the login
                    // screen opens with the extra intent set to "carrito".
                    if (restoredText.isEmpty()) {
                        Log.e("Intent", "Paso usuario no logueado");
                        Intent intent2 = new Intent(getApplicationContext(), Activity_Login.class);
                        intent2.putExtra("intent", "carrito");
                        startActivity(intent2);
                    } else {

                        Gson gson2 = new Gson();
                        UserModel user = new Gson().fromJson(prefs2.getString("user", ""), UserModel.class);

                        Log.e("DIRECCIONES CLIENTEs", "ES " + direccionCliente.size());

                        user.setDirectionList(direccionCliente);
                        String user2 = gson2.toJson(user);
                        editor2.putString("user", user2);
                        editor2.commit();

                        Intent intent2 = new Intent(getApplicationContext(), Activity_Carrito.class);
                        startActivity(intent2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Expects a JSON body whose M field becomes the error title; a non-JSON body or a
            // missing M is caught and only logged, with the loading dialog already dismissed.
            public void onFailure(String res) {

                try {

                    dialog.dismiss();

                    JSONObject codi = new JSONObject("" + res);

                    SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_Restaurant_Menu.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(codi.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    alertDialog.show();

                    // Styling runs after show() because the confirm button and title are looked up
                    // from the shown dialog.
                    Button button = (Button) alertDialog.findViewById(R.id.confirm_button);
                    button.setBackgroundColor(ContextCompat.getColor(Activity_Restaurant_Menu.this, R.color.naranja_ubii));
                    button.setBackgroundResource(R.drawable.inputroundednaranja);
                    ((TextView) alertDialog.findViewById(R.id.title_text)).setTextSize(12.0F);
                    Log.e("APPLOG", "onFaileru: estoy haciendo el intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("APPLOG  ERRORRRRR", e.toString());
                }


            }

            // Shows the handler's message text as the warning title after closing the loading
            // dialog.
            public void noConnect(String res) {
                dialog.dismiss();

                Log.i("no Conecto", "OK No " + res);

                SweetAlertDialog alertDialog = new SweetAlertDialog(Activity_Restaurant_Menu.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(res)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                alertDialog.show();

                Button button = (Button) alertDialog.findViewById(R.id.confirm_button);
                button.setBackgroundColor(ContextCompat.getColor(Activity_Restaurant_Menu.this, R.color.naranja_ubii));
                button.setBackgroundResource(R.drawable.inputroundednaranja);
                button.setTextSize(12.0F);
                ((TextView) alertDialog.findViewById(R.id.title_text)).setTextSize(12.0F);


                Log.e("APPLOG", "ERROR EN CONEXION");
            }
        };
        dialog.show();
        ContextSSL cssl = new ContextSSL();
        SSLContext sc = cssl.context(Activity_Restaurant_Menu.this);
        HttpClientSSL initHttpC = new HttpClientSSL();
        OkHttpClient http_client = initHttpC.init(sc, cssl);

        DoCahsOutCashtHttpHandler requestHandler = new DoCahsOutCashtHttpHandler(requestCallbackPedido, http_client);
        requestHandler.execute("/Pedido", json.toString());

    }


    /**
     * True when the stored cart is empty or holds no entry with the same product id. Only getId is
     * compared, so the same product with other extras or another quantity counts as already
     * present.
     */
    public Boolean noEstaEnMemoriaCarrito(MenuRestaurantExtras comida){

        SharedPreferences sharedPreferences = getSharedPreferences("comida", MODE_PRIVATE);

        String restoredText2 = sharedPreferences.getString("comida", "");
        Gson gson = new Gson();

        ArrayList<MenuRestaurantExtras> aux = new ArrayList<>();

        if(restoredText2.isEmpty())
            return true;

        aux = gson.fromJson(restoredText2, new TypeToken<ArrayList<MenuRestaurantExtras>>() {}.getType());


        for (MenuRestaurantExtras comidaAux: aux) {
            if(comida.getId() == comidaAux.getId())
                return false;
        }

        return true;
    }

    /**
     * Appends the item to the stored cart unless an entry serialises to exactly the same JSON.
     * Equal JSON includes equal quantity, so setting the match to twice the incoming quantity
     * equals old plus new: two identical entries of quantity 2 merge into one of 4. Any differing
     * field, such as extras or quantity, adds a separate entry.
     */
    public void guardarEnCarrito(MenuRestaurantExtras comida){

        SharedPreferences sharedPreferences = this.getSharedPreferences("comida", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> comidaAux = new ArrayList<>();
        String restoredText = sharedPreferences.getString("comida", "");

        if(!restoredText.isEmpty())
            comidaAux = gson.fromJson(restoredText, new TypeToken<ArrayList<MenuRestaurantExtras>>() {}.getType());

        Boolean validacion = true;

        for (MenuRestaurantExtras menuPedido : comidaAux) {
            String json = gson.toJson(menuPedido);
            String json2 = gson.toJson(comida);

            if(json.equals(json2)){
                menuPedido.setQuantity(comida.getQuantity()+comida.getQuantity());
                validacion = false;
            }
        }

        if(validacion)
            comidaAux.add(comida);

        String json = gson.toJson(comidaAux);
        editor.putString("comida", json);
        editor.commit();
    }

    /**
     * Saves the item, then recomputes the stored dollar subtotal over the whole cart and refreshes
     * the summary bar. Each line adds its base price times its quantity plus each extra's price
     * times that extra's own quantity, so extras are counted once per cart line whatever the
     * line's quantity.
     */
    public void agregarAlCarrito(MenuRestaurantExtras comida){

        guardarEnCarrito(comida);

        dialog = dialogIns.dialogLoad(Activity_Restaurant_Menu.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> comidaAux = new ArrayList<>();
        SharedPreferences prefs2 = getSharedPreferences("comida", MODE_PRIVATE);
        String restoredText2 = prefs2.getString("comida", "");

        if(restoredText2.isEmpty()){
            Log.e("APPLOG", "agregarAlCarrito: el carrito esta vacio");
        }else{
            comidaAux = gson.fromJson(restoredText2, new TypeToken<ArrayList<MenuRestaurantExtras>>() {}.getType());
        }

        Double monto_total = 0.0;
        String monto_extra = "0.0";


        for (MenuRestaurantExtras menuPedido : comidaAux) {

            for (MenuRestaurantExtras extras: menuPedido.getChildren()) {

                // Prices are parsed from strings such as "$1.234,50": the part after "$" is
                // "1.234,50", dropping dots gives "1234,50" and the comma becomes a point, giving
                // 1234.50. A price without "$" has no index 1 and throws.
                monto_extra = extras.getMontoDolar().trim().split("\\$")[1].replace(".", "").replace(",", ".");
                monto_total = Double.parseDouble(monto_extra)*extras.getQuantity() + monto_total;
            }

            for (MenuRestaurantExtras extras: menuPedido.getChildrenObligatorios()) {
                monto_extra = extras.getMontoDolar().trim().split("\\$")[1].replace(".", "").replace(",", ".");
                monto_total = Double.parseDouble(monto_extra)*extras.getQuantity() + monto_total;
            }


            monto_extra = menuPedido.getMontoDolar().trim().split("\\$")[1].replace(".", "").replace(",", ".");
            monto_total = Double.parseDouble(monto_extra)*menuPedido.getQuantity() + monto_total;

        }

        // String.format uses the default locale, so the decimal separator follows the device
        // settings; 12.5 becomes "12.50" where the separator is a point.
        String stringWithOnlyTwoDigits = String.format("%.2f", monto_total);


        SharedPreferences.Editor editor = prefs2.edit();
        editor.putString("subtotalDolarSinIVA", "$" + stringWithOnlyTwoDigits);
        editor.commit();

        // menu() re-reads the updated cart so the count, amount and cart bar show the new item
        // before the dialog closes.
        menu();
        dialog.dismiss();

    }


}
