/*
 * Lets the user re-pick the options of one food item already in the saved order, then resubmits
 * the whole order to the server. The item arrives through the launching intent. The screen fetches
 * the product's full option list and builds a pager page of option rows for the first unit,
 * prefilled from what was ordered before. When the product has options, the main quantity picker
 * adds or removes pages at the end. Pick counts per question are kept in shared maps, one set for
 * all pages together and one map per page. At checkout the picks are read back from the page
 * widgets, put in place of the old entry in the order stored in shared preferences, and posted;
 * the server's reply then overwrites the stored order and totals before the cart or login screen
 * opens.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.PackageRecyclerViewAdapter;
import com.pridavex.ubiimarketp.Adapters.Pager;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadBackground;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Combo;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_ComboSolo;
import com.pridavex.ubiimarketp.Model.Direcciones;
import com.pridavex.ubiimarketp.Model.MenuModelParteDos;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.eldenia.quantity_picker.QuantityPickerSmall;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State flows in one direction: onCreate loads preferences and starts the product request, and the
 * request's success callback builds the pages and wires every button. Any handler that reads
 * comidaModel therefore only exists once that reply has arrived.
 */
public class Activity_EditarComida extends AppCompatActivity {
    private PackageRecyclerViewAdapter adapter;
    public String direccionPedido;
    private LinearLayout.LayoutParams layoutparams;
    /**
     * comidaModel is the product as returned by the server. Its mandatory extra objects are shared
     * by every page, and their quantity and quantityMax are changed in place. comidaOrdenada is
     * the item as it sits in the order; it is read to prefill the first page and to find the entry
     * to replace.
     */
    private MenuRestaurantExtras comidaModel,comidaOrdenada;
    private ArrayList<MenuRestaurantExtras> extras;
    private TextView foodCounter;
    private RecyclerView recyclerView;
    private LinearLayout linear;
    /**
     * estado is the city id read from the "direccion" preferences and sent as ciudadId in both
     * requests.
     */
    private String nombre, estado;
    /**
     * One inflated page per unit of the item. A page's index here is also its index in combos and
     * the position its listeners captured, so pages are only ever appended or removed at the end.
     */
    public List<View> views;
    public ViewPager viewPager;
    /**
     * Wraps views. It is swapped for a new instance when a page is removed, so the pager forgets
     * the dropped page.
     */
    public Pager pagerAdapter;
    RelativeLayout layout;
    public ArrayList<MenuModelParteDos> imageModelArrayList;
    /**
     * Total number of mandatory picks required across all pages. Checkout only proceeds when the
     * picks add up to exactly this number.
     */
    private int cantidadMaxima;
    /**
     * Template holding the product's base fields; getCombos copies them into every order entry it
     * builds.
     */
    private MenuRestaurantExtras comidaPedido;
    /**
     * The saved order list from the "comida" preferences key. It is only assigned when that key is
     * non-empty.
     */
    private ArrayList<MenuRestaurantExtras> comidaGuardada;
    /**
     * Order id kept in the "comida" preferences and sent back with the order request.
     */
    private String pedidoId;
    /**
     * Mandatory question id mapped to its question text, one entry per question.
     */
    HashMap<Integer, String> preguntasObligatorias = new HashMap<Integer, String>();
    /**
     * Optional question id mapped to its question text.
     */
    HashMap<Integer, String> preguntas;
    /**
     * For each mandatory question, the picks made on all pages combined. Compared against each
     * extra's quantityMax.
     */
    HashMap<Integer, Integer> cantidadPermitida = new HashMap<Integer, Integer>();
    /**
     * For each mandatory question, a zero count. Every new page copies this map as its starting
     * per-page tally.
     */
    HashMap<Integer, Integer> cantidadPermitidaUnitaria = new HashMap<Integer, Integer>();
    /**
     * One map per page, at the same index as views, counting that page's picks per mandatory
     * question. Compared against each extra's per-unit quantityOriginal.
     */
    ArrayList<HashMap<Integer, Integer>> combos = new ArrayList<>();
    private int counter;
    private RestaurantModel restaurantModel;
    /**
     * Result of the last getCombos call at checkout. guardarEnCarrito appends it to the edited
     * order.
     */
    ArrayList<MenuRestaurantExtras> combosComprados;
    /**
     * Shared loading dialog. Each request replaces dialog and dismisses it in its callbacks.
     */
    DialogSplash dialogIns = new DialogSplash();
    Dialog dialog;
    private UserModel user = new UserModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen flags are set before the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_menu_parte_dos);
        Intent intent = getIntent();
        // The launch must carry a "DATA" bundle holding a parcelable "COMIDA"; without either, the
        // lines below fail on a null value.
        Bundle data = intent.getBundleExtra("DATA");
        MenuRestaurantExtras comida = data.getParcelable("COMIDA");
        comidaOrdenada = comida;
        // The order here matters. menu() must run first because loadContent sends estado and its
        // reply reads restaurantModel. viewPager() must create views and pagerAdapter before the
        // reply calls radios() to add the first page.
        menu();
        menuTabbar();
        viewPager();
        loadContent(comidaOrdenada.getId());

        foodCounter = (TextView) this.findViewById(R.id.foodCounter);
        QuantityPickerSmall principal = findViewById(R.id.pickerMain);
        // The main counter starts at the ordered quantity. The reply later reads this counter to
        // scale each mandatory extra's maximum.
        principal.setValue(comidaOrdenada.getQuantity());
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * Hands the bottom tab bar, the user loaded by menu() and the main view pager to Tabbar2. It
     * depends on user already being loaded, which the order in onCreate ensures.
     */
    private void menuTabbar() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        Tabbar2 tabbar2 = new Tabbar2();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabbar2.init(this, tabLayout, user, viewPager,5);
    }

    /**
     * Sets up the pager of per-unit pages, with its tab strip. It starts with no pages; radios()
     * and the main plus button add them.
     */
    private void viewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager2);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_container);
        views = new ArrayList<>();
        // The cast holds because views was just created as an ArrayList.
        pagerAdapter = new Pager((ArrayList<View>) views, this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are zero-based, so selecting the second tab (position 1) labels
                // the screen "Combo 2".
                int numero=tab.getPosition()+1;
                TextView textCombo=(TextView)findViewById(R.id.textoCombo);
                textCombo.setText("Combo "+ numero);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Wires the main quantity picker once the product has loaded. Each plus adds one blank page
     * and each minus removes the last page. Either way, every mandatory extra's maximum and
     * cantidadMaxima are recomputed from the new unit count.
     */
    private void principal() {

        final QuantityPickerSmall principal  = findViewById(R.id.pickerMain);

        AlertDialog dialogotito = new AlertDialog.Builder(this).create();
        final View viewError = LayoutInflater.from(this).inflate(R.layout.dialgo_cantidad_combo, null);
        dialogotito.setView(viewError);
        dialogotito.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogotito.getWindow().setGravity(Gravity.BOTTOM);
        dialogotito.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final ImageButton more = (ImageButton) principal.findViewById(R.id.plusBtn);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Counter", "es " + principal.getCounter());
                // The unit count is capped at 99; presses beyond that are ignored.
                if (principal.getCounter() != 99) {
                    principal.increment();
                    Log.e("Paso", "Mayor  " + comidaModel.getChildren().size() + "- " + comidaModel.getChildrenObligatorios().size());
                    // Only products with options get one page per unit. For a plain product the
                    // counter alone changes, and getCombos reads it directly.
                    if (comidaModel.getChildren().size() > 0 || comidaModel.getChildrenObligatorios().size() > 0) {
                        Log.e("Paso", "Mayor a cero");
                        // The new page's index is the current size: it is appended there, and its
                        // listeners use that index to find their map in combos. Mode 2 leaves it
                        // blank instead of prefilled.
                        views.add(views.size(), viewsExtrasObligatorios(views.size(), 2));
                        pagerAdapter.notifyDataSetChanged();
                        int counter = principal.getCounter();
                        // Each mandatory extra's maximum becomes its per-unit amount times the
                        // units. cantidadMaxima adds this up once per question, using the first
                        // extra met for that question. For example, question A with per-unit 1 and
                        // question B with per-unit 2 at 3 units give A 3, B 6 and cantidadMaxima
                        // 9.
                        cantidadMaxima = 0;
                        ArrayList<Integer> comparar = new ArrayList<Integer>();
                        for (MenuRestaurantExtras item : comidaModel.getChildrenObligatorios()) {
                            item.setQuantityMax(item.getQuantityOriginal() * counter);
                            if (!comparar.contains(item.getPreguntaID())) {
                                comparar.add(item.getPreguntaID());
                                cantidadMaxima += item.getQuantityMax();
                            }
                        }
                    }
                }
            }
        });

        final ImageButton less = (ImageButton) principal.findViewById(R.id.minusBtn);
        less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int counter=principal.getCounter();
                Log.e("CANTIDAD 1","es "+counter);
                // The count never drops below one unit; a minus press at 1 does nothing.
                if(principal.getCounter()!=1)
                {
                    principal.decrement();
                    if(comidaModel.getChildren().size()>0 || comidaModel.getChildrenObligatorios().size()>0 ){
                        // descontarCombo finds the page's tally with views.size()-1. It must
                        // therefore run before the page leaves views, or it would undo the wrong
                        // page's map.
                        descontarCombo(views.get(views.size()-1));
                        // The adapter is detached before the list changes, then a fresh Pager is
                        // attached so the removed page is dropped. Selection returns to the first
                        // page.
                        viewPager.setAdapter(null);
                        views.remove(views.size()-1);
                        // combos shrinks together with views, so the remaining pages' captured
                        // positions still point at their own maps.
                        combos.remove(combos.size()-1);
                        pagerAdapter=new Pager((ArrayList<View>) views, getApplicationContext());
                        viewPager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);
                        // Same recomputation with the lower count. For example, going from 3 to 2
                        // units makes a per-unit 1 extra's maximum 2.
                        int counter2 = principal.getCounter();
                        cantidadMaxima = 0;
                        ArrayList<Integer> comparar = new ArrayList<Integer>();
                        HashMap<Integer, Integer> cantidad = new HashMap<Integer, Integer>();
                        for (MenuRestaurantExtras item : comidaModel.getChildrenObligatorios()) {
                            item.setQuantityMax(item.getQuantityOriginal() * counter2);
                            if(!comparar.contains(item.getPreguntaID()))
                            {
                                comparar.add(item.getPreguntaID());
                                cantidadMaxima+=item.getQuantityMax();
                            }

                        }
                        for (MenuRestaurantExtras item : comidaModel.getChildrenObligatorios()) {
                            if(cantidad.containsKey(item.getPreguntaID()))
                            {
                                cantidad.put(item.getPreguntaID(),cantidad.get(item.getPreguntaID())+item.getQuantity());
                            }else {
                                cantidad.put(item.getPreguntaID(),item.getQuantity());
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Undoes the picks on the last page before that page is removed. Selected checkboxes return 1,
     * and pickers return their counter, to the extra's quantity and to the cross-page counter. The
     * page's entry in combos is lowered by the same amount. Extras are matched by display name only,
     * across all mandatory questions.
     */
    private void descontarCombo(View view) {
        ViewGroup viewArray = (ViewGroup) view.findViewById(R.id.obligatorios);
        for (int i = 0; i < viewArray.getChildCount(); i++) {
            ViewGroup viewPregunta = (ViewGroup) viewArray.getChildAt(i);
            LinearLayout contentExtra = (LinearLayout) viewPregunta.findViewById(R.id.extras);
            for (int w = 0; w < contentExtra.getChildCount(); w++) {
                View vistaExtra = contentExtra.getChildAt(w);
                QuantityPickerSmall picker = (QuantityPickerSmall) vistaExtra.findViewById(R.id.picker);
                CheckBox check = (CheckBox) vistaExtra.findViewById(R.id.checkbox);
                TextView nombre = (TextView) vistaExtra.findViewById(R.id.name);
                Log.e("OSKAR", "nombre: " + nombre.getText().toString());

                // A visible, checked checkbox stands for one pick; otherwise the row's picker
                // count is undone. A row with a hidden checkbox and a counter of 0 changes
                // nothing.
                if (check.getVisibility() == View.VISIBLE && check.isChecked()) {
                    Log.e("OSKAR", "checkSeleccionado: ");
                    for (MenuRestaurantExtras item : comidaModel.getChildrenObligatorios()) {
                        if (item.getName().equals(nombre.getText().toString())) {
                            int cantidadSeleccionada = item.getQuantity();
                            Log.e("Nombre", "seleccionado 2 : " + item.getName() + "cant " + cantidadSeleccionada);
                            item.setQuantity(cantidadSeleccionada - 1);
                            int cantidadActual = cantidadPermitida.get(item.getPreguntaID());
                            cantidadPermitida.put(item.getPreguntaID(), cantidadActual - 1);

                            // The last page's map. It is only valid while that page is still in
                            // views.
                            HashMap<Integer, Integer> combo = combos.get(views.size() - 1);
                            int valorCombo = combo.get(item.getPreguntaID());
                            combo.put(item.getPreguntaID(), valorCombo - 1);
                        }
                    }
                } else if (picker.getCounter() > 0) {
                    Log.e("OSKAR", "counter : " + picker.getCounter());
                    for (MenuRestaurantExtras item : comidaModel.getChildrenObligatorios()) {
                        if (item.getName().equals(nombre.getText().toString())) {
                            int cantidadSeleccionada = item.getQuantity();
                            Log.e("Nombre", "seleccionado 2 : " + item.getName() + "cant " + cantidadSeleccionada);
                            item.setQuantity(cantidadSeleccionada - picker.getCounter());
                            int cantidadActual = cantidadPermitida.get(item.getPreguntaID());
                            cantidadPermitida.put(item.getPreguntaID(), cantidadActual - picker.getCounter());

                            HashMap<Integer, Integer> combo = combos.get(views.size() - 1);
                            int valorCombo = combo.get(item.getPreguntaID());
                            combo.put(item.getPreguntaID(), valorCombo - picker.getCounter());
                        }
                    }
                }

            }
        }
    }

    /**
     * Loads persisted state: the saved order, the order id, the city id, the user and the
     * restaurant. It runs at start and again after a failed order post, where reloading brings
     * back the saved entry that editarPedido removed from the in-memory list.
     */
    private void menu() {
        SharedPreferences save = getSharedPreferences("comida", Context.MODE_PRIVATE);
        String guardado = save.getString("comida", "");
        pedidoId = save.getString("pedidoId", "");
        Gson gson = new Gson();
        // comidaGuardada is left unchanged when the key is empty, so on the first call it stays
        // null.
        if (!guardado.isEmpty()) {
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType();
            comidaGuardada = gson.fromJson(guardado, type);
        }
        SharedPreferences direccion = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        estado = direccion.getString("estado", "");
        Log.e("EsTADO", estado);
        SharedPreferences sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        String stringUser = sharedPreferences.getString("user", "");
        // The default user object is replaced by the stored one. Its id is sent with every
        // request.
        user = gson.fromJson(stringUser, UserModel.class);
        String stringRestaurante = sharedPreferences.getString("restaurante", "");
        Gson gsonRestaurante = new Gson();
        restaurantModel = gsonRestaurante.fromJson(stringRestaurante, RestaurantModel.class);

    }

    /**
     * Fetches the details of product id from "/BuscarProducto" and, on success, builds the whole
     * editing UI. Both error paths offer a retry that re-enters this method with the ordered
     * item's id, or a close that finishes the screen.
     */
    public void loadContent(int id) {

        dialog = dialogIns.dialogLoad(Activity_EditarComida.this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject json = new JSONObject();
        try {
            // Ids are sent as strings; ciudadId is the estado value loaded by menu().
            json.put("productoId", Integer.toString(id));
            json.put("ciudadId", estado);
            Log.i("KORVEL JSON", json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback delegate = new RequestCallback() {
            @Override
            public void onSuccess(String respuestaWS) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(respuestaWS);
                    Log.i("KORVEL RESPONSE", respuestaWS);
                    JSONArray jsonArray = jsonObject.getJSONArray("productos");
                    ArrayList<MenuRestaurantExtras> restaurantList = new ArrayList<>();
                    MenuRestaurantExtras modelRestaurants = new MenuRestaurantExtras();
                    MenuRestaurantExtras comida = new MenuRestaurantExtras();
                    // A single comida object is filled for each entry of the array, so with
                    // several entries the fields of the last one win and its extras lists replace
                    // the earlier ones.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        comida.setId(object.getInt("productoId"));
                        comida.setIdDetalle(object.getInt("productoDetalleId"));
                        comida.setName(object.getString("productoNombre"));
                        comida.setMontoDolar(object.getString("productoPrecioUSD"));
                        comida.setMonto(object.getString("productoPrecioVES"));
                        comida.setMontoTotal("");
                        comida.setClasificacionId(object.getInt("clasificacionId"));
                        comida.setClasificacionTipo(object.getString("clasificacionDescripcion"));
                        comida.setClasificacion(object.getString("clasificacionTipo"));
                        comida.setDescripcion(object.getString("productoDescripcion"));
                        comida.setFranquiciaID(restaurantModel.getId());
                        comida.setImage(object.getString("productoDetalleImagen"));
                        comida.setEsPromo(0);
                        JSONArray extras = object.getJSONArray("extras");
                        ArrayList<MenuRestaurantExtras> list = new ArrayList<>();
                        ArrayList<MenuRestaurantExtras> listObligatorios = new ArrayList<>();
                        // Each extra starts with no picks. quantityOriginal is the per-unit
                        // allowance; quantityMax starts equal to it and is later scaled by the
                        // unit count.
                        for (int j = 0; j < extras.length(); j++) {
                            JSONObject jsonExtra = extras.getJSONObject(j);
                            MenuRestaurantExtras extra = new MenuRestaurantExtras();
                            extra.setId(jsonExtra.getInt("productoId"));
                            extra.setName(jsonExtra.getString("productoNombre"));
                            extra.setDescripcion(jsonExtra.getString("productoDescripcion"));
                            extra.setIdDetalle(jsonExtra.getInt("productoDetalleId"));
                            extra.setChild(new ArrayList<MenuRestaurantExtras>());
                            extra.setChildObligatorios(new ArrayList<MenuRestaurantExtras>());
                            extra.setQuantity(0);
                            extra.setQuantityMax(jsonExtra.getInt("productoCantidad"));
                            extra.setQuantityOriginal(jsonExtra.getInt("productoCantidad"));
                            extra.setFranquiciaID(jsonExtra.getInt("franquiciaId"));
                            extra.setExtraID(jsonExtra.getInt("productoId"));
                            extra.setPreguntaID(jsonExtra.getInt("clasificacionId"));
                            extra.setExtraPregunta(jsonExtra.getString("pregunta"));
                            extra.setClasificacionTipo(jsonExtra.getString("clasificacionDescripcion"));
                            extra.setClasificacion(jsonExtra.getString("clasificacionTipo"));
                            extra.setMontoDolar(jsonExtra.getString("productoPrecioUSD"));
                            extra.setMonto(jsonExtra.getString("productoPrecioVES"));
                            // A flag of 1 files the extra as mandatory; any other value files it
                            // as optional.
                            int necesario = jsonExtra.getInt("obligatorio");
                            if (necesario == 1) {
                                listObligatorios.add(extra);
                            } else {
                                list.add(extra);
                            }
                        }
                        comida.setChildObligatorios(listObligatorios);
                        comida.setChild(list);
                    }
                    // The steps run in this order because each needs the one before. The question
                    // maps must exist before radios() builds the first page, and principal() is
                    // wired after that page exists because its minus button removes the last page.
                    comidaModel = comida;
                    nombre = comidaModel.getName();
                    setValues(nombre, comidaModel.getImage());
                    setComidaCarrito();
                    setPreguntasExtras(comidaModel.getChildren());
                    setPreguntasExtrasObligatorias(comidaModel.getChildrenObligatorios());
                    radios();
                    botones();
                    principal();

                        // Rescales the mandatory maximums to the current main counter, overriding
                        // the unscaled total from setPreguntasExtrasObligatorias. For example,
                        // counter 2 and per-unit 1 give a maximum of 2 for that question.
                        int cantidad =((QuantityPickerSmall) findViewById(R.id.pickerMain)).getCounter();
                        cantidadMaxima=0;
                    ArrayList<Integer> comparar = new ArrayList<Integer>();
                        for (MenuRestaurantExtras item : comidaModel.getChildrenObligatorios()) {
                            item.setQuantityMax(item.getQuantityOriginal() * cantidad);
                            if(!comparar.contains(item.getPreguntaID()))
                            {
                                comparar.add(item.getPreguntaID());
                                cantidadMaxima+=item.getQuantityMax();
                            }
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String respuestaWS) {
                try {
                    dialog.dismiss();
                    // The error body is expected to be JSON with a message under "M". Any other
                    // body only logs a stack trace; the loading dialog is already dismissed by
                    // then.
                    JSONObject fail_msn = new JSONObject(respuestaWS);
                    String dataText = fail_msn.getString("M");

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(dataText)
                            .setConfirmButton("Reintentar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    loadContent(comidaOrdenada.getId());
                                }
                            }).setCancelButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            });
                    pDialog.show();
                    pDialog.setCanceledOnTouchOutside(false);
                    // The dialog's buttons and title are restyled after show(), once its content
                    // views exist.
                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    btn.setTextSize(12);
                    Button btn2 = (Button) pDialog.findViewById(R.id.cancel_button);
                    btn2.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.grisoscuro_ubii));
                    btn2.setBackgroundResource(R.drawable.inputroundedgris);
                    btn2.setTextSize(12);
                    TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                    tv.setTextSize(12);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void noConnect(String respuestaWS) {
                dialog.dismiss();

                // In the no-connection case the handler's message is shown as given, not parsed as
                // JSON.
                SweetAlertDialog pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.ERROR_TYPE).setTitleText(respuestaWS).setConfirmButton("Reintentar",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                loadContent(comidaOrdenada.getId());
                            }
                        }).setCancelButton("Cerrar",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                pDialog.show();
                pDialog.setCanceledOnTouchOutside(false);
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(12);
                Button btn2 = (Button) pDialog.findViewById(R.id.cancel_button);
                btn2.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.grisoscuro_ubii));
                btn2.setBackgroundResource(R.drawable.inputroundedgris);
                btn2.setTextSize(12);
                TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                tv.setTextSize(12);

            }
        };
        // The loading dialog is shown before the request starts, and every callback dismisses it
        // first.
        dialog.show();
        ContextSSL pruebaSSL = new ContextSSL();
        SSLContext sContext = pruebaSSL.context(Activity_EditarComida.this);
        // The HTTP client is built with the SSL context from ContextSSL, then the handler posts
        // the JSON body to the path and reports back through delegate.
        OkHttpClient client = new HttpClientSSL().init(sContext,pruebaSSL);
        DoCahsOutCashtHttpHandler httpHandler = new DoCahsOutCashtHttpHandler(delegate, client);
        httpHandler.execute("/BuscarProducto", json.toString());
    }

    /**
     * Copies the product's base fields into the template that getCombos uses for every entry. It
     * must run after comidaModel is set by the reply.
     */
    private void setComidaCarrito() {
        comidaPedido = new MenuRestaurantExtras();
        comidaPedido.setId(comidaModel.getId());
        comidaPedido.setIdDetalle(comidaModel.getIdDetalle());
        comidaPedido.setName(comidaModel.getName());
        comidaPedido.setMontoDolar(comidaModel.getMontoDolar());
        comidaPedido.setDescripcion(comidaModel.getDescripcion());
        comidaPedido.setImage(comidaModel.getImage());

    }

    private void setValues(String nombre, String image) {
        TextView textName = (TextView) findViewById(R.id.nombre);
        RelativeLayout laBackground = (RelativeLayout) findViewById(R.id.standuno);
        // The product image is loaded in the background by LoadBackground onto the header layout.
        LoadBackground bg = new LoadBackground(image, "androidfigure", laBackground);
        bg.execute();
        textName.setText(nombre);

    }

    private void botones() {

        ImageButton like = findViewById(R.id.like);
        // The favourites prompt below stays wired, but the button starts hidden.
        like.setVisibility(View.GONE);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("¿Desea agregar " + comidaModel.getName() + " a sus favoritos?")
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                wsFavorito();
                            }
                        }).setCancelButton("Cancelar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Declining the favourites prompt closes the whole screen, not
                                // just the dialog.
                                finish();
                            }
                        });
                pDialog.show();
                pDialog.setCanceledOnTouchOutside(false);
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(12);
                Button btn2 = (Button) pDialog.findViewById(R.id.cancel_button);
                btn2.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.grisoscuro_ubii));
                btn2.setBackgroundResource(R.drawable.inputroundedgris);
                btn2.setTextSize(12);
                TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                tv.setTextSize(12);
            }
        });

        ImageView back = (ImageView) findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Button carrito = (Button) findViewById(R.id.carrito);
        carrito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout requires the mandatory picks summed over all pages to equal
                // cantidadMaxima exactly. For example, 2 pages with one per-unit 1 question need 2
                // picks; picking only on the first page gives 1 and shows a dialog instead. A
                // product without options yields one entry with no mandatory extras, so 0 equals 0
                // and it goes through.
                combosComprados = getCombos();
                int cantidadCombosPedidos=0;
                for (MenuRestaurantExtras item : combosComprados) {
                    for (MenuRestaurantExtras extra : item.getChildrenObligatorios()) {
                        Log.e("CANTIDAD", "es " + extra.getQuantity() + " - " + extra.getName()+" - "+extra.getIdDetalle());
                        cantidadCombosPedidos+=extra.getQuantity();
                    }
                }
                if (!combosComprados.isEmpty()) {
                    Log.e("Cantidad","colocada "+cantidadCombosPedidos);
                    Log.e("Cantidad","maxima "+cantidadMaxima);

                    if (cantidadCombosPedidos == cantidadMaxima) {
                        agregarAlCarrito();
                    } else {
                        // With fewer than two pages the single-combo dialog is shown; otherwise
                        // the multi-combo one.
                        if (views.size()<2){
                            Dialog_ComboSolo dialogCombo = new Dialog_ComboSolo(Activity_EditarComida.this);
                            dialogCombo.show();
                        }else {
                            Dialog_Combo dialogCombo = new Dialog_Combo(Activity_EditarComida.this);
                            dialogCombo.show();
                        }

                    }
                }else {
                    // An empty list only happens when the product has options but no pages exist.
                    agregarAlCarrito();
                }
            }
        });
    }

    /**
     * Reads the current picks from the page widgets, not from the model counters, and turns them
     * into order entries. A product with no options gives one entry whose quantity is the main
     * counter. Otherwise each page gives one entry of quantity 1 with its chosen mandatory and
     * optional extras.
     */
    private ArrayList<MenuRestaurantExtras> getCombos() {
        ArrayList<MenuRestaurantExtras> lista = new ArrayList<>();
        if (comidaModel.getChildren().size() <= 0 && comidaModel.getChildrenObligatorios().size() <= 0) {
            MenuRestaurantExtras comidaListado = new MenuRestaurantExtras();
            comidaListado.setId(comidaPedido.getId());
            comidaListado.setIdDetalle(comidaPedido.getIdDetalle());
            comidaListado.setName(comidaPedido.getName());
            comidaListado.setMontoDolar(comidaPedido.getMontoDolar());
            comidaListado.setQuantity(((QuantityPickerSmall) findViewById(R.id.pickerMain)).getCounter());
            ArrayList<MenuRestaurantExtras> vacio = new ArrayList<>();
            comidaListado.setChild(vacio);
            // Both child lists of this entry share one empty list instance.
            comidaListado.setChildObligatorios(vacio);
            lista.add(comidaListado);
        } else {
            for (View item : views) {
                MenuRestaurantExtras comidaListado = new MenuRestaurantExtras();
                comidaListado.setId(comidaPedido.getId());
                comidaListado.setIdDetalle(comidaPedido.getIdDetalle());
                comidaListado.setName(comidaPedido.getName());
                comidaListado.setMontoDolar(comidaPedido.getMontoDolar());
                // Each page stands for exactly one unit of the item.
                comidaListado.setQuantity(1);
                ArrayList<MenuRestaurantExtras> obligatoriosComprados = new ArrayList<>();
                ArrayList<MenuRestaurantExtras> extrasComprados = new ArrayList<>();


                //obligatorios
                ViewGroup viewArray = (ViewGroup) item.findViewById(R.id.obligatorios);
                for (int i = 0; i < viewArray.getChildCount(); i++) {
                    ViewGroup viewPregunta = (ViewGroup) viewArray.getChildAt(i);
                    TextView pregunta = (TextView) viewPregunta.findViewById(R.id.question);
                    LinearLayout contentExtra = (LinearLayout) viewPregunta.findViewById(R.id.extras);
                    for (int w = 0; w < contentExtra.getChildCount(); w++) {
                        View vistaExtra = contentExtra.getChildAt(w);
                        QuantityPickerSmall picker = (QuantityPickerSmall) vistaExtra.findViewById(R.id.picker);
                        CheckBox check = (CheckBox) vistaExtra.findViewById(R.id.checkbox);
                        TextView nombre = (TextView) vistaExtra.findViewById(R.id.name);
                        // Rows with a visible checkbox count 1 when checked; other rows count
                        // their picker value when above 0. A row is matched back to its model
                        // extra by both the displayed name and the question text. The same name
                        // under two questions therefore resolves correctly, while two extras
                        // sharing both name and question would both be added.
                        if (check.getVisibility() == View.VISIBLE) {
                            if (check.isChecked()) {
                                for (MenuRestaurantExtras item2 : comidaModel.getChildrenObligatorios()) {
                                    if (item2.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(item2.getExtraPregunta())) {
                                        Log.e("Comida 1 ", "seleccionado : " + item2.getName() + "cant 1");
                                        // Only the ids, unit price and picked quantity are carried
                                        // over; names are not copied into the entry.
                                        MenuRestaurantExtras extra = new MenuRestaurantExtras();
                                        extra.setQuantity(1);
                                        extra.setId(item2.getId());
                                        extra.setIdDetalle(item2.getIdDetalle());
                                        extra.setMontoDolar(item2.getMontoDolar());
                                        extra.setExtraID(item2.getExtraID());
                                        obligatoriosComprados.add(extra);
                                    }
                                }
                            }
                        } else {
                            if (picker.getCounter() > 0) {
                                for (MenuRestaurantExtras item2 : comidaModel.getChildrenObligatorios()) {
                                    if (item2.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(item2.getExtraPregunta())) {
                                        Log.e("Comida 2 ", "seleccionado : " + item2.getName() + "Cant " + picker.getCounter());
                                        MenuRestaurantExtras extra = new MenuRestaurantExtras();
                                        extra.setQuantity(picker.getCounter());
                                        extra.setId(item2.getId());
                                        extra.setIdDetalle(item2.getIdDetalle());
                                        extra.setExtraID(item2.getExtraID());
                                        extra.setMontoDolar(item2.getMontoDolar());
                                        obligatoriosComprados.add(extra);
                                    }
                                }

                            }
                        }
                    }
                }
                comidaListado.setChildObligatorios(obligatoriosComprados);


                //Extras
                ViewGroup viewArrayExtra = (ViewGroup) item.findViewById(R.id.generales);
                for (int i = 0; i < viewArrayExtra.getChildCount(); i++) {
                    ViewGroup viewPregunta = (ViewGroup) viewArrayExtra.getChildAt(i);
                    TextView pregunta = (TextView) viewPregunta.findViewById(R.id.question);
                    LinearLayout contentExtra = (LinearLayout) viewPregunta.findViewById(R.id.extras);
                    for (int w = 0; w < contentExtra.getChildCount(); w++) {
                        View vistaExtra = contentExtra.getChildAt(w);
                        QuantityPickerSmall picker = (QuantityPickerSmall) vistaExtra.findViewById(R.id.picker);
                        CheckBox check = (CheckBox) vistaExtra.findViewById(R.id.checkbox);
                        TextView nombre = (TextView) vistaExtra.findViewById(R.id.name);
                        if (check.getVisibility() == View.VISIBLE) {
                            if (check.isChecked()) {
                                for (MenuRestaurantExtras item2 : comidaModel.getChildren()) {
                                    if (item2.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(item2.getExtraPregunta())) {
                                        Log.e("Extra", "seleccionado : " + item2.getName() + "cant 1");
                                        MenuRestaurantExtras extra = new MenuRestaurantExtras();
                                        extra.setQuantity(1);
                                        extra.setId(item2.getId());
                                        extra.setIdDetalle(item2.getIdDetalle());
                                        extra.setMontoDolar(item2.getMontoDolar());
                                        extra.setExtraID(item2.getExtraID());
                                        extrasComprados.add(extra);
                                    }
                                }
                            }
                        } else {
                            if (picker.getCounter() > 0) {
                                for (MenuRestaurantExtras item2 : comidaModel.getChildren()) {
                                    if (item2.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(item2.getExtraPregunta())) {
                                        Log.e("Extra", "seleccionado : " + item2.getName() + "Cant " + picker.getCounter());
                                        MenuRestaurantExtras extra = new MenuRestaurantExtras();
                                        extra.setQuantity(picker.getCounter());
                                        extra.setId(item2.getId());
                                        extra.setIdDetalle(item2.getIdDetalle());
                                        extra.setExtraID(item2.getExtraID());
                                        extra.setMontoDolar(item2.getMontoDolar());
                                        extrasComprados.add(extra);
                                    }
                                }

                            }
                        }
                    }
                }
                comidaListado.setChild(extrasComprados);
                lista.add(comidaListado);

            }
        }
        return lista;
    }


    /**
     * Appends the entries from the last checkout to the "comidaEdicion" list in the "comida"
     * preferences, creating the list when the key is empty. It needs combosComprados to be set by
     * getCombos first.
     */
    public void guardarEnCarrito() {
        SharedPreferences sp = getSharedPreferences("comida", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> list = new ArrayList<>();
        String guardado = sp.getString("comidaEdicion", "");
        if (!guardado.isEmpty()) {
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType();
            list = gson.fromJson(guardado, type);
        }
        for (MenuRestaurantExtras item : combosComprados) {
            list.add(item);
        }
        editor.putString("comidaEdicion", gson.toJson(list));
        // commit writes synchronously, so agregarAlCarrito can read "comidaEdicion" right after.
        editor.commit();
    }

    /**
     * Replaces the ordered item within the saved order. The first saved entry with the same detail
     * id and the same quantity as comidaOrdenada is removed, the rest is written as
     * "comidaEdicion", and the new entries are appended. With nothing saved under "comida",
     * nothing is written at all. When no entry matches, "comidaEdicion" keeps its earlier content
     * before the append.
     */
    public void editarPedido() {

        SharedPreferences sp = getSharedPreferences("comida", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp.edit();
        Gson gson = new Gson();
       String strNumberOne = gson.toJson(comidaOrdenada);
        String guardado = sp.getString("comida", "");
        Boolean agregado = false;
        if (!guardado.isEmpty()) {
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType();
            // A non-empty "comida" key means menu() already filled comidaGuardada from that same
            // key.
            Log.e("Comida", "guardada " + comidaGuardada.size());
            for (int i = 0; i < comidaGuardada.size(); i++) {
                MenuRestaurantExtras item = comidaGuardada.get(i);
                String strNumberTwo = new Gson().toJson(item);
                Log.e("Editar", "es " + item.getIdDetalle() + " - " + comidaOrdenada.getIdDetalle() +" - "+item.getQuantity()+" * "+comidaOrdenada.getQuantity());
                // An entry matches only if both the detail id and the quantity agree. For example,
                // a saved entry with detail 12 and quantity 2 matches an ordered item with detail
                // 12 and quantity 2, but not one with quantity 1.
                if (item.getIdDetalle() == comidaOrdenada.getIdDetalle() ){
                    if (item.getQuantity() == comidaOrdenada.getQuantity()){
                        // The flag limits removal to the first match; of two identical entries,
                        // one stays in the order.
                        if (!agregado) {
                            Log.e("Editar", "ok");
                            comidaGuardada.remove(i);
                            editor2.putString("comidaEdicion", gson.toJson(comidaGuardada));
                            editor2.commit();
                            agregado = true;
                        }
                    }

                }
            }
            guardarEnCarrito();
        }

    }

    /**
     * Parses a dollar amount in the screen's price format. "$ 1.234,56" splits on "$" into "" and
     * " 1.234,56". Dots are dropped and the comma becomes a point, giving 1234.56. A string
     * without "$" has no second part and fails.
     */
    public Double getMonto(MenuRestaurantExtras menuRestaurantExtras) {
        String aux = menuRestaurantExtras.getMontoDolar();
        aux = aux.trim();
        String[] precioSeparado = aux.split("\\$");
        precioSeparado[1] = precioSeparado[1].replace(".", "");
        precioSeparado[1] = precioSeparado[1].replace(",", ".");
        Double objetoMontoTotal = Double.parseDouble(precioSeparado[1]);
        return objetoMontoTotal;
    }

    /**
     * Stores the user as JSON under "user" in the "info" preferences.
     */
    private void guardarUser(UserModel user) {
        SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user", new Gson().toJson(user));
        editor.commit();
    }


    /**
     * Runs editarPedido first so "comidaEdicion" holds the updated order. The whole order is then
     * posted, not only the edited item.
     */
    public void agregarAlCarrito() {
        editarPedido();
        dialog = dialogIns.dialogLoad(Activity_EditarComida.this);
        dialog.setCanceledOnTouchOutside(false);
        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> list = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences("comida", MODE_PRIVATE);
        String guardado = sp.getString("comidaEdicion", "");
        if (!guardado.isEmpty()) {
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType();
            list = gson.fromJson(guardado, type);
        } else {
            // With no edited list the request still goes out, with an empty product array.
            Log.e("KORVEL", "ESTO NO DEBERIA PASAR");
        }

        JSONObject json = new JSONObject();
        JSONArray productos = new JSONArray();
        JSONArray promos = new JSONArray();
        SharedPreferences sp2 = getSharedPreferences("info", MODE_PRIVATE);
        String metodoDelivery = sp2.getString("metodoDelivery", "");
        SharedPreferences direccion = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        String ciudad = direccion.getString("estado", "");
        try {
            for (MenuRestaurantExtras restaurantListObjetoPedido : list) {
                JSONObject jsonProducto = new JSONObject();
                JSONArray extras = new JSONArray();
                // Optional extras are all sent with flag "0". Mandatory extras are sent with flag
                // "1", and only when at least one was picked. Every number is sent as a string.
                for (MenuRestaurantExtras extra : restaurantListObjetoPedido.getChildren()) {
                    JSONObject jsonExtra = new JSONObject();
                    jsonExtra.put("productoId", Integer.toString(extra.getExtraID()));
                    jsonExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));
                    jsonExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
                    jsonExtra.put("obligatorio", "0");
                    Log.e("Producto", "detalle 2" + Integer.toString(extra.getIdDetalle()));
                    extras.put(jsonExtra);

                }
                for (MenuRestaurantExtras extra : restaurantListObjetoPedido.getChildrenObligatorios()) {
                    if (extra.getQuantity() > 0) {
                        JSONObject jsonExtra = new JSONObject();
                        jsonExtra.put("productoId", Integer.toString(extra.getExtraID()));
                        jsonExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));
                        jsonExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
                        jsonExtra.put("obligatorio", "1");
                        Log.e("Producto", "detalle 1" + Integer.toString(extra.getIdDetalle()));
                        extras.put(jsonExtra);
                    }

                }

                jsonProducto.put("productoId", Integer.toString(restaurantListObjetoPedido.getId()));
                jsonProducto.put("productoDetalleId", Integer.toString(restaurantListObjetoPedido.getIdDetalle()));
                Log.e("Producto", "detalle 3" + Integer.toString(restaurantListObjetoPedido.getIdDetalle()));
                jsonProducto.put("productoCantidad", Integer.toString(restaurantListObjetoPedido.getQuantity()));
                jsonProducto.put("extras", extras);
                productos.put(jsonProducto);
            }
            // Order-level fields: the delivery method from the "info" preferences, the saved order
            // id, city, store and client ids. Coupon, tip, payment and address fields go out
            // blank.
            json.put("productos", productos);
            json.put("deliveryId", metodoDelivery);
            json.put("pedidoId", pedidoId);
            json.put("ciudadId", ciudad);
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
            json.put("promos", promos);

            Log.i("KORVEL JSON", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback delegate = new RequestCallback() {
            @Override
            public void onSuccess(String respuestaWS) {
                try {
                    dialog.dismiss();
                    Log.i("KORVEL PEDIDO", respuestaWS);
                    JSONObject object = new JSONObject(respuestaWS);
                    ArrayList<MenuRestaurantExtras> productList = new ArrayList<>();
                    // Rebuilds the order from the server's reply, product by product, with the
                    // server's totals.
                    JSONArray productos = object.getJSONArray("productos");
                    for (int i = 0; i < productos.length(); i++) {
                        MenuRestaurantExtras producto = new MenuRestaurantExtras();
                        JSONObject objProducto = productos.getJSONObject(i);
                        producto.setId(objProducto.getInt("productoId"));
                        producto.setIdDetalle(objProducto.getInt("productoDetalleId"));
                        producto.setName(objProducto.getString("productoNombre"));
                        producto.setQuantity(objProducto.getInt("productoCantidad"));
                        producto.setMonto(objProducto.getString("productoTotalVES"));
                        producto.setMontoDolar(objProducto.getString("productoTotalUSD"));


                        producto.setComercioId(Integer.toString(restaurantModel.getId()));
                        // montoDolar was already set from the product total above; this line
                        // replaces it with the unit price, so the unit price is what stays.
                        producto.setMontoDolar(objProducto.getString("productoPrecioUSD"));
                        producto.setMontoTotal(objProducto.getString("productoTotalVES"));
                        producto.setMontoTotalDolar(objProducto.getString("productoTotalUSD"));
                        producto.setMontoTotalConExtras(objProducto.getString("totalUSD"));
                        producto.setMontoSinIva("");
                        JSONArray extras = objProducto.getJSONArray("extras");
                        Log.e("PRODCUTO", "ES " + producto.getIdDetalle());
                        ArrayList<MenuRestaurantExtras> extr = new ArrayList<>();
                        ArrayList<MenuRestaurantExtras> extrOb = new ArrayList<>();
                        for (int j = 0; j < extras.length(); j++) {
                            MenuRestaurantExtras extra = new MenuRestaurantExtras();
                            JSONObject objExtra = extras.getJSONObject(j);
                            extra.setExtraID(objExtra.getInt("productoId"));
                            extra.setIdDetalle(objExtra.getInt("productoDetalleId"));
                            extra.setName(objExtra.getString("productoNombre"));
                            extra.setQuantity(objExtra.getInt("productoCantidad"));
                            extra.setMonto(objExtra.getString("productoPrecioVES"));
                            extra.setMontoDolar(objExtra.getString("productoPrecioUSD"));
                            extra.setMontoTotal(objExtra.getString("productoTotalVES"));
                            extra.setMontoTotalDolar(objExtra.getString("productoTotalUSD"));
                            // A flag of "0" files the extra as optional; any other value files it
                            // as mandatory.
                            if (objExtra.getString("obligatorio").equals("0")) {
                                extr.add(extra);
                                Log.e("EXTRAS", "NO OBLIG" + extra.getIdDetalle());
                            } else {
                                Log.e("EXTRAS", "OBLIG" + extra.getIdDetalle());
                                extrOb.add(extra);
                            }
                        }
                        producto.setChildObligatorios(extrOb);
                        producto.setChild(extr);
                        productList.add(producto);

                    }


                    ArrayList<Direcciones> dirList = new ArrayList<>();
                    JSONArray dir = object.getJSONArray("direccionesCliente");

                    for (int i = 0; i < dir.length(); i++) {
                        Direcciones direcciones = new Direcciones();
                        JSONObject objDir = dir.getJSONObject(i);
                        direcciones.setAlias(objDir.getString("alias"));
                        direcciones.setEstado(objDir.getString("estado"));
                        direcciones.setMunicipio(objDir.getString("municipio"));
                        direcciones.setCasa(objDir.getString("edificio"));
                        direcciones.setCiudad(objDir.getString("ciudad"));
                        direcciones.setCalle(objDir.getString("calle"));
                        direcciones.setReferencia(objDir.getString("puntoReferencia"));
                        direcciones.setEdificio(objDir.getString("edificio"));
                        direcciones.setDireccionId(objDir.getInt("direccionId"));
                        direcciones.setEstadoId(objDir.getString("estadoId"));
                        direcciones.setMunicipioId(objDir.getString("municipioId"));
                        direcciones.setCiudadId(objDir.getString("ciudadId"));
                        direcciones.setPiso(objDir.getString("piso"));
                        direcciones.setApartamento(objDir.getString("apartamento"));
                        direcciones.setUrbanizacionId(objDir.getString("urbanizacionId"));
                        direcciones.setUrbanizacion(objDir.getString("urbanizacion"));

                        dirList.add(direcciones);
                    }

                    // The client's addresses from the reply are put on the user and saved to
                    // preferences right away.
                    user.setDirectionList(dirList);
                    guardarUser(user);

                    ArrayList<Direcciones> dirFran = new ArrayList<>();
                    JSONArray direcFran = object.getJSONArray("direccionesFranquicias");

                    for (int i = 0; i < direcFran.length(); i++) {
                        Direcciones direccion = new Direcciones();
                        JSONObject objDir = direcFran.getJSONObject(i);
                        direccion.setDireccionId(objDir.getInt("franquiciaId"));
                        direccion.setEstado(objDir.getString("estado"));
                        direccion.setCiudad(objDir.getString("ciudad"));
                        direccion.setUrbanizacion(objDir.getString("urbanizacion"));
                        direccion.setMunicipio(objDir.getString("municipio"));
                        direccion.setCalle(objDir.getString("calle"));
                        direccion.setEdificio(objDir.getString("edificio"));
                        direccion.setLat(objDir.getString("latitud"));
                        direccion.setLng(objDir.getString("longitud"));
                        direccion.setEstadoId(objDir.getString("estadoId"));
                        direccion.setCiudadId(objDir.getString("ciudadId"));
                        direccion.setUrbanizacionId(objDir.getString("urbanizacionId"));
                        direccion.setMunicipioId(objDir.getString("municipioId"));
                        dirFran.add(direccion);
                    }

                    // franquiciaID receives the text form of the same franchise address array
                    // parsed above.
                    String franquiciaID = object.getString("direccionesFranquicias");
                    JSONArray tipoPago = object.getJSONArray("tiposDePagos");
                    ArrayList<TiposDePago> tiposDePago = new ArrayList<>();
                    for (int i = 0; i < tipoPago.length(); i++) {
                        TiposDePago pago = new TiposDePago();
                        JSONObject objPago = tipoPago.getJSONObject(i);
                        pago.setId(objPago.getInt("tipoPago"));
                        pago.setName(objPago.getString("tipoPagoNombre"));
                        pago.setPhone(objPago.getString("telefono"));
                        pago.setRif(objPago.getString("rif"));
                        pago.setStatus(objPago.getInt("status"));
                        // An empty company name falls back to another user-name field of the
                        // payment entry.
                        if (objPago.getString("nombreEmpresa").equals("")) {
                            pago.setEmpresa(objPago.getString("usuarioZelle"));
                        } else {
                            pago.setEmpresa(objPago.getString("nombreEmpresa"));

                        }
                        pago.setBanco(objPago.getString("nombreBanco"));
                        pago.setImage(objPago.getString("tpImagenUrl"));
                        pago.setCorreo(objPago.getString("correoZelle"));
                        pago.setUsuario(objPago.getString("usuarioVenmo"));

                        // Currency is stored as 1 for "USD" and 0 for anything else.
                        if (objPago.getString("currency").equals("USD")) {
                            pago.setCurrency(1);
                        } else {
                            pago.setCurrency(0);
                        }
                        tiposDePago.add(pago);
                    }

                    Gson gson = new Gson();

                    SharedPreferences sp = getSharedPreferences("comida", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The stored order is cleared and committed, then replaced by the server's
                    // version together with every total. The next edit reads that version through
                    // menu().
                    editor.putString("comida", "");
                    editor.commit();
                    editor.putString("comida", gson.toJson(productList));
                    editor.putString("direccionCliente", gson.toJson(dirList));
                    editor.putString("direccionFranquicias", gson.toJson(dirFran));
                    editor.putString("total", object.getString("totalVES"));
                    editor.putString("subtotal", object.getString("subtotalVES"));
                    editor.putString("pedidoEnvio", object.getString("deliveryPrecioUSD"));
                    editor.putString("servicioUbii", object.getString("servicioUbiiVES"));
                    editor.putString("costoProductos", object.getString("subtotalVES"));
                    editor.putString("totalDolar", object.getString("totalUSD"));
                    editor.putString("subtotalDolar", object.getString("subtotalUSD"));
                    editor.putString("subtotalDolarSinIVA", object.getString("subtotalUSD"));
                    editor.putString("pedidoEnvioDolar", object.getString("deliveryPrecioUSD"));
                    editor.putString("servicioUbiiDolar", object.getString("servicioUbiiUSD"));
                    editor.putString("esPromo", "false");
                    editor.putString("franquiciaId", franquiciaID);
                    editor.putString("tiposDePagos", gson.toJson(tiposDePago));
                    editor.commit();
                    SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences.edit();
                    String stringUser = sharedPreferences.getString("user", "");
                    Boolean reg = true;
                    // An empty stored user sends the user to login with "intent" set to "carrito".
                    // Otherwise the stored user's addresses are updated and the cart opens. This
                    // screen is not finished in either case.
                    if (stringUser.isEmpty()) {
                        reg = true;
                    } else {
                        Gson gsonUser = new Gson();
                        UserModel objetoUsuario = new Gson().fromJson(stringUser, UserModel.class);
                        Log.e("DIRECCIONES CLIENTEs", "ES " + dirList.size());
                        objetoUsuario.setDirectionList(dirList);
                        editor2.putString("user", gsonUser.toJson(objetoUsuario));
                        editor2.commit();
                        reg = false;
                    }
                    if (reg) {
                        Intent intent = new Intent(getApplicationContext(), Activity_Login.class);
                        intent.putExtra("intent", "carrito");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String respuestaWS) {
                try {
                    dialog.dismiss();
                    // Reloading restores comidaGuardada from preferences, undoing editarPedido's
                    // in-memory removal. A retry then starts again from the full saved order.
                    menu();
                    JSONObject fail_msn = new JSONObject(respuestaWS);
                    String dataText = fail_msn.getString("M");
                    SweetAlertDialog pDialog = null;
                    pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.ERROR_TYPE).setTitleText(dataText).setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.show();
                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                    tv.setTextSize(12);

                    Log.e("KORVEL", "onFaileru: estoy haciendo el intent");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("KORVEL  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String respuestaWS) {
                dialog.dismiss();
                // Same reload as in the failure case, so a retry starts from the saved order.
                menu();
                SweetAlertDialog pDialog = null;
                Log.i("no Conecto", "OK No " + respuestaWS);
                pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.WARNING_TYPE).setTitleText(respuestaWS).setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }

                });
                pDialog.show();
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(12);
                TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                tv.setTextSize(12);
                Log.e("KORVEL", "ERROR EN CONEXION");

            }
        };
        dialog.show();
        ContextSSL pruebaSSL = new ContextSSL();
        SSLContext sContext = pruebaSSL.context(Activity_EditarComida.this);
        OkHttpClient client = new HttpClientSSL().init(sContext,pruebaSSL);
        DoCahsOutCashtHttpHandler httpHandler = new DoCahsOutCashtHttpHandler(delegate, client);
        httpHandler.execute("/Pedido", json.toString());
    }

    /**
     * Posts "/Favoritos" with operation "Agregar" for this product detail, client and store. On
     * success the server's "M" message is shown; on failure the error message is shown.
     */
    private void wsFavorito() {
        dialog = dialogIns.dialogLoad(Activity_EditarComida.this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject json = new JSONObject();
        try {
            json.put("productoDetalleId", Integer.toString(comidaModel.getIdDetalle()));
            json.put("clienteId", Integer.toString(user.getId()));
            json.put("oper", "Agregar");
            json.put("comercioId", Integer.toString(restaurantModel.getId()));

            Log.i("KORVEL JSON", json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback delegate = new RequestCallback() {
            @Override
            public void onSuccess(String respuestaWS) {
                try {
                    dialog.dismiss();
                    Log.i("Favorito", respuestaWS);
                    JSONObject fail_msn = new JSONObject(respuestaWS);
                    String dataText = fail_msn.getString("M");

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(dataText)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                }
                            });
                    pDialog.show();
                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                    tv.setTextSize(12);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String respuestaWS) {
                try {
                    dialog.dismiss();
                    JSONObject fail_msn = new JSONObject(respuestaWS);
                    String dataText = fail_msn.getString("M");

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                            .setContentText(dataText).setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    pDialog.show();
                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                    tv.setTextSize(12);
                    Log.e("KORVEL", "onFaileru: estoy haciendo el intent");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void noConnect(String respuestaWS) {
                dialog.dismiss();

                SweetAlertDialog pDialog = new SweetAlertDialog(Activity_EditarComida.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                        .setContentText(respuestaWS).setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                pDialog.show();
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_EditarComida.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(12);
                TextView tv = (TextView) pDialog.findViewById(R.id.title_text);
                tv.setTextSize(12);
                Log.e("KORVEL", "ERROR EN CONEXION");

            }
        };
        dialog.show();
        ContextSSL pruebaSSL = new ContextSSL();
        SSLContext sContext = pruebaSSL.context(Activity_EditarComida.this);
        OkHttpClient client = new HttpClientSSL().init(sContext,pruebaSSL);
        DoCahsOutCashtHttpHandler httpHandler = new DoCahsOutCashtHttpHandler(delegate, client);
        httpHandler.execute("/Favoritos", json.toString());
    }

    /**
     * Adds the first page in mode 1, prefilled from the ordered item, at index 0. It needs the
     * question maps and comidaModel set beforehand.
     */
    private void radios() {

        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[]{

                        getResources().getColor(R.color.naranja_ubii), //disabled
                        getResources().getColor(R.color.naranja_ubii) //enabled

                }
        );

        views.add(views.size(), viewsExtrasObligatorios(views.size(), 1));
        pagerAdapter.notifyDataSetChanged();

        // Only a classification of "0003" shows the combo label; any other value hides it.
        if (comidaModel.getClasificacion().equals("0003")) {

            TextView textCombo = (TextView) findViewById(R.id.textoCombo);
            textCombo.setVisibility(View.VISIBLE);
        } else {
            TextView textCombo = (TextView) findViewById(R.id.textoCombo);
            textCombo.setVisibility(View.GONE);

        }
    }

    /**
     * Multiplies a unit price by a count and formats it. For example, 1.5 and 3 give 4.5, shown as
     * "$ 4,50".
     */
    public String montoCantidad(Double monto, int cantidad) {
        Double precio = monto * cantidad;
        String cantidadMonto = patter(precio);
        return cantidadMonto;
    }

    /**
     * Formats with the German currency pattern, cuts the last two characters (the space and the
     * euro sign) and puts "$ " in front. For example, 1234.5 becomes "1.234,50 €" and then "$
     * 1.234,50". This is the same format that getMonto and the price handlers parse back.
     */
    public String patter(double monto) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        String aux = formatter.format(monto);
        aux = aux.substring(0, (aux.length() - 2));
        aux = "$ " + aux;
        return aux;
    }


    /**
     * Keeps the first question text met for each optional question id. Pages lay questions out in
     * HashMap iteration order, not list order.
     */
    public void setPreguntasExtras(ArrayList<MenuRestaurantExtras> list) {
        preguntas = new HashMap<Integer, String>();
        for (MenuRestaurantExtras item : list) {
            if (!preguntas.containsKey(item.getPreguntaID())) {
                preguntas.put(item.getPreguntaID(), item.getExtraPregunta());
            }
        }
    }

    /**
     * Besides mapping mandatory question ids to their text, it resets both count maps to 0 for
     * each question; posicion is never changed. cantidadMaxima here sums the unscaled maximum of
     * the first extra per question, and the reply handler then recomputes it with the unit count.
     */
    public void setPreguntasExtrasObligatorias(ArrayList<MenuRestaurantExtras> list) {
        preguntasObligatorias = new HashMap<Integer, String>();
        Integer posicion = 0;
        cantidadMaxima = 0;
        for (MenuRestaurantExtras item : list) {
            if (!preguntasObligatorias.containsKey(item.getPreguntaID())) {
                preguntasObligatorias.put(item.getPreguntaID(), item.getExtraPregunta());
                cantidadPermitida.put(item.getPreguntaID(), posicion);
                cantidadPermitidaUnitaria.put(item.getPreguntaID(), posicion);
                cantidadMaxima += item.getQuantityMax();
            }
        }
    }


    /**
     * Unchecks every visible, checked checkbox in one question block. Each uncheck fires that
     * box's listener, which lowers the counters.
     */
    private void eliminarCheckbox(View view) {
        ViewGroup contentExtra = (LinearLayout) view.findViewById(R.id.extras);
        for (int i = 0; i < contentExtra.getChildCount(); i++) {
            View vistaExtra = contentExtra.getChildAt(i);
            CheckBox check = (CheckBox) vistaExtra.findViewById(R.id.checkbox);
            if (check.getVisibility() == View.VISIBLE) {
                if (check.isChecked()) {
                    check.setChecked(false);
                }
            }
        }

    }


    /**
     * Builds one page of option rows at index posicion. Mode 1 prefills it from the ordered item;
     * other modes leave it blank. The caller passes views.size(), which equals combos.size()
     * because both grow and shrink together. The new map added below therefore lands at posicion,
     * ready for the prefill and for the listeners.
     */
    private View viewsExtrasObligatorios(int posicion, int modo) {
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[]{

                        getResources().getColor(R.color.naranja_ubii), //disabled
                        getResources().getColor(R.color.naranja_ubii) //enabled

                }
        );

        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.putAll(cantidadPermitidaUnitaria);
        combos.add(map);


        View view = getLayoutInflater().inflate(R.layout.layout_extra_page, null, true);
        LinearLayout questionLayoutObligatorio = view.findViewById(R.id.obligatorios);
        ArrayList<MenuRestaurantExtras> listObligatorio = new ArrayList<MenuRestaurantExtras>();
        // One block per mandatory question, marked as required.
        for (final Map.Entry<Integer, String> item : preguntasObligatorias.entrySet()) {
            final View questionLayout = getLayoutInflater().inflate(R.layout.list_extras, null, true);
            final ViewGroup extrasLayout = (ViewGroup) questionLayout.findViewById(R.id.extras);
            final TextView questionObligatorio = (TextView) questionLayout.findViewById(R.id.question);
            questionObligatorio.setText(item.getValue().toString());
            questionObligatorio.setTypeface(Typeface.DEFAULT_BOLD);
            TextView Aviso = (TextView) questionLayout.findViewById(R.id.necesario);
            Aviso.setVisibility(View.VISIBLE);

            for (final MenuRestaurantExtras item2 : comidaModel.getChildrenObligatorios()) {
                if (item2.getPreguntaID() == Integer.parseInt(item.getKey().toString())) {
                    // A classification of "0002" gives a checkbox row without a price; other
                    // mandatory extras get a picker row.
                    if (item2.getClasificacion().equals("0002")) {
                        View extra = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView title = (TextView) extra.findViewById(R.id.name);
                        TextView price = (TextView) extra.findViewById(R.id.price);
                        TextView price2 = (TextView) extra.findViewById(R.id.price2);
                        price.setVisibility(View.GONE);
                        title.setText(item2.getName());
                        price2.setVisibility(View.GONE);
                        QuantityPickerSmall picker = (QuantityPickerSmall) extra.findViewById(R.id.picker);
                        picker.setVisibility(View.GONE);
                        CheckBox check = (CheckBox) extra.findViewById(R.id.checkbox);
                        check.setVisibility(View.VISIBLE);
                        extrasLayout.addView(extra);
                        listObligatorio.add(item2);

                        // In mode 1, a checkbox extra whose detail id appears among the ordered
                        // item's mandatory extras is checked and counted on both maps. The
                        // listener is attached only afterwards, so this setChecked fires nothing
                        // and the pick is not counted twice.
                        if (modo == 1) {
                            for (MenuRestaurantExtras item3 : comidaOrdenada.getChildrenObligatorios()) {
                                if (item2.getIdDetalle() == item3.getIdDetalle()) {
                                    int cantidadActual = cantidadPermitida.get(item2.getPreguntaID());
                                    HashMap<Integer, Integer> combo = combos.get(posicion);
                                    int valorCombo = combo.get(item2.getPreguntaID());
                                    check.setChecked(true);
                                    cantidadPermitida.put(item2.getPreguntaID(), cantidadActual + 1);
                                    combo.put(item2.getPreguntaID(), valorCombo + 1);
                                    item2.setQuantity(1);
                                }
                            }
                        }
                        // Checking a box counts one pick on both maps, and it counts only while
                        // the question's total is below the extra's maximum and the page's count
                        // is below its per-unit amount. At the limit the else branch swaps the
                        // pick instead.
                        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int cantidadActual = cantidadPermitida.get(item2.getPreguntaID());

                                HashMap<Integer, Integer> combo = combos.get(posicion);
                                int valorCombo = combo.get(item2.getPreguntaID());
                                if (isChecked) {
                                    if (cantidadActual < item2.getQuantityMax() && valorCombo < item2.getQuantityOriginal()) {
                                        cantidadActual = cantidadActual + 1;
                                        cantidadPermitida.put(item2.getPreguntaID(), cantidadActual);
                                        valorCombo = valorCombo + 1;
                                        combo.put(item2.getPreguntaID(), valorCombo);
                                        item2.setQuantity(1);
                                    } else {
                                        // Example with one unit and a per-unit limit of 1. X is
                                        // checked, so both counts are 1. Checking Y fails the
                                        // test, so eliminarCheckbox unchecks X and Y, and their
                                        // listeners bring the counts down to -1. Re-checking Y
                                        // runs this listener again, which brings them to 0, and
                                        // the lines below bring them to 1. Only Y stays checked.
                                        eliminarCheckbox(questionLayout);
                                        buttonView.setChecked(true);
                                        cantidadActual = cantidadPermitida.get(item2.getPreguntaID()) + 1;
                                        cantidadPermitida.put(item2.getPreguntaID(), cantidadActual);

                                        valorCombo = combo.get(item2.getPreguntaID()) + 1;
                                        combo.put(item2.getPreguntaID(), valorCombo);
                                        item2.setQuantity(1);
                                    }
                                } else {
                                    // Unchecking removes one pick from both maps and sets the
                                    // shared extra back to 0.
                                    cantidadActual = cantidadActual - 1;
                                    cantidadPermitida.put(item2.getPreguntaID(), cantidadActual);
                                    valorCombo = valorCombo - 1;
                                    combo.put(item2.getPreguntaID(), valorCombo);
                                    item2.setQuantity(0);
                                }
                            }
                        });
                    } else {
                        View extra = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView title = (TextView) extra.findViewById(R.id.name);
                        TextView price = (TextView) extra.findViewById(R.id.price);
                        final QuantityPickerSmall picker = (QuantityPickerSmall) extra.findViewById(R.id.picker);
                        price.setVisibility(View.GONE);
                        // A picker row allows at most the per-unit amount on one page.
                        picker.setMax(item2.getQuantityOriginal());
                        // The mode 1 prefill adds the ordered quantity to both maps before any
                        // listener is attached. Extras with a per-unit amount of 1 get their
                        // checkbox checked; others get the picker set to the ordered quantity.
                        if (modo == 1) {
                            for (MenuRestaurantExtras item3 : comidaOrdenada.getChildrenObligatorios()) {
                                if (item2.getIdDetalle() == item3.getIdDetalle()) {
                                    int cantidadActual = cantidadPermitida.get(item2.getPreguntaID());
                                    HashMap<Integer, Integer> combo = combos.get(posicion);
                                    int valorCombo = combo.get(item2.getPreguntaID());
                                    combo.put(item2.getPreguntaID(), valorCombo + item3.getQuantity());
                                    cantidadPermitida.put(item2.getPreguntaID(), cantidadActual + item3.getQuantity());

                                    item2.setQuantity(item3.getQuantity());
                                    if (item2.getQuantityOriginal() == 1) {
                                        CheckBox check = (CheckBox) extra.findViewById(R.id.checkbox);
                                        check.setChecked(true);
                                    } else {
                                        picker.setValue(item3.getQuantity());
                                    }
                                }
                            }
                        }

                        // An extra allowed only once per unit shows a checkbox instead of the
                        // picker, with the same limits and swap rule as above.
                        if (item2.getQuantityOriginal() == 1) {
                            picker.setVisibility(View.GONE);
                            CheckBox check = (CheckBox) extra.findViewById(R.id.checkbox);
                            check.setVisibility(View.VISIBLE);
                            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                    int cantidadActual = cantidadPermitida.get(item2.getPreguntaID());
                                    HashMap<Integer, Integer> combo = combos.get(posicion);
                                    int valorCombo = combo.get(item2.getPreguntaID());

                                    if (isChecked) {

                                        if (cantidadActual < item2.getQuantityMax() && valorCombo < item2.getQuantityOriginal()) {
                                            cantidadActual = cantidadActual + 1;
                                            cantidadPermitida.put(item2.getPreguntaID(), cantidadActual);

                                            valorCombo = valorCombo + 1;
                                            combo.put(item2.getPreguntaID(), valorCombo);
                                            item2.setQuantity(1);

                                        } else {
                                            eliminarCheckbox(questionLayout);
                                            buttonView.setChecked(true);
                                            cantidadActual = cantidadPermitida.get(item2.getPreguntaID()) + 1;
                                            cantidadPermitida.put(item2.getPreguntaID(), cantidadActual);

                                            valorCombo = combo.get(item2.getPreguntaID()) + 1;
                                            combo.put(item2.getPreguntaID(), valorCombo);
                                            item2.setQuantity(1);
                                        }

                                    } else {
                                        cantidadActual = cantidadActual - 1;
                                        cantidadPermitida.put(item2.getPreguntaID(), cantidadActual);
                                        valorCombo = valorCombo - 1;
                                        combo.put(item2.getPreguntaID(), valorCombo);
                                        item2.setQuantity(0);
                                    }
                                }
                            });
                        }

                        ImageButton more = (ImageButton) picker.findViewById(R.id.plusBtn);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cantidadActual = cantidadPermitida.get(item2.getPreguntaID());
                                HashMap<Integer, Integer> combo = combos.get(posicion);
                                int valorCombo = combo.get(item2.getPreguntaID());
                                // Plus counts only when three limits all allow it: the question's
                                // total, this row's picker and this page's count. For example,
                                // per-unit 2 at 3 units gives a maximum of 6; a page already
                                // holding 2 stops here even if the total is only 4.
                                if (cantidadActual < item2.getQuantityMax() && picker.getCounter() < item2.getQuantityOriginal() && valorCombo < item2.getQuantityOriginal()) {
                                    cantidadPermitida.put(item2.getPreguntaID(), cantidadActual + 1);
                                    combo.put(item2.getPreguntaID(), valorCombo + 1);
                                    picker.increment();
                                    // item2 is one object shared by every page, so its quantity is
                                    // a running total across pages, raised and lowered by one.
                                    item2.setQuantity(item2.getQuantity() + 1);
                                }
                            }
                        });
                        ImageButton less = (ImageButton) picker.findViewById(R.id.minusBtn);
                        less.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cantidadActual = cantidadPermitida.get(item2.getPreguntaID());
                                HashMap<Integer, Integer> combo = combos.get(posicion);
                                int valorCombo = combo.get(item2.getPreguntaID());
                                // Minus only counts while this row's picker is above 0.
                                if (picker.getCounter() > 0) {
                                    cantidadPermitida.put(item2.getPreguntaID(), cantidadActual - 1);
                                    combo.put(item2.getPreguntaID(), valorCombo - 1);
                                    picker.decrement();
                                    item2.setQuantity(item2.getQuantity() - 1);
                                }
                            }
                        });

                        title.setText(item2.getName());
                        price.setVisibility(View.GONE);
                        extrasLayout.addView(extra);
                        listObligatorio.add(item2);
                    }
                }
            }
            questionLayoutObligatorio.addView(questionLayout);

        }
        Log.e("Paso", "extra generales " + comidaModel.getChildren().size());
        LinearLayout questionLayoutGeneral = view.findViewById(R.id.generales);


        ArrayList<MenuRestaurantExtras> listNoObligatorios = new ArrayList<MenuRestaurantExtras>();

        for (Map.Entry<Integer, String> item : preguntas.entrySet()) {
            final View questionLayout = getLayoutInflater().inflate(R.layout.list_extras, null, true);
            final ViewGroup extrasLayout = (ViewGroup) questionLayout.findViewById(R.id.extras);
            TextView questionGeneral = (TextView) questionLayout.findViewById(R.id.question);
            questionGeneral.setText(item.getValue().toString());
            for (final MenuRestaurantExtras itemGeneral : comidaModel.getChildren()) {
                if (itemGeneral.getPreguntaID() == Integer.parseInt(item.getKey().toString())) {

                    // Optional checkbox rows show the unit price and have no listener; checkout
                    // reads their state from the widget.
                    if (itemGeneral.getClasificacion().equals("0002")) {
                        View extra = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView title = (TextView) extra.findViewById(R.id.name);
                        TextView price = (TextView) extra.findViewById(R.id.price);
                        title.setText(itemGeneral.getName());
                        price.setText(itemGeneral.getMontoDolar());
                        QuantityPickerSmall picker = (QuantityPickerSmall) extra.findViewById(R.id.picker);
                        picker.setVisibility(View.GONE);
                        CheckBox check = (CheckBox) extra.findViewById(R.id.checkbox);
                        check.setVisibility(View.VISIBLE);
                        extrasLayout.addView(extra);
                        listNoObligatorios.add(itemGeneral);
                        // In mode 1, a checkbox extra found in the ordered item by detail id
                        // starts checked.
                        if (modo == 1) {
                            for (MenuRestaurantExtras item3 : comidaOrdenada.getChildren()) {
                                if (itemGeneral.getIdDetalle() == item3.getIdDetalle()) {
                                    check.setChecked(true);
                                    itemGeneral.setQuantity(1);
                                }
                            }
                        }
                    } else {
                        View extra = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView title = (TextView) extra.findViewById(R.id.name);
                        final TextView price = (TextView) extra.findViewById(R.id.price);
                        final QuantityPickerSmall picker = (QuantityPickerSmall) extra.findViewById(R.id.picker);
                        // Optional pickers allow up to 10.
                        picker.setMax(10);
                        // In mode 1 the picker starts at the ordered quantity, and the shared
                        // extra takes that count.
                        if (modo == 1) {
                            for (MenuRestaurantExtras item3 : comidaOrdenada.getChildren()) {
                                if (itemGeneral.getIdDetalle() == item3.getIdDetalle()) {
                                    picker.setValue(item3.getQuantity());
                                    itemGeneral.setQuantity(picker.getCounter());
                                    if (itemGeneral.getQuantityOriginal() == 1) {
                                        CheckBox check = (CheckBox) extra.findViewById(R.id.checkbox);
                                        check.setChecked(true);


                                    } else {
                                        picker.setValue(item3.getQuantity());
                                    }
                                }
                            }
                        }
                        // After each plus, the price label shows the unit price times the count.
                        // For example, "$ 1,50" at 3 shows "$ 4,50".
                        ImageButton more = (ImageButton) picker.findViewById(R.id.plusBtn);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.increment();
                                int cantidad = picker.getCounter();
                                String aux = itemGeneral.getMontoDolar();
                                aux = aux.trim();
                                String[] precioSeparado = aux.split("\\$");
                                precioSeparado[1] = precioSeparado[1].replace(".", "");
                                precioSeparado[1] = precioSeparado[1].replace(",", ".");
                                Double objetoMontoTotal = Double.parseDouble(precioSeparado[1]);
                                String cantidadMonto = montoCantidad(objetoMontoTotal, cantidad);
                                price.setText(cantidadMonto);
                            }
                        });
                        ImageButton less = (ImageButton) picker.findViewById(R.id.minusBtn);
                        less.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.decrement();
                                // At 0 the label goes back to the plain unit price.
                                if (picker.getCounter() == 0) {
                                    price.setText(itemGeneral.getMontoDolar());
                                } else {
                                    int cantidad = picker.getCounter();
                                    String aux = itemGeneral.getMontoDolar();
                                    aux = aux.trim();
                                    String[] precioSeparado = aux.split("\\$");
                                    precioSeparado[1] = precioSeparado[1].replace(".", "");
                                    precioSeparado[1] = precioSeparado[1].replace(",", ".");
                                    Double objetoMontoTotal = Double.parseDouble(precioSeparado[1]);
                                    String cantidadMonto = montoCantidad(objetoMontoTotal, cantidad);
                                    price.setText(cantidadMonto);
                                }
                            }
                        });

                        title.setText(itemGeneral.getName());
                        price.setText(itemGeneral.getMontoDolar());
                        extrasLayout.addView(extra);
                        listNoObligatorios.add(itemGeneral);
                    }
                }
            }
            questionLayoutGeneral.addView(questionLayout);
        }

        // Replaces the optional list with the items in the order they were laid out on this page;
        // each page build redoes this.
        comidaModel.setChild(listNoObligatorios);
        return view;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen, and the event is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
