/*
 * Runs the login screen. A click on the login button first checks the field lengths, then fetches
 * a Firebase instance ID token, then sends an encrypted JSON request to "/Login" over an
 * SSL-configured OkHttp client. On success, the decrypted profile and its address list are stored
 * as one Gson-serialized UserModel under "user" in the "info" preferences. The "intent" extra,
 * held in whereIgo, decides where the app goes after login and when back is pressed. The
 * READ_PHONE_STATE permission controls whether GetImei fills the serial sent as "imei".
 */
package com.pridavex.ubiimarketp.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.GetImei;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
import com.pridavex.ubiimarketp.LoadDialogs.DialogSplash;
import com.pridavex.ubiimarketp.Model.Direcciones;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Login extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "LOGIN";
    private static final int RC_SIGN_IN  = 9001;
    /**
     * Request code that onRequestPermissionsResult matches to pick out the answer to the
     * phone-state permission request.
     */
    private static final int IMEI_REQUEST = 1890;
    CallbackManager callbackManager;
    private LoginButton loginButton;
    private TextView displayName;
    private TextView emailID;
    private ImageView displayImage;
    private GoogleSignInClient mGoogleSignInClient;
    OkHttpClient client = new OkHttpClient();
    public String urlLogin="/Login";
    private String token = null;
    /**
     * Copied from the "intent" extra, or "login" when the extra is absent. The values "carrito",
     * "dashboard" and "escritorio" select the navigation after login and on back.
     */
    private String whereIgo;
    DialogSplash dialogIns = new DialogSplash();
    Button buttonLogin;
    /**
     * Loading dialog from DialogSplash. ws shows it before sending, and each of the three
     * callbacks dismisses it.
     */
    Dialog dialog;
    EditText usuario,contrasena;
    /**
     * Stays "" until phone-state permission is held. ws sends whatever value it holds at the
     * moment of the click.
     */
    private String serial="";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Built once and reused for every attempt. Touches outside it are ignored so it stays up
        // while the request runs.
        dialog = dialogIns.dialogLoad(Activity_Login.this);
        dialog.setCanceledOnTouchOutside(false);

        usuario = findViewById(R.id.inputusuario);
        contrasena = findViewById(R.id.inputcontrasena);

        if(getIntent().getStringExtra("intent") !=null){
            whereIgo= getIntent().getStringExtra("intent");
        }else{
            whereIgo="login";
        }

        initComponent();
        // If permission is denied here, the request runs asynchronously and serial is only filled
        // later, in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(Activity_Login.this,
                Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(Activity_Login.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},IMEI_REQUEST);
            Log.e("NO Tiene","permiso ");
        }else {
            Log.e("Tiene","permiso ");
            serial =new GetImei().setuImei(Activity_Login.this);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case IMEI_REQUEST:
             // grantResults can be empty when the permission request is interrupted, so the length
             // is checked before index 0.
             if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                 serial =new GetImei().setuImei(Activity_Login.this);
             }else {
                 Toast.makeText(Activity_Login.this, "Debe habilitar permisos de telefono para continuar", Toast.LENGTH_SHORT).show();
             }
        }

    }
    /**
     * Only the first failing rule sets an error. Example: name "ana" (3 chars) marks usuario and
     * never checks the password. A password passes only with 4 to 15 characters inclusive.
     */
    private Boolean validate(String name, String password){
        Boolean result = false;
        if (name.length()<4){
            usuario.setError("Ingrese un usuario válido");
        }else if (password.length()<4 || password.length()>15){
            contrasena.setError("Ingrese una contraseña válida");

        }else{
            result = true;
        }

        return result;
    }

    /**
     * The forgot-password and register links both finish this activity, so it leaves the back
     * stack. Only register forwards whereIgo.
     */
    private void initComponent() {

        TextView olvido = (TextView) findViewById(R.id.olvidoC);
        olvido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Activity_OlvidoC.class);
                startActivity(intent);
                finish();
            }
        });

        Button registrar = (Button) findViewById(R.id.registrar);
        registrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Activity_Register.class);
                // Passes the same destination on, so the register flow can route the same way
                // after sign-up.
                intent.putExtra("intent",whereIgo);
                startActivity(intent);
                finish();
            }
        });

        buttonLogin = (Button) findViewById(R.id.btnIniciarS);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = usuario.getText().toString().trim();
                // These trimmed values are only used for validation. ws reads the text fields
                // again on its own.
                String password = contrasena.getText().toString().trim();
                if (validate(name,password)){
                    getToken();
                }

            }
        });

    }
    /**
     * Asynchronous. On failure it shows a toast and stops. On success it passes the push token to
     * ws. The token field is not set here; the local variable is used.
     */
    private void getToken(){

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseTAG", "getInstanceId failed", task.getException());
                            Toast.makeText(Activity_Login.this, "No se pudo iniciar sesión, intente de nuevo", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        ws(token);

                        Log.e("FirebaseTAG", "Firebase TOKEN received");

                    }
                });
    }

    /**
     * Builds the encrypted request and a callback for its three outcomes, then shows the loading
     * dialog and hands both to the HTTP handler.
     */
    private void ws(String tokenPush){

        JSONObject param = new JSONObject();
        Encrypt_Fields field = new Encrypt_Fields();
        try {
            // Hashes the trimmed password bytes (platform default charset) with MD5 before
            // encryption, so the password text itself is never put in the request.
            byte[] digest = MessageDigest.getInstance("MD5").digest(contrasena.getText().toString().trim().getBytes());
            // BigInteger with signum 1 reads the 16 bytes as a positive number, and toString(16)
            // drops leading zeros. The loop that follows pads back to 32 hex digits: a digest
            // starting 0x0a gives 31 digits and becomes "0a…".
            String hashPass = new BigInteger(1, digest).toString(16);
            while (hashPass.length() < 32) hashPass = "0" + hashPass;
            // Every value goes through encrypt_field. "osVersion" carries the literal "Android",
            // and "model" carries the device manufacturer.
            param.put("usuario", field.encrypt_field(usuario.getText().toString().trim()));
            param.put("password", field.encrypt_field(hashPass));
            param.put("tokenPush", field.encrypt_field(tokenPush));
            param.put("imei",field.encrypt_field(serial));
            param.put("osVersion", field.encrypt_field("Android"));
            param.put("model", field.encrypt_field(Build.MANUFACTURER));
            Log.i("Mabraca json", "request built");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Dismissed before parsing, so the loading dialog closes even when the body
                    // can't be read.
                    dialog.dismiss();

                    Log.i("MABRACA RESPONSE ", response);
                    // Each top-level value in the body is an encrypted string that is decrypted
                    // separately. clienteId and genero must decrypt to integer text for parseInt.
                    JSONObject resultado = new JSONObject(response);
                    SharedPreferences.Editor guardarDatos = getSharedPreferences("info", MODE_PRIVATE).edit();
                    UserModel user= new UserModel();
                    user.setUsername(usuario.getText().toString());
                    user.setId(Integer.parseInt(field.desencrypt_field(resultado.getString("clienteId"))));
                    // The full name is built from the decrypted nombre and apellido joined by a
                    // single space.
                    user.setName(field.desencrypt_field(resultado.getString("nombre"))+" "+field.desencrypt_field(resultado.getString("apellido")));
                    user.setEmail(field.desencrypt_field(resultado.getString("correo")));
                    user.setPhone(field.desencrypt_field(resultado.getString("telefono")));
                    user.setImage(field.desencrypt_field(resultado.getString("fotoPerfil")));
                    user.setSex(Integer.parseInt(field.desencrypt_field(resultado.getString("genero"))));
                    user.setBirthday(field.desencrypt_field(resultado.getString("fechaNacimiento")));
                    user.setCi(field.desencrypt_field(resultado.getString("cedula")));
                    user.setReferido(field.desencrypt_field(resultado.getString("referido")));
                    user.setSaldo(field.desencrypt_field(resultado.getString("balanceSaldoUSD")));
                    // direcciones decrypts as a whole to a JSON array string. The entries inside
                    // it are read as plain values, without per-field decryption.
                    String response2 = field.desencrypt_field(resultado.getString("direcciones"));
                    JSONArray respuesta = new JSONArray(response2);
                    ArrayList<Direcciones> direccionList = new ArrayList<>();
                    JSONObject userJson=null;
                    // getString and getInt throw JSONException when a key is missing, which
                    // abandons the whole login and shows the processing-error toast. An empty
                    // array gives an empty list.
                    for(int i =0;i<respuesta.length();i++){
                        userJson = respuesta.getJSONObject(i);
                        Direcciones direcciones=new Direcciones();
                        direcciones.setAlias(userJson.getString("alias"));
                        direcciones.setEstado(userJson.getString("estado"));
                        direcciones.setMunicipio(userJson.getString("municipio"));
                        // setCasa and setEdificio both read the "edificio" key.
                        direcciones.setCasa(userJson.getString("edificio"));
                        direcciones.setCiudad(userJson.getString("ciudad"));
                        direcciones.setCalle(userJson.getString("calle"));
                        direcciones.setReferencia(userJson.getString("puntoReferencia"));
                        direcciones.setEdificio(userJson.getString("edificio"));
                        // direccionId is read as an int, while the other ids are kept as strings.
                        direcciones.setDireccionId(userJson.getInt("direccionId"));
                        direcciones.setEstadoId(userJson.getString("estadoId"));
                        direcciones.setMunicipioId(userJson.getString("municipioId"));
                        direcciones.setCiudadId(userJson.getString("ciudadId"));
                        direcciones.setPiso(userJson.getString("piso"));
                        direcciones.setApartamento(userJson.getString("apartamento"));
                        direcciones.setUrbanizacionId(userJson.getString("urbanizacionId"));
                        direcciones.setUrbanizacion(userJson.getString("urbanizacion"));
                        direccionList.add(direcciones);
                    }
                    user.setDirectionList(direccionList);
                    // commit writes synchronously, so the next screen can read "user" from "info"
                    // as soon as it starts.
                    guardarDatos.putString("user",new Gson().toJson(user));
                    guardarDatos.commit();

                    // "carrito" just closes and returns to the caller. "dashboard" closes and
                    // brings the existing Activity_NuevoEscritorio forward via REORDER_TO_FRONT.
                    // Any other value starts Activity_NuevoEscritorio, and this activity stays
                    // open.
                    if (whereIgo.equals("carrito")){
                        finish();
                    } else if (whereIgo.equals("dashboard")){
                        finish();
                        Intent intento = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
                        intento.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intento);
                    }else{
                        Intent intento = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
                        startActivity(intento);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Activity_Login.this, "Error al procesar la respuesta", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String response) {
                try {
                    dialog.dismiss();

                    Log.e("LOGIN", "error" + response);
                    JSONObject rmensaje = new JSONObject(response);
                    String mensaje = field.desencrypt_field(rmensaje.getString("M"));
                    // This local SweetAlertDialog hides the loading-dialog field, which was
                    // already dismissed above.
                    SweetAlertDialog dialog=new SweetAlertDialog(Activity_Login.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(mensaje)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    dialog.show();
                    // The confirm button can only be looked up after show(). Its background colour
                    // is set and then replaced by the rounded drawable.
                    Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(Activity_Login.this, R.color.naranja_ubii));
                        btn.setBackgroundResource(R.drawable.inputroundednaranja);

                    Log.e("LOGIN", "onSuccess: estoy haciendo el intent");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Activity_Login.this, "No se pudo iniciar sesión, intente de nuevo", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noConnect(String response) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No "+response);
                SweetAlertDialog dialog=new SweetAlertDialog(Activity_Login.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(response)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                dialog.show();
                Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(Activity_Login.this, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);

                Log.e("LOGIN", "onSuccess: estoy haciendo el intent");
            }
        };

        dialog.show();
        // Builds a dedicated OkHttp client from the ContextSSL context. This request uses it, not
        // the client field.
        ContextSSL contextSSL = new ContextSSL();
        SSLContext sslContext = contextSSL.context(Activity_Login.this);
        HttpClientSSL clientSSL = new HttpClientSSL();
        OkHttpClient client2 = clientSSL.init(sslContext,contextSSL);
        // The handler gets the callback and the client, with the relative path and the serialized
        // JSON as its two arguments.
        new DoCahsOutCashtHttpHandlerEncryp(callback,client2).execute(urlLogin,param.toString());
    }


    /**
     * Only reads the view id. Every control in initComponent has its own listener.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * On back, every branch finishes this activity. "carrito" just closes, "dashboard" opens
     * Activity_NuevoEscritorio, "escritorio" opens Activity_Perfil, and anything else opens
     * Activity_Splash. super still receives the key afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (whereIgo.equals("carrito")){
                finish();
            }else if (whereIgo.equals("dashboard")){
                Intent intent = new Intent(getApplicationContext(), Activity_NuevoEscritorio.class);
                startActivity(intent);
                finish();
            }else if (whereIgo.equals("escritorio")){
                Intent intent = new Intent(getApplicationContext(), Activity_Perfil.class);
                startActivity(intent);
                finish();
            }else{
                Intent intento = new Intent(getApplicationContext(), Activity_Splash.class);
                startActivity(intento);
                finish();
            }

        }

        return super.onKeyDown(keyCode, event);
    }


}
