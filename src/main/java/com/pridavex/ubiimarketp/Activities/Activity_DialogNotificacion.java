/*
 * Dialog-style screen for a delivery notification, built from the "DATA" bundle with a
 * DeliveryModel, a state number and a message. The picture depends on the delivery method: method
 * "2" picks it by state, any other method by the delivered value. Accept opens Activity_Detalles
 * for the same delivery in a cleared task, and close just finishes.
 */
package com.pridavex.ubiimarketp.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.R;

public class Activity_DialogNotificacion extends AppCompatActivity {

    public Context c;
    public int estado;
    public int delivery;
    public DeliveryModel model;
    public String method;
    public String texto;
    public View dialogView;
    public ImageView imagen;

    public void onCreate(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notificacion);


        // The "DATA" bundle and its "DELIVERY" parcelable are used without null checks, so the
        // launching intent must provide both.
        Bundle datos = getIntent().getBundleExtra("DATA");
        model = datos.getParcelable("DELIVERY");
        estado = datos.getInt("ESTADO");
        texto = datos.getString("MENSAJE");

        method = model.getDeliveryMethod();
        delivery = model.isDelivered();

        imagen = findViewById(R.id.imagen);

        // For method "2", state 1 keeps the layout's default image, 2 and 3 get their own images,
        // and every other state shows the client image.
        if(method.equals("2")){
            switch (estado){
                case 1:
                    break;
                case 2:
                    imagen.setImageResource(R.drawable.img_notificacion_motorizada);
                    break;
                case 3:
                    imagen.setImageResource(R.drawable.img_notificacion_motorizado);
                    break;
                default:
                    imagen.setImageResource(R.drawable.img_notifiacion_cliente);
            }
        }else{
            // For other methods, the choice uses isDelivered: 1 keeps the default image, 2 shows
            // the pickup image, and other values show the client image.
            switch (delivery){
                case 1:
                    break;
                case 2:
                    imagen.setImageResource(R.drawable.iimg_notificacion_pickup);
                    break;
                default:
                    imagen.setImageResource(R.drawable.img_notifiacion_cliente);
            }
        }

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(texto);

        Button btnCerrar = (Button) findViewById(R.id.cerrar);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();


            }
        });

        Button btnAceptar = (Button) findViewById(R.id.aceptar);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // NEW_TASK with CLEAR_TASK replaces the whole current task with Activity_Detalles.
                // The delivery and its method are passed in a "DATA" bundle.
                Intent returnIntent = new Intent(Activity_DialogNotificacion.this, Activity_Detalles.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle data = new Bundle();
                data.putParcelable("DELIVERY", model);
                data.putString("METHOD", model.getDeliveryMethod());
                returnIntent.putExtra("DATA", data);
                startActivity(returnIntent);
                finish();

            }
        });
    }

}
