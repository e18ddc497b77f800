/*
 * Lists restaurants for a chosen state and delivery method. A horizontal category strip filters
 * the list, and a search box queries the server. The intent bundle "DATA" supplies the first store
 * and category lists and an optional query, and the state spinner, filled from the "direccion"
 * preferences, drives every later reload through RestauranteViewModel. Each successful load
 * replaces both lists and rebuilds the list with search() before the strip with
 * setCategoriesList(), because the strip's click handler filters the adapter that search()
 * creates. The request flag lets the first spinner selection show the intent data without
 * fetching.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.CategoriesAdapter;
import com.pridavex.ubiimarketp.Adapters.SearchRestauranteRecycle;
import com.pridavex.ubiimarketp.Interfaz.Callbacks;
import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.RestauranteViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Activity_Restaurante extends AppCompatActivity {

    /**
     * Stores currently shown by the search list; replaced by a fresh copy on every successful
     * load.
     */
    public ArrayList<RestaurantModel> restaurantList;
    private RecyclerView list;
    private ArrayList<Category> categoriesList;
    private RecyclerView recyclerView;
    private CategoriesAdapter adapter;
    private SearchRestauranteRecycle adapterSearch;
    private LinearLayout mainLayout;
    private TextView sinResultados;
    private RelativeLayout progressLayout;
    SearchView buscador;
    private RestauranteViewModel viewModel;
    private Spinner direccionesLista;
    /**
     * Maps each spinner entry to the state value kept in preferences. It is loaded from
     * "hashEstados" in direcciones().
     */
    private HashMap<String, String> estadosIdLista = new HashMap<>();
    public ArrayList<String> estadosLista = new ArrayList<>();
    UserModel user;
    private String city;
    private Category filtro;
    private String deliveryID;
    private String cityId;
    /**
     * False until the first spinner selection has been handled, and while false that selection
     * shows the intent data instead of fetching. A non-empty incoming query sets it to true up
     * front, so even the first selection fetches.
     */
    Boolean request = false;
    /**
     * Last search text. When it is empty, reloads use the overload without a query.
     */
    private String palabraBusqueda = "";
    /**
     * Kept so setCategoriesList() can remove the previous listener before it adds a new one.
     */
    private RecyclerItemClickListener categoriasTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_restaurante);

        viewModel = ViewModelProviders.of(Activity_Restaurante.this)
                .get(RestauranteViewModel.class);

        mainLayout = findViewById(R.id.mainLayout);
        progressLayout = findViewById(R.id.progressLayout);
        buscador = findViewById(R.id.search_view);
        direccionesLista = findViewById(R.id.direccionLista);
        sinResultados = findViewById(R.id.sinResultados);

        // The SearchView's inner text field is looked up by its framework resource name so the app
        // font can be applied to it.
        int searchPlateId = buscador.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchPlate = buscador.findViewById(searchPlateId);

        searchPlate.setTypeface(ResourcesCompat.getFont(this, R.font.muliwght));

        // The "DATA" bundle must be present. These lists are what the first spinner selection
        // shows when no query came in.
        categoriesList = getIntent().getBundleExtra("DATA").getParcelableArrayList("CATEGORIES");
        restaurantList = getIntent().getBundleExtra("DATA").getParcelableArrayList("TIENDAS");

        // A non-empty QUERY is placed in the search box without submitting it, and request becomes
        // true so the first spinner selection loads with this query.
        if (getIntent().getBundleExtra("DATA").getString("QUERY") != null &&
                !getIntent().getBundleExtra("DATA").getString("QUERY").equals("")) {
            palabraBusqueda = getIntent().getBundleExtra("DATA").getString("QUERY");
            buscador.setQuery(palabraBusqueda, false);
            request = true;
        }

        cityId = getSharedPreferences("direccion", MODE_PRIVATE).getString("estado", "");
        // The delivery method defaults to "2" when none is stored.
        deliveryID = getSharedPreferences("info", MODE_PRIVATE).getString("metodoDelivery", "2");

        // menu() must run before menuTabbar(), which passes the parsed user on to the tab bar.
        menu();

        menuTabbar();

        direcciones();

        botones();

    }

    /**
     * Back brings Activity_Escritorio forward, where CLEAR_TOP with SINGLE_TOP reuses an existing
     * instance and removes the activities above it. It still calls super, so this screen finishes
     * too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), Activity_Escritorio.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }
        return super.onKeyDown(keyCode, event);
    }

    private void botones() {
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton busqueda = findViewById(R.id.busqueda);
        // Toggles between the search box and the state spinner, so only one of them is visible at
        // a time.
        busqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buscador.getVisibility() == View.VISIBLE) {
                    buscador.setVisibility(View.GONE);
                    direccionesLista.setVisibility(View.VISIBLE);
                } else {
                    buscador.setVisibility(View.VISIBLE);
                    direccionesLista.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads without a query. A failure or lost connection only drops the progress overlay and
     * keeps whatever list is already on screen.
     */
    private void loadRestaurant(String city, String delivery) {
        viewModel.loadRestaurants(city, delivery, new Callbacks.Callback2<List<RestaurantModel>, ArrayList<Category>>() {

            @Override
            public void onSuccess(List<RestaurantModel> model, ArrayList<Category> model2) {

                // The result is copied into a new ArrayList. search() rebuilds its adapter before
                // setCategoriesList(), whose click handler uses that adapter.
                restaurantList = new ArrayList<>(model);
                search();

                categoriesList = model2;

                setCategoriesList();

                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                sinResultados.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                sinResultados.setVisibility(View.GONE);
            }

            @Override
            public void noConnect(String message) {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                sinResultados.setVisibility(View.GONE);
            }
        }, this);
    }

    /**
     * Same flow as the overload without a query, but here a failure hides the list and shows the
     * returned message in sinResultados.
     */
    private void loadRestaurant(String city, String delivery, String query) {
        viewModel.loadRestaurants(city, delivery, query, new Callbacks.Callback2<List<RestaurantModel>, ArrayList<Category>>() {

            @Override
            public void onSuccess(List<RestaurantModel> model, ArrayList<Category> model2) {

                restaurantList = new ArrayList<>(model);
                search();

                categoriesList = model2;

                setCategoriesList();

                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                sinResultados.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                sinResultados.setText(message);
                sinResultados.setVisibility(View.VISIBLE);
            }

            @Override
            public void noConnect(String message) {
                progressLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                sinResultados.setVisibility(View.GONE);
            }
        }, this);
    }

    private void menuTabbar() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        Tabbar2 _taLayoutAdapter = new Tabbar2();
        ViewPager _pager = (ViewPager) findViewById(R.id.viewpager);
        _taLayoutAdapter.init(Activity_Restaurante.this, tabLayout, user, _pager, 5);
    }

    /**
     * Parses the stored "user" JSON from the "info" preferences into user, which the tab bar
     * receives.
     */
    private void menu() {
        SharedPreferences prefes = getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor setPrefes = prefes.edit();
        String userString = prefes.getString("user", "");
        Gson parser = new Gson();
        user = parser.fromJson(userString, UserModel.class);
    }

    /**
     * Fills the spinner from the "listaEstados" list and preselects the entry whose mapped value
     * equals the stored "estadoSeleccionado". It then installs the listener that handles every
     * change of state.
     */
    private void direcciones() {

        Gson fromHash = new Gson();
        SharedPreferences getstat = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        city = getstat.getString("estadoSeleccionado", "");
        estadosIdLista = fromHash.fromJson(getstat.getString("hashEstados", ""), new TypeToken<HashMap<String, String>>() {
        }.getType());
        estadosLista = fromHash.fromJson(getstat.getString("listaEstados", ""), new TypeToken<ArrayList<String>>() {
        }.getType());
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(Activity_Restaurante.this,
                R.layout.spinner_layout, estadosLista);
        direccionesLista.setAdapter(categoryAdapter);
        direccionesLista.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);


        //spinnerlist
        Iterator compare = estadosIdLista.entrySet().iterator();
        while (compare.hasNext()) {
            Map.Entry pair = (Map.Entry) compare.next();
            String listID = (String) pair.getKey();
            // Comprar Id
            if (pair.getValue().equals(city)) {

                Log.e("Estado", "Hashmap " + city);
                // A matching entry's key is spinner text, so its index in estadosLista is the
                // position to select. If several keys map to the same value, the last one iterated
                // wins.
                direccionesLista.setSelection(estadosLista.indexOf(listID));
            }
        }

        // Each selection shows the progress overlay, stores the chosen entry's value as both
        // "estado" and "estadoSeleccionado", and then reloads or shows data. The first call is
        // treated specially through request.
        direccionesLista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ((TextView) view).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                progressLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                Iterator compare = estadosIdLista.entrySet().iterator();
                while (compare.hasNext()) {
                    Map.Entry pair = (Map.Entry) compare.next();

                    if (pair.getKey().equals(estadosLista.get(i))) {
                        city = (String) pair.getValue();
                        SharedPreferences.Editor setstat = getSharedPreferences("direccion", Context.MODE_PRIVATE).edit();
                        setstat.putString("estado", (String) pair.getValue());
                        setstat.putString("estadoSeleccionado", (String) pair.getValue());
                        setstat.commit();
                        direccionesLista.setSelection(i);
                        // After the first call, or when a query came in, the list is fetched again
                        // for the new state, with the search text when one is set.
                        if (request) {
                            if (palabraBusqueda.equals(""))
                                loadRestaurant((String) pair.getValue(), deliveryID);
                            else
                                loadRestaurant((String) pair.getValue(), deliveryID, palabraBusqueda);
                        } else {
                            // This is the first call with no incoming query, so the lists from the
                            // intent are shown as they are. Every later selection will fetch.
                            request = true;
                            search();
                            setCategoriesList();
                            progressLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Rebuilds the list adapter over restaurantList on every call and registers the query listener
     * again, which replaces the previous one.
     */
    private void search() {
        list = findViewById(R.id.lv1);

        adapterSearch = new SearchRestauranteRecycle(this, restaurantList);

        list.setAdapter(adapterSearch);

        list.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        list.setNestedScrollingEnabled(false);

        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                Log.e("SUbmit", "CLICK");
                // The text is kept so that later spinner changes repeat this search for the new
                // state.
                palabraBusqueda = s;
                progressLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                loadRestaurant(city, deliveryID, s);

                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Nothing is filtered while typing; only a submit queries the server.
                return false;
            }
        });

        adapterSearch.notifyDataSetChanged();
    }

    /**
     * Rebuilds the horizontal category strip from categoriesList after each load.
     */
    private void setCategoriesList() {
        recyclerView = (RecyclerView) findViewById(R.id.rvTipos);

        adapter = new CategoriesAdapter(this, categoriesList);

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false));

        recyclerView.setNestedScrollingEnabled(false);

        // RecyclerView keeps every item touch listener added to it. Without removing the old one,
        // each reload would add another, and one tap would run the filter several times.
        if (categoriasTouchListener != null) {
            recyclerView.removeOnItemTouchListener(categoriasTouchListener);
        }
        categoriasTouchListener =
                new RecyclerItemClickListener(this, recyclerView,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                Log.e("PASO", "adapterSearch");
                                // Filters the current search adapter by the tapped category's
                                // getCategory() value. adapterSearch already exists here, because
                                // every caller runs search() before this method.
                                adapterSearch.getFilterTipo().filter(categoriesList.get(position).getCategory());
                            }

                            @Override
                            public void onLongItemClick(View view, int position) {

                            }
                        });
        recyclerView.addOnItemTouchListener(categoriasTouchListener);
    }
}
