/*
 * Activity that only inflates the activity_pedidos_mapas layout and adds no behaviour of its own.
 */
package com.pridavex.ubiimarketp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pridavex.ubiimarketp.R;

public class Activity_Pedidos_Mapas extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_mapas);
    }
}
