/*
 * Groups generic result listeners that differ only in how many typed values onSuccess delivers:
 * one, two, four or five. Every variant also reports a failure message or a missing connection as
 * a plain string.
 */
package com.pridavex.ubiimarketp.Interfaz;

public class Callbacks {

    public interface Callback<P> {
        void onSuccess(P result);

        void onFailure(String s);

        void noConnect(String s);
    }

    public interface Callback2<P, T> {
        void onSuccess(P result, T result2);

        void onFailure(String s);

        void noConnect(String s);
    }

    public interface Callback3<P, T, Q, Z> {
        void onSuccess(P result, T result2, Q result3, Z result4);

        void onFailure(String s);

        void noConnect(String s);
    }

    public interface Callback4<P, T, Q, Z, A> {
        void onSuccess(P result, T result2, Q result3, Z result4, A result5);

        void onFailure(String s);

        void noConnect(String s);
    }
}
