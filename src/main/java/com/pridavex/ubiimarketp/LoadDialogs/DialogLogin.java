/*
 * Full-screen login dialog that checks the typed user and password, fetches a Firebase instance
 * token and then sends an encrypted login request. On success it stores the returned profile and
 * addresses as JSON in the "info" shared preferences. Control runs from the sign-in button through
 * validate and getToken into ws, which builds the payload, shows a loading dialog and hands the
 * request to DoCahsOutCashtHttpHandlerEncryp. That handler's RequestCallback dismisses the loader
 * and then either saves the user and closes this dialog or shows an error alert. The device serial
 * is read once, in the constructor, and only if the phone-state permission is already granted.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_OlvidoC;
import com.pridavex.ubiimarketp.Activities.Activity_Register;
import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.DoCahsOutCashtHttpHandlerEncryp;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.GetImei;
import com.pridavex.ubiimarketp.HttpClientSSL;
import com.pridavex.ubiimarketp.Interfaz.RequestCallback;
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

import static com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields.desencrypt_field;

public class DialogLogin extends Dialog {

    private static final int IMEI_REQUEST = 1890;
    private static final String TAG = "LOGIN";
    public Activity c;
    public Button iniciarS;

    /**
     * Stays empty when the permission was denied at construction; ws still encrypts it and sends
     * it as the imei field.
     */
    private String serial = "";
    /**
     * Path given as the first argument to the HTTP handler.
     */
    public String urlLogin = "/Login";

    EditText usuario,contrasena;
    CallbackManager callbackManager;

    /**
     * Loading dialog created in onCreate; ws shows it and every callback path dismisses it, so
     * onCreate must run before any login attempt.
     */
    Dialog dialog;
    DialogSplash dialogIns = new DialogSplash();

    public DialogLogin(Activity a) {
        super(a);
        this.c = a;
        // The permission is only checked, never requested here; without it the user sees a toast
        // and login goes ahead with an empty serial.
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(a, "Debe habilitar permisos de telefono para continuar", Toast.LENGTH_SHORT).show();
            Log.e("NO Tiene","permiso ");
        } else {Log.e("Tiene","permiso ");
            serial = new GetImei().setuImei(a);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog = dialogIns.dialogLoad(c);
        // Touches outside the loader do not close it, so it stays until a callback dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        // contr and contrasena are the same view; this masks the typed password.
        EditText contr = (EditText)findViewById(R.id.inputcontrasena);
        contr.setTransformationMethod(new PasswordTransformationMethod());
        usuario = findViewById(R.id.inputusuario);
        contrasena = findViewById(R.id.inputcontrasena);
        initComponent();
    }

    private void initComponent() {
        TextView cambiar_pass = findViewById(R.id.olvidoC);
        cambiar_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Activity_OlvidoC.class);
                c.startActivity(intent);
                // Opening password recovery closes this dialog, while the register button leaves
                // it open.
                dismiss();
            }
        });

        Button regisbtn = findViewById(R.id.registrar);
        regisbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), Activity_Register.class);
                intent.putExtra("intent","dialogLogin");
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                c.startActivity(intent);
            }
        });
        iniciarS =  findViewById(R.id.btnIniciarS);
        iniciarS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both inputs are trimmed here, and ws trims them again when building the payload,
                // so surrounding spaces never reach validation or the server.
                String usuarioS = usuario.getText().toString().trim();
                String contraS = contrasena.getText().toString().trim();

                // Only a valid pair starts the token fetch; the login request itself waits until
                // Firebase answers.
                if(validate(usuarioS, contraS)){
                    getToken();
                }

            }
        });
    }

    /**
     * The user name needs at least 4 characters and the password 4 to 15 inclusive. For example,
     * "abc" fails on the user field and a 16-character password fails on the password field.
     * Because of the else-if, only the first failing field gets an error mark.
     */
    private Boolean validate(String usuarioS, String contraS) {
        if (usuarioS.length() < 4) {
            usuario.setError("Ingrese un usuario valido");
            return false;
        } else if(contraS.length() < 4 || contraS.length() > 15){
            contrasena.setError("Ingrese una contrasena valida");
            return false;
        } else {
            return true;
        }
    }

    private void getToken(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure login stops with only a log warning; no loader is showing
                        // yet, because ws is the method that shows it.
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseTAG", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        final String token = task.getResult().getToken();
                        // The listener is added without an executor, so it runs on the main thread
                        // and ws can touch views.
                        ws(token);

                        // Log
                        Log.e("FirebaseTAG", "Firebase TOKEN obtained");
                    }
                });
    }

    private void ws(String token) {

        JSONObject jsonObject = new JSONObject();
        Encrypt_Fields encrypt_fields = new Encrypt_Fields();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The MD5 digest is taken of the trimmed password, so the hash is sent rather than the
            // typed text.
            byte[] digest = md.digest(contrasena.getText().toString().trim().getBytes());
            // Signum 1 makes the digest a positive number. toString(16) drops leading zeros, so a
            // digest whose first byte is 0x0a gives 31 hex digits, and the loop prepends one "0"
            // to restore 32.
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(16);
            while(hashtext.length() < 32 ){
                hashtext = "0"+hashtext;
            }

            // Each field is encrypted and Base64-encoded on its own. osVersion is always the
            // literal "Android", and model carries the manufacturer.
            jsonObject.put("usuario",encrypt_fields.encrypt_field(usuario.getText().toString().trim()));
            jsonObject.put("password",encrypt_fields.encrypt_field(hashtext));
            jsonObject.put("tokenPush",encrypt_fields.encrypt_field(token));
            jsonObject.put("imei",encrypt_fields.encrypt_field(serial));
            jsonObject.put("osVersion",encrypt_fields.encrypt_field("Android"));
            jsonObject.put("model",encrypt_fields.encrypt_field(Build.MANUFACTURER));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        //callback de DoCahsOutCashtHttpHandlerEncryp.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The loader is dismissed first, so it closes even if parsing below throws.
                    dialog.dismiss();
                    Log.i("MABRACA RESPONSE ", result);
                    JSONObject resp = new JSONObject(result);
                    SharedPreferences prefs = getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    UserModel user = new UserModel();
                    // The username comes from the input field as typed, not from the response.
                    user.setUsername(usuario.getText().toString());
                    // Every top-level response field is decrypted separately; clienteId and genero
                    // are then parsed as ints.
                    user.setId(Integer.parseInt(desencrypt_field(resp.getString("clienteId"))));
                    // The stored name joins nombre and apellido with one space.
                    user.setName(desencrypt_field(resp.getString("nombre")) + " " + desencrypt_field(resp.getString("apellido")));
                    user.setEmail(desencrypt_field(resp.getString("correo")));
                    user.setPhone(desencrypt_field(resp.getString("telefono")));
                    user.setImage(desencrypt_field(resp.getString("fotoPerfil")));
                    user.setSex(Integer.parseInt(desencrypt_field(resp.getString("genero"))));
                    user.setBirthday(desencrypt_field(resp.getString("fechaNacimiento")));
                    user.setCi(desencrypt_field(resp.getString("cedula")));
                    user.setReferido(desencrypt_field(resp.getString("referido")));
                    user.setSaldo(desencrypt_field(resp.getString("balanceSaldoUSD")));
                    // The addresses arrive as one encrypted string holding a JSON array; the
                    // entries' own fields are read as plain values, not decrypted.
                    String respDirecciones = desencrypt_field(resp.getString("direcciones"));
                    JSONArray jsonArray = new JSONArray(respDirecciones);

                    ArrayList<Direcciones> direcciones_list = new ArrayList<Direcciones>();

                    // An empty array gives an empty list, which is still stored on the user.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        Direcciones modelDirecciones = new Direcciones();
                        modelDirecciones.setAlias(jsonObject1.getString("alias"));
                        modelDirecciones.setEstado(jsonObject1.getString("estado"));
                        modelDirecciones.setMunicipio(jsonObject1.getString("municipio"));
                        modelDirecciones.setCasa(jsonObject1.getString("edificio"));
                        modelDirecciones.setCiudad(jsonObject1.getString("ciudad"));
                        modelDirecciones.setCalle(jsonObject1.getString("calle"));
                        modelDirecciones.setReferencia(jsonObject1.getString("puntoReferencia"));
                        modelDirecciones.setEdificio(jsonObject1.getString("edificio"));
                        // direccionId is read as an int, while the other ids stay strings.
                        modelDirecciones.setDireccionId(jsonObject1.getInt("direccionId"));
                        modelDirecciones.setEstadoId(jsonObject1.getString("estadoId"));
                        modelDirecciones.setMunicipioId(jsonObject1.getString("municipioId"));
                        modelDirecciones.setCiudadId(jsonObject1.getString("ciudadId"));
                        modelDirecciones.setPiso(jsonObject1.getString("piso"));
                        modelDirecciones.setApartamento(jsonObject1.getString("apartamento"));
                        modelDirecciones.setUrbanizacionId(jsonObject1.getString("urbanizacionId"));
                        modelDirecciones.setUrbanizacion(jsonObject1.getString("urbanizacion"));

                        direcciones_list.add(modelDirecciones);

                    }

                    user.setDirectionList(direcciones_list);

                    Gson gson = new Gson();
                    // Gson serializes the whole user, address list included, under the key "user";
                    // metodoDelivery is reset to "2" on every successful login.
                    String json = gson.toJson(user);
                    editor.putString("user", json);
                    editor.putString("metodoDelivery","2");
                    // commit writes synchronously, so the data is on disk before the dialog closes
                    // below.
                    editor.commit();

                    // Closes the login dialog itself; the loader was closed at the start of this
                    // method.
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String s) {
                try {
                    dialog.dismiss();
                    Log.e(TAG, "error" + s);
                    // The error body is expected to be JSON with an encrypted message under "M";
                    // anything else falls to the catch and shows a generic toast.
                    JSONObject jsonObj = new JSONObject(new String(s));
                    final String sms = desencrypt_field(jsonObj.getString("M"));

                    // This local dialog shadows the loader field inside this block only.
                    SweetAlertDialog dialog = new SweetAlertDialog(c, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(sms)
                            .setConfirmButton("Cerrar", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }

                            });
                    dialog.show();
                    // The confirm button is looked up after show(), since the alert builds its
                    // views when it is first shown.
                    Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(c, R.color.naranja_ubii));
                    // The drawable replaces the plain color set on the line above as the
                    // background.
                    btn.setBackgroundResource(R.drawable.inputroundednaranja);

                    Log.e(TAG, "onSuccess: estoy haciendo el intent");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(c, "Ocurrio un error, intente de nuevo", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noConnect(String s) {
                dialog.dismiss();
                Log.i("no Conecto", "OK No " + s);

                SweetAlertDialog dialog1 = new SweetAlertDialog(c, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(s)
                        .setConfirmButton("Aceptar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }

                        });
                dialog1.show();
                Button btn = (Button) dialog1.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(c, R.color.naranja_ubii));
                btn.setBackgroundResource(R.drawable.inputroundednaranja);

                Log.e(TAG, "onSuccess: estoy haciendo el intent");

            }
        };

        // The loader appears just before the request starts, after the payload and callback are
        // ready.
        dialog.show();

        ContextSSL contextSSL = new ContextSSL();
        // The SSL context is built for the owning activity and then used by HttpClientSSL to
        // configure the OkHttp client passed to the handler.
        SSLContext sslContext = contextSSL.context(c);
        HttpClientSSL httpClientSSL = new HttpClientSSL();
        OkHttpClient mSslNoVerificacion = httpClientSSL.init(sslContext, contextSSL);

        DoCahsOutCashtHttpHandlerEncryp handlerEncryp = new DoCahsOutCashtHttpHandlerEncryp(callback, mSslNoVerificacion);
        // The handler receives the path and the payload text, in that order.
        handlerEncryp.execute(new String[]{urlLogin, jsonObject.toString()});
    }
}
