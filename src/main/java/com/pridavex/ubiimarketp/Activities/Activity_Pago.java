/*
 * Runs the checkout screen of an ordering app. It reads the cart, totals, user and chosen payment
 * method from SharedPreferences and shows the one payment form that matches the method's id. It
 * then checks the user's input and posts the order through an OkHttp client built from ContextSSL
 * and HttpClientSSL. Setup waits for READ_PHONE_STATE and then runs menu(), reloadView() and
 * facebookEvents(), and last starts a GoogleApiClient for location. Each flow pairs a validate
 * method with a request builder that encodes the cart lines, runs most fields through
 * Encrypt_Fields.encrypt_field and handles success, failure and no-connection callbacks. Saved
 * cards live in the user JSON under "info" and are merged with the server's list after card
 * payments and wallet queries.
 */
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import com.pridavex.ubiimarketp.PhoneNumberTextWatcher;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import android.widget.ImageView;
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.text.NumberFormat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_Actualizar;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_PreparandoComida;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_recibidoZelle;
import javax.net.ssl.SSLContext;
import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Build;
import com.pridavex.ubiimarketp.Api.Request.ConsultaMetodoPagoRequest;
import android.graphics.Bitmap;
import android.util.Base64;
import cards.pay.paycardsrecognizer.sdk.Card;
import com.bumptech.glide.Glide;
import java.io.ByteArrayOutputStream;
import android.location.LocationManager;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.KeyEvent;
import com.google.android.gms.common.ConnectionResult;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;

/**
 * The activity implements the GoogleApiClient connection callbacks so that onConnected can read
 * the fused last location into mLastLocation. getLocation returns that fused reading ahead of the
 * LocationManager's own last-known GPS and network fixes. onConnectionSuspended and
 * onConnectionFailed are required by the interfaces but do nothing, so a failed connection leaves
 * mLastLocation null and getLocation falls back to the LocationManager fixes.
 */
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final static String TAG = "ActivityPago";

    /**
     * Request code for the ACCESS_FINE_LOCATION prompt raised from onConnected.
     * onRequestPermissionsResult matches this code and, once the permission is granted, reads the
     * fused location into mLastLocation. Any later getLocation call then returns that reading.
     */
    private static final int LOCATION_REQUEST = 1200;

    private GoogleApiClient mGoogleApiClient; /* Google Play services client used for location */
    /**
     * Last fused location from Google Play services. It is set in onConnected when a location
     * permission is already held, or later in onRequestPermissionsResult. getLocation returns it
     * whenever it is non-null, even if the LocationManager holds a fresher fix, so every request
     * body built after it is set uses this reading.
     */
    Location mLastLocation;
    /**
     * Location captured for the method-2 flow. confirmarUbicacionTdd refuses to continue while it
     * is null and offers a retry that reads it again through getLocation. Once it is non-null, its
     * latitude and longitude are passed as text to DialogMecantilTDD.
     */
    Location pinLoc;

    /**
     * Tags the camera capture started for the cash photo. In onActivityResult, a RESULT_OK under
     * this code turns the returned thumbnail into the Base64 string held in imagenEfectivo and
     * shows it in the preview image.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Tags the CAMERA permission request made when the cash photo area is tapped without
     * permission. When granted, onRequestPermissionsResult opens the camera at once, and its
     * result comes back under CAMERA_REQUEST.
     */
    private static final int ACCEPT_REQUEST = 1889;

    /**
     * Tags the card-scanner activity from the paycards library. onActivityResult uses it to copy
     * the scanned number, holder name and expiry into both the TDC and TDCI forms after clearing
     * them.
     */
    static final int MY_SCAN_REQUEST_CODE = 200;

    /**
     * Tags the CAMERA permission request made by the scan button. When it is granted,
     * onRequestPermissionsResult opens the scanner at once, so the user does not need to tap the
     * button a second time.
     */
    static final int MY_CAMERA_REQUEST_CODE = 201;
    /**
     * Tags the READ_PHONE_STATE request made in onCreate. A grant reads the serial and runs
     * initProcess. A denial sends the user back to Activity_Carrito without building the form.
     */
    private static final int IMEI_REQUEST = 1890;
    private static final String FORMAT = "%02d:%02d";
    /**
     * Value returned by GetImei.setuImei. Every order request sends it as codigoIMEI without
     * passing it through encrypt_field. The permission gate in onCreate sets it before
     * initProcess, so it is set before any request is built.
     */
    private String serial;

    /**
     * Choices for the P2C bank spinner. Each entry must match a case label in findBanco exactly
     * after trimming. A name that does not match would send codBanco 0000 in the P2C request.
     */
    private static final String[] BANCOS_LISTA = new String[] {
            "Banco de Venezuela", "Venezolano de Crédito", "Banco Mercantil", "Banco Provincial",
            "Bancaribe", "Banco Exterior", "Banco Occidental de Descuento", "Banco Caroni", "Banesco",
            "Banco Sofitasa", "Banco Plaza", "Banco del Pueblo Soberano", "BFC Banco Fondo Común",
            "100% Banco", "Delsur Banco", "Banco del Tesoro", "Banco Agrícola de Venezuela", "Bancrecer",
            "Mi Banco", "Banco Activo", "Bancamiga", "BANFANB", "Banplus", "Banco Bicentenario",
            "Banco Nacional Crédito"
    };

    /*CLASES PARA CONFIGURACION Y DIALOGOS*/
    DialogSplash dialogIns = new DialogSplash();

    /**
     * This is shared by both flows. Each call replaces it, and the callbacks dismiss
     * whatever it holds when the response arrives. If a second submit starts before the first one
     * answers, the first callback closes the second spinner.
     */
    Dialog dialog;

    //sharedPreference
    private ArrayList<MenuRestaurantExtras> comidaModel;
    private TiposDePago pagoModelo;
    //Model
    private TiposDePago pagoMetodo;
    /**
     * Logged-in user parsed from the "user" key of the "info" preferences. updateUser swaps this
     * object for a fresh parse, so an in-memory change is lost unless guardarUser has saved it
     * first. Its saved-card list is the wallet that the card flows read, merge into and update.
     */
    private UserModel user;
    /**
     * Countries parsed from "paises" in the cart preferences. They feed the billing-country
     * spinner of the international card form, and ArrayAdapter shows each Paises object through
     * its toString.
     */
    private ArrayList<Paises> paises;
    //Spiners inicializador
    private ArrayList<DatosMetodosPago> datosMetodosPagos;

    /**
     * Read from "estado" in the "direccion" preferences. Every order builder sends it under the
     * key ciudadId.
     */
    private String estadoID;
    /**
     * Delivery address id read from "direccionId" in the cart preferences. Every order builder
     * sends it as direccionId.
     */
    private String direccionClienteId;
    /**
     * Customer note and courier note from the cart preferences. Every order builder sends them as
     * pedidoInstruccionCliente and pedidoInstruccionUbiitero, and both become empty strings when
     * the keys are absent.
     */
    private String pedidoInstruccion;
    private String pedidoInstruccionUbiitero;
    private String esPromo;


    /**
     * Path used by P2C, zelle, wsUbiiApp, wsVenmo, wsMercantilTDC and efectivo. wsMercantil,
     * wsTDCIToken and pagoGratis post to the same path written as a literal. wsTDCI is the only
     * order step that posts somewhere else, to /AuthTDCInternacional.
     */
    private String urlConfirmacionPedido = "/ConfirmacionPedido";

    /**
     * Static, so it is shared by every instance of this activity. menu() reloads it from the
     * stored "pedidoId", and borrarPedido blanks the stored copy, not this field.
     */
    public static String pedidoId;
    public static String moneda;
    public String cuponId;
    private String franquiciaId;
    /**
     * Service amounts read from the cart preferences in menu(). Being static, they hold the values
     * from the most recent menu() call of any instance.
     */
    public static String servicioUbii;
    public static String servicioUbiiDolares;
    public static String servicioUbiiTasa;

    /**
     * Delivery method id from "metodoDelivery" in the "info" preferences, sent as deliveryId.
     * efectivo's success callback also tests it for the value 3 to add an extra line of text to
     * its dialog.
     */
    public String delivery;
    public String deliveryPrecio;
    public String deliveryPrecioDolar;
    public String iva;
    public String ivaDolar;
    /**
     * Order ids from pedidoIdUSD and pedidoIdVES in the cart preferences. Every order builder
     * sends both back encrypted.
     */
    public String pedidoUSD;
    public String pedidoVES;
    /**
     * Tip amount from the cart preferences. It defaults to 0.00 when the key is absent and is sent
     * as propina in every order.
     */
    public String propina;
    public String subtotal;
    public String subtotalDolar;
    public String total;
    /**
     * Dollar total as stored by the cart. It must contain a '$' because facebookEvents splits on
     * that sign. validateEfectivo compares the cash amount against it after stripping dots,
     * turning the comma into a point and removing '$'.
     */
    public String totalDolar;
    public String totalfinal;
    public String totalfinalDolar;

    /**
     * These spinners are static, so they outlive a single instance, and reloadView reassigns them
     * for each new screen. updateSpinnerMyCardsStorage fetches the two card selectors itself when
     * they are still null, because its first call comes from menu() before reloadView has run.
     */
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

    /**
     * Its checked state sets the guardado value that wsMercantilTDC sends. It also decides whether
     * that flow's success callback parses MetodoPago into the wallet. The field shares its name
     * with the method addCardToWallet, which Java keeps apart.
     */
    private CheckBox addCardToWallet;
    //TDC I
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
    //Layout visible al usuario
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
    //Card scan button
    private ImageButton scanButton;
    private TextInputLayout tarjeta;
    /**
     * Custom card-number field for the TDC form. Its text watcher in reloadView sets validateTDC,
     * and wsMercantilTDC removes dashes from its text before encrypting it.
     */
    private View_Credit_Card_EditText tarjetaTDC;
    /**
     * Card-number field of the international form. Its watcher sets validateTDCI, and both wsTDCI
     * and wsTDCIToken send its text with dashes removed.
     */
    private View_Credit_Card_EditText tarjetaTDCI;
    private TextInputLayout telefono;
    private TextInputLayout usuarioVenmo;
    private TextInputLayout zipcodeTDCI;

    /**
     * Built in confirmarUbicacionTdd from the final total and the location, with latitude and
     * longitude passed as decimal text.
     */
    private DialogMecantilTDD mercantilTDD;
    /**
     * Overlay shown while getMetodosPagos waits for /MetodosPagos. Each of the three callbacks
     * hides it again.
     */
    private ProgressBar loadingView;

    /**
     * Set by the TDC and TDCI card-number watchers. validateMercantil rejects a TDC or TDCI submit
     * while the matching flag is false, so a number must first pass the watcher's card-type and
     * length test.
     */
    private Boolean validateTDC = false;
    private Boolean validateTDCI = false;
    //sabrá si el usuario eligió un metodo de pago ya guardado
    private Boolean isSelectedTDC = false;
    /**
     * True after setTitle receives a non-null saved card for the debit flow. On success
     * wsMercantil gives that card the CVV just typed if it had none, writes it back through
     * updateDataCards and resets the flag. A failed request leaves the flag set.
     */
    private Boolean isSelectedTDD = false;
    /**
     * Saved card picked in the TDC selector. wsMercantilTDC's success fills in its CVV if missing
     * and replaces the stored copy by datosClienteId.
     */
    private DatosMetodosPago datosMetodosPagoSelectedTDC;
    /**
     * Saved debit card handed to setTitle. wsMercantil's success fills in its CVV if missing and
     * writes it back through updateDataCards.
     */
    private DatosMetodosPago datosMetodosPagoSelectedTDD;
    public static String franquiciaTasaComision;
    /**
     * Empty until setTitle stores its ventaTransaccionId argument here. Only the exact value 1
     * makes wsMercantil send guardado 1 and parse the MetodoPago list from the reply into the
     * wallet.
     */
    private String guardado = "";
    /**
     * Base64 JPEG of the cash photo. An empty string means no photo yet, and validateEfectivo
     * blocks the method-12 submit until onActivityResult fills it. efectivo sends it as
     * fotoEfectivo without encryption.
     */
    private String imagenEfectivo = "";
    /**
     * Ten-minute timer started when the method-7 or method-9 tutorial closes. The success
     * callbacks of zelle and wsVenmo cancel it, and so does onDestroy, so its onFinish cannot send
     * the user to the cart after the payment is done or the screen is gone.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN hides the status bar. The layout is then inflated even when permission
        // is still pending, so every view already exists when initProcess runs later from the
        // permission callback.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pago);
        // Only once READ_PHONE_STATE is granted is the serial read and the screen set up;
        // otherwise setup waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_DENIED){
            // The result arrives in onRequestPermissionsResult under IMEI_REQUEST. On this path
            // nothing else in onCreate builds the form; setup waits for that callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, IMEI_REQUEST);
            Log.e("NO Tiene", "permiso ");
        }else {
            Log.e("Tiene", "permiso ");
            // The serial is read before initProcess because every order request sends it as
            // codigoIMEI.
            serial = new GetImei().setuImei(this);
            initProcess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Dispatches on the request code. Location results refresh mLastLocation, and the two
        // camera results open either the card scanner or the photo camera, depending on which tap
        // asked. The phone-state result either completes setup or leaves for the cart. The camera
        // and phone-state cases return; the location case breaks out of the switch.
        switch (requestCode) {
            case LOCATION_REQUEST:{
                // LOCATION_REQUEST asked for a single permission, so exactly one granted entry is
                // expected.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked again right before getLastLocation. If neither
                    // fine nor coarse location shows as granted, the case ends without reading.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    // Stored in the field so that later getLocation calls return this fused fix
                    // before any LocationManager reading.
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                }
                break;
            }
            case MY_CAMERA_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant here answers the scan button, so the scanner opens immediately under
                    // MY_SCAN_REQUEST_CODE.
                    startActivityForResult(new ScanCardIntent.Builder(this).build(), MY_SCAN_REQUEST_CODE);
                }
                return;
            }
            case ACCEPT_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant here answers the cash photo tap. The camera opens straight away, and
                    // its result comes back under CAMERA_REQUEST with the thumbnail bitmap.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                }
                return;
            }
            case IMEI_REQUEST: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    serial = new GetImei().setuImei(this);
                    initProcess();
                }else{
                    // Without the permission there is no serial for the order requests, so the
                    // user goes back to the cart. CLEAR_TOP together with SINGLE_TOP reuses a cart
                    // activity already in the task and removes the screens above it.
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
        // Logs a purchase through the Facebook App Events logger. The number of cart lines goes in
        // as both the content text and the item count, and the dollar total is the amount. It
        // needs comidaModel to be non-null, which menu() guarantees only when the stored cart
        // string is not empty.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        Bundle parameters = new Bundle();

        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, Integer.toString(this.comidaModel.size()));
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
        parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, this.comidaModel.size());

        // The amount logged below is the dollar total, so it is always reported as USD.
        String currency = "USD";
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);

        // Takes the text after the first '$', drops the thousands dots and turns the decimal comma
        // into a point. For "$1.234,56" this yields "1234.56", which Float.parseFloat reads as
        // 1234.56. Text without a '$' has no element [1] and throws.
        String totalFb = totalDolar.split("\\$")[1].replace(".","").replace(",",".");
        logger.logPurchase( BigDecimal.valueOf(Float.parseFloat(totalFb)), Currency.getInstance(currency), parameters);
    }

    private void initProcess(){

        // Bound first because updateSpinnerMyCardsStorage, which menu() calls, shows this overlay
        // while it queries /MetodosPagos.
        loadingView = findViewById(R.id.loadingView);

        // Giving the overlay a click listener makes it clickable. While it is visible it consumes
        // taps that would otherwise reach the form beneath it.
        loadingView.setOnClickListener(view -> { Log.e(TAG, "click en loadingView"); });

        // menu() has to run first, because reloadView, facebookEvents and the request builders all
        // read the fields it loads from preferences.
        menu();
        reloadView();
        facebookEvents();

        // The location client is built last. enableAutoManage ties its connection to this
        // activity's lifecycle, and this class receives onConnected, where the fused location is
        // read.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .enableAutoManage(this, this)
                .build();
        mGoogleApiClient.connect();

    }

    private void confirmarUbicacionTdd(){
        // Gate for payment method 2. Without a location it shows a blocking error with two
        // choices: retry, which reads the location again and calls this method again, or cancel,
        // which returns to the cart. With a location it builds DialogMecantilTDD from the final
        // total and the coordinates and shows that total on screen.
        if(pinLoc == null) {
            SweetAlertDialog mSweet = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No se ha podido obtener su ubicación para continuar. ¿Desea reintentar?")
                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The retry reads through getLocation, which still prefers
                            // mLastLocation. A fused fix that arrived after the first attempt, for
                            // example once onConnected ran, is picked up on this pass.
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
            // Outside touches cannot close this dialog, so the user has to choose between retry
            // and cancel.
            mSweet.setCanceledOnTouchOutside(false);
            // The buttons are restyled after show() because the dialog builds its views when it is
            // first shown. Before that, findViewById on it finds nothing.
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
            // Coordinates travel as Double.toString text, so 10.5 and -66.9 become "10.5" and
            // "-66.9".
            String lat = Double.toString(pinLoc == null ? 0 : pinLoc.getLatitude());
            String lng = Double.toString(pinLoc == null ? 0 : pinLoc.getLongitude());
            mercantilTDD = new DialogMecantilTDD(this, totalfinal, lat, lng);
            TextView montoTDC = findViewById(R.id.montoTDC1);
            montoTDC.setText(totalfinal);
        }
    }



    private void reloadView() {
        // user.getCi() must contain a '-'. For "V-12345678", typeCi is "V" and prefijoCi is
        // "12345678"; a value without a dash has no element [1] and throws here.
        String prefijoCi = user.getCi().split("-")[1];
        String typeCi = user.getCi().split("-")[0];

        SharedPreferences idCupon = getSharedPreferences("comida", Context.MODE_PRIVATE);
        // The two coupon flags live in the cart preferences, so borrarComida clears them together
        // with the cart.
        int cupon = idCupon.getInt("cuponGratis",0);
        int cuponGratisUSD= idCupon.getInt("cuponGratisUSD",0);

        // A bolívar free coupon wins over a dollar one. pagoGratis(0) sends tipoPago 15 and
        // pagoGratis(1) sends 6. Both then skip the per-method branches below, but still run the
        // common field setup after them.
        if(cupon==1)
            pagoGratis(0);
        else if(cuponGratisUSD==1) {
            pagoGratis(1);
        }
        else {

            Log.e("OTO","pagoMetodo => "+pagoMetodo.getName()+" "+pagoMetodo.getId());
            // scanButton is only bound on this path, so botones looks it up again for the coupon
            // cases.
            scanButton = (ImageButton) findViewById(R.id.scan);
            // Method 2 needs a location before anything else. confirmarUbicacionTdd blocks until
            // one is found or the user cancels.
            if (pagoMetodo.getId() == 2) {
                pinLoc = getLocation(getApplicationContext());
                confirmarUbicacionTdd();
            } else if (pagoMetodo.getId() == 3) {
                // Method 3 shows the credit card form along with the scan button.
                scanButton.setVisibility(View.VISIBLE);
                findViewById(R.id.tdc).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDC3);
                // A local copy shadows the field so the fallbacks never write back to it. The
                // amount shown is totalfinal, then total if that is null, then the literal Bs. 0.
                String totalfinal = this.totalfinal;
                if(totalfinal == null){
                    totalfinal = total;
                    if(totalfinal == null){
                        totalfinal = "Bs. 0";
                    }

                }
                montoTotal.setText(totalfinal);
            } else if (pagoMetodo.getId() == 1) {
                // Method 1 shows a fullscreen tutorial first. The P2C form behind it is filled
                // with the payee's phone, RIF, company and bank from pagoMetodo.
                final AlertDialog dialogBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
                LayoutInflater inflater = this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_tutorial_p2c, null);

                dialogBuilder.setView(dialogView);
                dialogBuilder.show();

                final Button delete = dialogBuilder.findViewById(R.id.aceptar);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogBuilder.dismiss();
                    }
                });

                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogBuilder.dismiss();
                    }
                });

                // The form is made visible while the tutorial still covers it, so it is ready the
                // moment the tutorial closes.
                findViewById(R.id.p2c).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDC4);
                montoTotal.setText(total);
                TextView telefono = (TextView) findViewById(R.id.beneficiarioTelefono);
                telefono.setText(pagoMetodo.getPhone());
                TextView rif = (TextView) findViewById(R.id.beneficiarioRif);
                rif.setText(pagoMetodo.getRif());
                TextView empresa = (TextView) findViewById(R.id.beneficiarioNombre);
                empresa.setText(pagoMetodo.getEmpresa());
                TextView banco = (TextView) findViewById(R.id.bancoNombre);
                banco.setText(pagoMetodo.getBanco());

            } else if (pagoMetodo.getId() == 8) {
                // Method 8 is the international card form with the scan button; its amount label
                // shows the dollar total.
                scanButton.setVisibility(View.VISIBLE);
                findViewById(R.id.tdci).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDCI);
                montoTotal.setText(totalDolar);
                Log.e("Monto", "es " + totalDolar);
            } else if (pagoMetodo.getId() == 10) {

                // Method 10 shows the shared tutorial and layout with the dollar total. Method 11
                // below uses the same ones but shows total. wsUbiiApp sends tipoPago 10 in both
                // cases.
                final AlertDialog dialogBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
                LayoutInflater inflater = this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_tutorial_ubiiapp, null);

                dialogBuilder.setView(dialogView);
                dialogBuilder.show();

                final Button delete = dialogBuilder.findViewById(R.id.aceptar);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogBuilder.dismiss();
                    }
                });

                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogBuilder.dismiss();
                    }
                });

                findViewById(R.id.ubiiapp).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoUbiiapp);
                montoTotal.setText(totalDolar);
            }else if (pagoMetodo.getId() == 11) {

                final AlertDialog dialogBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
                LayoutInflater inflater = this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_tutorial_ubiiapp, null);

                dialogBuilder.setView(dialogView);
                dialogBuilder.show();

                final Button delete = dialogBuilder.findViewById(R.id.aceptar);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogBuilder.dismiss();
                    }
                });

                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogBuilder.dismiss();
                    }
                });

                findViewById(R.id.ubiiapp).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoUbiiapp);
                montoTotal.setText(total);
            } else if (pagoMetodo.getId() == 12  || pagoMetodo.getId() == 16) {
                // Method 12 collects a photo and an amount before sending. Method 16 sends at once
                // with an empty amount and no photo check.
                if (pagoMetodo.getId() == 12) {
                    findViewById(R.id.efectivo).setVisibility(View.VISIBLE);
                    TextView montoTotal = (TextView) findViewById(R.id.totalEfectivo);
                    montoTotal.setText(totalDolar);
                    RelativeLayout fotoBillete = findViewById(R.id.fotoBillete);
                    fotoBillete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int permissionCheckGaleria = ContextCompat.checkSelfPermission(Activity_Pago.this,
                                    Manifest.permission.CAMERA);
                            // ACCEPT_REQUEST tags the permission request, and CAMERA_REQUEST tags
                            // the camera result delivered to onActivityResult.
                            if (permissionCheckGaleria == PackageManager.PERMISSION_DENIED) {
                                // Only the permission request happens on this tap. If it is
                                // granted, onRequestPermissionsResult opens the camera without a
                                // second tap.
                                ActivityCompat.requestPermissions(Activity_Pago.this,new String[]{Manifest.permission.CAMERA}, ACCEPT_REQUEST);
                            }else{
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                            }
                        }
                    });
                    // mascaraMonto attaches the money mask to this same field, so the submit
                    // handler reads already-formatted text.
                    EditText montoEfectivo = (EditText) findViewById(R.id.montoEfectivo);
                    mascaraMonto();
                    Button aceptarEfectivo = (Button)findViewById(R.id.aceptarEfectivo);
                    aceptarEfectivo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The masked text, for example "25,00", goes to validateEfectivo and
                            // is also sent unchanged as montoEfectivo.
                            if(validateEfectivo(imagenEfectivo,montoEfectivo.getText().toString()))
                                efectivo(Integer.toString(pagoMetodo.getId()),montoEfectivo.getText().toString());
                        }
                    });
                } else {
                    // Method 16 posts during setup, so the loading dialog appears as the screen
                    // opens and the result dialog follows.
                    efectivo(Integer.toString(pagoMetodo.getId()), "");
                }
            } else if (pagoMetodo.getId() == 7) {
                // Method 7 shows the payee's email and name from pagoMetodo. Once the tutorial
                // closes, a ten-minute countdown runs on the counter view.
                findViewById(R.id.zelle).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoZelle);
                TextView correoZelle = (TextView) findViewById(R.id.beneficiarioNombreZelle);
                TextView nombre_beneficiario = (TextView) findViewById(R.id.beneficiarioZelle);
                montoTotal.setText(totalDolar);
                correoZelle.setText(pagoMetodo.getCorreo());
                nombre_beneficiario.setText(pagoMetodo.getEmpresa());

                final AlertDialog dialogZelle = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
                LayoutInflater inflater = this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_tutorial_zelle, null);

                dialogZelle.setView(dialogView);
                dialogZelle.show();

                final Button aceptar = dialogZelle.findViewById(R.id.aceptar);
                aceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The button calls dismiss(), which does not fire the OnCancelListener
                        // below. So exactly one timer starts, whichever way the tutorial is
                        // closed.
                        dialogZelle.dismiss();

                        // Each new timer replaces the field's reference. The one held there is the
                        // one that zelle's success callback and onDestroy cancel.
                        countDownTimer = new CountDownTimer(600000, 1000) {
                            //10 minutos de conteo
                            TextView counter = (TextView) findViewById(R.id.counter);

                            public void onTick(long millisUntilFinished) {

                                // Minutes and seconds are reduced within the hour and the minute.
                                // The first tick shows "10:00", and with 65,000 ms left the text
                                // reads "01:05".
                                counter.setText("" + String.format("%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                            }

                            public void onFinish() {
                                // When time runs out the user is sent to the cart and this screen
                                // finishes. That is why the success callback cancels the timer
                                // first.
                                Intent i = new Intent(getApplicationContext(), Activity_Carrito.class);
                                startActivity(i);
                                finish();
                            }
                        }.start();
                    }
                });

                dialogZelle.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogZelle.dismiss();

                        // Back or an outside tap cancels the tutorial and starts the same
                        // countdown, so the timer runs however the tutorial closes.
                        countDownTimer = new CountDownTimer(600000, 1000) {
                            //10 minutos de conteo
                            TextView counter = (TextView) findViewById(R.id.counter);

                            public void onTick(long millisUntilFinished) {

                                counter.setText("" + String.format("%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                            }

                            public void onFinish() {
                                Intent i = new Intent(getApplicationContext(), Activity_Carrito.class);
                                startActivity(i);
                                finish();
                            }
                        }.start();
                    }
                });

            } else if (pagoMetodo.getId() == 9) {
                // Method 9 works like method 7 but uses the counterVenmo view and shows the
                // payee's user name from pagoMetodo.
                findViewById(R.id.venmo).setVisibility(View.VISIBLE);
                TextView usuarioBeneficiario = (TextView) findViewById(R.id.usuarioVen);
                TextView montoVenmmo = (TextView) findViewById(R.id.montoVenmmo);
                montoVenmmo.setText(totalDolar);
                usuarioBeneficiario.setText("Usuario : " + pagoMetodo.getUsuario());

                final AlertDialog dialogVenmo = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
                LayoutInflater inflater = this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_tutorial_venmo, null);

                dialogVenmo.setView(dialogView);
                dialogVenmo.show();

                Button aceptar = dialogVenmo.findViewById(R.id.aceptar);
                aceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogVenmo.dismiss();


                        // Same ten-minute countdown as method 7, drawn on counterVenmo. wsVenmo's
                        // success cancels it.
                        countDownTimer = new CountDownTimer(600000, 1000) {
                            //10 minutos de conteo
                            TextView counter = (TextView) findViewById(R.id.counterVenmo);

                            public void onTick(long millisUntilFinished) {

                                counter.setText("" + String.format("%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                            }

                            public void onFinish() {
                                Intent i = new Intent(getApplicationContext(), Activity_Carrito.class);
                                startActivity(i);
                                finish();
                            }
                        }.start();
                    }
                });
                dialogVenmo.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogVenmo.dismiss();

                        countDownTimer = new CountDownTimer(600000, 1000) {
                            //10 minutos de conteo
                            TextView counter = (TextView) findViewById(R.id.counterVenmo);

                            public void onTick(long millisUntilFinished) {

                                counter.setText("" + String.format("%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                            }

                            public void onFinish() {
                                Intent i = new Intent(getApplicationContext(), Activity_Carrito.class);
                                startActivity(i);
                                finish();
                            }
                        }.start();
                    }
                });

            } else if (pagoMetodo.getId() != 4) {

                // Any other id except 4 falls back to the debit form with total. Id 4 shows no
                // method form at all.
                findViewById(R.id.tddMercantil).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDC1);
                montoTotal.setText(total);
            }
        }
        // From here the setup runs for every method, including the free-coupon path, so all the
        // fields the validators and setTitle read are bound.
        spinnerMoneda = (MaterialBetterSpinner) findViewById(R.id.spinner);
        spinnerMetodo = (MaterialBetterSpinner) findViewById(R.id.spinnerMetodo);
        referenciaZelle = (TextInputLayout) findViewById(R.id.referenciaZelle);
        emailZelle = (TextInputLayout) findViewById(R.id.emailZelle);
        referenciaVenmo = (TextInputLayout) findViewById(R.id.referenciaVenmo);
        usuarioVenmo = (TextInputLayout) findViewById(R.id.usuarioVenmo);
        tarjeta = (TextInputLayout) findViewById(R.id.tarjeta);
        clave = (TextInputLayout) findViewById(R.id.clave);
        cvv = (TextInputLayout) findViewById(R.id.cvv);
        cedula = (TextInputLayout) findViewById(R.id.ci);
        cliente = (TextInputLayout) findViewById(R.id.cliente);

        //Datos para TDC
        tarjetaTDC = (View_Credit_Card_EditText) findViewById(R.id.TDCdato);
        cvvTDC = (TextInputLayout) findViewById(R.id.cvvTDC);
        cedulaTDC = (TextInputLayout) findViewById(R.id.ciTDC);
        addCardToWallet = (CheckBox) findViewById(R.id.addCardToWallet);

        //Datos para P2C
        cedulaP2C = (TextInputLayout) findViewById(R.id.ciP2C);
        telefono = (TextInputLayout) findViewById(R.id.phone);
        referencia = (TextInputLayout) findViewById(R.id.referencia);
        // Pre-fills the debit form's ID number. The prefix spinner is set further down, once its
        // adapter is attached.
        cedula.getEditText().setText(prefijoCi);
        // Formats the phone as it is typed. validateP2C's 16-character minimum is measured on this
        // formatted text.
        telefono.getEditText().addTextChangedListener(PhoneNumberTextWatcher.insert(telefono.getEditText()));

        //tarjetaTDCI
        clienteTDCI = (TextInputLayout) findViewById(R.id.clienteTDCI);
        tarjetaTDCI = (View_Credit_Card_EditText) findViewById(R.id.TDCdatoTDCI);
        paisTDCI = (MaterialBetterSpinner) findViewById(R.id.paisTDCI);
        estadoTDCI = (TextInputLayout) findViewById(R.id.estadoTDCI);
        ciudadTDCI = (TextInputLayout) findViewById(R.id.ciudadTDCI);
        direccionTDCI = (TextInputLayout) findViewById(R.id.avenidaTDCI);
        zipcodeTDCI = (TextInputLayout) findViewById(R.id.zipcodeTDCI);
        cvvTDCI = (TextInputLayout) findViewById(R.id.cvvTDCI);
        addCardToWalletTdci = (CheckBox) findViewById(R.id.addCardToWalletTdci);

        //Datos UbiiApp
        spinnerCIUbiiapp = (MaterialBetterSpinner)findViewById(R.id.ci_prefixUbiiApp);
        cedulaUbiiapp = (TextInputLayout)findViewById(R.id.ciUbiiApp);

        //banco
        spinnerBanco = (MaterialBetterSpinner) findViewById(R.id.banco);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterBanco = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, BANCOS_LISTA);
        // The P2C bank spinner lists BANCOS_LISTA. The chosen text later goes through findBanco to
        // become codBanco.
        spinnerBanco.setAdapter(dataAdapterBanco);

        //mes
        spinnerMes = (MaterialBetterSpinner) findViewById(R.id.mes);
        spinnerMesTDC = (MaterialBetterSpinner)findViewById(R.id.mesTDC);
        String[] arraySpinnerMes = new String[] {
                "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
        };
        ArrayAdapter<String> adapterMes = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinnerMes);
        // spinnerMes and spinnerMesTDC share one adapter of twelve two-digit months. The TDCI
        // spinner gets its own adapter over an identical list.
        spinnerMes.setAdapter(adapterMes);
        spinnerMesTDC.setAdapter(adapterMes);

        //mesTDCI
        spinnerMesTDCI = (MaterialBetterSpinner)findViewById(R.id.mesTDCI);
        String[] arraySpinnerMesTDCI = new String[] {
                "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
        };
        ArrayAdapter<String> adapterMesTDCI = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinnerMesTDCI);
        spinnerMesTDCI.setAdapter(adapterMesTDCI);
        //paises
        ArrayAdapter<Paises> adapterPais = new ArrayAdapter<Paises>(this,android.R.layout.simple_dropdown_item_1line, paises);
        paisTDCI.setAdapter(adapterPais);


        //año
        spinnerAno = (MaterialBetterSpinner)findViewById(R.id.ano);
        spinnerAnoTDC = (MaterialBetterSpinner)findViewById(R.id.anoTDC);
        List<String> years = new ArrayList<String>();
        Date currentTime = Calendar.getInstance().getTime();
        final int yearI = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(currentTime));
        // For the current year Y the list runs from Y-10 to Y+10, 21 entries: the first loop adds
        // the ten earlier years and the second adds Y and the ten after it.
        for(int i=yearI-10;i<=yearI-1;i++)
            years.add(Integer.toString(i));
        for(int i=yearI;i<=yearI+10;i++)
            years.add(Integer.toString(i));

        ArrayAdapter<String> adapterAno = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, years);
        spinnerAno.setAdapter(adapterAno);
        // One year adapter backs the debit and credit spinners. The international spinner gets a
        // separate adapter over the same list.
        spinnerAnoTDC.setAdapter(adapterAno);

        //anoTDCI
        spinnerAnoTDCI = (MaterialBetterSpinner)findViewById(R.id.anoTDCI);
        ArrayAdapter<String> adapterAnoTDCI = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, years);
        spinnerAnoTDCI.setAdapter(adapterAnoTDCI);

        spinnerCuenta = (MaterialBetterSpinner)findViewById(R.id.cuenta);
        String[] arraySpinnerCuenta = new String[] {
                "Corriente", "Ahorro"
        };
        ArrayAdapter<String> adapterCuenta = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinnerCuenta);
        // The account type chosen here becomes tipoCuenta in wsMercantil: CC for Corriente, CA for
        // anything else.
        spinnerCuenta.setAdapter(adapterCuenta);

        spinnerCI = (MaterialBetterSpinner)findViewById(R.id.ci_prefix);
        spinnerCIP2C = (MaterialBetterSpinner)findViewById(R.id.ci_prefixP2C);
        spinnerCITDC = (MaterialBetterSpinner)findViewById(R.id.ci_prefixTDC);
        String[] arraySpinner = new String[] {
                "V", "E",
        };

        ArrayAdapter<String> adapterCI = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinner);
        spinnerCI.setAdapter(adapterCI);
        // V is only a default. The user's own type from typeCi replaces it a few lines below.
        spinnerCI.setText("V");
        spinnerCIP2C.setAdapter(adapterCI);
        spinnerCIP2C.setText("V");
        //->Prefijo CI para P2C y TDD
        cedulaTDC.getEditText().setText(prefijoCi);
        spinnerCITDC.setText(typeCi);
        cedula.getEditText().setText(prefijoCi);
        spinnerCI.setText(typeCi);
        cedulaP2C.getEditText().setText(prefijoCi);
        telefono.getEditText().setText(user.getPhone());
        spinnerCIP2C.setText(typeCi);
        String[] arraySpinnerUbiiApp = new String[] {
                "V", "E", "J", "G", "C"
        };
        ArrayAdapter<String> adapterCIUbiiApp = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinnerUbiiApp);
        spinnerCIUbiiapp.setAdapter(adapterCIUbiiApp);
        // The UbiiApp prefix spinner offers five letters and starts at V. wsUbiiApp joins it to
        // the number with a dash.
        spinnerCIUbiiapp.setText("V");

        // The TDC prefix spinner gets the five-letter list. Its text is set to typeCi again after
        // the adapter, so this spinner shows the user's ID type.
        spinnerCITDC.setAdapter(adapterCIUbiiApp);
        spinnerCITDC.setText(typeCi);

        spinnerSelectCard = (MaterialBetterSpinner)findViewById(R.id.selectCard);
        List<String> cards = new ArrayList<>();
        ArrayAdapter<String> adapterTarjeta = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, cards);
        // menu() ran earlier, so this empty adapter replaces the one updateSpinnerMyCardsStorage
        // attached there. The saved cards return when matchCards calls
        // updateSpinnerMyCardsStorage(false) after /MetodosPagos answers.
        spinnerSelectCard.setAdapter(adapterTarjeta);

        spinnerSelectCardTdci = (MaterialBetterSpinner)findViewById(R.id.selectCardTdci);
        List<String> cardsTdci = new ArrayList<>();
        ArrayAdapter<String> adapterTarjetaTdci = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, cardsTdci);
        spinnerSelectCardTdci.setAdapter(adapterTarjetaTdci);

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds go to windows behind it
        // instead of being held by this one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        tarjetaTDC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView errorTarjeta = (TextView) findViewById(R.id.errorTDC);
                if (TextUtils.isEmpty(s)) {

                } else {
                    // A number counts as valid only when the field recognises a card type and the
                    // raw text is 16 to 19 characters long. Separators in the text, if the field
                    // adds any, count toward that length. Clearing the field leaves the previous
                    // flag value in place.
                    if (tarjetaTDC.getTypeOfSelectedCreditCard()==null || s.length() < 16 || s.length() > 19) {
                        errorTarjeta.setVisibility(View.VISIBLE);
                        validateTDC =false;
                    } else {
                        errorTarjeta.setVisibility(View.GONE);
                        validateTDC =true;
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tarjetaTDCI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView errorTarjeta = (TextView) findViewById(R.id.errorTDCI);
                if (TextUtils.isEmpty(s)) {

                } else {
                    // The international form uses the same test but allows up to 21 characters
                    // instead of 19.
                    if (tarjetaTDCI.getTypeOfSelectedCreditCard()==null || s.length() < 16 || s.length() > 21) {
                        errorTarjeta.setVisibility(View.VISIBLE);
                        validateTDCI =false;
                    } else {
                        errorTarjeta.setVisibility(View.GONE);
                        validateTDCI =true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The buttons are wired last, after every field they read has been bound.
        botones();
    }



    private void mascaraMonto(){

        TextView txtMonto = findViewById(R.id.montoEfectivo);
        // Money mask for the cash amount. Each edit strips separators, reads the remaining digits
        // as cents and rewrites the field in German number style without the currency sign. Typing
        // 1, 2, 3, 4 shows 0,01, then 0,12, then 1,23, then 12,34.
        txtMonto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText editText = findViewById(R.id.montoEfectivo);

                // The listener is detached while the text is rewritten. Without this, setText
                // would call back into this method and loop.
                editText.removeTextChangedListener(this);

                // The character class removes €, commas, dots, whitespace and '+'. For normal
                // input only digits are left.
                String replace = s.toString().replaceAll("[€,.\\s+]", "");
                if (replace.isEmpty()) {
                    // The listener is put back before returning, so the next keystroke is still
                    // masked once the field has been emptied.
                    editText.addTextChangedListener(this);
                    return;
                }

                double parsed = Double.parseDouble(replace);
                // Dividing by 100 turns the digits into cents. 123456 becomes 1234.56, which the
                // Locale.GERMANY currency format prints as "1.234,56 €".
                String formatted = NumberFormat.getCurrencyInstance(Locale.GERMANY).format((parsed / 100));
                // Dropping the last two characters removes the space and the euro sign, leaving
                // "1.234,56".
                String result = formatted.substring(0, formatted.length() - 2);

                editText.setText(result);
                // Moves the cursor to the end; setText would otherwise put it at the start.
                editText.setSelection(result.length());

                editText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


    }



    private boolean validateEfectivo(String foto, String cantidad) {

        // Checks in order: a photo exists, an amount was entered, and the amount is at least the
        // dollar total. The first failure shows its warning and returns false, and only a pass
        // through all three returns true.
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
        // The user JSON comes from the same "info" file. Gson returns null for an empty string,
        // and reloadView calls user.getCi() directly, so a stored user is required.
        user = new Gson().fromJson(guardarInformacionQr.getString("user", ""), UserModel.class);


        SharedPreferences infoD = getSharedPreferences("direccion", Context.MODE_PRIVATE);
        // estado from the address preferences is later sent as ciudadId.
        estadoID = infoD.getString("estado", "");


        SharedPreferences infoComida = getSharedPreferences("comida", Context.MODE_PRIVATE);
        // Everything about the current order comes from the "comida" file. Missing string keys
        // read as empty, and propina defaults to 0.00.
        String cadena = infoComida.getString("comida","");
        pedidoId = infoComida.getString("pedidoId","");
        Log.e("PEDIDO ID ALMACEN ", "ES " + pedidoId);

        total = infoComida.getString("total","");
        subtotal = infoComida.getString("subtotalCupon","");
        deliveryPrecio = infoComida.getString("pedidoEnvio","");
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

        // pagoModel must be present, because reloadView and getMetodosPagos call
        // pagoMetodo.getId() without checking for null.
        pagoMetodo = new Gson().fromJson(infoComida.getString("pagoModel", ""), TiposDePago.class);

        paises = new Gson().fromJson(infoComida.getString("paises", ""), new TypeToken<ArrayList<Paises>>(){}.getType());

        Gson gson = new Gson();

        // An empty cart string leaves comidaModel null. facebookEvents and every request builder
        // loop over it directly.
        if(!cadena.isEmpty()){
            comidaModel = gson.fromJson(cadena, new TypeToken<ArrayList<MenuRestaurantExtras>>(){}.getType());
        }

        // Runs before reloadView binds the spinners, passing true so the saved-card query to
        // /MetodosPagos starts at once.
        updateSpinnerMyCardsStorage(true);


    }


    //Method for listener to implements buttons
    private void botones()
    {
        // Bound here again because reloadView assigns scanButton only when no free coupon applies.
        scanButton = findViewById(R.id.scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission, only the request is made here
                // (MY_CAMERA_REQUEST_CODE). The scanner is not opened on this tap.
                if (ContextCompat.checkSelfPermission(Activity_Pago.this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED)
                    ActivityCompat.requestPermissions(Activity_Pago.this, new String[] {"android.permission.CAMERA"}, MY_CAMERA_REQUEST_CODE);
                else {
                    Intent intent = new ScanCardIntent.Builder(Activity_Pago.this).build();
                    // MY_SCAN_REQUEST_CODE identifies the card scan result when it comes back.
                    startActivityForResult(intent, MY_SCAN_REQUEST_CODE);
                }
            }

        });
//Listener for action  back
        ImageView buttonBack = findViewById(R.id.backBtn);
        // Back opens the cart with CLEAR_TOP and SINGLE_TOP, reusing a cart activity already in
        // the task. This screen is not finished here.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(getApplicationContext(), Activity_Carrito.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                a.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(a);
            }
        });


        final Button confirmarMercantil = findViewById(R.id.confirmarMercantil);
        confirmarMercantil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debit submit runs only the field checks in validateMercantil. The ID
                // check-digit test is used by the credit card button alone.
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
                    // validateRif lets V numbers of up to eight characters and every E number
                    // through. Any other prefix must carry a correct check digit as its last
                    // character.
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
                // International card submit. If the spinner text matches a saved card whose
                // validado is 1, authorisation is skipped and wsTDCIToken runs with three empty
                // strings. Any other case, including no selection, starts with wsTDCI.
                if(validateMercantil("TDCI")){

                    MaterialBetterSpinner selectCardTdci = findViewById(R.id.selectCardTdci);

                    if(!selectCardTdci.getText().toString().equals("")){
                        boolean sinConfirmacion = true;
                        //Entra si hay alguna tarjeta seleccionada
                        for(DatosMetodosPago datos: user.getMetodosPagosList()){

                            // Only a card whose mask matches and whose validado equals "1" takes
                            // the direct path. A matching card that is not validated leaves
                            // sinConfirmacion true.
                            if(datos.getMascaraTarjeta().equals(selectCardTdci.getText().toString())){
                                if(datos.getValidado().equals("1")){  //entra si la tarjeta ya se encuetra confirmada
                                    sinConfirmacion = false;
                                    Log.e("Ninguna confirmacion", "tdci");
                                    // The three empty strings still go through encrypt_field and
                                    // are sent as transaccionId, refReverso and validarMonto.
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
                    // wsVenmo runs only after validateVenmo passes. Its success cancels the
                    // method-9 countdown.
                    wsVenmo();
                }
            }
        });


        final Button confirmarUbiiApp = findViewById(R.id.confirmarUbiiApp);
        confirmarUbiiApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateUbiiApp()){
                    // wsUbiiApp runs only after the prefix and an ID of at least five characters
                    // pass.
                    wsUbiiApp();
                }
            }
        });
    }



    private boolean validateRif(String tipo, String cedula){
        String cadena;
        int base;
        int acum = 0;
        int digito;
        int resto;

        // V numbers of eight characters or fewer and any E number pass without a check-digit test.
        // Only longer V numbers and the other prefixes go on to the weighting below.
        if((tipo.equals("V") && cedula.length() <= 8) || tipo.equals("E")){ //Valida si es cedula
            Log.e("Es","Cedula");
            return true;
        }

        // The dash puts the first digit at index 2, which is where the weighting loop begins.
        cadena = tipo+"-"+cedula;

            // The prefix sets base: V 1, E 2, C or J 3, P 4, G 5 and anything else 0. base×4 is
            // added to the weighted sum.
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

            // The last character is left out because it is the check digit. Digits past index 9
            // get no weight.
            for (int i = 2; i < cadena.length()-1; i++) {


              if(i == 2) {
                  // Each character must be a digit; Integer.parseInt throws NumberFormatException
                  // on anything else.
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

            // Worked example: J with 123456789 gives "J-123456789". The weighted sum of the digits
            // 1 to 8 is 138, and adding 3×4 gives 150. 150 mod 11 is 7 and 11−7 is 4, which does
            // not match the final 9, so this ID is refused.
            acum = acum + (base * 4);
            System.out.println(acum);
            digito = acum;
            resto = digito % 11;
            resto = 11 - resto;
            // Remainders 0 and 1 give 11 and 10, and both become check digit 0.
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

















    private void P2C(){
        // Posts a method-1 order. The body holds cart lines, order ids, the customer's ID, the
        // bank code from findBanco, the P2C phone and reference, the location and the Wi-Fi IP,
        // most of them through encrypt_field. This call replaces whatever loading dialog the
        // shared field held.
        dialog =	dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject pedidoJson = new JSONObject();
        JSONArray productosPedidos = new JSONArray();
        JSONArray extras = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();

        try{
            // Each cart line becomes productoDetalleId, productoCantidad and an extras array.
            // Optional extras are marked obligatorio 0 and required ones 1, and every number is
            // sent as a string.
            for (MenuRestaurantExtras main: this.comidaModel){
                JSONObject pedidoExtra= new JSONObject();
                JSONArray extra= new JSONArray();
                for (MenuRestaurantExtras tags:main.getChildren()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","0");
                    extra.put(extraprod);
                }
                for (MenuRestaurantExtras tags:main.getChildrenObligatorios()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","1");
                    extra.put(extraprod);
                }
                pedidoExtra.put("productoDetalleId",  Integer.toString(main.getIdDetalle()));
                pedidoExtra.put("productoCantidad", Integer.toString(main.getQuantity()));
                pedidoExtra.put("extras",extra);
                productosPedidos.put(pedidoExtra);

            }
            // The whole product array is serialized to text and encrypted as one field.
            pedidoJson.put("productos",encrypt_fields.encrypt_field(productosPedidos.toString()));
            pedidoJson.put("pedidoIdVES",encrypt_fields.encrypt_field(pedidoVES));
            pedidoJson.put("pedidoIdUSD",encrypt_fields.encrypt_field(pedidoUSD));
            pedidoJson.put("deliveryId",encrypt_fields.encrypt_field(delivery));
            pedidoJson.put("clienteId",encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            pedidoJson.put("ciudadId",encrypt_fields.encrypt_field(estadoID));
            pedidoJson.put("tipoPago",encrypt_fields.encrypt_field("1"));
            // The ID is sent as prefix, dash, number, for example "V-12345678", built from the P2C
            // spinner and field.
            pedidoJson.put("cedula",encrypt_fields.encrypt_field(spinnerCIP2C.getText().toString()+"-"+cedulaP2C.getEditText().getText().toString()));
            // A bank name with no matching case in findBanco is sent as 0000.
            pedidoJson.put("codBanco",encrypt_fields.encrypt_field(findBanco(spinnerBanco.getText().toString())));
            pedidoJson.put("telefono",encrypt_fields.encrypt_field(telefono.getEditText().getText().toString()));
            pedidoJson.put("referencia",encrypt_fields.encrypt_field(referencia.getEditText().getText().toString()));
            pedidoJson.put("franquiciaId",encrypt_fields.encrypt_field(franquiciaId));
            pedidoJson.put("direccionId",encrypt_fields.encrypt_field(direccionClienteId));
            pedidoJson.put("propina",encrypt_fields.encrypt_field(propina));
            pedidoJson.put("concepto",encrypt_fields.encrypt_field("COMPRA UBIIGO"));
            pedidoJson.put("cupon",encrypt_fields.encrypt_field(cuponId));
            pedidoJson.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            pedidoJson.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));

            pedidoJson.put("guardado",encrypt_fields.encrypt_field("0"));

            // version, tipoApp and codigoIMEI are added without encryption, as are latitud and
            // longitud below.
            pedidoJson.put("version", "2.0.8");
            pedidoJson.put("tipoApp","1");
            pedidoJson.put("codigoIMEI",serial);


            // Coordinates default to 0.0 when getLocation returns null, so the request still goes
            // out without a location.
            double lati=0.0;
            double longi=0.0;
            Location location= getLocation(getApplicationContext());
            if (location==null){
                lati=0.0;
                longi=0.0;
            }else {
                lati=location.getLatitude();
                longi=location.getLongitude();
            }

            pedidoJson.put("latitud", Double.toString(lati));
            pedidoJson.put("longitud", Double.toString(longi));

            // The IP is the Wi-Fi connection's IPv4 address from WifiInfo, formatted as dotted
            // text.
            String ip = Formatter.formatIpAddress(((WifiManager)getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            ip = (ip == null || ip == "") ? "" : ip;
            pedidoJson.put("ip",encrypt_fields.encrypt_field(ip));

            Log.i("MABRACA JSON",pedidoJson.toString());
        }catch (JSONException a){
            a.printStackTrace();
        }


        RequestCallback cb = new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    // Dismissed first so the spinner closes even when the body fails to parse.
                    dialog.dismiss();


                    Log.i("MABRACA PAGO",result);

                    JSONObject objECuponId= new JSONObject(result);
                    String MS=  Encrypt_Fields.desencrypt_field(objECuponId.getString("MS"));

                    // MS 0 shows the food-preparation dialog and any other value shows the
                    // payment-received dialog. Both block back and outside taps, so the dialog's
                    // own controls decide where the user goes.
                    if (MS.equals("0")){
                        Dialog_PreparandoComida dialoC= new Dialog_PreparandoComida(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);

                    }else {

                        Dialog_recibidoZelle dialoC= new Dialog_recibidoZelle(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);


                    }

                }catch (
                        JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure( String result) {


                try {
                    dialog.dismiss();


                    JSONObject objEcu = null;

                    objEcu = new JSONObject(result);
                    // Failure bodies carry an encrypted message M and a deprecado flag. deprecado
                    // 1 shows the update dialog instead of the error alert.
                    String mensajeError = Encrypt_Fields.desencrypt_field(objEcu.getString("M"));

                    boolean a;

                    String deprecado = Encrypt_Fields.desencrypt_field(objEcu.getString("deprecado"));
                    a = !deprecado.equals("1");

                    if (!a) {

                        Dialog_Actualizar display= new Dialog_Actualizar(Activity_Pago.this, mensajeError);
                        display.show();


                    }else {

                        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(mensajeError)
                                .setConfirmButton("Cerrar" , new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Closing the error returns to the cart with the same
                                        // flags as the back arrow.
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                });


                        mSweetAlertDialog.show();
                        mSweetAlertDialog.setCanceledOnTouchOutside(false);
                        Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                        myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                        myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        myButton.setTextSize(12);

                        Button myButton3 = (Button) mSweetAlertDialog.findViewById(R.id.cancel_button);
                        myButton3.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.grisoscuro_ubii));
                        myButton3.setBackgroundResource(R.drawable.inputroundedgris);
                        myButton3.setTextSize(12);


                        TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                        textMessage.setTextSize(12);

                    }





                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR",e1.toString());
                }

            }


            @Override
            public void noConnect(String string) {

                // A connection failure shows the handler's message. Acknowledging it sends the
                // user to the cart.
                dialog.dismiss();

                SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(string)
                        .setConfirmButton("Aceptar" , new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent2 = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent2);



                            }
                        });
                mSweetAlertDialog.show();
                Log.e("MABRACA","ERROR EN CONEXION");
                mSweetAlertDialog.setCanceledOnTouchOutside(false);

                Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                myButton.setTextSize(12);


                TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                textMessage.setTextSize(12);


            }
        };
        // The loading dialog is shown only once the body and callbacks are ready, right before the
        // request starts.
        dialog.show();

        String url_pago = this.urlConfirmacionPedido;
        // Each request builds a fresh SSLContext and OkHttpClient through ContextSSL and
        // HttpClientSSL.
        ContextSSL contextSSL= new ContextSSL();
        SSLContext ctx=  contextSSL.context(this);

        OkHttpClient okHttpClient;
        okHttpClient= new HttpClientSSL().init(ctx,contextSSL);

        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(cb,okHttpClient);
        // DoCahsOutCashtHttpHandlerEncryp receives the path and the body as its two execute
        // arguments and reports back through cb.
        httpHandler.execute(url_pago, pedidoJson.toString());
    }

    private void zelle(){
        // Posts a method-7 order with the reference and email typed by the user and the user's
        // stored CI. It also sends the dollar delivery price. The rest of the body is built as in
        // P2C.
        dialog =	dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject pedidoJson = new JSONObject();
        JSONArray productosPedidos = new JSONArray();
        JSONArray extras = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();

        try{
            for (MenuRestaurantExtras main: this.comidaModel){
                JSONObject pedidoExtra= new JSONObject();
                JSONArray extra= new JSONArray();
                for (MenuRestaurantExtras tags:main.getChildren()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","0");
                    extra.put(extraprod);
                }
                for (MenuRestaurantExtras tags:main.getChildrenObligatorios()){
                    JSONObject extraprod= new JSONObject();
                    extraprod.put("productoDetalleId",  Integer.toString(tags.getIdDetalle()));
                    extraprod.put("productoCantidad", Integer.toString(tags.getQuantity()));
                    extraprod.put("obligatorio","1");
                    extra.put(extraprod);
                }
                pedidoExtra.put("productoDetalleId",  Integer.toString(main.getIdDetalle()));
                pedidoExtra.put("productoCantidad", Integer.toString(main.getQuantity()));
                pedidoExtra.put("extras",extra);
                productosPedidos.put(pedidoExtra);
            }
            pedidoJson.put("productos",encrypt_fields.encrypt_field(productosPedidos.toString()));
            pedidoJson.put("pedidoIdVES",encrypt_fields.encrypt_field(pedidoVES));
            pedidoJson.put("pedidoIdUSD",encrypt_fields.encrypt_field(pedidoUSD));
            pedidoJson.put("deliveryId",encrypt_fields.encrypt_field(delivery));
            pedidoJson.put("clienteId",encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            pedidoJson.put("ciudadId",encrypt_fields.encrypt_field(estadoID));
            // This is the only builder that also sends deliveryPrecio, taken from the dollar
            // delivery price.
            pedidoJson.put("deliveryPrecio",encrypt_fields.encrypt_field(deliveryPrecioDolar));
            pedidoJson.put("tipoPago",encrypt_fields.encrypt_field("7"));
            // The CI here is the stored user value, not a form field.
            pedidoJson.put("cedula",encrypt_fields.encrypt_field(user.getCi()));
            pedidoJson.put("referencia",encrypt_fields.encrypt_field(referenciaZelle.getEditText().getText().toString()));
            pedidoJson.put("correo",encrypt_fields.encrypt_field(emailZelle.getEditText().getText().toString()));
            pedidoJson.put("franquiciaId",encrypt_fields.encrypt_field(franquiciaId));
            pedidoJson.put("direccionId",encrypt_fields.encrypt_field(direccionClienteId));
            pedidoJson.put("propina",encrypt_fields.encrypt_field(propina));
            pedidoJson.put("concepto",encrypt_fields.encrypt_field("COMPRA UBIIGO"));
            pedidoJson.put("cupon",encrypt_fields.encrypt_field(cuponId));
            pedidoJson.put("guardado",encrypt_fields.encrypt_field("0"));
            pedidoJson.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            pedidoJson.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));

            pedidoJson.put("version", "2.0.8");
            pedidoJson.put("tipoApp","1");
            pedidoJson.put("codigoIMEI",serial);


            double lati=0.0;
            double longi=0.0;
            Location location= getLocation(getApplicationContext());
            if (location==null){
                lati=0.0;
                longi=0.0;
            }else {
                lati=location.getLatitude();
                longi=location.getLongitude();
            }

            pedidoJson.put("latitud", Double.toString(lati));
            pedidoJson.put("longitud", Double.toString(longi));

            String ip = Formatter.formatIpAddress(((WifiManager)getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            ip = (ip == null || ip == "") ? "" : ip;
            pedidoJson.put("ip",encrypt_fields.encrypt_field(ip));

            Log.i("MABRACA JSON",pedidoJson.toString());
        }catch (JSONException a){
            a.printStackTrace();
        }


        RequestCallback cb = new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    dialog.dismiss();


                    Log.i("MABRACA PAGO",result);

                    JSONObject objECuponId= new JSONObject(result);
                    String M=  Encrypt_Fields.desencrypt_field(objECuponId.getString("M"));
                    String MS=  Encrypt_Fields.desencrypt_field(objECuponId.getString("MS"));

                    // The countdown is stopped before the result dialog opens, so its onFinish
                    // cannot take the user to the cart.
                    if (countDownTimer != null) countDownTimer.cancel();
                    // Here MS 1 selects the payment-received dialog and any other value the
                    // preparation dialog; P2C tests for MS 0 instead.
                    if (MS.equals("1")){
                        Dialog_recibidoZelle dialoC= new Dialog_recibidoZelle(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);

                    }else {

                        Dialog_PreparandoComida dialoC= new Dialog_PreparandoComida(Activity_Pago.this);
                        dialoC.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialoC.show();
                        dialoC.setCanceledOnTouchOutside(false);
                        dialoC.setCancelable(false);


                    }

                }catch (
                        JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure( String result) {


                try {
                    dialog.dismiss();


                    JSONObject objEcu = null;

                    objEcu = new JSONObject(result);
                    String mensajeError = Encrypt_Fields.desencrypt_field(objEcu.getString("M"));

                    boolean a;

                    String deprecado = Encrypt_Fields.desencrypt_field(objEcu.getString("deprecado"));
                    a = !deprecado.equals("1");

                    if (!a) {

                        Dialog_Actualizar display= new Dialog_Actualizar(Activity_Pago.this, mensajeError);
                        display.show();


                    }else {

                        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(mensajeError)
                                .setConfirmButton("Cerrar" , new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                });


                        // Outside touches and back are both disabled, so Cerrar is the only way
                        // out, and it leads to the cart.
                        mSweetAlertDialog.setCanceledOnTouchOutside(false);
                        mSweetAlertDialog.show();
                        mSweetAlertDialog.setCancelable(false);
                        Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                        myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                        myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        myButton.setTextSize(12);

                        Button myButton3 = (Button) mSweetAlertDialog.findViewById(R.id.cancel_button);
                        myButton3.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.grisoscuro_ubii));
                        myButton3.setBackgroundResource(R.drawable.inputroundedgris);
                        myButton3.setTextSize(12);


                        TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                        textMessage.setTextSize(12);

                    }





                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR",e1.toString());
                }

            }


            @Override
            public void noConnect(String string) {

                // As in P2C, a connection failure ends at the cart once the alert is acknowledged.
                dialog.dismiss();

                SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(string)
                        .setConfirmButton("Aceptar" , new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent2 = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent2);



                            }
                        });
                mSweetAlertDialog.show();
                Log.e("MABRACA","ERROR EN CONEXION");
                mSweetAlertDialog.setCanceledOnTouchOutside(false);

                Button myButton = (Button) mSweetAlertDialog.findViewById(R.id.confirm_button);
                myButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this , R.color.naranja_ubii));
                myButton.setBackgroundResource(R.drawable.inputroundednaranja);
                myButton.setTextSize(12);


                TextView textMessage = (TextView) mSweetAlertDialog.findViewById(R.id.title_text);
                textMessage.setTextSize(12);


            }
        };
        dialog.show();

        String url_pago = this.urlConfirmacionPedido;
        ContextSSL contextSSL= new ContextSSL();
        SSLContext ctx=  contextSSL.context(this);

        OkHttpClient okHttpClient;
        okHttpClient= new HttpClientSSL().init(ctx,contextSSL);

        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(cb,okHttpClient);
        httpHandler.execute(url_pago, pedidoJson.toString());
    }


  private boolean validateUbiiApp() {

    boolean valid = true;
    // The prefix and number must both be filled in. Only then is the number's length checked, and
    // the first failure shows its warning.
    if (spinnerCIUbiiapp.getText().toString().equals("") || cedulaUbiiapp.getEditText().getText().toString().equals("")) {
      SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
           .setTitleText("Debes completar todos los campos")
           .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
             @Override
             public void onClick(SweetAlertDialog sweetAlertDialog) {
               sweetAlertDialog.dismissWithAnimation();
             }
           });
      customAlert.show();
      Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
      btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
      btn.setBackgroundResource(R.drawable.inputroundednaranja);
      TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
      error_text.setTextSize(12);
      valid = false;
    } else {
      // Numbers shorter than five characters are refused.
      if (cedulaUbiiapp.getEditText().getText().toString().length() < 5) {
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText("Ingresa una cédula válida")
             .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 sweetAlertDialog.dismissWithAnimation();
               }
             });
        customAlert.show();
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
        valid = false;
      }
    }
    return valid;
  }

  private void wsUbiiApp() {
    // Posts the UbiiApp order with tipoPago 10. Besides cart, ids and location it sends only the
    // prefix-dash-number ID from the UbiiApp fields. It carries no bank code, reference or card
    // data.
    dialog = dialogIns.dialogLoad(Activity_Pago.this);
    dialog.setCanceledOnTouchOutside(false);
    JSONObject postModel = new JSONObject();
    JSONArray jProductos = new JSONArray();
    JSONArray jGarantia = new JSONArray();
    Encrypt_Fields encrypt = new Encrypt_Fields();

    try {
      for (MenuRestaurantExtras comida : comidaModel) {
        JSONObject jProducto = new JSONObject();
        JSONArray jExtras = new JSONArray();
        for (MenuRestaurantExtras extra : comida.getChildren()) {
          JSONObject jExtra = new JSONObject();
          jExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
          jExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));//Cantidad
          jExtra.put("obligatorio", "0");
          jExtras.put(jExtra);
        }

        for (MenuRestaurantExtras extra : comida.getChildrenObligatorios()) {
          JSONObject jExtra = new JSONObject();
          jExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
          jExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));//Cantidad
          jExtra.put("obligatorio", "1");
          jExtras.put(jExtra);
        }

        jProducto.put("productoDetalleId", Integer.toString(comida.getIdDetalle()));
        jProducto.put("productoCantidad", Integer.toString(comida.getQuantity()));//Cantidad
        jProducto.put("extras", jExtras);
        jProductos.put(jProducto);
      }

      postModel.put("productos", Encrypt_Fields.encrypt_field(jProductos.toString()));
      postModel.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
      postModel.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
      postModel.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
      postModel.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
      postModel.put("tipoPago", Encrypt_Fields.encrypt_field("10"));
      postModel.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
      postModel.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
      postModel.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
      postModel.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
      postModel.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
      postModel.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
      Location myLocation = getLocation(getApplicationContext());
      // Coordinates fall back to 0.0 when no location is available.
      postModel.put("latitud", Double.toString(myLocation == null ? 0.00 : myLocation.getLatitude()));
      postModel.put("longitud", Double.toString(myLocation == null ? 0.00 : myLocation.getLongitude()));
      postModel.put("concepto", Encrypt_Fields.encrypt_field("COMPRA UBIIGO"));
      postModel.put("propina", Encrypt_Fields.encrypt_field(propina));
      // The ID goes out as prefix, dash, number, for example "V-12345678".
      postModel.put("cedula", Encrypt_Fields.encrypt_field(spinnerCIUbiiapp.getText().toString() + "-" + cedulaUbiiapp.getEditText().getText().toString()));//TIPO DE CEDULA + NUM CEDULA
      postModel.put("guardado", Encrypt_Fields.encrypt_field("0"));
      postModel.put("version", "2.0.8");//VERSION DE LA APP
      postModel.put("tipoApp", "1");
      postModel.put("codigoIMEI", serial);
      WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
      String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
      postModel.put("ip", Encrypt_Fields.encrypt_field(ip));//IP DEL DISPOSITIVO
      Log.i("MABRACA JSON", postModel.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestCallback requestCallback = new RequestCallback() {
      @Override
      public void onSuccess(String response) {
        // Any success shows the preparation dialog regardless of the body's content; the body is
        // only logged.
        dialog.dismiss();//CERRAMOS CARRUSEL DE CARGA
        Log.i("MABRACA PAGO", response);
        Dialog_PreparandoComida d = new Dialog_PreparandoComida(Activity_Pago.this);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
      }

      @Override
      public void onFailure(String response) {
        try {
          dialog.dismiss();//CERRAR CARRUSEL DE CARGA POR MENSAJE DE ERROR EN SERVIDOR
          JSONObject generalJSON = new JSONObject(response);
          String Mensaje = Encrypt_Fields.desencrypt_field(generalJSON.getString("M"));
          // deprecado 1 opens the update dialog. Otherwise an error alert is shown that leads back
          // to the cart.
          if (Encrypt_Fields.desencrypt_field(generalJSON.getString("deprecado")).equals("1")) {
            Dialog_Actualizar actualizar = new Dialog_Actualizar(Activity_Pago.this, Mensaje);
            actualizar.show();
          } else {
            SweetAlertDialog sw = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                 .setTitleText(Mensaje)
                 .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                   @Override
                   public void onClick(SweetAlertDialog sweetAlertDialog) {
                     Intent act_carrito = new Intent(getApplicationContext(), Activity_Carrito.class);
                     act_carrito.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     act_carrito.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                     startActivity(act_carrito);
                   }
                 });
            sw.setCanceledOnTouchOutside(false);
            sw.show();
            sw.setCancelable(false);
            //Personalizacion
            Button btn = (Button) sw.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            btn.setTextSize(12);

            Button btn2 = (Button) sw.findViewById(R.id.cancel_button);
            btn2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
            btn2.setBackgroundResource(R.drawable.inputroundedgris);
            btn2.setTextSize(12);
            TextView error_text = (TextView) sw.findViewById(R.id.title_text);
            error_text.setTextSize(12);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          Log.i("MABRACA  ERRORRRRR", e.toString());
        }
      }

      @Override
      public void noConnect(String response) {
        // On a connection failure the handler's message is shown, and acknowledging it returns to
        // the cart.
        dialog.dismiss();//CERRAMOS CARRUSEL DE CARGA SIN CONEXION
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText(response)
             .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 Intent act_carrito = new Intent(getApplicationContext(), Activity_Carrito.class);
                 act_carrito.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 act_carrito.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                 startActivity(act_carrito);
               }
             });
        customAlert.show();
        Log.e("MABRACA", "ERROR EN CONEXION");
        customAlert.setCanceledOnTouchOutside(false);//DESHABILITA EVENTO DE TOCA AFUERA
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        btn.setTextSize(12);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
      }
    };
    dialog.show();
    String url = urlConfirmacionPedido;

    ContextSSL contextSSL = new ContextSSL();
    SSLContext sslContext = contextSSL.context(Activity_Pago.this);

    HttpClientSSL httpClientSSL = new HttpClientSSL();
    OkHttpClient okHttpClientSSL = httpClientSSL.init(sslContext,contextSSL);

    new DoCahsOutCashtHttpHandlerEncryp(requestCallback,okHttpClientSSL)
         .execute(url, postModel.toString());
  }

  private boolean validateVenmo() {

    boolean valid = true;
    // Both fields are required. The user name must then be at least 2 characters and the payment
    // reference at least 4, and the first failing rule shows its warning.
    if (referenciaVenmo.getEditText().getText().toString().equals("") || usuarioVenmo.getEditText().getText().toString().equals("")) {
      SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
           .setTitleText("Debes completar todos los campos")
           .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
             @Override
             public void onClick(SweetAlertDialog sweetAlertDialog) {
               sweetAlertDialog.dismissWithAnimation();
             }

           });
      customAlert.show();
      Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
      btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
      btn.setBackgroundResource(R.drawable.inputroundednaranja);
      TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
      error_text.setTextSize(12);
      valid = false;
    } else {

      if (usuarioVenmo.getEditText().getText().toString().length() < 2) {
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText("Ingresa un usuario válido")
             .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 sweetAlertDialog.dismissWithAnimation();
               }
             });
        customAlert.show();
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
        valid = false;
      } else if (referenciaVenmo.getEditText().getText().toString().length() < 4) {
        SweetAlertDialog customAlert = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
             .setTitleText("Ingresa un PaymentID válido")
             .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                 sweetAlertDialog.dismissWithAnimation();
               }
             });
        customAlert.show();
        Button btn = (Button) customAlert.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
        btn.setBackgroundResource(R.drawable.inputroundednaranja);
        TextView error_text = (TextView) customAlert.findViewById(R.id.title_text);
        error_text.setTextSize(12);
        valid = false;
      }
    }
    return valid;
  }

    private void wsVenmo()
    {
        // Posts a method-9 order. The usuarioVenmo text is sent in the correo field and the
        // payment reference as referencia, alongside the stored CI.
        dialog=dialogIns.dialogLoad(Activity_Pago.this);
        dialog.setCanceledOnTouchOutside(false);

        JSONObject json=new JSONObject();

        JSONObject producto;
        JSONArray productos=new JSONArray();
        JSONArray extras=new JSONArray();
        Encrypt_Fields encrypt_fields=new Encrypt_Fields();

        try {
            for (MenuRestaurantExtras menuModel : comidaModel) {
                producto=new JSONObject();
                // extras is reassigned for each cart line so every product carries only its own
                // extras.
                extras=new JSONArray();
                for (MenuRestaurantExtras menuModelExtras : menuModel.getChildren()) {
                    JSONObject jsonExtrasProductos = new JSONObject();
                    jsonExtrasProductos.put("productoDetalleId",Integer.toString(menuModelExtras.getIdDetalle()));
                    jsonExtrasProductos.put("productoCantidad",Integer.toString(menuModelExtras.getQuantity()));
                    jsonExtrasProductos.put("obligatorio","0");
                    extras.put(jsonExtrasProductos);
                }

                for (MenuRestaurantExtras menuModelExtras : menuModel.getChildrenObligatorios()) {
                    JSONObject jsonExtrasProductos = new JSONObject();
                    jsonExtrasProductos.put("productoDetalleId",Integer.toString(menuModelExtras.getIdDetalle()));
                    jsonExtrasProductos.put("productoCantidad",Integer.toString(menuModelExtras.getQuantity()));
                    jsonExtrasProductos.put("obligatorio","1");
                    extras.put(jsonExtrasProductos);


                }
                producto.put("productoDetalleId",Integer.toString(menuModel.getIdDetalle()));
                producto.put("productoCantidad",Integer.toString(menuModel.getQuantity()));
                producto.put("extras",extras);



                productos.put(producto);
            }


            json.put("productos", Encrypt_Fields.encrypt_field(productos.toString()));

            json.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            json.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            json.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            json.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));

            json.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            json.put("tipoPago", Encrypt_Fields.encrypt_field("9"));
            json.put("cedula", Encrypt_Fields.encrypt_field(user.getCi()));

            json.put("referencia", Encrypt_Fields.encrypt_field(referenciaVenmo.getEditText().getText().toString()));
            json.put("correo", Encrypt_Fields.encrypt_field(usuarioVenmo.getEditText().getText().toString()));
            json.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            json.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            json.put("propina", Encrypt_Fields.encrypt_field(propina));
            json.put("concepto", Encrypt_Fields.encrypt_field("COMPRA UBIIGO"));
            json.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            json.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            json.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            json.put("guardado", Encrypt_Fields.encrypt_field("0"));

            json.put("version", "2.0.8");
            json.put("tipoApp", "1");
            json.put("codigoIMEI", serial);
            Location currentLocation = getLocation(getApplicationContext());
            double latitude = currentLocation == null ? 0.0 : currentLocation.getLatitude();
            double longitude = currentLocation == null ? 0.0 : currentLocation.getLongitude();
            json.put("latitud", Double.toString(latitude));
            json.put("longitud", Double.toString(longitude));
            // The Wi-Fi IP is formatted and encrypted inline, with no empty-string fallback step.
            json.put("ip", encrypt_fields.encrypt_field(Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress())));


            Log.i("MABRACA JSON", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    dialog.dismiss();
                    Log.i("MABRACA PAGO", response);


                    JSONObject responseJson = new JSONObject(response);
                    // The message is decrypted but not used. Parsing still has to succeed, or the
                    // catch skips the result dialog after the spinner has closed.
                    Encrypt_Fields.desencrypt_field(responseJson.getString("M"));


                    // Stops the method-9 countdown before the received dialog appears.
                    if (countDownTimer != null) countDownTimer.cancel();
                    Dialog_recibidoZelle dialogRecibidoP2C=new Dialog_recibidoZelle(Activity_Pago.this);
                    // ColorDrawable(0) is fully transparent, the same as Color.TRANSPARENT used by
                    // the other flows.
                    dialogRecibidoP2C.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                    dialogRecibidoP2C.show();
                    dialogRecibidoP2C.setCanceledOnTouchOutside(false);
                    dialogRecibidoP2C.setCancelable(false);




                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String response) {
                try {

                    dialog.dismiss();

                    JSONObject responseJson = new JSONObject(response);
                    String M = Encrypt_Fields.desencrypt_field(responseJson.getString("M"));
                    String debotualizar = Encrypt_Fields.desencrypt_field(responseJson.getString("deprecado"));

                    // deprecado 1 opens the update dialog. Otherwise an error alert is shown that
                    // leads back to the cart.
                    if (debotualizar.equals("1"))
                    {
                        Dialog_Actualizar dialog_activarCam= new Dialog_Actualizar(Activity_Pago.this, M);
                        dialog_activarCam.show();

                    }else {

                       SweetAlertDialog pDialog=new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE);

                        pDialog
                                .setTitleText(M)
                                .setConfirmText("Cerrar")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                })
                                .show();
                        pDialog.setCanceledOnTouchOutside(false);

                        pDialog.setCancelable(false);

                        Button btn_confirm = (Button) pDialog.findViewById(R.id.confirm_button);
                        Button btn_cancel = (Button) pDialog.findViewById(R.id.cancel_button);
                        btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));

                        btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);

                        btn_confirm.setTextSize(12);

                        btn_cancel.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.grisoscuro_ubii));
                        btn_cancel.setBackgroundResource(R.drawable.inputroundedgris);
                        btn_cancel.setTextSize(12);

                        TextView tvTitle = (TextView) pDialog.findViewById(R.id.title_text);

                        tvTitle.setTextSize(12);
                    }







                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String response) {
                // On a connection failure the handler's message is shown, and acknowledging it
                // leads to the cart.
                dialog.dismiss();

                SweetAlertDialog pDialog=new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE);

                pDialog.setTitleText(response)
                        .setConfirmText("Aceptar")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);

                            }
                        })
                        .show();

                Log.e("MABRACA" ,"ERROR EN CONEXION");

                pDialog.setCanceledOnTouchOutside(false);


                Button btn_confirm = (Button) pDialog.findViewById(R.id.confirm_button);

                btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);

                btn_confirm.setTextSize(12);

                TextView tvTitle = (TextView) pDialog.findViewById(R.id.title_text);

                tvTitle.setTextSize(12);

            }
        };

        dialog.show();
        String url=urlConfirmacionPedido;

        /*CONFIGRACION NUEVA SEGURIDAD*/
        ContextSSL ssl_conext=new ContextSSL();
        SSLContext sslContext=ssl_conext.context(Activity_Pago.this);
        HttpClientSSL handlerSSL=new HttpClientSSL();
        OkHttpClient init_client= handlerSSL.init(sslContext,ssl_conext);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback,init_client).execute(url, json.toString());
    }






    private boolean validateZelle()
    {

        // Checks in order: both fields filled, then the email, then the reference. The first
        // failure shows its warning and returns false.
        if(referenciaZelle.getEditText().getText().toString().equals("")||emailZelle.getEditText().getText().toString().equals(""))
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else if(emailZelle.getEditText().getText().toString().length()<5||!emailZelle.getEditText().getText().toString().trim().matches("^[A-Za-z0-9+_.-]+@(.+)$"))
        {
          SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ingresa un correo electrónico válido")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);


            Boolean valido =false;

            return valido;
        }
        else if(referenciaZelle.getEditText().getText().toString().length()<5)
        {
            SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ingresa un número de referencia válido")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else {

            Boolean valido =true;

            return valido;

        }

    }

    private boolean validateP2C()
    {

        // All five inputs must be filled before any length check runs.
        if(spinnerCIP2C.getText().toString().equals("")
                ||telefono.getEditText().getText().toString().equals("")
                ||cedulaP2C.getEditText().getText().toString().equals("")
                ||referencia.getEditText().getText().toString().equals("")
                ||spinnerBanco.getText().toString().equals("")
        )
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Debes completar todos los campos")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }




        else if(telefono.getEditText().getText().toString().length()<16)
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ingresa un teléfono válido")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else if(cedulaP2C.getEditText().getText().toString().length()<6)
        {
          SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ingresa una cédula válida")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }
        else if(referencia.getEditText().getText().toString().length()<4)
        {
           SweetAlertDialog warnin = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ingresa una referencia válida")
                    .setConfirmButton("Cerrar",new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

            warnin.show();

            Button btn_confirm = (Button) warnin.findViewById(R.id.confirm_button);

            btn_confirm.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
            btn_confirm.setBackgroundResource(R.drawable.inputroundednaranja);
            TextView tvTitle = (TextView) warnin.findViewById(R.id.title_text);

            tvTitle.setTextSize(12);



            Boolean valido =false;

            return valido;
        }

        else {

            Boolean valido =true;

            return valido;

        }

    }


    // Maps a bank name to its bank code; unknown names give "0000"
    private String findBanco(String banco)
    {
        // Returned when no case matches, including an empty spinner text.
        String id="0000";

        Log.e("banco","ES "+banco);

        // Trimming lets names with stray spaces still match. Otherwise the match is exact and
        // case-sensitive, since a Java string switch compares with equals.
        switch (banco.trim())
        {

            case "Banco de Venezuela":
                id="0102";
                break;
            case "Banco Provincial":
                id="0108";
                break;
            case "Venezolano de Crédito":
                id="0104";
                break;
            case "Banco Mercantil":
                id="0105";
                break;
            case "Banco Exterior":
                id="0115";
                break;
            case "Banco Occidental de Descuento":
                id="0116";
                break;
            case "Bancaribe":
                id="0114";
                break;
            case "Banesco":
                id="0134";
                break;
            case "Banco Plaza":
                id="0138";
                break;
            case "Bancamiga":
                id="0172";
                break;
            case "Banco Activo":
                id="0171";
                break;
            case "Bancrecer":
                id="0168";
                break;
            case "Mi Banco":
                id="0169";
                break;
            case "Banco Internacional de Desarrollo":
                id="0173";
                break;
            case "Banplus":
                id="0174";
                break;
            case "Banco Bicentenario":
                id="0175";
                break;
            case "Banco Central de Venezuela":
                id="0001";
                break;
            case "BANFANB":
                id="0177";
                break;
            case "100% Banco":
                id="0156";
                break;
            case "CITIBank":
                id="0190";
                break;
            case "Banco Nacional Crédito":
                id="0191";
                break;
            case "Banco Agrícola de Venezuela":
                id="0166";
                break;
            case "Banco Sofitasa":
                id="0137";
                break;
            case "BFC Banco Fondo Común":
                id="0151";
                break;
            case "Delsur Banco":
                id="0157";
                break;
            case "Banco Caroni":
                id="0128";
                break;
            case "Banco del Tesoro":
                id="0163";
                break;
            case "Banco del Pueblo Soberano":
                id="0149";
                break;
            case "Credicard":
                id="0CC0";
                break;
            case "Banco de la Gente Emprendedora":
                id="0146";
                break;
        }

        return id;

    }



    private void borrarComida()
    {
        // Wipes every key in the cart preferences, including totals, coupon flags and pedidoId.
        // commit writes synchronously, so the file is empty before the success dialog appears. It
        // is called from the success callbacks of wsMercantil, wsMercantilTDC, wsTDCIToken and
        // pagoGratis.
        SharedPreferences settings = getSharedPreferences("comida", Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }







    private boolean validateMercantil(String tipo) {
        //Validacion de TDD
        if (tipo.equals("TDD") && (spinnerAno.getText().toString().equals("") || spinnerMes.getText().toString().equals("") ||
                clave.getEditText().getText().toString().equals("") || cvv.getEditText().getText().toString().equals("") || tarjeta.getEditText().getText().toString().equals("") ||
                spinnerCI.getText().toString().equals("") || cedula.getEditText().getText().toString().equals(""))) {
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
            // && binds tighter than ||, so this reads as (TDD with a short TDD CVV) or (TDC with a
            // short TDC CVV). A TDCI call never matches this branch.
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
            // Debit numbers must be at least 16 characters and start with 501878. A number with
            // any other start is refused, even at full length.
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
            // There is no return here. Like every later failing branch, it falls through to the
            // final return false.
            Boolean result = false;
            //Validacion del campo de tarjeta de TDC
        } else if (tipo.equals("TDC") && tarjetaTDC.getText().toString().length() < 16) {
            // Credit numbers shorter than 16 characters are refused, even if the watcher's flag is
            // set.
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
            // The ZIP code needs at least three characters and is checked only for the
            // international form.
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
            // The key field must hold at least four characters.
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
            // The international CVV must be at least three characters.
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
            // The cardholder name must be at least two characters.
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
            // Same precedence as the CVV rule: ID numbers shorter than six characters fail for TDD
            // and TDC only.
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
            // validateTDC comes from the text watcher, so a number that never passed the card-type
            // test is refused even when it is long enough.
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
            Boolean result = true;
            return result;
        }
        return false;
    }

    private void wsMercantil() {
        // Posts a method-2 debit order. It sends the account type, expiry, key, trimmed CVV, card
        // number and ID from the debit form, plus device data. guardado is 1 only when setTitle
        // stored 1; the reply's MetodoPago list is then merged into the wallet. A saved card
        // passed to setTitle has its CVV written back instead.
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject jsonPago = new JSONObject();
        JSONArray arrayProductos = new JSONArray();
        JSONArray arrayExtras = new JSONArray();

        Encrypt_Fields fakeEncrypt = new Encrypt_Fields();

        try {

            for (MenuRestaurantExtras f : comidaModel) {

                JSONObject productos = new JSONObject();
                JSONArray extras = new JSONArray();

                for (MenuRestaurantExtras h : f.getChildren()) {
                    JSONObject extrasOpcionales = new JSONObject();
                    extrasOpcionales.put("productoDetalleId", Integer.toString(h.getIdDetalle()));
                    extrasOpcionales.put("productoCantidad", Integer.toString(h.getQuantity()));
                    extrasOpcionales.put("obligatorio", "0");
                    extras.put(extrasOpcionales);
                }

                for (MenuRestaurantExtras h : f.getChildrenObligatorios()) {
                    JSONObject extrasObligatorios = new JSONObject();
                    extrasObligatorios.put("productoDetalleId", Integer.toString(h.getIdDetalle()));
                    extrasObligatorios.put("productoCantidad", Integer.toString(h.getQuantity()));
                    extrasObligatorios.put("obligatorio", "1");

                    extras.put(extrasObligatorios);
                }

                productos.put("productoDetalleId", Integer.toString(f.getIdDetalle()));
                productos.put("productoCantidad", Integer.toString(f.getQuantity()));
                productos.put("extras", extras);

                arrayProductos.put(productos);
            }

            jsonPago.put("productos", Encrypt_Fields.encrypt_field(arrayProductos.toString()));
            jsonPago.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            jsonPago.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            jsonPago.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            jsonPago.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            jsonPago.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            jsonPago.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            jsonPago.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            jsonPago.put("tipoPago", Encrypt_Fields.encrypt_field("2"));
            jsonPago.put("propina", Encrypt_Fields.encrypt_field(propina));
            jsonPago.put("cupon", Encrypt_Fields.encrypt_field(cuponId));

            jsonPago.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            jsonPago.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            // Any account text other than Corriente, including an empty one, is sent as CA.
            if (spinnerCuenta.getText().toString().equals("Corriente")) {
                jsonPago.put("tipoCuenta", Encrypt_Fields.encrypt_field("CC"));
            } else {
                jsonPago.put("tipoCuenta", Encrypt_Fields.encrypt_field("CA"));
            }

            // Expiry goes out as year, slash, month. That is the order the card-selection code and
            // setTitle split back out of fechaVencimiento.
            jsonPago.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerAno.getText().toString() + "/" + spinnerMes.getText().toString()));
            jsonPago.put("clave", Encrypt_Fields.encrypt_field(clave.getEditText().getText().toString()));
            // Only this flow trims the CVV before encryption.
            jsonPago.put("cvv", Encrypt_Fields.encrypt_field(cvv.getEditText().getText().toString().trim()));
            jsonPago.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjeta.getEditText().getText().toString()));
            jsonPago.put("cedula", Encrypt_Fields.encrypt_field(spinnerCI.getText().toString() + "-" + cedula.getEditText().getText().toString()));


            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            ip = (ip == null || ip == "") ? "" : ip;
            jsonPago.put("ip", Encrypt_Fields.encrypt_field(ip));

            // Build.MANUFACTURER fills phoneManufacturer, which is encrypted, and model, which is
            // sent plain.
            String modeloCel = Build.MANUFACTURER;
            jsonPago.put("phoneManufacturer", Encrypt_Fields.encrypt_field(modeloCel));

            Location location = getLocation(getApplicationContext());
            double lat = (location == null) ? 0.0 : location.getLatitude();
            double longi = (location == null) ? 0.0 : location.getLongitude();
            jsonPago.put("latitud", Double.toString(lat));
            jsonPago.put("longitud", Double.toString(longi));
            jsonPago.put("browserAgent", "Android");
            // osVersion carries the same literal as version.
            jsonPago.put("osVersion", "2.0.8");
            jsonPago.put("model", modeloCel);
            jsonPago.put("version", "2.0.8");
            jsonPago.put("tipoApp", "1");
            jsonPago.put("codigoIMEI", serial);

            if (guardado.equals("1")) {
                jsonPago.put("guardado", Encrypt_Fields.encrypt_field("1"));
            } else {
                jsonPago.put("guardado", Encrypt_Fields.encrypt_field("0"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback handler = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dialog.dismiss();
                    Log.i("TRAZA PAGO", response);
                    // The cart is cleared before parsing, so it is gone even when the body turns
                    // out not to be JSON.
                    borrarComida();

                    JSONObject cortes_jsonObject = new JSONObject(response);

                    String message = Encrypt_Fields.desencrypt_field(cortes_jsonObject.getString("M"));

                    final Dialog dialogPreparando = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialogPreparando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogPreparando.show();
                    dialogPreparando.setCanceledOnTouchOutside(false);
                    dialogPreparando.setCancelable(false);

                    // With guardado 1 the reply must contain MetodoPago. Each card built from it
                    // is added unless a card with the same datosClienteId is already stored; in
                    // that case existsCard refreshes only its validado.
                    if (guardado.equals("1")) {
                        String metodosPago = Encrypt_Fields.desencrypt_field(cortes_jsonObject.getString("MetodoPago"));
                        JSONArray arrayPago = new JSONArray(metodosPago);
                        Log.i("Response MPConsultar", "metodos " + arrayPago.length());

                        for (int j = 0; j < arrayPago.length(); j++) {

                            DatosMetodosPago metodos = new DatosMetodosPago();
                            JSONObject oneObject = arrayPago.getJSONObject(j);

                            metodos.setTarjetahabiente(oneObject.getString("tarjetahabiente"));
                            metodos.setTipoPago(oneObject.getString("tipoPago"));
                            metodos.setClienteId(oneObject.getString("clienteId"));
                            metodos.setCedula(oneObject.getString("cedula"));
                            metodos.setFechaVencimiento(oneObject.getString("fechaVencimiento"));
                            metodos.setDatosClienteId(oneObject.getString("datosClienteId"));
                            metodos.setTarjetaStatus(oneObject.getString("tarjetaStatus"));
                            metodos.setMascaraTarjeta(oneObject.getString("mascaraTarjeta"));
                            metodos.setUsuario(oneObject.getString("usuario"));
                            metodos.setTelefono(oneObject.getString("telefono"));
                            metodos.setNumeroTarjeta(oneObject.getString("numeroTarjeta"));
                            metodos.setCodBanco(oneObject.getString("codBanco"));
                            metodos.setValidado(oneObject.getString("validado"));
                            // The CVV typed in this form is encrypted and stored on each card
                            // built from the reply.
                            metodos.setCvv(Encrypt_Fields.encrypt_field(cvv.getEditText().getText().toString().trim()));
                            //Agregando un metodo de pago
                            // Si el metodo ya existe
                            if(!existsCard(metodos)) {
                                addCardToWallet(metodos);
                            }
                        }
                    } else if (isSelectedTDD){
                        // A selected saved card that had no CVV receives the one just typed.
                        // updateDataCards then replaces the stored entry with the same
                        // datosClienteId.
                        if( datosMetodosPagoSelectedTDD != null && datosMetodosPagoSelectedTDD.getCvv() == null)
                            datosMetodosPagoSelectedTDD.setCvv(Encrypt_Fields.encrypt_field(cvv.getEditText().getText().toString().trim()));
                        updateDataCards(datosMetodosPagoSelectedTDD);
                    }
                    // Reset only after a successful reply; failure and no-connection leave the
                    // flag as it was.
                    isSelectedTDD = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ActivityPago", "wsMercantil() -> catch() -> " + e.toString());
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);

                    String mess = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    Log.e("PASO ", "TIPO " + Integer.parseInt(Encrypt_Fields.desencrypt_field(jsonObject.getString("MS"))));
                    String cierre=Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));
                    // deprecado 1 opens the update dialog. Otherwise an error alert is shown that
                    // leads back to the cart.
                    if (cierre.equals("1")){
                        Dialog_Actualizar dialogActualizar = new Dialog_Actualizar(Activity_Pago.this,mess);
                        dialogActualizar.show();
                    }
                    else{
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)

                                .setTitleText(mess)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);

                                    }
                                });
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setCancelable(false);

                        Button confirmGalaxyActual = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                        confirmGalaxyActual.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                        confirmGalaxyActual.setBackgroundResource(R.drawable.inputroundednaranja);
                        confirmGalaxyActual.setTextSize(12);

                        Button cancelGalaxyActual = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
                        cancelGalaxyActual.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                        cancelGalaxyActual.setBackgroundResource(R.drawable.inputroundedgris);
                        cancelGalaxyActual.setTextSize(12);
                        TextView titleGalaxyActual = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                        titleGalaxyActual.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TRAZA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String mensaje) {
                // On a connection failure the handler's text is shown, and acknowledging it
                // returns to the cart.
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + mensaje);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(mensaje)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });

                sweetAlertDialog.show();
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                sweetAlertDialog.setCancelable(false);
                Log.e("TRAZA", "ERROR EN CONEXION");


                Button confirmGalaxyActual = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                confirmGalaxyActual.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                confirmGalaxyActual.setBackgroundResource(R.drawable.inputroundednaranja);
                confirmGalaxyActual.setTextSize(12);

                TextView titleGalaxyActual = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                titleGalaxyActual.setTextSize(12);
            }
        };
        dialog.show();
        ContextSSL cntxSSL = new ContextSSL();
        SSLContext sslContex = cntxSSL.context(this);
        HttpClientSSL clientCertificate = new HttpClientSSL();
        OkHttpClient httpClient = clientCertificate.init(sslContex, cntxSSL);
        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(handler, httpClient);
        String[] params = {
                "/ConfirmacionPedido",
                jsonPago.toString()
        };
        // The path is given as a literal, the same /ConfirmacionPedido held in
        // urlConfirmacionPedido.
        httpHandler.execute(params);
    }


    private void addCardToWallet(DatosMetodosPago dataCard){
        // Agregar a la lista de metodos de pagos
        updateUser();
        // Reloads the user from preferences, appends the card, creating the list if it is absent,
        // and saves. No duplicate check happens here; every caller asks existsCard first.
        ArrayList<DatosMetodosPago> myCards = user.getMetodosPagosList();

        if (myCards == null)
            myCards = new ArrayList<DatosMetodosPago>();

        Log.e("addCardToWallet", "Paso "+ dataCard.getMascaraTarjeta());
        Log.e("ActivityPago", "datosClienteId " + dataCard.getDatosClienteId());
        myCards.add(dataCard);
        user.setMetodosPagosList(myCards);
        guardarUser();
    }

    private boolean existsCard(DatosMetodosPago newCard){
        Log.e("existsCard", "Paso");
        // Looks for a stored card with the same non-null datosClienteId. On a match only its
        // validado is copied from the new card and the user is saved; the other stored fields stay
        // as they were. Reloading first means it reads the saved wallet, not a stale in-memory
        // one.
        updateUser();
        ArrayList<DatosMetodosPago> myCards = user.getMetodosPagosList();
        if (myCards == null)
            myCards = new ArrayList<DatosMetodosPago>();
        boolean exist = false;

        // Cards whose datosClienteId is null never match, so they are always treated as new.
        if(myCards != null && newCard != null) {
            for (DatosMetodosPago data : myCards) {
                if (newCard.getDatosClienteId() != null && data != null && data.getDatosClienteId() != null && newCard.getDatosClienteId().equals(data.getDatosClienteId())) {
                    Log.e("Set", "validado " + data.getValidado());
                    data.setValidado(newCard.getValidado());
                    guardarUser();
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    private void matchCards(ArrayList<DatosMetodosPago> newMyCards){

        Log.e("matchCards", "Paso");
        Log.e("ActivityPago", "matchCards init");

        // Merges the server's cards one by one. Known ones get their validado refreshed, and new
        // ones are appended.
        for(DatosMetodosPago data:newMyCards){
            if(!existsCard(data)){
                addCardToWallet(data);
                Log.e("NoExiste", "seAgrega");
            }
        }

        // update user;
        updateUser();
        // false keeps updateSpinnerMyCardsStorage from starting another /MetodosPagos query. That
        // query's success calls this method, so passing true would repeat the cycle.
        updateSpinnerMyCardsStorage(false);
    }

    private void guardarUser(){
        SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // Serializes the whole user with Gson under "user" in "info". apply updates the in-memory
        // preferences at once and writes to disk in the background, so an updateUser right after
        // sees the new value.
        String json = gson.toJson(user);
        editor.putString("user", json);
        editor.apply();
    }

    private void updateUser(){
        SharedPreferences prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("user", "");
        // Replaces the user object with a fresh parse. References to the previous object or its
        // card list no longer reach the stored data.
        user = gson.fromJson(json, UserModel.class);
    }


    private void getMetodosPagos(){

        Log.e("ActivityPago", "getMetodosPagos init");
        // Asks /MetodosPagos for the user's saved cards of the current method. Success merges the
        // parsed cards through matchCards; failure and no-connection only hide the overlay.
        loadingView.setVisibility(View.VISIBLE);

        ConsultaMetodoPagoRequest request = new ConsultaMetodoPagoRequest(
                Encrypt_Fields.encrypt_field((user != null) ? Integer.toString(user.getId()) : ""),
                Encrypt_Fields.encrypt_field("Consultar"),
                Encrypt_Fields.encrypt_field(Integer.toString(pagoMetodo.getId()))
        );
        Gson gson = new Gson();
        // The request object is serialized with Gson, not built with JSONObject like the order
        // bodies.
        final String jsonInString = gson.toJson(request);

        Log.e("REQUEST", "ES " + jsonInString);

        // requestcallback
        RequestCallback handler = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                loadingView.setVisibility(View.GONE);
                try {
                    Log.i("Response MPConsultar", response);
                    JSONObject rootObject = new JSONObject(response);
                    ArrayList<DatosMetodosPago> myCards = new ArrayList<>();

                    String metodosPago = Encrypt_Fields.desencrypt_field(rootObject.getString("MetodoPago"));
                    Log.e("PASO", "1");
                    JSONArray arrayPago = new JSONArray(metodosPago);

                    // getString throws when a key is missing, so one incomplete card aborts the
                    // whole list and nothing is merged.
                    for (int j = 0; j < arrayPago.length(); j++) {
                        DatosMetodosPago metodos = new DatosMetodosPago();
                        JSONObject oneObject = arrayPago.getJSONObject(j);

                        metodos.setTarjetahabiente(oneObject.getString("tarjetahabiente"));
                        metodos.setTipoPago(oneObject.getString("tipoPago"));
                        metodos.setClienteId(oneObject.getString("clienteId"));
                        metodos.setCedula(oneObject.getString("cedula"));
                        metodos.setFechaVencimiento(oneObject.getString("fechaVencimiento"));
                        metodos.setDatosClienteId(oneObject.getString("datosClienteId"));
                        metodos.setTarjetaStatus(oneObject.getString("tarjetaStatus"));
                        metodos.setMascaraTarjeta(oneObject.getString("mascaraTarjeta"));
                        metodos.setUsuario(oneObject.getString("usuario"));
                        metodos.setTelefono(oneObject.getString("telefono"));
                        metodos.setNumeroTarjeta(oneObject.getString("numeroTarjeta"));
                        metodos.setCodBanco(oneObject.getString("codBanco"));
                        // Billing details arrive as paisFact, estadoFact, ciudadFact,
                        // direccionFact and zipcode.
                        metodos.setPais(oneObject.getString("paisFact"));
                        metodos.setEstado(oneObject.getString("estadoFact"));
                        metodos.setCiudad(oneObject.getString("ciudadFact"));
                        metodos.setDireccion(oneObject.getString("direccionFact"));
                        metodos.setZipCode(oneObject.getString("zipcode"));
                        metodos.setValidado(oneObject.getString("validado"));
                        myCards.add(metodos);
                    }

                    // Almacenar metodo si no existe
                    matchCards(myCards);

                } catch (JSONException e) {
                    Log.e("Error", "en parseo " + e.toString());
                }
            }

            @Override
            public void onFailure(String response) {
                loadingView.setVisibility(View.GONE);
                Log.e("ActivityPago", "OnFailure");
            }

            @Override
            public void noConnect(String mensaje) {
                loadingView.setVisibility(View.GONE);
                Log.e("ActivityPago", "No conecto getMetodosPago");
            }
        };
        // httpclient
        ContextSSL cntxSSL = new ContextSSL();
        SSLContext sslContex = cntxSSL.context(this);
        HttpClientSSL clientCertificate = new HttpClientSSL();
        OkHttpClient httpClient = clientCertificate.init(sslContex, cntxSSL);

        // httphandler
        DoCahsOutCashtHttpHandlerEncryp httpHandler = new DoCahsOutCashtHttpHandlerEncryp(handler, httpClient);
        String[] params = {
                "/MetodosPagos",
                jsonInString
        };
        httpHandler.execute(params);

    }


    private void wsMercantilTDC() {

        // Posts a method-3 credit order with the TDC form's expiry, CVV, dash-free card number and
        // ID. guardado follows the wallet checkbox. When it is checked, the reply's MetodoPago
        // cards are merged; when a saved card was picked instead, its CVV is filled in if missing.
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray arraycombinacion = new JSONArray();


        Encrypt_Fields encrypt = new Encrypt_Fields();

        try {
            for(MenuRestaurantExtras data : comidaModel){

                JSONObject object = new JSONObject();
                JSONArray array2 = new JSONArray();

                for(MenuRestaurantExtras extras : data.getChildren()){
                    JSONObject childrenObligatorios = new JSONObject();
                    childrenObligatorios.put("productoDetalleId", Integer.toString(extras.getIdDetalle()));
                    childrenObligatorios.put("productoCantidad", Integer.toString(extras.getQuantity()));
                    childrenObligatorios.put("obligatorio", "0");

                    array2.put(childrenObligatorios);
                }

                for(MenuRestaurantExtras extras : data.getChildrenObligatorios()){
                    JSONObject childrenObligatorios = new JSONObject();
                    childrenObligatorios.put("productoDetalleId", Integer.toString(extras.getIdDetalle()));
                    childrenObligatorios.put("productoCantidad", Integer.toString(extras.getQuantity()));
                    childrenObligatorios.put("obligatorio", "1");

                    array2.put(childrenObligatorios);
                }

                object.put("productoDetalleId", Integer.toString(data.getIdDetalle()));
                object.put("productoCantidad", Integer.toString(data.getQuantity()));
                object.put("extras",array2);

                array.put(object);
            }

            jsonObject.put("productos", Encrypt_Fields.encrypt_field(array.toString()));
            jsonObject.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            jsonObject.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            jsonObject.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            jsonObject.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            jsonObject.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            jsonObject.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            jsonObject.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            jsonObject.put("tipoPago", Encrypt_Fields.encrypt_field("3"));
            // Expiry is year, slash, month, the same order as the debit flow.
            jsonObject.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerAnoTDC.getText().toString()+"/"+spinnerMesTDC.getText().toString()));
            jsonObject.put("cvv", Encrypt_Fields.encrypt_field(cvvTDC.getEditText().getText().toString()));
            // Dashes are removed before encryption, so "4111-1111-1111-1111" goes out as sixteen
            // digits.
            jsonObject.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjetaTDC.getText().toString().replace("-","")));
            jsonObject.put("cedula", Encrypt_Fields.encrypt_field(spinnerCITDC.getText().toString()+"-"+cedulaTDC.getEditText().getText().toString()));
            jsonObject.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            jsonObject.put("propina", Encrypt_Fields.encrypt_field(propina));
            jsonObject.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            jsonObject.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

            // The IP is sent encrypted, and an empty result becomes an empty string.
            jsonObject.put("ip", Encrypt_Fields.encrypt_field(ip != null && ip != "" ? ip : ""));
            String phoneManufacturer = Build.MANUFACTURER;

            jsonObject.put("phoneManufacturer", Encrypt_Fields.encrypt_field(phoneManufacturer));

            Location location = getLocation(getApplicationContext());

            jsonObject.put("latitud", Double.toString(location == null ? 0 : location.getLatitude()) );
            jsonObject.put("longitud", Double.toString(location == null ? 0 : location.getLongitude()));

            jsonObject.put("browserAgent", "Android");
            jsonObject.put("osVersion","2.0.8");
            jsonObject.put("model",phoneManufacturer);
            // The checkbox is read again in the success callback. Toggling it while the request is
            // in flight changes what that callback does.
            jsonObject.put("guardado", Encrypt_Fields.encrypt_field(addCardToWallet.isChecked() ? "1" : "0"));
            jsonObject.put("version", "2.0.8");
            jsonObject.put("tipoApp", "1");
            jsonObject.put("codigoIMEI", serial );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback request = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    dialog.dismiss();
                    Log.i("MABRACA PAGO", response);
                    // The cart is cleared before the reply is parsed.
                    borrarComida();

                    JSONObject object = new JSONObject(response);
                    String message = object.getString("M");
                    String desencrypMessage = Encrypt_Fields.desencrypt_field(message);
                    Dialog_PreparandoComida preparandoComida = new Dialog_PreparandoComida(Activity_Pago.this);
                    preparandoComida.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    preparandoComida.show();
                    preparandoComida.setCanceledOnTouchOutside(false);
                    preparandoComida.setCancelable(false);

                    // Only a checked box makes the reply's MetodoPago list required and merged.
                    if(addCardToWallet.isChecked()){
                        String desencryptCardWallet = Encrypt_Fields.desencrypt_field(object.getString("MetodoPago"));
                        JSONArray jsonMPConsultarResult = new JSONArray(desencryptCardWallet);

                        for (int i = 0; i < jsonMPConsultarResult.length(); i++) {

                            DatosMetodosPago datosMetodosPago = new DatosMetodosPago();

                            JSONObject jdmetodos = jsonMPConsultarResult.getJSONObject(i);

                            String tarjetahabiente= jdmetodos.getString("tarjetahabiente");
                            datosMetodosPago.setTarjetahabiente(tarjetahabiente);

                            String tipoPago= jdmetodos.getString("tipoPago");
                            datosMetodosPago.setTipoPago(tipoPago);

                            String clienteID= jdmetodos.getString("clienteId");
                            datosMetodosPago.setClienteId(clienteID);

                            String cedula= jdmetodos.getString("cedula");
                            datosMetodosPago.setCedula(cedula);

                            // This reply uses the key fechaVencimientoAndroid for the expiry, not
                            // the fechaVencimiento key read in getMetodosPagos.
                            String fecha= jdmetodos.getString("fechaVencimientoAndroid");
                            datosMetodosPago.setFechaVencimiento(fecha);

                            String datoClienteId= jdmetodos.getString("datosClienteId");
                            datosMetodosPago.setDatosClienteId(datoClienteId);

                            String status= jdmetodos.getString("tarjetaStatus");
                            datosMetodosPago.setTarjetaStatus(status);

                            String mascara= jdmetodos.getString("mascaraTarjeta");
                            datosMetodosPago.setMascaraTarjeta(mascara);

                            String us= jdmetodos.getString("usuario");
                            datosMetodosPago.setUsuario(us);

                            String telf= jdmetodos.getString("telefono");
                            datosMetodosPago.setTelefono(telf);

                            String numTar= jdmetodos.getString("numeroTarjeta");
                            datosMetodosPago.setNumeroTarjeta(numTar);

                            String codBan= jdmetodos.getString("codBanco");
                            datosMetodosPago.setCodBanco(codBan);

                            String pais= jdmetodos.getString("paisFact");
                            datosMetodosPago.setPais(pais);

                            String estado= jdmetodos.getString("estadoFact");
                            datosMetodosPago.setEstado(estado);

                            String ciudad= jdmetodos.getString("ciudadFact");
                            datosMetodosPago.setCiudad(ciudad);

                            String direccion= jdmetodos.getString("direccionFact");
                            datosMetodosPago.setDireccion(direccion);

                            String zipCode= jdmetodos.getString("zipcode");
                            datosMetodosPago.setZipCode(zipCode);

                            String validado= jdmetodos.getString("validado");
                            datosMetodosPago.setValidado(validado);
                            // The CVV just typed is stored, encrypted, on each card built from the
                            // reply.
                            datosMetodosPago.setCvv(Encrypt_Fields.encrypt_field(cvvTDC.getEditText().getText().toString()));
                            // Existing cards only have their validado refreshed; new ones are
                            // appended to the wallet.
                            if(!existsCard(datosMetodosPago)){
                                addCardToWallet(datosMetodosPago);
                            }
                        }

                    }else if(isSelectedTDC){
                        // A picked saved card with no stored CVV gets the one just typed before
                        // updateDataCards saves it.
                        if(datosMetodosPagoSelectedTDC != null && datosMetodosPagoSelectedTDC.getCvv() == null){
                            datosMetodosPagoSelectedTDC.setCvv(Encrypt_Fields.encrypt_field(cvvTDC.getEditText().getText().toString()));
                        }
                        updateDataCards(datosMetodosPagoSelectedTDC);
                    }

                    // Reset only after success, so a failed attempt keeps the selection flag.
                    isSelectedTDC = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String responsePago) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(responsePago);
                    String message = jsonObject.getString("M");
                    String desencrypMessage = Encrypt_Fields.desencrypt_field(message);
                    String desencrypDeprec = Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));

                    // deprecado 1 opens the update dialog. Otherwise an error alert is shown that
                    // leads back to the cart.
                    if(desencrypDeprec.equals("1")){
                        Dialog_Actualizar dialogAct = new Dialog_Actualizar(Activity_Pago.this, desencrypMessage);
                        dialogAct.show();
                    }else{

                        final SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Pago.this,SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(desencrypMessage)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent mainInten = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        mainInten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mainInten.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                        startActivity(mainInten);
                                    }
                                });

                        pDialog.show();
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        TextView tv = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.title_text);

                        Button loadingBtnDone = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.confirm_button);
                        loadingBtnDone.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                        loadingBtnDone.setBackgroundResource(R.drawable.inputroundednaranja);
                        loadingBtnDone.setTextSize(12);

                        Button loadingBtnDone2 = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.cancel_button);
                        loadingBtnDone2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                        loadingBtnDone2.setBackgroundResource(R.drawable.inputroundedgris);
                        loadingBtnDone2.setTextSize(12);


                        tv.setTextSize(12);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String responseMessage) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No "+responseMessage);

                final SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Pago.this,SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(responseMessage)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Here a connection failure only closes the alert, so the form
                                // stays open for another attempt.
                                sweetAlertDialog.dismiss();
                            }
                        });
                pDialog.show();
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);

                Log.e("MABRACA","ERROR EN CONEXION");
                TextView tv = pDialog.findViewById(com.pridavex.ubiimarketp.R.id.title_text);
                tv.setTextSize(12);
            }
        };

        dialog.show();

        String url = urlConfirmacionPedido;
        ContextSSL context = new ContextSSL();
        SSLContext contextSSL = context.context(this);
        OkHttpClient client = new HttpClientSSL().init(contextSSL,context);
        new DoCahsOutCashtHttpHandlerEncryp(request, client).execute(url,jsonObject.toString());
    }


    private void updateDataCards(DatosMetodosPago datosMetodosPago){
        // Replaces the first stored card whose datosClienteId equals the given card's, then saves.
        // The stored list and its ids must be non-null. When nothing matches, the list is saved
        // unchanged.
        ArrayList<DatosMetodosPago> mpList = user.getMetodosPagosList();
        for(int i = 0; i < mpList.size(); i++){
            if(mpList.get(i).getDatosClienteId().equals(datosMetodosPago.getDatosClienteId())){
                mpList.set(i,datosMetodosPago);
                break;
            }
        }
        user.setMetodosPagosList(mpList);
        guardarUser();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles four request codes: a card scan fills both card forms, a camera photo sets the
        // cash image, and the two permission codes open the scanner or camera.
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("UBII", "onActivityResult: " + requestCode);

        if (requestCode == MY_SCAN_REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // The scanned card arrives as a Parcelable extra under RESULT_PAYCARDS_CARD.
                Card card = data.getParcelableExtra("RESULT_PAYCARDS_CARD");

                LinearLayout linearTdci = findViewById(R.id.linearTdci);
                LinearLayout linearDireccion = findViewById(R.id.linearDireccion);
                Button nuevaTdciBtn = findViewById(R.id.nuevaTDCI);
                // Both forms are reset the way the new-card buttons reset them, so no earlier
                // saved-card selection remains when the scanned data goes in.
                spinnerSelectCardTdci.setText("");
                cvvTDCI.getEditText().setText("");
                spinnerAnoTDCI.setText("");
                spinnerMesTDCI.setText("");
                tarjetaTDCI.setText("");
                clienteTDCI.getEditText().setText("");

                linearTdci.setVisibility(View.VISIBLE);
                cvvTDCI.setVisibility(View.VISIBLE);
                addCardToWalletTdci.setVisibility(View.VISIBLE);
                nuevaTdciBtn.setVisibility(View.GONE);
                linearDireccion.setVisibility(View.VISIBLE);


                LinearLayout llayout = findViewById(R.id.linearTdc);
                Button nuevoBtn = findViewById(R.id.nuevaTDC);
                spinnerSelectCard.setText("");
                spinnerCITDC.setText("V");
                cedulaTDC.getEditText().setText("");
                cvvTDC.getEditText().setText("");
                spinnerAnoTDC.setText("");
                spinnerMesTDC.setText("");
                tarjetaTDC.setText("");

                llayout.setVisibility(View.VISIBLE);
                cvvTDC.setVisibility(View.VISIBLE);
                addCardToWallet.setVisibility(View.VISIBLE);
                nuevoBtn.setVisibility(View.GONE);

                // setText fires the card watchers, so validateTDC and validateTDCI reflect the
                // scanned number.
                tarjetaTDC.setText(card.getCardNumber());
                tarjetaTDCI.setText(card.getCardNumber());
                clienteTDCI.getEditText().setText(card.getCardHolderName());
                cliente.getEditText().setText(card.getCardHolderName());

                // Expiry arrives as MM/YY. The month is used as is, and the year becomes "20"
                // followed by YY.
                String[] datesS = card.getExpirationDate().split("/");
                spinnerAnoTDC.setText("20"+datesS[1]);
                spinnerMesTDC.setText(datesS[0]);
                spinnerMesTDCI.setText(datesS[0]);
                spinnerAnoTDCI.setText("20"+datesS[1]);
                String details = "Card number: " + card.getCardNumberRedacted()
                        + "\nCard holder: " + card.getCardHolderName()
                        + "\nCard expiration date: " + card.getExpirationDate();
                // Only the redacted number is written to the log.
                Log.i("ActivityPago", "Card info: " + details);

            } else if (resultCode == RESULT_CANCELED) {
                Log.i("ActivityPago", "Scan canceled");
            } else {
                Log.i("ActivityPago", "Scan failed");
            }
        }else if(requestCode == MY_CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Intent scanIntent = new ScanCardIntent.Builder(this).build();
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
            }
        } else if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK){
            // Without EXTRA_OUTPUT the camera returns a small thumbnail Bitmap under the "data"
            // extra, and that thumbnail is what gets encoded.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // Quality 100 is the highest JPEG quality. The result is what efectivo sends as
            // fotoEfectivo.
            imagenEfectivo = encodeToBase64(photo, Bitmap.CompressFormat.JPEG, 100);
            ImageView imageView = findViewById(R.id.imageBillete);
            // Glide loads the bitmap into the preview, which is then made visible.
            Glide.with(this).load(photo).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else if(requestCode == ACCEPT_REQUEST){
            // A result under ACCEPT_REQUEST opens the camera, whose result then comes back as
            // CAMERA_REQUEST.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    // method to convert the image to base64 format
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        // Compresses into memory and Base64-encodes the bytes. Base64.DEFAULT wraps long output,
        // so the string contains line breaks.
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }
    private void propina(EditText editText) {

        // Attaches the same cents mask as mascaraMonto to any EditText; here it is used on the
        // amount field of the card-authorisation dialog. Typing 5, 0, 0 shows 0,05, then 0,50,
        // then 5,00.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detached while the text is rewritten, so setText does not call back into the
                // watcher.
                editText.removeTextChangedListener(this);

                String cleanString = s.toString().replaceAll("[€,.\\s+]", "");
                // nothing left to format once every digit is deleted
                if (cleanString.isEmpty()) {
                    editText.addTextChangedListener(this);
                    return;
                }
                double parsed = Double.parseDouble(cleanString);
                // Digits are read as cents and formatted German style; 1234 gives "12,34 €".
                String formatted = NumberFormat.getCurrencyInstance(Locale.GERMANY).format((parsed / 100));

                // Dropping the last two characters removes the space and the euro sign, leaving
                // "12,34".
                String formattedS = formatted.substring(0,formatted.length() - 2);

                editText.setText(formattedS);
                editText.setSelection(formattedS.length());
                editText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    public Location getLocation(Context context) {
        // Returns the best location already known, without asking for a new fix. The order is: the
        // fused mLastLocation, then the more accurate of the GPS and network last-known fixes,
        // then whichever one exists, else null.
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // This returns null early when neither fine nor coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;

        // The GPS fix is read whether or not that provider is enabled; the network fix is read
        // only when its provider is enabled.
        Location locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = null;

        if (isNetworkEnabled)
            locationNet = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // The fused reading wins even though both LocationManager fixes have already been read.
        if (mLastLocation != null)
            return mLastLocation;

        Log.e("GPS", "Ubicación no encontrada por Google");

        if (locationGPS != null && locationNet != null) {
            // getAccuracy is a radius in metres, so the smaller value is the better one. GPS at 20
            // m beats network at 50 m, and a tie goes to GPS.
            if (locationGPS.getAccuracy() > locationNet.getAccuracy())
                return locationNet;
            else
                return locationGPS;
        }

        if (locationGPS != null)
            return locationGPS;

        if (locationNet != null)
            return locationNet;

        return null;
    }

    /**TDCI**/
    public void wsTDCI(){
        // Sends the international card's data to /AuthTDCInternacional. The reply's transaccionId
        // and refReverso are kept, and a dialog asks the user for an amount. Accepting a non-empty
        // amount passes all three to wsTDCIToken, which places the order.
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonObjectPro = new JSONArray();
        JSONArray jsonObjectExtras = new JSONArray();
        Encrypt_Fields ui = new Encrypt_Fields();
        try {

            for (MenuRestaurantExtras menu_1 : comidaModel) {

                /** recorro los productos del carrito **/
                JSONObject jsonObjectValor = new JSONObject();
                JSONArray jsonObjectExtraArray = new JSONArray();

                for (MenuRestaurantExtras extra : menu_1.getChildren()) {

                    JSONObject jsonObjectValorExtra = new JSONObject();
                    jsonObjectValorExtra.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
                    jsonObjectValorExtra.put("productoCantidad", Integer.toString(extra.getQuantity()));
                    jsonObjectValorExtra.put("obligatorio", "0");
                    jsonObjectExtraArray.put(jsonObjectValorExtra);
                }

                for (MenuRestaurantExtras extra : menu_1.getChildrenObligatorios()) {

                    JSONObject jsonObjectValorExtraOb = new JSONObject();
                    jsonObjectValorExtraOb.put("productoDetalleId", Integer.toString(extra.getIdDetalle()));
                    jsonObjectValorExtraOb.put("productoCantidad", Integer.toString(extra.getQuantity()));
                    jsonObjectValorExtraOb.put("obligatorio", "1");
                    jsonObjectExtraArray.put(jsonObjectValorExtraOb);
                }

                jsonObjectValor.put("productoDetalleId", Integer.toString(menu_1.getIdDetalle()));
                jsonObjectValor.put("productoCantidad", Integer.toString(menu_1.getQuantity()));
                jsonObjectValor.put("extras", jsonObjectExtraArray);
                jsonObjectPro.put(jsonObjectValor);
            }


            jsonObject.put("productos", Encrypt_Fields.encrypt_field(jsonObjectPro.toString()));
            jsonObject.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            jsonObject.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            jsonObject.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            jsonObject.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            jsonObject.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            jsonObject.put("tipoPago", Encrypt_Fields.encrypt_field("8"));
            jsonObject.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            jsonObject.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            // For this method cedula is always an encrypted empty string.
            jsonObject.put("cedula", Encrypt_Fields.encrypt_field(""));
            jsonObject.put("propina", Encrypt_Fields.encrypt_field(propina));
            jsonObject.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            jsonObject.put("tarjetahabiente", Encrypt_Fields.encrypt_field(clienteTDCI.getEditText().getText().toString()));
            jsonObject.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjetaTDCI.getText().toString().replace("-", "")));
            // Expiry here is month, slash, year, the reverse of the debit and credit flows.
            jsonObject.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerMesTDCI.getText().toString()+"/"+spinnerAnoTDCI.getText().toString()));
            jsonObject.put("cvv", Encrypt_Fields.encrypt_field(cvvTDCI.getEditText().getText().toString()));
            jsonObject.put("paisFact", Encrypt_Fields.encrypt_field(paisTDCI.getText().toString()));
            jsonObject.put("estadoFact", Encrypt_Fields.encrypt_field(estadoTDCI.getEditText().getText().toString()));
            jsonObject.put("ciudadFact", Encrypt_Fields.encrypt_field(ciudadTDCI.getEditText().getText().toString()));
            jsonObject.put("direccionFact", Encrypt_Fields.encrypt_field(direccionTDCI.getEditText().getText().toString()));
            jsonObject.put("zipcode", Encrypt_Fields.encrypt_field(zipcodeTDCI.getEditText().getText().toString()));

            /** CAPTURO ESTOS DATOS SOLO SI SE ELIGE LA TCI**/
            WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            jsonObject.put("ip",Encrypt_Fields.encrypt_field( (ip != null && ip != "" ) ? ip : ""));
            jsonObject.put("phoneManufacturer", Encrypt_Fields.encrypt_field(Build.MANUFACTURER));


            Location l = getLocation(this.getApplicationContext());
            // Only this builder sends latitud and longitud encrypted.
            jsonObject.put("latitud", Encrypt_Fields.encrypt_field(Double.toString((l == null) ? 0.0 : l.getLatitude()) ));
            jsonObject.put("longitud", Encrypt_Fields.encrypt_field(Double.toString((l == null) ? 0.0 : l.getLongitude())));

            jsonObject.put("browserAgent", "Android");
            jsonObject.put("osVersion", "2.0.8");
            jsonObject.put("model", Build.MANUFACTURER);
            jsonObject.put("guardado", Encrypt_Fields.encrypt_field((addCardToWalletTdci.isChecked()==true)?"1":"0"));
            jsonObject.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            jsonObject.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            jsonObject.put("version", "2.0.8");
            jsonObject.put("tipoApp", "1");//codigo de la App
            jsonObject.put("codigoIMEI", serial);
            // concepto is sent plain here, as in wsTDCIToken and pagoGratis. P2C, zelle,
            // wsUbiiApp, wsVenmo and efectivo encrypt it.
            jsonObject.put("concepto", "COMPRA UBIIGO");
            Log.i("MABRACA JSON", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    // This dismiss still refers to the loading dialog field, because the local
                    // AlertDialog named dialog is only declared further down. Moving that
                    // declaration above this line would make the call act on the wrong dialog.
                    dialog.dismiss();
                    // The cart is kept here. It is cleared only once the order is confirmed in
                    // wsTDCIToken.
                    Log.i("MABRACA PAGO", response);
                    JSONObject jsonObject = new JSONObject(response);
                    Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));

                    // Both values are decrypted here and later re-encrypted by wsTDCIToken.
                    final String transaccionId =  Encrypt_Fields.desencrypt_field(jsonObject.getString("transaccionId") );
                    final String refReverso =  Encrypt_Fields.desencrypt_field(jsonObject.getString("refReverso") );
                    AlertDialog dialog = new AlertDialog.Builder(Activity_Pago.this).create();
                    final LayoutInflater inflater = getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.dialog_tdci, null);
                    dialog.setView(dialogView);
                    dialog.show();
                    final AlertDialog dialogBuilder = dialog;

                    final EditText monto = (EditText) dialogBuilder.findViewById(R.id.monto);

                    // Masks the amount field as cents while the user types.
                    propina(monto);

                    Button btnaceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    btnaceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // An empty amount keeps the dialog open with an error. The amount is
                            // sent exactly as masked, for example "1,23".
                            if(!monto.getText().toString().equals("")) {
                                dialogBuilder.dismiss();
                                wsTDCIToken(transaccionId, refReverso, monto.getText().toString());
                            }else{
                                monto.setError("Debe ingresar un monto");
                            }
                        }
                    });

                    Button btncancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    btncancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling only closes the dialog and leaves the cart and form as
                            // they were.
                            dialogBuilder.dismiss();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    // Unlike the other failure handlers, this one has no deprecado check: every
                    // failure shows the error and leads back to the cart.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String message = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));


                    SweetAlertDialog dialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(message)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            });
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Button buttonb = (Button) dialog.findViewById(R.id.confirm_button);
                    buttonb.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                    buttonb.setBackgroundResource(R.drawable.inputroundednaranja);
                    buttonb.setTextSize(12);

                    Button buttonb2 = (Button) dialog.findViewById(R.id.cancel_button);
                    buttonb2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                    buttonb2.setBackgroundResource(R.drawable.inputroundedgris);
                    buttonb2.setTextSize(12);

                    TextView textView1 = (TextView) dialog.findViewById(R.id.title_text);
                    textView1.setTextSize(12);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }

            @Override
            public void noConnect(String response) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + response);
                // A connection failure shows a fixed message instead of the handler's text.
                SweetAlertDialog n = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Error al conectarse con el servidor. Intente nuevamente.")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });
                n.show();
                n.setCancelable(false);
                n.setCanceledOnTouchOutside(false);
                Button buttonb = (Button) n.findViewById(R.id.confirm_button);
                buttonb.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                buttonb.setBackgroundResource(R.drawable.inputroundednaranja);
                buttonb.setTextSize(12);


                Button buttonb2 = (Button) n.findViewById(R.id.cancel_button);
                buttonb2.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                buttonb2.setBackgroundResource(R.drawable.inputroundedgris);
                buttonb2.setTextSize(12);

                TextView textView1 = (TextView) n.findViewById(R.id.title_text);
                textView1.setTextSize(12);
                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };

        dialog.show();
        ContextSSL mContext = new ContextSSL();
        SSLContext sslContext = mContext.context(this);
        OkHttpClient client = new HttpClientSSL().init(sslContext, mContext);
        new DoCahsOutCashtHttpHandlerEncryp(requestCallback, client).execute("/AuthTDCInternacional", jsonObject.toString());
    }
    /**TDCI**/

    public void wsTDCIToken(final String transaccionId, final String refReverso, final String validarMonto) {
        // Sends the method-8 order to /ConfirmacionPedido. It carries the same card and billing
        // fields as wsTDCI, plus transaccionId, refReverso and validarMonto. It runs either after
        // wsTDCI's amount dialog or, for a saved card already validated, with three empty strings.
        dialog = dialogIns.dialogLoad(Activity_Pago.this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray extras = new JSONArray() ;
        Encrypt_Fields Encrypt = new Encrypt_Fields();
        try {
            for(MenuRestaurantExtras obj : comidaModel){
                JSONObject productoDetalleId = new JSONObject();
                JSONArray extrasArray = new JSONArray();
                //OPCIONALES
                for(MenuRestaurantExtras extrasExtras: obj.getChildren()){
                    JSONObject extrasJson = new JSONObject();

                    extrasJson.put("productoDetalleId", Integer.toString(extrasExtras.getIdDetalle()));
                    extrasJson.put("productoCantidad", Integer.toString(extrasExtras.getQuantity()));
                    extrasJson.put("obligatorio", "0");

                    extrasArray.put(extrasJson);
                }

                //OBLIGATORIOS
                for(MenuRestaurantExtras extrasOb: obj.getChildrenObligatorios()){
                    JSONObject extrasJson = new JSONObject();

                    extrasJson.put("productoDetalleId", Integer.toString(extrasOb.getIdDetalle()));
                    extrasJson.put("productoCantidad", Integer.toString(extrasOb.getQuantity()));
                    extrasJson.put("obligatorio", "1");

                    extrasArray.put(extrasJson);
                }

                productoDetalleId.put("productoDetalleId", Integer.toString(obj.getIdDetalle()));
                productoDetalleId.put("productoCantidad",  Integer.toString(obj.getQuantity()));

                //Agregar los extras al array

                productoDetalleId.put("extras", extrasArray);
                array.put(productoDetalleId);
            }

            object.put("productos", Encrypt_Fields.encrypt_field(array.toString()));
            object.put("pedidoIdVES", Encrypt_Fields.encrypt_field(pedidoVES));
            object.put("pedidoIdUSD", Encrypt_Fields.encrypt_field(pedidoUSD));
            object.put("deliveryId", Encrypt_Fields.encrypt_field(delivery));
            object.put("clienteId", Encrypt_Fields.encrypt_field(Integer.toString(user.getId())));
            object.put("ciudadId", Encrypt_Fields.encrypt_field(estadoID));
            object.put("tipoPago", Encrypt_Fields.encrypt_field("8"));
            object.put("franquiciaId", Encrypt_Fields.encrypt_field(franquiciaId));
            object.put("direccionId", Encrypt_Fields.encrypt_field(direccionClienteId));
            object.put("cedula", Encrypt_Fields.encrypt_field(""));
            object.put("propina", Encrypt_Fields.encrypt_field(propina));
            object.put("cupon", Encrypt_Fields.encrypt_field(cuponId));
            object.put("tarjetahabiente", Encrypt_Fields.encrypt_field(clienteTDCI.getEditText().getText().toString()));
            object.put("numeroTarjeta", Encrypt_Fields.encrypt_field(tarjetaTDCI.getText().toString().replace("-", "")));
            // Expiry is month, slash, year, the same as wsTDCI.
            object.put("fechaVencimiento", Encrypt_Fields.encrypt_field(spinnerMesTDCI.getText().toString() + "/" + spinnerAnoTDCI.getText().toString()));
            object.put("cvv", Encrypt_Fields.encrypt_field(cvvTDCI.getEditText().getText().toString()));
            object.put("paisFact", Encrypt_Fields.encrypt_field(paisTDCI.getText().toString()));
            object.put("estadoFact", Encrypt_Fields.encrypt_field(estadoTDCI.getEditText().getText().toString()));
            object.put("ciudadFact", Encrypt_Fields.encrypt_field(ciudadTDCI.getEditText().getText().toString()));
            object.put("direccionFact", Encrypt_Fields.encrypt_field(direccionTDCI.getEditText().getText().toString()));
            object.put("zipcode", Encrypt_Fields.encrypt_field(zipcodeTDCI.getEditText().getText().toString()));

            // The ids from the authorisation step go back re-encrypted; for a validated saved card
            // they are empty.
            object.put("transaccionId", Encrypt_Fields.encrypt_field(transaccionId));
            object.put("refReverso", Encrypt_Fields.encrypt_field(refReverso));
            object.put("validarMonto", Encrypt_Fields.encrypt_field(validarMonto));
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

            object.put("ip", Encrypt_Fields.encrypt_field((ip != null && ip != "") ? ip : "")); // IP ADDRESS de la maquina
            String deviceManufactured = Build.MANUFACTURER;
            object.put("phoneManufacturer", Encrypt_Fields.encrypt_field(deviceManufactured)); // Fabricante del dispositivo
            Location location = getLocation(getApplicationContext());
            // Unlike wsTDCI, coordinates are sent plain here.
            object.put("latitud", Double.toString((location == null ? 0 : location.getLatitude())));
            object.put("longitud", Double.toString((location == null ? 0 : location.getLongitude())));
            object.put("browserAgent", "Android");
            object.put("osVersion", "2.0.8");
            object.put("model", deviceManufactured);
            // The wallet checkbox decides guardado and also whether the reply's cards are merged
            // below.
            object.put("guardado", Encrypt_Fields.encrypt_field(addCardToWalletTdci.isChecked() ? "1" : "0"));
            object.put("pedidoInstruccionCliente", Encrypt_Fields.encrypt_field(pedidoInstruccion));
            object.put("pedidoInstruccionUbiitero", Encrypt_Fields.encrypt_field(pedidoInstruccionUbiitero));
            object.put("version", "2.0.8");
            object.put("tipoApp", "1");
            object.put("codigoIMEI", serial);
            object.put("concepto", "COMPRA UBIIGO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dialog.dismiss();
                    // Cleared before parsing, so the cart is gone even if the body does not parse.
                    borrarComida();
                    JSONObject compraPagoBody = new JSONObject(response);
                    Encrypt_Fields.desencrypt_field(compraPagoBody.getString("M"));

                    final Dialog_PreparandoComida dialogos = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialogos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogos.show();
                    dialogos.setCanceledOnTouchOutside(false);
                    dialogos.setCancelable(false);

                    // Actualizar o agregar las tarjetas devueltas en la lista de metodos de pago del usuario
                    if (addCardToWalletTdci.isChecked()) {
                        // Each returned card either updates every field of the stored card with
                        // the same datosClienteId or, when none matched, is built fresh and added.
                        String responseMPConsultar = Encrypt_Fields.desencrypt_field(compraPagoBody.getString("MetodoPago"));
                        JSONArray respArray = new JSONArray(responseMPConsultar);

                        for (int x = 0; x < respArray.length(); x++) {
                            JSONObject jsonObject = respArray.getJSONObject(x);
                            int flag = 1;
                            // A null wallet is treated as empty, so the loop finds no match.
                            for (DatosMetodosPago metodoPago : user.getMetodosPagosList() != null ? user.getMetodosPagosList() : new ArrayList<DatosMetodosPago>()) {
                                // Stored entries need a non-null datosClienteId here. flag drops
                                // to 0 on any match.
                                if (metodoPago.getDatosClienteId().equals(jsonObject.getString("datosClienteId"))) {
                                    Log.e("Tarjeta", "las tarjeta esta guardado");
                                    metodoPago.setTarjetahabiente(jsonObject.getString("tarjetahabiente"));
                                    metodoPago.setTipoPago(jsonObject.getString("tipoPago"));
                                    metodoPago.setClienteId(jsonObject.getString("clienteId"));
                                    metodoPago.setCedula(jsonObject.getString("cedula"));
                                    metodoPago.setFechaVencimiento(jsonObject.getString("fechaVencimientoAndroid"));
                                    metodoPago.setDatosClienteId(jsonObject.getString("datosClienteId"));
                                    metodoPago.setTarjetaStatus(jsonObject.getString("tarjetaStatus"));
                                    metodoPago.setMascaraTarjeta(jsonObject.getString("mascaraTarjeta"));
                                    metodoPago.setUsuario(jsonObject.getString("usuario"));
                                    metodoPago.setTelefono(jsonObject.getString("telefono"));
                                    metodoPago.setNumeroTarjeta(jsonObject.getString("numeroTarjeta"));
                                    metodoPago.setCodBanco(jsonObject.getString("codBanco"));
                                    metodoPago.setPais(jsonObject.getString("paisFact"));
                                    metodoPago.setEstado(jsonObject.getString("estadoFact"));
                                    metodoPago.setCiudad(jsonObject.getString("ciudadFact"));
                                    metodoPago.setDireccion(jsonObject.getString("direccionFact"));
                                    metodoPago.setZipCode(jsonObject.getString("zipcode"));
                                    metodoPago.setValidado(jsonObject.getString("validado"));
                                    // The CVV just typed is stored, encrypted, with the card.
                                    metodoPago.setCvv(Encrypt_Fields.encrypt_field(cvvTDCI.getEditText().getText().toString()));
                                    guardarUser();
                                    flag = 0;
                                }
                            }
                            // Only cards that matched nothing reach this branch. existsCard is
                            // still asked before adding.
                            if(flag != 0){
                                Log.e("Tarjeta", "las tarjeta no esta guardado");
                                DatosMetodosPago tarjeta = new DatosMetodosPago();
                                tarjeta.setTarjetahabiente(jsonObject.getString("tarjetahabiente"));
                                tarjeta.setTipoPago(jsonObject.getString("tipoPago"));
                                tarjeta.setClienteId(jsonObject.getString("clienteId"));
                                tarjeta.setCedula(jsonObject.getString("cedula"));
                                tarjeta.setFechaVencimiento(jsonObject.getString("fechaVencimientoAndroid"));
                                tarjeta.setDatosClienteId(jsonObject.getString("datosClienteId"));
                                tarjeta.setTarjetaStatus(jsonObject.getString("tarjetaStatus"));
                                tarjeta.setMascaraTarjeta(jsonObject.getString("mascaraTarjeta"));
                                tarjeta.setUsuario(jsonObject.getString("usuario"));
                                tarjeta.setTelefono(jsonObject.getString("telefono"));
                                tarjeta.setNumeroTarjeta(jsonObject.getString("numeroTarjeta"));
                                tarjeta.setCodBanco(jsonObject.getString("codBanco"));
                                tarjeta.setPais(jsonObject.getString("paisFact"));
                                tarjeta.setEstado(jsonObject.getString("estadoFact"));
                                tarjeta.setCiudad(jsonObject.getString("ciudadFact"));
                                tarjeta.setDireccion(jsonObject.getString("direccionFact"));
                                tarjeta.setZipCode(jsonObject.getString("zipcode"));
                                tarjeta.setValidado(jsonObject.getString("validado"));
                                tarjeta.setCvv(Encrypt_Fields.encrypt_field(cvvTDCI.getEditText().getText().toString()));
                                // Add to wallet
                                if (!(existsCard(tarjeta))) {
                                    addCardToWallet(tarjeta);
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject errorBody = new JSONObject(response);
                    String menssageServer = Encrypt_Fields.desencrypt_field(errorBody.getString("M"));
                    String deprecated = Encrypt_Fields.desencrypt_field(errorBody.getString("deprecado"));
                    // deprecado 1 opens the update dialog. Otherwise an error alert is shown that
                    // leads back to the cart.
                    if(deprecated.equals("1")){
                        Dialog_Actualizar dialogActualize = new Dialog_Actualizar(Activity_Pago.this, menssageServer);
                        dialogActualize.show();

                    }else{
                        SweetAlertDialog sweetCompra = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE).setTitleText(menssageServer).setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });
                        sweetCompra.show();
                        sweetCompra.setCancelable(false);
                        sweetCompra.setCanceledOnTouchOutside(false);
                        Button btn = (Button) sweetCompra.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                        btn.setBackgroundResource(R.drawable.inputroundednaranja);
                        btn.setTextSize(12);

                        Button btn1 = (Button) sweetCompra.findViewById(R.id.cancel_button);
                        btn1.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                        btn1.setBackgroundResource(R.drawable.inputroundedgris);
                        btn1.setTextSize(12);

                        TextView text = (TextView) sweetCompra.findViewById(R.id.title_text);
                        text.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR",e.toString());
                }
            }

            @Override
            public void noConnect(String response) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + response);

                SweetAlertDialog sweetCompra = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Error al conectarse con el servidor. Intente nuevamente.").setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                sweetCompra.show();
                sweetCompra.setCancelable(false);
                sweetCompra.setCanceledOnTouchOutside(false);
                Button btn = (Button) sweetCompra.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(12);

                Button btn1 = (Button) sweetCompra.findViewById(R.id.cancel_button);
                btn1.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this, R.color.grisoscuro_ubii));
                btn1.setBackgroundResource(R.drawable.inputroundedgris);
                btn1.setTextSize(12);

                TextView text = (TextView) sweetCompra.findViewById(R.id.title_text);
                text.setTextSize(12);

                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };
        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        OkHttpClient okClient = new HttpClientSSL().init(sslContext, contextSSL);
        DoCahsOutCashtHttpHandlerEncryp httpObj = new DoCahsOutCashtHttpHandlerEncryp(requestCallback, okClient);
        httpObj.execute("/ConfirmacionPedido", object.toString());
    }

    private void pagoGratis(final int tipo){
        // Places a free order for a coupon. tipo 1 sends tipoPago 6 and any other value sends 15.
        // The body has no payment fields and no IP, and concepto goes plain. It runs during
        // reloadView, so the loading dialog appears as the screen opens.
        dialog = dialogIns.dialogLoad(Activity_Pago.this); ///LLAMAR AL DIALOGO
        dialog.setCanceledOnTouchOutside(false);
        JSONObject json = new JSONObject();
        JSONArray pedidoJSONArray = new JSONArray();
        JSONArray extrasGNRL = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();
        try {
            ///////////////////// AGREGAMOS UN ARRAY DE PEDIDOS /////////////////////////////////////////
            for(MenuRestaurantExtras comida: comidaModel){
                JSONObject localProduct = new JSONObject();
                JSONArray extrasPedido = new JSONArray();
                for(MenuRestaurantExtras pedido_Menu:comida.getChildren()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "0");
                    extrasPedido.put(extras);
                }
                for(MenuRestaurantExtras pedido_Menu:comida.getChildrenObligatorios()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "1");
                    extrasPedido.put(extras);
                }
                localProduct.put("productoDetalleId", Integer.toString(comida.getIdDetalle()));
                localProduct.put("productoCantidad", Integer.toString(comida.getQuantity()));
                localProduct.put("extras", extrasPedido);
                pedidoJSONArray.put(localProduct);
            }

            json.put("productos",  (encrypt_fields.encrypt_field(pedidoJSONArray.toString())));
            json.put("deliveryId", encrypt_fields.encrypt_field(delivery));
            json.put("clienteId", encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            json.put("ciudadId", encrypt_fields.encrypt_field(estadoID));
            // With tipo 1 the dollar coupon path sends 6; otherwise 15 is sent.
            json.put("tipoPago", tipo==1?encrypt_fields.encrypt_field("6"):encrypt_fields.encrypt_field("15"));
            json.put("franquiciaId", encrypt_fields.encrypt_field(franquiciaId));
            json.put("direccionId", encrypt_fields.encrypt_field(direccionClienteId));
            json.put("cedula", encrypt_fields.encrypt_field(user.getCi()));
            json.put("propina", encrypt_fields.encrypt_field(propina));
            json.put("cupon", encrypt_fields.encrypt_field(cuponId));
            json.put("pedidoIdVES", encrypt_fields.encrypt_field(pedidoVES));
            json.put("pedidoIdUSD", encrypt_fields.encrypt_field(pedidoUSD));
            json.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            json.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));
            json.put("guardado", encrypt_fields.encrypt_field("0"));
            json.put("version", "2.0.8");
            json.put("tipoApp", "1");
            json.put("codigoIMEI", serial);
            Location location = getLocation(getApplicationContext());
            double latitud = location == null? 0.0: location.getLatitude();
            double longitud = location == null? 0.0: location.getLongitude();
            json.put("latitud", Double.toString(latitud));
            json.put("longitud", Double.toString(longitud));
            json.put("concepto", "COMPRA UBIIGO");
            Log.i("MABRACA JSON", json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback loadPago = new RequestCallback() {////RESPUESTA DEL INICIO DE PEDIDO
            @Override
            public void onSuccess(String response) {
                try {
                    // Inside this method, dialog means the loading dialog field until the local
                    // Dialog_PreparandoComida below is declared. That local then shadows the
                    // field.
                    dialog.dismiss();
                    // The cart is cleared, coupon flags included, before the reply is parsed.
                    borrarComida();
                    Log.i("MABRACA PAGO", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    Dialog_PreparandoComida dialog = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    String deprecado = Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));
                    // deprecado 1 opens the update dialog. Otherwise an error alert is shown that
                    // leads back to the cart.
                    if(deprecado.equals("1")){
                        Dialog_Actualizar dialog = new Dialog_Actualizar(Activity_Pago.this, M);
                        dialog.show();
                    }else{
                        SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(M)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(profileIntent);
                                    }
                                });
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        Button addButton = (Button)  sweetAlertDialog.findViewById(R.id.confirm_button);
                        addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                        addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        addButton.setTextSize(12);
                        Button cancelButton = (Button)  sweetAlertDialog.findViewById(R.id.cancel_button);
                        cancelButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.grisoscuro_ubii));
                        cancelButton.setBackgroundResource(R.drawable.inputroundedgris);
                        cancelButton.setTextSize(12);
                        TextView title =  (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                        title.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }
            @Override
            public void noConnect(String noConnect) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + noConnect);
                // The no-connection alert shows a fixed support message, not the handler's text.
                SweetAlertDialog sweetAlertDialog2 =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Hubo un error. Comun\u00edcate con nuestro Atenci\u00f3n al Cliente")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(profileIntent);
                            }
                        });
                sweetAlertDialog2.show();
                sweetAlertDialog2.setCanceledOnTouchOutside(false);
                sweetAlertDialog2.setCancelable(false);
                Button addButton = (Button)  sweetAlertDialog2.findViewById(R.id.confirm_button);
                addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                TextView title =  (TextView) sweetAlertDialog2.findViewById(R.id.title_text);
                title.setTextSize(12);
                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };
        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient client = httpClientSSL.init( sslContext, contextSSL);
        DoCahsOutCashtHttpHandlerEncryp establecimiento = new DoCahsOutCashtHttpHandlerEncryp(loadPago, client);
        establecimiento.execute("/ConfirmacionPedido", json.toString());
    }

    private void efectivo(String tipoPago, String cantidadEfectivo){
        // Posts a cash order with the given tipoPago and amount and the photo from imagenEfectivo.
        // fotoEfectivo is sent without encrypt_field. Unlike the card flows, the cart is not
        // cleared on success.
        dialog = dialogIns.dialogLoad(Activity_Pago.this); ///LLAMAR AL DIALOGO
        dialog.setCanceledOnTouchOutside(false);
        JSONObject json = new JSONObject();
        JSONArray pedidoJSONArray = new JSONArray();
        JSONArray extrasGNRL = new JSONArray();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();
        try {
            ///////////////////// AGREGAMOS UN ARRAY DE PEDIDOS /////////////////////////////////////////
            for(MenuRestaurantExtras comida: comidaModel){
                JSONObject localProduct = new JSONObject();
                JSONArray extrasPedido = new JSONArray();
                for(MenuRestaurantExtras pedido_Menu:comida.getChildren()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "0");
                    extrasPedido.put(extras);
                }
                for(MenuRestaurantExtras pedido_Menu:comida.getChildrenObligatorios()){
                    JSONObject extras = new JSONObject();
                    extras.put("productoDetalleId", Integer .toString(pedido_Menu.getIdDetalle()));
                    extras.put("productoCantidad", Integer.toString(pedido_Menu.getQuantity()));
                    extras.put("obligatorio", "1");
                    extrasPedido.put(extras);
                }
                localProduct.put("productoDetalleId", Integer.toString(comida.getIdDetalle()));
                localProduct.put("productoCantidad", Integer.toString(comida.getQuantity()));
                localProduct.put("extras", extrasPedido);
                pedidoJSONArray.put(localProduct);
            }

            json.put("productos",  (encrypt_fields.encrypt_field(pedidoJSONArray.toString())));
            json.put("pedidoIdVES", (encrypt_fields.encrypt_field(pedidoVES)));
            json.put("pedidoIdUSD", (encrypt_fields.encrypt_field(pedidoUSD)));
            json.put("deliveryId", encrypt_fields.encrypt_field(delivery));
            json.put("clienteId", encrypt_fields.encrypt_field(Integer.toString(user.getId())));
            json.put("ciudadId", encrypt_fields.encrypt_field(estadoID));
            json.put("tipoPago", encrypt_fields.encrypt_field(tipoPago));
            json.put("cedula", encrypt_fields.encrypt_field(user.getCi()));
            json.put("franquiciaId", encrypt_fields.encrypt_field(franquiciaId));
            json.put("direccionId", encrypt_fields.encrypt_field(direccionClienteId));
            json.put("propina", encrypt_fields.encrypt_field(propina));
            json.put("concepto", encrypt_fields.encrypt_field("COMPRA UBIIGO"));
            json.put("cupon", encrypt_fields.encrypt_field(cuponId));
            json.put("guardado",  encrypt_fields.encrypt_field("0"));
            json.put("version", "2.0.8");
            // For method 16 both the amount and the photo are empty strings.
            json.put("montoEfectivo",  encrypt_fields.encrypt_field(cantidadEfectivo));
            json.put("fotoEfectivo", imagenEfectivo);
            json.put("tipoApp", "1");
            json.put("codigoIMEI", serial);
            Location location = getLocation(getApplicationContext());
            double latitud = location == null? 0.0: location.getLatitude();
            double longitud = location == null? 0.0: location.getLongitude();
            json.put("latitud", Double.toString(latitud));
            json.put("longitud", Double.toString(longitud));
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            ipAddress = ipAddress == null || ipAddress=="" ? "" : ipAddress;
            json.put("ip",  encrypt_fields.encrypt_field(ipAddress));
            json.put("pedidoInstruccionCliente", encrypt_fields.encrypt_field(pedidoInstruccion));
            json.put("pedidoInstruccionUbiitero", encrypt_fields.encrypt_field(pedidoInstruccionUbiitero));
            Log.i("MABRACA JSON", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCallback loadPago = new RequestCallback() {////RESPUESTA DEL INICIO DE PEDIDO
            @Override
            public void onSuccess(String response) {
                try {
                    // Inside this method, dialog means the loading dialog field until the local
                    // Dialog_PreparandoComida below is declared. That local then shadows the
                    // field.
                    dialog.dismiss();
                    Log.i("MABRACA PAGO", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    Dialog_PreparandoComida dialog = new Dialog_PreparandoComida(Activity_Pago.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // The success dialog gets an extra text change, and another one when delivery
                    // is 3; those setters belong to Dialog_PreparandoComida.
                    dialog.setTextoDisappear();
                    // delivery is never null here, because menu() defaults it to an empty string.
                    if(delivery.equals("3")){
                        dialog.setTextoSeguro();
                    }
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String M = Encrypt_Fields.desencrypt_field(jsonObject.getString("M"));
                    String deprecado = Encrypt_Fields.desencrypt_field(jsonObject.getString("deprecado"));
                    // deprecado 1 opens the update dialog. Otherwise an error alert is shown that
                    // leads back to the cart.
                    if(deprecado.equals("1")){
                        Dialog_Actualizar dialog = new Dialog_Actualizar(Activity_Pago.this, M);
                        dialog.show();
                    }else{
                        SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(M)
                                .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(profileIntent);
                                    }

                                });
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();
                        sweetAlertDialog.setCancelable(false);
                        Button addButton = (Button)  sweetAlertDialog.findViewById(R.id.confirm_button);
                        addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                        addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                        addButton.setTextSize(12);
                        Button cancelButton = (Button)  sweetAlertDialog.findViewById(R.id.cancel_button);
                        cancelButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.grisoscuro_ubii));
                        cancelButton.setBackgroundResource(R.drawable.inputroundedgris);
                        cancelButton.setTextSize(12);
                        TextView title =  (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                        title.setTextSize(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString());
                }
            }
            @Override
            public void noConnect(String noConnect) {
                // A connection failure shows the handler's message and leads to the cart once
                // acknowledged.
                dialog.dismiss();
                SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(noConnect)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent profileIntent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                profileIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(profileIntent);
                            }
                        });
                sweetAlertDialog.show();
                Log.e("MABRACA", "ERROR EN CONEXION");
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                Button addButton = (Button)  sweetAlertDialog.findViewById(R.id.confirm_button);
                addButton.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                addButton.setBackgroundResource(R.drawable.inputroundednaranja);
                addButton.setTextSize(12);
                TextView title =  (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                title.setTextSize(12);
            }
        };
        dialog.show();///LLAMAR AL DIALOGO
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient client = httpClientSSL.init( sslContext, contextSSL);
        DoCahsOutCashtHttpHandlerEncryp tipoEfectivo = new DoCahsOutCashtHttpHandlerEncryp(loadPago,client);
        tipoEfectivo.execute(urlConfirmacionPedido, json.toString());
    }


    /**
     * Setea los spiner con los datos de TDC
     * y TDCI
     * @param request si va a realizar la peticion
     * get metodopagos
     */
    private void updateSpinnerMyCardsStorage(boolean request){

        // Looked up on every call, since the first call comes from menu() before reloadView has
        // bound anything.
        cuadroTDC = findViewById(R.id.cuadroTDC);//cuadro de ingresar tdc
        cuadroTDCI = findViewById(R.id.cuadroTDCI);//cuadro de ingresar tdci

        // Needed on the first call, which comes from menu() before reloadView assigns these static
        // fields.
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
        // getCompoundDrawables returns left, top, right and bottom, and the last non-null one is
        // kept. That lets the dropdown arrow go back on the right after a card icon is placed on
        // the left.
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
            cuadroTDC.setVisibility(View.VISIBLE);
        }

       final LinearLayout tdcLinearTDCI = findViewById(R.id.linearTdci);
        final Button nuevaTDCI = findViewById(R.id.nuevaTDCI);

        final LinearLayout linearDireccion = findViewById(R.id.linearDireccion);

        // New-card button for the international form. It clears the selection, every card field
        // and the billing address, reopens the form and billing section, and removes the spinner's
        // icons.
        nuevaTDCI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        // New-card button for the credit form. It clears the selection and fields, resets the
        // prefix to V, shows the form and wallet checkbox and removes the spinner's icons.
        nuevaTDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                spinnerSelectCard.setText("");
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
            // Every entry reached this list through tipoPago.equals, so tipoPago is non-null and
            // each row is enabled.
            @Override
            public boolean isEnabled(int position) {

                if (datosMetodosPagos.get(position).getTipoPago() != null) return true;
                else return false;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Dropdown rows reuse getView, so they carry the same icon and text size as the
                // closed view.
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

                // Converts 10 dp to pixels: at density 3.0 this is (int)(30.0 + 0.1), which is 30.
                int pxD = (int)(10.0f * getResources().getDisplayMetrics().density + 0.1f); //draw drawable
                textView.setCompoundDrawablePadding(pxD);

                return view;
            }

        };

        // Both spinners share the one adapter and its filtered list, so a position means the same
        // card in either.
        spinnerSelectCard.setAdapter(adapter);
        spinnerSelectCardTdci.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final Drawable tdcSelector = dropDownIcon;
        spinnerSelectCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes datosMetodosPagos, the list behind the shared adapter.
                DatosMetodosPago datosMetodosPago = datosMetodosPagos.get(position);


                // Marks the selection so that wsMercantilTDC's success can write the CVV back to
                // this card.
                isSelectedTDC = true;
                datosMetodosPagoSelectedTDC = datosMetodosPago;

                tdcLinear.setVisibility(View.GONE);
                nuevaTDC.setVisibility(View.VISIBLE);
                addCardToWallet.setVisibility(View.GONE);

                if (datosMetodosPago!=null){
                    if (datosMetodosPago.getNumeroTarjeta()!= null){
                        // The stored number is encrypted. Decrypting it and setting it fires the
                        // TDC watcher, which updates validateTDC.
                        final String numero_tarjeta = Encrypt_Fields.desencrypt_field(datosMetodosPago.getNumeroTarjeta());
                        spinnerSelectCard.setCompoundDrawables(generateDrawableFromPaymentMethods(datosMetodosPago, Activity_Pago.this.getApplicationContext()), null, tdcSelector, null);
                        int pxD = (int)(10.0f * Activity_Pago.this.getResources().getDisplayMetrics().density + 0.1f); //draw drawable
                        spinnerSelectCard.setCompoundDrawablePadding(pxD);
                        tarjetaTDC.setText(numero_tarjeta);
                    }

                    if (datosMetodosPago.getCedula()!=null){
                        final String cedula = datosMetodosPago.getCedula();
                        // The stored ID must be prefix, dash, number, for example "V-12345678".
                        spinnerCITDC.setText(cedula.split("-")[0]);
                        cedulaTDC.getEditText().setText(cedula.split("-")[1]);
                    }

                    // A stored non-empty CVV is filled in and hidden; otherwise the field is
                    // cleared and shown for input.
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
                        // fechaVencimiento is split as year, then month, matching what the debit
                        // and credit requests send.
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
                // A TDCI selection fills the number, holder, CVV, expiry and billing address but
                // sets no selection flag. wsTDCIToken's success matches the card by datosClienteId
                // instead.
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
                    // The billing section is hidden only when all five parts are non-null and
                    // non-empty; otherwise it stays visible for input.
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
                            linearDireccion.setVisibility(View.VISIBLE);
                        }
                    }else{
                        linearDireccion.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Only menu() passes true. matchCards passes false so the query runs once per screen.
        if (request)getMetodosPagos();

    }

    /**
     * Obtiene el icono de la marca segun el numero de tarjeta
     */
    private static int setModelsTDC(String numero_tarjeta){

        // Each pattern allows digits only, so a number containing dashes gets no icon. Patterns
        // are tried in order and the first match wins; "4" followed by six or more digits, such as
        // "4111111", gives img_visa.
        if (numero_tarjeta.matches("^4[0-9]{6,}$"))
            return R.drawable.img_visa;

        // 51 to 55 followed by five or more digits gives img_mastercard.
        if (numero_tarjeta.matches("^5[1-5][0-9]{5,}$"))
            return R.drawable.img_mastercard;

        // 34 or 37 followed by five or more digits.
        if (numero_tarjeta.matches("^3[47][0-9]{5,}$"))
            return R.drawable.img_americaexpress;

        // 300 to 305, 36 or 38, followed by four or more digits.
        if (numero_tarjeta.matches("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$"))
            return R.drawable.img_dinners;

        // 6011 or 65 followed by more digits.
        if (numero_tarjeta.matches("^6(?:011|5[0-9]{2})[0-9]{3,}$"))
            return R.drawable.img_discover;

        if (numero_tarjeta.matches("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$"))
            return R.drawable.img_jc;

        // 0 means no brand icon, and the caller then leaves the drawable null.
        return 0;
    }

    public static Drawable generateDrawableFromPaymentMethods(DatosMetodosPago metodosPago, Context context){

        // Builds the left icon for a card row. tipoPago "Agregar" gets the add icon at 60×60 and
        // "2" the bank icon at 80×40. "3" or "8" get a brand icon chosen from the decrypted
        // number. It returns null when nothing applies, which leaves the row without an icon.
        Encrypt_Fields.desencrypt_field(metodosPago.getNumeroTarjeta());
        Drawable d = null;
        //agregar nuevo
        if (metodosPago.getTipoPago() != null && metodosPago.getTipoPago().equals("Agregar")){
            d = context.getDrawable(R.drawable.img_agregar_card_icon);
            // setCompoundDrawables draws with the bounds as given, so they have to be set here or
            // the icon has no size.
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


    private ArrayList<String> getYearAvalaible(){
        // Builds the years from ten before the current year to eight after it, 19 entries; for
        // current year Y that is Y-10 to Y+8.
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
        // Stops the countdown so its onFinish cannot open the cart after this screen is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    public void cancelarPedido(String codigo) {
        // Posts the order id to /CancelarPedido as plain JSON through DoCahsOutCashtHttpHandler. A
        // success reply that parses, a failure and a lost connection all blank the stored
        // pedidoId. Success shows a confirmation first; the other two go straight to the cart.
        dialog = dialogIns.dialogLoad(Activity_Pago.this);
        dialog.setCanceledOnTouchOutside(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pedidoId",codigo);
            Log.i("MABRACA JSON", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    dialog.dismiss();

                    Log.i("MABRACA PAGO", response);
                    // Only checks that the response is valid JSON
                    new JSONObject(response);
                    borrarPedido();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Pago.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Pago cancelado")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            });
                    sweetAlertDialog.show();
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Pago.this,R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    btn.setTextSize(12);
                    TextView tv = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                    tv.setTextSize(12);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed cancellation still blanks the stored order id and returns to the cart.
                dialog.dismiss();
                borrarPedido();
                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);


            }

            @Override
            public void noConnect(String error) {
                dialog.dismiss();
                borrarPedido();
                Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);


            }
        };


        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Pago.this);
        HttpClientSSL httpClient = new HttpClientSSL();
        OkHttpClient okHttpClient = httpClient.init(sslContext, contextSSL);
        new DoCahsOutCashtHttpHandler(requestCallback, okHttpClient).execute(new String[]{"/CancelarPedido", jsonObject.toString()});
    }

    private void borrarPedido() {
        // Blanks only pedidoId in the cart preferences and keeps the cart. commit writes
        // synchronously.
        SharedPreferences preferences = getSharedPreferences("comida", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pedidoId","");
        editor.commit();
    }

    public void setTitle(Boolean mercantil,String tipoClave, String pagoTDD, String CI, String CIDesencrypted, String ventaTransaccionId, DatosMetodosPago datosMetodosPagoSelectedTDD){
            // Prepares the debit form with data from its caller: the key hint from the decrypted
            // tipoClave, plus the card, ID and prefix. With a saved card it also hides the card
            // field, fills and hides the CVV when one is stored, and fills and hides every year
            // and month spinner. ventaTransaccionId is stored in guardado, which wsMercantil tests
            // for 1.
            View layout = findViewById(R.id.tddMercantil);
            layout.setVisibility(View.VISIBLE);

            String clavedesencriptado = Encrypt_Fields.desencrypt_field(tipoClave);

            // The decrypted values clavetelefonica and claveinternet choose their own hints;
            // anything else shows OTP.
            if(clavedesencriptado.equals("clavetelefonica")){
                clave.setHint("Clave telef\u00f3nica");
            }else if(clavedesencriptado.equals("claveinternet")){
                clave.setHint("Clave de internet");
            }else{
                clave.setHint("OTP");
            }

        if(datosMetodosPagoSelectedTDD!=null) {
            // Setting this lets wsMercantil's success update the saved card.
            isSelectedTDD = true;
            tarjeta.setVisibility(View.GONE);
            if(datosMetodosPagoSelectedTDD.getCvv()!=null && !Encrypt_Fields.desencrypt_field(datosMetodosPagoSelectedTDD.getCvv()).equals("")) {
                String cvv_encriptado = Encrypt_Fields.desencrypt_field(datosMetodosPagoSelectedTDD.getCvv());
                cvv.getEditText().setText(cvv_encriptado);
                cvv.setVisibility(View.GONE);
            }else{
                cvv.setVisibility(View.VISIBLE);
            }

            if(datosMetodosPagoSelectedTDD.getFechaVencimiento()!=null) {
                // fechaVencimiento must be year, slash, month; the same values fill the TDD, TDC
                // and TDCI spinners, which are then hidden.
                String ano = datosMetodosPagoSelectedTDD.getFechaVencimiento().split("/")[0];
                String mes = datosMetodosPagoSelectedTDD.getFechaVencimiento().split("/")[1];
                spinnerAnoTDCI.setText(ano);
                spinnerAnoTDC.setText(ano);
                spinnerAno.setText(ano);
                spinnerAnoTDC.setVisibility(View.GONE);
                spinnerAnoTDCI.setVisibility(View.GONE);
                spinnerAno.setVisibility(View.GONE);

                spinnerMesTDCI.setText(mes);
                spinnerMesTDC.setText(mes);
                spinnerMes.setText(mes);
                spinnerMesTDCI.setVisibility(View.GONE);
                spinnerMesTDC.setVisibility(View.GONE);
                spinnerMes.setVisibility(View.GONE);
            }



        }

            // CIDesencrypted goes into the prefix spinner and CI into the number field.
            spinnerCI.setText(CIDesencrypted);

            cedula.getEditText().setText(CI);
            tarjeta.getEditText().setText(pagoTDD);
            guardado = ventaTransaccionId;
            this.datosMetodosPagoSelectedTDD = datosMetodosPagoSelectedTDD;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the cart the same way as the back arrow, then the key goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), Activity_Carrito.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Permission is requested only when both fine and coarse location are denied. Coarse alone
        // is enough to read the last location. LOCATION_REQUEST identifies this request in the
        // permission result.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},LOCATION_REQUEST);

        }else {


            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        }


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects the location client when the screen stops.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

}
