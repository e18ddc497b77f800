/*
 * Generic listener that delivers a typed success value, or a failure or no-connection message.
 */
package com.pridavex.ubiimarketp.Interfaz;

public interface UICallback<T> {
    void onSuccess(T result);

    void onFailure(String s);

    void noConnect(String s);

}
