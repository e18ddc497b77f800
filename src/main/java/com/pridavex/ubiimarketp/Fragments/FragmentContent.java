/*
 * Fragment that inflates fragment_content and keeps the LinearLayout with id prueba so other code
 * can fill it through getLinear. It also wires the back image to open Activity_Perfil. getLinear
 * returns null until onCreateView has run, because the field is only set there.
 */
package com.pridavex.ubiimarketp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.pridavex.ubiimarketp.Activities.Activity_Perfil;
import com.pridavex.ubiimarketp.R;

public class FragmentContent extends Fragment {

    public View view;
    public LinearLayout linear;
    public FragmentContent(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_content, container, false);
        linear = view.findViewById(R.id.prueba);
        initComponent(view);
        return view;
    }

    private void initComponent(View view) {
        ImageView backbtn = view.findViewById(R.id.backBtn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // view is initComponent's parameter, the root inflated in onCreateView, which
                // shadows the field of the same name.
                Intent intent = new Intent(view.getContext(), Activity_Perfil.class);
                startActivity(intent);
            }
        });
    }


    public LinearLayout getLinear() {
        return this.linear;
    }
}
