/*
 * Listener for raw string results: a success body, a failure message or a no-connection message.
 */
package com.pridavex.ubiimarketp.Interfaz;

public interface RequestCallback {
        void onSuccess(String result);

        void onFailure(String s);

        void noConnect(String s);
}
