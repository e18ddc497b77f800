/*
 * Feeds promotion images from MenuRestaurantExtras items to an auto image slider. A tap stores the
 * whole item as JSON in shared preferences and opens the promotion screen. The list passed in is
 * kept by reference, so renewItems, deleteItem and addItem act on the caller's list and then
 * refresh the slider.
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
import com.pridavex.ubiimarketp.Activities.Activity_Promocion;
import com.pridavex.ubiimarketp.Model.MenuRestaurantExtras;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class PublicidadPromosAdapter extends SliderViewAdapter<PublicidadPromosAdapter.SliderAdapterVH> {

    private List<MenuRestaurantExtras> mSliderItems = new ArrayList<>();
    private Context context;

    public PublicidadPromosAdapter(Context context, List<MenuRestaurantExtras> sliderItems) {
        this.context = context;
        this.mSliderItems = sliderItems;
    }


    /**
     * Swaps in a new list reference and redraws all slides.
     */
    public void renewItems(List<MenuRestaurantExtras> sliderItems) {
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

    public void addItem(MenuRestaurantExtras menuRestaurantExtras) {
        this.mSliderItems.add(menuRestaurantExtras);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Uses the same banner layout as PublicidadAdapter and inflates it with no parent, so root
        // layout params are not applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate( R.layout.lista_restaurante_banner, null);

        return new SliderAdapterVH(inflate);
    }


    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        // extras is final, so the click listener below serializes the item bound now. The image
        // comes from its getImage value and is scaled with fitCenter.
        final MenuRestaurantExtras extras = mSliderItems.get(position);
        // Now we are using Glide to load the image
        Glide.with(viewHolder.imageViewBackground)
                .load(extras.getImage())
                .fitCenter()
                .into(viewHolder.imageViewBackground);

        viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no id check here. Every tap serializes the whole item bound to this view
                // to JSON under "promocion".
                Intent intent = new Intent(view.getContext(), Activity_Promocion.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The promotion is passed through the "info" preferences file under "promocion"
                // rather than as an intent extra.
                SharedPreferences pref = context.getSharedPreferences("info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String json = new Gson().toJson(extras);
                editor.putString("promocion",json);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // commit writes synchronously, so the JSON is stored before startActivity runs.
                editor.commit();
                // The launch uses the adapter's context, while the intent was built from the
                // tapped view's context.
                context.startActivity(intent);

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
