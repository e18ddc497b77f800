/*
 * Fragment that only inflates fragment_header; passing false leaves attaching the view to the
 * container to the fragment manager.
 */
package com.pridavex.ubiimarketp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pridavex.ubiimarketp.R;

public class FragmentHeader extends Fragment {

    public FragmentHeader(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_header, container, false);

        return view;
    }
}
