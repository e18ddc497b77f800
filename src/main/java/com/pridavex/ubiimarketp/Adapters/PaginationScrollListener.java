/*
 * Asks for the next page of data when a RecyclerView is scrolled down to its end. Subclasses
 * supply the loading and last-page flags and the load action. onScrolled checks them on every
 * scroll event and calls loadMoreItems only when neither flag blocks it.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    protected abstract void loadMoreItems();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        Log.i("PEDIDOS", "onScrolled: estoy scrolleando");

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = recyclerView.getAdapter().getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        Log.i("PEDIDOS", "onScrolled: " + isLoading() + ", " + isLastPage() + ", " + dy);

        // Only downward scrolls count (dy > 0). The end is reached when the visible count plus the
        // first fully visible position reaches the item total, for example 5 visible from position
        // 15 of 20 items. Position -1 means no item is fully visible, so nothing loads.
        if (!isLoading() && !isLastPage() && dy > 0) {
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                Log.i("PEDIDOS", "onScrolled: no estoy entrando a la condicion");
                loadMoreItems();
            }
        }
    }
}
