/*
 * Robolectric tests of the profile settings screen. One test signs in as "jose" and edits the
 * phone, birth date and photo, then saves. It checks both the user JSON stored in the "info"
 * preferences and what a freshly opened screen shows. The other picks a 2015 birth date and checks
 * that saving is refused with an adult-age error and the stored birthday stays unchanged. The
 * usuario helper reads the stored user back with Gson.
 */
package com.pridavex.ubiimarketp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Espera;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.Sesion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class Activity_ConfiguracionTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void dispositivo() {
        Sesion.dispositivo();
    }

    /**
     * Reads the "user" JSON from the "info" preferences. If the key is missing, Gson gets "" and
     * returns null.
     */
    private static UserModel usuario(Activity a) {
        return new Gson().fromJson(a.getSharedPreferences("info", Context.MODE_PRIVATE).getString("user", ""),
                UserModel.class);
    }

    @Test
    public void editarPerfil() throws Exception {
        Sesion.entrar(null, "jose", "clave123");
        Activity_Configuracion c = Robolectric.buildActivity(Activity_Configuracion.class).setup().get();
        String fotoAntes = usuario(c).getImage();
        assertEquals("José Rivas", ((EditText) c.findViewById(R.id.inputusuario)).getText().toString());
        EditText telefono = c.findViewById(R.id.inputtelefono);
        telefono.setText("");
        // Digits are appended one by one, as typing would. The screen turns "04129876543" into
        // "(0412) 987-65-43", as the later assertions check.
        for (char d : "04129876543".toCharArray()) {
            telefono.append(String.valueOf(d));
        }
        c.findViewById(R.id.inputfecha).performClick();
        // The month is zero-based, as in Calendar: month 6 is July, so the date is expected as
        // "09/07/1988".
        Sesion.fecha(1988, 6, 9);
        c.findViewById(R.id.toolBarPicture).performClick();
        Dialog foto = ShadowDialog.getLatestDialog();
        Sesion.elegirFoto(c, foto.findViewById(R.id.img_profile));
        // The chosen photo is given up to 10000 ms to appear on the toolbar picture before the
        // dialog is closed.
        assertTrue(Espera.hasta(() -> ((ImageView) c.findViewById(R.id.toolBarPicture)).getDrawable() != null, 10000));
        foto.findViewById(R.id.backBtn2).performClick();
        c.findViewById(R.id.guardar).performClick();

        assertTrue(Sesion.alerta(), Espera.hasta(() -> Sesion.alerta().equals("Perfil Editado / Tu perfil fue actualizado"), 20000));
        UserModel u = usuario(c);
        assertEquals("(0412) 987-65-43", u.getPhone());
        assertEquals("09/07/1988", u.getBirthday());
        // Saving must replace the stored photo URL read before the edit.
        assertNotEquals(fotoAntes, u.getImage());
        // A second, new screen shows the saved values are read back from storage and not just left
        // in the first screen's fields.
        Activity_Configuracion otra = Robolectric.buildActivity(Activity_Configuracion.class).setup().get();
        assertEquals("09/07/1988", ((EditText) otra.findViewById(R.id.inputfecha)).getText().toString());
        assertEquals("(0412) 987-65-43", ((EditText) otra.findViewById(R.id.inputtelefono)).getText().toString());
    }

    @Test
    public void menorDeEdadNoEnvia() {
        Sesion.entrar();
        Activity_Configuracion c = Robolectric.buildActivity(Activity_Configuracion.class).setup().get();
        c.findViewById(R.id.inputfecha).performClick();
        // Month 0 is January, so the date is 1 January 2015, far under adult age.
        Sesion.fecha(2015, 0, 1);
        c.findViewById(R.id.guardar).performClick();
        assertEquals("Error / Debes ser mayor de edad", Sesion.alerta());
        // The signed-in user's stored birthday stays "20/05/1990" because the save was refused.
        assertEquals("20/05/1990", usuario(c).getBirthday());
    }
}
