/*
 * Shows saved addresses in a RecyclerView; each row holds the alias, a multi-line address text and
 * a delete button. The delete button is hidden while only one address is listed, so the last
 * address can't be deleted from this list. Confirming in a SweetAlertDialog calls
 * eliminarDireccion on the hosting Activity_Direcciones with the address id as a string, so the
 * context passed in must be that activity. The adapter holds the caller's list itself and never
 * changes it, so removing the address and refreshing the rows is up to the activity.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridavex.ubiimarketp.Activities.Activity_Direcciones;
import com.pridavex.ubiimarketp.Model.Direcciones;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class DireccionesAdapter extends RecyclerView.Adapter<DireccionesAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<Direcciones> direcciones;
    private Context context;

    private LinearLayout.LayoutParams layoutparams;


    public DireccionesAdapter(Context ctx, ArrayList<Direcciones> direcciones) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        // The caller's list is kept, not copied, so its changes show up here once the adapter is
        // notified.
        this.direcciones = direcciones;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.lista_direcciones, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return direcciones.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.alias.setText(direcciones.get(position).getAlias());
        Log.e("PISO ", "ES " + direcciones.get(position).getPiso() + " - " + direcciones.get(position).getPiso().equals(null) + " - " + direcciones.get(position).getPiso().equals(""));

        // Piso and apartamento are added only when not empty, each followed by ". ", while the
        // labelled parts always appear, one per line; for piso "3" and an empty apartamento the
        // text starts "3. Casa/Edificio: " followed by the building.
        holder.direccion.setText((!direcciones.get(position).getPiso().equals("") ? direcciones.get(position).getPiso() + ". " : "") +
                (!direcciones.get(position).getApartamento().equals("") ? direcciones.get(position).getApartamento() + ". " : "") +
                "Casa/Edificio: " + direcciones.get(position).getEdificio() + ". \nLugar de referencia: " +
                direcciones.get(position).getPuntoReferencia() +
                ". \nUrbanizaci\u00f3n: " + direcciones.get(position).getUrbanizacion() + ". \nCiudad: " +
                direcciones.get(position).getCiudad() + ". \nEstado: " + direcciones.get(position).getEstado()
        );

        // Visibility is set in both branches because holders are reused, and a recycled row must
        // not keep the state of the row it showed before.
        if (direcciones.size() == 1)
            holder.eliminar.setVisibility(View.GONE);
        else {
            holder.eliminar.setVisibility(View.VISIBLE);
            // The listener is set again on each bind and uses the position bound here.
            holder.eliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is read when tapped, both for the alias in the prompt and for
                    // the id sent to the activity.
                    Direcciones data = direcciones.get(position);

                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Eliminar");
                    dialog.setContentText("\u00BFDeseas eliminar la direcci\u00f3n " + data.getAlias() + "?");
                    dialog.setCancelText("Cancelar");
                    dialog.setConfirmText("Aceptar");
                    dialog.showCancelButton(true);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            ((Activity_Direcciones) context).eliminarDireccion(Integer.toString(data.getDireccionId()));
                            // The dialog closes after the activity call returns, whatever that
                            // call did.
                            sweetAlertDialog.cancel();
                        }
                    });
                    // Cancel only closes the dialog; nothing is deleted.
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    });

                    // The dialog's buttons exist only once it has been shown, so they are styled
                    // after show().
                    dialog.show();

                    Button btnConfirm = dialog.findViewById(R.id.confirm_button);
                    // The rounded drawable set next becomes the final background, and text is set
                    // to 14sp.
                    btnConfirm.setBackgroundColor(ContextCompat.getColor(context, R.color.naranja_ubii));
                    btnConfirm.setBackgroundResource(R.drawable.inputroundednaranja);
                    btnConfirm.setTextSize(14);

                    Button btnCancel = dialog.findViewById(R.id.cancel_button);
                    btnCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.grisoscuro_ubii));
                    btnCancel.setBackgroundResource(R.drawable.inputroundedgris);
                    btnCancel.setTextSize(14);
                }
            });
        }

    }


    /**
     * Caches the alias, address and delete views of a row, so binding does not repeat
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView alias;
        TextView direccion;
        ImageButton eliminar;

        public MyViewHolder(View view) {
            super(view);
            alias = view.findViewById(R.id.alias);
            direccion = view.findViewById(R.id.direccion);
            eliminar = view.findViewById(R.id.eliminar);
        }

        public void eliminarDireccion(String id) {

        }
    }
}
