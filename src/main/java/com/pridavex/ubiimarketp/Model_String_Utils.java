/*
 * Finds where two strings first diverge and returns the second string's tail from that point. The
 * card number field uses it to detect a removed dash.
 */
package com.pridavex.ubiimarketp;

public class Model_String_Utils {

    private final static int INDEX_NOT_FOUND = -1;

    public static String difference(String str1, String str2) {
        if (str1 == null) {
            return str2;
        }
        if (str2 == null) {
            return str1;
        }
        int at = indexOfDifference(str1, str2);
        if (at == INDEX_NOT_FOUND) {
            return "";
        }
        return str2.substring(at);
    }


    /**
     * Returns -1 when both are the same reference or equal in content, and 0 when exactly one is
     * null. Otherwise it returns the first mismatching index, or the shorter length when one is a
     * prefix: ("ab", "abc") gives 2, so difference returns "c".
     */
    public static int indexOfDifference(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return INDEX_NOT_FOUND;
        }
        if (cs1 == null || cs2 == null) {
            return 0;
        }
        int i;
        for (i = 0; i < cs1.length() && i < cs2.length(); ++i) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                break;
            }
        }
        if (i < cs2.length() || i < cs1.length()) {
            return i;
        }
        return INDEX_NOT_FOUND;
    }
}
