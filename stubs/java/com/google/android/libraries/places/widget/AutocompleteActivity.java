// Stand-in for the Places SDK's AutocompleteActivity: a screen with the search box; the place found
// comes back as RESULT_OK (read with Autocomplete.getPlaceFromIntent), a failed search as
// RESULT_ERROR (Autocomplete.getStatusFromIntent); leaving it gives RESULT_CANCELED.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteActivity extends Activity implements PlaceSelectionListener {

    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the Places SDK's screen, which lists predictions as the user types, this stub
        // searches only when the keyboard's action fires and returns the first Geocoder match
        // without offering a choice.
        final EditText campo = Autocomplete.campoBusqueda(this);
        final String pais = getIntent().getStringExtra(Autocomplete.EXTRA_PAIS);
        @SuppressWarnings("unchecked")
        final List<Place.Field> campos = (List<Place.Field>) getIntent().getSerializableExtra(Autocomplete.EXTRA_CAMPOS);
        campo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Autocomplete.buscar(AutocompleteActivity.this, campo, pais, campos, AutocompleteActivity.this);
                return true;
            }
        });
        setContentView(campo);
    }

    @Override
    public void onPlaceSelected(Place place) {
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }

    @Override
    public void onError(Status status) {
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, status));
        finish();
    }
}
