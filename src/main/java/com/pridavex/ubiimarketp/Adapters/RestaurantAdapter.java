/*
 * Shows restaurants in a RecyclerView, with each row loading an image with Glide and showing the
 * restaurant name. The adapter holds the caller's list directly and has no click handling.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridavex.ubiimarketp.Model.RestaurantModel;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;

public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.MyViewHolder> {


    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<RestaurantModel> imageModelArrayList;

    public RestaurantAdapter(Context ctx, ArrayList<RestaurantModel> imageModelArrayList){

        this.mContext = ctx;
        inflater = LayoutInflater.from(ctx);
        // The list is kept by reference, so changes the caller makes to it appear once the
        // RecyclerView is notified.
        this.imageModelArrayList = imageModelArrayList;
    }

    @Override
    public RestaurantAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated against the parent without being attached, so it gets the
        // RecyclerView's layout params.
        View view = inflater.inflate(R.layout.lista_menu_tipo_restaurante, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RestaurantAdapter.MyViewHolder holder, int position) {

        Glide.with(mContext).load(imageModelArrayList.get(position).getImage_drawable()).into(holder.iv);
        // The TextView field named time shows the restaurant name.
        holder.time.setText(imageModelArrayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return imageModelArrayList.size();
    }


    /**
     * Holds the text and foto views of lista_menu_tipo_restaurante so that each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        ImageView iv;
        public MyViewHolder(View itemView) {
            super(itemView);

            time = (TextView) itemView.findViewById(R.id.text);
            iv = (ImageView) itemView.findViewById(R.id.foto);

        }
    }
}
