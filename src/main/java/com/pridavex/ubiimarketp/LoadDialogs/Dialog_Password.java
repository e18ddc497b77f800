/*
 * A full-screen dialog with a password field and a confirmation field, both checked as the user
 * types. One shared TextWatcher is registered on both EditTexts and, after each change, works out
 * which field changed by comparing hash codes. It flags pattern errors on the password and
 * mismatch errors on the confirmation. The back button only dismisses the dialog; nothing here
 * submits the password.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.R;

public class Dialog_Password extends Dialog  {

    public Activity c;
    public ImageButton backBtn;
    private TextInputLayout contrasena;
    private TextInputLayout contrasenaAgain;


    public Dialog_Password(Activity a) {
        super(a,R.style.full_screen_dialog);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        botones();

        contrasena = (TextInputLayout) findViewById(R.id.password);
        contrasenaAgain = (TextInputLayout) findViewById(R.id.passwordConfirm);
        // The watcher is a field initializer, so it already exists here, but it reads contrasena
        // and contrasenaAgain, so both must be assigned before any text change.
        contrasenaAgain.getEditText().addTextChangedListener(textWatcher);
        contrasena.getEditText().addTextChangedListener(textWatcher);
    }

    private void botones(){
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Password.this.dismiss();
            }
        });
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


            // s is the Editable of the field that changed, and matching its hash against each
            // field's current text picks the branch; if both hashes are equal, the password branch
            // runs. A password change also rechecks the confirmation, so editing the password
            // after the confirmation updates the mismatch error.
            if(s.hashCode()==contrasena.getEditText().getText().hashCode()) {
                // The trimmed password must be 6 to 15 characters, drawn from letters, digits and
                // @$!%#*?&. only; for example, "abc123" passes, while "abc12" and "abc 123" fail.
                if (!contrasena.getEditText().getText().toString().trim().matches("^[a-zA-Z0-9@$!%#*?&\\.]{6,15}$")) {
                    contrasena.setErrorEnabled(true);
                    contrasena.setError("La contrasena debe contener entre 4 a 15 digitos.  ");
                } else {
                    // Turning error display off removes the error message shown under the field.
                    contrasena.setErrorEnabled(false);

                }

                // Both the confirmation and the password are trimmed before they are compared.
                if(!contrasenaAgain.getEditText().getText().toString().trim().equals(contrasena.getEditText().getText().toString().trim())){
                    contrasenaAgain.setErrorEnabled(true);
                    contrasenaAgain.setError("La confirmación no coincide con su contrasena");

                }else{
                    contrasenaAgain.setErrorEnabled(false);

                }
            }else if(s.hashCode()==contrasenaAgain.getEditText().getText().hashCode()) {

                // A change to the confirmation is only compared with the password; the password
                // pattern isn't checked from here.
                if(!contrasenaAgain.getEditText().getText().toString().trim().equals(contrasena.getEditText().getText().toString().trim())){
                    contrasenaAgain.setErrorEnabled(true);
                    contrasenaAgain.setError("La confirmación no coincide con su contrasena");

                }else{
                    contrasenaAgain.setErrorEnabled(false);

                }
            }



        }


    };
}
