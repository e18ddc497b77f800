/*
 * Shows one order's detail screen: item rows with extras, totals, the order date, and a row of
 * step markers tinted by fulfillment method and numeric status, plus a rating prompt once status
 * is 3. onCreate either sends the user to the splash screen or reads the order and method from the
 * DATA bundle, draws the items (pedidosList) and then wires buttons, status, stored user and tabs
 * (init). Both server posts show a loading dialog, build an SSL OkHttpClient, run the handler with
 * a path and JSON body, and answer through callback alerts. The cash-photo flow runs from the
 * camera result through dialogEditar to wsCambioBillete.
 */
package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Adapters.DetalleAdapter;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadDialogs.Dialog_EditarBillete;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.Model.DeliveryPromo;
import com.pridavex.ubiimarketp.Model.DishModel;
import com.pridavex.ubiimarketp.Model.ExtrasModel;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below: delivery and method are set once in onCreate and read by
 * every later step, while dialog is reassigned by both the rating prompt and the cash update.
 */
public class Activity_Detalles extends AppCompatActivity {

    public JSONObject dataN;
    /**
     * The rating button (R.id.ver_status); setStatus assigns it, hides it and shows it only for a
     * delivered order that has no rating yet.
     */
    public Button calificar;
    /**
     * Factory whose dialogLoad builds the loading dialogs shown while a request is in flight.
     */
    DialogSplash dialogIns = new DialogSplash();
    private RecyclerView recyclerView;
    private DeliveryModel delivery;
    private DetalleAdapter adapter;
    /**
     * Parses server timestamps in getModel using a year-month-day, 24-hour clock pattern; a text
     * in any other shape throws ParseException there.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Fulfillment method from the launching bundle: "1" draws the pickup steps, "2" the delivery
     * steps, and any other value the email steps in setStatus; "2" also picks the rating dialog's
     * title.
     */
    private String method;

    /**
     * Holds the rating dialog built by dialog(), but wsCambioBillete replaces it with its loading
     * dialog, so wsCalificar reads rating views from whichever dialog was assigned last.
     */
    private Dialog dialog;
    /**
     * Loading dialog for the rating request; each of the three callbacks dismisses it.
     */
    private Dialog dialog2;

    /**
     * Set after a successful rating so that the setStatus rerun in onSuccess keeps the rating
     * prompt closed and the button hidden even while the local calificacion is still empty.
     */
    public Boolean esCalificado = false;

    /**
     * Logged-in user read from SharedPreferences by menu(); passed to the tab bar and used for
     * clienteId in wsCambioBillete.
     */
    public UserModel user;

    /**
     * Request code for the camera capture; onActivityResult reads the photo only for this code.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Any result that arrives with this code, whatever its result code, makes onActivityResult
     * open the camera with CAMERA_REQUEST.
     */
    private static final int ACCEPT_REQUEST = 1889;
    /**
     * Base64 text of the last captured photo, kept after it is passed to dialogEditar.
     */
    private String imagenEfectivo = "";
    /**
     * Created fresh on each tap of the photo button; onActivityResult shows it again and gives it
     * the captured photo, so it must exist before any camera result arrives.
     */
    Dialog_EditarBillete dialogEditar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen flags are set before setContentView so the layout is first drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_detalles);

        Intent intent = getIntent();

        // An intent carrying extra_information takes the splash path, where delivery is never set
        // and this activity is not finished, so the log below serializes null.
        if (intent.getStringExtra("extra_information") != null){
            Log.e("ES", "Notificacion");
            Intent splashIntent = new Intent(this, Activity_Splash.class);
            // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses a splash instance already in the task
            // instead of stacking another one.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(splashIntent);
        }else {
            Log.e("NO ES", "Notificacion");
            // Normal path: the DATA bundle must hold a DeliveryModel parcelable under DELIVERY and
            // a method string under METHOD; a missing bundle throws here.
            Bundle b = intent.getBundleExtra("DATA");
            delivery = b.getParcelable("DELIVERY");
            method =  b.getString("METHOD");
            // Item rows are drawn before init, which then sets buttons, status colours and tabs.
            pedidosList();
            init();
        }

        Log.i("ACTIVIDAD DETALLE", "onCreate: "+new Gson().toJson(delivery));
    }

    private void init() {
        // Listeners are attached first; setStatus later hides or shows the same rating button the
        // listener was put on.
        botones();
        LinearLayout ll = findViewById(R.id.billete);

        // Payment type "12" reveals the cash-bill section; setStatus hides it again when status is
        // 3.
        if (delivery.getTipoPago().equals("12")){
            ll.setVisibility(View.VISIBLE);
        }
        setStatus();
        // menu must run before menuTabbar because the tab bar receives the user it loads.
        menu();
        menuTabbar();
    }

    private void menu() {
        SharedPreferences settings = getSharedPreferences("info", Context.MODE_PRIVATE);
        settings.edit();
        // Deserializes the JSON stored under "user" in the private "info" preferences into the
        // shared user field.
        user = new Gson().fromJson(settings.getString("user", ""), UserModel.class);
    }

    private void menuTabbar() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        Tabbar2 tab = new Tabbar2();
        ViewPager m_pager = findViewById(R.id.viewpager);
        // Builds the bottom tab bar on the view pager with this activity, the loaded user and the
        // value 5.
        tab.init(this, tabLayout, user, m_pager, 5);
    }

    /**
     * Maps one order JSON object into a DeliveryModel. Fields are set in order and any missing key
     * or bad value jumps to a catch that only logs, so the model returned may be only partly
     * filled (for example, a bad fecha leaves the image, rating and later fields unset).
     */
    private DeliveryModel getModel(JSONObject jo) {

        Log.e(" PEDIDO ", "es " + jo.toString());

        DeliveryModel model = new DeliveryModel();

        try {
            model.setId(jo.getInt("pedidoId"));
            model.setImpuesto(jo.getString("pedidoImpuesto"));
            model.setShipping(jo.getString("pedidoEnvio"));
            model.setSubtotal(jo.getString("subtotal"));
            model.setClient_id(jo.getInt("clienteId"));
            model.setTotal(jo.getString("total").trim());
            model.setName(jo.getString("nombre"));
            model.setDelivered(jo.getInt("status"));
            // The boolean esPromos is stored as 1 or 0, which the promo branch below and
            // pedidosList compare against 1.
            model.setEsPromo((jo.getBoolean("esPromos")?1:0));
            model.setDate(sdf.parse(jo.getString("fecha")));
            model.setImageResource(jo.getString("resFotoUrl"));
            model.setCalificacion(jo.getString("calificacion"));
            model.setDeliveryMethod(jo.getString("deliveryId"));
            model.setPropina(jo.getString("propina"));
            model.setServicioUbii(jo.getString("servicioUbii"));
            model.setBalance(jo.getString("balanceSaldo"));
            model.setDireccion(jo.getString("direccion"));
            model.setValorCupon(jo.getString("cuponValor"));
            model.setNombreCupon(jo.getString("cuponNombre"));

            if (model.getEsPromo() == 1) {
                // Only the first entry of promos is read; an empty array throws and stops filling
                // at this point.
                JSONObject promo = jo.getJSONArray("promos").getJSONObject(0);
                DeliveryPromo promoNew = new DeliveryPromo();

                promoNew.setPromoId(promo.getInt("promoId"));
                promoNew.setDescripcion(promo.getString("descripcion"));
                promoNew.setMonto(promo.getString("monto"));
                promoNew.setNombre(promo.getString("nombre"));

                model.setPromo(promoNew);
            }

            JSONArray dishes = jo.getJSONArray("comidas");
            List<DishModel> dishesList = new ArrayList<>();

            for (int f = 0; f < dishes.length(); f++) {
                JSONObject data = dishes.getJSONObject(f);

                DishModel dish = new DishModel();

                dish.setName(data.getString("comidaNombre"));
                dish.setDescription(data.getString("comidaDescripcion"));
                dish.setId(data.getInt("comidaId"));
                dish.setPrice(data.getString("comidaPrecio"));
                dish.setCantidad(data.getString("cantidad"));

                // Each dish carries its own extras array; extras reuse the comida* keys for their
                // name, description, dish id and price.
                JSONArray extras = data.getJSONArray("extras");
                List<ExtrasModel> extrasList = new ArrayList<>();

                for (int i = 0; i < extras.length(); i++) {
                    JSONObject extra = extras.getJSONObject(i);
                    ExtrasModel extrasFinal = new ExtrasModel();

                    extrasFinal.setId(extra.getInt("extraId"));
                    extrasFinal.setName(extra.getString("comidaNombre"));
                    extrasFinal.setDescription(extra.getString("comidaDescripcion"));
                    extrasFinal.setDishId(extra.getInt("comidaId"));
                    extrasFinal.setPrice(extra.getString("comidaPrecio"));
                    // cantidad arrives as a string; a non-numeric value throws
                    // NumberFormatException, which the generic catch below logs.
                    extrasFinal.setQuantity(Integer.parseInt(extra.getString("cantidad")));

                    extrasList.add(extrasFinal);
                }

                dish.setExtrasList(extrasList);

                dishesList.add(dish);
            }

            // Dishes are attached only after every dish and extra parsed, so one bad extra leaves
            // the model without any dish list.
            model.setDishes(dishesList);

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            Log.i(" PEDIDO ", "ERROR: "+jsonException);
        } catch (Exception e){
            e.printStackTrace();
            Log.i(" PEDIDO ", "ERROR: "+e);
        }

        return model;
    }

    /**
     * Tints the step markers for the current method and status and, for status 3, handles the
     * rating prompt. It runs from init and again after a successful rating, and it only adds
     * tints, never clears them.
     */
    private void setStatus() {
        LinearLayout deliveryStatus = findViewById(R.id.status_delivery);
        LinearLayout pickupStatus= findViewById(R.id.status_pickup);
        LinearLayout emailLayout = findViewById(R.id.status_email);

        TextView direccionTitulo= findViewById(R.id.direccionTitulo);
        TextView direccion= findViewById(R.id.direccion);

        calificar= findViewById(R.id.ver_status);
        // Hidden on every call; only the delivered-and-unrated case below shows it again.
        calificar.setVisibility(View.GONE);

        Log.e("DELIVERY STATUS ", "ES " + delivery.isDelivered());

        ImageView pickupImage = findViewById(R.id.pickeupImagen);
        ImageView deliveryImage = findViewById(R.id.deliveryImagen);
        ImageView emailImage = findViewById(R.id.emailImagen);

        // The same status image goes into all three step rows; only the row for the current method
        // is made visible below.
        Glide.with(this)
                .load(Uri.parse(delivery.getImageStatus()))
                .into(pickupImage);
        Glide.with(this)
                .load(Uri.parse(delivery.getImageStatus()))
                .into(deliveryImage);
        Glide.with(this)
                .load(Uri.parse(delivery.getImageStatus()))
                .into(emailImage);

        TextView tiempoEstimado = findViewById(R.id.tiempoEstimado);
        tiempoEstimado.setText(delivery.getTiempoEstimado());

        // Pickup steps: status 12 tints one marker, 13 two, 15 three, 3 all four, and any other
        // status just the first.
        if (method.equals("1")) {
            pickupStatus.setVisibility(View.VISIBLE);

            direccionTitulo.setText("Dirección del pickup");
            direccion.setText(delivery.getDireccion());

            View pickeup1 = findViewById(R.id.pickeup1);
            View pickeup2 = findViewById(R.id.pickeup2);
            View pickeup3 = findViewById(R.id.pickeup3);
            View pickeup4 = findViewById(R.id.pickeup4);

            TextView pickeupStatus = findViewById(R.id.pickeupStatus);

            pickeupStatus.setText(delivery.getStatusNombre());

            if (delivery.isDelivered() == 12) {
                pickeup1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
            } else if (delivery.isDelivered() == 13) {
                pickeup1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                pickeup2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
            } else if (delivery.isDelivered() == 15) {
                pickeup1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                pickeup2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                pickeup3.setBackgroundTintList(getResources().getColorStateList(R.color.status3));
            } else if (delivery.isDelivered() == 3) {
                pickeup1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                pickeup2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                pickeup3.setBackgroundTintList(getResources().getColorStateList(R.color.status3));
                pickeup4.setBackgroundTintList(getResources().getColorStateList(R.color.status4));
            } else {
                pickeup1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
            }

        } else if(method.equals("2")){
            deliveryStatus.setVisibility(View.VISIBLE);

            direccionTitulo.setText("Dirección del delivery");
            direccion.setText(delivery.getDireccion());

            View delivery1 = findViewById(R.id.delivery1);
            View delivery2 = findViewById(R.id.delivery2);
            View delivery3 = findViewById(R.id.delivery3);
            View delivery4 = findViewById(R.id.delivery4);
            View delivery5 = findViewById(R.id.delivery5);
            View delivery6 = findViewById(R.id.delivery6);

            TextView deliveryStatusText = findViewById(R.id.deliveryStatus);

            deliveryStatusText.setText(delivery.getStatusNombre());

            if (delivery.isDelivered() == 12) {
                delivery1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
            } else if (delivery.isDelivered() == 13) {
                delivery1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                delivery2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
            } else if (delivery.isDelivered() == 1) {
                delivery1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                delivery2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                delivery3.setBackgroundTintList(getResources().getColorStateList(R.color.status3));
            } else if (delivery.isDelivered() == 2) {
                delivery1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                delivery2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                delivery3.setBackgroundTintList(getResources().getColorStateList(R.color.status3));
                delivery4.setBackgroundTintList(getResources().getColorStateList(R.color.status4));
            } else if (delivery.isDelivered() == 15) {
                delivery1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                delivery2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                delivery3.setBackgroundTintList(getResources().getColorStateList(R.color.status3));
                delivery4.setBackgroundTintList(getResources().getColorStateList(R.color.status4));
                delivery5.setBackgroundTintList(getResources().getColorStateList(R.color.status5));
            } else if (delivery.isDelivered() == 3) {
                delivery1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                delivery2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                delivery3.setBackgroundTintList(getResources().getColorStateList(R.color.status3));
                delivery4.setBackgroundTintList(getResources().getColorStateList(R.color.status4));
                delivery5.setBackgroundTintList(getResources().getColorStateList(R.color.status5));
                delivery6.setBackgroundTintList(getResources().getColorStateList(R.color.status6));
            } else {
                delivery1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
            }

        } else {
            emailLayout.setVisibility(View.VISIBLE);

            direccionTitulo.setText("Dirección del envio");
            direccion.setText(delivery.getCorreoDestino());

            View email1 = findViewById(R.id.email1);
            View email2 = findViewById(R.id.email2);
            View email3 = findViewById(R.id.email3);
            View email4 = findViewById(R.id.email4);

            TextView emailStatus = findViewById(R.id.emailStatus);

            emailStatus.setText(delivery.getStatusNombre());

            // Email steps: 11 tints one, 12 two, 13 three, and 3 tints markers 1, 2 and 4 while
            // leaving marker 3 untinted; other values tint only the first.
            if (delivery.isDelivered() == 11) {
                email1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
            } else if (delivery.isDelivered() == 12) {
                email1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                email2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
            } else if (delivery.isDelivered() == 13) {
                email1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                email2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                email3.setBackgroundTintList(getResources().getColorStateList(R.color.status3));
            } else if (delivery.isDelivered() == 3) {
                email1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
                email2.setBackgroundTintList(getResources().getColorStateList(R.color.status2));
                email4.setBackgroundTintList(getResources().getColorStateList(R.color.status4));
            } else {
                email1.setBackgroundTintList(getResources().getColorStateList(R.color.status1));
            }

        }

        // Status 3 is the delivered state for all three methods; the cash-bill section is hidden
        // whatever the payment type.
        if (delivery.isDelivered() == 3) {

            LinearLayout ll = findViewById(R.id.billete);
            ll.setVisibility(View.GONE);

            //pedido entregado: ocultar el billete y pedir la calificacion si aun no la tiene

            if (delivery.getCalificacion().equals("") && !esCalificado) {
                dialog();
                calificar.setEnabled(true);
                calificar.setVisibility(View.VISIBLE);
            } else if(delivery.getCalificacion().equals("") && esCalificado){
                calificar.setVisibility(View.GONE);
            } else {
                calificar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the back arrow, the rating button, the cash-photo button and the contact button.
     */
    private void botones(){

        ImageView back_btn = findViewById(R.id.backBtn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the desk screen with intent "1"; REORDER_TO_FRONT brings an existing
                // instance forward, and this activity is not finished, unlike the back key in
                // onKeyDown.
                Intent intent = new Intent(Activity_Detalles.this, Activity_NuevoEscritorio.class);
                intent.putExtra("intent", "1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });


        Button ver_status = findViewById(R.id.ver_status);

        ver_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the rating dialog on each tap through dialog().
                dialog();
            }
        });

        Button fotoBtn = findViewById(R.id.fotoBillete);

        fotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bill dialog is made per tap with the order total and kept in dialogEditar
                // so onActivityResult can return the photo to it.
                dialogEditar = new Dialog_EditarBillete(Activity_Detalles.this, delivery.getTotal());
                dialogEditar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogEditar.show();
            }
        });

        LinearLayout callButton = findViewById(R.id.phone);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the CALL_PHONE runtime permission is checked first; without it the
                // app requests it with code 101 and returns, so the chat opens only on a later tap
                // once it has been granted.
                if (Build.VERSION.SDK_INT > 22) {

                    if (ActivityCompat.checkSelfPermission(Activity_Detalles.this, Manifest.permission.
                            CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Activity_Detalles.this, new String[]{Manifest
                                .permission.CALL_PHONE}, 101);
                        return;
                    }
                    // Opens a fixed chat URL with ACTION_VIEW, letting the system choose the app
                    // that handles it.
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    String url ="https://api.whatsapp.com/send?phone=580000000000";
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);

                } else {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    String url ="https://api.whatsapp.com/send?phone=580000000000";
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                }
            }
        });

    }

    /**
     * Compresses the bitmap into memory and returns its Base64 text; quality ranges 0 to 100 and
     * is ignored for PNG, and Base64.DEFAULT wraps the output with line breaks.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("UBII", "onActivityResult: "+requestCode);
        // A cancelled capture returns null data, so nothing is encoded and the bill dialog is not
        // reshown.
        if (requestCode == CAMERA_REQUEST && data != null && data.getExtras() != null) {

            // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in
            // the "data" extra.
            Bitmap photo = (Bitmap) data.getExtras()
                    .get("data");
            Log.e("FOTO", "ES " + photo.toString());

            // JPEG at quality 100 gives the largest size for this thumbnail; the text is what
            // wsCambioBillete later sends as fotoEfectivo.
            imagenEfectivo = encodeToBase64(photo, Bitmap.CompressFormat.JPEG, 100);

            Log.e("FOTO", "BASE64 ES " + imagenEfectivo);

            System.out.println(imagenEfectivo);

            // The bill dialog is shown again and then given both the bitmap for display and the
            // Base64 text for upload.
            dialogEditar.show();
            dialogEditar.setFoto(photo, imagenEfectivo);

        } else if (requestCode == ACCEPT_REQUEST){
            // Launching the camera from this code means its result comes back through the
            // CAMERA_REQUEST branch above.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key goes to the desk screen like the back arrow, but also finishes this activity;
        // super still receives the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(this, Activity_NuevoEscritorio.class);
            intent.putExtra("intent", "1");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh, non-cancelable rating dialog on each call, so it can only be closed by its
     * two buttons, and stores it in the dialog field that wsCalificar reads.
     */
    private void dialog() {

        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tiuloNuevo = dialog.findViewById(R.id.titulo);

        // Method "2" asks about the courier; pickup and email orders ask about the service.
        if (method.equals("2")){
            tiuloNuevo.setText("¿Cómo calificas la experiencia con el motorizado de UbiiGo?");
        } else{
            tiuloNuevo.setText("¿Cómo calificas la experiencia con el servicio de UbiiGo?");
        }

        Button back_btn2 = dialog.findViewById(R.id.backBtn2);

        back_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending; the rating button stays visible, so the prompt can be
                // opened again.
                dialog.dismiss();
            }
        });

        Button iniciar_sesion = dialog.findViewById(R.id.calificar);

        iniciar_sesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wsCalificar runs before dismiss because it reads the RatingBar and comment field
                // through the dialog field.
                wsCalificar();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the order id, star rating and comment to /CalificarPedido; on success it marks the
     * order rated and reruns setStatus.
     */
    private void wsCalificar() {

        RatingBar rb = (RatingBar) dialog.findViewById(R.id.smart_rating_bar);
        EditText etComentario = (EditText) dialog.findViewById(R.id.comentario);

        String comentario = etComentario.getText().toString();
        // Rating is sent as float text, for example four stars gives "4.0" and a half-star step
        // like 3.5 gives "3.5".
        String rate = Float.toString(rb.getRating());

        // Loading dialog is created here and shown just before the request; every callback
        // dismisses it.
        dialog2 = dialogIns.dialogLoad(this);
        dialog2.setCanceledOnTouchOutside(false);

        JSONObject json = new JSONObject();

        try {
            // pedidoId is sent as a string, not a JSON number.
            json.put("pedidoId", Integer.toString(delivery.getId()));
            json.put("calificacion", rate);
            json.put("calificacionComentario", ((comentario == null)?" ":comentario));

            Log.i("MACABRA JSON", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                dialog2.dismiss();
                try {
                    // State is updated before the response is parsed, so a malformed body still
                    // marks the order rated but shows no alert.
                    esCalificado = true;
                    calificar.setVisibility(View.GONE);
                    setStatus();
                    // The server message for the alert comes from key "M"; a missing key lands in
                    // the empty catch with no alert.
                    JSONObject obj = new JSONObject(response);
                    SweetAlertDialog p = new SweetAlertDialog(Activity_Detalles.this,
                            SweetAlertDialog.SUCCESS_TYPE);
                    p.setTitleText("Calificación enviada")
                            .setContentText(obj.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    p.show();

                    // The confirm button can only be looked up after show(), once the alert's view
                    // exists, which is why restyling follows p.show().
                    Button btn = (Button) p.findViewById(R.id.confirm_button);

                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Detalles.this,
                            R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String response) {
                dialog2.dismiss();
                try {
                    // Error body is read for its "M" message; a non-JSON body only logs and shows
                    // nothing.
                    JSONObject obj = new JSONObject(response);

                    SweetAlertDialog p = new SweetAlertDialog(Activity_Detalles.this,
                            SweetAlertDialog.ERROR_TYPE);
                    p.setTitleText("Error")
                            .setContentText(obj.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    p.show();

                    Button btn = (Button) p.findViewById(R.id.confirm_button);

                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Detalles.this,
                            R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);
                } catch (JSONException e) {
                    Log.e("Error", "failed envio de comentario");
                }
            }

            @Override
            public void noConnect(String error) {
                dialog2.dismiss();
                SweetAlertDialog p = new SweetAlertDialog(Activity_Detalles.this,
                        SweetAlertDialog.ERROR_TYPE);
                p.setTitleText("Error")
                        .setContentText(error)
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        });
                p.show();

                Button btn = (Button) p.findViewById(R.id.confirm_button);

                btn.setBackgroundColor(ContextCompat.getColor(Activity_Detalles.this,
                        R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);

                Log.i("mabraca", "noConnect: "+error);
            }
        };

        dialog2.show();

        // A new SSL context and OkHttpClient are built for each request.
        ContextSSL contextSSL = new ContextSSL();
        SSLContext context = contextSSL.context(this);
        OkHttpClient client = new HttpClientSSL().init(context, contextSSL);
        // Runs the request with the endpoint path and the JSON body as text; the result returns
        // through the callback above.
        new DoCahsOutCashtHttpHandler(callback,client).execute("/CalificarPedido", json.toString());
    }

    /**
     * Draws the header image, one row per dish with its extras, the date and time, and the totals
     * block into R.id.detalle. Promo orders nest the dish rows inside a promo block; other orders
     * add them directly.
     */
    private void pedidosList() {
        ImageView foto = findViewById(R.id.foto);

        Glide.with(this).load(delivery.getImageResource()).into(foto);

        LinearLayout llPedido = findViewById(R.id.detalle);
        LayoutInflater li = LayoutInflater.from(this);

        // Any value other than 1 (including an unset 0) uses the plain list; only 1 uses the promo
        // layout.
        if (delivery.getEsPromo()!=1) {

            for (DishModel dish : delivery.getDishes()) {
                // Inflating with the container as parent but attachToRoot false keeps its layout
                // params; the row is added once its extras are filled.
                View child = li.inflate(R.layout.order_layout, llPedido, false);
                TextView orderName = child.findViewById(R.id.orderName);
                TextView total = child.findViewById(R.id.mainOrderTotal);
                TextView quantityTV = child.findViewById(R.id.quantity);

                orderName.setText(dish.getName());
                total.setText(dish.getPrice());

                // A quantity of "0" is shown blank instead of as a number.
                quantityTV.setText(((dish.getCantidad().equals("0")) ? "" : dish.getCantidad()));

                LinearLayout linearLayout = child.
                        findViewById(R.id.extrasContainer);

                for (ExtrasModel extra : dish.getExtrasList()) {
                    // Extra rows are inflated with no parent, so layout_ attributes on the root of
                    // extra_layout are dropped when added to extrasContainer.
                    View v = LayoutInflater.from(this).inflate(R.layout.extra_layout, null, false);

                    TextView extraName = v.findViewById(R.id.extraName);
                    TextView extraTotal = v.findViewById(R.id.extraTotal);
                    TextView extraQuantity = v.findViewById(R.id.extraQuantityAgain);

                    extraName.setText(extra.getName());
                    extraTotal.setText(extra.getPrice());
                    // Integer quantity is turned into text and compared with "0", so zero shows
                    // blank and, for example, 2 shows "2".
                    extraQuantity.setText(((Integer.toString(extra.getQuantity())).equals("0")) ? "" :
                            Integer.toString(extra.getQuantity()));

                    linearLayout.addView(v);

                }
                llPedido.addView(child);
            }

            String date;
            String hora;

            // Date as day/month/year and time on a 12-hour clock with AM/PM marker, for example
            // 14:05 becomes "02:05 PM".
            date = new SimpleDateFormat("dd/MM/yyyy").format(delivery.getDate());
            hora = new SimpleDateFormat("hh:mm aaa").format((delivery.getDate()));

            TextView fecha = findViewById(R.id.fecha);
            fecha.setText(date);

            TextView hours = findViewById(R.id.hora);
            hours.setText(hora);


            View total = LayoutInflater.from(this).inflate(R.layout.total_layout, llPedido, false);

            TextView subtotal = total.findViewById(R.id.subtotal);
            TextView totalPedido = total.findViewById(R.id.total);
            TextView iva = total.findViewById(R.id.iva);
            TextView propina = total.findViewById(R.id.propina);
            TextView servicioUbii = total.findViewById(R.id.servicios);
            TextView envio = total.findViewById(R.id.envio);

            subtotal.setText(delivery.getSubtotal());
            totalPedido.setText(delivery.getTotal());
            iva.setText(delivery.getImpuesto());
            propina.setText(delivery.getPropina());
            servicioUbii.setText(delivery.getServicioUbii());
            envio.setText(delivery.getShipping());

            // Coupon row appears only when a coupon name exists; its value is shown with a "- "
            // prefix to read as a discount.
            if (!delivery.getNombreCupon().equals("")){
                total.findViewById(R.id.cupon).setVisibility(View.VISIBLE);
                TextView nombreCupon = total.findViewById(R.id.nombreCupon);
                TextView valorCupon = total.findViewById(R.id.valorCupon);
                nombreCupon.setText(delivery.getNombreCupon());
                valorCupon.setText("- "+ delivery.getValorCupon());
            }

            // Balance row appears when a balance value is present and is prefixed with "-" without
            // a space.
            if (!delivery.getBalance().equals("")){
                total.findViewById(R.id.saldo).setVisibility(View.VISIBLE);
                TextView valorSaldo = total.findViewById(R.id.valorSaldo);

                valorSaldo.setText("-"+delivery.getBalance());
            }

            llPedido.addView(total);

        } else {

            // Promo header shows the promo name and amount; the dish rows go inside this block
            // rather than straight into the list.
            LinearLayout promo = (LinearLayout) li.inflate(R.layout.promo_layout, llPedido, false);
            TextView orderName = promo.findViewById(R.id.orderName);
            TextView total = promo.findViewById(R.id.mainOrderTotal);

            orderName.setText(delivery.getPromo().getNombre());
            total.setText(delivery.getPromo().getMonto());

            // Promo quantity is written only when set; getModel never sets it, so it depends on
            // how the parcel was built.
            if (delivery.getPromo().getCantidad() != null) {
                TextView quantity = promo.findViewById(R.id.quantity);
                quantity.setText(delivery.getPromo().getCantidad());
            }

            for (DishModel dish  : delivery.getDishes()){
                View child = li.inflate(R.layout.order_layout, llPedido, false);

                TextView orderNameChild = child.findViewById(R.id.orderName);
                TextView totalChild = child.findViewById(R.id.mainOrderTotal);
                TextView quantity = child.findViewById(R.id.quantity);

                orderNameChild.setText(dish.getName());
                totalChild.setText(dish.getPrice());
                quantity.setText(((dish.getCantidad().equals("0")) ? "" : dish.getCantidad()));

                LinearLayout linearLayout = child.
                        findViewById(R.id.extrasContainer);

                for (ExtrasModel extra : dish.getExtrasList()) {
                    View v = LayoutInflater.from(this).inflate(R.layout.extra_layout, null, false);

                    TextView extraName = v.findViewById(R.id.extraName);
                    TextView extraTotal = v.findViewById(R.id.extraTotal);
                    TextView extraQuantity = v.findViewById(R.id.extraQuantityAgain);

                    extraName.setText(extra.getName());
                    extraTotal.setText(extra.getPrice());
                    extraQuantity.setText(((Integer.toString(extra.getQuantity())).equals("0")) ? "" :
                            Integer.toString(extra.getQuantity()));

                    linearLayout.addView(v);

                }

                // Dish rows are children of the promo block, which is added to the list only after
                // all of them are inside.
                promo.addView(child);
            }
            llPedido.addView(promo);

            String date;
            String hora;

            date = new SimpleDateFormat("dd/MM/yyyy").format(delivery.getDate());
            hora = new SimpleDateFormat("hh:mm aaa").format((delivery.getDate()));

            TextView fecha = findViewById(R.id.fecha);
            fecha.setText(date);

            TextView hours = findViewById(R.id.hora);
            hours.setText(hora);


            // Totals block for promo orders mirrors the plain branch: the same fields plus the
            // same coupon and balance rules.
            View totalLayout = LayoutInflater.from(this).inflate(R.layout.total_layout, llPedido, false);

            TextView subtotal = totalLayout.findViewById(R.id.subtotal);
            TextView totalPedido = totalLayout.findViewById(R.id.total);
            TextView iva = totalLayout.findViewById(R.id.iva);
            TextView propina = totalLayout.findViewById(R.id.propina);
            TextView servicioUbii = totalLayout.findViewById(R.id.servicios);
            TextView envio = totalLayout.findViewById(R.id.envio);

            subtotal.setText(delivery.getSubtotal());
            totalPedido.setText(delivery.getTotal());
            iva.setText(delivery.getImpuesto());
            propina.setText(delivery.getPropina());
            servicioUbii.setText(delivery.getServicioUbii());
            envio.setText(delivery.getShipping());

            if (!delivery.getNombreCupon().equals("")){
                totalLayout.findViewById(R.id.cupon).setVisibility(View.VISIBLE);
                TextView nombreCupon = totalLayout.findViewById(R.id.nombreCupon);
                TextView valorCupon = totalLayout.findViewById(R.id.valorCupon);
                nombreCupon.setText(delivery.getNombreCupon());
                valorCupon.setText("- "+delivery.getValorCupon());
            }

            if (!delivery.getBalance().equals("")){
                totalLayout.findViewById(R.id.saldo).setVisibility(View.VISIBLE);
                TextView valorSaldo = totalLayout.findViewById(R.id.valorSaldo);

                valorSaldo.setText("-"+delivery.getBalance());
            }

            llPedido.addView(totalLayout);
        }
    }

    /**
     * Public entry for the bill dialog: posts the order id, client id, cash amount and Base64
     * photo to /ActualizarEfectivo. It reassigns the dialog field to its loading dialog, so the
     * rating dialog reference is lost.
     */
    public void wsCambioBillete(String imagen, String total){

        // Loading dialog cannot be dismissed by touch or back; only the callbacks close it.
        dialog = dialogIns.dialogLoad(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        JSONObject json = new JSONObject();

        try {
            json.put("pedidoId", Integer.toString(delivery.getId()));
            // clienteId comes from the user loaded in menu(), so menu must have run first.
            json.put("clienteId", Integer.toString(user.getId()));
            json.put("montoEfectivo", total);
            // imagen is expected to be Base64 text such as the one encodeToBase64 produced in
            // onActivityResult.
            json.put("fotoEfectivo", imagen);

            Log.i("MABRACA JSON", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                try {
                    dialog.dismiss();
                    // Response is parsed only to confirm it is JSON; a malformed body prints a
                    // stack trace and shows no success alert.
                    new JSONObject(response);

                    SweetAlertDialog p = new SweetAlertDialog(Activity_Detalles.this,
                            SweetAlertDialog.SUCCESS_TYPE);
                    p.setTitleText("Su cambio ha sido exitoso")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    p.show();

                    Button btn = (Button) p.findViewById(R.id.confirm_button);

                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Detalles.this,
                            R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                    TextView title_text = (TextView) p.findViewById(R.id.title_text);
                    // Title text is shrunk to 12 so the success message fits the alert.
                    title_text.setTextSize(12);

                    Log.e("MABRACA", "onFaileru: estoy haciendo el intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                try {
                    // Loading dialog is dismissed inside the try, before parsing, so it closes
                    // even when the error body is not JSON.
                    dialog.dismiss();
                    JSONObject obj = new JSONObject(response);

                    SweetAlertDialog p = new SweetAlertDialog(Activity_Detalles.this,
                            SweetAlertDialog.ERROR_TYPE);
                    p.setTitleText("Error")
                            .setContentText(obj.getString("M"))
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    p.show();

                    Button btn = (Button) p.findViewById(R.id.confirm_button);

                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Detalles.this,
                            R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                    TextView title_text = (TextView) p.findViewById(R.id.title_text);
                    title_text.setTextSize(12);

                    Log.e("MABRACA", "onFaileru: estoy haciendo el intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void noConnect(String error) {
                dialog.dismiss();
                SweetAlertDialog p = new SweetAlertDialog(Activity_Detalles.this,
                        SweetAlertDialog.ERROR_TYPE);
                p.setTitleText("Error")
                        .setContentText(error)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                p.show();

                Button btn = (Button) p.findViewById(R.id.confirm_button);

                btn.setBackgroundColor(ContextCompat.getColor(Activity_Detalles.this,
                        R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);

                btn.setTextSize(12);

                TextView title_text = (TextView) p.findViewById(R.id.title_text);
                title_text.setTextSize(12);

                Log.e("MABRACA", "ERROR EN CONEXION");
            }
        };
        // Shown before the request starts so it covers the whole round trip until a callback
        // dismisses it.
        dialog.show();

        ContextSSL contextSSL = new ContextSSL();
        SSLContext context = contextSSL.context(this);
        OkHttpClient client = new HttpClientSSL().init(context, contextSSL);
        // Same handler and SSL client pattern as the rating request, posting to the cash-update
        // path.
        new DoCahsOutCashtHttpHandler(callback,client).execute("/ActualizarEfectivo", json.toString());
    }

}
