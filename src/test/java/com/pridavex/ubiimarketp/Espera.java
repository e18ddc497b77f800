package com.pridavex.ubiimarketp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: the app's network replies and timers come from other threads. */
public final class Espera {

    private Espera() {
    }

    public static boolean hasta(BooleanSupplier condicion, long milisegundos) {
        long fin = System.currentTimeMillis() + milisegundos;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > fin) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
