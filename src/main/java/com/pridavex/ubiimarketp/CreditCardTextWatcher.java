package com.pridavex.ubiimarketp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watcher for every credit card edit text.
 */
public class CreditCardTextWatcher implements TextWatcher
{
    private final EditText mEditText;
    private final TextWatcherListener mListener;

    /**
     * Construct a CreditCardTextWatcher.
     *
     * @param editText EditText that contains the credit card.
     * @param listener {@link TextWatcherListener} that listens for credit card value change.
     */
    public CreditCardTextWatcher(final EditText editText, final TextWatcherListener listener)
    {
        mEditText = editText;
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int count, int after)

    {
        /*
         We ignore this method but since implementing TextWatcher
         requires it to be defined we do so with no actual impl.
         */
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int before, int count)
    {
        mListener.onTextChanged(mEditText, charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        /*
         We ignore this method but since implementing TextWatcher
         requires it to be defined we do so with no actual impl.
         */
    }

    /**
     * This listener listens for when the EditText changes.
     */
    public interface TextWatcherListener
    {
        /**
         * Callback for text/value change.
         *
         * @param editText EditText
         * @param editable String value of EditText
         */
        void onTextChanged(EditText editText, String editable);
    }
}
