/*
 * Holds two key and IV string pairs as constants, each returned by its own static getter.
 */
package com.pridavex.ubiimarketp.Activities;

public class LlavesAes {
    public final static String getKeyS() {
        return keyS;
    }
    public final static String getIvS() {return ivS;}

    public final static String getKeyJ() {
        return keyJ;
    }

    private static final String keyJ = "REPLACE_WITH_KEY_J";

    private static final String ivJ = "REPLACE_WITH_IV_J";

    private static final String keyS = "REPLACE_WITH_KEY_S";
    private static final String ivS = "REPLACE_WITH_IV_S";

    public final static String getIvJ() {
        return ivJ;
    }
}
