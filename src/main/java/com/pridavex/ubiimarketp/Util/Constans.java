/*
 * Holds fixed string keys for a shared-data store and entries within it; any code that reads or
 * writes those entries must use these exact spellings.
 */
package com.pridavex.ubiimarketp.Util;

public class Constans {
    public static final String SHARED_DATA = "ubiitero_cliente_data";
    public static final String SHARED_DATA_DIRECTION_CLIENT = "direction_client";
    public static final String SHARED_DATA_MERCHANT_LOCATION = "merchant_location";
    public static final String SHARED_DATA_DIRECTION_STORE = "direction_store";
    public static final String SHARED_DATA_ORDERS_RESPONSE = "orders_response";
    public static final String SHARED_DATA_PRODUCTS = "products";
}
