/*
 * Builds a shared four-tab bottom bar for a host activity. init stores the activity, tab layout,
 * user, pager and active index, then menuTabbar fills the pager with four inflated pages and
 * highlights the active tab. Selecting any tab clears the "comida" preferences. Selecting a tab
 * other than the active one opens Activity_NuevoEscritorio with the tab's position as the "intent"
 * extra.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Tabbar {

    Activity activity;
    TabLayout tabbar;
    UserModel user;
    PageAdapterTabs adapterTab2;
    ViewPager vp;
    /**
     * Index of the tab that belongs to the host screen. Values 0 to 3 select that page, and 4 or
     * more means no tab is highlighted.
     */
    int activo;

    /**
     * Must be called before getAdapter, which returns null until menuTabbar has built the adapter.
     */
    public void init(Activity activity, TabLayout tabbar, UserModel user, ViewPager vp, int activo){
        this.activity=activity;
        this.tabbar=tabbar;
        this.user=user;
        this.vp=vp;
        this.activo=activo;
        menuTabbar();
    }
    public PageAdapterTabs getAdapter(){
        return adapterTab2;
    }

    private void menuTabbar() {


        View vp1 = activity.getLayoutInflater().inflate(R.layout.content_nuevo_escritorio_vp, null, true);
        View vp2 = activity.getLayoutInflater().inflate(R.layout.activity_pedidos, null, true);
        View vp3 = activity.getLayoutInflater().inflate(R.layout.content_perfil, null, true);
        // Pages 3 and 4 both inflate content_perfil.
        View vp4 = activity.getLayoutInflater().inflate(R.layout.content_perfil, null, true);

        ArrayList<View> page = new ArrayList<>();
        page.add(vp1);
        page.add(vp2);
        page.add(vp3);
        page.add(vp4);



        Drawable drawable =  activity.getResources().getDrawable(R.drawable.img_menu_home);
        Drawable drawable2 =  activity.getResources().getDrawable(R.drawable.img_menu_pedidos);
        Drawable drawable3 =  activity.getResources().getDrawable(R.drawable.img_menu_favoritos);
        Drawable drawable4 =  activity.getResources().getDrawable(R.drawable.img_menu_perfil);

        Drawable drawable5 =  activity.getResources().getDrawable(R.drawable.img_menu_home_selected);
        Drawable drawable6 =  activity.getResources().getDrawable(R.drawable.img_menu_pedidos_selected);
        Drawable drawable7 =  activity.getResources().getDrawable(R.drawable.img_menu_favoritos_selected);
        Drawable drawable8 =  activity.getResources().getDrawable(R.drawable.img_menu_perfil_selected);


        // Unselected icons, indexed like the tabs: home, orders, favourites, profile.
        ArrayList<Drawable> drawables = new ArrayList<>();
        drawables.add(drawable);
        drawables.add(drawable2);
        drawables.add(drawable3);
        drawables.add( drawable4);
        // Selected icons in the same order.
        ArrayList<Drawable> drawables2 = new ArrayList<>();
        drawables2.add(drawable5);
        drawables2.add(drawable6);
        drawables2.add(drawable7);
        drawables2.add(drawable8);


        adapterTab2 = new PageAdapterTabs(page, activity);
        vp.setAdapter(adapterTab2);
        tabbar.setupWithViewPager(vp);

        // With activo 4 or more, the pager stays on its first page and the tab text is greyed
        // instead of moving to a page.
        if(activo<4) {
            vp.setCurrentItem(activo);
        }else{
            ColorStateList colorStateList;

            colorStateList = ColorStateList.valueOf(activity.getResources().getColor(R.color.gris_medio));

            tabbar.setTabTextColors(colorStateList);

        }
        tabbar.getTabAt(0).setIcon(R.drawable.img_menu_home_selected);
        tabbar.getTabAt(1).setIcon(R.drawable.img_menu_pedidos);
        tabbar.getTabAt(2).setIcon(R.drawable.img_menu_favoritos);
        tabbar.getTabAt(3).setIcon(R.drawable.img_menu_perfil);


        // Sets every tab's icon; only the tab at activo, when below 4, gets the selected version.
        // With activo 1, tab 1 shows the selected orders icon and the other three show plain
        // icons.
        for(int i=0; i<4;i++) {

            if(i==activo && activo<4){
                tabbar.getTabAt(i).setIcon(drawables2.get(i));

            }else {
                tabbar.getTabAt(i).setIcon(drawables.get(i));

            }

        }

        // Added after setCurrentItem, so the initial selection made above does not trigger
        // navigation.
        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Runs on every selection, including a reselection routed here, before any
                // navigation.
                activity.getSharedPreferences("comida",Context.MODE_PRIVATE).edit().clear().commit();

                if (tabbar.getSelectedTabPosition() == 0) {
                    Log.e("PASO ", "INICIO");
                    // Picking the host's own tab does nothing more. With activo 4 or more, every
                    // tab navigates.
                    if (tabbar.getSelectedTabPosition() != activo) {

                        Intent intent=new Intent(activity,Activity_NuevoEscritorio.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The extra carries the tab position as a string, "0" to "3", matching the
                        // tab picked.
                        intent.putExtra("intent","0");
                        activity.getApplicationContext().startActivity(intent);

                    }

                } else if (tabbar.getSelectedTabPosition() == 1) {
                    Log.e("PASO ", "PEDIDOS");
                    if (tabbar.getSelectedTabPosition() != activo) {
                        Intent intent=new Intent(activity,Activity_NuevoEscritorio.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intent","1");
                        activity.getApplicationContext().startActivity(intent);
                    }

                } else if (tabbar.getSelectedTabPosition() == 2) {
                    if (tabbar.getSelectedTabPosition() != activo) {
                        Intent intent=new Intent(activity,Activity_NuevoEscritorio.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intent","2");
                        activity.getApplicationContext().startActivity(intent);
                        Log.e("PASO ", "FAVORITOS");
                    }

                } else if (tabbar.getSelectedTabPosition() == 3) {

                    if (tabbar.getSelectedTabPosition() != activo) {
                        Intent intent=new Intent(activity,Activity_NuevoEscritorio.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intent","3");
                        activity.getApplicationContext().startActivity(intent);
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting goes through the same path. On the host's own tab this only clears
                // "comida", since the position equals activo.
                onTabSelected(tab);
            }
        });

    }
}
