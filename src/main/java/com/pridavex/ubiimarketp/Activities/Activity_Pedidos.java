/*
 * Shows the signed-in client's orders as a paged vertical list. onCreate first sets up the list
 * and a scroll listener. It then runs menu(), which reads the stored user from the "info"
 * preferences, then pedidos(), which gets the view model and requests page 0, and then botones().
 * Both order loads pass userId, so menu() must run before any request. The fields isLoading,
 * isLastPage and currentPage are shared by the first load and the scroll listener. Failures and
 * lost connections hide the spinner and may show a message in the mensaje view.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Adapters.PaginationScrollListener;
import com.pridavex.ubiimarketp.Adapters.PedidosAdapter;
import com.pridavex.ubiimarketp.Interfaz.UICallback;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.PedidosViewModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pedidos extends AppCompatActivity {

    private RecyclerView recyclerView;
    private PedidosAdapter adapterPedido;
    private String userId;
    private ProgressBar progressBarPedidos;
    private SwipeRefreshLayout pullToRefresh;
    private String scod;
    private String uid;
    /**
     * Decoded from the "user" preference in menu().
     */
    UserModel user;
    private PedidosViewModel viewModel;
    private boolean isLoading = false;
    /**
     * Set from viewModel.lastPage() after each successful load, and handed to the scroll listener
     * through isLastPage().
     */
    private boolean isLastPage = false;
    /**
     * Index of the last page requested: the first load uses 0 and each scroll-triggered load uses
     * the next index.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pedidos);
        progressBarPedidos = findViewById(R.id.rvPedidosProgress);
        recyclerView = findViewById(R.id.rvPedidos);
        final LinearLayoutManager layouManager= new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layouManager);
        adapterPedido = new PedidosAdapter(this);
        recyclerView.setAdapter(adapterPedido);
        // The listener gets this activity's flags through isLoading() and isLastPage(), and calls
        // loadMoreItems() to fetch the next page.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layouManager) {
            @Override
            protected void loadMoreItems() {
                Log.i("PEDIDOS", "loadMoreItems: LOADING MORE ITEMS");
                // A placeholder row marks the request in progress, and every callback below
                // removes it again.
                adapterPedido.addLoadingFooter();
                // Marks a page request as in flight. Each callback clears it again.
                isLoading = true;
                // The page is advanced before the request and rolled back on failure. Example:
                // after page 0, a scroll asks for page 1; if that fails, currentPage goes back to
                // 0, so the next scroll asks for page 1 again.
                currentPage += 1;
                viewModel.loadPedidosClientes(currentPage, new UICallback<ArrayList<DeliveryModel>>() {
                    @Override
                    public void onSuccess(ArrayList<DeliveryModel> object) {
                        adapterPedido.removeLoadingFooter();
                        isLoading = false;
                        progressBarPedidos.setVisibility(View.GONE);
                        // Appends to the rows already shown, unlike the first load, which replaces
                        // them with setDeliveries.
                        adapterPedido.addAll(object);
                        isLastPage = viewModel.lastPage();
                        // The footer is shown again only while more pages remain, so the end of a
                        // finished list has no loading row.
                        if(!isLastPage) adapterPedido.addLoadingFooter();
                    }

                    @Override
                    public void onFailure(String response) {
                        adapterPedido.removeLoadingFooter();
                        isLoading = false;
                        currentPage -= 1;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            Log.e("Error en parseo", e.toString());
                        }
                    }

                    @Override
                    public void noConnect(String response) {
                        adapterPedido.removeLoadingFooter();
                        isLoading = false;
                        currentPage -= 1;
                        progressBarPedidos.setVisibility(View.GONE);
                        TextView mensaje = findViewById(R.id.mensaje);
                        mensaje.setText("No se pudo conectar con el servidor");
                        mensaje.setVisibility(View.VISIBLE);
                    }
                }, userId, Activity_Pedidos.this);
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
        // menu() must come before pedidos(), because the first request sends userId, which menu()
        // sets.
        menu();
        pedidos();
        botones();
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        // Configurar un listener para el evento de actualización
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cerrar el indicador de carga
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    private void menuTabbar(){
        //menu tabbar
        TabLayout tab_layout = findViewById(R.id.tabLayout);
        Tabbar2 tabbar = new Tabbar2();
        ViewPager viewPager = findViewById(R.id.viewpager);
        tabbar.init(Activity_Pedidos.this, tab_layout,user, viewPager,1);
    }

    private void menu(){
        // The "info" store holds the session, and its "user" entry is a JSON string turned into a
        // UserModel by Gson.
        SharedPreferences sharedPreferences = getSharedPreferences("info" ,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String userString = sharedPreferences.getString("user", "");
        user = gson.fromJson(userString, UserModel.class);
        // The numeric id is sent as a decimal string with every order request.
        userId = Integer.toString(user.getId());

        scod = sharedPreferences.getString("scod", "");
        uid = sharedPreferences.getString("u_id", "");
    }

    private void pedidos(){
        // The view model is tied to this activity, so the scroll listener later uses this same
        // instance.
        viewModel = ViewModelProviders.of(this).get(PedidosViewModel.class);
        viewModel.loadPedidosClientes(currentPage, new UICallback<ArrayList<DeliveryModel>>() {
            @Override
            public void onSuccess(ArrayList<DeliveryModel> entity) {
                // Set before the rows are shown, so the listener's first check already knows
                // whether page 0 was the last one.
                isLastPage = viewModel.lastPage();
                // Replaces any rows with page 0; the list is then made visible and the spinner is
                // hidden.
                adapterPedido.setDeliveries(entity);
                recyclerView.setVisibility(View.VISIBLE);
                progressBarPedidos.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String response) {
                Log.e("onFailure", response);
                try {
                    progressBarPedidos.setVisibility(View.GONE);
                    // The failure body is expected to be JSON with an "M" field holding the
                    // message. If parsing fails, the error is only logged and the message stays
                    // hidden.
                    JSONObject jsonObject = new JSONObject(response);

                    TextView mensaje = (TextView) findViewById(R.id.mensaje);
                    mensaje.setText(jsonObject.getString("M"));
                    mensaje.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    Log.e("Error en parseo", e.toString());
                }
            }

            @Override
            public void noConnect(String response) {
                Log.e("noConnect", response);
                // Clears the flag so a later scroll can try again.
                isLoading = false;
                progressBarPedidos.setVisibility(View.GONE);
                TextView mensaje = findViewById(R.id.mensaje);
                mensaje.setText("No se pudo conectar con el servidor");
                mensaje.setVisibility(View.VISIBLE);
            }
        }, userId, this);
    }

    private void botones(){
        ImageView back= (ImageView)findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only whether the "whereIgo" extra is present matters, not its value: present
                // means the desk screen, absent means the profile screen.
                if(getIntent().getStringExtra("whereIgo")!=null){
                    Intent intent = new Intent(v.getContext(), Activity_Escritorio.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(v.getContext(), Activity_Perfil.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode==KeyEvent.KEYCODE_BACK)
        {

            // The back key makes the same check, but when the extra is present it opens
            // Activity_NuevoEscritorio.
            if(getIntent().getStringExtra("whereIgo")!=null){
                startActivity(new Intent(getApplicationContext(), Activity_NuevoEscritorio.class));
            }else{
                startActivity(new Intent(getApplicationContext(), Activity_Perfil.class));
            }

        }

        // Every key, back included, is still passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
