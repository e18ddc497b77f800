/*
 * Feeds promotional images to an auto image slider. Tapping an image that has an id stores that id
 * as a restaurant in shared preferences and opens the restaurant menu. The adapter keeps the list
 * it is given rather than a copy, so renewItems, deleteItem and addItem change that list and then
 * tell the slider to redraw every slide.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.pridavex.ubiimarketp.Activities.Activity_Restaurant_Menu;
import com.pridavex.ubiimarketp.Model.PublicidadModel;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class PublicidadAdapter extends SliderViewAdapter<PublicidadAdapter.SliderAdapterVH> {

    private List<PublicidadModel> mSliderItems = new ArrayList<>();
    private Context context;

    public PublicidadAdapter(Context context, List<PublicidadModel> sliderItems) {
        this.context = context;
        this.mSliderItems = sliderItems;
    }


    /**
     * Replaces the list reference and leaves the old list untouched.
     */
    public void renewItems(List<PublicidadModel> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index, because List.remove throws otherwise.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(PublicidadModel publicidadModel) {
        this.mSliderItems.add(publicidadModel);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // The layout is inflated with a null parent, so layout params set on the root of
        // lista_restaurante_banner are not applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate( R.layout.lista_restaurante_banner, null);

        return new SliderAdapterVH(inflate);
    }


    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        // Reads the item for this slot. The Glide load below is bound to the ImageButton, so it
        // follows that view's lifetime, and fitCenter fits the whole image inside the button
        // without cropping.
        final PublicidadModel publicidadModel = mSliderItems.get(position);
        // Now we are using Glide to load the image
        Glide.with(viewHolder.imageViewBackground)
                .load(publicidadModel.getUrlImagen())
                .fitCenter()
                .into(viewHolder.imageViewBackground);

        viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty id makes the tap do nothing. Any other id must parse as an int,
                // or parseInt throws.
                if (publicidadModel.getId() != null && !publicidadModel.getId().equals("")) {

                    SharedPreferences pref = context.getSharedPreferences("info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // Only the id is set on the new RestaurantModel, so the JSON stored under
                    // "restaurante" carries no other restaurant fields from here.
                    RestaurantModel model = new RestaurantModel();
                    model.setId(Integer.parseInt(publicidadModel.getId()));
                    String json = new Gson().toJson(model);
                    editor.putString("restaurante", json);
                    // commit finishes the write before the activity is started.
                    editor.commit();

                    Intent intent = new Intent(context, Activity_Restaurant_Menu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageButton imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.banner);
            this.itemView = itemView;
        }
    }

}
