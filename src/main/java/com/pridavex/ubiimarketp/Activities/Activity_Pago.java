package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.GetImei;
import com.pridavex.ubiimarketp.LoadDialogs.DialogMecantilTDD;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.Paises;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.View_Credit_Card_EditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

/**
 * Payment screen. It gathers card, bank and wallet data and receives Google Play services
 * connection callbacks for location.
 */
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final static String TAG = "ActivityPago";

    private static final int LOCATION_REQUEST = 1200;

    private GoogleApiClient mGoogleApiClient; /* Google Play services client used for location */
    Location mLastLocation;
    Location pinLoc;

    private static final int CAMERA_REQUEST = 1888;
    private static final int ACCEPT_REQUEST = 1889;

    static final int MY_SCAN_REQUEST_CODE = 200;

    static final int MY_CAMERA_REQUEST_CODE = 201;
    private static final int IMEI_REQUEST = 1890;
    private static final String FORMAT = "%02d:%02d";
    private String serial;

    private static final String[] BANCOS_LISTA = new String[] {
            "Banco de Venezuela", "Venezolano de Crédito", "Banco Mercantil", "Banco Provincial",
            "Bancaribe", "Banco Exterior", "Banco Occidental de Descuento", "Banco Caroni", "Banesco",
            "Banco Sofitasa", "Banco Plaza", "Banco del Pueblo Soberano", "BFC Banco Fondo Común",
            "100% Banco", "Delsur Banco", "Banco del Tesoro", "Banco Agrícola de Venezuela", "Bancrecer",
            "Mi Banco", "Banco Activo", "Bancamiga", "BANFANB", "Banplus", "Banco Bicentenario",
            "Banco Nacional Crédito"
    };

    DialogSplash dialogIns = new DialogSplash();

    static Dialog dialog;

    private ArrayList<MenuRestaurantExtras> comidaModel;
    private TiposDePago pagoModelo;
    private TiposDePago pagoMetodo;
    private UserModel user;
    private ArrayList<Paises> paises;
    private ArrayList<DatosMetodosPago> datosMetodosPagos;

    private String estadoID;
    private String direccionClienteId;
    private String pedidoInstruccion;
    private String pedidoInstruccionUbiitero;
    private String esPromo;


    private String urlConfirmacionPedido = "/ConfirmacionPedido";

    public static String pedidoId;
    public static String moneda;
    public String cuponId;
    private String franquiciaId;
    public static String servicioUbii;
    public static String servicioUbiiDolares;
    public static String servicioUbiiTasa;

    public String delivery;
    public String deliveryPrecio;
    public String deliveryPrecioDolar;
    public String iva;
    public String ivaDolar;
    public String pedidoUSD;
    public String pedidoVES;
    public String propina;
    public String subtotal;
    public String subtotalDolar;
    public String total;
    public String totalDolar;
    public String totalfinal;
    public String totalfinalDolar;

    public static MaterialBetterSpinner paisTDCI;
    public static MaterialBetterSpinner spinnerAno;
    public static MaterialBetterSpinner spinnerAnoTDC;
    public static MaterialBetterSpinner spinnerAnoTDCI;
    public static MaterialBetterSpinner spinnerBanco;
    public static MaterialBetterSpinner spinnerCI;
    public static MaterialBetterSpinner spinnerCIP2C;
    public static MaterialBetterSpinner spinnerCITDC;
    public static MaterialBetterSpinner spinnerCIUbiiapp;
    public static MaterialBetterSpinner spinnerCuenta;
    public static MaterialBetterSpinner spinnerMes;
    public static MaterialBetterSpinner spinnerMesTDC;
    public static MaterialBetterSpinner spinnerMesTDCI;
    public static MaterialBetterSpinner spinnerMetodo;
    public static MaterialBetterSpinner spinnerMoneda;
    public static MaterialBetterSpinner spinnerSelectCard;
    public static MaterialBetterSpinner spinnerSelectCardTdci;

    private CheckBox addCardToWallet;
    private CheckBox addCardToWalletTdci;
    private TextInputLayout banco;
    private TextInputLayout cedula;
    private TextInputLayout cedulaP2C;
    private TextInputLayout cedulaTDC;
    private TextInputLayout cedulaUbiiapp;
    private TextInputLayout ciudadTDCI;
    private TextInputLayout clave;
    private TextInputLayout cliente;
    private TextInputLayout clienteTDCI;
    private LinearLayout cuadroTDC;
    private LinearLayout cuadroTDCI;
    private TextInputLayout cvv;
    private TextInputLayout cvvTDC;
    private TextInputLayout cvvTDCI;
    private TextInputLayout direccionTDCI;
    private TextInputLayout emailZelle;
    private TextInputLayout estadoTDCI;
    private TextInputLayout referencia;
    private TextInputLayout referenciaVenmo;
    private TextInputLayout referenciaZelle;
    private ImageButton scanButton;
    private TextInputLayout tarjeta;
    private View_Credit_Card_EditText tarjetaTDC;
    private View_Credit_Card_EditText tarjetaTDCI;
    private TextInputLayout telefono;
    private TextInputLayout usuarioVenmo;
    private TextInputLayout zipcodeTDCI;

    private DialogMecantilTDD mercantilTDD;
    private ProgressBar loadingView;

    private Boolean validateTDC = false;
    private Boolean validateTDCI = false;
    private Boolean isSelectedTDC = false;
    private Boolean isSelectedTDD = false;
    private DatosMetodosPago datosMetodosPagoSelectedTDC;
    private DatosMetodosPago datosMetodosPagoSelectedTDD;
    public static String franquiciaTasaComision;
    private String guardado = "";
    private String imagenEfectivo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the content view, so the layout is never drawn with a
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pago);
        // Only once READ_PHONE_STATE is granted is the serial read and the screen set up;
        // otherwise setup waits for onRequestPermissionsResult. -1 is
        // PackageManager.PERMISSION_DENIED.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==-1){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, IMEI_REQUEST);
            Log.e("NO Tiene", "permiso ");
        }else {
            Log.e("Tiene", "permiso ");
            serial = new GetImei().setuImei(this);
            initProcess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case LOCATION_REQUEST:{
                // The grant alone is not enough for getLastLocation. One of the fine or coarse
                // permissions must be granted, or the call is skipped. mLastLocation can still be
                // null if no fix is known.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                }
                break;
            }
            // If the phone-state permission is denied, the user goes back to the cart. CLEAR_TOP
            // with SINGLE_TOP reuses an existing cart activity instead of stacking a new one.
            case IMEI_REQUEST: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    serial = new GetImei().setuImei(this);
                    initProcess();
                }else{
                    // Same return to the cart as the cancel action on the location prompt.
                    Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                return;
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        Log.e(TAG, "onResume()");
    }

    private void facebookEvents(){
        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        Bundle parameters = new Bundle();

        // The content parameter is the number of items, as text. The numeric count goes in the
        // num-items parameter.
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, Integer.toString(this.comidaModel.size()));
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
        parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, this.comidaModel.size());

        // Currency code 1 means USD. Every other value is reported as VES.
        String currency = pagoMetodo.getCurrency() ==1 ? "USD" : "VES";
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);

        // Assumes totalDolar holds a '$' followed by an amount with '.' as thousands separator and
        // ',' as decimal mark. For example, "$1.234,56" splits into "" and "1.234,56", which
        // becomes "1234,56" and then "1234.56". Without a '$', index 1 does not exist and this
        // throws.
        String totalFb = totalDolar.split("\\$")[1].replace(".","").replace(",",".");
        logger.logPurchase( BigDecimal.valueOf(Float.parseFloat(totalFb)), Currency.getInstance(currency), parameters);
    }

    private void initProcess(){

        loadingView = findViewById(R.id.loadingView);

        // A click listener makes the loading view clickable. It then consumes taps instead of
        // letting them reach the form underneath.
        loadingView.setOnClickListener(view -> { Log.e(TAG, "click en loadingView"); });

        // facebookEvents reads comidaModel, pagoMetodo and totalDolar, so it must run after menu()
        // and reloadView().
        menu();
        reloadView();
        facebookEvents();

        // enableAutoManage ties the client to this activity's lifecycle. An activity may hold only
        // one auto-managed client per id, so initProcess must run once per activity instance. Each
        // permission path reaches it at most once.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .enableAutoManage(this, this)
                .build();
        mGoogleApiClient.connect();

    }

    /**
     * Needs a pin location before building the debit-card dialog. When pinLoc is null, the user
     * chooses between retrying and returning to the cart. Each retry that still gets no location
     * opens another prompt, and this repeats until a location is found or the user cancels.
     */
    private void confirmarUbicacionTdd(){
        if(pinLoc == null) {
            SweetAlertDialog mSweet = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No se ha podido obtener su ubicación para continuar. ¿Desea reintentar?")
                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pinLoc = getLocation(getApplicationContext());
                            confirmarUbicacionTdd();
                        }
                    })
                    .setCancelButton("Cancelar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    });
            mSweet.show();
            // Taps outside the dialog are ignored, so the only way out is one of its two buttons.
            mSweet.setCanceledOnTouchOutside(false);
            // The dialog's buttons and title exist only after show() has inflated its layout, so
            // these lookups must come after show().
            Button btnConfirm = (Button) mSweet.findViewById(R.id.confirm_button);
            btnConfirm.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btnConfirm.setBackgroundResource(R.drawable.inputroundednaranja);
            btnConfirm.setTextSize(12);

            Button btnCancel = (Button) mSweet.findViewById(R.id.cancel_button);
            btnCancel.setBackgroundColor(ContextCompat.getColor(this, R.color.grisoscuro_ubii) );
            btnCancel.setBackgroundResource(R.drawable.inputroundedgris);
            btnCancel.setTextSize(12);

            TextView txtMessage = (TextView) mSweet.findViewById(R.id.title_text);
            txtMessage.setTextSize(12);

        }else{
            String lat = Double.toString(pinLoc == null ? 0 : pinLoc.getLatitude());
            String lng = Double.toString(pinLoc == null ? 0 : pinLoc.getLongitude());
            // The total and coordinates are passed as strings. The on-screen amount shows the same
            // totalfinal value that is sent to the dialog.
            mercantilTDD = new DialogMecantilTDD(this, totalfinal, lat, lng);
            TextView montoTDC = findViewById(R.id.montoTDC1);
            montoTDC.setText(totalfinal);
        }
    }

}
