/*
 * Launch screen that first checks the stored app version against 2.0.8 and, when a stored version
 * fails a part-by-part check or cannot be parsed, wipes the "info", "comida" and "direccion"
 * preferences and the cache directory. It then asks for location and phone-state permissions. Once
 * they are granted, a five-second timer sends the merchant-location request. A "0" result turns
 * the returned cities into a name-to-id map and a name list, saves both as JSON, hands them to the
 * dashboard and closes the splash. Any other result shows either an update dialog or an error view
 * whose retry button sends the request again.
 */
package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.AbsRuntimePermission;
import com.pridavex.ubiimarketp.Api.Request.VersionRequest;
import com.pridavex.ubiimarketp.Api.Response.MerchantLocationResponse;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Actualizar;
import com.pridavex.ubiimarketp.ModelData.MerchantLocation;
import com.pridavex.ubiimarketp.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class Activity_Splash extends AbsRuntimePermission {

    /**
     * Milliseconds between the permission grant and the first request.
     */
    private static final long SPLASH_SCREEN_DELAY = 5000;
    private static final int REQUEST_PERMISSION = 10;
    private LinearLayout errorView;
    private ProgressBar loadingView;
    private GifImageView logo;
    private Button reintentar;
    private static final String TAG = "SPLASH";
    private SharedPreferences settings;
    DialogSplash dialogIns= new DialogSplash();
    /**
     * Both collections are filled together in onNext: a city name that appears twice is listed
     * twice but keeps only its last id in the map.
     */
    public ArrayList<String> estadosList=new ArrayList();
    public HashMap<String, String> estados = new HashMap<>();
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        errorView = findViewById(R.id.errorView);
        logo = findViewById(R.id.logo);
        // Runs before the permission request, so any wipe of "direccion" happens before ws, which
        // starts only after the grant and the delay, writes fresh data there.
        validacionVersion();
        requestAppPermissions(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE}, R.string.msg, REQUEST_PERMISSION);
    }

    /**
     * Runs from the timer task just after the first ws call, so the retry button gets its listener
     * only once the first request has been sent.
     */
    private void botones() {
        reintentar = findViewById(R.id.reintentar);
        reintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ws();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The first request is delayed by SPLASH_SCREEN_DELAY, so the splash logo stays up for at
        // least five seconds after the grant.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ws();
                botones();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    private void ws() {
        // Restores the loading state, so a retry from the error view hides that view again while
        // the request runs.
        logo.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        VersionRequest versionRequest = new VersionRequest("1","2.0.8");
        HttpClientSSL.getInterface(Activity_Splash.this)
                .getMerchantLocation(versionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MerchantLocationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MerchantLocationResponse merchantLocationResponse) {
                        Log.e(TAG, "MerchantLocationResponse");
                        Log.e("DEPRECADO", "MerchantLocationResponse " + merchantLocationResponse.getDeprecado()+" Verison 2.0.8");

                        // "0" is the only result that leaves this screen; every other value stays
                        // here with either the update dialog or the error view.
                        if (merchantLocationResponse.getR().equals("0")) {
                            for (MerchantLocation location : merchantLocationResponse.getComercioFranquiciaUbicacion()) {
                                estadosList.add(location.getCiudad());
                                estados.put(location.getCiudad(), location.getCiudadId());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("estados", estados);
                            bundle.putStringArrayList("estadosList", estadosList);
                            // The same two collections also go to the "direccion" preferences as
                            // JSON under "hashEstados" and "listaEstados", next to the Bundle
                            // passed in the "DATA" extra.
                            SharedPreferences prefs = getSharedPreferences("direccion",Context.MODE_PRIVATE);
                            prefs.edit().putString("hashEstados", new Gson().toJson(estados)).apply();
                            prefs.edit().putString("listaEstados", new Gson().toJson(estadosList)).apply();
                            Intent intent = new Intent(getApplicationContext(), Activity_Dashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("DATA",bundle);
                            startActivity(intent);
                            // Closes the splash, so Back from the dashboard does not return here.
                            finish();
                        } else {
                            // A deprecado of "1" shows the update dialog built from the response's
                            // message and hides both the logo and the retry view, so the dialog is
                            // the only way forward.
                            if(merchantLocationResponse.getDeprecado().equals("1")){
                               new Dialog_Actualizar(Activity_Splash.this,merchantLocationResponse.getM()).show();
                               logo.setVisibility(View.GONE);
                               errorView.setVisibility(View.GONE);
                            }else {
                                logo.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure uses the same error view as a non-"0"
                        // result, so the retry button covers both.
                        Log.e(TAG, "ERROR " + e.toString());
                        logo.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Compares the stored version with 2.0.8 part by part. Stored "2.0.5": 2>=2, 0>=0, then 5<8,
     * so everything is wiped. Stored "2.0.8" passes all three checks and nothing is deleted.
     * Stored "2.0" has no third part, so the index error is caught and everything is wiped. An
     * empty value, as on a first launch, skips the check.
     */
    public void validacionVersion() {
        SharedPreferences sharedPreferencesDir = getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesDir.edit();
        String cadena = sharedPreferencesDir.getString("version", "");

        if (!cadena.equals("")) {
            Log.e("Version", "vieja es " + cadena);
            Log.e("Version", "nueva es 2.0.8");

            String versionNueva = "2.0.8";

            String[] arrayNva = versionNueva.split("\\.");
            String[] arrayVejo = cadena.split("\\.");


            try {
                if (Integer.parseInt(arrayVejo[0]) >= Integer.parseInt(arrayNva[0])) {

                    if (Integer.parseInt(arrayVejo[1]) >= Integer.parseInt(arrayNva[1])) {

                        if (Integer.parseInt(arrayVejo[2]) >= Integer.parseInt(arrayNva[2])) {


                            Log.e("Version", "misma version");
                        } else {
                            deleteAll();
                            Log.e("Version", "otra version" + " 0");
                        }
                    } else {
                        deleteAll();
                        Log.e("Version", "otra version" + " 1");
                    }
                } else {
                    deleteAll();
                    Log.e("Version", "otra version" + " 2");

                }
            } catch (Exception e) {
                deleteAll();

                Log.e("Error en", "obtener version");
            }
        }

        // Reached on every path, so "version" is always rewritten as 2.0.8, including after
        // deleteAll has cleared "info".
        String versionNueva = "2.0.8";
        Log.e("Version", "es " + versionNueva);


        Log.e("Version", "guardar otra version");

        editor.putString("version", versionNueva);

        editor.commit();
    }


    /**
     * Clears all three preference files this app code touches and then the cache directory, using
     * commit so each clear is done before the next step.
     */
    private void deleteAll() {
        SharedPreferences sharedPreferencesDir = getSharedPreferences("info", Context.MODE_PRIVATE);
        sharedPreferencesDir.edit().clear().commit();

        SharedPreferences sharedPreferencesAA = getSharedPreferences("comida", Context.MODE_PRIVATE);
        sharedPreferencesAA.edit().clear().commit();

        SharedPreferences sharedPreferencesDirH = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        sharedPreferencesDirH.edit().clear().commit();

        deleteCache(getApplicationContext());
    }

    /**
     * Any exception thrown during the recursive delete is caught and printed, so a failed cache
     * wipe never stops startup.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children depth-first and stops at the first child that cannot be deleted, leaving
     * the rest. It returns true only when the whole tree, including dir itself, is gone. A null or
     * missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
