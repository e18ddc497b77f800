/*
 * Builds an SSLContext for a MyFirebaseMessagingService caller from the bundled BKS keystore
 * asset, in the same steps as ContextSSL. readKeyStore loads the asset, that store initialises
 * both a trust factory and a key factory, and those two initialise an "SSL" context. The context
 * and the trust factory live in public fields, so getTrustManagerFactory returns null until
 * context() has run. Errors are printed, not thrown.
 */
package com.pridavex.ubiimarketp;

import android.content.Context;
import android.util.Log;

import com.pridavex.ubiimarketp.Services.MyFirebaseMessagingService;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ContextSSLFirebase {

    public TrustManagerFactory trustManagerFactory;
    public SSLContext sslContext;
    public ContextSSLFirebase() {
        super();
    }

    /**
     * The service is used only as a Context for reading assets. On a caught exception the return
     * value depends on where the failure happened: null, an uninitialised context, or a context
     * left from an earlier call.
     */
    public SSLContext context(MyFirebaseMessagingService context)
    {
        KeyStore keyStore = null;
        try {
            keyStore = readKeyStore(context);
            sslContext = SSLContext.getInstance("SSL");
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // Uses the same password string as readKeyStore; both must match the keystore asset.
            keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());

            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    public TrustManagerFactory getTrustManagerFactory() {
        return trustManagerFactory;
    }

    /**
     * Static counterpart of ContextSSL.readKeyStore, with the same asset name and the same error
     * codes 1 to 4. A null return means the BKS keystore type could not be obtained.
     */
    public static KeyStore readKeyStore(Context context) {

        KeyStore keyStore2;
        keyStore2 =null;
        char[] pwd = "KEYSTORE_PASSWORD".toCharArray();
        try {
            // Get an instance of the Bouncy Castle KeyStore format
            keyStore2 = KeyStore.getInstance("BKS");

            InputStream in =null;

            in = context.getAssets().open("ubiigokey.bks");
            // Load the keyStore from the app assets
            keyStore2.load(in, pwd);

            if (in != null) {
                in.close();
                in = null;
            }

        } catch (KeyStoreException e) {
            Log.e("ERROR ", "1");
            e.printStackTrace();
        } catch (CertificateException e) {
            Log.e("ERROR ", "2");
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e("ERROR ", "3");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("ERROR ", "4");
            e.printStackTrace();
        }
        return keyStore2;
    }
}
