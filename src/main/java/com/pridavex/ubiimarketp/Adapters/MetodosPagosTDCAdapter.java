/*
 * Shows a list of saved cards, each row with its masked number, a brand logo and a radio button,
 * and reports the chosen card to the hosting activity. onBindViewHolder decrypts each card number
 * through Encrypt_Fields and picks a logo in setModelsTDC by matching the number's leading digits.
 * Before applying the brand, it restores the image and height captured when the holder was
 * created. The chosen row is kept in lastSelectedPosition, so rows bound later show the right
 * check state, while eliminarRadios unchecks the rows already on screen.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Activities.Activity_MetodosPagos_dashboard;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;
import com.pridavex.ubiimarketp.ModelData.DatosMetodosPago;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class MetodosPagosTDCAdapter extends RecyclerView.Adapter<MetodosPagosTDCAdapter.MyViewHolder> {

    private ArrayList<DatosMetodosPago> metodos;
    private LayoutInflater inflater;
    private RadioButton lastCheckedRB = null;
    /**
     * Adapter position of the chosen card; -1 means none, so no row starts checked.
     */
    private int lastSelectedPosition = -1;
    private LinearLayout.LayoutParams layoutparams;
    private String tipoPago;
    private Context context;

    /**
     * The list is kept by reference, so changes to it show only after the caller notifies the
     * adapter.
     */
    public MetodosPagosTDCAdapter(Context context, ArrayList<DatosMetodosPago> metodos){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.metodos = metodos;
    }

    @Override
    public MetodosPagosTDCAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.lista_metodopago_tdc, parent, false);
        MetodosPagosTDCAdapter.MyViewHolder holder = new MetodosPagosTDCAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MetodosPagosTDCAdapter.MyViewHolder holder, int position) {
        holder.name.setText(metodos.get(position).getMascaraTarjeta());

        // Maps the decrypted number to a drawable id, or 0 when no pattern matches.
        int drawable = setModelsTDC(Encrypt_Fields.desencrypt_field(metodos.get(position).getNumeroTarjeta()));
        // Restore the layout's image and height first, because a recycled holder may still carry
        // an earlier row's logo or the Visa height.
        holder.foto.setImageDrawable(holder.fotoInicial);
        holder.foto.getLayoutParams().height = holder.alturaFoto;
        holder.foto.requestLayout();
        // 0 means no brand pattern matched, so the row keeps the layout's default image.
        if(drawable != 0) {
            holder.foto.setImageDrawable(context.getDrawable(drawable));
            // Only the Visa logo gets a fixed 30dp height, converted to pixels for the screen
            // density; for example, 30dp is 90px at a density of 3.0.
            if(drawable == R.drawable.img_visa) {
                int pixelsdp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
                holder.foto.getLayoutParams().height = pixelsdp;
                holder.foto.requestLayout();
            }
        }

        // The checked state comes from lastSelectedPosition rather than from the view, so a
        // recycled row does not keep a stale check.
        holder.radio.setChecked(lastSelectedPosition == position);

        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record the position first so rows bound later show this one as checked, then
                // clear the rows on screen directly, because they are not rebound here.
                lastSelectedPosition = position;
                eliminarRadios((LinearLayout)holder.itemView, position);
                // The chosen DatosMetodosPago is passed to the hosting activity; context must be
                // an Activity_MetodosPagos_dashboard, or the cast throws ClassCastException.
                holder.radio.setSelected(true);
                ((Activity_MetodosPagos_dashboard)context).seleccionoPago(metodos.get(position));
            }
        });
    }

    /**
     * Holds a row's views plus the height and drawable the layout gave foto, so each bind can
     * return to them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView foto;
        RadioButton radio;
        int alturaFoto;
        Drawable fotoInicial;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            foto = (ImageView) itemView.findViewById(R.id.foto);
            // These are read before any bind touches the view, so they are the layout's own
            // defaults.
            alturaFoto = foto.getLayoutParams().height;
            fotoInicial = foto.getDrawable();

            radio = (RadioButton) itemView.findViewById(R.id.check);
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Tests the whole string against one pattern per brand in order, and the first match wins.
     * Each pattern needs a fixed prefix plus a minimum count of further digits, so short numbers
     * match nothing. For example, 5412345 matches the second pattern: 5, then 4 in the range 1-5,
     * then five more digits. Any non-digit character makes every pattern fail and yields 0.
     */
    private int setModelsTDC(String s){

        int drawable = 0;

        if (s.matches("^4[0-9]{6,}$"))
            drawable = R.drawable.img_visa;
        else if (s.matches("^5[1-5][0-9]{5,}$"))
            drawable = R.drawable.img_mastercard;
        else if (s.matches("^3[47][0-9]{5,}$"))
            drawable = R.drawable.img_americaexpress;
        else if (s.matches("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$"))
            drawable = R.drawable.img_dinners;
        else if (s.matches("^6(?:011|5[0-9]{2})[0-9]{3,}$"))
            drawable = R.drawable.img_discover;
        else if (s.matches("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$"))
            drawable = R.drawable.img_jc;

        return drawable;
    }

    /**
     * Walks the rows currently attached to the parent RecyclerView and unchecks every child except
     * the one at adapter position posicion. vista's parent must be a RecyclerView, and every row must hold
     * R.id.lista containing R.id.check, or the casts and lookups fail.
     */
    private void eliminarRadios(LinearLayout vista, int posicion){

        RecyclerView padre = (RecyclerView) vista.getParent();
        for(int i=0 ; i<padre.getChildCount() ; i++){
            View hijo = padre.getChildAt(i);
            LinearLayout hijoPadre = (LinearLayout) hijo.findViewById(R.id.lista);
            RadioButton radio = (RadioButton) hijoPadre.findViewById(R.id.check);

            // Uses getChildAdapterPosition, since the child index i is only the on-screen order
            // and differs from the adapter position once the list has scrolled.
            if(padre.getChildAdapterPosition(hijo) != posicion) {
                radio.setSelected(false);
                radio.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return metodos.size();
    }
}
