/*
 * Adapts a list of categories into RecyclerView rows, each showing the category name in the
 * muliwght font next to an image that Glide loads from the category's image URL.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CategoriesAdapter";

    private List<Category> categories;
    private LayoutInflater inflater;
    Context mContext;

    public CategoriesAdapter(Context ctx, List<Category> categories) {
        this.mContext = ctx;
        this.inflater = LayoutInflater.from(ctx);
        // The list is copied, so later changes to the caller's list do not reach this adapter.
        this.categories = new ArrayList<>(categories);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lista_menu_tipo_restaurante, parent, false);
        return new CategoriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        // The cast holds because onCreateViewHolder only returns CategoriesViewHolder instances.
        CategoriesViewHolder categoriesViewHolder = (CategoriesViewHolder) holder;


        Log.e("CATEGORIAS NOMBRES", "ES " + categories.get(i).getCategory());
        // Glide loads into the holder's ImageView, so a recycled row gets the new category's image
        // instead of the old one.
        Glide.with(mContext).load(categories.get(i).getImage_url()).into(categoriesViewHolder.getCategoryImage());
        categoriesViewHolder.getCategoryName().setText(categories.get(i).getCategory());
        // The font is looked up again on every bind and applied to the name view.
        Typeface myFont = ResourcesCompat.getFont(mContext, R.font.muliwght);
        categoriesViewHolder.categoryName.setTypeface(myFont);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    // The position is used as the item id.
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the row's container, name and image views, found once when the row is inflated.
     */
    class CategoriesViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private ImageView categoryImage;
        private RelativeLayout container;

        public CategoriesViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.categoryContainer);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryImage = itemView.findViewById(R.id.categoryImage);
        }

        public TextView getCategoryName() {
            return categoryName;
        }

        /**
         * The setters only replace the cached reference; the view inside the row layout stays as
         * it is.
         */
        public void setCategoryName(TextView categoryName) {
            this.categoryName = categoryName;
        }

        public ImageView getCategoryImage() {
            return categoryImage;
        }

        public void setCategoryImage(ImageView categoryImage) {
            this.categoryImage = categoryImage;
        }

        public RelativeLayout getContainer() {
            return container;
        }

        public void setContainer(RelativeLayout container) {
            this.container = container;
        }
    }
}
