/*
 * Runs the cart checkout screen. It rebuilds the cart, the payment choices and the delivery mode
 * from the SharedPreferences files "info", "comida" and "direccion". It lets the user pick or
 * create a delivery address, or a pickup franchise, and then sends the order-prepare request and
 * hands its results to Activity_Carrito_Compras. onCreate calls menu() first because every later
 * step reads the fields it fills: delivery, user, comidaModel and the payment lists. The address
 * spinners are wired only after getDirections() loads the state, city, municipality and
 * urbanization catalog. A new address comes from the device location, a Places search or a map the
 * user drags; the map centre is reverse-geocoded and matched against that catalog to prefill the
 * address form, and nuevaDireccion stores the result on the server and in the cached user. The
 * public cart-editing methods rewrite the "comida" preference, recompute the dollar subtotal and
 * rebind the list.
 */
package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.ubiimarketp.Adapters.CarritoComprasAdapter;
import com.pridavex.ubiimarketp.Api.Request.DirectionCreateRequest;
import com.pridavex.ubiimarketp.Api.Request.DirectionOptionRequest;
import com.pridavex.ubiimarketp.Api.Request.OrderPrepareRequest;
import com.pridavex.ubiimarketp.Api.Response.DirectionCreateResponse;
import com.pridavex.ubiimarketp.Api.Response.DirectionOptionsResponse;
import com.pridavex.ubiimarketp.Api.Response.OrderPrepareResponse;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.CustomDialogClass;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.Direcciones;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.Model.MetodosDelivery;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.ModelData.Ciudad;
import com.pridavex.ubiimarketp.ModelData.Direction;
import com.pridavex.ubiimarketp.ModelData.Estados;
import com.pridavex.ubiimarketp.ModelData.Municipio;
import com.pridavex.ubiimarketp.ModelData.Product;
import com.pridavex.ubiimarketp.ModelData.Promotion;
import com.pridavex.ubiimarketp.ModelData.Urbanizacion;
import com.pridavex.ubiimarketp.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API client callbacks and the location listener, so the current-location
 * flow can register this activity directly with the client and the fused provider. onMapReady is
 * implemented here as well, while dialogMapa passes its own anonymous map callback.
 */
public class Activity_Carrito  extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Reassigned by pedidosList(); eliminarExtra, editarPedido and eliminarPedido also swap its
     * adapter after they change comidaModel.
     */
    private RecyclerView recyclerView;

    private static final String TAG = "ActivityCarrito";
    /**
     * Reassigned by several flows. Callbacks dismiss whichever loading dialog is current when
     * they run.
     */
    Dialog dialog;

    /**
     * Cart lines deserialized from the "comida" preference in menu(). Each entry is a product or a
     * promotion, with its extras in getChildren(). The edit methods change it in place and write
     * it back as JSON, and eliminarPedido(int) replaces it with the list the server returns.
     */
    private ArrayList<MenuRestaurantExtras> comidaModel;
    /**
     * Dollar subtotal as a German-formatted string with a leading "$", such as "$1.234,56", read
     * from the "subtotalDolar" preference. facebookEvents parses it back into a number.
     */
    private String subtotal;
    private String total;
    /**
     * Recreated rather than notified whenever the cart list changes; each instance receives this
     * activity and the comidaModel list current at that moment.
     */
    private CarritoComprasAdapter adapter;
    /**
     * Factory for the loading dialog. Each flow that shows a spinner asks it for a fresh Dialog
     * and stores that Dialog in dialog, so later callbacks dismiss the newest one.
     */
    DialogSplash dialogIns = new DialogSplash();
    /**
     * Form for a new address: alias, house, avenue, floor, apartment, reference, urbanization, and
     * the city, municipality and urbanization spinners. It is built once in onCreate. dialogMapa
     * shows it after the user accepts a map position, and informacionEnvio and nuevaDireccion
     * dismiss it.
     */
    private Dialog editDialog;
    public LinearLayout datosDireccion;
    /**
     * Address picker used only in email mode. dialogDireccion() creates it when the deliveries
     * list holds id "3", and featuresDialog() wires it each time it is shown for payment ids 12
     * and 16.
     */
    public AlertDialog dialogBuilderDireccion;
    /**
     * Last "tiempo" value returned by /InformacionEnvio; the same text is written to the
     * R.id.tiempo view.
     */
    public String tiempo;
    /**
     * Name of the payment type restored from the "pagoModel" preference, or empty. metodoDePago
     * puts it back into the payment spinner.
     */
    public String metodoG;
    /**
     * Franchise currently chosen for pickup, taken from franquiciasListS by spinner position.
     */
    public Direcciones direccionFranquiciaS;
    /**
     * Raw JSON read from the "franquiciaId" preference. informacionEnvio parses it as a JSON array
     * and sends it as direccionesFranquicias.
     */
    public String franquiciaCercana;
    /**
     * Display strings for the chosen delivery address and pickup franchise. confirmarPedido passes
     * one of the two as the DIRECCION extra, depending on the delivery field.
     */
    public String direccionMostrar;
    public String direccionMostrarPickup;
    /**
     * Static so that esVenmo() can hand out the view without a reference to the activity; it holds
     * the view of the most recently created instance.
     */
    public static TextView isVenmo;

    /**
     * Connected in onStart and disconnected in onStop when non-null. It is a different field from
     * googleApiClient, which is the client the current-location flow builds and connects.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last known fix from the fused provider, or the latest location update. onConnected opens the
     * map only when it is non-null.
     */
    private Location mLastLocation;
    /**
     * Built by createLocationRequest() and passed to the fused provider by startLocationUpdates().
     */
    private LocationRequest mLocationRequest;

    /**
     * Spinner of the user's saved address aliases. Its positions index user.getDirectionList(),
     * which is why every click handler calls get(position) on that list.
     */
    private MaterialBetterSpinner direciones;
    private MaterialBetterSpinner franquiciaS;

    /**
     * Delivery mode code read from the "metodoDelivery" preference. As the toasts and menu() show,
     * "2" is delivery to an address, "1" is pickup at a franchise and "3" is email delivery.
     * Switching the segmented control rewrites both this field and the preference.
     */
    private String delivery;
    /**
     * Delivery price string read from "pedidoEnvio" in menu().
     */
    private String deliveryPrecio;
    /**
     * Bottom sheets holding instructions for the restaurant and for the ubiitero. Their save and
     * close buttons only hide them, so the typed text stays in the views and confirmarPedido can
     * read it back with findViewById.
     */
    private AlertDialog instruccionesRes;
    private AlertDialog instruccionesUbii;

    /**
     * Spinners inside editDialog. spinners() binds them to the catalog, and setDirection prefills
     * them from the geocoded position.
     */
    private MaterialBetterSpinner urbanizacionS;
    private MaterialBetterSpinner ciudadS;
    private MaterialBetterSpinner municipioS;

    /**
     * Urbanization names from the options response, shared by all states. spinners() binds this
     * list, and getFilter searches it.
     */
    public ArrayList<String> urbanizacionList = new ArrayList<>();
    /**
     * City and municipality names of the current state. getDirections fills them for the saved
     * state, and setDirection replaces them with the lists of the geocoded state.
     */
    public ArrayList<String> ciudadesList = new ArrayList<>();
    public ArrayList<String> municipiosList = new ArrayList<>();
    public ArrayList<String> parroquiaList = new ArrayList<>();

    /**
     * City name to city id for the current state; the city spinner's listener looks ids up here.
     * municipio plays the same role for municipalities.
     */
    public HashMap<String, String> ciudad = new HashMap<>();
    public HashMap<String, String> municipio = new HashMap<>();
    /**
     * State name to state id for every state in the options response. setDirection matches the
     * geocoded state name against these keys, ignoring case.
     */
    public HashMap<String, String> estadoH = new HashMap<>();
    /**
     * For each state id, a map holding one entry whose key is the list of city names and whose
     * value is the matching name-to-id map. setDirection reads that entry through
     * keySet().iterator().next() and values().iterator().next(), so the entry must stay the only
     * one. esatdosIHM does the same for municipalities.
     */
    public HashMap<String, HashMap<ArrayList, HashMap>> esatdosIHC = new HashMap<>();
    public HashMap<String, HashMap<ArrayList, HashMap>> esatdosIHM = new HashMap<>();
    /**
     * Urbanization name to urbanization id, used by the urbanization spinner's listener.
     */
    public HashMap<String, String> urbanizacionH = new HashMap<>();

    /**
     * State id saved under "estado" in the "direccion" preferences. It chooses which state's
     * cities and municipalities getDirections makes current first.
     */
    private String estadoID;
    /**
     * State id of the last geocoded map position that matched estadoH; nuevaDireccion sends it as
     * the state of the new address.
     */
    private String estadoNuevaDireccion;
    /**
     * Id of the chosen delivery address, sent in the order-prepare request. informacionEnvio and
     * guardarDireccionEnvio set it.
     */
    public String direccionid = "";
    /**
     * Id of the chosen pickup franchise, set by guardarDireccionEnvioPickup. It is sent with the
     * order and, for pickup, also stored as "direccionId".
     */
    public String franquiciaId = "";

    /**
     * Pickup franchises from the "direccionFranquicias" preference. nombrefranquiciasListS holds
     * their urbanization names at the same indexes, so a spinner position selects the matching
     * franchise.
     */
    public ArrayList<Direcciones> franquiciasListS = new ArrayList<>();
    /**
     * Every payment type from the "tiposDePagos" preference, inactive ones included. The currency
     * spinner's dialog receives this full list.
     */
    public ArrayList<TiposDePago> pagosListS = new ArrayList<>();
    /**
     * Payment spinner rows in order: the dollar header, the active dollar methods, the bolívar
     * header, then the active bolívar methods. Spinner positions index this list.
     */
    ArrayList<TiposDePago> todos;

    public ArrayList<String> nombrefranquiciasListS = new ArrayList<>();
    /**
     * Order ids read from preferences and sent back in the order-prepare request; confirmarPedido
     * stores the new ones the server returns.
     */
    public String pedidoIdUSD;
    public String pedidoIdVES;

    /**
     * Reverse geocoder in the device locale; getNameDirection asks it for one address per map
     * position.
     */
    Geocoder geocoder;

    /**
     * Ids chosen or geocoded in the address form, sent by nuevaDireccion. They stay null until a
     * spinner pick or a geocoded match sets them.
     */
    public String ciudadid;
    public String municipioid;
    public String urbanizacionid;
    public LinearLayout complete;
    /**
     * Chooser between the current location, another place and closing. It is rebuilt on each edit
     * click, and the eligibility error in dialogMapa shows it again.
     */
    Dialog editElegir;

    /**
     * Request code for the full-screen Places search. onActivityResult handles only this code and
     * passes every other one to super.
     */
    static private int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Maps key read from resources and used to initialize Places.
     */
    private String apiKey;
    private AutocompleteSupportFragment autocompleteFragment;

    LocationManager location;
    /**
     * Set to false when getDireccionActual finds both location providers off.
     */
    Boolean gps;
    /**
     * Shared result flag of the address form. validateDialogDirection and the text watcher only
     * ever set it to false; the submit handler sets it back to true after each attempt.
     */
    Boolean validate = true;
    List<Address> addresses = new ArrayList<>();
    /**
     * Last text written by the tip formatter, such as "12,34".
     */
    public String current = "";
    /**
     * Email address typed in the email field. confirmarPedido reads it and sends it with the
     * order.
     */
    public String correoDestino = "";

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;
    /**
     * Point used for a new address. It starts at (0, 0). Location fixes, the Places result and
     * every stop of the map camera replace it, and nuevaDireccion sends it as latitude and
     * longitude.
     */
    private LatLng myMarker = new LatLng(0, 0);
    /**
     * Client for the current-location flow. buildGoogleApiClient() or getDireccionActual() builds
     * it, and it reports back through onConnected and onConnectionFailed.
     */
    private GoogleApiClient googleApiClient;
    /**
     * gmap is the map shown by dialogMapa; mMap is set only by the activity's own onMapReady.
     */
    private GoogleMap mMap;
    private GoogleMap gmap;
    /**
     * Delivery methods parsed from the "deliveries" preference in menu().
     */
    ArrayList<MetodosDelivery> deliveryLista = new ArrayList<>();
    /**
     * True when the deliveries list contains id "3". The email field then replaces the address
     * area, and delivery is forced to "3".
     */
    Boolean esCorreo;
    /**
     * Set once an address is chosen or created in email mode. featuresDialog's accept button
     * checks it together with the spinner text.
     */
    Boolean pasoTodoOkCorreo = false;

    /**
     * Payment type chosen in the spinner or restored from "pagoModel". Ids 12 and 16 trigger the
     * extra address step, and the id is sent with the order.
     */
    TiposDePago pago;
    Dialog dialogMap;
    /**
     * Active payment types split by getCurrency(): 0 goes to bolivares and 1 goes to dolares, and
     * getStatus() must be 1.
     */
    public ArrayList<TiposDePago> bolivares = new ArrayList<>();
    public ArrayList<TiposDePago> dolares = new ArrayList<>();
    /**
     * Static views reached by the static getters below. propinaTipo shows " $" or " Bs" beside the
     * tip, depending on the currency of the chosen payment.
     */
    public static TextView propinaTipo;
    public static MaterialBetterSpinner spinnerMoneda;
    public static MaterialBetterSpinner spinnerMetodo;
    /**
     * Empty item array. Both payment spinners receive it first, and metodoDePago then replaces the
     * method spinner's adapter.
     */
    private static final String[] metodoPago = new String[] {

    };

    /**
     * Fine and coarse location, requested together with request code 1.
     */
    private String[] permisos = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Value confirmarPedido writes under the "esPromo" preference.
     */
    private String esPromo;

    /**
     * Cached user read from the "user" entry of "info". nuevaDireccion appends new addresses to it
     * and saves it back through guardarUser.
     */
    private UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Hides the status bar for the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_carrito);
        apiKey = getResources().getString(R.string.google_maps_key);
        // These four views go into static fields so that the static getters can return them.
        propinaTipo = findViewById(R.id.tipoMoneda);
        spinnerMoneda = findViewById(R.id.spinner);
        spinnerMetodo = findViewById(R.id.spinnerMetodo);
        isVenmo = findViewById(R.id.venmo);
        // menu() must come first: it sets delivery, user, comidaModel, the payment lists and
        // metodoG, which every following call reads.
        menu();
        // Needs bolivares and dolares, filled by menu(), to build the payment list.
        modalMetodoPago();
        pedidosList();
        botones();

        // The loading dialog must exist before getDirections(), which shows it at once.
        dialog = dialogIns.dialogLoad(Activity_Carrito.this);
        dialog.setCanceledOnTouchOutside(false);

        geocoder = new Geocoder(this, Locale.getDefault());

        // The address form is built here, before getDirections(), because the options callback
        // binds its spinners and its submit button.
        editDialog = new Dialog(this);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.setContentView(R.layout.dialog_edit);
        editDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ciudadS = editDialog.findViewById(R.id.ciudad);
        municipioS = editDialog.findViewById(R.id.municipio);
        urbanizacionS = editDialog.findViewById(R.id.urbanizacion);

        TextInputEditText alias =  editDialog.findViewById(R.id.alias);
        TextInputEditText casa =  editDialog.findViewById(R.id.casa);
        TextInputEditText referencia =  editDialog.findViewById(R.id.referencia);
        TextInputEditText avenida = editDialog.findViewById(R.id.avenida);
        TextInputEditText urbanZacion = editDialog.findViewById(R.id.urbanizacionT);

        // One shared watcher re-validates whichever field changed, telling the fields apart by
        // their Editables.
        alias.addTextChangedListener(textWatcher);
        casa.addTextChangedListener(textWatcher);
        referencia.addTextChangedListener(textWatcher);
        avenida.addTextChangedListener(textWatcher);
        urbanZacion.addTextChangedListener(textWatcher);

        franquiciaS = findViewById(R.id.direccionesFranquiciasS);
        direciones = findViewById(R.id.direcciones);
        LinearLayout direccionesC = findViewById(R.id.direccionesEntrega);
        LinearLayout direccionesF = findViewById(R.id.direccionesFranquicias);
        MaterialBetterSpinner franquiciaSpinner = findViewById(R.id.direccionesFranquiciasS);
        LinearLayout linearLayoutPropina = findViewById(R.id.linearPropina);
        LinearLayout paraDelivery = findViewById(R.id.paraDelivery);
        // Asynchronous: the address listeners and form spinners are wired only when the options
        // response arrives with getR() equal to "0".
        getDirections();

        // Pickup mode hides the tip and address sections, shows the franchise picker and
        // preselects the first franchise, saving its id as both the nearby franchise and the
        // pickup address. get(0) needs at least one franchise in the "direccionFranquicias"
        // preference.
        if(delivery.equals("1")){
            linearLayoutPropina.setVisibility(View.GONE);
            direccionesC.setVisibility(View.GONE);
            direccionesF.setVisibility(View.VISIBLE);
            paraDelivery.setVisibility(View.GONE);
            TextView direction = findViewById(R.id.directionFranquiciaTextView);
            ArrayAdapter adapterFranquicia = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line,nombrefranquiciasListS);
            franquiciaSpinner.setAdapter(adapterFranquicia);
            franquiciaSpinner.setText(nombrefranquiciasListS.get(0));
            direccionFranquiciaS = franquiciasListS.get(0);
            guardarFranquicia(Integer.toString(direccionFranquiciaS.getDireccionId()));
            guardarDireccionEnvioPickup(Integer.toString(direccionFranquiciaS.getDireccionId()));
            // The pickup text joins building, street, urbanization, city and state with ". ". For
            // example, the fields "Torre A", "Calle 5", "Centro", "Ciudad", "Estado" give "Torre
            // A. Calle 5. Centro. Ciudad. Estado".
            direccionMostrarPickup = direccionFranquiciaS.getEdificio()+". "+direccionFranquiciaS.getCalle()+". "+ direccionFranquiciaS.getUrbanizacion() +". "+ direccionFranquiciaS.getCiudad()+". "+direccionFranquiciaS.getEstado();
            direction.setText(direccionMostrarPickup);

            // Later picks repeat the same three steps for the chosen position.
            franquiciaSpinner.setOnItemClickListener( new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    direccionFranquiciaS = franquiciasListS.get(position);
                    guardarFranquicia(Integer.toString(direccionFranquiciaS.getDireccionId()));
                    guardarDireccionEnvioPickup(Integer.toString(direccionFranquiciaS.getDireccionId()));
                    direccionMostrarPickup = direccionFranquiciaS.getEdificio()+". "+direccionFranquiciaS.getCalle()+". "+ direccionFranquiciaS.getUrbanizacion() +". "+ direccionFranquiciaS.getCiudad()+". "+direccionFranquiciaS.getEstado();
                    direction.setText(direccionMostrarPickup);
                }
            });
        }else if(delivery.equals("3"))
        {
            // Email mode: no tip, no address spinner and no franchise picker; only paraDelivery
            // stays visible.
            linearLayoutPropina.setVisibility(View.GONE);
            direccionesC.setVisibility(View.GONE);
            direccionesF.setVisibility(View.GONE);
            paraDelivery.setVisibility(View.VISIBLE);
        }
        else
        {
            // Delivery mode, which also covers an empty or unknown code. It shows the tip and the
            // address spinner filled with the user's aliases; direction() attaches the spinner's
            // click listener later.
            direccionesC.setVisibility(View.VISIBLE);
            direccionesF.setVisibility(View.GONE);
            paraDelivery.setVisibility(View.VISIBLE);
            linearLayoutPropina.setVisibility(View.VISIBLE);
            ArrayAdapter adapter = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line, user.getDirectionNames());
            direciones.setAdapter(adapter);
        }
        // The tip formatter is attached before the analytics event is logged.
        propina();
        facebookEvents();
    }


    /**
     * Logs the initiated-checkout event with the number of cart lines and the dollar subtotal.
     */
    private void facebookEvents() {

        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        Bundle params = new Bundle();
        // The content parameter carries the line count as text, for example "3" for three lines,
        // and NUM_ITEMS carries the same count as an int.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, Integer.toString(comidaModel.size()));
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, comidaModel.size());
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, 1);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");

        // The subtotal is parsed by taking the text after "$", removing thousands dots and turning
        // the decimal comma into a dot, so "$1.234,56" becomes 1234.56. A subtotal without "$"
        // makes split(...)[1] throw.
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, Float.parseFloat(subtotal.split("\\$")[1].replace(".","").replace(",",".")),params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects mGoogleApiClient only when it has been set; onStop disconnects it.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Formats the tip field while the user types, treating the digits typed so far as cents.
     */
    private void propina() {
        TextView propina = findViewById(R.id.propina);
        propina.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText view = findViewById(R.id.propina);
                // The watcher removes itself before setText and adds itself back afterwards.
                // Without that, setText would fire onTextChanged again and the method would keep
                // calling itself.
                view.removeTextChangedListener(this);

                // Removes euro signs, commas, dots, whitespace and '+' (every character in the
                // class is literal), so only the digits are left.
                String cleanString = s.toString().replaceAll("[€,.\\s+]","");
                // nothing left to format once every digit is deleted
                if (cleanString.isEmpty()) {
                    view.addTextChangedListener(this);
                    return;
                }
                // The digits are read as cents: typing "5" after "12,34" gives "12345", which
                // divided by 100 is 123.45.
                double parsed = Double.parseDouble(cleanString);

                // German currency format turns 123.45 into "123,45 €". Dropping the last two
                // characters removes the space and the euro sign, leaving "123,45".
                NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.GERMANY);
                String formatted = formatter.format((parsed/100));

                String cleanS = formatted.substring(0, formatted.length() - 2);

                current = cleanS;

                view.setText(current);
                // The cursor moves to the end so the next digit appends.
                view.setSelection(current.length());

                view.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        // Re-reads the preferences and rebuilds the cart list and the delivery switch each time
        // the screen returns, so changes made on other screens show up here.
        super.onResume();
        menu();
        pedidosList();
        changeSwicth();


        // In email mode the keyboard stays hidden, the email cursor stays hidden until the edit
        // button is pressed, and "metodoDelivery" is forced to "3".
        if(esCorreo){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            TextInputLayout correo = findViewById(R.id.correo);

            correo.getEditText().setCursorVisible(false);
            SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("metodoDelivery","3");
            editor.commit();
        }
    }
    /**
     * Puts the segmented control at position 0 when delivery is "2" and at position 1 otherwise,
     * then handles switching. Position 0 turns on delivery to a saved address and position 1 turns
     * on pickup. Each switch writes the new code to "metodoDelivery", which is the value
     * confirmarPedido reads and sends.
     */
    private void changeSwicth(){

        LinearLayout direccionesC2 = findViewById(R.id.direccionesEntrega);
        LinearLayout direccionesF2 = findViewById(R.id.direccionesFranquicias);
        MaterialBetterSpinner franquiciasSpinners = findViewById(R.id.direccionesFranquiciasS);
        LinearLayout linearLayoutPropina = findViewById(R.id.linearPropina);
        LinearLayout paraDelivery = findViewById(R.id.paraDelivery);

        SegmentedButtonGroup segmentedButtonGroup = findViewById(R.id.segmentedButtonGroup);
        Button ubiitero = findViewById(R.id.ubiiteroB);

        Log.e("DELIVERY 2 ", "ES "+ delivery);
        if(delivery.equals("2")){
            segmentedButtonGroup.setPosition(0, 0);
        }else{
            segmentedButtonGroup.setPosition(1, 0);
        }
        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                Log.e("POSICION","Es "+position);
                if(position==0){
                    TextView direction = findViewById(R.id.directionTextView);
                    // Rebinds the address spinner with the current aliases and replaces its click
                    // listener. The new listener saves the chosen index under "direccionIndice" in
                    // "comida", so direction() and featuresDialog can restore the choice later.
                    ArrayAdapter adapter2 = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line, user.getDirectionNames());
                    direciones.setAdapter(adapter2);
                    adapter2.setNotifyOnChange(true);
                    direccionesC2.setVisibility(View.VISIBLE);
                    direccionesF2.setVisibility(View.GONE);
                    paraDelivery.setVisibility(View.VISIBLE);
                    linearLayoutPropina.setVisibility(View.VISIBLE);
                    ubiitero.setVisibility(View.VISIBLE);
                    delivery = "2";
                    SharedPreferences pref = getSharedPreferences("info",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("metodoDelivery",delivery);
                    editor.commit();
                    Log.e("DELIVERY 3", "ES "+ delivery);
                    direciones.setOnItemClickListener( new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Direcciones dir = user.getDirectionList().get(position);
                            // Floor and apartment appear only when non-empty, followed by house,
                            // reference, urbanization, city and state. For example, floor "3", an
                            // empty apartment and house "Casa 7" give a string starting "3, Casa
                            // 7. ".
                            direccionMostrar = (dir.getPiso().equals("")?"":dir.getPiso()+", ")+(dir.getApartamento().equals("")?"":dir.getApartamento()+", ")+dir.getCasa()+". "+dir.getPuntoReferencia()+", "+dir.getUrbanizacion()+", "+dir.getCiudad()+", "+dir.getEstado();
                            direction.setText(direccionMostrar);
                            // informacionEnvio saves the address id and asks the server for the
                            // delivery time and the serving franchise.
                            informacionEnvio(dir);
                            SharedPreferences pref = getSharedPreferences("comida",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("direccionIndice",Integer.toString(position));
                            editor.commit();
                        }

                    });
                    Toast.makeText(getApplicationContext(),"Su método de compra es delivery",Toast.LENGTH_SHORT).show();
                }else{
                    // Pickup rebinds the franchise spinner, hides the delivery-only views and the
                    // ubiitero button, and preselects franchise 0, saving its id in the same two
                    // places onCreate does.
                    ArrayAdapter adapterFranquiciaSpinner = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line, nombrefranquiciasListS);
                    franquiciasSpinners.setAdapter(adapterFranquiciaSpinner);

                    linearLayoutPropina.setVisibility(View.GONE);
                    direccionesC2.setVisibility(View.GONE);
                    direccionesF2.setVisibility(View.VISIBLE);
                    paraDelivery.setVisibility(View.GONE);
                    ubiitero.setVisibility(View.GONE);

                    TextView direction = findViewById(R.id.directionFranquiciaTextView);
                    delivery = "1";
                    SharedPreferences pref = getSharedPreferences("info",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("metodoDelivery",delivery);
                    editor.commit();
                            Log.e("DELIVERY","ES 4 "+ delivery);
                        String name = nombrefranquiciasListS.get(0);
                        franquiciasSpinners.setText(name);
                        direccionFranquiciaS = franquiciasListS.get(0);
                        guardarFranquicia(Integer.toString(direccionFranquiciaS.getDireccionId()));
                    guardarDireccionEnvioPickup(Integer.toString(direccionFranquiciaS.getDireccionId()));
                    direccionMostrarPickup = direccionFranquiciaS.getEdificio()+". "+direccionFranquiciaS.getCalle()+". "+ direccionFranquiciaS.getUrbanizacion() +". "+ direccionFranquiciaS.getCiudad()+". "+direccionFranquiciaS.getEstado();
                    direction.setText(direccionMostrarPickup);

                    franquiciasSpinners.setOnItemClickListener( new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            direccionFranquiciaS = franquiciasListS.get(position);
                            guardarFranquicia(Integer.toString(direccionFranquiciaS.getDireccionId()));
                            guardarDireccionEnvioPickup(Integer.toString(direccionFranquiciaS.getDireccionId()));
                            direccionMostrarPickup = direccionFranquiciaS.getEdificio()+". "+direccionFranquiciaS.getCalle()+". "+ direccionFranquiciaS.getUrbanizacion() +". "+ direccionFranquiciaS.getCiudad()+". "+direccionFranquiciaS.getEstado();
                            direction.setText(direccionMostrarPickup);
                        }
                    });

                    Toast.makeText(getApplicationContext(),"Su método de compra es por pickup",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void direction () {
        // Wires the address section once the catalog has loaded. It restores the selected address,
        // attaches the alias spinner listener, and sets up the edit button and the form's submit
        // button.
        Log.e("DIRECCION SPINNER", "PASO QUI LEN" + user.getDirectionList().size());
        SharedPreferences pref = getSharedPreferences("info",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The user is read again from preferences, so addresses saved by nuevaDireccion are
        // included.
        user = gson.fromJson(pref.getString("user",""),UserModel.class);

        TextView direction = findViewById(R.id.directionTextView);

        // A user with exactly one saved address gets it selected automatically.
        if (user.getDirectionNames().size() == 1) {
            Direcciones dir = user.getDirectionList().get(0);
            direccionMostrar = (dir.getPiso().equals("") ? "" : dir.getPiso() + ", ") + (dir.getApartamento().equals("") ? "" : dir.getApartamento() + ", ") + dir.getCasa() + ". " + dir.getPuntoReferencia() + ", " + dir.getUrbanizacion() + ", " + dir.getCiudad() + ", " + dir.getEstado();
            direction.setText(direccionMostrar);
            informacionEnvio(dir);
            direciones.setText(dir.getAlias(),false);
        }


        SharedPreferences prefComida = getSharedPreferences("comida",Context.MODE_PRIVATE);
        String direccionIndice = prefComida.getString("direccionIndice","");
        Log.e("DIRECCION","Indice "+direccionIndice);

        // A saved index overrides that choice. It must still be a valid position in the user's
        // address list, or parseInt or get(...) throws.
        if (!direccionIndice.equals("")){

            Direcciones dir = user.getDirectionList().get( Integer.parseInt(direccionIndice));
            direccionMostrar = (dir.getPiso().equals("")?"":dir.getPiso()+", ")+(dir.getApartamento().equals("")?"":dir.getApartamento()+", ")+dir.getCasa()+". "+dir.getPuntoReferencia()+", "+dir.getUrbanizacion()+", "+dir.getCiudad()+", "+dir.getEstado();
            direction.setText(direccionMostrar);
            informacionEnvio(dir);
            direciones.setText(dir.getAlias(),false);
        }

        direciones.setOnItemClickListener( new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Direcciones dir = user.getDirectionList().get(position);
                direccionMostrar = (dir.getPiso().equals("")?"":dir.getPiso()+", ")+(dir.getApartamento().equals("")?"":dir.getApartamento()+", ")+dir.getCasa()+". "+dir.getPuntoReferencia()+", "+dir.getUrbanizacion()+", "+dir.getCiudad()+", "+dir.getEstado();
                direction.setText(direccionMostrar);
                informacionEnvio(dir);
                SharedPreferences prefComida = getSharedPreferences("comida",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefComida.edit();
                editor.putString("direccionIndice",Integer.toString(position));
                editor.commit();
            }

        });

        Button edit = findViewById(R.id.editar);
        // The edit button opens the chooser: "actual" locates the device, "otra" shows the inline
        // Places search, and close only dismisses the chooser.
        edit.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                editElegir = new Dialog(view.getContext());
                editElegir.setCanceledOnTouchOutside(true);
                editElegir.setContentView(R.layout.dialog_elegir_tipo_direccion);
                editElegir.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                editElegir.show();

                Button close = editElegir.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editElegir.dismiss();
                    }
                });
                Button actual = editElegir.findViewById(R.id.actual);
                actual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editElegir.dismiss();

                        // A fresh loading dialog replaces dialog; getDireccionActual, onConnected
                        // or the map callback closes it.
                        dialog = dialogIns.dialogLoad(Activity_Carrito.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        getDireccionActual();
                    }
                });
                Button otra = editElegir.findViewById(R.id.otra);
                otra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editElegir.dismiss();
                        // Shows the layout that holds the autocomplete fragment; the submit
                        // handler hides it again after a valid submit.
                        LinearLayout linearLayout = findViewById(R.id.autocomplete);
                        linearLayout.setVisibility(View.VISIBLE);
                        autocomplete();

                    }
                });
            }
        });

        Button aceptarBtn = editDialog.findViewById(R.id.submitBtn);
        // Because validateDialogDirection only lowers validate, the flag is read right after the
        // call and then set back to true whatever the outcome.
        aceptarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateDialogDirection();
                if(validate){
                    LinearLayout linearLayout = findViewById(R.id.autocomplete);
                    linearLayout.setVisibility(View.GONE);
                    nuevaDireccion();
                }
                validate=true;
            }
        });
    }


    /**
     * Checks alias, house or building, urbanization and reference for empty text. It shows an
     * error on the layout of each empty field and clears the error otherwise; the avenue field is
     * not checked. The returned validate also reflects earlier failures, because this method never
     * sets it to true.
     */
    private boolean validateDialogDirection(){
        TextInputLayout aliasDireccion = editDialog.findViewById(R.id.aliasDireccion);
        TextInputEditText alias = editDialog.findViewById(R.id.alias);

        TextInputLayout casaEdificio = editDialog.findViewById(R.id.casaEdificio);
        TextInputEditText casa = editDialog.findViewById(R.id.casa);

        TextInputLayout avenidaCalle = editDialog.findViewById(R.id.avenidaCalle);
        TextInputEditText avenida = editDialog.findViewById(R.id.avenida);

        TextInputLayout referenciaCalle = editDialog.findViewById(R.id.referenciaCalle);
        TextInputEditText referencia = editDialog.findViewById(R.id.referencia);

        TextInputLayout urban = editDialog.findViewById(R.id.urban);
        TextInputEditText urbanZacion = editDialog.findViewById(R.id.urbanizacionT);

        if (alias.getText().toString().equals("")){
            aliasDireccion.setErrorEnabled(true);
            aliasDireccion.setError("Ingrese alias válido.");
            validate=false;
        } else
        {
            aliasDireccion.setErrorEnabled(false);
        }

        if (casa.getText().toString().equals("")){
            casaEdificio.setErrorEnabled(true);
            casaEdificio.setError("Ingrese casa/edificio válido.");
            validate=false;
        } else{
            casaEdificio.setErrorEnabled(false);
        }

        if (urbanZacion.getText().toString().equals("")){
            urban.setErrorEnabled(true);
            urban.setError("Ingresa una urbanización válida.");
            validate=false;
        } else{
            urban.setErrorEnabled(false);
        }

        if (referencia.getText().toString().equals("")){
            referenciaCalle.setErrorEnabled(true);
            validate = false;
            referenciaCalle.setError("Ingrese un lugar de referencia válido.");
        } else{
            referenciaCalle.setErrorEnabled(false);
        }
        return validate;
    }

    /**
     * Shared by five fields of the address form. afterTextChanged finds the field that changed by
     * comparing the hashCode of each field's Editable with that of the one passed in, then shows
     * or clears that field's error. The avenue field has no branch of its own.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            TextInputLayout aliasDireccion = editDialog.findViewById(R.id.aliasDireccion);
            TextInputEditText alias = editDialog.findViewById(R.id.alias);

            TextInputLayout casaEdificio = editDialog.findViewById(R.id.casaEdificio);
            TextInputEditText casa = editDialog.findViewById(R.id.casa);

            TextInputLayout avenidaCalle = editDialog.findViewById(R.id.avenidaCalle);
            TextInputEditText avenida = editDialog.findViewById(R.id.avenida);

            TextInputLayout referenciaCalle = editDialog.findViewById(R.id.referenciaCalle);
            TextInputEditText referencia = editDialog.findViewById(R.id.referencia);

            TextInputLayout urban = editDialog.findViewById(R.id.urban);
            TextInputEditText urbanZacion = editDialog.findViewById(R.id.urbanizacionT);


            if (alias.getText().hashCode() == editable.hashCode()){
                if (alias.getText().toString().equals("")){
                    Log.e("ERROR ", "ALIAS");
                    aliasDireccion.setErrorEnabled(true);
                    aliasDireccion.setError("Ingrese alias válido.");
                    validate=false;
                } else
                {
                    aliasDireccion.setErrorEnabled(false);
                }
            }
            else if (casa.getText().hashCode() == editable.hashCode()){
                if (casa.getText().toString().equals("")){
                    casaEdificio.setErrorEnabled(true);
                    casaEdificio.setError("Ingrese casa/edificio válido.");
                    validate=false;
                } else{
                    casaEdificio.setErrorEnabled(false);
                }
            }else if (urbanZacion.getText().hashCode() == editable.hashCode()){
                if (urbanZacion.getText().toString().equals("")){
                    urban.setErrorEnabled(true);
                    urban.setError("Ingresa una urbanización válida.");
                    validate=false;
                } else{
                    urban.setErrorEnabled(false);
                }
            }
            else if (referencia.getText().hashCode() == editable.hashCode()){
                if (referencia.getText().toString().equals("")){
                    referenciaCalle.setErrorEnabled(true);
                    validate = false;
                    referenciaCalle.setError("Ingrese un lugar de referencia válido.");
                } else{
                    referenciaCalle.setErrorEnabled(false);
                }
            }
        }
    };

    /**
     * Creates the address typed in editDialog on the server. When getR() is "0", it adds the
     * address to the cached user, selects it and saves its id for the order.
     */
    private void nuevaDireccion () {

        TextView direction = findViewById(R.id.directionTextView);
        TextInputEditText alias = editDialog.findViewById(R.id.alias);
        TextInputEditText casa = editDialog.findViewById(R.id.casa);
        TextInputEditText avenida =  editDialog.findViewById(R.id.avenida);
        TextInputEditText piso =  editDialog.findViewById(R.id.piso);
        TextInputEditText apartamento = editDialog.findViewById(R.id.apto);
        TextInputEditText referencia = editDialog.findViewById(R.id.referencia);
        TextInputEditText urban = editDialog.findViewById(R.id.urbanizacionT);

        editDialog.dismiss();
        dialog.show();

        // The arguments follow the DirectionCreateRequest constructor. The house text is passed in
        // two positions, once after the apartment and once after the avenue.
        DirectionCreateRequest dic = new DirectionCreateRequest(
                "Agregar",
                Integer.toString(user.getId()),
                alias.getText().toString(),
                myMarker != null? Double.toString(myMarker.latitude):"", //latitud
                myMarker != null? Double.toString(myMarker.longitude):"", //longitud
                estadoNuevaDireccion,
                municipioid,
                ciudadid,
                urban.getText().toString(),
                piso.getText().toString(),
                apartamento.getText().toString(),
                casa.getText().toString(),
                avenida.getText().toString(),
                casa.getText().toString(),
                referencia.getText().toString());

        Log.e("REQUEST", "Es " + new Gson().toJson(dic));

        HttpClientSSL.getInterface(this).directionCreate(dic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DirectionCreateResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull DirectionCreateResponse directionCreateResponse) {
                        Log.e(TAG, "DirectionCreateResponse " + directionCreateResponse.getR());
                        Log.e(TAG, new Gson().toJson(directionCreateResponse));

                        // The loading dialog closes on every response, before the result is
                        // checked.
                        dialog.dismiss();
                        // aqui guardar direccion id para pedido
                        if(directionCreateResponse.getR().equals("0")) {
                            // Copies the server's Direction into the app's Direcciones model field
                            // by field.
                            Direcciones directionNew = new Direcciones();
                            Direction direccion = directionCreateResponse.getDireccion();
                            directionNew.setAlias(direccion.getAlias());
                            directionNew.setEstado(direccion.getEstado());
                            directionNew.setMunicipio(direccion.getMunicipio());
                            directionNew.setCasa(direccion.getCasa());
                            directionNew.setCiudad(direccion.getCiudad());
                            directionNew.setCalle(direccion.getCalle());
                            directionNew.setReferencia(direccion.getPuntoReferencia());
                            directionNew.setEdificio(direccion.getEdificio());
                            directionNew.setDireccionId(Integer.parseInt(direccion.getDireccionId()));
                            directionNew.setEstadoId(direccion.getEstadoId());
                            directionNew.setMunicipioId(direccion.getMunicipioId());
                            directionNew.setCiudadId(direccion.getCiudadId());
                            directionNew.setPiso(direccion.getPiso());
                            directionNew.setApartamento(direccion.getApartamento());
                            directionNew.setUrbanizacionId(direccion.getUrbanizacionId());
                            directionNew.setUrbanizacion(direccion.getUrbanizacion());
                            directionNew.setDireccionId(Integer.parseInt(direccion.getDireccionId()));

                            // The cast expects getDirectionList() to return an ArrayList.
                            // Appending and then saving through guardarUser keeps the "user"
                            // preference in step with the spinner, whose positions index this
                            // list.
                            ArrayList<Direcciones> lista = (ArrayList<Direcciones>) user.getDirectionList();
                            lista.add(directionNew);
                            user.setDirectionList(lista);
                            guardarUser(user);

                            Log.e("Direccion", "1 id " + direccion.getDireccionId());
                            // Saves the new id as the delivery address with distance "0.00".
                            guardarDireccionEnvio(direccion.getDireccionId(), "0.00");
                            Log.e("Direccion", "2 id " + direccionid);

                            ArrayAdapter adapter2 = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, user.getDirectionNames());
                            direciones.setAdapter(adapter2);
                            adapter2.notifyDataSetChanged();

                            SharedPreferences prefComida = getSharedPreferences("comida",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefComida.edit();
                            // The new address is the last alias, so its index is size - 1; with
                            // three addresses after the add, "2" is stored.
                            editor.putString("direccionIndice",Integer.toString(user.getDirectionNames().size()-1));
                            editor.commit();

                            Log.e("Direccion", "3 id " + direccionid);

                            String nombre = user.getDirectionNames().get(user.getDirectionNames().size() - 1);
                            direciones.setText(nombre, false);
                            // This display string joins the parts with ". " rather than the ", "
                            // used by the spinner handlers.
                            direccionMostrar = (directionNew.getPiso().equals("") ? "" : directionNew.getPiso() + ". ") + (directionNew.getApartamento().equals("") ? "" : directionNew.getApartamento() + ". ") + directionNew.getCasa() + ". " + directionNew.getPuntoReferencia() + ". " + directionNew.getUrbanizacion() + ". " + directionNew.getCiudad() + ". " + directionNew.getEstado();
                            direction.setText(direccionMostrar);

                            // Payment ids 12 and 16 reopen the email-mode address dialog so the
                            // user confirms the new address there. featuresDialog must follow
                            // show(), because the dialog's views exist only once it has been
                            // shown.
                            if (pago != null) {
                                if(pago.getId() == 12 || pago.getId() == 16 ){
                                    dialogBuilderDireccion.show();
                                    featuresDialog();
                                    Log.e("Direccion", "mostrar " + direccionMostrar);
                                    TextView directionDialog =  dialogBuilderDireccion.findViewById(R.id.directionTextView);
                                    directionDialog.setText(direccionMostrar);
                                    MaterialBetterSpinner direccionesDialog =  dialogBuilderDireccion.findViewById(R.id.direcciones);
                                    direccionesDialog.setText(nombre, false);
                                }
                            }

                            Log.e("Direccion", "id " + direccionid);
                            // Lets the email-mode accept button go ahead.
                            pasoTodoOkCorreo = true;
                        } else {
                            // When the result is not "0", getM() becomes the alert title, and the
                            // address spinner and text are cleared.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Carrito.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(directionCreateResponse.getM())
                                    .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                            sweetAlertDialog.setCancelable(false);
                            Button button = sweetAlertDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(Activity_Carrito.this, R.color.naranja_ubii));
                            button.setBackgroundResource(R.drawable.inputroundednaranja);
                            button.setTextSize(12);

                            TextView title = sweetAlertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);
                            direction.setText("");
                            direciones.setText("");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parsing errors only close the spinner and show a toast;
                        // nothing is saved.
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Hubo error al conectarse con el servidor. Intente nuevamente",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the screen state from preferences: the delivery mode, the user, the saved state id,
     * the cart, the previous order ids, the saved payment, the franchises, the payment types,
     * totals and the delivery methods. It also fills the subtotal and wallet views and, when the
     * deliveries include id "3", switches the screen to email mode.
     */
    private void menu(){

        SharedPreferences pref = getSharedPreferences("info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stays empty when no mode was saved; onCreate then takes its delivery branch.
        delivery = pref.getString("metodoDelivery","");
        Gson gson = new Gson();
        user = gson.fromJson(pref.getString("user",""),UserModel.class);

        SharedPreferences prefDireccion = getSharedPreferences("direccion",Context.MODE_PRIVATE);
        estadoID = prefDireccion.getString("estado","");

        Log.e("Estado", "ID carrito es " + estadoID);

        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        String json;

        json = prefName.getString("comida", "");
        pedidoIdUSD = prefName.getString("pedidoIdUSD", "");
        pedidoIdVES = prefName.getString("pedidoIdVES", "");

        Gson gson1 = new Gson();
        Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>(){}.getType();
        // Skipped when no cart is stored, which leaves comidaModel unchanged. The log loop reads
        // the first line's children, so a stored empty list throws here.
        if (!json.isEmpty()){
            comidaModel = gson1.fromJson(json, type);

            for (MenuRestaurantExtras model: comidaModel.get(0).getChildren()){
                Log.e("Hijos" , "es "+ model.getIdDetalle());
            }
        }

        // Gson returns null for an empty "pagoModel", which leaves metodoG empty and pago
        // unchanged.
        TiposDePago pagoModel = new Gson().fromJson(prefName.getString("pagoModel", ""), TiposDePago.class);

        metodoG = "";
        if(pagoModel!=null) {
            metodoG = pagoModel.getName();
            pago = pagoModel;
        }

        // TIPOS DE FRANQUICIA

        String jsons = prefName.getString("direccionFranquicias","");
        Gson gsons = new Gson();


        // The names shown in the franchise spinner are the franchises' urbanization names. The
        // name list is cleared first, so repeated calls do not duplicate it.
        if (!jsons.isEmpty()){
            franquiciasListS = gsons.fromJson(jsons, new TypeToken<ArrayList<Direcciones>>(){}.getType());
            nombrefranquiciasListS.clear();
            for (Direcciones direccion : franquiciasListS)
            {
                nombrefranquiciasListS.add(direccion.getUrbanizacion());
            }
        }

        String jsonStringPago = prefName.getString("tiposDePagos","");
        Gson gsonPago = new Gson();
        if(!jsonStringPago.isEmpty()){
            pagosListS = gsonPago.fromJson(jsonStringPago, new TypeToken<ArrayList<TiposDePago>>(){}.getType());
            for(TiposDePago pagoModelLog : pagosListS){
                Log.e("Tipos de pagos" , "es "+pagoModelLog.getName());
            }
        }

        // Only active entries (status 1) are offered; currency 0 goes to bolívares, 1 goes to
        // dólares, and any other currency is left out.
        for (TiposDePago billete : pagosListS){
            if(billete.getCurrency() == 0 && billete.getStatus() == 1){
                bolivares.add(billete);
            }else if(billete.getCurrency() == 1 && billete.getStatus() == 1){
                dolares.add(billete);
            }
        }

        total = prefName.getString("total", "");
        subtotal = prefName.getString("subtotalDolar", "");

        TextView monto = findViewById(R.id.montoWallet);
        // The wallet balance starts in dollars; choosing a bolívar method later switches it to
        // getSaldoBs().
        monto.setText(user.getSaldo());

        TextView subt = findViewById(R.id.subtotal);
        subt.setText(subtotal);

        deliveryPrecio = prefName.getString("pedidoEnvio", "");

        franquiciaCercana = prefName.getString("franquiciaId", "");

        String deliveries = prefName.getString("deliveries", "");

         esCorreo = false;
        // An empty or malformed "deliveries" string throws JSONException before any view is
        // touched, so esCorreo stays false and the layouts keep their XML visibility.
        try {
            JSONArray jsonArray = new JSONArray(deliveries);
            LinearLayout tipoC = findViewById(R.id.direccionLinear);
            LinearLayout tipoF = findViewById(R.id.correoLinear);
            tipoC.setVisibility(View.VISIBLE);
            tipoF.setVisibility(View.GONE);
            // Any entry with deliveryId "3" turns on email mode. It prefills the user's email,
            // swaps the address block for the email block, shows the restaurant instructions
            // button, hides the ubiitero one and creates the email-mode address dialog.
            for(int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MetodosDelivery m = new MetodosDelivery(
                        jsonObject.getString("deliveryId"),
                        jsonObject.getString("tipoDelivery")
                );
                deliveryLista.add(m);

                if(m.getDeliveryId().equals("3"))
                {
                    TextInputLayout correo = findViewById(R.id.correo);
                    correo.getEditText().setText(user.getEmail());
                    Button ubi = findViewById(R.id.ubiiteroB);
                    ubi.setVisibility(View.GONE);
                    Button res = findViewById(R.id.restauranteB);
                    res.setVisibility(View.VISIBLE);
                    tipoC.setVisibility(View.GONE);
                    tipoF.setVisibility(View.VISIBLE);
                    esCorreo = true;
                    delivery = "3";
                    dialogDireccion();
                }
            }
        } catch (JSONException e)
        {
            Log.e("Error", "Error al obtener metodos de Delivery "+ e.getMessage());
        }
    }

    private void dialogDireccion(){

        // Only creates the dialog and sets its view; featuresDialog attaches the listeners after
        // each show().
        dialogBuilderDireccion = new AlertDialog.Builder(Activity_Carrito.this).create();
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_direccion, null);
        dialogBuilderDireccion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBuilderDireccion.setView(dialogLayout);
    }

    private void guardarUser(UserModel user){
        // Serializes the whole user, address list included, under "user" in "info"; menu(),
        // direction() and confirmarPedido read it back.
        SharedPreferences pref = getSharedPreferences("info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String json = new Gson().toJson(user);
        editor.putString("user",json);
        editor.commit();
    }
    private void guardarFranquicia(String id) {
        // Stores the id under "franquiciaIdCerca" in "comida", overwriting any earlier value.
        // Pickup choices, the /InformacionEnvio reply and the order-prepare reply all write here.
        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        Gson gson1 = new Gson();
        editor.putString("franquiciaIdCerca",id);
        editor.commit();
    }

    private void guardarDireccionEnvio(String direccionId,String distancia) {
        // Keeps the field and the "direccionId" and "distanciaDelivery" preferences together;
        // every caller in this class passes "0.00" as the distance.
        direccionid = direccionId;
        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        editor.putString("direccionId",direccionid);
        editor.putString("distanciaDelivery",distancia);
        editor.commit();
    }


    private void guardarDireccionEnvioPickup(String id) {
        // Pickup counterpart: it saves the franchise address id under "direccionIdPickUp" and
        // blanks "distanciaPickup".
        franquiciaId = id;
        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        editor.putString("direccionIdPickUp",franquiciaId);
        editor.putString("distanciaPickup","");
        editor.commit();
    }

    /**
     * Static accessors for the views stored in onCreate. They return the views of the most
     * recently created instance, or null before any onCreate has run.
     */
    public static MaterialBetterSpinner getSpinner(){
        return spinnerMoneda;
    }
    public static TextView esVenmo(){ return isVenmo;}
    public static MaterialBetterSpinner getSpinnerMetodo(){
        return spinnerMetodo;
    }

    private void modalMetodoPago(){

        // Both payment spinners are first bound to the empty metodoPago array. The currency
        // spinner is hidden, but a touch on it still opens CustomDialogClass with the full
        // pagosListS. metodoDePago() replaces the method spinner's adapter straight away.
        ArrayAdapter adapterM = new ArrayAdapter(Activity_Carrito.this,
                android.R.layout.simple_dropdown_item_1line,
                metodoPago);

        spinnerMoneda.setAdapter(adapterM);
        spinnerMoneda.setOnTouchListener(spinnerOnTouch);
        spinnerMoneda.setVisibility(View.GONE);

        ArrayAdapter adapter = new ArrayAdapter(Activity_Carrito.this,  android.R.layout.simple_dropdown_item_1line,  metodoPago);
        spinnerMetodo.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        metodoDePago();
    }

    private void metodoDePago(){
        // Builds the payment list with a header row for each currency and binds it to the method
        // spinner with custom rows. Picking a row stores it in pago and switches the currency
        // label and wallet balance.
        todos = new ArrayList<>();

        // Header rows: id 101 makes isEnabled refuse them, and status 0 makes getView draw them
        // bold in dark grey.
        TiposDePago tipoDivisa = new TiposDePago();
        tipoDivisa.setName("Bolívares");
        tipoDivisa.setId(101);
        tipoDivisa.setImage("");
        tipoDivisa.setStatus(0);

        TiposDePago tipoDivisaEUA = new TiposDePago();
        tipoDivisaEUA.setName("Dólares");
        tipoDivisaEUA.setId(101);
        tipoDivisaEUA.setImage("");
        tipoDivisaEUA.setStatus(0);

        // The order matters because click positions index this list. With two dollar methods,
        // position 3 is the "Bolívares" header and position 4 is the first bolívar method.
        todos = new ArrayList<>();
        todos.add(tipoDivisaEUA);
        todos.addAll(dolares);
        todos.add(tipoDivisa);
        todos.addAll(bolivares);

        ArrayAdapter adapterMetodo = new ArrayAdapter<TiposDePago>(Activity_Carrito.this, R.layout.select_dialog_item_withimage, R.id.text1, todos){


            @Override
            public boolean isEnabled(int position) {
                // Ids 100 and 101 cannot be picked; the two headers built above use 101.
                return todos.get(position).getId() != 100 && todos.get(position).getId() != 101;
            }

            @Override
            public View getDropDownView(int position, View convertView,  ViewGroup parent) {
                // Reuse getView() to avoid code duplication
                return getView(position, convertView, parent);
            }

            @SuppressLint("WrongConstant")
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.select_dialog_item_withimage, parent, false);

                TextView textViewName =  view.findViewById(R.id.text1);
                ImageView imageViewFlag =  view.findViewById(R.id.icon);

                TiposDePago currentItem =  todos.get(position);
                textViewName.setText(currentItem.getName());
                textViewName.setTextSize(13);

                if(currentItem.getImage() == null || currentItem.getImage().equals("")){
                    textViewName.setCompoundDrawables(null, null, null, null);
                } else{
                    Glide.with(Activity_Carrito.this).load(currentItem.getImage()).into(imageViewFlag);
                }
                // Status 0 marks a header in this list, since menu() keeps only methods with
                // status 1.
                if(currentItem.getStatus() == 0){
                    textViewName.setTextColor(getContext().getResources().getColor(R.color.grisoscuro_ubii));
                    textViewName.setTextSize(14);
                    textViewName.setTypeface(textViewName.getTypeface(), Typeface.BOLD);
                } else {
                    textViewName.setTextColor(getContext().getResources().getColor(R.color.gris_medio));
                    textViewName.setTypeface(textViewName.getTypeface(), Typeface.NORMAL);
                }

                return view;
            }
        } ;

        //  METODO PAG
        spinnerMetodo.setAdapter(adapterMetodo);
        adapterMetodo.notifyDataSetChanged();
        spinnerMetodo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Currency 1 switches the tip label and the wallet balance to dollars; any other
                // currency switches them to bolívares.
                pago = todos.get(position);
                if(pago.getCurrency()==1){
                    propinaTipo.setText(" $");
                    TextView saldo = findViewById(R.id.montoWallet);
                    saldo.setText(user.getSaldo());
                } else {
                    propinaTipo.setText(" Bs");
                    TextView saldo = findViewById(R.id.montoWallet);
                    Log.e("Saldo", "es "+user.getSaldoBs());
                    saldo.setText(user.getSaldoBs());
                }
                Log.e("Spinner", "METODO " + pago.getName());
            }

        });

        // Restores by name the method saved from a previous order; the else branch clears the text
        // without triggering the filter.
        if(!metodoG.equals("")) {
            spinnerMetodo.setText(metodoG);
        }else{
            spinnerMetodo.setText("",false);
        }
    }

    private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Opens the payment dialog when the finger lifts, and returns false so the spinner
            // still handles the touch itself.
            if(event.getAction()== MotionEvent.ACTION_UP) {
                CustomDialogClass cdd = new CustomDialogClass(Activity_Carrito.this,pagosListS);
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.show();
            }
            return false;
        }
    };

    private void botones(){
        ImageButton editar =  findViewById(R.id.editarCorreo);
        // Edit button for the email: it clears the field, focuses it, shows the cursor and forces
        // the keyboard open.
        editar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                TextInputLayout correo = findViewById(R.id.correo);
                correo.getEditText().setText("");
                correo.requestFocus();
                correo.getEditText().setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });


        ImageView back = findViewById(R.id.backBtn);
            // Back opens the promotion screen when "esPromo" is "true" and finishes this one.
            // Otherwise it opens the restaurant menu with CLEAR_TOP and SINGLE_TOP, which removes
            // the activities above an existing menu instance in the task.
            back.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences comida = getSharedPreferences("comida", Context.MODE_PRIVATE);
                    if( comida.getString("esPromo","").equals("true")){
                        Intent intent = new Intent(getApplicationContext(), Activity_Promocion.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(getApplicationContext(), Activity_Restaurant_Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            });

        Button comprar = findViewById(R.id.comprar);
        // After datosCorrectos passes, email mode with payment 12 or 16 needs an address first, so
        // the address dialog opens and its accept button calls confirmarPedido. Every other case
        // confirms directly.
        comprar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(datosCorrectos()){
                    Log.e("TODO", "CORRECTO? "+" "+pago.getId()+" "+esCorreo);
                    if(esCorreo && (pago.getId() == 12 || pago.getId() == 16)) {
                        dialogBuilderDireccion.show();
                        featuresDialog();

                    }else{
                        confirmarPedido();
                    }
                }
            }
        });

        // The instruction dialogs are created once and hidden rather than dismissed when closed,
        // which keeps their text for confirmarPedido.
        instruccionesRes = new AlertDialog.Builder(this).create();
        View viewR = LayoutInflater.from(this).inflate(R.layout.dialog_instrucciones_restaurante, null);
        instruccionesRes.setView(viewR);
        instruccionesRes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        instruccionesRes.getWindow().setGravity(Gravity.BOTTOM);
        instruccionesRes.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button instruccionesR =  findViewById(R.id.restauranteB);
        instruccionesR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instruccionesRes.show();
                Button instruccionesResCerrar =  instruccionesRes.findViewById(R.id.cerrar);
                instruccionesResCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        instruccionesRes.hide();

                    }
                });
                Button instruccionesRestauranteGuardar =  instruccionesRes.findViewById(R.id.guardarRestaurante);
                instruccionesRestauranteGuardar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView instruccionesRestaurante =  instruccionesRes.findViewById(R.id.mensajeRestaurante);

                        instruccionesRes.hide();
                    }
                });
            }
        });

        instruccionesUbii = new AlertDialog.Builder(this).create();
        View viewU = LayoutInflater.from(this).inflate(R.layout.dialog_instrucciones_ubiitero, null);
        instruccionesUbii.setView(viewU);
        instruccionesUbii.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        instruccionesUbii.getWindow().setGravity(Gravity.BOTTOM);
        instruccionesUbii.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button instruccionesU =  findViewById(R.id.ubiiteroB);
        // The ubiitero instructions apply to delivery only, so the button starts hidden in every
        // other mode; changeSwicth toggles it later.
        if(!delivery.equals("2"))
        {
            instruccionesU.setVisibility(View.GONE);
        }

        instruccionesU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instruccionesUbii.show();
                Button instruccionesUbiiCerrar =  instruccionesUbii.findViewById(R.id.cerrar);
                instruccionesUbiiCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        instruccionesUbii.hide();

                    }
                });
                Button instruccionesUbiiGuardar =  instruccionesUbii.findViewById(R.id.guardarUbiitero);
                instruccionesUbiiGuardar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView instruccionesUbiitero =  instruccionesUbii.findViewById(R.id.mensajeUbiitero);
                        instruccionesUbii.hide();
                    }
                });
            }
        });

    }

    private void featuresDialog(){
        // Wires the email-mode address dialog each time it is shown. It fills the alias spinner,
        // restores the saved index, and sets the cancel, ubiitero, accept and edit buttons. It
        // must run after show(), because its views are looked up on the dialog.
        ArrayAdapter adapter2 = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line, user.getDirectionNames());
        MaterialBetterSpinner direccionesMain = dialogBuilderDireccion.findViewById(R.id.direcciones);
        direccionesMain.setAdapter(adapter2);
        adapter2.setNotifyOnChange(true);

        MaterialBetterSpinner direcciones = dialogBuilderDireccion.findViewById(R.id.direcciones);
        direcciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("direccion", "paso better spinner on click");
                    Direcciones dir = user.getDirectionList().get(position);
                    direccionMostrar = (dir.getPiso().equals("")?"":dir.getPiso()+", ")+(dir.getApartamento().equals("")?"":dir.getApartamento()+", ")+dir.getCasa()+". "+dir.getPuntoReferencia()+", "+dir.getUrbanizacion()+", "+dir.getCiudad()+", "+dir.getEstado();
                    // The text view lookup is wrapped so that a null view, for example once the
                    // dialog is gone, is logged instead of crashing the click.
                    try {
                        TextView directionDialog = dialogBuilderDireccion.findViewById(R.id.directionTextView);
                        directionDialog.setText(direccionMostrar);
                    } catch (Exception e){
                        Log.e("Dialog","No hay, dialogo");
                    }
                    informacionEnvio(dir);
                    pasoTodoOkCorreo = true;
                    SharedPreferences prefComida = getSharedPreferences("comida",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefComida.edit();
                    editor.putString("direccionIndice",Integer.toString(position));
                    editor.commit();
                }

            });
        SharedPreferences prefComida = getSharedPreferences("comida",Context.MODE_PRIVATE);
        String direccionIndice = prefComida.getString("direccionIndice","");
        // Restoring the saved index also calls informacionEnvio, so the delivery id is saved and
        // queried again each time the dialog opens.
        if (!direccionIndice.equals("")){
            Direcciones dir = user.getDirectionList().get(Integer.parseInt(direccionIndice));
            direccionMostrar = (dir.getPiso().equals("")?"":dir.getPiso()+", ")+(dir.getApartamento().equals("")?"":dir.getApartamento()+", ")+dir.getCasa()+". "+dir.getPuntoReferencia()+", "+dir.getUrbanizacion()+", "+dir.getCiudad()+", "+dir.getEstado();
            TextView directionDialog = dialogBuilderDireccion.findViewById(R.id.directionTextView);
            directionDialog.setText(direccionMostrar);
            informacionEnvio(dir);
            MaterialBetterSpinner direccionesDialog = dialogBuilderDireccion.findViewById(R.id.direcciones);
            direccionesDialog.setText(dir.getAlias(),false);
        }
        Button cacelar = (Button) dialogBuilderDireccion.findViewById(R.id.cancelar);
        cacelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilderDireccion.dismiss();
            }
        });

        Button instruccionesUbii = (Button) dialogBuilderDireccion.findViewById(R.id.ubiiteroB);
        instruccionesUbii.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified with Activity_Carrito.this because the local Button shadows the
                // instruccionesUbii field.
                Activity_Carrito.this.instruccionesUbii.show();
                Button instruccionesUbiiCerrar =  Activity_Carrito.this.instruccionesUbii.findViewById(R.id.cerrar);
                instruccionesUbiiCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity_Carrito.this.instruccionesUbii.hide();

                    }
                });
                Button instruccionesUbiiGuardar =  Activity_Carrito.this.instruccionesUbii.findViewById(R.id.guardarUbiitero);
                instruccionesUbiiGuardar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView instruccionesUbiitero =  Activity_Carrito.this.instruccionesUbii.findViewById(R.id.mensajeUbiitero);
                        Activity_Carrito.this.instruccionesUbii.hide();
                    }
                });
            }
        });

        Button aceptar = (Button) dialogBuilderDireccion.findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialBetterSpinner dir = dialogBuilderDireccion.findViewById(R.id.direcciones);

                // The error appears only when the spinner is empty and pasoTodoOkCorreo is true;
                // in every other case the dialog closes and the order is confirmed.
                if (dir.getText().toString().equals("") && pasoTodoOkCorreo){
                    dir.setError("Selecciona una dirección");
                } else{
                    dialogBuilderDireccion.dismiss();
                    confirmarPedido();

                }
            }
        });

        Button edits = (Button) dialogBuilderDireccion.findViewById(R.id.editar);
        edits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address dialog closes while the chooser is open, and the chooser's close
                // button reopens and rewires it.
                dialogBuilderDireccion.dismiss();
                editElegir = new Dialog(view.getContext());
                editElegir.setCanceledOnTouchOutside(true);
                editElegir.setContentView(R.layout.dialog_elegir_tipo_direccion);
                editElegir.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                editElegir.show();

                Button close = editElegir.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editElegir.dismiss();
                        dialogBuilderDireccion.show();
                        featuresDialog();
                    }
                });
                Button actual = editElegir.findViewById(R.id.actual);
                actual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilderDireccion.dismiss();
                        editElegir.dismiss();

                        dialog = dialogIns.dialogLoad(Activity_Carrito.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();


                        getDireccionActual();
                    }
                });
                Button otra = editElegir.findViewById(R.id.otra);
                otra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilderDireccion.dismiss();
                        editElegir.dismiss();
                        Log.e("esCorreo", "direccionOtra --- "+ esCorreo);

                        // Places is initialized once per process; later calls find it already
                        // initialized.
                        if(!Places.isInitialized()){
                            Places.initialize(getApplicationContext(),apiKey);
                        }
                        Places.createClient(Activity_Carrito.this);

                        // Set the fields to specify which types of place data to
                        // return after the user has made a selection.
                        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

                        // Start the autocomplete intent.
                        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                                .setCountry("VE")
                                .build(Activity_Carrito.this);
                        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the chosen coordinates become myMarker, and the map dialog opens under a
        // loading dialog that dialogMapa closes once the map is ready. RESULT_ERROR is only
        // logged, and a cancelled search does nothing.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i( "Lugar seleccionado" ,"Place: " + place.getName() + ", " + place.getId());
                Log.i( "Lugar seleccionado2" ,"Place: " + place.getLatLng() );
                Toast.makeText(getApplicationContext(),place.getLatLng().latitude+" "+place.getLatLng().longitude, Toast.LENGTH_LONG).show();

                dialog = dialogIns.dialogLoad(Activity_Carrito.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                myMarker = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);


                dialogMapa();

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, status.getStatusMessage());
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Boolean datosCorrectos(){
        // The checks run in order and stop at the first failure, each showing a warning: an
        // address in delivery mode, a franchise otherwise, an email in email mode, a chosen
        // payment method, and no payment 12 or 16 with pickup. String.equals(null) returns false,
        // so each check rests on the empty-string test.
        MaterialBetterSpinner dir = findViewById(R.id.direcciones);
        MaterialBetterSpinner fra = findViewById(R.id.direccionesFranquiciasS);

        // Delivery mode without email needs an address alias; every other non-email code, pickup
        // included, needs a franchise.
        if (delivery.equals("2") && !esCorreo){
            if (dir.getText().toString().equals(null) || dir.getText().toString().equals("")){
                SweetAlertDialog pDialog = new SweetAlertDialog(this,  SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Debes ingresar una dirección");

                pDialog.setConfirmText("Aceptar");
                pDialog.showCancelButton(true);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                pDialog.show();
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(14);
                return false;
            }
        } else if (!esCorreo){
            if ((fra.getText().toString().equals(null) || fra.getText().toString().equals("") && !esCorreo)){
                SweetAlertDialog pDialog = new SweetAlertDialog(this,  SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Debes ingresar una franquicia");

                pDialog.setConfirmText("Aceptar");
                pDialog.showCancelButton(true);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                pDialog.show();
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(14);
                return false;
            }

        }
        if(esCorreo) {
            TextInputLayout corr = findViewById(R.id.correo);

            if (corr.getEditText().getText().toString().equals(null) || corr.getEditText().getText().toString().equals("")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this,  SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Debes ingresar un correo electrónico");

                pDialog.setConfirmText("Aceptar");
                pDialog.showCancelButton(true);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                pDialog.show();
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);
                btn.setTextSize(14);

                return false;
            }
        }

        // The method check reads the spinner text, while the pickup check below reads pago, which
        // a spinner click or the restored "pagoModel" sets.
        if (spinnerMetodo.getText().toString().equals(null) || spinnerMetodo.getText().toString().equals("")){
            SweetAlertDialog pDialog = new SweetAlertDialog(this,  SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Datos incorrectos");
            pDialog.setContentText("Elige un método de pago");
            pDialog.setConfirmText("Aceptar");
            pDialog.showCancelButton(true);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                }
            });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            btn.setTextSize(14);
            return false;
        } else if ((pago.getId() == 12 || pago.getId() == 16) && delivery.equals("1")){
            SweetAlertDialog pDialog = new SweetAlertDialog(this,  SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Este método de pago no esta permitido para pickup");
            pDialog.setConfirmText("Aceptar");
            pDialog.showCancelButton(true);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                }
            });
            pDialog.show();
            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(this, R.color.naranja_ubii));
            btn.setBackgroundResource(R.drawable.inputroundednaranja);
            btn.setTextSize(14);
            return false;
        }

        return  true;

    }

    private void pedidosList(){


        // Builds a new adapter over the current comidaModel on each call; callers invoke it after
        // they replace or change the list.
        recyclerView = findViewById(R.id.rvPedidos);
        adapter = new CarritoComprasAdapter(this, comidaModel);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    private void getDirections(){

        // Loads the address catalog with an "Opciones" request, shown under the loading dialog.
        dialog.show();
        HttpClientSSL.getInterface(this).directionOptions(new DirectionOptionRequest("Opciones"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DirectionOptionsResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull DirectionOptionsResponse directionOptionsResponse) {
                        Log.e(TAG, "DirectionOptionsResponse " + directionOptionsResponse.getR());
                        Log.e(TAG, new Gson().toJson(directionOptionsResponse));

                        dialog.dismiss();
                        if (directionOptionsResponse.getR().equals("0")) {
                            // Urbanizations arrive as one list for all states.
                            for (Urbanizacion urbanizacion : directionOptionsResponse.getUrbanizaciones()) {
                                urbanizacionList.add(urbanizacion.getUrbanizacion());
                                urbanizacionH.put(urbanizacion.getUrbanizacion(), urbanizacion.getUrbanizacionId());
                            }

                            for (Estados estados : directionOptionsResponse.getEstados()) {
                                estadoH.put(estados.getEstado(), estados.getEstadoId());

                                // Each state gets its own single-entry maps: its list of city
                                // names mapped to its city name-to-id map, and the same for
                                // municipalities.
                                HashMap<ArrayList, HashMap> ciudadIH = new HashMap<>();
                                HashMap<ArrayList, HashMap> municipioIH = new HashMap<>();

                                ArrayList<String> ciudades = new ArrayList<>();
                                HashMap<String, String> CiudadsH = new HashMap<>();

                                for (Ciudad ciudad : estados.getCiudades()) {
                                    ciudades.add(ciudad.getCiudad());
                                    CiudadsH.put(ciudad.getCiudad(), ciudad.getCiudadId());
                                }
                                ciudadIH.put(ciudades, CiudadsH);

                                ArrayList<String> municipios = new ArrayList<>();
                                HashMap<String, String> municipiosH = new HashMap<>();

                                for (Municipio municipio : estados.getMunicipios()) {
                                    municipios.add(municipio.getMunicipio());
                                    municipiosH.put(municipio.getMunicipio(), municipio.getMunicipioId());
                                }
                                municipioIH.put(municipios, municipiosH);

                                esatdosIHC.put(estados.getEstadoId(), ciudadIH);
                                esatdosIHM.put(estados.getEstadoId(), municipioIH);

                                // The saved state's lists become current, so the form's spinners
                                // start with that state.
                                if (estados.getEstadoId().equals(estadoID)) {
                                    ciudadesList = ciudades;
                                    ciudad = CiudadsH;
                                    municipiosList = municipios;
                                    municipio = municipiosH;
                                }
                            }

                            // The address wiring depends on the catalog, so it runs only after a
                            // "0" result.
                            direction();
                            spinners();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void spinners(){

            // Binds the form's urbanization, city and municipality spinners. Each listener turns
            // the picked name into an id by scanning its name-to-id map, reading the list and map
            // current at click time, so the replacements made by setDirection take effect.
            ArrayAdapter adapterUrb = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line, urbanizacionList);
            adapterUrb.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            urbanizacionS.setAdapter(adapterUrb);

            urbanizacionS.setOnItemClickListener( new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    for (Map.Entry<String, String> entry : urbanizacionH.entrySet()) {
                        if (entry.getKey().equals(urbanizacionList.get(position))) {
                            urbanizacionid = entry.getValue();
                        }
                    }
                }
            });
        ArrayAdapter adapterC = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line, ciudadesList);
         adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         ciudadS.setAdapter(adapterC);

        ArrayAdapter adapterM = new ArrayAdapter(Activity_Carrito.this, android.R.layout.simple_dropdown_item_1line, municipiosList);
        adapterM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        municipioS.setAdapter(adapterM);

            ciudadS.setOnItemClickListener( new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    for (Map.Entry<String, String> entry : ciudad.entrySet()) {
                        if (entry.getKey().equals(ciudadesList.get(position))) {
                            ciudadid = entry.getValue();
                        }
                    }
                }
            });

            municipioS.setOnItemClickListener( new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    for (Map.Entry<String, String> entry : municipio.entrySet()) {
                        if (entry.getKey().equals(municipiosList.get(position))) {
                            municipioid = entry.getValue();
                        }
                    }
                }
            });

    }

    private void informacionEnvio(Direcciones dir){

        // Saves dir as the delivery address, then asks /InformacionEnvio for the delivery time and
        // the franchise that will serve it.
        Log.e("Informacion", "envio "+ dir );

        direccionid = Integer.toString(dir.getDireccionId());

        guardarDireccionEnvio(Integer.toString(dir.getDireccionId()), "0.00");



        JSONObject jsonOBJECT = new JSONObject();

        try {
            // franquiciaCercana must be a JSON array string. Otherwise the JSONException is
            // printed and the request still goes out, without any of the three keys, because this
            // is the first put.
            jsonOBJECT.put("direccionesFranquicias",  new JSONArray(franquiciaCercana));
            jsonOBJECT.put("direccionId",  Integer.toString(dir.getDireccionId()));
            jsonOBJECT.put("clienteId",  Integer.toString(user.getId()));
            Log.i("MACABRA JSON",  jsonOBJECT.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes the address form in case the call came from its flow.
        editDialog.dismiss();
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String requestResult) {

                try {
                    Log.i("MACABRA ENVIO", requestResult );
                    JSONObject pedidoJson = new JSONObject(requestResult);

                    // On success the time is shown and the franchise id under
                    // direccionesFranquicias is saved as the nearby franchise; an absent key ends
                    // the handler silently.
                    tiempo  = pedidoJson.getString("tiempo");

                    TextView tiempoText = findViewById(R.id.tiempo);
                    tiempoText.setText(tiempo);

                    JSONObject franquicia = pedidoJson.getJSONObject("direccionesFranquicias");
                      guardarFranquicia(franquicia.getString("franquiciaId"));


                } catch (JSONException ignored) {
                }

            }
            @Override
            public void onFailure(String requestResult) {
                // On failure the "M" field becomes the alert title, and the address choice is
                // cleared so the user must pick again.
                try {
                    JSONObject mj = new JSONObject(requestResult);
                    String mensaje  = mj.getString("M");

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Carrito.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(mensaje)
                            .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                    sweetAlertDialog.setCancelable(false);

                    Button button = sweetAlertDialog.findViewById(R.id.confirm_button);
                    button.setBackgroundColor(ContextCompat.getColor(Activity_Carrito.this, R.color.naranja_ubii));
                    button.setBackgroundResource(R.drawable.inputroundednaranja);
                    button.setTextSize(12);

                    TextView title =  sweetAlertDialog.findViewById(R.id.title_text);
                    title.setTextSize(12);

                    direciones.setText("");
                    TextView direction = findViewById(R.id.directionTextView);
                    direction.setText("");
                } catch (JSONException ignored) {
                }
            }
            @Override
            public void noConnect(String requestResult) {

            }
        };

        // Each call builds its own SSL context and OkHttp client and hands the JSON body and the
        // endpoint path to DoCahsOutCashtHttpHandler.
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient client = httpClientSSL.init( sslContext, contextSSL);
        new DoCahsOutCashtHttpHandler(requestCallback, client).execute("/InformacionEnvio", jsonOBJECT.toString());
    }

    /**
     * Removes every line whose id equals restId from the stored cart and posts the rest to
     * /Pedido. On success it replaces comidaModel and the cached order data with the server's
     * version.
     */
    public void eliminarPedido(int restId){

        dialog = dialogIns.dialogLoad(Activity_Carrito.this);
        dialog.setCanceledOnTouchOutside(false);

        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> listPedido = new ArrayList<>();
        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);

        String json = prefName.getString("comida", "");
        Gson gson1 = new Gson();
        Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>(){}.getType();


        if (!json.isEmpty()){
            listPedido = gson1.fromJson(json, type);
        }

        // Removing through the iterator avoids ConcurrentModificationException while deleting.
        for (Iterator<MenuRestaurantExtras> iter = listPedido.listIterator(); iter.hasNext(); ) {
            MenuRestaurantExtras pet = iter.next();
           if (pet.getId() == restId) {
                iter.remove();
            }
        }


        JSONObject jsonOBJECT = new JSONObject();
        JSONArray array = new JSONArray();
        JSONArray arrayPromo = new JSONArray();

        SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
        // These locals shadow the delivery and user fields, so the request uses the values stored
        // in preferences.
        String delivery = pref.getString("metodoDelivery","");
        UserModel user = gson.fromJson(pref.getString("user",""),UserModel.class);

        SharedPreferences prefDireccion = getSharedPreferences("direccion",Context.MODE_PRIVATE);
        String estado = prefDireccion.getString("estado","");

        try {
            for (MenuRestaurantExtras products : listPedido) {
                JSONObject jsonobjectP = new JSONObject();
                JSONArray arrayE = new JSONArray();
                for (MenuRestaurantExtras extras : products.getChildren()) {
                    JSONObject jsonobjectE = new JSONObject();
                    jsonobjectE.put("comidaId", Integer.toString(extras.getExtraID()));
                    jsonobjectE.put("cantidad", Integer.toString(extras.getQuantity()));
                    arrayE.put(jsonobjectE);
                }
                jsonobjectP.put("comidaId", Integer.toString(products.getId()));
                jsonobjectP.put("cantidad", Integer.toString(products.getQuantity()));
                jsonobjectP.put("extras", arrayE);
                array.put(jsonobjectP);
            }

            jsonOBJECT.put("comidas", array);
            jsonOBJECT.put("deliveryId",  delivery);
            // ciudadId carries the saved state id, and promos is sent as an empty array.
            jsonOBJECT.put("ciudadId",  estado);
            jsonOBJECT.put("clienteId",  Integer.toString(user.getId()));
            jsonOBJECT.put("promos",  arrayPromo);

            Log.i("MABRACA JSON",  jsonOBJECT.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String requestResult) {
                try {
                    dialog.dismiss();

                    Log.i("MABRACA PEDIDO", requestResult );

                    JSONObject restaurantJson = new JSONObject(requestResult);

                    JSONArray pedidos = restaurantJson.getJSONArray("comidas");
                    ArrayList<MenuRestaurantExtras> listPedido1 = new ArrayList<>();

                    for (int j = 0; j < pedidos.length(); j++) {
                        MenuRestaurantExtras c_model = new MenuRestaurantExtras();
                        JSONObject jsonobjectG = pedidos.getJSONObject(j);
                        c_model.setId(jsonobjectG.getInt("comidaId"));
                        // Each rebuilt line copies the franchise id of the current first line, so
                        // comidaModel must be non-empty when the response arrives.
                        MenuRestaurantExtras cm = comidaModel.get(0);
                        c_model.setFranquiciaID(cm.getFranquiciaID());

                        c_model.setName(jsonobjectG.getString("comidaNombre"));
                        c_model.setQuantity(jsonobjectG.getInt("cantidad"));
                        c_model.setMonto(jsonobjectG.getString("comidaPrecio"));
                        c_model.setMontoTotal(jsonobjectG.getString("comidaPrecioTotal"));

                        JSONArray child = jsonobjectG.getJSONArray("extras");
                        ArrayList<MenuRestaurantExtras> childArray = new ArrayList<>();

                        for (int k = 0; k < child.length(); k++) {
                            MenuRestaurantExtras c_modelc = new MenuRestaurantExtras();

                            JSONObject jsonobjectC = child.getJSONObject(k);
                            c_modelc.setExtraID(jsonobjectC.getInt("comidaId"));
                            c_modelc.setName(jsonobjectC.getString("comidaNombre"));
                            c_modelc.setQuantity(jsonobjectC.getInt("cantidad"));
                            c_modelc.setMonto(jsonobjectC.getString("comidaPrecio"));
                            c_modelc.setMonto(jsonobjectC.getString("comidaPrecio"));
                            c_modelc.setMontoTotal(jsonobjectC.getString("comidaPrecioTotal"));

                            childArray.add(c_modelc);
                        }
                        c_model.setChild(childArray);
                        listPedido1.add(c_model);

                        // The list and its adapter are rebuilt inside the loop after each line;
                        // the last pass shows all of them.
                        comidaModel = listPedido1;
                        pedidosList();
                    }


                    ArrayList<Direcciones> direccionesCliente = new ArrayList<>();
                    JSONArray dclientes = restaurantJson.getJSONArray("direccionesCliente");

                    for (int j = 0; j < dclientes.length(); j++) {
                        Direcciones dir = new Direcciones();

                        JSONObject jsonobjectF =  dclientes.getJSONObject(j);

                        dir.setDireccionId(jsonobjectF.getInt("direccionId"));
                        dir.setEstado(jsonobjectF.getString("estado"));
                        dir.setCiudad(jsonobjectF.getString("ciudad"));
                        dir.setCalle(jsonobjectF.getString("calle"));
                        dir.setEdificio(jsonobjectF.getString("edificio"));
                        dir.setAlias(jsonobjectF.getString("alias"));
                        dir.setLat(jsonobjectF.getString("latitud"));
                        dir.setLng(jsonobjectF.getString("longitud"));
                        direccionesCliente.add(dir);
                    }

                    ArrayList<Direcciones> direccionesFranquicias = new ArrayList<>();
                    JSONArray dfranquicias = restaurantJson.getJSONArray("direccionesFranquicias");

                    for (int j = 0; j < dfranquicias.length(); j++) {
                        Direcciones dir = new Direcciones();

                        JSONObject jsonobjectG =  dfranquicias.getJSONObject(j);
                        dir.setDireccionId(jsonobjectG.getInt("franquiciaId"));
                        dir.setEstado(jsonobjectG.getString("estado"));
                        dir.setCiudad(jsonobjectG.getString("ciudad"));
                        dir.setCalle(jsonobjectG.getString("calle"));
                        dir.setEdificio(jsonobjectG.getString("edificio"));
                        dir.setLat(jsonobjectG.getString("latitud"));
                        dir.setLng(jsonobjectG.getString("longitud"));
                        direccionesFranquicias.add(dir);
                    }
                    String direccionesFranquicia = restaurantJson.getString("direccionesFranquicias");

                    Gson gson = new Gson();
                    SharedPreferences pref = getSharedPreferences("comida", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // "comida" is cleared in a first commit, then the new cart and totals are
                    // written in a second commit.
                    editor.putString("comida", "");
                    editor.commit();
                    editor.putString("comida",  gson.toJson(listPedido1));
                    editor.putString("direccionCliente", gson.toJson(direccionesCliente) );
                    editor.putString("direccionFranquicias", gson.toJson(direccionesFranquicias) );
                    editor.putString("total", restaurantJson.getString("total"));
                    editor.putString("subtotal", restaurantJson.getString("subtotal"));
                    editor.putString("pedidoEnvio", restaurantJson.getString("deliveryPrecio"));
                    editor.putString("iva", restaurantJson.getString("pedidoImpuesto"));
                    // The server-built cart is marked as not a promotion.
                    editor.putString("esPromo", "false");
                    editor.putString("franquiciaId", direccionesFranquicia);
                    editor.commit();

                } catch (JSONException e) {
                     e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String requestResult) {

                try {
                    dialog.dismiss();
                    JSONObject mj = new JSONObject(requestResult);
                    String mensaje  = mj.getString("M");

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Carrito.this,  SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(mensaje);
                    pDialog.setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

                    pDialog.show();

                    Button button = pDialog.findViewById(R.id.confirm_button);
                    button.setBackgroundColor(ContextCompat.getColor(Activity_Carrito.this, R.color.naranja_ubii));
                    button.setBackgroundResource(R.drawable.inputroundednaranja);

                    Log.e("MABRACA", "onFaileru: estoy haciendo el intent");

                    TextView title =  pDialog.findViewById(R.id.title_text);
                    title.setTextSize(12);

                } catch (JSONException e) {
                     e.printStackTrace();
                    Log.i("MABRACA  ERRORRRRR", e.toString() );
                }
            }

            @Override
            public void noConnect(String mensaje) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No "+ mensaje);

                SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Carrito.this,  SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(mensaje);
                pDialog.setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.show();
                TextView title =  pDialog.findViewById(R.id.title_text);
                title.setTextSize(12);
                Log.e("MABRACA", "ERROR EN CONEXION");

            }
        };

        dialog.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context( Activity_Carrito.this);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient client = httpClientSSL.init( sslContext, contextSSL);
        new DoCahsOutCashtHttpHandler(requestCallback, client).execute("/Pedido", jsonOBJECT.toString());
    }

    public void getSubtotal(){

        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        String json = prefName.getString("comida", "");
        ArrayList<MenuRestaurantExtras> menuComida = new ArrayList<>();
        TextView subt = findViewById(R.id.subtotal);
        if(json.isEmpty())
            subt.setText("Error");
        else {
            Gson gson1 = new Gson();
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {
            }.getType();
            menuComida = gson1.fromJson(json, type);
                // BigDecimal keeps the cents exact while adding.
                BigDecimal subtotal = new BigDecimal("0.00");
                for (MenuRestaurantExtras pedido : menuComida) {

                    String pay = pedido.getMontoTotalDolar();
                    Log.e("Monto el dolar", "es "+pay);

                    subtotal = subtotal.add(new BigDecimal(pay.split("\\$")[1].replace(".", "").replace(",", ".")));

                    ArrayList<MenuRestaurantExtras> listExtras = pedido.getChildren();

                    for( MenuRestaurantExtras extras: listExtras){
                                // Los extras solo se suman en productos que no son promoción
                                if(pedido.getEsPromo() == 0) {
                                    subtotal = subtotal.add(new BigDecimal(extras.getMontoTotalDolar().split("\\$")[1].replace(".", "").replace(",", ".")));
                                }
                    }
                }

             subt.setText(patter(subtotal));

            SharedPreferences pref = getSharedPreferences("comida", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = pref.edit();
            // Both keys receive the same value.
            editor.putString("subtotalDolar", patter(subtotal));
            editor.putString("subtotalDolarSinIVA", patter(subtotal));
            editor.commit();
        }
    }

    public String patter(BigDecimal mont){

        Locale locale = new Locale("de", "DE");

        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);

        String currency = formatter.format(mont);
        String cleanS = currency.substring(0, currency.length() - 2);

        cleanS = "$"+cleanS;

        return cleanS;
    }

    public void editarExtra(MenuRestaurantExtras pedido, MenuRestaurantExtras extra, int cantidad,String monto){

        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        Gson gson = new Gson();
        String json = prefName.getString("comida", "");

        String pedidospect = new Gson().toJson(pedido);
         String extraspect = new Gson().toJson(extra);
        if(!json.isEmpty()){
            for( MenuRestaurantExtras pedidoco: comidaModel){
                String pedidospecto = new Gson().toJson(pedidoco);
                 if (pedidospect.equals(pedidospecto)) {
                    for( MenuRestaurantExtras extrae: pedidoco.getChildren()){
                        String extraespecto= new Gson().toJson(extrae);

                        if (extraspect.equals(extraespecto)) {
                            extrae.setQuantity(cantidad);
                            extrae.setMontoTotalDolar(monto);
                            editor.putString("comida", gson.toJson(comidaModel));
                            editor.commit();
                            getSubtotal();
                        }
                    }
                }
            }
        }
    }

    public void eliminarExtra(MenuRestaurantExtras pedido, MenuRestaurantExtras extra, int cantidad){

        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        Gson gson = new Gson();
        String json = prefName.getString("comida", "");

        String pedidospect = new Gson().toJson(pedido);
        String extraspect = new Gson().toJson(extra);
        if(!json.isEmpty()){
            for( MenuRestaurantExtras pedidoco: comidaModel){
                String pedidospecto = new Gson().toJson(pedidoco);
                if (pedidospect.equals(pedidospecto)) {
                    for(int i = 0; i<pedidoco.getChildren().size(); i++){
                        MenuRestaurantExtras c_modelc = pedidoco.getChildren().get(i);
                        String extraespecto= new Gson().toJson(c_modelc);
                        if (extraspect.equals(new Gson().toJson(c_modelc))) {
                            pedidoco.getChildren().remove(i);
                            adapter = new CarritoComprasAdapter(this, comidaModel);
                            recyclerView.setAdapter(adapter);
                            editor.putString("comida", gson.toJson(comidaModel));
                            editor.commit();

                            getSubtotal();
                        }
                    }
                }
            }
        }
    }

    public void editarPedido(MenuRestaurantExtras pedido, int cantidad,String monto){

        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        Gson gson = new Gson();

        ArrayList<MenuRestaurantExtras> listPedido = new ArrayList<>();
        String json = prefName.getString("comida", "");

        String pedidospect = new Gson().toJson(pedido);


        if(!json.isEmpty()){

            Gson gson1 = new Gson();
            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>(){}.getType();
            listPedido = gson1.fromJson(json, type);

            for( int i=0; i<comidaModel.size(); i++){
                MenuRestaurantExtras pedidoco = comidaModel.get(i);
                String pedidospecto = new Gson().toJson(pedidoco);

                 if (pedidospect.equals(pedidospecto)) {
                    pedidoco.setQuantity(cantidad);
                    pedidoco.setMontoTotalDolar(monto);
                    pedidoco.setMontoTotalConExtras(monto);
                    for( MenuRestaurantExtras extrae: pedidoco.getChildren()){
                        String extraespecto= new Gson().toJson(extrae);
                        // Extras with quantity 0 keep it, but their total becomes the unit price
                        // times the new line quantity: a unit price of "$1,50" with cantidad 2
                        // gives "$3,00".
                        if(extrae.getQuantity() == 0){
                            extrae.setQuantity(0);
                            extrae.setMontoTotalDolar(montoCantidad(getMonto(extrae), cantidad));
                        }
                    }
                    editor.putString("comida", gson.toJson(comidaModel));
                    editor.commit();
                    getSubtotal();

                    adapter = new CarritoComprasAdapter(this, comidaModel);
                    recyclerView.setAdapter(adapter);
                }
            }

        }
    }

    public String montoCantidad(Double monto, int cantidad){
        // Multiplies, then formats like patter: 12.5 times 3 gives "$37,50".
        Double price = cantidad * monto;

        Locale locale = new Locale("de", "DE");

        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);

        String currency = formatter.format(price);
        String cleanS = currency.substring(0, currency.length() - 2);

        return "$"+cleanS;
    }
    public String patter(double mont){

        Locale locale = new Locale("de", "DE");

        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);

        String currency = formatter.format(mont);
        String cleanS = currency.substring(0, currency.length() - 2);

        cleanS = "$"+cleanS;

        return cleanS;
    }

    public Double getMonto(MenuRestaurantExtras pedido){
        // Parses getMontoDolar() after trimming, so "$1.250,00" gives 1250.0. The text must
        // contain "$", or index 1 does not exist.
        String pricesPartDolares[] =  pedido.getMontoDolar().trim().split("\\$");
        String dolares = pricesPartDolares[1].replace(".","").replace(",",".");
        Double monto = Double.parseDouble(dolares);

        return monto;
    }

    public void eliminarPedido(MenuRestaurantExtras pedido, int cantidad){
        // Removes only the first line whose JSON matches; exitoso keeps later lines with the same
        // content in the cart.
        Log.e("PASO", "ELIMINAR 1");
        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        Gson gson = new Gson();

        ArrayList<MenuRestaurantExtras> listPedido = new ArrayList<>();
        String json = prefName.getString("comida", "");
        String pedidospect = new Gson().toJson(pedido);


        if(!json.isEmpty()){
            Log.e("PASO", "ELIMINAR 2");

            Boolean exitoso = false;


            for( int i=0; i<comidaModel.size(); i++){
                MenuRestaurantExtras pedidoco = comidaModel.get(i);
                String pedidospecto = new Gson().toJson(pedidoco);

                if (pedidospect.equals(pedidospecto) && !exitoso ) {
                    Log.e("PASO", "ELIMINAR 3 "+comidaModel.size());
                    comidaModel.remove(i);

                    adapter = new CarritoComprasAdapter(this, comidaModel);
                    recyclerView.setAdapter(adapter);

                    editor.putString("comida", gson.toJson(comidaModel));
                    editor.commit();
                    getSubtotal();
                    Log.e("PASO", "ELIMINAR 5 "+comidaModel.size());
                    exitoso=true;
                }

            }
            // An empty cart leaves the screen. It returns to promotions when "esPromo" is "true";
            // otherwise it clears the saved dollar subtotal without VAT and opens the restaurant
            // menu.
            if(comidaModel.size() < 1){

                SharedPreferences comida = getSharedPreferences("comida", Context.MODE_PRIVATE);
                if( comida.getString("esPromo","").equals("true")){
                    startActivity(new Intent(getApplicationContext(), Activity_Promocion.class));
                    finish();
                }else{
                    SharedPreferences pr = getSharedPreferences("comida",Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = pr.edit();
                    ed.remove("subtotalDolarSinIVA").commit();

                    startActivity(new Intent(getApplicationContext(),Activity_Restaurant_Menu.class));
                    finish();
                }
            }

        }
    }

    private void guardarEstado(String estado) {
        // Writes the same "estado" key that menu() reads into estadoID.
        SharedPreferences prefName = getSharedPreferences("direccion",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        editor.putString("estado",estado);
        editor.commit();
    }

    private void guardarPedido(String pedidoUSD){
        // Stores the dollar order id under "pedidoId".
        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefName.edit();
        editor.putString("pedidoId",pedidoUSD);
        editor.commit();
    }



    public void confirmarPedido(){

        dialog = dialogIns.dialogLoad(Activity_Carrito.this);
        dialog.setCanceledOnTouchOutside(false);

        Gson gson = new Gson();
        ArrayList<MenuRestaurantExtras> listPedido = new ArrayList<>();
        SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
        String json = prefName.getString("comida", "");

        if (!json.isEmpty()) {

            Type type = new TypeToken<ArrayList<MenuRestaurantExtras>>() {}.getType();
            listPedido = gson.fromJson(json, type);
        }
            SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
            // delivery and user here are locals read from preferences and shadow the fields; the
            // DIRECCION extra further down reads the field explicitly.
            String delivery = pref.getString("metodoDelivery","");
            UserModel user = gson.fromJson(pref.getString("user",""),UserModel.class);

            SharedPreferences prefDireccion = getSharedPreferences("direccion",Context.MODE_PRIVATE);
            String estado = prefDireccion.getString("estado","");
            EditText propina = findViewById(R.id.propina);

            EditText cupon = findViewById(R.id.cupon);

            SharedPreferences pref1 = getSharedPreferences("info", Context.MODE_PRIVATE);
            RestaurantModel restaurant = new Gson().fromJson(pref1.getString("restaurante", ""),RestaurantModel.class);


        dialog.show();

        ArrayList<Product> productos = new ArrayList<>();
        ArrayList<Promotion> promos = new ArrayList<>();

        CheckBox wallet = findViewById(R.id.walletSaldo);
         // Promotion lines go to promos as id and quantity. Other lines become products whose
         // extras combine the optional ones (obligatorio "0") and the mandatory ones with quantity
         // above 0 (obligatorio "1").
         for(MenuRestaurantExtras pedido: listPedido){
            if(pedido.getEsPromo() == 1){
                Promotion promo = new Promotion(Integer.toString(pedido.getId()), Integer.toString(pedido.getQuantity()));
                promos.add(promo);
            } else {
                Product pp = new Product();
                ArrayList<Product> arrayE = new ArrayList<>();
                for (MenuRestaurantExtras extras : pedido.getChildren()) {
                    Product pe = new Product();
                    pe.setProductoId(Integer.toString(extras.getExtraID()));
                    pe.setProductoCantidad(Integer.toString(extras.getQuantity()));
                    pe.setProductoDetalleId(Integer.toString(extras.getIdDetalle()));
                    pe.setObligatorio("0");
                    arrayE.add(pe);
                }
                for (MenuRestaurantExtras extras : pedido.getChildrenObligatorios()) {
                    if (extras.getQuantity() > 0){
                        Product pe = new Product();
                        pe.setProductoId(Integer.toString(extras.getExtraID()));
                        pe.setProductoCantidad(Integer.toString(extras.getQuantity()));
                        pe.setProductoDetalleId(Integer.toString(extras.getIdDetalle()));
                        pe.setObligatorio("1");

                        arrayE.add(pe);
                    }

                }

                pp.setProductoCantidad(Integer.toString(pedido.getQuantity()));
                pp.setProductoDetalleId(Integer.toString(pedido.getIdDetalle()));
                pp.setExtras(arrayE);

                productos.add(pp);
            }
        }

        TextInputLayout campoCorreo = findViewById(R.id.correo);
        // The email field is read in every mode and sent as the destination address.
        correoDestino = campoCorreo.getEditText().getText().toString();

        OrderPrepareRequest opr = new OrderPrepareRequest(
                delivery,
                estado,
                Integer.toString(restaurant.getId()),
                Integer.toString(user.getId()),
                direccionid,
                cupon.getText().toString().equals("")? "" : cupon.getText().toString() ,
                !propina.getText().toString().equals("")?propina.getText().toString():"",
                pedidoIdVES,
                pedidoIdUSD,
                wallet.isChecked()?"1":"0",
                Integer.toString(pago.getId()),
                franquiciaId,
                correoDestino,
                productos,
                promos
        );

        Log.e("REQUEST", "Es " + new Gson().toJson(opr));

        HttpClientSSL.getInterface(this).orderPrepare(opr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderPrepareResponse>()
                {
                    @Override
                    public void onSubscribe(@NonNull Disposable d)
                    {

                    }
                    @Override
                    public void onNext(@NonNull OrderPrepareResponse orderPrepareResponse)
                    {
                        Log.e(TAG, "OrderPrepareResponse " + orderPrepareResponse.getProductos());
                        Log.e(TAG, new Gson().toJson(orderPrepareResponse));

                        // The loading dialog closes before the results are stored.
                        if(orderPrepareResponse.getR().equals("0")) { // Respuesta exitosa
                            dialog.dismiss();

                            ArrayList<MenuRestaurantExtras> pedidoModelRequest = new ArrayList<>();
                            guardarPedido(orderPrepareResponse.getPedidoIdUSD());

                            ArrayList<Product> pedidoModelResponse = orderPrepareResponse.getProductos();
                            Product pr = new Product();
                            ArrayList<MenuRestaurantExtras> pedidoModel = pr.parseThisToPedido(pedidoModelResponse);

                            Log.e("FRANQUICIA ", "id " + orderPrepareResponse.getFranquiciaId());
                            guardarFranquicia(orderPrepareResponse.getFranquiciaId());

                            ArrayList<Direcciones> direccionesCliente = new ArrayList<>();
                            List<Direction> clienteResponse = orderPrepareResponse.getDireccionesCliente();
                            for(Direction dir1: clienteResponse){
                                direccionesCliente.add(dir1.parseThisToDirecciones());
                            }

                            ArrayList<Direcciones> direccionesFranquicias = new ArrayList<>();
                            List<Direction> franquiciaResponse = orderPrepareResponse.getDireccionesFranquicias();
                            for(Direction dir2: franquiciaResponse){
                                direccionesFranquicias.add(dir2.parseThisToDirecciones());
                            }

                            Gson gson = new Gson();
                            SharedPreferences pref = getSharedPreferences("comida", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("comida2", "");
                            editor.commit();
                            editor.putString("comida",  gson.toJson(pedidoModel));
                            editor.putString("direccionCliente", gson.toJson(direccionesCliente) );
                            editor.putString("paises",  gson.toJson(orderPrepareResponse.getPaises()) );
                            editor.putString("direccionFranquicias", gson.toJson(direccionesFranquicias) );

                            String dirF = gson.toJson(orderPrepareResponse.getDireccionesFranquicias());
                            editor.putString("cuponId", orderPrepareResponse.getCuponInfo().getCupon() );
                            editor.putString("cuponNombre", orderPrepareResponse.getCuponInfo().getCuponNombre() );
                            editor.putString("cuponValor", orderPrepareResponse.getCuponInfo().getCuponValor() );
                            // Integer.parseInt throws for non-numeric getGratisUSD or getGratisVES
                            // text.
                            editor.putInt("cuponGratisUSD",Integer.parseInt(orderPrepareResponse.getGratisUSD()));
                            editor.putInt("cuponGratis",Integer.parseInt(orderPrepareResponse.getGratisVES()));
                            editor.putInt("wallet", wallet.isChecked()?1:0);

                            editor.putString("total", orderPrepareResponse.getTotalVES());
                            editor.putString("subtotalCupon", orderPrepareResponse.getSubtotalVES());
                            editor.putString("pedidoEnvio", orderPrepareResponse.getDeliveryPrecioVES());
                            editor.putString("iva", orderPrepareResponse.getPedidoImpuestoVES());
                            editor.putString("servicioUbii", orderPrepareResponse.getServicioUbiiVES());
                            editor.putString("costoProductos", orderPrepareResponse.getSubtotalVESSinIVA());
                            editor.putString("pedidoIdVES", orderPrepareResponse.getPedidoIdVES());
                            editor.putString("totalDolar", orderPrepareResponse.getTotalUSD());
                            editor.putString("subtotalDolarCupon", orderPrepareResponse.getSubtotalUSD());
                            editor.putString("pedidoEnvioDolar", orderPrepareResponse.getDeliveryPrecioUSD());
                            editor.putString("ivaDolar", orderPrepareResponse.getPedidoImpuestoUSD());
                            editor.putString("servicioUbiiDolar", orderPrepareResponse.getServicioUbiiUSD());
                            editor.putString("costoProductosDolar", orderPrepareResponse.getSubtotalUSDSinIVA());
                            editor.putString("pedidoIdUSD", orderPrepareResponse.getPedidoIdUSD());

                            TextView subt = findViewById(R.id.subtotal);
                            subt.setText(orderPrepareResponse.getSubtotalUSDSinIVA());

                            editor.putString("esPromo", esPromo);
                            editor.putString("franquiciaId", dirF);
                            editor.putString("propina",propina.getText().toString().equals("")?"":propina.getText().toString());

                            // A lookup that finds no view is saved as empty instructions.
                            TextView instruccionesRestaurante =  instruccionesRes.findViewById(R.id.mensajeRestaurante);
                            TextView instruccionesUbiitero =  instruccionesUbii.findViewById(R.id.mensajeUbiitero);

                            editor.putString("pedidoInstruccion",instruccionesRestaurante == null?"":instruccionesRestaurante.getText().toString());
                            editor.putString("pedidoInstruccionUbiitero",instruccionesUbiitero == null?"":instruccionesUbiitero.getText().toString());
                            // For pickup, the franchise id is saved as "direccionId".
                            if(delivery.equals("1")){
                                SharedPreferences prefName = getSharedPreferences("comida",Context.MODE_PRIVATE);
                                String dir = prefName.getString("direccionIdPickUp","");
                                editor.putString("direccionId",franquiciaId);
                                editor.putString("distancia","");
                            }

                            editor.putString("balanceSaldo", orderPrepareResponse.getBalanceSaldoVES());
                            editor.putString("balanceSaldoDolar", orderPrepareResponse.getBalanceSaldoUSD());
                            editor.putString("balanceSaldoWallet", orderPrepareResponse.getBalanceSaldoVES());
                            editor.putString("balanceSaldoDolarWallet", orderPrepareResponse.getBalanceSaldoUSD());

                            editor.commit();

                            Intent intent = new Intent(getApplicationContext(), Activity_Carrito_Compras.class);
                            Bundle datos = new Bundle();

                            // The payment is saved under "pagoModel" so menu() restores it next
                            // time, and it is passed on as MONEDA.
                            String model = new Gson().toJson(pago, TiposDePago.class);

                            editor.putString("pagoModel", model);
                            datos.putString("MONEDA", model);
                            editor.commit();
                            datos.putParcelableArrayList("COMIDA", comidaModel);

                            if(Activity_Carrito.this.delivery.equals("2"))
                            {
                                datos.putString("DIRECCION", direccionMostrar);
                            }else
                            {
                                datos.putString("DIRECCION", direccionMostrarPickup);
                            }

                            intent.putExtra("DATA",datos);
                            startActivity(intent);
                        } else {
                            // Respuesta de error
                            dialog.dismiss();
                            // Results other than "0" show getM() as the alert title.
                            SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Carrito.this,  SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText(orderPrepareResponse.getM());
                            pDialog.setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });

                            pDialog.show();

                            Button button = pDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(Activity_Carrito.this, R.color.naranja_ubii));
                            button.setBackgroundResource(R.drawable.inputroundednaranja);

                            Log.e("MABRACA", "onFaileru: estoy haciendo el intent");

                            TextView title =  pDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        // Errors only close the loading dialog.
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getDireccionActual(){
        // Runs only when a GPS or network provider is on. Otherwise gps is set to false, the
        // loading dialog is closed and the user is asked to switch location on.
        if (isLocationServiceEnabled()) {
            // When Play Services is available, a new client and location request are built; the
            // connected client then reaches onConnected. If the services check fails and no client
            // exists yet, a client is built here but not connected.
            if(checkGooglePlayServices()){
                buildGoogleApiClient();
                createLocationRequest();
            }

            if(googleApiClient != null){
                Log.e("PASO GOOGLE API", "OK");
                googleApiClient.connect();
            } else if(googleApiClient == null){
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }

        } else {
            gps = false;
            dialog.dismiss();
            Toast.makeText(getApplicationContext(),"Verifica que tengas el GPS encendido e intenta nuevamente.",Toast.LENGTH_LONG).show();
        }
    }

    public boolean isLocationServiceEnabled() {
        // A provider whose check throws counts as off; either GPS or network being on is enough.
        LocationManager locationManager = null;
        boolean gps_enabled = false, network_enabled = false;

        if (locationManager == null) {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    @Override
    public void onLocationChanged(Location location) {

        // Each update moves the address point and replaces the last known fix.
        myMarker = new LatLng(location.getLatitude(), location.getLongitude());

        mLastLocation = location;
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    protected void startLocationUpdates() {
        // Request location updates
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permisos, 1);
        } else{
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
        }

    }

    protected void createLocationRequest() {
        // Updates every 20 seconds, at most every 5 seconds, at high accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(20000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Opens the map centred on the last known fix. Without permission, the permission request
        // is made and mLastLocation keeps its earlier value. With no fix at all, updates start,
        // the loading dialog closes and an alert asks the user to check the GPS.
        Log.e("ZONA 5", "CONECTAR");

        if (ActivityCompat.checkSelfPermission(Activity_Carrito.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Activity_Carrito.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Activity_Carrito.this, permisos, 1);
        } else{
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }

        if (mLastLocation != null) {

            myMarker = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            dialogMapa();

        } else {
            startLocationUpdates();
            dialog.dismiss();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Carrito.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Hubo un error obteniendo la dirección. Verifica que tengas el GPS encendido e intenta nuevamente.")
                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            sweetAlertDialog.show();

            Button button = sweetAlertDialog.findViewById(R.id.confirm_button);
            button.setBackgroundColor(ContextCompat.getColor(Activity_Carrito.this, R.color.naranja_ubii));
            button.setBackgroundResource(R.drawable.inputroundednaranja);

            TextView title =  sweetAlertDialog.findViewById(R.id.title_text);
            title.setTextSize(12);

        }
    }

    private Boolean getNameDirection(Double lat, Double lon){
        // Reverse-geocodes one address for the point and passes its admin area, sub-admin area,
        // locality and thoroughfare to setDirection as state, municipality, city and street. Any
        // exception, such as an empty result list, a geocoder failure or a null state name
        // reaching toUpperCase, returns false.
        Boolean direction = false;
        try {

            myMarker = new LatLng(lat,lon);
            Log.i("ZONA 10", "ES " +  lat);
            Log.i("ZONA 11", "es " +  lon);

            addresses = geocoder.getFromLocation(lat,lon,1);

            String address = addresses.get(0).getAddressLine(0);  //Direccion / avenida / carrera
            String estadoNombre =  addresses.get(0).getAdminArea();
            String municipioNombre =  addresses.get(0).getSubAdminArea();
            String ciudadNombre =  addresses.get(0).getLocality();
            String calleNombre = addresses.get(0).getThoroughfare();

            Log.i("ZONA 9", addresses.get(0).toString());
            direction =  setDirection(estadoNombre,municipioNombre,ciudadNombre,calleNombre);

        } catch (Exception e){
            Log.i("ZONA 2", "ERROR");
            e.printStackTrace();
        }
        return direction;
    }

    private Boolean setDirection(String estado, String municipioNombre, String ciudadNombre, String calleNombre){

        Log.i("ZONA 3","PASOOOO");
        Log.i("DIR ", "Estado "+ estado + " Municipio "+ municipioNombre+ " Ciudad "+ ciudadNombre + " calle "+ calleNombre);
        Boolean condicionValida = false;

        for (Map.Entry<String, String> entry : estadoH.entrySet()) {
             if(entry.getKey().toUpperCase().equals(estado.toUpperCase())){
                String estadoCorrecto = entry.getKey();
                String estadoCorrectoId = entry.getValue();
                Log.e("ESTADO","ES "+ estadoCorrecto+" "+estadoCorrectoId);
                estadoNuevaDireccion = estadoCorrectoId;
                 condicionValida = true;

                    HashMap<String, String> ciudadHIM = new HashMap<>();
                    HashMap<String, String> municipioHIM = new HashMap<>();

                    HashMap<ArrayList, HashMap> hashIM = esatdosIHM.get(estadoCorrectoId);
                    // Reads the one entry stored for the state in getDirections.
                    municipiosList = hashIM.keySet().iterator().next();
                    municipio = hashIM.values().iterator().next();

                    HashMap<ArrayList, HashMap> hashIC = esatdosIHC.get(estadoCorrectoId);
                    ciudadesList = hashIC.keySet().iterator().next();
                    ciudad = hashIC.values().iterator().next();

             }
        }

            if(condicionValida) {
                // A matching municipality also attaches the urbanization filter through
                // direcSpinner(); each match adds another watcher.
                for (Map.Entry<String, String> entry : municipio.entrySet()) {
                    if (entry.getKey().equals(municipioNombre)) {
                        municipioid = entry.getValue();
                        municipioS.setText(entry.getKey());

                        ArrayAdapter adapterMun = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, municipiosList);
                        adapterMun.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        municipioS.setAdapter(adapterMun);
                        adapterMun.notifyDataSetChanged();
                         direcSpinner();

                    }
                }

                for (Map.Entry<String, String> entry : ciudad.entrySet()) {
                    if (entry.getKey().equals(ciudadNombre)) {
                        ciudadid = entry.getValue();
                        ciudadS.setText(entry.getKey());

                        ArrayAdapter adapterCiud = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, ciudadesList);
                        adapterCiud.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        ciudadS.setAdapter(adapterCiud);
                        adapterCiud.notifyDataSetChanged();
                    }
                }

                if (calleNombre != null) {
                    TextInputEditText avenida = editDialog.findViewById(R.id.avenida);
                    avenida.setText(calleNombre);
                }

                return true;
            } else {
                Log.e("PASO ", "ESTADO INCORRECTO ");
                return false;
            }
    }

    protected void stopLocationUpdates() {
        // Acts on mGoogleApiClient and only when it is set.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    protected void onStop() {
        // Stops the updates before disconnecting the client they depend on.
        super.onStop();
        stopLocationUpdates();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The activity's own map callback clears the map each time the camera stops and logs the
        // centre coordinates.
        mMap = map;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if(mMap != null){
                    mMap.clear();

                }

                Double centerLat = mMap.getCameraPosition().target.latitude;
                Double centerLong = mMap.getCameraPosition().target.longitude;
                LatLng newMarker = new LatLng(centerLat, centerLong);

                Log.i("centerLat" ,"Es "+ centerLat);

                Log.i("centerLong" ,"Es "+ centerLong);

            }
        });
    }

    /*
     *  Validate device have google play services
     * */
    private boolean checkGooglePlayServices(){
        // Shows the Play Services error dialog with REQUEST_CODE_RECOVER_PLAY_SERVICES and returns
        // false when the service is not usable.
        int checkGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(checkGooglePlayServicesAvailable != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServicesAvailable,this,REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
            return false;
        }
        return true;
    }
    /*
     * build Google API client for enabling use of location
     * */
    protected synchronized void buildGoogleApiClient(){
        // Replaces googleApiClient with a new client registered for this activity's connection
        // callbacks and location API; the caller connects it.
        Log.e("PASO GOOGLE API 2 ", "OK");
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void autocomplete(){
        // Sets up the inline Places fragment: smaller search text, id, name and coordinates as
        // fields, and results limited to "VE". Each call replaces the selection listener. A pick
        // opens the map under a loading dialog, just as onActivityResult does for the full-screen
        // search.
        if (!Places.isInitialized()){
            Places.initialize(this.getApplicationContext(),apiKey);
        }
        Places.createClient(this);

// Initialize the AutocompleteSupportFragment.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        View view = autocompleteFragment.getView();
        EditText textSearch = view.findViewById(R.id.places_autocomplete_search_input);
        textSearch.setTextSize(13);
        // Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        // Set up a PlaceSelectionListener to handle the response.

        autocompleteFragment.setCountry("VE");
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i( "Lugar seleccionado" ,"Place: " + place.getName() + ", " + place.getId());
                Log.i( "Lugar seleccionado2" ,"Place: " + place.getLatLng() );
                Toast.makeText(getApplicationContext(),place.getLatLng().latitude+" "+place.getLatLng().longitude, Toast.LENGTH_LONG).show();
                dialog = dialogIns.dialogLoad(Activity_Carrito.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                myMarker = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                dialogMapa();
            }


            @Override
            public void onError(@NonNull Status status) {
                Log.i("ERROR en bucar lugar", "An error occurred: " + status);
            }


        });
    }

    private void dialogMapa(){
        // Shows a full-screen map centred on myMarker. Each time the camera stops, the centre
        // becomes the new address point and is geocoded to prefill editDialog. The accept button
        // closes the map and shows editDialog.
        dialogMap = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogMap.setContentView(R.layout.dialog_map);
        dialogMap.show();

        Button pinMapa = dialogMap.findViewById(R.id.aceptar);
        pinMapa.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("PASO ", "ACEPTAR");
                dialogMap.dismiss();
                editDialog.show();
            }
        });

        MapView mv = dialogMap.findViewById(R.id.map_view);
        MapsInitializer.initialize(this);
        MapView mapView=(MapView) dialogMap.findViewById(R.id.map_view);
        // A MapView inside a dialog needs its lifecycle calls forwarded by hand, so onCreate and
        // onResume are called before getMapAsync.
        mapView.onCreate(dialogMap.onSaveInstanceState());
        mapView.onResume();

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Closes the loading dialog opened by the flow that led here.
                dialog.dismiss();
                gmap = googleMap;
                // Minimum zoom 17 keeps the view at street level while the user drags.
                gmap.setMinZoomPreference(17.0f);
                gmap.moveCamera(CameraUpdateFactory.newLatLng(myMarker));
                gmap.getUiSettings().setZoomControlsEnabled(true);

                gmap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // la dirección se toma del centro del mapa
                        if(gmap != null){
                            gmap.clear();
                        }

                        Double centerLat = gmap.getCameraPosition().target.latitude;
                        Double centerLong = gmap.getCameraPosition().target.longitude;
                        LatLng newMarker = new LatLng(centerLat, centerLong);
                        myMarker = newMarker;

                        // Geocoding runs on the main thread each time the camera settles. A state
                        // outside the catalog closes both dialogs; the alert's button reopens the
                        // chooser, which each path into this method in the class has already
                        // built.
                        if(!getNameDirection(centerLat, centerLong)){
                            editDialog.dismiss();
                            dialogMap.dismiss();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Activity_Carrito.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("El estado de la ubicación no es elegible para la entrega")
                                    .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                            editElegir.show();
                                        }
                                    });

                            sweetAlertDialog.show();

                            Button button = sweetAlertDialog.findViewById(R.id.confirm_button);
                            button.setBackgroundColor(ContextCompat.getColor(Activity_Carrito.this, R.color.naranja_ubii));
                            button.setBackgroundResource(R.drawable.inputroundednaranja);

                            TextView title =  sweetAlertDialog.findViewById(R.id.title_text);
                            title.setTextSize(12);

                        }

                        Log.i("centerLat" ,"Es "+ centerLat);
                        Log.i("centerLong" ,"Es "+ centerLong);
                    }
                });
            }
        });

    }

    public void direcSpinner(){

        EditText urba = editDialog.findViewById(R.id.urba);

            urba.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (!charSequence.toString().equals("")) {
                        filterlist = new ArrayList<>();
                        filterlist = getFilter(charSequence.toString());

                        ArrayAdapter adapterUrbFiltered = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, filterlist);
                        adapterUrbFiltered.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        urbanizacionS.setAdapter(adapterUrbFiltered);
                        adapterUrbFiltered.notifyDataSetChanged();


                    } else {

                        ArrayAdapter adapterM = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, municipiosList);
                        adapterM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        municipioS.setAdapter(adapterM);
                        adapterM.notifyDataSetChanged();

                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

    }

    /**
     * Last result of getFilter, shown by the urbanization spinner.
     */
    public ArrayList<String> filterlist;


    public ArrayList<String> getFilter(CharSequence constraint) {

        ArrayList<String> tempList = new ArrayList<String>();

        if(constraint != null && constraint.length() != 0){


            for(String temp : urbanizacionList){

                if(temp.toLowerCase().contains(constraint)){
                    if (!tempList.contains(temp)) {
                        tempList.add(temp);
                    }
                }
            }

            return tempList;
        }else {
            return null;
        }

    }



    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        String esPromo;
        // Back routes to the same screens as the on-screen back button. The event is still passed
        // to super.onKeyDown, so the platform's own back handling is not suppressed.
        if( ( keyCode == KeyEvent.KEYCODE_BACK ) ) {
            //Back button pressed.

            SharedPreferences comida = getSharedPreferences("comida", Context.MODE_PRIVATE);
            esPromo = comida.getString("esPromo","");
            if( esPromo.equals("true")){
                Intent intent = new Intent(getApplicationContext(), Activity_Promocion.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(getApplicationContext(), Activity_Restaurant_Menu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        return super.onKeyDown( keyCode, event );
    }

}
