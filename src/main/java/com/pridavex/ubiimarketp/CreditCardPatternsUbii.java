package com.pridavex.ubiimarketp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The card brands View_Credit_Card_EditText recognises, by number prefix, matched on the digits
 * typed so far; the types are the names of the brands' drawables (img_visa, ...). Same patterns
 * as MetodosPagosTDCAdapter's brand images.
 */
public class CreditCardPatternsUbii implements View_Credit_Card_EditText.CreditCartEditTextInterface {

    public CreditCardPatternsUbii(Context context) {
    }

    @Override
    public List<View_Credit_Card_EditText.CreditCard> mapOfRegexStringAndImageResourceForCreditCardEditText(View_Credit_Card_EditText editText) {
        List<View_Credit_Card_EditText.CreditCard> cards = new ArrayList<>();
        cards.add(new View_Credit_Card_EditText.CreditCard("^4[0-9]{6,}$", "visa"));
        cards.add(new View_Credit_Card_EditText.CreditCard("^5[1-5][0-9]{5,}$", "mastercard"));
        cards.add(new View_Credit_Card_EditText.CreditCard("^3[47][0-9]{5,}$", "americaexpress"));
        cards.add(new View_Credit_Card_EditText.CreditCard("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$", "dinners"));
        cards.add(new View_Credit_Card_EditText.CreditCard("^6(?:011|5[0-9]{2})[0-9]{3,}$", "discover"));
        cards.add(new View_Credit_Card_EditText.CreditCard("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$", "jc"));
        return cards;
    }
}
