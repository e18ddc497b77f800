/*
 * Sends one HTTP request on a background thread to a fixed base URL and reports the JSON reply to
 * a RequestCallback on the main thread. execute takes a path appended to that URL, a plain-text
 * body, and an optional third value that picks the method. doInBackground returns the raw reply or
 * null. onPostExecute then routes it by the reply's "R" field to onSuccess, onFailure or
 * noConnect. getHttpClient supplies a client with 35-second connect, write and read timeouts.
 */
package com.pridavex.ubiimarketp;

import android.os.AsyncTask;
import android.util.Log;

import com.pridavex.ubiimarketp.Interfaz.RequestCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DoCahsOutCashtHttpHandler extends AsyncTask<String, String, String> {

    RequestCallback requestCallback;
    Request request;
    String url="https://server.example:43350";
    OkHttpClient client;

    public DoCahsOutCashtHttpHandler(RequestCallback callback, OkHttpClient httpClient) {
        super();
        requestCallback=callback;
        client = httpClient;
    }


    /**
     * Needs at least two strings, because the two-argument case reads strings[1]. With three
     * strings, "post" sends the body and any other value sends a GET with no body. Any response
     * body is returned whatever its status code; null comes back only when the call throws.
     */
    @Override
    protected String doInBackground(String... strings) {

        Request.Builder builder = new Request.Builder();
        builder.url(url+strings[0]);
        // Con tres parámetros el tercero indica el método; sin él se envía por POST
        if (strings.length == 3) {
            if(strings[2].equals("post"))
            {
                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), strings[1]);
                builder.post(body);
                request = builder.build();
            }
            else
            {
                Log.e("PASO ", "GETTT");
                request = builder.get().build();
            }
        }
        else
        {
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), strings[1]);
            builder.post(body);
            request = builder.build();
        }
        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
        catch (Exception e) {
            Log.e("ERROR ", "9");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "R" equal to "0" calls onSuccess and any other value calls onFailure, both with the raw
     * reply. A reply that is not JSON or lacks "R" throws JSONException and goes to noConnect with
     * the data-error message.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject jsonRootObject = new JSONObject(result);
                Log.i("DOCASHOUT", result);
                if (jsonRootObject.getString("R").equals("0")) {
                    requestCallback.onSuccess(result);
                }
                else {
                    requestCallback.onFailure(result);
                }
            } catch (RuntimeException r) {
                Log.e("Runtime ERROR", "exception RUNTIME " + r);
                requestCallback.noConnect("Hubo error al conectarse con el servidor. Intente nuevamente");
            } catch (JSONException e) {
                Log.e("JSON ERROR", "exception RUNTIME" + e);
                requestCallback.noConnect("Hubo error con los datos . Intente nuevamente");
            }

        } else {
            //No se pudo realizar petición y se devuelve null
            Log.e("Error response es", "NULL");
            requestCallback.noConnect("Hubo error al conectarse con el servidor. Intente nuevamente");

        }

    }

    public static OkHttpClient getHttpClient(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(35, TimeUnit.SECONDS)
                .writeTimeout(35, TimeUnit.SECONDS).readTimeout(35, TimeUnit.SECONDS).build();
        return  okHttpClient;
    }
}
