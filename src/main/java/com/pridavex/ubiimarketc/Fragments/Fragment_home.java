/*
 * Inflates the fragment_home layout into the public view field and hands out its
 * restaurantRecycler on request. getRestaurantRecycler runs findViewById on every call, so
 * onCreateView must have run first; before that, view is null and the lookup throws a
 * NullPointerException.
 */
package com.pridavex.ubiimarketc.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.R;

public class Fragment_home extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView restaurantRecycler;
    private RecyclerView promosRecycler;
    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_home, container, false);
         return view;
    }
    public RecyclerView getRestaurantRecycler()
    {
        restaurantRecycler = view.findViewById(R.id.restaurantRecycler);
        return restaurantRecycler;
    }
}
