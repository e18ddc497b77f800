package com.pridavex.ubiimarketp.Activities;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.pridavex.ubiimarketp.Model.Paises;
import com.pridavex.ubiimarketp.Model.TiposDePago;
import com.pridavex.ubiimarketp.Model.UserModel;
import com.pridavex.ubiimarketp.PhoneNumberTextWatcher;
import com.pridavex.ubiimarketp.R;
import com.pridavex.ubiimarketp.View_Credit_Card_EditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Payment screen. The GoogleApiClient callbacks it declares are not implemented in this class
 * body. reloadView picks one payment panel by pagoMetodo id and then wires up the shared form
 * fields.
 */
public class Activity_Pago extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    public String total, totalDolar;
    public String totalfinal;
    private TiposDePago pagoMetodo;
    /**
     * These spinners are static, so every instance of this activity shares them, and each
     * reloadView call overwrites them with the current layout's views.
     */
    public static MaterialBetterSpinner spinnerMetodo, spinnerMoneda, spinnerMes, spinnerMesTDC, spinnerMesTDCI, spinnerAnoTDC, spinnerAno, spinnerAnoTDCI, spinnerCuenta, spinnerCI,spinnerCIP2C,spinnerCITDC, spinnerBanco,paisTDCI, spinnerSelectCard, spinnerSelectCardTdci, spinnerCIUbiiapp;
    private TextInputLayout telefono, referencia, referenciaZelle, emailZelle, referenciaVenmo, usuarioVenmo, tarjeta, banco, clave, cvv, cliente, cedula,clienteTDCI, cvvTDC, cedulaTDC, cedulaUbiiapp,direccionTDCI, estadoTDCI, ciudadTDCI, zipcodeTDCI, cvvTDCI, cedulaP2C;
    private View_Credit_Card_EditText tarjetaTDC, tarjetaTDCI;
    private CheckBox addCardToWallet, addCardToWalletTdci;
    private ImageButton scanButton;
    private UserModel user;
    private ArrayList<Paises> paises;
    Location pinLoc;

    /**
     * These stay null until the matching card field first gets non-empty text, because the
     * watchers below are the only writers.
     */
    private Boolean validateTDC, validateTDCI;
    private String imagenEfectivo;


    /**
     * This rebuilds the screen for the current pagoMetodo. A free coupon bypasses the method
     * panels, but the field and spinner setup after the if/else chain always runs.
     */
    private void reloadView() {
        // getCi() must have the form "type-number", such as "V-12345678", which gives typeCi "V"
        // and prefijoCi "12345678". Without a '-', index 1 throws ArrayIndexOutOfBoundsException.
        String prefijoCi = user.getCi().split("-")[1];
        String typeCi = user.getCi().split("-")[0];

        SharedPreferences idCupon = getSharedPreferences("comida", Context.MODE_PRIVATE);
        int cupon = idCupon.getInt("cuponGratis",0);
        int cuponGratisUSD= idCupon.getInt("cuponGratisUSD",0);

        // The coupon flags are read before pagoMetodo is touched. cuponGratis wins over
        // cuponGratisUSD when both equal 1, and any other value falls through to the method
        // panels.
        if(cupon==1)
            pagoGratis(0);
        else if(cuponGratisUSD==1) {
            pagoGratis(1);
        }
        else {

            // From here on pagoMetodo must be non-null, since every branch reads its id.
            Log.e("OTO","pagoMetodo => "+pagoMetodo.getName()+" "+pagoMetodo.getId());
            scanButton = (ImageButton) findViewById(R.id.scan);
            if (pagoMetodo.getId() == 2) {
                pinLoc = getLocation(getApplicationContext());
                confirmarUbicacionTdd();
            } else if (pagoMetodo.getId() == 3) {
                scanButton.setVisibility(View.VISIBLE);
                findViewById(R.id.tdc).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDC3);
                // This local shadows the field. The amount falls back from totalfinal to total,
                // and then to "Bs. 0" when both are null.
                String totalfinal = this.totalfinal;
                if(totalfinal == null){
                    totalfinal = total;
                    if(totalfinal == null){
                        totalfinal = "Bs. 0";
                    }

                }
                montoTotal.setText(totalfinal);
            } else if (pagoMetodo.getId() == 1) {
                // The full-screen tutorial dialog must be shown before findViewById. Until show()
                // the dialog's content is not installed, and the button lookup returns null.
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

                // Back or an outside tap only closes the tutorial, the same as the accept button.
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogBuilder.dismiss();
                    }
                });

                findViewById(R.id.p2c).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDC4);
                // Ids 1, 11 and the default panel show total, while ids 8, 10, 12, 7 and 9 show
                // totalDolar.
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
                scanButton.setVisibility(View.VISIBLE);
                findViewById(R.id.tdci).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDCI);
                montoTotal.setText(totalDolar);
                Log.e("Monto", "es " + totalDolar);
            } else if (pagoMetodo.getId() == 10) {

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
                // Id 12 opens the form for a cash photo and amount. Id 16 submits at once with an
                // empty amount and shows no form.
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
                            // -1 is PackageManager.PERMISSION_DENIED. Request code 1889 tags the
                            // permission request, and 1888 tags the camera result delivered to
                            // onActivityResult.
                            if (permissionCheckGaleria == -1) {
                                ActivityCompat.requestPermissions(Activity_Pago.this,new String[]{Manifest.permission.CAMERA}, 1889);
                            }else{
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(cameraIntent, 1888);
                            }
                        }
                    });
                    EditText montoEfectivo = (EditText) findViewById(R.id.montoEfectivo);
                    mascaraMonto();
                    Button aceptarEfectivo = (Button)findViewById(R.id.aceptarEfectivo);
                    aceptarEfectivo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // imagenEfectivo is read at click time, so a photo taken after this
                            // listener was set still counts.
                            if(validateEfectivo(imagenEfectivo,montoEfectivo.getText().toString()))
                                efectivo(Integer.toString(pagoMetodo.getId()),montoEfectivo.getText().toString());
                        }
                    });
                } else {
                    efectivo(Integer.toString(pagoMetodo.getId()), "");
                }
            } else if (pagoMetodo.getId() == 7) {
                findViewById(R.id.zelle).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoZelle);
                TextView correoZelle = (TextView) findViewById(R.id.beneficiarioNombreZelle);
                TextView nombre_beneficiario = (TextView) findViewById(R.id.beneficiarioZelle);
                montoTotal.setText(totalDolar);
                correoZelle.setText(pagoMetodo.getCorreo());
                nombre_beneficiario.setText(pagoMetodo.getEmpresa());

                // Exactly one countdown starts per tutorial. dismiss() from the accept button does
                // not fire the cancel listener, and cancel starts its own timer.
                final AlertDialog dialogZelle = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
                LayoutInflater inflater = this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_tutorial_zelle, null);

                dialogZelle.setView(dialogView);
                dialogZelle.show();

                final Button aceptar = dialogZelle.findViewById(R.id.aceptar);
                aceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogZelle.dismiss();

                        // The countdown runs 600000 ms, which is 10 minutes, and ticks every 1000
                        // ms. When it reaches zero the user is sent back to Activity_Carrito and
                        // this activity finishes.
                        new CountDownTimer(600000, 1000) {
                            //10 minutos de conteo
                            TextView counter = (TextView) findViewById(R.id.counter);

                            public void onTick(long millisUntilFinished) {

                                // This formats the remaining time as mm:ss, with whole hours
                                // stripped from the minutes. For example, 125000 ms shows "02:05".
                                // With a 10-minute limit the hour part is always 0.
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

                dialogZelle.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogZelle.dismiss();

                        new CountDownTimer(600000, 1000) {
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


                        new CountDownTimer(600000, 1000) {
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

                        new CountDownTimer(600000, 1000) {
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

                findViewById(R.id.tddMercantil).setVisibility(View.VISIBLE);
                TextView montoTotal = (TextView) findViewById(R.id.montoTDC1);
                montoTotal.setText(total);
            }
        }
        // Everything below runs for every method, including the free-coupon path.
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
        cedula.getEditText().setText(prefijoCi);
        // The watcher is added before the phone text is filled in below, so the user's stored
        // phone also passes through it.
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
        spinnerBanco.setAdapter(dataAdapterBanco);

        //mes
        spinnerMes = (MaterialBetterSpinner) findViewById(R.id.mes);
        spinnerMesTDC = (MaterialBetterSpinner)findViewById(R.id.mesTDC);
        // Months are zero-padded strings "01" to "12". spinnerMes and spinnerMesTDC share one
        // adapter.
        String[] arraySpinnerMes = new String[] {
                "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
        };
        ArrayAdapter<String> adapterMes = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinnerMes);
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
        // The current year is read through a "yyyy" format in the default locale and then parsed
        // back to an int.
        final int yearI = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(currentTime));
        // This builds 21 years in ascending order, from ten before the current year to ten after
        // it. For year Y the list is Y-10 through Y+10.
        for(int i=yearI-10;i<=yearI-1;i++)
            years.add(Integer.toString(i));
        for(int i=yearI;i<=yearI+10;i++)
            years.add(Integer.toString(i));

        ArrayAdapter<String> adapterAno = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, years);
        spinnerAno.setAdapter(adapterAno);
        spinnerAnoTDC.setAdapter(adapterAno);

        //anoTDCI
        spinnerAnoTDCI = (MaterialBetterSpinner)findViewById(R.id.anoTDCI);
        // This is a separate adapter, but it is backed by the same years list as adapterAno.
        ArrayAdapter<String> adapterAnoTDCI = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, years);
        spinnerAnoTDCI.setAdapter(adapterAnoTDCI);

        spinnerCuenta = (MaterialBetterSpinner)findViewById(R.id.cuenta);
        String[] arraySpinnerCuenta = new String[] {
                "Corriente", "Ahorro"
        };
        ArrayAdapter<String> adapterCuenta = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinnerCuenta);
        spinnerCuenta.setAdapter(adapterCuenta);

        spinnerCI = (MaterialBetterSpinner)findViewById(R.id.ci_prefix);
        spinnerCIP2C = (MaterialBetterSpinner)findViewById(R.id.ci_prefixP2C);
        spinnerCITDC = (MaterialBetterSpinner)findViewById(R.id.ci_prefixTDC);
        String[] arraySpinner = new String[] {
                "V", "E",
        };

        ArrayAdapter<String> adapterCI = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arraySpinner);
        spinnerCI.setAdapter(adapterCI);
        // This "V" is only a default. The typeCi assignment further down replaces it.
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
        spinnerCIUbiiapp.setText("V");

        // The TDC prefix spinner gets the five-letter list. Its setText("V") runs after the typeCi
        // assignment above, so this spinner ends up showing "V".
        spinnerCITDC.setAdapter(adapterCIUbiiApp);
        spinnerCITDC.setText("V");

        spinnerSelectCard = (MaterialBetterSpinner)findViewById(R.id.selectCard);
        // Saved-card lists start empty here, so both selectors have no entries until their lists
        // are filled elsewhere.
        List<String> cards = new ArrayList<>();
        ArrayAdapter<String> adapterTarjeta = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, cards);
        spinnerSelectCard.setAdapter(adapterTarjeta);

        spinnerSelectCardTdci = (MaterialBetterSpinner)findViewById(R.id.selectCardTdci);
        List<String> cardsTdci = new ArrayList<>();
        ArrayAdapter<String> adapterTarjetaTdci = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, cardsTdci);
        spinnerSelectCardTdci.setAdapter(adapterTarjetaTdci);

        // With FLAG_NOT_TOUCH_MODAL, touches outside this window's bounds go to the windows behind
        // it instead of being consumed here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        tarjetaTDC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView errorTarjeta = (TextView) findViewById(R.id.errorTDC);
                // Clearing the field leaves validateTDC and the error view as they were after the
                // last non-empty edit.
                if (TextUtils.isEmpty(s)) {

                } else {
                    // The card is accepted only with a non-null card type and a text length from
                    // 16 to 19 characters. Anything else shows errorTDC.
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
                    // The international card allows up to 21 characters instead of 19. Otherwise
                    // the rule matches the TDC field.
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
        // botones() runs last, after every view field above has been assigned.
        botones();
    }

}
