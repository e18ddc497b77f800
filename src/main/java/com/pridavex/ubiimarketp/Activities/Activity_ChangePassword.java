/*
 * Lets a signed-in user set a new password and pick how many days it stays valid, then sends the
 * change to the server. onCreate builds the form and reads the stored user, scod and u_id from the
 * "info" preferences, while one shared TextWatcher flags format and mismatch errors as the user
 * types. The save button runs validate, which relies on those error flags, and only on success
 * calls ws. ws builds the request body, shows a loading dialog and posts it to
 * /ModificarPassCliente, and its callback closes the loading dialog and shows a result alert. The
 * back arrow and the hardware back key both return to Activity_NuevoEscritorio with the same flags
 * and extra.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ChangePassword extends AppCompatActivity {

    /**
     * The error-enabled state of these layouts is set by the watcher and doubles as the validation
     * result that validate reads.
     */
    private TextInputLayout password;
    private TextInputLayout confirmPassword;
    /**
     * Holds the expiry choice as text; an empty text means nothing was picked.
     */
    private MaterialBetterSpinner spinnerDias;
    private Button submit;
    /**
     * Builds the loading dialog; the dialog field keeps the one made by the latest ws call so the
     * callbacks can dismiss it.
     */
    DialogSplash dialogIns = new DialogSplash();
    Dialog dialog;
    /**
     * Parsed from stored JSON in onCreate; ws reads its id for clienteId, so it must be non-null
     * by then.
     */
    private UserModel user;
    /**
     * Session values sent with each request; they are empty strings when the preference keys are
     * absent.
     */
    private String scod,uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are applied before setContentView, so the layout is inflated without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_password);
        // botones only attaches listeners here; they read the fields later, when tapped, after
        // onCreate has looked them up.
        botones();

        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.passwordConfirm);

        // The same watcher serves both fields; afterTextChanged tells them apart by the edited
        // text.
        confirmPassword.getEditText().addTextChangedListener(textWatcher);
        password.getEditText().addTextChangedListener(textWatcher);

        // Expiry options in days; the chosen string is sent unchanged as diasVencimiento.
        String[] dias = {"30", "60", "180"};
        spinnerDias = findViewById(R.id.caduca);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, dias);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerDias.setAdapter(adapter);

        SharedPreferences pref = getSharedPreferences("info", 0);
        SharedPreferences.Editor editor = pref.edit();

        String userGson = pref.getString("user", "");

        // Gson returns null for an empty string, so a missing "user" key leaves user null.
        user = new Gson().fromJson(userGson, UserModel.class);

        scod = pref.getString("scod", "");
        uid = pref.getString("u_id", "");
    }

    private void botones() {
        ImageView back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

                // CLEAR_TOP with SINGLE_TOP reuses an Activity_NuevoEscritorio already on the back
                // stack and closes the activities above it, instead of stacking a new copy; "3"
                // travels as the "intent" extra.
                Intent intent = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
                intent.putExtra("intent", "3");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });

        submit = findViewById(R.id.guardar);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when validate passes; otherwise the error hints already
                // on the fields stay visible.
                if (validate()) {
                    ws();
                }

            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Picks the field by comparing the edited text's hash with each field's current text.
            // A password edit rechecks both the format and the match, since changing the password
            // can break or restore the confirmation.
            if(editable.hashCode() == password.getEditText().getText().hashCode() ){ //password field


                // The trimmed password must be 6 to 15 characters, each a letter, a digit, one of
                // @ $ ! % # * ? & or a dot. Example: "abc12" (5 chars) sets the error; "abc123"
                // clears it.
                if (!password.getEditText().getText().toString().trim().matches("^[a-zA-Z0-9@$!%#*?&\\.]{6,15}$")) {
                    password.setErrorEnabled(true);
                    password.setError("La contraseña debe contener entre 4 a 15 digitos.  ");
                }else{
                    password.setErrorEnabled(false);
                }

                if (!confirmPassword.getEditText().getText().toString().trim().equals(password.getEditText().getText().toString().trim())){
                    confirmPassword.setErrorEnabled(true);
                    confirmPassword.setError("La confirmación no coincide con su contraseña");

                }else{
                    confirmPassword.setErrorEnabled(false);
                }


            }
            else if(editable.hashCode() == confirmPassword.getEditText().getText().hashCode()){
                if (!confirmPassword.getEditText().getText().toString().trim().equals(password.getEditText().getText().toString().trim())){
                    confirmPassword.setErrorEnabled(true);
                    confirmPassword.setError("La confirmación no coincide con su contraseña");

                }else{
                    confirmPassword.setErrorEnabled(false);
                }
            }


        }
    };

    /**
     * Combines the watcher's error flags with a minimum raw length of 4 and a required expiry
     * choice. Empty fields never fire the watcher, so an untouched form passes the flag check but
     * fails on length 0 < 4. The spinner check runs in both cases, so its hint appears even when
     * the password part already failed.
     */
    private boolean validate(){
        boolean validate = false;
        int passVal = password.getEditText().getText().toString().length();

        if (password.isErrorEnabled() || confirmPassword.isErrorEnabled() || passVal < 4) {

            validate = false;

        }else{
            validate = true;
        }

        if(spinnerDias.getText().toString().equals("")){
            spinnerDias.setError("Seleccione el dia de caducidad");
            validate = false;
        }

        return validate;
    }

    private void ws(){

        // The loading dialog is created here but shown only after the callback is defined, just
        // before the request starts.
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);

        JSONObject jsonObject = new JSONObject();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();

        try {

            // Every value, including the numeric id turned to text, goes through
            // Encrypt_Fields.encrypt_field before being put in the body. A JSONException is only
            // printed, and the request is still sent with whatever keys were added.
            jsonObject.put("diasVencimiento",Encrypt_Fields.encrypt_field(spinnerDias.getText().toString()));
            jsonObject.put("password",Encrypt_Fields.encrypt_field(password.getEditText().getText().toString()));
            jsonObject.put("clienteId",Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            jsonObject.put("scod",Encrypt_Fields.encrypt_field(scod));
            jsonObject.put("u_id",Encrypt_Fields.encrypt_field(uid));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The loading dialog is dismissed first so the result alert is not left behind
                    // it.
                    dialog.dismiss();

                    Log.i("MABRACA RESPONSE ", response);

                    // Reads field "M" and passes it through desencrypt_field; a missing field or
                    // non-JSON response throws JSONException, caught below without any alert.
                    JSONObject jsonResultadocon = new JSONObject(response);

                    String mensaje = jsonResultadocon.getString("M");

                    mensaje = Encrypt_Fields.desencrypt_field(mensaje);

                    SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(Activity_ChangePassword.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Cambio de contraseña exitosa")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    sweetAlertDialog.show();
                    // The confirm button is looked up after show(), once the dialog view exists.
                    // The background resource set afterwards replaces the colour set here.
                    Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_ChangePassword.this, R.color.naranja_ubii));


                    // Clearing fires the watcher. The empty password fails the format check and
                    // gets its error again, then clearing the confirmation makes both texts equal
                    // and removes the mismatch error.
                    password.getEditText().setText("");
                    confirmPassword.getEditText().setText("");

                    spinnerDias.setText("");
                    btn.setBackgroundResource( R.drawable.inputroundednaranja );
                    Log.e("ChangePass", "onSuccess: estoy haciendo el intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();

                    // The server's failure message is decoded the same way and shown as the alert
                    // content. If parsing fails, a plain error alert with no text is shown
                    // instead.
                    JSONObject jsonRes = new JSONObject(response);
                    String mensaje = jsonRes.getString("M");

                    mensaje = encrypt_fields.desencrypt_field(mensaje);

                    SweetAlertDialog sweetError =  new SweetAlertDialog(Activity_ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(mensaje)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    sweetError.show();
                    Button btn = (Button) sweetError.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_ChangePassword.this, R.color.naranja_ubii));
                    btn.setBackgroundResource( R.drawable.inputroundednaranja );
                    Log.e("ChangePass", "onSuccess: estoy haciendo el intent");
                } catch (JSONException e) {
                    e.printStackTrace();
                    new SweetAlertDialog(Activity_ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .show();
                }

            }

            @Override
            public void noConnect(String response) {
                // The response here is not parsed; the connection message is shown as given.
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + response);

                SweetAlertDialog sweetError =  new SweetAlertDialog(Activity_ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(response)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                sweetError.show();
                Button btn = (Button) sweetError.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_ChangePassword.this, R.color.naranja_ubii));
                btn.setBackgroundResource( R.drawable.inputroundednaranja );
                Log.e("ChangePass", "onSuccess: estoy haciendo el intent");

            }
        };

        dialog.show();

        // Builds an OkHttp client from the app's SSL context and hands it, with the callback, to
        // the handler, which is given the endpoint path and the JSON body as a string.
        ContextSSL context_ssl = new ContextSSL();
        SSLContext sslcontext = context_ssl.context(this);
        OkHttpClient httpClient = new HttpClientSSL().init(sslcontext,context_ssl);
        DoCahsOutCashtHttpHandlerEncryp doCahsOutCashtHttpHandler = new DoCahsOutCashtHttpHandlerEncryp(requestCallback, httpClient);
        doCahsOutCashtHttpHandler.execute("/ModificarPassCliente", jsonObject.toString());
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key repeats the back-arrow navigation; super.onKeyDown is still called
        // afterwards for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            Intent intent = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
            intent.putExtra("intent", "3");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}
