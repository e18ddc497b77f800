/*
 * Builds OkHttp clients whose TLS uses a caller-supplied SSL context and trust manager, and wraps
 * such a client in a Retrofit setup with RxJava 3 call adapters and Gson conversion. getInterface
 * and getInterfaceBuilder both go through getClient, which creates a new ContextSSL, SSL context
 * and client on every call, so nothing is shared between calls.
 */
package com.pridavex.ubiimarketp;

import android.app.Activity;

import com.pridavex.ubiimarketp.Interfaz.NetworkInterface;

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientSSL {

    /**
     * Holds the client most recently returned by init on this instance.
     */
    OkHttpClient cliente;
    /**
     * Both init overloads apply 50-second connect, write and read timeouts and differ only in
     * whether ContextSSL or ContextSSLFirebase supplies the trust managers. The first manager in
     * the array must be an X509TrustManager, and the array must not be empty.
     */
    public OkHttpClient init(SSLContext context, ContextSSL contextSSL){
        TrustManagerFactory factory = contextSSL.getTrustManagerFactory();
        SSLSocketFactory socketFactory = context.getSocketFactory();
        cliente = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .sslSocketFactory(socketFactory, (X509TrustManager) factory.getTrustManagers()[0])
                .build();
        return cliente;
    }
    public OkHttpClient init(SSLContext context, ContextSSLFirebase contextSSLFirebase){
        TrustManagerFactory factory = contextSSLFirebase.getTrustManagerFactory();
        SSLSocketFactory socketFactory = context.getSocketFactory();
        cliente = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .sslSocketFactory(socketFactory, (X509TrustManager) factory.getTrustManagers()[0])
                .build();
        return cliente;
    }

    /**
     * Returns a NetworkInterface proxy whose calls run against the fixed base URL through a client
     * built by getClient.
     */
    public static NetworkInterface getInterface(Activity activity){

        OkHttpClient client = getClient(activity);

        Retrofit builder = new Retrofit.Builder()
                .baseUrl("https://shop-api.example:43350")
                .client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return builder.create(NetworkInterface.class);
    }

    /**
     * Same Retrofit setup as getInterface, but returned without a service bound, so callers can
     * create other service interfaces from it.
     */
    public static Retrofit getInterfaceBuilder(Activity activity){

        OkHttpClient client = getClient(activity);

        return new Retrofit.Builder()
                .baseUrl("https://shop-api.example:43350")
                .client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static OkHttpClient getClient(Activity activity){
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(activity);
        return new HttpClientSSL().init(  sslContext, contextSSL );
    }

}
