/*
 * Card number field that groups digits with dashes and tracks the card type. init forces numeric
 * input, attaches a CreditCardTextWatcher built around this view and installs
 * CreditCardPatternsUbii as the source of the type patterns. On each change, onTextChanged strips
 * dashes, takes the first pattern the digits fully match as the current type, then rewrites the
 * text with dashes unless the change only removed a trailing dash. getCreditCardNumber returns the
 * bare digits only when their count lies between the minimum and maximum, 13 and 19 by default.
 */
package com.pridavex.ubiimarketp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.List;

public class View_Credit_Card_EditText extends AppCompatEditText implements CreditCardTextWatcher.TextWatcherListener {

    private static final String SEPARATOR = "-";
    private static final int MINIMUM_CREDIT_CARD_LENGTH = 13;
    private static final int MAXIMUM_CREDIT_CARD_LENGTH = 19;
    private List<CreditCard> mListOfCreditCardChecks;
    private CreditCardTextWatcher mTextWatcher;
    private CreditCartEditTextInterface mCreditCardEditTextInterface;
    private String mPreviousText;
    private CreditCard mCurrentCreditCardMatch;
    private Drawable mNoMatchFoundDrawable;
    private int mMaximumCreditCardLength;
    private int mMinimumCreditCardLength;

    public View_Credit_Card_EditText(Context context) {
        super(context);
        init();
    }

    public View_Credit_Card_EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public View_Credit_Card_EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Drawable getNoMatchFoundDrawable() {
        return mNoMatchFoundDrawable;
    }

    /**
     * Null is ignored and the previous drawable is kept. Bounds are set to the intrinsic size
     * because setCompoundDrawables draws with the bounds it is given.
     */
    public void setNoMatchFoundDrawable(Drawable drawable) {
        if (drawable != null) {
            this.mNoMatchFoundDrawable = drawable;
            this.mNoMatchFoundDrawable.setBounds(0, 0, this.mNoMatchFoundDrawable.getIntrinsicWidth(), this.mNoMatchFoundDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Replaces the pattern list with the listener's list. A null listener is stored, but the
     * previous list stays in place.
     */
    public void setCreditCardEditTextListener(CreditCartEditTextInterface listener) {
        mCreditCardEditTextInterface = listener;
        if (listener != null) {
            mListOfCreditCardChecks = listener.mapOfRegexStringAndImageResourceForCreditCardEditText(this);
        }

    }

    public String getTypeOfSelectedCreditCard() {
        if (mCurrentCreditCardMatch != null) {
            return mCurrentCreditCardMatch.getType();
        }
        return null;
    }

    public int getMaximumCreditCardLength() {
        return mMaximumCreditCardLength;
    }

    public void setMaximumCreditCardLength(int maximumCreditCardLength) {
        mMaximumCreditCardLength = maximumCreditCardLength;
    }

    public int getMinimumCreditCardLength() {
        return mMinimumCreditCardLength;
    }

    public void setMinimumCreditCardLength(int minimumCreditCardLength) {
        mMinimumCreditCardLength = minimumCreditCardLength;
    }

    /**
     * With the default limits, 1234-5678-1234-5678 gives its 16 digits, while 12 digits give null.
     */
    public String getCreditCardNumber() {
        String userInput = View_Credit_Card_EditText.this.getText().toString();
        userInput = userInput.replace(SEPARATOR, "");
        if (userInput.length() >= mMinimumCreditCardLength && userInput.length() <= mMaximumCreditCardLength) {
            return userInput;
        } else {
            return null;
        }
    }

    @Override
    public void onTextChanged(EditText passedEditText, String newText) {
        String userEnteredTextWithNoDashes = newText.replace("-", "");
        matchRegexPatternsWithText(userEnteredTextWithNoDashes);

        // difference returns the tail of mPreviousText from the first mismatch. It equals "-" only
        // when the old text was the new text plus one trailing dash, as in going from 1234- to
        // 1234. On the first change mPreviousText is null, so difference returns newText itself.
        Boolean didUserDeleteDash = Model_String_Utils.difference(newText, mPreviousText).equals("-");
        if (!didUserDeleteDash) {
            addSeparatorToText();
        }

        mPreviousText = newText;
    }

    private void init() {
        mMinimumCreditCardLength = MINIMUM_CREDIT_CARD_LENGTH;
        mMaximumCreditCardLength = MAXIMUM_CREDIT_CARD_LENGTH;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        if (mCreditCardEditTextInterface != null) {
            mListOfCreditCardChecks = mCreditCardEditTextInterface.mapOfRegexStringAndImageResourceForCreditCardEditText(View_Credit_Card_EditText.this);
        }
        // The watcher is attached first. The pattern list is filled by the last call, which stores
        // CreditCardPatternsUbii and asks it for the patterns.
        mTextWatcher = new CreditCardTextWatcher(View_Credit_Card_EditText.this, View_Credit_Card_EditText.this);
        addTextChangedListener(mTextWatcher);
        setCreditCardEditTextListener(new CreditCardPatternsUbii(getContext()));
    }

    private void addSeparatorToText() {

        String userInput = View_Credit_Card_EditText.this.getText().toString();
        userInput = userInput.replace(SEPARATOR, "");
        StringBuilder outputStringBuilder;
        outputStringBuilder = new StringBuilder(userInput);
        // Groups of four cover up to 18 digits, so 1234567812345678 becomes 1234-5678-1234-5678.
        // The later offsets 9 and 14 count the dashes already inserted.
        if (userInput.length() > 4) {
            outputStringBuilder.insert(4, SEPARATOR);
        }
        if (userInput.length() > 8) {
            outputStringBuilder.insert(9, SEPARATOR);
        }
        if (userInput.length() > 12) {
            outputStringBuilder.insert(14, SEPARATOR);
        }
        if (userInput.length() > 18) {
            // more than 18 digits: use different offsets
            outputStringBuilder = new StringBuilder(userInput);
            // Starts again from the bare digits and groups them 6-5-4-4, so 1234567890123456789
            // becomes 123456-78901-2345-6789.
            outputStringBuilder.insert(6, SEPARATOR);
            outputStringBuilder.insert(12, SEPARATOR);
            outputStringBuilder.insert(17, SEPARATOR);
        }

        // The watcher is detached around setText, so writing the formatted text does not start
        // another round of onTextChanged. The cursor is then placed at the end.
        removeTextChangedListener(mTextWatcher);
        setText(outputStringBuilder.toString());
        View_Credit_Card_EditText.this.setSelection(View_Credit_Card_EditText.this.getText().length());
        addTextChangedListener(mTextWatcher);
    }

    /**
     * With no pattern list it returns early and leaves the previous match as it was. Otherwise the
     * first pattern in list order that matches the whole digit string wins, and no match clears
     * the current type.
     */
    private void matchRegexPatternsWithText(String cardNumber) {

        if (mListOfCreditCardChecks == null || mListOfCreditCardChecks.size() <= 0) {
            return;
        } else {
            Boolean didMatchRegexPattern = false;
            for (CreditCard card : mListOfCreditCardChecks) {
                if (cardNumber.matches(card.getRegexPattern())) {
                    didMatchRegexPattern = true;
                    mCurrentCreditCardMatch = card;
                    break;
                }
            }
            if (!didMatchRegexPattern) {
                mCurrentCreditCardMatch = null;
            }
        }
    }

    /**
     * Keeps the left, top and bottom drawables and replaces only the right one. A null argument
     * also clears the current match and shows mNoMatchFoundDrawable instead.
     */
    private void showRightDrawable(Drawable rightDrawable) {
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            View_Credit_Card_EditText.this.setCompoundDrawables(this.getCompoundDrawables()[0],
                    this.getCompoundDrawables()[1],
                    rightDrawable,
                    this.getCompoundDrawables()[3]);
        } else {
            mCurrentCreditCardMatch = null;
            View_Credit_Card_EditText.this.setCompoundDrawables(this.getCompoundDrawables()[0],
                    this.getCompoundDrawables()[1],
                    mNoMatchFoundDrawable,
                    this.getCompoundDrawables()[3]);
        }
    }


    /**
     * Pairs a regex for the bare digits with a type name. A null for either throws
     * IllegalArgumentException.
     */
    public static class CreditCard {

        private String mRegexPattern;
        private String mType;

        public CreditCard(String regexPattern, String type) {
            super();
            if (regexPattern == null || type == null) {
                throw new IllegalArgumentException();
            }
            mRegexPattern = regexPattern;
            mType = type;
        }

        public String getRegexPattern() {
            return mRegexPattern;
        }

        public String getType() {
            return mType;
        }
    }


    public interface CreditCartEditTextInterface {
        List<CreditCard> mapOfRegexStringAndImageResourceForCreditCardEditText(View_Credit_Card_EditText editText);
    }


}
