// Stand-in for the Places SDK's AutocompleteSupportFragment: a fragment whose view holds the search box
// (id places_autocomplete_search_input); the keyboard's search action looks the text up and hands
// the place to the listener set with setOnPlaceSelectedListener.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> campos = new ArrayList<>();
    private String pais;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditText campo = Autocomplete.campoBusqueda(inflater.getContext());
        campo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    Autocomplete.buscar(requireActivity(), campo, pais, campos, listener);
                }
                return true;
            }
        });
        // Wrapped, as the fragment's own view takes the id of the <fragment> tag.
        FrameLayout vista = new FrameLayout(inflater.getContext());
        vista.addView(campo);
        return vista;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        campos = new ArrayList<>(placeFields);
    }

    public void setCountry(String country) {
        pais = country;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
