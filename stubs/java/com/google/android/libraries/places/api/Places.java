// Stand-in for the Places SDK's Places: keeps the API key it is initialised with; a client can
// only be created after that. The stand-in widgets search through the platform's Geocoder.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String clave;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        clave = apiKey;
    }

    public static boolean isInitialized() {
        return clave != null;
    }

    public static void createClient(Context context) {
        if (clave == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
    }
}
