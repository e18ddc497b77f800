/*
 * Works like DoCahsOutCashtHttpHandler against the same fixed base URL, with one difference. The
 * outgoing body is passed through AES.encode with the key and IV from LlavesAes and then
 * Base64-encoded. The reply goes through AES.decode before its JSON is read, so callbacks receive
 * decrypted text. LlavesAes must be able to supply the key and IV before execute is called.
 */
package com.pridavex.ubiimarketp;

import android.os.AsyncTask;
import android.util.Log;

import com.pridavex.ubiimarketp.Activities.LlavesAes;
import com.pridavex.ubiimarketp.Encriptacion.AES;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class DoCahsOutCashtHttpHandlerEncryp extends AsyncTask<String, String, String> {

    RequestCallback requestCallback;
    Request request;
    OkHttpClient client;

    public DoCahsOutCashtHttpHandlerEncryp(RequestCallback callback, OkHttpClient httpClient) {
        super();
        requestCallback=callback;
        client = httpClient;
    }


    /**
     * Arguments are the path, the plaintext body and an optional method. The body is turned into
     * bytes with getBytes, which uses the platform default charset (UTF-8 on Android). With
     * "post", or with only two arguments, the encrypted text is sent; any other third value sends
     * a GET without a body. Returns null only when the call throws.
     */
    @Override
    protected String doInBackground(String... strings) {

        Request.Builder builder = new Request.Builder();

        builder.url("https://server.example:43350" + strings[0]);
        // Con tres parámetros el tercero indica el método; sin él se envía por POST
        if (strings.length == 3) {
            String texto_encriptado = new String(Base64.encodeBase64(AES.encode(LlavesAes.getKeyS(), LlavesAes.getIvS(), strings[1].getBytes())));
            if (strings[2].equals("post")) {
                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), texto_encriptado);
                builder.post(body);
                request = builder.build();
            } else {
                request = builder.get().build();
            }
        }
        else
        {
            String texto_encriptado = new String(Base64.encodeBase64(AES.encode(LlavesAes.getKeyS(), LlavesAes.getIvS(), strings[1].getBytes())));
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), texto_encriptado);
            builder.post(body);
            request = builder.build();
        }
        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
        catch (Exception  e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The raw reply is decoded with the same key and IV. An unchecked exception from decoding
     * falls into the RuntimeException branch and reports a server error. Invalid JSON or a missing
     * "R" field gives the data-error message instead.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {

            try {
                String texto_desencriptado = new String(AES.decode(LlavesAes.getKeyS(), LlavesAes.getIvS(), result));
                JSONObject jsonRootObject = new JSONObject(texto_desencriptado);
                Log.i("DOCASHOUTEncrypt", texto_desencriptado);
                if (jsonRootObject.getString("R").equals("0")) {
                    requestCallback.onSuccess(texto_desencriptado);
                }
                else {
                    requestCallback.onFailure(texto_desencriptado);
                }
            } catch (RuntimeException r) {
                Log.e("Runtime ERROR", "exception RUNTIME " + r);
                requestCallback.noConnect("Hubo un error con el servidor. Intente nuevamente");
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
