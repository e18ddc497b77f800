/*
 * Opens the promotion behind the first slider banner of the Restaurantes category and buys it. The
 * promotion screen is built from the intent the category screen started, and it must show the
 * combo and its $7,50 price. Its comprar button must start the combo screen with the dish and
 * record store 2 as the chosen store.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Inicio;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.RestaurantModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/** A promotion from a category's slider (Activity_Promocion) and its "comprar". */
@RunWith(RobolectricTestRunner.class)
public class Activity_PromocionTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void promocionSeCompra() {
        Activity_Escritorio escritorio = Inicio.escritorio("Restaurantes");
        escritorio.findViewById(R.id.imageSlider).findViewById(R.id.banner).performClick();
        Activity_Promocion promocion = Robolectric.buildActivity(Activity_Promocion.class,
                shadowOf(escritorio.getApplication()).getNextStartedActivity()).setup().get();

        assertEquals("Combo Burger", ((TextView) promocion.findViewById(R.id.name)).getText().toString());
        assertEquals("$7,50", ((TextView) promocion.findViewById(R.id.monto)).getText().toString());
        promocion.findViewById(R.id.comprar).performClick();

        Intent combo = shadowOf(promocion).getNextStartedActivity();
        assertEquals(Activity_Menu_ParteDos.class.getName(), combo.getComponent().getClassName());
        // Setting the extras class loader lets the bundle resolve MenuRestaurantExtras when the
        // COMIDA parcelable is read.
        combo.setExtrasClassLoader(MenuRestaurantExtras.class.getClassLoader());
        MenuRestaurantExtras comida = combo.getBundleExtra("DATA").getParcelable("COMIDA");
        assertEquals("Combo Burger", comida.getName());
        // Buying also leaves store id 2 saved under "restaurante" in "info".
        assertEquals(2, new Gson().fromJson(promocion.getSharedPreferences("info", Context.MODE_PRIVATE)
                .getString("restaurante", ""), RestaurantModel.class).getId());
    }
}
