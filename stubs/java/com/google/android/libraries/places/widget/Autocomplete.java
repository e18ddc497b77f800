// Stand-in for the Places SDK's Autocomplete: the intent to the search screen (AutocompleteActivity)
// and the readers of its result. Also the search both stand-in widgets share: the typed text is
// looked up with the platform's Geocoder and the first hit in the chosen country becomes a Place.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    static final String EXTRA_CAMPOS = "places_campos";
    static final String EXTRA_PAIS = "places_pais";
    static final String EXTRA_PLACE = "places_place";
    static final String EXTRA_STATUS = "places_status";

    private Autocomplete() {
    }

    public static final class IntentBuilder {
        private final ArrayList<Place.Field> campos;
        private String pais;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            campos = new ArrayList<>(fields);
        }

        public IntentBuilder setCountry(String country) {
            pais = country;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_CAMPOS, campos)
                    .putExtra(EXTRA_PAIS, pais);
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    /** The search box: its id is the app's places_autocomplete_search_input resource. */
    static EditText campoBusqueda(Context context) {
        EditText campo = new EditText(context);
        campo.setId(context.getResources().getIdentifier("places_autocomplete_search_input", "id",
                context.getPackageName()));
        campo.setSingleLine();
        campo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        campo.setHint("Buscar dirección");
        return campo;
    }

    /**
     * Looks up the box's text (Geocoder's listener form, API 33+). The first address in the country
     * (all countries when null) goes to the listener as a Place holding the fields asked for; no
     * such address marks the box "Sin resultados"; a Geocoder failure goes to onError.
     */
    static void buscar(final Activity activity, final EditText campo, final String pais,
                       final List<Place.Field> campos, final PlaceSelectionListener listener) {
        new Geocoder(activity).getFromLocationName(campo.getText().toString(), 5, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> direcciones) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Address a : direcciones) {
                            if (pais == null || pais.equalsIgnoreCase(a.getCountryCode())) {
                                LatLng punto = new LatLng(a.getLatitude(), a.getLongitude());
                                String nombre = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
                                listener.onPlaceSelected(new Place(
                                        campos.contains(Place.Field.ID) ? punto.latitude + "," + punto.longitude : null,
                                        campos.contains(Place.Field.NAME) ? nombre : null,
                                        campos.contains(Place.Field.LAT_LNG) ? punto : null));
                                return;
                            }
                        }
                        campo.setError("Sin resultados");
                    }
                });
            }

            @Override
            public void onError(final String mensaje) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, mensaje));
                    }
                });
            }
        });
    }
}
