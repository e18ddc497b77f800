/*
 * Lets the user pick a state from data handed over in the "DATA" intent bundle: "estadosList"
 * holds the names shown in the spinner, and "estados" maps each name to the value that is stored.
 * If "estadoSeleccionado" is already saved in the "direccion" preferences, the screen forwards
 * straight to Activity_NuevoEscritorio. Otherwise a tap on an item saves the choice, and the
 * "ingresar" button continues only after a choice was made.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Activity_Dashboard extends AppCompatActivity {

    private static final String TAG = "DashBoard";
    private static final long SPLASH_SCREEN_DELAY = 500;
    private static final int REQUEST_PERMISSION = 10;
    private String city;

    MaterialBetterSpinner spin,spin2;
    String selection;
    TextView errorText;
   public HashMap<String,String> estados = new HashMap<>();
   public ArrayList<String> estadosList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_dashboard);


        SharedPreferences sharedPreferences= getSharedPreferences("direccion", Context.MODE_PRIVATE);


        spin = (MaterialBetterSpinner) findViewById(R.id.estado);

       // Both extras must be present. The adapter is attached before the saved-choice check, so
       // even the forwarding path reads them.
       estadosList =  getIntent().getBundleExtra("DATA").getStringArrayList("estadosList");
       estados = (HashMap<String, String>) getIntent().getBundleExtra("DATA").getSerializable("estados");
       ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_dropdown_item_1line, estadosList);
        spin.setAdapter(adapter);
        city = sharedPreferences.getString("estadoSeleccionado","");

            if(!city.equals(""))
            {
                // A saved state skips this screen; NEW_TASK with CLEAR_TASK makes NuevoEscritorio
                // the root of a fresh task, so back does not lead here.
                Intent intent = new Intent(this,Activity_NuevoEscritorio.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("intent","0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                finish();

            } else {


                // errorText and the listeners are set only on this path, the one where the screen
                // stays open.
                errorText = (TextView) findViewById(R.id.errorText);
                botones();
                direccion();
            }
    }

    private void direccion(){


        spin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("DashBoard","onItemClick: "+estadosList.get(position));

                // Finds the entry whose key equals the tapped name and stores its value under both
                // "estado" and "estadoSeleccionado", with JSON copies of the map and the list. The
                // saved "estadoSeleccionado" is what makes later launches skip this screen. If no
                // key matches, nothing is saved and selection keeps its earlier value.
                for(Map.Entry<String, String> entry : estados.entrySet()) {
                    String keyResult = entry.getKey();

                    if(keyResult.equals(estadosList.get(position))) {
                        SharedPreferences.Editor editor = getSharedPreferences("direccion", Context.MODE_PRIVATE).edit();
                        editor.putString("estado",entry.getValue());
                        editor.putString("estadoSeleccionado",entry.getValue());

                        Gson gson = new Gson();

                        editor.putString("hashEstados", gson.toJson(estados));
                        editor.putString("listaEstados", gson.toJson(estadosList));

                        editor.commit();

                        selection = entry.getValue();
                    }
                }

            }
        });
    }

    private void botones() {

        final Button ebtn = (Button)findViewById(R.id.ingresar);
        ebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // selection is set only by a tap that matched a key; without one, the error text
                // is shown instead of continuing.
                if (selection != null) {

                    Intent intent = new Intent(v.getContext(), Activity_NuevoEscritorio.class);
                    intent.putExtra("intent","0");
                    startActivity(intent);
                    finish();

                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens Activity_Splash instead of leaving, and returning false skips the superclass
        // handling.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(getApplicationContext(), Activity_Splash.class);
            startActivity(intent);
            finish();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
