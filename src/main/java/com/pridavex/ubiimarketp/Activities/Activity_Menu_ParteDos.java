/*
 * Shows one menu product and lets the user configure one or more copies of it, each copy being a
 * ViewPager page that holds the product's mandatory questions and its general extras. A main
 * quantity picker adds or removes pages. Listeners on each page keep two sets of per-question
 * counters, cantidadPermitida across all pages and one map per page in combos, so picks stay
 * within quantityMax overall and quantityOriginal per copy. The cart button reads every page back
 * through getCombos and checks the mandatory total against cantidadMaxima; agregarAlCarrito then
 * writes the copies into the "comida" SharedPreferences list and recomputes its dollar subtotal. A
 * heart button adds or removes the product as a favorite through network calls.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.PackageRecyclerViewAdapter;
import com.pridavex.ubiimarketp.Adapters.Pager;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.Callbacks;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadBackground;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Combo;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_ComboSolo;
import com.pridavex.ubiimarketp.Model.MenuModelParteDos;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.FavoritoViewModel;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each page in views lines up by index with its counter map in combos and with a pager position,
 * so adding or removing pages has to keep those three in step.
 */
public class Activity_Menu_ParteDos extends AppCompatActivity {
    /**
     * Product name taken from comidaModel in onCreate and shown as the title by setValues.
     */
    private String nombre;
    /**
     * comidaModel is the product parcelled in the launching intent; listeners write quantity and
     * quantityMax into its mandatory children, and every page shares those same child objects.
     * comidaPedido is a reduced copy built by setComidaCarrito that serves as the template for
     * each cart copy.
     */
    private MenuRestaurantExtras comidaModel, comidaPedido;
    /**
     * General (non-mandatory) children of the product, used to fill preguntas.
     */
    private ArrayList<MenuRestaurantExtras> extras;
    /**
     * cantidadMaxima is the number of mandatory picks the cart button requires in total;
     * setPreguntasExtrasObligatorias sets it first and each main picker change recomputes it.
     */
    private int counter, cantidadMaxima;
    private LinearLayout linear;
    private LinearLayout.LayoutParams layoutparams;
    private TextView foodCounter;
    /**
     * Filled by the cart button from getCombos just before agregarAlCarrito, whose
     * guardarEnCarrito step reads it.
     */
    ArrayList<MenuRestaurantExtras> combosComprados;
    public ArrayList<MenuModelParteDos> imageModelArrayList;
    public ViewPager viewPager;
    /**
     * One inflated page per copy; the Pager adapter wraps this same list object, so additions
     * appear once notifyDataSetChanged runs.
     */
    public List<View> views;
    private PackageRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Loading dialog, reassigned by each action that shows one; network callbacks dismiss
     * whichever instance the field holds when they run.
     */
    Dialog dialog;
    /**
     * Both are parsed from the "info" preferences by menu(); user is null when no "user" entry is
     * stored, which hides the favorite button for products not yet marked as favorites.
     */
    private UserModel user;
    private RestaurantModel restaurantModel;
    public Pager pagerAdapter;
    /**
     * Question ID to question text, for general extras (preguntas) and mandatory ones
     * (preguntasObligatorias); the first text seen for an ID wins, and each page lays out one
     * block per entry in HashMap iteration order.
     */
    HashMap<Integer, String> preguntas, preguntasObligatorias = new HashMap<>();
    /**
     * cantidadPermitida counts picks per mandatory question summed over all pages;
     * cantidadPermitidaUnitaria holds a zero for every mandatory question and seeds each new
     * page's own map.
     */
    HashMap<Integer, Integer> cantidadPermitida = new HashMap<>(), cantidadPermitidaUnitaria = new HashMap<>();
    /**
     * Per-page counters, each at the same index as its page in views; an entry is replaced, not
     * removed, when the same index is built again.
     */
    ArrayList<HashMap<Integer, Integer>> combos = new ArrayList<>();
    /**
     * Builds the loading dialogs shown during network calls and while saving to the cart.
     */
    DialogSplash dialogIns=new DialogSplash();
    public String direccionPedido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView inflates the layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu_parte_dos);

        // Runs first because radios() appends the first page to views and notifies pagerAdapter,
        // and both are created here.
        viewPager();


        // The launching intent must carry a bundle under "DATA" with a parcelable "COMIDA";
        // without it, bundle or comidaModel is null and the following lines throw.
        Bundle bundle = getIntent().getBundleExtra("DATA");
        comidaModel = bundle.getParcelable("COMIDA");
        extras = comidaModel.getChildren();
        nombre = comidaModel.getName();
        setValues(nombre, comidaModel.getImage(), comidaModel.getDescripcion(), comidaModel.getMontoDolar());
        foodCounter = (TextView) findViewById(R.id.foodCounter);
        // Builds comidaPedido before any page exists; getCombos copies its fields into each cart
        // copy.
        setComidaCarrito();
        // Both question maps, and the zero counters set by setPreguntasExtrasObligatorias, must
        // exist before radios() builds the first page, since page building iterates the maps and
        // copies the zeros.
        setPreguntasExtras(extras);
        setPreguntasExtrasObligatorias(comidaModel.getChildrenObligatorios());
        // Adds page 0 and sets the visibility of the combo label.
        radios();
        // Loads user before botones(), whose favorite setup checks user for null.
        menu();
        botones();
        // Logs the viewed-content event and sets up the bottom tab bar on the R.id.viewpager
        // pager, passing the literal 5 to Tabbar2.init.
        menuTabbar();
        Toolbar lToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(lToolbar);
        // Wires the main picker last, once page 0 and its counters exist.
        principal();

    }

    private void menu() {
        // With no stored entry, the default "" reaches Gson, which returns null for empty input,
        // so user or restaurantModel can be null from here on.
        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        user = new Gson().fromJson(preferences.getString("user", ""), UserModel.class);
        restaurantModel = new Gson().fromJson(preferences.getString("restaurante", ""), RestaurantModel.class);

    }

    private void menuTabbar() {
        facebookEvents();

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        Tabbar2 tabBar = new Tabbar2();
        ViewPager vie = findViewById(R.id.viewpager);
        tabBar.init(this, tabLayout, user, vie, 5);

    }

    private void facebookEvents() {
        // Logs a viewed-content app event with value 0; the product's dollar text is sent under
        // "fb_currency" and its ID as the content ID.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle params = new Bundle();
        params.putString("fb_currency", comidaModel.getMontoDolar());
        params.putString("fb_content_type", "product");
        params.putString("fb_content_id", Integer.toString(comidaModel.getId()));

        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 0, params);

    }

    private void viewPager() {
        // Creates the page pager over an empty views list; radios() and the main picker append the
        // pages later.
        viewPager = (ViewPager) findViewById(R.id.viewpager2);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_container);

        views = new ArrayList<>();
        // The cast holds because views was just assigned an ArrayList.
        pagerAdapter = new Pager((ArrayList<View>) views, Activity_Menu_ParteDos.this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab rewrites textoCombo with a 1-based label, so the tab at position
                // 2 shows "Combo 3".
                int p = tab.getPosition() + 1;
                TextView cantidad = (TextView) Activity_Menu_ParteDos.this.findViewById(R.id.textoCombo);
                cantidad.setText("Combo " + p);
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
     * Wires the main quantity picker: each plus appends a page and each minus removes the last
     * one, and both rescale every mandatory child's quantityMax to quantityOriginal times the copy
     * count.
     */
    private void principal() {
        final QuantityPickerSmall principal = (QuantityPickerSmall) findViewById(R.id.pickerMain);


        final AlertDialog main = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.dialgo_cantidad_combo, null);
        main.setView(dialogLayout);
        main.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        main.getWindow().setGravity(Gravity.BOTTOM);
        main.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((ImageButton) principal.findViewById(R.id.plusBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("Counter", "es " + principal.getCounter());
                // The count stops at 99 copies; at 99 a tap does nothing.
                if (principal.getCounter() != 99) {
                    principal.increment();
                    // views.size() before the add is the new page's index, so the page's counters
                    // land at the same index in combos, and its handlers look them up there.
                    views.add(views.size(), viewsExtrasObligatorios(views.size()));
                    pagerAdapter.notifyDataSetChanged();
                    int a = principal.getCounter();

                    // cantidadMaxima is rebuilt from scratch. Example: at three copies, one
                    // question with quantityOriginal 2 and a second with 1 get quantityMax 6 and
                    // 3, for a cantidadMaxima of 9.
                    cantidadMaxima = 0;
                    ArrayList<Integer> pregunas = new ArrayList<>();
                    for (MenuRestaurantExtras obligatorios : comidaModel.getChildrenObligatorios()) {
                        obligatorios.setQuantityMax(obligatorios.getQuantityOriginal() * a);

                        // The pregunas list lets only the first child of each question ID add to
                        // the sum, so a question counts once however many options it has.
                        if (!pregunas.contains(obligatorios.getPreguntaID())) {
                            pregunas.add(obligatorios.getPreguntaID());
                            cantidadMaxima += obligatorios.getQuantityMax();
                        }

                    }

                }

            }
        });

        //decrementar
        ((ImageButton) principal.findViewById(R.id.minusBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int a = principal.getCounter();
                Log.e("CANTIDAD 1", "es " + a);
                // The count never goes below one copy, so at least one page always remains.
                if (a != 1) {
                    principal.decrement();
                    // Runs before the page leaves views because descontarCombo reads the counter
                    // map at combos.get(views.size() - 1), which must still belong to the last
                    // page; it subtracts that page's picks from cantidadPermitida, the page map
                    // and the children's quantities.
                    descontarCombo(views.get(views.size() - 1));


                    // The adapter is detached, a new Pager is built over the shortened list, and
                    // the pager returns to the first page. The removed page's combos entry stays
                    // in the list until a later plus rebuilds that index and overwrites it.
                    viewPager.setAdapter(null);
                    views.remove(views.size() - 1);
                    pagerAdapter = new Pager(views, getApplicationContext());
                    viewPager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                    a = principal.getCounter();

                    // Same rescaling as the plus handler, now with the lowered count; two copies
                    // of a question with quantityOriginal 2 give quantityMax 4.
                    cantidadMaxima = 0;
                    ArrayList<Integer> pregunas = new ArrayList<>();
                    HashMap<Integer, Integer> cantidadCombos = new HashMap<>();
                    for (MenuRestaurantExtras obligatorios : comidaModel.getChildrenObligatorios()) {
                        obligatorios.setQuantityMax(obligatorios.getQuantityOriginal() * a);


                        if (!pregunas.contains(obligatorios.getPreguntaID())) {
                            pregunas.add(obligatorios.getPreguntaID());
                            cantidadMaxima += obligatorios.getQuantityMax();
                        }


                    }

                    // Sums the children's current quantities per question ID into cantidadCombos;
                    // options at 1 and 2 under one question give 3.
                    for (MenuRestaurantExtras obligatorios : comidaModel.getChildrenObligatorios()) {
                        if (cantidadCombos.containsKey(obligatorios.getPreguntaID())) {
                            cantidadCombos.put(obligatorios.getPreguntaID(), cantidadCombos.get(obligatorios.getPreguntaID()) + obligatorios.getQuantity());
                        } else {
                            cantidadCombos.put(obligatorios.getPreguntaID(), obligatorios.getQuantity());
                        }
                    }
                }

            }
        });

    }

    // Devuelve a los contadores las selecciones obligatorias de la página del combo indicada
    private void descontarCombo(View view1) {
        // Walks every mandatory question block on the page and every option row inside it.
        ViewGroup generales = (ViewGroup) view1.findViewById(R.id.obligatorios);

        for (int i = 0; i < generales.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) generales.getChildAt(i);
            LinearLayout layout = view.findViewById(R.id.extras);

            for (int j = 0; j < layout.getChildCount(); j++) {

                View layoutyow = layout.getChildAt(j);

                QuantityPickerSmall small = layoutyow.findViewById(R.id.picker);
                CheckBox checkbox = layoutyow.findViewById(R.id.checkbox);
                TextView nombre = layoutyow.findViewById(R.id.name);

                // A visible, checked box counts as one pick; any other row with a picker value
                // above zero counts that value.
                if (checkbox.getVisibility() == View.VISIBLE && checkbox.isChecked()) {

                    // Rows are matched to mandatory children by option name alone, so every child
                    // with that name is adjusted, whatever its question.
                    for (MenuRestaurantExtras obliga : comidaModel.getChildrenObligatorios()) {
                        if (obliga.getName().equals(nombre.getText().toString())) {
                            int cantidad = obliga.getQuantity();
                            Log.e("Nombre", "seleccionado 2 : " + obliga.getName() + "cant " + cantidad);
                            // One pick comes off the child's quantity, the question's overall
                            // total and the last page's total.
                            obliga.setQuantity(cantidad - 1);
                            int totales = cantidadPermitida.get(obliga.getPreguntaID());

                            cantidadPermitida.put(obliga.getPreguntaID(), totales - 1);

                            // The page map is taken at the last index of views, so view1 must be
                            // the last page and still be in the list.
                            HashMap<Integer, Integer> cantidadPermitidaCombo = combos.get(views.size() - 1);
                            int totalCombo = cantidadPermitidaCombo.get(obliga.getPreguntaID());
                            cantidadPermitidaCombo.put(obliga.getPreguntaID(), totalCombo - 1);

                        }

                    }

                } else if (small.getCounter() > 0) {

                    for (MenuRestaurantExtras obliga : comidaModel.getChildrenObligatorios()) {
                        if (obliga.getName().equals(nombre.getText().toString())) {
                            int cantidad = obliga.getQuantity();
                            Log.e("Nombre", "seleccionado 3 : " + obliga.getName() + "cant " + cantidad);
                            // Example: a row whose picker shows 2 lowers that child's quantity by
                            // 2, the question's overall total by 2 and the page's total by 2.
                            obliga.setQuantity(cantidad - small.getCounter());
                            int totales = cantidadPermitida.get(obliga.getPreguntaID());
                            cantidadPermitida.put(obliga.getPreguntaID(), totales - small.getCounter());


                            HashMap<Integer, Integer> cantidadPermitidaCombo = combos.get(views.size() - 1);
                            int totalCombo = cantidadPermitidaCombo.get(obliga.getPreguntaID());
                            cantidadPermitidaCombo.put(obliga.getPreguntaID(), totalCombo - small.getCounter());
                        }
                    }

                }
            }

        }


    }

    private void setComidaCarrito() {
        // Copies only identity, name, price, description, image and store ID from the product; no
        // children or quantity are set on it.
        comidaPedido = new MenuRestaurantExtras();
        comidaPedido.setId(comidaModel.getId());
        comidaPedido.setIdDetalle(comidaModel.getIdDetalle());
        comidaPedido.setName(comidaModel.getName());
        comidaPedido.setMontoDolar(comidaModel.getMontoDolar());
        comidaPedido.setDescripcion(comidaModel.getDescripcion());
        comidaPedido.setImage(comidaModel.getImage());
        comidaPedido.setComercioId(comidaModel.getComercioId());
    }

    private void setValues(String nombre, String image, String descripcion, String monto) {
        TextView nombreTitle = (TextView) findViewById(R.id.nombre);
        TextView descripcionTitle = (TextView) findViewById(R.id.descripcion);
        TextView montoTitle = (TextView) findViewById(R.id.monto);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.standuno);

        // Hands the image value and the header layout to LoadBackground and starts it; the texts
        // below are set without waiting for it.
        new LoadBackground(image, "androidfigure", header).execute();
        nombreTitle.setText(nombre);
        descripcionTitle.setText(descripcion);
        // The price is shown as the raw montoDolar text.
        montoTitle.setText(monto);
    }

    private void botones() {

        //FAVORITO
        final ImageButton favorito = (ImageButton) findViewById(R.id.like);
        // A product already marked "1" starts with the filled heart; any other value keeps the
        // layout's icon and hides the button when no user is loaded. A favorite stays visible even
        // when user is null.
        if (comidaModel.getEsFavorito().equals("1")) {
            favorito.setImageDrawable(getResources().getDrawable(R.drawable.img_likes));
        } else {
            if (user == null) {
                favorito.setVisibility(View.GONE);
            }
        }
        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heart's current image holds the favorite state: if its drawable shares the
                // constant state of img_likes, the product is removed, otherwise it is added.
                Drawable.ConstantState compare1 = favorito.getDrawable().getConstantState();
                Drawable.ConstantState compare2 = favorito.getContext().getDrawable(R.drawable.img_likes).getConstantState();
                if (compare1.equals(compare2)) {
                    deleteFavoritos(comidaModel);
                } else {
                    wsFavorito();
                }

            }
        });

        ImageView btnBack = (ImageView) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without touching the cart.
                Activity_Menu_ParteDos.this.finish();
            }
        });

        Button carrito = (Button) findViewById(R.id.carrito);
        carrito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the copies from the pages on every tap and keeps them in
                // combosComprados for guardarEnCarrito.
                combosComprados = getCombos();
                int cantidadTotalCombo = 0;

                // Adds up the quantity of every mandatory pick over all copies; two copies, each
                // with one pick under a question whose quantityOriginal is 1, give 2.
                for (MenuRestaurantExtras Combos : combosComprados) {
                    for (MenuRestaurantExtras obligatorios : Combos.getChildrenObligatorios()) {
                        Log.e("CANTIDAD", "es " + obligatorios.getQuantity() + " - " + obligatorios.getName() + " - " + obligatorios.getIdDetalle());
                        cantidadTotalCombo += obligatorios.getQuantity();
                    }

                }

                if (!combosComprados.isEmpty()) {
                    Log.e("Cantidad", "colocada " + cantidadTotalCombo);
                    Log.e("Cantidad", "maxima " + cantidadMaxima);

                    // The total must equal cantidadMaxima exactly. If it doesn't, nothing is
                    // saved: the single-copy dialog shows when there is one page and the
                    // multi-copy dialog otherwise. Two copies of one question with
                    // quantityOriginal 1 give a cantidadMaxima of 2, so the total of 2 above
                    // passes.
                    if (cantidadTotalCombo != cantidadMaxima) {

                        if (views.size() < 2) {
                            Dialog_ComboSolo dialogCombo = new Dialog_ComboSolo(Activity_Menu_ParteDos.this);
                            dialogCombo.show();
                        } else {
                            Dialog_Combo dialogCombo = new Dialog_Combo(Activity_Menu_ParteDos.this);
                            dialogCombo.show();
                        }

                    } else {
                        agregarAlCarrito();
                    }
                } else {
                    // With no copies built there are no mandatory picks to check, so the product
                    // goes straight to the cart.
                    agregarAlCarrito();
                }

            }
        });
    }

    public void deleteFavoritos(final MenuRestaurantExtras comida) {
        // Shows a loading dialog that a touch outside cannot close, then asks FavoritoViewModel to
        // remove the favorite by the product's detail ID.
        dialog = dialogIns.dialogLoad(Activity_Menu_ParteDos.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        FavoritoViewModel favoritoViewModel = new FavoritoViewModel();
        favoritoViewModel.deleteFavoritos(Integer.toString(comida.getIdDetalle()), new Callbacks.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                ImageButton favorito = (ImageButton) findViewById(R.id.like);
                // The outline heart makes the next tap on the button add the favorite again.
                favorito.setImageDrawable(getResources().getDrawable(R.drawable.img_like_2));
            }

            @Override
            public void onFailure(String result) {
                Log.e("FAVORITOS", "onFailure: " + result);
                dialog.dismiss();
                try {
                    // A JSON error body shows its "M" field as the title; when the body is not
                    // JSON, the catch shows the raw text instead.
                    final JSONObject serviceDatum = new JSONObject(result);

                    SweetAlertDialog mySweetDialog2 = new SweetAlertDialog(Activity_Menu_ParteDos.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(serviceDatum.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    mySweetDialog2.show();
                    Button btn = (Button) mySweetDialog2.findViewById(R.id.confirm_button);
                    // The setBackgroundResource call right after replaces this color with the
                    // rounded orange drawable.
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Menu_ParteDos.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView details = (TextView) mySweetDialog2.findViewById(R.id.title_text);
                    details.setTextSize(12);
                } catch (JSONException e) {
                    SweetAlertDialog mySweetDialog2 = new SweetAlertDialog(Activity_Menu_ParteDos.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    mySweetDialog2.show();
                    Button btn = (Button) mySweetDialog2.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Menu_ParteDos.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView details = (TextView) mySweetDialog2.findViewById(R.id.title_text);
                    details.setTextSize(12);
                }
            }

            @Override
            public void noConnect(String result) {
                Log.e("FAVORITOS", "noConnect: " + result);
                dialog.dismiss();

                // A lost connection shows a warning rather than an error, with the message text as
                // its title.
                SweetAlertDialog mySweetDialog = new SweetAlertDialog(Activity_Menu_ParteDos.this, SweetAlertDialog.WARNING_TYPE)

                        .setTitleText(result)
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                mySweetDialog.show();
                Button btn = (Button) mySweetDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Menu_ParteDos.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView details = (TextView) mySweetDialog.findViewById(R.id.title_text);
                details.setTextSize(12);


            }
        }, Activity_Menu_ParteDos.this);
    }

    /**
     * Adds this product to the user's favorites through a request built here.
     */
    private void wsFavorito() {
        dialog = dialogIns.dialogLoad(Activity_Menu_ParteDos.this);
        dialog.setCanceledOnTouchOutside(false);

        // The body carries the product detail ID, client ID and store ID as strings, with oper
        // "Agregar"; user and restaurantModel must be non-null here or the getId calls throw.
        JSONObject par3 = new JSONObject();
        try {
            par3.put("productoDetalleId", Integer.toString(comidaModel.getIdDetalle()));
            par3.put("clienteId", Integer.toString(user.getId()));
            par3.put("oper", "Agregar");
            par3.put("comercioId", Integer.toString(restaurantModel.getId()));
            Log.i("MABRACA JSON", par3.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                ImageButton favorito = (ImageButton) findViewById(R.id.like);
                // The filled heart makes the next tap remove the favorite.
                favorito.setImageDrawable(getResources().getDrawable(R.drawable.img_likes));
            }

            @Override
            public void onFailure(String result) {
                dialog.dismiss();
                // The "M" message of a JSON body is shown; a body that isn't JSON is shown as it is.
                String mensaje = result;
                try {
                    mensaje = new JSONObject(result).getString("M");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SweetAlertDialog mySweetDialog = new SweetAlertDialog(Activity_Menu_ParteDos.this, SweetAlertDialog.ERROR_TYPE)

                        .setTitleText("Error")
                        .setContentText(mensaje)
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                mySweetDialog.show();
                Button btn = (Button) mySweetDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Menu_ParteDos.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView details = (TextView) mySweetDialog.findViewById(R.id.title_text);
                details.setTextSize(12);
                Log.e("MABRACA", "onFaileru: estoy haciendo el intent");
            }

            @Override
            public void noConnect(String result) {
                dialog.dismiss();
                // Same warning as in deleteFavoritos, but closed without animation and with the
                // button text also at size 12.
                SweetAlertDialog mySweetDialog = new SweetAlertDialog(Activity_Menu_ParteDos.this, SweetAlertDialog.WARNING_TYPE)

                        .setTitleText("Error")
                        .setContentText(result)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                mySweetDialog.show();
                Button btn = (Button) mySweetDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Menu_ParteDos.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(12);
                TextView details = (TextView) mySweetDialog.findViewById(R.id.title_text);
                details.setTextSize(12);

                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };
        // The loading dialog is shown after the callback exists and before the request starts, so
        // each outcome above can dismiss it.
        dialog.show();

        // Builds an OkHttp client through HttpClientSSL from the SSLContext that ContextSSL
        // returns for this activity.
        ContextSSL sslContext = new ContextSSL();
        SSLContext context = sslContext.context(Activity_Menu_ParteDos.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient client = httpClientSSL.init(context, sslContext);
        DoCahsOutCashtHttpHandler cashOut = new DoCahsOutCashtHttpHandler(requestCallback, client);
        // Runs the request with the path "/Favoritos" and the JSON text; results come back through
        // requestCallback.
        cashOut.execute("/Favoritos", par3.toString());

    }

    /**
     * Returns one cart copy per page, in page order; each copy carries the product's ID, detail
     * ID, name and price with quantity 1, plus the mandatory and general picks read off that
     * page's views.
     */
    private ArrayList<MenuRestaurantExtras> getCombos() {
        ArrayList<MenuRestaurantExtras> listaCombos = new ArrayList<>();

        // Example: two pages, where page 0 checks "X" and page 1 sets "Y" to 2 on its picker, give
        // two copies: the first with X at quantity 1, the second with Y at quantity 2.
        for (View view : views) {

            MenuRestaurantExtras combo = new MenuRestaurantExtras();
            combo.setId(comidaPedido.getId());
            combo.setIdDetalle(comidaPedido.getIdDetalle());
            combo.setName(comidaPedido.getName());
            combo.setMontoDolar(comidaPedido.getMontoDolar());
            combo.setQuantity(1);
            ArrayList<MenuRestaurantExtras> obligatoriosCarrito = new ArrayList<>();
            ArrayList<MenuRestaurantExtras> generalesCarrito = new ArrayList<>();
            // First pass: mandatory question blocks under R.id.obligatorios.
            ViewGroup generales = (ViewGroup) view.findViewById(R.id.obligatorios);

            for (int i = 0; i < generales.getChildCount(); i++) {
                ViewGroup view1 = (ViewGroup) generales.getChildAt(i);
                TextView pregunta = view1.findViewById(R.id.question);
                LinearLayout layout = view1.findViewById(R.id.extras);

                for (int j = 0; j < layout.getChildCount(); j++) {

                    View layoutyow = layout.getChildAt(j);

                    QuantityPickerSmall small = layoutyow.findViewById(R.id.picker);
                    CheckBox checkbox = layoutyow.findViewById(R.id.checkbox);
                    TextView nombre = layoutyow.findViewById(R.id.name);

                    // Whether the row's checkbox is visible decides the rule: checkbox rows give
                    // quantity 1 when checked and nothing when unchecked, and picker rows give
                    // their counter when it is above zero.
                    if (checkbox.getVisibility() == View.VISIBLE) {
                        if (checkbox.isChecked()) {

                            for (MenuRestaurantExtras obliga : comidaModel.getChildrenObligatorios()) {
                                // A row matches a model child only when both the option name and
                                // the block's question text are equal, so same-named options under
                                // different questions stay apart.
                                if (obliga.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(obliga.getExtraPregunta())) {
                                    Log.e("Comida 1 ", "seleccionado : " + obliga.getName() + "cant 1");

                                    // The pick is a new object holding the IDs, extra ID, price
                                    // and quantity; the name is not copied.
                                    MenuRestaurantExtras obliga2 = new MenuRestaurantExtras();
                                    obliga2.setQuantity(1);
                                    obliga2.setId(obliga.getId());
                                    obliga2.setIdDetalle(obliga.getIdDetalle());
                                    obliga2.setMontoDolar(obliga.getMontoDolar());
                                    obliga2.setExtraID(obliga.getExtraID());

                                    obligatoriosCarrito.add(obliga2);

                                }


                            }

                        }

                    } else {
                        if (small.getCounter() > 0) {

                            for (MenuRestaurantExtras obliga : comidaModel.getChildrenObligatorios()) {
                                if (obliga.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(obliga.getExtraPregunta())) {
                                    Log.e("Comida 2 ", "seleccionado : " + obliga.getName() + "Cant " + small.getCounter());

                                    MenuRestaurantExtras obliga2 = new MenuRestaurantExtras();
                                    obliga2.setQuantity(small.getCounter());
                                    obliga2.setId(obliga.getId());
                                    obliga2.setIdDetalle(obliga.getIdDetalle());
                                    obliga2.setExtraID(obliga.getExtraID());
                                    obliga2.setMontoDolar(obliga.getMontoDolar());

                                    obligatoriosCarrito.add(obliga2);
                                }

                            }

                        }

                    }
                }

            }

            combo.setChildObligatorios(obligatoriosCarrito);
            // Second pass: the same reading for general extras under R.id.generales, matched
            // against comidaModel's current children.
            ViewGroup generalesList = (ViewGroup) view.findViewById(R.id.generales);

            for (int i = 0; i < generalesList.getChildCount(); i++) {
                ViewGroup view1 = (ViewGroup) generalesList.getChildAt(i);
                TextView pregunta = view1.findViewById(R.id.question);
                LinearLayout layout = view1.findViewById(R.id.extras);

                for (int j = 0; j < layout.getChildCount(); j++) {

                    View layoutyow = layout.getChildAt(j);

                    QuantityPickerSmall small = layoutyow.findViewById(R.id.picker);
                    CheckBox checkbox = layoutyow.findViewById(R.id.checkbox);
                    TextView nombre = layoutyow.findViewById(R.id.name);

                    if (checkbox.getVisibility() == View.VISIBLE) {
                        if (checkbox.isChecked()) {

                            for (MenuRestaurantExtras extra : comidaModel.getChildren()) {
                                if (extra.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(extra.getExtraPregunta())) {
                                    Log.e("Extra", "seleccionado : " + extra.getName() + "cant 1");

                                    MenuRestaurantExtras extra2 = new MenuRestaurantExtras();
                                    extra2.setQuantity(1);
                                    extra2.setId(extra.getId());
                                    extra2.setIdDetalle(extra.getIdDetalle());
                                    extra2.setMontoDolar(extra.getMontoDolar());
                                    extra2.setExtraID(extra.getExtraID());

                                    generalesCarrito.add(extra2);

                                }


                            }

                        }

                    } else {
                        if (small.getCounter() > 0) {

                            for (MenuRestaurantExtras extra : comidaModel.getChildren()) {
                                if (extra.getName().equals(nombre.getText().toString()) && pregunta.getText().equals(extra.getExtraPregunta())) {
                                    Log.e("Extra", "seleccionado : " + extra.getName() + "Cant " + small.getCounter());

                                    MenuRestaurantExtras extra2 = new MenuRestaurantExtras();
                                    extra2.setQuantity(small.getCounter());
                                    extra2.setId(extra.getId());
                                    extra2.setIdDetalle(extra.getIdDetalle());
                                    extra2.setExtraID(extra.getExtraID());
                                    extra2.setMontoDolar(extra.getMontoDolar());

                                    generalesCarrito.add(extra2);
                                }

                            }

                        }

                    }

                }
            }
            combo.setChild(generalesCarrito);
            listaCombos.add(combo);

        }


        return listaCombos;
    }


    /**
     * Appends the new copies to the stored cart list under "comida", or raises a stored item's
     * quantity when that item matches comidaPedido.
     */
    public void guardarEnCarrito() {
        //Sacamos los datos del json anterior si es que tiene (Los comprados)
        SharedPreferences shared = getSharedPreferences("comida", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> mainComida = new ArrayList<>();
        String preferenciasComida = shared.getString("comida", "");

        // An empty or missing entry leaves the list empty, so a first save writes only the new
        // copies.
        if (!preferenciasComida.isEmpty()) {
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType();
            mainComida = gson.fromJson(preferenciasComida, type);

        }
        // nuevo stays true until a stored item matches. The comparison is on the whole JSON text,
        // so a match needs every serialized field, quantity and children included, to equal
        // comidaPedido's.
        Boolean nuevo = true;
        //Recorremos la anterior comida
        for (MenuRestaurantExtras comidaPasada : mainComida) {
            //verificamos que si la comida anterior y con quien se esta comparando es la misma
            if (gson.toJson(comidaPasada).equals(gson.toJson(comidaPedido))) {
                //sumamos uno a dicha comida
                comidaPasada.setQuantity(comidaPasada.getQuantity() + 1);
                nuevo = false;
            }
        }

        // When a match was found, the copies built this time are not appended; only the matched
        // item's quantity grows by one, and with several matches each one grows.
        if (nuevo) {
            //si es la primera entra mete a la lista de compras los combos
            for (MenuRestaurantExtras obli : combosComprados) {
                mainComida.add(obli);
            }
        }

        editor.putString("comida", gson.toJson(mainComida));
        // commit writes synchronously, so agregarAlCarrito can read the new list as soon as this
        // returns.
        editor.commit();
    }

    /**
     * Saves the copies, recomputes the cart subtotal from the stored list and returns to the
     * restaurant menu.
     */
    public void agregarAlCarrito() {
        guardarEnCarrito();
        dialog = dialogIns.dialogLoad(Activity_Menu_ParteDos.this);
        dialog.setCanceledOnTouchOutside(false);
        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> carButton = new ArrayList<>();
//cargamos las preferencias del carrito
        SharedPreferences sharedButton = getSharedPreferences("comida", Context.MODE_PRIVATE);
        String preferenciasBottom = sharedButton.getString("comida", "");
//si no hay comida es porque no se ha agregado, se usa la lista vacia
        if (preferenciasBottom.isEmpty()) {
            Log.e("MABRACA", "agregarAlCarrito: el carrito esta vacio");
        } else {
            //Lista con toda la comida
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType();
            carButton = gson.fromJson(preferenciasBottom, type);

        }
        Double montoCalcular = 0d;
        // For each stored item, the subtotal adds each general and mandatory pick's price times
        // its quantity, plus the item's own price times its quantity.
        for (MenuRestaurantExtras comidaAll : carButton) {
            for(MenuRestaurantExtras generales : comidaAll.getChildren()){
                Log.e("Carrito","Es " + generales.getName() + " - " + generales.getQuantity());
                // Prices are parsed from text: take the part after the first "$", drop the dots
                // and turn the comma into a decimal point, so "$1.234,50" becomes 1234.5. Text
                // without a "$" has no element at index 1 and throws here.
                String montoGeneral = generales.getMontoDolar().trim().split("\\$")[1];
                montoGeneral = montoGeneral.replace(".", "");
                montoGeneral = montoGeneral.replace(",", ".");
                montoCalcular += Double.parseDouble(montoGeneral) * generales.getQuantity();
            }


            for(MenuRestaurantExtras obligatorios : comidaAll.getChildrenObligatorios()){
                Log.e("Carrito","Obligatorio Es " + obligatorios.getName() + " - " + obligatorios.getQuantity());
                String montoGeneral = obligatorios.getMontoDolar().trim().split("\\$")[1];
                montoGeneral = montoGeneral.replace(".", "");
                montoGeneral = montoGeneral.replace(",", ".");
                montoCalcular += Double.parseDouble(montoGeneral) * obligatorios.getQuantity();
            }

            String montoComida  = comidaAll.getMontoDolar().trim().split("\\$")[1];
            montoComida = montoComida.replace(".", "");
            montoComida = montoComida.replace(",", ".");
            // Example: an item at "$5,00" with quantity 2 and one pick at "$1,50" with quantity 1
            // add 10.0 + 1.5 = 11.5.
            montoCalcular += Double.parseDouble(montoComida) * comidaAll.getQuantity();
        }

        // String.format uses the default locale, so 11.5 is stored as "$11.50" or "$11,50"
        // depending on the device.
        String monto = String.format("%.2f", montoCalcular);

        SharedPreferences.Editor edito = sharedButton.edit();
        // Stored in the same "comida" file as the cart list, under its own key.
        edito.putString("subtotalDolarSinIVA", "$"+monto);
        edito.commit();


        //Termina el bucle y cerramos el dialog
        dialog.dismiss();
        // CLEAR_TOP with SINGLE_TOP reuses an Activity_Restaurant_Menu already in the back stack:
        // the activities above it are cleared and the intent reaches it through onNewIntent
        // instead of recreating it.
        Intent intent = new Intent(getApplicationContext(), Activity_Restaurant_Menu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Adds the first page and shows or hides the combo label.
     */
    private void radios() {
        Log.e("Radios", "PASO");
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.naranja_ubii),
                getResources().getColor(R.color.naranja_ubii)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        Log.e("OBLIGATORIOS ", "ES " + comidaModel.getChildrenObligatorios().size());


        // views is empty at this point, so the first page gets index 0 and its counter map takes
        // the first slot of combos.
        views.add(views.size(), viewsExtrasObligatorios(views.size()));
        pagerAdapter.notifyDataSetChanged();


        Log.e("Extras ", "es " + comidaModel.getClasificacion() + " - " + comidaModel.getChildren().size());
        // The "Combo N" label is shown only when the product's classification is "0003".
        if (comidaModel.getClasificacion().equals("0003")) {
            TextView textView = (TextView) findViewById(R.id.textoCombo);
            textView.setVisibility(View.VISIBLE);

        } else {
            TextView textView = (TextView) findViewById(R.id.textoCombo);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Multiplies a unit price by a count and formats the result with patter; 1.5 and 3 give "$
     * 4,50".
     */
    public String montoCantidad(Double monto, int cantidad) {
        Double cantidadMonto = monto * cantidad;

        String stockMonto = patter(cantidadMonto);

        return stockMonto;
    }

    /**
     * Formats with the German currency pattern, which writes dot thousands and comma decimals
     * followed by a space and the euro sign. Cutting the last two characters drops that sign, so
     * 2469.0 becomes "$ 2.469,00".
     */
    public String patter(double price) {

        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        String c = nf.format(price);
        c = c.substring(0, c.length() - 2);
        return ("$" + " " + c);

    }


    /**
     * Rebuilds preguntas from the given children, keeping the first question text seen per
     * question ID; three options under ID 4 and one under ID 7 give two entries.
     */
    public void setPreguntasExtras(ArrayList<MenuRestaurantExtras> extra) {

        preguntas = new HashMap<>();
        for (MenuRestaurantExtras pregunta : extra) {
            if (!preguntas.containsKey(pregunta.getPreguntaID())) {
                preguntas.put(pregunta.getPreguntaID(), pregunta.getExtraPregunta());
            }

        }
    }

    /**
     * For each new mandatory question ID, stores its text, seeds both counter maps with 0 and adds
     * that first child's quantityMax to cantidadMaxima; two questions with quantityMax 1 and 2
     * give 3. The listeners unbox these counters, so every mandatory question needs its zero
     * before a page is built.
     */
    public void setPreguntasExtrasObligatorias(ArrayList<MenuRestaurantExtras> extras) {

        preguntasObligatorias = new HashMap<>();
        cantidadMaxima = 0;
        for (MenuRestaurantExtras pregunta : extras) {
            if (!preguntasObligatorias.containsKey(pregunta.getPreguntaID())) {
                preguntasObligatorias.put(pregunta.getPreguntaID(), pregunta.getExtraPregunta());
                cantidadPermitida.put(pregunta.getPreguntaID(), 0);
                cantidadPermitidaUnitaria.put(pregunta.getPreguntaID(), 0);
                cantidadMaxima += pregunta.getQuantityMax();
            }
        }
    }

    // Construye la página de un combo con sus preguntas obligatorias y sus extras generales
    private View viewsExtrasObligatorios(final int num) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled} // enabled
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.naranja_ubii),
                getResources().getColor(R.color.naranja_ubii)
        };

        ColorStateList myList = new ColorStateList(states, colors);
        // Each page gets its own per-question counter map. It starts from
        // cantidadPermitidaUnitaria and is stored in combos at index num. Handlers on this page
        // reach it through combos.get(num).
        HashMap<Integer, Integer> cantidadCombos = new HashMap<>();
        cantidadCombos.putAll(cantidadPermitidaUnitaria);
        // An index already in combos belongs to a page removed by the minus button, so its
        // leftover counts are replaced with fresh zeros; a new index is appended. Three pages with
        // one removed leave combos at size 3, and the next plus builds index 2 and overwrites it.
        if (num < combos.size()) {
            combos.set(num, cantidadCombos);
        } else {
            combos.add(cantidadCombos);
        }
        View view = getLayoutInflater().inflate(R.layout.layout_extra_page, null, true);
        // The info block is hidden when the product has no general children.
        if (comidaModel.getChildren().size() < 1) {
            LinearLayout linear = (LinearLayout) view.findViewById(R.id.infoCombo);

            linear.setVisibility(View.GONE);
        }


        LinearLayout linearObligatorio = (LinearLayout) view.findViewById(R.id.obligatorios);

        final ArrayList<MenuRestaurantExtras> itemsPreguntas = new ArrayList<>();

        // One block per mandatory question, marked as required through the necesario label.
        for (Map.Entry<Integer, String> item : preguntasObligatorias.entrySet()) {

            final View layout = getLayoutInflater().inflate(R.layout.list_extras, null, true);
            final View extraLayout = layout.findViewById(R.id.extras);
            TextView pregunta = (TextView) layout.findViewById(R.id.question);
            pregunta.setText(item.getValue().toString());
            pregunta.setTypeface(Typeface.DEFAULT_BOLD);
            TextView necesario = (TextView) layout.findViewById(R.id.necesario);
            necesario.setVisibility(View.VISIBLE);

            // tamanio counts this question's options; a question with exactly one option starts
            // with that option selected.
            int tamanio = 0;
            for (final MenuRestaurantExtras extra : comidaModel.getChildrenObligatorios()) {
                if (extra.getPreguntaID() == Integer.parseInt(item.getKey().toString())) {
                    tamanio++;
                }

            }
            for (final MenuRestaurantExtras extra : comidaModel.getChildrenObligatorios()) {

                if (extra.getPreguntaID() == Integer.parseInt(item.getKey().toString())) {

                    // Options of the question whose ID is 12 are laid out as checkbox rows with
                    // the surcharge in price2, whatever their quantityOriginal.
                    if (extra.getPreguntaID() == 12) {
                        final View extrasLinear = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView text = (TextView) extrasLinear.findViewById(R.id.name);
                        TextView price = (TextView) extrasLinear.findViewById(R.id.price);
                        TextView price2 = (TextView) extrasLinear.findViewById(R.id.price2);
                        price.setVisibility(View.GONE);
                        text.setText(extra.getName());
                        QuantityPickerSmall small = (QuantityPickerSmall) extrasLinear.findViewById(R.id.picker);
                        small.setVisibility(View.GONE);
                        // Only the exact text "$0,00" hides the surcharge; any other text is shown
                        // after "+ ".
                        if (extra.getMontoDolar().equals("$0,00")) {
                            price2.setVisibility(View.GONE);
                        } else {
                            price2.setVisibility(View.VISIBLE);
                            price2.setText("+ " + extra.getMontoDolar());
                        }


                        CheckBox checkBox = (CheckBox) extrasLinear.findViewById(R.id.checkbox);
                        checkBox.setVisibility(View.VISIBLE);


                        ((ViewGroup) extraLayout).addView(extrasLinear);
                        itemsPreguntas.add(extra);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // A check is accepted while the question's overall total is below
                                // quantityMax and this page's total is below quantityOriginal.
                                // With quantityOriginal 1 and the main picker at two copies
                                // (quantityMax 2), the first check on each page passes and brings
                                // the overall total to 2.
                                int total = cantidadPermitida.get(extra.getPreguntaID());
                                HashMap<Integer, Integer> cantidadCombo = combos.get(num);
                                int totalCombo = cantidadCombo.get(extra.getPreguntaID());
                                if (isChecked) {
                                    if (total < extra.getQuantityMax() && totalCombo < extra.getQuantityOriginal()) {
                                        Log.e("PASO CANTIDAD ", "ES PASO 4");
                                        total += 1;
                                        totalCombo += 1;
                                        cantidadPermitida.put(extra.getPreguntaID(), total);
                                        cantidadCombo.put(extra.getPreguntaID(), totalCombo);

                                        // The model child is shared by all pages, so its quantity
                                        // reflects the last change made on any page.
                                        extra.setQuantity(1);
                                    } else {
                                        // When this question is already full for this combo or
                                        // overall, the new choice replaces the others, like a
                                        // radio group. eliminarCheckbox unchecks every checked box
                                        // in the group, this one included. Each uncheck re-enters
                                        // this listener and writes both counters before the lines
                                        // below read them back and add this pick.
                                        Log.e("PASO CANTIDAD ", "ES PASO 5");
                                        eliminarCheckbox(layout);
                                        buttonView.setChecked(true);
                                        // Traced with quantityOriginal 1 and one other box already
                                        // checked: the two unchecks take both counters from 1 to
                                        // -1, the re-check brings them back to 0, and these lines
                                        // end them at 1, the same as a single pick.
                                        total = cantidadPermitida.get(extra.getPreguntaID()) + 1;
                                        totalCombo = cantidadCombo.get(extra.getPreguntaID()) + 1;
                                        cantidadPermitida.put(extra.getPreguntaID(), total);
                                        cantidadCombo.put(extra.getPreguntaID(), totalCombo);
                                        extra.setQuantity(1);

                                    }

                                } else {
                                    // Unchecking, including the unchecks made by eliminarCheckbox,
                                    // lowers both counters by one and clears the child's quantity.
                                    Log.e("PASO CANTIDAD ", "ES PASO 6");
                                    total -= 1;
                                    totalCombo -= 1;
                                    cantidadPermitida.put(extra.getPreguntaID(), total);
                                    cantidadCombo.put(extra.getPreguntaID(), totalCombo);
                                    extra.setQuantity(0);


                                }
                            }
                        });
                        // Checking the only option runs the listener above, so the pick is counted
                        // in both counters.
                        if (tamanio == 1) {
                            checkBox.setChecked(true);
                        }
                    } else {
                        // Other questions get a picker row capped at quantityOriginal, which
                        // becomes a checkbox row when quantityOriginal is 1.
                        final View extrasLinear = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView text = (TextView) extrasLinear.findViewById(R.id.name);
                        final TextView price = (TextView) extrasLinear.findViewById(R.id.price);
                        final QuantityPickerSmall small = (QuantityPickerSmall) extrasLinear.findViewById(R.id.picker);

                        if (extra.getMontoDolar().equals("$0,00")) {
                            price.setVisibility(View.GONE);
                        } else {
                            price.setVisibility(View.VISIBLE);
                            price.setText("+ " + extra.getMontoDolar());
                        }

                        small.setMax(extra.getQuantityOriginal());
                        final CheckBox checkBox = (CheckBox) extrasLinear.findViewById(R.id.checkbox);
                        if (extra.getQuantityOriginal() == 1) {
                            small.setVisibility(View.GONE);
                            checkBox.setVisibility(View.VISIBLE);

                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                    int total = cantidadPermitida.get(extra.getPreguntaID());
                                    HashMap<Integer, Integer> cantidadCombo = combos.get(num);
                                    int totalCombo = cantidadCombo.get(extra.getPreguntaID());
                                    if (isChecked) {
                                        Log.e("CAntidad", "lleva " + totalCombo);
                                        Log.e("CAntidad", "lleva2 " + total);
                                        Log.e("CAntidad", "max  " + extra.getQuantityMax());
                                        Log.e("CAntidad", "origin  " + extra.getQuantityOriginal());
                                        // Same rule as the checkbox rows above: overall total
                                        // below quantityMax and this page's total below
                                        // quantityOriginal.
                                        if (total < extra.getQuantityMax() && totalCombo < extra.getQuantityOriginal()) {
                                            Log.e("PASO CANTIDAD ", "ES PASO 1");
                                            total += 1;
                                            totalCombo += 1;
                                            cantidadPermitida.put(extra.getPreguntaID(), total);
                                            cantidadCombo.put(extra.getPreguntaID(), totalCombo);

                                            extra.setQuantity(1);
                                        } else {
                                            // When the question is already full, the new choice
                                            // replaces the others, like a radio group.
                                            // eliminarCheckbox unchecks every checked box in the
                                            // group, this one included. Each uncheck re-enters
                                            // this listener and writes both counters before the
                                            // lines below read them back and add this pick.
                                            Log.e("PASO CANTIDAD ", "ES PASO 2");
                                            eliminarCheckbox(layout);
                                            buttonView.setChecked(true);
                                            // Re-read after the unchecks, so these additions start
                                            // from the counts the listener left behind.
                                            total = cantidadPermitida.get(extra.getPreguntaID()) + 1;
                                            totalCombo = cantidadCombo.get(extra.getPreguntaID()) + 1;
                                            cantidadPermitida.put(extra.getPreguntaID(), total);
                                            cantidadCombo.put(extra.getPreguntaID(), totalCombo);
                                            extra.setQuantity(1);

                                        }

                                    } else {
                                        Log.e("PASO CANTIDAD ", "ES PASO 3");
                                        total -= 1;
                                        totalCombo -= 1;
                                        Log.e("PASO CANTIDAD ", "ES PASO entoncens " + extra.getName());
                                        cantidadPermitida.put(extra.getPreguntaID(), total);
                                        cantidadCombo.put(extra.getPreguntaID(), totalCombo);
                                        extra.setQuantity(0);

                                    }
                                }
                            });
                        }

                        ((ImageButton) small.findViewById(R.id.plusBtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A plus is taken only while the question is under quantityMax
                                // overall, this option's picker is under quantityOriginal and this
                                // page is under quantityOriginal. With quantityOriginal 3, picks
                                // of 2 on one option and 1 on another fill the page, and further
                                // plus taps on either are ignored.
                                int total = cantidadPermitida.get(extra.getPreguntaID());
                                HashMap<Integer, Integer> cantidadCombo = combos.get(num);
                                int totalCombo = cantidadCombo.get(extra.getPreguntaID());

                                if (total < extra.getQuantityMax() && small.getCounter() < extra.getQuantityOriginal() && totalCombo < extra.getQuantityOriginal()) {
                                    total += 1;
                                    totalCombo += 1;
                                    cantidadPermitida.put(extra.getPreguntaID(), total);
                                    cantidadCombo.put(extra.getPreguntaID(), totalCombo);
                                    small.increment();
                                    // Adds to the shared child's quantity rather than setting it,
                                    // so picks made on several pages accumulate there.
                                    extra.setQuantity(extra.getQuantity()+1);


                                }


                            }
                        });

                        ((ImageButton) small.findViewById(R.id.minusBtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                int total = cantidadPermitida.get(extra.getPreguntaID());
                                HashMap<Integer, Integer> cantidadCombo = combos.get(num);
                                int totalCombo = cantidadCombo.get(extra.getPreguntaID());
                                // Only the picker value guards this step, so a minus at zero
                                // changes no counter.
                                if (small.getCounter() > 0) {
                                    total -= 1;
                                    totalCombo -= 1;
                                    cantidadPermitida.put(extra.getPreguntaID(), total);
                                    cantidadCombo.put(extra.getPreguntaID(), totalCombo);
                                    small.decrement();
                                    extra.setQuantity(extra.getQuantity()-1);


                                }

                            }
                        });


                        text.setText(extra.getName());
                        // The picker value is set directly, without its plus handler; counters
                        // move here only through the checkbox listener, which is attached when
                        // quantityOriginal is 1.
                        if (tamanio == 1) {
                            small.setValue(1);
                            checkBox.setChecked(true);
                        }


                        ((ViewGroup) extraLayout).addView(extrasLinear);
                        itemsPreguntas.add(extra);
                    }

                }

            }
            linearObligatorio.addView(layout);
        }

        Log.e("Paso", "extra generales " + comidaModel.getChildren().size());


        LinearLayout linearGeneral = (LinearLayout) view.findViewById(R.id.generales);

        final ArrayList<MenuRestaurantExtras> itemsPreguntas2 = new ArrayList<>();

        // One block per general question, without the bold style and required label used for
        // mandatory ones.
        for (Map.Entry<Integer, String> item : preguntas.entrySet()) {

            final View layout = getLayoutInflater().inflate(R.layout.list_extras, null, true);
            final View extraLayout = layout.findViewById(R.id.extras);

            TextView pregunta = (TextView) layout.findViewById(R.id.question);
            pregunta.setText(item.getValue().toString());

            for (final MenuRestaurantExtras extra : comidaModel.getChildren()) {

                if (extra.getPreguntaID() == Integer.parseInt(item.getKey().toString())) {

                    // Children classified "0002" become checkbox rows with no listener; getCombos
                    // reads their checked state later, and they move no counter.
                    if (extra.getClasificacion().equals("0002")) {
                        final View extrasLinear = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView text = (TextView) extrasLinear.findViewById(R.id.name);
                        TextView price = (TextView) extrasLinear.findViewById(R.id.price);
                        text.setText(extra.getName());
                        price.setText(extra.getMontoDolar());
                        QuantityPickerSmall small = (QuantityPickerSmall) extrasLinear.findViewById(R.id.picker);
                        small.setVisibility(View.GONE);
                        CheckBox checkBox = (CheckBox) extrasLinear.findViewById(R.id.checkbox);
                        checkBox.setVisibility(View.VISIBLE);


                        ((ViewGroup) extraLayout).addView(extrasLinear);
                        itemsPreguntas2.add(extra);
                    } else {
                        final View extrasLinear = getLayoutInflater().inflate(R.layout.layout_extra, null, true);
                        TextView text = (TextView) extrasLinear.findViewById(R.id.name);
                        final TextView price = (TextView) extrasLinear.findViewById(R.id.price);
                        final QuantityPickerSmall small = (QuantityPickerSmall) extrasLinear.findViewById(R.id.picker);
                        // Other general extras use a picker capped at 10 whose label shows the
                        // running price.
                        small.setMax(10);


                        ((ImageButton) small.findViewById(R.id.plusBtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                small.increment();
                                int valor2 = small.getCounter();
                                // Example: a "$1,50" extra at count 3 parses to 1.5 and shows
                                // montoCantidad(1.5, 3), which is "$ 4,50".
                                String montoDolar = extra.getMontoDolar().trim().split("\\$")[1];
                                montoDolar = montoDolar.replace(".", "");
                                montoDolar = montoDolar.replace(",", ".");

                                Double montoCalcular = Double.parseDouble(montoDolar);

                                String stockMonto = montoCantidad(montoCalcular, valor2);

                                price.setText(stockMonto);

                            }
                        });

                        ((ImageButton) small.findViewById(R.id.minusBtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                small.decrement();

                                // Back at zero, the label returns to the unit price text.
                                if (small.getCounter() == 0) {
                                    price.setText(extra.getMontoDolar());

                                } else {

                                    int valor2 = small.getCounter();
                                    String montoDolar = extra.getMontoDolar().trim().split("\\$")[1];
                                    montoDolar = montoDolar.replace(".", "");
                                    montoDolar = montoDolar.replace(",", ".");

                                    Double montoCalcular = Double.parseDouble(montoDolar);

                                    String stockMonto = montoCantidad(montoCalcular, valor2);
                                    price.setText(stockMonto);

                                }
                            }
                        });


                        text.setText(extra.getName());
                        price.setText(extra.getMontoDolar());


                        ((ViewGroup) extraLayout).addView(extrasLinear);
                        itemsPreguntas2.add(extra);


                    }

                }

            }
            linearGeneral.addView(layout);
        }
        // Replaces the product's children with the general options laid out on this page, in block
        // order; getCombos reads this list when matching general rows.
        comidaModel.setChild(itemsPreguntas2);


        return view;
    }

    /**
     * Unchecks every visible checked box in one question block, and each uncheck runs that box's
     * listener, which lowers the counters. Picker rows, whose boxes are hidden, are left alone.
     */
    private void eliminarCheckbox(View layout) {
        LinearLayout linear = (LinearLayout) layout.findViewById(R.id.extras);
        for (int i = 0; i < linear.getChildCount(); i++) {
            View extrasLinear = linear.getChildAt(i);
            CheckBox checkbox = (CheckBox) extrasLinear.findViewById(R.id.checkbox);
            if (checkbox.getVisibility() == View.VISIBLE) {
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen before the key is passed on to the default handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
