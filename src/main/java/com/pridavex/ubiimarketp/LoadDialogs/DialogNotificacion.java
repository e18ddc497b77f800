/*
 * Shows an alert with the app name as its title and the given text as its message, which can't be
 * cancelled. Its OK button restarts navigation on Activity_Detalles in a fresh task. The
 * constructor only stores its arguments in public fields, and the static displayAlert never reads
 * them, so it needs no instance.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pridavex.ubiimarketp.Activities.Activity_Detalles;
import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.R;

public class DialogNotificacion {

    public String texto;
    public Context c;
    public String method;
    public int delivery;
    public DeliveryModel model;

    public DialogNotificacion(Context c, String method, int delivery, DeliveryModel model){
        this.c = c;
        this.method = method;
        this.delivery = delivery;
        this.model = model;
    }

    public static void displayAlert(final Context context, String text) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, Activity_Detalles.class);
                    // NEW_TASK lets the start succeed from a non-activity context, and CLEAR_TASK
                    // drops the activities already in that task, so Activity_Detalles becomes its
                    // only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            });
            builder.setTitle(context.getString(R.string.app_name)+"");//titulo
            builder.setMessage(text);
            builder.create().show();
        }catch(Exception e){
            // Any failure while building or showing the alert, such as a context that can't host a
            // window, is printed and swallowed, so the caller sees nothing.
            e.printStackTrace();
        }
    }
}
