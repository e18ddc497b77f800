/*
 * A cash-payment dialog where the user types the value of the banknotes they will hand over,
 * formatted as they type, and attaches a photo of them. Tapping the photo area closes the dialog
 * and either asks for camera permission or starts the camera from the host activity. setFoto
 * records the photo's path and shows the bitmap. Aceptar sends the path and the typed amount to
 * Activity_Detalles.wsCambioBillete only when validateEfectivo accepts them, comparing the amount
 * with the purchase total given to the constructor.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.pridavex.ubiimarketp.Activities.Activity_Detalles;
import com.pridavex.ubiimarketp.R;

import java.text.NumberFormat;
import java.util.Locale;

public class Dialog_EditarBillete extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * This must be an Activity_Detalles, because aceptar casts it to that class to send the data.
     */
    public Activity c;
    public Dialog d;
    public Button cancelar;
    public Button aceptar;
    public RelativeLayout tomarFoto;
    public ImageView fotoEfectivo;
    public EditText montoEfectivo;
    /**
     * The purchase total as text, parsed later by removing dots and dollar signs and turning
     * commas into dots; for example, "1.250,50" becomes 1250.50.
     */
    public String montoTotal;
    /**
     * An empty string means no photo has been set yet, and validateEfectivo refuses it.
     */
    public String fotoMostrada = "";

    /**
     * The request code passed to startActivityForResult, so the host's result callback can
     * recognise the camera capture.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * The request code passed with the camera permission request, returned to the host's
     * permission callback.
     */
    private static final int ACCEPT_REQUEST = 1889;

    public Dialog_EditarBillete(Activity a, String monto) {
        super(a);
        this.c = a;
        this.montoTotal = monto;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cambio_billete);
        cancelar = (Button) findViewById(R.id.cancelar);
        aceptar = (Button) findViewById(R.id.aceptar);
        tomarFoto = (RelativeLayout) findViewById(R.id.fotoBillete);
        fotoEfectivo = (ImageView) findViewById(R.id.fotoEfectivo);
        montoEfectivo = (EditText) findViewById(R.id.montoEfectivo);
        tomarFoto.setOnClickListener(this);
        cancelar.setOnClickListener(this);
        aceptar.setOnClickListener(this);

        // The formatter is attached after montoEfectivo exists, so every keystroke is reformatted
        // from the first one.
        mascaraMonto();
    }

    /**
     * This must be called after onCreate, since fotoEfectivo is assigned there; the path is kept
     * and the bitmap is loaded into the preview with Glide.
     */
    public void setFoto(Bitmap result, String newPath){
        fotoMostrada = newPath;
        fotoEfectivo.setVisibility(View.VISIBLE);

        Glide.with(c)
                .load(result)
                .into(fotoEfectivo);

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.aceptar:

                // Only a successful validation sends the data and closes the dialog; otherwise a
                // warning shows and the dialog stays open.
                if (validateEfectivo(fotoMostrada,montoEfectivo.getText().toString())){
                    ((Activity_Detalles) c).wsCambioBillete(fotoMostrada, montoEfectivo.getText().toString());
                    dismiss();
                }
                break;
            case R.id.cancelar:
                dismiss();
                break;
            case R.id.fotoBillete:
                // The dialog closes first, so the permission prompt or the camera screen opens
                // over the activity alone.
                dismiss();

                if ( ContextCompat.checkSelfPermission(c,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_DENIED){
                    // When permission is missing, this click only asks for it; no camera intent
                    // starts from this branch.
                    ActivityCompat.requestPermissions(c,
                            new String[]{Manifest.permission.CAMERA},
                            ACCEPT_REQUEST);
                }else{
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    c.startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }

                break;
            default:
                break;
        }

    }


    @Override
    public void hide(){
        // Hiding is turned into a full dismiss, so the dialog is never left open but invisible.
        dismiss();
    }


    /**
     * Treats the typed digits as cents and rewrites the field in German number format, with dots
     * for thousands and a comma for decimals.
     */
    private void mascaraMonto(){
        EditText fld_admin_site_telFijo = (EditText) findViewById(R.id.montoEfectivo);
        fld_admin_site_telFijo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText et = (EditText) findViewById(R.id.montoEfectivo);
                // The watcher removes itself before calling setText, so the rewrite doesn't
                // trigger this method again; it is added back on both exit paths.
                et.removeTextChangedListener(this);
                NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.GERMANY);
                // input digits are read as cents
                String replaceable = String.format("[\u20AC,.\\s+]");
                // The pattern strips the euro sign, commas, dots, whitespace and plus signs,
                // leaving only the digits the user typed.
                String userInput = s.toString().replaceAll(replaceable, "");
                if (userInput.isEmpty()) {
                    et.addTextChangedListener(this);
                    return;
                }

                double in = Double.parseDouble(userInput);
                // For example, the field holds "1.234,56" and the user types 7, giving
                // "1.234,567". The digits 1234567 divided by 100 give 12345.67, which formats to
                // "12.345,67".
                double percen = in / 100;

                // formatted is your amount formatted as a String according your Locale
                String formatted = formatter.format(percen);
                // drop the trailing currency symbol
                formatted = formatted.substring(0, formatted.length()-2);

                et.setText(formatted);
                // The cursor moves to the end so the next digit is added on the right.
                et.setSelection(formatted.length());

                et.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns true only when the amount is filled in, a photo is set and the amount is at least
     * the purchase total. Otherwise it shows one warning dialog and returns false. The amount is
     * checked for emptiness before anything is parsed.
     */
    private boolean validateEfectivo(String foto, String monto) {



        if(monto.equals("")){
            SweetAlertDialog dlg = new SweetAlertDialog(c, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar el monto de los billetes que daras en efectivo")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            dlg.show();


            // The dialog's views are looked up after show(), which creates its content.
            // setBackgroundResource then replaces the colour set just before it, so the drawable
            // is what shows.
            Button btn = (Button) dlg.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(c,R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView title = (TextView) dlg.findViewById(R.id.title_text);
            title.setTextSize(12);
        }else {

            // This undoes the mask's format; for example, "12.345,67" becomes "12345,67" after the
            // dots go and then "12345.67", which parses as a float.
            String aux = monto.replaceAll("\\.", "");
            aux = aux.replaceAll(",",".");
            aux = aux.replaceAll("\\$","");

            Log.e("Aux ", "Es "+aux);

            float montito = Float.parseFloat(aux);
            // Both values are parsed before the photo is checked, so text that still isn't numeric
            // after the replacements throws NumberFormatException out of onClick.
            float montoFlotado  = Float.parseFloat(montoTotal.replaceAll("\\.", "").replaceAll(",","."). replaceAll("\\$",""));



            if(foto.equals("")){
                SweetAlertDialog dlg = new SweetAlertDialog(c, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Debes tomar una foto a los billetes que daras en efectivo")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                dlg.show();


                Button btn = (Button) dlg.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(c,R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView title = (TextView) dlg.findViewById(R.id.title_text);
                title.setTextSize(12);

            }else if(monto.equals("")){
                SweetAlertDialog dlg = new SweetAlertDialog(c, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Debes ingresar el monto total que daras en efectivo")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                dlg.show();


                Button btn = (Button) dlg.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(c,R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView title = (TextView) dlg.findViewById(R.id.title_text);
                title.setTextSize(12);
            }else if(montito<montoFlotado){
                SweetAlertDialog dlg = new SweetAlertDialog(c, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Debes ingresar un monto superior o igual al de la comrpa")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                dlg.show();


                Button btn = (Button) dlg.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(c,R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView title = (TextView) dlg.findViewById(R.id.title_text);
                title.setTextSize(12);
            }else{
                // This is the only path that returns true: a photo is present and the amount
                // covers the total.
                return true;
            }
        }



        return false;
    }
}
