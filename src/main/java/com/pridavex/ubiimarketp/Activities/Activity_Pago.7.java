package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.View_Credit_Card_EditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/**
 * Payment screen holding the input views for three card types ("TDD", "TDC", "TDCI") and
 * validating them before payment.
 */
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    static Dialog dialog;

    /**
     * Static, so these spinners are shared by every instance of this activity rather than owned by
     * one.
     */
    public static MaterialBetterSpinner spinnerCI, spinnerMes, spinnerAno, spinnerCITDC, spinnerMesTDC, spinnerAnoTDC, spinnerMesTDCI, spinnerAnoTDCI, paisTDCI;

    private TextInputLayout tarjeta, cvv, cedula, clave;
    private TextInputLayout clienteTDCI, cvvTDCI, direccionTDCI, zipcodeTDCI, estadoTDCI, ciudadTDCI;
    private TextInputLayout cvvTDC, cedulaTDC;
    private View_Credit_Card_EditText tarjetaTDC, tarjetaTDCI;
    /**
     * Boxed flags read by the last two checks of validateMercantil. Each must be set before a
     * "TDC" or "TDCI" check reaches it, because unboxing a null Boolean throws
     * NullPointerException.
     */
    private Boolean validateTDC, validateTDCI;

    /**
     * Checks the fields of the card type named by tipo, which must be "TDD", "TDC" or "TDCI" and
     * must not be null, since tipo.equals would throw. The first failing check shows one warning
     * dialog and returns false. The order matters: empty fields are caught first, so the later
     * length checks only run once every field of that type is filled. Any other tipo matches no
     * branch and returns true.
     */
    private boolean validateMercantil(String tipo) {
        //Validacion de TDD
        if (tipo.equals("TDD") && (spinnerAno.getText().toString().equals("") || spinnerMes.getText().toString().equals("") ||
                clave.getEditText().getText().toString().equals("") || cvv.getEditText().getText().toString().equals("") || tarjeta.getEditText().getText().toString().equals("") ||
                spinnerCI.getText().toString().equals("") || cedula.getEditText().getText().toString().equals(""))) {
            // Each warning uses the same dialog style: an orange confirm button and a 12-size
            // title. Only the title text differs between branches.
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            // The button and title are looked up only after show(), which creates the dialog's
            // content.
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            return result;
            //Validacion de TDC
        } else if (tipo.equals("TDC") && (spinnerAnoTDC.getText().toString().equals("") || spinnerMesTDC.getText().toString().equals("") ||
                cvvTDC.getEditText().getText().toString().equals("") || tarjetaTDC.getText().toString().equals("") ||
                spinnerCITDC.getText().toString().equals("") || cedulaTDC.getEditText().getText().toString().equals(""))) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            return result;
            //Validacion de TDCI
        } else if (tipo.equals("TDCI") && (spinnerAnoTDCI.getText().toString().equals("") || spinnerMesTDCI.getText().toString().equals("") ||
                clienteTDCI.getEditText().getText().toString().equals("") || cvvTDCI.getEditText().getText().toString().equals("") || tarjetaTDCI.getText().toString().equals("") ||
                paisTDCI.getText().toString().equals("") || estadoTDCI.getEditText().getText().toString().equals("") || ciudadTDCI.getEditText().getText().toString().equals("") ||
                direccionTDCI.getEditText().getText().toString().equals("") || zipcodeTDCI.getEditText().getText().toString().equals(""))) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            return result;

            //Validacion de campo cvv de TDD y TDC
        } else if (tipo.equals("TDD") && cvv.getEditText().getText().toString().length() < 3 ||
                tipo.equals("TDC") && cvvTDC.getEditText().getText().toString().length() < 3) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("CVV inválido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            return result;
            //Validacion del campo de tarjeta, en caso de TDD primero la longitud y luego revisa si esta bien bin
        } else if (tipo.equals("TDD") &&
                (tarjeta.getEditText().getText().toString().length() < 16 ||
                !tarjeta.getEditText().getText().toString().startsWith("501878"))) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Nro. Tarjeta inválida")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            // Branches from here on do not return themselves. They fall through to the final
            // return false.
            Boolean result = false;
            //Validacion del campo de tarjeta de TDC
        } else if (tipo.equals("TDC") && tarjetaTDC.getText().toString().length() < 16) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Nro. Tarjeta inválida")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            //Validacion del campo de tarjeta de TDCInter
        } else if (tipo.equals("TDCI") && tarjetaTDCI.getText().toString().length() < 16) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Nro. Tarjeta inválida")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            //Validacion del campo de ZIP CODE solo para TDCI
        } else if (tipo.equals("TDCI") && zipcodeTDCI.getEditText().getText().toString().length() < 3) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Código postal inválido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            //validar la longitud del campo clave, solo TDD
        } else if (tipo.equals("TDD") && clave.getEditText().getText().toString().length() < 4) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Clave telefónica inválida")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            //Validacion de la longitud del campo cvv de TDCI
        } else if (tipo.equals("TDCI") && cvvTDCI.getEditText().getText().toString().length() < 3) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("CVV inválido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            //Validacion de la longitud de clienteTDCI
        } else if (tipo.equals("TDCI") && clienteTDCI.getEditText().getText().toString().length() < 2) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Coloque un nombre válido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            //Validacion de la longitud del campo cedula en TDD y TDC
        } else if (tipo.equals("TDD") && cedula.getEditText().getText().toString().length() < 6 ||
                tipo.equals("TDC") && cedulaTDC.getEditText().getText().toString().length() < 6) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Número de identificación inválido")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
            //Validacion del campo tarjeta de TDC
        } else if (tipo.equals("TDC") && !validateTDC) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Tarjeta inválida")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
        } else if (tipo.equals("TDCI") && !validateTDCI) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Tarjeta inválida")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView text = (TextView) pDialog.findViewById(R.id.title_text);
            text.setTextSize(12);
            Boolean result = false;
        } else {
            // Only path that returns true. Either every check for tipo passed, or tipo is not one
            // of the three known types.
            Boolean result = true;
            return result;
        }
        // Reached by every branch after the TDD card check, so each of those warnings still makes
        // the method return false.
        return false;
    }
}
