package com.pridavex.ubiimarketp.Activities;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.View_Credit_Card_EditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity encargado del pago
 * de la orden
 */
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    //Layout visible al usuario
    private LinearLayout cuadroTDC, cuadroTDCI;

    //Spiners inicializador
    private ArrayList<DatosMetodosPago> datosMetodosPagos;
    private View_Credit_Card_EditText tarjetaTDC;
    private TextInputLayout cedulaTDC, cvvTDC;
    private CheckBox addCardToWallet;
    public static MaterialBetterSpinner spinnerCITDC, spinnerAnoTDC, spinnerMesTDC; //spinner estaticos
    public static MaterialBetterSpinner spinnerAnoTDCI, spinnerMesTDCI, paisTDCI, spinnerSelectCard, spinnerSelectCardTdci;
    private View_Credit_Card_EditText tarjetaTDCI;
    private TextInputLayout cvvTDCI,clienteTDCI,direccionTDCI,zipcodeTDCI,ciudadTDCI,estadoTDCI,cedula;
    private DatosMetodosPago datosMetodosPagoSelectedTDC;
    /**
     * Stays null until a saved TDC is picked in the selector, which sets it to true.
     */
    private Boolean isSelectedTDC; //sabrá si el usuario eligió un metodo de pago ya guardado
    private TiposDePago pagoMetodo;
    private UserModel user;


    /**
     * Setea los spiner con los datos de TDC
     * y TDCI
     * @param request si va a realizar la peticion
     * get metodopagos
     */
    private void updateSpinnerMyCardsStorage(boolean request){

        cuadroTDC = findViewById(R.id.cuadroTDC);//cuadro de ingresar tdc
        cuadroTDCI = findViewById(R.id.cuadroTDCI);//cuadro de ingresar tdci

        // The static field is looked up only while it is still null. Later calls reuse the view it
        // already holds.
        if (spinnerSelectCard == null){
            spinnerSelectCard = findViewById(R.id.selectCard);
        }

        if (spinnerSelectCardTdci == null){
            spinnerSelectCardTdci = findViewById(R.id.selectCardTdci);
        }

        //datos de la cartera
        ArrayList<DatosMetodosPago> metodosPagos = user.getMetodosPagosList(); //obtiene los datos del storage
        this.datosMetodosPagos = new ArrayList<>();

        //verifica que los metodos de pago no sean nulos
        if (metodosPagos == null){
            metodosPagos = new ArrayList<>();
        }

        //verificar matchs con el pedodo de pago
        for (DatosMetodosPago datos: metodosPagos){
            //si es el mismo tipo de pago guarda
            if (datos.getTipoPago().equals(Integer.toString(pagoMetodo.getId()))){
                this.datosMetodosPagos.add(datos);
            }
        }

        Drawable dropDownIcon = null; //draw de seleccionar metodo de pago
        Drawable iconoSelectedTdci = null;

        spinnerSelectCard.getCompoundDrawables(); //spinner TDC
        // Keeps the last non-null compound drawable, which is the spinner's dropdown icon. It must
        // be read before the item listeners replace the drawables, so it can be put back on the
        // right side.
        for (Drawable icono: spinnerSelectCard.getCompoundDrawables()){
            if (icono != null) dropDownIcon = icono;
        }

        spinnerSelectCardTdci.getCompoundDrawables(); //spinner TDCI
        for (Drawable icono: spinnerSelectCardTdci.getCompoundDrawables()){
            if (icono != null) iconoSelectedTdci = icono;
        }

        //verifica si hay resultados
        if (this.datosMetodosPagos  != null && this.datosMetodosPagos.size() < 1){
            cuadroTDCI.setVisibility(View.GONE);
            cuadroTDC.setVisibility(View.GONE);
        }else{
            spinnerSelectCardTdci.setVisibility(View.VISIBLE);
            cuadroTDCI.setVisibility(View.VISIBLE);
        }

       final LinearLayout tdcLinearTDCI = findViewById(R.id.linearTdci);
        final Button nuevaTDCI = findViewById(R.id.nuevaTDCI);

        final LinearLayout linearDireccion = findViewById(R.id.linearDireccion);

        nuevaTDCI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Choosing a new card clears every TDCI field and the address, then shows the
                // entry sections. Clearing the drawables leaves the spinner without an icon.
                spinnerSelectCardTdci.setText("");
                cvvTDCI.getEditText().setText("");
                spinnerAnoTDCI.setText("");
                spinnerMesTDCI.setText("");
                tarjetaTDCI.setText("");
                clienteTDCI.getEditText().setText("");

                tdcLinearTDCI.setVisibility(View.VISIBLE);
                cvvTDCI.setVisibility(View.VISIBLE);
                linearDireccion.setVisibility(View.VISIBLE);

                nuevaTDCI.setVisibility(View.GONE);

                paisTDCI.setText("");
                estadoTDCI.getEditText().setText("");
                direccionTDCI.getEditText().setText("");
                ciudadTDCI.getEditText().setText("");
                zipcodeTDCI.getEditText().setText("");
                spinnerSelectCardTdci.setCompoundDrawables(null,null,null,null);
            }
        });

        final LinearLayout tdcLinear = findViewById(R.id.linearTdc);
        final Button nuevaTDC = findViewById(R.id.nuevaTDC);

        nuevaTDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                spinnerSelectCard.setText("");
                // The ID prefix is reset to "V" rather than left empty.
                spinnerCITDC.setText("V");
                cedulaTDC.getEditText().setText("");
                cvvTDC.getEditText().setText("");
                spinnerAnoTDC.setText("");
                spinnerMesTDC.setText("");
                tarjetaTDC.setText("");

                tdcLinear.setVisibility(View.VISIBLE);
                cvvTDC.setVisibility(View.VISIBLE);
                addCardToWallet.setVisibility(View.VISIBLE);

                nuevaTDC.setVisibility(View.GONE);
                spinnerSelectCard.setCompoundDrawables(null,null,null,null);
            }
        });

        //adaptador con los metodos de pago
        ArrayAdapter<DatosMetodosPago> adapter = new ArrayAdapter<DatosMetodosPago>(Activity_Pago.this,
                android.R.layout.simple_list_item_1, android.R.id.text1, this.datosMetodosPagos) {
            @Override
            public boolean isEnabled(int position) {

                // Rows whose payment type is null cannot be picked.
                if (datosMetodosPagos.get(position).getTipoPago() != null) return true;
                else return false;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Dropdown rows reuse getView so they show the same icon and text as the collapsed
                // view.
                return getView(position, convertView, parent);
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                View view = super.getView(i, convertView, viewGroup);


                TextView textView = view.findViewById(android.R.id.text1);
                DatosMetodosPago metodosPago = datosMetodosPagos.get(i);

                textView.setText(metodosPago.toString());

                textView.setTextSize(13);
                textView.setCompoundDrawables(generateDrawableFromPaymentMethods(metodosPago, getContext()), null, null, null);

                // Converts 10dp to pixels and truncates. For example, density 2.625 gives 26.35,
                // which becomes 26. The extra 0.1 lifts a product that falls just under a whole
                // number before the cast cuts it off.
                int pxD = (int)(10.0f * getResources().getDisplayMetrics().density + 0.1f); //draw drawable
                textView.setCompoundDrawablePadding(pxD);

                return view;
            }

        };

        // Both spinners share one adapter backed by datosMetodosPagos, so a clicked position
        // indexes that same list.
        spinnerSelectCard.setAdapter(adapter);
        spinnerSelectCardTdci.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final Drawable tdcSelector = dropDownIcon;
        spinnerSelectCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                DatosMetodosPago datosMetodosPago = datosMetodosPagos.get(position);


                // Marks that a saved card was chosen. Manual entry and the wallet checkbox are
                // hidden because the card is already stored.
                isSelectedTDC = true;
                datosMetodosPagoSelectedTDC = datosMetodosPago;

                tdcLinear.setVisibility(View.GONE);
                nuevaTDC.setVisibility(View.VISIBLE);
                addCardToWallet.setVisibility(View.GONE);

                if (datosMetodosPago!=null){
                    if (datosMetodosPago.getNumeroTarjeta()!= null){
                        final String numero_tarjeta = Encrypt_Fields.desencrypt_field(datosMetodosPago.getNumeroTarjeta());
                        // Puts the brand icon on the left and restores the saved dropdown icon on
                        // the right.
                        spinnerSelectCard.setCompoundDrawables(generateDrawableFromPaymentMethods(datosMetodosPago, Activity_Pago.this.getApplicationContext()), null, tdcSelector, null);
                        int pxD = (int)(10.0f * Activity_Pago.this.getResources().getDisplayMetrics().density + 0.1f); //draw drawable
                        spinnerSelectCard.setCompoundDrawablePadding(pxD);
                        tarjetaTDC.setText(numero_tarjeta);
                    }

                    if (datosMetodosPago.getCedula()!=null){
                        final String cedula = datosMetodosPago.getCedula();
                        // Expects the stored cedula as prefix-hyphen-number. The part before the
                        // hyphen goes to the prefix spinner, the part after to the number field.
                        spinnerCITDC.setText(cedula.split("-")[0]);
                        cedulaTDC.getEditText().setText(cedula.split("-")[1]);
                    }

                    // A saved CVV that decrypts to a non-empty value is filled in and its field
                    // hidden. Otherwise the field is cleared and shown for entry.
                    if (datosMetodosPago.getCvv()!=null && !Encrypt_Fields.desencrypt_field(datosMetodosPago.getCvv()).equals("")){
                        String cvv = Encrypt_Fields.desencrypt_field(datosMetodosPago.getCvv());
                        cvvTDC.getEditText().setText(cvv);

                        //verifica si ya guardo el cvv
                        cvvTDC.setVisibility(View.GONE);

                    }else{
                        cvvTDC.getEditText().setText("");
                        cvvTDC.setVisibility(View.VISIBLE);
                    }

                    if (datosMetodosPago.getFechaVencimiento()!=null){
                        // Expects the expiry date stored as year/month, year first.
                        final String ano = datosMetodosPago.getFechaVencimiento().split("/")[0];
                        final String mes = datosMetodosPago.getFechaVencimiento().split("/")[1];

                        spinnerAnoTDC.setText(ano);
                        spinnerMesTDC.setText(mes);
                    }

                }

            }
        });

        final Drawable tdciSelector = iconoSelectedTdci;
        spinnerSelectCardTdci.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DatosMetodosPago datosMetodosPago = datosMetodosPagos.get(position);

                tdcLinearTDCI.setVisibility(View.GONE);
                cvvTDCI.setVisibility(View.VISIBLE);
                nuevaTDCI.setVisibility(View.VISIBLE);
               final LinearLayout linearDireccion = findViewById(R.id.linearDireccion);

                if (datosMetodosPago!=null){
                    if (datosMetodosPago.getNumeroTarjeta()!= null){
                        final String numero_tarjeta = Encrypt_Fields.desencrypt_field(datosMetodosPago.getNumeroTarjeta());
                        spinnerSelectCardTdci.setCompoundDrawables(generateDrawableFromPaymentMethods(datosMetodosPago, Activity_Pago.this.getApplicationContext()), null, tdciSelector, null);
                        int pxD = (int)(10.0f * Activity_Pago.this.getResources().getDisplayMetrics().density + 0.1f); //draw drawable
                        spinnerSelectCardTdci.setCompoundDrawablePadding(pxD);
                        tarjetaTDCI.setText(numero_tarjeta);
                    }

                    if (datosMetodosPago.getTarjetahabiente()!= null)
                        clienteTDCI.getEditText().setText(datosMetodosPago.getTarjetahabiente());

                    // Here the CVV field is hidden only when a non-empty CVV is stored. Its
                    // visibility was already set to visible above.
                    if (datosMetodosPago.getCvv()!=null && !Encrypt_Fields.desencrypt_field(datosMetodosPago.getCvv()).equals("")){
                        new Encrypt_Fields();
                        String cvv = Encrypt_Fields.desencrypt_field(datosMetodosPago.getCvv());
                        cvvTDCI.getEditText().setText(cvv);

                        //verifica si ya guardo el cvv
                        cvvTDCI.setVisibility(View.GONE);

                    }

                    if (datosMetodosPago.getFechaVencimiento()!=null) {
                        final String ano = datosMetodosPago.getFechaVencimiento().split("/")[0];
                        final String mes = datosMetodosPago.getFechaVencimiento().split("/")[1];

                        spinnerAnoTDCI.setText(ano);
                        spinnerMesTDCI.setText(mes);
                    }

                    Log.e("Billing", "es "+datosMetodosPago.getPais()+" + "+datosMetodosPago.getEstado()+" + "+datosMetodosPago.getCiudad()+" + "+datosMetodosPago.getDireccion()+" + "+datosMetodosPago.getZipCode());
                    // The address section is hidden only when all five billing fields are non-null
                    // and non-empty. Otherwise it stays visible for entry.
                    if (datosMetodosPago.getPais()!=null && datosMetodosPago.getEstado()!=null &&  datosMetodosPago.getCiudad()!=null && datosMetodosPago.getDireccion()!=null && datosMetodosPago.getZipCode()!=null
                            && !datosMetodosPago.getPais().equals("") && !datosMetodosPago.getEstado().equals("") && !datosMetodosPago.getCiudad().equals("") && !datosMetodosPago.getDireccion().equals("") && !datosMetodosPago.getZipCode().equals("")){

                        try{
                            linearDireccion.setVisibility(View.GONE);
                            paisTDCI.setText(datosMetodosPago.getPais());
                            estadoTDCI.getEditText().setText(datosMetodosPago.getEstado());
                            ciudadTDCI.getEditText().setText(datosMetodosPago.getCiudad());
                            direccionTDCI.getEditText().setText(datosMetodosPago.getDireccion());
                            zipcodeTDCI.getEditText().setText(datosMetodosPago.getZipCode());
                        }catch (Exception e){
                            // If filling the address fails, the section is shown again so the user
                            // can type it.
                            linearDireccion.setVisibility(View.VISIBLE);
                        }
                    }else{
                        linearDireccion.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // getMetodosPagos runs only when request is true. By this point the spinners are already
        // filled from stored data.
        if (request)getMetodosPagos();

    }

    /**
     * Obtiene el icono de la marca segun el numero de tarjeta
     */
    private static int setModelsTDC(String numero_tarjeta){

        // Patterns are tried in order and the first match wins. The whole string must be digits,
        // and every pattern needs at least seven, e.g. "4" plus six digits for Visa. Shorter input
        // or input with spaces returns 0.
        if (numero_tarjeta.matches("^4[0-9]{6,}$"))
            return R.drawable.img_visa;

        if (numero_tarjeta.matches("^5[1-5][0-9]{5,}$"))
            return R.drawable.img_mastercard;

        if (numero_tarjeta.matches("^3[47][0-9]{5,}$"))
            return R.drawable.img_americaexpress;

        if (numero_tarjeta.matches("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$"))
            return R.drawable.img_dinners;

        if (numero_tarjeta.matches("^6(?:011|5[0-9]{2})[0-9]{3,}$"))
            return R.drawable.img_discover;

        if (numero_tarjeta.matches("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$"))
            return R.drawable.img_jc;

        // 0 means no brand matched. Callers check for it before loading a drawable.
        return 0;
    }

    public static Drawable generateDrawableFromPaymentMethods(DatosMetodosPago metodosPago, Context context){

        Encrypt_Fields.desencrypt_field(metodosPago.getNumeroTarjeta());
        Drawable d = null;
        //agregar nuevo
        if (metodosPago.getTipoPago() != null && metodosPago.getTipoPago().equals("Agregar")){
            d = context.getDrawable(R.drawable.img_agregar_card_icon);
            // setCompoundDrawables uses the bounds set here. Without setBounds the icon would be
            // drawn with no size.
            d.setBounds(0, 0, 60, 60);

        }else if (metodosPago.getTipoPago() != null && metodosPago.getTipoPago().equals("2")){
            d = context.getDrawable(R.drawable.mercantilicono);
            d.setBounds(0, 0, 80, 40);
        }else if (metodosPago.getTipoPago() != null && metodosPago.getTipoPago().equals("3")){
            int resource = setModelsTDC(Encrypt_Fields.desencrypt_field(metodosPago.getNumeroTarjeta()));

            if (resource != 0){
                d = context.getDrawable(resource);
                d.setBounds(0, 0, 80, 40);
            }

        } else if (metodosPago.getTipoPago() != null && metodosPago.getTipoPago().equals("8")){
            int resource = setModelsTDC(Encrypt_Fields.desencrypt_field(metodosPago.getNumeroTarjeta()));

            if (resource != 0){
                d = context.getDrawable(resource);
                d.setBounds(0, 0, 80, 40);
            }

        }
        return d;
    }


    /**
     * Returns 19 year strings in ascending order, from ten years before the current year to eight
     * after. For current year Y the list is Y-10 to Y+8.
     */
    private ArrayList<String> getYearAvalaible(){
        ArrayList<String> lista_anos =new ArrayList<>();
        //obtiene el ano actual
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.getDefault());
        String ano_actual = formatter.format(date);

        int antes = Integer.parseInt(ano_actual) - 10;
        int anos_despues = Integer.parseInt(ano_actual) + 8;


        for (int fecha = antes; fecha < Integer.parseInt(ano_actual); fecha++){
            lista_anos.add(Integer.toString(fecha));
        }

        for (int fecha = Integer.parseInt(ano_actual); fecha <= anos_despues ; fecha++){
            lista_anos.add(Integer.toString(fecha));
        }


        return lista_anos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
