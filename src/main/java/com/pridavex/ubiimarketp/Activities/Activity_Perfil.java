/*
 * Builds the profile screen, whose menu and header depend on whether a user is stored in the
 * "info" preferences. onCreate decodes that user, then fills two parallel arrays of labels and
 * drawables, and perfilList() turns them into AyudaModel rows. The click handler maps row
 * positions back to that same order, so the arrays and the position branches must change together.
 * The logout row clears three preference stores, opens the splash screen and sends a logout
 * request built from the in-memory user. The back arrow and the back key both open the desk screen
 * and finish this one.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Adapters.PerfilAdapter;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.Model.AyudaModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Perfil extends AppCompatActivity {

    private RecyclerView recyclerView;
    private PerfilAdapter adapterComercio;
    /**
     * Rows built by perfil() and given to the menu adapter.
     */
    public ArrayList<AyudaModel> ayudaArrayList;
    /**
     * Parallel to myCommerceNameList: index i of both arrays makes up one row.
     */
    private int[] myCommerceImageList;
    private String[] myCommerceNameList;
    ImageView imgProfile;
    public static final int REQUEST_IMAGE = 100;
    UserModel user;
    private static final String TAG = "Activity_Perfil";

    TextView config;
    public String uid;
    public String scod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_perfil);

        SharedPreferences sharedPreferences = getSharedPreferences("info",MODE_PRIVATE);
        Gson gson = new Gson();
        String userString = sharedPreferences.getString("user", "");
        // user stays null when the entry is missing or empty, which switches everything below to
        // guest mode.
        if(!userString.equals("")) user = gson.fromJson(userString, UserModel.class);

        TextView textoUser = findViewById(R.id.textoUser);
        TextView user2 = findViewById(R.id.user);
        LinearLayout refe=(LinearLayout)findViewById(R.id.refe);
        LinearLayout monto=(LinearLayout)findViewById(R.id.monto);
        // Guest menu with two rows: position 0 opens the terms and position 1 opens login. The
        // user, referral and balance views are hidden.
        if(user == null){
            myCommerceNameList = new String[]{"Términos y condiciones","Iniciar sesión"};
            myCommerceImageList = new int[]{R.drawable.img_terminos,R.drawable.img_cerrarsesion};
            textoUser.setVisibility(View.GONE);
            user2.setVisibility(View.GONE);
            refe.setVisibility(View.GONE);
            monto.setVisibility(View.GONE);
        }else {
            // Signed-in menu with seven rows. Each index here matches a position branch in
            // perfilList, from 0 (orders) to 6 (log out).
            myCommerceNameList = new String[]{"Mis pedidos", "Ayuda", "Configuraciones", "Direcciones", "Buzón de sugerencias", "Términos y condiciones", "Cerrar sesión"};
            myCommerceImageList = new int[]{R.drawable.img_pedidos_gris,R.drawable.img_ayuda,R.drawable.img_configuraciones,R.drawable.img_map_location,R.drawable.img_notificaciones,R.drawable.img_terminos,R.drawable.img_cerrarsesion};
            textoUser.setVisibility(View.VISIBLE);
            user2.setVisibility(View.VISIBLE);
            refe.setVisibility(View.VISIBLE);
            monto.setVisibility(View.VISIBLE);
            user2.setText(user.getEmail());
            TextView refere = findViewById(R.id.referido);
            refere.setText(user.getReferido());
            TextView balance = findViewById(R.id.balance);
            // The balance is shown exactly as the model returns it, with no formatting.
            balance.setText(user.getSaldo());
        }
        perfilList();
        botones();
        TextView version= (TextView)findViewById(R.id.version);
        // The version label is a fixed string, not read from the app package.
        String sversion = "2.0.8";
        version.setText("Versión "+sversion);

        //menu tabbar
        menuTabbar();
    }

    private void botones(){
        ImageView comenzar= (ImageView)findViewById(R.id.backBtn);
        comenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Activity_Escritorio.class);
                startActivity(intent);
                // Finishing keeps this screen from staying on the stack under the desk screen.
                finish();
            }
        });

        // Shares the user's referral code as plain text through the system chooser. It reads
        // user.getReferido(), so it depends on a stored user.
        final ImageButton shared=(ImageButton) findViewById(R.id.shared);
        shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String share="Mi código UbiiGo es: "+user.getReferido();
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Ubii Go");
                sendIntent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(sendIntent, "Comparte via"));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // Same target as the back arrow, and this screen is finished so it is not left
            // underneath.
            startActivity(new Intent(getApplicationContext(), Activity_Escritorio.class));
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    //Use name and image array to show category item
    private ArrayList<AyudaModel> perfil()  {
        // One row per label. The image array is indexed with the same i, so it must be at least as
        // long as the name array; both branches in onCreate give both arrays the same length.
        ArrayList<AyudaModel> ayudaModelArrayList=new ArrayList<>();

        for (int i = 0; i<myCommerceNameList.length; i++){
            AyudaModel ayudaModel = new AyudaModel();
            ayudaModel.setName(myCommerceNameList[i]);
            ayudaModel.setImage_drawable(myCommerceImageList[i]);
            ayudaModelArrayList.add(ayudaModel);
        }
        return ayudaModelArrayList;
    }

    private void perfilList(){

        recyclerView = findViewById(R.id.menu_recyler);
        ayudaArrayList=perfil();
        adapterComercio = new PerfilAdapter(this, ayudaArrayList);
        recyclerView.setAdapter(adapterComercio);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        // Taps are reported by position, and the handler checks user == null again because the
        // same position means a different row in the guest menu and the signed-in menu.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if(user == null){
                            if (position == 0){
                                Intent terminos = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/assets/TERMINOS_Y_CONDICIONES_CLIENTE_APP.PDF"));
                                startActivity(terminos);
                            }else{
                                Intent intent = new Intent(view.getContext(), Activity_Login.class);
                                // Tells the login screen, through the "intent" extra set to
                                // "escritorio", where the user came from. This screen is then
                                // finished.
                                intent.putExtra("intent","escritorio"	);
                                startActivity(intent);
                                finish();
                            }
                        }else{
                            if (position == 0){
                                Intent intent = new Intent(view.getContext(), Activity_Pedidos.class);
                                startActivity(intent);
                            }else if (position == 1){
                                Intent intent = new Intent(view.getContext(), Activity_Ayuda.class);
                                startActivity(intent);
                            }else if (position == 2){
                                Intent intent = new Intent(view.getContext(), Activity_Configuracion.class);
                                startActivity(intent);
                            }else if (position == 3){
                                Intent intent = new Intent(view.getContext(), Activity_Direcciones.class);
                                startActivity(intent);
                            }else if (position == 4){
                                Intent intent = new Intent(view.getContext(), Activity_Buzon.class);
                                startActivity(intent);
                            }else if (position == 5){
                                // The signed-in terms row opens the same PDF as the guest row, but
                                // through a web document viewer link instead of the direct file
                                // link.
                                Intent terminos = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.google.com/gview?embedded=true&url=http://shop.example/assets/TERMINOS_Y_CONDICIONES_CLIENTE_APP.PDF"));
                                startActivity(terminos);
                            }else if (position == 6) {
                                // Logout needs confirmation; only the confirm button clears the
                                // session.
                                SweetAlertDialog pDialog = new SweetAlertDialog(view.getContext(), SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("¿Estás seguro que quieres salir de UbiiGo?");
                                pDialog.setCancelText("Cancelar");
                                pDialog.setConfirmText("Aceptar");
                                pDialog.showCancelButton(true);
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // commit() writes synchronously, so the "info", "comida"
                                        // and "direccion" stores are empty before the splash
                                        // screen starts.
                                        editor.clear().commit();

                                        SharedPreferences preferences = getApplicationContext().getSharedPreferences("comida", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = preferences.edit();
                                        edit.clear().commit();

                                        SharedPreferences direccion = getApplicationContext().getSharedPreferences("direccion", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editDireccion = direccion.edit();
                                        editDireccion.clear().commit();

                                        Intent intent = new Intent(getApplicationContext(), Activity_Splash.class);
                                        startActivity(intent);
                                        // This runs after the preferences are cleared but still
                                        // works, because logout() reads the user field held in
                                        // memory, not the preferences.
                                        logout();
                                        finish();
                                    }
                                });
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                });

                                // The buttons and title are looked up only after show(), once the
                                // dialog has built its views. Making the dialog not cancelable
                                // means only the two buttons can act on it.
                                pDialog.show();
                                pDialog.setCanceledOnTouchOutside(false);
                                pDialog.setCancelable(false);
                                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                                btn.setBackgroundColor(ContextCompat.getColor(Activity_Perfil.this,R.color.naranja_ubii));
                                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                                btn.setTextSize(14);
                                Button btnCancel = (Button) pDialog.findViewById(R.id.cancel_button);
                                btnCancel.setBackgroundColor(ContextCompat.getColor(Activity_Perfil.this,R.color.grisoscuro_ubii));
                                btnCancel.setBackgroundResource(R.drawable.inputroundedgris);
                                btnCancel.setTextSize(14);
                                TextView title= (TextView) pDialog.findViewById(R.id.title_text);
                                title.setTextSize(12);
                            }
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
    }

    private void logout(){
        // Request body: the client id as a string, the type "cliente", and empty "scod" and "u_id"
        // values.
        JSONObject request= new JSONObject();
        try {
            request.put("clienteId", Integer.toString(user.getId()));
            request.put("tipo","cliente");
            request.put("scod","");
            request.put("u_id","");
            Log.i("LOGOUT", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each outcome is only logged, because by then the app has already moved to the splash
        // screen.
        RequestCallback requestCallback= new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("Logout ","Correcto");
            }
            @Override
            public void onFailure(String response) {
                Log.i("Logout ","Fallo");
            }

            @Override
            public void noConnect(String response) {
                Log.i("Logout ","Fallo");
            }
        };

        // ContextSSL gives an SSLContext for this activity, and HttpClientSSL builds the
        // OkHttpClient from it. The handler then gets the callback and client, and runs with the
        // "/Logout" path and the JSON body.
        ContextSSL mContextSSLWrapper= new ContextSSL();
        SSLContext context= mContextSSLWrapper.context(Activity_Perfil.this);
        OkHttpClient client=new HttpClientSSL().init(context,mContextSSLWrapper);
        DoCahsOutCashtHttpHandler login = new DoCahsOutCashtHttpHandler(requestCallback, client);
        login.execute("/Logout",request.toString());
    }

    private void menuTabbar(){
        //menu tabbar
        TabLayout tab_layout = findViewById(R.id.tabLayout);
        Tabbar2 tabbar = new Tabbar2();
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Starts the shared tab bar with tab index 3 and the current user, which is null in guest
        // mode.
        tabbar.init(Activity_Perfil.this, tab_layout,user, viewPager,3);
    }
}
