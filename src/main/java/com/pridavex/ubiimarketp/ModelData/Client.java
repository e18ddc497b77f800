package com.pridavex.ubiimarketp.ModelData;

/**
 * The "cliente" object of the /Pedido replies. The app reads none of it, so Gson skips its keys.
 */
public class Client {
}
