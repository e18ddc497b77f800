/*
 * Full-screen wallet screen with two swipeable pages, in dollars and in bolívares, tied to a tab
 * strip, plus a document-prefix picker and a button that swaps an image area for a payment form.
 * onCreate builds the pager first, then the picker, then the button listeners.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridavex.ubiimarketp.Adapters.Pager;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

public class Activity_Wallet extends AppCompatActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    List<View> views;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager();
        init();
        botones();
    }

    /**
     * Offers four one-letter document prefixes, with "V" shown by default.
     */
    private void init() {
        MaterialBetterSpinner ci_prefix = (MaterialBetterSpinner)findViewById(R.id.ci_prefix);
        String[] prefix = { "V", "E" ,"J", "G"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, prefix);
        ci_prefix.setAdapter(adapter);
        ci_prefix.setText("V");
    }

    /**
     * Back opens Activity_NuevoEscritorio in a new task without calling finish, so this screen
     * stays on the stack.
     */
    private void botones(){

        ImageButton back= findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        LinearLayout agregarLayout= findViewById(R.id.pago);
        LinearLayout layout= findViewById(R.id.imagen);
        Button agregar= findViewById(R.id.agregar);
        // The swap is one-way: nothing here brings the image area back once the payment form is
        // shown.
        agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarLayout.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Pages go into the list in order, dollars then bolívares, so tab 0 is dollars, and the pager
     * opens there.
     */
    private void viewPager() {
        viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout= findViewById(R.id.tabs_container);
        views = new ArrayList<>();



        LayoutInflater inflater = getLayoutInflater();
        View vp_waller_dollars = inflater.inflate(R.layout.vp_waller_dollars, null, true);
        // Adding at views.size() is the same as appending.
        views.add( views.size(),vp_waller_dollars);

        LayoutInflater inflater2 = getLayoutInflater();
        View vp_waller_bs = inflater2.inflate(R.layout.vp_wallet_bs, null, true);
        views.add( views.size(),vp_waller_bs);


        pagerAdapter = new Pager(views,this);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so the tabs follow the order of the
        // views list.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}
