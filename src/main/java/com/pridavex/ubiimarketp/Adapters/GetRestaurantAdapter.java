/*
 * Binds a list of restaurant models into RecyclerView cards inflated from
 * lista_restaurante_layout. Each card shows name, rating, type, average time and average cost, and
 * shows the hours block only when both hours and open days are present. When a restaurant's open
 * flag is 0, its picture turns grayscale and the cerrado overlay appears; otherwise the color
 * filter is cleared and the overlay hidden. Tapping the card or the picture turns that entry into
 * JSON with Gson, stores it under restaurante in the private preferences file info, and then
 * starts Activity_Restaurant_Menu, so the write always comes before the launch.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class GetRestaurantAdapter extends RecyclerView.Adapter<GetRestaurantAdapter.ViewHolder>{

    /**
     * The constructor keeps the caller's list by reference, so getItemCount and every bind read
     * that same list object.
     */
    private ArrayList<RestaurantModel> restaurants;
    /**
     * Used to inflate rows, load fonts and images, open the preferences and start the menu
     * activity. FLAG_ACTIVITY_NEW_TASK on those launches lets startActivity work when this is not
     * an Activity context.
     */
    private Context context;

    public GetRestaurantAdapter(ArrayList<RestaurantModel> models, Context context){
        this.restaurants = models;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the layout params of the XML root are applied.
        View v = LayoutInflater.from(context).inflate(R.layout.lista_restaurante_layout, viewGroup, false);
        return new ViewHolder(v);
    }

  @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {


        RestaurantModel modelo = restaurants.get(position);

        // The font is looked up again on every bind and set on seven of the row's text views; the
        // rating view keeps the font from its layout.
        Typeface muliBold = ResourcesCompat.getFont(context, R.font.muliwght);
        viewHolder.name.setTypeface(muliBold);
        viewHolder.tipo.setTypeface(muliBold);
        viewHolder.tiempo.setTypeface(muliBold);
        viewHolder.kilometro.setTypeface(muliBold);
        viewHolder.dias.setTypeface(muliBold);
        viewHolder.horas.setTypeface(muliBold);
        viewHolder.textHorario.setTypeface(muliBold);

        // This class does not override getItemViewType, so RecyclerView's default of 0 applies and
        // this branch runs for every position.
        if (getItemViewType(position) == 0) {

            // The stored image value is parsed as a Uri, and Glide loads it asynchronously into
            // the recycled ImageView, replacing whatever image that holder showed before.
            Glide.with(context).load(Uri.parse(restaurants.get(position).getImage_drawable())).into(viewHolder.getImageView());
            viewHolder.getName().setText(restaurants.get(position).getName());
            viewHolder.getEvaluacion().setText(restaurants.get(position).getRating());
            viewHolder.getTipo().setText(restaurants.get(position).getType());
            viewHolder.getTiempo().setText(restaurants.get(position).getTiempoPromerdio());
            viewHolder.getKilometro().setText(restaurants.get(position).getCostoPromedio());
            // Both hours and open days must be non-null for the block to show; either one missing
            // hides the whole horarios section. Setting VISIBLE in the other branch restores it on
            // a holder recycled from a row that hid it.
            if (restaurants.get(position).getHorario() == null || restaurants.get(position).getDiasAbiertos() == null){
               viewHolder.horarios.setVisibility(View.GONE);
            } else {
                viewHolder.horarios.setVisibility(View.VISIBLE);
                viewHolder.dias.setText(restaurants.get(position).getDiasAbiertos());
                viewHolder.horas.setText(restaurants.get(position).getHorario());
            }

            // An open flag of 0 selects the closed style. Saturation 0 makes the matrix a
            // grayscale transform, so the picture loses its color while the cerrado layout is
            // overlaid, and the listeners below still open the menu.
            if (restaurants.get(position).getEstaAbierto()==0) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                viewHolder.getImageView().setColorFilter(filter);
                viewHolder.close.setVisibility(View.VISIBLE);
                // Each listener calls restaurants.get(position) at click time with the position
                // captured at bind time, so it stores whatever entry sits at that index when the
                // tap happens.
                viewHolder.linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("TAG", "onClick: click listener");
                        SharedPreferences pref = context.getSharedPreferences("info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        RestaurantModel rest = restaurants.get(position);
                        Gson gson = new Gson();
                        // Gson turns the model's fields into a JSON string. commit writes
                        // synchronously, so the value is already stored when the menu activity is
                        // started.
                        String json = gson.toJson(rest);
                        editor.putString("restaurante", json);
                        editor.commit();
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Restaurant_Menu.class);
                        // Starting an activity from a context that is not an Activity requires a
                        // new task, which this flag provides.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("TAG", "onClick: click listener");
                        SharedPreferences pref = context.getSharedPreferences("info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        RestaurantModel rest = restaurants.get(position);
                        Gson gson = new Gson();
                        String json = gson.toJson(rest);
                        editor.putString("restaurante", json);
                        editor.commit();
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Restaurant_Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Clearing the filter undoes grayscale left on a holder recycled from a closed
                // row; the cerrado overlay is hidden again for the same reason.
                viewHolder.getImageView().setColorFilter(null);
                viewHolder.close.setVisibility(View.GONE);
                viewHolder.linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("TAG", "onClick: click listener");
                        SharedPreferences pref = context.getSharedPreferences("info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        RestaurantModel rest = restaurants.get(position);
                        Gson gson = new Gson();
                        String json = gson.toJson(rest);
                        editor.putString("restaurante", json);
                        editor.commit();
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Restaurant_Menu.class);
                        context.startActivity(intent);
                    }
                });

                viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("TAG", "onClick: click listener");
                        SharedPreferences pref = context.getSharedPreferences("info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        RestaurantModel rest = restaurants.get(position);
                        Gson gson = new Gson();
                        String json = gson.toJson(rest);
                        editor.putString("restaurante", json);
                        editor.commit();
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Restaurant_Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        // Returns the size of the shared list at the moment of the call, so the row count follows
        // the caller's list.
        return restaurants.size();
    }


    /**
     * Caches the row's child views once, at inflation, so binds avoid repeated findViewById calls.
     * The setters only swap the cached reference and leave the inflated layout unchanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView container;
        TextView name;
        ImageView iv;
        TextView evaluacion;
        TextView tipo;
        TextView kilometro;
        TextView tiempo;
        LinearLayout linear;
        LinearLayout close;
        LinearLayout horarios;
        TextView dias;
        TextView horas;
        TextView textHorario;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            name = itemView.findViewById(R.id.nameRestaurant);
            iv = itemView.findViewById(R.id.imageRestaurant);
            evaluacion = itemView.findViewById(R.id.evaluacion);
            tipo = itemView.findViewById(R.id.tipo);
            kilometro = itemView.findViewById(R.id.kilometros);
            tiempo = itemView.findViewById(R.id.tiempo);
            linear = itemView.findViewById(R.id.linear);
            close = itemView.findViewById(R.id.cerrado);
            horarios = itemView.findViewById(R.id.horarios);
            dias = itemView.findViewById(R.id.dias);
            horas = itemView.findViewById(R.id.horas);
            textHorario = itemView.findViewById(R.id.textHorario);
        }
        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public ImageView getImageView() {
            return iv;
        }

        public void setImageView(ImageView imageView) {
            this.iv = imageView;
        }

        public CardView getContainer() {
            return container;
        }

        public void setContainer(CardView container) {
            this.container = container;
        }

        public TextView getEvaluacion() {
            return evaluacion;
        }

        public void setEvaluacion(TextView evaluacion) {
            this.evaluacion = evaluacion;
        }

        public TextView getTipo() {
            return tipo;
        }

        public void setTipo(TextView tipo) {
            this.tipo = tipo;
        }

        public TextView getKilometro() {
            return kilometro;
        }

        public void setKilometro(TextView kilometro) {
            this.kilometro = kilometro;
        }

        public TextView getTiempo() {
            return tiempo;
        }

        public void setTiempo(TextView tiempo) {
            this.tiempo = tiempo;
        }

        public LinearLayout getLinear() {
            return linear;
        }

        public void setLinear(LinearLayout linear) {
            this.linear = linear;
        }
    }
}
