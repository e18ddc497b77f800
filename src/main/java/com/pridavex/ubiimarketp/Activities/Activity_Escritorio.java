/*
 * Shows a home screen of merchants for the state picked in a spinner, with category chips, a promo
 * banner slider and a paged merchant list. onCreate resets stored preferences, wires the buttons,
 * fills the spinner from the "direccion" preferences, and loads the user before building the tab
 * bar. Merchants are fetched only when the spinner reports a selection. That calls
 * updateRestaurant, whose response on the main thread feeds setRestaurants, setCategories and
 * listBanners, then switches between the loading, main, no-merchants and error views. The merchant
 * list is shown in chunks taken from the full response, advanced by the shared currentSize cursor
 * as the outer scroll view reaches its bottom.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.pridavex.ubiimarketp.Adapters.CategoriesAdapter;
import com.pridavex.ubiimarketp.Adapters.PublicidadPromosAdapter;
import com.pridavex.ubiimarketp.Adapters.RestaurantGridAdapter;
import com.pridavex.ubiimarketp.Api.Request.MerchantRequest;
import com.pridavex.ubiimarketp.Api.Response.MerchantResponse;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.Model_Info_Restaurant;
import com.pridavex.ubiimarketp.Model.PublicidadModel;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.Merchant;
import com.pridavex.ubiimarketp.ModelData.Product;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.EscritorioViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Escritorio extends AppCompatActivity {
    private LinearLayout errorView;
    private RelativeLayout mainView, sinRestaurante;
    private EscritorioViewModel viewModel;
    private ProgressBar loadingView;
    private Spinner direccionesLista;
    /**
     * Maps each state name shown in the spinner to the value saved as "estado" and
     * "estadoSeleccionado" and sent as the request's city. It is loaded from JSON in the
     * "direccion" preferences.
     */
    private HashMap<String, String> estadosIdLista = new HashMap<>();
    /**
     * State names in spinner order. A spinner position indexes this list, and its entry is looked
     * up as a key of estadosIdLista.
     */
    public ArrayList<String> estadosLista = new ArrayList<>();
    private UserModel user;
    /**
     * First chunk of the latest response: at most 10 merchants, or the whole response when it has
     * 10 or fewer.
     */
    private ArrayList<RestaurantModel> tiendas;
    private String tipoComercioId;
    private ImageView imagenPerfil;
    private SearchView buscador;
    ImageButton buttonBuscar;
    private RecyclerView recyclerView, restaurantRecycler, promosRecycler;
    private ArrayList<Category> categories;
    private CategoriesAdapter adapter;
    private int iCurrentSelection;
    private static final String TAG = "Escritorio";
    private NestedScrollView nested;
    private String city;
    private ArrayList<Model_Info_Restaurant> comercioArrayListBanners;
    private ArrayList<PublicidadModel> publicidadLV;

    public static ArrayList<Model_Info_Restaurant> comercioArrayList = new ArrayList<>();
    /**
     * True from the moment a scroll-triggered chunk is scheduled until its delayed runnable
     * appends it. Repeated scroll events at the bottom therefore schedule only one load.
     */
    boolean isLoading = false;
    private int currentPage = 0;
    /**
     * One-based cursor into the full merchant response: currentSize - 1 is the index of the next
     * merchant to show. It must be 1 before a new response is paged, which the spinner listener
     * and pull-to-refresh ensure.
     */
    int currentSize = 1;
    /**
     * Set once the cursor's next limit reaches the response size. It stops the scroll listener
     * from loading more and from re-adding the footer.
     */
    boolean isLastPage = false;
    /**
     * Kept so setCategories can remove the previous touch listener before adding a new one.
     */
    private RecyclerItemClickListener categoryClickListener;
    /**
     * Holds each merchant request's subscription so onDestroy can dispose any pending call and
     * stop its callbacks reaching a destroyed activity.
     */
    private final CompositeDisposable merchantDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_escritorio);
        viewModel = ViewModelProviders.of(this).get(EscritorioViewModel.class);

        mainView = findViewById(R.id.mainView);
        loadingView = findViewById(R.id.loadingView);
        sinRestaurante = findViewById(R.id.sinRestaurantes);
        errorView = findViewById(R.id.errorView);
        restaurantRecycler = findViewById(R.id.restaurantRecycler);
        promosRecycler = findViewById(R.id.promosRecycler);

        // The loading view stays up until a merchant response or error arrives and hides it.
        loadingView.setVisibility(View.VISIBLE);

        mainView.setVisibility(View.GONE);


        categories = new ArrayList<>();

        direccionesLista = findViewById(R.id.direccionLista);
        buttonBuscar = findViewById(R.id.busqueda);
        buscador = findViewById(R.id.search_view);
        nested = findViewById(R.id.nestedScroll);

        // Empties the "comida" preferences synchronously each time this screen is created.
        SharedPreferences preferences = getSharedPreferences("comida", MODE_PRIVATE);
        preferences.edit().clear().commit();

        SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
        SharedPreferences.Editor editores = info.edit();
        // Default delivery method; a successful updateRestaurant writes its id to the same key
        // again.
        editores.putString("metodoDelivery" , "2");
        editores.commit();

        botones();
        direcciones();
        menu();
        menuTabbar();


    }

    private void direcciones() {

        Gson gson = new Gson();
        SharedPreferences sharedPreferencesDireccion = getSharedPreferences("direccion", MODE_PRIVATE);

        // Last chosen state value, matched against the map values below to preselect the spinner.
        city = sharedPreferencesDireccion.getString("estadoSeleccionado", "");
        estadosIdLista = gson.fromJson(sharedPreferencesDireccion.getString("hashEstados", ""), new TypeToken<HashMap<String, String>>() {
        }.getType());
        estadosLista = gson.fromJson(sharedPreferencesDireccion.getString("listaEstados", ""), new TypeToken<ArrayList<String>>() {
        }.getType());

        ArrayAdapter<String> ciudades = new ArrayAdapter<String>(this, R.layout.spinner_layout, estadosLista);
        direccionesLista.setAdapter(ciudades);
        direccionesLista.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        // Finds the entry whose value is the saved state and selects the position of its key in
        // the list. If several entries share that value, the last match wins; if none match, the
        // spinner keeps its current selection.
        for (Map.Entry<String, String> entry : estadosIdLista.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue().equals(city)) {
                Log.e("Estado", "Hashmap " + city);
                direccionesLista.setSelection(estadosLista.indexOf(key));

            }

        }

        iCurrentSelection = direccionesLista.getSelectedItemPosition();


        // This listener is the only path that fetches merchants, so the screen's first load
        // depends on the spinner reporting its selection here.
        direccionesLista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(ContextCompat.getColor(Activity_Escritorio.this.getApplicationContext(), R.color.black));
                loadingView.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.GONE);
                // Looks up the selected name among the map keys. The matching value becomes city,
                // is saved under both state keys, and is sent as the request's city.
                for (Map.Entry<String, String> entry : estadosIdLista.entrySet()) {

                    String key = entry.getKey();
                    if (key.equals(estadosLista.get(position))) {
                        city = entry.getValue();
                        SharedPreferences direccion = getSharedPreferences("direccion", MODE_PRIVATE);
                        SharedPreferences.Editor editor = direccion.edit();
                        editor.putString("estado", entry.getValue());
                        editor.putString("estadoSeleccionado", entry.getValue());
                        editor.commit();
                        direccionesLista.setSelection(position);
                        // Restarts paging so the new response is shown from its first merchant.
                        currentSize = 1;
                        getRestaurant(entry.getValue(), key);

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Forwards only the state value, with a fixed id of "2". updateRestaurant sends that id as the
     * request's first field and stores it as metodoDelivery on success; the id argument is not
     * passed on.
     */
    private void getRestaurant(String estado, String id) {
        updateRestaurant(estado, "2");
    }

    @Override
    public void onResume() {
        super.onResume();
        menu();
    }

    @Override
    protected void onDestroy() {
        // Disposes pending merchant requests before the activity is torn down.
        merchantDisposables.dispose();
        super.onDestroy();
    }

    private void menu() {
        SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
        SharedPreferences.Editor editores = info.edit();


        Gson gson = new Gson();
        // The user comes from the JSON stored under "user"; updateRestaurant reads its own copies
        // of these values from preferences.
        user = gson.fromJson(info.getString("user", ""), UserModel.class);
        tipoComercioId = info.getString("tipoComercioId", "");


    }

    private void menuTabbar() {
        TabLayout mTabLayout = findViewById(R.id.tabLayout);

        Tabbar2 tabbar2 = new Tabbar2();
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Passes the user field, so menu must have filled it first, as onCreate's call order does.
        tabbar2.init(this, mTabLayout, user, viewPager, 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Closes the screen on back, then still hands the key to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after every successful load and rebuilds the category strip from a copy of the response
     * list.
     */
    private void setCategories(List<Category> response) {
        categories = new ArrayList<>(response);
        recyclerView = findViewById(R.id.rvTipos);
        adapter = new CategoriesAdapter(getApplicationContext(), categories);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Removes the listener added by the previous load. Without this, each reload would stack
        // another listener on the same view, and one tap would open the restaurant screen once per
        // load.
        if (categoryClickListener != null) {
            recyclerView.removeOnItemTouchListener(categoryClickListener);
        }
        categoryClickListener =
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Opens the restaurant screen with the tapped category's name as QUERY and
                        // empty CATEGORIES and TIENDAS lists, the same bundle shape the search box
                        // sends.
                        Intent intent = new Intent(getApplicationContext(), Activity_Restaurante.class);
                        Bundle bundle = new Bundle();
                        Log.e("CATEGORIA ES", "ES " + categories.get(position).getCategory());
                        bundle.putParcelable("CATEGORY", null);
                        bundle.putString("QUERY", categories.get(position).getCategory());
                        bundle.putParcelableArrayList("CATEGORIES", new ArrayList<PublicidadModel>());
                        bundle.putParcelableArrayList("TIENDAS", new ArrayList<>());
                        intent.putExtra("DATA", bundle);
                        startActivity(intent);

                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                });
        recyclerView.addOnItemTouchListener(categoryClickListener);

    }

    /**
     * Shows the first chunk of the full response and installs the scroll listener that appends
     * later chunks. With 25 merchants, tiendas keeps the first 10 and isLastPage becomes false.
     * With 5, tiendas keeps all of them and isLastPage becomes true, though loadMoreThing below
     * sets it again by its own rule.
     */
    private void setRestaurants(ArrayList<RestaurantModel> response) {
        Log.e("Restaurant", "size " + response.size());

        if (response.size() > 10) {
            isLastPage = false;
            tiendas = new ArrayList<>(response.subList(0, 10));
        } else {
            tiendas = response;
            isLastPage = true;
        }

        // The adapter starts with tiendas, but loadMoreThing replaces its list with the first
        // chunk right after.
        RestaurantGridAdapter restaurantGridAdapter = new RestaurantGridAdapter(getApplicationContext(), restaurantRecycler, tiendas);


        restaurantRecycler.setAdapter(restaurantGridAdapter);
        restaurantRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        restaurantRecycler.setNestedScrollingEnabled(false);

        // setOnScrollChangeListener replaces the listener from an earlier load, so only the newest
        // response and adapter are paged.
        nested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Matches when the scroll position has reached the end of the last child and
                    // the scroll moved downward.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {

                        //code to fetch more data for endless scrolling
                        if (!isLastPage && !isLoading) {
                            Log.i("Restaurantes", "loadMoreItems: LOADING MORE ITEMS");
                            // The footer stays up during the one-second delay. The next chunk
                            // comes from the response already in memory, and no request is made
                            // here.
                            restaurantGridAdapter.addLoadingFooter();
                            isLoading = true;
                            currentPage++;


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    ArrayList<RestaurantModel> items = new ArrayList<>();
                                    // Adds items from index currentSize - 1 through nextLimit - 1.
                                    // With 25 merchants and currentSize 12, nextLimit 22 adds
                                    // indices 11 to 21 and leaves currentSize at 23. The next
                                    // scroll caps nextLimit at 25, sets isLastPage, and adds
                                    // indices 22 to 24.
                                    int nextLimit = currentSize + 10;

                                    if (nextLimit > response.size()) {
                                        nextLimit = response.size();
                                        isLastPage = true;
                                    }

                                    Log.e("Current Size", "Es " + currentSize);
                                    Log.e("NextLimit", "Es " + nextLimit);

                                    while (currentSize - 1 < nextLimit) {
                                        items.add(response.get(currentSize - 1));
                                        currentSize++;
                                    }
                                    // The footer is removed before the chunk is appended and
                                    // re-added only if more remain, so it ends up after the
                                    // appended merchants.
                                    restaurantGridAdapter.removeLoadingFooter();

                                    isLoading = false;

                                    restaurantGridAdapter.addAll(items);


                                    if (!isLastPage) {
                                        restaurantGridAdapter.addLoadingFooter();
                                    }
                                }
                            }, 1000);
                        }

                    }
                }
            }
        });


        // Shows the first chunk right away; currentSize must already be 1 here.
        loadMoreThing(restaurantGridAdapter, response);
    }


    /**
     * Takes the first chunk of the full list from the cursor and replaces the adapter's list with
     * it. With currentSize 1 and 25 merchants, nextLimit is 11, indices 0 to 10 are shown, and
     * currentSize becomes 12. With 5 merchants, nextLimit is capped at 5, isLastPage is set, and
     * all 5 are shown. The tiendas parameter is the full response, not the field of that name.
     */
    private void loadMoreThing(RestaurantGridAdapter restaurantGridAdapter, ArrayList<RestaurantModel> tiendas) {
        ArrayList<RestaurantModel> items = new ArrayList<>();
        int nextLimit = currentSize + 10;

        if (nextLimit > tiendas.size()) {
            nextLimit = tiendas.size();
            isLastPage = true;
        }

        Log.e("Current Size", "Es " + currentSize);
        Log.e("NextLimit", "Es " + nextLimit);

        while (currentSize - 1 < nextLimit) {
            items.add(tiendas.get(currentSize - 1));
            currentSize++;
        }
        restaurantGridAdapter.removeLoadingFooter();

        isLoading = false;

        // Unlike the scroll path, which appends with addAll, this replaces the list and drops
        // merchants from an earlier response.
        restaurantGridAdapter.setRestaurantList(items);


        if (!isLastPage) {
            restaurantGridAdapter.addLoadingFooter();
        }
    }

    /**
     * With no promotions, shows a single image that Glide loads from tipoComercioBanner; otherwise
     * shows the promotions in an auto-cycling slider.
     */
    private void listBanners(List<MenuRestaurantExtras> promociones, String tipoComercioBanner) {
        Gson gson = new Gson();
        String promo = gson.toJson(promociones);
        SliderView imageSlider = findViewById(R.id.imageSlider);
        ImageView imgDefault = findViewById(R.id.imgDefault);

        // An empty promotion list takes this branch; the slider is hidden so only the default
        // image takes the space.
        if (promociones.size() < 1) {

            imgDefault.setVisibility(View.VISIBLE);
            imageSlider.setVisibility(View.GONE);
            Glide.with(Activity_Escritorio.this).load(tipoComercioBanner).fitCenter().into(imgDefault);

        } else {

            imgDefault.setVisibility(View.GONE);
            imageSlider.setVisibility(View.VISIBLE);
            PublicidadPromosAdapter adapter = new PublicidadPromosAdapter(Activity_Escritorio.this, promociones);
            imageSlider.setSliderAdapter(adapter);
            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            imageSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);
            imageSlider.setIndicatorSelectedColor(Color.WHITE);
            imageSlider.setIndicatorUnselectedColor(Color.GRAY);
            // Together with the direction above, the slider moves right every 4 seconds once
            // auto-cycling starts.
            imageSlider.setScrollTimeInSec(4); //set scroll delay in seconds
            imageSlider.startAutoCycle();
        }
    }


    private void botones() {
        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search box and the state spinner share the header. Each tap shows one and
                // hides the other, expanding or collapsing the search view with it.
                if (buscador.getVisibility() == View.VISIBLE) {
                    buscador.setVisibility(View.GONE);
                    direccionesLista.setVisibility(View.VISIBLE);
                    buscador.onActionViewCollapsed();
                } else {
                    buscador.setVisibility(View.VISIBLE);
                    direccionesLista.setVisibility(View.GONE);
                    buscador.onActionViewExpanded();
                }
            }
        });

        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting a query opens the restaurant screen with the query and empty lists,
                // as a category tap does.
                Intent intent = new Intent(getApplicationContext(), Activity_Restaurante.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CATEGORY", null);
                bundle.putParcelableArrayList("CATEGORIES", new ArrayList<PublicidadModel>());
                bundle.putParcelableArrayList("TIENDAS", new ArrayList<RestaurantModel>());
                bundle.putString("QUERY", query);
                intent.putExtra("DATA", bundle);
                startActivity(intent);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });


        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor and rebuilds the spinner from the stored states. The refresh
                // indicator stops at once instead of waiting for any network result.
                currentSize = 1;
                direcciones();

                pullToRefresh.setRefreshing(false);
            }
        });


        ImageView backBtn = findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Requests the merchants for a state and shows the outcome. The request carries id, the user's
     * numeric id as text (or an empty string when no user is stored), the state value, the fixed
     * "Comercios", and the stored merchant-type id. The call runs on the IO scheduler and its
     * result is handled on the main thread.
     */
    private void updateRestaurant(String ciudad, String id) {

        SharedPreferences sharedPreferencesUserInfo = getSharedPreferences("info", MODE_PRIVATE);
        UserModel user;
        Gson gson = new Gson();
        user = gson.fromJson(sharedPreferencesUserInfo.getString("user", null), UserModel.class);
        String tipoId = sharedPreferencesUserInfo.getString("tipoComercioId", "");
        MerchantRequest request;

        if (user != null) {
            request = new MerchantRequest(id, Integer.toString(user.getId()), ciudad, "Comercios", tipoId);
        } else {
            request = new MerchantRequest(id, "", ciudad, "Comercios", tipoId);

        }

        Log.e("REQUEST", "ES " + new Gson().toJson(request));

        HttpClientSSL.getInterface(Activity_Escritorio.this).loadMerchant(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MerchantResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                merchantDisposables.add(d);
            }

            @Override
            public void onNext(MerchantResponse value) {
                Log.e("Escritorio", "MerchantResponse " + value.getR());
                Log.e("Escritorio", new Gson().toJson(value));
                // An r of "0" means success. Merchants, categories and banners are filled before
                // the main view is shown, and the id is saved as metodoDelivery.
                if (value.getR().equals("0")) {
                    setRestaurants((ArrayList<RestaurantModel>) Merchant.parseThisToModel(value.getComercios()));
                    setCategories(value.getListCategory());
                    listBanners(Product.parseThisToMenuRestaurantExtraList(value.getPromociones()), value.getTipoComercioBanner());
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    sinRestaurante.setVisibility(View.GONE);
                    mainView.setVisibility(View.VISIBLE);
                    buttonBuscar.setVisibility(View.VISIBLE);
                    SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
                    SharedPreferences.Editor editores = info.edit();
                    editores.putString("metodoDelivery" , id);
                    editores.commit();


                } else {
                    // Any other r hides the main view and makes the search button INVISIBLE, which
                    // keeps its space in the layout. A non-null merchant list clears the saved
                    // "estado" and shows the no-merchants view; a null list shows the error view.
                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.GONE);
                    buttonBuscar.setVisibility(View.INVISIBLE);
                    if (value.getComercios() != null) {
                        SharedPreferences direccion = getSharedPreferences("direccion", MODE_PRIVATE);
                        SharedPreferences.Editor editor = direccion.edit();
                        editor.putString("estado", "");
                        editor.commit();
                        sinRestaurante.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Any error from the request stream ends in the error view, and the search button
                // keeps whatever visibility it had.
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {

            }

        });


    }


}
