/*
 * Activities that need runtime permissions extend this and call requestAppPermissions with the
 * permissions, a string resource for the rationale and a request code. That call saves the
 * permissions and message in fields, then asks the system only for the ones still missing. The
 * system's answer comes back through onRequestPermissionsResult. When every permission is granted,
 * the subclass's onPermissionsGranted runs. Otherwise a dialog can repeat the saved request or
 * close the Activity. Every request code is handled the same way.
 */
package com.pridavex.ubiimarketp;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * An Activity that asks for runtime permissions and calls onPermissionsGranted once all of them
 * are granted, at once when they already were. After a refusal it shows the rationale with a
 * choice to ask again or to leave.
 */
public abstract class AbsRuntimePermission extends AppCompatActivity {

    /**
     * The last requested permissions, overwritten on each call, so "Permitir" repeats that same
     * request.
     */
    private String[] permisos;
    /**
     * String resource id of the rationale shown after a refusal.
     */
    private int mensaje;

    /**
     * Gets the caller's request code, so one Activity can tell several requests apart.
     */
    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        permisos = requestedPermissions;
        mensaje = stringId;
        // E.g. asking for CAMERA and a location permission with CAMERA already held sends only the
        // location permission to the system.
        List<String> faltan = new ArrayList<>();
        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                faltan.add(permission);
            }
        }
        // With nothing missing, no system dialog appears and the callback runs at once.
        if (faltan.isEmpty()) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, faltan.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false when the result array is empty, as Android reports for an interrupted
        // request, so that case shows the rationale too.
        boolean todos = grantResults.length > 0;
        for (int result : grantResults) {
            // One denial is enough to fail: {GRANTED, DENIED} gives false.
            todos &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (todos) {
            onPermissionsGranted(requestCode);
        } else {
            // Not cancelable, so the user must pick one of the two buttons.
            new AlertDialog.Builder(this)
                    .setMessage(mensaje)
                    .setCancelable(false)
                    .setPositiveButton("Permitir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checks again first, so only the permissions still missing are
                            // requested.
                            requestAppPermissions(permisos, mensaje, requestCode);
                        }
                    })
                    .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }
}
