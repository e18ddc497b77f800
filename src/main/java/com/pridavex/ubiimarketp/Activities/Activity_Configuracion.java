/*
 * Lets the signed-in user view and edit their profile. It reads the user JSON stored under "user"
 * in the "info" preferences, fills the form and both profile pictures, and on save posts the
 * birthday, the phone and a Base64 JPEG of the toolbar picture to "/ActualizarPerfil". A picture
 * chosen through Photo comes back in onActivityResult and is drawn into the toolbar view, and ws
 * later reads that same view as the image to upload. validate and validateAge must both pass
 * before the request is sent. The success callback writes the new values back into the same
 * preference entry.
 */
package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandler;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.LoadURLMichaelImage;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.PhoneNumberTextWatcher;
import com.pridavex.ubiimarketp.Photo;
import com.pridavex.ubiimarketp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Configuracion extends AppCompatActivity {

    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int STORAGE_PERMISSION_CODE = 101;
    private EditText usuario, email, telefono;
    EditText fecha;
    private AppCompatTextView nombre;
    public Dialog dialog;
    /**
     * imagenPerfil, imagenPerfilTake and imgProfile2 are all bound to the same toolbar view, so
     * the cropped bitmap drawn through imgProfile2 is what ws encodes from imagenPerfilTake.
     */
    public CircularImageView imagenPerfil;
    public CircularImageView imagenPerfilDialog;
    public ImageView imagenPerfilTake;
    ImageView imgProfile1, imgProfile2;
    Dialog dialogLoad;
    /**
     * Parsed once in onCreate and changed in the success callback before being saved back, so the
     * form and the stored copy match after a save.
     */
    private UserModel userModel;
    /**
     * Initial date for the picker, taken from the stored birthday, with mes zero-based as
     * DatePickerDialog expects. A picked date never updates these fields, so the picker always
     * opens on the stored birthday.
     */
    private int dia, mes, anio;
    /**
     * CERO pads a one-digit day or month and BARRA joins the parts into dd/MM/yyyy, the format
     * validateAge and ws parse back.
     */
    private static final String CERO = "0";
    private static final String BARRA = "/";
    public final Calendar c = Calendar.getInstance();
    DialogSplash dialogIns = new DialogSplash();

     private String TAG = "CONFIGURACION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Forces the Spanish locale on the default and on the base resources before the layout is
        // inflated, so resources resolved afterwards come from the Spanish set.
        Locale locale = new Locale("es", "ES");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_configuracion);

        usuario = (EditText) findViewById(R.id.inputusuario);
        email = (EditText) findViewById(R.id.inputemail);
        telefono = (EditText) findViewById(R.id.inputtelefono);
        fecha = (EditText) findViewById(R.id.inputfecha);
        imagenPerfil = (CircularImageView) findViewById(R.id.toolBarPicture);
        imagenPerfilTake = (ImageView) findViewById(R.id.toolBarPicture);

        // Created before fotoPerfil because the image loaders are handed this dialog.
        dialogLoad = dialogIns.dialogLoad(Activity_Configuracion.this);

        // A stored user is required here, because setData and fechaNacimiento read its fields
        // directly.
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        String json = prefs.getString("user", "");
        userModel = new Gson().fromJson(json, UserModel.class);

        // The photo dialog must exist before fotoPerfil runs, since fotoPerfil looks up the
        // dialog's img_profile view.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_perfil_foto);
        imgProfile1 = (ImageView) dialog.findViewById(R.id.img_profile);
        imgProfile2 = (ImageView) findViewById(R.id.toolBarPicture);

        // Formats the phone while it is typed; validate's 16-character minimum is measured on this
        // formatted text.
        this.telefono.addTextChangedListener(PhoneNumberTextWatcher.insert(telefono));

        // The loader is shown before fotoPerfil passes it to the image tasks.
        dialogLoad.show();
        fotoPerfil();
        setData();
        fechaNacimiento();
        botones();
    }

    private void botones() {

        ImageView back = (ImageView) findViewById(R.id.backBtn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to Activity_NuevoEscritorio with extra "intent" set to "3". CLEAR_TOP
                // reuses an instance already in the stack and drops the activities above it.
                Activity_Configuracion.this.finish();
                Intent intent = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
                intent.putExtra("intent", "3");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Button ebtn = (Button) findViewById(R.id.guardar);
        ebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before the request is sent. When both fail, the age
                // message wins, so an empty or unparseable date, which validateAge treats as age
                // 0, reports the age error rather than the incomplete-data one.
                if(validate() && validateAge()) {
                    ws();
                }else if(!validateAge()) {
                      SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Configuracion.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText("Debes ser mayor de edad")
                        .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        pDialog.show();

                        // The confirm button is looked up after show() because the dialog builds
                        // its content view when it is first shown.
                        Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(ContextCompat.getColor(Activity_Configuracion.this, R.color.naranja_ubii));
                        btn.setBackgroundResource(R.drawable.inputroundednaranja);

                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Configuracion.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText("Hay datos incompletos")
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        pDialog.show();

                        Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(ContextCompat.getColor(Activity_Configuracion.this, R.color.naranja_ubii));
                        btn.setBackgroundResource(R.drawable.inputroundednaranja);

                }
            }
        });
    }

    /**
     * Loads the stored image URL into the toolbar picture and into the picture inside the photo
     * dialog, one LoadURLMichaelImage task each, both given dialogLoad. It rereads the preference
     * instead of using userModel and does nothing when no user is stored.
     */
    private void fotoPerfil(){

        imagenPerfilDialog = (CircularImageView) dialog.findViewById(R.id.img_profile);

        SharedPreferences prefs = this.getSharedPreferences("info", Context.MODE_PRIVATE);
        String json = prefs.getString("user", "");
        UserModel user = new Gson().fromJson(json, UserModel.class);

        if(user != null){

            String fotoPerfil = user.getImage();
            new LoadURLMichaelImage(fotoPerfil, "androidfigure",imagenPerfil,dialogLoad).execute(fotoPerfil);
            new LoadURLMichaelImage(fotoPerfil, "androidfigure",imagenPerfilDialog,dialogLoad).execute(fotoPerfil);

        }
    }

    /**
     * Name and email are only displayed; ws sends just the birthday and the phone from this form.
     */
    private void setData() {

        usuario.setText(userModel.getName());
        telefono.setText(userModel.getPhone());
        email.setText(userModel.getEmail());
        fecha.setText(userModel.getBirthday());
    }

    /**
     * Requests camera and storage access with request code 1 if either permission is missing; only
     * when both are already granted does it hand off to Photo.choosePhoto.
     */
    public void showPictureDialog(View v) {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE

        };

        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            Photo.choosePhoto(this);
        }

    }

    public void showDialog(View v) {

        // The transparent background and the close listener are applied again on each call to the
        // same dialog and button built in onCreate.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button cerrar = (Button) dialog.findViewById(R.id.backBtn2);

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        final int REQUEST_CODE_GALLERY = 203;

        // A resultCode of 0 is RESULT_CANCELED, so a picker or crop the user backs out of returns
        // with no change.
        if (resultCode == 0)
            return;

        // Only request code 203, treated as the crop result, is handled; its URI and error are
        // read through CropImage.
        if (requestCode == REQUEST_CODE_GALLERY) {
            final CropImage.ActivityResult activityResult = CropImage.getActivityResult(result);

            if (resultCode == RESULT_OK) {

                Uri resultUri = activityResult.getUri();

                try {
                    // The bitmap goes to imgProfile1 in the dialog and imgProfile2 in the toolbar,
                    // and the toolbar copy is the one ws uploads. A read failure is only logged
                    // and the old pictures stay.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

                    Glide.with(this).load(bitmap).into(imgProfile1);
                    Glide.with(this).load(bitmap).into(imgProfile2);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // Result code 204 is treated as a crop error, which is logged with the library's
                // exception and shown in a dialog; any other non-OK code is ignored.
                final int RESULT_ERROR_IMAGE = 204;
                if (resultCode == RESULT_ERROR_IMAGE) {
                    final Exception error = activityResult.getError();
                    Log.e(TAG, "onActivityResult: error al recortar la imagen", error);
                    new SweetAlertDialog(Activity_Configuracion.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText("No se pudo cargar la imagen")
                            .show();
                }
            }
        }
    }

    private void fechaNacimiento() {

       // Expects the stored birthday as dd/MM/yyyy; day "07" and month "03" give dia 7 and mes 2,
       // since DatePickerDialog months run from 0 to 11. A value without three numeric parts
       // separated by slashes throws here during onCreate.
       String[] date = userModel.getBirthday().split("/");

        dia = Integer.parseInt(date[0]);
        mes = Integer.parseInt(date[1]) - 1;
        anio = Integer.parseInt(date[2]);
        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obtenerFecha();
            }
        });

    }

    private void obtenerFecha() {

        // Opens a holo picker preset to the stored birthday and writes the chosen date back into
        // the field as dd/MM/yyyy.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int anio, int mes, int dia) {
                // These parameters shadow the fields. The month arrives zero-based, so one is
                // added, and day and month are zero-padded; day 5 with month index 0 becomes
                // "05/01/" followed by the year.
                mes = mes + 1;
                String diaFormateado = (dia < 10) ? CERO + String.valueOf(dia) : String.valueOf(dia);
                String mesFormateado = (mes < 10) ? CERO + String.valueOf(mes) : String.valueOf(mes);
                fecha.setText(diaFormateado + BARRA + mesFormateado + BARRA + anio);
            }
        }, anio, mes, dia);

        datePickerDialog.show();
    }

    /**
     * Parses the field as dd/MM/yyyy, converts it to a LocalDate and counts whole years up to
     * today's UTC date with Period; 18 or more passes, so one day short of the 18th birthday gives
     * 17 and fails. Any exception is swallowed and leaves age 0, so an empty or malformed date
     * fails. SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next
     * month instead of failing.
     */
    private Boolean validateAge() {

        Boolean result = false;
        Date dateParse = null;
        int age = 0;

        try{

            String dateFormat = "dd/MM/yyyy";
            String FechaNac = fecha.getText().toString();
            dateParse = new SimpleDateFormat(dateFormat).parse(FechaNac);

            Calendar c = Calendar.getInstance();
            c.setTime(dateParse);
            LocalDate dateNac = LocalDate.of(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH));

            LocalDate now = LocalDate.now(ZoneOffset.UTC);
            Period diff = Period.between(dateNac, now);

           age = diff.getYears();

        }catch(Exception ex){

        }

        if(age >= 18)
        {
            result = true;
        }
        return result;
    }

    /**
     * Passes when the date field is non-empty and the formatted phone text has at least 16
     * characters; a length of 16 already rules out an empty phone.
     */
    private Boolean validate() {

        Boolean result = false;

        String fechaStr = fecha.getText().toString();
        String fechaTelLen = telefono.getText().toString();

        if(!fechaStr.equals("") && fechaTelLen.length() >= 16 && !telefono.getText().toString().equals("")){
          return true;
        }

        return result;
    }

    /**
     * Replaces the whole stored user with the edited model. commit writes synchronously, so the
     * data is persisted before the success dialog opens.
     */
    private void guardarUser(UserModel userModel) {

        SharedPreferences prefs =  getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("user", new Gson().toJson(userModel));
        editor.commit();
    }

    /**
     * Builds the update body, shows the loader and posts the body through
     * DoCahsOutCashtHttpHandler over an OkHttp client built from the ContextSSL context. The
     * callbacks close the loader, and only success saves the changes.
     */
    private void ws() {

        JSONObject jsonObject = new JSONObject();
        String encodedImage = "";

        try {
            // The upload always carries the picture currently shown in the toolbar, whether or not
            // it was changed, as a JPEG at quality 100.
            Bitmap image = ((BitmapDrawable) imagenPerfilTake.getDrawable()).getBitmap();

            encodedImage = encodeToBase64(image, Bitmap.CompressFormat.JPEG, 100);

            jsonObject.put("clienteId", Integer.toString(userModel.getId()));
            // Reorders the dd/MM/yyyy field into yyyy/MM/dd for the server and keeps the zero
            // padding.
            String[] arrFecha = fecha.getText().toString().split("/");
            jsonObject.put("fechaNacimiento", arrFecha[2]+"/"+arrFecha[1]+"/"+arrFecha[0]);
            jsonObject.put("telefono", telefono.getText().toString().trim());
            // genero is always sent as the fixed string "3".
            jsonObject.put("genero", "3");
            jsonObject.put("fotoPerfil", encodedImage);

            Log.i("MABRACA CONFIGURACION", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {

                try {

                    // The loader is dismissed before the response is parsed, so it closes even if
                    // parsing throws.
                    dialogLoad.dismiss();
                    Log.i("MABRACA RESPONSE ", result);
                    JSONObject jsonObject = new JSONObject(result);

                    // Copies the form's birthday and phone and the server's "fotoPerfil" value
                    // into the model before saving it; the server's "M" field supplies the message
                    // shown.
                    userModel.setBirthday(fecha.getText().toString());
                    userModel.setPhone(telefono.getText().toString());
                    userModel.setImage(jsonObject.getString("fotoPerfil"));
                    guardarUser(userModel);

                    SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Configuracion.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Perfil Editado");
                    pDialog.setContentText(jsonObject.getString("M"));
                    pDialog.setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.show();

                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Configuracion.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String result) {
                // A failure body is also parsed as JSON with an "M" message; if it cannot be
                // parsed, the exception is only logged and no dialog follows the closed loader.
                try {
                    dialogLoad.dismiss();
                    JSONObject jsonObject = new JSONObject(result);

                    SweetAlertDialog pDialog = new SweetAlertDialog (Activity_Configuracion.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Error");
                    pDialog.setContentText(jsonObject.getString("M"));
                    pDialog.setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

                    pDialog.show();
                    Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Configuracion.this, R.color.naranja_ubii));
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                    Log.e(TAG, "onSuccess: estoy haciendo el intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void noConnect(String msg) {
                // Covers the case where no response arrived and shows the handler's message as a
                // warning.
                dialogLoad.dismiss();

                Log.i("no Conecto","OK "+"No " + msg);
                SweetAlertDialog pDialog = new SweetAlertDialog(Activity_Configuracion.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Error")
                        .setContentText(msg)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });

                pDialog.show();
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Configuracion.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);

                Log.e(TAG, "onSuccess: estoy haciendo el intent");

            }
        };

        // Shown just before the request; each of the three callbacks dismisses it.
        dialogLoad.show();
        ContextSSL contextSSL = new ContextSSL();
        SSLContext context = contextSSL.context(this);
        OkHttpClient okHttpClient = new HttpClientSSL().init(context, contextSSL);
        DoCahsOutCashtHttpHandler postCustomReq = new DoCahsOutCashtHttpHandler(callback, okHttpClient);
        postCustomReq.execute("/ActualizarPerfil", jsonObject.toString());
    }

    /**
     * Compresses the bitmap into memory in the given format and quality, then Base64-encodes the
     * bytes; Base64.DEFAULT inserts line breaks into long output.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the back arrow, extra "3" with CLEAR_TOP,
        // before the superclass handling runs.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
            this.finish();
            Intent intent = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
            intent.putExtra("intent", "3");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false at the first permission that is not granted; a null context or a null
     * permission list counts as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
