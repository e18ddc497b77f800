/*
 * Shows categories as a grid of image-and-name tiles in a RecyclerView and turns a tap on a tile
 * into one of three outcomes. A tile whose id is 0 opens a bottom dialog holding a second,
 * four-column grid, built by a new instance of this same adapter over the categoriesNext list;
 * that nested instance gets an empty next list. A tile with disponible equal to 1 stores its id in
 * the "info" preferences and starts Activity_Escritorio, and any other tile shows a
 * Dialgo_Proximamente dialog. Both lists are copied into new ArrayLists at construction, so later
 * changes to the caller's lists do not reach the grid.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridavex.ubiimarketp.Activities.Activity_Escritorio;
import com.pridavex.ubiimarketp.LoadDialogs.Dialgo_Proximamente;
import com.pridavex.ubiimarketp.Model.Category;
import com.pridavex.ubiimarketp.R;

import java.util.ArrayList;
import java.util.List;

public class CategoriesNewAdapter extends RecyclerView.Adapter<CategoriesNewAdapter.GridViewHolder> {
    private static final String TAG = "CategoriesAdapter";
    /**
     * Categories drawn as tiles; its size is the item count and it is never modified after
     * construction.
     */
    private List<Category> categories;
    /**
     * Categories listed in the bottom dialog that an id-0 tile opens; nothing else reads it.
     */
    private List<Category> categoriesNext;
    private LayoutInflater inflater;
    Context mContext;
    /**
     * Activity used to build the dialogs and read display metrics, while mContext serves Glide,
     * fonts, preferences and starting the next screen.
     */
    private Activity act;

    public CategoriesNewAdapter(Context context, List<Category> categories, List<Category> categoriesNext, Activity activity) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.categories = new ArrayList<>(categories);
        this.categoriesNext = new ArrayList<>(categoriesNext);
        this.act = activity;
    }

    /**
     * Builds the nested grid shown inside the dialog; with an empty next list, an id-0 tile inside
     * that grid would open a dialog whose grid is empty.
     */
    public CategoriesNewAdapter(Context context, List<Category> categories, Activity activity) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.categories = new ArrayList<>(categories);
        this.categoriesNext = new ArrayList<>();
        this.act = activity;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with false gives the tile the grid's layout params without attaching it,
        // since RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.lista_categorias, parent, false);
        final GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        // Glide loads the image url asynchronously into the tile's ImageView, replacing any load
        // still pending for a reused holder.
        Glide.with(mContext)
                .load(categories.get(position).getImage_url())
                .into(holder.getCategoryImage());
        holder.getCategoryName().setText(categories.get(position).getCategory());
        // The font is resolved again on every bind and applied only to the name.
        Typeface face = ResourcesCompat.getFont(mContext, R.font.muliwght);
        holder.categoryName.setTypeface(face);
        // The listener is set again on each bind and looks up the category at the position bound
        // here when the tile is tapped.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categories.get(position).getId() == 0) {
                    // Id 0 opens a bottom dialog listing the remaining categories
                    final AlertDialog dialogBuilder = new AlertDialog.Builder(act, R.style.FullWidth_Dialog).create();
                    LayoutInflater inflater = LayoutInflater.from(act);
                    View dialogView = inflater.inflate(R.layout.dialog_categorias, null);

                    dialogBuilder.setView(dialogView);

                    dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogBuilder.getWindow().setGravity(Gravity.BOTTOM);

                    dialogBuilder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialogBuilder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogBuilder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                    // The views set with setView are installed when the dialog is shown, so every
                    // findViewById on the dialog below has to come after show().
                    dialogBuilder.show();

                    RecyclerView recyclerView = (RecyclerView) dialogBuilder.findViewById(R.id.rvTipos);
                    // Four columns, so categoriesNext fills rows of four tiles.
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

                    CategoriesNewAdapter myAdapter = new CategoriesNewAdapter(mContext, categoriesNext, act);
                    // Stable ids come from getItemId, which returns the position, so each tile's
                    // id equals its index.
                    myAdapter.setHasStableIds(true);
                    recyclerView.setAdapter(myAdapter);
                    // With nested scrolling off, the inner grid does not pass its scroll on to an
                    // enclosing scrolling parent.
                    recyclerView.setNestedScrollingEnabled(false);

                    View cancelar = dialogBuilder.findViewById(R.id.backBtn);
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    });

                    // Screen size in pixels from the activity's default display sets the size of
                    // the dash panel.
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;

                    LinearLayout dash = (LinearLayout) dialogBuilder.findViewById(R.id.dash);
                    ViewGroup.LayoutParams params = dash.getLayoutParams();

                    // The panel is the screen height less 150 pixels; on a 1920-pixel-tall screen
                    // that gives 1770 pixels, and its width equals the full screen width.
                    params.height = height - 150;
                    params.width = width;
                    dash.setLayoutParams(params);


                } else {
                    Log.e("tipoComercioId", "Es " + categories.get(position).getId());
                    // Only disponible equal to 1 counts as available; 0 or any other value falls
                    // through to the "coming soon" dialog.
                    if (categories.get(position).getDisponible() == 1) {
                        // The id is written as a string under "tipoComercioId" in the private
                        // "info" file, and commit writes synchronously, so the value is stored
                        // before Activity_Escritorio is started.
                        SharedPreferences preferencias = mContext.getSharedPreferences("info",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferencias.edit();
                        editor.putString("tipoComercioId", Integer.toString(categories.get(position).getId()));
                        editor.commit();
                        Intent intent = new Intent(mContext, Activity_Escritorio.class);
                        // NEW_TASK lets startActivity work from a context that is not an activity,
                        // and REORDER_TO_FRONT brings an existing Activity_Escritorio forward
                        // instead of stacking another one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mContext.startActivity(intent);
                    } else {
                        Log.e("tipoComercioId 3", "Es " + categories.get(position).getId());
                        Dialgo_Proximamente dialgo_proximamente = new Dialgo_Proximamente(act);
                        // A transparent window background leaves only the dialog's own layout
                        // visible.
                        dialgo_proximamente.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialgo_proximamente.show();
                    }

                }

            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every tile uses the single lista_categorias layout, so one view type is enough.
        return 0;
    }

    /**
     * Looks up the tile's three views once, so binding does not repeat findViewById.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView categoryName;
        private ImageView categoryImage;

        public GridViewHolder(View v) {
            super(v);
            // The casts require categoryContainer to be a RelativeLayout, categoryName a TextView
            // and categoryImage an ImageView in lista_categorias.
            container = (RelativeLayout) v.findViewById(R.id.categoryContainer);
            categoryName = (TextView) v.findViewById(R.id.categoryName);
            categoryImage = (ImageView) v.findViewById(R.id.categoryImage);
        }

        public TextView getCategoryName() {
            return categoryName;
        }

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
