/*
 * Lists the dishes of one DeliveryModel in a RecyclerView, inflating one order_layout row per
 * dish. The dish list is taken once, in the constructor, from the delivery's getDishes, and its
 * size is the row count. ButterKnife.bind in the holder wires annotated members of the holder to
 * views in each row.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pridavex.ubiimarketp.Model.DeliveryModel;
import com.pridavex.ubiimarketp.Model.DishModel;
import com.pridavex.ubiimarketp.R;

import java.util.List;

public class DetalleAdapter extends RecyclerView.Adapter<DetalleAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<DishModel> dishes;
    private Context context;
    private DeliveryModel delivery;

    private LinearLayout.LayoutParams layoutparams;


    public DetalleAdapter(Context ctx, DeliveryModel data) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.delivery = data;
        // Whatever list getDishes returns is kept as is; a null list would make getItemCount
        // throw.
        this.dishes = data.getDishes();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with false gives the row the list's layout params without attaching it,
        // since RecyclerView attaches it.
        View view = inflater.inflate(R.layout.order_layout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return dishes.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            // Binding happens once per created holder, not on every bind call.
            ButterKnife.bind(this, view);
        }
    }
}
