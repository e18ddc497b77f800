/*
 * Formats phone digits as the user types. The watcher strips every non-digit, picks a mask by
 * digit count, rebuilds the text with the mask's literals around the digits and writes it back
 * into the EditText. That setText re-enters onTextChanged, and the isUpdating flag turns the
 * nested call into bookkeeping: it only records the digits in old for the next grow-or-shrink
 * comparison.
 */
package com.pridavex.ubiimarketp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class PhoneNumberTextWatcher {

    private static final String mask7 = "###-##-##";
    private static final String mask8 = "(#) ###-##-##";
    private static final String mask9 = "(##) ###-##-##";
    private static final String mask10 = "(###) ###-##-##";
    private static final String mask11 = "(####) ###-##-##";

    public static String unmask(final String s) {
        return s.replaceAll("[^0-9]*", "");
    }

    public static TextWatcher insert(final EditText ediTxt) {

        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = unmask(s.toString());
                String mask;

                mask = getDefaultMask(str);

                // Digit counts 8 to 11 get their own mask; 7 or fewer use mask7 and 12 or more use
                // mask11. For example, the 11 digits 04121234567 become (0412) 123-45-67.
                switch (str.length()) {

                    case 8:
                        mask = mask8;
                        break;
                    case 9:
                        mask = mask9;
                        break;
                    case 10:
                        mask = mask10;
                        break;
                    case 11:
                        mask = mask11;
                        break;
                }

                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }

                String mascara = "";

                char[] mask2 = mask.toCharArray();
                int index = 0;
                for (char m : mask2) {

                    // Literals are emitted while digits grow, and while they shrink only until the
                    // last digit is placed. charAt past the last digit throws and ends the output,
                    // so deleting the 4 from 123-4 leaves 123, not 123-.
                    if (m != '#' && str.length() > old.length() || m != '#' && str.length() < old.length() && str.length() != index) {
                        mascara += m;
                    } else {
                        try {
                            mascara += str.charAt(index);
                            index++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }

                isUpdating = true;
                ediTxt.setText(mascara);
                ediTxt.setSelection(mascara.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private static String getDefaultMask(String str) {
        return str.length() > 11 ? mask11 : mask7;
    }
}
