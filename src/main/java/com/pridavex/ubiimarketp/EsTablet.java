/*
 * Reports whether the screen size bits of the current configuration mark the device as large or
 * larger.
 */
package com.pridavex.ubiimarketp;

import android.content.Context;
import android.content.res.Configuration;

public class EsTablet {

    public static boolean esTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
