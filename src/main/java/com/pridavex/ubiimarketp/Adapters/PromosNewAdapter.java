/*
 * Shows promotional banners in a RecyclerView and, on tap, stores a restaurant id in shared
 * preferences before opening the restaurant menu screen. Binding chooses one of two layouts for
 * each item. Items with a message get a 170dp banner plus an icon and message row, and items
 * without one get a full-height cropped banner. A tap writes a RestaurantModel holding only the id
 * as JSON under "restaurante" in the "info" preferences, then starts Activity_Restaurant_Menu.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Model.PublicidadModel;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class PromosNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PromosAdapter";

    Context mContext;
    private LayoutInflater inflater;
    /**
     * This is a shallow copy made in the constructor, so later changes to the caller's list are
     * not seen by getItemCount or any bind.
     */
    private ArrayList<PublicidadModel> publicidadIntermedia;

    public PromosNewAdapter(Context context, ArrayList<PublicidadModel> publicidad) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.publicidadIntermedia = new ArrayList<>(publicidad);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_promociones, parent, false);
        return new PromosViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PromosViewHolder promosViewHolder = (PromosViewHolder) holder;
        // Null is checked before equals, so an item with no message takes the else branch instead
        // of throwing.
        if (publicidadIntermedia.get(position).getPublicidadMensaje() != null && !publicidadIntermedia.get(position).getPublicidadMensaje().equals("")){
            // Converts 170dp to pixels for the current screen. At a density of 2.0 this gives 340
            // px, and the cast truncates any fraction.
            int alto = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, mContext.getResources().getDisplayMetrics());
            promosViewHolder.banner.getLayoutParams().height = alto;
            promosViewHolder.banner.setScaleType(ImageView.ScaleType.FIT_XY);
            // requestLayout is needed because changing the LayoutParams height alone does not
            // re-measure the view.
            promosViewHolder.banner.requestLayout();
            Glide.with(mContext).load(publicidadIntermedia.get(position).getUrlImagen()).into(promosViewHolder.getBanner());
            promosViewHolder.informacion.setVisibility(View.VISIBLE);
            promosViewHolder.mensaje.setText(publicidadIntermedia.get(position).getPublicidadMensaje());
            Glide.with(mContext).load(publicidadIntermedia.get(position).getPublicidadIconoUrl()).into(promosViewHolder.icono);
        } else {
            // Holders are recycled, so this branch must undo what the message branch set by hiding
            // the info row and restoring crop scaling and full height. Without it, a banner reused
            // from a message item would keep the 170dp height.
            promosViewHolder.informacion.setVisibility(View.GONE);
            promosViewHolder.banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            promosViewHolder.banner.getLayoutParams().height = RecyclerView.LayoutParams.MATCH_PARENT;
            promosViewHolder.banner.requestLayout();
            Glide.with(mContext).load(publicidadIntermedia.get(position).getUrlImagen()).into(promosViewHolder.getBanner());
        }
        promosViewHolder.getBanner().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty id makes the tap do nothing. Any other id must be a decimal
                // integer string, because Integer.parseInt throws on anything else.
                if (publicidadIntermedia.get(position).getId() != null && !publicidadIntermedia.get(position).getId().equals("")){
                    SharedPreferences pref = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    RestaurantModel model = new RestaurantModel();
                    model.setId(Integer.parseInt(publicidadIntermedia.get(position).getId()));
                    String json = new Gson().toJson(model);
                    editor.putString("restaurante",json);
                    // commit writes synchronously, so the stored JSON is in place before the menu
                    // activity is launched.
                    editor.commit();

                    Intent intent = new Intent(mContext, Activity_Restaurant_Menu.class);
                    // NEW_TASK lets startActivity work when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return publicidadIntermedia.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it identifies a slot rather than a particular
        // promotion.
        return position;
    }

    /**
     * Caches the banner, icon, message and info-row views of list_promociones so that binding does
     * not search the layout again.
     */
    class PromosViewHolder extends RecyclerView.ViewHolder{
        private ImageView banner;
        private ImageView icono;
        private TextView mensaje;
        private LinearLayout informacion;

        public PromosViewHolder(View itemView) {
            super(itemView);
            this.banner = itemView.findViewById(R.id.banner);
            this.icono = itemView.findViewById(R.id.icono);
            this.mensaje = itemView.findViewById(R.id.mensaje);
            this.informacion = itemView.findViewById(R.id.informacion);
        }

        public ImageView getBanner() {
            return banner;
        }

        public void setBanner(ImageView banner) {
            this.banner = banner;
        }
    }

}
