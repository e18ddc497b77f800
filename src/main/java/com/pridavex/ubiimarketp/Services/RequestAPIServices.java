/*
 * sendRequest obtains a Retrofit instance from HttpClientSSL for the given activity and creates a
 * NetworkInterface implementation from it.
 */
package com.pridavex.ubiimarketp.Services;

import android.app.Activity;

import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.NetworkInterface;

import retrofit2.Retrofit;

public class RequestAPIServices<S,R> {

    private Activity context;
    private S request;
    private R response;


    public void sendRequest(Activity context, S request, R response){
        Retrofit builder = HttpClientSSL.getInterfaceBuilder(context);


        NetworkInterface networkInterface = builder.create(NetworkInterface.class);


    }
}
