/*
 * Runs one GET off the main thread. doInBackground appends execute's first argument to the base
 * URL, sends it with the supplied OkHttpClient and returns the body text, or null on any
 * exception. onPostExecute then reports to the RequestCallback on the main thread. getHttpClient
 * builds a client with 35-second connect, write and read timeouts.
 */
package com.pridavex.ubiimarketp;

import android.os.AsyncTask;
import android.util.Log;

import com.pridavex.ubiimarketp.Interfaz.RequestCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TokenBrainTree extends AsyncTask<String, String, String> {
    RequestCallback requestCallback;
    OkHttpClient client;
    String url = "https://qa.market.example:33319";

    Request request;

    public TokenBrainTree(RequestCallback requestCallback, OkHttpClient client) {
        this.requestCallback = requestCallback;
        this.client = client;
    }

    @Override
    protected String doInBackground(String... data) {
        Request.Builder builder = new Request.Builder();
        // execute needs at least one argument, because data[0] is read here before the try. The
        // body is returned whatever the HTTP status.
        String urlString = url + data[0];

        builder.url(urlString);
        Log.e("PASO ", "GETTT");
        request = builder.get()
                .addHeader("Content-Type", "Text/plain")
                .build();

        String json = null;

        try {
            Response response = client.newCall(request).execute();
            json = response.body().string();
        } catch (Exception ex) {
            Log.e("ERROR ", "9");
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            try {
                Log.i("DOCASHOUT", response);
                requestCallback.onSuccess(response);
            } catch (RuntimeException e) {
                Log.e("Runtime ERROR", "exception RUNTIME " + e);
                requestCallback.noConnect("Hubo error al conectarse con el servidor. Intente nuevamente");
            }

        } else {
            Log.e("Error response es", "NULL");
            requestCallback.noConnect("Hubo error al conectarse con el servidor. Intente nuevamente");
        }
    }

    public static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder().connectTimeout(35, TimeUnit.SECONDS)
                .writeTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .build();
    }
}
