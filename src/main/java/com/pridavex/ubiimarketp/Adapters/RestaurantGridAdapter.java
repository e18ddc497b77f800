/*
 * Binds a list of restaurants to a RecyclerView, drawing each as a card with name, rating, type,
 * time and cost, plus opening days and hours when both are present. populateItemRows fills a card
 * and grays out the image with a closed badge when getEstaAbierto() is 0. It wires taps on the
 * card body and the image so they save the tapped restaurant as JSON in the "info" preferences and
 * then open Activity_Restaurant_Menu. add, append, remove, clear and setRestaurantList change the
 * list and notify RecyclerView of the affected rows. The isLoadingAdded flag, switched by
 * addLoadingFooter and removeLoadingFooter, makes getItemViewType treat the last position as a
 * loading row.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class RestaurantGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "gridAdapter";
    /**
     * When true, the last list position is reported as VIEW_TYPE_LOADING instead of a restaurant.
     * It adds no extra entry to restaurantList, so getItemCount is unaffected.
     */
    private boolean isLoadingAdded = false;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private LayoutInflater inflater;
    private List<RestaurantModel> restaurantList;
    private RecyclerView recyclerView;

    public RestaurantGridAdapter(Context context, RecyclerView recyclerView, List<RestaurantModel> restaurantList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        // The constructor copies the incoming list. Later changes to the caller's list don't reach
        // the adapter, and changes made here don't reach the caller.
        this.restaurantList = new ArrayList<>(restaurantList);
    }


    /**
     * Unlike the constructor, this keeps a reference to the given list rather than a copy, so
     * caller and adapter then share one list. A null list makes getItemCount return 0.
     */
    public void setRestaurantList(List<RestaurantModel> restaurantList) {
        this.restaurantList = restaurantList;
        // Full rebind, because the new list may differ at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, and any value other than VIEW_TYPE_ITEM gets the
        // loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.lista_restaurante_layout, parent, false);
            return new GridViewHolder(view);
        } else {

            View view = inflater.inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class, which onCreateViewHolder already chose from the view
        // type.
        if (holder instanceof GridViewHolder) {
            populateItemRows((GridViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    /**
     * Fills one restaurant card. Holders are recycled, so everything one item may change is set
     * explicitly in both branches: image, color filter, closed badge, hours row and click
     * listeners. Otherwise a reused card would keep the previous restaurant's state.
     */
    private void populateItemRows(final GridViewHolder holder, final int position) {
        // The font is fetched on every bind and applied to the text views, while the rating view
        // keeps its layout font.
        Typeface muliwgth = ResourcesCompat.getFont(context, R.font.muliwght);
        holder.name.setTypeface(muliwgth);
        holder.tipo.setTypeface(muliwgth);
        holder.tiempo.setTypeface(muliwgth);
        holder.kilometro.setTypeface(muliwgth);
        holder.dias.setTypeface(muliwgth);
        holder.horas.setTypeface(muliwgth);
        holder.textHorario.setTypeface(muliwgth);

        // When the last position is marked as loading, only the fonts are set for this holder.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // A null image path clears any pending Glide load and any image left on a recycled
            // card.
            if (restaurantList.get(position).getImage_drawable() != null) {
                Glide.with(context)
                        .load(Uri.parse(restaurantList.get(position).getImage_drawable()))
                        .into(holder.getImageView());
            } else {
                Glide.with(context).clear(holder.getImageView());
            }

            holder.getName().setText(restaurantList.get(position).getName());
            holder.getEvaluacion().setText(restaurantList.get(position).getRating());
            holder.getTipo().setText(restaurantList.get(position).getType());
            holder.getTiempo().setText(restaurantList.get(position).getTiempoPromerdio());
            holder.getKilometro().setText(restaurantList.get(position).getCostoPromedio());

            // The hours row shows only when both days and hours are present; if either is null it
            // is hidden.
            if((restaurantList.get(position).getHorario() != null) && (restaurantList.get(position).getDiasAbiertos() != null)){
                holder.horarios.setVisibility(View.VISIBLE);
                holder.dias.setText(restaurantList.get(position).getDiasAbiertos());
                holder.horas.setText(restaurantList.get(position).getHorario());
            }else{
                holder.horarios.setVisibility(View.GONE);
            }

            // 0 marks a closed restaurant, drawn in grayscale with the closed badge. Any other
            // value clears the filter and hides the badge.
            if (restaurantList.get(position).getEstaAbierto() == 0) {

                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 removes all color, leaving a grayscale image.
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.getImageView().setColorFilter(filter);
                holder.close.setVisibility(View.VISIBLE);

                // The list is read at click time using the holder's current adapter position.
                holder.linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: click listener");
                        // The editor is opened before the position check, so an early return
                        // writes nothing.
                        SharedPreferences.Editor prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                        int adapterPosition = holder.getAdapterPosition();
                        // NO_POSITION occurs while the item is being removed or a layout is
                        // pending, and the tap is ignored then.
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        RestaurantModel info = restaurantList.get(adapterPosition);

                        Gson gson = new Gson();
                        // The whole model is serialized to JSON and stored under key restaurante
                        // in the private "info" preferences.
                        String restaur = gson.toJson(info);
                        prefs.putString("restaurante", restaur);
                        // commit writes synchronously, so the value is stored before the activity
                        // is started.
                        prefs.commit();
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Restaurant_Menu.class);
                        // startActivity is called on a Context that may not be an Activity, and
                        // starting an activity from such a context without this flag throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                // The image gets the same tap behavior as the card body, so either area opens the
                // menu.
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: click listener");
                        SharedPreferences.Editor prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE).edit();

                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        RestaurantModel info = restaurantList.get(adapterPosition);

                        Gson gson = new Gson();
                        String restaur = gson.toJson(info);
                        prefs.putString("restaurante", restaur);
                        prefs.commit();
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Restaurant_Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {

                // Removes the grayscale left on a recycled card that last showed a closed
                // restaurant.
                holder.getImageView().clearColorFilter();
                holder.close.setVisibility(View.GONE);
                // Open restaurants open the menu exactly as closed ones do; only the appearance
                // differs.
                holder.linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: click listener");
                        SharedPreferences.Editor prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        RestaurantModel info = restaurantList.get(adapterPosition);

                        Gson gson = new Gson();
                        String restaur = gson.toJson(info);
                        prefs.putString("restaurante", restaur);
                        prefs.commit();
                        Intent intent = new Intent(context.getApplicationContext(), Activity_Restaurant_Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: click listener");
                        SharedPreferences.Editor prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        RestaurantModel info = restaurantList.get(adapterPosition);

                        Gson gson = new Gson();
                        String restaur = gson.toJson(info);
                        prefs.putString("restaurante", restaur);
                        prefs.commit();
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
        // Null-safe count. The loading flag does not add a row.
        return restaurantList == null ? 0 : restaurantList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With the flag set, the last real entry is drawn as the loading row. For example, with 10
        // items and the flag on, position 9 is the loading row and positions 0 to 8 are
        // restaurants.
        if (position == restaurantList.size() - 1 && isLoadingAdded) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }


    /**
     * Appends at the end and notifies only that one new position.
     */
    public void add(RestaurantModel mc) {
        restaurantList.add(mc);
        notifyItemInserted(restaurantList.size() - 1);
    }

    /**
     * Inserts at position and shifts later items down. position must be from 0 to size inclusive,
     * or List.add throws.
     */
    public void append(int position, RestaurantModel mc) {
        restaurantList.add(position, mc);
        notifyItemInserted(position);
    }


    /**
     * Each item goes to the same index, so the batch ends up reversed. Inserting [A, B] at 0 into
     * [X] gives [A, X] and then [B, A, X].
     */
    public void addAll(int position, ArrayList<RestaurantModel> mcList) {
        for (RestaurantModel mc : mcList) {
            append(position, mc);
        }
    }

    /**
     * Appends one item at a time, firing one insert notification per item.
     */
    public void addAll(ArrayList<RestaurantModel> mcList) {
        for (RestaurantModel mc : mcList) {
            add(mc);
        }
    }

    /**
     * Finds the first entry equal to r by equals. If none matches, nothing changes and nothing is
     * notified.
     */
    public void remove(RestaurantModel r) {
        int position = restaurantList.indexOf(r);
        if (position > -1) {
            restaurantList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addLoadingFooter() {
        Log.i("PEDIDOS", "addLoadingFooter: ");
        isLoadingAdded = true;
    }

    /**
     * Clears the flag, then drops the last entry of the list and notifies its removal.
     */
    public void removeLoadingFooter() {
        Log.i("PEDIDOS", "removeLoadingFooter: ");
        isLoadingAdded = false;

        int position = restaurantList.size() - 1;
        RestaurantModel item = getItem(position);

        if (item != null) {
            restaurantList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public RestaurantModel getItem(int position) {
        return restaurantList.get(position);
    }

    /**
     * Resets the flag, then removes the head entry one at a time so each removal is notified
     * separately.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Looks up every card view once when the holder is created, so binds reuse the references. The
     * setters only swap a stored reference and change nothing on screen.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout horarios;
        TextView dias;
        TextView horas;
        TextView textHorario;
        ImageView iv;
        CardView container;
        TextView evaluacion;
        TextView tipo;
        TextView kilometro;
        LinearLayout linear;
        TextView tiempo;
        LinearLayout close;

        public GridViewHolder(@NonNull View itemView) {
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

        public void setImageView(ImageView iv) {
            this.iv = iv;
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


    /**
     * Holds the progress bar view from the loading row layout.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }
}
