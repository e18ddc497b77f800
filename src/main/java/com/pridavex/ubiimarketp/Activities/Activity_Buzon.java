package com.pridavex.ubiimarketp.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridavex.ubiimarketp.R;

/**
 * Suggestion box screen opened from the profile menu: its title and a back button that closes it.
 */
public class Activity_Buzon extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantalla_simple);
        ((TextView) findViewById(R.id.titulo)).setText("Buzón de sugerencias");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
