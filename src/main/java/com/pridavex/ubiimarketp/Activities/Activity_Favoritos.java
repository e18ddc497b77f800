/*
 * Shows the user's saved favorites for a chosen state, with a horizontal category strip and a text
 * search over the list. On create, the state spinner is filled from the "direccion" preferences,
 * the user is read from "info", and the tab bar is set up. Picking a state saves its id and calls
 * getFavoritos. On success, that call replaces Favoritos and categoriasList, then rebuilds both
 * adapters. The fields city, filtro and adapterSearch are shared between the spinner, category and
 * search listeners, and deleteFavoritos reloads through the same getFavoritos path.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.CategoriesAdapter;
import com.pridavex.ubiimarketp.Adapters.FavoritosAdapter;
import com.pridavex.ubiimarketp.Interfaz.Callbacks;
import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.FavoritoViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Favoritos extends AppCompatActivity {
    private Spinner spinner;
    /**
     * State id (a value of estadosIdLista, not the display name). It is sent to loadFavoritos and
     * written back to preferences when the spinner changes.
     */
    private String city;
    /**
     * Maps state display name to state id, parsed from the "hashEstados" preference.
     */
    private HashMap<String, String> estadosIdLista;
    /**
     * State names in spinner order, so indexOf(name) gives the spinner position for a name.
     */
    private ArrayList<String> estadosLista;
    private UserModel user;
    private CategoriesAdapter adapter;
    /**
     * Kept so setCategory can remove the previous listener before adding a new one. Without this,
     * each reload would stack another touch listener on the strip and one tap would filter several
     * times.
     */
    private RecyclerItemClickListener categoriaClickListener;
    private SearchView buscador;
    private FavoritosAdapter adapterSearch;
    private ArrayList<Category> categoriasList;
    /**
     * Last tapped category. It outlives reloads so search() can reapply it to the freshly built
     * list adapter.
     */
    private Category filtro;

    /**
     * loadingView and mainView are toggled as a pair: loading shows the first and hides the
     * second, and success reverses them.
     */
    private RelativeLayout loadingView;
    private LinearLayout mainView;
    
    /**
     * Replaced wholesale by each successful load; the list adapter is rebuilt over the new list
     * rather than updated.
     */
    private ArrayList<MenuRestaurantExtras> Favoritos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // init must run first because botones reads the buscador and spinner fields that init
        // assigns.
        init();
        botones();
    }

    private void init() {
        buscador = findViewById(R.id.search_view);
        spinner = findViewById(R.id.direccionLista);

        loadingView = findViewById(R.id.progressLayout);
        mainView = findViewById(R.id.mainLayout);

        direcciones();
        // menu must run before menuTabbar, which passes the user loaded here to the tab bar.
        menu();
        menuTabbar();
    }


    private void menu() {
        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // If "user" was never stored, the default "" is parsed, and Gson returns null for empty
        // input, so user would be null.
        user = gson.fromJson(preferences.getString("user", ""), UserModel.class);
    }

    private void menuTabbar() {
        TabLayout tabs = findViewById(R.id.tabLayout);
        Tabbar2 menTabbar = new Tabbar2();
        ViewPager pager = findViewById(R.id.viewpager);
        // The user object is handed on here, which is why menu() has to have filled it already.
        menTabbar.init(this, tabs, user, pager, 2);
    }

    private void direcciones() {
        Gson gson = new Gson();
        SharedPreferences pref = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        city = pref.getString("estadoSeleccionado", "");
        // This code expects "hashEstados" and "listaEstados" to have been stored earlier; the
        // loops below iterate estadosIdLista and index estadosLista directly.
        estadosIdLista = gson.fromJson(pref.getString("hashEstados", ""), new TypeToken<HashMap<String, String>>() {
        }.getType());
        estadosLista = gson.fromJson(pref.getString("listaEstados", ""), new TypeToken<ArrayList<String>>() {
        }.getType());

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.spinner_layout,
                estadosLista);
        spinner.setAdapter(adapter);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        // Reverse lookup from the stored id to a name, then to a position. For example, with
        // {"A":"7","B":"9"}, city "9" and list ["A","B"], the spinner selects position 1. If no id
        // matches, the spinner keeps its default selection.
        for (Map.Entry<String, String> entry : estadosIdLista.entrySet()) {
            String nombreEstado = entry.getKey();
            if (entry.getValue().equals(city)) {
                Log.e("Estado", "Hashmap " + city);
                spinner.setSelection(estadosLista.indexOf(nombreEstado));
            }
        }


        // Nothing else in the startup path calls getFavoritos, so the first load depends on this
        // listener reporting the spinner's selection.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                for (Map.Entry<String, String> entry : estadosIdLista.entrySet()) {

                    // Maps position to name through estadosLista, then scans the map for that name
                    // to get the id. Only the matching entry saves and reloads.
                    if (entry.getKey().equals(estadosLista.get(position))) {
                        city = entry.getValue();
                        SharedPreferences preferences = getSharedPreferences("direccion", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("estado", entry.getValue());
                        editor.putString("estadoSeleccionado", entry.getValue());
                        // The id is stored under both keys so the next visit's direcciones
                        // reselects this state. commit writes synchronously before the reload
                        // starts.
                        editor.commit();
                        spinner.setSelection(position);
                        getFavoritos();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each call creates a new FavoritoViewModel and puts the screen into loading state. On failure
     * or no connection, both views end hidden, so nothing but the surrounding layout remains until
     * another state is picked.
     */
    public void getFavoritos(){
        loadingView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);

        FavoritoViewModel model = new FavoritoViewModel();
        model.loadFavoritos(city, new Callbacks.Callback2<ArrayList<MenuRestaurantExtras>, ArrayList<Category>>() {
            @Override
            public void onSuccess(ArrayList<MenuRestaurantExtras> favoritos, ArrayList<Category> categorias) {
                // Fields are replaced before setCategory and search because both read them rather
                // than the callback arguments.
                Favoritos = favoritos;
                categoriasList = categorias;

                // setCategory runs before search, but its tap listener uses adapterSearch only
                // when tapped, and search has assigned it by then.
                setCategory();
                search();

                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String mensaje) {
                Log.e("FAVORITOS", "onFailure: " + mensaje );
                try {
                    // Parsing only selects a branch; both branches hide both views.
                    JSONObject jsonObject = new JSONObject(mensaje);

                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.GONE);
                } catch (JSONException ex) {
                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.GONE);
                }
            }

            @Override
            public void noConnect(String mensaje) {
                Log.e("FAVORITOS", "noConnect: " + mensaje );
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
            }
        }, this);
    }

    /**
     * The server is addressed by the item's idDetalle converted to a string. The success dialog
     * reloads the list only when its confirm button is pressed.
     */
    public void deleteFavoritos(MenuRestaurantExtras item, int id){
        FavoritoViewModel model = new FavoritoViewModel();
        model.deleteFavoritos(Integer.toString(item.getIdDetalle()),  new Callbacks.Callback<String>() {
            @Override
            public void onSuccess(String mensaje) {
                SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Favoritos.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(mensaje)
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                getFavoritos();
                            }
                        });
                pDialog.show();
                // Button and title styling are applied after show(), once the dialog's views
                // exist.
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Favoritos.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);

                TextView txt = pDialog.findViewById(R.id.title_text);
                txt.setTextSize(12);

                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String mensaje) {
                Log.e("FAVORITOS", "onFailure: " + mensaje );
                try {
                    // A JSON error shows the text under key "M". If the message isn't JSON, or has
                    // no "M", getString or the constructor throws before any dialog is built, and
                    // the catch branch shows the raw message instead.
                    JSONObject jsonObject = new JSONObject(mensaje);

                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.VISIBLE);

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Favoritos.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(jsonObject.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    pDialog.show();

                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Favoritos.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                    TextView txt = pDialog.findViewById(R.id.title_text);
                    txt.setTextSize(12);

                } catch (JSONException ex) {
                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.VISIBLE);

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Favoritos.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(mensaje)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    pDialog.show();
                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Favoritos.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                    TextView txt = pDialog.findViewById(R.id.title_text);
                    txt.setTextSize(12);
                }
            }

            @Override
            public void noConnect(String mensaje) {
                Log.e("FAVORITOS", "noConnect: " + mensaje );
                loadingView.setVisibility(View.GONE);
                // Unlike onFailure, a lost connection hides the list as well as the spinner.
                mainView.setVisibility(View.GONE);
            }
        }, this);
    }

    /**
     * Rebuilds the category strip on every load with a new CategoriesAdapter over categoriasList.
     * A tap stores the category in filtro and filters the favorites list by its category name.
     */
    private void setCategory() {
        RecyclerView rvCategoria = findViewById(R.id.rvTipos);
        adapter = new CategoriesAdapter(this, categoriasList);
        rvCategoria.setAdapter(adapter);
        rvCategoria.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvCategoria.setNestedScrollingEnabled(false);
        // Without this removal, repeated loads would leave old listeners bound to old category
        // lists.
        if (categoriaClickListener != null) {
            rvCategoria.removeOnItemTouchListener(categoriaClickListener);
        }
        categoriaClickListener =
                new RecyclerItemClickListener(this, rvCategoria, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.e("PASO", "click categoria");
                        filtro = categoriasList.get(position);
                        // Positions index categoriasList, which matches the adapter built a few
                        // lines above from the same list.
                        adapterSearch.getFilterTipo().filter(categoriasList.get(position).getCategory());
                        //Filtro para la categoria clickeada
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                });
        rvCategoria.addOnItemTouchListener(categoriaClickListener);
    }

    /**
     * Builds a new FavoritosAdapter over the current Favoritos on each load. Query text goes
     * through getFilter and the category through getFilterTipo, both on this one adapter.
     */
    private void search() {

        ListView lv = findViewById(R.id.lv1); //un ListView
        adapterSearch = new FavoritosAdapter(this, Favoritos); //nuestro adaptador
        // Reapplies the last tapped category so a reload after a delete or state change keeps the
        // same category view.
        if (filtro!=null)
            adapterSearch.getFilterTipo().filter(filtro.getCategory());
        lv.setAdapter(adapterSearch); //le colocamos el adaptador al ListView
        lv.setNestedScrollingEnabled(false);
        // Setting the listener again on each load replaces the earlier one, so there is only ever
        // one, and it points at the current adapter through the field.
        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String s)
            {
                // Filters on every keystroke. Returning false in both callbacks leaves
                // SearchView's default handling in place, and submit adds nothing.
                adapterSearch.getFilter().filter(s);
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                return false;
            }
        });
    }

    /**
     * The search button swaps the search box and the state spinner, so after each tap exactly one
     * of them is visible.
     */
    private void botones() {
        ImageButton btn = findViewById(R.id.busqueda);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buscador.getVisibility() == View.VISIBLE) {
                    buscador.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                } else {
                    buscador.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                }
            }
        });
    }
}
