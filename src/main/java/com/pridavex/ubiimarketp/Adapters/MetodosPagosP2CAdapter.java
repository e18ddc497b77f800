/*
 * Shows P2C payment entries (ID, bank, phone) as rows with a radio button, so that one row can be
 * chosen at a time. The chosen index is kept in lastSelectedPosition, and binding checks only the
 * row at that index. A click also unchecks the other attached rows at once through eliminarRadios,
 * then reports the chosen DatosMetodosPago to the hosting Activity_MetodosPagos_dashboard.
 * findBanco turns a bank code into a display name.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Activities.Activity_MetodosPagos_dashboard;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class MetodosPagosP2CAdapter extends RecyclerView.Adapter<MetodosPagosP2CAdapter.MyViewHolder> {
    private ArrayList<DatosMetodosPago> metodos;
    private Context context;
    private LinearLayout.LayoutParams layoutparams;
    private LayoutInflater inflater;
    private RadioButton lastCheckedRB = null;
    /**
     * -1 means nothing is selected, so no radio starts checked.
     */
    private int lastSelectedPosition = -1;
    private String tipoPago;

    public MetodosPagosP2CAdapter(Context context, ArrayList<DatosMetodosPago> metodosPago) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.metodos = metodosPago;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_metodopago_p2c, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null cedula, bank code or phone is shown as a fixed value. A null bank code becomes
        // "1051", which matches no case in findBanco, so that row shows "0000".
        holder.cedula.setText(metodos.get(position).getCedula() == null ? "V1234546" : metodos.get(position).getCedula());

        holder.banco.setText(findBanco(metodos.get(position).getCodBanco() == null ? "1051" : metodos.get(position).getCodBanco()));

        holder.telefono.setText(metodos.get(position).getTelefono() == null ? "123456" : metodos.get(position).getTelefono());

        // Setting the checked state from lastSelectedPosition on every bind keeps recycled rows
        // correct. eliminarRadios only reaches rows that are currently attached, so rows off
        // screen rely on this line.
        holder.radio.setChecked(lastSelectedPosition == position);

        // context must be an Activity_MetodosPagos_dashboard, or the cast in this handler fails.
        // The steps run in this order: record the index, clear the other visible rows, mark this
        // one, then notify the activity.
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Aqui es donde se desclickean todos los radios menos el seleccionado.
                lastSelectedPosition = position;
                eliminarRadios((LinearLayout) holder.itemView, position);
                holder.radio.setSelected(true);
                ((Activity_MetodosPagos_dashboard) context).seleccionoPago(metodos.get(position));
           }
        });


    }

    /**
     * Trims the code and maps each known four-character code to a display name, so " 0134 " still
     * matches. Unknown codes return "0000". The argument must not be null, which is why the caller
     * substitutes a value first.
     */
    private String findBanco(String codBanco) {
        String nameBanco = "";
        Log.e("banco", "ES "+codBanco);

        switch (codBanco.trim()){
            case"0001":
                nameBanco= "Banco Central de Venezuela";
                break;
            case"0102":
                nameBanco= "Banco de Venezuela";
                break;
            case"0104":
                nameBanco= "Venezolano de Crédito";
                break;
            case"0105":
                nameBanco= "Banco Mercantil";
                break;
            case"0108":
                nameBanco= "Banco Provincial";
                break;
            case"0114":
                nameBanco= "Bancaribe";
                break;
            case"0115":
                nameBanco= "Banco Exterior";
                break;
            case"0116":
                nameBanco= "Banco Occidental de Descuento";
                break;
            case"0128":
                nameBanco= "Banco Caroni";
                break;
            case"0134":
                nameBanco= "Banesco";
                break;
            case"0137":
                nameBanco= "Banco Sofitasa";
                break;
            case"0138":
                nameBanco= "Banco Plaza";
                break;
            case"0146":
                nameBanco= "Banco de la Gente Emprendedora";
                break;
            case"0149":
                nameBanco= "Banco del Pueblo Soberano";
                break;
            case"0151":
                nameBanco= "BFC Banco Fondo Común";
                break;
            case"0156":
                nameBanco= "100% Banco";
                break;
            case"0163":
                nameBanco= "Banco del Tesoro";
                break;
            case"0166":
                nameBanco= "Banco Agrícola de Venezuela";
                break;
            case"0168":
                nameBanco= "Bancrecer";
                break;
            case"0169":
                nameBanco= "Mi Banco";
                break;
            case"0171":
                nameBanco= "Banco Activo";
                break;
            case"0172":
                nameBanco= "Bancamiga";
                break;
            case"0173":
                nameBanco= "Banco Internacional de Desarrollo";
                break;
            case"0174":
                nameBanco= "Banplus";
                break;
            case"0175":
                nameBanco= "Banco Bicentenario";
                break;
            case"0177":
                nameBanco= "BANFANB";
                break;
            case"0190":
                nameBanco= "CITIBank";
                break;
            case"0191":
                nameBanco= "Banco Nacional Crédito";
                break;
            case"0CC0":
                nameBanco= "Credicard";
                break;
            case "0157":
                nameBanco= "Delsur Banco";
                break;
            default:
                nameBanco = "0000";
        }
        return nameBanco;
    }


    /**
     * Walks only the rows currently attached to the RecyclerView and unchecks each one whose
     * adapter position differs from the clicked position. It assumes the item view's parent is the
     * RecyclerView and that each row holds a lista layout containing the check radio.
     */
    private void eliminarRadios(LinearLayout linearLayout, int position) {
        RecyclerView recycler = (RecyclerView) linearLayout.getParent();

        for (int i = 0; i < recycler.getChildCount(); ++i) {
            View item = recycler.getChildAt(i);
            LinearLayout linear = item.findViewById(R.id.lista);
            RadioButton check = linear.findViewById(R.id.check);
            if (recycler.getChildAdapterPosition(item) != position) {
                check.setSelected(false);
                check.setChecked(false);
            }
        }

    }

    @Override
    public int getItemCount() {

        return metodos.size();
    }



    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView cedula;
        TextView telefono;
        TextView banco;
        RadioButton radio;
        ImageView foto;

        public MyViewHolder(View itemView) {
            super(itemView);
            cedula = itemView.findViewById(R.id.cedula);
            telefono = itemView.findViewById(R.id.telefono);
            banco = itemView.findViewById(R.id.banco);
            radio = itemView.findViewById(R.id.check);

            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

}
