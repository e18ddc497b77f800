/*
 * Runs a three-step password recovery: the user enters an email, then a token returned by the
 * service, then a new password. Each step posts a JSON body to an endpoint through a handler built
 * on an OkHttpClient made from ContextSSL and HttpClientSSL. The handler reports back through
 * onSuccess, onFailure or noConnect on a RequestCallback. The steps chain only through these
 * callbacks: ws's success alert opens the token dialog, wsToken's success opens the password
 * dialog with the returned clienteId, and wsNewPass's success returns to the login screen. The
 * field dialog holds the current loading dialog, and each callback branch dismisses it before
 * showing a SweetAlertDialog.
 */
package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.DialogToken;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Password;
import com.pridavex.ubiimarketp.R;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_OlvidoC extends AppCompatActivity {
    /**
     * Factory for loading dialogs: onCreate builds the first one, and wsToken and wsNewPass each
     * build a fresh one.
     */
    DialogSplash dialogIns = new DialogSplash();
    /**
     * Loading dialog for the request in flight. wsToken and wsNewPass replace it, and the
     * callbacks read the field only when they fire, so they dismiss the most recent one.
     */
    Dialog dialog;
    /**
     * correo is the email input read by all three requests; tokenString is bound only when the
     * token dialog's send button is clicked.
     */
    private TextInputLayout correo,tokenString;
    /**
     * Token dialog opened after the first request succeeds; kept so wsToken's success can close
     * it, then reset to null.
     */
    private DialogToken tokenDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olvido_c);
        dialog = dialogIns.dialogLoad(this);

        // botones runs before correo is assigned, which works because its listeners read correo
        // only when a button is clicked.
        botones();
        correo = findViewById(R.id.email);
        // Validates while the user types. An empty field that was never edited never triggers
        // this, so the send button also checks for empty text.
        correo.getEditText().addTextChangedListener(textWatcher);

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


            // Runs the check only when the edited text hashes the same as the email field's own
            // text.
            if( editable.hashCode() == correo.getEditText().getText().hashCode() ){
                // The trimmed text must be one or more letters, digits or +_.- characters, then @,
                // then at least one character. So "ana.b@x" passes, " ana@x " passes after
                // trimming, and "a b@x" and "@x" fail.
                if(correo.getEditText().getText().toString().trim().matches("^[A-Za-z0-9+_.-]+@(.+)$")){
                    correo.setErrorEnabled(false);
                }else{
                    correo.setErrorEnabled(true);
                    correo.setError("Ingrese un correo electrónico válido.");
                }
            }
        }
    };
    private void botones(){
        ImageButton irhome= (ImageButton) findViewById(R.id.backHome);
        irhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen without finishing this activity, so this activity stays
                // below it on the back stack.
                Intent enviarSegAct= new Intent(v.getContext(), Activity_Login.class);
                startActivity(enviarSegAct);
            }
        });
        Button send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isErrorEnabled holds the watcher's last result, so a field flagged invalid
                // blocks the request until corrected; the empty check covers a field never typed
                // in.
                if(correo.isErrorEnabled() || correo.getEditText().getText().toString().equals("")){
                    correo.setErrorEnabled(true);
                    correo.setError("Ingrese un correo electrónico válido.");
                }else{
                    ws();
                }
            }
        });
    }
    /**
     * Step one: sends the trimmed email to /RecuperarPassCliente and, on success, leads to the
     * token dialog.
     */
    private void ws(){
        JSONObject data = new JSONObject();
        // put with a non-null key and a String value does not throw, so data holds correo when the
        // request is sent.
        try {
            data.put("correo",correo.getEditText().getText().toString().trim());
            Log.i("JSON", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Dismissing first closes the loading dialog even if parsing the reply then
                    // fails.
                    dialog.dismiss();
                    // The reply must be a JSON object with a string M; otherwise the exception is
                    // caught and no alert appears.
                    JSONObject jsonObject = new JSONObject(result);

                    SweetAlertDialog success = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(jsonObject.getString("M"))

                            .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // The token dialog can be opened only from this confirm
                                    // button.
                                    DialogToken dialogToken= new DialogToken(Activity_OlvidoC.this);
                                    tokenDialog = dialogToken;
                                    dialogToken.show();

                                    // Looked up after show(), because the dialog builds its layout
                                    // when it is shown.
                                    Button send= dialogToken.findViewById(R.id.send);
                                    send.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tokenString =(TextInputLayout)dialogToken.findViewById(R.id.token);
                                            // An empty token shows an error in the dialog and
                                            // sends nothing. Otherwise the trimmed token goes to
                                            // wsToken, and the token dialog stays open until that
                                            // request succeeds.
                                            if (!tokenString.getEditText().getText().toString().equals("")){
                                                wsToken(tokenString.getEditText().getText().toString().trim());
                                            }else{
                                                tokenString.setError("Debe ingresar un token");
                                            }
                                        }
                                    });
                                }
                            });
                    success.show();
                    // Not cancelable, so the user must press Aceptar, the only way to reach the
                    // token dialog.
                    success.setCancelable(false);
                    success.setCanceledOnTouchOutside(false);
                    // The confirm button exists only after show(). It is restyled with the app's
                    // orange color and then with the rounded orange drawable.
                    Button btn1 = (Button) success.findViewById(R.id.confirm_button);
                    btn1.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this, R.color.naranja_ubii));
                    btn1.setBackgroundResource(R.drawable.inputroundednaranja);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String result) {
                try {
                    dialog.dismiss();
                    // The failure body is parsed the same way and its M becomes the alert text.
                    // Reintentar only closes the alert, so the user can edit the email and send
                    // again.
                    JSONObject jsonObject = new JSONObject(result);
                    SweetAlertDialog fail = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(jsonObject.getString("M"))
                            .setConfirmButton("Reintentar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    fail.show();
                    Button btn = (Button) fail.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this,R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void noConnect(String error) {
                // The error text is shown as given, without JSON parsing.
                dialog.dismiss();
                SweetAlertDialog noConnect = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Error")
                        .setContentText(error)
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                noConnect.show();
                Button btn = (Button) noConnect.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this,R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
            }
        };
        // The loading dialog is shown before the client is built and the request starts, so each
        // callback branch has one to dismiss.
        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        HttpClientSSL client = new HttpClientSSL();
        OkHttpClient okHttpClient = client.init(sslContext,contextSSL);
        // The endpoint path and the JSON body are passed to the handler, and the outcome comes
        // back through callback.
        new DoCahsOutCashtHttpHandler(callback, okHttpClient).execute("/RecuperarPassCliente",data.toString());
    }

    /**
     * Step two: sends the email and token to /RecuperarPassTokenCliente. The email is read from
     * correo again, so it is whatever the field holds now.
     */
    private void wsToken(String token){
        // A new loading dialog replaces the field's value. Touches outside it do not close it
        // while the request runs.
        dialog=dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject data = new JSONObject();
        try {
            data.put("correo",correo.getEditText().getText().toString().trim());
            data.put("token",token.trim());
            Log.i("Debug json", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    dialog.dismiss();
                    Log.i("DEBUG RESPONSE ", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String mensaje = jsonObject.getString("M");
                    // getString throws if clienteId is missing. The exception is caught, the token
                    // dialog stays open and no password dialog appears.
                    String clienteId = jsonObject.getString("clienteId");
                    // Closes the token dialog and clears the reference.
                    if (tokenDialog != null) {
                        tokenDialog.dismiss();
                        tokenDialog = null;
                    }

                    Dialog_Password newc = new Dialog_Password(Activity_OlvidoC.this);
                    newc.show();
                    // Handler for the password dialog's send button; it uses the clienteId
                    // captured from this reply.
                    Button send= newc.findViewById(R.id.send);

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextInputLayout pass1 =(TextInputLayout) newc.findViewById(R.id.password);
                            TextInputLayout pass2 =(TextInputLayout)newc.findViewById(R.id.passwordConfirm);
                            Log.e("PASS","es: ***");
                            // Both fields are checked on every click, so both can show errors at
                            // once.
                            if(pass1.getEditText().getText().toString().equals("")){
                                pass1.setErrorEnabled(true);
                                pass1.setError("Debe ingresar una contraseña");
                            }else{
                                pass1.setErrorEnabled(false);
                            }

                            if(pass2.getEditText().getText().toString().equals("")){
                                pass2.setErrorEnabled(true);
                                pass2.setError("Debe ingresar una contraseña");
                            }else if (!pass2.getEditText().getText().toString().trim().equals(pass1.getEditText().getText().toString().trim())){
                                pass2.setErrorEnabled(true);
                                pass2.setError("Las contraseñas no coinciden");
                            }else{
                                pass2.setErrorEnabled(false);
                            }

                            // The request goes out only when neither field is in error.
                            if(pass1.isErrorEnabled() || pass2.isErrorEnabled()){

                            }else{
                                // Sends the trimmed first password and passes newc so wsNewPass's
                                // success can close it. Both fields are cleared at once, so
                                // another attempt means retyping them.
                                wsNewPass(pass1.getEditText().getText().toString().trim(),clienteId,newc);
                                pass1.getEditText().setText("");
                                pass2.getEditText().setText("");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String result) {
                try {
                    dialog.dismiss();
                    JSONObject jb= new JSONObject(result);
                    // The failure body must also be JSON with M; otherwise nothing is shown beyond
                    // the dismissed loading dialog.
                    String mensaje = jb.getString("M");

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(mensaje)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Only the alert closes; the token dialog stays open for
                                    // another try.
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    sweetAlertDialog.show();
                    Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this.getApplicationContext(),R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void noConnect(String error) {
                // The connection error text is shown as given.
                dialog.dismiss();
                SweetAlertDialog noConnect = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(error)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                noConnect.show();
                Button btn = (Button) noConnect.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this.getApplicationContext(),R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
            }
        };
        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        HttpClientSSL client = new HttpClientSSL();
        OkHttpClient okHttpClient = client.init(sslContext,contextSSL);
        new DoCahsOutCashtHttpHandler(callback, okHttpClient).execute("/RecuperarPassTokenCliente",data.toString());
    }
    /**
     * Step three: sends the new password for clienteId to /ModificarPassCliente. info is the
     * password dialog, closed only when the request succeeds.
     */
    private void wsNewPass(String pass, String id, Dialog info){
        // Same replacement of the shared loading dialog as in wsToken.
        dialog=dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject data = new JSONObject();
        Encrypt_Fields encrypt_fields= new Encrypt_Fields();
        try {
            // Each value, including the empty diasVencimiento, goes through encrypt_field before
            // it is put in the body.
            data.put("diasVencimiento", encrypt_fields.encrypt_field(""));
            data.put("password",encrypt_fields.encrypt_field(pass));
            data.put("clienteId", encrypt_fields.encrypt_field(id));

            Log.i("Debug json", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    dialog.dismiss();
                    Log.i("DEBUG RESPONSE ", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String  mensaje = jsonObject.getString("M");
                    // The reply's M passes through desencrypt_field before display, matching the
                    // transformed request fields.
                    String result_field=encrypt_fields.desencrypt_field(mensaje);

                    SweetAlertDialog success = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.SUCCESS_TYPE)

                            .setTitleText(result_field)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Closes the alert and the password dialog, finishes this
                                    // activity and opens the login screen, which ends the flow.
                                    sweetAlertDialog.dismissWithAnimation();
                                    info.dismiss();
                                    Activity_OlvidoC.this.finish();
                                    Intent login = new Intent(getApplicationContext(), Activity_Login.class);
                                    startActivity(login);

                                }
                            });
                    success.show();
                    Button btn1 = (Button) success.findViewById(R.id.confirm_button);
                    btn1.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this,R.color.naranja_ubii));
                    btn1.setBackgroundResource(R.drawable.inputroundednaranja);
                    Log.e("ChangePass", "onSuccess: estoy haciendo el intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String result) {
                try {
                    dialog.dismiss();
                    JSONObject jb= new JSONObject(result);
                    String mensaje = jb.getString("M");
                    // The failure message is passed through desencrypt_field the same way. The
                    // password dialog stays open so the user can retry.
                    String result_field= encrypt_fields.desencrypt_field(mensaje);

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(result_field)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    sweetAlertDialog.show();
                    Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this,R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    Log.e("ChangePass", "onSuccess: estoy haciendo el intent");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void noConnect(String error) {
                // The connection error is shown as given, without desencrypt_field.
                dialog.dismiss();
                Log.i("no Conecto","OK No "+ error);

                SweetAlertDialog noConnect = new SweetAlertDialog(Activity_OlvidoC.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(error)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                noConnect.show();
                Button btn = (Button) noConnect.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_OlvidoC.this,R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                Log.e("ChangePass", "onSuccess: estoy haciendo el intent");
            }
        };
        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        HttpClientSSL client = new HttpClientSSL();
        OkHttpClient okHttpClient = client.init(sslContext,contextSSL);
        // This step uses the DoCahsOutCashtHttpHandlerEncryp variant of the handler; the other two
        // use DoCahsOutCashtHttpHandler.
        new DoCahsOutCashtHttpHandlerEncryp(callback, okHttpClient).execute("/ModificarPassCliente",data.toString());
    }

}
