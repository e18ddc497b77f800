/*
 * Hosts the app's main screen as a four-page ViewPager (home, orders, favorites, profile), whose
 * pages are inflated up front and reached by index through PageAdapterTabs. onCreate reads the
 * starting page and the back behaviour from intent extras and loads the signed-in user from the
 * "info" preferences. It then builds the pager, fills every page and only afterwards wires the
 * page buttons. Home and favorites each bind a state spinner from the "direccion" preferences:
 * choosing a state stores its id, sets the shared city field and reloads either stores or
 * favorites for that state. Orders load page by page through PedidosViewModel, and the profile
 * shows a menu that depends on whether a user is signed in, refreshing the balance through an
 * RxJava call whose subscriptions are cleared in onDestroy.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.pridavex.ubiimarketp.Adapters.CategoriesAdapter;
import com.pridavex.ubiimarketp.Adapters.CategoriesNewAdapter;
import com.pridavex.ubiimarketp.Adapters.FavoritosAdapter;
import com.pridavex.ubiimarketp.Adapters.PageAdapterTabs;
import com.pridavex.ubiimarketp.Adapters.PaginationScrollListener;
import com.pridavex.ubiimarketp.Adapters.PedidosAdapter;
import com.pridavex.ubiimarketp.Adapters.PerfilAdapter;
import com.pridavex.ubiimarketp.Adapters.PromosNewAdapter;
import com.pridavex.ubiimarketp.Adapters.PublicidadAdapter;
import com.pridavex.ubiimarketp.Adapters.TiendasAdapter;
import com.pridavex.ubiimarketp.Api.Request.SaldoBalanceRequest;
import com.pridavex.ubiimarketp.Api.Response.SaldoBalanceResponse;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.Callbacks;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.Interfaz.UICallback;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Actualizar;
import com.pridavex.ubiimarketp.Model.AyudaModel;
import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.PublicidadModel;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.DashboardViewModel;
import com.pridavex.ubiimarketp.ViewModel.FavoritoViewModel;
import com.pridavex.ubiimarketp.ViewModel.PedidosViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_NuevoEscritorio extends AppCompatActivity {

    /**
     * When this holds "finish", each inner page's back button and the hardware back key close the
     * activity instead of returning to the home page. It is read from the "goTo" extra and
     * otherwise set to an empty string, so the equals checks on it never meet null.
     */
    String goTo;
    /**
     * Index of the page shown first: 0 home, 1 orders, 2 favorites, 3 profile. This matches the
     * order in which menuTabbar adds the pages, and the same index picks which tab starts with its
     * selected icon.
     */
    int whereIgo;

    /**
     * Holds the four inflated page views. getView(0..3) is how every other method reaches widgets,
     * so the page order set in menuTabbar is a contract that all those lookups depend on.
     */
    PageAdapterTabs adapterTab2;
    private TabLayout tabbar;
    private ViewPager vp;
    //Inicio
    private SwipeRefreshLayout mainView, getPullToRefreshPedidos;
    private LinearLayout errorView;
    private ProgressBar loadingView;
    private Spinner direccionesLista, spinnerDireccion;
    /**
     * Maps a state's display name to its id, deserialized from the "hashEstados" preference. The
     * spinners show names, while preferences and requests use ids.
     */
    private HashMap<String, String> estadosIdLista = new HashMap<>();
    /**
     * Display names in spinner order. A spinner position indexes this list, and the name found
     * there is the key looked up in estadosIdLista.
     */
    public ArrayList<String> estadosLista = new ArrayList<>();
    /**
     * Id of the chosen state, shared by the home and favorites spinners. Whichever spinner changed
     * last decides what the retry button reloads and what getFavoritos queries.
     */
    private String city;
    private RecyclerView recyclerView, promosRecycler, restaurantRecycler, recyclerViewPedidos, recyclerViewPerfil;
    private ProgressBar progressBarPedidos;
    /**
     * Labels of the profile menu, kept parallel to myCommerceImageList. perfilAyuda pairs the two
     * arrays by index, and the click handler in perfilList maps each position to an action, so
     * reordering one means updating the other two.
     */
    private String[] myCommerceNameList;
    private int[] myCommerceImageList;
    /**
     * Signed-in user, read from the "info" preferences by menu(). Null means nobody is signed in:
     * balance widgets are hidden, orders and favorites are not loaded, and pages 1 and 2 redirect
     * to login.
     */
    private UserModel user;
    private String userId;
    private SwipeRefreshLayout pullToRefresh;
    private PerfilAdapter adapterComercio;
    public ArrayList<AyudaModel> ayudaArrayList;
    ImageButton buttonBuscar;
    private SearchView buscadorSearchMain;

    //Favoritos
    private SearchView buscador;
    private ArrayList<Category> categoriasList;
    private CategoriesAdapter adapter;
    private FavoritosAdapter adapterSearch;
    private RelativeLayout loadingViewFav,texto;
    private LinearLayout mainViewFav;
    private TextView textoSinProductos;
    private ArrayList<MenuRestaurantExtras> favoritos = new ArrayList<>();

    //Pedidos
    private PedidosViewModel viewModelPedido;
    private PedidosAdapter adapterPedido;
    /**
     * Pagination state shared between pedidos2 and its scroll listener. currentPage is the last
     * page requested, isLoading blocks a second request while one is pending, and isLastPage stops
     * requests once the view model reports the end.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    int currentPage = PAGE_START;
    /**
     * Collects the subscriptions made by getSaldo, so that onDestroy can drop them and no balance
     * response reaches the views of a destroyed activity.
     */
    private final CompositeDisposable saldoDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_escritorio);
        // Hides the status bar for the whole screen before any page is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getIntent().getStringExtra("intent")!=null){
            // The "intent" extra arrives as a string and is parsed into the starting page index; a
            // non-numeric value makes parseInt throw and aborts onCreate. Without the extra, the
            // home page opens.
            whereIgo = Integer.parseInt(getIntent().getStringExtra("intent"));
        }else {
            whereIgo = 0;
        }

        if (getIntent().getStringExtra("goTo") != null){
            goTo = getIntent().getStringExtra("goTo");
        }else {
            goTo = "";
        }

        // menu() must run before menuTabbar, because building and filling the pages reads the user
        // field to decide what to load and whether to redirect to login.
        menu();
        menuTabbar();

        //Reiniciar Comida
        SharedPreferences prefsComida = getSharedPreferences("comida", Context.MODE_PRIVATE);
        // commit() writes synchronously, so these preferences are already emptied and
        // "metodoDelivery" already reset to "2" before any page of this screen reads them. This
        // happens on every creation of the activity.
        prefsComida.edit().clear().commit();
        SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("metodoDelivery", "2");
        editor.commit();
    }

    /**
     * Wires listeners on all four pages. It runs after runAllTabs because it uses fields those
     * loads assign, such as direccionesLista from direccionesList and buscador and
     * spinnerDireccion from favoritos.
     */
    private void botones() {
            //Botones Inicio
            buttonBuscar = adapterTab2.getView(0).findViewById(R.id.busqueda);
            buscadorSearchMain = adapterTab2.getView(0).findViewById(R.id.search_view);


        // The search field and the state spinner share one spot in the home header. Tapping the
        // button shows one and hides the other, expanding and focusing the field when it opens and
        // collapsing it when it closes.
        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buscadorSearchMain.getVisibility() == View.VISIBLE){
                    direccionesLista.setVisibility(View.VISIBLE);
                    buscadorSearchMain.setVisibility(View.GONE);
                    buscadorSearchMain.onActionViewCollapsed();
                }else {
                    buscadorSearchMain.setVisibility(View.VISIBLE);
                    direccionesLista.setVisibility(View.GONE);
                    buscadorSearchMain.requestFocus();
                    buscadorSearchMain.onActionViewExpanded();
                }
            }
        });

        buscadorSearchMain.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query opens Activity_Restaurante with a "DATA" bundle that holds a
                // null category, empty category and store lists, and the query text. Returning
                // false leaves the SearchView's default submit handling in place.
                Intent intentRest = new Intent(getApplicationContext(), Activity_Restaurante.class);
                Bundle bundleRest = new Bundle();
                bundleRest.putParcelable("CATEGORY", null);
                bundleRest.putParcelableArrayList("CATEGORIES", new ArrayList<Category>());
                bundleRest.putParcelableArrayList("TIENDAS", new ArrayList<RestaurantModel>());
                bundleRest.putString("QUERY", query);
                intentRest.putExtra("DATA", bundleRest);
                startActivity(intentRest);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


            // The home page's pull-to-refresh layout is the same view menuTabbar stored as
            // mainView; getRestaurant toggles its visibility while stores load.
            pullToRefresh = adapterTab2.getView(0).findViewById(R.id.pullToRefresh);


            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refreshing re-binds the home state spinner from preferences and, for a
                    // signed-in user, refreshes the balance. Stores themselves are reloaded
                    // through the spinner's selection listener, not called directly here.
                    direccionesList();
                    if (user != null) {
                        getSaldo();
                    }
                    // The refresh indicator is switched off at once; while a reload runs,
                    // getRestaurant shows loadingView instead.
                    pullToRefresh.setRefreshing(false);
                }
            });
            //Botones Pedidos
            getPullToRefreshPedidos = adapterTab2.getView(1).findViewById(R.id.pullToRefresh);

            getPullToRefreshPedidos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // pedidos2 rebuilds the orders list from the first page, so a refresh discards
                    // pages loaded by scrolling.
                    pedidos2();
                    getPullToRefreshPedidos.setRefreshing(false);
                }
            });

            //Botones perfil
            ImageButton referido = adapterTab2.getView(3).findViewById(R.id.shared);
            referido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    // The share text carries the user's referral code. The button sits on the
                    // profile page, whose referral block perfil hides when no user is signed in.
                    String shareBody = "Mi código UbiiGo es: " + user.getReferido();

                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ubii Go");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Comparte via"));
                }
            });

            //Botones Favoritos
            ImageButton btnBuscar = adapterTab2.getView(2).findViewById(R.id.busqueda);

            // Same toggle as on the home page, between the favorites search field and the
            // favorites state spinner, but without expanding or focusing the field.
            btnBuscar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buscador.getVisibility() == View.VISIBLE){
                        buscador.setVisibility(View.GONE);
                        spinnerDireccion.setVisibility(View.VISIBLE);
                    }else{
                        buscador.setVisibility(View.VISIBLE);
                        spinnerDireccion.setVisibility(View.GONE);
                    }
                }
            });

        Button reintentar = adapterTab2.getView(0).findViewById(R.id.reintentar);
        reintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads stores for the city field, which is the id last chosen in either
                // spinner.
                getRestaurant(city);
            }
        });

        // VOLVER AL INICIO (INICIO)
        ImageButton backBtn = adapterTab2.getView(1).findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each inner page's back button either closes the activity when goTo is "finish"
                // or returns the pager to the home page. The favorites and profile buttons below
                // and onKeyDown apply the same rule.
                if (goTo.equals("finish")){
                    finish();
                }else {
                    vp.setCurrentItem(0);
                }
            }
        });
        ImageButton backBtnFav = adapterTab2.getView(2).findViewById(R.id.backBtn);
        backBtnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goTo.equals("finish")){
                    finish();
                }else {
                    vp.setCurrentItem(0);
                }
            }
        });
        ImageButton backBtnProfile = adapterTab2.getView(3).findViewById(R.id.backBtn);
        backBtnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goTo.equals("finish")){
                    finish();
                }else {
                    vp.setCurrentItem(0);
                }
            }
        });
        // VOLVER AL INICIO (FIN)
    }

    /**
     * Builds the pager and fills its pages, then hands over to runAllTabs and botones. The page
     * layouts are inflated in a fixed order (home, orders, favorites, profile), and that order
     * defines the index every getView call uses.
     */
    private void menuTabbar() {
        //Iconos
        tabbar = findViewById(R.id.tabLayout);

        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.content_nuevo_escritorio_vp, null, true);
        View view1 = inflater.inflate(R.layout.activity_pedidos, null, true);
        View view2 = inflater.inflate(R.layout.activity_favoritos, null, true);
        View view3 = inflater.inflate(R.layout.activity_perfil, null, true);
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(view);
        arrayList.add(view1);
        arrayList.add(view2);
        arrayList.add(view3);

        final Drawable menuHome = getResources().getDrawable(R.drawable.img_menu_home);
        final Drawable menuPedido = getResources().getDrawable(R.drawable.img_menu_pedidos);
        final Drawable menuFavorito = getResources().getDrawable(R.drawable.img_menu_favoritos);
        final Drawable menuPerfil = getResources().getDrawable(R.drawable.img_menu_perfil);

        final Drawable menuHomeSelected = getResources().getDrawable(R.drawable.img_menu_home_selected);
        final Drawable menuPedidoSelected = getResources().getDrawable(R.drawable.img_menu_pedidos_selected);
        final Drawable menuFavoritoSelected = getResources().getDrawable(R.drawable.img_menu_favoritos_selected);
        final Drawable menuPerfilSelected = getResources().getDrawable(R.drawable.img_menu_perfil_selected);

        // Two icon lists indexed like the pages. The loop below and onPageSelected give the
        // current page its selected icon and every other page its plain one.
        final ArrayList<Drawable> icons = new ArrayList<>();

        icons.add(menuHome);
        icons.add(menuPedido);
        icons.add(menuFavorito);
        icons.add(menuPerfil);

        final ArrayList<Drawable> iconsSelected = new ArrayList<>();

        iconsSelected.add(menuHomeSelected);
        iconsSelected.add(menuPedidoSelected);
        iconsSelected.add(menuFavoritoSelected);
        iconsSelected.add(menuPerfilSelected);


        vp= (ViewPager) findViewById(R.id.viewpager);
        vp.setVisibility(View.VISIBLE);
        adapterTab2=new PageAdapterTabs(arrayList,getApplicationContext());
        vp.setAdapter(adapterTab2);
        // Linking the tab bar to the pager creates one tab per page, which is why getTabAt(0..3)
        // returns tabs whose icons can be set next.
        tabbar.setupWithViewPager(vp);
        // The loop bound of 4 matches the four pages added above. Example: whereIgo 2 gives tab 2
        // the selected favorites icon and tabs 0, 1 and 3 their plain icons.
        for (int i = 0; i < 4; i++) {
            if (i == whereIgo) {
                tabbar.getTabAt(i).setIcon(iconsSelected.get(i));
            } else {
                tabbar.getTabAt(i).setIcon(icons.get(i));
            }
        }
        // Opens the pager on the requested page; the page-change listener is attached only further
        // down, so this first selection does not run its login check.
        vp.setCurrentItem(whereIgo);
        ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams)vp.getLayoutParams();
        // Layout params are in pixels, so this reserves 80 pixels below the pager regardless of
        // screen density.
        mlp.bottomMargin=80;
        vp.requestLayout();

        // The home page starts with only the loading indicator visible; getRestaurant's success
        // callback swaps it for the content.
        mainView = adapterTab2.getView(0).findViewById(R.id.pullToRefresh);
        mainView.setVisibility(View.GONE);
        loadingView = adapterTab2.getView(0).findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        errorView = adapterTab2.getView(0).findViewById(R.id.errorView);
        errorView.setVisibility(View.GONE);


        // Opening directly on orders or favorites without a signed-in user starts the login screen
        // with "dashboard" as its "intent" extra and closes this one. The orders case also sets
        // goTo to "cerrar" first.
        if(whereIgo!=0){
            if(whereIgo ==1) {
                goTo = "cerrar";
                if (user == null) {
                    Intent intent = new Intent(getApplicationContext(), Activity_Login.class);
                    intent.putExtra("intent", "dashboard");
                    startActivity(intent);
                    finish();
                }
            }


            if(whereIgo ==2) {
                if (user == null) {
                    Intent intent = new Intent(getApplicationContext(), Activity_Login.class);
                    intent.putExtra("intent", "dashboard");
                    startActivity(intent);
                    finish();
                }
            }

        }


        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < 4; i++) {
                    if (i == position) {
                        tabbar.getTabAt(i).setIcon(iconsSelected.get(i));
                    } else {
                        tabbar.getTabAt(i).setIcon(icons.get(i));
                    }
                }

                if (position == 0) {
                    Log.e("SELECCIONO","PEDIDOS");

                } else if (position == 1) {
                    Log.e("SELECCIONO","PEDIDOS");
                    if (user == null) {
                        Intent intent = new Intent(getApplicationContext(), Activity_Login.class);
                        intent.putExtra("intent", "dashboard");
                        startActivity(intent);
                        finish();
                    }

                } else if (position == 2) {

                    if (user == null) {
                        Intent intent = new Intent(getApplicationContext(), Activity_Login.class);
                        intent.putExtra("intent", "dashboard");
                        startActivity(intent);
                        finish();

                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages are filled before listeners are attached, because botones reads fields that these
        // loads assign.
        runAllTabs();
        botones();
    }

    /**
     * Orders and favorites load only with a signed-in user, since pedidos2 reads user.getId().
     * Home and profile are filled in either case and adapt to a null user themselves.
     */
    public void runAllTabs() {
        direccionesList();
        saldo();
        if (user != null){
            pedidos2();
            favoritos();
        }
        perfil();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("On","Resumen");
        // Re-reads the launch extras on every resume. goTo, which the back handlers check, ends up
        // as the intent's "goTo" value or an empty string, even if menuTabbar changed it during
        // onCreate.
        if (getIntent().getStringExtra("intent")!=null){
            whereIgo = Integer.parseInt(getIntent().getStringExtra("intent"));
        }else {
            whereIgo = 0;
        }

        if (getIntent().getStringExtra("goTo") != null){
            goTo = getIntent().getStringExtra("goTo");
        }else {
            goTo = "";
        }
        Log.e("Resume","es "+goTo);
        Log.e("Resume","es "+whereIgo);

    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy disposes pending balance requests, so onNext cannot
        // update views or preferences afterwards. Unlike dispose(), clear() leaves the container
        // able to accept new subscriptions.
        saldoDisposables.clear();
        super.onDestroy();
    }
    //---------------------------------------------------------------------------------------
    //Inicio
    private void direccionesList() {
        // Binds the home page's state spinner from preferences. Its selection listener, not this
        // method, sets city and starts the store load.
        direccionesLista = adapterTab2.getView(0).findViewById(R.id.direccionLista);

        Gson gson = new Gson();

        SharedPreferences prefs = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        String estadoTexto = prefs.getString("estadoSeleccionado", ""); //se guarda el id del estado
        city = estadoTexto;
        // Both values are JSON saved elsewhere. Gson returns null for the empty default, so this
        // method needs the states to have been saved beforehand; otherwise the adapter and the
        // loop below receive null.
        estadosIdLista = gson.fromJson(prefs.getString("hashEstados", ""), new TypeToken<HashMap<String, String>>() {
        }.getType());
        estadosLista = gson.fromJson(prefs.getString("listaEstados", ""), new TypeToken<ArrayList<String>>() {
        }.getType());
        // The spinner shows names in estadosLista order, so a spinner position is also an index
        // into that list.
        ArrayAdapter<String> adapterColor = new ArrayAdapter<String>(this, R.layout.spinner_layout, estadosLista);
        direccionesLista.setAdapter(adapterColor);

        //Selecciona los colores para el spinner
        direccionesLista.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        // Restores the saved choice by reverse lookup: find the name whose id equals the stored
        // id, then select that name's index in estadosLista. Example: names ["A","B"], map {A=5,
        // B=7} and saved "7" select index 1.
        for (Map.Entry<String, String> entry : estadosIdLista.entrySet()) {
            final String key = entry.getKey(); //Obtengo la key
            if (entry.getValue().equals(estadoTexto)) {
                Log.e("Estado", "Hashmap " + city);
                direccionesLista.setSelection(estadosLista.indexOf(key)); //Recorro la lista de los estados
            }
        }

        direccionesLista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                // A selected position is turned back into an id by scanning the map for the name
                // at that position. The id becomes city, is stored under both "estado" and
                // "estadoSeleccionado", and is passed to getRestaurant. Example: position 1 in
                // ["A","B"] with {B=7} loads stores for "7".
                for (final Map.Entry<String, String> entry : estadosIdLista.entrySet()) {
                    if (entry.getKey().equals(estadosLista.get(position))) {
                        city = entry.getValue();
                        SharedPreferences prefs = getSharedPreferences("direccion", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("estado", entry.getValue());
                        editor.putString("estadoSeleccionado", entry.getValue());
                        editor.commit();
                        direccionesLista.setSelection(position);
                        Log.e("PASO POR","DIRECCION LISTA");
                        getRestaurant(entry.getValue());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void listBanners(ArrayList<PublicidadModel> slider) {
            // Binds the top slider to the banner list returned by the dashboard load and starts it
            // cycling to the right every 4 seconds, with white and gray page indicators.
            SliderView sliderView = adapterTab2.getView(0).findViewById(R.id.imageSlider);
            PublicidadAdapter adapter = new PublicidadAdapter(this, slider);
            sliderView.setSliderAdapter(adapter);
            sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);
            sliderView.setIndicatorSelectedColor(Color.WHITE);
            sliderView.setIndicatorUnselectedColor(Color.GRAY);
            sliderView.setScrollTimeInSec(4);
            sliderView.startAutoCycle();
    }

    private void setCategories(List<Category> category, String today) {

        // category must hold at least seven items, otherwise subList throws. The first seven plus
        // a synthetic "Otros" entry with id 0 fill a four-column grid of two rows, and the
        // remainder goes to the adapter as a second list. Example: 12 categories give 8 grid cells
        // and 5 items in segunda.
        List<Category> primera = new ArrayList<>(category.subList(0, 7));
        List<Category> segunda = new ArrayList<>(category.subList(7, category.size()));
        //Agrego visibilidad en otros
        Category last = new Category(0, "Otros", today);
        primera.add(last);

        recyclerView = adapterTab2.getView(0).findViewById(R.id.rvTipos);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        CategoriesNewAdapter categoriesNewAdapter = new CategoriesNewAdapter(getApplicationContext(), primera, segunda, this);
        // setHasStableIds makes RecyclerView rely on getItemId returning a fixed value per item;
        // the other home adapters below declare the same.
        categoriesNewAdapter.setHasStableIds(true);
        recyclerView.setAdapter(categoriesNewAdapter);
        // Nested scrolling is off so the grid moves with its parent instead of scrolling on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setPublicidadIntermedia(final ArrayList<PublicidadModel> intermedia) {

        // The horizontal promotions row on the home page is filled from the "intermedia" list of
        // the dashboard response.
        promosRecycler = adapterTab2.getView(0).findViewById(R.id.promosRecycler);

        PromosNewAdapter promosAdapter = new PromosNewAdapter(getApplicationContext(), intermedia);
        promosAdapter.setHasStableIds(true);
        promosRecycler.setAdapter(promosAdapter);
        promosRecycler.setNestedScrollingEnabled(false);
        promosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                // force width of viewHolder here, this will override layout_width from xml
                lp.width = (int) (getWidth() / 2.1);
                return true;
            }
        });
    }

    private void setRestaurants(List<RestaurantModel> tiendas) {
        HashMap<String, List<RestaurantModel>> restaurantsPublicidadId = new HashMap<>();
        ArrayList<String> titulosPublicidades = new ArrayList<>();

        // Groups stores by advertisement title: stores A (title X), B (Y) and C (X) become X ->
        // [A, C] and Y -> [B]. Each group then gets its own inflated section with a title and a
        // horizontal list.
        for (RestaurantModel restaurant: tiendas) {
            if (!titulosPublicidades.contains(restaurant.getTituloPublicidad())) {
                titulosPublicidades.add(restaurant.getTituloPublicidad());
            }
            if (restaurantsPublicidadId.containsKey(restaurant.getTituloPublicidad())) {
                restaurantsPublicidadId.get(restaurant.getTituloPublicidad()).add(restaurant);
            } else {
                List<RestaurantModel> id = new ArrayList<>();
                id.add(restaurant);
                restaurantsPublicidadId.put(restaurant.getTituloPublicidad(), id);
            }
        }

        // Sections follow HashMap iteration order, which does not follow the order in which stores
        // arrived. The container is emptied first, so a reload replaces the sections instead of
        // adding duplicates.
        Iterator it = restaurantsPublicidadId.entrySet().iterator();
        LinearLayout comerciosPublicidad = adapterTab2.getView(0).findViewById(R.id.comerciosPublicidad);
        comerciosPublicidad.removeAllViews();
        ArrayList<View> restaurants = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            final List<RestaurantModel> restaurantsList = (List<RestaurantModel>) pair.getValue();
            final String tituloPublicidad = (String) pair.getKey();

            View tiendaView = getLayoutInflater().inflate(R.layout.recycle_tiendas, null, true);
            TextView titulo = tiendaView.findViewById(R.id.titulo);
            titulo.setText(tituloPublicidad);

            restaurantRecycler = tiendaView.findViewById(R.id.restaurantRecycler);
            TiendasAdapter tiendasAdapter = new TiendasAdapter(getApplicationContext(), restaurantRecycler, restaurantsList);
            tiendasAdapter.setHasStableIds(true);
            restaurantRecycler.setAdapter(tiendasAdapter);
            restaurantRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            restaurantRecycler.setNestedScrollingEnabled(false);
            restaurants.add(tiendaView);
            // The listener is attached per section, so restaurantsList is the group that section
            // was built from and position indexes into that group.
            restaurantRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, restaurantRecycler, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    Log.i("onClick", "Alguna tienda");
                    RestaurantModel restaurante = restaurantsList.get(position);
                    SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // A tap stores the chosen store as JSON, together with its commerce type, in
                    // the "info" preferences and then opens the menu screen. The intent carries no
                    // extras, so that screen has to read these preferences.
                    editor.putString("restaurante", new Gson().toJson(restaurante));
                    editor.putString("tipoComercioId", restaurante.getTipoComercio());
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(), Activity_Restaurant_Menu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));

        }


        for (View rests: restaurants) {
            comerciosPublicidad.addView(rests);
        }

    }

    /**
     * Shows the loading state, then asks DashboardViewModel, obtained through ViewModelProviders
     * and so tied to this activity, for the stores of the given state id with the fixed second
     * argument "2".
     */
    private void getRestaurant(String city) {
        pullToRefresh.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        ViewModelProviders.of(Activity_NuevoEscritorio.this)
                .get(DashboardViewModel.class)
                .loadRestaurants(city, "2", new Callbacks.Callback4<List<RestaurantModel>, ArrayList<PublicidadModel>, List<Category>, ArrayList<PublicidadModel>, String>() {

                    @Override
                    public void onSuccess(List<RestaurantModel> tiendas, ArrayList<PublicidadModel> intermedia, List<Category> category, ArrayList<PublicidadModel> slider, String today) {
                        // On success the response's four parts fill the slider, the store
                        // sections, the category grid and the promotions row, and only after that
                        // is the content shown.
                        listBanners(slider);
                        setRestaurants(tiendas);
                        setCategories(category, today);
                        setPublicidadIntermedia(intermedia);
                        errorView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        mainView.setVisibility(View.VISIBLE);
                        pullToRefresh.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e("FAIL", "onFailure: " + msg);
                        try {
                            // A failure message is parsed as JSON. A "deprecado" value of "1"
                            // opens the update dialog with the "M" text; otherwise the "comercios"
                            // array decides what to show. A missing key makes getString or
                            // getJSONArray throw, which leads to the catch block and the error
                            // view.
                            JSONObject jsonObject = new JSONObject(msg);
                            loadingView.setVisibility(View.GONE);
                            pullToRefresh.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            if (jsonObject.getString("deprecado").equals("1")) {
                                Dialog_Actualizar cdd = new Dialog_Actualizar(Activity_NuevoEscritorio.this, jsonObject.getString("M"));
                                cdd.show();
                            }else if (jsonObject.getJSONArray("comercios") != null) {
                                // isNull(0) is true both for a null first element and for an empty
                                // array. In that case the saved "estado" is cleared and the accept
                                // button restarts from the splash screen; otherwise the error view
                                // with its retry button is shown.
                                if (jsonObject.getJSONArray("comercios").isNull(0)) {
                                    SharedPreferences prefs = getSharedPreferences("direccion", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("estado", "");
                                    editor.commit();
                                    errorView.setVisibility(View.GONE);
                                    Button aceptar = adapterTab2.getView(0).findViewById(R.id.aceptar);
                                    aceptar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(v.getContext(), Activity_Splash.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }else {
                                    errorView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            loadingView.setVisibility(View.GONE);
                            pullToRefresh.setVisibility(View.GONE);
                            mainView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void noConnect(String message) {
                        // Without a connection the content is hidden and the error view offers the
                        // retry button wired in botones.
                        Log.e("ERROR", "noConnect: " + message);
                        loadingView.setVisibility(View.GONE);
                        pullToRefresh.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        mainView.setVisibility(View.GONE);
                    }
                }, this);
    }

    /**
     * Loads the user from the "info" preferences. Gson yields null for the empty default, which is
     * how the rest of the activity detects a signed-out visitor.
     */
    private void menu(){
        SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        user = new Gson().fromJson(prefs.getString("user", ""), UserModel.class);
    }

    /**
     * Shows the stored balance on the home page for a signed-in user and caches the user id as
     * text; with no user, the whole balance block is hidden. getSaldo calls this again after
     * storing a fresh balance.
     */
    private void saldo(){

        if (user != null) {
            userId = Integer.toString(user.getId());
            TextView saldo = adapterTab2.getView(0).findViewById(R.id.balance);
            saldo.setText(user.getSaldo());
        }else {
            RelativeLayout layoutSaldo = adapterTab2.getView(0).findViewById(R.id.buttons);
            layoutSaldo.setVisibility(View.GONE);
        }
    }
    //======================== Pedidos ============================================
    private void pedidos2() {
        // Rebuilds the orders list from scratch: a fresh adapter, the page reset to 0, and the
        // progress bar shown over a hidden list until the first page arrives.
        progressBarPedidos = (ProgressBar) adapterTab2.getView(1).findViewById(R.id.rvPedidosProgress);
        recyclerViewPedidos = (RecyclerView) adapterTab2.getView(1).findViewById(R.id.rvPedidos);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerViewPedidos.setLayoutManager(linearLayoutManager);
        adapterPedido= new PedidosAdapter(this);
        recyclerViewPedidos.setAdapter(adapterPedido);
        currentPage = PAGE_START;

        viewModelPedido = ViewModelProviders.of(Activity_NuevoEscritorio.this).get(PedidosViewModel.class);
        progressBarPedidos.setVisibility(View.VISIBLE);
        recyclerViewPedidos.setVisibility(View.GONE);

        // Old scroll listeners are removed first, because each refresh calls this method again and
        // stacked listeners would each request the next page.
        recyclerViewPedidos.clearOnScrollListeners();
        recyclerViewPedidos.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                Log.i("PEDIDOS", "loadMoreItems: LOADING MORE ITEMS");
                adapterPedido.addLoadingFooter();
                isLoading = true;
                currentPage += 1;
                viewModelPedido.loadPedidosClientes(currentPage,
                        new UICallback<ArrayList<DeliveryModel>>() {
                            @Override
                            public void onSuccess(ArrayList<DeliveryModel> deliveries) {
                                // The footer is removed before appending and is added back only
                                // when the view model reports more pages, so it stays at the end
                                // of the list while further pages remain.
                                adapterPedido.removeLoadingFooter();
                                isLoading = false;
                                progressBarPedidos.setVisibility(View.GONE);
                                adapterPedido.addAll(deliveries);
                                isLastPage = viewModelPedido.lastPage();
                                if (!isLastPage) adapterPedido.addLoadingFooter();
                            }

                            @Override
                            public void onFailure(String msg) {
                                adapterPedido.removeLoadingFooter();
                                isLoading = false;
                                // Both failure paths clear isLoading as well, otherwise the
                                // listener would never request another page.
                                currentPage -= 1;
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    TextView text = adapterTab2.getView(1).findViewById(R.id.mensaje);
                                    text.setText(jsonObject.getString("M"));
                                    text.setVisibility(View.VISIBLE);
                                } catch (JSONException e) {
                                    Log.e("Error en parseo", e.toString());
                                }

                            }

                            @Override
                            public void noConnect(String message) {
                                adapterPedido.removeLoadingFooter();
                                isLoading = false;
                                currentPage -= 1;
                                progressBarPedidos.setVisibility(View.GONE);
                                TextView msg = adapterTab2.getView(1).findViewById(R.id.mensaje);
                                msg.setText("No se pudo conectar con el servidor");
                                msg.setVisibility(View.VISIBLE);
                            }
                        }, Integer.toString(user.getId()), Activity_NuevoEscritorio.this);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Consulta de pedidos.
        viewModelPedido.loadPedidosClientes(currentPage,
                new UICallback<ArrayList<DeliveryModel>>() {
                    @Override
                    public void onSuccess(ArrayList<DeliveryModel> deliveries) {
                        // The first page replaces the adapter's contents through setDeliveries,
                        // while later pages append through addAll. isLastPage comes from the view
                        // model, so a single-page result stops further requests.
                        isLastPage = viewModelPedido.lastPage();
                        adapterPedido.setDeliveries(deliveries);
                        recyclerViewPedidos.setVisibility(View.VISIBLE);
                        progressBarPedidos.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e("onFailure", msg);
                        try {
                            progressBarPedidos.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(msg);
                            TextView text = (TextView) findViewById(R.id.mensaje);
                            text.setText(jsonObject.getString("M"));
                            text.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            Log.e("Error en parseo", e.toString());
                        }
                    }

                    @Override
                    public void noConnect(String message) {
                        Log.e("noConnect", message);
                        // The message view on the orders page reports the lost connection, while
                        // the list stays hidden because it is only made visible on success.
                        isLoading = false;
                        progressBarPedidos.setVisibility(View.GONE);
                        TextView msg = adapterTab2.getView(1).findViewById(R.id.mensaje);
                        msg.setText("No se pudo conectar con el servidor");
                        msg.setVisibility(View.VISIBLE);
                    }
                }, Integer.toString(user.getId()), Activity_NuevoEscritorio.this);
    }

    //======================== Favoritos ============================================
    private void favoritos(){
        // Looks up the favorites page widgets and binds its state spinner. The spinner's selection
        // listener is what calls getFavoritos for the chosen city.
        buscador = adapterTab2.getView(2).findViewById(R.id.search_view);
        spinnerDireccion = adapterTab2.getView(2).findViewById(R.id.direccionLista);
        loadingViewFav = adapterTab2.getView(2).findViewById(R.id.progressLayout);
        mainViewFav = adapterTab2.getView(2).findViewById(R.id.mainLayout);
        texto = adapterTab2.getView(2).findViewById(R.id.sinProductos);
        direcciones();
    }

    public void getFavoritos() {
        Log.e("FAVORITOS","GET");
        loadingViewFav.setVisibility(View.VISIBLE);
        mainViewFav.setVisibility(View.GONE);
        texto.setVisibility(View.GONE);
        // Shows the loading layout, then loads favorites for the current city. A new
        // FavoritoViewModel is created on each call rather than taken from ViewModelProviders.
        FavoritoViewModel favViewModel = new FavoritoViewModel();

        favViewModel.loadFavoritos(
                city,
                new Callbacks.Callback2<ArrayList<MenuRestaurantExtras>, ArrayList<Category>>() {
                    @Override
                    public void onSuccess(ArrayList<MenuRestaurantExtras> fav,ArrayList<Category> category) {
                        Log.e("FAVORITOS","success");
                        // Both lists are kept in fields, and search() builds a new list adapter
                        // over favoritos, so each reload replaces the list and its filter.
                        favoritos = fav;
                        categoriasList = category;
                        search();
                        loadingViewFav.setVisibility(View.GONE);
                        mainViewFav.setVisibility(View.VISIBLE);
                        texto.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e("FAVORITOS", "onFailure: " + msg);
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            // The server's "M" text is shown in the empty-state layout in place of
                            // the list.
                            String text = jsonObject.getString("M");
                            loadingViewFav.setVisibility(View.GONE);
                            mainViewFav.setVisibility(View.GONE);
                            textoSinProductos = adapterTab2.getView(2).findViewById(R.id.mensajeSinProductos);
                            textoSinProductos.setText(text);
                            texto.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            loadingViewFav.setVisibility(View.GONE);
                            mainViewFav.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void noConnect(String message) {
                        Log.e("FAVORITOS", "noConnect: " + message);
                        loadingViewFav.setVisibility(View.GONE);
                        mainViewFav.setVisibility(View.GONE);
                        texto.setVisibility(View.VISIBLE);
                        // The connection message is shown in the same empty-state text view used
                        // for server messages.
                        textoSinProductos = adapterTab2.getView(2).findViewById(R.id.mensajeSinProductos);
                        textoSinProductos.setText(message);
                    }
                }, this);
    }

        public void deleteFavoritos(final MenuRestaurantExtras fav, final int position) {
        loadingViewFav.setVisibility(View.VISIBLE);
        mainViewFav.setVisibility(View.GONE);
        texto.setVisibility(View.GONE);
        FavoritoViewModel favViewModel = new FavoritoViewModel();

        // Deletes one favorite by its detail id and shows the loading layout meanwhile. On
        // success, the dialog's close button reloads the list through getFavoritos.
        favViewModel.deleteFavoritos(
                Integer.toString(fav.getIdDetalle()),
                new Callbacks.Callback<String>() {
                    @Override
                    public void onSuccess(String msg) {

                        loadingViewFav.setVisibility(View.GONE);
                        mainViewFav.setVisibility(View.VISIBLE);
                        texto.setVisibility(View.GONE);

                        SweetAlertDialog kDialog = new SweetAlertDialog(Activity_NuevoEscritorio.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(msg)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        getFavoritos();
                                    }
                                });
                        kDialog.show();
                        // The dialog's buttons and title are styled after show(), once its layout
                        // exists; every dialog in this class follows this order.
                        Button btn = kDialog.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(ContextCompat.getColor(Activity_NuevoEscritorio.this,R.color.naranja_ubii));
                        btn.setBackgroundResource(R.drawable.inputroundednaranja);
                        TextView text = kDialog.findViewById(R.id.title_text);
                        text.setTextSize(12);
                        loadingViewFav.setVisibility(View.GONE);
                        mainViewFav.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e("FAVORITOS", "onFailure: " + msg);
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            loadingViewFav.setVisibility(View.GONE);
                            mainViewFav.setVisibility(View.VISIBLE);
                            SweetAlertDialog kDialog = new SweetAlertDialog(Activity_NuevoEscritorio.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(jsonObject.getString("M"))
                                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            kDialog.show();
                            Button btn = kDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_NuevoEscritorio.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            TextView text = kDialog.findViewById(R.id.title_text);
                            text.setTextSize(12);
                        } catch (JSONException e) {
                            loadingViewFav.setVisibility(View.GONE);
                            mainViewFav.setVisibility(View.VISIBLE);
                            // When the failure message is not JSON, the raw text becomes the
                            // dialog title instead of the "M" field.
                            SweetAlertDialog kDialog = new SweetAlertDialog(Activity_NuevoEscritorio.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(msg)
                                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            kDialog.show();
                            Button btn = kDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(Activity_NuevoEscritorio.this,R.color.naranja_ubii));
                            btn.setBackgroundResource(R.drawable.inputroundednaranja);
                            TextView text = kDialog.findViewById(R.id.title_text);
                            text.setTextSize(12);
                        }
                    }

                    @Override
                    public void noConnect(String message) {
                        Log.e("FAVORITOS", "noConnect: " + message);
                        loadingViewFav.setVisibility(View.GONE);
                        // With no connection, both the loading and main layouts are hidden and no
                        // dialog is shown.
                        mainViewFav.setVisibility(View.GONE);
                    }
                }, this);
    }


    private void setCategory() {
        RecyclerView recyclerView = findViewById(R.id.rvTipos);

        adapter = new CategoriesAdapter(this, categoriasList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Log.e("PASO", "click categoria");
                adapterSearch.getFilterTipo().filter(categoriasList.get(position).getCategory());
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

    }
    private void search() {
        ListView listView = findViewById(R.id.lv1);
        // Binds the favorites ListView to a new FavoritosAdapter over favoritos. Each text change
        // in the search field goes to the adapter's filter, and submitting adds no action of its
        // own.
        adapterSearch = new FavoritosAdapter(this, favoritos );
        listView.setAdapter(adapterSearch);
        listView.setNestedScrollingEnabled(false);
        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapterSearch.getFilter().filter(newText);
                return false;
            }
        });
    }

    /**
     * Same state-spinner logic as direccionesList, applied to the favorites page. It restores the
     * saved id, and a new selection stores the id under both preference keys, updates city and
     * reloads favorites instead of stores.
     */
    private void direcciones() {
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        String estadoTexto = prefs.getString("estadoSeleccionado", ""); //se guarda el id del estado
        city = estadoTexto;
        estadosIdLista = gson.fromJson(prefs.getString("hashEstados", ""), new TypeToken<HashMap<String, String>>() {
        }.getType());
        estadosLista = gson.fromJson(prefs.getString("listaEstados", ""), new TypeToken<ArrayList<String>>() {
        }.getType());
        ArrayAdapter<String> adapterColor = new ArrayAdapter<String>(this, R.layout.spinner_layout, estadosLista);
        spinnerDireccion.setAdapter(adapterColor);

        //Selecciona los colores para el spinner
        spinnerDireccion.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        for (Map.Entry<String, String> entry : estadosIdLista.entrySet()) {
            final String key = entry.getKey(); //Obtengo la key
            if (entry.getValue().equals(estadoTexto)) {
                Log.e("Estado", "Hashmap " + city);
                spinnerDireccion.setSelection(estadosLista.indexOf(key)); //Recorro la lista de los estados
            }
        }

        spinnerDireccion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                for (final Map.Entry<String, String> entry : estadosIdLista.entrySet()) {
                    if (entry.getKey().equals(estadosLista.get(position))) {
                        city = entry.getValue();
                        SharedPreferences prefs = getSharedPreferences("direccion", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("estado", entry.getValue());
                        editor.putString("estadoSeleccionado", entry.getValue());
                        editor.commit();
                        spinnerDireccion.setSelection(position);
                        // city is already updated, so getFavoritos queries the state just picked.
                        getFavoritos();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    //----------------------------------------------------------------------------------------------------
    //Perfil
    public void perfil(){
        Log.e("PERFIL", "ENTRO");
        //La lista cambia dependiendo si hay o no un user
        TextView textUser = adapterTab2.getView(3).findViewById(R.id.textoUser);
        TextView nombre = adapterTab2.getView(3).findViewById(R.id.user);
        LinearLayout referido = adapterTab2.getView(3).findViewById(R.id.refe);
        LinearLayout monto = adapterTab2.getView(3).findViewById(R.id.monto);
        // With no user, only two entries appear, terms and sign-in, and the name, referral and
        // balance blocks are hidden. With a user there are eight entries, the stored balance is
        // shown, and getSaldo fetches a fresh one.
        if (user == null){
            myCommerceNameList = new String[]{"Términos y condiciones","Iniciar sesión"};
            myCommerceImageList = new int[]{R.drawable.img_terminos, R.drawable.img_cerrarsesion};
            textUser.setVisibility(View.GONE);
            nombre.setVisibility(View.GONE);
            referido.setVisibility(View.GONE);
            monto.setVisibility(View.GONE);
        }else {
            //Consultar el saldo para loguearlo y usarlo en la app.
            getSaldo();
            myCommerceNameList = new String[]{"Mi información","Cambiar contraseña","Métodos de pago","Contáctanos","Direcciones","Buzón de sugerencias","Términos y condiciones", "Cerrar sesión"};
            myCommerceImageList = new int[]{R.drawable.img_informacion,R.drawable.img_ayuda,R.drawable.img_metodos,R.drawable.img_configuraciones,R.drawable.img_map_location,R.drawable.img_notificaciones,R.drawable.img_terminos,R.drawable.img_cerrarsesion};
            textUser.setVisibility(View.VISIBLE);
            nombre.setVisibility(View.VISIBLE);
            referido.setVisibility(View.VISIBLE);
            monto.setVisibility(View.VISIBLE);
            nombre.setText(user.getEmail());

            TextView codigo = adapterTab2.getView(3).findViewById(R.id.referido);
            codigo.setText(user.getReferido());
            TextView balance = adapterTab2.getView(3).findViewById(R.id.balance);
            balance.setText(user.getSaldo());
        }
        // perfilList must run after both arrays are set, since perfilAyuda reads them.
        perfilList();

        TextView versionName = adapterTab2.getView(3).findViewById(R.id.version);
        versionName.setText("Versión "+"2.0.8");
    }

    /**
     * Pairs label i with icon i. Both arrays must have the same length, or reading the icon array
     * past its end throws. Example: signed out gives two items, the terms entry with its icon and
     * the sign-in entry with the logout icon.
     */
    private ArrayList<AyudaModel> perfilAyuda(){
        ArrayList<AyudaModel> ayudas = new ArrayList<>();
        for (int i = 0; i < myCommerceNameList.length; i++) {
            AyudaModel ayu = new AyudaModel();
            ayu.setName(myCommerceNameList[i]);
            ayu.setImage_drawable(myCommerceImageList[i]);
            ayudas.add(ayu);
        }
        return ayudas;
    }

    /**
     * Builds the profile menu from perfilAyuda. The touch listener decides what each row does
     * using its position together with the user field.
     */
    private void perfilList(){
        recyclerViewPerfil = adapterTab2.getView(3).findViewById(R.id.menu_recyler);
        ayudaArrayList = perfilAyuda();
        adapterComercio = new PerfilAdapter(this,ayudaArrayList );
        recyclerViewPerfil.setAdapter(adapterComercio);
        recyclerViewPerfil.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerViewPerfil.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), recyclerViewPerfil, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Positions must match the order of myCommerceNameList. Signed out: 0
                        // opens the terms document and 1 opens login and closes this screen.
                        // Signed in: 0 to 6 open their screens or the terms document, and 7 asks
                        // to sign out.
                        if (user == null ){
                            if(position ==0){
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/assets/TERMINOS_Y_CONDICIONES_CLIENTE_APP.PDF"));
                                startActivity(intent);
                            }else {
                                //opcion de logearse
                                Intent intent = new Intent(view.getContext(), Activity_Login.class);
                                intent.putExtra("intent","dashboard");
                                startActivity(intent);
                                finish();
                            }
                        }else {
                            if(position ==0){
                                Intent intent = new Intent(view.getContext(), Activity_Configuracion.class);
                                startActivity(intent);
                            }else if(position ==1){
                                Intent intent = new Intent(view.getContext(), Activity_ChangePassword.class);
                                startActivity(intent);
                            }else if(position ==2){
                                Intent intent = new Intent(view.getContext(), Activity_MetodosPago.class);
                                startActivity(intent);
                            }else if(position ==3){
                                Intent intent = new Intent(view.getContext(), Activity_AtencionCliente.class);
                                startActivity(intent);
                            }else if(position == 4){
                                Intent intent = new Intent(view.getContext(), Activity_Direcciones.class);
                                startActivity(intent);
                            }else if(position ==5){
                                Intent intent = new Intent(view.getContext(), Activity_Buzon.class);
                                startActivity(intent);
                            }else if(position == 6){
                                // The signed-in terms entry opens the same PDF as the signed-out
                                // entry, but wrapped in an embedded document-viewer address.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.google.com/gview?embedded=true&url=http://terms.example/assets/TERMINOS_Y_CONDICIONES_CLIENTE_APP.PDF"));
                                startActivity(intent);
                            }else if (position ==7){

                                // Sign-out asks for confirmation in a dialog that tapping outside
                                // or pressing back cannot dismiss, so one of its two buttons must
                                // be chosen.
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_NuevoEscritorio.this, SweetAlertDialog.WARNING_TYPE);
                                sweetAlertDialog.setTitleText("¿Estás seguro que quieres salir de UbiiGo?");
                                sweetAlertDialog.setCancelText("Cancelar");
                                sweetAlertDialog.setConfirmText("Aceptar");
                                sweetAlertDialog.showCancelButton(true);
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        //Borra la sesión de este usuario
                                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
                                        // Confirming wipes the "info", "comida" and "direccion"
                                        // preferences, starts the splash screen and then calls
                                        // logout(). logout still reads user.getId() from the
                                        // in-memory field, which is unaffected by clearing the
                                        // preferences.
                                        prefs.edit().clear().commit();
                                        SharedPreferences prefsComida = getApplicationContext().getSharedPreferences("comida", Context.MODE_PRIVATE);
                                        prefsComida.edit().clear().commit();
                                        //Borra la direccion guardada
                                        SharedPreferences prefsDireccion = getApplicationContext().getSharedPreferences("direccion", Context.MODE_PRIVATE);
                                        prefsDireccion.edit().clear().commit();
                                        Intent intent = new Intent(getApplicationContext(), Activity_Splash.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        logout();
                                        finish();
                                    }
                                });
                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                });
                                sweetAlertDialog.show();
                                sweetAlertDialog.setCanceledOnTouchOutside(false);
                                sweetAlertDialog.setCancelable(false);
                                Button btn = sweetAlertDialog.findViewById(R.id.confirm_button);
                                btn.setBackgroundColor(ContextCompat.getColor(Activity_NuevoEscritorio.this,R.color.naranja_ubii));
                                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                                btn.setTextSize(14);
                                Button btncancel = sweetAlertDialog.findViewById(R.id.cancel_button);
                                btncancel.setBackgroundColor(ContextCompat.getColor(Activity_NuevoEscritorio.this,R.color.grisoscuro_ubii));
                                btncancel.setBackgroundResource(R.drawable.inputroundedgris);
                                btncancel.setTextSize(14);
                                TextView text = sweetAlertDialog.findViewById(R.id.title_text);
                                text.setTextSize(12);
                            }
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );
    }

    /**
     * Requires a non-null user because it reads user.getId(); its callers check for that. The
     * request runs on the IO scheduler and results arrive on the main thread, where views may be
     * touched.
     */
    public void getSaldo(){
        SaldoBalanceRequest saldoRequest =  new SaldoBalanceRequest(Integer.toString(user.getId()));

        HttpClientSSL.getInterface(this).saldoBalance(saldoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaldoBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        saldoDisposables.add(d);
                    }

                    @Override
                    public void onNext(SaldoBalanceResponse saldoBalanceResponse) {
                        Log.i("Escritorio", "SaldoResponse " + saldoBalanceResponse.getR());
                        Log.i("Escritorio", new Gson().toJson(saldoBalanceResponse));
                        // An R of "0" marks success: the USD and VES balances are copied into
                        // user, and the user is saved back to "info" as JSON. The profile balance
                        // is then updated, and menu() plus saldo() reload the user from
                        // preferences and refresh the home balance. Any other R, and any error, is
                        // only logged.
                        if(saldoBalanceResponse.getR().equals("0")) {
                            user.setSaldo(saldoBalanceResponse.getBalanceSaldoUSD());
                            user.setSaldoBs(saldoBalanceResponse.getBalanceSaldoVES());
                            Log.e("SALDO","ES "+user.getSaldoBs());
                            SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("user", new Gson().toJson(user));
                            editor.commit();
                            TextView balance = adapterTab2.getView(3).findViewById(R.id.balance);
                            balance.setText(saldoBalanceResponse.getBalanceSaldoUSD());
                            menu();
                            saldo();
                        }else {
                            Log.e("Dashboard", "Error al consultar el saldo");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Dashboard", "Error al consultar el saldo");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //Main
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. With goTo "finish" the activity closes; on the home page, the
        // whole task is finished and the process exits; on any other page, the pager returns to
        // home. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goTo.equals("finish")){
                finish();
            }else {
                Log.e("KeyDown","ES "+vp.getCurrentItem());
                if (vp.getCurrentItem() == 0){
                    finishAffinity();
                    System.exit(0);
                }else {
                    vp.setCurrentItem(0);
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tells the server the client session has ended. It builds a JSON body with the client id,
     * type "cliente" and two empty fields, and sends it to the "/Logout/cliente" path through
     * DoCahsOutCashtHttpHandler with an OkHttp client built from ContextSSL. Results are only
     * logged, and nothing else here depends on them.
     */
    private void logout() {
        JSONObject params = new JSONObject();

        try {
            params.put("clienteId", Integer.toString(user.getId()));
            params.put("tipo", "cliente");
            params.put("scod", "");
            params.put("u_id", "");
            Log.i("LOGOUT", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback myRequestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String r) {
                Log.i("Logout ", "Correcto");
            }

            @Override
            public void onFailure(String r) {

                Log.i("Logout ", "Fallo " +r);

            }

            @Override
            public void noConnect(String r) {

                Log.i("Logout ", "Fallo");

            }
        };

        ContextSSL sll = new ContextSSL();
        SSLContext sslContext = sll.context(this);
        // A new SSL context and client are built for this single call rather than reusing the
        // interface that getSaldo uses.
        OkHttpClient mSslClient = new HttpClientSSL().init(sslContext, sll);
        new DoCahsOutCashtHttpHandler(myRequestCallback, mSslClient).execute("/Logout/cliente", params.toString());
    }

}
