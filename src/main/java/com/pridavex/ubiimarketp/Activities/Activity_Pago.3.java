package com.pridavex.ubiimarketp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.Paises;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

//CLASS ACTIVITY PAY
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    //Card scan button
    private ImageButton scanButton;

    private UserModel user;
    private String estadoID;

    static Dialog dialog;

    public static MaterialBetterSpinner spinnerCITDC;
    private TextInputLayout cedulaTDC;

    //sharedPreference
    private ArrayList<MenuRestaurantExtras> comidaModel;
    public static String pedidoId;
    public String iva, ivaDolar;
    public String total, totalDolar;
    public String subtotal, subtotalDolar;
    public String deliveryPrecio, deliveryPrecioDolar;
    public String delivery;
    private String franquiciaId;
    private String direccionClienteId, esPromo;
    public String cuponId, propina;


    private String pedidoInstruccion;
    private String pedidoInstruccionUbiitero;


    public static String servicioUbii;
    public static String servicioUbiiDolares;
    public String pedidoVES;
    public String pedidoUSD;

    //Model
    private TiposDePago pagoMetodo;
    private ArrayList<Paises> paises;


    /**
     * Formats the cash amount as the user types, reading the digits as cents. Typing 1, 2, 3, 4
     * shows "12,34".
     */
    private void mascaraMonto(){

        TextView txtMonto = findViewById(R.id.montoEfectivo);
        txtMonto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText editText = findViewById(R.id.montoEfectivo);

                // The listener is detached while setText runs so that rewriting the field does not
                // re-enter onTextChanged. Every return path must attach it again.
                editText.removeTextChangedListener(this);

                // Removes the euro sign, commas, dots, whitespace and '+' so that only the typed
                // digits are left. The previous formatting therefore never builds up.
                String replace = s.toString().replaceAll("[€,.\\s+]", "");
                // When every character was stripped, the field is left as it is, but the listener
                // must still be attached again.
                if (replace.isEmpty()) {
                    editText.addTextChangedListener(this);
                    return;
                }

                double parsed = Double.parseDouble(replace);
                // Dividing by 100 moves the last two digits behind the decimal point.
                // Locale.GERMANY formats 1234 as "12,34 €", using a comma for decimals and dots
                // for thousands.
                String formatted = NumberFormat.getCurrencyInstance(Locale.GERMANY).format((parsed / 100));
                // Drops the last two characters, the space before the euro sign and the sign
                // itself, so the field holds only the number, e.g. "12,34".
                String result = formatted.substring(0, formatted.length() - 2);

                editText.setText(result);
                // Puts the cursor at the end, because setText would otherwise move it to the
                // start.
                editText.setSelection(result.length());

                editText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


    }



    /**
     * Checks the cash payment in order: photo, then amount, then amount against the dollar total.
     * It shows one warning and returns false at the first failure. Returns true only when all
     * three checks pass.
     */
    private boolean validateEfectivo(String foto, String cantidad) {

        if(foto.equals("")){
            SweetAlertDialog alerta = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes tomar una foto a los billetes que daras en efectivo")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog fancyAlertDialog) {
                            fancyAlertDialog.dismissWithAnimation();
                        }
                    });
            alerta.show();
            // The button and title are restyled after show(), so the dialog's views already exist
            // when they are looked up.
            Button aceptar = (Button) alerta.findViewById(R.id.confirm_button);
            aceptar.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            aceptar.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView textView = (TextView) alerta.findViewById(R.id.title_text);
            textView.setTextSize(12);
            return false;
        }else if(cantidad.equals("")){
            SweetAlertDialog alerta = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar el monto total que daras en efectivo")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog fancyAlertDialog) {
                            fancyAlertDialog.dismissWithAnimation();
                        }
                    });
            alerta.show();
            Button aceptar = (Button) alerta.findViewById(R.id.confirm_button);
            aceptar.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            aceptar.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView textView = (TextView) alerta.findViewById(R.id.title_text);
            textView.setTextSize(12);
            return false;
        }else if(Float.parseFloat(cantidad.replaceAll("\\.","").replaceAll("," , ".").replaceAll("\\$","")) < Float.parseFloat(totalDolar.replaceAll("\\.","").replaceAll("," , ".").replaceAll("\\$",""))){
            SweetAlertDialog alerta = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes ingresar un monto superior o igual al de la comrpa")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog fancyAlertDialog) {
                            fancyAlertDialog.dismissWithAnimation();
                        }
                    });
            alerta.show();
            Button aceptar = (Button) alerta.findViewById(R.id.confirm_button);
            aceptar.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            aceptar.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView textView = (TextView) alerta.findViewById(R.id.title_text);
            textView.setTextSize(12);
            return false;
        }
        return true;
    }

    //MENU
    private void menu(){
        //Instantiation SharePreference
        SharedPreferences settings = getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        //PARAMETROS DELIVERY
        delivery = settings.getString("metodoDelivery","");

        SharedPreferences guardarInformacionQr = getSharedPreferences("info", Context.MODE_PRIVATE);
        // A missing "user" key yields an empty string, and Gson returns null for it. The same
        // applies to pagoMetodo and paises.
        user = new Gson().fromJson(guardarInformacionQr.getString("user", ""), UserModel.class);


        SharedPreferences infoD = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        estadoID = infoD.getString("estado", "");


        SharedPreferences infoComida = getSharedPreferences("comida", Context.MODE_PRIVATE);
        String cadena = infoComida.getString("comida","");
        pedidoId = infoComida.getString("pedidoId","");
        Log.e("PEDIDO ID ALMACEN ", "ES " + pedidoId);

        total = infoComida.getString("total","");
        subtotal = infoComida.getString("subtotalCupon","");
        deliveryPrecio = infoComida.getString("pedidoEnvio","");
        // A missing esPromo is read as "false" and a missing tip as "0.00", while the other
        // amounts default to an empty string.
        esPromo = infoComida.getString("esPromo","false");
        franquiciaId = infoComida.getString("franquiciaIdCerca","");
        Log.e("FRANQUICIA", "Es " + franquiciaId);
        direccionClienteId = infoComida.getString("direccionId","");
        iva = infoComida.getString("iva","");
        propina = infoComida.getString("propina","0.00");
        cuponId = infoComida.getString("cuponId","");

        totalDolar = infoComida.getString("totalDolar","");
        Log.e("Monto", "dolar " + totalDolar);
        subtotalDolar = infoComida.getString("subtotalDolarCupon","");
        deliveryPrecioDolar = infoComida.getString("pedidoEnvioDolar","");
        ivaDolar = infoComida.getString("ivaDolar","");

        servicioUbii = infoComida.getString("servicioUbii","");
        servicioUbiiDolares = infoComida.getString("servicioUbiiDolar","");

        pedidoInstruccion  =  infoComida.getString("pedidoInstruccion","");

        pedidoInstruccionUbiitero =infoComida.getString("pedidoInstruccionUbiitero","");

        pedidoVES = infoComida.getString("pedidoIdVES","");
        pedidoUSD = infoComida.getString("pedidoIdUSD","");

        pagoMetodo = new Gson().fromJson(infoComida.getString("pagoModel", ""), TiposDePago.class);

        paises = new Gson().fromJson(infoComida.getString("paises", ""), new TypeToken<ArrayList<Paises>>(){}.getType());

        Gson gson = new Gson();

        // comidaModel is only assigned when a cart was stored, otherwise it keeps its previous
        // value.
        if(!cadena.isEmpty()){
            comidaModel = gson.fromJson(cadena, new TypeToken<ArrayList<MenuRestaurantExtras>>(){}.getType());
        }

        updateSpinnerMyCardsStorage(true);


    }


    //Method for listener to implements buttons
    private void botones()
    {
        scanButton = findViewById(R.id.scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission, only the request is made here (request code 201).
                // The scanner is not opened on this tap.
                if (ContextCompat.checkSelfPermission(Activity_Pago.this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED)
                    ActivityCompat.requestPermissions(Activity_Pago.this, new String[] {"android.permission.CAMERA"}, 201);
                else {
                    Intent intent = new ScanCardIntent.Builder(Activity_Pago.this).build();
                    // Request code 200 identifies the card scan result when it comes back.
                    startActivityForResult(intent, 200);
                }
            }

        });
//Listener for action  back
        ImageView buttonBack = findViewById(R.id.backBtn);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), Activity_Carrito.class);
                // CLEAR_TOP together with SINGLE_TOP returns to an existing cart screen instead of
                // stacking a new one above this one.
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                a.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(a);
            }
        });


        final Button confirmarMercantil = findViewById(R.id.confirmarMercantil);
        confirmarMercantil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateMercantil("TDD")){
                    wsMercantil();
                }

            }
        });



        final Button confirmarMercantilTDC = findViewById(R.id.confirmarMercantilTDC);
        confirmarMercantilTDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateMercantil("TDC")){
                    // The credit card ID is checked only after validateMercantil("TDC") passes,
                    // and wsMercantilTDC runs only when both pass.
                    if(validateRif(spinnerCITDC.getText().toString(),cedulaTDC.getEditText().getText().toString())){ //Valida la cedula de la TDC
                        wsMercantilTDC();
                    }
                }



            }
        });


        final Button confirmarP2C = findViewById(R.id.confirmarP2C);
        confirmarP2C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateP2C()){
                    P2C();
                }
            }
        });

        final Button confirmarZelle = findViewById(R.id.confirmarZelle);
        confirmarZelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateZelle()){
                    zelle();
                }
            }
        });



        final Button confirmarTDCI = findViewById(R.id.confirmarTDCI);
        confirmarTDCI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateMercantil("TDCI")){

                    MaterialBetterSpinner selectCardTdci = findViewById(R.id.selectCardTdci);

                    if(!selectCardTdci.getText().toString().equals("")){
                        // Stays true unless the chosen card matches a stored mask whose validado
                        // flag is "1". A card that is not found is also handled as unconfirmed.
                        boolean sinConfirmacion = true;
                        //Entra si hay alguna tarjeta seleccionada
                        for(DatosMetodosPago datos: user.getMetodosPagosList()){

                            if(datos.getMascaraTarjeta().equals(selectCardTdci.getText().toString())){
                                // An already confirmed card skips confirmation and goes straight
                                // to wsTDCIToken with empty arguments. The loop stops at the first
                                // match.
                                if(datos.getValidado().equals("1")){  //entra si la tarjeta ya se encuetra confirmada
                                    sinConfirmacion = false;
                                    Log.e("Ninguna confirmacion", "tdci");
                                    wsTDCIToken("", "", "");
                                    break;
                                }

                            }
                        }

                        if(sinConfirmacion){//entra si la tarjeta seleccionada no esta confirmada
                            Log.e("Ninguna confirmacion", "pero si confirmar tdci");
                            wsTDCI();
                        }
                    }else{   //Entra en el caso de que no haya seleccionado ninguna tarjeta de las opciones
                        Log.e("Confirmacion", "tdci");
                        wsTDCI();
                    }

                }
            }
        });

        final Button confirmarVenmo = findViewById(R.id.confirmarVenmo);
        confirmarVenmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateVenmo()){
                    wsVenmo();
                }
            }
        });


        final Button confirmarUbiiApp = findViewById(R.id.confirmarUbiiApp);
        confirmarUbiiApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateUbiiApp()){
                    wsUbiiApp();
                }
            }
        });
    }



    /**
     * Validates a Venezuelan ID made of a type letter and a number. Returns true if it passes.
     * Otherwise it shows a warning and returns false.
     */
    private boolean validateRif(String tipo, String cedula){
        String cadena;
        int base;
        int acum = 0;
        int digito;
        int resto;

        // A "V" number of up to 8 characters, or any "E" number, is accepted as a cedula with no
        // check digit. Only longer "V" numbers and the other letters go through the check below.
        if((tipo.equals("V") && cedula.length() <= 8) || tipo.equals("E")){ //Valida si es cedula
            Log.e("Es","Cedula");
            return true;
        }

        // With the hyphen, index 0 is the letter, index 1 is '-', and digits start at index 2. The
        // last character is the check digit, and the loop stops before it.
        cadena = tipo+"-"+cedula;

            // Each letter has its own weight: V=1, E=2, C and J=3, P=4, G=5. Any other letter
            // gives 0. The weight is multiplied by 4 and added to the sum below.
            switch (cadena.substring(0, 1)) {
                case "V":
                    base = 1;
                    break;
                case "E":
                    base = 2;
                    break;
                case "C":
                case "J":
                    base = 3;
                    break;
                case "P":
                    base = 4;
                    break;
                case "G":
                    base = 5;
                    break;
                default:
                    base = 0;
            }

            System.out.println(base);

            // Digits at indexes 2 to 9 are weighted 3,2,7,6,5,4,3,2. Digits beyond index 9 add
            // nothing to the sum.
            for (int i = 2; i < cadena.length()-1; i++) {


              if(i == 2) {
                  acum = acum + Integer.parseInt(cadena.substring(i, i + 1)) * 3;
                  System.out.println(acum);
              }
              if(i == 3){
                  acum = acum + Integer.parseInt(cadena.substring(i, i + 1)) * 2;
                  System.out.println(acum);
              }
              if(i == 4) {
                  acum = acum +Integer.parseInt(cadena.substring(i, i + 1)) * 7;
                  System.out.println(acum);
              }
              if(i == 5){
                  acum = acum +Integer.parseInt(cadena.substring(i, i + 1)) * 6;
                  System.out.println(acum);
              }
              if(i == 6) {
                  acum = acum + Integer.parseInt(cadena.substring(i, i + 1)) * 5;
                  System.out.println(acum);
              }
              if(i == 7) {
                  acum = acum + Integer.parseInt(cadena.substring(i, i + 1)) * 4;
                  System.out.println(acum);
              }
              if(i == 8) {
                  acum = acum + Integer.parseInt(cadena.substring(i, i + 1)) * 3;
                  System.out.println(acum);
              }
              if(i == 9){
                  acum = acum + Integer.parseInt(cadena.substring(i, i + 1)) * 2;
                  System.out.println(acum);
              }
            }

            acum = acum + (base * 4);
            System.out.println(acum);
            digito = acum;
            resto = digito % 11;
            resto = 11 - resto;
            // The check digit is 11 minus (sum % 11), and results of 10 or 11 become 0. Example:
            // "J-123456789" gives digits 1..8 weighted to 138, plus 3*4 = 150. 150 % 11 = 7, so
            // the check digit is 11 - 7 = 4. The last digit is 9, so this ID is rejected.
            if(resto >= 10){
                resto = 0;
            }
            Log.i("UBII", "validRif: " + resto);

            //el ultimo caracter es el digito verificador
            if (resto == Integer.parseInt(cadena.substring(cadena.length()-1, cadena.length())))
                return true;

        SweetAlertDialog alerta = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Número de identificación invalido")
                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog fancyAlertDialog) {
                        fancyAlertDialog.dismissWithAnimation();
                    }
                });
        alerta.show();
        Button aceptar = (Button) alerta.findViewById(R.id.confirm_button);
        aceptar.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
        aceptar.setBackgroundResource(R.drawable.inputroundednaranja);
        TextView textView = (TextView) alerta.findViewById(R.id.title_text);
        textView.setTextSize(12);

        return false;

    }













}
