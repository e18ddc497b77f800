/*
 * Builds a four-tab bar that is bound to a ViewPager and turns taps on its tabs into navigation.
 * init stores the activity, tab layout, user, pager and the index of the current screen, then
 * calls menuTabbar. menuTabbar fills the pager with four inflated layouts, links the tabs to the
 * pager, chooses a plain or selected icon for each tab and registers a selection listener. Each
 * selection clears the "comida" preferences. When the tapped tab is not the current screen, the
 * listener starts Activity_NuevoEscritorio with the tab index passed as a string extra.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridavex.ubiimarketp.Adapters.PageAdapterTabs;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class Tabbar2 {

    public Tabbar2() {
    }
    TabLayout tabbar;
    ViewPager vp;
    UserModel user;
    Activity activity;
    PageAdapterTabs adapterTab2;
    /**
     * Index of the tab for the screen that hosts the bar: 0 to 3 marks that tab as current, while
     * 4 or more leaves every tab unmarked and greys the tab text.
     */
    int activo;

    /**
     * Must run before the bar is used, because every field the listener reads is set here; user is
     * stored but never read by this class.
     */
    public void init(Activity activity, TabLayout tabbar, UserModel user, ViewPager vp, int activo) {
        this.activity = activity;
        this.tabbar = tabbar;
        this.user = user;
        this.vp = vp;
        this.activo = activo;


        menuTabbar();
    }

    private void menuTabbar() {
        // Four pages in tab order, one for each tab indexed 0 to 3 below; the last two inflate the
        // same layout.
        View view = activity.getLayoutInflater().inflate(R.layout.content_nuevo_escritorio_vp, null, true);
        View view1 = activity.getLayoutInflater().inflate(R.layout.activity_pedidos, null, true);
        View view2 = activity.getLayoutInflater().inflate(R.layout.content_perfil, null, true);
        View view3 = activity.getLayoutInflater().inflate(R.layout.content_perfil, null, true);

        ArrayList<View> views = new ArrayList<View>();
        views.add(view);
        views.add(view1);
        views.add(view2);
        views.add(view3);

        // Plain and selected icons go into parallel lists, so index i in either list belongs to
        // tab i.
        Drawable image = activity.getResources().getDrawable(R.drawable.img_menu_home);
        Drawable image2 = activity.getResources().getDrawable(R.drawable.img_menu_pedidos);
        Drawable image3 = activity.getResources().getDrawable(R.drawable.img_menu_favoritos);
        Drawable image4 = activity.getResources().getDrawable(R.drawable.img_menu_perfil);

        Drawable image_select = activity.getResources().getDrawable(R.drawable.img_menu_home_selected);
        Drawable image2_select = activity.getResources().getDrawable(R.drawable.img_menu_pedidos_selected);
        Drawable image3_select = activity.getResources().getDrawable(R.drawable.img_menu_favoritos_selected);
        Drawable image4_select = activity.getResources().getDrawable(R.drawable.img_menu_perfil_selected);

        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        drawables.add(image);
        drawables.add(image2);
        drawables.add(image3);
        drawables.add(image4);

        ArrayList<Drawable> drawables_select = new ArrayList<Drawable>();
        drawables_select.add(image_select);
        drawables_select.add(image2_select);
        drawables_select.add(image3_select);
        drawables_select.add(image4_select);


        adapterTab2 = new PageAdapterTabs (views, activity);
        vp.setAdapter(adapterTab2);

        // setupWithViewPager creates one tab per adapter page, so the tabs exist only after the
        // adapter is set; moving the pager to activo also selects that tab.
        tabbar.setupWithViewPager(vp);
        if (activo < 4) {
            vp.setCurrentItem(activo);//Setting current selected item
        } else {
            // With an out-of-range activo the pager stays on page 0, and every tab gets one grey
            // text colour for all states, so no tab looks chosen.
            tabbar.setTabTextColors(ColorStateList.valueOf(activity.getResources().getColor(R.color.gris_medio)));
        }
        // The loop below replaces these icons, because it sets an icon on each of the four tabs.
        tabbar.getTabAt(0).setIcon(R.drawable.img_menu_home_selected);
        tabbar.getTabAt(1).setIcon(R.drawable.img_menu_pedidos);
        tabbar.getTabAt(2).setIcon(R.drawable.img_menu_favoritos);
        tabbar.getTabAt(3).setIcon(R.drawable.img_menu_perfil);

        for (int i = 0; i < 4; i++) {

            // Only the current tab gets its selected icon. For example, activo 1 gives tab 1 the
            // selected orders image and tabs 0, 2 and 3 the plain ones, while activo 4 gives all
            // four tabs plain icons.
            if(i == activo && activo < 4){
                tabbar.getTabAt(i).setIcon((drawables_select.get(i)));
            }else {
                tabbar.getTabAt(i).setIcon((drawables.get(i)));
            }
        }


        // The listener is added after the initial setCurrentItem, so setting up the bar does not
        // itself clear preferences or start an activity.
        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Runs on every tap, including a tap on the current tab, so the stored "comida"
                // data is wiped before any navigation; commit writes synchronously.
                SharedPreferences sp = activity.getSharedPreferences("comida", Context.MODE_PRIVATE);
                sp.edit().clear().commit();

                if (tabbar.getSelectedTabPosition() == 0) {
                    Log.e("PASO ", "INICIO 2 " + tabbar.getSelectedTabPosition() + " - " + activo);
                    // A tap on the current screen's tab only clears preferences; a tap on any
                    // other tab opens Activity_NuevoEscritorio with "intent" set to that tab's
                    // index and "goTo" set to "finish".
                    if (tabbar.getSelectedTabPosition()!=activo) {


                        Intent intent = new Intent(activity, Activity_NuevoEscritorio.class);
                        intent.putExtra("intent", "0");
                        intent.putExtra("goTo", "finish");
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from the Activity; REORDER_TO_FRONT brings an
                        // existing instance of the target forward instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.getApplicationContext().startActivity(intent);

                    }
                } else if (tabbar.getSelectedTabPosition() == 1) {
                    Log.e("PASO ", "PEDIDOS");
                    if (tabbar.getSelectedTabPosition()!=activo) {


                        Intent intent = new Intent(activity, Activity_NuevoEscritorio.class);
                        intent.putExtra("intent", "1");
                        intent.putExtra("goTo", "finish");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.getApplicationContext().startActivity(intent);

                    }
                } else if (tabbar.getSelectedTabPosition() == 2) {

                    if (tabbar.getSelectedTabPosition()!=activo) {
                        Intent intent = new Intent(activity, Activity_NuevoEscritorio.class);
                        intent.putExtra("intent", "2");
                        intent.putExtra("goTo", "finish");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.getApplicationContext().startActivity(intent);

                        Log.e("PASO ", "FAVORITOS");
                    }
                } else if (tabbar.getSelectedTabPosition() == 3) {
                    if (tabbar.getSelectedTabPosition()!=activo) {
                        Intent intent = new Intent(activity, Activity_NuevoEscritorio.class);
                        intent.putExtra("intent", "3");
                        intent.putExtra("goTo", "finish");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.getApplicationContext().startActivity(intent);

                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // A reselect takes the same path. With activo 4 the pager starts on tab 0, so a
                // tap on tab 0 counts as a reselect, and because 0 differs from 4 it still
                // navigates.
                onTabSelected(tab);

            }

        });
    }
}
