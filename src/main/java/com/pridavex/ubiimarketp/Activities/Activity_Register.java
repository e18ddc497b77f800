/*
 * Runs the sign-up screen: each typed field is checked as it changes, the birth date comes from a
 * date dialog, and the state, city, municipality and neighbourhood dropdowns are filled from the
 * server before the form is sent as JSON to the registry path. Every field change rebuilds a
 * SignUpForm in RegisterViewModel, and its observer recolours the submit button; that colour,
 * together with validateFecha, is what submit checks before calling ws. An address can come from
 * the device location, a Places search or dragging a full-screen map, and each path ends in
 * getNameDirection, which reverse-geocodes and fills the dropdowns through setDirection. Those
 * lookups can set ids only after getDirections has loaded the name-to-id maps. The static loading
 * dialog is shown for the duration of the registration request.
 */
package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.SignUpForm;
import com.pridavex.ubiimarketp.PhoneNumberTextWatcher;
import com.pridavex.ubiimarketp.Photo;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.ViewModel.RegisterViewModel;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own GoogleApiClient connection listener, LocationListener and map-ready callback, so
 * onConnected, onLocationChanged and onMapReady below are entry points called by those services
 * rather than by this class.
 */
public class Activity_Register extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    private static final String TAG = "Register";
    TextInputLayout username, contrasena, contrasenaAgain,cedula, nombre, apellidos,  calle_avenida, edificio, apartamento,piso, urbanizacionT, referido;
    TextInputLayout casa, addressName, telefono, fecha, email;
    ImageView imgProfile;
    Button submit, direccionActual, direccionOtra;
    /**
     * Holds the latest SignUpForm; the text watcher writes it on every change and the observer set
     * up in botones reads it to recolour submit.
     */
    private RegisterViewModel viewModel;
    /**
     * Set at the end of onCreate from the "intent" extra, defaulting to "login"; the value
     * "dialogLogin" makes back and a successful registration just finish, and any other value also
     * opens the login screen.
     */
    public String whereIgo;
    /**
     * Path of the registration request that ws hands to the encrypted HTTP handler.
     */
    public String urlLogin= "/Registry";
    public ArrayList<String> estadosList=new ArrayList<>();
    public ArrayList<String> urbanizacionList=new ArrayList<>();
    /**
     * Maps each state name to its municipality names (and, below, to its city names);
     * getDirections fills both, and picking a state or setDirection reads them to rebuild the
     * dependent dropdowns.
     */
    public HashMap<String, ArrayList<String>> estadomunicipio=new HashMap<>();
    public HashMap<String, ArrayList<String>> estadociudad=new HashMap<>();
    /**
     * Name-to-id lookups keyed only by the display name, so if two states share a city or
     * municipality name, the later put wins and one id serves both.
     */
    public HashMap<String, String> ciudadH=new HashMap<>();
    public HashMap<String, String> municipio=new HashMap<>();
    public HashMap<String, String> parroquia=new HashMap<>();
    public HashMap<String, String> estadoH=new HashMap<>();
    public HashMap<String, String> urbanizacionH=new HashMap<>();
    public LinearLayout datosDireccion, complete;
    MaterialBetterSpinner municipioS, ciudadS, estadoS , urbanizacionS, ci_prefix;
    ArrayList<String> ciudadesList=new ArrayList<String>();
    ArrayList<String> municipioList=new ArrayList<String>();
    public HashMap<String, ArrayList<String>> municipioParroquias=new HashMap<>();
    /**
     * Initial day, zero-based month and year for the date picker, read from c in fechaNacimiento.
     */
    public int dia,mes,anio;
    /**
     * Ids of the chosen state, city, municipality and neighbourhood; onCreate resets them to "",
     * and ws sends the first three, so a value typed without being picked or located goes with an
     * empty id.
     */
    public String municipioid, ciudadid, estadoid, urbanizacionid;
    private String apiKey;
    /**
     * The loading dialog is static so getDialog can return it without an instance; each onCreate
     * replaces it with a new one built for this activity.
     */
    DialogSplash dialogIns = new DialogSplash();
    static Dialog dialog;
    private static final String CERO = "0";
    /**
     * Captured once when the activity object is built, so the date picker opens on that day, not
     * on the day it is tapped.
     */
    public final Calendar c = Calendar.getInstance();
    /**
     * Holds the last geocoder result; only its first entry is ever read.
     */
    List<Address> addresses = new ArrayList<>();
    Geocoder geocoder;
    LocationManager locationManager;
    Boolean gps;
    /**
     * Starts at (0,0) and is replaced by each location fix, geocoded point or map-centre stop; ws
     * and the SignUpForm send its coordinates as text, e.g. "0.0" and "0.0" when no address was
     * located.
     */
    private LatLng myMarker = new LatLng( 0,0 );
    /**
     * googleApiClient is the client built and connected by getDireccionActual; mGoogleApiClient is
     * only consulted in onActivityResult.
     */
    private GoogleApiClient googleApiClient;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private GoogleMap mMap;
    private ProgressBar loadingView;
    private LinearLayout errorView;
    private RelativeLayout mainView;
    /**
     * Set only by the date picker callback and read by submit, so a birth date must have been
     * chosen through the dialog and be at least 18 years back before ws can run.
     */
    private Boolean validateFecha= false;

    /**
     * One watcher serves every field: afterTextChanged identifies the changed field by comparing
     * the Editable's hash code with each field's current text, sets or clears that field's error,
     * then rebuilds the whole SignUpForm so the submit colour tracks all fields at once.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1,
                                      int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Birth-date branch: empty text and an age under 18 each get their own message, and
            // validateAge also returns false for text it cannot parse as dd/MM/yyyy.
            if (s.hashCode()==fecha.getEditText().getText().hashCode()){
                if (fecha.getEditText().getText().toString().equals("")){
                    fecha.setErrorEnabled(true);
                    fecha.setError("Debes ingresar fecha de nacimiento");
                }else if (!validateAge(fecha.getEditText().getText().toString())){
                    fecha.setErrorEnabled(true);
                    fecha.setError("Debes ser mayor de edad");
                }else{
                    fecha.setErrorEnabled(false);
                }
            }else if (s.hashCode()==username.getEditText().getText().hashCode()){
                // After trimming, the name must be runs of letters, digits or spaces joined by a
                // single space, underscore or hyphen: "ana_m-1" passes, while "ana__m", "ana@m"
                // and empty text fail.
                if(!username.getEditText().getText().toString().trim().matches("^[A-Za-z0-9\\ ]+(?:[ _-][A-Za-z0-9\\ ]+)*$")) {
                    username.setErrorEnabled(true);
                    username.setError("El nombre de usuario no debe contener caracteres especiales");
                }else{
                    username.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==contrasena.getEditText().getText().hashCode()){
                // Between 6 and 15 characters from letters, digits and @$!%#*?&. after trimming:
                // "abc12" (5 characters) fails, "abc123" passes, and an inner space fails.
                if (!contrasena.getEditText().getText().toString().trim().matches("^[a-zA-Z0-9@$!%#*?&\\.]{6,15}$")) {
                    contrasena.setErrorEnabled(true);
                    contrasena.setError("La contraseña debe contener entre 6 a 15 digitos.  ");
                }else{
                    contrasena.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==contrasenaAgain.getEditText().getText().hashCode()){
                // Compares with the password text as it is now, so only a change in the
                // confirmation field re-runs this check; editing the password afterwards goes
                // through the password branch alone.
                if (!contrasenaAgain.getEditText().getText().toString().trim().equals(contrasena.getEditText().getText().toString().trim())) {
                    contrasenaAgain.setErrorEnabled(true);
                    contrasenaAgain.setError("La confirmación no coincide con su contraseña");
                }else{
                    contrasenaAgain.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==nombre.getEditText().getText().hashCode()){
                    // Between 2 and 25 letters, spaces or characters in U+00C0–U+00FF on the
                    // trimmed text: "José" passes, "J" and "Ana2" fail; the surname below uses the
                    // same rule.
                    if (!nombre.getEditText().getText().toString().trim().matches("[a-zA-Z\\u00C0-\\u00FF\\ ]{2,25}$")) {
                        nombre.setErrorEnabled(true);
                        nombre.setError("Ingrese un nombre válido.");
                    }else{
                        nombre.setErrorEnabled(false);
                    }
            }else  if (s.hashCode()==apellidos.getEditText().getText().hashCode()){
                if (!apellidos.getEditText().getText().toString().trim().matches("[a-zA-Z\\u00C0-\\u00FF\\ ]{2,25}$")) {
                    apellidos.setErrorEnabled(true);
                    apellidos.setError("Ingresa un apellido válido.");
                }else{
                    apellidos.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==email.getEditText().getText().hashCode()){
                // Only a loose shape is checked: letters, digits or + _ . - before an @, then at
                // least one character of any kind, so "a@b" passes.
                if (!email.getEditText().getText().toString().trim().matches("^[A-Za-z0-9+_.-]+@(.+)$")) {
                    email.setErrorEnabled(true);
                    email.setError("Ingresa un correo electrónico válido.");
                }else{
                    email.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==telefono.getEditText().getText().hashCode()){
                // Both tests must hold: "(1234) 567-89-01" fits the pattern, and its length is
                // 1+4+1+1+3+1+2+1+2 = 16. A valid number is complete, so the keyboard is hidden.
                if (!telefono.getEditText().getText().toString().trim().matches("^\\((\\d{4})\\)[\\ ](\\d{3})[-](\\d{2})[-](\\d{2})$") || telefono.getEditText().getText().toString().trim().length()!=16){
                    telefono.setErrorEnabled(true);
                        telefono.setError("Ingresa un número de teléfono válido");
                 }else{
                    telefono.setErrorEnabled(false);
                    closeKeyboard();
                }
            }else  if (s.hashCode()==cedula.getEditText().getText().hashCode()) {
                // Only 6 to 8 digits; the V or E prefix is a separate dropdown that ws joins to
                // these digits.
                if (!cedula.getEditText().getText().toString().trim().matches("[0-9]{6,8}")) {
                    cedula.setErrorEnabled(true);
                    cedula.setError("Ingresa un número de cédula válido");
                }else{
                    cedula.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==urbanizacionT.getEditText().getText().hashCode()){
                // The urbanización, building, reference and alias fields share one rule: 2 to 50
                // characters of letters, digits, U+00C0–U+00FF characters, ASCII punctuation and
                // spaces, so "Edif. 5-B" passes and a single letter fails.
                if (!urbanizacionT.getEditText().getText().toString().trim().matches("[a-zA-Z0-9\\u00C0-\\u00FF\\p{Punct}\\ ]{2,50}$")) {
                    urbanizacionT.setErrorEnabled(true);
                    urbanizacionT.setError("Ingresa una urbanización válida");
                }else{
                    urbanizacionT.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==edificio.getEditText().getText().hashCode()){
                if (!edificio.getEditText().getText().toString().trim().matches("[a-zA-Z0-9\\u00C0-\\u00FF\\p{Punct}\\ ]{2,50}$")) {
                    edificio.setErrorEnabled(true);
                    edificio.setError("Ingresa una casa/edificio válido");
                }else{
                    edificio.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==casa.getEditText().getText().hashCode()){
                if (!casa.getEditText().getText().toString().trim().matches("[a-zA-Z0-9\\u00C0-\\u00FF\\p{Punct}\\ ]{2,50}$")) {
                    casa.setErrorEnabled(true);
                    casa.setError("Ingrese un punto de referencia válido");
                }else{
                    casa.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==addressName.getEditText().getText().hashCode()){
                if (!addressName.getEditText().getText().toString().trim().matches("[a-zA-Z0-9\\u00C0-\\u00FF\\p{Punct}\\ ]{2,50}$")) {
                    addressName.setErrorEnabled(true);
                    addressName.setError("Ingresa un alias válido");
                }else{
                    addressName.setErrorEnabled(false);
                }
            }else  if (s.hashCode()==fecha.getEditText().getText().hashCode()){
                if (!fecha.getEditText().getText().toString().equals("")){
                    fecha.setErrorEnabled(true);
                    fecha.setError("Ingresa una fecha de nacimineto");
                }else{
                    fecha.setErrorEnabled(false);
                }
            }
            Log.e("Edificio","Edif "+ edificio.getEditText().getText().toString());
            // Runs after every branch, including for the dropdown fields that have no check of
            // their own; the arguments must stay in the SignUpForm constructor's order, and the
            // location is taken from myMarker as it is at this moment.
            viewModel.setSignUpForm(new SignUpForm(
                    username.getEditText().getText().toString(),
                    contrasena.getEditText().getText().toString(),
                    contrasenaAgain.getEditText().getText().toString(),
                    email.getEditText().getText().toString(),
                    nombre.getEditText().getText().toString(),
                    apellidos.getEditText().getText().toString(),
                    cedula.getEditText().getText().toString(),
                    ci_prefix.getText().toString(),
                    telefono.getEditText().getText().toString(),
                    estadoS.getText().toString(),
                    ciudadS.getText().toString(),
                    calle_avenida.getEditText().getText().toString(),
                    edificio.getEditText().getText().toString(),
                    null,
                    Double.toString(myMarker.latitude),
                    Double.toString(myMarker.longitude),
                    urbanizacionT.getEditText().getText().toString(),
                    municipioS.getText().toString(),
                    casa.getEditText().getText().toString(),
                    addressName.getEditText().getText().toString(),
                    fecha.getEditText().getText().toString()
                    )
            );


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same key is used for the static map URL in getMap and for Places initialisation in
        // autocomplete.
        apiKey = getResources().getString(R.string.google_maps_key);
        // Built before the layout and kept from closing on outside taps; ws relaxes that while a
        // registration request runs.
        dialog=dialogIns.dialogLoad(Activity_Register.this);
        dialog.setCanceledOnTouchOutside(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Forcing Spanish before setContentView means the layout and the Geocoder created later
        // with Locale.getDefault() both use Spanish resources and names.
        Locale locale = new Locale("es", "ES");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_register);

        // Asks for camera, storage and fine location at start-up; the photo and location paths
        // still check permissions themselves later.
        requestMultiplePermissions();
        // These empty ids are what ws sends when no list pick or located address has set them.
        municipioid="";ciudadid="";estadoid="";urbanizacionid="";

        // Se intancian las vistas
        loadingView = findViewById(R.id.loadingView);
        errorView = findViewById(R.id.errorView);
        mainView = findViewById(R.id.layout);
        complete = findViewById(R.id.autocomplete);
        datosDireccion = findViewById(R.id.datosDireccion);

        //ViewModel
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);

        imgProfile = findViewById(R.id.img_profile);
        username = findViewById(R.id.username);
        contrasena = findViewById(R.id.password);
        contrasenaAgain = findViewById(R.id.passwordConfirm);
        nombre = findViewById(R.id.name);
        apellidos = findViewById(R.id.lastname);
        cedula = findViewById(R.id.ci);
        email = findViewById(R.id.email);
        telefono = findViewById(R.id.phone);
        ci_prefix = findViewById(R.id.ci_prefix);
        addressName = findViewById(R.id.addressName);
        fecha = findViewById(R.id.fecha);
        casa = findViewById(R.id.casa);
        apartamento = findViewById(R.id.apto);
        piso = findViewById(R.id.piso);
        urbanizacionT = findViewById(R.id.urbanizacionT);
        referido = findViewById(R.id.referido);

        // Every watched field feeds the same textWatcher; the dropdowns are hooked up as well, so
        // picking a state or city also rebuilds the form.
        username.getEditText().addTextChangedListener(textWatcher);
        contrasenaAgain.getEditText().addTextChangedListener(textWatcher);
        contrasena.getEditText().addTextChangedListener(textWatcher);
        nombre.getEditText().addTextChangedListener(textWatcher);
        apellidos.getEditText().addTextChangedListener(textWatcher);
        cedula.getEditText().addTextChangedListener(textWatcher);
        email.getEditText().addTextChangedListener(textWatcher);
        addressName.getEditText().addTextChangedListener(textWatcher);;
        telefono.getEditText().addTextChangedListener(textWatcher);
        urbanizacionT.getEditText().addTextChangedListener(textWatcher);
        estadoS = findViewById(R.id.estado);
        urbanizacionS = findViewById(R.id.urbanizacion);
        ciudadS = findViewById(R.id.ciudad);
        municipioS = findViewById(R.id.municipio);
        estadoS.addTextChangedListener(textWatcher);
        urbanizacionS.addTextChangedListener(textWatcher);
        ciudadS.addTextChangedListener(textWatcher);
        municipioS.addTextChangedListener(textWatcher);
        calle_avenida = findViewById(R.id.calle);
        edificio = findViewById(R.id.edificio);
        edificio.getEditText().addTextChangedListener(textWatcher);
        casa.getEditText().addTextChangedListener(textWatcher);
        addressName.getEditText().addTextChangedListener(textWatcher);
        fecha.getEditText().addTextChangedListener(textWatcher);
        submit = findViewById(R.id.submit);

        // A second watcher on the phone field handles its formatting; the validation above expects
        // text shaped like (dddd) ddd-dd-dd.
        telefono.getEditText().addTextChangedListener(PhoneNumberTextWatcher.insert(telefono.getEditText()));

        geocoder = new Geocoder( Activity_Register.this, Locale.getDefault() );
        // The static map preview stays hidden until getMap has a location to show.
        findViewById( R.id.mapa ).setVisibility( View.GONE );
        // getDirections runs after the dropdown views are found because it sets their adapters
        // immediately.
        getDirections();
        fechaNacimiento();
        botones();

        if (getIntent().getStringExtra( "intent" )!=null){
            whereIgo=getIntent().getStringExtra( "intent" );
        }else{
            whereIgo="login";
        }


    }

    /**
     * Wires up the back arrow, submit, the form observer and the two address-source buttons; it
     * depends on viewModel and the views found in onCreate.
     */
    private void botones(){

        ImageView back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow always opens login, unlike the hardware back key, which checks
                // whereIgo.
                Intent i = new Intent(getApplicationContext(), Activity_Login.class);
                startActivity(i);
                finish();
            }
        });
        //Validacion de los datos que este correctos para habilitar el boton de registrar
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit proceeds only when the button background's constant state matches that of
                // the colour drawable the observer sets for a valid form and a valid date has been
                // picked; otherwise a warning asks the user to complete the fields.
                if (submit.getBackground().getConstantState().hashCode() == ContextCompat.getDrawable(getApplicationContext(), R.color.naranja_ubii).getConstantState().hashCode() && validateFecha) {
                    ws();
                }else{
             SweetAlertDialog pDialog =   new SweetAlertDialog(Activity_Register.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Debes completar todos los campos")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                               sweetAlertDialog.dismiss();
                            }
                        });
                    pDialog.show();
                    // The confirm button and title are restyled after show(), when the dialog has
                    // built its views.
                    Button btn = pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Register.this,R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                    TextView text = (TextView) pDialog.findViewById(R.id.title_text);
                    text.setTextSize(13);
                }
                }
        });

        //Viewmodel para validar los campos
        viewModel.getSignUpForm().observe(this, new Observer<SignUpForm>() {
            @Override
            public void onChanged(@Nullable SignUpForm signUpForm) {
                // isValidForm picks the colour, and submit then reads that colour as its flag, so
                // both places must use the same drawable resource.
                if (signUpForm.isValidForm()) {
                    submit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.naranja_ubii));
                } else {
                    submit.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.grisazulado));
                }
            }
        });

        //Abre el GPS para utilizar direccion actual y buscarla en las listas
        direccionActual=(Button)findViewById(R.id.direccionActual);
        // Hides the search box and locks the button with a loading label until a result or a
        // failure re-enables it, starts the location lookup and shows the address fields.
        direccionActual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                complete.setVisibility(View.GONE);
                direccionActual.setEnabled(false);
                direccionActual.setText("Cargando ... ");
                getDireccionActual();
                datosDireccion.setVisibility(View.VISIBLE);
            }
        });

        direccionOtra=(Button)findViewById(R.id.direccionOtra);
        // Shows the Places search instead; autocomplete registers the selection listener again on
        // each tap.
        direccionOtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                complete.setVisibility(View.VISIBLE);
                autocomplete();
            }
        });
    }

    /**
     * TYPE_NULL keeps the soft keyboard closed, so the date can only be entered through the dialog
     * opened on click.
     */
    private void fechaNacimiento(){
        // función para que al tocar un el botón del calendario muestre un calendario para seleecionar la fecha
        dia=c.get( Calendar.DAY_OF_MONTH );
        mes=c.get( Calendar.MONTH );
        anio=c.get( Calendar.YEAR );
        fecha.getEditText().setInputType( InputType.TYPE_NULL );
        fecha.getEditText().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obtenerFecha();
            }
        } );
    }

    // Funcion para mostrar calendario
    private void obtenerFecha(){
        DatePickerDialog recogerFecha = new DatePickerDialog( this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run 0 to 11, so one is added before padding; day 5 of month
                // index 2 in year Y becomes "05/03/Y".
                final int mesActual = month + 1;
                //Formateo el día obtenido: antepone el 0 si son menores de 10
                String diaFormateado = (dayOfMonth < 10)? CERO + String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                //Formateo el mes obtenido: antepone el 0 si son menores de 10
                String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):String.valueOf(mesActual);
                //Muestro la fecha con el formato deseado
                fecha.getEditText().setText(diaFormateado + BARRA + mesFormateado + BARRA + year);
                Log.e("EDAD", "ES "+validateAge(fecha.getEditText().getText().toString()));
                // setText above has already fired the watcher; the age check runs again here
                // because this callback is the only place that sets validateFecha, which submit
                // needs.
                if (!validateAge(fecha.getEditText().getText().toString())){
                    fecha.setErrorEnabled(true);
                    fecha.setError("Debes ser mayor de edad");
                    validateFecha=false;
                }else{
                    validateFecha=true;
                    fecha.setErrorEnabled(false);
                }
            }
            //Estos valores deben ir en ese orden, de lo contrario no mostrara la fecha actual
        },anio, mes, dia);
        //Muestro el widget
        recogerFecha.show();

    }



    private static final String BARRA = "/";


    /**
     * Returns true when context or the array is null, or the array is empty, because the loop is
     * skipped; otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, @Nullable String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * When a permission is missing, it only requests both with request code 1 and returns; the
     * photo chooser opens on a later call once both are granted.
     */
    public void showPictureDialog(View view) {
        String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            Photo.choosePhoto(Activity_Register.this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result returns at once, whatever the request code, before either branch
        // below is reached.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // The cropped image is read as a bitmap and shown in imgProfile, where ws later reads it
        // back for upload; a read failure only prints the stack trace and keeps the previous
        // image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    Glide.with(Activity_Register.this)
                            .load(bitmap)
                            .into(imgProfile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
        // Result of the error dialog that checkGooglePlayServices opened with this request code.
        if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * onSameThread delivers Dexter's callbacks on the calling thread; a rationale request
     * continues without showing anything, and only a permanent denial of at least one permission
     * produces a message.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            MultiplePermissionsReport report1 = report;
                            Toast.makeText(getApplicationContext(), "Debes permitir el acceso a la galeria de imagenes, camara y localizacion para un mejore rendimiento en la app", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }


    //SUBIR FOTO AL SERVER
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        // Compresses into memory and Base64-encodes with the DEFAULT flag, which breaks the text
        // into lines; ws calls this with JPEG at quality 100.
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return android.util.Base64.encodeToString(byteArrayOS.toByteArray(), android.util.Base64.DEFAULT);
    }

    //BAJAR FOTO DEL SERVER
    public static Bitmap decodeBase64(String input) {
        // Flag 0 is Base64.DEFAULT; decodeByteArray returns null when the bytes are not an image
        // the platform can decode.
        byte[] decodedBytes = android.util.Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    // Dialogo de espera
    public static Dialog getDialog(){
        // Returns the loading dialog built by the latest onCreate, or null before any has run.
        return dialog;
    }

    //WebService Register
    private void ws(){
        //Obtengo la imagen del perfil
        String foto = "";
        // With no drawable the photo is sent as an empty string; otherwise the drawable is cast to
        // BitmapDrawable to reach its pixels.
        if (imgProfile.getDrawable() != null) {
            foto = encodeToBase64(((BitmapDrawable) imgProfile.getDrawable()).getBitmap(), Bitmap.CompressFormat.JPEG, 100);
        }

        final JSONObject js = new JSONObject();

        Encrypt_Fields encrip= new Encrypt_Fields();

        try {
            // Every value except the photo is trimmed and passed through
            // Encrypt_Fields.encrypt_field before it goes into the JSON body.
            js.put("nombre", Encrypt_Fields.encrypt_field(nombre.getEditText().getText().toString().trim()));
            js.put("apellido",Encrypt_Fields.encrypt_field( apellidos.getEditText().getText().toString().trim()));
            // The id document is sent as prefix, hyphen and digits, so "V" and "12345678" become
            // "V-12345678" before encryption.
            js.put("cedula", Encrypt_Fields.encrypt_field(ci_prefix.getText().toString()+"-"+cedula.getEditText().getText().toString().trim()));
            js.put("correo",Encrypt_Fields.encrypt_field( email.getEditText().getText().toString().trim()));
            js.put("telefono",Encrypt_Fields.encrypt_field( telefono.getEditText().getText().toString().trim()));
            js.put("alias", Encrypt_Fields.encrypt_field(addressName.getEditText().getText().toString().trim()));
            js.put("estado", Encrypt_Fields.encrypt_field(estadoS.getText().toString().trim()));
            js.put("ciudad", Encrypt_Fields.encrypt_field(ciudadS.getText().toString().trim()));
            js.put("municipio",Encrypt_Fields.encrypt_field( municipioS.getText().toString().trim() ));
            js.put("edificio", Encrypt_Fields.encrypt_field(edificio.getEditText().getText().toString().trim()));
            js.put("apartamento",Encrypt_Fields.encrypt_field( apartamento.getEditText().getText().toString().trim()));
            js.put("piso", Encrypt_Fields.encrypt_field(piso.getEditText().getText().toString().trim()));
            js.put("puntoReferencia", Encrypt_Fields.encrypt_field(casa.getEditText().getText().toString().trim()));
            js.put("casa", Encrypt_Fields.encrypt_field(edificio.getEditText().getText().toString().trim()));
            js.put("calle", Encrypt_Fields.encrypt_field(calle_avenida.getEditText().getText().toString().trim()));
            js.put("usuario", Encrypt_Fields.encrypt_field(username.getEditText().getText().toString().trim()));
            js.put("password", Encrypt_Fields.encrypt_field(contrasena.getEditText().getText().toString().trim()));
            Log.e("LATITUD EN JSON", "ES "+ myMarker.latitude);
            // myMarker is only ever assigned new LatLng objects, so the coordinates always come
            // from it, and they are "0.0" when no location was chosen.
            js.put("latitud", myMarker != null ? Encrypt_Fields.encrypt_field(Double.toString(myMarker.latitude)) : Encrypt_Fields.encrypt_field( ""));
            js.put("longitud", Encrypt_Fields.encrypt_field(myMarker != null ? Double.toString(myMarker.longitude) : ""));
            // The dd/MM/yyyy text is split on "/" and sent as yyyy/MM/dd, e.g. "05/03/Y" becomes
            // "Y/03/05"; this needs three parts, which the validateFecha gate on submit ensures
            // because only the picker fills the field.
            String fechas[]=fecha.getEditText().getText().toString().split( "/" );
            js.put("fechaNacimiento",Encrypt_Fields.encrypt_field( fechas[2]+"/"+fechas[1]+"/"+fechas[0]) );
            js.put("estadoId",Encrypt_Fields.encrypt_field( estadoid ));
            js.put("ciudadId", Encrypt_Fields.encrypt_field(ciudadid));
            js.put("municipioId",Encrypt_Fields.encrypt_field( municipioid));
            js.put("urbanizacion",Encrypt_Fields.encrypt_field( urbanizacionT.getEditText().getText().toString().trim() ));
            // The photo is sent as plain Base64 and does not go through encrypt_field.
            js.put("fotoPerfil", foto);
            js.put("referido",Encrypt_Fields.encrypt_field( referido.getEditText().getText().toString().trim() ));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success and failure bodies are both JSON whose "M" field holds an encrypted message,
        // which is decrypted for display; a body that is not JSON only prints the stack trace,
        // after the loading dialog has been dismissed.
        RequestCallback callback= new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.i("MABRACA REGISTRO2","PASO");
                    // The loading dialog is dismissed first so it is never left behind the result
                    // dialog.
                    dialog.dismiss();
                    JSONObject respuestaJSON = new JSONObject(new String(s));
                    SweetAlertDialog pDialog= new SweetAlertDialog(Activity_Register.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Registro")
                            .setContentText(Encrypt_Fields.desencrypt_field(respuestaJSON.getString("M")))
                            .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Same exits as the back key: finish only when opened from
                                    // "dialogLogin", otherwise finish and open login.
                                    if (whereIgo.equals("dialogLogin")){
                                        finish();
                                    }else{
                                        finish();
                                        Intent intent=new Intent(getApplicationContext(), Activity_Login.class);
                                        startActivity(intent);
                                    }

                                }
                            });
                    pDialog.show();
                    // The success dialog can only be closed with its button, so one of the exits
                    // above always runs.
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    Button btn=pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                try {
                    Log.i("MABRACA REGISTRO","PASO");
                    dialog.dismiss();
                    JSONObject respuestaJSON = new JSONObject(new String(s));
                    String msg = Encrypt_Fields.desencrypt_field(respuestaJSON.getString("M"));

                  SweetAlertDialog pDialog =  new SweetAlertDialog(Activity_Register.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(msg)
                            .setConfirmButton("Reintentar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    pDialog.show();

                    Button btn=pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Register.this,R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void noConnect(String s) {
                // Connection failures show the handler's text as it is, without decryption.
                dialog.dismiss();
                SweetAlertDialog pDialog =  new SweetAlertDialog(Activity_Register.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(s)
                        .setConfirmButton("Reintentar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                pDialog.show();

                Button btn=pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Register.this,R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
            }




        };
        // Shown before the request starts and dismissed by whichever callback runs; during the
        // request it can also be closed by an outside tap, unlike its setup in onCreate.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // A new SSL context and OkHttp client are built for each request; the handler receives the
        // path and the JSON text.
        ContextSSL contextSSL=new ContextSSL();
        SSLContext ssl = contextSSL.context(Activity_Register.this);
        OkHttpClient httpClient = new HttpClientSSL().init(ssl,contextSSL);
        new DoCahsOutCashtHttpHandlerEncryp(callback, httpClient).execute(urlLogin, js.toString());
    }

    /**
     * Parses dd/MM/yyyy and counts whole years up to today; returns true from 18 up. A parse
     * failure or empty text counts as age 0, and a future date gives a negative age, so both
     * return false.
     */
    public Boolean validateAge(String date){
        int  edad=0;
        SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");

        try {
            Date fechaN= sdf.parse(date);
            //fd = fechaDada, ahoraParaTrabajo = fecha actual
            Calendar fd= Calendar.getInstance();
            fd.setTime(fechaN);

            Date ahora = Calendar.getInstance().getTime();
            Calendar ahoraParaTrabajo = Calendar.getInstance();
            ahoraParaTrabajo.setTime(ahora);

            // Example: someone born in August of year Y, checked in April of Y+18, gets 18 here
            // and then 17 after the month test below, so the result is false.
            edad = ahoraParaTrabajo.get(Calendar.YEAR) - fd.get(Calendar.YEAR);
            //Si aun no se cumple el mes o el dia del cumpleaños se resta un año
            if(fd.get(Calendar.MONTH) > ahoraParaTrabajo.get(Calendar.MONTH)){
                edad--;
            }else if(fd.get(Calendar.MONTH) == ahoraParaTrabajo.get(Calendar.MONTH) && fd.get(Calendar.DAY_OF_MONTH) > ahoraParaTrabajo.get(Calendar.DAY_OF_MONTH)){
                edad--;
            }
        } catch (Exception e) {
            Log.e(TAG, "El error es "+ e.toString());
            edad = 0;
        }
        if (edad>=18){
            return true;
        }else{
            return false;
        }

    }

    private void getDirections(){
        // Empty adapters give the four dropdowns something to show until the server's lists
        // arrive; spinners replaces them.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        estadoS.setAdapter(adapter);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        urbanizacionS.setAdapter(adapter2);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        adapter3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ciudadS.setAdapter(adapter3);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        adapter4.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        municipioS.setAdapter(adapter4);

        // The id prefix offers only V and E and starts on V; the false argument sets the text
        // without filtering the list.
        String[] prefix = new String[] { "V", "E" };
        ArrayAdapter<String> adapter5 = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, prefix);
        adapter5.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ci_prefix.setAdapter(adapter5);
        ci_prefix.setText("V", false);

        // Expected response: "urbanizaciones" with name and id, and "estados", each carrying its
        // own "ciudades" and "municipios". Names feed the dropdown lists and the name-to-id maps;
        // a missing key stops parsing at that point, after the main view was already shown, and
        // then spinners is not called.
        RequestCallback callBack=new RequestCallback() {
            @Override
            public void onSuccess(String msj) {
                try {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    mainView.setVisibility(View.VISIBLE);
                    JSONObject jsonObject=new JSONObject( msj );
                    JSONArray estados = jsonObject.getJSONArray( "estados" );
                    JSONArray urbanizacion = jsonObject.getJSONArray( "urbanizaciones" );
                    for (int i=0;i<urbanizacion.length();i++){
                        JSONObject urba = urbanizacion.getJSONObject( i );
                        urbanizacionList.add( urba.getString( "urbanizacion" ) );
                        urbanizacionH.put( urba.getString( "urbanizacion" ),urba.getString( "urbanizacionId" ) );
                    }
                    for (int i=0; i<estados.length();i++){
                        JSONObject estado = estados.getJSONObject( i );
                        estadosList.add(estado.getString( "estado" ));
                        estadoH.put(estado.getString( "estado" ),estado.getString( "estadoId" ));
                        JSONArray ciudades = estado.getJSONArray( "ciudades" );
                        ArrayList<String> lisCiuda= new ArrayList<String>();
                        for (int a=0;a<ciudades.length();a++){
                            JSONObject ciudad = ciudades.getJSONObject( a );
                            lisCiuda.add(ciudad.getString( "ciudad" ));
                            ciudadH.put( ciudad.getString( "ciudad" ),ciudad.getString( "ciudadId" ));
                        }
                        // Each state keeps its own city list, so picking a state can swap in just
                        // its cities.
                        estadociudad.put( estado.getString( "estado" ),lisCiuda );

                        JSONArray municipios = estado.getJSONArray( "municipios" );
                        ArrayList<String> lisMun= new ArrayList<>();
                        for (int m=0;m<municipios.length();m++){
                            JSONObject municip = municipios.getJSONObject( m );
                            lisMun.add(municip.getString( "municipio" ));
                            municipio.put( municip.getString( "municipio" ),municip.getString( "municipioId" ));

                        }
                        estadomunicipio.put( estado.getString( "estado" ),lisMun );
                    }
                    // The adapters are rebuilt only now, once every list is complete.
                    spinners();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msj) {
                // Failure and no-connection both replace the form with the error view.
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                Log.i("HTTP", "noConnect: "+ msj);
            }

            @Override
            public void noConnect(String msj) {
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                Log.i("HTTP", "noConnect: "+ msj);
            }
        };

        ContextSSL contextSSL=new ContextSSL();
        SSLContext ssl = contextSSL.context(Activity_Register.this);
        OkHttpClient httpClient = new HttpClientSSL().init(ssl, contextSSL);
        DoCahsOutCashtHttpHandler loginHTTP = new DoCahsOutCashtHttpHandler(callBack,httpClient);

        JSONObject js= new JSONObject();
        try {
            // The body only names the operation; the handler also receives "post" alongside the
            // path and body.
            js.put("oper","Opciones");
        } catch (JSONException e) {
            Log.e("ERROR","HACER JSON");
        }
        loginHTTP.execute("/Direccion", js.toString(), "post");
    }

    /**
     * Attaches the loaded lists to the state and neighbourhood dropdowns and sets the selection
     * handlers that turn a picked name into its id and load the dependent lists.
     */
    private void spinners(){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, estadosList);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        estadoS.setAdapter(adapter);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, urbanizacionList);
        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        urbanizacionS.setAdapter(adapter2);

        urbanizacionS.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The neighbourhood id is found by a case-insensitive name match over the whole
                // map; if names differ only by case, the last one iterated wins.
                for (Map.Entry<String,String> entry : urbanizacionH.entrySet()) {
                    if (entry.getKey().toLowerCase().equals(urbanizacionList.get(position).toLowerCase())){
                        urbanizacionid=entry.getValue();
                    }
                }
                Log.e("Urba2",urbanizacionid);
            }
        } );


        estadoS.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // City and municipality text is cleared so values from the previous state do not
                // stay next to the new one; their ids are not reset here.
                ciudadS.setText("");
                municipioS.setText("");
                for (Map.Entry<String,String> entry : estadoH.entrySet()) {
                        if (entry.getKey().toLowerCase().equals(estadosList.get(position).toLowerCase())){
                        estadoid=entry.getValue();
                    }
                }
                for (Map.Entry<String,ArrayList<String>> entry : estadociudad.entrySet()) {
                    if (entry.getKey().toLowerCase().equals(estadosList.get(position).toLowerCase())){
                        ciudadesList=entry.getValue();
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line, ciudadesList);
                        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        ciudadS.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                    }
                }
                for (Map.Entry<String,ArrayList<String>> entry : estadomunicipio.entrySet()) {
                    if (entry.getKey().toLowerCase().equals(estadosList.get(position).toLowerCase())){
                        municipioList=entry.getValue();
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line, municipioList);
                        adapter3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        municipioS.setAdapter(adapter3);
                        adapter3.notifyDataSetChanged();
                    }
                }
            }
        } );


        ciudadS.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // City and municipality ids use an exact, case-sensitive name match, unlike state
                // and neighbourhood.
                for (Map.Entry<String,String> entry : ciudadH.entrySet()) {
                    if (entry.getKey().equals(ciudadesList.get(position))){
                        ciudadid=entry.getValue();
                    }
                }
            }
        } );

        municipioS.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (Map.Entry<String,String> entry : municipio.entrySet()) {
                    if (entry.getKey().equals(municipioList.get(position))){
                        municipioid=entry.getValue();
                    }
                }
                for (Map.Entry<String,ArrayList<String>> entry : municipioParroquias.entrySet()) {
                    if (entry.getKey().equals(municipioList.get(position))){
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line, entry.getValue());
                        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    }
                }
            }
        } );

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the activity finishes here and opens login unless it came from
        // "dialogLogin"; super.onKeyDown still runs afterwards for every key.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (whereIgo.equals("dialogLogin")){
                finish();
            }else{
                finish();
                Intent intent=new Intent(getApplicationContext(), Activity_Login.class);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the updates requested in latitudlongitud and disconnects the location client, each
     * only if it was created.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }


    //Obtener la direccion actual
    private void getDireccionActual(){
        // With any location provider on, it prepares a GoogleApiClient, whose onConnected reads
        // the fused last location, and also queries LocationManager directly through
        // latitudlongitud; either path can fill the address.
        if ( isLocationServiceEnabled() ) {
            // When Play services are usable, any old client is disconnected and a new, unconnected
            // one is built, which the else branch below then connects.
            if (checkGooglePlayServices()) {
                if (googleApiClient != null) {
                    googleApiClient.disconnect();
                }
                buildGoogleApiClient();
            }
            // Without Play services and without an earlier client, a client is built here but not
            // connected on this call; a later tap reaches the connect branch.
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
            } else if (googleApiClient != null) {
                googleApiClient.connect();
            }

            // Si todo lo anterior esta perfecto obten latitud y longitud
            latitudlongitud();
        } else {
            // gps is only ever written here. The button gets its idle label back for a later try.
            gps = false;
            direccionActual.setEnabled( true );
            direccionActual.setText( "Utilizar ubicación actual" );
        }
    }

    /**
     * True when either the GPS or the network provider is enabled; an exception from either query
     * counts as disabled.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager lm = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
        }
        if(gps_enabled || network_enabled)
            return true;
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e( "PASO POR ", "AQIO" );
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Without fine or coarse location permission the whole activity finishes. With a last location
     * it geocodes it, moves myMarker, shows the static preview and then opens the map dialog
     * centred on that point.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION )
                        != PackageManager.PERMISSION_GRANTED) {
            finish();
        }else {
            android.location.Location l = LocationServices.FusedLocationApi.getLastLocation( googleApiClient );

            if ( l != null) {
                getNameDirection(l.getLatitude(), l.getLongitude());
                myMarker = new LatLng(l.getLatitude(), l.getLongitude());
                getMap(); // llamamos a la funcion que coloca el mapa
                dialogMapa();// llamamos a dialogo con mapa grande de referencia
            } else {
                // getLastLocation returns null when no recent fix is available; the user sees an
                // error dialog instead of the map.
                SweetAlertDialog pDialog=new SweetAlertDialog( Activity_Register.this, SweetAlertDialog.ERROR_TYPE )
                        .setTitleText( "Hubo un error localizando tu dirección" )
                        .setConfirmButton( "Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        } );
                pDialog.show();
                Button btn=pDialog.findViewById( R.id.confirm_button );
                btn.setBackgroundColor( ContextCompat.getColor( this,R.color.naranja_ubii ) );
                btn.setBackgroundResource( R.drawable.inputroundednaranja );
                TextView text = pDialog.findViewById( R.id.title_text);
                text.setTextSize( 12);
                // After a failed fix the button is enabled again with its idle label.
                direccionActual.setEnabled( true );
                direccionActual.setText( "Utilizar ubicación actual" );
            }
        }
    }


    /**
     * Asks the Geocoder for at most one address and passes its state, sub-admin area, locality and
     * street to setDirection. An empty result makes get(0) throw, and any exception, including one
     * from setDirection, lands in the catch, which only re-enables the button; myMarker then keeps
     * its old value because it is assigned last.
     */
    private void getNameDirection(Double latitude, Double longitud) {
        try {
            addresses = geocoder.getFromLocation(latitude, longitud, 1);
            Address obj = addresses.get(0);
            obj.getAddressLine(0);
            String estado, municipio, ciudad ,calle;
            estado=obj.getAdminArea();
            municipio=obj.getSubAdminArea();
            ciudad=obj.getLocality();
            calle=obj.getThoroughfare();
            setDirection(estado, municipio, ciudad , calle);
            myMarker = new LatLng( latitude, longitud );
        } catch (Exception e) {
            e.printStackTrace();
            direccionActual.setEnabled( true );
            direccionActual.setText( "Utilizar ubicacion actual" );
        }

    }

    /**
     * State names match ignoring case, and a match also swaps in that state's city and
     * municipality lists; municipality and city are matched exactly against every known name, not
     * only those of the state. When states are loaded, a null state name throws at toLowerCase,
     * and the caller's catch handles it.
     */
    private void setDirection(String estado, String municipios , String ciudades ,String calle){
        Log.i("DIR ","Estado "+estado+" Municipio "+municipios+" Ciudad "+ciudades+" calle "+calle );
        for (Map.Entry<String,String> entry : estadoH.entrySet()) {
            String newEst= entry.getKey();
            if (newEst.toLowerCase().equals(estado.toLowerCase())){
                estadoid=entry.getValue();
                // The text is set before the adapter is replaced; setText also fires textWatcher,
                // so the form is rebuilt.
                estadoS.setText( newEst );
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, estadosList);
                adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                estadoS.setAdapter(adapter);
                for (Map.Entry<String,ArrayList<String>> entry2 : estadociudad.entrySet()) {
                    if (entry2.getKey().toLowerCase().equals(estado.toLowerCase())){
                        ciudadesList=entry2.getValue();
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, ciudadesList);
                        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        ciudadS.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                    }
                }
                for (Map.Entry<String,ArrayList<String>> entry2 : estadomunicipio.entrySet()) {
                    if (entry2.getKey().toLowerCase().equals(estado.toLowerCase())){
                        municipioList=entry2.getValue();
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, municipioList);
                        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        municipioS.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                    }
                }
            }
        }
        for (Map.Entry<String,String> entry : municipio.entrySet()) {
            String newMun= entry.getKey();
            if (newMun.equals(municipios)){
                municipioid=entry.getValue();
                municipioS.setText( newMun );
            }
        }

        for (Map.Entry<String,String> entry : ciudadH.entrySet()) {
            String newCiu=  entry.getKey();
            if (newCiu.equals(ciudades)){
                ciudadid=entry.getValue();
                ciudadS.setText( newCiu );
            }
        }

        // A missing street keeps whatever street text is already there.
        if(calle != null){
            calle_avenida.getEditText().setText( calle );
        }
        // Ends the loading state that the current-location button started.
        direccionActual.setEnabled( true );
        direccionActual.setText( "Utilizar ubicacion actual" );
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e( "FAIL ", "FAILS" );
    }

    /**
     * Picks the best provider for coarse accuracy from all providers, disabled ones included
     * (false), reads its last known fix and also registers for updates, which onDestroy removes.
     */
    private void latitudlongitud(){

        // Se obtiene el servicio de localización del sistema
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Define un objeto Criteria con los parámetros por defecto
        Criteria criteria = new Criteria();
        //El nivel de la precisión, ACCURACY_FINE o otro
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //El requisito de la altitud (si se necesita/devuelve la altitud)
        criteria.setAltitudeRequired(false);
        //El requisito del ángulo (información relativa a la dirección)
        criteria.setBearingRequired(false);
        //El requisito de velocidad (si se necesita/devuelve la velocidad)
        criteria.setSpeedRequired(false);
        //El requisito si se necesita o no
        //dinero para usar el servicio.
        criteria.setCostAllowed(true);
        //El coste del uso sobre la energía
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        //Obtenemos el mejor proveedor
        String provider = locationManager.getBestProvider(criteria, false);
        // Si existe un proveedor, obtiene la localización
        if (provider != null && !provider.equals("")) {

            // Without fine or coarse location permission the method stops here, before reading or
            // registering anything.
            if (ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                // Sin permisos de localización no se continúa
                return;
            }
            // Obtengo la localicación por el proveedor
            Location location = locationManager.getLastKnownLocation(provider);
            // Updates come at most every 20000 ms and after at least 1 m of movement.
            locationManager.requestLocationUpdates(provider, 20000, 1, this);

            // Si la localización no es nula, la usamos.
            if (location != null) {
                getNameDirection(location.getLatitude(), location.getLongitude());

            } else {
                // This provider has no last known fix, so only an error dialog is shown here.
                SweetAlertDialog pDialog=new SweetAlertDialog( Activity_Register.this, SweetAlertDialog.ERROR_TYPE )
                        .setTitleText( "Hubo un error localizando tu dirección" )
                        .setConfirmButton( "Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        } );
                pDialog.show();
                Button btn=pDialog.findViewById( R.id.confirm_button );
                btn.setBackgroundColor( ContextCompat.getColor( this,R.color.naranja_ubii ) );
                btn.setBackgroundResource( R.drawable.inputroundednaranja );
                TextView text = pDialog.findViewById( R.id.title_text);
                text.setTextSize( 12);
            }
        }
    }

    /**
     * Builds a static map image URL with one red marker at myMarker, zoom 18 and 500×250 pixels,
     * loads it with Glide and reveals the preview that onCreate hid.
     */
    public void getMap() {
        if ( myMarker!= null ) {
            ImageView imgMap = findViewById( R.id.imageMap );
            String url ="http://maps.google.com/maps/api/staticmap?center=&" +
                    "markers=color:red%7Clabel:Tu ubicacion%7C" + myMarker.latitude + "," + myMarker.longitude + "&zoom=18&size=500x250&sensor=false&key="+apiKey;

            Glide.with(this).load(url).into(imgMap);
            findViewById( R.id.mapa ).setVisibility( View.VISIBLE );
        }

    }

    //Fuction to obtain center marker position.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // At each camera stop, a map delivered to this activity clears its overlays and logs the
        // centre; this listener does not change myMarker, unlike the one in dialogMapa.
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if(mMap != null) {
                    mMap.clear();
                }
                double lat = mMap.getCameraPosition().target.latitude;
                double lng = mMap.getCameraPosition().target.longitude;

                LatLng centerLatLng = new LatLng(lat,lng);

                Log.i("centerLat","Es "+lat);
                Log.i("centerLong","Es "+lng);

            }
        });
    }

    /**
     * Shared by the Play services error dialog and onActivityResult so the latter can recognise
     * that dialog's result.
     */
    private static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;

    //Pedir Servicios de Google
    private boolean checkGooglePlayServices() {
        // Returns true only on SUCCESS; otherwise it shows the standard resolution dialog and
        // returns false, so getDireccionActual keeps its existing client.
        int checkGooglePlayServices = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
            /*
             * Google Play Services is not available/ Get standard error dialog
             */
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                    checkGooglePlayServices, this,
                    REQUEST_CODE_RECOVER_PLAY_SERVICES);
            errorDialog.show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds a location-services client with this activity as both callbacks, without connecting
     * it.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Places is initialised once per process with the maps key; the search is limited to Venezuela
     * (VE) and asks for id, name and coordinates, and onPlaceSelected reads the coordinates.
     */
    private void autocomplete(){
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        Places.createClient(this);

        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // The search input inside the fragment is found by the Places library's own view id so its
        // text can be made smaller.
        EditText searchlayout = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        searchlayout.setTextSize(13);

        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        autocompleteFragment.setCountry("VE");

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i("Lugar seleccionado", "Place: " + place.getName() + ", " + place.getId());
                Log.i("Lugar seleccionado2", "Place: " + place.getLatLng());
                Toast.makeText(getApplicationContext(),place.getLatLng().latitude+" "+place.getLatLng().longitude,Toast.LENGTH_LONG).show();
                datosDireccion.setVisibility(View.VISIBLE);
                // Geocoding runs before dialogMapa so the map opens on the chosen place; if
                // geocoding throws, myMarker is not updated and the map opens on the previous
                // point.
                getNameDirection(place.getLatLng().latitude,place.getLatLng().longitude);
                dialogMapa();
            }

            @Override
            public void onError(@NonNull Status status) {
                Log.i("ERROR en bucar lugar", "An error occurred: " + status);
            }
        });

    }

    private GoogleMap gmap;
    /**
     * A full-screen map the user drags to fine-tune the address: each camera stop makes the centre
     * the new myMarker and geocodes it again. The dialog cannot be cancelled, so the accept button
     * is the only way out.
     */
    private void dialogMapa(){

        final Dialog dialogMap= new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogMap.setContentView(R.layout.dialog_map);
        dialogMap.show();
        dialogMap.setCanceledOnTouchOutside(false);
        dialogMap.setCancelable(false);

        MapView mMapView = (MapView) dialogMap.findViewById(R.id.map_view);
        // A MapView inside a dialog gets its lifecycle calls by hand: onCreate and onResume here,
        // onPause and onDestroy when the user accepts.
        MapsInitializer.initialize(this);
        mMapView = (MapView) dialogMap.findViewById(R.id.map_view);
        mMapView.onCreate(dialogMap.onSaveInstanceState());
        mMapView.onResume();

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                gmap = mMap;

                // Zoom stays at 17 or closer, and the camera starts on myMarker.
                gmap.setMinZoomPreference(17);
                gmap.moveCamera(CameraUpdateFactory.newLatLng(myMarker));
                gmap.getUiSettings().setZoomControlsEnabled(true);

                gmap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        if(gmap != null) {
                            gmap.clear();
                        }
                        double lat = gmap.getCameraPosition().target.latitude;
                        double lng = gmap.getCameraPosition().target.longitude;
                        // Because myMarker follows every stop, the last centre is what getMap and
                        // ws use.
                        myMarker =new LatLng(lat,lng);
                        getNameDirection(lat,lng);
                        Log.i("centerLat","Es "+lat);
                        Log.i("centerLong","Es "+lng);
                    }
                });

            }
        });



        Button btn = (Button)  dialogMap.findViewById(R.id.aceptar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static preview is refreshed with the final centre before the dialog closes
                // and the map is torn down.
                getMap();
                dialogMap.dismiss();
                MapView mapView = (MapView) dialogMap.findViewById(R.id.map_view);
                mapView.onPause();
                mapView.onDestroy();
            }
        });

    }

    /**
     * Called after a valid phone number is entered and before either address button acts, so the
     * keyboard does not cover the fields or dialogs that follow.
     */
    private void closeKeyboard()
    {   // this will give us the view
        // which is currently focus
        // in this layout
        View view = this.getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {

            // now assign the system
            // service to InputMethodManager
            InputMethodManager manager
                    = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            manager
                    .hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
        }
    }
}
